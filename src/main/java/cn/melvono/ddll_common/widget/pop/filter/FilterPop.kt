/*
 * Shows a focusable popup holding a 4-column grid where group headers fill a whole row and options
 * take one cell each. Entries arrive through updateList, which replaces the adapter's data.
 * Tapping an option unselects another selected option with the same pid, so each pid acts as a
 * single-choice set. The confirm button, wired only once setListener is called, passes back every
 * selected entry across all sets and closes the popup, while cancel just closes it.
 */
package cn.melvono.ddll_common.widget.pop.filter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import cn.melvono.ddll_common.R
import kotlinx.android.synthetic.main.pop_filter.view.*

class FilterPop(context: Context?) : PopupWindow(context) {
    private var mContext: Context? = null
    private var mAdapter: FilterAdapter? = null

    init {
        mContext = context
        initView()
    }

    private fun initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_filter, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A background drawable, here transparent, is set together with outside touchability so
        // that touches outside the popup can dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Starts empty; data is supplied later through updateList.
        mAdapter = FilterAdapter(arrayListOf())

        val gridLayoutManager = GridLayoutManager(mContext, 4)
        contentView.rv.layoutManager = gridLayoutManager
        contentView.rv.adapter = mAdapter
        // Spreads the horizontal gap evenly across the 4 columns of child items
        contentView.rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                parent ?: throw NullPointerException()
                val position = parent.getChildAdapterPosition(view)
                // Group headers get no offsets at all.
                if (!mAdapter!!.data[position].isGroup) {
                    val index: Int = gridLayoutManager.spanSizeLookup.getSpanIndex(position, 4)
                    val spanSize: Int = gridLayoutManager.spanSizeLookup.getSpanSize(position)
                    val margin: Float = mContext!!.resources.getDimension(R.dimen.dimen_10)
                    if (spanSize == 1) {
                        // With margin m, column 0 gets left 0 and right 0.75m, and column 1 gets
                        // left 0.25m and right 0.5m. Neighbouring cells therefore add up to a gap
                        // of m, and there is no gap at the outer edges.
                        val left: Float = (index * margin) / 4
                        val right: Float = margin - (((index + 1) * margin) / 4)
                        outRect?.left = left.toInt()
                        outRect?.right = right.toInt()
                    }
                    outRect?.bottom = margin.toInt()
                }
            }
        })

        mAdapter!!.setSpanSizeLookup { _, i ->
            return@setSpanSizeLookup if (mAdapter!!.data[i].isGroup) {
                4
            } else {
                1
            }
        }
        mAdapter!!.setOnItemClickListener { adapter, view, i ->
            val filter = mAdapter!!.data[i]
            if (filter.isGroup) return@setOnItemClickListener
            // Tapping the option that is already selected finds itself, clears it and then selects
            // it again, so it stays selected.
            val find = mAdapter!!.data.firstOrNull { it.pid == filter.pid && !it.isGroup && it.isSelect }
            if (find != null) {
                val index = mAdapter!!.data.indexOf(find)
                find.isSelect = false
                mAdapter!!.notifyItemChanged(index)
            }
            filter.isSelect = true
            mAdapter!!.notifyItemChanged(i)
        }

        contentView.tv_cancel.setOnClickListener { dismiss() }
    }

    fun updateList(list: List<Filter>) {
        mAdapter?.setNewData(list)
    }

    fun setListener(action: (List<Filter>) -> Unit) {
        contentView?.tv_sure?.setOnClickListener {
            // Selection lives in the Filter objects, so the result reflects every tap made since
            // updateList.
            action.invoke(mAdapter!!.data.filter { it.isSelect })
            dismiss()
        }
    }
}
