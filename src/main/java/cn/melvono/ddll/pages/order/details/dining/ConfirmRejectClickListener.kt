/*
 * On click, shows a dialog asking the user to confirm rejecting this scanned-code order. Confirm
 * hands off to RejectConfirmListener, which reaches frag through this listener. Cancel only
 * dismisses.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.support.v7.app.AlertDialog
import android.view.View

internal class ConfirmRejectClickListener(val frag: FoodOrderDetailFrag) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(frag.context!!)
                .setMessage("确认拒绝本次扫码订单么")
                .setPositiveButton("确认拒绝", RejectConfirmListener(this))
                .setNegativeButton("取消", CancelClickListener)
                .create().show()
    }
}
