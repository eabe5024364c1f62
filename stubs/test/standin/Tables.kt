// Stand-in for the restaurant back end: a restaurant's tables on a day, opening them, changing and
// clearing them. What a table shows comes from the openings and the orders that hold it.
package standin

import com.google.gson.Gson

/** A day as the app sends it (yyyy-MM-dd). */
fun day(ms: Long): String = time(ms, "yyyy-MM-dd")

/** A JSON array of ids, as the app sends boardIds and boardLogIds. */
fun ids(json: String): List<Int> = Gson().fromJson(json, Array<Int>::class.java).toList()

/** Whether the caller may act in the restaurant, not only look. */
fun StandIn.Call.restPermission(restId: Int) = restId !in user().lookOnlyRestIds

fun State.table(boardId: Int) = tables.values.flatten().first { it.boardId == boardId }

/** The opening that holds a table on a day; an undone or cleared opening holds nothing. */
fun State.openingOn(boardId: Int, date: String) =
        openings.firstOrNull { !it.closed && boardId in it.boardIds && day(it.openTime) == date }

/** The order made for an opening, if any. */
fun State.orderOf(opening: Opening) = orders.firstOrNull { it.caterOrderId == opening.caterOrderId }

/** The tables of an order: those it was given and those of its openings. */
fun State.tablesOf(order: Order): List<Int> =
        (order.boardIds + openings.filter { it.caterOrderId == order.caterOrderId }.flatMap { it.boardIds }).distinct()

/** The orders of a table on a day, whatever their state. */
fun State.ordersOn(boardId: Int, date: String) = orders.filter { boardId in tablesOf(it) && day(it.orderTime) == date }

/** Order states that book their tables until the tables are opened: reserved, in progress, pending, re-settle. */
val BOOKING = setOf(0, 1, 4, 8)

/**
 * A table on a day: in use (2) while an opening with its order holds it; booked (1) while an
 * opening still waits for its order, or while an order not yet opened has it; free (0) otherwise.
 */
fun State.board(table: Table, date: String): Map<String, Any?> {
    val area = areas.first { it.areaId == table.areaId }
    val opening = openingOn(table.boardId, date)
    val booking = if (opening != null) null else ordersOn(table.boardId, date).filter { order ->
        order.state in BOOKING && opening(order) == null
    }.minByOrNull { it.orderTime }
    val order = opening?.let { orderOf(it) } ?: booking
    return mapOf("boardId" to table.boardId, "boardName" to table.boardName,
            "boardState" to when { opening != null && order != null -> 2; opening != null || order != null -> 1; else -> 0 },
            "caterOrderId" to (order?.caterOrderId ?: 0), "orderState" to order?.state,
            "hasScan" to table.hasScan, "seatNum" to table.seatNum, "usedSeatNum" to (opening?.peopleNum ?: 0),
            "time" to (opening?.openTime ?: order?.orderTime)?.let { time(it, "HH:mm") },
            "areaId" to area.areaId, "areaName" to area.areaName,
            "enableCheckOrder" to ordersOn(table.boardId, date).isNotEmpty())
}

/** An opening as OpenDeskInfo: list holds its board-log id. */
private fun StandIn.Call.record(opening: Opening): Map<String, Any?> = mapOf(
        "openTime" to time(opening.openTime),
        "peopleNum" to opening.peopleNum,
        "restName" to state.restaurants.first { it.restId == opening.restId }.restName,
        "restPermission" to restPermission(opening.restId),
        "state" to if (state.orderOf(opening) != null) 2 else 1,
        "openBoards" to opening.boardIds.map { mapOf("boardId" to it, "boardName" to state.table(it).boardName) },
        "operatorName" to opening.operatorName,
        "list" to listOf(opening.boardLogId))

private fun StandIn.Call.permitted(restId: Int) {
    if (!restPermission(restId)) throw StandIn.Refusal(403, "没有该餐厅的操作权限")
}

fun StandIn.tables() {
    route("/ws/board/list") { call ->
        val restId = call.int("restId")
        val state = call.opt("state")?.toInt()
        val areaId = call.opt("areaId")?.toInt()
        mapOf("restPermission" to call.restPermission(restId),
                "list" to call.state.tables[restId].orEmpty().map { call.state.board(it, call.str("date")) }
                        .filter { (state == null || it["boardState"] == state) && (areaId == null || it["areaId"] == areaId) })
    }
    // Opens free tables today, or with boardLogIds moves an opening to other tables.
    route("/ws/board/openBoard") { call ->
        val restId = call.int("restId")
        call.permitted(restId)
        val boardIds = ids(call.str("boardIds"))
        if (boardIds.isEmpty()) throw StandIn.Refusal(400, "请选择桌位")
        val opening = call.opt("boardLogIds")?.let { logIds ->
            call.state.openings.firstOrNull { !it.closed && it.boardLogId in ids(logIds) }
                    ?: throw StandIn.Refusal(400, "开台记录不存在")
        }
        val now = System.currentTimeMillis()
        boardIds.forEach { boardId ->
            val table = call.state.tables[restId]?.firstOrNull { it.boardId == boardId }
                    ?: throw StandIn.Refusal(400, "桌位不存在")
            if (opening?.boardIds?.contains(boardId) != true && call.state.board(table, day(now))["boardState"] != 0) {
                throw StandIn.Refusal(400, "${table.boardName}已被占用")
            }
        }
        val peopleNum = call.int("peopleNum")
        if (opening == null) {
            Opening(call.state.id(), restId, boardIds.toMutableList(), peopleNum, now, call.user().realName)
                    .also { call.state.openings.add(it) }
        } else {
            opening.apply { this.boardIds = boardIds.toMutableList(); this.peopleNum = peopleNum }
        }.let { call.record(it) }
    }
    route("/ws/board/getOpenBoardRecords") { call ->
        val boardId = call.int("boardId")
        call.record(call.state.openings.firstOrNull { !it.closed && boardId in it.boardIds }
                ?: throw StandIn.Refusal(400, "该桌位没有开台记录"))
    }
    // Undoes openings (boardLogIds); clears an order's tables (caterOrderId): its openings, or if it
    // has none the tables it booked; or clears one table of its opening (boardId).
    route("/ws/board/closeBoard") { call ->
        val restId = call.int("restId")
        call.permitted(restId)
        val open = call.state.openings.filter { !it.closed && it.restId == restId }
        val logIds = call.opt("boardLogIds")
        val caterOrderId = call.opt("caterOrderId")
        when {
            logIds != null -> open.filter { it.boardLogId in ids(logIds) }
                    .ifEmpty { throw StandIn.Refusal(400, "开台记录不存在") }.forEach { it.closed = true }
            caterOrderId != null -> {
                val order = call.state.orders.firstOrNull { it.caterOrderId == caterOrderId.toInt() && it.restId == restId }
                        ?: throw StandIn.Refusal(400, "订单不存在")
                val openings = open.filter { it.caterOrderId == order.caterOrderId }
                if (openings.isEmpty()) order.boardIds.clear() else openings.forEach { it.closed = true }
            }
            else -> {
                val boardId = call.int("boardId")
                val opening = open.firstOrNull { boardId in it.boardIds } ?: throw StandIn.Refusal(400, "该桌位没有开台记录")
                opening.boardIds.remove(boardId)
                if (opening.boardIds.isEmpty()) opening.closed = true
            }
        }
        null
    }
}
