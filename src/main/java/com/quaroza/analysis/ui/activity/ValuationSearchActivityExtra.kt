/*
 * Declares paired get and set accessors for market and search type, each taking an instance of
 * this interface, which the search activity implements and proxies.
 */
package com.quaroza.analysis.ui.activity

import com.quaroza.stock.utils.NonProguard

interface ValuationSearchActivityExtra : NonProguard {
    fun getMarket(extra: ValuationSearchActivityExtra): String?
    fun setMarket(extra: ValuationSearchActivityExtra, market: String?)
    fun getSearchType(extra: ValuationSearchActivityExtra): String?
    fun setSearchType(extra: ValuationSearchActivityExtra, searchType: String?)
}
