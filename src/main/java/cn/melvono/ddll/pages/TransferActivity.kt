/*
 * Hosts one fragment chosen by the integer "type" extra, which startMe sets alongside any caller
 * bundle. initView adds a white spacer of status-bar height on newer systems and then picks the
 * fragment. Most fragments receive the intent extras, and OrderDishFrag also receives a mode of 1,
 * 2 or 5. A tap on the view v and the back key both close the activity when one back-stack entry
 * remains. Otherwise the back key is handed to the current fragment's back().
 */
package cn.melvono.ddll.pages

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseActivity
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.pages.main.camp.CampListFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.pages.order.details.dining.OpenDeskInfoFrag
import cn.melvono.ddll.pages.order.make.dining.MakeDiningOrderFrag
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.others.DiningBookingListFrag
import cn.melvono.ddll.pages.statistics.DishStatisticsFrag
import cn.melvono.ddll_common.utils.BarUtils

import kotlinx.android.synthetic.main.activity_transfer.*

/**
 * Fragment 承载页面
 * type 参数 1 ：点菜页面
 * type 参数 2 : CampListFrag
 * type 参数 3 : 堂食订单详情
 * type 参数 4 : 新建订单
 * type 参数 5 : 菜品统计
 * type 参数 6 : 点菜页面 (模式 2)
 * type 参数 7 : 点菜页面 (模式 5)
 * type 参数 8 : 开单信息
 * type 参数 9: 预订列表
 */
class TransferActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_transfer

    override fun initView() {
        // The condition is strictly greater than LOLLIPOP, so API 21 itself gets no spacer view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var view = View(this)
            view.setBackgroundColor(Color.WHITE)
            params.height = BarUtils.getStatusBarHeight(applicationContext)
            view.layoutParams = params
            // Index 0 puts the spacer above the existing children of ll, so the content starts
            // below the status bar.
            ll.addView(view, 0)
        }
        initStatusBar()
        val type = intent.getIntExtra("type", 0)
        // finish() does not end this method, so the when still runs. A type of 0 matches no branch
        // and adds nothing. Any type outside 1 to 9 also adds no fragment but leaves the activity
        // open.
        if (type == 0) {
            finish()
        }
        when (type) {
            1 -> addFragmentToStack(OrderDishFrag.newInstance(intent.extras, 1))
            2 -> addFragmentToStack(CampListFrag())
            3 -> {
                var frag = FoodOrderDetailFrag()
                // This branch passes the extras directly as arguments; the other branches pass
                // them through newInstance.
                frag.arguments = intent.extras
                addFragmentToStack(frag)
            }
            4 -> addFragmentToStack(MakeDiningOrderFrag.newInstance(intent.extras, 0))
            5 -> addFragmentToStack(DishStatisticsFrag.newInstance(intent.extras))
            6 -> addFragmentToStack(OrderDishFrag.newInstance(intent.extras, 2))
            7 -> addFragmentToStack(OrderDishFrag.newInstance(intent.extras, 5))
            8 -> addFragmentToStack(OpenDeskInfoFrag.newInstance(intent.extras))
            9 -> addFragmentToStack(DiningBookingListFrag.newInstance(intent.extras))
        }
        v.setOnClickListener {
            // A count of exactly one means only the first fragment is stacked. In any other case
            // the tap does nothing.
            if (supportFragmentManager.backStackEntryCount == 1) {
                finish()
            }
        }
    }

    override fun initData() {

    }

    fun booking() {
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
            if (fragment != null) {
                // The cast assumes every fragment placed in fl_content extends BaseFragment; any
                // other type throws here.
                val baseFragment = fragment as BaseFragment
                baseFragment.back()
                // popFragment below is reached only when no fragment is found.
                return
            }
            popFragment()
        }
    }

    companion object {
        /**
         * A null context does nothing. The type is put after the bundle, so it replaces any "type"
         * key the bundle already holds.
         */
        fun startMe(context: Context?, bd: Bundle?, type: Int) {
            context?.let {
                var intent = Intent(context, TransferActivity::class.java)
                bd?.let {
                    intent.putExtras(bd)
                }
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }

}
