// Stand-in for the restaurant back end: who an order is for: members and their cards (under /vip),
// contract companies, the sellers and butlers, and the orders a new one can be linked to.
package standin


/** A member found by phone; defaultPlanId is the plan an order of theirs takes: their own or a card's. */
class Member(val vipId: Int, val phone: String, val vipName: String, val vipLevelName: String, val planId: Int,
             var balanceFee: Double, val isVip: Boolean = true, val defaultPlanId: Int = planId,
             val cards: List<Card> = listOf())

class Card(val cardId: Int, val planId: Int, val cardName: String, val cardSerialNum: String, var balanceFee: Double,
           val isVice: Boolean = false)

/** A contract company; companyType 1 may run a tab; planId is its contract discount. */
class Company(val id: Int, val companyName: String, val companyType: Int, val contactName: String,
              val contactPhone: String, val contractNum: String, val planId: Int)

/** The member, card or company an order's discount comes from. */
fun State.originName(order: Order) = origins.firstOrNull { it.id == order.originId }?.name

/** The channel of the order's plan (1 member, 2 company, 3 quick, 4 card); 0 without one. */
fun State.discountChannel(order: Order) = plans.firstOrNull { it.planId == order.planId }?.channelType ?: 0

fun State.discountRelatedName(order: Order): String? = when (discountChannel(order)) {
    1 -> members.firstOrNull { it.vipId == order.discountRelatedId }?.vipLevelName
    2 -> companies.firstOrNull { it.id == order.discountRelatedId }?.companyName
    4 -> members.flatMap { it.cards }.firstOrNull { it.cardId == order.discountRelatedId }?.let { "${it.cardName} ${it.cardSerialNum}" }
    else -> null
}

/** The state a linked order shows in the related-order list, which counts its own way. */
private val relatedState = mapOf(0 to 2, 1 to 3, 2 to 5, 3 to 4, 4 to 0, 5 to 1, 8 to 8)

private const val PAGE = 10

fun StandIn.customers() {
    route("/vip/vipUser/getVipPlan") { call ->
        val member = call.state.members.firstOrNull { it.phone == call.opt("phone") }
        member?.let {
            mapOf("vipUser" to mapOf("planId" to it.planId, "vipId" to it.vipId, "vipName" to it.vipName,
                    "vipLevelName" to it.vipLevelName, "balanceFee" to it.balanceFee, "isVip" to it.isVip),
                    "defaultPlanId" to it.defaultPlanId, "cards" to it.cards)
        } ?: mapOf<String, Any>()
    }
    route("/ws/contractCompany/query") { call ->
        mapOf("list" to call.state.companies)
    }
    route("/ws/contractCompany/getContractDiscount") { call ->
        val company = call.state.companies.firstOrNull { it.id == call.int("contractCompanyId") }
                ?: throw StandIn.Refusal(400, "企业不存在")
        mapOf("planId" to company.planId, "companyName" to company.companyName)
    }
    route("/ws/user/getEmployeeList") { call ->
        val staff = call.state.employees.filter {
            (call.opt("salerType") == null || it.saler) && (call.opt("butlerType") == null || it.butler)
        }
        mapOf("list" to staff.map {
            mapOf("employeeId" to it.employeeId, "realName" to it.realName, "phone" to it.phone,
                    "roomInServiceCount" to it.roomInServiceCount, "isSaler" to it.saler, "isButler" to it.butler)
        })
    }
    // One row per orderId, newest first, a page at a time: sortId is the cursor and lastOrderIds the
    // orders already listed.
    route("/ws/order/searchOrder") { call ->
        val state = call.state
        val keyword = call.opt("keyword")
        val cursor = call.opt("sortId")?.toInt() ?: Int.MAX_VALUE
        val listed = call.opt("lastOrderIds")?.split(',')?.map { it.toInt() } ?: listOf()
        val rows = state.orders.groupBy { it.orderId }.values.map { it.first() }
                .filter { keyword == null || keyword in it.name || keyword in it.phone || keyword in "D${it.orderId}" }
                .filter { it.caterOrderId < cursor && it.orderId !in listed }
                .sortedByDescending { it.caterOrderId }
        val page = rows.take(PAGE)
        mapOf("hasNextPage" to (rows.size > PAGE),
                "lastOrderIds" to (listed + page.map { it.orderId }).joinToString(","),
                "list" to page.map { order ->
                    val linked = state.orders.filter { it.orderId == order.orderId }
                    val saler = state.employees.firstOrNull { it.employeeId == order.salerId }
                    val butler = state.employees.firstOrNull { it.employeeId == order.butlerId }
                    mapOf("orderId" to order.orderId, "orderNum" to "D${order.orderId}", "orderType" to 0,
                            "sortId" to order.caterOrderId, "orderState" to relatedState[order.state],
                            "itemDescription" to "餐饮${linked.size}单",
                            "startDate" to time(order.orderTime),
                            "orderTotalPrice" to linked.sumOf { o -> o.dishes.filter { it.serviceState == 0 }.sumOf { it.price * it.bookNum } },
                            "customerName" to order.name, "customerPhone" to order.phone, "peopleNum" to order.peopleNum,
                            "originId" to order.originId,
                            "origin" to (state.originName(order) ?: ""),
                            "salerId" to (saler?.employeeId ?: -1), "salerString" to saler?.realName,
                            "butlerId" to (butler?.employeeId ?: -1), "butlerStr" to butler?.realName,
                            "orderPlanId" to order.planId, "discountRelatedId" to order.discountRelatedId,
                            "discountChannel" to state.discountChannel(order),
                            "discountRelatedName" to state.discountRelatedName(order))
                })
    }
}
