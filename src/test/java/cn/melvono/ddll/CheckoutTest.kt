/*
 * Drives the order detail page through its checkout counter and its cancel, temporary-account and
 * print flows, then checks both the screens and the server's state afterwards. Each test opens an
 * order with detail() and reaches the counter by its menu or its bottom button. It fills
 * pay-channel rows with amount(), submits, and then reads the toast, the order's status, and the
 * server's orders, members, accounts and print jobs. Orders 601, which owes 44.00, and 602, which
 * owes 96.00, are where the tests start. Some tests change an order on the server before opening
 * it, so the page loads the changed state.
 */
package cn.melvono.ddll

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.checkoutcounter.CardsSelectFrag
import cn.melvono.ddll.pages.checkoutcounter.CheckoutCounterFrag
import cn.melvono.ddll.pages.checkoutcounter.OnlinePayWebFrag
import cn.melvono.ddll.pages.checkoutcounter.PayChannelFrag
import cn.melvono.ddll.pages.order.details.common.CancelOrderFrag
import cn.melvono.ddll.pages.order.details.common.TempAccoutFrag
import cn.melvono.ddll.pages.order.details.dining.PrintFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import standin.Card
import standin.Member
import standin.OrderDish
import standin.Paid
import standin.payTrade

class CheckoutTest : OrderPageTest() {

    /**
     * Rows of the counter's general channel list, the list that also holds the "添加常规收款" row
     * leading to the channel picker.
     */
    private fun TransferActivity.common() = view<RecyclerView>(R.id.rv_common)

    @Test
    fun settlingWithCashEndsTheOrderAndClearsItsTable() {
        val a = detail(601)
        a.view<CheckBox>(R.id.cbt_cancel).isChecked = true
        a.click(R.id.tv_btn)
        // The counter asks for 44.00, all of order 601, because nothing has been paid yet.
        a.counter("44.00")
        assertEquals("￥44.0", a.text(R.id.tv_order_money))
        // A single cash row takes the whole 44, so the receipt line reads 44.00 and the still-owed
        // line reads 0.00.
        a.addChannel("现金")
        assertEquals(listOf("收款", "退款", "收款渠道", "现金", "￥44.0", "删除"), a.common().rows()[0])
        assertEquals("本次收款：￥44.00", a.text(R.id.tv_receipt_money))
        assertEquals("还需收款：￥0.00", a.text(R.id.tv_need_money))
        a.click(R.id.tv_submit)
        toasted("结账成功")
        a.status("已结束")
        assertEquals(listOf("实收金额", "￥44.00"), a.view<RecyclerView>(R.id.rv_bill).rows()[1])
        // Settling closes the table's opening 501 on the server, and that is what frees the table
        // in the grid.
        assertTrue(server.state.openings.first { it.boardLogId == 501 }.closed)
        assertFalse(a.view<View>(R.id.cl_bottom).isShown)
        // Once the order has ended, its menu offers only printing and reversing the checkout.
        assertEquals(listOf("打印", "反结账"), a.menu())
    }

    @Test
    fun partOfTheBillIsCollectedWithoutSettling() {
        val a = detail(601)
        a.menu("结账")
        a.counter("44.00")
        a.addChannel("银行卡")
        a.common().row("银行卡").findViewById<View>(R.id.tv_money).performClick()
        // A bank-card row typed down to 30.1 leaves 44 - 30.1 = 13.90 still owed.
        amount("30.1")
        assertEquals("还需收款：￥13.90", a.text(R.id.tv_need_money))
        a.click(R.id.tv_submit)
        // Submitting while money is still owed records a partial collection: the toast differs and
        // the order stays in progress.
        toasted("收银成功")
        a.status("就餐中")
        // The bill list fills only after a reload, so the test waits for its three lines instead
        // of reading it once.
        Host.until { a.view<RecyclerView>(R.id.rv_bill).rows() ==
                listOf(listOf("应收金额", "￥44.00"), listOf("实收金额", "￥30.10"), listOf("还需收款", "￥13.90")) }
        // The rest, typed in, settles it: 44 - 30.1 - 13.9 is not exactly 0 in doubles.
        a.click(R.id.tv_btn)
        // The second visit asks only for the 13.90 that is still owed.
        a.counter("13.90")
        a.addChannel("现金")
        a.common().row("现金").findViewById<View>(R.id.tv_money).performClick()
        amount("13.9")
        a.click(R.id.tv_submit)
        toasted("结账成功")
        a.status("已结束")
    }

