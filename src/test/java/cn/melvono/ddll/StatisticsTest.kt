/*
 * Drives the statistics pages reached from the main screen. A pager holds the list of dishes
 * booked on one day and the sold-out list. The sold-out list can push AddGuQingFrag to set a
 * dish's stock or mark it sold out. Tests add orders or stock to server.state before opening the
 * page so that its first load sees them, then move the day or change stock and wait for the lists
 * to reload.
 */
package cn.melvono.ddll

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.statistics.AddGuQingFrag
import cn.melvono.ddll.pages.statistics.DishBookingListFrag
import cn.melvono.ddll.pages.statistics.DishStatisticsFrag
import cn.melvono.ddll.pages.statistics.GuQingListFrag
import cn.melvono.ddll_common.widget.dialogs.GuQingAddDialog
import cn.melvono.ddll_common.widget.dialogs.GuQingOverDialog
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Order
import standin.OrderDish
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StatisticsTest : AppTest() {

    /**
     * Milliseconds in 24 hours, used to step dates from server.state.today.
     */
    private val day = 86_400_000L

    /**
     * The label's format, which is also the date query the server receives.
     */
    private fun date(time: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time)

    /** The main screen's 统计 button, for the restaurant it shows. */
    private fun statistics(): TransferActivity {
        val main = mainScreen()
        // The button is looked up only after the main screen has inflated it.
        Host.until { main.findViewById<View>(R.id.ibtn_minqing) != null }
        main.findViewById<View>(R.id.ibtn_minqing).performClick()
        return next()
    }

    /** A page of the statistics' pager. */
    private inline fun <reified T : Fragment> TransferActivity.child(): T =
            page<DishStatisticsFrag>().childFragmentManager.fragments.first { it is T } as T

    /** The text of each row, without the swipe menu's 删除. */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { Host.texts(rv.getChildAt(it)).filter { t -> t != "删除" } }

    /**
     * Each pair is (dishId, count). Each dish takes its name and price from the server menu, and
     * its id is the order id × 10 + its index, so order 801's second dish is 8011. A dishId that
     * is not on the menu makes first throw.
     */
    private fun order(id: Int, state: Int, time: Long, vararg dishes: Pair<Int, Int>) = Order(id, 9000 + id, 3, state, "周先生",
            "13700000009", -1, 2, time, time, mutableListOf(101), dishes.mapIndexed { i, (dishId, num) ->
        val dish = server.state.menu.first { it.dishId == dishId }
        OrderDish(id * 10 + i, dishId, dish.dishName, dish.price, num, time, "王小明")
    }.toMutableList())

    /**
     * Unlike click() in OrderingTest, this does not idle; callers wait themselves.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
    }

    @Test
    fun theStatisticsCountTheDishesOfTheChosenDaysOrders() {
        val today = server.state.today
        // 12 * 3_600_000 is 12 hours after state.today, so 801 falls on the next day and 802 on
        // today.
        server.state.orders.add(order(801, 0, today + day + 12 * 3_600_000, 7 to 2, 1 to 1))
        server.state.orders.add(order(802, 3, today + 12 * 3_600_000, 1 to 5))
        val activity = statistics()
        val page = activity.page<DishStatisticsFrag>().requireView()
        val list = activity.child<DishBookingListFrag>().view!!
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        val label = list.findViewById<TextView>(R.id.tv_date)
        assertEquals(date(today), label.text.toString())
        // The clear button only shows on the sold-out page.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_clear).visibility)
        Host.until { rv.childCount > 0 }
        // the cancelled order's dishes are not counted; the pending scan order's are
        assertEquals(listOf(listOf("菜品"), listOf("菜品名", "数量"), listOf("宫保鸡丁", "x1"), listOf("米饭", "x3"),
                listOf("红烧肉", "x2"), listOf("鱼香肉丝", "x1")), rows(rv))

        // Each arrow moves the label by one day and reloads the list.
        click(list, R.id.ibtn_date_right)
        assertEquals(date(today + day), label.text.toString())
        Host.until { rows(rv).any { "商务套餐" in it } }
        assertEquals(listOf(listOf("套餐(套餐包含的单个菜品数量已经计算在菜品内)"), listOf("套餐名", "数量"), listOf("商务套餐", "x2"),
                listOf("菜品"), listOf("菜品名", "数量"), listOf("宫保鸡丁", "x1")), rows(rv))

        click(list, R.id.ibtn_date_left)
        click(list, R.id.ibtn_date_left)
        assertEquals(date(today - day), label.text.toString())
        // Waiting for yesterday's request first keeps the empty-list check from passing on the
        // cleared list before that reply arrives.
        Host.until { server.last?.query?.get("date") == date(today - day) }
        Host.until { rv.childCount == 0 }

        // the picker opens on the shown day; a day picked on its wheel is loaded
        val picked = Calendar.getInstance().apply {
            timeInMillis = today
            // For example, if yesterday is the 14th, then today is the 15th, so the 20th is used;
            // if yesterday is the 5th, the 15th is used.
            add(Calendar.DATE, -1)
            // a day apart from yesterday, today and tomorrow
            set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) in 13..16) 20 else 15)
        }.timeInMillis
        // Three of dish 4, 19 hours after the picked time, in an order of state 2, which is
        // counted.
        server.state.orders.add(order(803, 2, picked + 19 * 3_600_000, 4 to 3))
        click(list, R.id.tv_date)
        val picker = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.day)
        // The wheel opens on yesterday, the day the label showed.
        assertEquals("${Calendar.getInstance().apply { timeInMillis = today - day }.get(Calendar.DAY_OF_MONTH)}日",
                picker.displayedValues[picker.value])
        // The change listener is called directly with the picked day's index, minValue + day − 1,
        // so the 1st maps to minValue.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, picker.value,
                picker.minValue + Calendar.getInstance().apply { timeInMillis = picked }.get(Calendar.DAY_OF_MONTH) - 1)
        // tv_sure lives in the dialog's window, so it is found from the dialog's decor view.
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_sure)
        assertEquals(date(picked), label.text.toString())
        Host.until { rows(rv).any { "拍黄瓜" in it } }
        assertEquals(listOf(listOf("菜品"), listOf("菜品名", "数量"), listOf("拍黄瓜", "x3")), rows(rv))
    }

    /** Opens the 沽清 page through the segment control. */
    private fun soldOut(): Pair<TransferActivity, RecyclerView> {
        val activity = statistics()
        val segment = activity.page<DishStatisticsFrag>().requireView().findViewById<ViewGroup>(R.id.switch_view)
        // The second segment switches the pager to the sold-out list; the idle lets the switch and
        // its load finish.
        segment.getChildAt(1).performClick()
        Host.idle(500)
        val rv = activity.child<GuQingListFrag>().view!!.findViewById<RecyclerView>(R.id.rv)
        return activity to rv
    }


    @Test
    fun theSoldOutListRemovesOneBySwipingAndAllByClearing() {
        // Dish 1 gets a stock of 4 before the page loads.
        server.state.menu.first { it.dishId == 1 }.sellClearNum = 4
        val (activity, rv) = soldOut()
        val clear = activity.page<DishStatisticsFrag>().requireView().findViewById<View>(R.id.tv_clear)
        assertEquals(View.VISIBLE, clear.visibility)
        Host.until { rv.childCount == 3 }
        // booked today on the orders; 0 left is sold out
        assertEquals(listOf(listOf("热菜", "宫保鸡丁", "x1", "x4"), listOf("热菜", "红烧肉", "x2", "x5"),
                listOf("凉菜", "皮蛋豆腐", "x0", "已售完")), rows(rv))

        // swipe the second row open: the menu slides in as the list draws
        (rv as SwipeMenuRecyclerView).smoothOpenRightMenu(1)
        Host.idle(500)
        rv.draw(Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888)))
        (find(rv.getChildAt(1), "删除")!!.parent as View).performClick()
        // Deleting the second row clears the stock of dish 3 on the server.
        Host.until { rv.childCount == 2 }
        assertEquals(listOf(listOf("热菜", "宫保鸡丁", "x1", "x4"), listOf("凉菜", "皮蛋豆腐", "x0", "已售完")), rows(rv))
        assertNull(server.state.menu.first { it.dishId == 3 }.sellClearNum)

        // 清空 clears every dish's stock at once.
        clear.performClick()
        Host.until { rv.childCount == 0 }
        assertTrue(server.state.menu.all { it.sellClearNum == null })

        // with nothing listed, 清空 sends nothing
        val last = server.last
        clear.performClick()
        Host.idle(300)
        assertTrue(last === server.last)
    }

    @Test
    @Config(qualifiers = "h1000dp")  // the whole menu on screen
    fun aDishPickedFromTheMenuGetsItsStockOrIsSoldOut() {
        val (activity, list) = soldOut()
        Host.until { list.childCount == 2 }
        // tv_add pushes AddGuQingFrag over the statistics page.
        click(activity.child<GuQingListFrag>().view!!, R.id.tv_add)
        Host.idle(500)
        val add = activity.page<AddGuQingFrag>().view!!
        val menu = add.findViewById<RecyclerView>(R.id.rv_menu)
        val dishes = add.findViewById<RecyclerView>(R.id.rv_dish)
        Host.until { dishes.childCount > 0 }
        assertEquals(listOf("热菜", "凉菜", "主食", "套餐"), rows(menu).flatten())
        // Category headers sit between the dish rows. A dish row shows the name, a count and, when
        // set, the stock or 已售完.
        assertEquals(listOf(listOf("热菜"), listOf("宫保鸡丁", "1"), listOf("鱼香肉丝", "1"), listOf("红烧肉", "2", "5"),
                listOf("凉菜"), listOf("拍黄瓜", "0"), listOf("皮蛋豆腐", "0", "已售完")), rows(dishes).take(7))

        // by pinyin, by name; a category with no match is left out
        val search = add.findViewById<EditText>(R.id.et_search)
        // Upper-case pinyin still matches, and the left menu keeps only the categories that still
        // have a dish.
        search.setText("SHAOROU")
        Host.idle()
        assertEquals(listOf(listOf("热菜"), listOf("红烧肉", "2", "5")), rows(dishes))
        assertEquals(listOf("热菜"), rows(menu).flatten())
        search.setText("黄瓜")
        Host.idle()
        assertEquals(listOf(listOf("凉菜"), listOf("拍黄瓜", "0")), rows(dishes))
        // An empty search restores all four categories.
        search.setText("")
        Host.idle()
        assertEquals(4, rows(menu).size)

        // with no dish picked neither button does anything
        click(add, R.id.tv_guqing)
        click(add, R.id.tv_sell_out)
        assertFalse(ShadowDialog.getLatestDialog() is GuQingAddDialog || ShadowDialog.getLatestDialog() is GuQingOverDialog)

        // Child 0 is the 热菜 header, so child 1 picks 宫保鸡丁.
        dishes.getChildAt(1).performClick()
        click(add, R.id.tv_guqing)
        val count = ShadowDialog.getLatestDialog() as GuQingAddDialog
        val num = count.findViewById<EditText>(R.id.et_num)
        // The count starts at 0. An empty count is refused with a toast, and the dialog stays
        // open.
        assertEquals("0", num.text.toString())
        num.setText("")
        click(count.window!!.decorView, R.id.tv_sure)
        assertEquals("请输入数量", toast())
        assertTrue(count.isShowing)
        // 8 is saved on the server and shown on the dish's row.
        num.setText("8")
        click(count.window!!.decorView, R.id.tv_sure)
        Host.until { rows(dishes).getOrNull(1) == listOf("宫保鸡丁", "1", "8") }
        assertEquals(8, server.state.menu.first { it.dishId == 1 }.sellClearNum)

        // Child 5 is 拍黄瓜, which follows the 凉菜 header at index 4.
        dishes.getChildAt(5).performClick()
        click(add, R.id.tv_sell_out)
        val over = ShadowDialog.getLatestDialog() as GuQingOverDialog
        assertTrue("确定将「拍黄瓜」设为已售完？" in Host.texts(over.window!!.decorView))
        click(over.window!!.decorView, R.id.tv_sure)
        Host.until { rows(dishes).getOrNull(5) == listOf("拍黄瓜", "0", "已售完") }

        // the list below reloaded on each change
        activity.onBackPressed()
        Host.idle(500)
        // Back pops AddGuQingFrag. The list now holds four rows: the stock of 8 and 拍黄瓜 marked
        // sold out.
        assertTrue(activity.page<Fragment>() is DishStatisticsFrag)
        assertEquals(listOf(listOf("热菜", "宫保鸡丁", "x1", "x8"), listOf("热菜", "红烧肉", "x2", "x5"),
                listOf("凉菜", "拍黄瓜", "x0", "已售完"), listOf("凉菜", "皮蛋豆腐", "x0", "已售完")), rows(list))
    }
}
