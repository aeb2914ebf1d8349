package base.stock.discovery.data

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * One day's unusual-option underlyings, with the dates (epoch millis) that have unusual options.
 */
data class UnusualOptionV3Data(
    val items: List<UnusualOptionV3ItemData?>?,
    val unusualDates: List<Long>? = null
) : ResponseUtils()
