package cn.melvono.ddll.base

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.spSavaUser
import cn.melvono.ddll_common.utils.spSave
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Activity base: sets contentView, then runs initView and initData. Pages pushed with
 * addFragmentToStack go into R.id.fl_content, one back-stack entry each.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The layout resource; onCreate sets it before initView, so views can be looked up there.
     */
    abstract val contentView: Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        initView()
        initData()
    }

    /** Draws the content under a transparent status bar. */
    fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN draws the content under the status bar, and LAYOUT_STABLE keeps
            // the insets steady. Below Lollipop nothing changes.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /** Pushes a page over the current one, which stays alive (hidden) below it. */
    fun addFragmentToStack(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // The current page is hidden, not replaced, so its view and state survive until the new
        // page is popped.
        supportFragmentManager.findFragmentById(R.id.fl_content)?.let { transaction.hide(it) }
        // The entry is named by the class name; BaseFragment.restart pops back to a page by that
        // name.
        transaction.add(R.id.fl_content, fragment).addToBackStack(fragment.javaClass.name).commit()
    }

    /**
     * The session has expired: forget the user and show the sign-in form at once, on a task of its
     * own. A uid already cleared means this expiry has been handled.
     */
    fun relogin() {
        // Several failing requests may call this. Only the first one, while uid is not yet 0,
        // navigates.
        if (getSpInt("uid") == 0) return
        spSave("uid", 0)
        spSavaUser(null)
        // CLEAR_TASK with NEW_TASK drops every activity of the task, so back cannot return to a
        // signed-in screen.
        ARouter.getInstance().build("/ddll/login").withInt("type", 1)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        finish()
    }

    /** Pops the top page; the last one closes the activity. */
    fun popFragment() {
        // The first page has its own entry, so popping at a count of 1 would leave fl_content
        // empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
