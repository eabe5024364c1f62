/*
 * Declares the view and presenter pair for the dining order details screen; each presenter call is
 * one order operation keyed by caterOrderId. Printing has two steps: getPrinters looks up printers
 * for an operationId, the view offers a ChoiceItem list through showPrintersDialog, and print then
 * takes the chosen printerIds.
 */
package cn.melvono.ddll.pages.order.details.dining

import cn.melvono.ddll.model.ChoiceItem
import cn.melvono.ddll_common.base.ActionView

interface OrderDetailsContract {
    interface View : ActionView {
        fun showPrintersDialog(list: List<ChoiceItem>)
        /**
         * Generic success callback with an untyped payload, shared by the operations.
         */
        fun onSuccess(t: Any)
    }

    interface Presenter {
        /**
         * 获取订单详情
         */
        fun getFoodOrderDetail(caterOrderId: Int)

        /**
         * 关台
         */
        fun closeBoard(caterOrderId: Int, restId: Int)


        /**
         *  反结账
         */
        fun anitCheckout(caterOrderId: Int, orderType: Int)


        /**
         *  确认订单
         */
        fun confirmOrder(caterOrderId: Int, type: Int)

        /**
         * 开台并制作
         */
        fun openBoardAndCook(caterOrderId: Int, restId: Int)


        /**
         * 修改人数和时间
         */
        fun modifyTime(orderId: Int, caterOrderId: Int, peopleNum: Int, time: Long)


        /**
         * 修改快速折扣
         */
        fun modifyQuickDiscount(caterOrderId: Int, orderId: Int, discountId: Int)


        /**
         * 获取打印机列表
         */
        fun getPrinters(restId: Int, caterOrderId: Int, operationId: Int)


        /**
         * 打印订单
         */
        fun print(restId: Int, caterOrderId: Int, operationId: Int, printerIds: List<Int>)

    }

}
