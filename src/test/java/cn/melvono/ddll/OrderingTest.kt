/*
 * Runs the dining order flows of the app end to end under Robolectric against the test server.
 * Dishes are added on the ordering page (OrderDishFrag). The confirm page (MakeDiningOrderFrag)
 * collects the customer, tables and discount, and pushes pickers on top of itself. A successful
 * submit lands on the new order's detail page. The helpers always act on the fragment on top of
 * screen and idle the host after each click, so posted work has run before the next assertion.
 * Posted collects the EventBus events the pages send, and submit() checks them together with what
 * server.state recorded.
 */
package cn.melvono.ddll

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.melvono.ddll.adapter.BoardAdapter
import cn.melvono.ddll.adapter.RelativeAdapter
import cn.melvono.ddll.event.OrderListEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.main.dining.TableFrag
import cn.melvono.ddll.pages.order.common.SubDiscountFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.pages.order.make.common.CompanyListFrag
import cn.melvono.ddll.pages.order.make.common.CustomerOriginListFrag
import cn.melvono.ddll.pages.order.make.common.OtherOriginListFrag
import cn.melvono.ddll.pages.order.make.common.RelativeOrderListFrag
import cn.melvono.ddll.pages.order.make.common.SellerOrHouseKeeperFrag
import cn.melvono.ddll.pages.order.make.common.VipSelectFrag
import cn.melvono.ddll.pages.order.make.dining.MakeDiningOrderFrag
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.make.dining.SelectDeskFrag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Order
import standin.tablesOf

class OrderingTest : AppTest() {

    /** The events the order pages post for the main screen. */
    class Posted {
        /**
         * Event names in arrival order; submit() and the add-dish test expect exactly one "table"
         * followed by one "orders".
         */
        val events = mutableListOf<String>()

        @Subscribe
        fun on(e: TableEvent) {
            events += "table"
        }

        @Subscribe
        fun on(e: OrderListEvent) {
            events += "orders"
        }
    }

    /**
     * JUnit builds a new OrderingTest for each test method, so this list starts empty in every
     * test.
     */
    private val posted = Posted()

    @Before
    fun listen() = EventBus.getDefault().register(posted)

    /**
     * Without this, the default EventBus singleton would keep this test's Posted registered and
     * feed it events from later tests.
     */
    @After
    fun stopListening() = EventBus.getDefault().unregister(posted)

    /**
     * Assigned once a test reaches a TransferActivity through next() or transfer(). Every helper
     * below reads it, so none may run before that.
     */
    private lateinit var screen: TransferActivity

    /**
     * Lookups by id search only the top fragment's view. An id shared with a pushed picker, such
     * as R.id.rv, therefore resolves to the picker while it is shown.
     */
    private fun top(): View = screen.page<Fragment>().view!!

    private fun click(view: View) {
        view.performClick()
        // Idling after the click lets the click's posted work and queued replies run before the
        // caller asserts.
        Host.idle()
    }

    private fun click(id: Int) = click(top().findViewById<View>(id))

    private fun text(id: Int) = top().findViewById<TextView>(id).text.toString()

    private fun type(id: Int, text: String) = top().findViewById<EditText>(id).setText(text)

    /**
     * containsAll ignores order and extra texts, so this only proves that every given text is
     * somewhere on screen.
     */
    private fun shows(vararg texts: String) = Host.texts(screen).containsAll(texts.toList())

