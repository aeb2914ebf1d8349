package base.stock.tiger.trade.service

import base.stock.tiger.trade.data.campaign.CampaignResponse
import base.stock.tiger.trade.data.campaign.DebitCardCashbackOverview
import base.stock.tiger.trade.data.campaign.ForexInterestRequest
import base.stock.tiger.trade.data.campaign.ForexInterestResponseData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Campaigns tied to trading: the forex interest offer shown on currency exchange and the debit
 * card's cashback. Callers use the companion directly.
 */
interface CampaignService {

    @POST("/front/api/v1/forex/interest")
    fun getForexInterest(@Body request: ForexInterestRequest): CompletableFuture<CampaignResponse<ForexInterestResponseData>>

    /** Dates are epoch milliseconds; [toDate] is exclusive. */
    @GET("/front/api/v1/debitcard/cashback/overview")
    suspend fun debitcardCashbackOverview(
        @Query("account") account: String?,
        @Query("from_date") fromDate: Long,
        @Query("to_date") toDate: Long
    ): CampaignResponse<DebitCardCashbackOverview>

    /** The base URL follows CouponService: BASE_CAMPAIGN_URL, plus "/campaign" outside TTWLA. */
    companion object : CampaignService by RetrofitService(
        { Api.BASE_CAMPAIGN_URL + (if (KernelService.getAndroidService().isTTWLA) "/" else "/campaign") }
    )
}
