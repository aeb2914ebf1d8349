/*
 * Declares Retrofit endpoints for forex currencies, forex estimates and auto-exchange settings,
 * each returning a CompletableFuture. The companion object delegates the whole interface to a
 * RetrofitService instance, so callers invoke OrdersForexService.currencies(...) and similar
 * directly. The base URL and the extra "__v_account__" query parameter are passed in as lambdas
 * that read TigerAccountModel.isUsingVirtual().
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.data.AutoConvertConfig
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.ForexEstimateResponse

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrdersForexService {

  @GET("/funding/auto_exchange_configs")
  fun autoExchangeConfigs(@Query("business_type") businessType: String?): CompletableFuture<TradeData<AutoConvertConfig>>

  @GET("/orders/forex/currencies")
  fun currencies(
    @Query("seg_type") segType: String?
  ): CompletableFuture<TradeData<List<ForexCurrency>>>

  @GET("/orders/forex/estimate")
  fun getForexAsset(@Query("seg_type") segType: String, @Query("consolidated") consolidated: Boolean?, @Query("settlement_periods") settlementPeriods: Int?): CompletableFuture<ForexEstimateResponse>

  /**
   * Every value goes as a URL query parameter, not a body. Only enabled is non-null and so always
   * sent.
   */
  @POST("/funding/auto_exchange_configs")
  fun saveAutoExchangeConfigs(
    @Query("business_type") businessType: String?,
    @Query("ratio") ratio: Double?,
    @Query("source_currency") sourceCurrency: String?,
    @Query("target_currency") targetCurrency: String?,
    @Query("enabled") enabled: Boolean
  ): CompletableFuture<TradeData<AutoConvertConfig>>

  companion object : OrdersForexService by RetrofitService<OrdersForexService>({
    // Virtual accounts use the virtual trade host, and all others use the omnibus host.
    if (TigerAccountModel.isUsingVirtual()) Api.BASE_VIRTUAL_TRADE_URL else Api.BASE_OMNIBUS_TRADE_URL
  }, RetrofitService.Config().apply {
    queryParameter = listOf(
      QueryParameter("__v_account__") {
        // When not virtual, the lambda yields null and Retrofit leaves the parameter out.
        if (TigerAccountModel.isUsingVirtual()) TigerAccountModel.getVirtualAccount() else null
      }
    )
  })
}