    /** The row of a list at position i, scrolled into view. */
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        // Idling lets the scroll lay the row out; otherwise findViewHolderForAdapterPosition gives
        // null and the !! throws.
        Host.idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Waits for a T on top with its list filled; the texts of the rows shown. */
    private inline fun <reified T : Fragment> await(): List<String> {
        // Both conditions are needed. The type alone can pass before the list's reply arrives, and
        // an empty list would leave tapRow nothing to find.
        Host.until { screen.page<Fragment>() is T && top().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        return Host.texts(top().findViewById<View>(R.id.rv))
    }

    /** Taps the row of the list on top that shows text, or that row's child view. */
    private fun tapRow(text: String, child: Int = 0) {
        val rv = top().findViewById<RecyclerView>(R.id.rv)
        // Each row is scrolled into view in turn until one contains text; first throws
        // NoSuchElementException when no row does.
        val i = (0 until rv.adapter!!.itemCount).first { text in Host.texts(rv.row(it)) }
        // child 0 taps the whole row. Any other id taps that view inside the row, as the
        // related-order list needs for its tv_operate.
        click(rv.row(i).let { if (child == 0) it else it.findViewById(child) })
    }

    private inline fun <reified T : Fragment> pick(text: String) {
        await<T>()
        tapRow(text)
    }

    /** The ordering page the app opens next, with its menu loaded. */
    private fun orderingPage() {
        screen = next()
        // Waiting for the menu keeps add() from searching an empty list.
        Host.until { screen.page<OrderDishFrag>().adapter!!.data.isNotEmpty() }
    }

    /** Opens the ordering page as TransferActivity type n for restaurant 3. */
    private fun orderingPage(n: Int) {
        signIn()
        // The Bundle carries restId 3, and n picks the page type: for example 1 in the cart test
        // and 6 in bookingConfirm.
        TransferActivity.startMe(app, Bundle().apply { putInt("restId", 3) }, n)
        orderingPage()
    }

    private fun add(name: String, n: Int = 1, control: Int = R.id.add) {
        val grid = top().findViewById<RecyclerView>(R.id.rv_dish)
        // A name that is not on the menu gives -1, and row() cannot find a holder for that
        // position.
        val i = screen.page<OrderDishFrag>().adapter!!.data.indexOfFirst { it.dishName == name }
        // control is R.id.add by default; passing R.id.minus removes one dish per press instead.
        repeat(n) { click(grid.row(i).findViewById<View>(control)) }
    }

    /** Submits the confirm page and waits for the new order's detail page. */
    private fun submit(): Order {
        click(R.id.button)
        Host.until { screen.page<Fragment>() is FoodOrderDetailFrag }
        // Once the detail page shows, the back stack holds exactly one entry.
        assertEquals(1, screen.supportFragmentManager.backStackEntryCount)
        assertEquals(listOf("table", "orders"), posted.events)
        // The new order is taken to be the last one server.state holds. The detail page must have
        // been opened with that order's caterOrderId.
        val order = server.state.orders.last()
        assertEquals(order.caterOrderId, screen.page<FoodOrderDetailFrag>().arguments!!.getInt("caterOrderId"))
        return order
    }

    private fun refused(id: Int, message: String) {
        // Resetting first means a toast with the same text left over from an earlier refusal
        // cannot satisfy the wait. The check afterwards proves the confirm page stayed on top.
        ShadowToast.reset()
        click(id)
        Host.until { toast() == message }
        assertTrue(screen.page<Fragment>() is MakeDiningOrderFrag)
    }

    /** The main screen's table grid, loaded. */
    private fun grid(): TableFrag {
        val main = mainScreen()
        // boardAdapter is null until the tab builds its list, so the ?. chain and == true wait
        // through both the null and the empty case.
        Host.until { main.tab<TableFrag>().boardAdapter?.data?.isNotEmpty() == true }
        return main.tab()
    }

    /**
     * Reads the state of the first board with that name. In these tests an opened or walk-in table
     * reaches 2, and a booked one reaches 1.
     */
    private fun TableFrag.state(name: String) = boardAdapter!!.data.first { it.boardName == name }.boardState

    /** Presses a button of the grid, after selecting a table. */
    private fun TableFrag.press(button: String, table: String? = null) {
        // When table is given, it is tapped in the grid first so that the button acts on that
        // table.
        table?.let { tap(requireView().findViewById(R.id.rv), it) }
        tap(requireView(), button)
    }

    /** Picks tables on the desk picker the confirm page pushes. */
    private fun desks(vararg names: String) {
        click(R.id.rl_select_desk)
        // The desk list is R.id.rv_desk rather than R.id.rv, so await() cannot be used here.
        Host.until { screen.page<Fragment>() is SelectDeskFrag && top().findViewById<RecyclerView>(R.id.rv_desk).adapter!!.itemCount > 0 }
        val rv = top().findViewById<RecyclerView>(R.id.rv_desk)
        // Each name is tapped once in the picker's list, in the order given, before btn_sure
        // confirms the choice.
        names.forEach { name -> click(rv.row((rv.adapter as BoardAdapter).data.indexOfFirst { it.boardName == name })) }
        click(R.id.btn_sure)
    }

    /** The confirm page for a booking with 2 宫保鸡丁 (76 in full). */
    private fun bookingConfirm() {
        // Type 6 opens the ordering page straight into a booking. Two 宫保鸡丁 at 38 each make the 76
        // that the discount tests start from.
        orderingPage(6)
        add("宫保鸡丁", 2)
        click(R.id.submit)
    }

    @Test
    fun theOrderingPageKeepsACart() {
        assertEquals(1, OrderDishFrag.newInstance(null, 1).arguments!!.getInt("type"))  // no bundle given
        orderingPage(1)
        assertTrue(shows("热菜", "凉菜", "主食", "套餐", "临时菜", "现在用餐"))
        val dishes = screen.page<OrderDishFrag>().adapter!!.data
        val grid = top().findViewById<RecyclerView>(R.id.rv_dish)
        // Only entries with a positive dishId are checked for 售完. That leaves out entries such as
        // the trailing custom-dish tile, whose id is -2.
        val soldOut = dishes.indices.filter { dishes[it].dishId > 0 && "售完" in Host.texts(grid.row(it)) }
        assertEquals(listOf("皮蛋豆腐"), soldOut.map { dishes[it].dishName })
        // With an empty cart, the submit button starts disabled.
        assertFalse(top().findViewById<View>(R.id.submit).isEnabled)

        add("宫保鸡丁", 2)
        add("拍黄瓜")
        // Two 宫保鸡丁 at 38 plus one 拍黄瓜 make 3 items and 88, so 拍黄瓜 costs 12; taking it away again
        // leaves 76.
        assertEquals("3", text(R.id.tv_sum))
        assertEquals("￥88\n共计", text(R.id.tv_count))
        add("拍黄瓜", control = R.id.minus)
        assertEquals("￥76\n共计", text(R.id.tv_count))

        click(R.id.icon)
        val cart = top().findViewById<RecyclerView>(R.id.cart_list)
        // The cart row shows the line total, 2 × 38 = 76, between the name and the minus, count
        // and plus controls.
        assertEquals(listOf("宫保鸡丁", "￥76", "－", "2", "＋"), Host.texts(cart.row(0)))
        click(cart.row(0).findViewById<View>(R.id.plus))
        // Plus in the cart changes the same dish entry the grid uses: 3 × 38 = 114, and that
        // entry's bookNum becomes 3.
        assertEquals("￥114\n共计", text(R.id.tv_count))
        assertEquals(3, dishes.first { it.dishName == "宫保鸡丁" }.bookNum)

        // Clearing zeroes every bookNum and disables submit, so the click that follows leaves
        // OrderDishFrag on top.
        click(R.id.tv_clean)
        assertEquals("未选购任何商品", text(R.id.tv_count))
        assertTrue(dishes.all { it.bookNum == 0 })
        assertFalse(top().findViewById<View>(R.id.submit).isEnabled)
        click(R.id.submit)
        assertTrue(screen.page<Fragment>() is OrderDishFrag)
    }

    @Test
    fun aWalkInOrderIsTakenWithACustomDishAndTables() {
        val table = grid()
        // 预点 pressed with no table selected opens the ordering page for a walk-in order.
        table.press("预点")
        orderingPage()
        add("宫保鸡丁")

        val dishes = screen.page<OrderDishFrag>().adapter!!.data
        // The last grid entry opens the dialog for a dish that is not on the menu.
        click(top().findViewById<RecyclerView>(R.id.rv_dish).row(dishes.lastIndex))
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_name).setText("长寿面")
            findViewById<EditText>(R.id.et_price).setText("18")
            click(findViewById<View>(R.id.tv_sure))
        }
        // The new dish is inserted before that last entry, which keeps a null name and dishId -2.
        assertEquals(listOf("长寿面", -2), dishes.takeLast(2).map { it.dishName ?: it.dishId })
        add("长寿面")
        click(R.id.submit)

