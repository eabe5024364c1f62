/*
 * Holds a selected card and its position, defaulting to -1 and null when unset.
 */
package cn.melvono.ddll.event

import cn.melvono.ddll.model.OrderPayment

class CardSelectEvent {
    var position: Int = -1
    var card: OrderPayment.AccountBean? = null
}
