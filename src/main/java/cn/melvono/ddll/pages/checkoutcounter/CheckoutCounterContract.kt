/*
 * Pairs the checkout screen's view with its presenter: the presenter loads order payment data and
 * submits payment from string parameter maps, and pushes order totals, the account lists, deposit
 * status, payment results and auto send-back items to the view.
 */
package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll.model.PaymentResult
import cn.melvono.ddll_common.base.ActionView
import cn.melvono.ddll_common.model.AutoSendBack

interface CheckoutCounterContract {

    interface View : ActionView {
        fun updataOrderInfo(need: OrderPayment.NeedBean?, paid: OrderPayment.PaidBean?, price:Double)
        fun updataCards(card: List<OrderPayment.CardBean>?)
        fun updataIntegral(game: List<OrderPayment.AccountBean>?)
        fun updataMember(member: List<OrderPayment.AccountBean>?)
        fun updataEnterprise(company: List<OrderPayment.AccountBean>?)
        fun updataDepositStatus(depositStatus: Boolean)
        fun payResult(t: PaymentResult)
        fun showAutoBackInfo(list: List<AutoSendBack.AutoSendBackItem>, sendBackType: Int)
    }

    interface Presenter {
        /**
         * Declared mutable, so callers can both read and replace it.
         */
        var normalPaidList: List<OrderPayment.NormalPaidListBean>?

        fun getOrderPayment(params: Map<String, String>)
        fun submit(params: Map<String, String>)
    }
}
