/*
 * User actions passed to FCNHotViewModel.dispatch. Filter and sort edits restart paging, while
 * LoadMore asks for the next page.
 */
package com.quaroza.quote.viewmodel

sealed class FCNHotIntent {
    object Init : FCNHotIntent()
    object PullToRefresh : FCNHotIntent()
    data class EditKeyword(val keyword: String) : FCNHotIntent()
    data class SetMarket(val region: String) : FCNHotIntent()
    data class SetTenor(val tenor: String) : FCNHotIntent()
    data class Sort(val compare: String, val order: String) : FCNHotIntent()
    object LoadMore : FCNHotIntent()
}
