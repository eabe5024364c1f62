/*
 * Handles taps on child views of a card payment row, reading the row's bean from the fragment's
 * card adapter by position. The channel name opens a card picker, the amount opens an input dialog
 * whose result reaches the fragment through CardFeeAdjuster, and the delete button swipes open the
 * row's menu. The receipt and right toggles set the type to 0 or 2, zero the fee, and refresh the
 * row and totals. The fee label shows a balance or paid popup.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll_common.widget.pop.NoticePop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

internal class CardItemClickListener(val frag: CheckoutCounterFrag): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder?>?, view: View, position: Int) {
        // Read before branching, so an out-of-range position throws even for taps that never use
        // the bean.
        val bean = this.frag.cardAdapter!!.data[position]
        if (view.id == R.id.tv_pay_channel_name) {
            // The picker gets the first entry's cards, the account IDs of all current rows and
            // this row's position.
            this.frag.addToStack(CardsSelectFrag.newInstance(this.frag.cards!![0].cards, this.frag.cardAdapter?.data?.map { it.accountId } as ArrayList<Int>, position))
        } else if (view.id == com.order.network.R.id.tv_money) {
            this.frag.createDialog(CardFeeAdjuster(this, position))
        } else if (view.id == R.id.ibtn_delete) {
            val rv = this.frag.requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_card)
            rv.smoothOpenRightMenu(position)
        } else if (view.id == R.id.tv_receipt) {
            // Only an actual type change resets the fee, so tapping the already selected type
            // keeps the entered amount.
            if (bean.type != 0) {
                bean.type = 0
                bean.fee = 0.0
                this.frag.cardAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == R.id.tv_right) {
            if (bean.type != 2) {
                bean.type = 2
                bean.fee = 0.0
                this.frag.cardAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == R.id.tv_able_fee) {
            val pop = NoticePop(this.frag.context)
            if (bean.type == 0) {
                pop.setGrayTxt("[会员卡]${bean.accountName} ${bean.cardName}\n${bean.name} ${bean.phone}")
                pop.setNormalTxt("当前余额：￥${bean.lastFee}\n本单可抵：￥${bean.tempFee}")
            } else {
                pop.setGrayTxt("[会员卡]${bean.accountName} ${bean.cardName}\n${bean.name} ${bean.phone}\n已收取：￥${bean.paidFee}")
                pop.setNormalTxt("已收取：￥${bean.paidFee}")
            }
            pop.showAsDropDown(view)
        }
    }
}
