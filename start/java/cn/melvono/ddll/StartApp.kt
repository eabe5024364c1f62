// The start: the stand-in server starts, Robolectric launches the launcher activity from the
// manifest and the app routes itself onward; each screen's text is printed and drawn to a PNG.
package cn.melvono.ddll

import android.app.Activity
import android.widget.EditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * Numbers the screens so their PNG files sort in the order they were shown.
     */
    private var shown = 0

    @Test
    fun start() {
        val server = StandIn.instance
        val app = RuntimeEnvironment.getApplication()
        var activity: Activity? = Host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (activity != null) {
            // Splash waits 1.5 s, the sign-in logo animates for 1 s, the pages load from the server.
            Host.idle(2000)
            // Runs one more round of the main looper after the wait.
            Host.until { true }
            show(activity)
            // Either the activity the screen started, or the one reached by signing in. Null ends
            // the start.
            activity = Host.next() ?: signIn(activity, server)
        }
    }

    /** On the sign-in form, signs in as the stand-in's seeded user. */
    private fun signIn(activity: Activity, server: StandIn): Activity? {
        // A screen without the sign-in form started nothing, so the start ends here.
        val phone = activity.findViewById<EditText>(R.id.et_accout) ?: return null
        val user = server.state.users.first()
        println("(signing in as ${user.phone})")
        phone.setText(user.phone)
        activity.findViewById<EditText>(R.id.et_password).setText(user.password)
        activity.findViewById<android.view.View>(R.id.tv_login).performClick()
        var next: Activity? = null
        // A toast with no new activity means sign-in did not go through; next stays null and the
        // start ends.
        Host.until { next = Host.next(); next != null || ShadowToast.shownToastCount() > 0 }
        return next
    }

    private fun show(activity: Activity) {
        // For example, the first screen goes to target/screens/01-<activity name>.png.
        val file = File("target/screens/%02d-%s.png".format(++shown, activity.javaClass.simpleName))
        Host.png(activity, file)
        println("== ${activity.javaClass.simpleName} ($file)")
        Host.texts(activity).forEach { println("   $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("   [toast] $it") }
    }
}
