package com.quaroza.kernel.data

/**
 * isNull counts both a missing or empty list and an all-zero list as no data.
 */
data class Period(
    val announcementDate: Long,
    val currency: String,
    val endDate: Long,
    val period: String,
    val startDate: Long,
    val statementYear: Int,
    val value: Value
) {
    /**
     * True when there is no data for [dataType] or every entry is zero for [yAxisType].
     */
    fun isNull(dataType: Int, yAxisType: Int) = value.getDataList(dataType)?.isEmpty() != false
            || value.getDataList(dataType)!!.all { it.getValueOrYoy(yAxisType) == 0.0 }

    /**
     * Quotes currency and period, unlike the generated default.
     */
    override fun toString(): String {
        return "Period(announcementDate=$announcementDate, currency='$currency', endDate=$endDate, period='$period', startDate=$startDate, statementYear=$statementYear, value=$value)"
    }
}
