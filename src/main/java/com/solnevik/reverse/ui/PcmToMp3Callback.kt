package com.solnevik.reverse.ui

/**
 * Passes itself to ReverseAudioCallback, so the reverse flag stays reachable there.
 */
class PcmToMp3Callback(
    private val activity: MainActivity,
    val reverse: Boolean
) :
    () -> Unit {
    override fun invoke() {
        //生成反向音频
        activity.createReverseAudio(ReverseAudioCallback(this))
    }
}
