// Stand-in for the restaurant back end: the camp's restaurants.
package standin

fun StandIn.restaurants() {
    route("/ws/restaurant/list") { call ->
        mapOf("list" to call.state.restaurants.filter { it.campId == call.campId() })
    }
}
