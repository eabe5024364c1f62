// Stand-in for the outside helper library me.kaigao.utils, which can't be had: only the
// functions this app calls, written from its callers. These are the plain-function forms.
package me.kaigao.utils

import android.view.View
import java.util.Date

fun visible(vararg views: View?) = views.forEach { it?.visible() }

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun toDateString(time: Long, pattern: String): String = time.toDateString(pattern)

fun format(date: Date, pattern: String): String = date.format(pattern)

fun toRetain2(d: Double): String = d.toRetain2()
