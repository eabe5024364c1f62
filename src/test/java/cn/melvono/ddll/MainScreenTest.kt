/*
 * Exercises the main screen's camp switch, restaurant list, table grid and order list against the
 * server after mainScreen() has signed in. loaded() waits until both restaurant pages hold data.
 * The helpers then read the grid's tiles and buttons and the empty view, and they drive the pop-up
 * filters, the date picker and pull-to-refresh without touch gestures. Tests change the server's
 * state and then post the app's EventBus events or pull a list, to show which page reloads on
 * which event. The search test uses a shorter window so that its list has to scroll.
 */
package cn.melvono.ddll

import android.os.Parcel
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import cn.melvono.ddll.adapter.RestaurantAdapter
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.OrderListEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.model.Board
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.main.MainActivity
import cn.melvono.ddll.pages.main.camp.CampListFrag
import cn.melvono.ddll.pages.main.dining.OrderListFrag
import cn.melvono.ddll.pages.main.dining.RestaurantMainFrag
import cn.melvono.ddll.pages.main.dining.TableFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.getSpUser
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Opening
import standin.Order

/** The main screen: camp, restaurant, the table grid and the order list (issue 5). */
@Config(qualifiers = "w400dp-h1000dp")
class MainScreenTest : AppTest() {

    /** The main screen with both pages of the first restaurant loaded. */
    private fun loaded(): MainActivity {
        val main = mainScreen()
        Host.until {
            // Before loading, an adapter or its data may be null; the == true comparison treats
            // that as not yet loaded.
            main.tab<TableFrag>().boardAdapter?.data?.isNotEmpty() == true &&
                    main.tab<OrderListFrag>().mAdapter?.data?.isNotEmpty() == true
        }
        return main
    }

    /** Each tile's texts, or the area name of a header, as the grid shows them. */
    private fun TableFrag.tiles() = Host.texts(requireView().findViewById<View>(R.id.rv))

    private fun TableFrag.board(name: String) = boardAdapter!!.data.first { it.boardName == name }

    /** The buttons shown at the foot of the grid. */
    private fun TableFrag.buttons() = requireView().let {
        // The foot buttons are the texts of ll_btns plus those of the row that holds the order
        // button.
        Host.texts(it.findViewById<View>(R.id.ll_btns)) + Host.texts(it.findViewById<View>(R.id.order).parent as View)
    }

    /**
     * Gives null while the empty view is hidden.
     */
    private fun emptyText(page: View) = page.findViewById<View>(R.id.include_empty).takeIf { it.isShown }
            ?.findViewById<TextView>(R.id.tv_empty_des)?.text?.toString()

    /** The open pop-up's view. */
    private fun pop() = shadowOf(app).latestPopupWindow.contentView

    /** Picks the choices in the filter that opens from page and confirms them. */
    private fun filter(page: View, vararg choices: String) {
        page.findViewById<View>(R.id.ll_filter).performClick()
        Host.idle()
        choices.forEach { tap(pop(), it) }
        tap(pop(), "确定")
    }

    /** Picks the same day a year later in the date picker that opens from page. */
    private fun nextYear(page: View) {
        page.findViewById<View>(R.id.ll_date).performClick()
        val year = pop().findViewById<NumberPicker>(R.id.year)
        // setValueInternal is private. Calling it with true fires the picker's value-change
        // listener, as a user scroll would; setValue does not fire it.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(year, year.value + 1, true)
        tap(pop(), "确定")
    }

