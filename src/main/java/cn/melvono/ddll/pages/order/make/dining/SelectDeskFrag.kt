/*
 * Shows a restaurant's tables (boards) for a given date in a three-column grid grouped by area,
 * lets the user toggle tables, and then reports the choice. newInstance packs the inputs into
 * arguments, and initArguments reads them back before initView wires the grid, the area filter and
 * the confirm button. initData loads the board list, and getBoardList flattens it into one
 * full-width header per area followed by that area's boards, restoring selection from boardIds.
 * The area filter panel is a ViewStub inflated on first use, and each area pick rebuilds the grid
 * from the stored boardListInfo. On confirm, type decides whether the choice goes to the server or
 * out as a SelectDeskEvent.
 */
package cn.melvono.ddll.pages.order.make.dining

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.BoardAdapter
import cn.melvono.ddll.adapter.RestAreaAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectDeskEvent
import cn.melvono.ddll.model.Board
import cn.melvono.ddll.model.BoardListInfo
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.interfaces.PositiveBtnClickListener
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration
import cn.melvono.ddll_common.widget.dialogs.OpenDeskDialog

import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_select_table.*

import me.kaigao.utils.gone
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus

class SelectDeskFrag : BaseFragment() {

    private var date = ""
    private var restId = 0
    private var needOpen = false
    private var boardIds: MutableList<Int>? = null
    /**
     * Only 1 and 2 are checked by the confirm button; any other value takes the event path, which
     * first asks for a number through OpenDeskDialog when needOpen is true.
     */
    private var type = 0//0-开台,1-选台,2-外卖选台

    override val contentView = R.layout.fragment_select_table

    override fun initArguments() {
        date = arguments!!.getString("date")
        restId = arguments!!.getInt("restId", 0)
        needOpen = arguments!!.getBoolean("needOpen")
        type = arguments!!.getInt("type")
        // A missing list yields an empty list, so boardIds is non-null after this point.
        boardIds = arguments!!.getIntegerArrayList("list")?.toMutableList() ?: mutableListOf()
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }

