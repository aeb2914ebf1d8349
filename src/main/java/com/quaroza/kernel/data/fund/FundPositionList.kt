package com.quaroza.kernel.data.fund

/**
 * A page of the user's fund positions.
 */
class FundPositionList {
    var items: List<PositionItem> = emptyList()
}