    /** Pulls the list down: the layout's refresh listener runs. */
    private fun pull(page: View) {
        // The private listener is read out and called directly, so the refresh runs without a drag
        // gesture.
        val layout = page.findViewById<SwipeRefreshLayout>(R.id.refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun switchingCampStoresTheCampAndTheMainScreenReloadsForIt() {
        val main = loaded()
        main.findViewById<View>(R.id.tv_camp).performClick()
        val camps = next<TransferActivity>()
        camps.page<CampListFrag>()
        val rv = camps.findViewById<RecyclerView>(R.id.rv_camp)
        Host.until { rv.childCount > 0 }
        // Only two camps are listed.
        assertEquals(listOf("示例营业点", "湖畔分店"), Host.texts(rv))  // 集团总部 (campType 1) is left out
        val marks = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<View>(R.id.iv_statu).visibility }
        // Only the current camp shows its check mark.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), marks)

        val loader = ShadowDialog.getLatestDialog()
        tap(rv, "示例营业点")  // the current camp: nothing is sent
        // Tapping the current camp opens no new loading dialog and leaves the list open.
        assertSame(loader, ShadowDialog.getLatestDialog())
        assertFalse(camps.isFinishing)

        tap(rv, "湖畔分店")
        Host.until { camps.isFinishing }
        assertEquals(57, getSpInt("campId"))
        assertEquals(57, getSpUser()!!.user.lastCampId)
        // The new camp 57 is saved in the preferences, in the stored user and on the server.
        assertEquals(57, server.state.users.first().lastCampId)
        val table = main.tab<TableFrag>()
        Host.until { table.boardAdapter!!.data.any { it.boardName == "L1" } }
        assertEquals("湖畔餐厅", main.findViewById<TextView>(R.id.tv_title).text.toString())
        // The main screen reloads for the new camp: its grid shows table L1, and its one
        // restaurant is both the title and the list.
        assertEquals(listOf("湖畔餐厅"), (main.findViewById<RecyclerView>(R.id.rv_restaurant).adapter as RestaurantAdapter).data.map { it.restName })
    }

    @Test
    fun choosingARestaurantReloadsBothPages() {
        val main = loaded()
        val table = main.tab<TableFrag>()
        val orders = main.tab<OrderListFrag>()
        assertEquals("中餐厅", main.findViewById<TextView>(R.id.tv_title).text.toString())
        main.findViewById<View>(R.id.tv_title).performClick()  // opens the side list
        val rv = main.findViewById<RecyclerView>(R.id.rv_restaurant)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }
        assertEquals(listOf("中餐厅", "西餐厅"), rows.map { it.findViewById<TextView>(R.id.tv).text.toString() })
        // The first restaurant is current and is the only one checked.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.iv_check).visibility })

        rows[1].performClick()
        Host.until { table.boardAdapter!!.data.any { it.boardName == "W1" } && orders.mAdapter!!.data.isEmpty() }
        assertEquals(listOf("大厅", "W1", "2", "W2", "4"), table.tiles())
        assertEquals("您还没有订单哦~", emptyText(orders.requireView()))
        assertEquals("西餐厅", main.findViewById<TextView>(R.id.tv_title).text.toString())
        // Choosing the second restaurant reloads both pages: the grid shows its two tables, the
        // order list is empty, and the check mark moves.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.iv_check).visibility })
    }

    @Test
    fun theGridShowsTheDaysTablesByAreaWithTheirState() {
        val main = loaded()
        val table = main.tab<TableFrag>()
        val page = table.requireView()
        // A2 is in use (its order is in progress), A3 holds a pending scan order, 牡丹厅 is booked at
        // 18:00; a table in use shows no capacity.
        assertEquals(listOf("大厅", "A1", "4", "A2", "11:00", "A3", "6", "12:00", "待处理",
                "包间", "牡丹厅", "10", "18:00", "芙蓉厅", "12"), table.tiles())
        // The state values run 0 for free, 1 for booked or pending, and 2 for in use, as the tiles
        // above show.
        assertEquals(listOf(0, 2, 1, 1, 0), listOf("A1", "A2", "A3", "牡丹厅", "芙蓉厅").map { table.board(it).boardState })
        // A free table, with no order state, parcels and comes back as it was.
        val parcel = Parcel.obtain()
        listOf("A1", "A3").forEach { table.board(it).writeToParcel(parcel, 0) }
        parcel.setDataPosition(0)
        // A1 has no order state and A3 has 4, and both read back in the order they were written.
        assertEquals(listOf(null, 4), List(2) { Board.CREATOR.createFromParcel(parcel).orderState })

        filter(page, "包间", "已预订")
        Host.until { table.tiles() == listOf("包间", "牡丹厅", "10", "18:00") }
        filter(page, "全部区域", "使用中")
        Host.until { table.tiles() == listOf("大厅", "A2", "11:00") }
        filter(page, "包间")
        // "包间" with "使用中" still chosen matches nothing.
        Host.until { table.boardAdapter!!.data.isEmpty() }
        assertTrue(emptyText(page)!!.startsWith("没有可用桌位"))
        filter(page, "全部区域", "全部状态")
        // The seven entries are two area headers, which have boardId 0, and five tables.
        Host.until { table.boardAdapter!!.data.size == 7 }

        // Pull to refresh shows what changed meanwhile.
        server.state.openings.add(Opening(900, 3, mutableListOf(101), 2, System.currentTimeMillis(), "王小明"))
        pull(page)
        // The new opening on board 101 puts A1 in use after the pull.
        Host.until { table.board("A1").boardState == 1 }

        // A year later nothing is open or booked.
        nextYear(page)
        Host.until { table.boardAdapter!!.data.all { it.boardId == 0 || it.boardState == 0 } }
        // On that day every table shows its capacity; A2 shows 4 because it is no longer in use.
        assertEquals(listOf("大厅", "A1", "4", "A2", "4", "A3", "6", "包间", "牡丹厅", "10", "芙蓉厅", "12"), table.tiles())
    }