    @Test
    fun settlingNeedsNothingLeftAndAnOnlineRefundItsSerialNumber() {
        val a = detail(601)
        a.click(R.id.tv_btn)
        a.counter("44.00")
        a.click(R.id.tv_submit)
        // An empty counter with 44.00 owed is refused.
        toasted("订单未结清，不能完成收银")
        a.addChannel("现金")
        a.common().row("现金").findViewById<View>(R.id.tv_money).performClick()
        amount("20")
        val before = server.last
        a.click(R.id.tv_submit)
        toasted("订单未结清，不能完成收银")
        // A cash row of 20 still leaves 24 owed, and the page refuses the submit without sending a
        // request, so server.last is still the same object.
        assertSame(before, server.last)

        // Paid by WeChat, reversed, and now paid in cash: the WeChat payment is refunded by its serial number.
        order(602).apply {
            // The order is given state 8 and an earlier WeChat payment of 96 with serial T77
            // before its page loads, so the counter starts with that payment already taken.
            state = 8
            payments += Paid(1, 21, 96.0, -6, "微信支付", server.state.today, "T77")
        }
        val b = detail(602)
        b.click(R.id.tv_btn)
        // Nothing is owed, because the earlier 96 covers the order.
        b.counter("0.00")
        b.addChannel("微信支付")
        b.common().row("微信支付").findViewById<View>(R.id.tv_refund).performClick()
        b.click(R.id.tv_submit)
        // Switching the row to refund makes a serial number required, and submitting without one
        // is refused.
        toasted("请选择流水号")
        b.common().row("微信支付").findViewById<View>(R.id.tv_serial_num).performClick()
        assertTrue(dialog()!!.texts().contains("选择流水号"))
        // The only serial offered is the one from the earlier online payment.
        assertEquals(listOf(listOf("T77")), dialog()!!.findViewById<RecyclerView>(R.id.rv).rows())
        dialog()!!.findViewById<RecyclerView>(R.id.rv).clickRow("T77")
        b.common().row("微信支付").findViewById<View>(R.id.tv_money).performClick()
        amount("96")
        b.addChannel("现金")
        // Refunding 96 puts 96 back on the bill, and the cash row covers it, so the receipt nets
        // -96 + 96 = 0.00.
        assertEquals("本次收款：￥0.00", b.text(R.id.tv_receipt_money))
        b.click(R.id.tv_submit)
        toasted("结账成功")
        b.status("已结束")
        // drop(1) skips the original payment. The refund is stored as -96 pointing at payment 1,
        // and the cash as a new 96 with refundOf 0.
        assertEquals(listOf(-96.0 to 1, 96.0 to 0), order(602).payments.drop(1).map { it.fee to it.refundOf })
    }

