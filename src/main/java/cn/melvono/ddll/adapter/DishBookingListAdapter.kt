/*
 * Shows booking rows in one of three layouts chosen by each item's level. getDefItemViewType
 * returns the level, onCreateDefViewHolder inflates the matching layout, and convert fills in the
 * name plus, for level 0, a count.
 */
package cn.melvono.ddll.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.melvono.ddll.R
import cn.melvono.ddll.model.DishBookingList
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class DishBookingListAdapter(list: List<DishBookingList.ListBean>) :
        BaseQuickAdapter<DishBookingList.ListBean, BaseViewHolder>(list) {

    /**
     * The level is used directly as the view type, so it must match the cases in
     * onCreateDefViewHolder.
     */
    override fun getDefItemViewType(position: Int): Int = data[position].level

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = when (viewType) {
            // Levels 1 and 2 get their own layouts; level 0 and any other level use
            // item_booking_list.
            1 -> LayoutInflater.from(mContext).inflate(R.layout.item_booking_list_mid, parent, false)
            2 -> LayoutInflater.from(mContext).inflate(R.layout.item_booking_list_parent, parent, false)
            else -> LayoutInflater.from(mContext).inflate(R.layout.item_booking_list, parent, false)
        }
        return BaseViewHolder(view)
    }

    override fun convert(helper: BaseViewHolder?, item: DishBookingList.ListBean?) {
        helper?.setText(R.id.tv, item?.name)
        // Only level-0 rows set tv_num; for example, number 3 shows "x3".
        if (item?.level == 0) {
            helper?.setText(R.id.tv_num, "x${item.number}")
        }

    }
}
