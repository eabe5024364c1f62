/*
 * Shows one list whose rows all use item_checkout_counter, with the holder class picked once by
 * the constructor's type. onCreateDefViewHolder builds that holder, getDefItemViewType reports the
 * same type for every position, and convert hands each item to the matching holder's bindData.
 */
package cn.melvono.ddll.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.melvono.ddll.R
import cn.melvono.ddll.pages.checkoutcounter.CardHolder
import cn.melvono.ddll.pages.checkoutcounter.CommonHolder
import cn.melvono.ddll.pages.checkoutcounter.EnterpriseHolder
import cn.melvono.ddll.pages.checkoutcounter.IntegralHolder
import cn.melvono.ddll.pages.checkoutcounter.MemberHolder
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CheckoutCounterAdapter<T>(val type: Int, val list: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(list) {
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_checkout_counter, parent, false)
        // Types 0 to 4 each map to one holder class; any other type falls back to the base
        // adapter's own holder creation.
        return when (type) {
            0 -> CommonHolder(view)
            1 -> EnterpriseHolder(view)
            2 -> IntegralHolder(view)
            3 -> MemberHolder(view)
            4 -> CardHolder(view)
            else -> super.onCreateDefViewHolder(parent, viewType)
        }
    }

    /**
     * Every position reports the constructor's type, so rows never mix holder kinds.
     */
    override fun getDefItemViewType(position: Int): Int = type

    override fun convert(helper: BaseViewHolder?, item: T) {
        // A holder that matches none of these branches gets no binding.
        when (helper) {
            is CommonHolder -> helper.bindData(item)
            is EnterpriseHolder -> helper.bindData(item)
            is IntegralHolder -> helper.bindData(item)
            is MemberHolder -> helper.bindData(item)
            is CardHolder -> helper.bindData(item)
        }
    }
}
