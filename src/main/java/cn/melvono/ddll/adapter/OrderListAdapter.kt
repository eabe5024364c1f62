/*
 * Binds each food order to an item_order_list row, showing description, meal time, price, a
 * coloured status tag and a bottom line that joins booker name, channel, phone and serial number.
 * The tag is chosen by matching the order's string state against each FoodOrderStatus code turned
 * into text.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.FoodOrderList
import cn.melvono.ddll_common.enums.FoodOrderStatus
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import me.kaigao.utils.toDateString

/**
 * @Intro 订单列表适配器
 */
class OrderListAdapter(data: List<FoodOrderList.ListBean>) : BaseQuickAdapter<FoodOrderList.ListBean, BaseViewHolder>(R.layout.item_order_list, data) {

    override fun convert(helper: BaseViewHolder?, item: FoodOrderList.ListBean?) {
        helper?.setText(R.id.tv_desc, item?.deskDishDesc)
        helper?.setText(R.id.tv_create_time, "用餐时间:${item?.useTime?.toDateString("yyyy-MM-dd HH:mm")}")
        helper?.setText(R.id.tv_money, "¥${item?.price}")
        //订单类型
        helper?.setGone(R.id.tv_order_type, true)
        val foodOrderState = item?.foodOrderState
        // The tag was just made visible, and only the else branch hides it. This reset matters
        // because rows are recycled: without it, a row once bound to an unknown state would keep
        // its tag hidden.
        when {
            // foodOrderState is a string, so each enum code is compared as text; a numeric code 3
            // matches only the exact string "3".
            foodOrderState == FoodOrderStatus.RESERVED.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.RESERVED.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_yellow_ffa133_rad_4)
            }
            foodOrderState == FoodOrderStatus.PROGRESSING.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.PROGRESSING.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_blue_4285f6_rad_4)
            }
            foodOrderState == FoodOrderStatus.FINISHED.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.FINISHED.value)
                // FINISHED, CANCELED and REJECT share the same background drawable, so only the
                // label text tells them apart.
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            foodOrderState == FoodOrderStatus.CANCELED.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.CANCELED.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            foodOrderState == FoodOrderStatus.PENDING.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.PENDING.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_green_66d88a_rad_4)
            }
            foodOrderState == FoodOrderStatus.REJECT.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.REJECT.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            foodOrderState == FoodOrderStatus.RESETTLE.status.toString() -> {
                helper?.setText(R.id.tv_order_type, FoodOrderStatus.RESETTLE.value)
                helper?.setBackgroundRes(R.id.tv_order_type, R.drawable.bg_rect_red_f14949_rad_4)
            }
            else -> {
                // Passing false hides the tag when the state is null or not recognised.
                helper?.setGone(R.id.tv_order_type, false)
            }
        }

        //底部拼接信息
        val s = StringBuilder()
        // An empty or missing booker name shows the placeholder 未填写 (not filled), so the line
        // still starts with a name and a dash.
        if (item?.reservedName.isNullOrEmpty()) {
            s.append("未填写-")
        } else {
            s.append("${item?.reservedName}-")
        }
        // Two spaces go before the phone and four before the order number, as in 未填写-channel
        // phone    订单号：serial. A null channel, phone or serial appears as the text null.
        s.append(item?.orderChannel)
                .append("  ${item?.phone}")
                .append("    订单号：${item?.serialNum}")
        helper?.setText(R.id.tv_bottom_info, s.toString())
    }
}
