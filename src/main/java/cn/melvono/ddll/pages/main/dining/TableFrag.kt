/*
 * Shows a restaurant's tables for one date as a five-column grid, grouped by area, and offers
 * actions on the selected table. pullData fetches the board list from restApi using selectData,
 * restId and the optional state and area filters, inserts a full-width header row before each
 * area's boards and hands the result to the adapter. A response fetched with no filter is also
 * kept in originData, posted as a RestAreaEvent and used to build the area choices of the filter
 * pop-up. Tapping a board toggles a single selection, and setBtnsStatus picks the visible buttons
 * from board state, order state, the date and restPermission. Button actions either start
 * TransferActivity with a Bundle or call openBoard or closeBoard, which reload the list on
 * success; EventBus registration lasts from onViewCreated to onDestroyView.
 */
package cn.melvono.ddll.pages.main.dining

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.BoardAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.RestAreaEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.model.Board
import cn.melvono.ddll.model.BoardListInfo
import cn.melvono.ddll.model.OpenDeskInfo
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.interfaces.PositiveBtnClickListener
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.dialogs.OpenDeskDialog
import cn.melvono.ddll_common.widget.pop.TimeSelectPop
import cn.melvono.ddll_common.widget.pop.filter.Filter
import cn.melvono.ddll_common.widget.pop.filter.FilterPop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_table.*
import me.kaigao.utils.format
import me.kaigao.utils.gone
import me.kaigao.utils.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
class TableFrag : BaseFragment() {

    /**
     * Read from the fragment arguments and replaceable through refreshData; it is sent as a string
     * with every request.
     */
    var restId: Int = 0
    var boardAdapter: BoardAdapter? = null
    /**
     * Copied from the latest board list response; it gates the book, handle-order and cancel
     * buttons.
     */
    var restPermission = false
    /**
     * A value of -1 means no filter: pullData then sends null for that parameter, and the response
     * replaces originData.
     */
    var areaId = -1   // 区域id
    var state = -1    // 桌位状态
    /**
     * Kept as yyyy-MM-dd for requests; the open button only appears while it equals today's date.
     */
    var selectData = ""   // 选中日期
    /**
     * Last unfiltered board list; the filter click returns early while it is empty.
     */
    var originData: MutableList<Board>? = null
    /**
     * Created on the first filter click and reused afterwards.
     */
    var filterPop: FilterPop? = null   // 筛选

    override fun initArguments() {
        arguments?.apply {
            // Bundle.getInt yields 0 when the key is absent.
            restId = getInt("restId")
        }
    }

