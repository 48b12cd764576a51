// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: runs the system's
// ffmpeg with the given arguments on a worker thread; the callbacks are posted to the main looper.
package io.microshow.rxffmpeg

import android.os.Handler
import android.os.Looper
import java.io.IOException
import kotlin.concurrent.thread

class RxFFmpegInvoke private constructor() {

    /**
     * This stub returns a plain object whose subscribe starts the work at once, unlike RxFFmpeg,
     * whose runCommandRxJava returns an RxJava Flowable.
     */
    fun runCommandRxJava(cmd: Array<String>): RxFFmpegCommand = RxFFmpegCommand(cmd)

    companion object {
        private val instance = RxFFmpegInvoke()

        @JvmStatic
        fun getInstance(): RxFFmpegInvoke = instance
    }
}

class RxFFmpegCommand(private val cmd: Array<String>) {
    private val durationRegex = Regex("""Duration: (\d+):(\d+):(\d+(?:\.\d+)?)""")
    private val timeRegex = Regex("""time=(\d+):(\d+):(\d+(?:\.\d+)?)""")

    fun subscribe(subscriber: RxFFmpegSubscriber) {
        val mainHandler = Handler(Looper.getMainLooper())
        thread { run(subscriber, mainHandler) }
    }

    private fun run(subscriber: RxFFmpegSubscriber, mainHandler: Handler) {
        val process = try {
            // This stub starts a separate ffmpeg process found on the system path, unlike
            // RxFFmpeg, which runs its bundled ffmpeg library inside the app.
            ProcessBuilder(listOf("ffmpeg", "-nostdin", "-hide_banner") + cmd)
                .redirectErrorStream(true)
                .start()
        } catch (e: IOException) {
            mainHandler.post { subscriber.onError(e.message ?: "ffmpeg could not start") }
            return
        }
        process.outputStream.close()

        val lastLines = ArrayDeque<String>()
        var durationMs = 0L
        // ffmpeg ends its status lines with '\r', the others with '\n'.
        val line = StringBuilder()
        process.inputStream.bufferedReader().use { reader ->
            while (true) {
                val c = reader.read()
                if (c != -1 && c != '\r'.code && c != '\n'.code) {
                    line.append(c.toChar())
                    continue
                }
                if (line.isNotEmpty()) {
                    val text = line.toString()
                    line.setLength(0)
                    lastLines.addLast(text)
                    if (lastLines.size > 5) lastLines.removeFirst()
                    durationRegex.find(text)?.let { if (durationMs == 0L) durationMs = toMs(it) }
                    val time = timeRegex.find(text)
                    if (time != null && durationMs > 0) {
                        val ms = toMs(time)
                        val progress = minOf(100L, ms * 100 / durationMs).toInt()
                        mainHandler.post { subscriber.onProgress(progress, ms) }
                    }
                }
                if (c == -1) break
            }
        }

        if (process.waitFor() == 0) {
            mainHandler.post { subscriber.onFinish() }
        } else {
            val message = lastLines.joinToString("\n")
            mainHandler.post { subscriber.onError(message) }
        }
    }

    private fun toMs(match: MatchResult): Long {
        val (h, m, s) = match.destructured
        return (h.toLong() * 3600 + m.toLong() * 60) * 1000 + (s.toDouble() * 1000).toLong()
    }
}
