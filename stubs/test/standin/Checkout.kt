// Stand-in for the restaurant back end: the checkout counter (payments, online trades), cancelling
// an order and putting it on temporary account, and the ways to pay an order.
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.max
import kotlin.math.min

/** A payment on an order, a refund when fee is below zero; type 21 a channel, 22 an account, 23 a deposit. */
class Paid(val payId: Int, val type: Int, val fee: Double, val payChannelId: Int, val payChannel: String,
           val creationTime: Long, val serialNum: String = "", val accountId: Int = 0, val refundOf: Int = 0,
           val remark: String = "")

/**
 * What pays orders from a balance: kind 0 points (the balance counts points), 1 a member's stored
 * value, 2 a member card, 3 a company's credit, 4 one-pass. The owner is the customer's phone, or the
 * company's id.
 */
abstract class Wallet(val accountId: Int, val kind: Int, val owner: String, val name: String, val serialNum: String = "") {
    abstract var balance: Double
}

/** Points, one-pass and company credit; stored value and cards are the members' own. */
class Account(accountId: Int, kind: Int, owner: String, name: String, override var balance: Double) :
        Wallet(accountId, kind, owner, name)

private class StoredValue(val member: Member) : Wallet(member.vipId, 1, member.phone, "会员储值") {
    override var balance by member::balanceFee
}

private class CardWallet(member: Member, val card: Card) :
        Wallet(card.cardId, 2, member.phone, card.cardName, card.cardSerialNum) {
    override var balance by card::balanceFee
}

fun State.wallets(): List<Wallet> =
        accounts + members.map { StoredValue(it) } + members.flatMap { m -> m.cards.map { CardWallet(m, it) } }

/** An online payment waiting for the customer; what was submitted with it applies once it is paid. */
class Trade(val tradeNum: String, val caterOrderId: Int, val amount: Double, val params: Map<String, String>,
            val staff: String, var paid: Boolean = false)

/** Points per yuan. */
const val POINTS_RATE = 10.0

private val gson = Gson()

private class Row(val fee: Double, val payChannel: String?, val payChannelId: Int, val payId: Int?, val type: Int,
                  val remark: String?)

private class TokenRow(val accountId: Int, val accountType: Int, val fee: Double, val type: Int)

fun State.account(id: Int) = wallets().firstOrNull { it.accountId == id } ?: throw StandIn.Refusal(404, "账户不存在")

/** What an account is worth in money. */
fun Wallet.value() = if (kind == 0) balance / POINTS_RATE else balance

/** The accounts that have paid the order, with what each has paid on it. */
fun State.accountsPaid(order: Order): List<Pair<Wallet, Double>> =
        order.payments.filter { it.accountId != 0 }.groupBy { it.accountId }
                .map { (id, list) -> account(id) to money(list.sumOf { it.fee }) }.filter { it.second > 0 }

/** The customer's own accounts (by phone), and the company's when the order is a company's. */
fun State.accountsOf(order: Order) = wallets().filter {
    (it.kind != 3 && order.phone.isNotEmpty() && it.owner == order.phone) ||
            (it.kind == 3 && order.originId == -5 && it.owner == order.discountRelatedId.toString())
}

private fun State.pay(order: Order, account: Wallet, fee: Double) {
    account.balance = money(account.balance - if (account.kind == 0) fee * POINTS_RATE else fee)
    order.payments += Paid(id(), 22, fee, 0, account.name, System.currentTimeMillis(), accountId = account.accountId)
}

/**
 * A change that would send account payments back: the reply lists them first; sent again with
 * autoSendBack=true, the payments go back to their accounts and the change is made.
 */
fun StandIn.Call.sendBack(order: Order, back: List<Pair<Wallet, Double>>, change: () -> Unit): Any? {
    if (back.isNotEmpty() && opt("autoSendBack") != "true") {
        return mapOf("sendBackType" to 1, "autoSendBackItems" to back.map { mapOf("name" to it.first.name, "fee" to it.second) })
    }
    back.forEach { (account, fee) -> state.pay(order, account, -fee) }
    change()
    return null
}

