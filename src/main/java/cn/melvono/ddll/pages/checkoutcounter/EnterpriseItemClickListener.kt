/*
 * Handles taps inside an enterprise account row, looking up the row's bean in the fragment's
 * enterprise adapter by position. The amount opens an input dialog handled by
 * EnterpriseFeeListener. The receipt and refund labels switch the row between type 0 and type 2.
 * The fee label shows a popup with the balance and usable amount, or with the amount already paid.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.view.View

import cn.melvono.ddll_common.widget.pop.NoticePop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.order.network.R

internal class EnterpriseItemClickListener(val frag: CheckoutCounterFrag): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder?>?, view: View, position: Int) {
        val bean = this.frag.enterpriseAdapter!!.data[position]
        if (view.id == R.id.tv_money) {
            this.frag.createDialog(EnterpriseFeeListener(this, bean, position))
        } else if (view.id == cn.melvono.ddll.R.id.tv_receipt) {
            // Zeroing the fee on a type change keeps its sign consistent with the type, since type
            // 0 stores positive fees and other types negative ones.
            if (bean.type != 0) {
                bean.type = 0
                bean.fee = 0.0
                this.frag.enterpriseAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_refund) {
            if (bean.type != 2) {
                bean.type = 2
                bean.fee = 0.0
                this.frag.enterpriseAdapter?.notifyItemChanged(position)
                this.frag.recalculate()
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_able_fee) {
            val pop = NoticePop(this.frag.context)
            if (bean.type == 0) {
                pop.setGrayTxt("[企业]${bean.accountName}")
                pop.setNormalTxt("当前余额：￥${bean.lastFee}\n本单可抵：￥${bean.ableFee}")
            } else {
                pop.setGrayTxt("[企业]${bean.accountName}")
                pop.setNormalTxt("已收取：￥${bean.paidFee}")
            }
            pop.showAsDropDown(view)
        }
    }
}
