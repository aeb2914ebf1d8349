/*
 * Retrofit interface for the active-stock endpoints under the quote service's discovery path, each
 * call returning a CompletableFuture of its response type. Callers invoke the methods on
 * ActiveStockModel itself, because the companion object is the implementation.
 */
package base.stock.discovery.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.discovery.ActiveStockConditionsResponse
import com.quaroza.kernel.data.discovery.ActiveStockPageResponse
import com.quaroza.kernel.data.discovery.ActiveSymbolLatestResponse
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Active stocks (unusual volume and price moves): by market, by symbols, the conditions a list
 * can be filtered by, and one symbol's latest signal. A null query value is left out.
 */
interface ActiveStockModel {

    @GET("/v1/active/symbol/latest")
    fun getActiveSymbolLatest(@Query("symbol") symbol: String?, @Query("market") market: String?): CompletableFuture<ActiveSymbolLatestResponse>

    /**
     * Symbols and conditions each go as one query string, so several values have to be joined into
     * it before the call.
     */
    @GET("/v1/active/symbols")
    fun getActiveStockBySymbols(@Query("symbols") symbols: String?,
                                @Query("market") market: String?,
                                @Query("sort") sort: String?,
                                @Query("order") order: String?,
                                @Query("size") size: Int?,
                                @Query("token") token: String?,
                                @Query("conditions") conditions: String?): CompletableFuture<ActiveStockPageResponse>

    @GET("/v1/active/conditions")
    fun getActiveStockConditions(): CompletableFuture<ActiveStockConditionsResponse>

    /**
     * Markets is likewise a single query string; size, token and conditions work as on the
     * by-symbols call.
     */
    @GET("/v1/active/market")
    fun getActiveStockByMarket(@Query("markets") markets: String?,
                               @Query("size") size: Int?,
                               @Query("token") token: String?,
                               @Query("conditions") conditions: String?): CompletableFuture<ActiveStockPageResponse>

    /**
     * Delegation makes the companion an ActiveStockModel backed by a RetrofitService for this
     * interface, with the base URL formed as the quote URL plus /discovery.
     */
    companion object : ActiveStockModel by RetrofitService<ActiveStockModel>({ Api.BASE_QUOTE_URL + "/discovery" })
}
