/*
 * Covers app start and session loss. The splash routes by the uid stored in shared preferences. A
 * server that refuses the token sends the app back to the sign-in form with the stored user wiped.
 * next() takes the activity the app started last, so each step checks where the app went.
 */
package cn.melvono.ddll

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import cn.melvono.ddll.pages.SplashAct
import cn.melvono.ddll.pages.login.LoginAct
import cn.melvono.ddll.pages.login.LoginFrag
import cn.melvono.ddll.pages.main.MainActivity
import cn.melvono.ddll.pages.main.dining.TableFrag
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.getSpUser
import cn.melvono.ddll_common.utils.spSave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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
        // Nothing has started at 1400 ms, but MainActivity has by 1500 ms, so the splash lasts
        // between the two.
        assertNull(shadowOf(app).peekNextStartedActivity())
        Host.idle(100)
        next<MainActivity>()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun anExpiredSessionGoesBackToTheSignInFormOnceAndSigningInAgainReachesTheMainScreen() {
        val main = mainScreen()
        Host.until { main.tab<TableFrag>().boardAdapter?.data?.isNotEmpty() == true }
        server.state.tokens.clear()  // the server forgot the session
        main.findViewById<RecyclerView>(R.id.rv_restaurant).getChildAt(1).performClick()  // both pages reload
        val login = next<LoginAct>()
        // Both reloads are refused, and each one shows a toast.
        Host.until { ShadowToast.shownToastCount() == 2 }
        assertNull(shadowOf(app).nextStartedActivity)  // one form for the two refusals
        assertTrue(login.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)  // nothing of the old session under it
        // The stored uid is reset to 0 and the stored user is removed.
        assertEquals(0, getSpInt("uid"))
        assertNull(getSpUser())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fl_type).visibility)
        login.findViewById<EditText>(R.id.et_accout).setText("13800000000")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        next<MainActivity>()
        // Signing in again stores the token the server now holds for uid 85.
        assertEquals(server.state.tokens[85], getSpUser()!!.user.token)
    }
}
