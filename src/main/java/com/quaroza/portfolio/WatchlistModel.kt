/*
 * Holds the watchlist's selectable last-column titles and which one is selected.
 * initWatchlistTitles must run before title4th or lastColumnTitle is read: it loads the saved
 * titles, drops the first one unless the item mode is TYPE_CHART_B, and selects the title matching
 * the saved sort index.
 */
package com.quaroza.portfolio

import com.quaroza.portfolio.ui.PortfolioTitle
import com.quaroza.quote.QuotePrefs

/**
 *  自选股显示 标题处理
 */
object WatchlistModel {

    internal const val TYPE_CLASSIC = 0
    internal const val TYPE_CHART_A = 1
    internal const val TYPE_CHART_B = 2

    lateinit var title4th: PortfolioTitle

    var lastColumnTitles: List<PortfolioTitle> = listOf()
    val priceTitle = PortfolioTitle("price", 3)
    var title3rd: PortfolioTitle = priceTitle
    var selectedPosition = 0


    fun initWatchlistTitles() {
        lastColumnTitles = PortfolioPrefs.getSelectedPortfolioTitles()
        if (QuotePrefs.getWatchlistItemMode() != TYPE_CHART_B) {
            lastColumnTitles = lastColumnTitles.drop(1)
        }
        // When no title other than title3rd matches, indexOfFirst gives -1 and the max below turns
        // it into 0; an empty list still throws at the lookup.
        selectedPosition = lastColumnTitles.indexOfFirst { it.sortIndex == QuotePrefs.getPortfolioSortIndex() && title3rd != it }
        selectedPosition = Math.max(0, selectedPosition)
        title4th = lastColumnTitles[selectedPosition]
    }

    val lastColumnTitle: PortfolioTitle
        get() = lastColumnTitles[selectedPosition]


}
