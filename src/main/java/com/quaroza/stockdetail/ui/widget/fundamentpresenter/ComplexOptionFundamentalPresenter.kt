/*
 * Fills the fundamentals table of a multi-leg option combination, with up to four legs read from
 * the contract by position. fillData copies the plain price fields into the shared valueMap on
 * every call. At most once every 6000 ms it calls showVolatility, which prices each leg with
 * OptionCalcUtils.calcOptionIndex and merges the results by buy/sell direction in
 * complexOptionCalculator. The merged Greeks, time value, intrinsic value and lot size then go
 * into valueMap. showVolatility also builds a CalcOptionComboStrategyParam from each leg's price,
 * strike, expiry, right and quantity, and asks OptionCalcHelper for it asynchronously. The
 * break-evens and profit probability that come back are written into valueMap later, and
 * listener.updateUI fires only when that result's string form changes.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import base.stock.data.contract.OptRight
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.format
import base.stock.tools.isNotNull
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stockdetail.R
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import com.elmerio.optionCalculation.StrategyOption
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java8.util.concurrent.CompletableFuture
import kotlin.math.min

/**
 * The strategy string is forwarded unchanged to the combo-strategy request. Every leg is read from
 * contract through getOriginalAskBidFromPosition, with positions 0 to 3.
 */
