/*
 * Binds one row of an option chain whose entries are two-leg combos, filling a call side and a put
 * side with quotes, Greeks, time value, intrinsic value, break-evens and profit probability.
 * bindData cancels the previous bind's pending leg work, then calls the call binder, the put
 * binder or both, depending on the provider's show type. On a hit in the shared key cache, each
 * binder recomputes the cached result's time value and displays it. Otherwise it starts one
 * volatility future per leg, and once both legs of that side return it merges them into a new
 * result that is displayed and stored in both caches. Break-even and profit probability come from
 * a separate strategy future, applied only while the views still carry the row's strike tag.
 */
package com.quaroza.option.ui.widget

import android.util.SparseArray
import android.view.View
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter
import com.quaroza.quote.option.OptionCalcUtils
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import java8.util.concurrent.CompletableFuture

/**
 * Leg state lives in fields: the call side uses the protected first/second fields and the put side
 * has its own private set. A side's two legs can therefore complete in either order, and the later
 * completion performs the merge.
 */
open class ContentViewHolderMergeWithDirection(itemView: View, headerWidth: Int, currentStrategy: String) : OptionChainContentViewHolder(itemView, headerWidth, currentStrategy) {
    /**
     * Leg results of the call side. Both are cleared on every bind and set from the leg futures,
     * and a merge happens only once both are non-null.
     */
    protected var firstOptionResult: OptionResult? = null
    protected var secondOptionResult: OptionResult? = null
    /**
     * Pending volatility futures of the call legs, kept so a rebind can cancel them. A completion
     * clears its field only while the field still points at that same future, so a newer bind's
     * future is not dropped.
     */
    protected var firstFuture: CompletableFuture<OptionResult>? = null
    protected var secondFuture: CompletableFuture<OptionResult>? = null

    /**
     * Put-side counterparts of the call leg fields, cancelled and reset together with them in
     * bindData.
     */
    private var firstPutOptionResult: OptionResult? = null
    private var secondPutOptionResult: OptionResult? = null
    private var firstPutFuture: CompletableFuture<OptionResult>? = null
    private var secondPutFuture: CompletableFuture<OptionResult>? = null


    init {
        val layoutParams = itemView.layoutParams
        // The dp conversion is done once for 64dp and then multiplied, so at a density of 3 the
        // width is 192 × 20 = 3840 px.
        layoutParams.width = DensityUtil.dp2px(64F) * 20
        itemView.layoutParams = layoutParams
    }

    /**
     * Put and divider start visible; bindData hides them in call-only mode and shows them again in
     * mixed mode.
     */
    init {
        put.visible()
        divider.visible()
    }

    override fun bindData(line: OptionChain.Line?, dataProvider: OptionChainDataProvider,
                          calcEnabled: Boolean,
                          calcResultCache: HashMap<String, OptionResult>,
                          positionMap: SparseArray<OptionResult>,
                          position: Int) {
        // Every bind starts with no pending leg futures and no leg results. Each future is
        // cancelled with mayInterruptIfRunning false and dropped, then all four leg results are
        // nulled, because the merge in the completion callbacks reads these fields.
        if (firstFuture != null) {
            firstFuture?.cancel(false)
        }
        firstFuture = null

        if (secondFuture != null) {
            secondFuture?.cancel(false)
        }
        secondFuture = null


        if (firstPutFuture != null) {
            firstPutFuture?.cancel(false)
        }
        firstPutFuture = null

        if (secondPutFuture != null) {
            secondPutFuture?.cancel(false)
        }
        secondPutFuture = null
        firstOptionResult = null
        secondOptionResult = null
        firstPutOptionResult = null
        secondPutOptionResult = null
        // A null line shows the default state on both sides, whatever the show type.
        if (line == null) {
            setCallDefaultState()
            setPutDefaultState()
            return
        }
        // Show type 0 binds both sides, 1 only calls and 2 only puts, hiding the other side and
        // the divider. Any other value leaves visibility and contents as the previous bind left
        // them.
        when (dataProvider.getShowType()) {
            0 -> { //MIXED
                call.visible()
                put.visible()
                divider.visible()
                bindCallDate(line, dataProvider, calcEnabled, calcResultCache, positionMap, position)
                bindPutData(line, dataProvider, calcEnabled, calcResultCache, positionMap, position)
            }
            1 -> {//CALL ONLY
                call.visible()
                put.gone()
                divider.gone()
                bindCallDate(line, dataProvider, calcEnabled, calcResultCache, positionMap, position)
            }
            2 -> {//PUT ONLY
                call.gone()
                put.visible()
                divider.gone()
                bindPutData(line, dataProvider, calcEnabled, calcResultCache, positionMap, position)
            }
            else -> {

            }
        }
    }


