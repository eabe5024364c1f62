package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll_common.widget.dialogs.InputNumberDialog

/**
 * Adapts a Kotlin lambda to the dialog's listener interface, forwarding the entered number
 * unchanged.
 */
class InputNumberClickListener(private val clickAction: (Double) -> Unit) : InputNumberDialog.OnClickListener {
    override fun onClick(num: Double) {
        this.clickAction.invoke(num)
    }
}
