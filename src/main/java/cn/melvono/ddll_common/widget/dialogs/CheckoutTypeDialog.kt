/*
 * Shows a title and a vertical list with one row per string in items, each row built from
 * dialog_list_item with its text in tv. Row clicks go through the adapter to whatever listener
 * setListener installs. The dialog does not react to a click on its own. The adapter property is
 * initialised before init runs, because initialisers run in declaration order, and init then
 * attaches it to the list.
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.widget.TextView

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.widget.DividerItemDecoration
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

/**
 * A titled list to pick one entry from; the listener gets the position in items and closes the
 * dialog itself.
 */
class CheckoutTypeDialog(context: Context?, items: List<String>, title: String) : Dialog(context) {

    /**
     * The adapter keeps the given items list itself rather than a copy. Later changes to that list
     * show only after a notify call on the adapter.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_list_item, items) {
        // A null entry leaves the row's text empty.
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv, item)
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_checkout_type)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<RecyclerView>(R.id.rv).also {
            it.layoutManager = LinearLayoutManager(getContext())
            // This DividerItemDecoration is the app's own class from the widget package, not the
            // support library's.
            it.addItemDecoration(DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL))
            it.adapter = adapter
        }
    }

    fun setListener(listener: BaseQuickAdapter.OnItemClickListener) {
        adapter.setOnItemClickListener(listener)
    }
}
