// Stand-in for the restaurant back end: the user's camps and the switch to another.
package standin

fun StandIn.camps() {
    route("/ws/user/getPersonalInfoInNetwork") { call ->
        mapOf("camps" to call.state.camps.filter { it.campId in call.user().campIds })
    }
    route("/ws/homepage/changeCamp") { call ->
        val user = call.user()
        val campId = call.int("campId")
        if (campId !in user.campIds) throw StandIn.Refusal(400, "没有该营业点的权限")
        user.lastCampId = campId
        null
    }
}
