/*
 * Dismisses the dialog, then asks the fragment's presenter to confirmOrder with caterOrderId and
 * 0. Nothing is sent if mPresenter is null.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.content.DialogInterface

internal class RejectConfirmListener(private val owner: ConfirmRejectClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        owner.frag.mPresenter?.confirmOrder(owner.frag.caterOrderId, 0)
    }
}
