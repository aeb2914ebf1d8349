/*
 * Declares the pretrade order-preview endpoint. Its companion delegates to a RetrofitService whose
 * base URL depends on the active account mode, and which adds an account query parameter.
 */
package base.stock.tiger.trade.service

import base.stock.tiger.trade.data.omnibus.OrderPretradePreviewResponse
import base.stock.tiger.trade.getTradeHeader
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService

import kotlinx.coroutines.Deferred

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface PretradeService {

    /**
     * When the caller leaves out headers, getTradeHeader() is called again for that request.
     */
    @POST("/orders/pretrade-preview")
    fun postOrderPretradePreview(
        @Body param: JSONObject,
        @HeaderMap headers: Map<String, String>? = getTradeHeader()
    ): Deferred<OrderPretradePreviewResponse>

    companion object : PretradeService by RetrofitService(
        { if (TigerAccountModel.isUsingOmnibus())
            Api.BASE_OMNIBUS_TRADE_URL
        else if (TigerAccountModel.isUsingVirtual())
            Api.BASE_VIRTUAL_TRADE_URL
        else
            "http://x"
        },
        RetrofitService.Config().apply {
            // __v_account__ gets the virtual account only in virtual mode; in any other mode the
            // supplier returns null.
            queryParameter = listOf(QueryParameter("__v_account__") {
                (if (TigerAccountModel.isUsingVirtual())
                    TigerAccountModel.getVirtualAccount()
                else
                    null)
            })
        }
    )
}
