/*
 * Shows a payment page, received as an HTML string, in a WebView and polls the server for whether
 * the trade has been paid. The fragment must be created through newInstance, because initArguments
 * reads its bundle with a non-null assertion. After initView sets up the WebView, initData loads
 * the markup and schedules the first status check 3 seconds later. The runnable then reposts
 * itself every 10 seconds until onDestroyView removes it. A reply with status 1 replaces this
 * screen with the food order detail page and posts a CheckoutCounterEvent.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.model.PayStatus
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.URLDecoder

import org.greenrobot.eventbus.EventBus

class OnlinePayWebFrag : BaseFragment() {

    /**
     * Sent to getPayStatus on every poll; it stays an empty string when the argument is absent.
     */
    private var tradeNum: String = ""
    /**
     * Holds HTML markup that initData loads as page content, not as an address to fetch.
     */
    private var url: String = ""
    /**
     * The subscriber for the latest status request, kept so the next poll can dispose of it first.
     */
    private var mDisposable: RxObservable<PayStatus>? = null
    /**
     * Both the delayed posts and the removal in onDestroyView go through this one handler, so they
     * must share it.
     */
    val mHandler: Handler = Handler()

    override fun getContentView(): Int {
        return R.layout.fragment_web
    }

    override fun initArguments() {
        this.tradeNum = arguments!!.getString("tradeNum") ?: ""
        this.url = arguments!!.getString("url") ?: ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // 配置 WebView
        val webSettings = requireView().findViewById<WebView>(R.id.web).settings
        // Mixed-content mode exists only from Lollipop on, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.javaScriptEnabled = true //支持js
        webSettings.domStorageEnabled = true //设置适应Html5的一些方法
        webSettings.allowFileAccess = false
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)
        // Network images stay blocked while the page loads so text renders first; onPageFinished
        // unblocks them.
        webSettings.setBlockNetworkImage(true)
        webSettings.defaultTextEncodingName = "utf-8"

        //设置资源加载优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // This is true only on KitKat and later, but onPageFinished sets it to true on every
        // version.
        webSettings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        webSettings.pluginState = WebSettings.PluginState.ON


        //开启H5(APPCache)缓存功能
        webSettings.setAppCacheEnabled(true)
        // 1024 * 1024 * 8 gives an 8,388,608-byte (8 MB) app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        requireView().findViewById<WebView>(R.id.web).isVerticalScrollBarEnabled = false
        requireView().findViewById<WebView>(R.id.web).isHorizontalScrollBarEnabled = false
        // Clears history and cache so each payment page starts without leftovers from an earlier
        // one.
        requireView().findViewById<WebView>(R.id.web).clearHistory()
        requireView().findViewById<WebView>(R.id.web).clearCache(true)

        requireView().findViewById<WebView>(R.id.web).webViewClient = MyWebviewClient()
        requireView().findViewById<WebView>(R.id.web).webChromeClient = WebChromeClient()

    }

    inner class MyWebviewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Passes the URL on to the default handling after decoding it as UTF-8.
            return super.shouldOverrideUrlLoading(view, URLDecoder.decode(url, "UTF-8"))
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Undoes the image blocking set in initView once the page has finished loading.
            view?.settings?.blockNetworkImage = false
            view?.settings?.loadsImagesAutomatically = true
        }
    }

    override fun initData() {
        // Strips line breaks from the markup before it is loaded as data.
        url = url.replace("\n", "")
        // The base URL is null, and about:blank is used as the history URL for this data load.
        requireView().findViewById<WebView>(R.id.web).loadDataWithBaseURL(
            null,
            url,
            "text/html",
            "UTF-8",
            "about:blank"
        )
        // The first payment check runs 3 seconds after loading; later checks come from the
        // runnable itself.
        mHandler.postDelayed(runnable, 3000)
    }

    // 每10秒轮询一次支付状态
    val runnable = object : Runnable {
        override fun run() {
            // Reposts itself before checking, so polling keeps going every 10,000 ms whatever the
            // reply, until the callbacks are removed.
            mHandler.postDelayed(this, 1000 * 10)
            checkPay()
        }

    }

    private fun checkPay() {
        // Disposes of the previous request so that at most one status request is in flight.
        mDisposable?.dispose()
        mDisposable = object : RxObservable<PayStatus>() {

            override fun onSuccess(t: PayStatus?) {
                // Only status 1 counts as paid; a null reply or any other status leaves polling
                // running.
                if (t != null && t.status == 1) {
                    restart(FoodOrderDetailFrag())
                    EventBus.getDefault().post(CheckoutCounterEvent())
                }
            }

        }

        getRestApi()
            .getPayStatus(tradeNum)
            .compose(getRequestLifecycleEvent())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mDisposable!!)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling loop once the view is gone, so no further checks are posted.
        mHandler.removeCallbacks(runnable)
    }

    companion object {
        /**
         * Both values go into the bundle that initArguments reads; a null from the bundle becomes
         * an empty string there.
         */
        fun newInstance(tradeNum: String, url: String): OnlinePayWebFrag {
            val f = OnlinePayWebFrag()
            val args = Bundle()
            args.putString("tradeNum", tradeNum)
            args.putString("url", url)
            f.arguments = args
            return f
        }
    }
}
