/*
 * Binds one payment-account row of the checkout list: each bind resets which views appear, fills
 * the texts and colours from an OrderPayment.AccountBean, and registers child clicks so the
 * adapter can route taps on the row's parts.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.support.v4.content.ContextCompat
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CardHolder : BaseViewHolder {
    constructor(view: View) : super(view) {
        this.view = view
    }

    /**
     * Kept so bindData can resolve colour resources through its context.
     */
    val view: View

    fun <T> bindData(item: T) {
        setGone(R.id.ll_style, false)
        setGone(R.id.v3, false)
        setGone(R.id.tv_serial_num, false)
        setGone(R.id.v2, false)
        setVisible(R.id.tv_able_fee, true)
        // A card row's refund switch is tv_right, in place of tv_refund.
        setGone(R.id.tv_refund, false)
        setGone(R.id.tv_right, true)

        // Only AccountBean items fill in texts; other item types get just the visibility and click
        // setup.
        when (item) {
            is OrderPayment.AccountBean -> {
                setText(R.id.tv_pay_channel_name, item.accountName + "  " + item.serialNum)
                setText(R.id.tv_money, "￥" + item.fee)
                // Caps the usable amount at the smaller of the account's allowance and the
                // remaining fee, e.g. ableFee 50 and lastFee 30 shows 30.
                setText(R.id.tv_able_fee, "最多可用：￥" + Math.min(item.ableFee, item.lastFee))
                // Type 0 highlights tv_receipt and shows tempFee as usable, replacing the capped
                // figure above; any other type highlights tv_right and shows the amount already
                // collected.
                if (item.type == 0) {
                    setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_blue))
                    setTextColor(R.id.tv_right, ContextCompat.getColor(view.context, R.color.txt_normal))
                    setText(R.id.tv_able_fee, "最多可用：￥" + item.tempFee)
                } else {
                    setTextColor(R.id.tv_receipt, ContextCompat.getColor(view.context, R.color.txt_normal))
                    setTextColor(R.id.tv_right, ContextCompat.getColor(view.context, R.color.txt_blue))
                    setText(R.id.tv_able_fee, "已收取：￥" + item.paidFee)
                }
            }



        }

        // Listeners are added on each bind, so taps on these children reach the adapter's
        // child-click handler.
        addOnClickListener(R.id.tv_able_fee)
        addOnClickListener(R.id.tv_pay_channel_name)
        addOnClickListener(R.id.tv_money)
        addOnClickListener(R.id.ibtn_delete)
        addOnClickListener(R.id.tv_receipt)
        addOnClickListener(R.id.tv_right)
    }
}