    @Test
    fun thePayChannelsAddTheOrdersOwnDisableWhatCannotPayAndHideWhatIsUsed() {
        order(601).apply {
            originId = -5
            discountRelatedId = 71
            // A company payment of 10 from account 853 lowers what the counter asks to 44 - 10 =
            // 34.00 and adds the company's row.
            payments += Paid(1, 22, 10.0, 0, "星河科技", server.state.today, accountId = 853)
        }
        val a = detail(601)
        a.click(R.id.tv_btn)
        a.counter("34.00")
        assertEquals(listOf("收款", "退款", "收款渠道", "星河科技", "最多可用：￥30.0", "￥0.0"),
                a.view<RecyclerView>(R.id.rv_enterprise).rows()[0].filter { it != "删除" })
        // The company's row takes at most its credit, and refunds at most what it paid.
        val company = { a.view<RecyclerView>(R.id.rv_enterprise).getChildAt(0) }
        company().findViewById<View>(R.id.tv_money).performClick()
        amount("45")
        // Typing 45 is cut to the company's 30 of credit.
        assertEquals("￥30.0", Host.texts(company()).last())
        company().findViewById<View>(R.id.tv_refund).performClick()
        company().findViewById<View>(R.id.tv_money).performClick()
        amount("45")
        assertEquals(listOf("已收取：￥10.0", "￥10.0"), Host.texts(company()).takeLast(2))
        // In refund mode 45 is cut to the 10 the company has paid, so the receipt turns negative
        // at -10.00.
        assertEquals("本次收款：￥-10.00", a.text(R.id.tv_receipt_money))
        company().findViewById<View>(R.id.tv_able_fee).performClick()
        // The pop-up opened from the row names the account and what it has already collected.
        assertEquals(listOf("[企业]星河科技", "已收取：￥10.0"), all(shadowOf(app).latestPopupWindow.contentView))
        a.common().clickRow("添加常规收款")
        a.waitPage<PayChannelFrag>()
        Host.until { a.view<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        // The picker lists the order's two company channels ahead of the general ones, and the
        // debit channel shows its 30.00 balance.
        assertEquals(listOf("企业挂账(星河科技)", "企业扣款(星河科技)余额¥30.00", "现金", "银行卡", "微信支付", "支付宝"),
                a.view<RecyclerView>(R.id.rv).rows().flatten())
        a.view<RecyclerView>(R.id.rv).clickRow("企业扣款")
        // Tapping the debit channel leaves the picker open, because that channel cannot be chosen.
        assertTrue(a.page<PayChannelFrag>() is PayChannelFrag)
        a.view<RecyclerView>(R.id.rv).clickRow("企业挂账")
        // Choosing the credit channel returns to the counter.
        a.waitPage<CheckoutCounterFrag>()
        a.common().clickRow("添加常规收款")
        a.waitPage<PayChannelFrag>()
        Host.until { a.view<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        // Once used, the credit channel is no longer offered.
        assertFalse(a.view<RecyclerView>(R.id.rv).rows().flatten().contains("企业挂账(星河科技)"))
    }

    @Test
    fun aRowCarriesARemarkCanBeADepositAndIsSwipedAway() {
        val a = detail(602)
        a.menu("结账")
        a.counter("96.00")
        a.addChannel("现金")
        val row = { a.common().row("现金") }
        row().findViewById<View>(R.id.tv_pay_type).performClick()
        assertTrue(dialog()!!.texts().contains("请选择"))
        // The type dialog turns the cash row into a deposit.
        dialog()!!.findViewById<RecyclerView>(R.id.rv).clickRow("押金")
        row().findViewById<View>(R.id.tv_remark).performClick()
        dialog()!!.findViewById<android.widget.EditText>(R.id.et_remark).setText("定金")
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        // Idling lets the remark dialog close and the row redraw with the new remark.
        Host.idle()
        row().findViewById<View>(R.id.tv_money).performClick()
        amount("50")
        assertEquals(listOf("收款", "退款", "收款渠道", "现金", "收款类型", "押金", "￥50.0", "定金", "删除"), a.common().rows()[0])
        a.addChannel("银行卡")
        // A bank-card row added afterwards fills the rest, 96 - 50 = 46, so the receipt reads
        // 96.00.
        assertEquals("本次收款：￥96.00", a.text(R.id.tv_receipt_money))
        a.common().row("银行卡").findViewById<View>(R.id.ibtn_delete).performClick()
        // The row slides its menu open over the next frames.
        Host.idle(1000)
        a.common().draw(Canvas(Bitmap.createBitmap(a.common().width, a.common().height, Bitmap.Config.ARGB_8888)))
        // tap() finds only visible views, so the delete text can be reached only after the row's
        // menu has slid open and the list has been drawn.
        tap(a.common().row("银行卡"), "删除")
        // Removing the card row drops the receipt back to the deposit's 50.
        assertEquals("本次收款：￥50.00", a.text(R.id.tv_receipt_money))
        a.click(R.id.tv_submit)
        toasted("收银成功")
        // Collecting only a deposit leaves the order booked.
        a.status("已预订")
        Host.until { a.view<RecyclerView>(R.id.rv_bill).rows().size == 3 }
        val paid = order(602).payments.single()
        // The single payment has type 23 and fee 50; the type is converted so both values fit one
        // list of doubles.
        assertEquals(listOf(23.0, 50.0), listOf(paid.type.toDouble(), paid.fee))
        assertEquals("定金", paid.remark)
    }

    @Test
    fun anOnlinePaymentWaitsForItsTradeToBePaid() {
        val a = detail(601)
        a.click(R.id.tv_btn)
        a.counter("44.00")
        a.addChannel("微信支付")
        a.click(R.id.tv_submit)
        // Submitting with an online channel opens the pay web page instead of settling the order.
        a.waitPage<OnlinePayWebFrag>()
        val trade = server.state.trades.single()
        val page = shadowOf(a.view<WebView>(R.id.web)).lastLoadDataWithBaseURL.data
        // The loaded page carries the amount and the number of the one trade the server created.
        assertTrue(page.contains("￥44.0") && page.contains(trade.tradeNum))
        Host.idle(3000)
        Host.until { server.last?.path == "/ws/cashier/getPayStatus" }
        Host.idle(500)
        assertTrue(a.page<OnlinePayWebFrag>() is OnlinePayWebFrag)
        // Within three seconds the page starts polling getPayStatus. While the trade is unpaid,
        // the page stays open and the order keeps state 1.
        assertEquals(1, order(601).state)
        server.payTrade(trade.tradeNum)
        Host.idle(10_000)
        a.status("已结束")
        // Once the trade is paid, a later poll ends the order, and the payment keeps the trade
        // number as its serial.
        assertEquals(trade.tradeNum, order(601).payments.single().serialNum)
    }

    @Test
    fun aCounterLoadedBeforeTheOrderChangedIsReloaded() {
        // Order 601 is given the phone of order 602's member, so its counter also shows member
        // rows.
        order(601).phone = "13700000002"
        val a = detail(601)
        a.click(R.id.tv_btn)
        a.counter("44.00")
        a.addChannel("现金")
        // Another waiter adds a dish meanwhile.
        synchronized(server) { order(601).dishes += OrderDish(7100, 4, "拍黄瓜", 12.0, 1, server.state.today, "李四") }
        a.click(R.id.tv_submit)
        toasted("订单总结发生变化，请核对后重新收银")
        Host.until { a.text(R.id.tv_order_money) == "￥56.0" }
        // The server refuses the stale total, and the page reloads to 44 + 12 = 56.0 without
        // recording any payment.
        assertTrue(order(601).payments.isEmpty())
        // The reload starts the counter afresh: each account once, and no row left with its old fee.
        assertEquals(1, a.view<RecyclerView>(R.id.rv_member).rows().size)
        a.addChannel("现金")
        a.click(R.id.tv_submit)
        toasted("结账成功")
        // A fresh cash row then takes the whole 56.
        assertEquals(listOf(56.0), order(601).payments.map { it.fee })
    }

    @Test
    fun cancellingAnOrderThatOwesNothingEndsItAndSendsAccountPaymentsBack() {
        // Member 801 has already paid 30 from stored value.
        order(602).payments += Paid(1, 22, 30.0, 0, "会员储值", server.state.today, accountId = 801)
        val a = detail(602)
        a.menu("取消订单")
        a.waitPage<CancelOrderFrag>()
        // With no penalty typed, the button reads "完成".
        Host.until { a.text(R.id.tv_go) == "完成" }
        assertTrue(a.texts().containsAll(listOf("取消金额", "￥96.0")))
        a.type(R.id.et_penalty, "20")
        assertEquals("去收银台", a.text(R.id.tv_go))
        // A penalty of 20 turns the button into a trip to the counter and shows 20 still to
        // collect. Clearing the penalty restores "完成".
        assertEquals("需补金额￥20.0", a.text(R.id.tv_footer_money_tag))
        a.type(R.id.et_penalty, "")
        a.click(R.id.tv_go)
        Host.until { dialog() != null }
        // Before cancelling, the dialog lists the stored-value payment that will be sent back.
        assertTrue(dialog()!!.texts().contains("会员储值  ￥30.0"))
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        a.status("已取消")
        assertTrue(a.text(R.id.tv_operation_record).contains("取消员工：王小明"))
        // Member 801's balance of 550 includes the 30 that was returned.
        assertEquals(550.0, server.state.members.first { it.vipId == 801 }.balanceFee, 0.0)
    }

    @Test
    fun aPenaltyIsCollectedAtTheCounterBeforeTheOrderIsCancelled() {
        order(602).payments += Paid(1, 22, 30.0, 0, "会员储值", server.state.today, accountId = 801)
        val a = detail(602)
        a.menu("取消订单")
        a.waitPage<CancelOrderFrag>()
        Host.until { a.text(R.id.tv_go) == "完成" }
        a.type(R.id.et_penalty, "20")
        a.click(R.id.tv_go)
        Host.until { dialog() != null }
        assertTrue(dialog()!!.texts().contains("会员储值  ￥30.0"))
        dialog()!!.findViewById<View>(R.id.tv_cancel).performClick()
        // Declining the dialog stays on the cancel page.
        a.waitPage<CancelOrderFrag>()
        a.click(R.id.tv_go)
        Host.until { dialog() != null }
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming with a penalty leads to the counter for just the 20.00.
        a.counter("20.00")
        a.addChannel("现金")
        a.click(R.id.tv_submit)
        toasted("结账成功")
        a.status("已取消")
        assertEquals(20.0, order(602).penalty, 0.0)
        // The penalty is stored on the order, and the stored value is still returned, leaving the
        // same 550.
        assertEquals(550.0, server.state.members.first { it.vipId == 801 }.balanceFee, 0.0)
    }

    @Test
    fun anOrderIsPutOnTemporaryAccount() {
        val a = detail(601)
        a.menu("临时挂账")
        a.waitPage<TempAccoutFrag>()
        a.type(R.id.et_remark, "明天结")
        // The counter shows the three characters typed against a limit of 500.
        assertEquals("3/500", a.text(R.id.tv_font_num))
        a.click(R.id.btn_sure)
        toasted("操作成功！")
        a.status("已结束")
        assertTrue(order(601).tempLosses)
        // The order is flagged as on temporary account, and its one operation keeps the remark.
        assertEquals("明天结", order(601).operations.single().remark)
    }

    @Test
    fun anOrderOrOneOfItsOperationsIsPrinted() {
        val a = detail(601)
        a.menu("打印")
        val print = a.waitPage<PrintFrag>()
        Host.until { a.view<RecyclerView>(R.id.rv).adapter!!.itemCount == 1 }
        assertEquals("点菜单", a.text(R.id.tv_print_type))
        // The row's time is the day's start plus 11 hours, which is order 601's 11:00 booking,
        // formatted as month-day hour:minute.
        val booked = SimpleDateFormat("MM-dd HH:mm").format(server.state.today + 11 * 3_600_000L)
        assertEquals(listOf(listOf("点菜", booked)), a.view<RecyclerView>(R.id.rv).rows())
        a.click(R.id.rl_type)
        Host.until { dialog() != null }
        dialog()!!.findViewById<RecyclerView>(R.id.rv).clickRow("热菜厨房")
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        Host.until { server.state.printJobs.size == 1 }
        // Printing the whole order sends one job to printer 901 with operationId -1.
        assertEquals(901 to -1, server.state.printJobs[0].let { it.printerId to it.operationId })
        a.view<RecyclerView>(R.id.rv).clickRow("点菜")
        Host.until { dialog() != null }
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        // Printing the single operation adds two more jobs, making three.
        Host.until { server.state.printJobs.size == 3 }
        a.click(R.id.rl_type)
        Host.until { dialog() != null }
        // The front-desk printer now shows that it has printed once.
        assertTrue(dialog()!!.texts().containsAll(listOf("前台收银", "已打1")))
        dialog()!!.findViewById<View>(R.id.tv_cancel).performClick()
        server.state.printService.clear()
        a.click(R.id.rl_type)
        toasted("未开启打印服务")
        // With the print service list emptied, opening the type picker is refused with a toast,
        // and the page stays the same PrintFrag object.
        assertSame(print, a.page<PrintFrag>())
    }

    @Test
    fun aMembersPointsStoredValueAndCardsAreCappedAtWhatTheyMayPay() {
        order(602).state = 1
        val a = detail(602)
        a.click(R.id.tv_btn)
        a.counter("96.00")
        val points = { a.view<RecyclerView>(R.id.rv_integral).getChildAt(0) }
        val member = { a.view<RecyclerView>(R.id.rv_member).getChildAt(0) }
        // In 退款 mode a row gives back at most what it has taken, nothing yet.
        tap(points(), "退款")
        points().findViewById<View>(R.id.tv_money).performClick()
        amount("100")
        // In refund mode a row can give back only what it has taken, which is nothing yet, so 100
        // becomes 0.
        assertEquals(listOf("收款", "退款", "已收取：￥0.0(0.0积分)", "￥0.0"), Host.texts(points()))
        tap(member(), "退款")
        assertTrue(Host.texts(member()).contains("已收取：￥0.0"))
        tap(points(), "收款")
        tap(member(), "收款")
        points().findViewById<View>(R.id.tv_money).performClick()
        amount("100")
        // The 500 points are worth at most 50.0, so 100 is cut to 50.
        assertEquals(listOf("收款", "退款", "最多抵扣：￥50.0(500.0积分)", "￥50.0"), Host.texts(points()))
        // Stored value may cover only what the points leave: 96 - 50 = 46.
        assertEquals(listOf("收款", "退款", "最多可用：￥46.0", "￥0.0"), Host.texts(member()))
        member().findViewById<View>(R.id.tv_money).performClick()
        amount("60")
        assertEquals("￥46.0", Host.texts(member()).last())
        a.view<RecyclerView>(R.id.rv_card).clickRow("添加会员卡抵扣")
        a.waitPage<CardsSelectFrag>()
        a.view<RecyclerView>(R.id.rv).clickRow("K0901")
        a.waitPage<CheckoutCounterFrag>()
        val card = { a.view<RecyclerView>(R.id.rv_card).getChildAt(0) }
        tap(card(), "退款")
        assertTrue(Host.texts(card()).contains("已收取：￥0.0"))
        tap(card(), "收款")
        card().findViewById<View>(R.id.tv_money).performClick()
        amount("200")
        assertTrue(Host.texts(card()).contains("￥96.0"))
        // The card alone can take the whole 96, so the receipt adds 50 + 46 + 96 = 192.00. The
        // card is then set back to 0.
        assertEquals("本次收款：￥192.00", a.text(R.id.tv_receipt_money))
        card().findViewById<View>(R.id.tv_money).performClick()
        amount("0")
        a.click(R.id.tv_submit)
        toasted("结账成功")
        a.status("已结束")
        assertEquals(0.0, server.state.accounts.first { it.accountId == 851 }.balance, 0.0)
        // Settling empties points account 851 and takes 46 from member 801: 520 - 46 = 474, where
        // 520 is the balance the cancel tests raise to 550.
        assertEquals(474.0, server.state.members.first { it.vipId == 801 }.balanceFee, 0.0)

        // Without a points account the stored value is capped by what is left alone.
        server.state.accounts.removeIf { it.accountId == 851 }
        order(601).phone = "13700000002"
        // Member 801 is replaced by one with 474 in stored value and three cards of 100 each, and
        // order 601 takes the member's phone.
        server.state.members[0] = Member(801, "13700000002", "李女士", "金卡会员", 31, 474.0,
                cards = (1..3).map { Card(910 + it, 34, "储值卡", "K091$it", 100.0) })
        val b = detail(601)
        b.click(R.id.tv_btn)
        b.counter("44.00")
        b.view<RecyclerView>(R.id.rv_member).getChildAt(0).findViewById<View>(R.id.tv_money).performClick()
        amount("60")
        // With no points row, the stored value is capped only by the 44 owed, so 60 becomes 44.
        assertEquals("￥44.0", Host.texts(b.view<RecyclerView>(R.id.rv_member).getChildAt(0)).last())

        // The cards share what is left: a fee typed on the first trims each later card in turn.
        val cards = { b.view<RecyclerView>(R.id.rv_card) }
        // Each card is added through the card picker, one trip per card.
        for (serial in listOf("K0911", "K0912", "K0913")) {
            cards().clickRow("添加会员卡抵扣")
            b.waitPage<CardsSelectFrag>()
            b.view<RecyclerView>(R.id.rv).clickRow(serial)
            b.waitPage<CheckoutCounterFrag>()
        }
        for ((row, fee) in listOf(1 to "20", 2 to "30", 0 to "10")) {
            cards().getChildAt(row).findViewById<View>(R.id.tv_money).performClick()
            amount(fee)
        }
        // Row 1 takes 20, and row 2 can take only 44 - 20 = 24. Then 10 on row 0 leaves 34, so row
        // 1 keeps 20 and row 2 drops to 14.
        assertEquals(listOf("￥10.0", "￥20.0", "￥14.0"), (0..2).map { Host.texts(cards().getChildAt(it)).last { t -> t.startsWith("￥") } })
    }
}
