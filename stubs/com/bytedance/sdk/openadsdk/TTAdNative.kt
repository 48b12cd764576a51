// Stand-in for the Pangle ad SDK's ad loader, which no registry serves: every load succeeds on the
// main looper with one local ad; the banner renders as a plain "广告" view of the asked size.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

class TTAdNative internal constructor(private val context: Context) {

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String?)

        fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)

        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)

        fun onFullScreenVideoCached()
    }

    private val main = Handler(Looper.getMainLooper())

    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) {
        main.post { listener.onNativeExpressAdLoad(mutableListOf(BannerAd(context, adSlot))) }
    }

    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener) {
        main.post {
            listener.onFullScreenVideoAdLoad(TTFullScreenVideoAd())
            listener.onFullScreenVideoCached()
        }
    }
}

private class BannerAd(private val context: Context, private val adSlot: AdSlot) : TTNativeExpressAd {
    private var listener: TTNativeExpressAd.ExpressAdInteractionListener? = null

    // One ad, so there is nothing to slide between.
    override fun setSlideIntervalTime(intervalMs: Int) {}

    override fun setExpressInteractionListener(listener: TTNativeExpressAd.ExpressAdInteractionListener?) {
        this.listener = listener
    }

    override fun render() {
        val view = TextView(context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
            minimumHeight = (adSlot.height * resources.displayMetrics.density).toInt()
            setOnClickListener { listener?.onAdClicked(it, 0) }
        }
        listener?.onRenderSuccess(view, adSlot.width, adSlot.height)
    }

    // The stand-in has no dislike menu.
    override fun setDislikeCallback(activity: Activity?, callback: TTAdDislike.DislikeInteractionCallback?) {}

    override fun destroy() {
        listener = null
    }
}
