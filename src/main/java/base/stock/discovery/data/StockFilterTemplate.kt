/*
 * Holds per-market preset choices for a stock filter: price bands in a currency, and market-cap
 * bands counted in a fixed numeric unit. Four shared presets sit in the companion object, one per
 * market, each giving its ranges as lower-to-upper pairs. Every list keeps one order: an unbounded
 * choice first, then below and at-or-above the first threshold, then consecutive bands, with the
 * NaN sentinel last.
 */
package base.stock.discovery.data

import base.stock.data.Currency

/**
 * All fields are var and the presets are shared objects, so assigning a field on a preset changes
 * it for every reader; use copy() to vary one. Market-cap bounds are counts of marketCapUnit, so
 * 3.0 with a unit of 100_000_000 stands for 300,000,000.
 */
data class StockFilterTemplate(
    var priceRange: List<Pair<Double, Double>>,
    var priceUnit: Currency,
    var marketCapRange: List<Pair<Double, Double>>,
    var marketCapUnit: Long
) {
    companion object {
        /**
         * Sentinel pair that ends every range list; NaN fails every <, > and == comparison on
         * doubles, so no numeric value falls inside it.
         */
        val EMPTY = Double.NaN to Double.NaN

        /**
         * Double.MIN_VALUE is the smallest positive Double, not the most negative one, so each
         * lower bound written with it lies just above zero. Adjacent bands share endpoints, such
         * as 10.0 ending one band and starting the next.
         */
        val TemplateUS = StockFilterTemplate(
            priceRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 1.0,
                1.0 to Double.MAX_VALUE,
                1.0 to 10.0,
                10.0 to 50.0,
                50.0 to 100.0,
                100.0 to 300.0,
                300.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            priceUnit = Currency.USD,
            marketCapRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 3.0,
                3.0 to Double.MAX_VALUE,
                3.0 to 10.0,
                10.0 to 50.0,
                50.0 to 100.0,
                100.0 to 500.0,
                500.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            marketCapUnit = 100_000_000L
        )

        /**
         * Same layout with fewer bands: the top price band starts at 100.0 and the top market-cap
         * band at 500.0.
         */
        val TemplateHK = StockFilterTemplate(
            priceRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 1.0,
                1.0 to Double.MAX_VALUE,
                1.0 to 10.0,
                10.0 to 50.0,
                50.0 to 100.0,
                100.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            priceUnit = Currency.HKD,
            marketCapRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 50.0,
                50.0 to Double.MAX_VALUE,
                50.0 to 100.0,
                100.0 to 500.0,
                500.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            marketCapUnit = 100_000_000L
        )

        /**
         * Price tops out at 50.0 and market cap at 100.0 units.
         */
        val TemplateCN = StockFilterTemplate(
            priceRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 1.0,
                1.0 to Double.MAX_VALUE,
                1.0 to 10.0,
                10.0 to 50.0,
                50.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            priceUnit = Currency.CNH,
            marketCapRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 10.0,
                10.0 to Double.MAX_VALUE,
                10.0 to 50.0,
                50.0 to 100.0,
                100.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            marketCapUnit = 100_000_000L
        )

        /**
         * Thresholds differ from the other markets: 5.0 for price and 100.0 for market cap.
         */
        val TemplateUK = StockFilterTemplate(
            priceRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 5.0,
                5.0 to Double.MAX_VALUE,
                5.0 to 50.0,
                50.0 to 200.0,
                200.0 to 500.0,
                500.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            priceUnit = Currency.GBP,
            marketCapRange = listOf(
                Double.MIN_VALUE to Double.MAX_VALUE,
                Double.MIN_VALUE to 100.0,
                100.0 to Double.MAX_VALUE,
                100.0 to 500.0,
                500.0 to Double.MAX_VALUE,
                EMPTY,
            ),
            marketCapUnit = 100_000_000L
        )
    }
}
