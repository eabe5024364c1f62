package cn.melvono.ddll_common.network.other

import cn.melvono.ddll_common.base.ActionView
import cn.melvono.ddll_common.network.exceptions.MessageException
import cn.melvono.ddll_common.network.model.base.BaseRequest
import io.reactivex.observers.DisposableObserver

/**
 * Unwraps a reply: hides the view's loader, then hands the data to onSuccess or the refusal to
 * doError. Without a view it runs silently.
 */
abstract class RxObservable<T>(private val view: ActionView? = null) : DisposableObserver<BaseRequest<T>>() {

    abstract fun onSuccess(t: T?)

    override fun onNext(r: BaseRequest<T>) {
        // The loader is hidden first, on success and refusal alike.
        view?.setLoading(false)
        if (r.code == BaseRequest.SUCCESS) {
            onSuccess(r.data)
        } else {
            doError(MessageException(r.code, r.message))
        }
    }

    /**
     * Transport failures only toast. doError is not called, so relogin never starts from here.
     */
    override fun onError(e: Throwable) {
        view?.setLoading(false)
        view?.toast("网络异常，请稍后重试")
    }

    override fun onComplete() {
    }

    /**
     * An override loses the toast and relogin unless it calls super.
     */
    open fun doError(e: MessageException) {
        view?.toast(e.message)
        if (e.code == BaseRequest.RELOGIN) {
            view?.relogin()
        }
    }
}
