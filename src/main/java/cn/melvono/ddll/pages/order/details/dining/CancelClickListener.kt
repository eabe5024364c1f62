/*
 * A shared, stateless dialog button listener whose only action is to dismiss the dialog.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
