package cn.melvono.ddll_common.utils

import android.content.Context
import android.content.SharedPreferences
import cn.melvono.ddll_common.entity.LoginInfo
import com.google.gson.Gson

private lateinit var sp: SharedPreferences

/**
 * Gives the helpers below their context; the Application calls it first.
 */
fun initSp(context: Context) {
    // A private file; every helper below reads and writes it.
    sp = context.getSharedPreferences("ddll", Context.MODE_PRIVATE)
}

/** 0 when the key was never saved: a uid of 0 means nobody is signed in. */
fun getSpInt(key: String): Int = sp.getInt(key, 0)

fun spSave(key: String, value: Any) {
    sp.edit().apply {
        // Only Int is stored as an int. Anything else is stored as text, and getSpInt on such a
        // key throws.
        when (value) {
            is Int -> putInt(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()
}

/**
 * Null when no user was ever saved.
 */
fun getSpUser(): LoginInfo? = sp.getString("user", null)?.let { Gson().fromJson(it, LoginInfo::class.java) }

/**
 * Gson writes null as "null", which getSpUser reads back as null.
 */
fun spSavaUser(info: LoginInfo?) = spSave("user", Gson().toJson(info))
