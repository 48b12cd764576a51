// Stand-in for the Pangle ad SDK's full-screen video ad, which no registry serves: showing it
// reports, on the main looper, that the ad was shown, its video completed and it was closed.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper

class TTFullScreenVideoAd internal constructor() {

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()

        fun onAdVideoBarClick()

        fun onAdClose()

        fun onVideoComplete()

        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            listener?.run {
                onAdShow()
                onVideoComplete()
                onAdClose()
            }
        }
    }
}
