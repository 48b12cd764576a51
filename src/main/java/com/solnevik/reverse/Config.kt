package com.solnevik.reverse

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import java.io.File

object Config {

    /** Every third tap of a play button (the 3rd, 6th, ...) shows a full-screen video ad first. */
    private const val VIDEO_AD_INTERVAL = 3

    /** System property that points the API base URL at another server, such as one on this machine. */
    const val API_URL_PROPERTY = "reverse.api.url"

    private var positiveClickNum = 0
    private var reverseClickNum = 0

    val sp: SPUtils by lazy { SPUtils.getInstance() }

    const val privacyLink = "https://www.example.com/privacy.html"

    fun getChannel() = "official"

    fun isDebug() = AppUtils.isAppDebug()

    fun getBaiduAppId() = "YOUR_BAIDU_APP_ID"
    fun getBaiduAppKey() = "YOUR_BAIDU_APP_KEY"
    fun getBaiduSecret() = "YOUR_BAIDU_SECRET"

    /** The folder that holds the recordings, their reversed copies and the speech temp file. */
    fun createAppDir(): File {
        val dir = File(App.getInstance().getExternalFilesDir(null) ?: App.getInstance().filesDir, "audio")
        dir.mkdirs()
        return dir
    }

    fun createAudioPath() = File(createAppDir(), "audio_${System.currentTimeMillis()}.mp3").absolutePath

    fun createReverseAudioPath() = File(createAppDir(), "reverse_${System.currentTimeMillis()}.mp3").absolutePath

    fun getSpeechTempPath() = File(createAppDir(), "speech_temp.pcm").absolutePath

    fun canShowPositiveVideoAd() = (positiveClickNum + 1) % VIDEO_AD_INTERVAL == 0

    fun addPositiveClickNum() {
        positiveClickNum++
    }

    fun canShowReverseVideoAd() = (reverseClickNum + 1) % VIDEO_AD_INTERVAL == 0

    fun addReverseClickNum() {
        reverseClickNum++
    }

    /**
     * True while now lies between the two times ("yyyy-MM-dd HH:mm:ss"); a missing or unreadable
     * time gives false.
     */
    fun canShowAdClose(startTime: String?, endTime: String?): Boolean {
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) return false
        val start = TimeUtils.string2Millis(startTime)
        val end = TimeUtils.string2Millis(endTime)
        if (start == -1L || end == -1L) return false
        return System.currentTimeMillis() in start..end
    }
}
