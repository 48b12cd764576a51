package com.solnevik.reverse.ui

/**
 * Once the mp3 is reversed, PlayInputTextAction plays the direction that reverse asks for.
 */
class PcmToMp3Callback(
    private val activity: MainActivity,
    val reverse: Boolean
) :
    () -> Unit {
    override fun invoke() {
        //生成反向音频
        activity.createReverseAudio(PlayInputTextAction(activity, reverse))
    }
}
