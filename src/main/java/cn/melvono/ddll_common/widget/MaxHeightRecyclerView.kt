package cn.melvono.ddll_common.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A RecyclerView that grows with its rows up to a height and scrolls beyond it: the layout's
 * android:maxHeight, or half the screen when the layout gives none.
 */
class MaxHeightRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val maxHeight: Int

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        // Index 0 is the only attribute asked for. With no maxHeight in the layout, the cap is
        // half the screen height in pixels: a 1920-pixel screen gives 960.
        maxHeight = a.getDimensionPixelSize(0, context.resources.displayMetrics.heightPixels / 2)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An UNSPECIFIED parent gives no bound, so the cap alone applies. Otherwise the smaller of
        // the cap and the parent's size applies: a cap of 960 and a parent of 600 give 600.
        val limit = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            maxHeight
        } else {
            Math.min(maxHeight, MeasureSpec.getSize(heightSpec))
        }
        // AT_MOST lets a short list wrap its rows and stops a long one at limit, beyond which it
        // scrolls.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST))
    }
}
