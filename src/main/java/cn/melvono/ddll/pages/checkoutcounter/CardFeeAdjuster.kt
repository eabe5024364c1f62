/*
 * Passes a dialog-entered amount and its row position to the fragment's card fee adjustment.
 */
package cn.melvono.ddll.pages.checkoutcounter

internal class CardFeeAdjuster(
    private val listener: CardItemClickListener,
    private val position: Int
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        this.listener.frag.adjustCardFee(amount, this.position)
    }
}
