package cn.melvono.ddll

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.checkoutcounter.CheckoutCounterFrag
import cn.melvono.ddll.pages.checkoutcounter.PayChannelFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The order's pages: its detail (TransferActivity type 3) and the pages it pushes, clicked and read
 * the way a user does.
 */
abstract class OrderPageTest : AppTest() {

    /**
     * Every detail this test opened, so each can be taken down after it.
     */
    private val opened = mutableListOf<TransferActivity>()

    /** Signs in and opens an order's detail as its row in a list does, waiting for it to load. */
    fun detail(caterOrderId: Int): TransferActivity {
        signIn()
        val activity = transfer(3, Bundle().apply { putInt("caterOrderId", caterOrderId) })
        opened += activity
        // The scroll view turns visible only once the order has loaded.
        Host.until { activity.findViewById<View>(R.id.nestedScrollView).visibility == View.VISIBLE }
        return activity
    }

    /** Takes this test's pages down, so they no longer answer the events (EventBus outlives a test). */
    @After
    fun closePages() = opened.forEach { activity ->
        val manager = activity.supportFragmentManager
        // The removal runs now, before the next test starts, even if the activity's state was
        // already saved.
        manager.beginTransaction().apply { manager.fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
    }

    fun order(caterOrderId: Int) = server.state.orders.first { it.caterOrderId == caterOrderId }

    /** The view of the page on top. */
    fun TransferActivity.top(): View = page<BaseFragment>().view!!

    fun <T : View> TransferActivity.view(id: Int): T = top().findViewById(id)

    fun TransferActivity.text(id: Int) = view<TextView>(id).text.toString()

    fun TransferActivity.texts() = Host.texts(top())

    fun TransferActivity.click(id: Int) {
        view<View>(id).performClick()
        Host.idle()
    }

    fun TransferActivity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    inline fun <reified T : BaseFragment> TransferActivity.waitPage(): T {
        // The page must also have its view, not only be added, before it is read.
        Host.until { supportFragmentManager.findFragmentById(R.id.fl_content).let { it is T && it.view != null } }
        return page()
    }

    /** Waits for the detail to be back on top, loaded with an order in this state. */
    fun TransferActivity.status(text: String) {
        waitPage<FoodOrderDetailFrag>()
        Host.until { text(R.id.tv_status) == text }
    }

    /** Waits for a toast, then forgets it. */
    fun toasted(text: String) {
        Host.until { toast() == text }
        // Cleared so a later wait for the same text cannot match this toast.
        ShadowToast.reset()
    }

    /** Opens the detail's top-right menu and reads its rows. */
    fun TransferActivity.menu(): List<String> {
        click(R.id.ibtn_menu)
        // The popup's rows are read with all(), which also reads views not shown.
        return all(shadowOf(app).latestPopupWindow.contentView)
    }

    fun TransferActivity.menu(label: String) {
        click(R.id.ibtn_menu)
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_menu).clickRow(label)
    }

    /** The toolbar's 确定. */
    fun TransferActivity.sure() {
        val menu = view<Toolbar>(R.id.toolbar).menu
        // The toolbar's first item is 确定.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        Host.idle()
    }

    /** The dialog showing now, other than the loader. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.javaClass != Dialog::class.java }

    fun Dialog.texts(): List<String> {
        Host.idle()
        return all(window!!.decorView)
    }

    /** Every text under a view, shown or not (a list not laid out yet, a popup). */
    fun all(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    /** The text view under v whose text has the part. */
    fun part(v: View, text: String): View? = when (v) {
        is TextView -> v.takeIf { it.text.toString().contains(text) }
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { part(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Lays the list out if nothing has, so its rows exist. */
    fun RecyclerView.laidOut(): RecyclerView {
        Host.idle()
        if (childCount == 0) {
            // A fixed 1080 width and at most 4000 high, so rows are bound without a window.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
        }
        return this
    }

    /** Taps the row of a list that shows the text (or a text with it). */
    fun RecyclerView.clickRow(text: String) {
        var v: View = part(laidOut(), text) ?: throw AssertionError("no $text in ${all(this)}")
        // Climbs to the nearest ancestor that handles clicks, stopping at the list itself.
        while (!v.hasOnClickListeners() && v !== this) v = v.parent as View
        v.performClick()
        Host.idle()
    }

    /** The row of a list that shows the text. */
    fun RecyclerView.row(text: String): View {
        var v: View = part(laidOut(), text) ?: throw AssertionError("no $text in ${all(this)}")
        // Climbs to the list's direct child, which is the row.
        while (v.parent !== this) v = v.parent as View
        return v
    }

    /** What each row of a list shows. */
    fun RecyclerView.rows() = (0 until laidOut().childCount).map { Host.texts(getChildAt(it)) }

    /** Types an amount into the InputNumberDialog and confirms it. */
    fun amount(text: String) {
        val d = dialog()!!
        d.findViewById<EditText>(R.id.et_number).setText(text)
        d.findViewById<View>(R.id.tv_sure).performClick()
        Host.idle()
    }

    /** Waits for the checkout counter to show what is still to collect. */
    fun TransferActivity.counter(need: String) {
        waitPage<CheckoutCounterFrag>()
        // The label and amount read as one text, for example "还需收款：￥24.00".
        Host.until { text(R.id.tv_need_money) == "还需收款：￥$need" }
    }

    /** Adds a normal payment row through PayChannelFrag. */
    fun TransferActivity.addChannel(name: String) {
        view<RecyclerView>(R.id.rv_common).clickRow("添加常规收款")
        waitPage<PayChannelFrag>()
        Host.until { view<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        view<RecyclerView>(R.id.rv).clickRow(name)
        waitPage<CheckoutCounterFrag>()
    }
}
