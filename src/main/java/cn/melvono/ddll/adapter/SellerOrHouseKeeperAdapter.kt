/*
 * Lists employees by real name; the constructor's type decides what the second text view shows.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.EmployeeList
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 销售员/管家
 */
class SellerOrHouseKeeperAdapter(data: List<EmployeeList.ListBean>, val type: Int) : BaseQuickAdapter<EmployeeList.ListBean, BaseViewHolder>(R.layout.item_seller_or_house_keeper, data) {

    override fun convert(helper: BaseViewHolder?, item: EmployeeList.ListBean?) {
        helper?.setText(R.id.tv_name, item?.realName)
        // Type 2 shows the count of rooms in service, turned into text by the template (4 becomes
        // "4"). Every other type shows the phone number in the same view.
        if (type == 2) {
            helper?.setText(R.id.tv_service_room_count, "${item!!.roomInServiceCount}")
        } else {
            helper?.setText(R.id.tv_service_room_count, item!!.phone)
        }
    }
}
