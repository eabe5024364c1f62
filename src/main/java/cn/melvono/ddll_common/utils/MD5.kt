package cn.melvono.ddll_common.utils

import java.security.MessageDigest

object MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes: the sign of a request. */
    @JvmStatic
    fun getMD5(s: String): String =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
