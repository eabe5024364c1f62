/*
 * Lists payment accounts with the card name, serial number and remaining balance.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class CardsSelectAdapter(data: List<OrderPayment.AccountBean>?)
    : BaseQuickAdapter<OrderPayment.AccountBean, BaseViewHolder>(R.layout.item_cards_select, data) {

    override fun convert(helper: BaseViewHolder?, item: OrderPayment.AccountBean?) {
        // A null serialNum becomes an empty string, so a card named "Gold" shows as "Gold " with
        // the space kept.
        helper?.setText(R.id.tv_card_name, "${item?.cardName} ${item?.serialNum ?: ""}")
                ?.setText(R.id.tv_balance, "￥${item?.lastFee}")
    }
}
