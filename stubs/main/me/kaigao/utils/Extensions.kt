// Stand-in for the outside helper library me.kaigao.utils, which can't be had: only the
// functions this app calls, written from its callers. These are the receiver forms.
package me.kaigao.utils

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisble() {
    visibility = View.INVISIBLE
}

fun Long.toDateString(pattern: String = "yyyy-MM-dd"): String = Date(this).format(pattern)

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(this)

fun String.toDate(pattern: String = "yyyy-MM-dd"): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(this)!!

/** Two decimals: 2 × 12.5 gives "25.00". */
fun Double.toRetain2(): String = String.format(Locale.US, "%.2f", this)

/** Drops a zero fraction: 33.0 gives "33", 12.5 stays "12.5". */
fun Double.toSmartString(): String = if (this == Math.floor(this) && !isInfinite()) toLong().toString() else toString()

fun Context?.toast(msg: CharSequence?) {
    this?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

fun Any?.log() {
    Log.d("ddll", toString())
}

fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
