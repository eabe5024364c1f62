package cn.melvono.ddll_common.network.exceptions

/**
 * A reply the server refused, with its code and message.
 */
class MessageException(val code: Int, message: String?) : RuntimeException(message)
