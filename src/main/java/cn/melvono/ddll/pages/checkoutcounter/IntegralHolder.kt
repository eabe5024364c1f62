/*
 * Binds an OrderPayment.AccountBean as a points row. It works like the enterprise row, but it also
 * hides v1 and the pay-channel block, so no account name appears in that spot. accountName instead
 * follows the point count inside brackets in the fee text. type 0 colours receipt blue and shows
 * the cap; any other type colours refund blue and shows the paid amount. The four click targets
 * are registered for any item.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.support.v4.content.ContextCompat
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import kotlin.math.abs
import kotlin.math.min

class IntegralHolder(val view: View) : BaseViewHolder(view) {
    fun <T> bindData(item: T) {
        setGone(R.id.ibtn_delete, false)
        setGone(R.id.v3, false)
        setGone(R.id.v1, false)
        setGone(R.id.v2, false)
        setGone(R.id.v4, false)
        setGone(R.id.ll_style, false)
        setGone(R.id.ll_pay_channel, false)
        setGone(R.id.tv_serial_num, false)
        setVisible(R.id.tv_able_fee, true)
        if (item is OrderPayment.AccountBean) {
            setText(R.id.tv_money, "￥${abs(item.fee)}")
            // Only type 0 counts as the receipt side; every other value is treated as refund.
            if (item.type == 0) {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_blue))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_normal))
                // The money cap is min(ableFee, lastFee); the bracket shows the points that may be
                // used, min(lastNum, ableNum).
                setText(R.id.tv_able_fee, "最多抵扣：￥${min(item.ableFee, item.lastFee)}(${min(item.lastNum, item.ableNum)}${item.accountName})")
            } else {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_normal))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_blue))
                // Paid money comes first, then the paid point count with accountName appended:
                // paidFee 10 and paidNum 1000 show ￥10(1000 followed by accountName).
                setText(R.id.tv_able_fee, "已收取：￥${item.paidFee}(${item.paidNum}${item.accountName})")
            }
        }
        addOnClickListener(R.id.tv_able_fee)
        addOnClickListener(R.id.tv_receipt)
        addOnClickListener(R.id.tv_refund)
        addOnClickListener(R.id.tv_money)
    }
}
