/*
 * Shows the cancellation breakdown for one order and lets staff enter a penalty before cancelling
 * it. On load, getRefundInfo turns certain payment types into rows for the adapter and stores the
 * total bill and the coupon share. Each edit to the penalty field recomputes the balance in
 * calculateMoney, which sets the action button's text. The click handler reads that text to choose
 * between cancelling now and opening the checkout counter. cancelOrder sends the penalty as a
 * payment; the server's reply either opens a dialog that resends with autoSendBack true or
 * replaces the root with the order detail page and posts events.
 */
package cn.melvono.ddll.pages.order.details.common

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CancelOrderAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.model.CancelBill
import cn.melvono.ddll.model.CancelInfo
import cn.melvono.ddll.model.Payment
import cn.melvono.ddll.pages.checkoutcounter.CheckoutCounterFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll.event.CancelOrderEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.MTextWatcher
import cn.melvono.ddll_common.widget.dialogs.OrderAutoRemiderDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_cancel_order.*
import kotlinx.android.synthetic.main.fragment_cancel_order.view.*
import me.kaigao.utils.gone
import me.kaigao.utils.visible
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

class CancelOrderFrag : BaseFragment() {

    override val contentView: Int
        get() = R.layout.fragment_cancel_order
    /**
     * Created empty in initView and refilled with CancelBill rows after each successful
     * getRefundInfo.
     */
    private var mAdapter: CancelOrderAdapter? = null
    /**
     * Fee of the type 15 payment, or 0.0 when absent; added to the balance in calculateMoney.
     */
    private var originMoney = 0.0 //总账单
    /**
     * Fee of the type 26 payment, or 0.0 when absent; subtracted from the balance in
     * calculateMoney.
     */
    private var couponMoney = 0.0 //优惠均分

    private var orderId = 0

    private var orderType = 0
    /**
     * Penalty typed by the user, 0.0 when the field is empty or not a number; used both in the
     * balance and as the type 4 fee sent by cancelOrder.
     */
    private var penaltyMoney = 0.0
    override fun initArguments() {
        // Throws if no arguments were set; newInstance always supplies the "orderId" key.
        orderId = arguments!!.getInt("orderId")
    }

