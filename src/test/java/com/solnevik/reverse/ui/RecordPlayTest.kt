/*
 * Drives MainActivity under Robolectric through recording, reversing, playback, video-ad gating
 * and wave drawing. The Microphone shadow replaces MediaRecorder. It reports a fixed amplitude
 * while recording, and on stop it copies the clip held in the companion's `clip` to the path the
 * app asked for. record() builds that clip with ffmpeg before tapping record, then taps again to
 * stop. halves() decodes the saved files with ffmpeg and compares the energy of each half, which
 * shows the tone moved from the start to the end. Each test sets `main` before any helper that
 * reads views runs.
 */
package com.solnevik.reverse.ui

import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.UriUtils
import com.solnevik.module_common.PlayerHelper
import com.solnevik.reverse.App
import com.solnevik.reverse.AppStarter
import com.solnevik.reverse.DeviceVisualizer
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.RunAdBean
import com.solnevik.reverse.utils.DbHelper
import com.solnevik.reverse.utils.TimeHelper
import com.solnevik.reverse.widgets.LoadingDialog
import com.solnevik.reverse.widgets.WaveView
import com.tendcloud.tenddata.TCAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Both shadows apply to every test in this class, so every recording here stops through
 * Microphone.stop.
 */
@RunWith(ObjectBoxTestRunner::class)
@Config(shadows = [RecordPlayTest.Microphone::class, DeviceVisualizer::class])
class RecordPlayTest {

    /** The device's part: a steady level while recording, and on stop the clip where the app asked; with none heard, stop fails. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        /**
         * Throwing once released makes aRecordingThatLeftNoFileToastsAndStoresNothing fail if the
         * app keeps polling after releasing the recorder; the steady nonzero value gives the wave
         * a bar per poll.
         */
        @Implementation
        protected fun getMaxAmplitude() = if (state == STATE_RELEASED) throw IllegalStateException("released") else 3000

