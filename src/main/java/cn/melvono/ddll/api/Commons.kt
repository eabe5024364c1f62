/*
 * Retrofit login call: a POST to user/login that sends phone and password as form-encoded body
 * fields and returns an Observable of BaseRequest<LoginInfo>.
 */
package cn.melvono.ddll.api

import cn.melvono.ddll_common.entity.LoginInfo
import cn.melvono.ddll_common.network.model.base.BaseRequest
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Commons {

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<BaseRequest<LoginInfo>>
}
