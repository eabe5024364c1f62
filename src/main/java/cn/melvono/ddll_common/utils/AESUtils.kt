package cn.melvono.ddll_common.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The password travels AES-encrypted (ECB, PKCS5 padding) and Base64-encoded, with the key the
 * server shares.
 */
class AESUtils {

    fun encrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        // NO_WRAP gives a single line with no breaks, ready for a request field.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }

    companion object {
        private const val KEY = "ddll0123456789ab"
    }
}
