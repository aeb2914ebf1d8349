package base.stock.tiger.trade.model

import base.stock.tiger.trade.data.OrderCheck
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.ComboPosition
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Order endpoints of the omnibus (or, in paper trading, the virtual) trade server that the
 * placing screens call through coroutines and futures.
 */
interface OrderModel {

    /** Checks an order before it is placed: the asset it would leave and the risk it adds. */
    @POST("/orders/check")
    fun orderCheck(@Body params: Map<String, String>?): CompletableFuture<TradeData<OrderCheck>>

    /** The option combinations a holding belongs to, which can be closed together. */
    @GET("/positions/combos")
    fun positionsCombos(
        @Query("symbol") symbol: String?,
        @Query("contract_id") contractId: Long?
    ): CompletableFuture<TradeData<List<ComboPosition>>>

    /** Answers "pong" while the trade server is reachable. */
    @GET("/ping")
    fun ping(): CompletableFuture<String>

    companion object : OrderModel by RetrofitService<OrderModel>({
        if (TigerAccountModel.isUsingVirtual()) Api.BASE_VIRTUAL_TRADE_URL else Api.BASE_OMNIBUS_TRADE_URL
    }, RetrofitService.Config().apply {
        queryParameter = listOf(QueryParameter("__v_account__") {
            if (TigerAccountModel.isUsingVirtual()) TigerAccountModel.getVirtualAccount() else null
        })
    })
}

/** The OrderModel calls in the form Java callers take. */
object OrderModelCompat {

    @JvmStatic
    fun positionsCombos(holding: Holding): CompletableFuture<List<ComboPosition>?> =
        OrderModel.positionsCombos(holding.symbol, holding.contractId).thenApply { it?.data }

    @JvmStatic
    fun ping(): CompletableFuture<String> = OrderModel.ping()

    /** The server answered, and with "pong". */
    @JvmStatic
    fun isPingOK(pong: String?, e: Throwable?): Boolean = e == null && pong?.trim()?.trim('"').equals("pong", ignoreCase = true)
}
