package cn.melvono.ddll

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.melvono.ddll.base.BaseActivity
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.main.MainActivity
import cn.melvono.ddll.pages.main.dining.RestaurantMainFrag
import cn.melvono.ddll.utils.commonsApi
import cn.melvono.ddll_common.utils.AESUtils
import cn.melvono.ddll_common.utils.spSavaUser
import cn.melvono.ddll_common.utils.spSave
import com.alibaba.android.arouter.launcher.ARouter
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

    /**
     * One server instance serves every test; it is reset before each test rather than replaced.
     */
    val server: StandIn = StandIn.instance

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so orders, payments and tokens changed by one test never reach the
     * next.
     */
    @Before
    fun freshServer() = server.reset()

    fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Launches the activity the app starts next, waiting for it while replies arrive. */
    inline fun <reified T : Activity> next(): T {
        var next: Activity? = null
        // Polls Host.next() until the app has started an activity; the app keeps running between
        // polls.
        Host.until { next = Host.next(); next != null }
        // An activity of any other type fails here with a ClassCastException.
        return next as T
    }

    /** Signs in as the seeded user and keeps what LoginFrag keeps. */
    fun signIn() {
        val user = server.state.users.first()
        // The password goes encrypted as the login call takes it; blockingFirst waits on this
        // thread, and a reply without data fails with NullPointerException.
        val info = commonsApi.login(user.phone, AESUtils().encrypt(user.password.toByteArray())).blockingFirst().data!!
        spSave("campId", info.user.lastCampId)
        spSave("uid", info.user.uid)
        spSavaUser(info)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Waits, without running the app, for the request to path; the app has not seen the reply yet. */
    fun sent(path: String): StandIn.Recorded {
        // Gives up after ten seconds, checking every 5 ms; sleeping does not run the main looper,
        // so the app has not handled the reply.
        val end = System.currentTimeMillis() + 10_000
        while (server.last?.path != path) {
            check(System.currentTimeMillis() < end) { "no request to $path" }
            Thread.sleep(5)
        }
        // Only the latest request is compared, so a request to path followed by another request is
        // missed.
        return server.last!!
    }

    /** Opens a TransferActivity page the way the app's screens do. */
    fun transfer(type: Int, extras: Bundle?): TransferActivity {
        TransferActivity.startMe(app, extras, type)
        return next()
    }

    /** The page on top of an activity's fragment stack. */
    inline fun <reified T : Fragment> BaseActivity.page(): T = supportFragmentManager.findFragmentById(R.id.fl_content) as T

    /** Signs in and opens the main screen, as SplashAct does with a stored uid. */
    fun mainScreen(): MainActivity {
        signIn()
        ARouter.getInstance().build("/ddll/main").navigation()
        return next()
    }

    /** The text view under root that shows text; views that are gone or invisible are passed over. */
    fun find(root: View, text: String): TextView? = when {
        // Checked before the type, so nothing inside a hidden group can match.
        root.visibility != View.VISIBLE -> null
        root is TextView -> root.takeIf { it.text.toString() == text }
        // Depth-first in child order; the first match wins.
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks what shows text: the view itself, or the row or button around it. */
    fun tap(root: View, text: String) {
        var view: View = find(root, text) ?: throw AssertionError("$text is not shown")
        // Climbs to the nearest ancestor with a click listener; if none has one, the cast fails
        // once the parent is no longer a View.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // Lets the click's effects run before the caller asserts.
        Host.idle()
    }

    /** A page of the main screen's restaurant: TableFrag or OrderListFrag. */
    inline fun <reified T : Fragment> MainActivity.tab(): T = supportFragmentManager.fragments
            .first { it is RestaurantMainFrag }.childFragmentManager.fragments.first { it is T } as T
}
