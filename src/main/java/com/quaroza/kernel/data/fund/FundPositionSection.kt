package com.quaroza.kernel.data.fund

/**
 * A group of the user's fund positions (e.g. by currency or fund type) with its title.
 */
class FundPositionSection {
    var title: String? = null
    var items: List<PositionItem> = emptyList()
}
