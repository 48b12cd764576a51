#!/usr/bin/env bash
# Android build step, run by exec-maven-plugin in generate-sources (after dependency:copy/build-classpath).
# In : target/tools/*.jar, target/aars-main.txt + target/aars-all.txt (':'-separated AAR paths)
# Out: target/kae-plugin.jar          kotlin-android-extensions compiler plugin usable by kotlin-maven-plugin
#      target/android/classes         classes.jar of every compile/runtime AAR + compiled R classes
#      target/android/test-classes    classes.jar of test-only AARs (androidx.test:monitor, ...)
#      target/android/resources.ap_   binary resources (app + all AAR res) for Robolectric
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD; T=$BASE/target; A=$T/android; TL=$T/tools
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$A"; mkdir -p "$A/aars" "$A/gen" "$A/classes" "$A/test-classes" "$T/test-classes/com/android/tools"
if command -v unzip >/dev/null; then unzip_to() { unzip -qo "$1" -d "$2"; }; else unzip_to() { (cd "$2" && jar xf "$1"); }; fi

# 1. kotlin-android-extensions compiler plugin, made loadable by kotlin-maven-plugin (see KaeUnshade.java)
java -cp "$TL/asm.jar:$TL/asm-commons.jar" build/KaeUnshade.java "$TL/kotlin-android-extensions.jar" "$T/kae-plugin.jar"

# 2. AARs: classes.jar (+ libs/*.jar) onto the class path; collect res dirs and package names
tr ':' '\n' < "$T/aars-main.txt" > "$A/main.lst"
resdirs=(); pkgs=()
while read -r aar; do
  [ -n "$aar" ] || continue
  d=$A/aars/$(basename "$aar" .aar); mkdir -p "$d"; unzip_to "$aar" "$d"
  if grep -qxF "$aar" "$A/main.lst"; then out=$A/classes; else out=$A/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era shorthand that aapt1 rejects: <id name="x"/>  ->  <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
    resdirs+=(-S "$d/res")
  fi
  # every library with symbols gets its own R class (same ids as the app's), like AGP does
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done < <(tr ':' '\n' < "$T/aars-all.txt" | sort -u)
rm -f "$A/classes/META-INF/MANIFEST.MF" "$A/test-classes/META-INF/MANIFEST.MF"   # keep META-INF/*.kotlin_module: Kotlin needs them for top-level/extension functions

# 3. one aapt run: app res first (wins), AAR res as overlays -> R.java for app + every library package,
#    and the binary resource table Robolectric loads
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$FW" -A src/main/assets -J "$A/gen" -F "$A/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
javac -nowarn -encoding UTF-8 --release 17 -d "$A/classes" $(find "$A/gen" -name '*.java')

# 4. Robolectric binary-resources config (read from the test class path)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$A/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
