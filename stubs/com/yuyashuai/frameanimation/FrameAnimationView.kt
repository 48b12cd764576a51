// Stand-in for the yuyashuai FrameAnimation library, which no registry serves: plays the image
// files of an asset folder (sorted by name length, then name, so frame_2 comes before frame_10)
// one after another every frame interval on the main looper, looping, each stretched to the view.
package com.yuyashuai.frameanimation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class FrameAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val ticker = Handler(Looper.getMainLooper())
    private var frameInterval = 40L
    private var folder = ""
    private var files = emptyList<String>()
    private var frame: Bitmap? = null
    private val dst = Rect()

    /** Index of the frame on screen. */
    var frameIndex = 0
        private set

    private val nextFrame = object : Runnable {
        override fun run() {
            showFrame((frameIndex + 1) % files.size)
            ticker.postDelayed(this, frameInterval)
        }
    }

    // FIT_XY and INFINITE are the only modes: frames always fill the view and always loop.
    fun setScaleType(scaleType: FrameAnimation.ScaleType) {}

    fun setRepeatMode(repeatMode: FrameAnimation.RepeatMode) {}

    fun setFrameInterval(interval: Int) {
        frameInterval = interval.toLong()
    }

    fun playAnimationFromAssets(assetFolder: String) {
        ticker.removeCallbacks(nextFrame)
        folder = assetFolder
        files = context.assets.list(assetFolder).orEmpty()
            .filter { it.substringAfterLast('.').lowercase() in setOf("png", "jpg", "jpeg", "webp") }
            .sortedWith(compareBy({ it.length }, { it }))
        if (files.isEmpty()) return
        showFrame(0)
        ticker.postDelayed(nextFrame, frameInterval)
    }

    private fun showFrame(index: Int) {
        frameIndex = index
        frame = context.assets.open("$folder/${files[index]}").use { BitmapFactory.decodeStream(it) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = frame ?: return
        dst.set(0, 0, width, height)
        canvas.drawBitmap(bitmap, null, dst, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ticker.removeCallbacks(nextFrame)
    }
}
