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
import cn.melvono.ddll.pages.checkoutcounter.CardsSelectFrag
import cn.melvono.ddll.pages.checkoutcounter.OnlinePayWebFrag
import cn.melvono.ddll.pages.checkoutcounter.PayChannelFrag
import cn.melvono.ddll.pages.order.details.common.CancelOrderFrag
import android.widget.NumberPicker
import cn.melvono.ddll.pages.order.details.dining.DishDetailFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.payTrade

class OrderDetailTest : AppTest() {

    /** Signs in and opens an order's detail page as TransferActivity type 3, waiting for it to load. */
    private fun detail(caterOrderId: Int): TransferActivity {
        signIn()
        val activity = transfer(3, Bundle().apply { putInt("caterOrderId", caterOrderId) })
        Host.until { activity.findViewById<View>(R.id.nestedScrollView).visibility == View.VISIBLE }
        return activity
    }

    private fun TransferActivity.top(): View = page<BaseFragment>().view!!

    private fun TransferActivity.click(id: Int) {
        top().findViewById<View>(id).performClick()
        Host.idle()
    }

    private fun allTexts(v: View): List<String> = when (v) {
        is EditText -> listOf("[" + v.text + "]")
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    private fun find(v: View, text: String): View? = when (v) {
        is TextView -> v.takeIf { it.text.toString().contains(text) }
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private inline fun <reified T> TransferActivity.waitPage() = Host.until { page<BaseFragment>() is T && page<BaseFragment>().view != null }

    private fun RecyclerView.clickRow(text: String) {
        Host.idle()
        if (childCount == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
        }
        var v: View = find(this, text)!!
        while (!v.hasOnClickListeners() && v !== this) v = v.parent as View
        v.performClick()
        Host.idle()
    }

    private fun TransferActivity.menu(label: String) {
        click(R.id.ibtn_menu)
        val pop = shadowOf(app).latestPopupWindow
        println("menu: " + allTexts(pop.contentView))
        pop.contentView.findViewById<RecyclerView>(R.id.rv_menu).clickRow(label)
    }

    private fun TransferActivity.sure() {
        val toolbar = top().findViewById<Toolbar>(R.id.toolbar)
        val item = toolbar.menu.getItem(0)
        toolbar.menu.performIdentifierAction(item.itemId, 0)
        Host.idle()
    }

    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.javaClass != Dialog::class.java }

    private fun show(a: TransferActivity, tag: String) {
        Host.idle(200)
        println("== $tag: ${a.page<BaseFragment>().javaClass.simpleName} toast=${toast()}")
        println(Host.texts(a.top()).joinToString(" | "))
    }

    private fun step(name: String, block: () -> Unit) = try {
        block()
    } catch (e: Throwable) {
        println("!! $name: $e toast=${toast()}")
        e.printStackTrace(System.out)
    }

    private fun TransferActivity.status(text: String) = Host.until { supportFragmentManager.findFragmentById(R.id.fl_content) is FoodOrderDetailFrag && top().findViewById<TextView>(R.id.tv_status).text == text }

    private fun RecyclerView.row(text: String): View {
        Host.idle()
        var v: View = find(this, text)!!
        while (v.parent !== this) v = v.parent as View
        return v
    }

    private fun TransferActivity.counter(need: String) {
        waitPage<CheckoutCounterFrag>()
        Host.until { top().findViewById<TextView>(R.id.tv_need_money).text.contains(need) }
    }

    private fun TransferActivity.addChannel(name: String) {
        top().findViewById<RecyclerView>(R.id.rv_common).clickRow("添加常规收款")
        waitPage<PayChannelFrag>()
        Host.until { top().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        show(this, "channels")
        top().findViewById<RecyclerView>(R.id.rv).clickRow(name)
        waitPage<CheckoutCounterFrag>()
    }

    private fun number(text: String) {
        val d = dialog()!!
        d.findViewById<EditText>(R.id.et_number).setText(text)
        d.findViewById<View>(R.id.tv_sure).performClick()
        Host.idle()
    }

    @Test
    fun exploreB_rows() {
        server.state.orders[1].state = 1
        val a = detail(602)
        step("rows") {
            a.click(R.id.tv_btn)
            a.counter("96")
            val rvi = a.top().findViewById<RecyclerView>(R.id.rv_integral)
            rvi.row("积分").findViewById<View>(R.id.tv_money).performClick()
            number("100")
            show(a, "points 100")
            a.top().findViewById<RecyclerView>(R.id.rv_member).getChildAt(0).findViewById<View>(R.id.tv_money).performClick()
            number("30")
            show(a, "member 30")
            a.top().findViewById<RecyclerView>(R.id.rv_card).clickRow("添加会员卡抵扣")
            a.waitPage<CardsSelectFrag>()
            show(a, "cards")
            a.top().findViewById<RecyclerView>(R.id.rv).clickRow("金卡")
            a.waitPage<CheckoutCounterFrag>()
            a.top().findViewById<RecyclerView>(R.id.rv_card).getChildAt(0).findViewById<View>(R.id.tv_money).performClick()
            number("20")
            show(a, "card 20")
            a.addChannel("现金")
            show(a, "cash")
            val rv = a.top().findViewById<RecyclerView>(R.id.rv_common)
            rv.row("现金").findViewById<View>(R.id.tv_remark).performClick()
            dialog()!!.findViewById<EditText>(R.id.et_remark).setText("找零")
            dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
            Host.idle()
            show(a, "remark")
            rv.row("现金").findViewById<View>(R.id.ibtn_delete).performClick()
            Host.idle(1000)
            println("row texts " + allTexts(rv.row("现金")))
            find(rv.row("现金"), "删除")!!.performClick()
            Host.idle(500)
            show(a, "deleted")
            a.addChannel("现金")
            a.click(R.id.tv_submit)
            a.status("已结束")
            show(a, "settled")
            println(server.state.accounts.map { "${it.name}=${it.balance}" })
        }
    }

    @Test
    fun exploreC_deposit_company() {
        if (true) return
        val a = detail(602)
        step("deposit") {
            a.menu("结账")
            a.counter("96")
            a.addChannel("现金")
            val rv = a.top().findViewById<RecyclerView>(R.id.rv_common)
            rv.row("现金").findViewById<View>(R.id.tv_pay_type).performClick()
            println("type dialog " + allTexts(dialog()!!.window!!.decorView))
            dialog()!!.findViewById<RecyclerView>(R.id.rv).clickRow("押金")
            show(a, "deposit")
            rv.row("现金").findViewById<View>(R.id.tv_money).performClick()
            number("50")
            a.click(R.id.tv_submit)
            a.status("已预订")
            show(a, "after deposit")
        }
        server.state.orders[0].originId = -5
        server.state.orders[0].discountRelatedId = 1
        server.state.accounts += standin.Account(806, 3, "1", "星河科技", 30.0)
        val b = detail(601)
        step("company") {
            b.click(R.id.tv_btn)
            b.counter("44")
            show(b, "company counter")
            b.addChannel("企业挂账")
            show(b, "after company")
        }
    }

    @Test
    fun exploreD_coupon_autoback() {
        if (true) return
        server.state.orders[1].state = 1
        server.state.orders[1].payments += standin.Paid(1, 22, 90.0, 0, "会员储值", 0L, accountId = 802)
        val a = detail(602)
        step("coupon") {
            a.click(R.id.rl_coupon)
            a.top().findViewById<EditText>(R.id.et_money).setText("10")
            a.sure()
            Host.until { dialog() != null }
            println("auto dialog " + allTexts(dialog()!!.window!!.decorView))
            dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
            a.waitPage<FoodOrderDetailFrag>()
            Host.idle(1000)
            show(a, "after coupon")
            println(server.state.accounts.map { "${it.name}=${it.balance}" })
        }
    }
}
