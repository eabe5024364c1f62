package cn.melvono.ddll_common.base

import io.reactivex.ObservableTransformer

/**
 * What a screen offers its presenters and RxObservable: the loader, messages, the request
 * lifecycle and the way back to sign-in when the session has expired.
 */
interface ActionView {

    /**
     * isCenter defaults to true. BaseFragment turns off the dim only when it is false.
     */
    fun setLoading(isLoading: Boolean, isCenter: Boolean = true)

    fun toast(msg: String?)

    /**
     * Ends a request with the screen. Nothing as its output type lets the call sites subscribe
     * their typed RxObservable after compose.
     */
    val requestLifecycleEvent: ObservableTransformer<Any?, Nothing>

    /**
     * Called when a reply carries BaseRequest.RELOGIN.
     */
    fun relogin()
}
