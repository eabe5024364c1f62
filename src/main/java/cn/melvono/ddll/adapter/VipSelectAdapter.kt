/*
 * Lists membership plans, showing entries with planId 0 as tag rows and the rest as plan rows with
 * a name and discount text. getDefItemViewType marks planId 0 as view type 1,
 * onCreateDefViewHolder builds a TagViewHolder for that type, and convert tells the rows apart by
 * holder class.
 */
package cn.melvono.ddll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.melvono.ddll.R
import cn.melvono.ddll.model.VipSelect
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 会员方案列表
 */
class VipSelectAdapter(data: List<VipSelect>) : BaseQuickAdapter<VipSelect, BaseViewHolder>(R.layout.item_vip_select, data) {

    override fun convert(helper: BaseViewHolder?, item: VipSelect?) {
        when (helper) {
            is TagViewHolder -> helper.setText(R.id.tv_service_room_count, item!!.name)
            else -> {
                helper?.setText(R.id.tv_name, item!!.name)
                // A null showDiscount is shown as an empty string, so a recycled row does not keep
                // an earlier plan's discount.
                helper?.setText(R.id.tv_money, item!!.showDiscount ?: "")
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        val select = data[position]
        return if (select.planId == 0) 1 else super.getDefItemViewType(position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> {
                // The tag layout is inflated without a parent; every other view type falls back to
                // the base adapter's holder.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_select_tag, null)
                TagViewHolder(view)
            }
            else -> super.onCreateDefViewHolder(parent, viewType)
        }
    }

    inner class TagViewHolder(view: View) : BaseViewHolder(view)
}
