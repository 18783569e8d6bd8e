/*
 * Exercises the request layer against the StubServer started by ServerTest and against a plain
 * local HttpServer. Every API call goes through call(), which hands a fresh Recorder to the API
 * method and runs the main looper until at least one report exists. The test then compares the
 * whole report list, so an extra report or a mix of complete and error would fail. The tests cover
 * the account calls, the bearer header the shared client adds, and how BaseListener routes a body
 * code.
 */
package com.midero.request

import com.sun.net.httpserver.HttpServer
import com.zennoria.midero.ServerTest
import com.zennoria.midero.data.PreferenceUtil
import com.zennoria.midero.request.result.BaseResult
import com.zennoria.midero.request.result.LoginResult
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RequestTest : ServerTest() {

    /** Records every report, so a call that reports twice, or through both ways, shows. */
    class Recorder<T : BaseResult> : ResponseListener<T> {
        /**
         * Each entry is "complete <status> <body code>" or "error", and the body code prints as
         * "null" when no result came.
         */
        val reports = ArrayList<String>()
        var result: T? = null
        override fun complete(code: Int, result: T?) {
            reports.add("complete $code ${result?.code}")
            this.result = result
        }
        override fun error(msg: String?) {
            reports.add("error")
        }
    }

    /**
     * Waits only until the first report exists, with waitFor's ten-second limit.
     */
    private fun <T : BaseResult> call(start: (Recorder<T>) -> Unit): Recorder<T> {
        val recorder = Recorder<T>()
        start(recorder)
        waitFor { recorder.reports.isNotEmpty() }
        return recorder
    }

    @Test
    fun accountApiCallsReportOnceFromTheServer() {
        server.addAccount("13800000001", "Ann", "secret1")
        val api = AccountApi()
        val login = call<LoginResult> { api.attemptLogin("13800000001", "secret1", it) }
        // The first number is the status passed to complete and the second is the code inside the
        // result body.
        assertEquals(listOf("complete 200 200"), login.reports)
        // Stores the token, because the shared client reads the "token" preference on each
        // request, as the bearer test shows.
        PreferenceUtil.putString("token", login.result!!.token!!)

        // registering by password alone logs the new account in; a taken number is refused
        val register = call<LoginResult> { api.attemptRegister("13800000002", "pw", it) }
        assertEquals(listOf("complete 200 200") to true, register.reports to (register.result!!.token != null))
        assertEquals(listOf("complete 200 200"), call<LoginResult> { api.attemptLogin("13800000002", "pw", it) }.reports)
        // Registering an already added number still completes with status 200, but the body code
        // is 400.
        assertEquals(listOf("complete 200 400"), call<LoginResult> { api.attemptRegister("13800000001", "pw", it) }.reports)
        assertEquals(listOf("complete 200 200"), call<LoginResult> { api.wxRequestCloudBind("wx-union-1", it) }.reports)
        assertEquals(listOf("complete 200 200"), call<BaseResult> { api.requestDirectLinkDownload(DownloadUrlRequestParam("https://files.example/terms.csv"), it) }.reports)
        assertEquals(listOf("complete 200 200"), call<BaseResult> { api.requestInitImportData(ExecutionInfoRequestParam("e1", 10), it) }.reports)
        assertEquals(listOf("complete 200 200"), call<BaseResult> { api.requestUpdateTotalImportTime(SyncRequestParam("e1", 500), it) }.reports)
        // "e1" was created by the init call just before, and the unknown id "e2" gets body code
        // 404.
        assertEquals(listOf("complete 200 404"), call<BaseResult> { api.requestUpdateTotalImportTime(SyncRequestParam("e2", 500), it) }.reports)

        // no HTTP reply: complete with -1 and no result, never error
        server.stop()
        // With the server stopped no reply arrives, so complete gets -1 and a null result, and
        // error is not called.
        assertEquals(listOf("complete -1 null"), call<BaseResult> { api.requestInitImportData(ExecutionInfoRequestParam("e3", 1), it) }.reports)
    }

    /**
     * A minimal Retrofit interface, used only to see which headers the shared client adds.
     */
    interface Echo {
        @GET("echo")
        fun echo(): Call<ResponseBody>
    }

    @Test
    fun sharedClientSendsTheStoredTokenAsBearer() {
        val seen = ArrayList<String?>()
        // Port 0 lets the system pick a free port, and the handler records the Authorization
        // header of each request.
        val echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/echo") { e ->
                seen.add(e.requestHeaders.getFirst("Authorization"))
                // A length of -1 sends no body, which is enough for execute() to return.
                e.sendResponseHeaders(200, -1)
                e.close()
            }
            start()
        }
        // An anonymous subclass is enough to reach request(), which builds the service for any
        // base URL.
        val service = object : BaseRequest() {}.request("http://127.0.0.1:${echo.address.port}/", Echo::class.java)
        service.echo().execute()
        PreferenceUtil.putString("token", "t-1")
        service.echo().execute()
        PreferenceUtil.putString("token", "")
        service.echo().execute()
        echo.stop(0)
        // No token and an empty token both send no header. A non-empty token goes out as "Bearer
        // <token>", and it is read on each request rather than when the service was built.
        assertEquals(listOf(null, "Bearer t-1", null), seen)
    }

    @Test
    fun baseListenerRoutesByCode() {
        val routed = ArrayList<String>()
        val listener = object : BaseListener<BaseResult>() {
            override fun success(result: BaseResult) { routed.add("success") }
            override fun tokenInvalid(msg: String) { routed.add("tokenInvalid") }
            override fun unLogin(msg: String) { routed.add("unLogin") }
            override fun failure(msg: String) { routed.add("failure") }
            override fun error(msg: String?) {}
        }
        // Each code is sent with status 200: 200 goes to success, 205 to tokenInvalid, 401 to
        // unLogin and 500 to failure.
        listOf("200", "205", "401", "500").forEach { code -> listener.complete(200, BaseResult().apply { this.code = code }) }
        // A -1 status with no result also goes to failure, not to error.
        listener.complete(-1, null)
        assertEquals(listOf("success", "tokenInvalid", "unLogin", "failure", "failure"), routed)
    }
}
