/*
 * Declares the two discount lookups a make-order presenter offers: one by company id and one by
 * VIP phone number.
 */
package cn.melvono.ddll.pages.order.make.base

interface BaseMakeOrderPresenter {
    fun getCompanyDiscount(id: Int, nodeId: Int, nodeType: Int = 1, orderId: Int, orderType: Int)

    fun getVipDiscount(phone: String, nodeId: Int = 0, nodeType: Int = 0, orderId: Int = 0, orderType: Int = 0, planId: Int = 0, scardState: Int = 1)
}
