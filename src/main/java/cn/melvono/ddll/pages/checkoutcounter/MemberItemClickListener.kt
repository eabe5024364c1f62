/*
 * Handles taps inside a member account row, reading its bean from the fragment's member adapter by
 * position. Tapping the amount opens the fragment's input dialog with a MemberFeeListener, which
 * caps and stores the fee. The receipt and refund labels set type 0 or 2, zero the fee, refresh
 * the row and recalculate totals. They do nothing if that type is already selected. The fee label
 * shows a popup with the balance and usable amount, or the paid amount.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.view.View

import cn.melvono.ddll_common.widget.dialogs.InputNumberDialog
import cn.melvono.ddll_common.widget.pop.NoticePop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.order.network.R

internal class MemberItemClickListener(val frag: CheckoutCounterFrag): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder?>?, view: View, position: Int) {
        val bean = this.frag.memberAdapter!!.data[position]
        if (view.id == R.id.tv_money) {
            val dialog = InputNumberDialog(this.frag.context)
            this.frag.createDialog(MemberFeeListener(this, bean, position))

        } else if (view.id == cn.melvono.ddll.R.id.tv_receipt) {
            if (bean.type != 0) {
                bean.type = 0
                bean.fee = 0.0
                this.frag.memberAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_refund) {
            if (bean.type != 2) {
                bean.type = 2
                bean.fee = 0.0
                this.frag.memberAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_able_fee) {
            val pop = NoticePop(this.frag.context)
            if (bean.type == 0) {
                pop.setGrayTxt("[会员]${bean.level} ${bean.accountName} ${bean.phone}")
                // The usable figure shown is tempFee, the same cap MemberFeeListener applies for
                // type 0.
                pop.setNormalTxt("当前余额：￥${bean.lastFee}\n本单可抵：￥${bean.tempFee}")
            } else {
                pop.setGrayTxt("[会员]${bean.level} ${bean.accountName} ${bean.phone}")
                pop.setNormalTxt("已收取：￥${bean.paidFee}")
            }
            pop.showAsDropDown(view)
        }
    }
}
