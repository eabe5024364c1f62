// Stand-in for the restaurant back end: an order's details, its bill and the edits made on it.
package standin

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min
import kotlin.math.round

/** Something done on an order (入厨, 结账, 取消...) by a member of staff; it can be printed. */
class Operation(val operationId: Int, val name: String, val time: Long, val staff: String, val remark: String = "")

/** Online channels: their payments carry a trade's serial number and are refunded against it. */
val ONLINE_CHANNELS = setOf(-6, -7, -11, -12)

fun money(d: Double) = round(d * 100) / 100

fun time(ms: Long, pattern: String = "yyyy-MM-dd HH:mm"): String = SimpleDateFormat(pattern, Locale.CHINA).format(ms)

/** An order's figures, from its dishes, discount, coupon, penalty and payments. */
class Bill(val order: Order, rate: Double) {
    private val served = order.dishes.filter { it.serviceState != 1 }
    /** 总金额: every dish not returned. */
    val food = money(served.sumOf { it.price * it.bookNum })
    private val gifts = money(served.filter { it.serviceState == 2 }.sumOf { it.price * it.bookNum })
    /** 折扣金额: the gifted dishes and the plan's discount on the others. */
    val discount = money(gifts + (food - gifts) * (1 - rate))
    /** 餐饮总价, the most the coupon can take off. */
    val total = money(food - discount)
    val coupon = money(min(order.coupon, total))
    val cancelled = order.state == 3 || order.state == 5
    /** 应收 without the penalty; a cancelled order owes only its penalty. */
    val net = if (cancelled) 0.0 else money(total - coupon)
    val paid = money(order.payments.sumOf { it.fee })
    /** 还需收款; below zero the customer is owed a refund. */
    val due = money(net + order.penalty - paid)

    /** The bill as the detail's payments: type codes of shared/endpoints.md E.3. */
    fun payments(): List<Map<String, Any?>> {
        val list = mutableListOf(fee(13, net), fee(24, food), fee(10, total))
        if (discount != 0.0) list += fee(25, discount)
        if (coupon != 0.0) list += fee(5, coupon)
        if (cancelled) list += fee(11, money(total - coupon))
        if (order.penalty != 0.0) list += fee(4, order.penalty)
        order.payments.forEach {
            list += mapOf("type" to it.type, "fee" to it.fee, "payChannel" to it.payChannel,
                    "creationTime" to it.creationTime, "payId" to it.payId)
        }
        list += fee(15, due)
        return list
    }
}

fun fee(type: Int, fee: Double) = mapOf("type" to type, "fee" to fee)

/** The discount rate the order's quick discount plan gives its dishes (1.0: none, or a sentinel). */
fun State.rate(order: Order): Double = plans.firstOrNull { it.planId == order.quickDiscountId }?.let { it.discount / 10 } ?: 1.0

fun State.bill(order: Order) = Bill(order, rate(order))

fun State.order(caterOrderId: Int): Order =
        orders.firstOrNull { it.caterOrderId == caterOrderId } ?: throw StandIn.Refusal(404, "订单不存在")

fun StandIn.Call.order(key: String = "caterOrderId") = state.order(int(key))

/** Records what the calling user did on the order now, and marks the order changed. */
fun StandIn.Call.operate(order: Order, name: String) = state.operate(order, name, user().realName)

/** The opening that keeps the order's tables in use, if any. */
fun State.opening(order: Order) = openings.firstOrNull { !it.closed && it.caterOrderId == order.caterOrderId }

/** Opens the order's tables for it, unless they are open already. */
fun StandIn.Call.openTables(order: Order) {
    if (order.boardIds.isEmpty() || state.opening(order) != null) return
    state.openings += Opening(state.id(), order.restId, order.boardIds.toMutableList(), order.peopleNum,
            System.currentTimeMillis(), user().realName, order.caterOrderId)
}

