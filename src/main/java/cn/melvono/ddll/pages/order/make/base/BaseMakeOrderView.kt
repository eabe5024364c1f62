/*
 * Callbacks through which a make-order view receives VIP plan info and a company discount.
 */
package cn.melvono.ddll.pages.order.make.base

import cn.melvono.ddll.model.CompanyDiscount
import cn.melvono.ddll.model.VipPlanInfo

interface BaseMakeOrderView {
    fun updataVipInfo(bean: VipPlanInfo)

    fun setCompanyDiscount(companyDiscount: CompanyDiscount)
}
