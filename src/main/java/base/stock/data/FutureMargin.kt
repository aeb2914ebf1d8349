package base.stock.data

import base.stock.tools.GsonHelper

/**
 * A future contract's margins: what opening a lot takes and what holding it keeps.
 */
data class FutureMargin(
    val initialMargin: Double? = null,
    val maintenanceMargin: Double? = null,
    val currency: String? = null
) {
    companion object {
        /** Null when json is empty or not a margin. */
        @JvmStatic
        fun fromJson(json: String?): FutureMargin? =
            if (json.isNullOrBlank()) null else GsonHelper.fromJson(json, FutureMargin::class.java)
    }
}