    @Test
    fun aSelectedTableGetsTheButtonsOfItsState() {
        // An opening on board 112 makes 芙蓉厅 opened without an order.
        server.state.openings.add(Opening(900, 3, mutableListOf(112), 2, System.currentTimeMillis(), "王小明"))
        val main = loaded()
        val table = main.tab<TableFrag>()
        val grid = table.requireView().findViewById<View>(R.id.rv)
        // With no table selected, only the booking buttons show.
        assertEquals(listOf("预点", "预订"), table.buttons())
        val expected = mapOf(
                "A1" to listOf("开台", "预定"),                      // free today
                "A2" to listOf("查看订单", "预定", "查看预订"),         // in use, order in progress
                "A3" to listOf("处理订单", "预定", "查看预订"),         // pending scan order
                "牡丹厅" to listOf("预定", "查看预订", "清台"),         // booked by an order: unbind
                "芙蓉厅" to listOf("查看订单", "预定", "清台"))         // opened, no order yet: clear
        for ((name, buttons) in expected) {
            tap(grid, name)
            assertEquals(name, buttons, table.buttons())
        }
        tap(grid, "芙蓉厅")  // a second tap lets go of it
        assertEquals(listOf("预点", "预订"), table.buttons())
        for ((name, button, order) in listOf(Triple("A2", "查看订单", 601), Triple("A3", "处理订单", 603))) {
            tap(grid, name)
            tap(table.requireView(), button)
            // A2's button opens order 601 and A3's opens order 603, each in a detail page.
            assertEquals(order, next<TransferActivity>().page<FoodOrderDetailFrag>().arguments!!.getInt("caterOrderId"))
        }

        // Without the right to act in the restaurant only looking is left.
        server.state.users.first().lookOnlyRestIds.add(3)
        EventBus.getDefault().post(TableEvent())
        // Marking restaurant 3 as look-only and posting TableEvent reloads the grid without the
        // right to act.
        Host.until { !table.restPermission }
        val looking = mapOf("A1" to listOf("开台"), "A3" to listOf("查看预订"), "牡丹厅" to listOf("查看预订"),
                "芙蓉厅" to listOf("查看订单"))
        for ((name, buttons) in looking) {
            tap(grid, name)
            assertEquals(name, buttons, table.buttons())
        }

        // On another day a free table cannot be opened.
        nextYear(table.requireView())
        Host.until { table.board("A2").boardState == 0 }
        tap(grid, "A1")
        // A1 was free and selectable, but on another day it gets no buttons at all; A2 showing
        // state 0 marks that the reload has finished.
        assertEquals(emptyList<String>(), table.buttons())
    }

    @Test
    fun theOrderListShowsTheDaysOrdersAndItsFiltersNarrowIt() {
        val main = loaded()
        val orders = main.tab<OrderListFrag>()
        val page = orders.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv)
        assertEquals(listOf(
                "A2  宫保鸡丁x1、米饭x3", "就餐中", "用餐时间:${today()} 11:00", "¥44.0", "张先生-散客  13700000001    订单号：C601",
                "A3  鱼香肉丝x1", "待处理", "用餐时间:${today()} 12:00", "¥32.0", "未填写-散客  13700000003    订单号：C603",
                "牡丹厅  红烧肉x2", "已预订", "用餐时间:${today()} 18:00", "¥96.0", "李女士-会员  13700000002    订单号：C602"),
                Host.texts(rv))

        // The areas come from the table page.
        page.findViewById<View>(R.id.ll_filter).performClick()
        Host.idle()
        // The area choices come from the grid's areas, followed by the order-state and pay-state
        // groups.
        assertEquals(listOf("区域", "全部区域", "大厅", "包间", "订单状态", "全部", "待处理", "就餐中", "已结束", "已预订", "反结账",
                "结账状态", "全部", "已结清", "未结清", "临时挂账"), Host.texts(pop().findViewById<View>(R.id.rv)))
        tap(pop(), "取消")
        filter(page, "包间")
        Host.until { orders.mAdapter!!.data.map { it.foodOrderId } == listOf(602) }
        filter(page, "全部区域", "待处理")
        Host.until { orders.mAdapter!!.data.map { it.foodOrderId } == listOf(603) }
        filter(page, "全部", "已结清")
        // The filters add up: "全部" on the order state keeps the area reset, and "已结清" matches none
        // of the day's orders.
        Host.until { orders.mAdapter!!.data.isEmpty() }
        assertEquals("您还没有订单哦~", emptyText(page))
        server.state.orders.first { it.caterOrderId == 601 }.state = 2
        pull(page)
        Host.until { orders.mAdapter!!.data.map { it.foodOrderId } == listOf(601) }
        // After order 601 is ended on the server, a pull shows it as the only settled order.
        assertEquals("已结束", Host.texts(rv)[1])

