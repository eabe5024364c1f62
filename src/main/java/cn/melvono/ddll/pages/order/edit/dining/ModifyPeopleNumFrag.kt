/*
 * Lets the user change how many people a dining order has. newInstance packs the order id, the
 * catering order id and the current count into arguments, and initArguments reads them back.
 * initView fills in the field and wires the confirm button. On confirm, an unchanged count just
 * closes the screen. Any other value goes to modifyPeopleNum, which sends all three values to the
 * server. On success it closes the screen and posts a ModifyOrderEvent so other screens can react
 * to the change.
 */
package cn.melvono.ddll.pages.order.edit.dining

import android.os.Bundle
import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.ModifyOrderEvent
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_modify_people_num.view.*
import org.greenrobot.eventbus.EventBus

class ModifyPeopleNumFrag : BaseFragment() {

    /**
     * Filled from arguments in initArguments; a missing key reads as 0.
     */
    private var orderId: Int = 0
    private var caterOrderId: Int = 0
    /**
     * The count the order had when the screen opened; confirm compares the typed value against it
     * to decide whether a request is needed.
     */
    private var peopleNum: Int = 0

    override fun getContentView(): Int {
        return R.layout.fragment_modify_people_num
    }

    override fun initArguments() {
        orderId = arguments!!.getInt("orderId")
        caterOrderId = arguments!!.getInt("caterOrderId")
        peopleNum = arguments!!.getInt("pn")
    }

    override fun initView() {
        view!!.toolbar.setNavigationIcon(R.drawable.icon_back)
        view!!.toolbar.setNavigationOnClickListener { back() }
        // A zero count leaves the field empty instead of showing 0.
        if (peopleNum != 0) {
            view!!.et_people_num.setText(peopleNum.toString())
        }
        view!!.btn_sure.setOnClickListener {
            var num = view!!.et_people_num.text.toString()
            // An empty field counts as 0. If the order already had 0 people, clearing the field
            // closes the screen without a request; for any other order it sends 0.
            if (num.isEmpty()) {
                num = "0"
            }
            // Unchanged number: nothing to send, just close
            if (num.toInt() == peopleNum) {
                toast("修改成功")
                back()
            } else {
                modifyPeopleNum(num.toInt())
            }
        }
    }

    private fun modifyPeopleNum(num: Int) {
        setLoading(true)
        // Every value is sent as a string.
        var map = HashMap<String, String>()
        map["caterOrderId"] = caterOrderId.toString()
        map["orderId"] = orderId.toString()
        map["peopleNum"] = num.toString()
        getRestApi().modifyCaterOrderInfo(map)
                .compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    // Only success is handled here. The event is posted after back(), so it goes
                    // out even though this screen is already closing.
                    override fun onSuccess(data: Any?) {
                        toast("修改成功")
                        back()
                        EventBus.getDefault().post(ModifyOrderEvent())
                    }
                })
    }

    override fun initData() {
    }

    companion object {
        fun newInstance(orderId: Int, caterOrderId: Int, peopleNum: Int): ModifyPeopleNumFrag {
            var fragment = ModifyPeopleNumFrag()
            var bundle = Bundle()
            bundle.putInt("orderId", orderId)
            bundle.putInt("caterOrderId", caterOrderId)
            // The key "pn" must match the one read in initArguments.
            bundle.putInt("pn", peopleNum)
            fragment.arguments = bundle
            return fragment
        }
    }

}
