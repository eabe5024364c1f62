// Stand-in for the restaurant back end: the dishes booked on a day, and the sell-clear (沽清)
// counts of the menu.
package standin


/** The dishes booked on the restaurant's orders of a day (yyyy-MM-dd); cancelled and rejected
 *  orders and returned dishes are not counted. */
private fun State.booked(restId: Int, date: String): List<OrderDish> =
        orders.filter { it.restId == restId && it.state != 3 && it.state != 5 && day(it.orderTime) == date }
                .flatMap { it.dishes }.filter { it.serviceState != 1 }

fun StandIn.statistics() {
    route("/ws/catering/dishesAccounting") { call ->
        val restId = call.int("restId")
        // Custom dishes all have dishId -1, so they are told apart by name.
        mapOf("list" to call.state.booked(restId, call.str("date")).groupBy { it.dishId to it.dishName }.map { (key, booked) ->
            val dish = call.state.menu.firstOrNull { it.dishId == key.first }
            mapOf("number" to booked.sumOf { it.bookNum }, "name" to key.second, "categoryId" to (dish?.categoryId ?: 0),
                    "type" to (dish?.type ?: 1), "level" to 0)
        })
    }

    // queryType 1: the whole menu; 2: only the dishes with a limit (sellClearNum not null).
    route("/ws/dish/getSellClearMenu") { call ->
        val restId = call.int("restId")
        val booked = call.state.booked(restId, day(call.state.today))
        val dishes = call.state.menu.filter { it.restId == restId && (call.int("queryType") == 1 || it.sellClearNum != null) }
        mapOf("list" to dishes.groupBy { it.categoryId }.map { (categoryId, inCategory) ->
            mapOf("dishCategoryId" to categoryId, "dishCategoryName" to inCategory.first().categoryName,
                    "dishes" to inCategory.map {
                        mapOf("dishId" to it.dishId, "dishName" to it.dishName, "sellClearNum" to (it.sellClearNum ?: 0),
                                "reserveNum" to booked.filter { b -> b.dishId == it.dishId }.sumOf { b -> b.bookNum },
                                "soldOut" to if (it.sellClearNum == 0) 1 else 0)
                    })
        })
    }

    // oprType 0 lifts the limit, 1 sets the count left, 2 marks the dishes sold out.
    route("/ws/dish/updateSellClearNum") { call ->
        val dishes = ids(call.str("dishId")).map { id ->
            call.state.menu.firstOrNull { it.dishId == id } ?: throw StandIn.Refusal(400, "菜品不存在")
        }
        val num = when (call.int("oprType")) {
            0 -> null
            1 -> call.int("sellClearNum")
            2 -> 0
            else -> throw StandIn.Refusal(400, "操作类型错误")
        }
        dishes.forEach { it.sellClearNum = num }
        null
    }
}
