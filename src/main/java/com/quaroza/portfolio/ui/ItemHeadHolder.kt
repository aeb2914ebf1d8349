/*
 * Binds the head part of a watchlist row and switches its layout on
 * `QuotePrefs.getWatchlistItemMode()`. In mode 0 the mini chart is hidden and both first-column
 * views stretch to the parent's end. In any other mode the chart is fed with the item's thumb
 * data, and the column views end at the chart's start.
 */
package com.quaroza.portfolio.ui

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrInvisible

import com.quaroza.portfolio.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.widget.ThumbTimeChart

internal class ItemHeadHolder(view: View) : AbsWatchlistHolder(view) {

    private val thumbChart: ThumbTimeChart = view.findViewById(R.id.mini_quote_chart)

    override fun onBindData(item: PortfolioItem) {
        if (QuotePrefs.getWatchlistItemMode() == 0) {
            thumbChart.gone()
            (layoutColumn1Bottom.layoutParams as ConstraintLayout.LayoutParams).let {
                // 0 is the parent id in `ConstraintLayout`. Assigning `layoutParams` back makes
                // the view pick up the changed constraint.
                it.endToEnd = 0
                layoutColumn1Bottom.layoutParams = it
            }
            (layoutColumn1Top.layoutParams as ConstraintLayout.LayoutParams).let {
                it.endToEnd = 0
                layoutColumn1Top.layoutParams = it
            }
        } else {
            // `setSymbol` reports whether there was data to draw; the gradient runs from the
            // change colour to the theme background.
            val hasThumbData = thumbChart.setSymbol(
                item.thumbDataSymbol,
                item.changeColor,
                intArrayOf(
                    item.changeColor,
                    ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.colorBackground)
                ),
                item.stockMarket.preClose
            )
            // Invisible rather than gone, so the columns anchored to the chart's start keep the
            // same width with or without data.
            thumbChart.visibleOrInvisible(hasThumbData)

            (layoutColumn1Bottom.layoutParams as ConstraintLayout.LayoutParams).let {
                it.endToStart = R.id.mini_quote_chart
                layoutColumn1Bottom.layoutParams = it
            }
            (layoutColumn1Top.layoutParams as ConstraintLayout.LayoutParams).let {
                it.endToStart = R.id.mini_quote_chart
                layoutColumn1Top.layoutParams = it
            }
        }
    }
}
