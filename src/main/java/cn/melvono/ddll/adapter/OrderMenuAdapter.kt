/*
 * Declares a list adapter over items of any type, drawing each one with the item_order_menu row
 * layout.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 订单内容列表适配器
 */
class OrderMenuAdapter(list: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_menu, list) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {

    }

}
