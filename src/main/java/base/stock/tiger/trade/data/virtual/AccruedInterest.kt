/*
 * Holds an interest amount per currency and converts lists of these entries to and from JSON
 * through GsonHelper.
 */
package base.stock.tiger.trade.data.virtual

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class AccruedInterest(
    val currency: String,
    val interest: Double
) {
    companion object {
        /**
         * The anonymous TypeToken subclass keeps the List element type, which erasure would
         * otherwise drop, so parsing yields AccruedInterest items.
         */
        private val LIST_TYPE: Type = object : TypeToken<List<AccruedInterest>>() {}.type
        fun listFromJson(json: String?): ArrayList<AccruedInterest> {
            return GsonHelper.fromJson(json, LIST_TYPE)
        }

        fun listToJson(list: MutableList<AccruedInterest>?): String {
            return GsonHelper.toJson(list)
        }
    }
}
