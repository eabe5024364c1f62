/*
 * Declares both sides of the dining make-order screen. The view, which also carries ActionView and
 * BaseMakeOrderView behaviour, receives price updates and order results. The presenter adds dish
 * operations, order submission and price lookup to BaseMakeOrderPresenter.
 */
package cn.melvono.ddll.pages.order.make.dining

import cn.melvono.ddll.model.AddCaterOrderResult
import cn.melvono.ddll.model.DishesPrice
import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderPresenter
import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderView
import cn.melvono.ddll_common.base.ActionView

interface MakeDiningOrderContract {
    interface MakeOrderView: ActionView, BaseMakeOrderView {
        fun updataDishesPrice(dishesPrice: DishesPrice)
        fun onSuccess(t: AddCaterOrderResult)
    }

    interface MakeOrderPresenter: BaseMakeOrderPresenter {
        fun dishOperate(params: Map<String, String>)
        fun submit(params: Map<String, String>)
        /**
         * Callers using this interface get isShow true unless they pass false, and the presenter
         * passes the flag to setLoading.
         */
        fun getFoodsPrice(params: Map<String, String>, isShow: Boolean = true)
    }
}
