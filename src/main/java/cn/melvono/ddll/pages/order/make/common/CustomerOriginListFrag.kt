/*
 * Lists customer origins and hands the chosen one back through EventBus. initData splits the
 * server list. Non-OTA origins with id <= 0 are shown directly, plus a built "其他" row with id 0
 * whenever anything was filtered out. Origins with id > 0 are kept in otherOrigns. Tapping "其他"
 * opens OtherOriginListFrag with that list, and tapping any other row posts a CUSTOMER SelectEvent
 * and closes the screen. A pick made in the sub-list comes back as OTHERCUSTOMER, and onEvent
 * closes this screen and re-posts it as CUSTOMER, so listeners receive it as CUSTOMER either way.
 */
package cn.melvono.ddll.pages.order.make.common

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CustomerOriginAapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.event.SelectEvent.Type
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_customer_origin.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CustomerOriginListFrag : BaseFragment() {

    private var mAdapter: CustomerOriginAapter? = null
    /**
     * Origins with a positive id, set when the response arrives. It stays null until then, and is
     * passed as is to the sub-list.
     */
    private var otherOrigns: ArrayList<CustomerOrigin.ListBean>? = null

    override fun getContentView(): Int {
        return R.layout.fragment_customer_origin
    }

    override fun initArguments() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration lasts from here until onDestroyView, so sub-list picks reach onEvent only
        // while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        view!!.toolbar.setNavigationIcon(R.drawable.icon_back)
        view!!.toolbar.setNavigationOnClickListener { back() }
        mAdapter = CustomerOriginAapter(ArrayList())
        view!!.rv.layoutManager = LinearLayoutManager(view!!.rv.context)
        view!!.rv.adapter = mAdapter
        view!!.rv.addItemDecoration(DividerItemDecoration(view!!.rv.context, 1))
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                val bean = mAdapter!!.data[position]
                // id 0 is treated as the "其他" row added in initData.
                if (bean.id == 0) {
                    addToStack(OtherOriginListFrag.newInstance(otherOrigns))
                } else {
                    EventBus.getDefault().post(SelectEvent().apply { type = Type.CUSTOMER.value;any = bean })
                    back()
                }
            }
        })
    }

    override fun initData() {
        getRestApi().getCustomerOrigin()
                .compose(requestLifecycleEvent).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CustomerOrigin>() {

                    override fun onSuccess(data: CustomerOrigin?) {
                        // Non-OTA origins with id <= 0 are listed directly; positive ids go under "其他"
                        val list = data?.list?.filter {
                            !it.isOTA
                        }?.filter {
                            it.id <= 0
                        } as MutableList<CustomerOrigin.ListBean>?
                        if (list != null) {
                            // Example: the server returns 5 origins and 3 are non-OTA with id <=
                            // 0. The sizes differ, so "其他" is appended and 4 rows show. If all 5
                            // qualify, no extra row is added.
                            if (list.size != data?.list?.size) {
                                list.add(CustomerOrigin.ListBean().apply {
                                    id = 0
                                    name = "其他"
                                })
                            }
                        }
                        // A null response or list passes null to the adapter.
                        mAdapter?.setNewData(list)
                        // Keeps every origin with a positive id, whether OTA or not.
                        otherOrigns = data?.list?.filter {
                            it.id > 0
                        } as ArrayList<CustomerOrigin.ListBean>?
                    }
                })
    }

    @Subscribe
    fun onEvent(event: SelectEvent) {
        // The CUSTOMER event re-posted below also reaches this subscriber while it is registered,
        // and this check lets it pass untouched.
        if (event.type == Type.OTHERCUSTOMER.value) {
            // The screen closes before the re-post. The same event object is reused with only its
            // type changed, so the chosen origin stays in any.
            backImm()
            EventBus.getDefault().post(event.apply { type = Type.CUSTOMER.value })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance(): CustomerOriginListFrag {
            val fragment = CustomerOriginListFrag()
            return fragment
        }
    }

}
