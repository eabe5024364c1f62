/*
 * Binds each related order to an item_relative_order row. It maps the numeric orderState to a
 * status label and builds a bottom line of name, channel, phone and order number.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.RelativeOrderList
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 相关订单列表适配器
 */
class RelativeAdapter(list: List<RelativeOrderList.ListBean>) : BaseQuickAdapter<RelativeOrderList.ListBean, BaseViewHolder>(R.layout.item_relative_order, list) {

    override fun convert(helper: BaseViewHolder?, item: RelativeOrderList.ListBean?) {
        helper?.setText(R.id.tv_desc, item?.itemDescription)
        helper?.setText(R.id.tv_create_time, item?.startDate)
        helper?.setText(R.id.tv_money, "¥${item?.orderTotalPrice}")

        // Codes 0 to 5 and 8 have labels; 6, 7, null or any other value leave the tag blank.
        val orderStatus = when (item?.orderState) {
            0 -> "待处理"
            1 -> "已拒绝"
            2 -> "已预订"
            3 -> "就餐中"
            4 -> "已取消"
            5 -> "已结束"
            8 -> "反结账"
            else -> ""
        }
        helper?.setText(R.id.tv_order_type, orderStatus)

        //底部拼接信息
        val s = StringBuilder()
        if (item?.customerName.isNullOrEmpty()) {
            s.append("未填写-")
        } else {
            s.append("${item?.customerName}-")
        }
        s.append(item?.origin)
                .append("  ${item?.customerPhone}")
                .append("    订单号：${item?.orderNum}")
        helper?.setText(R.id.tv_bottom_info, s.toString())
        // Registers tv_operate as a child click target of this row, so its taps are reported
        // through the adapter's child click listener.
        helper?.addOnClickListener(R.id.tv_operate)
    }
}
