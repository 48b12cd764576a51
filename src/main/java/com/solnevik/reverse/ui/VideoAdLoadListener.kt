/*
 * Handles a full-screen video ad request for MainActivity. On load it stores the ad on the
 * activity, attaches interaction callbacks and shows the ad at once. Skipping or finishing the
 * video adds a close view through the activity, and closing the ad calls activity.play(). Request
 * results and bar clicks are tracked.
 */
package com.solnevik.reverse.ui

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.utils.TrackUtils

class VideoAdLoadListener(private val activity: MainActivity) : TTAdNative.FullScreenVideoAdListener {
    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
        TrackUtils.onEvent("video.request.Success")
        // The ad may be null, and the safe calls below then skip both attaching the listener and
        // showing the ad.
        activity.mttFullVideoAd = ad
        activity.mttFullVideoAd?.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onSkippedVideo() {
                activity.addVideoAdCloseView()
            }

            override fun onAdVideoBarClick() {
                TrackUtils.onEvent("video.Ad.CK")
            }

            override fun onVideoComplete() {
                activity.addVideoAdCloseView()
            }

            override fun onAdClose() {
                activity.play()
            }

            override fun onAdShow() {

            }
        })
        activity.mttFullVideoAd?.showFullScreenVideoAd(activity)
    }

    override fun onFullScreenVideoCached() {
    }

    override fun onError(code: Int, msg: String?) {
        TrackUtils.onEvent("video.request.fail")
        logDebug("onError --> $code -- $msg")
    }
}
