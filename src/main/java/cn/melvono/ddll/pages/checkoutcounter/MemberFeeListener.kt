/*
 * Applies an entered amount to a member row's fee, then refreshes the row and totals.
 */
package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll.model.OrderPayment

import kotlin.math.min

internal class MemberFeeListener(
    private val listener: MemberItemClickListener,
    private val bean: OrderPayment.AccountBean,
    private val position: Int
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        // Type 0 caps at tempFee (50 entered, 30 available gives 30); other types store a negative
        // fee capped at paidFee.
        if (this.bean.type == 0) {
            this.bean.fee = min(amount, this.bean.tempFee)
        } else {
            this.bean.fee = -min(amount, this.bean.paidFee)
        }
        this.listener.frag.memberAdapter?.notifyItemChanged(this.position)
        this.listener.frag.recalculate()
    }
}
