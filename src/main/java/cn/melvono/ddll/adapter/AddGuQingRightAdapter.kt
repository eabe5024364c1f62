/*
 * Renders a list that mixes dish-category header rows with dish rows, each dish row showing its
 * reserve count and its sold-out or sell-clear state. getDefItemViewType and onCreateDefViewHolder
 * pick the layout from dishId, and convert fills that layout using the same dishId == 0 test, so
 * all three must stay in agreement.
 */
package cn.melvono.ddll.adapter

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.melvono.ddll.R
import cn.melvono.ddll.model.SellClear
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class AddGuQingRightAdapter(list: List<SellClear.ListBean.DishesBean>) :
    BaseQuickAdapter<SellClear.ListBean.DishesBean, BaseViewHolder>(list) {

    override fun convert(helper: BaseViewHolder?, item: SellClear.ListBean.DishesBean?) {
        // A dishId of 0 marks a category header, and only its name is set, to match the group
        // layout inflated for view type 0.
        if (item?.dishId == 0) {
            helper?.setText(
                R.id.tv_type_name,
                item.dishCategoryName
            )
        } else {
            helper?.setText(com.order.network.R.id.tv_dish_name, item?.dishName)
                ?.setText(R.id.tv_num, item?.reserveNum.toString())
            if (item?.soldOut == 1) {
                helper?.setText(R.id.tv_in_stock, "已售完")
                    ?.setTextColor(R.id.tv_in_stock, ContextCompat.getColor(mContext, R.color.txt_red))
            } else {
                // The color is reset to black here because a recycled row may still carry the red
                // sold-out color.
                helper?.setTextColor(R.id.tv_in_stock, ContextCompat.getColor(mContext, R.color.txt_litter_black))
                // A sellClearNum of 0 shows blank text rather than "0", while a value such as 5
                // shows "5".
                if (item?.sellClearNum == 0) {
                    helper?.setText(R.id.tv_in_stock, "")
                } else {
                    helper?.setText(R.id.tv_in_stock, item?.sellClearNum.toString())
                }
            }
            // The divider is hidden only when isLast is true, so a null flag leaves it visible.
            helper?.setVisible(com.order.network.R.id.v, item?.isLast != true)
            helper?.setVisible(R.id.iv_select, item?.isSelected == true)


        }
    }

    override fun getDefItemViewType(position: Int): Int {
        val data = data[position]
        return if (data.dishId == 0) 0 else 1
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val v = if (viewType == 0) {
            LayoutInflater.from(mContext).inflate(R.layout.item_add_guqing_group, parent, false)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.item_add_guqing, parent, false)
        }
        return BaseViewHolder(v)
    }
}
