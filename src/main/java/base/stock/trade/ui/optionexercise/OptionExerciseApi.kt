package base.stock.trade.ui.optionexercise

import base.stock.tiger.trade.data.OptionExerciseItem
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.RetrofitService
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The option exercise requests of the omnibus trade server beside those in TradeOmniApi: the
 * pending requests and exercisable positions of one type ("Expire" or "Exercise"), all requests
 * page by page, and cancelling a request.
 */
interface OptionExerciseApi {

    @GET("/option-exercise/pending")
    suspend fun getPendingList(@Query("type") type: String): TradeData<List<OptionExerciseItem>>

    @GET("/option-exercise/positions")
    suspend fun getPositionList(@Query("type") type: String): TradeData<List<OptionExerciseItem>>

    @GET("/option-exercise/list")
    suspend fun getList(@Query("page_index") pageIndex: Int, @Query("page_size") pageSize: Int): TradeData<List<OptionExerciseItem>>

    @POST("/option-exercise/cancel")
    suspend fun cancel(@Query("id") id: Long): TradeData<Any?>

    companion object : OptionExerciseApi by RetrofitService<OptionExerciseApi>({ Api.BASE_OMNIBUS_TRADE_URL })
}
