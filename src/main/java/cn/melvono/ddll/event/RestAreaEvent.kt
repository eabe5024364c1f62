/*
 * Carries an optional list of boards, which stays null until it is assigned.
 */
package cn.melvono.ddll.event

import cn.melvono.ddll.model.Board

class RestAreaEvent {
    var boards: List<Board>? = null
}
