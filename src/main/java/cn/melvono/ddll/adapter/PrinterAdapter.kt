/*
 * Shows printers in a list that mixes two row kinds, chosen by each ChoiceItem's itemType. Type 1
 * inflates item_printers with a checkbox, a status label and a printed count; any other type
 * inflates item_printers_section and shows only a heading. getDefItemViewType passes itemType
 * straight through, onCreateDefViewHolder picks the layout from it and convert branches on the
 * same value, so all three must agree.
 */
package cn.melvono.ddll.adapter

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.melvono.ddll.R
import cn.melvono.ddll.model.ChoiceItem
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * @Intro 打印机适配器
 */
class PrinterAdapter(list: List<ChoiceItem>?) : BaseQuickAdapter<ChoiceItem, BaseViewHolder>(list) {

    override fun convert(helper: BaseViewHolder?, item: ChoiceItem?) {
        when (item!!.itemType) {
            1 -> {
                helper?.setText(R.id.cbt, item.desc)
                //设置勾选框和状态文字
                val checkBox = helper!!.getView<CheckBox>(R.id.cbt)
                val view = helper.getView<TextView>(R.id.tv_order_type)
                // Only status 1 can be toggled. For status 0, 2 and 3 the box is disabled and
                // forced checked. Any other status leaves the label and check state as the
                // recycled view had them.
                checkBox.isEnabled = item.status == 1
                view.isEnabled = item.status == 1

                when (item.status) {
                    0 -> {
                        view.text = "关闭"
                        checkBox.isChecked = true
                    }
                    1 -> {
                        view.text = "可用"
                        checkBox.isChecked = item.isSelect
                    }
                    2 -> {
                        view.text = "离线"
                        checkBox.isChecked = true
                    }
                    3 -> {
                        view.text = "缺纸"
                        checkBox.isChecked = true
                    }
                }
                // Visibility is restored first so that a row hidden for a negative count shows
                // again. An amount above 0 prints 已打N in dark text (5 gives 已打5), 0 prints 已打0 in
                // red, and below 0 the count is hidden.
                helper.setVisible(R.id.tv_amount, true)
                if (item.amount > 0) {
                    helper.setText(R.id.tv_amount, "已打" + item.amount)?.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext , R.color.txt_litter_black))
                } else if (item.amount == 0) {
                    helper.setText(R.id.tv_amount, "已打0")?.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext , R.color.txt_red))
                } else {
                    helper.setVisible(R.id.tv_amount, false)
                }
            }
            else -> {
                helper?.setText(R.id.tv_name, item.desc)
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return mData[position].itemType
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = if (viewType == 1) {
            LayoutInflater.from(mContext).inflate(R.layout.item_printers, parent, false)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.item_printers_section, parent, false)
        }

        return BaseViewHolder(view)
    }

}
