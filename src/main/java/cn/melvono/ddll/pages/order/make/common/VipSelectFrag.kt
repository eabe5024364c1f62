/*
 * Lets the user pick a membership discount plan for an order and hands the choice back through
 * EventBus. initArguments reads the phone and order ids, initView sets up the list and its click
 * handling, and initData starts getVipPlan, whose response handleVipPlan turns into list rows. A
 * click on a row with a nonzero planId posts a SelectEvent carrying that row and closes the page.
 */
package cn.melvono.ddll.pages.order.make.common

import android.support.v7.widget.LinearLayoutManager
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.VipSelectAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll.model.VipSelect
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_vip_select.*
import org.greenrobot.eventbus.EventBus

class VipSelectFrag: BaseFragment() {

    override val contentView = R.layout.fragment_vip_select

    private var phone: String?= null

    private var mAdapter: VipSelectAdapter? = null
    /**
     * Bundle.getInt returns 0 when the key is missing, and getVipPlan treats 0 as no order.
     */
    private var orderId = 0
    private var orderType = 0

    override fun initArguments() {
        // Throws if the fragment was created without an arguments bundle.
        phone = arguments!!.getString("phone")
        orderId = arguments!!.getInt("orderId")
        orderType = arguments!!.getInt("orderType")
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }

        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = VipSelectAdapter(ArrayList<VipSelect>())
        rv.adapter = mAdapter
        mAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ _, _, position ->
            val item = mAdapter!!.data[position]
            // Rows whose planId is 0 cannot be selected, so clicking them does nothing. The
            // trailing row with planId -2 passes this check and is posted like any plan.
            if (item.planId == 0) {
                return@OnItemClickListener
            } else {
                EventBus.getDefault().post(SelectEvent().also { it.type = SelectEvent.Type.VIPSELECT.value ; it.any = item})
                back()
            }
        }
    }

    override fun initData() {
        getVipPlan()
    }

    private fun getVipPlan() {
        val map = HashMap<String, String>()
        // A missing phone is sent as an empty string rather than left out.
        map["phone"] = phone ?: ""
        // The order fields are sent only together and only for a positive orderId. For example, an
        // orderId of 0 sends just the phone.
        if (orderId > 0) {
            map["orderType"] = orderType.toString()
            map["orderId"] = orderId.toString()
        }
        restApi.getVipDiscount(map).compose(requestLifecycleEvent).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxObservable<VipPlanInfo>(this){
            override fun onSuccess(t: VipPlanInfo?) {
                handleVipPlan(t)
            }
        })
        setLoading(true, false)
    }

    private fun handleVipPlan(vipInfo: VipPlanInfo?) {
        // Rows are built in display order: the member block, then the card block, then the fixed
        // rows at the end.
        val list = ArrayList<VipSelect>()

        if (vipInfo != null) {
            if (vipInfo.vipUser != null) {
                list.add(VipSelect("会员"))
                vipInfo.vipUser.run {
                    list.add(VipSelect(vipLevelName, "￥"+balanceFee, planId, 1).also { it.discountRelatedId = vipId })
                }
            }
            val cards = vipInfo.cards//会员卡
            if (cards != null && cards.isNotEmpty()) {
                list.add(VipSelect("会员卡"))
                // Each card becomes one row labelled with the card name, two spaces, and then the
                // serial number, or nothing after the spaces when the serial is null.
                cards.mapTo(list) {
                    VipSelect(it.cardName + "  " + (it.cardSerialNum ?: ""), "￥"+it.balanceFee, it.planId, 4).also { item ->
                        item.isVice = it.isIsVice
                        item.discountRelatedId = it.cardId
                    }
                }
            }
        }

        // These two rows are added even when vipInfo is null, so the list is never empty. With a
        // vipUser and two cards the list holds seven rows.
        list.add(VipSelect("不使用"))
        list.add(VipSelect("不使用折扣", "", -2, 0))
        mAdapter?.setNewData(list)
    }
}
