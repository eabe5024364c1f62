/*
 * Hosts the login flow: it reads the "type" extra and then either plays a logo intro or skips it,
 * and places LoginFrag in fr_content. On the intro path, a nonzero stored uid sends it straight to
 * the main route and closes this activity. Child fragments call register, resetPwd and back to
 * swap the content area. The register and reset pages are pushed on the back stack above the login
 * page.
 */
package cn.melvono.ddll.pages.login

import android.animation.Animator
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseActivity
import cn.melvono.ddll_common.utils.getSpInt
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.layout_login_act.*
import me.kaigao.utils.visible

@Route(path = "/ddll/login")
class LoginAct : BaseActivity() {

    override val contentView: Int = R.layout.layout_login_act

    val loginFrag = LoginFrag()
    val registerFrag = RegisterFrag()
    val resetPwd = ResetPasswordFrag()

    /**
     * The transaction is begun once, at construction, and committed by whichever of doAnim or
     * skipAnim runs.
     */
    val manager = supportFragmentManager
    val transaction = manager.beginTransaction()


    var type = 0;

    override fun initView() {
        initStatusBar()

        // A missing extra yields 0, which selects the animated entry.
        type = intent.getIntExtra("type", 0)

        if (type == 0) {
            doAnim()
        } else {
            skipAnim()
        }
    }

    private fun doAnim() {

        // The logo starts at double size and 200 px lower, then eases back after a 500 ms delay
        // over 500 ms; fl_type only appears when that ends.
        logo.scaleX = 2.0f
        logo.scaleY = 2.0f
        logo.translationY = 200.0f

        logo.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                fl_type.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }

        }).scaleX(1.0f).scaleY(1.0f).translationY(0.0f).setStartDelay(500).setDuration(500).start()

        // LoginFrag saves this uid after a successful login, so a returning user bypasses the
        // login page.
        if (getSpInt("uid") != 0) {
            ARouter.getInstance().build("/ddll/main").navigation()
            finish()
        } else {
            //登录界面
            transaction.add(R.id.fr_content, loginFrag).commit()
        }
    }

    private fun skipAnim() {

        // Without the intro, fl_type is shown at once, and no stored uid is checked before the
        // login page is added.
        fl_type.visible()

        transaction.add(R.id.fr_content, loginFrag).commit()

    }


    override fun initData() {
    }


    fun register() {
        // The four animations are enter, exit, pop-enter and pop-exit. addToBackStack lets back()
        // or the system back button restore the login page.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .replace(R.id.fr_content, registerFrag)
                .addToBackStack(null)
                .commit()
    }

    fun resetPwd() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .replace(R.id.fr_content, resetPwd)
                .addToBackStack(null)
                .commit()
    }

    fun back() {
        // Pops only the most recent entry, returning from register or reset to login.
        manager.popBackStack()
    }

}
