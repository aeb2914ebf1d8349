/*
 * Holds extension helpers that read DataTable rows and report on their quarter data.
 */
package com.quaroza.kernel.data.quote.fundamental

/**
 * Returns [other, Q1, Q2, Q3, Q4] for the year found before the first slash of date, with NaN for
 * missing keys; for example, "2023/06/30" looks up "2023/Q1" through "2023/Q4". A null row, date
 * or map gives an empty array.
 */
fun DataTableItem?.quarterArray(): FloatArray {
    return if (this == null || this.date.isNullOrEmpty()) {
        floatArrayOf()
    } else if (quarter.isNullOrEmpty()) {
        floatArrayOf()
    } else {
        // If the date has no slash, the whole date is used as the year.
        val year = date.substringBefore("/")
        val other = quarter["other"] ?: Float.NaN
        val q1 = quarter["$year/Q1"] ?: Float.NaN
        val q2 = quarter["$year/Q2"] ?: Float.NaN
        val q3 = quarter["$year/Q3"] ?: Float.NaN
        val q4 = quarter["$year/Q4"] ?: Float.NaN
        floatArrayOf(other, q1, q2, q3, q4)
    }
}

fun DataTable?.hasOtherData(): Boolean {
    // true if any row has an "other" entry
    return this?.data?.fold(false) { hasOther, item ->
        hasOther or (item.quarter?.containsKey("other") ?: false)
    } ?: false
}

/**
 * Checks only the first row's quarter map.
 */
fun DataTable?.hasQuarterData(): Boolean {
    return this?.data?.getOrNull(0)?.quarter?.isNotEmpty() ?: false
}

/**
 * Checks only that the first table has rows; later tables are not examined.
 */
fun List<DataTable>?.isValid(): Boolean {
    return this.isNullOrEmpty().not() && this[0].data.isNullOrEmpty().not()
}
