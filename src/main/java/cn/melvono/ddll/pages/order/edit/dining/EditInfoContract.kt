/*
 * Declares the view and presenter contract for the order info edit screen, extending the shared
 * make-order contracts with a detail load, a modify call and the two callbacks those requests
 * reach.
 */
package cn.melvono.ddll.pages.order.edit.dining

import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderPresenter
import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderView
import cn.melvono.ddll_common.base.ActionView
import cn.melvono.ddll_common.model.AutoSendBack

interface EditInfoContract {
    interface MakeOrderView : BaseMakeOrderView, ActionView {
        /**
         * Receives either the loaded order detail or an empty string after a successful modify.
         */
        fun onSuccess(t: Any?)
        fun showAutoBackInfo(list: List<AutoSendBack.AutoSendBackItem>, sendBackType: Int)
    }

    interface MakeOrderPresenter : BaseMakeOrderPresenter {
        fun getFoodOrderDetail(caterOrderId: Int)

        fun modifyInfo(params: HashMap<String, String>)
    }
}
