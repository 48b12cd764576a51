// Stand-in for the Baidu TTS SDK (an online speech service), which no registry serves: synthesis
// is handed to the system's espeak-ng, resampled by ffmpeg to 16 kHz mono s16le PCM. Callbacks
// are posted to the main looper.
package com.baidu.tts.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.concurrent.thread

class SpeechSynthesizer private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: SpeechSynthesizerListener? = null
    private var nextUtteranceId = 0

    // App id, keys, context and speaker belong to the online service; espeak-ng needs none of them.
    fun setAppId(appId: String) {}

    fun setApiKey(apiKey: String, secretKey: String) {}

    fun setContext(context: Context) {}

    fun setParam(key: String, value: String) {}

    fun initTts(mode: TtsMode) {}

    fun setSpeechSynthesizerListener(listener: SpeechSynthesizerListener) {
        this.listener = listener
    }

    fun synthesize(text: String): Int {
        val utteranceId = (nextUtteranceId++).toString()
        val listener = listener
        thread {
            val result = runCatching { toPcm(text) }
            mainHandler.post {
                result.onSuccess { pcm ->
                    listener?.onSynthesizeStart(utteranceId)
                    for (start in pcm.indices step CHUNK) {
                        val end = minOf(start + CHUNK, pcm.size)
                        val progress = text.length * end / pcm.size
                        listener?.onSynthesizeDataArrived(utteranceId, pcm.copyOfRange(start, end), progress, 0)
                    }
                    listener?.onSynthesizeFinish(utteranceId)
                }.onFailure {
                    listener?.onError(utteranceId, SpeechError(-1, it.message ?: "synthesis failed"))
                }
            }
        }
        return 0
    }

    /** Throws an IOException when espeak-ng or ffmpeg fails or yields no audio. */
    private fun toPcm(text: String): ByteArray {
        val voice = if (text.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }) {
            "cmn-latn-pinyin"
        } else "en-us"
        // "--" ends the options, so a text such as "-5 degrees" is spoken rather than read as one.
        val espeak = ProcessBuilder("espeak-ng", "-v", voice, "--stdout", "--", text).start()
        val ffmpeg = try {
            ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-y", "-f", "wav", "-i", "-",
                "-ar", "16000", "-ac", "1", "-f", "s16le", "-").start()
        } catch (e: IOException) {
            espeak.destroy()
            throw e
        }
        thread { espeak.inputStream.use { input -> ffmpeg.outputStream.use { input.copyTo(it) } } }
        val pcm = ByteArrayOutputStream()
        ffmpeg.inputStream.use { it.copyTo(pcm) }
        val espeakCode = espeak.waitFor()
        val ffmpegCode = ffmpeg.waitFor()
        val error = when {
            espeakCode != 0 -> "espeak-ng exited with $espeakCode: " +
                    espeak.errorStream.bufferedReader().readText().trim()
            ffmpegCode != 0 -> "ffmpeg exited with $ffmpegCode: " +
                    ffmpeg.errorStream.bufferedReader().readText().trim()
            pcm.size() == 0 -> "no audio for \"$text\""
            else -> return pcm.toByteArray()
        }
        throw IOException(error)
    }

    fun release() {
        listener = null
        instance = null
    }

    companion object {
        const val PARAM_SPEAKER = "speaker"
        private const val CHUNK = 4096
        private var instance: SpeechSynthesizer? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SpeechSynthesizer? {
            if (instance == null) instance = SpeechSynthesizer()
            return instance
        }
    }
}
