/*
 * Reuses the pinned holding header binding, then shows the UK group mark, hides the region icon
 * and picks the help text by currency.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHolding

class PinnedSubHoldingViewHolder(view: View,
                                 adapter: TradeHoldingAdapter,
                                 segType: SegType?)
    : PinnedHoldingViewHolder(view, adapter, segType) {

    override fun bind(holdingData: PinnedHolding?, position: Int) {
        super.bind(holdingData, position)

        icUkGroupMark.visible()
        icRegion.gone()

        // USD and EUR each get their own string. Any other currency, a null currency or null data
        // falls back to this quote-unit text.
        var showStringId = R.string.common_the_unit_of_the_quotes_1
        val currency = holdingData?.pinnedData?.currency
        if (Currency.USD == currency) {
            showStringId = R.string.common_the_uk_stock_that_quoted_1
        } else if (Currency.EUR == currency) {
            showStringId = R.string.common_the_uk_stock_that_quoted
        }
        showQuestionIcon(showStringId)

    }
}
