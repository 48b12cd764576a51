/*
 * Builds a spinner view: a frame with a loading background and a 30dp icon near its top, which
 * callers start rotating with startAnim and stop with clearAnim. Both constructors do the same
 * setup, so a view created in code and one inflated from XML look the same. The icon stays still
 * until startAnim is called.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.solnevik.reverse.R

class LoadingButton : FrameLayout {
    private val mImageView = ImageView(context)

    constructor(context: Context) : super(context) {
        setBackgroundResource(R.drawable.ic_loading_bg)
        mImageView.setImageResource(R.drawable.ic_loading)
        // The 30dp icon is centred horizontally, 17dp below the top.
        addView(mImageView, LayoutParams(ConvertUtils.dp2px(30f), ConvertUtils.dp2px(30f), Gravity.CENTER_HORIZONTAL).apply {
            topMargin = ConvertUtils.dp2px(17f)
        })
    }

    /**
     * Used when the view is inflated from a layout file, so its setup must stay in step with the
     * single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.ic_loading_bg)
        mImageView.setImageResource(R.drawable.ic_loading)
        addView(mImageView, LayoutParams(ConvertUtils.dp2px(30f), ConvertUtils.dp2px(30f), Gravity.CENTER_HORIZONTAL).apply {
            topMargin = ConvertUtils.dp2px(17f)
        })
    }


    fun startAnim() {
        // Each call builds a new rotation from 0 to 361 degrees about the icon's centre. It lasts
        // 1000 ms and repeats without end until clearAnim is called.
        val anim = RotateAnimation(
            0.0f,
            361.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
        )
        anim.duration = 1000
        anim.repeatCount = Animation.INFINITE
        mImageView.startAnimation(anim)
    }

    fun clearAnim() {
        mImageView.clearAnimation()
    }
}
