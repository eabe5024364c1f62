// Stand-in for the restaurant back end: taking orders: the menu, the discount plans (under /vip),
// pricing, new orders, and the dishes of an order (add, return, gift).
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale

/** A discount plan; discount in tenths (8.8: 12 % off); channelType 1 member, 2 company, 3 quick, 4 member card. */
class Plan(val planId: Int, val name: String, val channelType: Int, val discount: Double)

/** Custom dishes (dishId -1) belong to this category, which every menu ends with. */
private const val CUSTOM_CATEGORY = -2

private fun objects(json: String) = JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }

private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

/** Booked dishes of a request: bookNum, dishId, dishName, price and perhaps remark. */
private fun StandIn.Call.orderDishes(json: String) = objects(json).map {
    OrderDish(state.id(), it.get("dishId").asInt, it.str("dishName") ?: "", it.get("price").asDouble, it.get("bookNum").asInt,
            System.currentTimeMillis(), user().realName, it.str("remark") ?: "")
}

fun StandIn.ordering() {
    route("/ws/catering/getMenu") { call ->
        val restId = call.int("restId")
        val categories = call.state.menu.filter { it.restId == restId }.groupBy { it.categoryId }.map { (id, dishes) ->
            mapOf("dishCategoryId" to id, "dishCategoryName" to dishes.first().categoryName, "dishes" to dishes.map {
                mapOf("dishId" to it.dishId, "dishName" to it.dishName, "dishPrice" to it.price, "unit" to it.unit,
                        "type" to it.type, "inventoryNum" to it.sellClearNum)
            })
        }
        mapOf("list" to categories + mapOf("dishCategoryId" to CUSTOM_CATEGORY, "dishCategoryName" to "临时菜",
                "dishes" to listOf<Any>()))
    }
    // The customer's own plan (member, card or company), then the restaurant's quick discounts.
    route("/vip/quickDiscount/getDiscountPlan") { call ->
        val planId = call.opt("planId")?.toInt()
        mapOf("list" to call.state.plans.filter { it.planId == planId || it.channelType == 3 }.map {
            mapOf("planId" to it.planId, "name" to it.name, "channelType" to it.channelType)
        })
    }
    // Each order's dishes priced with its plan; a plan id that names no plan prices them in full.
    route("/ws/catering/calculate") { call ->
        mapOf("list" to objects(call.str("orders")).map { order ->
            val plan = call.state.plans.firstOrNull { it.planId.toString() == order.str("planId") }
            val discount = plan?.discount ?: 10.0
            val tag = plan?.name ?: ""
            val dishes = order.getAsJsonArray("dishes").map { it.asJsonObject }.map {
                val price = it.get("price").asDouble
                val full = price * it.get("bookNum").asInt
                mapOf("dishId" to it.get("dishId").asInt, "bookNum" to it.get("bookNum").asInt, "price" to price,
                        "originTotalPrice" to full, "totalPrice" to money(full * discount / 10),
                        "discount" to discount, "discountTag" to tag)
            }
            mapOf("restId" to order.get("restId").asInt, "planId" to (plan?.planId ?: 0), "dishes" to dishes,
                    "originTotalPrice" to dishes.sumOf { it["originTotalPrice"] as Double },
                    "totalPrice" to money(dishes.sumOf { it["totalPrice"] as Double }), "discountTag" to tag)
        })
    }
    // operationType 1 walk-in (the tables it is given are opened for it), 2 for opened tables
    // (boardLogIds), 0 booking with dishes and 3 reserving tables (the order holds its tables);
    // orderId links the new order to an existing one.
    route("/ws/catering/addOrder") { call ->
        val state = call.state
        val now = System.currentTimeMillis()
        val operation = call.int("operationType")
        val openings = call.opt("boardLogIds")?.let(::ids)?.map { id ->
            state.openings.firstOrNull { it.boardLogId == id && !it.closed } ?: throw StandIn.Refusal(400, "开台记录不存在")
        } ?: listOf()
        val boardIds = call.opt("boardList")?.let(::ids) ?: listOf()
        if (operation == 1) {
            boardIds.map { state.table(it) }.firstOrNull { state.board(it, day(now))["boardState"] != 0 }?.let {
                throw StandIn.Refusal(400, "${it.boardName}已被占用")
            }
        }
        val order = Order(state.id(), call.opt("orderId")?.toInt() ?: state.id(), call.int("restId"),
                if (operation == 0 || operation == 3) 0 else 1, call.opt("customerName") ?: "", call.opt("customerPhone") ?: "",
                call.opt("originId")?.toInt() ?: 0, call.opt("peopleNum")?.toInt() ?: openings.sumOf { it.peopleNum },
                call.opt("reserveTime")?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(it).time } ?: now,
                now, if (operation == 1) mutableListOf() else boardIds.toMutableList(), remark = call.opt("remark") ?: "",
                salerId = call.opt("salerId")?.toInt() ?: 0, butlerId = call.opt("butlerId")?.toInt() ?: 0,
                planId = call.opt("planId")?.toInt() ?: 0, discountRelatedId = call.opt("discountRelatedId")?.toInt() ?: 0,
                quickDiscountId = call.opt("subPlanId")?.toInt() ?: -3, coupon = call.opt("discount")?.toDouble() ?: 0.0)
        call.opt("dishItems")?.let { order.dishes.addAll(call.orderDishes(it)) }
        openings.forEach { it.caterOrderId = order.caterOrderId }
        if (operation == 1 && boardIds.isNotEmpty()) {
            state.openings.add(Opening(state.id(), order.restId, boardIds.toMutableList(), order.peopleNum, now,
                    call.user().realName, order.caterOrderId))
        }
        state.orders.add(order)
        mapOf("caterOrderId" to order.caterOrderId, "orderId" to order.orderId)
    }
    // oprType 3 adds dishes; 2 returns and 4 gifts some of a booked dish, which splits off that part.
    route("/ws/dish/dishOpr") { call ->
        val order = call.state.orders.firstOrNull { it.caterOrderId == call.int("caterOrderId") }
                ?: throw StandIn.Refusal(400, "订单不存在")
        val operation = call.int("oprType")
        if (operation == 3) {
            order.dishes.addAll(call.orderDishes(call.str("dishes")))
        } else {
            val serviceState = if (operation == 2) 1 else 2
            objects(call.str("dishes")).forEach { item ->
                val num = item.get("bookNum").asInt
                val dish = order.dishes.firstOrNull {
                    it.serviceId == item.get("serviceId").asInt && it.serviceState != 1 && it.serviceState != serviceState
                } ?: throw StandIn.Refusal(400, "该菜品不能${if (operation == 2) "退" else "赠"}")
                if (num > dish.bookNum) throw StandIn.Refusal(400, "超出已点份数")
                val part = if (num == dish.bookNum) dish else OrderDish(call.state.id(), dish.dishId, dish.dishName,
                        dish.price, num, System.currentTimeMillis(), call.user().realName).also {
                    dish.bookNum -= num
                    order.dishes.add(it)
                }
                part.serviceState = serviceState
                part.remark = item.str("remark") ?: part.remark
            }
        }
        null
    }
}
