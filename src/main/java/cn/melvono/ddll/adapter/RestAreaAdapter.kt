/*
 * Lists service areas by name, marking the selected Board with blue text and a visible check icon.
 */
package cn.melvono.ddll.adapter

import android.support.v4.content.ContextCompat
import cn.melvono.ddll.R
import cn.melvono.ddll.model.Board
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 服务区选择适配器
 */
class RestAreaAdapter(list: List<Board>?) : BaseQuickAdapter<Board, BaseViewHolder>(R.layout.item_rest_area, list) {
    override fun convert(helper: BaseViewHolder?, item: Board?) {
        helper?.setText(R.id.tv_area_name, item?.areaName)
        // Both branches set the colour and the icon, so a recycled row never keeps an earlier
        // selection. A null item is drawn as unselected.
        if (item != null && item.isSelected) {
            helper?.setTextColor(R.id.tv_area_name, ContextCompat.getColor(mContext, R.color.txt_blue))
            helper?.setVisible(R.id.iv_select, true)
        } else {
            helper?.setTextColor(R.id.tv_area_name, ContextCompat.getColor(mContext, R.color.txt_normal))
            helper?.setVisible(R.id.iv_select, false)
        }
    }
}
