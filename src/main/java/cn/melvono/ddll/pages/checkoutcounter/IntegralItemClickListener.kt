/*
 * Handles taps inside an integral account row, reading its bean from the fragment's integral
 * adapter by position. Unlike the card, member and enterprise handlers, it never edits the bean
 * itself. The amount dialog, through IntegralFeeListener, and the receipt and refund toggles all
 * call the fragment's adjustIntegralAdapter with an amount, the position and a target type. The
 * fee label shows a popup with balance or paid figures.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.support.v4.content.ContextCompat
import android.view.View

import cn.melvono.ddll_common.widget.pop.NoticePop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.order.network.R

import kotlin.math.min

internal class IntegralItemClickListener(val frag: CheckoutCounterFrag): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder?>?, view: View, position: Int) {
        val bean = this.frag.integralAdapter!!.data[position]
        if (view.id == R.id.tv_money) {
            this.frag.createDialog(IntegralFeeListener(this, position, bean))
        } else if (view.id == cn.melvono.ddll.R.id.tv_receipt) {
            if (bean.type != 0) {
                // Requests type 0 with a zero amount; applying the switch is left to
                // adjustIntegralAdapter.
                this.frag.adjustIntegralAdapter(0.0, position, 0)
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_refund) {
            if (bean.type != 2) {
                this.frag.adjustIntegralAdapter(0.0, position, 2)
            }
        } else if (view.id == cn.melvono.ddll.R.id.tv_able_fee) {
            val pop = NoticePop(this.frag.context)
            if (bean.type == 0) {
                // Usable figures are the smaller of the remaining and per-order values, for both
                // the point count and the money value.
                pop.setGrayTxt("[积分]${bean.accountName}${bean.name} ${bean.phone}\n当前余额：${bean.lastNum}${bean.accountName}(抵扣￥${bean.lastFee})\n本单可抵：${min(bean.lastNum, bean.ableNum)}${bean.accountName}(抵扣￥${min(bean.lastFee, bean.ableFee)})")
                pop.setNormalTxt("抵扣金额不足1${bean.accountName}的部分按照1${bean.accountName}积分进行抵扣", ContextCompat.getColor(this.frag.context!!, cn.melvono.ddll.R.color.txt_gray), 10.0f)
            } else {
                pop.setGrayTxt("[积分]${bean.accountName}${bean.name} ${bean.phone}\n已收取：${bean.paidNum}${bean.accountName}(抵扣￥${bean.paidFee})")
                pop.setNormalTxt("抵扣金额不足1${bean.accountName}的部分按照1${bean.accountName}积分进行抵扣", ContextCompat.getColor(this.frag.context!!, cn.melvono.ddll.R.color.txt_gray), 10.0f)
            }
            pop.showAsDropDown(view)
        }
    }
}
