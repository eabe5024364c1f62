/*
 * Builds one shared Retrofit whose OkHttp client turns every outgoing request into a signed form
 * POST. The interceptor merges fixed fields, a timestamp, the stored uid and campId, and the
 * request's own form fields into a new body. It gathers values for signing and appends an MD5
 * sign. It then sets the first path segment from a "context" header. Callers get service
 * implementations through instance.get, which needs init to have built retrofit first.
 */
package com.order.network.client

import android.text.TextUtils

import cn.melvono.ddll_common.utils.MD5
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.getSpUser

import okhttp3.logging.HttpLoggingInterceptor

import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetClient private constructor(){
    private var retrofit : Retrofit? = null
    // The setting ddll.server points the app at another server, such as a stand-in on this machine.
    private val  officalUrl = System.getProperty("ddll.server") ?: "https://www.service.example/"
    /**
     * Used, in seconds, for the read, write and connect timeouts.
     */
    private val DEFAULT_TIMEOUT :Long = 30

    private val CONTEXT_WS = "ws/"
    private val CONTEXT_VIP = "vip/"

    companion object {
        /**
         * SYNCHRONIZED lazy creation makes concurrent first callers share one instance and one
         * OkHttp client.
         */
        val instance: NetClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetClient()
        }
    }

    init {
        var mInterceptor = HttpLoggingInterceptor { message ->
        }
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        // The params interceptor is added before the logging one, so the logger sees the rewritten
        // request.
        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(addParamsInterceptor())
                .addInterceptor(mInterceptor)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build()

        retrofit = getRetrofit(okHttpClient)
    }

    private fun getRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(officalUrl+CONTEXT_WS)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
    }


    fun <T> get(clazz: Class<T>) : T {
        return  retrofit!!.create(clazz)
    }


    private fun addParamsInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            // Collects the final body, and every value added to it takes part in the sign.
            val fb = FormBody.Builder()
            fb.add("terminal","7")
            fb.add("version","52")
            fb.add("timestamp", Date().time.toString())
            fb.add("uid", getSpInt("uid").toString())

            //参与Sign计算的参数
            val signParams = mutableListOf<String>()

            // Only form bodies are copied, and fields with null values are dropped; a body of any
            // other type is not carried over.
            if (request.body() is FormBody){
                var body  = request.body() as FormBody
                var i = 0
                var bodySize = body.size()
                while (i<bodySize) {
                    if (body.value(i) != null) {
                        fb.add(body.name(i), body.value(i))
                    }
                    i++
                }
                val first = fb.build()
                // The scan covers the merged body, so an incoming campId field takes precedence
                // over the stored one and is not duplicated.
                var hasCampId = false
                for (i in 0 until first.size()) {
                    if (first.encodedName(i)=="campId") {
                        hasCampId = true
                        break
                    }
                }
                if (!hasCampId){
                    fb.add("campId", getSpInt("campId").toString())
                }
            }else{
                // For requests without a form body, query values join the sign but stay in the
                // URL, not the body.
                if (!request.url().queryParameterNames().contains("campId")) {
                    fb.add("campId", getSpInt("campId").toString())
                }
                for (key in request.url().queryParameterNames()){
                    if(request.url().queryParameter(key)!=null){
                        val value = request.url().queryParameter(key)
                        signParams.add(value!!)
                    }
                }
            }
            // Only values, not names, enter the sign, and sign itself is added after this point,
            // so it is not part of its own input.
            for (i in 0 until(fb.build().size())){
                val value = fb.build().value(i)
                signParams.add(value)
            }
            // The token is signed when it is present and non-empty, but it is never sent as a
            // field.
            getSpUser()?.user?.token?.apply {
                if (length>0)signParams.add(this)
            }
            // Sorting makes the sign independent of field order: values "b" and "a" plus token "c"
            // become "abc" before hashing.
            signParams.sort()
            fb.add("sign", MD5.getMD5(signParams.joinToString("")))

            // A "context" header equal to "vip" selects vip, and any other or missing value
            // selects ws; the header is then removed so the server never receives it.
            val context = if (TextUtils.equals(request.headers().get("context"),"vip"))CONTEXT_VIP else CONTEXT_WS
            // With the default base URL, replacing segment 0 turns .../ws/order/list into
            // .../vip/order/list, and .post forces a POST with the rebuilt body whatever the
            // original method was.
            request = request.newBuilder().removeHeader("context")
                    .url(
                        request.url().newBuilder()
                                .setPathSegment(0, context.removeSuffix("/"))
                            .build()
                    )
                    .post(fb.build()).build()
            chain.proceed(request)
        }
    }
}
