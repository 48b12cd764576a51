/*
 * Handles the result of a native express banner ad request for MainActivity. On load it keeps the
 * first ad on the activity, attaches click and render callbacks, binds the dislike handling and
 * starts rendering. Rendering finishes asynchronously, and only onRenderSuccess places the
 * rendered view into the adContainer frame. Request success and failure, and clicks, are reported
 * through TrackUtils.
 */
package com.solnevik.reverse.ui

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.TrackUtils

class BannerAdLoadListener(private val activity: MainActivity) :
    TTAdNative.NativeExpressAdListener {

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // The success event is sent before the check, so it is counted even when the list is null
        // or empty.
        TrackUtils.onEvent("banner.request.Success[0]")

        if (ads.isNullOrEmpty()) return
        val bannerAd = ads.first()
        activity.mTTAd = bannerAd
        bannerAd.setSlideIntervalTime(30 * 1000)
        bannerAd.setExpressInteractionListener(object :
            TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                TrackUtils.onEvent("banner.Ad.CK[0]", "banner.Ad.IM[0]")
            }

            override fun onAdShow(view: View?, type: Int) {
                logDebug("onAdShow")
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                logDebug("onRenderSuccess")
                // 在渲染成功后展示AD
                activity.findViewById<FrameLayout>(R.id.adContainer).removeAllViews()

                val layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                layoutParams.gravity = Gravity.CENTER
                activity.findViewById<FrameLayout>(R.id.adContainer).addView(view, layoutParams)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                logDebug("onRenderFail")
            }

        })
        // The dislike handling is bound before render(), so it is already attached when a render
        // callback fires.
        activity.bindDisLike(bannerAd)
        bannerAd.render()
    }

    override fun onError(code: Int, msg: String?) {
        TrackUtils.onEvent("banner.request.fail[0]")
    }
}
