/*
 * Loads an order's payment summary, hands each part of it to the view, and keeps the server's
 * dateTime and serialNum so that a later submit can send them back. getOrderPayment fetches the
 * data, binds the request to the view's lifecycle, and handles the result on the main thread in
 * handleData. handleData either shows the auto send-back items or stores the state and fills every
 * view section. submit then adds the stored values to the caller's parameters. If no full load has
 * been handled yet, submit sends "0" and the initial serialNum.
 */
package cn.melvono.ddll.pages.checkoutcounter

import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll.model.PaymentResult
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers

class CheckoutCounterPresenter(val view: CheckoutCounterContract.View) : CheckoutCounterContract.Presenter {
    /**
     * Replaced only by a load with no auto send-back items, so a send-back response leaves the
     * previous list in place.
     */
    override var normalPaidList: List<OrderPayment.NormalPaidListBean>? = null
    /**
     * Stays 0 until a full load is handled; sent as the "datetime" parameter.
     */
    private var dataTime: Long = 0
    private var serialNum: String = ""

    override fun getOrderPayment(params: Map<String, String>) {
        view.setLoading(true)
        // Responses are observed on the main thread, so onSuccess may call the view directly.
        getRestApi().getOrderPayment(params)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<OrderPayment>(view) {
                    override fun onSuccess(t: OrderPayment?) {
                        // A null body is dropped without any view call.
                        t?.apply {
                            handleData(this)
                        }
                    }
                })
    }

    private fun handleData(orderPayment: OrderPayment) {
        // A non-empty list of send-back items ends handling here: only showAutoBackInfo runs, and
        // the stored fields keep their old values. A null or empty list falls through to the full
        // update.
        orderPayment.autoSendBackItems?.apply {
            if (isNotEmpty()) {
                view.showAutoBackInfo(this, orderPayment.sendBackType)
                return
            }
        }
        normalPaidList = orderPayment.normalPaidList
        dataTime = orderPayment.dateTime
        serialNum = orderPayment.serialNum
        view.updataDepositStatus(orderPayment.depositStatus)
        view.updataOrderInfo(orderPayment.need, orderPayment.paid, orderPayment.price)
        view.updataCards(orderPayment.card)
        view.updataIntegral(orderPayment.game)
        view.updataMember(orderPayment.member)
        view.updataEnterprise(orderPayment.company)
    }

    override fun submit(map: Map<String, String>) {
        // Copies the map so the caller's map is left unchanged; the two keys set below override
        // any same keys the caller passed.
        val params = map.toMutableMap()
        view.setLoading(true)
        params["datetime"] = dataTime.toString()
        params["serialNum"] = serialNum
        getRestApi().addOrderPayment(params)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<PaymentResult>(view) {
                    override fun onSuccess(t: PaymentResult?) {
                        // A null result is ignored, so payResult always gets a non-null value.
                        t?.apply {
                            view.payResult(t)
                        }
                    }
                })
    }
}
