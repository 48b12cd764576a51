/*
 * On a finger-down touch, reports a close event and removes the given image view from the frame.
 * Returning false leaves the touch unconsumed.
 */
package com.solnevik.reverse.ui

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solnevik.reverse.utils.TrackUtils

class VideoAdCloseTouchListener(
    private val content: FrameLayout,
    private val imageView: ImageView
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The event!! throws if a null event is delivered.
        when (event!!.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                TrackUtils.onEvent("video.Ad.close.CK", "video.Ad.close.IM")
                content.removeView(imageView)
            }
        }
        return false
    }

}
