/*
 * Tests the dining order detail and the pages it pushes, using OrderPageTest helpers against the
 * test server's shared state. Each test first edits orders, payments or openings in server.state,
 * opens the detail with detail(id), then clicks and reads it as a user would. It asserts on both
 * the screen and the server state the action changed. Waits go through Host.until, because loading
 * and requests finish asynchronously.
 */
package cn.melvono.ddll

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.NumberPicker
import cn.melvono.ddll.event.CancelOrderEvent
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.DishDetailEvent
import cn.melvono.ddll.event.EditInfoEvent
import cn.melvono.ddll.event.ModifyOrderEvent
import cn.melvono.ddll.event.SelectDeskEvent
import cn.melvono.ddll.event.TempAccountEvent
import cn.melvono.ddll.pages.order.details.common.CancelOrderFrag
import cn.melvono.ddll.pages.order.details.dining.DishDetailFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.pages.order.edit.common.EditRemarkFrag
import cn.melvono.ddll.pages.order.edit.common.ModifyCouponMoneyFrag
import cn.melvono.ddll.pages.order.edit.dining.ModifyPeopleNumFrag
import cn.melvono.ddll.pages.order.edit.dining.EditCustomerInfoFrag
import cn.melvono.ddll.pages.order.common.SubDiscountFrag
import android.widget.EditText
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.make.dining.SelectDeskFrag
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Opening
import standin.Paid

class OrderDetailTest : OrderPageTest() {

    @Test
    fun theDetailShowsTheOrderItsBillAndWhatWasDone() {
        // Worked bill for order 601: the total is 44, and gifting the second dish takes off 6.
        // With a coupon of 4 the amount due is 44 - 6 - 4 = 34. One cash payment of 10 leaves 24
        // to collect, as the rows below assert.
        order(601).apply {
            coupon = 4.0
            dishes[1].serviceState = 2
            payments += Paid(1, 21, 10.0, 1, "现金", server.state.today)
        }
        val a = detail(601)
        assertTrue(a.texts().containsAll(listOf("张先生", "散客", "13700000001", "3人", "DT02", "A2", "就餐中",
                "宫保鸡丁", "￥38.00", "米饭", "赠", "￥4.0")))
        assertEquals("￥34.0", a.text(R.id.tv_money))
        val bill = a.view<RecyclerView>(R.id.rv_bill)
        assertEquals(listOf(listOf("应收金额", "￥34.00"), listOf("实收金额", "￥10.00"), listOf("还需收款", "￥24.00")), bill.rows())
        // Tapping the amount-due row expands its breakdown under it, which moves the total,
        // discount and coupon rows to indexes 1 to 3.
        bill.clickRow("应收金额")
        assertEquals(listOf("总金额", "￥44.00"), bill.rows()[1])
        assertEquals(listOf("折扣金额", "￥-6.00"), bill.rows()[2])
        assertEquals(listOf("整单优惠", "￥-4.00"), bill.rows()[3])
        assertTrue(a.text(R.id.tv_operation_record).startsWith("订单号：C601\n订单状态：就餐中\n桌子状态：使用中"))
        assertEquals("结账", a.text(R.id.tv_btn))
        assertTrue(a.view<View>(R.id.cbt_cancel).isShown)
        assertEquals(listOf("结账", "打印", "临时挂账"), a.menu())
    }

