package base.stock.tiger.trade.service

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.discovery.ActiveStockResponse
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET

/**
 * The most actively traded stocks of the quote server's discovery feed, for the opportunity panel
 * of the trade home page. Callers use the companion directly.
 */
interface ActiveStockModel {

    @GET("/discovery/api/v1/active_stock/latest")
    fun getActiveStockLatestList(): CompletableFuture<ActiveStockResponse>

    companion object : ActiveStockModel by RetrofitService<ActiveStockModel>({ Api.BASE_QUOTE_URL })
}
