/*
 * Sets up the preference store, then the router, when the process starts.
 */
package cn.melvono.ddll

import android.app.Application
import cn.melvono.ddll_common.utils.initSp
import com.alibaba.android.arouter.launcher.ARouter

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        initSp(this)
        ARouter.init(this)
    }
}
