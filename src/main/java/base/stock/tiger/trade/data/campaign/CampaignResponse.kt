/*
 * Generic campaign API reply whose ITigerResponse success check requires is_succ to be exactly
 * true, so null counts as failure.
 */
package base.stock.tiger.trade.data.campaign

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.retrofit.ITigerResponse

data class CampaignResponse<T>(
        val code: Int?,
        val message: String?,
        @SerializedName("is_succ")val isSucc: Boolean?,
        val data: T
):ITigerResponse {
    val isSuccess: Boolean get() {
        return isSucc == true
    }
    override fun isApiSuccess() = isSuccess
}
