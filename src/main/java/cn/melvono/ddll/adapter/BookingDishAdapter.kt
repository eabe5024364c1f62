/*
 * Lists booked dishes with the name, "x" plus the booked count, and the total price, marking
 * discounted dishes with an icon after the name.
 */
package cn.melvono.ddll.adapter

import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.model.Dish
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import me.kaigao.utils.toSmartString

class BookingDishAdapter(list: MutableList<Dish>, val type: Int)
    : BaseQuickAdapter<Dish, BaseViewHolder>(R.layout.item_booking_dish, list) {
    override fun convert(helper: BaseViewHolder?, item: Dish?) {
        // A discount below 10 puts the icon at the end of the name, and the else branch clears all
        // drawables so a recycled row does not keep the icon.
        if (item!!.discount<10){
        val tv = helper?.getView<TextView>(R.id.tv_name)
            tv?.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_discount_content,0)
        }else{
            val tv = helper?.getView<TextView>(R.id.tv_name)
            tv?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }
        helper?.setText(R.id.tv_name, item.dishName)
                ?.setText(R.id.tv_num, "x" + item.bookNum)
                ?.setText(R.id.tv_price, item.totalPrice.toSmartString())

    }
}