fun State.operate(order: Order, name: String, staff: String, remark: String = ""): Operation {
    val op = Operation(id(), name, System.currentTimeMillis(), staff, remark)
    order.operations += op
    order.version++
    return op
}

/** What the counter echoes (dateTime) to show the order is as it loaded: edits made here, and its dishes. */
fun stamp(order: Order) = order.version * 100_000 + order.dishes.sumOf { it.serviceId + it.bookNum * 10 + it.serviceState }

/** What can still be refunded of a payment. */
private fun refundable(order: Order, paid: Paid) = money(paid.fee + order.payments.filter { it.refundOf == paid.payId }.sumOf { it.fee })

/** Ends an order that is cancelled (a pending one is rejected) and frees its tables. */
fun State.cancel(order: Order, staff: String) {
    order.state = if (order.state == 4) 5 else 3
    operate(order, if (order.state == 5) "拒绝" else "取消", staff)
    opening(order)?.closed = true
}

/** The order's own account a local channel pays from: -10 one-pass, -15 the company (企业扣款). */
private fun State.paidFrom(order: Order, payChannelId: Int) =
        accountsOf(order).firstOrNull { payChannelId == -10 && it.kind == 4 || payChannelId == -15 && it.kind == 3 }

/**
 * Takes the payments submitted at the counter: channel rows, account rows, a penalty; settling (a
 * cancel when businessJson's functionType is 0) needs them to leave nothing owed.
 */
private fun State.takePayments(order: Order, params: Map<String, String>, staff: String, tradeNum: String, apply: Boolean) {
    val rows: List<Row> = gson.fromJson(params["payments"] ?: "[]", object : TypeToken<List<Row>>() {}.type)
    val tokens: List<TokenRow> = gson.fromJson(params["tokenPayments"] ?: "[]", object : TypeToken<List<TokenRow>>() {}.type)
    val business: Map<String, Any?> = params["businessJson"]?.let { gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type) }
            ?: emptyMap()
    val functionType = business["functionType"]?.toString()?.toDouble()?.toInt()
    val settle = params["isSettle"] == "true"
    val cancel = settle && functionType == 0
    // Refunds (types 2 and 3 of a channel row, 2 of an account row) come back negative.
    fun signed(row: Row) = if (row.type == 2 || row.type == 3) -row.fee else row.fee
    fun signed(row: TokenRow) = if (row.type == 2) -row.fee else row.fee

    val penalty = rows.firstOrNull { it.type == 4 }?.fee ?: order.penalty
    for (row in tokens.filter { it.fee != 0.0 }) {
        val account = account(row.accountId)
        val paid = accountsPaid(order).firstOrNull { it.first.accountId == account.accountId }?.second ?: 0.0
        if (row.type == 2 && row.fee > paid) throw StandIn.Refusal(400, "${account.name}退款超过已收取金额")
        if (row.type != 2 && row.fee > account.value()) throw StandIn.Refusal(400, "${account.name}余额不足")
    }
    for (row in rows.filter { it.type != 4 && it.fee != 0.0 }) {
        val local = paidFrom(order, row.payChannelId)
        if (local != null && signed(row) > local.value()) throw StandIn.Refusal(400, "${local.name}余额不足")
        if (row.payChannelId in ONLINE_CHANNELS && signed(row) < 0) {
            val paid = order.payments.firstOrNull { it.payId == row.payId } ?: throw StandIn.Refusal(400, "请选择流水号")
            if (row.fee > refundable(order, paid)) throw StandIn.Refusal(400, "退款超过该笔已收取金额")
        }
    }
    val bill = bill(order)
    val collected = rows.filter { it.type != 4 }.sumOf { signed(it) } + tokens.sumOf { signed(it) }
    val need = if (cancel) penalty else bill.net + penalty
    if (settle && money(need - bill.paid - collected) != 0.0) throw StandIn.Refusal(400, "订单未结清，不能完成收银")
    if (!apply) return

    val now = System.currentTimeMillis()
    for (row in tokens.filter { it.fee != 0.0 }) pay(order, account(row.accountId), signed(row))
    for (row in rows.filter { it.type != 4 && it.fee != 0.0 }) {
        paidFrom(order, row.payChannelId)?.let { it.balance = money(it.balance - signed(row)) }
        val online = row.payChannelId in ONLINE_CHANNELS
        order.payments += Paid(id(), if (row.type == 1 || row.type == 3) 23 else 21, signed(row), row.payChannelId,
                row.payChannel ?: "", now, if (online && signed(row) > 0) tradeNum else "",
                refundOf = if (online) row.payId ?: 0 else 0, remark = row.remark ?: "")
    }
    order.penalty = penalty
    when {
        cancel -> cancel(order, staff)
        settle -> {
            order.state = 2
            order.tempLosses = false
            order.printOperationId = operate(order, "结账", staff).operationId
            if (functionType == 3) opening(order)?.closed = true
        }
        else -> operate(order, "收银", staff)
    }
}

