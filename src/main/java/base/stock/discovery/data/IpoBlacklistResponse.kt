/*
 * Wraps the blacklist flags with a success flag read from the JSON key is_succ.
 */
package base.stock.discovery.data

import com.google.gson.annotations.SerializedName

data class IpoBlacklistResponse(
    val data: IpoBlackListData?,
    @SerializedName("is_succ") val isSuccess: Boolean?
)
