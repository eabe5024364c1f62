/*
 * Holds a selected pay channel and its position, defaulting to -1 and null when unset.
 */
package cn.melvono.ddll.event

import cn.melvono.ddll.model.PayChannel

class PayChannelEvent {
    var position: Int = -1
    var channel: PayChannel.ListBean? = null
}
