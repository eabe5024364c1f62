/*
 * Carries an optional VipSelect value, which stays null until it is assigned.
 */
package cn.melvono.ddll.event

import cn.melvono.ddll.model.VipSelect

class SubDiscountEvent {
    var vipSelect: VipSelect? = null
}
