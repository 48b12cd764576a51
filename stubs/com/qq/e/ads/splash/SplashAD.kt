// Stand-in for the Tencent GDT ad SDK's splash ad, which no registry serves: shows a plain "广告"
// view in the container, reports it presented and exposed, then dismissed on the main looper.
package com.qq.e.ads.splash

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class SplashAD(
    private val context: Context,
    appId: String,
    posId: String,
    private val listener: SplashADListener,
    fetchDelay: Int
) {
    fun fetchAndShowIn(container: ViewGroup) {
        val view = TextView(context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
            setOnClickListener { listener.onADClicked() }
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener.onADPresent()
        listener.onADExposure()
        Handler(Looper.getMainLooper()).post { listener.onADDismissed() }
    }
}
