/*
 * Model of one year's quarters, built from a JSON array via GsonHelper.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

class FinanceReport {
    var year: String = ""
    var quarters: List<Quarter> = ArrayList()

    companion object {
        fun listFromJsonArray(jsonArray: String): List<FinanceReport> {
            // TypeToken keeps the generic element type that erasure would otherwise drop.
            return GsonHelper.fromJson(jsonArray, object : TypeToken<List<FinanceReport>>() {}.type)
        }
    }
}
