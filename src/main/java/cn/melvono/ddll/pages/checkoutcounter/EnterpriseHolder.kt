/*
 * Binds an OrderPayment.AccountBean as an enterprise-account row. It first hides the delete
 * button, dividers, style block and serial number. It also clears the channel-name drawables,
 * because a recycled view may still show parts set for a different row. type 0 is the receipt side
 * and shows the usable cap; any other type is the refund side and shows what was already paid.
 * Listeners are added even when the item is not an AccountBean.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import cn.melvono.ddll.R
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import kotlin.math.abs
import kotlin.math.min

class EnterpriseHolder(val view: View) : BaseViewHolder(view) {

    fun <T> bindData(item: T) {
        setGone(R.id.ibtn_delete, false)
        setGone(R.id.v3, false)
        setGone(R.id.v2, false)
        setGone(R.id.v4, false)
        setGone(R.id.ll_style, false)
        setGone(R.id.tv_serial_num, false)
        setVisible(R.id.tv_able_fee, true)
        // Removes all four compound drawables so that the account name shows with no icon.
        getView<TextView>(R.id.tv_pay_channel_name).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        if (item is OrderPayment.AccountBean) {
            setText(R.id.tv_pay_channel_name, item.accountName)
            setText(R.id.tv_money, "￥${abs(item.fee)}")
            if (item.type == 0) {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_blue))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_normal))
                // The cap is the smaller of the two fees: ableFee 300 and lastFee 120 show ￥120.
                setText(R.id.tv_able_fee, "最多可用：￥${min(item.ableFee, item.lastFee)}")
            } else {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_normal))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_blue))
                setText(R.id.tv_able_fee, "已收取：￥${item.paidFee}")
            }
        }
        addOnClickListener(R.id.tv_able_fee)
        addOnClickListener(R.id.tv_receipt)
        addOnClickListener(R.id.tv_refund)
        addOnClickListener(R.id.tv_money)
    }
}
