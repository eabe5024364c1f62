/*
 * Pairs a count with an optional list of selected boards; the count starts at 0.
 */
package cn.melvono.ddll.event

import cn.melvono.ddll.model.Board

class SelectDeskEvent {
    var num: Int = 0
    var selectBoard: List<Board>? = null
}
