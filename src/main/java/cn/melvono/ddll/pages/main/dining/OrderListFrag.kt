/*
 * Shows one restaurant's dining orders for a chosen date in a list, with filters and a separate
 * keyword search mode. initData creates originList and calls fetchData, which builds a query from
 * restId, the date and the area, order-state and check-status fields, then refills originList and
 * the adapter. The date picker and the filter pop change those fields and fetch again, and
 * EventBus events either reload the list or supply the boards the filters need. Search mode swaps
 * the visible panels and fills the adapter directly, paging by the last item's sortId. Cancel puts
 * originList back.
 */
package cn.melvono.ddll.pages.main.dining

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.OrderListAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.OrderListEvent
import cn.melvono.ddll.event.RestAreaEvent
import cn.melvono.ddll.model.Board
import cn.melvono.ddll.model.FoodOrderList
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.utils.InputMethodUtils
import cn.melvono.ddll_common.widget.pop.TimeSelectPop
import cn.melvono.ddll_common.widget.pop.filter.Filter
import cn.melvono.ddll_common.widget.pop.filter.FilterPop

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_list.*

import me.kaigao.utils.format
import me.kaigao.utils.gone
import me.kaigao.utils.invisble
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderListFrag : BaseFragment() {

    override val contentView: Int = R.layout.fragment_list

    /**
     * Sent with every list and search request. It is read from the "restId" argument in
     * initArguments and replaced by refreshData.
     */
    var restId: Int = 0
    /**
     * Set only by RestAreaEvent. While it is null or empty the filter button does nothing, and
     * getFilterList builds the area choices from it.
     */
    var boards: List<Board>? = null

    /**
     * -1 for area and check status means no filter, so that key is left out of the request.
     * orderState 3 matches the "全部" entry and is always sent. Together, -1, -1 and 3 are the
     * default query.
     */
    var areaId = -1
    var checkStatus = -1
    var orderState = 3

    /**
     * Holds the last fetchData result. Search writes only to the adapter, so cancelling search can
     * restore this list.
     */
    var originList: MutableList<FoodOrderList.ListBean>? = null
    /**
     * A yyyy-MM-dd date, sent as "tms".
     */
    var selectData: String = ""
    private var viewCreated = false

    var mAdapter: OrderListAdapter? = null
    var filterPop: FilterPop? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this)
        viewCreated = true
    }

    override fun initArguments() {
        restId = arguments!!.getInt("restId")
    }

    override fun initView() {
        mAdapter = OrderListAdapter(ArrayList())
        mAdapter!!.setEnableLoadMore(false)

        rv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    // Every item, including the first, gets a top gap of dimen_16.
                    outRect?.top = resources.getDimension(R.dimen.dimen_16).toInt()
                }
            })
        }

        mAdapter!!.setOnItemClickListener { _, _, position ->
            TransferActivity.startMe(context, Bundle().apply {
                // Opens the tapped order by its foodOrderId, passing 3 as the last argument.
                putInt("caterOrderId", mAdapter!!.data[position].foodOrderId)
            }, 3)
        }

        //日期
        selectData = format(Date(), "yyyy-MM-dd")
        // The request uses the full date while the label shows only month and day, both taken from
        // the same Date.
        tv_date.text = format(Date(), "MM-dd")
        ll_date.setOnClickListener {
            TimeSelectPop(context, TimePickerBuilder(context) { date, v ->
                selectData = format(date, "yyyy-MM-dd")
                tv_date.text = format(date, "MM-dd")
                fetchData()
            }.apply {
                // Only year, month and day columns are shown; the time columns are hidden.
                setType(booleanArrayOf(true, true, true, false, false, false))
            }.pickerOptions).showAsDropDown(it)
        }
        //过滤筛选
        ll_filter.setOnClickListener {
            if (boards?.isEmpty() == false) {
                if (filterPop == null) {
                    filterPop = FilterPop(context)
                    filterPop!!.setListener(::handleFilter)
                }
                // The list is rebuilt only while all three filters are at their defaults, so after
                // a choice the pop keeps its selections. Boards that arrive later appear only once
                // the filters are back at defaults.
                if (areaId == -1 && checkStatus == -1 && orderState == 3) {
                    filterPop!!.updateList(getFilterList())
                }
                filterPop!!.showAsDropDown(it)
            }
        }
        //搜索
        tv_search.setOnClickListener {
            rl_filter.invisble()
            cl_search.visible()
            include_empty.gone()
            et_search.requestFocus()
            InputMethodUtils.showInputMethod(et_search)
            mAdapter?.setNewData(ArrayList())
            // An empty keyword with sortId 0 loads the first search page. No loader is shown
            // because the list has just been cleared.
            searchOrder("", showLoading = false)
        }
        tv_cancel.setOnClickListener {
            InputMethodUtils.hideInputMethod(it)
            cl_search.invisble()
            rl_filter.visible()
            // A pending load-more is closed before the adapter gets the saved list back, so it
            // does not stay in its loading state.
            if (mAdapter!!.isLoading) {
                mAdapter!!.loadMoreComplete()
            }
            mAdapter?.setNewData(originList)
            if (originList!!.isEmpty()) {
                include_empty.visible()
            } else {
                include_empty.gone()
            }
            // Load-more is used only by search, so it is turned off again in list mode.
            mAdapter?.setEnableLoadMore(false)
        }
        et_search.setOnEditorActionListener { _, actionId, _ ->
            var handle = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = et_search.text.toString()
                // The keyboard's search action starts a new search from the first page, showing
                // the loader.
                searchOrder(search)

                handle = true
            }
            handle
        }

        include_empty.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_no_order)
        include_empty.findViewById<TextView>(R.id.tv_empty_des).text = "您还没有订单哦~"

        refresh.setOnRefreshListener {
            //判断当前是搜索 还是展示列表
            if (cl_search.visibility == View.VISIBLE) {
                //搜索
                val search = et_search.text.toString()
                // sortId 0 replaces the data, so a refresh in search mode drops any appended
                // pages.
                searchOrder(search, showLoading = false)
            } else {
                fetchData(false)
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Records whether the last onScrolled moved downward (dy > 0); an upward or zero
            // movement clears it.
            var isScorll = false
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // No paging while a pull-to-refresh is running, so the two requests do not
                // overlap.
                if (refresh.isRefreshing) {
                    return
                }
                if (cl_search.visibility == View.VISIBLE) {
                    val lm = rv.layoutManager as LinearLayoutManager
                    // Next page in search mode: the first item must not be fully visible (the list
                    // is taller than the screen) and the last item must be fully visible. The
                    // scroll must also have settled (idle), and the last movement must have
                    // been downward.
                    if (lm.findFirstCompletelyVisibleItemPosition() != 0
                            && lm.findLastCompletelyVisibleItemPosition() == mAdapter!!.data.size - 1) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && isScorll) {
                            val search = et_search.text.toString()
                            // The last item's sortId is the paging cursor. For example, if the
                            // last item's sortId is 57, the request sends sortId=57 and
                            // searchOrder appends the reply because 57 > 0.
                            searchOrder(search, mAdapter!!.data.last().sortId)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                isScorll = dy > 0
            }

        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {

        }
    }

    /**
     * The list must exist before the first fetch, because onSuccess fills it in place.
     */
    override fun initData() {
        originList = ArrayList()
        fetchData()
    }

    /**
     * pid chooses the group: 0 sets the area, 1 sets the order state, and anything else sets the
     * check status, each to the entry's id. For example, "未结清" (pid 2, id 0) sets checkStatus to
     * 0. All choices are applied before a single fetch.
     */
    private fun handleFilter(list: List<Filter>) {
        list.forEach {
            when (it.pid) {
                0 -> {
                    areaId = it.id
                }
                1 -> {
                    orderState = it.id
                }
                else -> {
                    checkStatus = it.id
                }
            }
        }
        fetchData()
    }

    /**
     * Group headers are built with true and their pid. Each group's pre-selected "all" entry
     * carries the same value as the field's default (-1, 3, -1), so picking it returns to the
     * default query.
     */
    private fun getFilterList(): List<Filter> {
        val filterList = arrayListOf<Filter>()
        //区域
        filterList.add(Filter(true, "区域", 0))
        filterList.add(Filter(false, "全部区域", true, -1, 0))
        // Boards that share an areaId give one entry, named by the first such board's areaName.
        filterList.addAll(boards!!.distinctBy { it.areaId }.map { Filter(it.areaName, it.areaId, 0) })
        //订单状态
        filterList.add(Filter(true, "订单状态", 1))
        filterList.add(Filter(false, "全部", true, 3, 1))
        filterList.add(Filter("待处理", 4, 1))
        filterList.add(Filter("就餐中", 1, 1))
        filterList.add(Filter("已结束", 2, 1))
        filterList.add(Filter("已预订", 0, 1))
        filterList.add(Filter("反结账", 8, 1))
        //结账状态
        filterList.add(Filter(true, "结账状态", 2))
        filterList.add(Filter(false, "全部", true, -1, 2))
        filterList.add(Filter("已结清", 2, 2))
        filterList.add(Filter("未结清", 0, 2))
        filterList.add(Filter("临时挂账", 1, 2))
        return filterList
    }

    /**
     * With the defaults, the request holds only orderState=3, restId and tms. After area 7 is
     * chosen, it also carries areaId=7.
     */
    private fun fetchData(show: Boolean = true) {
        val data = HashMap<String, String>()
        if (areaId != -1) {
            data["areaId"] = areaId.toString()
        }
        if (checkStatus != -1) {
            data["checkStatus"] = checkStatus.toString()
        }
        data["orderState"] = orderState.toString()
        data["restId"] = restId.toString()
        data["tms"] = selectData
        // The loader is shown only when the fragment is visible. Event-driven reloads of a hidden
        // page and pull-to-refresh run without it; the reply hides the loader and the spinner.
        if (isVisible && show) {
            setLoading(true, false)
        }
        // The stream ends when the view is destroyed, so onSuccess does not run against released
        // views.
        restApi.getFoodOrder(data).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<FoodOrderList>(this) {
                    override fun onSuccess(t: FoodOrderList?) {
                        // originList is refilled in place, and the adapter is handed that same
                        // instance.
                        originList?.clear()
                        originList?.addAll(t?.list ?: emptyList())
                        mAdapter!!.setNewData(originList)
                        if (originList!!.isEmpty()) {
                            include_empty.visible()
                        } else {
                            include_empty.gone()
                        }
                    }
                })
    }

    /**
     * sortId 0 asks for the first page and replaces the adapter data; any larger value appends.
     * showLoading is false when search is opened and on pull-to-refresh.
     */
    private fun searchOrder(keyword: String, sortId: Int = 0, showLoading: Boolean = true) {
        if (showLoading) setLoading(true, false)
        val requestInfo = HashMap<String, String>()
        requestInfo["keyword"] = keyword
        requestInfo["restId"] = restId.toString()
        requestInfo["sortId"] = sortId.toString()

        restApi.searchFoodOrder(requestInfo)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<FoodOrderList>(this) {
                    override fun onSuccess(t: FoodOrderList?) {
                        if (sortId > 0) {
                            mAdapter?.addData(t?.list ?: emptyList())
                        } else {
                            mAdapter?.setNewData(t?.list)
                        }
                        // Emptiness is judged on the whole list, so an empty appended page keeps
                        // the earlier results without the empty view.
                        if (mAdapter!!.data.isEmpty()) {
                            include_empty.visible()
                        } else {
                            include_empty.gone()
                        }
                        mAdapter?.loadMoreComplete()
                        // Load-more stays enabled only while the last reply was non-empty.
                        mAdapter?.setEnableLoadMore((t?.list ?: emptyList()).isNotEmpty())
                    }
                })
    }

    /**
     * Whenever loading is cleared, the pull-to-refresh spinner is stopped too, including for
     * refreshes that never showed the loader.
     */
    override fun setLoading(flag: Boolean, isCenter: Boolean) {
        super.setLoading(flag, isCenter)
        if (!flag && refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    @Subscribe
    fun onEvent(event: RestAreaEvent) {
        // Only stored here. The filter list picks the boards up the next time it opens at default
        // filters.
        boards = event.boards
    }

    @Subscribe
    fun onEvent(event: OrderListEvent) {
        // Reloads with the current filters and date. The loader appears only if the fragment is
        // visible.
        fetchData()
    }

    @Subscribe
    fun onEvent(event: CheckoutCounterEvent) {
        // Same reload as OrderListEvent.
        fetchData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Switches restaurant and resets the three filters to their defaults, so the next filter open
     * rebuilds the list. The selected date is kept.
     */
    fun refreshData(restId:Int) {
        this.restId = restId
        //刚进页面时默认筛选条件
        areaId = -1
        checkStatus = -1
        orderState = 3
        fetchData()
    }
}
