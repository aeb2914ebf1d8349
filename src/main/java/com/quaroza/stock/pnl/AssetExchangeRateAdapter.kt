/*
 * Adapts an optional PnlExchangeRate to the asset window's exchange-rate interface for converting
 * between two currencies.
 */
package com.quaroza.stock.pnl

import base.stock.data.Currency
import base.stock.tiger.trade.data.PnlExchangeRate
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow

class AssetExchangeRateAdapter(private val exchangeRate: PnlExchangeRate?): AssetExchangeWindow.AssetItemBuilder.ExchangeRate{
    override fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double {
        // With no rate object the result is NaN instead of an error, so callers must check for
        // NaN.
        return exchangeRate?.exchange(orgCurrency, dstCurrency) ?: Double.NaN
    }
}
