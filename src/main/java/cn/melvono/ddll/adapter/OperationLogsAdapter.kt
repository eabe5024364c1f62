/*
 * Binds each operation log entry to an item_operation_log row, showing the operation name and its
 * time.
 */
package cn.melvono.ddll.adapter

import cn.melvono.ddll.R
import cn.melvono.ddll.model.OperationLogs
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import me.kaigao.utils.toDateString

/**
 * @Intro 操作记录适配器
 */
class OperationLogsAdapter(list: List<OperationLogs.ListBean>) : BaseQuickAdapter<OperationLogs.ListBean, BaseViewHolder>(R.layout.item_operation_log, list) {

    override fun convert(helper: BaseViewHolder?, item: OperationLogs.ListBean?) {
        helper?.setText(R.id.tv_name, item!!.operationName)
        // The pattern drops year and seconds, so a time of 7 March at 14:05 shows as 03-07 14:05.
        helper?.setText(R.id.tv_time, item!!.operationTime.toDateString("MM-dd HH:mm"))
    }

}
