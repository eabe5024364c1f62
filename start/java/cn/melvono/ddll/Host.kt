// The host's part of the start and the tests: it launches the activities that the app starts,
// runs the main looper while the app waits for the stand-in server, and reads what a screen shows.
package cn.melvono.ddll

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

object Host {

    /** Creates, starts and shows the activity that intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The activity the app started last, launched; null if it started none. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { launch(it) }

    /**
     * With 0 this runs only the tasks already due; a larger value also moves the clock on.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Runs the main looper until condition holds: replies arrive on other threads. A condition
     * that throws (a page not there yet) does not hold.
     */
    fun until(condition: () -> Boolean) {
        // Gives up 10 s after the start.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val failure = try {
                if (condition()) break else null
            } catch (e: Exception) {
                e
            }
            // Rethrows the last failure, if any, so a timeout shows why the condition kept
            // failing.
            if (System.currentTimeMillis() > end) throw failure ?: IllegalStateException("timed out")
            idle()
            // Leaves time for replies on other threads to be posted to the main looper.
            Thread.sleep(5)
        }
        // Runs whatever the last check or reply posted.
        idle()
    }

    /** The text of every shown text view; an empty field shows its hint. */
    fun texts(root: View): List<String> = when {
        // Hidden views and everything under them give nothing.
        !root.isShown -> emptyList()
        root is EditText -> listOf((root.text.takeIf { it.isNotEmpty() } ?: root.hint ?: "").toString())
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Draws the activity's window into a PNG. */
    fun png(activity: Activity, file: File) {
        val view = activity.window.decorView
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
