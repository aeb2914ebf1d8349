/*
 * Declares the HTTP endpoints for batch contract lookup, active orders, and consolidated portfolio
 * positions and assets, each returning a CompletableFuture of TradeData. The companion object
 * implements the interface by delegating to a RetrofitService, so callers invoke the methods
 * directly on TradeService. Host selection and the extra account query parameter are lambdas that
 * read TigerAccountModel. Most optional query values default to current preferences, and Kotlin
 * evaluates those defaults again on every call that omits them.
 */
package base.stock.tiger.trade.model

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition
import base.stock.tiger.trade.network.api.TradeApi

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.ContractInfoBatch
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TradeService {

    @POST("/contracts/batch-query")
    fun contractsBatchQuery(@Body contracts: JSONObject): CompletableFuture<TradeData<ContractInfoBatch>>

    @GET("/orders/active")
    fun ordersActive(@Query("seg_type") segType: String? = null,
                     @Query("portfolio_id") portfolioId: Long? = null): CompletableFuture<TradeData<List<OmnibusOrder>>>

    @GET("/portfolio/portfolio-consolidated-positions")
    fun portfolioConsolidatePositions(
            @Query("seg_type") segType: String? = null,
            @Query("display_mode") displayMode: Int? = if (PositionSettingsModel.isPortfolioStrategyMode(SegType.SEC))
                PORTFOLIO_MODE_STRATEGY else PORTFOLIO_MODE_CLASSIC,
            @Query("analyse_pnl") analysePnl: Boolean? = true,  //   是否分析Pnl
            @Query("include_zero") includeZero: Boolean? = PositionSettingsModel.isPositionsDisplayZero(),
            @Query("asset_quote_type") assetQuoteType: String? = TradeApi.getQuoteType()
    ): CompletableFuture<TradeData<List<PortfolioConsolidatedPosition>>>


    @GET("/portfolio/portfolio-consolidated-asset")
    fun portfolioConsolidatedAssets(
            @Query("seg_type") segType: String? = null,
            @Query("base_currency") baseCurrency: String? = TradePrefs.getAssetCurrency().let { if (it == Currency.NULL) null else it.name },
            @Query("include_zero") includeZero: Boolean? = PositionSettingsModel.isPositionsDisplayZero(),
            @Query("asset_quote_type") assetQuoteType: String? = TradeApi.getQuoteType()
    ): CompletableFuture<TradeData<List<PortfolioConsolidatedAsset>>>

    companion object : TradeService by RetrofitService(
            getHost = {
                when {
                    // The virtual check runs first, so a state where both virtual and omnibus
                    // report true resolves to the virtual host.
                    TigerAccountModel.isUsingVirtual() -> Api.BASE_VIRTUAL_TRADE_URL
                    TigerAccountModel.isUsingOmnibus() -> Api.BASE_OMNIBUS_TRADE_URL
                    else -> "http://x"
                }
            },
            config = RetrofitService.Config().apply {
                // The lambda yields the virtual account only in virtual mode and null otherwise.
                queryParameter = listOf(QueryParameter("__v_account__") { if (TigerAccountModel.isUsingVirtual()) TigerAccountModel.getVirtualAccount() else null })
            }
    ) {

        // These are the display_mode values chosen by the portfolioConsolidatePositions default.
        const val PORTFOLIO_MODE_CLASSIC = 1
        const val PORTFOLIO_MODE_STRATEGY = 2
    }
}
