/*
 * Holds business and region period headers, period data and names; getPeriodList builds a header
 * row from one header list.
 */
package com.quaroza.kernel.data

data class MainBusinessDetail(val businessPeriods: List<String>, val regionPeriods: List<String>,
                              val periods: List<Period>, val names: Names) {

    fun getPeriodList(type: Int): ArrayList<String> {
        // Starts with an empty string, so the first column stays blank; e.g. two periods yield
        // three entries.
        val headerList = arrayListOf("")

        // Only type 1 selects business periods; any other value, including 0, selects region
        // periods.
        if (type == 1) {
            headerList.addAll(businessPeriods)
        } else {
            headerList.addAll(regionPeriods)
        }
        return headerList
    }
}
