/*
 * Holds the content views of one watchlist row and fills them from a `StockMarket`. `bindData`
 * asks `PortfolioItem.bindDataByTitle` to write the texts and colours for the given title into
 * `firstInfoText`, then copies them to the two lines. When `isRth` is set, it also shows a pre- or
 * post-market label and may replace the second line with the hour-trading change ratio.
 */
package com.quaroza.portfolio.ui

import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.portfolio.R

internal class ItemContentHolder(
    val view: View,
    val isRth: Boolean
) {
    val rth: TextView = view.findViewById(R.id.text_stock_outside_rth)
    val first = view.findViewById<TextView>(R.id.first_line_info)
    val second = view.findViewById<TextView>(R.id.second_line_info)

    /**
     * Reused on every bind; `bindDataByTitle` overwrites its fields.
     */
    var firstInfoText = WatchlistColumn()

    fun bindData(item: StockMarket, portfolioTitle: PortfolioTitle) {
        PortfolioItem.bindDataByTitle(
            firstInfoText,
            item,
            portfolioTitle,
            ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorPrimary),
            ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorTertiary),
            true
        )
        first.text = firstInfoText.textTop
        first.setTextColor(firstInfoText.textColorTop)
        first.setBackgroundResource(firstInfoText.colorBlockRes)
        // It is made invisible, not gone, so the row keeps its height when there is no bottom
        // text.
        second.visibleOrInvisible(!firstInfoText.textBottom.isNullOrEmpty())
        second.text = firstInfoText.textBottom
        if (isRth) {
            rth.visible()
            // The label is shown first and then hidden again when the stock is in neither pre- nor
            // post-market.
            when {
                item.isPreMarket -> TextViewUtil.setText(
                    rth,
                    R.string.common_pre
                )
                item.isPostMarket -> TextViewUtil.setText(
                    rth,
                    R.string.common_post_1
                )
                else -> rth.gone()
            }
            // This overrides the bottom text from `firstInfoText` and makes the line visible even
            // when that text was empty.
            if (item.isHourTrading) {
                second.visible()
                second.text = item.getHourTradingChangeRatioString()
            }
        } else {
            rth.gone()
        }
    }
}
