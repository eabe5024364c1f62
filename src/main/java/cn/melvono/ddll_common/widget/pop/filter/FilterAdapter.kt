/*
 * Binds Filter entries into a RecyclerView, with one layout for group headers and another for
 * options. getDefItemViewType maps headers to type 0 and options to type 1, onCreateDefViewHolder
 * inflates the layout matching that type, and convert writes the name, plus the selected state for
 * options.
 */
package cn.melvono.ddll_common.widget.pop.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class FilterAdapter(list: MutableList<Filter>) : BaseQuickAdapter<Filter, BaseViewHolder>(list) {

    override fun convert(helper: BaseViewHolder?, item: Filter?) {
        // A null item fails at once with NullPointerException instead of binding an empty row.
        item ?: throw NullPointerException()
        if (item.isGroup) {
            helper?.setText(R.id.tv, item.name)
        } else {
            helper?.setText(R.id.tv, item.name)
            // Selected state is written on every bind so that a recycled view never keeps a
            // previous item's highlight.
            helper?.getView<TextView>(R.id.tv)?.isSelected = item.isSelect
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return if (data[position].isGroup) 0 else 1
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = if (viewType == 0) {
            // With a null parent the inflater does not apply the root's layout params from the
            // XML.
            LayoutInflater.from(mContext).inflate(R.layout.item_filter_group, null)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.item_filter_child, null)
        }
        return BaseViewHolder(view)
    }
}
