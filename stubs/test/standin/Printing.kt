// Stand-in for the restaurant back end: the restaurants' printers (devices: the stand-in reports
// them and records each print job) and what can be printed of an order.
package standin


/** A printer; front ones are at the counter, back ones in the kitchen. status 0 off, 1 ready, 2 offline, 3 out of paper. */
class Printer(val printerId: Int, val restId: Int, val printerName: String, val front: Boolean, var status: Int = 1)

/** One receipt printed: an order's operation (-1: the whole order) on a printer. */
class PrintJob(val printerId: Int, val caterOrderId: Int, val operationId: Int, val time: Long, val staff: String)

/**
 * What an order's operations are, oldest first: its dishes as they were booked (or the part of one
 * returned or gifted), and what staff did.
 */
private fun State.operations(order: Order): List<Operation> {
    val booked = order.dishes.groupBy { it.creationTime }.map { (time, dishes) ->
        val name = when {
            dishes.all { it.serviceState == 1 } -> "退菜"
            dishes.all { it.serviceState == 2 } -> "赠菜"
            else -> "点菜"
        }
        Operation(dishes.first().serviceId, name, time, dishes.first().operatorName,
                dishes.joinToString("，") { "${it.dishName}x${it.bookNum}" })
    }
    return (booked + order.operations).sortedBy { it.time }
}

fun StandIn.printing() {
    route("/ws/printer/getCaterOrderOperationLogs") { call ->
        val order = call.order()
        mapOf("caterOrderStatus" to order.state, "list" to call.state.operations(order).map {
            mapOf("operationId" to it.operationId, "operationName" to it.name, "operationTime" to it.time,
                    "printContent" to listOf(it.name, it.staff, it.remark).filter { s -> s.isNotEmpty() }.joinToString(" "))
        })
    }

    route("/ws/printer/printers") { call ->
        val restId = call.int("nodeId")
        val caterOrderId = call.int("subOrderId")
        val operationId = call.int("operationId")
        fun bean(p: Printer) = mapOf("printerId" to p.printerId, "printerName" to p.printerName, "status" to p.status,
                "printedNum" to call.state.printJobs.count { it.printerId == p.printerId && it.caterOrderId == caterOrderId && it.operationId == operationId })
        val printers = call.state.printers.filter { it.restId == restId }
        mapOf("status" to if (restId in call.state.printService) 1 else 0,
                "front" to printers.filter { it.front }.map { bean(it) }, "back" to printers.filter { !it.front }.map { bean(it) })
    }

    route("/ws/printer/print") { call ->
        val restId = call.int("restId")
        val order = call.order()
        if (restId !in call.state.printService) throw StandIn.Refusal(400, "未开启打印服务")
        val operationId = call.int("operationId")
        if (operationId != -1 && call.state.operations(order).none { it.operationId == operationId }) {
            throw StandIn.Refusal(404, "操作记录不存在")
        }
        val ids = ids(call.str("printerIds"))
        val printers = ids.map { id -> call.state.printers.firstOrNull { it.printerId == id && it.restId == restId } ?: throw StandIn.Refusal(404, "打印机不存在") }
        printers.firstOrNull { it.status != 1 }?.let { throw StandIn.Refusal(400, "${it.printerName}不可用") }
        printers.forEach { call.state.printJobs += PrintJob(it.printerId, order.caterOrderId, operationId, System.currentTimeMillis(), call.user().realName) }
        null
    }
}
