package base.stock.discovery.data

import base.stock.data.Currency
import base.stock.data.Region

/**
 * An unusual-stock filter. Its currency tells which market's filter it is (see
 * DiscoveryPrefs.setUnusualStockSettings).
 */
data class StockFilter(var currencyUnit: Currency = Currency.USD) {

    companion object {
        /** One filter per market, each in the market's currency. */
        @JvmStatic
        fun getDefaultSetting(): MutableMap<Region, StockFilter> = linkedMapOf(
            Region.US to StockFilter(Currency.USD),
            Region.HK to StockFilter(Currency.HKD),
            Region.CN to StockFilter(Currency.CNH),
            Region.SI to StockFilter(Currency.SGD),
            Region.UK to StockFilter(Currency.GBP)
        )
    }
}
