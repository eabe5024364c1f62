/*
 * Checks the signed request the client builds. It signs in first, makes calls through restApi and
 * reads the last request the test server recorded. The first test recomputes the sign from the
 * request's own values and the token. The second checks that a campId already in the query is not
 * repeated in the form, and that vip calls take the vip path.
 */
package cn.melvono.ddll

import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.utils.getSpUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.MessageDigest

class NetClientTest : AppTest() {

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun aQueryCallIsPostedWithTheCommonFieldsAndSignedWithTheToken() {
        signIn()
        // The error handler is empty: only the request that reaches the server matters here, not
        // its reply.
        restApi.getBoardList("2026-12-12", "3", areaId = null).blockingSubscribe({}, {})
        val sent = server.last!!
        assertEquals("POST", sent.method)
        assertEquals("/ws/board/list", sent.path)
        assertEquals(mapOf("date" to "2026-12-12", "restId" to "3"), sent.query)
        // The form's fields are compared as a list, so both their names and their order are
        // checked, with sign last.
        assertEquals(listOf("terminal", "version", "timestamp", "uid", "campId", "sign"), sent.form.keys.toList())
        assertEquals("85", sent.form["uid"])
        assertEquals("56", sent.form["campId"])
        // The sign is rebuilt from every query value, every form value except sign, and the user's
        // token. These are sorted as strings, joined with no separator and hashed with MD5 as
        // lowercase hex.
        val values = sent.query.values + sent.form.filterKeys { it != "sign" }.values + getSpUser()!!.user.token
        assertEquals(md5(values.sorted().joinToString("")), sent.form["sign"])
    }

    @Test
    fun aCampIdInTheQueryIsNotAddedAgainAndVipCallsGoToVip() {
        signIn()
        restApi.toggleCamp("57").blockingSubscribe({}, {})
        // toggleCamp puts campId in the query, so the client must not add it to the form as well.
        assertTrue("campId" !in server.last!!.form)
        restApi.getVipDiscount(hashMapOf("phone" to "13900000000")).blockingSubscribe({}, {})
        assertEquals("/vip/vipUser/getVipPlan", server.last!!.path)
    }
}
