package com.quaroza.kernel.data.fund

/**
 * A page of a fund's reports.
 */
class ReportList {
    var items: List<ReportItem> = emptyList()
}