        tap(rv, "已结束")
        val detail = next<TransferActivity>()
        // Tapping a row opens that order's detail.
        assertEquals(601, detail.page<FoodOrderDetailFrag>().arguments!!.getInt("caterOrderId"))

        nextYear(page)
        Host.until { orders.mAdapter!!.data.isEmpty() }
        // On that day no orders are listed, and the empty text shows again.
        assertEquals("您还没有订单哦~", emptyText(page))
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    fun searchFindsOrdersByKeywordAPageAtATime() {
        for (i in 1..12) {
            server.state.orders.add(Order(700 + i, 9700 + i, 3, 2, "客人$i", "1360000%04d".format(i), -1, 2,
                    server.state.today - i * 86_400_000L, server.state.today - i * 86_400_000L))
        }
        val main = loaded()
        val orders = main.tab<OrderListFrag>()
        val page = orders.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv)
        tap(page, "搜索")
        Host.until { orders.mAdapter!!.data.isNotEmpty() }
        // The first search page holds ten orders, 712 down to 703.
        assertEquals((712 downTo 703).toList(), orders.mAdapter!!.data.map { it.foodOrderId })

        // At the foot of the list the next page follows the last row's sortId.
        rv.smoothScrollToPosition(9)
        Host.until { orders.mAdapter!!.data.size > 10 }
        // Scrolling to the foot loads the next page: 702, 701, then the day's three orders.
        assertEquals((712 downTo 701).toList() + listOf(603, 602, 601), orders.mAdapter!!.data.map { it.foodOrderId })

        val search = page.findViewById<EditText>(R.id.et_search)
        search.setText("张先生")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Host.until { orders.mAdapter!!.data.size == 1 }
        assertEquals(601, orders.mAdapter!!.data[0].foodOrderId)
        search.setText("无此人")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Host.until { orders.mAdapter!!.data.isEmpty() }
        // A keyword matching one customer finds only order 601; a keyword matching no one shows
        // the empty text.
        assertEquals("您还没有订单哦~", emptyText(page))

        tap(page, "取消")
        assertEquals(listOf(601, 603, 602), orders.mAdapter!!.data.map { it.foodOrderId })
        // Cancelling the search restores the day's list in its own order, with the empty view
        // hidden.
        assertEquals(null, emptyText(page))
    }

    @Test
    fun thePagesReloadOnTheEventsOfOtherScreens() {
        val main = loaded()
        val table = main.tab<TableFrag>()
        val orders = main.tab<OrderListFrag>()
        server.state.openings.first { it.boardLogId == 501 }.closed = true
        EventBus.getDefault().post(TableEvent())
        // With opening 501 closed, A2 still counts as booked because order 601 is on it.
        Host.until { table.board("A2").boardState == 1 }  // order 601 still books it

        server.state.orders.add(Order(604, 9604, 3, 0, "赵先生", "13700000004", -1, 4,
                server.state.today + 19 * 3_600_000L, server.state.today, mutableListOf(101)))
        EventBus.getDefault().post(OrderListEvent())
        Host.until { orders.mAdapter!!.data.size == 4 }
        // OrderListEvent reloads only the list: the new order 604 on board 101 shows there, while
        // A1 stays free.
        assertEquals(0, table.board("A1").boardState)  // the grid waits for its own events

        server.state.orders.first { it.caterOrderId == 601 }.state = 2
        EventBus.getDefault().post(CheckoutCounterEvent())
        Host.until { table.board("A2").boardState == 0 && table.board("A1").boardState == 1 }
        // CheckoutCounterEvent reloads both pages: A2 is free once order 601 has ended, and A1 is
        // booked by order 604.
        Host.until { orders.mAdapter!!.data.first { it.foodOrderId == 601 }.foodOrderState == "2" }

        // Replies that come after the pages' views have gone are dropped; the views load afresh.
        val pages = main.supportFragmentManager.fragments.first { it is RestaurantMainFrag }.childFragmentManager
        val errors = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver are collected here rather than thrown, so the check
        // below can see them.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        synchronized(server) {  // the server answers once the views are gone
            EventBus.getDefault().post(CheckoutCounterEvent())
            // Holding the server's lock keeps the replies waiting until both views are detached.
            pages.beginTransaction().detach(table).detach(orders).commitNow()
        }
        Thread.sleep(500)
        Host.idle()
        RxJavaPlugins.setErrorHandler(null)
        // No reply that arrived after the views were gone raised an error.
        assertEquals(emptyList<Throwable>(), errors)
        pages.beginTransaction().attach(table).attach(orders).commitNow()
        // Reattaching loads both pages afresh.
        Host.until { table.board("A1").boardState == 1 && orders.mAdapter!!.data.size == 4 }
    }

    /**
     * The current date as the order rows print it.
     */
    private fun today() = me.kaigao.utils.format(java.util.Date(), "yyyy-MM-dd")
}
