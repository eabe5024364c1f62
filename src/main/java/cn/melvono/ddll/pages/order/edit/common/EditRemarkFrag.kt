/*
 * Edits the remark of a whole order, or of one dish when type is 1, and sends the new text to the
 * server. newInstance packs the order id, the current remark, type and serviceId into the
 * arguments; initArguments reads them back, fills the editor and swaps the titles for the dish
 * case. The toolbar confirm item compares the edited text with the original and calls postData
 * only when it differs. On success the page closes and posts ModifyOrderEvent for type 0 or
 * ModifyDishRemarkEvent for type 1.
 */
package cn.melvono.ddll.pages.order.edit.common

import android.os.Bundle

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.ModifyDishRemarkEvent
import cn.melvono.ddll.event.ModifyOrderEvent
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_edit_remark.*

import org.greenrobot.eventbus.EventBus

@Suppress("PropertyName")
class EditRemarkFrag : BaseFragment() {

    override val contentView: Int = R.layout.fragment_edit_remark
    private var remark: String = ""
    private var caterOrderId: Int = 0
    private var type: Int = 0
    private var serviceId = 0

    override fun initArguments() {
        // The !! throws if the key is absent, but newInstance always stores a non-null remark, so
        // fragments built through it pass.
        remark = arguments!!.getString("remark")!!
        caterOrderId = arguments!!.getInt("caterOrderId")
        type = arguments!!.getInt("type")
        serviceId = arguments!!.getInt("serviceId")
        // et_remark is a view from the inflated layout, so this relies on the layout existing
        // before initArguments runs.
        et_remark.setText(remark)

        // 菜品备注
        if (type == 1) {
            tv_title.text = "菜品备注"
            tv_remark_tag.text = "菜品备注"
        }
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }
        toolbar.inflateMenu(R.menu.menu_sure)
        toolbar.setOnMenuItemClickListener {
            val rk = et_remark.text.toString()
            // An unchanged remark sends nothing but still shows the success toast and closes, so
            // confirming always leaves the page on this path.
            if (rk == remark) {
                toast("修改成功")
                back()
            } else {
                postData(rk)
            }
            true
        }
    }

    private fun postData(rk: String) {
        setLoading(true)
        // Only types 0 and 1 have a branch; with any other type the loading state is switched on
        // and no request goes out.
        when (type) {

            0 -> {
                restApi.modifyCaterOrderRemark(caterOrderId, rk)
                        .compose(requestLifecycleEvent)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : RxObservable<Any>(this) {
                            override fun onSuccess(t: Any?) {
                                toast("修改成功")
                                back()
                                EventBus.getDefault().post(ModifyOrderEvent())
                            }
                        })
            }
            // 菜品备注
            1 -> {
                // Unlike the order remark, the dish call also passes serviceId together with the
                // order id.
                restApi.modifyCaterDishRemark(caterOrderId, serviceId, rk)
                        .compose(requestLifecycleEvent)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : RxObservable<Any>(this) {
                            override fun onSuccess(t: Any?) {
                                toast("修改成功")
                                back()
                                EventBus.getDefault().post(ModifyDishRemarkEvent())
                            }
                        })
            }
        }
    }

    override fun initData() {

    }

    companion object {
        // type:0 单据备注，type:1 菜品备注
        fun newInstance(caterOrderId: Int, remark: String, type: Int = 0, serviceId: Int = 0): EditRemarkFrag {
            val frag = EditRemarkFrag()
            val bundle = Bundle()
            bundle.putInt("caterOrderId", caterOrderId)
            bundle.putString("remark", remark)
            bundle.putInt("type", type)
            bundle.putInt("serviceId", serviceId)
            frag.arguments = bundle
            return frag
        }
    }
}
