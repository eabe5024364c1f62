// Stand-in for the restaurant back end: sign-in and the user's camps.
package standin

import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The password's AES key that the app and the server share. */
private const val PASSWORD_KEY = "ddll0123456789ab"

private fun decrypt(password: String): String = try {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(PASSWORD_KEY.toByteArray(), "AES"))
    String(cipher.doFinal(Base64.getDecoder().decode(password)))
} catch (e: Exception) {
    ""
}

fun StandIn.users() {
    route("/ws/user/login") { call ->
        val user = call.state.users.firstOrNull { it.phone == call.str("phone") && it.password == decrypt(call.str("password")) }
                ?: throw StandIn.Refusal(400, "手机号或密码错误")
        val token = UUID.randomUUID().toString()
        call.state.tokens[user.uid] = token
        mapOf("user" to mapOf("uid" to user.uid, "lastCampId" to user.lastCampId, "token" to token),
                "camps" to call.state.camps.filter { it.campId in user.campIds })
    }
}
