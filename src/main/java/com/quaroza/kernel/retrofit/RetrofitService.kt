/*
 * Builds Retrofit service proxies whose base URL is the placeholder DEFAULT_HOST. Each call goes
 * through CallFactory, which swaps in the real host and appends the configured query parameters
 * before passing the request to the shared okHttpClient. In debug mode a mock manager may supply
 * the service instead.
 */
package com.quaroza.kernel.retrofit

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.tools.network.HttpConnect
import com.quaroza.kernel.dev.MockServiceManager
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitService {

    class Config {
        var queryParameter: List<QueryParameter>? = null
        var converterFactory: Converter.Factory? = null
    }

    class CallFactory(val getHost: () -> String, val params: List<QueryParameter>?) : Call.Factory {
        override fun newCall(request: Request): Call {
            // Only the first occurrence of the placeholder is replaced, and getHost is read on
            // each call, so host changes apply to later requests.
            var builder = request.newBuilder().url(request.url.toString().replaceFirst(DEFAULT_HOST, getHost()))
            params?.takeIf { it.isNotEmpty() }?.run {
                val newUrlBuilder = builder.build().url.newBuilder()
                // Values are evaluated per request, and parameters whose lambda returns null are
                // skipped.
                forEach { param: QueryParameter ->
                    param.queryValue.invoke()?.let { value: String ->
                        newUrlBuilder.addQueryParameter(param.queryName, value)
                    }

                }
                builder = builder.url(newUrlBuilder.build())
            }
            return okHttpClient.newCall(builder.build())
        }
    }

    companion object {
        const val TAG = "RetrofitService"
        const val DEFAULT_HOST = "http://x"

        /**
         * Shared client read by every CallFactory at call time, so reassigning it affects only
         * later calls.
         */
        var okHttpClient: OkHttpClient = HttpConnect.Builder().build().client

        inline operator fun <reified T : Any> invoke(noinline getHost: () -> String, config: Config? = null): T {
            val serviceBuilder = {
                Retrofit.Builder()
                        .baseUrl(DEFAULT_HOST)
                        .callFactory(CallFactory(getHost, config?.queryParameter))
                        .addCallAdapterFactory(Java8CallAdapterFactory.create())
                        .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                        .also {
                            // Added after the Gson factory, so Retrofit consults it later in its
                            // ordered factory lookup.
                            config?.converterFactory?.run {
                                it.addConverterFactory(this)
                            }
                        }
                        .build().create(T::class.java)
            }
            return if (Volatiles.isDebugMode()) {
                // Building is deferred in a lambda so the mock manager can decide whether to build
                // the real service, and the real one is built when there is no manager or no mock.
                MockServiceManager.mockServiceManager?.getService(T::class.java, serviceBuilder) ?: serviceBuilder.invoke()
            } else {
                serviceBuilder.invoke()
            }
        }

    }
}
