/*
 * Binds one CommonReceipt row in the checkout list; for any other item type, bindData does nothing
 * and registers no listeners. Which parts of the row show depends on depositAble, isOnLine,
 * parentType and whether serialNum is empty. parentType decides whether the receipt or the refund
 * action is coloured blue. The row's click targets are registered on every bind so the adapter can
 * tell them apart by view id.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.support.v4.content.ContextCompat
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.model.CommonReceipt
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import kotlin.math.abs

class CommonHolder(val view: View) : BaseViewHolder(view) {

    fun <T> bindData(item: T) {
        if (item is CommonReceipt) {
            // The style block and its divider follow depositAble only.
            setGone(R.id.ll_style, item.depositAble)
            setGone(R.id.v3, item.depositAble)
            // The serial number and its divider need both an online item and parentType 1.
            setGone(R.id.tv_serial_num, item.isOnLine && item.parentType == 1)
            setGone(R.id.v2, item.isOnLine && item.parentType == 1)
            setGone(R.id.view4, true)
            setGone(R.id.iv_remark, true)
            setGone(R.id.tv_remark, true)
            // Also needs a non-empty serialNum: parentType 1, online, serialNum "A1" gives true;
            // the same with a null serialNum gives false.
            setGone(R.id.tv_able_fee, item.parentType == 1 && item.isOnLine && !item.serialNum.isNullOrEmpty())
            // parentType 0 puts receipt in blue; online items with no payments then grey out
            // refund. Every other parentType puts refund in blue.
            if (item.parentType == 0) {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_blue))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_normal))
                if (item.isOnLine && item.payments.isNullOrEmpty()) {
                    setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_disable))
                }
            } else {
                setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_normal))
                setTextColor(R.id.tv_refund, ContextCompat.getColor(view.context, R.color.txt_blue))
            }
            if (item.serialNum.isNullOrEmpty()) {
                setText(R.id.tv_able_fee, "")
            } else {
                // Shows the amount of the first payment whose serialNum matches; null payments or
                // no match shows 0. For example, payments [{serialNum "A", amount 20}] with
                // serialNum "A" gives ￥20.
                setText(R.id.tv_able_fee, "已收取￥${item.payments?.firstOrNull { it.serialNum == item.serialNum }?.amount ?: 0}")
            }
            // Types 1 and 3 get the 押金 label; every other type gets 订单金额.
            if (item.type == 1 || item.type == 3) {
                setText(R.id.tv_pay_type, "押金")
            } else {
                setText(R.id.tv_pay_type, "订单金额")
            }
            setText(R.id.tv_pay_channel_name, item.payChannel)
            // abs drops the sign, so a fee of -50 shows as ￥50.
            setText(R.id.tv_money, "￥${abs(item.fee)}")
            setText(R.id.tv_remark, item.remark ?: "")
            setText(R.id.tv_serial_num, item.serialNum ?: "")
            addOnClickListener(R.id.ibtn_delete)
            addOnClickListener(R.id.tv_receipt)
            addOnClickListener(R.id.tv_refund)
            addOnClickListener(R.id.tv_money)
            addOnClickListener(R.id.tv_pay_channel_name)
            addOnClickListener(R.id.tv_remark)
            addOnClickListener(R.id.tv_pay_type)
            addOnClickListener(R.id.tv_serial_num)
            addOnClickListener(R.id.tv_able_fee)
        }
    }
}
