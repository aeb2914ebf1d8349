package com.quaroza.kernel.model

import base.stock.tools.GsonHelper
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.membership.CampaignStatus
import com.quaroza.kernel.data.membership.MembershipProduct
import com.quaroza.kernel.data.membership.MembershipResponse
import com.quaroza.kernel.data.membership.isSuccess
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * The user's membership (level, member and SVIP flags, skins) and the regular-investment
 * campaign status, from the membership service (Api.BASE_MEMBERSHIP_URL). The last answers are
 * kept for synchronous readers.
 */
object MembershipModel {

    private interface MembershipApi {
        @GET("/api/v1/member/product")
        fun product(): CompletableFuture<MembershipResponse<MembershipProduct>>

        @GET("/api/v1/member/campaign/rsp/status")
        fun rspCampaignStatus(): CompletableFuture<MembershipResponse<CampaignStatus>>
    }

    private val api: MembershipApi by lazy {
        Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory({ Api.BASE_MEMBERSHIP_URL }, null))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            .build()
            .create(MembershipApi::class.java)
    }

    @Volatile
    private var product: MembershipProduct? = null

    @Volatile
    private var campaignStatus: CampaignStatus? = null

    /** The last loaded membership, null before the first load. */
    @JvmStatic
    fun getMemberShipProduct(): MembershipProduct? = product

    /** Loads the membership; a failed load completes with the last known one. */
    val memberProduct: CompletableFuture<MembershipProduct?>
        get() = api.product().handle { response, _ ->
            if (response.isSuccess()) response?.data?.also { product = it } else product
        }

    /** The last loaded campaign status; each read also refreshes it in the background. */
    val rspCampaignStatus: CampaignStatus?
        @JvmName("rspCampaignStatus") get() = getRspCampaignStatus()

    @JvmStatic
    fun getRspCampaignStatus(): CampaignStatus? {
        api.rspCampaignStatus().whenComplete { response, _ ->
            if (response.isSuccess()) campaignStatus = response?.data
        }
        return campaignStatus
    }

    /** Membership is offered where the user is: the service has answered with a membership. */
    @JvmStatic
    fun checkRegionAndLicense(): Boolean = product != null

    /** Adds the membership fields to the user profile sent for analytics. */
    @JvmStatic
    fun addUserProfile(json: JSONObject) {
        val current = product ?: return
        json.put("member_level", current.userLevel)
        json.put("is_member", current.isMember)
        json.put("is_svip", current.isSVip)
    }
}
