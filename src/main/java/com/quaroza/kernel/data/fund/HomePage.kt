package com.quaroza.kernel.data.fund

/**
 * The funds shown on the app's home page: the featured funds, the month's rankings, and whether
 * to show the cash vault set-up entry.
 */
class HomePage {
    var mainFunds: List<MainFundItem> = emptyList()
    var monthRanks: List<RanksItem> = emptyList()
    var showTVSetUp: Boolean = true
}
