/*
 * Draws a row of small rounded bars: either a flat baseline that grows one bar per recording
 * level, or bars resized from an audio waveform. mPointList is the shared state. reset fills it
 * with baseline bars and leaves mIndicatorX just past the last one. setRecordDecibel appends a bar
 * at mIndicatorX, and calcVisualizer reshapes the bars already present. onDraw paints every rect
 * in the list with the same paint and corner radius.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.solnevik.module_common.logDebug
import me.simple.ktx.dp
import kotlin.math.abs

class WaveView : View {
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val mIndicatorW = 3f.dp
    private val mIndicatorH = 3f.dp
    private var mIndicatorX = 0f
    private var mInterval = 3f.dp
    private var mRadius = 1f.dp
    private var mWaveform: ByteArray? = null
    private var mPointList = mutableListOf<RectF>()
    private var mMoveIndicatorH = mIndicatorW
    private var mIndicatorRectF = RectF(0f,0f, mMoveIndicatorH, mIndicatorH)
    private val DRAW_TYPE_RECORD = 1
    private val DRAW_TYPE_VISUALIZER = 2
    private var mDrawType = DRAW_TYPE_RECORD

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reset()

    }

    private fun calcNormalPoints() {
        // Integer division: with a 6px step and a width of 300, count is 50 and the inclusive
        // range yields 51 bars, so the last bar starts at the right edge.
        val count = width / (mIndicatorW + mInterval).toInt()
        for (index in 0..count) {
            val indicator = RectF()
            indicator.left = mIndicatorX
            indicator.top = height / 2 - mIndicatorH / 2
            indicator.right = mIndicatorX + mIndicatorW
            indicator.bottom = indicator.top + mIndicatorH
            mPointList.add(indicator)
            mIndicatorX += mIndicatorW + mInterval
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDecibel(canvas)
    }

    private fun drawDecibel(canvas: Canvas) {
        mPointList.forEach {
            canvas.drawRoundRect(it, mRadius, mRadius, mPaint)
        }
    }

    fun setRecordDecibel(value: Int) {
        mDrawType = DRAW_TYPE_RECORD
        // A level of 0 keeps the baseline height. Otherwise value is a percentage of the view
        // height, e.g. 50 on a 200px view gives a 100px bar centred vertically.
        mMoveIndicatorH = if (value == 0) mIndicatorH else (height * value / 100f)
        val indicator = RectF()
        indicator.left = mIndicatorX
        indicator.top = height / 2 - mMoveIndicatorH / 2
        indicator.right = indicator.left + mIndicatorW
        indicator.bottom = indicator.top + mMoveIndicatorH
        mPointList.add(indicator)
        invalidate()
        mIndicatorX += mIndicatorW + mInterval
        // Scrolling by the same step that mIndicatorX advanced keeps the newest bar in the same
        // screen position.
        scrollBy((mIndicatorW + mInterval).toInt(), 0)
    }

    fun reset() {
        // Runs on every size change, so the baseline is rebuilt from x 0 and any recorded bars and
        // scroll offset are dropped.
        mPointList.clear()
        mIndicatorX = 0f
        calcNormalPoints()
        logDebug("point size == ${mPointList.size}")
        scrollTo(0, 0)
        mDrawType = DRAW_TYPE_RECORD
        invalidate()
    }

    fun setVisualizerView(waveform: ByteArray) {
        // An empty waveform is ignored and the previous bars stay as they were.
        if (waveform.isEmpty()) {
            return
        }
        this.mWaveform = waveform.copyOf(waveform.size)
        mDrawType = DRAW_TYPE_VISUALIZER
        calcVisualizer()
        invalidate()
    }

    // Samples the waveform evenly and resizes the existing bars from the quiet samples
    private fun calcVisualizer() {
        val waveform = mWaveform ?: return
        // At least 1, also with no bars yet or more bars than samples.
        val sampleStep = (waveform.size / mPointList.size.coerceAtLeast(1)).coerceAtLeast(1)
        var lastIndex = 0
        for (i in 0 until waveform.size - 1 step sampleStep) {
            // Bytes span -128..127, so value runs 0..128 and is 10 or less only for samples with
            // magnitude 118 or more. Other samples leave their bar unchanged.
            val value = 128 - abs(waveform[i].toInt())
            logDebug("value == $value")
            if (value <= 10) {
                if (lastIndex >= mPointList.size) {
                    break
                }
                val point = mPointList[lastIndex]
                // Integer division comes first: a 200px view gives 20px per unit, so value 10
                // fills the full height.
                val pointHeight = height / 10 * value
                point.top = (height / 2 - pointHeight / 2).toFloat()
                point.bottom = point.top + pointHeight
                lastIndex++
            }
        }
    }
}
