package cn.melvono.ddll

import android.app.Activity
import android.content.Intent
import cn.melvono.ddll.utils.commonsApi
import cn.melvono.ddll_common.utils.AESUtils
import cn.melvono.ddll_common.utils.spSavaUser
import cn.melvono.ddll_common.utils.spSave
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/**
 * Each test runs the app against a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val server: StandIn = StandIn.instance

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() = server.reset()

    fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Launches the activity the app starts next, waiting for it while replies arrive. */
    inline fun <reified T : Activity> next(): T {
        var next: Activity? = null
        Host.until { next = Host.next(); next != null }
        return next as T
    }

    /** Signs in as the seeded user and keeps what LoginFrag keeps. */
    fun signIn() {
        val user = server.state.users.first()
        val info = commonsApi.login(user.phone, AESUtils().encrypt(user.password.toByteArray())).blockingFirst().data!!
        spSave("campId", info.user.lastCampId)
        spSave("uid", info.user.uid)
        spSavaUser(info)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
