/*
 * Hosts two child pages in a ViewPager, a booking list at index 0 and GuQingListFrag at index 1,
 * and hands both this fragment's own arguments. Swiping the pager updates the segment control, and
 * tapping a segment moves the pager. The clear button shows only on the second page and calls
 * deleteAll on that page's fragment.
 */
package cn.melvono.ddll.pages.statistics

import android.os.Bundle
import android.support.v4.view.ViewPager
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.MainPageAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.widget.SegmentView
import kotlinx.android.synthetic.main.fragment_dish_statistics.*
import me.kaigao.utils.gone
import me.kaigao.utils.visible

/**
 *
 *
 * 入口
 */
class DishStatisticsFrag : BaseFragment() {
    override val contentView: Int = R.layout.fragment_dish_statistics

    override fun initArguments() {

    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }
        // The order of this list sets the page indexes. Both the segment control and the clear
        // handler below assume GuQingListFrag sits at index 1. Each child gets the same arguments
        // Bundle, so both read the same keys, such as restId.
        val frag = arrayListOf<BaseFragment>(
                DishBookingListFrag().apply {
                    arguments = this@DishStatisticsFrag.arguments
                },
                GuQingListFrag().apply {
                    arguments = this@DishStatisticsFrag.arguments
                })
        vp.adapter = MainPageAdapter(childFragmentManager, frag)

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Page 0 hides the clear button and any other index shows it, so the button only
            // appears over the second page.
            override fun onPageSelected(position: Int) {
                switch_view.setSelected(position)
                if (position == 0) {
                    tv_clear.gone()
                } else {
                    tv_clear.visible()
                }
            }
        })

        switch_view.setOnItemClickListener(object : SegmentView.onItemClickListener {
            override fun onItemClick(i: Int) {
                // The animated jump fires onPageSelected above, which then syncs the segment
                // control and the clear button.
                vp.setCurrentItem(i, true)
            }
        })

        tv_clear.setOnClickListener {
            // The cast relies on the adapter set in initView and on index 1 being a
            // GuQingListFrag, so reordering the list above would make it throw.
            val adapter = vp.adapter as MainPageAdapter
            val frag = adapter.getItem(1) as GuQingListFrag
            frag.deleteAll()
        }
    }

    override fun initData() {

    }

    companion object {
        /**
         * The given Bundle becomes the arguments that initView passes on to both child pages.
         */
        fun newInstance(bd: Bundle): DishStatisticsFrag {
            val frag = DishStatisticsFrag()
            frag.arguments = bd
            return frag
        }
    }
}
