/*
 * Checks how RxObservable reports to its ActionView. It always ends the loading state first. It
 * then either hands the data on, shows the server's message (signing in again for
 * BaseRequest.RELOGIN), or shows a network message for an IOException. Observable.just and
 * Observable.error emit while subscribe runs, so run() returns the complete list of calls.
 */
package cn.melvono.ddll

import cn.melvono.ddll_common.base.ActionView
import cn.melvono.ddll_common.network.model.base.BaseRequest
import cn.melvono.ddll_common.network.other.RxObservable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class RxObservableTest {

    /** Records what RxObservable asks of its screen. */
    private class Screen : ActionView {
        val calls = mutableListOf<String>()
        override fun setLoading(isLoading: Boolean, isCenter: Boolean) { calls += "loading $isLoading" }
        override fun toast(msg: String?) { calls += "toast $msg" }
        /**
         * Reading this throws, so any path here that used it would fail these tests.
         */
        override val requestLifecycleEvent: ObservableTransformer<Any?, Nothing> get() = throw UnsupportedOperationException()
        override fun relogin() { calls += "relogin" }
    }

    private fun run(reply: Observable<BaseRequest<String>>): List<String> {
        val screen = Screen()
        reply.subscribe(object : RxObservable<String>(screen) {
            override fun onSuccess(t: String?) { screen.calls += "success $t" }
        })
        return screen.calls
    }

    @Test
    fun successHidesTheLoaderAndHandsOnTheData() {
        assertEquals(listOf("loading false", "success 42"), run(Observable.just(BaseRequest(0, null, "42"))))
    }

    @Test
    fun aRefusalShowsTheServersMessageAndAnExpiredSessionSignsInAgain() {
        // A non-zero code other than RELOGIN only shows the server's message.
        assertEquals(listOf("loading false", "toast 桌位已占用"), run(Observable.just(BaseRequest(1, "桌位已占用", null))))
        assertEquals(listOf("loading false", "toast 登录已过期", "relogin"),
                run(Observable.just(BaseRequest(BaseRequest.RELOGIN, "登录已过期", null))))
    }

    @Test
    fun aNetworkErrorHidesTheLoaderAndSaysSo() {
        assertEquals(listOf("loading false", "toast 网络异常，请稍后重试"), run(Observable.error(IOException("refused"))))
    }
}
