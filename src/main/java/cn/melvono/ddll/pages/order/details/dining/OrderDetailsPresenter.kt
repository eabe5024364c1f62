/*
 * Drives the dining-order details screen by sending order actions through restApi and passing the
 * results back to the view. Every method except getPrinters first marks the view as loading, binds
 * its request to the view's requestLifecycleEvent, observes on the Android main thread and handles
 * only the success case in an RxObservable subclass. Resettling, quick discounts, confirming,
 * opening and closing the board all refetch the order with getFoodOrderDetail on success, so the
 * view re-renders from fresh server data. modifyTime reports the new time directly, and
 * getPrinters builds the printer choice dialog whose selection is then sent to print.
 */
package cn.melvono.ddll.pages.order.details.dining

import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll.model.ChoiceItem
import cn.melvono.ddll.model.Printers
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import me.kaigao.utils.toDateString

class OrderDetailsPresenter(val view: OrderDetailsContract.View) : OrderDetailsContract.Presenter {

    override fun getFoodOrderDetail(caterOrderId: Int) {
        view.setLoading(true)
        restApi.getCaterOrderDetail(caterOrderId)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CaterOrderDetail>(view) {
                    override fun onSuccess(t: CaterOrderDetail?) {
                        // A null body is ignored, so view.onSuccess only ever receives a non-null
                        // detail.
                        t?.let {
                            view.onSuccess(it)
                        }
                    }
                })
    }

    override fun anitCheckout(caterOrderId: Int, orderType: Int) {
        view.setLoading(true)
        restApi.resettleCaterOrder(caterOrderId, orderType)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        // The full detail is reloaded instead of changing local state, and that
                        // reload calls setLoading(true) again.
                        getFoodOrderDetail(caterOrderId)
                    }
                })
    }

    override fun modifyQuickDiscount(caterOrderId: Int, orderId: Int, discountId: Int) {
        view.setLoading(true)
        // Every field is sent as a string, caterOrderId travels as subOrderId, and subOrderType is
        // fixed to "0". For example, orderId 12, caterOrderId 34 and discountId 5 give orderId
        // "12", subOrderId "34", quickDiscountId "5" and subOrderType "0".
        val map = HashMap<String,String>()
        map["orderId"] = "$orderId"
        map["subOrderId"] = "$caterOrderId"
        map["quickDiscountId"] = "$discountId"
        map["subOrderType"] = "0"
        restApi.modifyQuickDiscount(map)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        getFoodOrderDetail(caterOrderId)
                    }
                })
    }

    override fun modifyTime(orderId: Int, caterOrderId: Int, peopleNum: Int, time: Long) {
        view.setLoading(true)
        val map = HashMap<String,String>()
        map["caterOrderId"] = "$caterOrderId"
        // The Long time is formatted with the pattern "yyyy-MM-dd HH:mm:ss" before sending.
        map["orderDate"] = time.toDateString("yyyy-MM-dd HH:mm:ss")
        map["orderId"] = "$orderId"
        map["peopleNum"] = "$peopleNum"
        restApi.modifyCaterOrderInfo(map)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        view.toast("修改成功")
                        // There is no refetch here, so the view gets back the same time value that
                        // was sent and must update itself from it.
                        view.onSuccess(time)
                    }
                })
    }

    override fun confirmOrder(caterOrderId: Int, type: Int) {
        view.setLoading(true)
        restApi.confirmOrder(caterOrderId, type)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        getFoodOrderDetail(caterOrderId)
                    }
                })
    }

    override fun openBoardAndCook(caterOrderId: Int, restId: Int) {
        view.setLoading(true)
        restApi.openBoardAndCook(caterOrderId, restId)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        getFoodOrderDetail(caterOrderId)
                    }
                })
    }

    override fun closeBoard(caterOrderId: Int, restId: Int) {
        view.setLoading(true)
        val map = HashMap<String, String>()
        map["caterOrderId"] = "$caterOrderId"
        map["restId"] = "$restId"
        restApi.closeBoard(map)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {
                        getFoodOrderDetail(caterOrderId)
                    }
                })
    }

    override fun getPrinters(restId: Int, caterOrderId: Int, operationId: Int) {
        // The arguments go to restApi in the order restId, operationId, caterOrderId, which
        // differs from this method's own parameter order. No loading flag is set, and RxObservable
        // is built without the view.
        restApi.getPrinters(restId, operationId, caterOrderId)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Printers>() {
                    override fun onSuccess(t: Printers?) {
                        t?.let {
                            if(it.status==0){
                                view.toast("未开启打印服务")
                                // Because let is inline, this return leaves onSuccess, so no
                                // dialog is shown when status is 0.
                                return
                            }
                            // Each non-empty group gets a header ChoiceItem with id 0 followed by
                            // its printers, and null or empty groups are skipped. For example, a
                            // front group with two printers and an empty back group give three
                            // items: the front header and the two printers.
                            val list = ArrayList<ChoiceItem>()
                            it.front?.takeIf { it.isNotEmpty() }?.let {
                                list.add(ChoiceItem("前台打印机",0))
                                list.addAll(it.map {
                                    ChoiceItem(it)
                                })
                            }
                            it.back?.takeIf { it.isNotEmpty() }?.let {
                                list.add(ChoiceItem("后台打印机",0))
                                list.addAll(it.map {
                                    ChoiceItem(it)
                                })
                            }
                            view.showPrintersDialog(list)
                        }
                    }
                })
    }

    override fun print(restId: Int, caterOrderId: Int, operationId: Int, printerIds: List<Int>) {
        view.setLoading(true)
        // printerIds is serialised to a JSON array string, so [3, 7] is sent as "[3,7]".
        restApi.print(restId, caterOrderId, operationId, Gson().toJson(printerIds))
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view) {
                    override fun onSuccess(t: Any?) {

                    }
                })
    }
}