        assertEquals("订单确认", text(R.id.tv_title))
        assertFalse(shows("客户信息"))
        // 38 for 宫保鸡丁 plus 18 for the custom dish gives 56.
        assertTrue(shows("宫保鸡丁", "长寿面", "总计 ￥56"))
        // The first round picks A3, which the server refuses, so the second round replaces it with
        // 芙蓉厅. Each round enters 5 people in the dialog that confirming the picker leaves open.
        for (tables in listOf(listOf("A1", "A3"), listOf("A1", "芙蓉厅"))) {
            desks(*tables.toTypedArray())
            ShadowDialog.getLatestDialog().run {
                findViewById<EditText>(R.id.et_people_num).setText("5")
                click(findViewById<View>(R.id.tv_sure))
            }
            assertEquals(tables.joinToString(", "), text(R.id.tv_board_names))
            if (tables.contains("A3")) refused(R.id.button, "A3已被占用")  // booked for order 603
        }
        val order = submit()
        assertEquals(1, order.state)
        // The custom dish reaches the server with dishId -1 and the price that was typed.
        assertEquals(listOf(Triple(1, "宫保鸡丁", 38.0), Triple(-1, "长寿面", 18.0)), order.dishes.map { Triple(it.dishId, it.dishName, it.price) })
        // The table opening records both boards, 101 for A1 and 112 for 芙蓉厅, together with the 5
        // people.
        assertEquals(listOf(listOf(101, 112), 5), server.state.openings.last().let { listOf(it.boardIds, it.peopleNum) })
        assertEquals(listOf(101, 112), server.state.tablesOf(order))
        // The main grid, still alive under this activity, updates both tables to state 2.
        Host.until { table.state("A1") == 2 && table.state("芙蓉厅") == 2 }
    }

    @Test
    fun anOpenedTableGetsItsOrder() {
        val table = grid()
        // 开台 on A1 asks for a people count and then opens the ordering page for that table.
        table.press("开台", "A1")
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_people_num).setText("4")
            findViewById<View>(R.id.tv_sure).performClick()
        }
        orderingPage()
        add("红烧肉")
        click(R.id.submit)
        // With the table already chosen, the confirm page shows neither the customer section nor
        // the table section.
        assertFalse(shows("客户信息") || shows("选择桌位"))
        val order = submit()
        // The order is state 1 with 4 people on board 101, and the opening that 开台 made refers to
        // it.
        assertEquals(listOf(1, 4, listOf(101)), listOf(order.state, order.peopleNum, server.state.tablesOf(order)))
        assertEquals(order.caterOrderId, server.state.openings.last().caterOrderId)
        Host.until { table.state("A1") == 2 }
    }

    @Test
    fun aBookingFindsTheMemberByPhone() {
        val table = grid()
        // 预订 with no table selected starts a booking through the ordering page.
        table.press("预订")
        orderingPage()
        add("宫保鸡丁", 2)
        click(R.id.submit)

        type(R.id.et_phone, "13700000002")
        // Typing a member's phone fills in the name and applies the member plan's discount: 76 ×
        // 0.9 = 68.4.
        Host.until { text(R.id.et_name) == "李女士" && text(R.id.tv_all_price) == "总计 ￥68.4" }
        assertTrue(shows("金卡会员", "会员", "金卡会员9折"))
        type(R.id.et_people_num, "6")
        type(R.id.et_remark, "靠窗")
        desks("芙蓉厅")
        assertEquals("芙蓉厅", text(R.id.tv_board_names))
        // tv_unselect_desk clears the chosen tables; they are picked again for the order.
        click(R.id.tv_unselect_desk)
        assertEquals("", text(R.id.tv_board_names))
        desks("芙蓉厅")
        val later = text(R.id.tv_time)
        click(R.id.tv_time)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure))
        val time = text(R.id.tv_time)
        // Both strings share the fixed yyyy-MM-dd HH:mm format, so comparing them as strings
        // compares the times. Confirming the time picker without changes gives an earlier time
        // than the one first shown.
        assertTrue(time < later)
        val order = submit()
        // A booking stays in state 0 and keeps the member's details, origin -2, the people count,
        // the remark and board 112.
        assertEquals(listOf(0, "李女士", "13700000002", -2, 6, "靠窗", listOf(112)),
                listOf(order.state, order.name, order.phone, order.originId, order.peopleNum, order.remark, order.boardIds))
        assertEquals(time, java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.orderTime))
        assertEquals(listOf(31, 31, 801), listOf(order.planId, order.quickDiscountId, order.discountRelatedId))
        // A booked table shows state 1, not the 2 of an opened one.
        Host.until { table.state("芙蓉厅") == 1 }
    }

    @Test
    fun reservingTablesChecksPhonePeopleAndEnterprise() {
        val table = grid()
        table.press("预定", "A1")
        // 预定 on a selected table skips the ordering page and opens the confirm page directly,
        // without the table, discount or dish sections.
        screen = next()
        assertFalse(shows("选择桌位") || shows("整单优惠") || shows("菜品"))
        // The checks run in order: phone first, then people (both empty and 0 are refused), then
        // the enterprise that a 协议单位 origin needs.
        refused(R.id.button, "手机号不能为空")
        type(R.id.et_phone, "13900000000")
        // A phone with no member leaves the origin at 散客.
        Host.until { text(R.id.tv_customer_origin) == "散客" }
        refused(R.id.button, "人数不能为空或者0")
        type(R.id.et_people_num, "0")
        refused(R.id.button, "人数不能为空或者0")
        type(R.id.et_people_num, "4")

        click(R.id.ll_customer_origin)
        pick<CustomerOriginListFrag>("协议单位")
        refused(R.id.button, "请选择企业")
        click(R.id.ll_enterprise)
        pick<CompanyListFrag>("星河科技")
        // Picking the enterprise sets its plan, 33.
        Host.until { screen.page<MakeDiningOrderFrag>().planId == 33 }
        click(R.id.ll_customer_origin)
        pick<CustomerOriginListFrag>("散客")  // no member for the phone: no plan is left
        // Both ids are back at 0, so the origin and enterprise are picked again below.
        assertEquals(listOf(0, 0), screen.page<MakeDiningOrderFrag>().run { listOf(planId, discountRelatedId) })
        click(R.id.ll_customer_origin)
        pick<CustomerOriginListFrag>("协议单位")
        click(R.id.ll_enterprise)
        pick<CompanyListFrag>("星河科技")
        Host.until { screen.page<MakeDiningOrderFrag>().planId == 33 }
        click(R.id.tv_time)  // the picker starts now: today's grid shows the booking
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure))
        val order = submit()
        // The reservation keeps state 0, board 101, origin -5 and the enterprise's ids 71 and 33.
        assertEquals(listOf(0, listOf(101), -5, 71, 33), listOf(order.state, order.boardIds, order.originId, order.discountRelatedId, order.planId))
        Host.until { table.state("A1") == 1 }
    }

    @Test
    fun theDiscountRepricesTheDishes() {
        bookingConfirm()
        assertEquals("总计 ￥76", text(R.id.tv_all_price))
        type(R.id.et_coupon_money, ".")  // a coupon begun with its point, kept as the total changes
        type(R.id.et_phone, "13600000000")
        // This phone's member has a stored-value card whose plan is 85%: 76 × 0.85 = 64.6.
        Host.until { text(R.id.tv_all_price) == "总计 ￥64.6" }
        assertEquals(listOf("周先生", "储值卡 K0902", "储值卡85折"), listOf(text(R.id.et_name), text(R.id.tv_mem_plan), text(R.id.tv_coupon)))
        type(R.id.et_coupon_money, "100")  // the coupon is at most the total, also when the total drops
        // 100 is cut down to the total, 64.6.
        assertEquals("64.6", text(R.id.et_coupon_money))

        click(R.id.fl_discount)
        pick<SubDiscountFrag>("店庆8折")
        // 店庆8折 gives 76 × 0.8 = 60.8, and the coupon drops from 64.6 to the new total.
        Host.until { text(R.id.tv_all_price) == "总计 ￥60.8" }
        assertEquals(listOf("店庆8折", "60.8"), listOf(text(R.id.tv_coupon), text(R.id.et_coupon_money)))
        click(R.id.fl_discount)
        pick<SubDiscountFrag>("不使用折扣")
        // 不使用折扣 restores 76. The coupon is not raised back, as the order's coupon of 60.8 below
        // confirms.
        Host.until { text(R.id.tv_all_price) == "总计 ￥76" }
        assertEquals("不使用折扣", text(R.id.tv_coupon))

        // Every submit in these tests sets the people count first, which the confirm page refuses
        // to leave empty or 0.
        type(R.id.et_people_num, "2")
        val order = submit()
        assertEquals(listOf(34, -3, 902, 60.8), listOf(order.planId, order.quickDiscountId, order.discountRelatedId, order.coupon))
    }

    @Test
    fun thePickersFillTheCustomer() {
        bookingConfirm()
        type(R.id.et_phone, "13700000002")
        Host.until { text(R.id.tv_mem_plan) == "金卡会员" }
        click(R.id.ll_mem_plan)
        // VipSelectFrag lists the member's plan and cards, followed by the options that use none.
        assertEquals(listOf("会员", "金卡会员", "￥520.0", "会员卡", "储值卡  K0901", "￥1000.0", "不使用", "不使用折扣"), await<VipSelectFrag>())
        tapRow("储值卡  K0901")
        // Choosing the stored-value card applies its 85% plan, giving 64.6 instead of the member
        // plan's 68.4.
        Host.until { text(R.id.tv_all_price) == "总计 ￥64.6" }

        click(R.id.ll_customer_origin)
        assertEquals(listOf("散客", "会员", "协议单位", "其他"), await<CustomerOriginListFrag>())
        // 其他 opens a second list of origins; picking from it returns straight to the confirm page.
        tapRow("其他")
        assertEquals(listOf("老客介绍", "美团"), await<OtherOriginListFrag>())
        tapRow("美团")
        Host.until { screen.page<Fragment>() is MakeDiningOrderFrag }
        assertEquals("美团", text(R.id.tv_customer_origin))

        click(R.id.ll_seller)
        assertEquals(listOf("李销售", "13900000001", "钱经理", "13900000003"), await<SellerOrHouseKeeperFrag>())
        tapRow("李销售")
        click(R.id.ll_butler)
        pick<SellerOrHouseKeeperFrag>("赵管家")
        // Each picked person is shown with a phone or number in brackets.
        assertEquals(listOf("李销售(13900000001)", "赵管家(2)"), listOf(text(R.id.tv_seller), text(R.id.tv_butler)))

        type(R.id.et_people_num, "2")
        val order = submit()
        assertEquals(listOf(2, 41, 42, 34, 901), listOf(order.originId, order.salerId, order.butlerId, order.planId, order.discountRelatedId))
    }

    @Test
    fun aRelatedOrderFillsAndLocksTheForm() {
        bookingConfirm()
        click(R.id.tv_relative)
        await<RelativeOrderListFrag>()
        top().findViewById<EditText>(R.id.et_search).run {
            // The search is sent by the keyboard's search action.
            setText("李")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // Only one related order matches the search.
        Host.until { top().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 1 }
        // Tapping the row's tv_operate, not the row itself, takes the order: its customer fills
        // the form and the phone field is locked.
        tapRow("李女士-会员  13700000002    订单号：D9602", R.id.tv_operate)
        assertEquals(listOf("李女士", "13700000002", "会员"), listOf(text(R.id.et_name), text(R.id.et_phone), text(R.id.tv_customer_origin)))
        assertFalse(top().findViewById<View>(R.id.et_phone).isEnabled)

        // Hand input drops the relation: the fields clear, the origin returns to 散客 and the phone
        // can be typed again.
        click(R.id.tv_hand_input)
        assertEquals(listOf("", "", "散客"), listOf(text(R.id.et_name), text(R.id.et_phone), text(R.id.tv_customer_origin)))
        assertTrue(top().findViewById<View>(R.id.et_phone).isEnabled)

        click(R.id.tv_relative)
        await<RelativeOrderListFrag>()
        tapRow("李女士-会员  13700000002    订单号：D9602", R.id.tv_operate)
        type(R.id.et_people_num, "2")
        val order = submit()
        // The new order carries the related order's orderId 9602 and its member origin -2.
        assertEquals(listOf(9602, "李女士", -2), listOf(order.orderId, order.name, order.originId))
    }

    @Test
    fun relatedOrdersComeAPageAtATime() {
        val state = server.state
        // Twelve more orders for restaurant 3 make the list longer than one page.
        repeat(12) { state.orders.add(Order(state.id(), state.id(), 3, 2, "客人$it", "1360000001$it", -1, 2, state.today, state.today)) }
        bookingConfirm()
        click(R.id.tv_relative)
        await<RelativeOrderListFrag>()
        val rows = (top().findViewById<RecyclerView>(R.id.rv).adapter as RelativeAdapter).data
        assertEquals(10, rows.size)
        // Scrolling to the last row of the first page asks for the next page, which brings the
        // total to 15.
        top().findViewById<RecyclerView>(R.id.rv).row(9)
        Host.until { rows.size == 15 }
        top().findViewById<RecyclerView>(R.id.rv).row(14)
        // Scrolling to the end again and waiting loads nothing more, so every order appears once,
        // newest first.
        Host.idle(500)
        assertEquals(state.orders.map { it.orderId }.reversed(), rows.map { it.orderId })
    }

    @Test
    fun dishesAreAddedToAnOrder() {
        server.state.orders.first { it.caterOrderId == 601 }.quickDiscountId = 31  // 金卡会员9折
        signIn()
        // The order's detail page offers 加菜 once it has loaded.
        screen = transfer(3, Bundle().apply { putInt("caterOrderId", 601) })
        Host.until { text(R.id.booking) == "加菜" }
        click(R.id.booking)
        Host.until { screen.page<Fragment>() is OrderDishFrag && screen.page<OrderDishFrag>().adapter!!.data.isNotEmpty() }
        assertEquals("加菜", text(R.id.tv_title))
        add("宫保鸡丁", 2)
        click(R.id.submit)
        // The add-dish confirm page labels its remark for the dishes and has neither a customer
        // section nor a discount section.
        assertEquals(listOf("加菜", "菜品备注"), listOf(text(R.id.tv_title), text(R.id.tv_remark_tag)))
        assertFalse(shows("客户信息") || shows("折扣方案"))
        type(R.id.et_remark, "少辣")
        val before = server.state.orders.size
        // This is clicked without click()'s idle; sent() then reads the request that went to
        // /ws/dish/dishOpr.
        top().findViewById<View>(R.id.button).performClick()
        // 2 × 38 = 76 at the order's 90% plan is 68.4, which is sent with two decimals.
        assertEquals("68.40", sent("/ws/dish/dishOpr").query["totalPrice"])
        Host.until { screen.page<Fragment>() is FoodOrderDetailFrag }
        // Adding dishes makes no new order; the app returns to order 601's detail page.
        assertEquals(before, server.state.orders.size)
        assertEquals(601, screen.page<FoodOrderDetailFrag>().arguments!!.getInt("caterOrderId"))
        assertEquals(listOf("table", "orders"), posted.events)
        val added = server.state.orders.first { it.caterOrderId == 601 }.dishes.last()
        assertEquals(listOf("宫保鸡丁", 2, "少辣"), listOf(added.dishName, added.bookNum, added.remark))
    }
}
