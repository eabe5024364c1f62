/*
 * Shows the payment channels for an order and reports the one the user taps back to the screen
 * that opened it. newInstance packs the order, the fee and the options into arguments, which
 * initArguments unpacks. initData then fetches the channel list, and handlePayChannels inserts
 * extra entries (one-pass balance, company refund, deduction or credit, and billing to the room)
 * in front of the server's channels. It also removes channels the caller has already chosen, then
 * hands the list to the adapter. Tapping an enabled row posts a PayChannelEvent carrying the
 * channel and the caller's position, then navigates back.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.PayChannelAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.PayChannelEvent
import cn.melvono.ddll.model.PayChannel
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers

import me.kaigao.utils.toRetain2

import org.greenrobot.eventbus.EventBus

class PayChannelFrag : BaseFragment() {

    /**
     * Picks the request origin: "3" when settling, "2" otherwise.
     */
    private var isSettle: Boolean = false
    private var orderId: Int = 0
    /**
     * The ids to hide; this is null when newInstance got null or an empty list, because the key is
     * then never stored.
     */
    private var selectedChannelIds: ArrayList<Int>? = null
    private var mAdapter: PayChannelAdapter? = null
    /**
     * Echoed back in PayChannelEvent so the caller knows which slot to fill; it defaults to -1.
     */
    private var position = -1
    /**
     * Compared against the one-pass and company balances to decide whether those entries are
     * disabled.
     */
    private var needFee = 0.0
    /**
     * Value 2 disables a one-pass balance that is too low; value 1 turns the company entries into
     * a single refund entry.
     */
    private var onpassType = 0
    /**
     * Together with the server's cityLedger flag, this adds the bill-to-room entry with id -9.
     */
    private var needBill = false

    override fun getContentView(): Int {
        return R.layout.fragment_pay_channel
    }

    override fun initArguments() {
        this.isSettle = arguments!!.getBoolean("isSettle")
        this.orderId = arguments!!.getInt("orderId")
        this.selectedChannelIds = arguments!!.getIntegerArrayList("ids")
        this.position = arguments!!.getInt("position", -1)
        // getDouble defaults to 0.0, so without this argument only a negative balance disables an
        // entry.
        this.needFee = arguments!!.getDouble("needFee")
        this.onpassType = arguments!!.getInt("onpassType")
        this.needBill = arguments!!.getBoolean("needBill")
    }

    override fun initView() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                back()
            }
        })

        mAdapter = PayChannelAdapter(mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val item = mAdapter!!.data[i]

                // Taps on a disabled row do nothing: no event is posted and the screen stays open.
                if (item.unenable) {
                    return
                }
                // Inside apply, the bare position is the event's field, so the fragment's value
                // needs the this@PayChannelFrag qualifier.
                EventBus.getDefault().post(PayChannelEvent().apply {
                    channel = item
                    position = this@PayChannelFrag.position
                })
                back()
            }


        })
    }

    override fun initData() {
        getPayChannels()
    }

    private fun getPayChannels() {
        setLoading(true)
        val map: MutableMap<String, String> = HashMap()
        map["type"] = "1"
        map["orderType"] = "0"
        map["isAll"] = "false"
        // The map carries every query parameter as a string, including orderId.
        map["origin"] = if (isSettle) "3" else "2"
        map["orderId"] = orderId.toString()
        getRestApi()
            .getPayChannels(map)
            .compose(getRequestLifecycleEvent())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObservable<PayChannel>(this) {
                override fun onSuccess(t: PayChannel?) {
                    // A null reply leaves the adapter showing its initial empty list.
                    if (t != null) {
                        handlePayChannels(t)
                    }
                }
            })
    }

    private fun handlePayChannels(t: PayChannel) {
        // If the server's list is null, nothing is inserted and the adapter is never updated.
        if (t.list != null) {
            if (t.onepass != null) {
                // Each entry goes in at index 0, so later inserts land above earlier ones. With
                // every option present and onpassType not 1, the top-to-bottom order is -9, -14,
                // -15, -10, then the server's channels.
                t.list.add(0, PayChannel.ListBean().apply {
                    id = -10
                    name = "一码通(余额${t.onepass!!.onepassBalance})"
                    // Example: with a balance of 50 and a needFee of 80, this entry is disabled
                    // when onpassType is 2 but stays selectable when onpassType is 0.
                    unenable = t.onepass!!.onepassBalance < needFee && onpassType == 2
                })
            }
            if (t.contractCompany != null) {
                // In refund mode, the entry is never disabled and no company credit entry (-14) is
                // added.
                if (onpassType == 1) {
                    if (t.contractCompany!!.companyPay) {
                        t.list.add(0,
                            PayChannel.ListBean().apply {
                                id = -15
                                name = String.format("退款至企业(%s)", t.contractCompany!!.companyName)
                            })
                    }
                } else {
                    if (t.contractCompany!!.companyPay) {
                        t.list.add(
                            0,
                            PayChannel.ListBean().apply {
                                id = -15
                                name = String.format(
                                    "企业扣款(%s)余额¥%s",
                                    t.contractCompany!!.companyName,
                                    toRetain2(t.contractCompany!!.companyBalance)
                                )
                                // Unlike the one-pass entry, this is disabled whenever the balance
                                // is below the fee, whatever the onpassType.
                                unenable = t.contractCompany!!.companyBalance < needFee
                            })
                    }
                    if (t.contractCompany!!.companyCityLedger) {
                        t.list.add(
                            0,
                            PayChannel.ListBean().apply {
                                id = -14
                                name = String.format("企业挂账(%s)", t.contractCompany!!.companyName)
                            })
                    }
                }
            }
            if (needBill && t.cityLedger) {
                t.list.add(
                    0,
                    PayChannel.ListBean().apply {
                        id = -9
                        name = "挂账到房"
                    })
            }

            // The ids are matched against the server channels and the added entries alike; for
            // each id, only the first matching item is removed.
            if (selectedChannelIds != null && selectedChannelIds!!.isNotEmpty()) {
                for (selectedChannelId in selectedChannelIds!!) {
                    val item = t.list.firstOrNull { it.id == selectedChannelId }
                    if (item != null) {
                        t.list.remove(item)
                    }
                }
            }
            // The adapter receives the same list object that was changed above.
            mAdapter?.setNewData(t.list)
        }
    }

    companion object {
        fun newInstance(
            needFee: Double,
            orderId: Int,
            selectedChannelIds: MutableList<Int>?,
            isSettle: Boolean,
            currentPosition: Int = -1,
            onpassType: Int = 0,
            needBill: Boolean = false
        ): PayChannelFrag {
            val f = PayChannelFrag()
            val args = Bundle()
            args.putInt("orderId", orderId)
            args.putBoolean("isSettle", isSettle)
            // An empty list is not stored, so it ends up in the same state as passing null.
            if (selectedChannelIds != null && selectedChannelIds.isNotEmpty()) {
                args.putIntegerArrayList("ids", selectedChannelIds as ArrayList<Int>?)
            }
            args.putInt("position", currentPosition)
            args.putDouble("needFee", needFee)
            args.putInt("onpassType", onpassType)
            args.putBoolean("needBill", needBill)
            f.arguments = args
            return f
        }
    }
}
