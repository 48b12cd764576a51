// Stand-in for the qdx sticky header decoration, which no registry serves: an item whose header
// name differs from the previous item's starts a group and gets its header view drawn above it;
// the top group's header stays pinned at the top until the next group's header pushes it up.
package qdx.stickyheaderdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class NormalDecoration : RecyclerView.ItemDecoration() {

    interface OnDecorationHeadDraw {
        fun getHeaderView(position: Int): View?
    }

    private var headDraw: OnDecorationHeadDraw? = null
    // Header views by header name: items of one group share one view.
    private val headers = HashMap<String?, View>()

    abstract fun getHeaderName(position: Int): String?

    fun setOnDecorationHeadDraw(headDraw: OnDecorationHeadDraw) {
        this.headDraw = headDraw
    }

    private fun startsGroup(position: Int) = position == 0 || getHeaderName(position) != getHeaderName(position - 1)

    // The header view of position's group, measured to the list's width and its own height.
    private fun header(position: Int, parent: RecyclerView): View? {
        val name = getHeaderName(position)
        val view = headers[name] ?: headDraw?.getHeaderView(position)?.also { headers[name] = it } ?: return null
        val width = parent.layoutManager?.width ?: parent.width
        if (!view.isLaidOut || view.width != width) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, width, view.measuredHeight)
        }
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(position, parent)?.height ?: 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var pinned: View? = null
        var pinnedTop = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (pinned == null) {
                // The topmost row: its group's header sits at the top, or above the row if lower.
                pinned = header(position, parent) ?: return
                pinnedTop = if (startsGroup(position)) maxOf(parent.paddingTop, child.top - pinned.height) else parent.paddingTop
            } else if (startsGroup(position)) {
                val view = header(position, parent) ?: continue
                val top = child.top - view.height
                if (pinnedTop + pinned.height > top) pinnedTop = top - pinned.height
                draw(c, view, top)
            }
        }
        if (pinned != null) draw(c, pinned, pinnedTop)
    }

    private fun draw(c: Canvas, view: View, top: Int) {
        c.save()
        c.translate(0f, top.toFloat())
        view.draw(c)
        c.restore()
    }
}
