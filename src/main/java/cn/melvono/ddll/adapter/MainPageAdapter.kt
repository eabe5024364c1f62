/*
 * Pages a fixed fragment list: the page at each position is the fragment at that index, and the
 * page count is the list size.
 */
package cn.melvono.ddll.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MainPageAdapter(fm: FragmentManager, val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount(): Int = fragments.size
}
