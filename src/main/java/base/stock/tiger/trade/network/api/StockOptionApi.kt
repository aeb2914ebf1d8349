/*
 * Declares Retrofit endpoints for option symbols, strategy recommendations and the option screener
 * configuration. They are exposed through a companion object that delegates to one implementation,
 * fixed when the companion is initialised. In debug builds a registered mock service may supply
 * it. Otherwise a Retrofit proxy is built whose call factory reads its host from
 * Api.BASE_STOCK_OPTION_URL.
 */
package base.stock.tiger.trade.network.api

import base.stock.tiger.trade.data.option.OptionMVPSymbolResponse
import base.stock.tiger.trade.data.option.OptionScreenerResponse
import base.stock.tiger.trade.data.option.OptionStrategyRequest
import base.stock.tiger.trade.data.option.OptionStrategyResponse
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface StockOptionApi {

    companion object : StockOptionApi by run({
        val getHost: () -> String = { Api.BASE_STOCK_OPTION_URL }
        val create: () -> StockOptionApi = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(StockOptionApi::class.java)
        }
        // In debug builds a registered mock service takes precedence over the real one
        if (Volatiles.isDebugMode()) {
            // A missing manager and a null service both fall back to create().
            MockServiceManager.mockServiceManager?.getService(StockOptionApi::class.java, create) ?: create()
        } else {
            create()
        }
    })

    @GET("/option/symbol")
    fun getOptionMVPSymbol() : CompletableFuture<OptionMVPSymbolResponse>

    /**
     * The strategy query is sent as the POST body.
     */
    @POST("/option/recommend_v2")
    fun getOptionStrategies(@Body request: OptionStrategyRequest?) : CompletableFuture<OptionStrategyResponse>

    /**
     * All three calls return CompletableFuture, so callers complete or chain them without
     * coroutines.
     */
    @GET("/option/option_screener_configuration")
    fun getOptionScreenerConfiguration() : CompletableFuture<OptionScreenerResponse>
}
