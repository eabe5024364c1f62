/*
 * Lists customer origin entries in item_txt rows, putting each entry's name into R.id.tv.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CustomerOriginAapter(list: List<CustomerOrigin.ListBean>) : BaseQuickAdapter<CustomerOrigin.ListBean, BaseViewHolder>(R.layout.item_txt, list) {
    override fun convert(helper: BaseViewHolder?, item: CustomerOrigin.ListBean?) {
        // A null item or null name shows an empty string.
        helper?.setText(R.id.tv, item?.name ?: "")
    }
}