private fun StandIn.Call.detail(order: Order): Map<String, Any?> {
    val bill = state.bill(order)
    val rest = state.restaurants.first { it.restId == order.restId }
    val boards = state.tablesOf(order).map { state.table(it) }
    val saler = state.employees.firstOrNull { it.employeeId == order.salerId }
    val butler = state.employees.firstOrNull { it.employeeId == order.butlerId }
    val printOperationId = order.printOperationId
    // The print prompt is offered once for each operation that prints.
    order.printOperationId = 0
    fun last(name: String) = order.operations.lastOrNull { it.name == name }
    val rate = state.rate(order)
    val quick = state.plans.firstOrNull { it.planId == order.quickDiscountId }
    return mapOf(
            "caterOrderId" to order.caterOrderId, "orderId" to order.orderId, "orderNum" to order.serialNum,
            "restId" to order.restId, "restName" to rest.restName, "orderState" to order.state, "orderType" to 0, "type" to 0,
            "restPermission" to restPermission(order.restId), "hasRole" to true,
            "showPrint" to state.printers.any { it.restId == order.restId },
            "resettleAble" to (order.state == 2), "settleAccounts" to (order.state == 2 && order.tempLosses && bill.due != 0.0),
            "isTempLosses" to if (order.tempLosses) 1 else 0, "operationId" to printOperationId,
            "isCombinationOrder" to false, "hasThisCaterOrderOnly" to true,
            "customerName" to order.name, "customerPhone" to order.phone,
            "origin" to state.originName(order), "originId" to order.originId,
            "peopleNum" to order.peopleNum, "orderTime" to time(order.orderTime), "creationTime" to time(order.creationTime),
            "expectStartTime" to time(order.orderTime, "yyyy-MM-dd HH:mm:ss"), "remark" to order.remark,
            "salerId" to order.salerId, "salerString" to saler?.realName, "butlerId" to order.butlerId, "butlerStr" to butler?.realName,
            "planId" to order.planId, "orderPlanId" to order.planId, "discountRelatedId" to order.discountRelatedId,
            "discountRelatedName" to state.discountRelatedName(order),
            "discountChannel" to state.discountChannel(order),
            "vipLevel" to state.members.firstOrNull { it.phone == order.phone }?.vipLevelName,
            "quickDiscountId" to order.quickDiscountId, "showDiscount" to quick?.name, "channelDiscount" to rate,
            "boardInfoStatus" to 1, "boardState" to when {
                state.opening(order) != null -> 2
                order.state in BOOKING && boards.isNotEmpty() -> 1
                else -> 0
            },
            "boardDetailResps" to boards.map { mapOf("boardId" to it.boardId, "boardName" to it.boardName, "boardCode" to it.boardCode) },
            "itemsMap" to order.dishes.map { dish ->
                val discounted = dish.serviceState == 0 && rate != 1.0
                mapOf("serviceId" to dish.serviceId, "dishId" to dish.dishId, "dishName" to dish.dishName,
                        "dishType" to (state.menu.firstOrNull { it.dishId == dish.dishId }?.type ?: 1),
                        "bookNum" to dish.bookNum, "serviceState" to dish.serviceState, "remark" to dish.remark,
                        "price" to if (discounted) money(dish.price * rate) else dish.price, "originPrice" to dish.price,
                        "discount" to if (discounted) "%.0f".format(rate * 100) else null,
                        "subDishList" to emptyList<Any>())
            },
            "payments" to bill.payments(),
            "cookTime" to last("入厨")?.let { time(it.time) }, "cookOperationName" to last("入厨")?.staff,
            "finishTime" to last("结账")?.let { time(it.time) }, "finishStaff" to last("结账")?.staff,
            "confirmTime" to last("审核")?.let { time(it.time) }, "confirmStaff" to last("审核")?.staff,
            "cancelTime" to (last("取消") ?: last("拒绝"))?.let { time(it.time) }, "cancelStaff" to (last("取消") ?: last("拒绝"))?.staff)
}

