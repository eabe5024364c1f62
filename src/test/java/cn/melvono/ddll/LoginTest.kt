/*
 * Signs in through the login form against the server and checks what it stores, shows and opens.
 * form() builds LoginAct, idles a second so it settles, fills in the phone and password, and taps
 * the button. Each test then reads the toast, the next started activity or the stored preferences.
 */
package cn.melvono.ddll

import android.widget.EditText
import android.widget.TextView
import cn.melvono.ddll.pages.login.LoginAct
import cn.melvono.ddll.pages.login.LoginFrag
import cn.melvono.ddll.pages.login.RegisterFrag
import cn.melvono.ddll.pages.login.ResetPasswordFrag
import cn.melvono.ddll.pages.main.MainActivity
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.getSpUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    private fun form(phone: String, password: String): LoginAct {
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        Host.idle(1000)
        login.findViewById<EditText>(R.id.et_accout).setText(phone)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<TextView>(R.id.tv_login).performClick()
        return login
    }

    @Test
    fun goodCredentialsSaveTheUserAndOpenTheMainScreen() {
        val login = form("13800000000", "123456")
        next<MainActivity>()
        assertTrue(login.isFinishing)
        // The seeded user of this phone has uid 85 and last camp 56, and the stored user keeps the
        // token the server issued for uid 85.
        assertEquals(85, getSpInt("uid"))
        assertEquals(56, getSpInt("campId"))
        assertEquals(server.state.tokens[85], getSpUser()!!.user.token)
    }

    @Test
    fun aRefusedSignInShowsTheServersMessage() {
        val login = form("13800000000", "654321")
        Host.until { toast() != null }
        assertEquals("手机号或密码错误", toast())
        assertFalse(login.isFinishing)
        // A uid of 0 means nothing was stored.
        assertEquals(0, getSpInt("uid"))
    }

    @Test
    fun anEmptyFieldIsNotSent() {
        // Each pair leaves one field empty, and each must be refused before any request.
        for ((phone, password) in listOf("" to "123456", "13800000000" to "")) {
            form(phone, password)
            Host.idle(100)
            assertEquals("手机号或者密码不能为空", toast())
            // No activity was started.
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun theLinksOpenRegisterAndResetAndBackReturnsToTheForm() {
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        Host.idle(1000)
        // Each link is checked the same way: it shows its page in the form's container, and back
        // returns to LoginFrag.
        for ((link, page) in listOf(R.id.tv_registered to RegisterFrag::class.java, R.id.tv_forgot_pwd to ResetPasswordFrag::class.java)) {
            login.findViewById<TextView>(link).performClick()
            Host.idle(500)
            assertTrue(page.isInstance(login.supportFragmentManager.findFragmentById(R.id.fr_content)))
            login.onBackPressed()
            Host.idle(500)
            assertTrue(login.supportFragmentManager.findFragmentById(R.id.fr_content) is LoginFrag)
        }
    }
}
