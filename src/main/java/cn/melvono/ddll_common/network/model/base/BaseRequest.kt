package cn.melvono.ddll_common.network.model.base

/**
 * The envelope of every reply: code 0 is success and data holds the result; any other code
 * comes with a message.
 */
class BaseRequest<out T>(val code: Int, val message: String?, val data: T?) {

    companion object {
        /**
         * Only 0 counts as success. RxObservable sends every other code to doError.
         */
        const val SUCCESS = 0
        /** The session is unknown or has expired: the user signs in again. */
        const val RELOGIN = 401
    }
}
