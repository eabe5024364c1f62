/*
 * Lists cancel-bill entries as a name and an amount.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.CancelBill
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CancelOrderAdapter(list: List<CancelBill>)
    : BaseQuickAdapter<CancelBill, BaseViewHolder>(R.layout.item_cancel_order, list) {
    override fun convert(helper: BaseViewHolder?, item: CancelBill?) {
        // The money value follows the ￥ sign in its own string form, with no rounding or fixed
        // number of decimals.
        helper?.setText(R.id.tv_name, item?.name)
                ?.setText(com.order.network.R.id.tv_money, "￥${item?.money}")
    }
}
