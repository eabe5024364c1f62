// Stand-in for the restaurant back end, which can't be had: an HTTP server on a loopback port
// (okhttp's mockwebserver does the HTTP work) over a small in-memory State. Every answer comes
// from that state and the request; each area's endpoints are in the files beside this one.
package standin

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.security.MessageDigest

class StandIn private constructor() {

    /** A refused call: the app sees code and message in the reply's envelope. */
    class Refusal(val code: Int, message: String) : Exception(message)

    /** One request: its parameters are the URL query plus the form body. */
    class Call(val params: Map<String, String>, val state: State) {
        val uid get() = int("uid")
        fun str(key: String) = params[key] ?: throw Refusal(400, "缺少参数$key")
        fun opt(key: String) = params[key]?.takeIf { it.isNotEmpty() && it != "null" }
        fun int(key: String) = str(key).toInt()
        fun double(key: String) = str(key).toDouble()
        fun user() = state.users.first { it.uid == uid }
        fun campId() = opt("campId")?.toInt() ?: user().lastCampId
    }

    /** What the last request carried: its method, path, URL query and form body. */
    class Recorded(val method: String, val path: String, val query: Map<String, String>, val form: Map<String, String>)

    private class Envelope(val code: Int, val message: String?, val data: Any?)

    private val gson = Gson()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val server = MockWebServer()
    var state = State()
        private set
    @Volatile
    var last: Recorded? = null
        private set
    val url get() = server.url("/").toString()

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    fun reset() {
        state = State()
    }

    init {
        users()
        restaurants()
        channels()
        statistics()
        camps()
        tables()
        orderLists()
        ordering()
        customers()
        orderDetail()
        checkout()
        printing()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val query = url.queryParameterNames().associateWith { url.queryParameter(it) ?: "" }
        val form = request.body.readUtf8().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        last = Recorded(request.method!!, url.encodedPath(), query, form)
        val handler = routes[url.encodedPath()] ?: return MockResponse().setResponseCode(404)
        val params = query + form
        val envelope = synchronized(this) {
            try {
                val call = Call(params, state)
                checkSign(call, url.encodedPath() == "/ws/user/login")
                Envelope(0, null, handler(call))
            } catch (e: Refusal) {
                Envelope(e.code, e.message, null)
            }
        }
        return MockResponse().setBody(gson.toJson(envelope))
    }

    /** The sign is the MD5 of every value but itself and the user's token, sorted and joined. */
    private fun checkSign(call: Call, login: Boolean) {
        val token = state.tokens[call.uid]
        if (!login && token == null) throw Refusal(401, "登录已过期，请重新登录")
        val values = call.params.filterKeys { it != "sign" }.values + listOfNotNull(token)
        val sign = MessageDigest.getInstance("MD5").digest(values.sorted().joinToString("").toByteArray())
                .joinToString("") { "%02x".format(it) }
        if (sign != call.params["sign"]) throw Refusal(if (login) 400 else 401, "签名错误")
    }

    companion object {
        /** One server per process; the app's setting ddll.server points at it. */
        @JvmStatic
        val instance: StandIn by lazy {
            StandIn().also { System.setProperty("ddll.server", it.url) }
        }
    }
}
