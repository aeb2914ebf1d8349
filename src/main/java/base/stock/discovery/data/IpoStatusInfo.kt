/*
 * Describes an IPO's market, name, status and symbol, all nullable, and turns the status into a
 * localized label. Status checks lowercase it first, so "OPEN" and "open" match alike.
 */
package base.stock.discovery.data

import base.stock.discovery.R
import base.stock.tools.ResourceUtil

import java.util.Locale

data class IpoStatusInfo(val market: String?,

                         val name: String?,

                         val status: String?,

                         val symbol: String?) {

    /**
     * True only when none of the four fields is null or empty.
     */
    fun isValid(): Boolean {
        return !market.isNullOrEmpty() && !name.isNullOrEmpty() && !status.isNullOrEmpty() && !symbol.isNullOrEmpty()
    }

    fun isOpening(): Boolean {
        return status?.lowercase(Locale.getDefault()) == "open"
    }

    /**
     * Both "listed" and "allocated" resolve to the same label.
     */
    fun getStatusString(): String {
        // Unknown statuses map to resource id 0
        val statusId = when (status?.lowercase(Locale.getDefault())) {
            "open" -> R.string.common_offering_1
            "closed" -> R.string.common_to_be_listed
            "listed" -> R.string.common_listed_1
            "allocated" -> R.string.common_listed_1
            else -> 0
        }
        return ResourceUtil.getString(statusId)
    }
}
