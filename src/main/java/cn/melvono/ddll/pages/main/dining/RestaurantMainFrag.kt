/*
 * Hosts two pages in a ViewPager: a TableFrag and then an OrderListFrag, both given this
 * fragment's arguments. The pager and the SegmentView are kept in step in both directions. A
 * button opens TransferActivity with the same arguments and the value 5. refreshBoard passes a
 * restaurant id down to both pages.
 */
package cn.melvono.ddll.pages.main.dining

import android.support.v4.view.ViewPager

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.MainPageAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.widget.SegmentView

import kotlinx.android.synthetic.main.layout_restaurant_main.*

class RestaurantMainFrag : BaseFragment() {

    private var mAdapter: MainPageAdapter? = null

    override fun initArguments() {

    }

    override fun getContentView() = R.layout.layout_restaurant_main

    override fun initView() {
        // This order fixes the indices used by switch_view and refreshBoard: 0 is TableFrag and 1
        // is OrderListFrag.
        mAdapter = MainPageAdapter(childFragmentManager,
                arrayListOf(TableFrag().apply {
                    arguments = this@RestaurantMainFrag.arguments
                }, OrderListFrag().apply {
            arguments = this@RestaurantMainFrag.arguments
        }))
        vp.adapter = mAdapter
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swiping moves the segment highlight, and a segment tap below scrolls the pager,
                // so both always show the same index.
                switch_view.setSelected(position)

            }

        })
        switch_view.setOnItemClickListener(object : SegmentView.onItemClickListener {
            override fun onItemClick(i: Int) {
                vp.setCurrentItem(i, true)
            }

        })
        ibtn_minqing.setOnClickListener {
            val bundle = this@RestaurantMainFrag.arguments
            TransferActivity.startMe(this@RestaurantMainFrag.context, bundle, 5)
        }

    }

    override fun initData() {
    }

    // Must be called only after initView; otherwise mAdapter!! throws. The casts depend on the
    // page order set there.
    fun refreshBoard(restId: Int) {
        (mAdapter!!.getItem(0) as TableFrag).refreshData(restId)
        (mAdapter!!.getItem(1) as OrderListFrag).refreshData(restId)
    }

}