        boardAdapter = BoardAdapter(ArrayList())
        // Area header rows carry boardId 0 and take all 3 spans, so every area starts on a fresh
        // row while each real board takes one column.
        boardAdapter?.setSpanSizeLookup { _, position ->
            return@setSpanSizeLookup if (boardAdapter!!.getItem(position)!!.boardId == 0) 3 else 1
        }
        val gridLayoutManager = GridLayoutManager(context, 3)
        rv_desk.layoutManager = gridLayoutManager
        rv_desk.adapter = boardAdapter
        rv_desk.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val p = parent?.getChildAdapterPosition(view)
                // Column offsets split the gutter v evenly: with v = 30, columns 0, 1 and 2 get
                // left/right of (0,20), (10,10) and (20,0), so each gap between cards adds up to
                // 30 and every card loses the same 20.
                val column = gridLayoutManager.spanSizeLookup.getSpanIndex(p!!, 3)
                val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(p)
                val v = resources.getDimension(R.dimen.dimen_10)
                if (spanSize == 1) {
                    val left = column * v / 3
                    val right = v - ((column + 1) * v / 3)
                    outRect?.left = left.toInt()
                    outRect?.right = right.toInt()
                    // Bottom spacing is skipped for boards that getBoardList flagged isLastRow, so
                    // an area's last row sits right above the next header; headers (span 3) get no
                    // offsets at all.
                    boardAdapter?.getItem(p)?.let {
                        if (!it.isLastRow) {
                            outRect?.bottom = v.toInt()
                        }
                    }
                }
            }
        })
        boardAdapter!!.setOnItemClickListener { _, _, position ->
            val board = boardAdapter!!.getItem(position)!!
            // Header rows are not selectable.
            if (board.boardId == 0) return@setOnItemClickListener
            board.isSelected = !board.isSelected
            boardAdapter!!.notifyItemChanged(position)
            // boardIds follows each pick: deselecting drops the id and selecting adds it, so a
            // later regroup by area shows the same selection.
            boardIds?.find { it == board.boardId }?.let {
                boardIds!!.remove(it)
            }
            if (board.isSelected) boardIds?.add(board.boardId)
        }

        ll_filter.setOnClickListener {
            // The area list is built from boardListInfo, so the filter is refused until initData
            // has succeeded.
            if (boardListInfo == null) {
                toast("未获取到数据")
                return@setOnClickListener
            }

            // A ViewStub can inflate only once: the first tap inflates it and the inflate listener
            // stores the view and builds the areas, and later taps just toggle its visibility.
            if (vsArea == null) {
                vs_area.inflate()
            } else {
                if (vsArea!!.visibility == View.GONE) {
                    vsArea!!.visible()
                } else {
                    vsArea!!.gone()
                }
            }
        }

        vs_area.setOnInflateListener { _, inflated ->
            vsArea = inflated
            initArea()
        }

        btn_sure.setOnClickListener {
            // Only boards in the grid's current data count, so ids kept in boardIds for areas
            // hidden by the filter are not included.
            val selectBoard = boardAdapter?.data?.filter { it.isSelected }
            if (selectBoard.isNullOrEmpty()) {
                toast("请选择桌位")
                return@setOnClickListener
            }

            if (type == 1) {
                selectDesk(selectBoard)
            } else if (type == 2) {
                EventBus.getDefault().post(SelectDeskEvent().apply {
                    this.selectBoard = selectBoard
                })
                back()
            } else {
                if (needOpen) {
                    val dialog = OpenDeskDialog(context)
                    dialog.setOnClickListener(object : PositiveBtnClickListener<String> {
                        override fun onClick(dialog: Dialog, t: String) {

                            dialog.dismiss()
                            EventBus.getDefault().post(SelectDeskEvent().apply {
                                this.selectBoard = selectBoard
                                this.num = Integer.parseInt(t)
                            })
                            back()
                        }
                    })
                    dialog.show()
                } else {
                    EventBus.getDefault().post(SelectDeskEvent().apply {
                        this.selectBoard = selectBoard
                    })
                    back()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun selectDesk(selectBoard: List<Board>) {

        setLoading(isLoading = true)
        val map = HashMap<String, String>()
        map["restId"] = this.restId.toString()
        // caterOrderId and orderId fall back to 0 when newInstance was called without them.
        map["caterOrderId"] = this.arguments!!.getInt("caterOrderId").toString()
        map["orderId"] = this.arguments!!.getInt("orderId").toString()
        // The ids go as a JSON array string, e.g. boards 3 and 7 become "[3,7]".
        map["boardIds"] = Gson().toJson(selectBoard.map {
            it.boardId
        })
        restApi.selectBoards(map).compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(t: Any?) {
                        // The success event carries no boards, so receivers only learn that the
                        // server-side selection finished.
                        back()
                        EventBus.getDefault().post(SelectDeskEvent())
                    }
                })
    }

    private var boardAdapter: BoardAdapter? = null
    private var vsArea: View? = null
    private var boardListInfo: BoardListInfo? = null
    private fun initArea() {
        // One entry per distinct areaName in order of first appearance, plus a leading entry named
        // 全部 that starts selected and stands for every area.
        val areas = boardListInfo?.list?.distinctBy { it.areaName }?.map {
            Board().apply {
                areaName = it.areaName
            }
        }?.toMutableList()
        areas?.add(0, Board("全部").apply {
            isSelected = true
        })
        val adapter = RestAreaAdapter(areas)
        rv_area.layoutManager = LinearLayoutManager(context)
        rv_area.adapter = adapter
        rv_area.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        adapter.setOnItemClickListener { _, _, position ->
            val area = adapter.data[position]
            // Keeps a single selected area by clearing the previous one before marking the clicked
            // one.
            adapter.data.firstOrNull {
                it.isSelected
            }?.let {
                it.isSelected = false
                adapter.notifyItemChanged(adapter.data.indexOf(it))
            }
            area.isSelected = true
            adapter.notifyItemChanged(position)

            vsArea?.gone()

            tv_area.text = area.areaName
            // Grouping is redone from the full loaded list each time, so switching areas never
            // narrows an already filtered list; groupBy keeps areas in first-appearance order.
            val boards = boardListInfo!!.list.groupBy {
                it.areaName
            }
            if (area.areaName == "全部") {
                boardAdapter?.setNewData(getBoardList(boards))
            } else {
                boardAdapter?.setNewData(getBoardList(boards.filter {
                    it.key == area.areaName
                }))
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        setLoading(isLoading = true)
        // The third argument is "0" for type 1 and null otherwise.
        restApi.getBoardList(date, restId.toString(), if (type == 1) "0" else null)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<BoardListInfo>(this@SelectDeskFrag) {
                    override fun onSuccess(t: BoardListInfo?) {
                        // Kept for the area filter, which regroups from it on every pick.
                        boardListInfo = t
                        boardAdapter?.setNewData(
                                getBoardList(t?.list?.groupBy {
                                    it.areaName
                                })
                        )
                    }
                })
    }

    //吧桌子和所属区域放到一个List中
    private fun getBoardList(boards: Map<String, List<Board>>?): List<Board> {
        // A null map, as when the response or its list is null, produces an empty grid.
        val list = mutableListOf<Board>()
        if (boards != null) {
            boards.forEach { (areaName, areaBoards) ->
                list.add(Board(areaName))
                areaBoards.forEachIndexed { index, board ->
                    if (index >= (areaBoards.size - 1) / 3 * 3) {
                        board.isLastRow = true
                    }
                    // Selection is restored from boardIds: the ids given at creation and the picks
                    // made since.
                    board.isSelected = boardIds?.find {
                        it == board.boardId
                    } != null
                    list.add(board)
                }
            }
        }
        return list
    }

    companion object {

        /**
         * Builds the fragment with all inputs as arguments; caterOrderId and orderId only matter
         * when type is 1, where selectDesk reads them.
         */
        fun newInstance(date: String, restId: Int, needOpen: Boolean, boardIds: MutableList<Int>? = null,
                        caterOrderId: Int = 0, orderId: Int = 0, //选台需要的参数
                        type: Int = 0): SelectDeskFrag {
            val fragment = SelectDeskFrag()
            val args = Bundle()
            args.putString("date", date)
            args.putInt("restId", restId)
            args.putBoolean("needOpen", needOpen)
            args.putInt("type", type)
            args.putInt("caterOrderId", caterOrderId)
            args.putInt("orderId", orderId)
            // The list is stored only when non-empty, so boardIds starts empty otherwise. The cast
            // throws if a MutableList that is not an ArrayList is passed.
            if (boardIds.isNullOrEmpty().not()) {
                args.putIntegerArrayList("list", boardIds as ArrayList<Int>)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
