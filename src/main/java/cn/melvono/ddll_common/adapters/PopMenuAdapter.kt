/*
 * Binds each MenuType to one row of item_pop_menu by writing its label into the tv view; nothing
 * else about the action is shown.
 */
package cn.melvono.ddll_common.adapters

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.enums.MenuType
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * Rows of MenuPop, one per action, showing its label.
 */
class PopMenuAdapter(data: MutableList<MenuType>) :
    BaseQuickAdapter<MenuType, BaseViewHolder>(R.layout.item_pop_menu, data) {

    override fun convert(helper: BaseViewHolder, item: MenuType) {
        helper.setText(R.id.tv, item.label)
    }
}
