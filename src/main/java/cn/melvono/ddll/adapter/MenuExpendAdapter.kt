/*
 * Shows an order's dishes as an expandable list, where each ItemsMapBean is a group row and its
 * sub-dish entries are child rows. Both holder classes read the shared data field to find
 * positions for their dividers, so updataList replaces it alongside the library update. Group rows
 * choose a status label, price styling and discount text from serviceState and discount. Taps on a
 * group row or a child name reach listener unless serviceState is 1, while the group's package
 * icon goes through the library's group click handling.
 */
package cn.melvono.ddll.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.melvono.ddll.R
import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import me.kaigao.utils.toRetain2

class MenuExpendAdapter(val context: Context?, var data: List<CaterOrderDetail.ItemsMapBean>)
    : ExpandableRecyclerViewAdapter<MenuExpendAdapter.MenuItem, MenuExpendAdapter.SubMenuItem>(data) {

    /**
     * When null, row taps do nothing; both row kinds pass false as isGroup.
     */
    var listener: OnClickLisener? = null

    /**
     * Assigns data before calling updata so the holders' indexOf lookups run against the new
     * groups.
     */
    fun updataList(groups: List<CaterOrderDetail.ItemsMapBean>) {
        data = groups
        updata(groups)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): MenuItem {
        val view = LayoutInflater.from(context).inflate(R.layout.item_menu_group, parent, false)
        return MenuItem(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): SubMenuItem {
        val view = LayoutInflater.from(context).inflate(R.layout.item_menu_child, parent, false)
        return SubMenuItem(view)
    }

    override fun onBindChildViewHolder(holder: SubMenuItem?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        val indexOf = data.indexOf(group) //在大组中的位置
        // group must be non-null and its items must be SubDishListBean, otherwise the cast fails.
        holder?.binddata(indexOf, group!!.items[childIndex] as CaterOrderDetail.ItemsMapBean.SubDishListBean)
    }

    override fun onBindGroupViewHolder(holder: MenuItem?, flatPosition: Int, group: ExpandableGroup<*>?) {
        holder?.bindData(group as CaterOrderDetail.ItemsMapBean)
    }

    inner class MenuItem(view: View) : GroupViewHolder(view), OnClickLisener {

        fun bindData(model: CaterOrderDetail.ItemsMapBean) {
            val holder = BaseViewHolder(itemView)

            // Looked up by equality in data; a group not found gives -1, which leaves its divider
            // visible.
            val indexOf = data.indexOf(model)
            // Only the last group hides its divider; with 3 groups, index 2 hides it.
            holder.setVisible(R.id.v_divider_group, data.size - 1 != indexOf)
            // The package icon is visible only when dishType is 0.
            holder.setVisible(R.id.iv_pkg_group, model.dishType == 0)
            holder.setText(R.id.tv, model.dishName)
            holder.setText(R.id.tv_num_group, "x${model.bookNum}")

            // serviceState 2 shows the status label in green with a price of ￥0. 1 shows it in red
            // with the full total struck through in hint colour. Any other value hides the label
            // and shows the plain total.
            if (model.serviceState == 2) {
                holder.setGone(R.id.tv_dish_status, true)
                        .setText(R.id.tv_dish_status, "赠")
                        .setTextColor(R.id.tv_dish_status, ContextCompat.getColor(itemView.context, R.color.txt_green))
                holder.setText(R.id.tv_price, "￥0")
            } else if (model.serviceState == 1) {
                holder.setGone(R.id.tv_dish_status, true)
                        .setText(R.id.tv_dish_status, "退")
                        .setTextColor(R.id.tv_dish_status, ContextCompat.getColor(itemView.context, R.color.txt_red))

                // The total is bookNum times price, formatted by toRetain2 and prefixed with ￥.
                val price = (model.bookNum * model.price).toRetain2()
                val sp = "￥$price"

                val spanString = SpannableString(sp)
                spanString.setSpan(StrikethroughSpan(), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 中划线
                spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.txt_hint)), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  // 设置颜色
                val view = holder.getView<TextView>(R.id.tv_price)
                view.text = spanString
            } else {
                holder.setGone(R.id.tv_dish_status, false)

                val price = (model.bookNum * model.price).toRetain2()
                holder.setText(R.id.tv_price, "￥$price")
            }

            // A null or empty discount hides tv_origin_price. Otherwise it shows the percent, then
            // the struck-through original total. For example, discount "80" and "￥50" give
            // "80%￥50", with green on characters 0–3 and the strike on 3–6.
            if (model.discount.isNullOrEmpty()) {
                holder.setGone(R.id.tv_origin_price, false)
            } else {
                holder.setGone(R.id.tv_origin_price, true)

                val percent = "${model.discount}%"
                // Uses originPrice rather than price, so this shows the pre-discount total for the
                // same bookNum.
                val price = (model.bookNum * model.originPrice).toRetain2()
                val sp = "￥$price"
                val originPriceStr = "$percent$sp"

                val spanString = SpannableString(originPriceStr)
                spanString.setSpan(StrikethroughSpan(), percent.length, percent.length + sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 中划线
                spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.txt_green)), 0, percent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  // 设置颜色
                val view = holder.getView<TextView>(R.id.tv_origin_price)
                view.text = spanString
            }

            holder.getView<ConstraintLayout>(R.id.cl_item).setOnClickListener {
                // Rows with serviceState 1 ignore taps.
                if (model.serviceState == 1) return@setOnClickListener
                listener?.onClick(false, model)
            }
            // Passes the holder itself, which as a GroupViewHolder is a View click listener, so an
            // icon tap uses the library's group click handling.
            holder.getView<ImageView>(R.id.iv_pkg_group).setOnClickListener(this)
        }

        /**
         * Ignores both arguments and calls the outer adapter's onGroupClick with this holder's
         * adapter position.
         */
        override fun onClick(isGroup: Boolean, any: Any) {
            onGroupClick(adapterPosition)
        }

    }

    inner class SubMenuItem(view: View) : ChildViewHolder(view) {
        fun binddata(groupPosition: Int, model: CaterOrderDetail.ItemsMapBean.SubDishListBean) {
            val holder = BaseViewHolder(itemView)
            // Only the last child of a group shows its divider, the opposite of group rows; with 4
            // children, only index 3 shows it.
            holder.setVisible(R.id.v_divider, data[groupPosition].subDishList.indexOf(model) == data[groupPosition].subDishList.size - 1)
            holder.setText(R.id.tv_num, "x${model.bookNum}")

            // serviceState 1 strikes through the name; a null name becomes an empty string so the
            // span range stays within the text.
            if (model.serviceState == 1) {
                val string = SpannableString(model.dishName ?: "")
                string.setSpan(StrikethroughSpan(), 0, (model.dishName ?: "").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.setText(R.id.tv, string)
            } else {
                holder.setText(R.id.tv, model.dishName)
            }

            // Only the name text is tappable on child rows, and children with serviceState 1
            // ignore taps.
            holder.getView<TextView>(R.id.tv).setOnClickListener {
                if (model.serviceState == 1) return@setOnClickListener
                listener?.onClick(false, model)
            }
        }
    }

    /**
     * Both row kinds call this with false and the tapped bean; MenuItem's own implementation
     * ignores the arguments.
     */
    interface OnClickLisener {
        fun onClick(isGroup: Boolean, any: Any)
    }
}
