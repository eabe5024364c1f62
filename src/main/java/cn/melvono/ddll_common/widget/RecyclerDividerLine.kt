/*
 * Reserves one pixel under each row and paints a line there, spanning the list's width less the
 * list's own padding and the extra insets. The setters return the same instance, so a caller can
 * chain createLine().setColor(...).setPadding(...) before adding it as an item decoration. onDraw
 * reads the fields on every pass, so later setter calls show on the next draw.
 */
package cn.melvono.ddll_common.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A one-pixel line under each row of a vertical list, in a colour and with left and right
 * insets; built fluently from createLine().
 */
class RecyclerDividerLine private constructor() : RecyclerView.ItemDecoration() {

    /**
     * Until setColor is called, the line is drawn with Paint's default colour, black.
     */
    private val paint = Paint()
    private var paddingLeft = 0
    private var paddingRight = 0

    fun setColor(color: Int): RecyclerDividerLine {
        paint.color = color
        return this
    }

    fun setPadding(left: Int, right: Int): RecyclerDividerLine {
        paddingLeft = left
        paddingRight = right
        return this
    }

    /**
     * Every row, the last one included, gets LINE_HEIGHT of space below it, and onDraw paints into
     * that gap.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, LINE_HEIGHT)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Example: a 720px-wide list with 16px padding on each side and setPadding(20, 0) draws
        // from x 36 (16 + 20) to x 704 (720 - 16 - 0).
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The line starts below the row's bottom margin, at the top of the gap that
            // getItemOffsets reserved.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + LINE_HEIGHT).toFloat(), paint)
        }
    }

    companion object {
        private const val LINE_HEIGHT = 1

        fun createLine(): RecyclerDividerLine = RecyclerDividerLine()
    }
}
