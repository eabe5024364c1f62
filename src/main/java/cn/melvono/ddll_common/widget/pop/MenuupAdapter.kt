package cn.melvono.ddll_common.widget.pop

import android.app.Activity
import android.support.v4.content.ContextCompat

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.entity.Label
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * Rows of MenuupPop showing each label's text; a label that is not enabled is greyed and cannot
 * be tapped.
 */
class MenuupAdapter(context: Activity, data: MutableList<Label>) :
    BaseQuickAdapter<Label, BaseViewHolder>(R.layout.item_pop_menu, data) {

    override fun convert(helper: BaseViewHolder, item: Label) {
        // textRes is a string resource id. mContext has been set by the base adapter before any
        // row is bound.
        helper.setText(R.id.tv, mContext.getString(item.textRes))
            .setTextColor(R.id.tv, ContextCompat.getColor(mContext, if (item.enable) R.color.txt_normal else R.color.txt_disable))
        // A disabled row view does not click, so the adapter's item listener never fires for a
        // disabled label.
        helper.itemView.isEnabled = item.enable
    }
}
