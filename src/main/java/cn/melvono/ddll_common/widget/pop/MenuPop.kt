/*
 * Shows a focusable popup with a vertical list of MenuType entries. Construction inflates the
 * layout and connects its RecyclerView to an adapter that starts empty. addMenu and addMenus then
 * fill the list, and setListener reports which entry was tapped. Each of these three methods
 * returns the popup, so calls can be chained before the popup is shown.
 */
package cn.melvono.ddll_common.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.adapters.PopMenuAdapter
import cn.melvono.ddll_common.enums.MenuType
import cn.melvono.ddll_common.widget.DividerItemDecoration

class MenuPop(context: Context?) : PopupWindow(context) {

    private var mContext: Context? = null
    /**
     * Created in init() during construction, so the safe calls below always reach it.
     */
    private var mAdapter: PopMenuAdapter? = null

    init {
        this.mContext = context
        init()
    }

    private fun init(){
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu,null)
        // The width comes from a dimension resource, and toInt() drops any fraction of a pixel.
        width = mContext!!.resources.getDimension(R.dimen.pop_menu_width).toInt()
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mAdapter = PopMenuAdapter(ArrayList())
        contentView.findViewById<RecyclerView>(R.id.rv_menu).also {
            it.layoutManager = LinearLayoutManager(mContext)
            // A vertical divider decoration draws separators between the menu rows.
            it.addItemDecoration(DividerItemDecoration(mContext,LinearLayoutManager.VERTICAL))
            it.adapter = mAdapter
        }
    }

    fun addMenu(type: MenuType): MenuPop {
        mAdapter?.addData(type)
        return this
    }

    fun addMenus(types: List<MenuType>): MenuPop {
        mAdapter?.addData(types)
        return this
    }

    /**
     * The action gets the entry at the tapped position from the adapter's data. The popup is
     * dismissed after the action returns.
     */
    fun setListener(action: (MenuType?) -> Unit): MenuPop {
        mAdapter?.setOnItemClickListener { _, view, position ->
            action(mAdapter?.data?.get(position))
            dismiss()
        }
        return this
    }


}