    @Test
    fun theButtonAndMenuFollowTheOrdersStateAndItsEventsReloadIt() {
        val a = detail(602)
        val order = order(602)
        assertEquals("开台并入厨", a.text(R.id.tv_btn))
        assertEquals(listOf("取消订单", "结账", "打印"), a.menu())
        // Each event is tested by changing the order and writing the event's class name into its
        // remark inside one block locked on server. Waiting for that remark to appear proves the
        // page reloaded after that event. Checking only the button could pass on a stale screen.
        fun reload(event: Any, change: () -> Unit) {
            // The lock keeps the server from answering a load between the change and the remark.
            synchronized(server) { change(); order.remark = event.javaClass.simpleName }
            EventBus.getDefault().post(event)
            Host.until { a.text(R.id.tv_remark) == event.javaClass.simpleName }
        }
        // With no boards, the button shows kitchen-only and the desk reads as unassigned.
        reload(ModifyOrderEvent()) { order.boardIds.clear() }
        assertEquals("入厨", a.text(R.id.tv_btn))
        assertEquals("未排桌", a.text(R.id.tv_desk_name))
        reload(EditInfoEvent()) { order.dishes.clear() }
        assertFalse(a.view<View>(R.id.cl_bottom).isShown)
        // State 4 is a pending order: an approve button, a reject button and no bill.
        reload(DishDetailEvent()) { order.state = 4 }
        assertEquals("同意并入厨", a.text(R.id.tv_btn))
        assertTrue(a.view<View>(R.id.tv_reject).isShown)
        assertFalse(a.view<View>(R.id.rv_bill).isShown)
        // State 8 is the one a reversed settlement leaves (see
        // aSettledOrderIsReversedFromTheMenu), so the button offers to settle again.
        reload(TempAccountEvent()) { order.state = 8 }
        assertEquals("重新结账", a.text(R.id.tv_btn))
        assertEquals(listOf("结账", "打印"), a.menu())
        // An open opening on board 111 for this order is needed for the clear-table button to
        // appear.
        reload(CancelOrderEvent()) {
            order.state = 2
            order.boardIds.add(111)
            server.state.openings += Opening(1, 3, mutableListOf(111), 8, server.state.today, "王小明", 602)
        }
        assertEquals("撤台", a.text(R.id.tv_btn))
        assertEquals(listOf("打印", "反结账"), a.menu())
        reload(SelectDeskEvent()) { order.state = 3 }
        assertFalse(a.view<View>(R.id.cl_bottom).isShown)
        assertEquals(listOf("打印"), a.menu())
        reload(CheckoutCounterEvent()) { order.state = 1 }
        assertEquals("结账", a.text(R.id.tv_btn))
        a.click(R.id.booking)  // its dishes all gone: a first order, not 加菜
        a.waitPage<OrderDishFrag>()
        assertEquals("点菜", a.text(R.id.tv_title))
    }

    @Test
    fun aDishsRemarkIsEditedFromItsPage() {
        val a = detail(601)
        a.view<RecyclerView>(R.id.rv_menu).clickRow("宫保鸡丁")
        a.waitPage<DishDetailFrag>()
        Host.until { a.text(R.id.tv_dish_name) == "宫保鸡丁" }
        assertTrue(a.texts().containsAll(listOf("1份", "￥38.0", "王小明", "退菜", "赠菜")))
        a.click(R.id.tv_remark)
        a.waitPage<EditRemarkFrag>()
        assertEquals("菜品备注", a.text(R.id.tv_title))
        // The same object in server.last afterwards proves that confirming an unchanged remark
        // sent no request, even though the page still toasts success.
        val before = server.last
        a.sure()
        toasted("修改成功")
        assertSame(before, server.last)
        a.waitPage<DishDetailFrag>()
        a.click(R.id.tv_remark)
        a.waitPage<EditRemarkFrag>()
        a.type(R.id.et_remark, "不要花生")
        a.sure()
        toasted("修改成功")
        a.waitPage<DishDetailFrag>()
        Host.until { a.text(R.id.tv_remark) == "不要花生" }
        // The server's copy of the first dish holds the new remark, not just the screen.
        assertEquals("不要花生", order(601).dishes[0].remark)
    }