/** Marks an online trade paid, as the customer's payment would: what came with it applies. */
fun StandIn.payTrade(tradeNum: String) = synchronized(this) {
    val trade = state.trades.first { it.tradeNum == tradeNum }
    trade.paid = true
    state.takePayments(state.order(trade.caterOrderId), trade.params, trade.staff, trade.tradeNum, true)
}

/** The ways to pay an order (user/getChannels type 1): the camp's channels and the order's own. */
fun StandIn.Call.payChannels(): Any {
    val order = opt("orderId")?.toInt()?.let { id -> state.orders.firstOrNull { it.caterOrderId == id } }
    val own = order?.let { state.accountsOf(it) }.orEmpty()
    return mapOf("list" to state.payWays.map { mapOf("id" to it.id, "name" to it.name, "type" to it.type, "unenable" to false) },
            "cityLedger" to (campId() in state.cityLedgerCamps),
            "onepass" to own.firstOrNull { it.kind == 4 }?.let { mapOf("onepassBalance" to it.balance.toInt()) },
            "contractCompany" to own.firstOrNull { it.kind == 3 }?.let {
                mapOf("companyName" to it.name, "companyPay" to true, "companyCityLedger" to true, "companyBalance" to it.balance)
            })
}

fun StandIn.checkout() {
    route("/ws/order/getOrderPayment") { call ->
        val order = call.order("orderId")
        val cancel = call.opt("operationType") == "4"
        val penalty = call.double("penalty")
        val before = call.state.bill(order)
        val need = if (cancel) penalty else before.net + order.penalty
        // Cancelling sends the account payments back, and so does an order paid beyond what it owes.
        val back = if (cancel || before.paid > need) call.state.accountsPaid(order) else emptyList()
        call.sendBack(order, back) {}?.let { return@route it }
        val bill = call.state.bill(order)
        val left = max(0.0, money(need - bill.paid))
        val paidBy = call.state.accountsPaid(order).associate { it.first.accountId to it.second }
        fun bean(account: Wallet) = mapOf("accountId" to account.accountId, "type" to 0, "fee" to 0.0,
                "accountName" to account.name, "name" to order.name, "phone" to order.phone, "cardName" to account.name,
                "serialNum" to account.serialNum, "ableFee" to left, "lastFee" to account.value(),
                "paidFee" to (paidBy[account.accountId] ?: 0.0), "ableNum" to min(account.balance, left * POINTS_RATE),
                "lastNum" to account.balance, "paidNum" to (paidBy[account.accountId] ?: 0.0) * POINTS_RATE)
        val own = call.state.accountsOf(order)
        val cards = own.filter { it.kind == 2 }
        mapOf("need" to mapOf("total" to need), "paid" to mapOf("total" to bill.paid), "price" to money(need - bill.paid),
                "dateTime" to stamp(order), "serialNum" to order.serialNum, "depositStatus" to (order.state == 0),
                "game" to own.filter { it.kind == 0 }.map { bean(it) }, "member" to own.filter { it.kind == 1 }.map { bean(it) },
                "company" to own.filter { it.kind == 3 }.map { bean(it) },
                "card" to if (cards.isEmpty()) emptyList() else listOf(mapOf("type" to 0, "ableFee" to left,
                        "paidFee" to money(cards.sumOf { paidBy[it.accountId] ?: 0.0 }), "cards" to cards.map { bean(it) })),
                "normalPaidList" to order.payments.filter { it.accountId == 0 && it.fee > 0 }.groupBy { it.payChannelId }
                        .map { (id, list) ->
                            mapOf("payChannelId" to id, "payChannel" to list[0].payChannel, "isOnline" to (id in ONLINE_CHANNELS),
                                    "payments" to list.map { mapOf("payId" to it.payId, "amount" to refundable(order, it), "serialNum" to it.serialNum) })
                        })
    }

    route("/ws/order/addOrderPayment") { call ->
        val order = call.order("orderId")
        // The counter sends back the order's state as it loaded it: a changed order is not taken.
        if (call.str("datetime") != stamp(order).toString() || call.str("serialNum") != order.serialNum) {
            return@route mapOf("isSuccess" to false)
        }
        val rows: List<Row> = gson.fromJson(call.str("payments"), object : TypeToken<List<Row>>() {}.type)
        val online = rows.filter { it.payChannelId in ONLINE_CHANNELS && (it.type == 0 || it.type == 1) && it.fee > 0 }
        call.state.takePayments(order, call.params, call.user().realName, "", online.isEmpty())
        if (online.isEmpty()) return@route mapOf("isSuccess" to true)
        // An online payment waits for the customer to pay the trade's QR code.
        val trade = Trade("T${call.state.id()}", order.caterOrderId, money(online.sumOf { it.fee }), call.params, call.user().realName)
        call.state.trades += trade
        mapOf("isSuccess" to true, "tradeNum" to trade.tradeNum,
                "qrcodeHtml" to "<html><body>\n<h3>${online.first().payChannel}扫码支付</h3>\n<p>￥${trade.amount}</p>\n<p>${trade.tradeNum}</p>\n</body></html>")
    }

    route("/ws/cashier/getPayStatus") { call ->
        val trade = call.state.trades.firstOrNull { it.tradeNum == call.str("tradeNum") } ?: throw StandIn.Refusal(404, "交易不存在")
        mapOf("status" to if (trade.paid) 1 else 0)
    }

    route("/ws/order/refund4AllOrder") { call ->
        val order = call.order("orderId")
        val bill = call.state.bill(order)
        // What came through the channels is refunded at the counter; account payments go back by themselves.
        val paid = money(order.payments.filter { it.accountId == 0 }.sumOf { it.fee })
        val payments = mutableListOf(fee(10, bill.net))
        if (order.penalty > 0) payments += fee(4, order.penalty)
        if (paid != 0.0) payments += fee(14, paid)
        payments += fee(15, -paid)
        payments += fee(26, 0.0)
        mapOf("isChannelOrder" to false, "payments" to payments)
    }

    route("/ws/order/cancel") { call ->
        val order = call.order("orderId")
        if (order.state != 0 && order.state != 4) throw StandIn.Refusal(400, "订单不能取消")
        val rows: List<Row> = gson.fromJson(call.str("payments"), object : TypeToken<List<Row>>() {}.type)
        val penalty = rows.firstOrNull { it.type == 4 }?.fee ?: 0.0
        val paid = money(order.payments.filter { it.accountId == 0 }.sumOf { it.fee })
        if (money(penalty - paid) != 0.0) throw StandIn.Refusal(400, "请先到收银台结清")
        call.sendBack(order, call.state.accountsPaid(order)) {
            order.penalty = penalty
            call.state.cancel(order, call.user().realName)
        }
    }

    route("/ws/orderTemp/orderTempLosses") { call ->
        val subOrders: List<Map<String, Double>> = gson.fromJson(call.str("subOrders"), object : TypeToken<List<Map<String, Double>>>() {}.type)
        for (sub in subOrders) {
            val order = call.state.order(sub.getValue("subOrderId").toInt())
            if (order.state != 1 || call.state.bill(order).due == 0.0) throw StandIn.Refusal(400, "订单无需挂账")
            order.tempLosses = true
            order.state = 2
            call.state.operate(order, "临时挂账", call.user().realName, call.str("remark"))
        }
        null
    }
}
