/*
 * Streams text-to-speech synthesis output through SpeechHelper. On start it shows loading and
 * starts the helper, and each data chunk is written to it. On finish it closes the helper before
 * MainActivity converts the PCM to MP3 using the stored reverse flag. On error it posts a toast,
 * dismisses loading and closes the helper. Speech playback events are ignored.
 */
package com.solnevik.reverse.ui

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizerListener
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.SpeechHelper
import com.solnevik.reverse.utils.TrackUtils
import me.simple.ktx.toast

class SpeechFileListener(private val activity: MainActivity, private val reverse: Boolean) :
    SpeechSynthesizerListener {
    override fun onSynthesizeStart(utteranceId: String) {
        logDebug("合成开始")
        activity.showLoading()
        SpeechHelper.start()
    }

    override fun onSynthesizeDataArrived(utteranceId: String, audioData: ByteArray, progress: Int, engineType: Int) {
        SpeechHelper.write(audioData)
        logDebug("写入文件")
    }

    override fun onSynthesizeFinish(utteranceId: String) {
        logDebug("合成结束")
        SpeechHelper.close()
        activity.pcmToMp3(reverse)
        TrackUtils.onEvent("OK.text.C")
    }

    override fun onSpeechStart(utteranceId: String) {
    }

    override fun onSpeechProgressChanged(utteranceId: String, progress: Int) {
    }

    override fun onSpeechFinish(utteranceId: String) {
    }

    override fun onError(utteranceId: String, speechError: SpeechError) {
        // Only the toast is posted to the UI thread, while dismissLoading runs on the callback's
        // own thread.
        activity.runOnUiThread {
            activity.toast(R.string.mr_text_to_audio_error)
        }
        activity.dismissLoading()
        SpeechHelper.close()
        logDebug("onError == $speechError")
    }

}
