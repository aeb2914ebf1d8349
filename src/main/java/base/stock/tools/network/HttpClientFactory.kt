/*
 * Describes how an OkHttpClient should be set up and leaves building it to subclasses through
 * create. Config is filled by its Builder, and build copies the interceptor list and header map
 * into read-only snapshots, so later Builder changes do not reach an existing Config. The
 * companion holds one ConnectionPool and one Dispatcher for whichever clients are given them.
 * quickConfig copies a Config's timeouts and interceptors onto an OkHttpClient.Builder.
 */
package base.stock.tools.network

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient

abstract class HttpClientFactory {

    abstract fun create(config: Config): OkHttpClient

    data class TimeDuration(val timeout: Long, val unit: TimeUnit)

    class Config(builder: Builder) {

        val connectTimeout: TimeDuration? = builder.connectTimeout
        val writeTimeout: TimeDuration? = builder.writeTimeout
        val readTimeout: TimeDuration? = builder.readTimeout
        val interceptors: List<Interceptor> = Collections
            .unmodifiableList(ArrayList(builder.interceptors))
        val headers: Map<String, String> = Collections
            .unmodifiableMap(HashMap(builder.headers))

        class Builder {

            // Each timeout defaults to 10 seconds. The setters take only non-null arguments, so
            // only module-internal code can set null here, and a null makes quickConfig skip that
            // timeout.
            internal var connectTimeout: TimeDuration? = TimeDuration(
                timeout = 10,
                unit = TimeUnit.SECONDS
            )
            internal var writeTimeout: TimeDuration? = TimeDuration(
                timeout = 10,
                unit = TimeUnit.SECONDS
            )
            internal var readTimeout: TimeDuration? = TimeDuration(
                timeout = 10,
                unit = TimeUnit.SECONDS
            )

            internal var interceptors = ArrayList<Interceptor>()
            internal var headers = HashMap<String, String>()

            fun setConnectTimeout(timeout: Long, unit: TimeUnit): Builder {
                connectTimeout = TimeDuration(timeout, unit)
                return this
            }

            fun setWriteTimeout(timeout: Long, unit: TimeUnit): Builder {
                writeTimeout = TimeDuration(timeout, unit)
                return this
            }

            fun setReadTimeout(timeout: Long, unit: TimeUnit): Builder {
                readTimeout = TimeDuration(timeout, unit)
                return this
            }

            fun addInterceptor(interceptor: Interceptor?): Builder {
                if (interceptor != null) {
                    interceptors.add(interceptor)
                }

                return this
            }

            // A null key is ignored and a null value removes the key. A repeated key replaces the
            // earlier value, so the map holds at most one value per header name.
            fun addHeader(key: String?, value: String?): Builder {
                if (key != null) {
                    if (value != null) {
                        headers[key] = value
                    } else {
                        headers.remove(key)
                    }
                }
                return this
            }

            fun build(): Config {
                return Config(this)
            }
        }
    }

    companion object {

        /**
         * Keeps up to 30 idle connections, each for up to 5 minutes. Clients built with this pool
         * share those connections.
         */
        @JvmStatic
        val connectionPool: ConnectionPool = ConnectionPool(
            30,
            5, TimeUnit.MINUTES)

        @JvmStatic
        val dispatcher: Dispatcher = Dispatcher()
            .apply {
                // Allows at most 10 concurrent requests to any one host across the clients using
                // this dispatcher. Requests beyond that wait in its queue.
                maxRequestsPerHost = 10
            }

        @JvmStatic
        fun quickConfig(okHttpClientBuilder: OkHttpClient.Builder, config: Config) {
            if (config.connectTimeout != null) {
                okHttpClientBuilder.connectTimeout(config.connectTimeout.timeout, config.connectTimeout.unit)
            }

            if (config.writeTimeout != null) {
                okHttpClientBuilder.writeTimeout(config.writeTimeout.timeout, config.writeTimeout.unit)
            }

            if (config.readTimeout != null) {
                okHttpClientBuilder.readTimeout(config.readTimeout.timeout, config.readTimeout.unit)
            }

            // Interceptors are appended in list order, so calling quickConfig twice on the same
            // builder adds each one twice.
            for (i in config.interceptors.indices) {
                okHttpClientBuilder.addInterceptor(config.interceptors[i])
            }
        }
    }
}
