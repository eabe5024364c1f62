/*
 * Shows bills as expandable groups, where each group has a title and a total and each child is one
 * Payment line. The expandable adapter base flattens the groups and calls the group or child bind
 * method. Each holder wraps its itemView in a BaseViewHolder to set text and colors. Child rows
 * take their label and the sign of their amount from Payment.type.
 */
package cn.melvono.ddll.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.melvono.ddll.R
import cn.melvono.ddll.model.Payment
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

import me.kaigao.utils.toDateString
import me.kaigao.utils.toRetain2

class BillListAdapter(val context: Context?, var list: MutableList<BillGroup>) :
        ExpandableRecyclerViewAdapter<BillListAdapter.BillGroupViewHolder, BillListAdapter.BillChildViewHolder>(list) {

    /**
     * 替换分组列表并刷新
     */
    fun updataList(groups: MutableList<BillGroup>) {
        // The field is replaced before the base is handed the new groups, so list already holds
        // them when the base refreshes.
        list = groups
        super.updata(groups)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): BillGroupViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_bill_group, parent, false)
        return BillGroupViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): BillChildViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_bill_child, parent, false)
        return BillChildViewHolder(view)
    }

    override fun onBindChildViewHolder(holder: BillChildViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?,
                                       childIndex: Int) {
        if (holder == null) return
        // Children are cast to Payment, so every group passed in must hold only Payment items, and
        // group is assumed to be non-null here.
        val o = group!!.items[childIndex]
        holder.bindData(o as Payment)
    }

    override fun onBindGroupViewHolder(holder: BillGroupViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?) {
        if (holder == null) return
        holder.bindData(group as BillGroup)
    }

    inner class BillGroupViewHolder(view: View) : GroupViewHolder(view) {

        fun bindData(group: BillGroup) {
            // The arrow icon appears only for groups with at least one child; a null or empty item
            // list hides it.
            val baseViewHolder = BaseViewHolder(itemView)
                    .setText(R.id.tv_name, group.title)
                    .setText(R.id.tv_price, "￥" + toRetain2(group.money))
                    .setVisible(R.id.iv_state, group.items != null && group.items.size > 0)
            // txtColor is a color resource id, resolved against the item view's context and
            // applied to both name and price.
            baseViewHolder
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(itemView.context, group.txtColor))
            baseViewHolder.setTextColor(R.id.tv_price, ContextCompat.getColor(itemView.context, group.txtColor))
        }
    }

    inner class BillChildViewHolder(view: View) : ChildViewHolder(view) {

        fun bindData(payment: Payment) {
            val baseViewHolder = BaseViewHolder(itemView)
            // Every branch sets both name and price. Types 5, 11 and 25 always print a minus
            // before the absolute fee, so 3.0 and -3.0 both show "￥-3.00". Type 24 always prints
            // the absolute fee with no sign, and types outside these branches set nothing.
            if (payment.type == 5) {
                baseViewHolder.setText(R.id.tv_name, "整单优惠")
                        .setText(R.id.tv_price, String.format("￥-%.2f", Math.abs(payment.fee)))
            } else if (payment.type == 11) {
                baseViewHolder.setText(R.id.tv_name, "取消订单")
                        .setText(R.id.tv_price, String.format("￥-%.2f", Math.abs(payment.fee)))
            } else if (payment.type == 17) {
                baseViewHolder.setText(R.id.tv_name, "零头处理")
                // The shown sign is the opposite of the fee's sign: a fee of 0.3 shows "￥-0.30",
                // -0.3 shows "￥0.30", and 0 takes the else branch as "￥0.00".
                val fee = if (payment.fee > 0) {
                    String.format("￥-%.2f", Math.abs(payment.fee))
                } else {
                    String.format("￥%.2f", Math.abs(payment.fee))
                }
                baseViewHolder.setText(R.id.tv_price, fee)
            } else if (payment.type == 24) {
                baseViewHolder.setText(R.id.tv_name, "总金额")
                        .setText(R.id.tv_price, String.format("￥%.2f", Math.abs(payment.fee)))
            } else if (payment.type == 25) {
                baseViewHolder.setText(R.id.tv_name, "折扣金额")
                        .setText(R.id.tv_price, String.format("￥-%.2f", Math.abs(payment.fee)))
            } else if (payment.type == 21 || payment.type == 22 || payment.type == 23) {
                // For types 21 to 23 the name is the creation time in MM-dd HH:mm, followed
                // directly by the pay channel with no separator.
                baseViewHolder.setText(R.id.tv_name,
                        toDateString(payment.creationTime, "MM-dd HH:mm") + payment.payChannel)
                // Here the shown sign follows the fee: 12.5 shows "￥12.50", while -12.5 shows
                // "￥-12.50" and 0 shows "￥-0.00".
                val fee = if (payment.fee > 0) {
                    String.format("￥%.2f", Math.abs(payment.fee))
                } else {
                    String.format("￥-%.2f", Math.abs(payment.fee))
                }
                baseViewHolder.setText(R.id.tv_price, fee)
            } else if (payment.type == 4) {
                // Unlike the other branches, this one keeps the fee's own sign by passing it to
                // toRetain2 rather than to Math.abs.
                baseViewHolder.setText(R.id.tv_name, "违约金")
                        .setText(R.id.tv_price, "￥" + toRetain2(payment.fee))
            }
        }
    }
}
