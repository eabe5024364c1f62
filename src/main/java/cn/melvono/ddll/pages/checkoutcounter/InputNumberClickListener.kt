package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll_common.widget.dialogs.InputNumberDialog

/**
 * Adapts a Kotlin lambda to the dialog's listener interface, forwarding the entered text as a
 * number.
 */
class InputNumberClickListener(private val clickAction: (Double) -> Unit) : InputNumberDialog.OnClickListener {
    override fun onClick(num: String) {
        this.clickAction.invoke(num.toDouble())
    }
}