    @Test
    fun thePeopleCountIsSentOnlyWhenChanged() {
        val a = detail(601)
        a.click(R.id.rl_people_num)
        a.waitPage<ModifyPeopleNumFrag>()
        val before = server.last
        a.click(R.id.btn_sure)
        toasted("修改成功")
        // Unchanged count: a success toast but no request.
        assertSame(before, server.last)
        a.waitPage<FoodOrderDetailFrag>()
        a.click(R.id.rl_people_num)
        a.waitPage<ModifyPeopleNumFrag>()
        a.type(R.id.et_people_num, "5")
        a.click(R.id.btn_sure)
        toasted("修改成功")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_people_num) == "5人" }
    }

    @Test
    fun theExpectedTimeIsPicked() {
        val a = detail(602)
        a.click(R.id.rl_eat_time)
        // The time picker is the last dialog still showing.
        val picker = ShadowDialog.getShownDialogs().last { it.isShowing }
        val hour = picker.findViewById<NumberPicker>(R.id.hour)
        hour.value = 19
        // Setting a NumberPicker's value in code does not call its change listener, so the
        // listener is called through the shadow to act as a user scroll.
        shadowOf(hour).onValueChangeListener.onValueChange(hour, 0, 19)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        toasted("修改成功")
        // 19 h = 19 * 3_600_000 ms after the server's start of today.
        assertEquals(server.state.today + 19 * 3_600_000L, order(602).orderTime)
        assertTrue(a.text(R.id.tv_use_time).endsWith(" 19:00:00"))
    }

    @Test
    fun theOrderRemarkIsSentOnlyWhenChanged() {
        val a = detail(601)
        a.click(R.id.tv_remark)
        a.waitPage<EditRemarkFrag>()
        val before = server.last
        a.sure()
        toasted("修改成功")
        assertSame(before, server.last)
        a.waitPage<FoodOrderDetailFrag>()
        a.click(R.id.tv_remark)
        a.waitPage<EditRemarkFrag>()
        a.type(R.id.et_remark, "少辣")
        a.sure()
        toasted("修改成功")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_remark) == "少辣" }
    }

    @Test
    fun theCouponIsCappedAtTheTotalAndCanSendAccountPaymentsBack() {
        // A member stored-value payment of 40, tied to account 801, which a coupon change must
        // offer to send back.
        order(601).payments += Paid(1, 22, 40.0, 0, "会员储值", server.state.today, accountId = 801)
        val a = detail(601)
        a.click(R.id.rl_coupon)
        a.waitPage<ModifyCouponMoneyFrag>()
        val before = server.last
        a.type(R.id.et_money, "44.5")
        a.sure()
        // 44.5 is above the dish total of 44, so the amount is refused before any request is made.
        toasted("优惠金额不能大于餐饮总价")
        assertSame(before, server.last)
        a.type(R.id.et_money, "10")
        a.sure()
        Host.until { dialog() != null }
        assertTrue(dialog()!!.texts().contains("会员储值  ￥40.0"))
        // Until the refund dialog is confirmed, the server's coupon is unchanged.
        assertEquals(0.0, order(601).coupon, 0.0)
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        toasted("修改成功")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_coupon_money) == "￥10.0" }
        // 44 - 10 = 34.
        assertEquals("￥34.0", a.text(R.id.tv_money))
        // Confirming returned the stored-value payment to member 801's balance.
        assertEquals(560.0, server.state.members.first { it.vipId == 801 }.balanceFee, 0.0)
        a.click(R.id.rl_coupon)
        a.waitPage<ModifyCouponMoneyFrag>()
        a.type(R.id.et_money, ".")  // no amount: the coupon is cleared
        a.sure()
        toasted("修改成功")
        Host.until { order(601).coupon == 0.0 }
    }

    @Test
    fun sendingToTheKitchenOpensTheTablesAndOffersToPrint() {
        val a = detail(602)
        a.click(R.id.tv_btn)
        a.status("就餐中")
        assertTrue(a.text(R.id.tv_operation_record).contains("桌子状态：使用中"))
        // Sending to the kitchen opened exactly one open opening for order 602, on board 111.
        assertEquals(listOf(111), server.state.openings.single { it.caterOrderId == 602 && !it.closed }.boardIds)
        Host.until { dialog() != null }
        // The printer dialog lists each printer with its print count and status. The one short of
        // paper is not picked by default.
        assertEquals(listOf("选择打印机", "前台打印机", "前台收银", "已打0", "可用", "后台打印机", "热菜厨房", "已打0", "可用",
                "凉菜厨房", "已打0", "缺纸", "取消", "确定"), dialog()!!.texts())
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming creates two print jobs, one per available printer, both tied to the kitchen
        // operation the send recorded.
        Host.until { server.state.printJobs.size == 2 }
        val cook = order(602).operations.single { it.name == "入厨" }
        assertEquals(listOf(901 to cook.operationId, 902 to cook.operationId), server.state.printJobs.map { it.printerId to it.operationId })
    }

    @Test
    fun aPendingOrderIsApprovedOrRejected() {
        val a = detail(603)
        // A pending order shows its order total in place of the bill.
        assertEquals("订单总价\n￥32.0", a.text(R.id.tv_receipt_des))
        a.click(R.id.tv_btn)
        a.status("就餐中")
        assertTrue(a.text(R.id.tv_operation_record).contains("审核员工：王小明"))
        assertEquals(listOf(103), server.state.openings.single { it.caterOrderId == 603 }.boardIds)

        // A second pending order is added straight into server state, so that rejecting can be
        // tested without touching 603.
        server.state.orders += standin.Order(604, 9604, 3, 4, "", "13700000004", -1, 2, server.state.today, server.state.today,
                mutableListOf(101), mutableListOf(standin.OrderDish(7005, 4, "拍黄瓜", 12.0, 1, server.state.today, "扫码点餐")))
        val b = detail(604)
        b.click(R.id.tv_reject)
        b.waitPage<CancelOrderFrag>()
        // The cancel page is ready once its go button reads as finished.
        Host.until { b.text(R.id.tv_go) == "完成" }
        b.type(R.id.et_penalty, ".")  // a penalty begun with its point is nothing yet
        assertEquals("完成", b.text(R.id.tv_go))
        b.click(R.id.tv_go)
        b.status("已拒绝")
        assertTrue(b.text(R.id.tv_operation_record).contains("取消员工：王小明"))
    }

    @Test
    fun aSettledOrderIsReversedFromTheMenu() {
        order(601).apply {
            state = 2
            payments += Paid(1, 21, 44.0, 1, "现金", server.state.today)
        }
        val a = detail(601)
        a.menu("反结账")
        a.status("反结账")
        assertEquals("重新结账", a.text(R.id.tv_btn))
        // Reversal leaves the order in state 8.
        assertEquals(8, order(601).state)
    }

    @Test
    fun tablesAreAssignedFromTheFreeOnes() {
        val a = detail(601)
        a.click(R.id.rl_select_desk)
        a.waitPage<SelectDeskFrag>()
        val desks = a.view<RecyclerView>(R.id.rv_desk)
        Host.until { desks.adapter!!.itemCount > 0 }
        // Only free tables are listed, each under its area's header row.
        assertEquals(listOf("大厅", "A1", "包间", "芙蓉厅"), desks.rows().map { it.first() })
        a.click(R.id.btn_sure)
        toasted("请选择桌位")
        // After the pick, the area filter is opened and changed before confirming.
        desks.clickRow("芙蓉厅")
        a.click(R.id.ll_filter)  // the area filter keeps the pick
        a.view<RecyclerView>(R.id.rv_area).clickRow("包间")
        a.click(R.id.btn_sure)
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_desk_code) == "BJ02" }
        // Order 601's opening, 501, now holds only board 112.
        assertEquals(listOf(112), server.state.openings.first { it.boardLogId == 501 }.boardIds)
    }

    @Test
    fun aSettledOrdersTableIsCleared() {
        order(601).apply {
            state = 2
            payments += Paid(1, 21, 44.0, 1, "现金", server.state.today)
        }
        val a = detail(601)
        // A settled order with an open table offers to clear it.
        assertEquals("撤台", a.text(R.id.tv_btn))
        a.click(R.id.tv_btn)
        Host.until { a.text(R.id.tv_operation_record).contains("桌子状态：空闲") }
        assertFalse(a.view<View>(R.id.cl_bottom).isShown)
        // Clearing closes the order's opening on the server.
        assertTrue(server.state.openings.first { it.boardLogId == 501 }.closed)
    }

    @Test
    fun partOfADishIsReturnedAndAnotherGifted() {
        val a = detail(601)
        a.view<RecyclerView>(R.id.rv_menu).clickRow("米饭")
        a.waitPage<DishDetailFrag>()
        Host.until { a.text(R.id.tv_dish_name) == "米饭" }
        a.click(R.id.tv_return)
        // The return dialog shows the dish, the 3 portions ordered and a starting count of 1. Plus
        // raises it to 2.
        assertTrue(dialog()!!.texts().containsAll(listOf("退菜", "米饭", "已点3份", "1")))
        dialog()!!.findViewById<View>(R.id.tv_plus).performClick()
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        toasted("退菜成功")
        a.waitPage<FoodOrderDetailFrag>()
        // Returning 2 portions of the 2-yuan dish: 44 - 4 = 40.
        Host.until { a.text(R.id.tv_money) == "￥40.0" }
        a.view<RecyclerView>(R.id.rv_menu).clickRow("宫保鸡丁")
        a.waitPage<DishDetailFrag>()
        Host.until { a.text(R.id.tv_dish_name) == "宫保鸡丁" }
        a.click(R.id.tv_send)
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        toasted("赠菜成功")
        a.waitPage<FoodOrderDetailFrag>()
        // Gifting the 38-yuan dish: 40 - 38 = 2.
        Host.until { a.text(R.id.tv_money) == "￥2.0" }
        // The returned portions stay listed as their own row, marked as returned and priced at the
        // amount returned.
        assertEquals(listOf(listOf("宫保鸡丁", "赠", "x1", "￥0"), listOf("米饭", "x1", "￥2.00"), listOf("米饭", "退", "x2", "￥4.00")),
                a.view<RecyclerView>(R.id.rv_menu).rows())
    }

    @Test
    fun theCustomersInformationIsSavedFromItsPage() {
        val a = detail(601)
        a.click(R.id.rl_customer_info)
        val page = a.waitPage<EditCustomerInfoFrag>()
        // Typing is only done after both the name and the member lookup have loaded, so a late
        // load cannot overwrite the input.
        Host.until { a.view<EditText>(R.id.et_name).text.toString() == "张先生" && page.mVipInfo != null }
        a.type(R.id.et_phone, "13700000002")  // a member's plan replaces the order's none
        Host.until { page.planId == 31 }
        a.type(R.id.et_name, "张三")
        a.view<View>(R.id.btn_complete).performClick()
        // The modifyChannel request carries the member's plan 31 and 0 for the order's former
        // plan.
        assertEquals(listOf("31", "0"), sent("/ws/catering/modifyChannel").query.run { listOf(get("planId"), get("olderPlanId")) })
        toasted("修改成功")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_name) == "张三" }
    }

    @Test
    fun aReservedOrderKeepsAPhoneAndAnotherCustomerSendsTheFormersPaymentsBack() {
        order(602).payments += Paid(1, 22, 30.0, 0, "会员储值", server.state.today, accountId = 801)
        val a = detail(602)
        a.click(R.id.rl_customer_info)
        a.waitPage<EditCustomerInfoFrag>()
        Host.until { a.view<EditText>(R.id.et_phone).text.toString() == "13700000002" }
        // A reserved order must keep a phone, so an empty one is refused.
        a.type(R.id.et_phone, "")
        a.click(R.id.btn_complete)
        toasted("手机号不能为空")
        a.type(R.id.et_phone, "13900000009")
        a.click(R.id.btn_complete)
        Host.until { dialog() != null }
        assertTrue(dialog()!!.texts().contains("会员储值  ￥30.0"))
        // Until the refund dialog is confirmed, the order's phone is unchanged.
        assertEquals("13700000002", order(602).phone)
        dialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        toasted("修改成功")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_phone) == "13900000009" }
        // Confirming sent the former customer's 30 back to member 801.
        assertEquals(550.0, server.state.members.first { it.vipId == 801 }.balanceFee, 0.0)
    }

    @Test
    fun aQuickDiscountPlanRepricesTheOrder() {
        val a = detail(601)
        a.click(R.id.rl_quick_discount)
        a.waitPage<SubDiscountFrag>()
        Host.until { a.view<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        a.view<RecyclerView>(R.id.rv).clickRow("店庆8折")
        a.waitPage<FoodOrderDetailFrag>()
        Host.until { a.text(R.id.tv_coupon) == "店庆8折" }
        // At 80%, 38 becomes 30.40 and the other dishes' 6 becomes 4.80, so the total is 35.2.
        assertEquals("￥35.2", a.text(R.id.tv_money))
        assertEquals(listOf("宫保鸡丁", "x1", "￥30.40", "80%￥38.00"), a.view<RecyclerView>(R.id.rv_menu).rows()[0])
    }
}
