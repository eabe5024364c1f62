package cn.melvono.ddll_common.widget

import android.content.Context

/**
 * The support library's divider between rows (the theme's list divider unless setDrawable is
 * given one), under the name the lists import.
 */
class DividerItemDecoration(context: Context?, orientation: Int) :
    android.support.v7.widget.DividerItemDecoration(context, orientation)
