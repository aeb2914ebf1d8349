/*
 * Builds OkHttpClients that share one connection pool and dispatcher from HttpClientFactory. The
 * interceptors go in a fixed order: OkHttpUtil's leading ones, the header and URL rewrite, then
 * the app, logging, sign, encrypt and quote interceptors, and OkHttpUtil's trailing ones last.
 * Each one sees the request as changed by those before it. The optional interceptors and listener
 * factories are set at construction and only read in create.
 */
package base.stock.tools.network

import android.text.TextUtils
import base.stock.data.config.AuthConfigs
import base.stock.data.config.UriConfigs
import base.stock.tools.L
import java.net.CookieManager
import java.net.CookiePolicy
import okhttp3.Authenticator
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

class DefaultHttpClientFactory : HttpClientFactory {
    private var appInterceptor: Interceptor? = null
    private var signInterceptor: Interceptor? = null
    private var encryptInterceptor: Interceptor? = null
    private var quoteInterceptor: Interceptor? = null
    var eventListenerFactory: EventListener.Factory? = null
    var quoteListenerFactory: EventListener.Factory? = null

    /**
     * With no arguments, create adds only the shared pieces, the header rewrite and logging.
     */
    constructor() : this(null, null, null, null)
    constructor(
            appInterceptor: Interceptor?,
            signInterceptor: Interceptor?,
            encryptInterceptor: Interceptor?,
            quoteInterceptor: Interceptor?,
            eventListenerFactory: EventListener.Factory? = null,
            quoteListenerFactory: EventListener.Factory? = null) {
        this.appInterceptor = appInterceptor
        this.signInterceptor = signInterceptor
        this.encryptInterceptor = encryptInterceptor
        this.quoteInterceptor = quoteInterceptor
        this.eventListenerFactory = eventListenerFactory
        this.quoteListenerFactory = quoteListenerFactory
    }

    override fun create(config: HttpClientFactory.Config): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectionPool(HttpClientFactory.connectionPool)
        for (interceptor in OkHttpUtil.interceptors()) {
            builder.addInterceptor(interceptor)
        }
        HttpClientFactory.quickConfig(builder, config)
        val headerConfig = config.headers
        builder.addInterceptor { chain ->
            val original = chain.request()
            val bearerAuthorization = original.header("Authorization")
            var url = original.url.toString()
            val requestBuilder = original.newBuilder()
            // Only URLs that UriConfigs accepts as safe and not as an upgrade are rewritten. Other
            // requests go on with their headers and URL untouched.
            if (UriConfigs.isSafeUrl(url) && !UriConfigs.isUpgradeUrl(url)) {
                val authorization = AuthConfigs.getAuthHeader()
                // The stored auth header is added only when the request has none of its own. A
                // request carrying just "Bearer" has the header removed, so it goes out without
                // one.
                if (!TextUtils.isEmpty(authorization) && TextUtils.isEmpty(bearerAuthorization)) {
                    requestBuilder.addHeader("Authorization", authorization)
                } else if ("Bearer" == bearerAuthorization) {
                    requestBuilder.removeHeader("Authorization")
                }
                HttpConnect.addHeader(requestBuilder, headerConfig)
                // The URL is replaced after the headers are set, so a request gets both the config
                // headers and the device info.
                url = HttpConnect.addDeviceInfo(url)
                requestBuilder.url(url)
            }
            val req = requestBuilder.build()
            return@addInterceptor chain.proceed(req)
        }
        // When both factories are set, EventListenerArray wraps them so both receive each call's
        // events. Otherwise at most one is set, and with neither OkHttp keeps its default.
        if(eventListenerFactory != null && quoteListenerFactory != null) {
            var factorys:Array<EventListener.Factory>
            factorys = arrayOf(eventListenerFactory!!, quoteListenerFactory!!)
            builder.eventListenerFactory(EventListenerArray.Factory(factorys))
        } else {
            if(eventListenerFactory != null) {
                builder.eventListenerFactory(eventListenerFactory!!)
            }
            if(quoteListenerFactory != null) {
                builder.eventListenerFactory(quoteListenerFactory!!)
            }
        }
        if (appInterceptor != null) {
            builder.addInterceptor(appInterceptor!!)
        }
        // The logger sits after the header rewrite and the app interceptor but before sign,
        // encrypt and quote. Logged bodies therefore show the first changes but not the later
        // ones.
        val loggingInterceptor = HttpLoggingInterceptor { message -> L.network("DefaultHttpClientFactory", message) }
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder.addInterceptor(loggingInterceptor)
        if (signInterceptor != null) {
            builder.addInterceptor(signInterceptor!!)
        }
        if (encryptInterceptor != null) {
            builder.addInterceptor(encryptInterceptor!!)
        }
        if(quoteInterceptor != null) {
            builder.addInterceptor(quoteInterceptor!!)
        }
        for (interceptor in OkHttpUtil.interceptorsAtEnd()) {
            builder.addInterceptor(interceptor)
        }
        // Returning null makes OkHttp give a 401 response back to the caller instead of retrying
        // with credentials.
        val authenticator = Authenticator { route, response -> null }
        // Each client gets its own cookie store that accepts every cookie, so clients from
        // separate create calls do not share cookies.
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        return builder
                .authenticator(authenticator)
                .cookieJar(JavaNetCookieJar(cookieManager))
                .dispatcher(HttpClientFactory.dispatcher)
                .build()
    }
}
