/*
 * Shows or hides the soft keyboard for a view, callable as statics from Java.
 */
package cn.melvono.ddll_common.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object InputMethodUtils {

    @JvmStatic
    fun showInputMethod(view: View) {
        // The keyboard attaches to the focused view, so focus comes first.
        view.requestFocus()
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideInputMethod(view: View) {
        // Acts through the view's window token, which a detached view lacks.
        manager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun manager(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
