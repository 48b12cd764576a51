// Stand-in for the me.simple.itemdecor library, which no registry serves: a divider of one colour
// and height below each item of a vertical list, from the left margin to the right edge. The last
// item gets none unless retainLast() is called.
package me.simple.itemdecor

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// The app builds it for vertical lists only, so orientation is taken and not read.
class LinearItemDecor(@Suppress("UNUSED_PARAMETER") orientation: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var height = 0
    private var marginLeft = 0f
    private var retainLast = false

    fun setColor(color: Int) = apply { paint.color = color }

    fun setHeight(height: Int) = apply { this.height = height }

    fun setMarginLeft(margin: Float) = apply { marginLeft = margin }

    fun retainLast() = apply { retainLast = true }

    fun build(): RecyclerView.ItemDecoration = this

    private fun hasDivider(view: View, parent: RecyclerView) =
        retainLast || parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(view, parent)) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin.toFloat()
            c.drawRect(parent.paddingLeft + marginLeft, top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
