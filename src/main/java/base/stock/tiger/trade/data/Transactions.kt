package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * One deposit or withdrawal of the account. IB (FD/ND) records tell the direction only by the
 * sign of [amount] and describe themselves in [description]; omnibus records carry [type]
 * DEPOSIT or WITHDRAWAL and a [typeDesc].
 */
data class Transactions(
    val type: String? = null,
    val typeDesc: String? = null,
    val description: String? = null,
    val amount: Double = 0.0,
    val currency: String? = null,
    val date: String? = null,
    val timestamp: Long = 0L,
) {
    fun isDeposit(isFdOrNd: Boolean): Boolean = if (isFdOrNd) amount > 0 else "DEPOSIT".equals(type, ignoreCase = true)

    fun getTypeDesc(isFdOrNd: Boolean): String? = if (isFdOrNd) description else typeDesc

    companion object {
        private val LIST_TYPE = object : TypeToken<List<Transactions>>() {}.type

        @JvmStatic
        fun listFromJson(json: String?): List<Transactions>? = GsonHelper.fromJson(json, LIST_TYPE)

        @JvmStatic
        fun listFromJson(json: JsonElement?): List<Transactions>? = GsonHelper.fromJson(json, LIST_TYPE)

        @JvmStatic
        fun listToJson(list: List<Transactions>?): String? = GsonHelper.toJson(list)
    }
}
