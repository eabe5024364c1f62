/*
 * Startup screen that chooses a route from the stored uid. A nonzero uid shows the splash images
 * and opens the main route after 1500 ms. Any other value opens the login route at once. The back
 * key is ignored throughout.
 */
package cn.melvono.ddll.pages

import android.os.Handler
import android.widget.ImageView

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseActivity
import cn.melvono.ddll_common.utils.getSpInt

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.activity_splash.*

/**
 * app启动页面
 */
class SplashAct : BaseActivity() {

    override val contentView: Int = R.layout.activity_splash

    override fun initView() {
        initStatusBar()
    }

    override fun initData() {
        var uid = getSpInt("uid")
        // Only a uid of exactly 0 takes the login branch; every other value, including a negative
        // one, counts as signed in.
        if (uid != 0) {
            iv.setBackgroundResource(R.drawable.icon_splash_bg)
            iv_tag.setImageResource(R.drawable.icon_splash_tag)
            iv_copyright.setImageResource(R.drawable.icon_splash_copyright)
            // The Handler is created on the main thread here, so the delayed navigation also runs
            // there.
            Handler().postDelayed({
                ARouter.getInstance().build("/ddll/main").navigation()
                // Finishing after navigating keeps the splash screen from staying beneath the next
                // screen.
                finish()
            }, 1500)
        } else {
            ARouter.getInstance().build("/ddll/login").navigation()
            finish()
        }
    }

    override fun onBackPressed() {
        //重写该方法禁用返回键。
    }
}
