/*
 * Turns a multi-leg option contract into Greeks. It looks up each leg's option detail and the
 * underlying quote, packs them into a combo-strategy parameter, and hands that to OptionCalcHelper
 * to run on its worker pool. The future's result is reduced to an OptionResult holding only delta,
 * gamma, theta, vega and rho from one point of the returned performance curve. Missing input makes
 * the method return null instead of a future, so callers must handle both a null future and a null
 * result.
 */
package com.quaroza.quote.option

import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.StrategyOption

import java.util.Calendar
import java.util.TimeZone

import java8.util.concurrent.CompletableFuture

class MlegCalcUtils {

    companion object {

        /**
         * Returns null without starting any work in these cases: the contract is absent or not
         * MLEG, it has no legs, any leg lacks an option detail from OptionModel, no underlying
         * quote is found, or that quote's latest price is exactly 0.0.
         */
        fun calcOptionComboStrategy(contract: Contract?, stockMarket: StockMarket?): CompletableFuture<OptionResult?>? {
            if (contract == null || !contract.isMLEG) {
                return null
            }
            val mlegLegs = contract.mlegLegs
            if (mlegLegs.isNullOrEmpty()) {
                return null
            }
            val optionDetails = mutableListOf<OptionDetail>()
            for (leg in mlegLegs) {
                val option = OptionModel.getOptionDetail(leg.key) ?: return null
                optionDetails.add(option)
            }
            val first = optionDetails.first()
            // A passed-in stockMarket takes priority over the lookup by the first leg's underlying
            // symbol. For index options, the first leg's own first stock quote replaces both.
            var stockDetail: StockMarket? = stockMarket ?: QuoteModel.getStockDetail(first.stockSymbol)

            if (first.isIndexOption && (!first.stockQuotes.isNullOrEmpty())) {
                stockDetail = first.stockQuotes[0]
            }
            if (stockDetail == null) return null
            val latestPrice = stockDetail.latestPrice
            if (latestPrice == 0.0) {
                return null
            }
            // Picks the leg with the smallest expiryLong. On a tie the earlier leg is kept,
            // because only a strictly greater value swaps.
            val optionTime = optionDetails.reduce { min, element ->
                if (min.expiryLong > element.expiryLong) {
                    element
                } else {
                    min
                }
            }.expiryLong
            // one day before the earliest of server time and leg expiry, in milliseconds
            val expiry = minOf(QuoteTime.serverTime, optionTime) - 86400000L
            val ratesBonds = first.ratesBonds
            // Dividend yield as a fraction of the underlying price: for example, dividePrice 2.0
            // with latestPrice 100.0 gives 0.02.
            val dividendRate = first.dividePrice / latestPrice
            val adjust = if (first.isIndexOption) 2 else 0
            val calcTime = IntArray(3)
            val instance = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
            instance.timeInMillis = expiry
            calcTime[0] = instance.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
            calcTime[1] = instance.get(Calendar.MONTH) + 1
            calcTime[2] = instance.get(Calendar.DAY_OF_MONTH)
            // Legs are mapped in order, so index matches the position in mlegLegs that is used for
            // the direction lookup.
            val strategyOptions = optionDetails.mapIndexed { index, option ->
                val expirationDate = IntArray(3)
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
                calendar.timeInMillis = option.expiryLong
                expirationDate[0] = calendar.get(Calendar.YEAR)
                expirationDate[1] = calendar.get(Calendar.MONTH) + 1
                expirationDate[2] = calendar.get(Calendar.DAY_OF_MONTH)
                // Any right other than CALL maps to -1. Direction is 0 for BUY and 1 for every
                // other orientation. Each leg is priced by OptionCalcUtils.calcTargetPrice from
                // its ask and bid, with quantity 100.
                StrategyOption(
                    type = if (option.right == OptRight.CALL) 1 else -1,
                    strike = option.strikeDouble,
                    expirationDate = expirationDate,
                    price = OptionCalcUtils.calcTargetPrice(option.askPrice, option.bidPrice),
                    quantities = 100,
                    direction = if (
                        OrderOrientation.get(mlegLegs[index].direction)
                        == OrderOrientation.BUY
                    ) {
                        0
                    } else {
                        1
                    },
                    stockPrice = latestPrice
                )
            }.toTypedArray()
            val param = CalcOptionComboStrategyParam(
                stockAmount = doubleArrayOf(latestPrice),
                ratesBonds = ratesBonds,
                dividendRate = dividendRate,
                adjust = adjust,
                calcTime = calcTime,
                myInput = strategyOptions,
                null,
                0.0,
                1,
                fullResult = false
            )
            // handle runs on success and on failure alike, so a failed or null calculation yields
            // a null OptionResult rather than an exceptionally completed future.
            return OptionCalcHelper.calcOptionComboStrategy(
                openAndCloseTimeList = optionDetails[0].openAndCloseTimeList,
                param = param,
                region = optionDetails[0].region
            ).handle { result, _ ->
                if (result != null) {
                    // take the middle entry of the performance curve
                    val metricIndex = (result.performances.size - 1) / 2
                    // Integer division picks the middle entry for odd sizes and the lower middle
                    // for even ones: 5 entries give index 2, and 4 entries give index 1.
                    val performance = result.performances[metricIndex]
                    val optionIndex = OptionIndex(performance.delta, performance.gamma, performance.theta, performance.vega, performance.rho)
                    OptionResult().apply {
                        index = optionIndex
                    }
                } else {
                    null
                }
            }
        }

        private const val SHARES = 100
    }
}
