package cn.melvono.ddll

import android.view.View
import android.widget.ImageView
import cn.melvono.ddll.pages.SplashAct
import cn.melvono.ddll.pages.login.LoginAct
import cn.melvono.ddll.pages.login.LoginFrag
import cn.melvono.ddll.pages.main.MainActivity
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.spSave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun withNoStoredUidTheLauncherOpensTheSignInForm() {
        val splash = Host.launch(launcher())
        assertTrue(splash is SplashAct)
        val login = next<LoginAct>()
        Host.idle(1000)  // the logo settles, then the form shows
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fl_type).visibility)
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.fr_content) is LoginFrag)
        assertTrue(Host.texts(login).containsAll(listOf("手机号", "密码", "登录")))
    }

    @Test
    fun withAStoredUidTheSplashShowsForAMomentThenTheMainScreen() {
        spSave("uid", 85)
        val splash = Host.launch(launcher())
        assertNotNull(splash.findViewById<ImageView>(R.id.iv_tag).drawable)
        Host.idle(1400)
        assertNull(shadowOf(app).peekNextStartedActivity())
        Host.idle(100)
        next<MainActivity>()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun anExpiredSessionGoesBackToTheSignInFormAtOnce() {
        spSave("uid", 85)  // a uid the server has no session for
        Host.launch(launcher())
        Host.idle(1500)
        next<MainActivity>()
        val login = next<LoginAct>()
        assertEquals(0, getSpInt("uid"))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fl_type).visibility)
    }
}
