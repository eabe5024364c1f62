/*
 * Runs the table grid of the main screen through its actions under Robolectric: opening a free
 * table with a people-count dialog, refusing a table opened meanwhile, reading, moving, undoing
 * and ordering from an opening record, read-only rights, clearing, and a table's bookings list.
 * Each test first seeds server.state, then reaches the grid through grid(), and uses Host.until to
 * wait for replies. press selects a table and then presses a grid button. openA1 adds a fixed
 * opening straight to the server, and record opens its page from the grid.
 */
package cn.melvono.ddll

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.melvono.ddll.event.CancelOrderEvent
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.main.dining.TableFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.pages.order.details.dining.OpenDeskInfoFrag
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.make.dining.SelectDeskFrag
import cn.melvono.ddll.pages.order.others.DiningBookingListFrag
import cn.melvono.ddll_common.widget.dialogs.OpenDeskDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Opening
import standin.Order

/** Opening a table, its opening record, clearing it, and its bookings (issue 6). */
@Config(qualifiers = "w400dp-h1000dp")
class TablesTest : AppTest() {

    /**
     * One hour in milliseconds; today + 12 * hour is noon, which the record shows as 12:00.
     */
    private val hour = 3_600_000L

    /** The table grid of the main screen, loaded. */
    private fun grid(): TableFrag {
        val main = mainScreen()
        // Waits for the board list to have data. A tab that is not there yet throws, and
        // Host.until treats that as not holding, so the loop keeps going.
        Host.until { main.tab<TableFrag>().boardAdapter?.data?.isNotEmpty() == true }
        return main.tab()
    }

    /**
     * first throws when no board has that name; inside Host.until that only means the grid has not
     * caught up.
     */
    private fun TableFrag.board(name: String) = boardAdapter!!.data.first { it.boardName == name }

    /** Selects the named table and presses one of the grid's buttons. */
    private fun TableFrag.press(name: String, button: String) {
        tap(requireView().findViewById(R.id.rv), name)
        tap(requireView(), button)
    }

    /** Table A1 opened at noon for 2, with no order yet. */
    private fun openA1(): Opening =
            Opening(900, 3, mutableListOf(101), 2, server.state.today + 12 * hour, "王小明").also { server.state.openings.add(it) }

    /** The opening record of A1, reached from the grid. */
    private fun record(table: TableFrag): TransferActivity {
        // The record page counts as ready once tv_content is shown, so its text can be compared
        // right after.
        table.press("A1", "查看订单")
        val info = next<TransferActivity>()
        info.page<OpenDeskInfoFrag>()
        Host.until { info.findViewById<View>(R.id.tv_content).isShown }
        return info
    }

    @Test
    fun openingAFreeTableStartsOrderingForIt() {
        val table = grid()
        table.press("A1", "开台")
        // The cast fails if the grid opened any other kind of dialog last.
        val dialog = ShadowDialog.getLatestDialog() as OpenDeskDialog
        assertEquals("A1", dialog.findViewById<TextView>(R.id.tv_desk).text.toString())
        val people = dialog.findViewById<EditText>(R.id.et_people_num)
        // An empty field and "0" each give the same toast and leave the dialog open; only a count
        // above 0 goes on.
        for (input in listOf("", "0")) {  // the dialog wants a number of people above 0
            people.setText(input)
            dialog.findViewById<View>(R.id.tv_sure).performClick()
            assertEquals("请输入就餐人数", toast())
            assertTrue(dialog.isShowing)
        }
        people.setText("2")
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        val ordering = next<TransferActivity>().page<OrderDishFrag>()
        // The dialog's opening is the one just appended, so last() finds it.
        val opening = server.state.openings.last()
        assertEquals(listOf(101), opening.boardIds)
        assertEquals(2, opening.peopleNum)
        // These are the same arguments the record page gives for openA1's opening (type 5, ids
        // [900], restId 3), so both ways into ordering agree.
        assertEquals(5, ordering.arguments!!.getInt("type"))
        assertEquals(listOf(opening.boardLogId), ordering.arguments!!.getIntegerArrayList("ids"))
        assertEquals(3, ordering.arguments!!.getInt("restId"))
        // Boards load separately, so state 1 (taken) shows only once the grid has reloaded.
        Host.until { table.board("A1").boardState == 1 }
    }

    @Test
    fun aTableTakenMeanwhileIsNotOpened() {
        val table = grid()
        table.press("A1", "开台")
        // Taking A1 after the dialog is shown but before confirming makes the server see it as
        // occupied on confirm.
        openA1()
        val dialog = ShadowDialog.getLatestDialog() as OpenDeskDialog
        dialog.findViewById<EditText>(R.id.et_people_num).setText("4")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        Host.until { toast() == "A1已被占用" }
        // No page started and still one opening on board 101: the refusal made nothing on the
        // server.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, server.state.openings.count { 101 in it.boardIds })
    }

