/*
 * Declares the classic-form quote endpoints as a Retrofit interface, and each call returns a
 * CompletableFuture of the parsed response. Callers use the companion object directly, which
 * forwards every method to a RetrofitService built for this interface.
 */
package base.stock.discovery.model

import base.stock.discovery.data.ClassicFormBannerResponse
import base.stock.discovery.data.ClassicFormInfoResponse
import base.stock.discovery.data.ClassicFormListResponse
import base.stock.discovery.data.ClassicFormStockResponse
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query

interface ClassicFormModel {

    @GET("/index")
    fun getClassicFormBanner(): CompletableFuture<ClassicFormBannerResponse>


    @GET("/infos")
    fun getClassicFormList(@Query("market") market: String): CompletableFuture<ClassicFormListResponse>


    @GET("/history")
    fun getClassicFormHistorical(@Query("market") market: String,
                                 @Query("metrics") metrics: String,
                                 @Query("index") index: Int? = null
                                 ): CompletableFuture<ClassicFormStockResponse>


    @GET("/latest")
    fun getClassicFormLatest(@Query("market") market: String,
                            @Query("metrics") metrics: String,
                            @Query("index") index: Int? = null
    ): CompletableFuture<ClassicFormStockResponse>


    @GET("/info")
    fun getClassicFormInfo(@Query("market") market: String,
                                 @Query("metrics") metrics: String,
    ): CompletableFuture<ClassicFormInfoResponse>


    /**
     * The base URL comes from a lambda that joins Api.BASE_QUOTE_URL with the classical_form
     * prefix.
     */
    companion object : ClassicFormModel by RetrofitService<ClassicFormModel>(
            { Api.BASE_QUOTE_URL + "/discovery/api/v1/classical_form" },
            )
}