    override fun initView() {
        include.toolbar.setNavigationIcon(R.drawable.icon_back)
        include.tv_title.text = getString(R.string.title_cancel_order)
        include.toolbar.setNavigationOnClickListener { back() }
        mAdapter = CancelOrderAdapter(ArrayList())
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        rv.isNestedScrollingEnabled = false
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val position = parent!!.getChildAdapterPosition(view)
                // Every row except the last gets a bottom gap taken from dimen_12, so no gap
                // follows the final row.
                if (position != mAdapter!!.itemCount - 1) {
                    if (outRect != null) {
                        outRect.bottom = resources.getDimension(R.dimen.dimen_12).toInt()
                    }
                }
            }
        })

        et_penalty.addTextChangedListener(object : MTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!=null && s.length!=0) {
                    // Text that does not parse, such as ".", counts as 0.0 rather than throwing.
                    penaltyMoney = s.toString().toDoubleOrNull() ?: 0.0
                    et_penalty.hint = ""
                } else {
                    penaltyMoney = 0.0
                    et_penalty.hint = "请输入违约金额"
                }
                // Runs on every keystroke, so the button text and amounts always follow the
                // current penalty.
                calculateMoney()
            }
        })

        tv_go.setOnClickListener {
            // The button text is the shared state here: calculateMoney sets "完成" only when the
            // balance is exactly zero, and every other balance opens the checkout counter.
            if (tv_go.text.toString() == "完成") {
                cancelOrder()
            } else {
                val orderInfoModel = HashMap<String, Int>()
                orderInfoModel["functionType"] = 0
                orderInfoModel["orderId"] = orderId
                orderInfoModel["orderType"] = 0
                // Passes the order id and penalty along with a JSON map such as
                // {"functionType":0,"orderId":12,"orderType":0}.
                addToStack(CheckoutCounterFrag.newInstance(orderId,0,true,Gson().toJson(orderInfoModel),4,penaltyMoney))
            }
        }
    }

    override fun initData() {
        getRefundInfo()
    }

    private fun getRefundInfo() {
        setLoading(true)
        restApi.getRefundInfo(orderId, orderType)

                .compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CancelInfo>(this) {
                    override fun onSuccess(t: CancelInfo?) {
                        val newData = ArrayList<CancelBill>()
                        // Only the first payment of each type is used; a type that is missing
                        // simply adds no row.
                        val cancelMoney = t?.payments?.firstOrNull { it.type == 10 }
                        if (cancelMoney != null) {
                            newData.add(CancelBill("取消金额", cancelMoney.fee))
                        }
                        // A type 4 penalty is listed only when its fee is above zero.
                        val defaultPoint = t?.payments?.firstOrNull { it.type == 4 && it.fee>0 }
                        if (defaultPoint != null) {
                            newData.add(CancelBill("违约金", defaultPoint.fee))
                        }
                        val getMoney = t?.payments?.firstOrNull { it.type == 14 }
                        if (getMoney != null) {
                            // The sign picks the label and the row shows the magnitude; a fee of
                            // -20 appears as "已退金额" with 20.
                            newData.add(CancelBill(if (getMoney.fee >= 0) "已收金额" else "已退金额", abs(getMoney.fee)))
                        }
                        mAdapter?.setNewData(newData)

                        originMoney = t?.payments?.firstOrNull { it.type == 15 }?.fee?:0.0
                        couponMoney = t?.payments?.firstOrNull { it.type == 26 }?.fee?:0.0
                        // Must run after both fields are assigned, since calculateMoney reads
                        // them.
                        calculateMoney()
                    }
                })
    }


    /**
     * Called first with autoBack false; the dialog's item click calls it again with true.
     */
    fun cancelOrder(autoBack: Boolean = false) {
        setLoading(true)

        val params = HashMap<String, String>()
        params["orderId"] = orderId.toString()
        params["orderType"] = "0"
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        // The penalty goes out as a type 4 payment, the same type getRefundInfo reads back as the
        // penalty row.
        jsonObject.addProperty("fee", penaltyMoney)
        jsonObject.addProperty("type", 4)
        jsonArray.add(jsonObject)

        val json = Gson().toJson(
                jsonArray
        )

        params["payments"] = json

        // Sent as the text "true" or "false".
        params["autoSendBack"] = autoBack.toString()
        restApi.cancelOrder(params)
                .compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<AutoSendBack>(this) {
                    override fun onSuccess(t: AutoSendBack?) {
                        if (t != null) {
                            // A non-empty list means the server wants confirmation; the order
                            // detail page is shown only on a later call.
                            if (t.autoSendBackItems != null && t.autoSendBackItems.isNotEmpty()) {

                                OrderAutoRemiderDialog(context)
                                        .apply {
                                            this.setData(t.autoSendBackItems)
                                            sendBackType(t.sendBackType)
                                            setOnItemClickListener { cancelOrder(true) }
                                        }.show()
                            } else {
                                // Reached for an empty list and, in the else branch below, for a
                                // null response; both open the detail page for this order and post
                                // the same two events.
                                val frag = FoodOrderDetailFrag()
                                val bundle = Bundle()
                                bundle.putInt("caterOrderId", orderId)
                                frag.arguments = bundle
                                reloadRootFragment(frag)
                                EventBus.getDefault().post(CancelOrderEvent())
                                EventBus.getDefault().post(TableEvent())
                            }
                        } else {
                            val frag = FoodOrderDetailFrag()
                            val bundle = Bundle()
                            bundle.putInt("caterOrderId", orderId)
                            frag.arguments = bundle
                            reloadRootFragment(frag)
                            EventBus.getDefault().post(CancelOrderEvent())
                            EventBus.getDefault().post(TableEvent())
                        }
                    }
                })
    }


    /**
     * Example: bill 100, penalty 10, coupon 30 gives 80, labelled as an amount to collect; bill 20
     * and coupon 20 give 0, so the button shows "完成"; bill 10 and coupon 30 give -20, shown as 20
     * to refund.
     */
    private fun calculateMoney() {
        /*********************************************
         *     金额 = 总账单 + 违约金 - 均分优惠              *
         *     正：需补   负：需退   0：完成                  *
         *********************************************/
        val totalMoney = originMoney + penaltyMoney - couponMoney
        tv_footer_money_tag.visible()
        // Resets the footer and button on every call, so an earlier zero result does not leave
        // "完成" showing after the balance changes.
        tv_go.text = "去收银台"
        if (totalMoney >= 0) {
            tv_reset_moeny_tag.text = "需补金额"
            tv_footer_money_tag.text = "需补金额￥${abs(totalMoney)}"
            if (totalMoney == 0.0) {
                tv_go.text = "完成"
                tv_footer_money_tag.gone()
            }
        } else {
            tv_reset_moeny_tag.text = "需退金额"
            tv_footer_money_tag.text = "需退金额￥${abs(totalMoney)}"

        }
        // Only the magnitude is shown; the tag set above tells whether it is owed or refunded.
        tv_reset_moeny.text = abs(totalMoney).toString()

    }



    companion object {
        /**
         * orderType is stored in the arguments, but initArguments reads only "orderId".
         */
        fun newInstance(orderId: Int,orderType: Int): CancelOrderFrag {

            val args = Bundle()
            val fragment = CancelOrderFrag()
            args.putInt("orderId",orderId)
            args.putInt("orderType",orderType)
            fragment.arguments = args
            return fragment
        }

    }
}
