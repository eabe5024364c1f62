/*
 * Shows a choosable list of discount plans for an order, fetched from the server and grouped by
 * channel type. newInstance packs the ids into the arguments bundle, initArguments copies them
 * into the fields, and initData builds the request from those fields, so the fields must be filled
 * before initData runs. The response is flattened into header rows and plan rows for one adapter.
 * Tapping a selectable row posts it as a SubDiscountEvent through EventBus and closes the
 * fragment.
 */
package cn.melvono.ddll.pages.order.common

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.VipSelectAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SubDiscountEvent
import cn.melvono.ddll.model.SubDiscount
import cn.melvono.ddll.model.VipSelect
import cn.melvono.ddll.model.emuns.DiscountChannelType
import cn.melvono.ddll.utils.CollectionUtils
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_vip_select.*

import org.greenrobot.eventbus.EventBus

class SubDiscountFrag : BaseFragment() {
    override val contentView: Int
        get() = R.layout.fragment_vip_select
    /**
     * Each id defaults to 0; for orderId, caterOrderId and discountRelativeId, initData reads 0 as
     * "not given" and leaves that parameter out of the request.
     */
    var restId: Int = 0
    var planId: Int = 0
    var orderId: Int = 0
    var caterOrderId: Int = 0
    var subOrderType: Int = 0
    var discountRelativeId: Int = 0

    private var mAdapter: VipSelectAdapter? = null


    companion object {
        /**
         * The trailing ids default to 0, so callers without an order or sub-order can omit them
         * and the request stays shorter.
         */
        fun newInstance(restId: Int, planId: Int, discountRelativeId: Int, orderId: Int = 0, caterOrderId: Int = 0,
                        subOrderType: Int = 0): SubDiscountFrag {
            return SubDiscountFrag().let {
                it.arguments = Bundle().apply {
                    putInt("restId", restId)
                    putInt("planId", planId)
                    putInt("caterOrderId", caterOrderId)
                    putInt("orderId", orderId)
                    putInt("subOrderType", subOrderType)
                    // The key here is "relativeId", not the field name; initArguments must read
                    // this same key or the value silently falls back to 0.
                    putInt("relativeId", discountRelativeId)
                }
                it
            }
        }
    }

    override fun initArguments() {
        // Throws if the fragment was built without an arguments bundle, for example directly
        // through the constructor instead of newInstance.
        arguments!!.run {
            restId = getInt("restId", 0)
            planId = getInt("planId", 0)
            discountRelativeId = getInt("relativeId", 0)
            orderId = getInt("orderId", 0)
            caterOrderId = getInt("caterOrderId", 0)
            subOrderType = getInt("subOrderType", 0)
        }
    }

    override fun initView() {
        toolbar!!.setNavigationIcon(R.drawable.icon_back)
        toolbar!!.setNavigationOnClickListener { back() }
        tv_title!!.text = getString(R.string.title_discount_plan)
        mAdapter = VipSelectAdapter(ArrayList())
        rv!!.layoutManager = LinearLayoutManager(context)
        rv!!.addItemDecoration(DividerItemDecoration(context, 1))
        rv!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter!!.data[position]
            // Section headers carry no plan and are not selectable
            if (item.planId == 0) return@setOnItemClickListener
            // Rows with planId -1 (last custom price) and -3 (no discount) pass the check above,
            // so subscribers to SubDiscountEvent receive these sentinel ids as well as real plan
            // ids.
            EventBus.getDefault().post(SubDiscountEvent().also { it.vipSelect = item })
            back()
        }
    }

    override fun initData() {
        setLoading(true)
        val hashMap = HashMap<String, String>()
        hashMap["restId"] = "$restId"
        hashMap["businessType"] = "1"
        hashMap["planId"] = "$planId"
        // For example, orderId 0 sends no "orderId" key, while orderId 12 sends "orderId" = "12".
        if (orderId != 0) hashMap["orderId"] = "$orderId"
        if (caterOrderId != 0) {
            // The sub-order id goes out under the key "subOrderId", and subOrderType is sent only
            // together with it, even if it is non-zero on its own.
            hashMap["subOrderId"] = "$caterOrderId"
            hashMap["subOrderType"] = "$subOrderType"
        }
        if (discountRelativeId != 0) hashMap["discountRelatedId"] = "$discountRelativeId"
        // Results are switched to the main thread because onSuccess replaces the adapter's data.
        restApi.getDiscountPlan(hashMap)
            .compose(requestLifecycleEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObservable<SubDiscount>(this) {
                override fun onSuccess(info: SubDiscount?) {
                    if (info != null) {
                        val list = ArrayList<VipSelect>()
                        // Groups are added in a fixed order: member, company, card, then quick.
                        // Each group adds its header only when at least one plan matches. A plan
                        // whose channel type matches none of the four filters is left out of the
                        // list.
                        if (CollectionUtils.isNotEmpty(info.list)) {
                            info.list.filter { DiscountChannelType.isMember(it.channelType) }.let {
                                if (CollectionUtils.isNotEmpty(it)) {
                                    list.add(VipSelect("会员折扣"))
                                    // Each plan row keeps the plan's name and planId, with an
                                    // empty second field and 1 in the fourth position.
                                    it.map { VipSelect(it.name, "", it.planId, 1, false) }.run { list.addAll(this) }
                                }
                            }
                            info.list.filter { DiscountChannelType.isCompany(it.channelType) }.let {
                                if (CollectionUtils.isNotEmpty(it)) {
                                    list.add(VipSelect("企业折扣"))
                                    it.map { VipSelect(it.name, "", it.planId, 1, false) }.run { list.addAll(this) }
                                }
                            }
                            info.list.filter { DiscountChannelType.isCard(it.channelType) }.let {
                                if (CollectionUtils.isNotEmpty(it)) {
                                    list.add(VipSelect("会员卡折扣"))
                                    it.map { VipSelect(it.name, "", it.planId, 1, false) }.run { list.addAll(this) }
                                }
                            }
                            info.list.filter {
                                DiscountChannelType.`is`(
                                    it.channelType,
                                    DiscountChannelType.QUICK
                                )
                            }.let {
                                if (CollectionUtils.isNotEmpty(it)) {
                                    list.add(VipSelect("快捷折扣"))
                                    it.map { VipSelect(it.name, "", it.planId, 1, false) }.run { list.addAll(this) }
                                }
                            }
                        }
                        // When a previous custom price exists, it gets a header of its own and a
                        // row showing the price as text, with -1 in both id positions.
                        if (info.lastCustomPrice != null) {
                            list.add(VipSelect("上一次自定义价"))
                            list.add(VipSelect("上一次自定义价", info.lastCustomPrice.toString(), -1, -1, false))
                        }
                        // These rows are always appended, so even an empty plan list leaves a "no
                        // discount" choice with planId -3.
                        list.add(VipSelect("不使用"))
                        list.add(VipSelect("不使用折扣", "", -3, 0, false))
                        mAdapter?.setNewData(list)
                    }
                }
            })
    }
}
