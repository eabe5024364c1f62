/*
 * Shows cart dishes with their quantity and line total, exposing the minus and plus buttons as
 * child click targets.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.Dish
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import me.kaigao.utils.toSmartString

class CartListAdapter(data: List<Dish>) : BaseQuickAdapter<Dish, BaseViewHolder>(R.layout.item_cart, data) {

    override fun convert(helper: BaseViewHolder, item: Dish) {
        // The line total is bookNum times price; for example, 3 × 12.5 = 37.5, which is then
        // formatted by toSmartString.
        helper.setText(R.id.tv_name, item.dishName)
                .setText(R.id.num, item.bookNum.toString() + "")
                .setText(R.id.tv_price, "￥${(item.bookNum * item.price).toSmartString()}")
        // Clicks are only registered here, and this adapter never changes bookNum, so the host's
        // child click handler has to update it.
        helper.addOnClickListener(R.id.minus)
        helper.addOnClickListener(R.id.plus)
    }
}
