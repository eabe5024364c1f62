/*
 * Binds each payment channel to an item_pay_channel row, showing only its name.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.PayChannel
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 支付渠道适配器
 */
class PayChannelAdapter(list: List<PayChannel.ListBean>) : BaseQuickAdapter<PayChannel.ListBean, BaseViewHolder>(R.layout.item_pay_channel, list) {

    override fun convert(helper: BaseViewHolder?, item: PayChannel.ListBean?) {
        helper?.setText(R.id.tv_name, item?.name)
    }

}
