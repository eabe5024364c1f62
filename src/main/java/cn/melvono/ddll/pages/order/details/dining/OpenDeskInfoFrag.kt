/*
 * Shows the open-table record for one table and lets the user add tables to it, close it, or go on
 * to ordering dishes. The arguments give boardId and restId, and initData loads the record through
 * getOpenDeskRecords. handleDeskInfo stores the people count, board log ids and selected table ids
 * that the later close, open and order steps reuse. A table choice comes back as a SelectDeskEvent
 * on EventBus, and onEvent then calls openBoards. A successful open or close posts a TableEvent.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.os.Bundle
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectDeskEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.model.OpenDeskInfo
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.make.dining.SelectDeskFrag
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.enums.MenuType
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.pop.MenuPop

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_open_dish_info.*

import me.kaigao.utils.format
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OpenDeskInfoFrag : BaseFragment() {

    override val contentView = R.layout.fragment_open_dish_info
    /**
     * Only used to fetch the record; the close and open requests use boardLogIds and selectBoarIds
     * instead.
     */
    private var boardId = 0
    private var restId = 0
    /**
     * The same list object is kept for the fragment's life and changed in place (clear, then
     * addAll), because this exact reference is handed to SelectDeskFrag.
     */
    private var selectBoarIds: MutableList<Int>? = null
    /**
     * Stays null until a record or an open response arrives; closeBoard, openBoards and the order
     * button all read it.
     */
    private var boardLogIds: List<Int>? = null
    /**
     * Taken from the record and resent unchanged by openBoards.
     */
    private var peopleNum = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so onEvent receives SelectDeskEvent; it is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)
    }


    override fun initArguments() {
        // Throws if the fragment was built without a bundle; getInt gives 0 for a missing key.
        boardId = arguments!!.getInt("boardId")
        restId = arguments!!.getInt("restId")
        selectBoarIds = mutableListOf()
    }


    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }
        ibtn_menu.setOnClickListener {
            // The menu has one UNDODESK entry, so any selection closes the tables.
            val menu = MenuPop(context)
                    .addMenu(MenuType.UNDODESK)
                    .setListener {
                        closeBoard()
                    }
            menu.showAsDropDown(it)
        }
        cl_select_boards.setOnClickListener {
            // Passes today's date as yyyy-MM-dd and the live selection list.
            addToStack(SelectDeskFrag.newInstance(format(Date(), "yyyy-MM-dd"), restId, false,
                    selectBoarIds, type = 2))
        }
        tv_order_dish.setOnClickListener {
            val bundle = Bundle()
            // If no record has loaded yet, the cast of null yields null under "ids".
            bundle.putIntegerArrayList("ids", boardLogIds as ArrayList<Int>?)
            bundle.putInt("restId", restId)
            addToStack(OrderDishFrag.newInstance(bundle, 5))
        }
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        setLoading(true)
        restApi.getOpenDeskRecords(boardId)
                .compose(this.getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<OpenDeskInfo>(this) {
                    override fun onSuccess(t: OpenDeskInfo?) {
                        // A null response leaves every view unchanged.
                        t?.let {
                            cl_select_boards.visible()
                            tv_content.visible()
                            // With restPermission false, the table row is still shown but cannot
                            // be tapped, and the order button and menu are hidden.
                            cl_select_boards.isEnabled = t.restPermission
                            tv_order_dish.visibility = if (t.restPermission) View.VISIBLE else View.GONE
                            ibtn_menu.visibility = if (!t.restPermission) View.GONE else View.VISIBLE
                            handleDeskInfo(t)
                        }
                    }
                })
    }

    private fun handleDeskInfo(t: OpenDeskInfo) {
        peopleNum = t.peopleNum
        boardLogIds = t.list
        // State 0, 1 and 2 map to idle, reserved and in use; any other value gives an empty label.
        // Argument order must match the placeholders in open_desk_des.
        tv_content.text = resources.getString(R.string.open_desk_des, t.peopleNum, t.openTime,
                t.operatorName, when {
            t.state == 0 -> "空闲"
            t.state == 1 -> "预订"
            t.state == 2 -> "使用中"
            else -> ""
        },
                t.restName)
        // Uses the default ", " separator, for example "A1, A2".
        tv_board_names.text = t.openBoards.joinToString { it1 -> it1.boardName }
        // This refill replaces any choice not yet confirmed with the tables the server reports.
        selectBoarIds?.clear()
        selectBoarIds?.addAll(t.openBoards.map { it.boardId })
    }


    fun closeBoard() {
        setLoading(true)
        val params = HashMap<String, String>()
        // Serialised as a JSON array, for example [7,9], or as "null" if nothing has loaded.
        params["boardLogIds"] = Gson().toJson(boardLogIds)
        params["restId"] = restId.toString()
        restApi.closeBoard(params)
                .compose(this.getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(t: Any?) {
                        toast("操作成功")
                        // Leaves the screen first, then notifies other subscribers through
                        // TableEvent.
                        back()
                        EventBus.getDefault().post(TableEvent())
                    }
                })
    }

    private fun openBoards() {
        setLoading(true)
        val params = HashMap<String, String>()
        // Sends the whole current selection together with the existing log ids, not only the newly
        // added tables.
        params["boardIds"] = Gson().toJson(selectBoarIds)
        params["peopleNum"] = peopleNum.toString()
        params["restId"] = restId.toString()
        params["boardLogIds"] = Gson().toJson(boardLogIds)
        restApi.openBoard(params)
                .compose(this.getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<OpenDeskInfo>(this) {
                    override fun onSuccess(t: OpenDeskInfo?) {
                        t?.let {
                            toast("操作成功！")
                            // The response record redraws the screen and resyncs the selection.
                            handleDeskInfo(t)
                            EventBus.getDefault().post(TableEvent())
                        }
                    }
                })
    }


    @Subscribe
    fun onEvent(event: SelectDeskEvent) {
        val selectBoard = event.selectBoard
        selectBoard?.let {
            // A null or empty choice is ignored and sends no request. Otherwise the names are
            // shown before the server replies.
            if (it.isNotEmpty()) {
                selectBoarIds?.clear()
                selectBoarIds?.addAll(selectBoard.map { it1 -> it1.boardId })
                tv_board_names.text = selectBoard.joinToString { it1 -> it1.boardName }
                openBoards()
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The bundle should hold the "boardId" and "restId" ints read in initArguments.
         */
        fun newInstance(bd: Bundle): OpenDeskInfoFrag {
            val frag = OpenDeskInfoFrag()
            frag.arguments = bd
            return frag
        }

    }


}