    override fun initView() {
        boardAdapter = BoardAdapter(arrayListOf())
        // Items with boardId 0 span all five columns, so each one starts a fresh row; every other
        // board takes one column.
        boardAdapter?.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int) =
                if (boardAdapter!!.getItem(i)!!.boardId == 0) 5 else 1
        })
        val manager = GridLayoutManager(activity, 5)
        rv.layoutManager = manager
        rv.adapter = boardAdapter
        // Spreads the spacing S over five columns so that every one-column cell gets the same
        // total inset of 4S/5. For example, column 0 gets left 0 and right 4S/5, column 2 gets
        // 2S/5 on each side, and column 4 gets left 4S/5 and right 0.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val adapterPosition = parent?.getChildAdapterPosition(view)!!
                val spanIndex = manager.spanSizeLookup.getSpanIndex(adapterPosition, 5)
                val spanSize = manager.spanSizeLookup.getSpanSize(adapterPosition)
                val spacing = rv.resources.getDimension(R.dimen.dimen_10)
                if (spanSize == 1) {
                    val leftSpace = spanIndex * spacing / 5
                    val rightSpace = spacing - (spanIndex + 1) * spacing / 5
                    if (outRect != null) {
                        outRect.left = leftSpace.toInt()
                        outRect.right = rightSpace.toInt()
                        outRect.bottom = rv.resources.getDimension(R.dimen.dimen_15).toInt()
                    }
                } else {
                    // Only the full-width row at position 0 gets a top inset; every full-width row
                    // gets the bottom inset.
                    if (adapterPosition == 0 && outRect != null) {
                        outRect.top = rv.resources.getDimension(R.dimen.dimen_15).toInt()
                    }
                    if (outRect != null) {
                        outRect.bottom = rv.resources.getDimension(R.dimen.dimen_15).toInt()
                    }
                }
            }
        })
        // Keeps at most one board selected. With nothing selected, the tapped board becomes
        // selected. Tapping another board moves the selection to it. Tapping the selected board
        // clears it and passes click = false, which switches the buttons back to the unselected
        // set.
        boardAdapter?.setOnItemClickListener { adapter, view, i ->
            val board = boardAdapter!!.getItem(i)

            // Full-width rows with boardId 0 cannot be selected.
            if (board != null && board.boardId == 0) {
                return@setOnItemClickListener
            }
            var click = true
            val selectBoard = boardAdapter!!.data.firstOrNull {
                it.isSelected
            }
            if (selectBoard != null) {
                val selectedIndex = boardAdapter!!.data.indexOf(selectBoard)
                selectBoard.isSelected = false
                boardAdapter!!.notifyItemChanged(selectedIndex)
                if (selectedIndex != i) {
                    board!!.isSelected = true
                    boardAdapter!!.notifyItemChanged(i)
                } else {
                    click = false
                }
            } else {
                board!!.isSelected = true
                boardAdapter!!.notifyItemChanged(i)
            }
            setBtnsStatus(click, board)
        }

        order.setOnClickListener {
             //预点
             val bundle = Bundle()
             bundle.putInt("restId", restId)
             TransferActivity.startMe(context, bundle, 1)
        }

        tv_open.setOnClickListener {
           // 开台
           val selectBoard = boardAdapter!!.data.firstOrNull {
               it.isSelected
           }
           selectBoard?.let {
               // The dialog returns the people count as a string. The dialog is closed before the
               // open request starts.
               val openDeskDialog = OpenDeskDialog(context)
                       .setDeskText(it.boardName)
               openDeskDialog.setOnClickListener(object : PositiveBtnClickListener<String> {
                   override fun onClick(dialogLoading: Dialog, t: String) {
                       dialogLoading.dismiss()
                       openBoard(t.toInt(), it.boardId)
                   }
               })
               openDeskDialog.show()
           }
        }

        tv_look_order.setOnClickListener {
            val selectBoard = boardAdapter!!.data.firstOrNull {
                it.isSelected
            }
            if (selectBoard != null) {
                // 查看订单
                if (selectBoard.caterOrderId == 0) {
                    Bundle().apply {
                        putInt("boardId", selectBoard.boardId)
                        putInt("restId", restId)
                        TransferActivity.startMe(context, this, 8)
                    }
                } else {
                    Bundle().apply {
                        putInt("caterOrderId", selectBoard.caterOrderId)
                        TransferActivity.startMe(context, this, 3)

                    }
                }
            }
        }
        
        tv_handle_order.setOnClickListener {
            // 处理订单
            val selectBoard = boardAdapter!!.data.firstOrNull {
                it.isSelected
            }
            if (selectBoard != null) {
                // Uses the same caterOrderId branch as the view-order button.
                if (selectBoard.caterOrderId == 0) {
                    Bundle().apply {
                        putInt("boardId", selectBoard.boardId)
                        putInt("restId", restId)
                        TransferActivity.startMe(context, this, 8)
                    }
                } else {
                    Bundle().apply {
                        putInt("caterOrderId", selectBoard.caterOrderId)
                        TransferActivity.startMe(context, this, 3)

                    }
                }
            }
        }

        booking.setOnClickListener {
            // Forwards this fragment's own arguments bundle unchanged.
            TransferActivity.startMe(context, arguments!!, 6)
        }

        tv_book.setOnClickListener {
            // 预定
            val list = boardAdapter!!.data.filter {
                it.isSelected
            }.map {
                it.boardId
            }.toList()
            if (list.isNotEmpty()) {
                val ids = ArrayList<Int>()
                ids.addAll(list)
                Bundle().apply {
                    putIntegerArrayList("ids", ids)
                    putInt("restId", restId)
                    TransferActivity.startMe(context, this, 4)
                }
            }
        }
        // Starts on today. selectData keeps the year for requests, while tv_date shows only month
        // and day.
        selectData = format(Date(), "yyyy-MM-dd")
        tv_date.text = format(Date(), "MM-dd")
        ll_date.setOnClickListener {
            // Picking a date updates both fields and reloads the list with the loading indicator.
            val timePickerView = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
                selectData = format(date, "yyyy-MM-dd")
                tv_date.text = format(date, "MM-dd")
                pullData()
            })
            // Only year, month and day columns are shown, with no time columns.
            timePickerView.setType(booleanArrayOf(true, true, true, false, false, false))
            // 设置选择的最小日期
            val minDate = Calendar.getInstance()
            val maxDate = Calendar.getInstance()
            maxDate.add(Calendar.YEAR, 12)
            timePickerView.setRangDate(minDate, maxDate)
            TimeSelectPop(context, timePickerView.pickerOptions).showAsDropDown(it)
        }

        ll_filter.setOnClickListener {
            if (originData!!.isEmpty()) {
                return@setOnClickListener
            }
            if (filterPop == null) {
                filterPop = FilterPop(context)
                filterPop!!.setListener {
                    handleFilter(it)
                }
            }
            // The choices are rebuilt only while no filter is active. Once a filter is applied,
            // the pop-up keeps its earlier list and selection.
            if (areaId == -1 && state == -1) {
                filterPop!!.updateList(getFilterList())
            }
            filterPop!!.showAsDropDown(it)
        }
        tv_cancel.setOnClickListener {
            closeBoard()
        }
        tv_look_book.setOnClickListener {
            val selectBoard = boardAdapter!!.data.firstOrNull {
                it.isSelected
            }
            if (selectBoard != null) {
                // 查看台位预定再台位上找
                Bundle().apply {
                    putInt("restId", restId)
                    putInt("boardId", selectBoard.boardId)
                    putString("date", selectData)
                    putString("boardName", selectBoard.boardName)
                    TransferActivity.startMe(context, this, 9)
                }
            }
        }
        // Empty-state view, shown by pullData when the grouped list has no rows.
        include_empty.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_no_board)
        include_empty.findViewById<TextView>(R.id.tv_empty_des).text = "没有可用桌位，请去订单来了网页版设置"
        refresh.setOnRefreshListener {
            // Reloads without the loading dialog; onSuccess and onError stop the refresh spinner.
            pullData(isShow = false)
        }
    }

    /**
     * Reads the area id from the first entry and the state id from the second, then reloads. An id
     * of -1 in either entry clears that filter.
     */
    private fun handleFilter(list: List<Filter>) {
        areaId = list[0].id
        state = list[1].id
        pullData()
    }

    /**
     * Both "all" entries carry id -1, the value that pullData treats as no filter. The area
     * entries come from originData with one entry per distinct areaId, named after the first board
     * found in that area. The state entries send the ids 2, 0 and 1 as the state parameter.
     */
    private fun getFilterList(): List<Filter> {
        val list = ArrayList<Filter>()
        list.add(Filter(true, "区域", 0))
        list.add(Filter(false, "全部区域", true, -1, 0))
        list.addAll(originData!!.distinctBy {
            it.areaId
        }.map {
            Filter(it.areaName, it.areaId, 0)
        })
        list.add(Filter(true, "桌位状态", 1))
        list.add(Filter(false, "全部状态", true, -1, 1))
        list.add(Filter("使用中", 2, 1))
        list.add(Filter("空闲", 0, 1))
        list.add(Filter("已预订", 1, 1))
        return list
    }

    /**
     * Hides every action first, then shows only those that fit the case. In the else-if chain a
     * board with boardState 0 takes the first branch even on a day other than today, so it gets no
     * order button. The booking and cancel checks run separately from that chain.
     */
    private fun setBtnsStatus(click: Boolean, board: Board?) {
        gone(tv_open)
        gone(tv_look_order)
        gone(tv_handle_order)
        gone(tv_book)
        gone(tv_cancel)
        gone(tv_look_book)
        gone(order)
        gone(booking)
        ll_btns.visibility = View.GONE
        if (click) {  // 选中
            visible(ll_btns)
            if (board != null && board.boardState == 0) {
                if (selectData == format(Date(), "yyyy-MM-dd")) {
                    visible(tv_open)
                }
            } else if (board?.orderState == 1 || board?.orderState == 2) {
                visible(tv_look_order)
            } else if (board?.orderState == 8 || (board != null && board.caterOrderId == 0)) {
                // 在台
                visible(tv_look_order)
            } else if (board?.orderState == 4 && restPermission) {
                // 有权限的处理订单
                visible(tv_handle_order)
            }
            if (restPermission) {
                visible(tv_book)
            }
            if (board != null && board.boardState == 1) {
                // Requires boardState 1, an orderState other than 1 or 4, and permission.
                if (board.orderState != 1 && board.orderState != 4 && restPermission) {
                    // 有权限的未处理订单或者普通订单可以解绑台位
                    visible(tv_cancel)
                }
            }
            if (board != null && board.enableCheckOrder) {
                // 查看台位预定,有预定单或者曾经有过预定单
                visible(tv_look_book)
            }
        } else {
            visible(order)
            visible(booking)
        }
    }

    override fun initData() {
        // Creates the list the filter click reads before the first request runs.
        originData = arrayListOf()
        pullData()
    }

    override fun getContentView() = R.layout.fragment_table

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this)
    }

    private fun pullData(isShow: Boolean = true) {  // 刷新数据显示在区域内展示所有的
        // The loading dialog appears only when isShow is set and the fragment is visible.
        if (isVisible) {
            setLoading(isShow, false)
        }
        // The inline lambdas turn the -1 filter values into null parameters. The DESTROY_VIEW
        // binding ends the request when the view is destroyed, before callbacks can touch released
        // views.
        restApi.getBoardList(
            selectData,
            restId.toString(),
            { if (state != -1) state.toString() else null }(),
            { if (areaId != -1) areaId.toString() else null }()
        ).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObservable<BoardListInfo>(this) {

                override fun onSuccess(t: BoardListInfo?) {
                    // A null body leaves the list and buttons unchanged.
                    if (t == null) {
                        return
                    }


                    if (refresh.isRefreshing) {
                        refresh.isRefreshing = false
                    }
                    // Only unfiltered responses refresh originData and are broadcast, so the
                    // filter choices and event listeners always see every area.
                    if (areaId == -1 && state == -1) {
                        originData?.clear()
                        originData?.addAll(t.list)
                        EventBus.getDefault().post(RestAreaEvent().apply {
                            boards = originData
                        })
                    }
                    // 进行台位分组
                    val map = t.list.groupBy {
                        it.areaName
                    }
                    val list = arrayListOf<Board>()
                    map.forEach { (areaName, areaBoards) ->
                        list.add(Board(areaName))
                        areaBoards.forEachIndexed { index, board ->
                            if (index >= (areaBoards.size - 1) / 5 * 5) {
                                board.isLastRow = true
                            }
                            list.add(board)
                        }
                    }
                    // New data replaces the old, so the buttons are reset to the unselected set.
                    boardAdapter?.setNewData(list)
                    restPermission = t.restPermission
                    setBtnsStatus(false, null)
                    if (list.size == 0) {
                        visible(include_empty)
                    } else {
                        gone(include_empty)
                    }
                }

                override fun onError(e: Throwable) {
                    // The base handling runs first, then the pull-to-refresh spinner is stopped.
                    super.onError(e)

                    if (refresh.isRefreshing) {
                        refresh.isRefreshing = false
                    }
                }
            })
    }

    /**
     * The board id is sent as a JSON array string, for example [12], with the people count and
     * restId. On success the ids returned in the response are passed on, and the list reloads
     * silently.
     */
    private fun openBoard(peopleNum: Int, boardId: Int) {  // 开台操作
        startLoading(false, false, DialogInterface.OnDismissListener { })
        val map = hashMapOf<String, String>()
        map["boardIds"] = Gson().toJson(arrayOf(boardId))
        map["peopleNum"] = peopleNum.toString()
        map["restId"] = restId.toString()
        restApi.openBoard(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<OpenDeskInfo>(this) {
                    override fun onSuccess(t: OpenDeskInfo?) {
                        Bundle().apply {
                            putIntegerArrayList("ids", t?.list as ArrayList<Int>?)
                            putInt("restId", restId)
                            TransferActivity.startMe(context, this, 7)
                        }
                        pullData(false)
                    }
                })
    }

    /**
     * Sends caterOrderId when it is positive and boardId otherwise, together with restId. On
     * success it shows a toast and reloads with the loading dialog.
     */
    private fun closeBoard() {  // 清台操作
        val selectBoard = boardAdapter?.data?.firstOrNull {
            it.isSelected
        }
        selectBoard?.let {
            startLoading(false, false)
            val map = hashMapOf<String, String>()
            if (selectBoard.caterOrderId > 0) {
                map["caterOrderId"] = it.caterOrderId.toString()
            } else {
                map["boardId"] = it.boardId.toString()
            }
            map["restId"] = restId.toString()
            restApi.closeBoard(map).compose(getRequestLifecycleEvent<Any>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxObservable<Any>(this) {
                        override fun onSuccess(t: Any?) {
                            toast("操作成功")
                            pullData()
                        }
                    })
        }
    }

    /**
     * Switches restaurant and clears both filters, so the next response refills originData and the
     * area choices.
     */
    fun refreshData(restId: Int) {
        this.restId = restId
        areaId = -1
        state = -1
        pullData()
    }

    /**
     * Table and checkout events reload the list without the loading dialog.
     */
    @Subscribe
    fun onEvent(event: TableEvent) {
        pullData(false)
    }

    @Subscribe
    fun onEvent(event: CheckoutCounterEvent) {
        pullData(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