class ComplexOptionFundamentalPresenter(
    contract: OptionDetail,
    context: Context,
    val strategy: String
) : AbStockFundamentalPresenter<OptionDetail>(contract, context) {

    /**
     * Holds the string form of the last combo result that was applied. A new async result triggers
     * a UI update only when its string differs, so identical repeated results cause no redraw.
     */
    var cacheOptionComboStrategyResult: String? = null
    /**
     * Wall-clock millis of the last showVolatility run. It starts at 0, so the first fillData
     * always computes.
     */
    var impliedVolatilityCalcTime = 0L
    /**
     * Implied volatility as a fraction, for example 0.325 for 32.5%. showVolatility writes it
     * after falling back to the contract's volatility string when needed.
     */
    var impliedVolatility = 0.0

    override fun onClickIndexExplain() {
        Navigations.startIndexExplainPage(context, contract, 5)
    }

    /**
     * Returns label resource ids in display order, and the values for them come from valueMap. The
     * pro list has 15 entries: it adds the Greeks and intrinsic value, and it ends with a 0 entry.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        if (isPro) {
            return intArrayOf(
                R.string.common_high,
                R.string.common_open,
                R.string.mobile_comm_common_be,
                R.string.common_low,
                R.string.common_prev_close,
                R.string.common_profit_margin,
                R.string.common_delta,
                R.string.common_gamma,
                R.string.common_theta,
                R.string.common_vega,
                R.string.common_rho,
                R.string.common_lot_size_1,
                R.string.common_time_value,
                R.string.common_intrinsic_value,
                0
            )
        }
        // The basic list has 8 labels and no Greeks. showVolatility still fills the Greek entries
        // in valueMap either way.
        return intArrayOf(
            R.string.common_open,
            R.string.mobile_comm_common_be,
            R.string.common_prev_close,
            R.string.common_profit_margin,
            R.string.common_high,
            R.string.common_time_value,
            R.string.common_low,
            R.string.common_lot_size_1
        )
    }

    /**
     * High, low, open and previous close are refreshed on every call. The leg pricing and the
     * combo request are throttled.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap[R.string.common_high] = contract.highString
        valueMap[R.string.common_low] = contract.lowString
        valueMap[R.string.common_open] = contract.openString
        valueMap[R.string.common_prev_close] = contract.preCloseString

        // With calls at 0 s, 2 s and 7 s, recomputation happens at 0 s and 7 s only. The timestamp
        // is set even when showVolatility returns early because no underlying quote exists.
        if (System.currentTimeMillis() - impliedVolatilityCalcTime > 6000) {
            showVolatility()
            impliedVolatilityCalcTime = System.currentTimeMillis()
        }

        // Runs after valueMap is updated, so the table is built from this call's values. Async
        // combo values show up only on a later update.
        fill2Text(isPro)
    }

    /**
     * Prices every leg separately, merges the results, and writes Greeks, time value, intrinsic
     * value and lot size. It then starts the async combo request whose callback fills the
     * break-even and profit-margin rows.
     */
    private fun showVolatility() {
        var stock = QuoteModel.getStockDetail(contract.symbol)
        // Index options, and contracts whose isOld is true, take the first embedded underlying
        // quote instead of the QuoteModel lookup by symbol, but only when that list is non-empty.
        if ((contract.isIndexOption || contract.isOld.orFalse()) && !CollectionUtil.isEmpty(contract.stockQuotes)) {
            stock = contract.stockQuotes[0]
        }
        // With no underlying quote nothing below runs, so these valueMap keys keep whatever they
        // held before.
        if (stock == null) return
        valueMap[R.string.common_lot_size_1] = NumberUtil.toSimpleString(contract.multiplier)
        valueMap[R.string.common_intrinsic_value] = OptionCalcUtils.calcInstrinicsComplex(
            contract,
            stock.latestPrice
        )
        // Leg prices default to 0.0. When originalQuotes has fewer than two entries they stay 0.0,
        // yet the first two legs are still priced below with that price.
        var front = 0.0
        var second = 0.0
        var thrid = 0.0
        var fourth = 0.0
        // Each leg's price is calcTargetPrice of its ask and bid. A leg missing at that position
        // passes 0.0 for both.
        if (contract.originalQuotes != null && contract.originalQuotes!!.size > 1) {
            front = OptionCalcUtils.calcTargetPrice(
                contract.getOriginalAskBidFromPosition(0)?.askPrice ?: 0.0,
                contract.getOriginalAskBidFromPosition(0)?.bidPrice ?: 0.0
            )

            second = OptionCalcUtils.calcTargetPrice(
                contract.getOriginalAskBidFromPosition(1)?.askPrice ?: 0.0,
                contract.getOriginalAskBidFromPosition(1)?.bidPrice ?: 0.0
            )
        }
        // Prices leg 0. A missing expiry becomes 0, a missing strike is parsed from an empty
        // string, and any right other than "put" (case-insensitive) is treated as a call.
        val result = OptionCalcUtils.calcOptionIndex(
            contract.isIndex || contract.isIndexOption,
            contract.openAndCloseTimeList,
            contract.getOriginalAskBidFromPosition(0)?.expiry ?: 0,
            contract.ratesBonds,
            stock.latestPrice,
            front,
            stock.dividendRate,
            NumberUtil.parseDouble(contract.getOriginalAskBidFromPosition(0)?.strike ?: ""),
            if (contract.getOriginalAskBidFromPosition(0)?.right?.lowercase() == "put") OptRight.PUT else OptRight.CALL,
            contract.region, contract.latestPrice
        )

        // Leg 1 is priced in the same way from the second position's values.
        val result2 = OptionCalcUtils.calcOptionIndex(
            contract.isIndex || contract.isIndexOption,
            contract.openAndCloseTimeList,
            contract.getOriginalAskBidFromPosition(1)?.expiry ?: 0,
            contract.ratesBonds,
            stock.latestPrice,
            second,
            stock.dividendRate,
            NumberUtil.parseDouble(contract.getOriginalAskBidFromPosition(1)?.strike ?: ""),
            if (contract.getOriginalAskBidFromPosition(1)?.right?.lowercase() == "put") OptRight.PUT else OptRight.CALL,
            contract.region, contract.latestPrice
        )

        var finalResult: OptionResult
        // Legs 2 and 3 are priced only when originalQuotes has exactly 4 entries, or exactly 3 for
        // leg 2 alone. Any other size, including null, merges only the first two results.
        if (contract.originalQuotes != null && contract.originalQuotes!!.size == 4) {
            thrid = OptionCalcUtils.calcTargetPrice(
                contract.getOriginalAskBidFromPosition(2)?.askPrice ?: 0.0,
                contract.getOriginalAskBidFromPosition(2)?.bidPrice ?: 0.0
            )
            fourth = OptionCalcUtils.calcTargetPrice(
                contract.getOriginalAskBidFromPosition(3)?.askPrice ?: 0.0,
                contract.getOriginalAskBidFromPosition(3)?.bidPrice ?: 0.0
            )

            val result3 = OptionCalcUtils.calcOptionIndex(
                contract.isIndex || contract.isIndexOption,
                contract.openAndCloseTimeList,
                contract.getOriginalAskBidFromPosition(2)?.expiry ?: 0,
                contract.ratesBonds,
                stock.latestPrice,
                thrid,
                stock.dividendRate,
                NumberUtil.parseDouble(contract.getOriginalAskBidFromPosition(2)?.strike ?: ""),
                if (contract.getOriginalAskBidFromPosition(2)?.right?.lowercase() == "put") OptRight.PUT else OptRight.CALL,
                contract.region, contract.latestPrice
            )

            val result4 = OptionCalcUtils.calcOptionIndex(
                contract.isIndex || contract.isIndexOption,
                contract.openAndCloseTimeList,
                contract.getOriginalAskBidFromPosition(3)?.expiry ?: 0,
                contract.ratesBonds,
                stock.latestPrice,
                fourth,
                stock.dividendRate,
                NumberUtil.parseDouble(contract.getOriginalAskBidFromPosition(3)?.strike ?: ""),
                if (contract.getOriginalAskBidFromPosition(3)?.right?.lowercase() == "put") OptRight.PUT else OptRight.CALL,
                contract.region, contract.latestPrice
            )

            // Four-leg merge: result3 and result4 map to positions 2 and 3, and
            // complexOptionCalculator reads each leg's direction from those positions.
            finalResult = complexOptionCalculator(result, result2, result3, result4, contract)
        } else if (contract.originalQuotes != null && contract.originalQuotes!!.size == 3) {
            thrid = OptionCalcUtils.calcTargetPrice(
                contract.getOriginalAskBidFromPosition(2)?.askPrice ?: 0.0,
                contract.getOriginalAskBidFromPosition(2)?.bidPrice ?: 0.0
            )
            val result3 = OptionCalcUtils.calcOptionIndex(
                contract.isIndex || contract.isIndexOption,
                contract.openAndCloseTimeList,
                contract.getOriginalAskBidFromPosition(2)?.expiry ?: 0,
                contract.ratesBonds,
                stock.latestPrice,
                thrid,
                stock.dividendRate,
                NumberUtil.parseDouble(contract.getOriginalAskBidFromPosition(2)?.strike ?: ""),
                if (contract.getOriginalAskBidFromPosition(2)?.right?.lowercase() == "put") OptRight.PUT else OptRight.CALL,
                contract.region, contract.latestPrice
            )
            // Three-leg merge: the fourth slot is null, so complexOptionCalculator skips it.
            finalResult = complexOptionCalculator(result, result2, result3, null, contract)
        } else {
            // Two-leg merge, also used when originalQuotes is null or has one entry.
            finalResult = complexOptionCalculator(result, result2, null, null, contract)
        }

        // Falls back to the contract's volatility string when the merged value is NaN or
        // isPriceChangeTooSmall flags it. For example, "32.5%" becomes 32.5 / 100 = 0.325.
        val impliedVolailty =
            if (NumberUtil.isPriceChangeTooSmall(finalResult.impliedVolailty) || finalResult.impliedVolailty.isNaN())
                NumberUtil.parseDouble(contract.volatility.replace("%", "")) / 100
            else finalResult.impliedVolailty
        impliedVolatility = impliedVolailty

        // Time value is formatted to 2 decimals and each Greek to 3. All five Greeks are written,
        // but only the pro key list displays them.
        valueMap[R.string.common_time_value] = finalResult.getTimeValueString(2)
        valueMap[R.string.common_delta] = format(finalResult.index.delta, 3)
        valueMap[R.string.common_gamma] = format(finalResult.index.gamma, 3)
        valueMap[R.string.common_theta] = format(finalResult.index.theta, 3)
        valueMap[R.string.common_rho] = format(finalResult.index.rho, 3)
        valueMap[R.string.common_vega] = format(finalResult.index.vega, 3)

        // Outside Chinese locales, the break-even row gets the StockDetailMore flag and a tap
        // handler that opens a bottom sheet with the break-even explanation.
        if (LanguageUtil.isNonChinese()) {
            flagMap[R.string.mobile_comm_common_be] = R.attr.StockDetailMore
            onClickMap[R.string.mobile_comm_common_be] = View.OnClickListener {
                // The host activity is looked up when the row is tapped, not when the handler is
                // set. The sheet is shown with an empty fragment tag.
                AddViewCustomBottomDialog.newInstance {
                    title = ResourceUtil.getString(R.string.mobile_comm_common_be)
                    subTitle = ResourceUtil.getString(R.string.mobile_comm_common_be_info)
                    positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
                }.show(findAppCompatActivity().supportFragmentManager, "")
            }
        }

        // Null means no param could be built, for example when the latest price is 0.0 or leg 0 or
        // leg 1 is missing. In that case no request starts and the break-even and profit-margin
        // rows keep their earlier values.
        val optionComboStrategy = getOptionComboStrategy(
            contract, stock.latestPrice,
            strategy
        )
        // The combo result arrives asynchronously, tied to the activity's resumed state. Errors
        // are not inspected. A null result shows "--" for break-evens and profit margin, and an
        // exact 0.0 probability shows "--" too.
        if (optionComboStrategy != null) {
            scheduleUIResumed(
                optionComboStrategy,
                findAppCompatActivity()
            )?.whenComplete { result3, _ ->
                valueMap[R.string.mobile_comm_common_be] = getComplexBreakEvens(result3?.breakEvens, 2)
                valueMap[R.string.common_profit_margin] = if (result3 == null || result3.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result3.profitProbability)
                // A null result has the string "null", which differs from the initial null cache,
                // so the first callback always triggers updateUI.
                if (result3.toString() != cacheOptionComboStrategyResult) {
                    cacheOptionComboStrategyResult = result3.toString()
                    listener?.updateUI()
                }
            }
        }
    }

    // Walks the wrapped contexts until an AppCompatActivity is found.
    private fun findAppCompatActivity(): AppCompatActivity {
        // Starts from the unwrapped presenter context. Each step strips one ContextWrapper layer
        // and unwraps the base context again.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                return current as AppCompatActivity
            }
            // A context that is not a ContextWrapper ends the search.
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        // Reached when the chain ends with no AppCompatActivity. It throws the message a failed
        // non-null cast would, so both callers need an activity-backed context.
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Builds the param and hands it to OptionCalcHelper together with the session times list and
     * region. A null return means no request was made.
     */
    private fun getOptionComboStrategy(
        optionDetail: OptionDetail,
        stockLatestPrice: Double,
        currentStrategy: String?
    ): CompletableFuture<CalcOptionComboStrategyResult>? {
        val calcOptionComboStrategyParam =
            buildCalcOptionComboStrategyParam(optionDetail, stockLatestPrice, currentStrategy)
                ?: return null
        return OptionCalcHelper.calcOptionComboStrategy(
            optionDetail.openAndCloseTimeList,
            contract.region,
            calcOptionComboStrategyParam
        )
    }

    /**
     * Formats at most the first two entries with decimalCount decimals, joined by ", ". For
     * example, [95.0, 105.5, 110.0] gives the formatted 95.0 and 105.5, and 110.0 is dropped. Null
     * or empty input gives "--".
     */
    private fun getComplexBreakEvens(data: DoubleArray?, decimalCount: Int): String {
        var result = ""
        if (data?.isNotEmpty() == true) {
            data.forEachIndexed { index, d ->
                if (index == 0) {
                    result += NumberUtil.formatNumber(d, decimalCount)
                } else if (index == 1) {
                    result += ", " + NumberUtil.formatNumber(d, decimalCount)
                }
            }
        } else {
            result = "--"
        }
        return result
    }

    /**
     * Returns null to mean no request. That happens when the strategy is null, when the latest
     * price is exactly 0.0 (which also keeps the dividend division below off zero), or when a leg
     * the count requires can't be read.
     */
    private fun buildCalcOptionComboStrategyParam(
        optionDetail: OptionDetail,
        stockLatestPrice: Double,
        currentStrategy: String?
    ): CalcOptionComboStrategyParam? {
        if (currentStrategy == null || stockLatestPrice == 0.0) {
            return null
        }
        // Leg prices use the same calcTargetPrice of ask and bid as showVolatility. Legs 0 and 1
        // are mandatory.
        val firstPosPx = optionDetail.getOriginalAskBidFromPosition(0)?.let {
            OptionCalcUtils.calcTargetPrice(
                it.askPrice,
                it.bidPrice
            )
        }
        val secondPosPx = optionDetail.getOriginalAskBidFromPosition(1)?.let {
            OptionCalcUtils.calcTargetPrice(
                it.askPrice,
                it.bidPrice
            )
        }
        if (firstPosPx == null || secondPosPx == null) return null
        var thirdPosPx: Double? = null
        var fouthPosPx: Double? = null
        // Legs 2 and 3 are counted from originalAskBids here, whereas showVolatility counts
        // originalQuotes. If the count says a leg exists but its position returns null, the whole
        // param is abandoned.
        if (CollectionUtil.getCount(optionDetail.originalAskBids) >= 3) {
            thirdPosPx = optionDetail.getOriginalAskBidFromPosition(2)?.let {
                OptionCalcUtils.calcTargetPrice(
                    it.askPrice,
                    it.bidPrice
                )
            } ?: return null
        }

        if (CollectionUtil.getCount(optionDetail.originalAskBids) >= 4) {
            fouthPosPx = optionDetail.getOriginalAskBidFromPosition(3)?.let {
                OptionCalcUtils.calcTargetPrice(
                    it.askPrice,
                    it.bidPrice
                )
            } ?: return null
        }
        val ratesBonds = optionDetail.ratesBonds
        // Dividend yield as a fraction of the underlying price. For example, dividePrice 2.0 at a
        // price of 100.0 gives 0.02.
        val dividendYield =
            optionDetail.dividePrice / stockLatestPrice
        val optionAssetType =
            if (optionDetail.isIndexOption) 2 else 0
        // The chart date is the earliest leg expiry, truncated to midnight in New York time. When
        // originalAskBids has other than 2 to 4 entries, or is null, the contract's expiryLong
        // fills both required slots.
        val pnlChartDateLastTime: Long
        if (optionDetail.originalAskBids != null && optionDetail.originalAskBids.size == 2) {
            val firstOrgExpiry = optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L
            val secondOrgExpiry = optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L
            pnlChartDateLastTime = getPnlChartLastDateTime(
                firstOrgExpiry,
                secondOrgExpiry,
                null,
                null,
            )
        } else if (optionDetail.originalAskBids != null && optionDetail.originalAskBids.size == 3) {
            val firstOrgExpiry = optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L
            val secondOrgExpiry = optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L
            val thridOrgExpiry = optionDetail.getOriginalAskBidFromPosition(2)?.expiry ?: 0L
            pnlChartDateLastTime = getPnlChartLastDateTime(
                firstOrgExpiry,
                secondOrgExpiry,
                thridOrgExpiry,
                null,
            )
        } else if (optionDetail.originalAskBids != null && optionDetail.originalAskBids.size == 4) {
            val firstOrgExpiry = optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L
            val secondOrgExpiry = optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L
            val thridOrgExpiry = optionDetail.getOriginalAskBidFromPosition(2)?.expiry ?: 0L
            val fourthOrgExpiry = optionDetail.getOriginalAskBidFromPosition(3)?.expiry ?: 0L
            pnlChartDateLastTime = getPnlChartLastDateTime(
                firstOrgExpiry,
                secondOrgExpiry,
                thridOrgExpiry,
                fourthOrgExpiry,
            )
        } else {
            pnlChartDateLastTime = getPnlChartLastDateTime(optionDetail.expiryLong, optionDetail.expiryLong, null, null)
        }

        // Split into year, 1-based month and day in New York time. Calendar.MONTH is 0-based, so
        // March becomes 3.
        val pnlCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        pnlCalendar.timeInMillis = pnlChartDateLastTime
        val pnlDate = intArrayOf(
            pnlCalendar.get(Calendar.YEAR),
            pnlCalendar.get(Calendar.MONTH) + 1,
            pnlCalendar.get(Calendar.DAY_OF_MONTH)
        )

        // Each StrategyOption receives: 1 when the lowercased right equals OptRight.CALL.value and
        // -1 otherwise; the strike; the expiry as [year, month, day]; the leg price; quantity as
        // multiplier times leg size, for example 100 × 2 = 200, with size 1 when the leg is
        // missing; 0 for "buy" and 1 otherwise; and the underlying price.
        var options = arrayOf(
            StrategyOption(
                if (optionDetail.getOriginalAskBidFromPosition(0)?.right?.lowercase() == OptRight.CALL.value) 1 else -1,
                NumberUtil.parseDouble(optionDetail.getOriginalAskBidFromPosition(0)?.strike ?: ""),
                intArrayOf(
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        // A leg's own expiry is used only when expiryList has more than one entry.
                        // Otherwise every leg takes the contract expiry from getExpiryLong. The
                        // same instant is computed separately for year, month and day.
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.YEAR)
                    },
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.MONTH) + 1
                    },
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(0)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.DAY_OF_MONTH)
                    }
                ),
                firstPosPx,
                optionDetail.multiplier.toInt() * (optionDetail.getOriginalAskBidFromPosition(0)?.size ?: 1),
                if (optionDetail.getOriginalAskBidFromPosition(0)?.direction == "buy") 0 else 1,
                stockLatestPrice
            ),
            StrategyOption(
                if (optionDetail.getOriginalAskBidFromPosition(1)?.right?.lowercase() == OptRight.CALL.value) 1 else -1,
                NumberUtil.parseDouble(optionDetail.getOriginalAskBidFromPosition(1)?.strike ?: ""),
                intArrayOf(
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.YEAR)
                    },
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.MONTH) + 1
                    },
                    Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                        it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 1)
                            (optionDetail.getOriginalAskBidFromPosition(1)?.expiry ?: 0L)
                        else optionDetail.getExpiryLong("America/New_York")
                        it.get(Calendar.DAY_OF_MONTH)
                    }
                ),
                secondPosPx,
                optionDetail.multiplier.toInt() * (optionDetail.getOriginalAskBidFromPosition(1)?.size ?: 1),
                if (optionDetail.getOriginalAskBidFromPosition(1)?.direction == "buy") 0 else 1,
                stockLatestPrice
            )
        )

        // Copied into a mutable list so that legs 2 and 3 are appended in position order after the
        // first two.
        val stragegyOption = options.toMutableList()

        if (CollectionUtil.getCount(optionDetail.originalAskBids) >= 3) {
            stragegyOption.add(
                StrategyOption(
                    if (optionDetail.getOriginalAskBidFromPosition(2)?.right?.lowercase() == OptRight.CALL.value) 1 else -1,
                    NumberUtil.parseDouble(optionDetail.getOriginalAskBidFromPosition(2)?.strike ?: ""),
                    intArrayOf(
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            // For leg 2, the own-expiry rule needs more than two expiryList
                            // entries, and for leg 3 more than three. Otherwise the contract
                            // expiry is used.
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 2)
                                (optionDetail.getOriginalAskBidFromPosition(2)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.YEAR)
                        },
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 2)
                                (optionDetail.getOriginalAskBidFromPosition(2)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.MONTH) + 1
                        },
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 2)
                                (optionDetail.getOriginalAskBidFromPosition(2)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.DAY_OF_MONTH)
                        }
                    ),
                    thirdPosPx!!,
                    optionDetail.multiplier.toInt() * (optionDetail.getOriginalAskBidFromPosition(2)?.size ?: 1),
                    if (optionDetail.getOriginalAskBidFromPosition(2)?.direction == "buy") 0 else 1,
                    stockLatestPrice
                )
            )
        }
        if (CollectionUtil.getCount(optionDetail.originalAskBids) >= 4) {
            stragegyOption.add(
                StrategyOption(
                    if (optionDetail.getOriginalAskBidFromPosition(3)?.right?.lowercase() == OptRight.CALL.value) 1 else -1,
                    NumberUtil.parseDouble(optionDetail.getOriginalAskBidFromPosition(3)?.strike ?: ""),
                    intArrayOf(
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 3)
                                (optionDetail.getOriginalAskBidFromPosition(3)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.YEAR)
                        },
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 3)
                                (optionDetail.getOriginalAskBidFromPosition(3)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.MONTH) + 1
                        },
                        Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).let {
                            it.timeInMillis = if (optionDetail.expiryList != null && optionDetail.expiryList.size > 3)
                                (optionDetail.getOriginalAskBidFromPosition(3)?.expiry ?: 0L)
                            else optionDetail.getExpiryLong("America/New_York")
                            it.get(Calendar.DAY_OF_MONTH)
                        }
                    ),
                    fouthPosPx!!,
                    optionDetail.multiplier.toInt() * (optionDetail.getOriginalAskBidFromPosition(3)?.size ?: 1),
                    if (optionDetail.getOriginalAskBidFromPosition(3)?.direction == "buy") 0 else 1,
                    stockLatestPrice
                )
            )
        }
        // Day count between the chart date and the last value of the first openAndCloseTimeList
        // entry, or the current time when that list is null. The param receives this count plus
        // one.
        val dayOffset = TimeUtil.daysBetween(
            pnlChartDateLastTime,
            optionDetail.openAndCloseTimeList?.first()?.last() ?: System.currentTimeMillis(),
            TimeZone.getTimeZone("America/New_York")
        )
        // Arguments are positional. The empty DoubleArray, null, 0.0, 1 and true are fixed values,
        // and the chain IV for the chart date may be null.
        val calcOptionComboStrategyParam = CalcOptionComboStrategyParam(
            doubleArrayOf(),
            ratesBonds,
            dividendYield,
            optionAssetType,
            pnlDate,
            stragegyOption.toTypedArray(),
            null,
            0.0,
            1,
            true,
            stockLatestPrice,
            getCurrentDateChainIV(optionDetail.chainIVs, pnlChartDateLastTime),
            dayOffset + 1
        )

        return calcOptionComboStrategyParam
    }

    /**
     * Sets each expiry's hour, minute and second to zero in New York time and returns the
     * smallest. For example, expiries at 16:00 on day D and on day D+28 give midnight of day D.
     */
    private fun getPnlChartLastDateTime(
        firstOrgExpiry: Long,
        secondOrgExpiry: Long,
        thridOrgExpiry: Long?,
        fourthOrgExpiry: Long?,
    ): Long {
        val firstCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        firstCalendar.timeInMillis = firstOrgExpiry
        firstCalendar.set(Calendar.HOUR_OF_DAY, 0)
        firstCalendar.set(Calendar.MINUTE, 0)
        firstCalendar.set(Calendar.SECOND, 0)

        val secondCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        secondCalendar.timeInMillis = secondOrgExpiry
        secondCalendar.set(Calendar.HOUR_OF_DAY, 0)
        secondCalendar.set(Calendar.MINUTE, 0)
        secondCalendar.set(Calendar.SECOND, 0)

        val thridCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        // Absent legs get epoch 0, but the null checks below leave them out of the minimum, so
        // they can never be chosen.
        thridCalendar.timeInMillis = thridOrgExpiry ?: 0
        thridCalendar.set(Calendar.HOUR_OF_DAY, 0)
        thridCalendar.set(Calendar.MINUTE, 0)
        thridCalendar.set(Calendar.SECOND, 0)

        val fourthCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
        fourthCalendar.timeInMillis = fourthOrgExpiry ?: 0
        fourthCalendar.set(Calendar.HOUR_OF_DAY, 0)
        fourthCalendar.set(Calendar.MINUTE, 0)
        fourthCalendar.set(Calendar.SECOND, 0)


        // A fourth expiry counts only together with a third. With a fourth but no third, only the
        // first two are compared.
        return if (thridOrgExpiry.isNotNull() && fourthOrgExpiry.isNotNull()) {
            min(min(min(firstCalendar.timeInMillis, secondCalendar.timeInMillis), thridCalendar.timeInMillis),fourthCalendar.timeInMillis)
        } else if (thridOrgExpiry.isNotNull()) {
            min(min(firstCalendar.timeInMillis, secondCalendar.timeInMillis), thridCalendar.timeInMillis)
        } else {
            min(firstCalendar.timeInMillis, secondCalendar.timeInMillis)
        }
    }

    /**
     * Looks up the IV under the key "<symbol>_<millis>", using the chart date in millis. Returns
     * null when the map is null or empty, or when the key is absent.
     */
    private fun getCurrentDateChainIV(
        chainIVs: HashMap<String, Double>?,
        currentChoseDate: Long
    ): Double? {
        if (!CollectionUtil.isEmpty(chainIVs)) {
            val iv = chainIVs!!["${contract.symbol}_$currentChoseDate"]
            if (iv != null) NumberUtil.doubleToPercentageString(iv)
            return iv
        }
        return null
    }

    /**
     * Merges per-leg results into one. A buy leg adds its Greeks, time value, profit rate and
     * premium rate, a sell leg subtracts them, and a leg with any other direction contributes
     * nothing. For example, a buy delta of 0.60 and a sell delta of 0.35 give 0.25.
     */
    private fun complexOptionCalculator(
        result: OptionResult,
        result2: OptionResult,
        result3: OptionResult?,
        result4: OptionResult?,
        merge: OptionDetail
    ): OptionResult {
        // Only index, timeValue, profitRate and premiumRate are set on this new result.
        val finalResult = OptionResult()

        var theta = 0.0
        var delta = 0.0
        var gamma = 0.0
        var vega = 0.0
        var rho = 0.0
        var timeValue = 0.0
        var profitRate = 0.0
        var premiumRate = 0.0

        if (OptionChains.Direction.BUY.type == merge.getOriginalAskBidFromPosition(0)?.direction) {
            theta += result.index.theta
            delta += result.index.delta
            gamma += result.index.gamma
            vega += result.index.vega
            rho += result.index.rho
            timeValue += result.timeValue
            // Profit and premium rates are percentage strings. They are parsed to numbers, summed
            // with sign, and turned back into strings at the end.
            profitRate += NumberUtil.parsePercent2Double(result.profitRate)
            premiumRate += NumberUtil.parsePercent2Double(result.premiumRate)
        } else if (OptionChains.Direction.SELL.type == merge.getOriginalAskBidFromPosition(0)?.direction) {
            theta -= result.index.theta
            delta -= result.index.delta
            gamma -= result.index.gamma
            vega -= result.index.vega
            rho -= result.index.rho
            timeValue -= result.timeValue
            profitRate -= NumberUtil.parsePercent2Double(result.profitRate)
            premiumRate -= NumberUtil.parsePercent2Double(result.premiumRate)
        }

        if (OptionChains.Direction.BUY.type == merge.getOriginalAskBidFromPosition(1)?.direction) {
            theta += result2.index.theta
            delta += result2.index.delta
            gamma += result2.index.gamma
            vega += result2.index.vega
            rho += result2.index.rho
            timeValue += result2.timeValue
            profitRate += NumberUtil.parsePercent2Double(result2.profitRate)
            premiumRate += NumberUtil.parsePercent2Double(result2.premiumRate)
        } else if (OptionChains.Direction.SELL.type == merge.getOriginalAskBidFromPosition(1)?.direction) {
            theta -= result2.index.theta
            delta -= result2.index.delta
            gamma -= result2.index.gamma
            vega -= result2.index.vega
            rho -= result2.index.rho
            timeValue -= result2.timeValue
            profitRate -= NumberUtil.parsePercent2Double(result2.profitRate)
            premiumRate -= NumberUtil.parsePercent2Double(result2.premiumRate)
        }

        // The third and fourth results are optional. When one is null its leg is skipped whatever
        // its direction.
        result3?.let {
            if (OptionChains.Direction.BUY.type == merge.getOriginalAskBidFromPosition(2)?.direction) {
                theta += it.index.theta
                delta += it.index.delta
                gamma += it.index.gamma
                vega += it.index.vega
                rho += it.index.rho
                timeValue += it.timeValue
                profitRate += NumberUtil.parsePercent2Double(it.profitRate)
                premiumRate += NumberUtil.parsePercent2Double(it.premiumRate)
            } else if (OptionChains.Direction.SELL.type == merge.getOriginalAskBidFromPosition(2)?.direction) {
                theta -= it.index.theta
                delta -= it.index.delta
                gamma -= it.index.gamma
                vega -= it.index.vega
                rho -= it.index.rho
                timeValue -= it.timeValue
                profitRate -= NumberUtil.parsePercent2Double(it.profitRate)
                premiumRate -= NumberUtil.parsePercent2Double(it.premiumRate)
            }
        }

        result4?.let {
            if (OptionChains.Direction.BUY.type == merge.getOriginalAskBidFromPosition(3)?.direction) {
                theta += it.index.theta
                delta += it.index.delta
                gamma += it.index.gamma
                vega += it.index.vega
                rho += it.index.rho
                timeValue += it.timeValue
                profitRate += NumberUtil.parsePercent2Double(it.profitRate)
                premiumRate += NumberUtil.parsePercent2Double(it.premiumRate)
            } else if (OptionChains.Direction.SELL.type == merge.getOriginalAskBidFromPosition(3)?.direction) {
                theta -= it.index.theta
                delta -= it.index.delta
                gamma -= it.index.gamma
                vega -= it.index.vega
                rho -= it.index.rho
                timeValue -= it.timeValue
                profitRate -= NumberUtil.parsePercent2Double(it.profitRate)
                premiumRate -= NumberUtil.parsePercent2Double(it.premiumRate)
            }
        }

        // OptionIndex takes delta, gamma, theta, vega, rho in that order, which differs from the
        // accumulation order above.
        finalResult.index = OptionIndex(delta, gamma, theta, vega, rho)
        finalResult.timeValue = timeValue
        // For example, leg rates "12%" bought and "5%" sold sum to 7% before formatting back to a
        // string.
        finalResult.profitRate = NumberUtil.doubleToPercentageString(profitRate)
        finalResult.premiumRate = NumberUtil.doubleToPercentageString(premiumRate)
        return finalResult
    }


    /**
     * Prints the text grid to standard output row by row, starting at row 1 and column 1. The
     * column count is taken from row 0.
     */
    fun show() {
        for(i in 1 until text.size) {
            for (j in 1 until text[0].size){
                print(text[i][j])
            }
            println()
        }
    }
}
