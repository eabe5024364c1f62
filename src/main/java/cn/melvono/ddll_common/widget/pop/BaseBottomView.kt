package cn.melvono.ddll_common.widget.pop

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.melvono.ddll_common.R

/**
 * A panel shown at the bottom of the activity over a dimmed screen; subclasses put their views
 * into contentContainer. A tap on the dimmed part closes it.
 */
open class BaseBottomView(context: Activity) {

    /**
     * The mask is added to the activity's content frame, on top of the activity's own layout.
     */
    private val decorView: ViewGroup = context.window.decorView.findViewById(android.R.id.content)

    private val maskView = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_mask))
        setOnClickListener { dismiss() }
    }

    protected val contentContainer: ViewGroup = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        // Taps on the panel itself must not reach the dimmed part behind it.
        isClickable = true
        // The panel sits inside the mask, so adding or removing the mask shows or hides both
        // together.
        maskView.addView(this)
    }

    fun show() {
        // Adding the mask a second time would throw because it already has a parent, so show() may
        // be called repeatedly.
        if (maskView.parent == null) {
            decorView.addView(maskView)
        }
    }

    fun dismiss() {
        // removeView does nothing when the mask is not attached, so dismiss() may be called twice.
        decorView.removeView(maskView)
    }
}
