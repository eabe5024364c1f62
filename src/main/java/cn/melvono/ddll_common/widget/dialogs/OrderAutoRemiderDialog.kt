package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.TextView

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.base.OnItemClickListener
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * Lists what the server will send back on its own if the change goes ahead. Confirming calls the
 * item listener (the caller sends the change again with autoSendBack=true); cancelling calls the
 * cancel listener.
 */
class OrderAutoRemiderDialog(context: Context?) : Dialog(context) {

    private var onItemClickListener: OnItemClickListener? = null
    private var onCancelClickListener: View.OnClickListener? = null

    /**
     * The reply's sendBackType, kept with the items; its codes are not told apart here.
     */
    private var sendBackType = 0

    /**
     * Starts with an empty list; setData fills the rows.
     */
    private val adapter = object : BaseQuickAdapter<AutoSendBack.AutoSendBackItem, BaseViewHolder>(R.layout.dialog_list_item, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: AutoSendBack.AutoSendBackItem) {
            // A null name shows as empty text, and the fee is printed as Kotlin formats its value.
            helper.setText(R.id.tv, "${item.name ?: ""}  ￥${item.fee}")
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_order_auto_remider)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<RecyclerView>(R.id.rv).also {
            it.layoutManager = LinearLayoutManager(getContext())
            it.adapter = adapter
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Both buttons close the dialog before their listener runs, whether or not a listener
            // is set.
            dismiss()
            onCancelClickListener?.onClick(it)
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            onItemClickListener?.onClick()
        }
    }

    fun setData(list: List<AutoSendBack.AutoSendBackItem>) {
        // Copied because setNewData keeps the list it is given, so later changes to the caller's
        // list do not reach the rows.
        adapter.setNewData(ArrayList(list))
    }

    fun sendBackType(type: Int) {
        sendBackType = type
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnCancelClickListener(listener: View.OnClickListener) {
        onCancelClickListener = listener
    }
}
