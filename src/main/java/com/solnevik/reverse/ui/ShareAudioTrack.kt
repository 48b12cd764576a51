package com.solnevik.reverse.ui

import com.solnevik.reverse.utils.TrackUtils

//分享事件埋点
object ShareAudioTrack : (Int) -> Unit {
    override fun invoke(track: Int) {
        // Track 0 logs share.C[1]; any other value, including negatives, logs share.C[0].
        if (track == 0) {
            TrackUtils.onEvent("share.C[1]", "share.IM")
        } else {
            TrackUtils.onEvent("share.C[0]", "share.IM")
        }
    }
}