    /**
     * Binds the call side from item.call. calcCallCacheMap is indexed by a key built from the
     * selected date and CALL, while calcCallCacheSparseArray is indexed by adapter position. A
     * null call entry falls back to setCallDefaultState.
     */
    private fun bindCallDate(item: OptionChain.Line, itemDataProvider: OptionChainDataProvider, enableCalculator: Boolean, calcCallCacheMap: HashMap<String, OptionResult>, calcCallCacheSparseArray: SparseArray<OptionResult>, position: Int) {
        val detail: OptionDetail? = item.call
        val helper = item.callHelper
        if (detail != null) {
            val strikeDouble = detail.getComplexStrikeDoubleFromPosition(0)
            // The background is chosen from the first leg's strike compared with the provider's
            // latest price, together with the show type.
            updateListItemBg(strikeDouble.toDouble(), itemDataProvider.getLatestPrice(), call, itemDataProvider.getShowType())
            // The key is also written onto the detail as complexKey. The click handler reuses it
            // to record the selection with this position before reporting the click.
            val key: String = detail.getOptionComlpexChainKey(detail, itemDataProvider.getSelectedDate(), OptRight.CALL)
            detail.complexKey = key
            call.setOnClickListener {
                itemDataProvider.updateSelectedOptionChainData(
                        key, OptionChainSelectedData(detail, position))
                itemDataProvider.onClickItem(item, OptRight.CALL)
            }
            callPrice.text = detail.getComplexOptionLatestPriceString()
            callPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            callChange.text = helper.changeString
            callChange.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail as IBContract))
            callChangeRatio.text = helper.changeRatioString
            callChangeRatio.setTextSize(13F)
            TextViewUtil.adjustWidth(callChangeRatio)
            callChangeRatio.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))
            callBuy.text = helper.buyText
            callSell.text = helper.sellText
            callBuySize.text = "x" + helper.buySizeText
            callSellSize.text = "x" + helper.sellSizeText
            callVolume.text = "--"
            callOpenCount.text = "--"
            callOpenChange.text = "--"

            // Both views are tagged with the row's strike so the asynchronous break-even callback
            // can check they still belong to this strike after the holder is rebound. Until that
            // callback runs they show --.
            callBreakeven.tag = item.strike
            callProfitRate.tag = item.strike
            callBreakeven.text = "--"
            callProfitRate.text = "--"

            // HK options are formatted with 3 decimals and all others with 2; the count is used
            // for time value and break-evens.
            val decimalCount: Int = if (detail.isHKOption()) 3 else 2
            // A key cache hit takes priority even when the calculator is disabled: the stored
            // result is shown without starting any leg futures.
            if (null != calcCallCacheMap[key]) {
                val cache: OptionResult? = calcCallCacheMap[key]
                if (cache != null) {
                    // Time value is recomputed from current leg quotes and written into the cached
                    // object itself before display, so the map entry is updated in place.
                    updateTimeValue(detail, cache, itemDataProvider)
                    setCallOptionValue(cache.index, cache, decimalCount, itemDataProvider, detail)
                }
                // Break-even and profit probability are requested for this combo from the
                // provider's latest price and strategy, and applied through the lifecycle-aware UI
                // scheduling.
                val breakEvenFuture: CompletableFuture<CalcOptionComboStrategyResult>? = itemDataProvider.getOptionComboStrategy(detail, itemDataProvider.getLatestPrice(), itemDataProvider.getStrategy())
                breakEvenFuture?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                    if (callBreakeven.tag == item.strike) {
                        callBreakeven.isSingleLine = false
                        callBreakeven.setLineSpacing(4F, 1F)
                        callBreakeven.text = getComplexBreakEvens(result?.breakEvens, decimalCount)
                        // A null result, or a profit probability of exactly 0.0, shows --;
                        // otherwise the probability is formatted as a percentage.
                        callProfitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                    }
                }
                return
            } else {
                // With the calculator off and no key hit, the call values are reset and neither
                // leg futures nor the break-even request are started, so breakeven and profit rate
                // stay --.
                if (!enableCalculator) {
                    resetCallValue()
                } else {
                    // The position cache may hold a merged result for this row. It is shown at
                    // once and replaced when both new leg results arrive.
                    val calcCache: OptionResult? = calcCallCacheSparseArray[position]
                    if (calcCache == null) {
                        resetCallValue()
                    } else {
                        setCallOptionValue(calcCache.index, calcCache, decimalCount, itemDataProvider, detail)
                    }

                    // Only positions 0 and 1 are read, so exactly two legs take part. A leg
                    // without an ask/bid quote starts no future; the merge for this side then
                    // never runs and neither cache is filled.
                    for (index in 0..1) {
                        val askBid = detail.getOriginalAskBidFromPosition(index)
                        val strike = detail.getComplexStrikeFromPosition(index)
                        val right = OptRight.get(detail.getComplexOptRightFromPosition(index))


                        if (askBid != null) {
                            // The target price from ask and bid is the option price used in the
                            // volatility calculation, together with the leg's expiry, strike and
                            // right, the detail's rates and its latest price.
                            val targetPrice: Double = OptionCalcUtils.calcTargetPrice(askBid.askPrice, askBid.bidPrice)
                            when (index) {
                                0 -> {
                                    val expiry = detail.getComplexOptionExpiryLong(detail.getComplexExpiryFromPosition(0))
                                    val rate = detail.getRatesBonds()
                                    val future = itemDataProvider.showVolatility(targetPrice, expiry, strike, rate, right, detail.latestPrice)
                                    // The future is stored before the callback is attached, so
                                    // both the identity check inside the callback and a later
                                    // bindData cancel see it.
                                    firstFuture = future
                                    future?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                                        if (firstFuture === future) firstFuture = null
                                        if (result != null) {
                                            firstOptionResult = result
                                            // Whichever leg finishes second performs the merge. If
                                            // leg 1 arrives first, secondOptionResult is set and
                                            // nothing more happens until leg 0 completes here.
                                            if (secondOptionResult != null && firstOptionResult != null) {
                                                val mergeOptionResult = OptionResult()
                                                setMergeOptionValue(firstOptionResult!!, secondOptionResult!!, decimalCount, itemDataProvider, detail, mergeOptionResult)
                                                // The same merged object is stored under the key and
                                                // under the position, so a later bind finds it
                                                // through either lookup.
                                                calcCallCacheMap[key] = mergeOptionResult
                                                calcCallCacheSparseArray.put(position, mergeOptionResult)
                                            }
                                        }
                                    }
                                }
                                // Same as leg 0 but with position 1's expiry, writing secondFuture
                                // and secondOptionResult.
                                1 -> {
                                    val expiry = detail.getComplexOptionExpiryLong(detail.getComplexExpiryFromPosition(1))
                                    val rate = detail.getRatesBonds()
                                    val future = itemDataProvider.showVolatility(targetPrice, expiry, strike, rate, right, detail.latestPrice)
                                    secondFuture = future
                                    future?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                                        if (secondFuture === future) secondFuture = null
                                        if (result != null) {
                                            secondOptionResult = result
                                            if (firstOptionResult != null && secondOptionResult != null) {
                                                val mergeOptionResult: OptionResult = OptionResult()
                                                setMergeOptionValue(firstOptionResult!!, secondOptionResult!!, decimalCount, itemDataProvider, detail, mergeOptionResult)
                                                calcCallCacheMap[key] = mergeOptionResult
                                                calcCallCacheSparseArray.put(position, mergeOptionResult)
                                            }
                                        }
                                    }
                                }
                                else -> {

                                }
                            }

                        }
                    }
                   // Unlike the cache-hit path, this request is started after the leg futures and
                   // does not wait for them, so break-evens and the merged Greeks fill in
                   // independently.
                   val breakEvenFuture: CompletableFuture<CalcOptionComboStrategyResult>? = itemDataProvider.getOptionComboStrategy(detail, itemDataProvider.getLatestPrice(), itemDataProvider.getStrategy())
                    breakEvenFuture?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                        if (callBreakeven.tag == item.strike) {
                            callBreakeven.isSingleLine = false
                            callBreakeven.setLineSpacing(4F, 1F)
                            callBreakeven.text = getComplexBreakEvens(result?.breakEvens, decimalCount)
                            callProfitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                        }
                    }

                }
            }
        } else {
            // No call entry for this strike: the call side shows its default state.
            setCallDefaultState()
        }
    }

    /**
     * Mirrors bindCallDate for the put side. The put side uses its own futures and leg results but
     * shares the same caches, keyed with OptRight.PUT, and in the position cache under -1 - position,
     * apart from the call result of the same row.
     */
    private fun bindPutData(item: OptionChain.Line, itemDataProvider: OptionChainDataProvider, enableCalculator: Boolean,  calcCallCacheMap: HashMap<String, OptionResult>, calcCallCacheSparseArray: SparseArray<OptionResult>, position: Int) {
        val detail: OptionDetail? = item.put
        val helper = item.putHelper

        if (detail != null) {
            val strikeDouble = detail.getComplexStrikeDoubleFromPosition(0)

            updateListItemBg(strikeDouble.toDouble(), itemDataProvider.getLatestPrice(), put, itemDataProvider.getShowType())
            // Built with PUT, so it differs from the call key of the same row and both sides can
            // share one map.
            val key: String = detail.getOptionComlpexChainKey(detail, itemDataProvider.getSelectedDate(), OptRight.PUT)
            detail.complexKey = key
            put.setOnClickListener {
                itemDataProvider.updateSelectedOptionChainData(
                        key, OptionChainSelectedData(detail, position))
                itemDataProvider.onClickItem(item, OptRight.PUT)
            }
            putPrice.text = detail.getComplexOptionLatestPriceString()
            putPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            putChange.text = helper.changeString
            putChange.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail as IBContract))
            putChangeRatio.text = helper.changeRatioString
            putChangeRatio.setTextSize(13F)
            TextViewUtil.adjustWidth(putChangeRatio)
            putChangeRatio.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))
            putBuy.text = helper.buyText
            putSell.text = helper.sellText
            putBuySize.text = "x" + helper.buySizeText
            putSellSize.text = "x" + helper.sellSizeText
            putVolume.text = "--"
            putOpenCount.text = "--"
            putOpenChange.text = "--"


            // Same strike tagging as on the call side, checked by the put break-even callback.
            putBreakeven.tag = item.strike
            putProfitRate.tag = item.strike
            putBreakeven.text = "--"
            putProfitRate.text = "--"
            val decimalCount: Int = if (detail.isHKOption()) 3 else 2
            // As for calls, a key hit is shown regardless of the calculator flag, and its time
            // value is recomputed into the cached object.
            if (null != calcCallCacheMap[key]) {
                val cache: OptionResult? = calcCallCacheMap[key]
                if (cache != null) {
                    updateTimeValue(detail, cache, itemDataProvider)
                    setPutOptionValue(cache.index, cache, decimalCount, itemDataProvider, detail)
                }
                val breakEvenFuture: CompletableFuture<CalcOptionComboStrategyResult>? =
                        itemDataProvider.getOptionComboStrategy(detail, itemDataProvider.getLatestPrice(), itemDataProvider.getStrategy())
                breakEvenFuture?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                    if (putBreakeven.tag == item.strike) {
                        putBreakeven.isSingleLine = false
                        putBreakeven.setLineSpacing(4F, 1F)
                        putBreakeven.text = getComplexBreakEvens(result?.breakEvens, decimalCount)
                        putProfitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                    }
                }
                return
            } else {
                if (!enableCalculator) {
                    resetPutValue()
                } else {
                    // Index -1 - position maps row 0 to -1 and row 5 to -6, so it never meets the
                    // non-negative call indexes.
                    val calcCache: OptionResult? = calcCallCacheSparseArray[-1 - position]
                    if (calcCache == null) {
                        resetPutValue()
                    } else {
                        setPutOptionValue(calcCache.index, calcCache, decimalCount, itemDataProvider, detail)
                    }

                    // These legs use firstPutFuture/secondPutFuture and their own leg results, so
                    // the call and put merges of a mixed row do not read each other's legs.
                    for (index in 0..1) {
                        val askBid = detail.getOriginalAskBidFromPosition(index)
                        val strike = detail.getComplexStrikeFromPosition(index)
                        val right = OptRight.get(detail.getComplexOptRightFromPosition(index))


                        if (askBid != null) {
                            val targetPrice: Double = OptionCalcUtils.calcTargetPrice(askBid.askPrice, askBid.bidPrice)
                            when (index) {
                                0 -> {
                                    val expiry = detail.getComplexOptionExpiryLong(detail.getComplexExpiryFromPosition(0))
                                    val rate = detail.getRatesBonds()
                                    val future = itemDataProvider.showVolatility(targetPrice, expiry, strike, rate, right, detail.latestPrice)
                                    firstPutFuture = future
                                    future?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                                        if (firstPutFuture === future) firstPutFuture = null
                                        if (result != null) {
                                            firstPutOptionResult = result
                                            if (secondPutOptionResult != null && firstPutOptionResult != null) {
                                                val mergeOptionResult = OptionResult()
                                                // Passing PUT sends the merged values to the put
                                                // views instead of the default call views.
                                                setMergeOptionValue(firstPutOptionResult!!, secondPutOptionResult!!, decimalCount, itemDataProvider, detail, mergeOptionResult, OptRight.PUT)
                                                calcCallCacheMap[key] = mergeOptionResult
                                                calcCallCacheSparseArray.put(-1 - position, mergeOptionResult)
                                            }
                                        }
                                    }
                                }
                                1 -> {
                                    val expiry = detail.getComplexOptionExpiryLong(detail.getComplexExpiryFromPosition(1))
                                    val rate = detail.getRatesBonds()
                                    val future = itemDataProvider.showVolatility(targetPrice, expiry, strike, rate, right, detail.latestPrice)
                                    secondPutFuture = future
                                    future?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                                        if (secondPutFuture === future) secondPutFuture = null
                                        if (result != null) {
                                            secondPutOptionResult = result
                                            if (firstPutOptionResult != null && secondPutOptionResult != null) {
                                                val mergeOptionResult: OptionResult = OptionResult()
                                                setMergeOptionValue(firstPutOptionResult!!, secondPutOptionResult!!, decimalCount, itemDataProvider, detail, mergeOptionResult, OptRight.PUT)
                                                calcCallCacheMap[key] = mergeOptionResult
                                                calcCallCacheSparseArray.put(-1 - position, mergeOptionResult)
                                            }
                                        }
                                    }
                                }
                                else -> {

                                }
                            }

                        }
                    }
                    // calculate break even value
                    val breakEvenFuture: CompletableFuture<CalcOptionComboStrategyResult>? = itemDataProvider.getOptionComboStrategy(detail, itemDataProvider.getLatestPrice(), itemDataProvider.getStrategy())
                    // The stale-row check uses the put views' tag, set to this strike above.
                    breakEvenFuture?.scheduleUIResumed(itemDataProvider.getLifeCycle())?.whenComplete { result, e ->
                        if (putBreakeven.tag == item.strike) {
                            putBreakeven.isSingleLine = false
                            putBreakeven.setLineSpacing(4F, 1F)
                            putBreakeven.text = getComplexBreakEvens(result?.breakEvens, decimalCount)
                            putProfitRate.text = if (result == null || result.profitProbability == 0.0) "--" else NumberUtil.doubleToPercentageString(result.profitProbability)
                        }
                    }
                }
            }
        } else {
            // No put entry for this strike: the put side shows its default state.
            setPutDefaultState()
        }
    }

    /**
     * Fills mergeOptionResult from the two leg results via complexOptionCalculator, then shows it
     * on the side named by optionType. CALL is the default; any right other than CALL or PUT still
     * computes the merge but displays nothing.
     */
    private fun setMergeOptionValue(
            optionResult: OptionResult,
            secondOptionResult: OptionResult,
            decimalCount: Int,
            itemDataProvider: OptionChainDataProvider,
            detail: OptionDetail,
            mergeOptionResult: OptionResult,
            optionType: OptRight = OptRight.CALL) {
        complexOptionCalculator(optionResult, secondOptionResult, mergeOptionResult, detail)
        if (optionType == OptRight.CALL) {
            setCallOptionValue(mergeOptionResult.index, mergeOptionResult, decimalCount, itemDataProvider, detail)
        } else if (optionType == OptRight.PUT) {
            setPutOptionValue(mergeOptionResult.index, mergeOptionResult, decimalCount, itemDataProvider, detail)
        }
    }

    /**
     * Writes a result to the put views: the five Greeks from index with 3 decimals, time value
     * with decimalCount, and intrinsic value from the detail and the contract's latest price.
     * Implied volatility, volatility rate and premium rate are fixed at --.
     */
    private fun setPutOptionValue(index: OptionIndex, optionResult: OptionResult, decimalCount: Int, itemDataProvider: OptionChainDataProvider, detail: OptionDetail) {
        putTheta.text = NumberUtil.formatNumber(index.theta, 3)
        putDelta.text = NumberUtil.formatNumber(index.delta, 3)
        putGamma.text = NumberUtil.formatNumber(index.gamma, 3)
        putVega.text = NumberUtil.formatNumber(index.vega, 3)
        putRho.text = NumberUtil.formatNumber(index.rho, 3)
        putTimeValue.text = optionResult.getTimeValueString(decimalCount)
        // If the provider has no contract, let yields null and the intrinsic text is set to null.
        putIntrinsic.text = itemDataProvider.getIBContract()?.let { OptionCalcUtils.calcInstrinicsComplex(detail, it.latestPrice) }
        putImpliedVolailty.text = "--"
        putVolailtyRate.text = "--"
        putPremiumRate.text = "--"
    }

    /**
     * Call-side twin of setPutOptionValue; the detail is passed as merge and used only for the
     * intrinsic value.
     */
    protected fun setCallOptionValue(index: OptionIndex, optionResult: OptionResult, decimalCount: Int, dataProvider: OptionChainDataProvider, merge: OptionDetail) {
        callTheta.text = NumberUtil.formatNumber(index.theta, 3)
        callDelta.text = NumberUtil.formatNumber(index.delta, 3)
        callGamma.text = NumberUtil.formatNumber(index.gamma, 3)
        callVega.text = NumberUtil.formatNumber(index.vega, 3)
        callRho.text = NumberUtil.formatNumber(index.rho, 3)
        callTimeValue.text = optionResult.getTimeValueString(decimalCount)
        callIntrinsic.text = dataProvider.getIBContract()?.let { OptionCalcUtils.calcInstrinicsComplex(merge, it.latestPrice) }
        callImpliedVolailty.text = "--"
        callVolailtyRate.text = "--"
        callPremiumRate.text = "--"
    }

    /**
     * Joins the break-even prices one per line, each formatted with decimalCount decimals; null or
     * empty input gives --. Two values give the first formatted value, a line break, then the
     * second, and a single value has no line break.
     */
    protected fun getComplexBreakEvens(data: DoubleArray?, decimalCount: Int): String {
        var text = ""
        if (data == null || data.isEmpty()) {
            return "--"
        }
        data.forEachIndexed { index, value ->
            text = if (0 == index) {
                text + NumberUtil.formatNumber(value, decimalCount)
            } else {
                text.plus("\n").plus(NumberUtil.formatNumber(value, decimalCount))
            }
        }
        return text
    }

    /**
     * Sets optionResult.timeValue to the signed sum of both legs' time values. A BUY leg adds and
     * a SELL leg subtracts, each computed from the leg's strike, the provider's latest price and
     * the leg's target price.
     */
    protected fun updateTimeValue(complexOptionChain: OptionDetail, optionResult: OptionResult, dataProvider: OptionChainDataProvider) {
        var timeValue = 0.0
        for (index in 0..1) {
            val askBid = complexOptionChain.getOriginalAskBidFromPosition(index)
            val strikeDouble = complexOptionChain.getComplexStrikeFromPosition(index)
            val right = OptRight.get(complexOptionChain.getComplexOptRightFromPosition(index))
            // A leg with no ask/bid is priced at 0.0 and still contributes.
            val optionPrice: Double = askBid?.let { OptionCalcUtils.calcTargetPrice(it.askPrice, askBid.bidPrice) } ?: 0.0
            val direction = complexOptionChain.getComplexDirectionFromPosition(index)
            // For example, buying a call with time value 1.20 and selling one with 0.50 gives
            // 0.70. A leg whose direction is neither BUY nor SELL, or whose right is neither PUT
            // nor CALL, adds nothing.
            if (OptionChains.Direction.BUY.type == direction) {
                when (right) {
                    OptRight.PUT -> {
                        timeValue += OptionCalcUtils.getTimeValuePut(NumberUtil.parseDouble(strikeDouble), dataProvider.getLatestPrice(), optionPrice)
                    }
                    OptRight.CALL -> {
                        timeValue += OptionCalcUtils.getTimeValueCall(NumberUtil.parseDouble(strikeDouble), dataProvider.getLatestPrice(), optionPrice)
                    }
                    else -> {

                    }
                }
            } else if (OptionChains.Direction.SELL.type == direction) {
                when (right) {
                    OptRight.PUT -> {
                        timeValue -= OptionCalcUtils.getTimeValuePut(NumberUtil.parseDouble(strikeDouble), dataProvider.getLatestPrice(), optionPrice)
                    }
                    OptRight.CALL -> {
                        timeValue -= OptionCalcUtils.getTimeValueCall(NumberUtil.parseDouble(strikeDouble), dataProvider.getLatestPrice(), optionPrice)
                    }
                    else -> {

                    }
                }
            }
        }
        // The value is overwritten, not accumulated, so calling this again on the same cached
        // object replaces the earlier time value.
        optionResult.timeValue = timeValue
    }
}
