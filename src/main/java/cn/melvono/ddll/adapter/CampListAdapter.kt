/*
 * Lists camps by name, with a status icon shown only for entries whose isSelect is true, so a null
 * value counts as unselected.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.CampsInfo
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CampListAdapter(data: List<CampsInfo.CampsBean>)
    : BaseQuickAdapter<CampsInfo.CampsBean, BaseViewHolder>(R.layout.item_camp, data) {
    override fun convert(helper: BaseViewHolder?, item: CampsInfo.CampsBean?) {
        helper?.setText(R.id.tv_camp_name, item?.campName)
                ?.setVisible(R.id.iv_statu, item?.isSelect == true)
    }
}
