// Stand-in for the restaurant back end: the dining orders of a day, of a table, and found by keyword.
package standin

/** Search results come this many to a page. */
private const val PAGE = 10

/** An order as a row of FoodOrderList; sortId is the paging cursor of a search. */
fun State.orderRow(order: Order): Map<String, Any?> {
    val tables = tablesOf(order).joinToString("、") { table(it).boardName }.ifEmpty { "未排桌" }
    val served = order.dishes.filter { it.serviceState == 0 }
    return mapOf("foodOrderId" to order.caterOrderId, "foodOrderState" to order.state.toString(),
            "deskDishDesc" to "$tables  ${served.joinToString("、") { "${it.dishName}x${it.bookNum}" }}".trim(),
            "useTime" to order.orderTime, "price" to bill(order).net,
            "reservedName" to order.name, "orderChannel" to (originName(order) ?: ""),
            "phone" to order.phone, "serialNum" to order.serialNum, "sortId" to order.caterOrderId)
}

/** 2 settled (finished), 0 not settled (still open), 1 on temporary account. */
private fun checkStatus(order: Order) = if (order.tempLosses) 1 else when (order.state) {
    2 -> 2
    0, 1, 4, 8 -> 0
    else -> -1
}

fun StandIn.orderLists() {
    route("/ws/catering/getFoodOrderListApp") { call ->
        val restId = call.int("restId")
        val orderState = call.int("orderState")
        val areaId = call.opt("areaId")?.toInt()
        val checkStatus = call.opt("checkStatus")?.toInt()
        val state = call.state
        mapOf("list" to state.orders.filter {
            it.restId == restId && day(it.orderTime) == call.str("tms") && (orderState == 3 || it.state == orderState)
                    && (areaId == null || state.tablesOf(it).any { id -> state.table(id).areaId == areaId })
                    && (checkStatus == null || checkStatus(it) == checkStatus)
        }.sortedBy { it.orderTime }.map { state.orderRow(it) })
    }
    // Every day's orders whose customer, phone, number or table has the keyword, newest first.
    route("/ws/catering/searchFoodOrderApp") { call ->
        val restId = call.int("restId")
        val keyword = call.str("keyword")
        val sortId = call.int("sortId")
        val state = call.state
        mapOf("list" to state.orders.filter { order ->
            order.restId == restId && (sortId == 0 || order.caterOrderId < sortId)
                    && (listOf(order.name, order.phone, order.serialNum) + state.tablesOf(order).map { state.table(it).boardName })
                    .any { it.contains(keyword) }
        }.sortedByDescending { it.caterOrderId }.take(PAGE).map { state.orderRow(it) })
    }
    route("/ws/catering/getBoardOrderList") { call ->
        val restId = call.int("restId")
        mapOf("list" to call.state.ordersOn(call.int("boardId"), call.str("dateTime"))
                .filter { it.restId == restId }.sortedBy { it.orderTime }.map { call.state.orderRow(it) })
    }
}
