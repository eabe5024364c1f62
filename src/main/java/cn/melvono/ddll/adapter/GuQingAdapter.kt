/*
 * Shows sell-clear dish rows with category, name and reserved count, then either fixed sold-out
 * text or the remaining sell-clear count.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.SellClear
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class GuQingAdapter(list: List<SellClear.ListBean.DishesBean>) : BaseQuickAdapter<SellClear.ListBean.DishesBean, BaseViewHolder>(R.layout.item_gu_qing, list) {
    override fun convert(helper: BaseViewHolder?, item: SellClear.ListBean.DishesBean?) {
        helper?.setText(R.id.tv_type, item?.dishCategoryName)
        helper?.setText(R.id.tv, item?.dishName)
        // For example, reserveNum 4 shows "x4".
        helper?.setText(R.id.tv_num, "x${item?.reserveNum}")
        // soldOut equal to 1 replaces the remaining count with fixed text; any other value shows x
        // followed by sellClearNum.
        if (item?.soldOut == 1) {
            helper?.setText(R.id.tv_in_stock, "已售完")
        } else {
            helper?.setText(R.id.tv_in_stock, "x${item?.sellClearNum}")
        }
    }
}
