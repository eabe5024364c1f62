/*
 * Lets the user write a remark and submit the order as a temporary account entry for a single
 * sub-order. newInstance stores the order, sub-order and restaurant ids in the arguments, and
 * initArguments copies them into fields. The sure button builds a form map and sends it with
 * restApi.orderTempLosses. On success the fragment shows a toast, goes back and posts
 * TempAccountEvent on the default EventBus.
 */
package cn.melvono.ddll.pages.order.details.common

import android.os.Bundle
import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.TempAccountEvent
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.MTextWatcher
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_temp_account.*
import org.greenrobot.eventbus.EventBus

/**
 * 临时挂账
 */
class TempAccoutFrag : BaseFragment() {

    private var orderId = 0

    private var caterOrderId = 0

    private var restId = 0

    companion object {

        /**
         * create a instance for TempAccoutFrag
         */
        fun newInstance(orderId: Int, caterOrderId: Int, restId: Int): TempAccoutFrag {
            return TempAccoutFrag().apply {
                arguments = Bundle().apply {
                    putInt("orderId", orderId)
                    putInt("caterOrderId", caterOrderId)
                    putInt("restId", restId)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_temp_account
    }

    override fun initArguments() {
        // arguments!! throws if the fragment was built without arguments, for example by calling
        // the constructor directly instead of newInstance. A key missing from the bundle reads as
        // 0.
        orderId = arguments!!.getInt("orderId")
        caterOrderId = arguments!!.getInt("caterOrderId")
        restId = arguments!!.getInt("restId")
    }

    override fun initData() {
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }
        et_remark.addTextChangedListener(object : MTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This only refreshes the counter label. For example, typing "abc" shows "3/500".
                tv_font_num.text = "${s.toString().length}/500"
            }
        })
        btn_sure.setOnClickListener { postData() }
    }

    private fun postData() {
        setLoading(true)
        val map = HashMap<String, String>()
        map["orderId"] = orderId.toString()
        // orderType is fixed to "0" for every request sent from this screen.
        map["orderType"] = "0"
        map["remark"] = et_remark.text.toString()
        map["restId"] = restId.toString()
        // Gson serializes this as a JSON array holding one object, with the Int as a number. For
        // example, caterOrderId 12 becomes [{"subOrderId":12}].
        val list = arrayOf(mapOf("subOrderId" to caterOrderId))
        val gson = Gson()
        val subOrders = gson.toJson(list)
        map["subOrders"] = subOrders
        restApi.orderTempLosses(map).compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(data: Any?) {
                        toast("操作成功！")
                        back()
                        EventBus.getDefault().post(TempAccountEvent())
                    }
                })
    }
}
