/*
 * Presents the edit-info screen by issuing REST calls and delivering their results to the view on
 * the main thread, each bound to the view's request lifecycle. getFoodOrderDetail feeds the form
 * and modifyInfo saves it. The VIP and company discount lookups hand their results to the view's
 * updataVipInfo and setCompanyDiscount.
 */
package cn.melvono.ddll.pages.order.edit.dining

import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll.model.CompanyDiscount
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.network.other.RxObservable

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class EditInfoPresenter(val view: EditInfoContract.MakeOrderView) : EditInfoContract.MakeOrderPresenter {

    /**
     * Holds only the latest VIP lookup, so a new lookup can dispose the previous one.
     */
    private var disposable: Disposable? = null

    //得到订单详情
    override fun getFoodOrderDetail(caterOrderId: Int) {
        view.setLoading(true)
        getRestApi().getCaterOrderDetail(caterOrderId)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CaterOrderDetail?>(view) {
                    override fun onSuccess(t: CaterOrderDetail?) {
                        // A null detail is dropped without calling the view.
                        t?.let { v -> view.onSuccess(v) }
                    }
                })
    }

    override fun getVipDiscount(phone: String, nodeId: Int, nodeType: Int, orderId: Int, orderType: Int, planId: Int, scardState: Int) {
        val map = hashMapOf<String, String>()
        map["phone"] = phone
        map["nodeType"] = nodeType.toString()
        // Disposing first means only the newest lookup's result reaches updataVipInfo, even when
        // calls come quickly one after another.
        disposable?.dispose()
        disposable=object : RxObservable<VipPlanInfo?>() {
            override fun onSuccess(planInfo: VipPlanInfo?) {
                planInfo?.let { v -> view.updataVipInfo(v) }
            }

        }
        // The one-second delay gives a newer call time to dispose this one before its result
        // arrives.
        getRestApi().getVipDiscount(map)
                .delay(1,TimeUnit.SECONDS)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposable as Observer<VipPlanInfo?>)

    }

    override fun modifyInfo(params: java.util.HashMap<String, String>) {
        view.setLoading(true)
        getRestApi().modifyInfo(params)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<AutoSendBack?>(view) {
                    override fun onSuccess(t: AutoSendBack?) {
                        // A non-empty auto-send-back list makes the view show a dialog instead of
                        // finishing, and the request can then be repeated with autoSendBack set.
                        if (t != null && !t.autoSendBackItems.isNullOrEmpty()) {
                            view.showAutoBackInfo(t.autoSendBackItems, t.sendBackType)
                        } else {
                            view.toast("修改成功")
                            // The empty string tells the view the save finished, which is not a
                            // detail to display.
                            view.onSuccess("")
                        }
                    }
                })
    }

    override fun getCompanyDiscount(id: Int, nodeId: Int, nodeType: Int, orderId: Int, orderType: Int) {
        view.setLoading(true)
        val map = hashMapOf<String, String>()
        // An orderId of 0 omits both order keys; for example, orderId 0 sends only
        // contractCompanyId, nodeId and nodeType.
        if (orderId != 0) {
            map["orderId"] = "$orderId"
            map["orderType"] = "$orderType"
        }
        map["contractCompanyId"] = "$id"
        map["nodeId"] = "$nodeId"
        map["nodeType"] = "$nodeType"
        getRestApi().getCompanyDiscount(map)
                .compose(view.requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CompanyDiscount?>(view) {
                    override fun onSuccess(t: CompanyDiscount?) {
                        t?.let { view.setCompanyDiscount(it) }
                    }
                })
    }

}
