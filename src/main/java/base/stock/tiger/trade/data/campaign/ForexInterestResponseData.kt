package base.stock.tiger.trade.data.campaign

import com.google.gson.annotations.SerializedName

/**
 *  "award_id": 19512,
"amount": "5.00",
"currency": "USD",
"show_banner": false,
 */
data class ForexInterestResponseData(
        @SerializedName("show_banner")val showBanner:Boolean?,
        val amount: String?,
        val currency: String?,
        @SerializedName("award_id")val awardId:Long?
)
