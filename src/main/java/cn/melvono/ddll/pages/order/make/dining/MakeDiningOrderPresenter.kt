/*
 * Sends the dining-order requests behind MakeOrderView and hands each non-null result back to that
 * view on the main thread. Every request passes through view.requestLifecycleEvent before it is
 * subscribed. The VIP lookup and the price lookup keep their subscription in a field, so a new
 * call cancels the one still pending. Submission, dish operations and company discount each start
 * a loading state and report through the view's onSuccess or setCompanyDiscount.
 */
package cn.melvono.ddll.pages.order.make.dining

import cn.melvono.ddll.model.AddCaterOrderResult
import cn.melvono.ddll.model.CompanyDiscount
import cn.melvono.ddll.model.DishesPrice
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll.pages.order.make.dining.MakeDiningOrderContract.MakeOrderPresenter
import cn.melvono.ddll.pages.order.make.dining.MakeDiningOrderContract.MakeOrderView
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MakeDiningOrderPresenter(val view: MakeOrderView): MakeOrderPresenter {

    /**
     * Holds the pending VIP lookup. Because it is disposed at the start of each call and the
     * response is delayed one second, a burst of calls within a second yields only the last
     * result.
     */
    private var disposable: Disposable? = null//获取vip的disposable,防抖
    /**
     * Holds the pending price request, so a slower earlier response cannot overwrite the one for
     * the latest params.
     */
    private var priceDisposable: Disposable?= null

    override fun getVipDiscount(phone: String, nodeId: Int, nodeType: Int, orderId: Int, orderType: Int, planId: Int, scardState: Int) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        // Only phone and nodeType are put into the request map.
        map["nodeType"] = nodeType.toString()
        disposable?.dispose()
        // The delay comes before the lifecycle transformer and the main-thread hop, so disposing
        // within that second drops the result.
        restApi.getVipDiscount(map).delay(1, TimeUnit.SECONDS).compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<VipPlanInfo>(){
            override fun onSuccess(t: VipPlanInfo?) {
                if (t!=null)
                    view.updataVipInfo(t)
            }
        }.also { disposable = it })
    }

    override fun submit(params: Map<String, String>) {
        view.setLoading(true)
        restApi.addCaterOrder(params).compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: RxObservable<AddCaterOrderResult>(view){
                    override fun onSuccess(t: AddCaterOrderResult?) {
                        if (t != null)
                            view.onSuccess(t)
                    }
                })
    }

    override fun getFoodsPrice(params: Map<String, String>, isShow: Boolean) {
        view.setLoading(isShow)
        // Cancels the previous price request before the new one is subscribed.
        priceDisposable?.dispose()
        restApi.getFoodsPrice(params).compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<DishesPrice>(view){
                    override fun onSuccess(t: DishesPrice?) {
                        t?.let { view.updataDishesPrice(it) }
                    }
                }.also { priceDisposable = it })
    }

    override fun dishOperate(params: Map<String, String>) {
        view.setLoading(true)
        restApi.dishOpr(params).compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(view){
                    override fun onSuccess(t: Any?) {
                        // The response body is ignored. The view gets an AddCaterOrderResult built
                        // from params, so params must hold caterOrderId as an integer string or
                        // this line throws.
                        view.onSuccess(AddCaterOrderResult().also { it.caterOrderId = params["caterOrderId"]!!.toInt() })
                    }
                })
    }

    override fun getCompanyDiscount(id: Int, nodeId: Int, nodeType: Int, orderId: Int, orderType: Int) {
        view.setLoading(true)
        val map = HashMap<String, String>()
        // An orderId of 0 leaves out orderId and orderType, while contractCompanyId, nodeId and
        // nodeType are always sent.
        if (orderId != 0) {
            map["orderId"] = orderId.toString()
            map["orderType"] = orderType.toString()
        }
        map["contractCompanyId"] = id.toString()
        map["nodeId"] = nodeId.toString()
        map["nodeType"] = nodeType.toString()
        restApi.getCompanyDiscount(map).compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CompanyDiscount>(view){
                    override fun onSuccess(t: CompanyDiscount?) {
                        if (t != null)
                            view.setCompanyDiscount(t)

                    }
                })
    }
}
