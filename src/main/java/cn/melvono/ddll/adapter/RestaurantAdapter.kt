/*
 * Lists restaurants by name and reflects each one's isSelect flag in the row.
 */
package cn.melvono.ddll.adapter

import android.widget.TextView
import cn.melvono.ddll.R
import cn.melvono.ddll.model.RestaurantList
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 多餐厅列表数据适配器
 */
class RestaurantAdapter(list: List<RestaurantList.Restaurant>) : BaseQuickAdapter<RestaurantList.Restaurant, BaseViewHolder>(R.layout.item_restaurant, list) {
    override fun convert(helper: BaseViewHolder?, item: RestaurantList.Restaurant) {
        helper?.setText(R.id.tv, item.restName)
        // Setting isSelected on the name view lets its selector-based drawables or colours switch
        // state, and the check icon is shown or hidden to match.
        helper?.getView<TextView>(R.id.tv)?.isSelected = item.isSelect
        helper?.setVisible(R.id.iv_check, item.isSelect)
    }
}