    @Test
    fun anOpenTableWithNoOrderShowsItsRecordMovesToOtherTablesAndOrders() {
        // Seeded before the grid loads, so A1 first appears as taken.
        openA1()
        val table = grid()
        val info = record(table)
        // day() gives today's date and openA1 gives 12:00, so the expected text matches whenever
        // the test runs.
        assertEquals("用餐人数：2人\n开台时间：${day()} 12:00\n操作人：王小明\n桌位状态：预订\n餐厅：中餐厅",
                info.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("A1", info.findViewById<TextView>(R.id.tv_board_names).text.toString())

        info.findViewById<View>(R.id.cl_select_boards).performClick()
        Host.idle()
        val select = info.page<SelectDeskFrag>().requireView()
        val desks = select.findViewById<RecyclerView>(R.id.rv_desk)
        Host.until { desks.childCount > 0 }
        // The picker starts with the opening's own table ticked, so tapping A1 unticks it and
        // leaves only 芙蓉厅 (board 112).
        tap(desks, "A1")  // it came picked: let it go
        tap(desks, "芙蓉厅")
        tap(select, "确定")
        Host.until { toast() == "操作成功！" }
        info.page<OpenDeskInfoFrag>()
        assertEquals("芙蓉厅", info.findViewById<TextView>(R.id.tv_board_names).text.toString())
        assertEquals(listOf(112), server.state.openings.first { it.boardLogId == 900 }.boardIds)
        // After the move, the grid shows 芙蓉厅 taken and A1 free.
        Host.until { table.board("芙蓉厅").boardState == 1 && table.board("A1").boardState == 0 }

        // A table let go in the picker stays let go when an area is picked.
        info.findViewById<View>(R.id.cl_select_boards).performClick()
        Host.idle()
        val again = info.page<SelectDeskFrag>().requireView()
        val grid = again.findViewById<RecyclerView>(R.id.rv_desk)
        Host.until { grid.childCount > 0 }
        // 芙蓉厅 is unticked, the area changes to 全部, and A1 is ticked. Only [101] may come out, so
        // the untick must survive the area change.
        tap(grid, "芙蓉厅")
        again.findViewById<View>(R.id.ll_filter).performClick()
        Host.idle()
        tap(again.findViewById(R.id.rv_area), "全部")
        tap(grid, "A1")
        tap(again, "确定")
        // Waits for the server to change before checking the exact list, since the reply comes in
        // on another thread.
        Host.until { server.state.openings.first { it.boardLogId == 900 }.boardIds != listOf(112) }
        assertEquals(listOf(101), server.state.openings.first { it.boardLogId == 900 }.boardIds)

        info.findViewById<View>(R.id.tv_order_dish).performClick()
        Host.idle()
        val ordering = info.page<OrderDishFrag>().arguments!!
        assertEquals(5, ordering.getInt("type"))
        assertEquals(listOf(900), ordering.getIntegerArrayList("ids"))
        assertEquals(3, ordering.getInt("restId"))
    }

    @Test
    fun undoingAnOpeningFromItsMenuFreesItsTables() {
        val opening = openA1()
        val table = grid()
        val info = record(table)
        info.findViewById<View>(R.id.ibtn_menu).performClick()
        Host.idle()
        tap(shadowOf(app).latestPopupWindow.contentView, "撤台")
        Host.until { info.isFinishing }
        assertEquals("操作成功", toast())
        // opening is the object held in server.state, so the server's close shows on it here.
        assertTrue(opening.closed)
        Host.until { table.board("A1").boardState == 0 }
    }

    @Test
    fun withoutTheRightToActTheRecordOnlyShows() {
        openA1()
        // Restaurant 3 becomes look-only for the first user. That user is the one the app acts as,
        // so the record must show without its controls.
        server.state.users.first().lookOnlyRestIds.add(3)
        val info = record(grid())
        assertFalse(info.findViewById<View>(R.id.cl_select_boards).isEnabled)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_order_dish).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.ibtn_menu).visibility)
    }

    @Test
    fun clearingFromTheGridGoesByTheOrderOrElseByTheTable() {
        // Opening 900 on board 112 (芙蓉厅) with no order bound, so clearing it must go by the table.
        val opening = Opening(900, 3, mutableListOf(112), 2, System.currentTimeMillis(), "王小明")
        server.state.openings.add(opening)
        val table = grid()
        // 牡丹厅 is booked by seeded order 602, so clearing it frees the board by emptying that
        // order's boards; no opening is closed.
        table.press("牡丹厅", "清台")  // booked by order 602: unbound from it
        Host.until { toast() == "操作成功" && table.board("牡丹厅").boardState == 0 }
        assertTrue(server.state.orders.first { it.caterOrderId == 602 }.boardIds.isEmpty())

        table.press("芙蓉厅", "清台")  // opened with no order: cleared by the table
        Host.until { table.board("芙蓉厅").boardState == 0 }
        assertTrue(opening.closed)
    }

    @Test
    fun aTablesBookingsListItsOrdersOfTheDayAndOpenTheirDetail() {
        // A second order of today on board 111 gives the list two rows. The booked row opens 602,
        // so the cancelled row is this one.
        server.state.orders.add(Order(605, 9605, 3, 3, "孙先生", "13700000005", -1, 6, server.state.today + 12 * hour,
                server.state.today, mutableListOf(111)))
        val table = grid()
        table.press("牡丹厅", "查看预订")
        val bookings = next<TransferActivity>()
        val list = bookings.page<DiningBookingListFrag>()
        assertEquals("牡丹厅", bookings.findViewById<TextView>(R.id.tv_title).text.toString())
        val rv = bookings.findViewById<RecyclerView>(R.id.rv)
        Host.until { rv.childCount == 2 }
        // Only names and status texts are kept, so other text in the rows does not affect the
        // comparison.
        assertEquals(listOf("牡丹厅", "已取消", "牡丹厅  红烧肉x2", "已预订"),
                Host.texts(rv).filter { it.startsWith("牡丹厅") || it.startsWith("已") })

        tap(rv, "已预订")
        assertEquals(602, bookings.page<FoodOrderDetailFrag>().arguments!!.getInt("caterOrderId"))
        // Stands for a cancel made on the detail page; the list answers the event by leaving, so
        // it is no longer added.
        EventBus.getDefault().post(CancelOrderEvent())  // the order was cancelled from its detail
        Host.idle()
        assertFalse(list.isAdded)
    }

    /**
     * Today's date in the yyyy-MM-dd form the record shows.
     */
    private fun day() = me.kaigao.utils.format(java.util.Date(), "yyyy-MM-dd")
}
