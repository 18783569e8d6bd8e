/*
 * Builds Retrofit service proxies over one OkHttp client that logs traffic and attaches the stored
 * token to each call. The client, logging interceptor and builder live in the companion, so every
 * subclass and every request share the same timeouts, interceptors and base-URL state.
 */
package com.midero.request

import com.zennoria.midero.data.PreferenceUtil
import com.zennoria.midero.util.LogUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseRequest {

    companion object Init {

        private val mInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { e ->
            LogUtil.log("TL-REQUEST", e)
        })

        private val mClient = OkHttpClient.Builder()
                .addInterceptor(mInterceptor)
                // Sends the stored token as a bearer header, or drops the header when none is stored
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request().newBuilder()

                    // The token is read from preferences on each call, so a login or logout takes
                    // effect on the next request without rebuilding the client.
                    if (PreferenceUtil.getString("token").isNullOrEmpty()) {
                        request.removeHeader("Authorization")
                    } else {
                        request.header("Authorization", "Bearer ${PreferenceUtil.getString("token")}")
                    }
                    chain.proceed(request.build())
                })
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .build()

        /**
         * Retrofit.Builder is mutable, and request() sets its base URL each time before building a
         * new Retrofit instance.
         */
        private val mBuilder = Retrofit.Builder()
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    fun <T> request(url: String, clz: Class<T>): T {
        // The level is set on the shared interceptor, so body logging applies to every request
        // made through this client, not just this one.
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return mBuilder.baseUrl(url)
                .build()
                .create(clz)
    }
}
