/*
 * A function object that forwards the selected popup MenuType, which may be null, to the
 * fragment's popMenuClick.
 */
package cn.melvono.ddll.pages.order.details.dining

import cn.melvono.ddll_common.enums.MenuType

internal class PopMenuClick(private val frag: FoodOrderDetailFrag) : (MenuType?) -> Unit {
    override fun invoke(menuType: MenuType?) {
        frag.popMenuClick(menuType)
    }
}
