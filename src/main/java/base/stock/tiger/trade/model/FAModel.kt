/*
 * Declares two financial-advisor endpoints and exposes one shared implementation through the
 * companion object. The host is fixed to Api.BASE_FA_URL and no extra query parameters are passed
 * to the call factory; in debug mode a mock manager may supply the implementation.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.data.fa.ApprovalOrder
import base.stock.tiger.trade.data.fa.FAData
import base.stock.tiger.trade.data.fa.StructuredNotesRecommendation
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface FAModel {
    @GET("trade/v1/client/approvals/top")
    fun loadApprovalOrder(@Query("accountId") accountId: String? = null): CompletableFuture<FAData<ApprovalOrder>>

    @GET("site/v1/structured-notes/client-recommendations")
    suspend fun loadStructuredNotesRecommendations(@Query("accountId") accountId: String): ResponseData<List<StructuredNotesRecommendation>>

    companion object: FAModel by createFAModel()
}

private fun createFAModel(): FAModel {
    val getHost: () -> String = {
        Api.BASE_FA_URL
    }
    // Both call adapter factories are registered because the interface mixes a CompletableFuture
    // return with a suspend function.
    val create: () -> FAModel = {
        // The real host is resolved per request by the call factory
        Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(FAModel::class.java)
    }
    // In debug builds a mock service may replace the real one
    return if (Volatiles.isDebugMode()) {
        // Uses the real service if there is no mock manager or it gives back null.
        MockServiceManager.mockServiceManager?.getService(FAModel::class.java, create) ?: create()
    } else {
        create()
    }
}
