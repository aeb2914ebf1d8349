/*
 * Holds a transfer's segments, currency and amount, parsed by GsonHelper singly or as a list.
 */
package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper

import com.google.gson.reflect.TypeToken

class AvailableSegmentTransfer {
    var fromSegment: String? = null
    var toSegment: String? = null
    var currency: String? = null
    var amount: Double? = 0.0

    companion object {
        fun fromJson(json: String): AvailableSegmentTransfer? {
            return GsonHelper.fromJson(json, AvailableSegmentTransfer::class.java)
        }

        fun listFromJson(json: String): List<AvailableSegmentTransfer?>? {
            // The anonymous TypeToken keeps the generic ArrayList element type, which a plain
            // class literal would erase.
            return GsonHelper.fromJson(json, object : TypeToken<ArrayList<AvailableSegmentTransfer?>?>(){}.type)
        }
    }
}
