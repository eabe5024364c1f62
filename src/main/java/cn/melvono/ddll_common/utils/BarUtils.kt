/*
 * Static access for Java callers to the status bar height extension.
 */
package cn.melvono.ddll_common.utils

import android.content.Context
import me.kaigao.utils.getStatusBarHeight

object BarUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()
}