fun StandIn.orderDetail() {
    route("/ws/catering/getCaterOrderDetail") { call -> call.detail(call.order()) }

    route("/ws/catering/getDishDetail") { call ->
        val order = call.order()
        val dish = order.dishes.firstOrNull { it.serviceId == call.int("serviceId") } ?: throw StandIn.Refusal(404, "菜品不存在")
        val menu = call.state.menu.firstOrNull { it.dishId == dish.dishId }
        mapOf("serviceId" to dish.serviceId, "dishId" to dish.dishId, "dishName" to dish.dishName,
                "classifyName" to menu?.categoryName, "dishType" to (menu?.type ?: 1), "price" to dish.price,
                "originPrice" to dish.price, "bookNum" to dish.bookNum, "operatorName" to dish.operatorName,
                "creationTime" to dish.creationTime, "remark" to dish.remark, "serviceState" to dish.serviceState,
                "isSend" to if (dish.serviceState == 0) 1 else 0,
                "restPermission" to call.restPermission(order.restId))
    }

    route("/ws/catering/modifyDishRemark") { call ->
        val order = call.order()
        val dish = order.dishes.firstOrNull { it.serviceId == call.int("serviceId") } ?: throw StandIn.Refusal(404, "菜品不存在")
        dish.remark = call.str("remark")
        order.version++
        null
    }

    route("/ws/order/modifyCaterOrderRemark") { call ->
        val order = call.order()
        order.remark = call.str("remark")
        order.version++
        null
    }

    route("/ws/catering/modifyOrderInfo") { call ->
        val order = call.order()
        order.peopleNum = call.int("peopleNum")
        call.opt("orderDate")?.let { order.orderTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(it).time }
        order.version++
        null
    }

    route("/ws/catering/modifyChannel") { call ->
        val order = call.order()
        val phone = call.str("phone")
        // Account payments of the customer the order leaves are sent back to their accounts.
        val back = call.state.accountsPaid(order).filter { it.first.owner != phone }
        call.sendBack(order, back) {
            order.phone = phone
            order.name = call.str("name")
            order.originId = call.int("originId")
            order.salerId = call.int("salerId")
            order.butlerId = call.int("butlerId")
            order.planId = call.int("planId")
            order.discountRelatedId = call.int("discountRelatedId")
            order.version++
        }
    }

    route("/ws/quickDiscount/change") { call ->
        val order = call.order("subOrderId")
        order.quickDiscountId = call.int("quickDiscountId")
        order.version++
        null
    }

    route("/ws/order/modifyCaterOrderDiscount") { call ->
        val order = call.order()
        val discount = call.double("discount")
        val bill = call.state.bill(order)
        if (discount > bill.total) throw StandIn.Refusal(400, "优惠金额不能大于餐饮总价")
        // A coupon that leaves the order paid beyond what it owes sends the account payments back.
        val back = if (bill.paid > bill.total - discount + order.penalty) call.state.accountsPaid(order) else emptyList()
        call.sendBack(order, back) {
            order.coupon = discount
            order.version++
        }
    }

    route("/ws/board/openBoardAndCook") { call ->
        val order = call.order()
        if (order.state != 0) throw StandIn.Refusal(400, "订单状态已变化")
        if (order.dishes.isEmpty()) throw StandIn.Refusal(400, "订单还没有菜品")
        call.checkFree(order, order.boardIds)
        call.openTables(order)
        order.state = 1
        order.printOperationId = call.operate(order, "入厨").operationId
        null
    }

    route("/ws/catering/selectBoards") { call ->
        val order = call.order()
        val ids = ids(call.str("boardIds")).toMutableList()
        val tables = call.state.tables[order.restId].orEmpty().map { it.boardId }
        if (ids.isEmpty() || !tables.containsAll(ids)) throw StandIn.Refusal(400, "请选择桌位")
        call.checkFree(order, ids)
        order.boardIds = ids
        call.state.opening(order)?.boardIds = ids.toMutableList()
        order.version++
        null
    }

    route("/ws/order/confirmOrder") { call ->
        val order = call.order()
        if (order.state != 4) throw StandIn.Refusal(400, "订单状态已变化")
        if (call.int("type") == 1) {
            call.checkFree(order, order.boardIds)
            call.operate(order, "审核")
            call.openTables(order)
            order.state = 1
            order.printOperationId = call.operate(order, "入厨").operationId
        } else {
            call.operate(order, "拒绝")
            order.state = 5
        }
        null
    }

    route("/ws/order/resettleCaterOrder") { call ->
        val order = call.order("orderId")
        if (order.state != 2) throw StandIn.Refusal(400, "订单未结账")
        order.state = 8
        call.operate(order, "反结账")
        null
    }
}

/** Refuses tables that another order is using. */
private fun StandIn.Call.checkFree(order: Order, boardIds: List<Int>) {
    val used = state.openings.filter { !it.closed && it.caterOrderId != order.caterOrderId }.flatMap { it.boardIds }
    if (boardIds.any { it in used }) throw StandIn.Refusal(400, "桌位使用中")
}
