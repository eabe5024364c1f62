/*
 * A dialog without a title that lists the printers given to updataList. Taps flip the tick kept on
 * each ChoiceItem row, and the confirm button reports the ticked ids to the listener from
 * setListener.
 */
package cn.melvono.ddll.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.PrinterAdapter
import cn.melvono.ddll.model.ChoiceItem

/**
 * Picks the printers to print on: section rows (itemType 0) and printer rows (itemType 1); only a
 * printer with status 1 (可用) can be ticked or unticked. Confirming hands on the keys (printer
 * ids) of the ticked available printers.
 */
class PrintersDialog(context: Context?) : Dialog(context) {

    private var listener: OnSelectListener? = null
    private val adapter = PrinterAdapter(ArrayList())

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_printers)
        // A transparent window lets the layout's own background show instead of the default dialog
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<RecyclerView>(R.id.rv).also {
            it.layoutManager = LinearLayoutManager(getContext())
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Section rows and unavailable printers ignore taps, and only the tapped row is
            // redrawn.
            if (item.itemType == 1 && item.status == 1) {
                item.isSelect = !item.isSelect
                adapter.notifyItemChanged(position)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Type and status are checked again, so a tick on an unusable row is not sent: a
            // section row, printer 3 ticked with status 1 and printer 5 ticked with status 0 give
            // [3].
            val ids = adapter.data.filter { it.itemType == 1 && it.status == 1 && it.isSelect }.map { it.key }
            // With nothing ticked, the dialog stays open and shows a hint.
            if (ids.isEmpty()) {
                Toast.makeText(getContext(), "请选择打印机", Toast.LENGTH_SHORT).show()
            } else {
                // Without a listener, confirming only closes the dialog.
                listener?.onSelectIds(ids)
                dismiss()
            }
        }
    }

    fun updataList(list: List<ChoiceItem>) {
        // Replaces the rows; the ticks come from the ChoiceItems given.
        adapter.setNewData(list)
    }

    fun setListener(listener: OnSelectListener) {
        this.listener = listener
    }

    interface OnSelectListener {
        fun onSelectIds(list: List<Int>)
    }
}
