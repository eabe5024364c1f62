/*
 * Applies an entered amount to an enterprise row's fee, then refreshes the row and totals.
 */
package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll.model.OrderPayment

import kotlin.math.min

internal class EnterpriseFeeListener(
    private val listener: EnterpriseItemClickListener,
    private val bean: OrderPayment.AccountBean,
    private val position: Int
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        // Type 0 caps the fee at min(ableFee, lastFee), so 80 entered with 50 and 30 gives 30;
        // other types store a negative fee capped at paidFee.
        if (this.bean.type == 0) {
            this.bean.fee = min(amount, min(this.bean.ableFee, this.bean.lastFee))
        } else {
            this.bean.fee = -min(amount, this.bean.paidFee)
        }
        this.listener.frag.enterpriseAdapter?.notifyItemChanged(this.position)
        this.listener.frag.recalculate()
    }
}
