/*
 * A shared do-nothing action for places that need a no-argument callback.
 */
package cn.melvono.ddll.pages.checkoutcounter

internal object CheckoutEnterpriseNoop : () -> Unit {
    override fun invoke() {}
}
