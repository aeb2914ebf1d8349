/*
 * Declares one Retrofit POST that sends a ContractCodesParam as the JSON body and returns the
 * contracts wrapped in ResponseData; the companion delegates to a RetrofitService for the futures
 * contract base URL, so callers use FutureModelRetrofit.getFutureContracts directly.
 */
package com.quaroza.quote.model

import base.stock.data.contract.FutureContract
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.ContractCodesParam
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Futures contract endpoints (Api.BASE_FUTURES_CONTRACT_URL).
 */
interface FutureModelRetrofit {

    /**
     * The contracts of the given contract codes.
     */
    @POST("/fut/contract/codes")
    fun getFutureContracts(@Body body: ContractCodesParam): CompletableFuture<ResponseData<List<FutureContract>>>

    companion object : FutureModelRetrofit by RetrofitService({ Api.BASE_FUTURES_CONTRACT_URL })
}
