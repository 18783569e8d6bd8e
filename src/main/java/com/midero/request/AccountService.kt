/*
 * Retrofit interface for the API server: each method's annotations give the path and how arguments
 * travel, as form fields for @FormUrlEncoded calls or a converted body for @Body ones.
 * Observable<Result<T>> hands both server replies and failed calls to onNext as a Result, so
 * callers must inspect it rather than wait for onError.
 */
package com.midero.request

import com.zennoria.midero.request.result.BaseResult
import com.zennoria.midero.request.result.LoginResult
import com.zennoria.midero.request.result.TermCategoryListResult
import com.zennoria.midero.request.result.TermListResult
import com.zennoria.midero.request.result.VipPriceResult
import io.reactivex.Observable
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The API server's calls, made through BaseRequest.request. */
interface AccountService {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's own path.
     */
    @POST("api/login")
    @FormUrlEncoded
    fun login(@Field("phone") account: String, @Field("password") password: String): Observable<Result<LoginResult>>

    @POST("api/login/third")
    @FormUrlEncoded
    fun thirdLogin(@Field("type") type: String, @Field("union_id") unionId: String,
                   @Field("name") name: String, @Field("open_id") openId: String): Observable<Result<LoginResult>>

    /** Registers by password alone, with no SMS code, and logs in. */
    @POST("api/register/password")
    @FormUrlEncoded
    fun register(@Field("phone") account: String, @Field("password") password: String): Observable<Result<LoginResult>>

    /**
     * This overload also needs name and code, and its reply carries only the common fields, with
     * no login data.
     */
    @POST("api/register")
    @FormUrlEncoded
    fun register(@Field("phone") phone: String, @Field("name") name: String, @Field("password") password: String,
                 @Field("code") code: String): Observable<Result<BaseResult>>

    @POST("api/sms/register")
    @FormUrlEncoded
    fun sendRegisterCode(@Field("phone") phone: String): Observable<Result<BaseResult>>

    @POST("api/sms/forget")
    @FormUrlEncoded
    fun sendForgetCode(@Field("phone") phone: String): Observable<Result<BaseResult>>

    @POST("api/password/reset")
    @FormUrlEncoded
    fun resetPassword(@Field("phone") phone: String, @Field("password") password: String,
                      @Field("code") code: String): Observable<Result<BaseResult>>

    /**
     * Takes no arguments; its reply has the same shape as a login reply.
     */
    @GET("api/user/info")
    fun getUserInfo(): Observable<Result<LoginResult>>

    @POST("api/wx/bind")
    @FormUrlEncoded
    fun wxRequestCloudBind(@Field("union_id") wxUserId: String): Observable<Result<LoginResult>>

    /**
     * The three import calls send their parameter objects as the request body instead of form
     * fields.
     */
    @POST("api/import/download")
    fun requestDirectLinkDownload(@Body param: DownloadUrlRequestParam): Observable<Result<BaseResult>>

    @POST("api/import/init")
    fun requestInitImportData(@Body param: ExecutionInfoRequestParam): Observable<Result<BaseResult>>

    @POST("api/import/time")
    fun requestUpdateTotalImportTime(@Body param: SyncRequestParam): Observable<Result<BaseResult>>

    @GET("api/vip/price")
    fun getVipPrice(): Observable<Result<VipPriceResult>>

    @GET("api/term/categories")
    fun getTermCategoryList(): Observable<Result<TermCategoryListResult>>

    /**
     * Returns the first page only; later pages come through loadMore with the page's
     * next_page_url.
     */
    @GET("api/term/list")
    fun getSubCategoryList(@Query("sub_category_id") id: Int): Observable<Result<TermListResult>>

    /** letter 1: terms whose English starts with word; 0: terms that contain it */
    @GET("api/term/search")
    fun searchByKeyword(@Query("keyword") word: String, @Query("letter") letter: Int): Observable<Result<TermListResult>>

    /** A next_page_url, which is a full address */
    @GET
    fun loadMore(@Url url: String): Observable<Result<TermListResult>>
}