        @Implementation
        override fun stop() {
            // The shadow's own state change runs first; with clip null the copy step throws, which
            // is how a recording that left no file is produced.
            super.stop()
            (clip ?: throw RuntimeException("stop failed")).copyTo(File(outputPath), overwrite = true)
        }
    }

    companion object {
        /**
         * Lives in the companion because Robolectric creates the shadow per MediaRecorder, out of
         * the test's reach; record() sets it before each stop.
         */
        var clip: File? = null
    }

    /**
     * Assigned at the start of each test; the view helpers below read it.
     */
    private lateinit var main: MainActivity

    /**
     * The non-null assertion fails the test at once when the id is not in the current layout.
     */
    private fun <T : View> view(id: Int) = main.findViewById<T>(id)!!

    /**
     * Compares drawables by the resource id they were inflated from, so it only identifies icons
     * set from a resource.
     */
    private fun icon(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    /**
     * Does not idle after the click; callers wait with AppStarter themselves.
     */
    private fun tap(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the debounce
        view<View>(id).performClick()
    }

    /** Records the clip (half a second of tone, then silence) for about a second and stops. */
    private fun record(withClip: Boolean = true) {
        // The clip is 2 s at 44100 Hz: a 1000 Hz sine for the first 0.5 s, then silence, written
        // as AAC in an ADTS stream.
        clip = if (withClip) File.createTempFile("clip", ".aac").also {
            it.deleteOnExit()
            // The backslashes escape commas for the lavfi expression parser; waitFor makes the
            // file complete before the stop copies it.
            ffmpeg("-f", "lavfi", "-i", "aevalsrc=if(lt(t\\,0.5)\\,sin(2*PI*1000*t)\\,0):d=2:s=44100",
                "-c:a", "aac", "-f", "adts", "-y", it.path).waitFor()
        } else null
        tap(R.id.iv_record)
        // The icon change is waited for rather than asserted right after the tap.
        AppStarter.idleUntil { icon(R.id.iv_record) == R.drawable.ic_recording }
        assertEquals(View.VISIBLE, view<View>(R.id.view_recordingIndicator).visibility)
        assertFalse(view<View>(R.id.iv_play).isClickable)
        // The duration text reaches "1" only after the looper has run through a second of
        // recording.
        AppStarter.idleUntil { view<TextView>(R.id.tv_duration).text == "1" }
        assertTrue(view<View>(R.id.waveView_record).scrollX > 0) // a bar for each reading
        // The second tap stops the recorder, which runs Microphone.stop and copies or fails.
        tap(R.id.iv_record)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing) // while ffmpeg reverses the clip
        // Without a clip the stop throws and nothing is reversed, so pending work is run once
        // instead of waiting for the dialog to close.
        if (withClip) AppStarter.idleUntil { !loading.isShowing } else AppStarter.idle()
    }

    /**
     * "-v error" keeps ffmpeg quiet except for errors, which go straight to the test's stderr.
     */
    private fun ffmpeg(vararg args: String) =
        ProcessBuilder(listOf("ffmpeg", "-v", "error") + args).redirectError(ProcessBuilder.Redirect.INHERIT).start()

    /** Energies of the first and second half of the decoded file, and its sample count. */
    private fun halves(path: String): Triple<Double, Double, Int> {
        // Decodes to mono signed 8-bit at 8000 Hz on stdout; readBytes blocks until ffmpeg ends,
        // so a 2 s file yields about 16000 samples.
        val pcm = ffmpeg("-i", path, "-f", "s8", "-ac", "1", "-ar", "8000", "-").inputStream.readBytes().toList()
        // Energy is the sum of squared samples, so silence contributes close to nothing.
        val energy = { part: List<Byte> -> part.sumOf { it * it.toDouble() } }
        // The split is at size / 2, so with an odd count the extra sample goes to the second half.
        return Triple(energy(pcm.take(pcm.size / 2)), energy(pcm.drop(pcm.size / 2)), pcm.size)
    }

    @Test
    fun recordingStopsIntoAReversedCopyKeptInTheDatabase() {
        AppStarter.assumeStore()
        main = AppStarter.start().get()
        record()
        assertEquals(R.drawable.ic_record, icon(R.id.iv_record))
        assertTrue(view<View>(R.id.iv_play).isClickable)

        // single() fails unless exactly one recording was stored.
        val row = DbHelper.getAll().single()
        assertTrue(TimeHelper.timeToSec(row.duration).toInt() >= 1)
        val forward = halves(row.audioPath!!)
        val reverse = halves(row.reverseAudioPath!!)
        // The tone sits at the start of the original, so its first half must carry over 100 times
        // the energy of the second.
        assertTrue(forward.first > 100 * forward.second)
        // Reversal moves the tone to the end, so the inequality flips.
        assertTrue(reverse.second > 100 * reverse.first)
        // Lengths must agree within 5 %: for 16000 samples the allowed gap is 800.
        assertEquals(forward.third.toDouble(), reverse.third.toDouble(), forward.third * 0.05)
    }

    @Test
    fun playbackSwitchesTheIconUntilCompletionOrLeavingTheScreen() {
        AppStarter.assumeStore()
        val controller = AppStarter.start()
        main = controller.get()
        record()
        val row = DbHelper.getAll().single()
        for (path in listOf(row.audioPath, row.reverseAudioPath)) {
            val source = DataSource.toDataSource(main, UriUtils.file2Uri(File(path!!)))
            // MediaInfo(500, 0) gives each file a 500 ms duration and no preparation delay, so the
            // shadow player can prepare and complete them.
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(500, 0))
        }
        for ((id, idle) in listOf(R.id.iv_play to R.drawable.ic_play, R.id.iv_reversePlay to R.drawable.ic_reverse_play)) {
            tap(id)
            AppStarter.idle() // a video ad first on a 3rd tap
            assertEquals(R.drawable.ic_playing, icon(id))
            // One second of looper time passes the 500 ms duration, so completion resets the icon.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(idle, icon(id))
        }
        tap(R.id.iv_play)
        AppStarter.idle()
        assertTrue(PlayerHelper.isPlaying())
        // Pausing the activity must stop playback and restore the idle icon.
        controller.pause()
        assertFalse(PlayerHelper.isPlaying())
        assertEquals(R.drawable.ic_play, icon(R.id.iv_play))
    }

    @Test
    fun everyThirdTapShowsTheVideoAdAndPlaysWhenItCloses() {
        main = AppStarter.start().get()
        for ((id, played) in listOf(R.id.iv_play to "play.C[0]", R.id.iv_reversePlay to "upend.C[0]")) {
            // Taps each button six times and keeps the tap numbers that requested an ad.
            val adTaps = (1..6).filter {
                val from = TCAgent.events.size
                tap(id)
                // An ad tap is one whose only immediate event is the video request; the play event
                // comes only after idling.
                val ad = TCAgent.events.drop(from).map { it.first } == listOf("video.request.start")
                AppStarter.idle()
                // Whether or not an ad ran, the last event after idling is that button's play
                // event.
                assertEquals(played, TCAgent.events.last().first) // after the ad has closed
                ad
            }
            assertEquals(2, adTaps.size)
            // Exactly two ad taps, three apart: for example taps 3 and 6.
            assertEquals(adTaps[0] + 3, adTaps[1])
        }
    }

    @Test
    fun theAdCloseImageShowsOnlyInsideTheBackRunAdWindowAndGoesOnTouch() {
        main = AppStarter.start().get()
        val content = view<FrameLayout>(android.R.id.content)
        val children = content.childCount
        val now = System.currentTimeMillis()
        // Sets an ad window relative to now in milliseconds, then asks main to add the close
        // image.
        val showFor = { from: Long, to: Long ->
            App.getInstance().runAdBean = RunAdBean(startTime = TimeUtils.millis2String(now + from), endTime = TimeUtils.millis2String(now + to))
            main.addVideoAdCloseView()
        }
        showFor(3600_000, 7200_000)
        showFor(-7200_000, -3600_000)
        // Neither a future window nor a past one adds a child to the content frame.
        assertEquals(children, content.childCount)
        showFor(-60_000, 60_000)
        // The close image is appended after the existing children.
        val close = content.getChildAt(children) as ImageView
        assertEquals(R.drawable.ic_video_ad_close, shadowOf(close.drawable).createdFromResId)
        // A single ACTION_DOWN at the origin is enough to remove it.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(children, content.childCount)
    }

    @Test
    fun aRecordingThatLeftNoFileToastsAndStoresNothing() {
        main = AppStarter.start().get()
        record(withClip = false)
        assertEquals(main.getString(R.string.mr_input_file_not_exit), ShadowToast.getTextOfLatestToast())
        assertTrue(DbHelper.getAll().isEmpty())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // no more readings from the released recorder
    }

    @Test
    fun theWaveTakesAWaveformBeforeItHasBarsAndWithFewerSamplesThanBars() {
        main = AppStarter.start().get()
        // The music wave is given a 1024-sample waveform before any layout has sized it.
        view<WaveView>(R.id.waveView_music).setVisualizerView(ByteArray(1024) { 127 }) // never laid out
        view<WaveView>(R.id.waveView_record).setVisualizerView(ByteArray(16) { 127 })
    }
}
