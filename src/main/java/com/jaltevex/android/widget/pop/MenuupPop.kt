/*
 * Shows a bottom sheet with a vertical list of labels, divider lines between rows and a cancel
 * button. Callers create it through Builder, chain add calls to fill the list, then register a
 * listener. Tapping a row passes that row's Label to the listener, if one is set, and then
 * dismisses the sheet. Cancel dismisses it without any callback.
 */
package com.jaltevex.android.widget.pop

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.entity.Label
import cn.melvono.ddll_common.widget.RecyclerDividerLine
import cn.melvono.ddll_common.widget.pop.BaseBottomView
import cn.melvono.ddll_common.widget.pop.MenuupAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

class MenuupPop private constructor(context: Activity) : BaseBottomView(context) {
    internal var rvMenu: RecyclerView? = null
    private val mAdapter : MenuupAdapter
    init {
        // Inflating into contentContainer attaches the layout to the container from
        // BaseBottomView, so the views are looked up from the returned root.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_menu_up, contentContainer)
        rvMenu = view.findViewById(R.id.rv_menu) as RecyclerView
        val tvCancel =view.findViewById(R.id.tv_cancel) as TextView
        tvCancel.setOnClickListener { dismiss() }

        rvMenu!!.layoutManager = LinearLayoutManager(context)
        rvMenu!!.addItemDecoration(RecyclerDividerLine.createLine()
                .setColor(Color.parseColor("#d9d9d9"))
                .setPadding(context.resources.getDimensionPixelOffset(R.dimen.default_l_r_marign),
                        context.resources.getDimensionPixelOffset(R.dimen.default_l_r_marign)))

        // The list starts empty, and rows appear only through add, one Label per call, in call
        // order.
        mAdapter = MenuupAdapter(context, ArrayList())

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The position indexes the adapter's data, so it follows the order of the add
                // calls.
                val label = mAdapter.getItem(position)
                onLabelSelectListener?.pickOne(label)
                dismiss()
            }
        })
        rvMenu!!.adapter = mAdapter
    }

    /**
     * Returns this so calls can be chained, e.g. Builder(a).add(r1, "x").add(r2, "y") gives two
     * rows in that order.
     */
    fun add(textRes: Int, item: String): MenuupPop {
        mAdapter.addData(Label(textRes,item, true))
        return this
    }

    interface OnLabelSelectListener{
        fun pickOne(label: Label)
    }
    /**
     * Stays null until it is set, and a tap with no listener still dismisses.
     */
    private var onLabelSelectListener: OnLabelSelectListener?=null
    public fun setOnLabelSelectListener(onLabelSelectListener: OnLabelSelectListener){
        this.onLabelSelectListener = onLabelSelectListener
    }

    companion object {
        /**
         * Named like a class but only calls the private constructor, so each call returns a new
         * pop.
         */
        fun Builder(context: Activity): MenuupPop {
            return MenuupPop(context)
        }
    }
}
