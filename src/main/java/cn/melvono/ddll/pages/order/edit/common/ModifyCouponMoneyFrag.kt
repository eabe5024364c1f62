/*
 * Edits the discount amount of an order and submits it. The confirm item parses the field, refuses
 * an amount above the order total passed in, closes without a request when the amount is
 * unchanged, and otherwise calls modifyMoney. modifyMoney reads the server reply: with no listed
 * items it closes the page and posts ModifyOrderEvent; with items it opens a dialog, and
 * confirming there resends the same amount with auto set to true, whose reply goes through the
 * same handling.
 */
package cn.melvono.ddll.pages.order.edit.common

import android.os.Bundle

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.ModifyOrderEvent
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.base.OnItemClickListener
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.dialogs.OrderAutoRemiderDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_modify_coupon_money.*

import org.greenrobot.eventbus.EventBus

@Suppress("PropertyName")
class ModifyCouponMoneyFrag : BaseFragment() {
    override val contentView: Int = R.layout.fragment_modify_coupon_money
    private var couponMoney = 0.0
    private var totalMoney = 0.0
    private var caterOrderId: Int = 0

    override fun initArguments() {
        couponMoney = arguments!!.getDouble("cm")
        totalMoney = arguments!!.getDouble("tm")
        caterOrderId = arguments!!.getInt("caterOrderId")

        // A zero discount leaves the field empty rather than showing "0.0"; a discount of 12.5 is
        // shown as "12.5".
        if (couponMoney != 0.0) {
            et_money.setText(couponMoney.toString())
        }
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }
        toolbar.inflateMenu(R.menu.menu_sure)
        toolbar.setOnMenuItemClickListener {
            val m = et_money.text.toString()
            // An empty field, or one with no number yet such as a lone ".", means clearing the
            // discount, so it is sent as 0.0.
            val dm = m.toDoubleOrNull() ?: 0.0
            // The check is strictly greater, so with a total of 100.0 an entry of 100 is accepted
            // and 120 shows the error and stays open.
            if (dm > totalMoney) {
                toast("优惠金额不能大于餐饮总价")
            } else if (dm != couponMoney) {
                modifyMoney(dm)
            } else {
                toast("修改成功")
                back()
            }
            true
        }
    }

    override fun initData() {

    }

    companion object {

        fun newInstance(caterOrderId: Int, couponMoney: Double, totalMoney: Double): ModifyCouponMoneyFrag {
            val frag = ModifyCouponMoneyFrag()
            val bundle = Bundle()
            bundle.putInt("caterOrderId", caterOrderId)
            bundle.putDouble("cm", couponMoney)
            bundle.putDouble("tm", totalMoney)
            frag.arguments = bundle
            return frag
        }
    }


    /**
     * auto is false on the first submit and true only when resent from the dialog.
     */
    fun modifyMoney(dm: Double, auto: Boolean = false) {
        setLoading(true)
        restApi.modifyCaterOrderDiscount(caterOrderId, dm, auto)
                .compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<AutoSendBack>(this) {
                    override fun onSuccess(t: AutoSendBack?) {
                        // The safe call makes a null reply count as empty too, so it is treated as
                        // plain success.
                        if (t?.autoSendBackItems.isNullOrEmpty()) {
                            toast("修改成功")
                            back()
                            EventBus.getDefault().post(ModifyOrderEvent())
                        } else {
                            val dialog = OrderAutoRemiderDialog(context)
                            // This branch is reached only when t and its list are non-null, so the
                            // !! does not throw here.
                            dialog.setData(t?.autoSendBackItems!!)
                            dialog.sendBackType(t.sendBackType)
                            // 确认后以 auto = true 重新提交
                            dialog.setOnItemClickListener(object : OnItemClickListener {
                                override fun onClick(vararg objs: Any?) {
                                    // Resends the same amount with auto = true; its reply is
                                    // handled by this same callback, so a reply that still lists
                                    // items opens the dialog again.
                                    modifyMoney(dm, true)
                                }
                            })
                            dialog.show()
                        }
                    }
                })
    }
}
