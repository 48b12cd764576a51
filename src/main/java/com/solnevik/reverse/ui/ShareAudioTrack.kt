package com.solnevik.reverse.ui

import com.solnevik.reverse.utils.TrackUtils
import com.solnevik.reverse.widgets.ShareDialog

//分享事件埋点
object ShareAudioTrack : (Int) -> Unit {
    override fun invoke(track: Int) {
        // CHECKED_POSITIVE logs share.C[1]; any other value, including negatives, logs share.C[0].
        if (track == ShareDialog.CHECKED_POSITIVE) {
            TrackUtils.onEvent("share.C[1]", "share.IM")
        } else {
            TrackUtils.onEvent("share.C[0]", "share.IM")
        }
    }
}
