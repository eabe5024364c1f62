// Stand-in for the restaurant back end: the camp's channels: customer origins (type 2) and the
// ways to pay (type 1).
package standin

fun StandIn.channels() {
    route("/ws/user/getChannels") { call ->
        if (call.int("type") == 2) {
            mapOf("list" to call.state.origins.map { mapOf("id" to it.id, "name" to it.name, "type" to 2, "isOTA" to it.isOTA) })
        } else {
            call.payChannels()
        }
    }
}
