/*
 * Hands an entered amount, the row position and the bean's current type to the fragment's integral
 * adjustment.
 */
package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll.model.OrderPayment

internal class IntegralFeeListener(
    private val listener: IntegralItemClickListener,
    private val position: Int,
    private val bean: OrderPayment.AccountBean
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        this.listener.frag.adjustIntegralAdapter(amount, this.position, this.bean.type)
    }
}
