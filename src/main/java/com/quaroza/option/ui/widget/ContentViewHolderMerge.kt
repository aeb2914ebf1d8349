/*
 * Binds one option-chain row where a two-leg combination is shown in the call column, with the put
 * column and divider hidden. bindData first fills the quote fields from the row and its helper. It
 * then fills the calculated values either from a result cached under the row's combination key, or
 * by requesting implied volatility for each leg through the data provider. Once both leg results
 * arrive they are combined, shown, and stored in the shared cache and position map, so the next
 * bind of that key takes the cached path. Breakeven and profit probability come from a separate
 * strategy request, and its callback writes only while the view's strike tag still matches.
 */
package com.quaroza.option.ui.widget

import android.util.SparseArray
import android.view.View
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.ITEM_FIELD_WIDTH
import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter
import com.quaroza.quote.option.OptionCalcUtils

/**
 * Reuses the parent holder's call-side views for the combination; the put side is hidden at
 * construction.
 */
open class ContentViewHolderMerge(itemView: View, headerWidth: Int, currentStrategy: String) : ContentViewHolderMergeWithDirection(itemView, headerWidth, currentStrategy) {
    init {
        val layoutParams = itemView.layoutParams
        // The item is stretched to twenty field widths, converting dp to pixels before
        // multiplying.
        layoutParams.width = DensityUtil.dp2px(ITEM_FIELD_WIDTH) * 20
        itemView.layoutParams = layoutParams
        put.gone()
        divider.gone()
    }

    override fun bindData(line: OptionChain.Line?, dataProvider: OptionChainDataProvider, calcEnabled: Boolean, calcResultCache: HashMap<String, OptionResult>, positionMap: SparseArray<OptionResult>, position: Int) {
        // Holders are recycled, so volatility requests from an earlier bind are cancelled before
        // new ones start, also for a null line.
        firstFuture?.cancel(false)
        firstFuture = null
        secondFuture?.cancel(false)
        secondFuture = null
        // A null line resets both sides to their default state and returns before any request
        // starts.
        if (line == null) {
            setCallDefaultState()
            setPutDefaultState()
            return
        }
        // Leg results from the previous bind are dropped, so a leg from an earlier row cannot be
        // merged with a leg from this one.
        firstOptionResult = null
        secondOptionResult = null
        val row = line.merge
        val helper = line.mergeHelper
        if (row == null) {
            setCallDefaultState()
        } else {
            // The key combines the row with the selected expiry date and the MERGE right. It
            // indexes both calcResultCache and the selected-item data.
            val key = row.getOptionComlpexChainKey(row, dataProvider.getSelectedDate(), OptRight.MERGE)
            row.complexKey = key
            // The listener captures this bind's key, row and position, so a click reports the row
            // most recently bound to the holder.
            call.setOnClickListener {
                dataProvider.updateSelectedOptionChainData(key, OptionChainSelectedData(row, position))
                dataProvider.onClickItem(line, OptRight.MERGE)
            }
            val latestPrice = row.complexOptionLatestPriceString
            callPrice.text = latestPrice
            callPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            callChange.text = helper.changeString
            callChange.setTextColor(OptionChainPortraitAdapter.getChangeColor(row))
            callChangeRatio.text = helper.changeRatioString
            callChangeRatio.setTextSize(13F)
            TextViewUtil.adjustWidth(callChangeRatio)
            callChangeRatio.setTextColor(OptionChainPortraitAdapter.getChangeColor(row))
            callBuy.text = helper.buyText
            callSell.text = helper.sellText
            callBuySize.text = "x" + helper.buySizeText
            callSellSize.text = "x" + helper.sellSizeText
            // Volume and open-interest fields are not filled for a combination and show "--".
            callVolume.text = "--"
            callOpenCount.text = "--"
            callOpenChange.text = "--"
            // The strike is stored as a tag so the asynchronous strategy callbacks can check that
            // the holder still shows the same line before writing.
            callBreakeven.tag = line.strike
            callProfitRate.tag = line.strike
            callBreakeven.text = "--"
            callProfitRate.text = "--"
            // Every price written below uses three decimals for HK options and two otherwise.
            val decimalCount = if (row.isHKOption) 3 else 2
            // A cached merged result for this key is shown at once and no volatility request is
            // made; the strategy request still runs.
            if (calcResultCache[key] != null) {
                calcResultCache[key]?.let { optionResult ->
                    updateTimeValue(row, optionResult, dataProvider)
                    setCallOptionValue(optionResult.index, optionResult, decimalCount, dataProvider, row)
                }
                dataProvider.getOptionComboStrategy(row, dataProvider.getLatestPrice(), dataProvider.getStrategy())
                        ?.let { scheduleUIResumed(it, dataProvider.getLifeCycle()) }
                        ?.whenComplete { r, _ ->
                            if (callBreakeven.tag == line.strike) {
                                callBreakeven.setSingleLine(false)
                                callBreakeven.setLineSpacing(4f, 1f)
                                callBreakeven.text = getComplexBreakEvens(r?.breakEvens, decimalCount)
                                // A probability of exactly 0.0, or no result, shows "--".
                                callProfitRate.text = if (r == null || r.profitProbability == 0.0)
                                    "--"
                                else
                                    NumberUtil.doubleToPercentageString(r.profitProbability)
                            }
                        }
            } else {
                // With calculation off, the calculated fields are cleared and no volatility or
                // strategy request starts.
                if (!calcEnabled) {
                    resetCallValue()
                } else {
                    // A result stored for this adapter position is shown in the meantime and is
                    // replaced once both legs return.
                    val optionResult = positionMap[position]
                    if (optionResult != null) {
                        setCallOptionValue(optionResult.index, optionResult, decimalCount, dataProvider, row)
                    } else {
                        resetCallValue()
                    }
                    // Indexes 0 and 1 are the two legs. A leg without an ask/bid quote starts no
                    // request, and then no merge happens for this bind.
                    for (index in 0 until 2) {
                        val askBid = row.getOriginalAskBidFromPosition(index)
                        val strike = row.getComplexStrikeFromPosition(index)
                        val optRight = OptRight.get(row.getComplexOptRightFromPosition(index))
                        if (askBid != null) {
                            // Volatility is requested at a target price derived from the leg's ask
                            // and bid.
                            val targetPrice = OptionCalcUtils.calcTargetPrice(askBid.askPrice, askBid.bidPrice)
                            when (index) {
                                0 -> {
                                    val expiry = row.expiryLong
                                    val rate = row.ratesBonds
                                    val future = dataProvider.showVolatility(targetPrice, expiry, strike, rate, optRight, row.latestPrice)
                                    // The future is kept so the next bind can cancel it. The
                                    // callback clears the field only if it still holds this same
                                    // future rather than a newer one.
                                    firstFuture = future
                                    future?.let { scheduleUIResumed(it, dataProvider.getLifeCycle()) }?.whenComplete { r, _ ->
                                        if (firstFuture === future) firstFuture = null
                                        if (r != null) {
                                            firstOptionResult = r
                                            // Merging waits for both legs, and whichever leg
                                            // finishes last performs it, so arrival order does not
                                            // matter.
                                            if (secondOptionResult != null && firstOptionResult != null) {
                                                val mergeResult = OptionResult()
                                                setMergeOptionValue(firstOptionResult!!, secondOptionResult!!, decimalCount, dataProvider, row, mergeResult)
                                                // Storing the result under both the key and the
                                                // position lets later binds of this row take the
                                                // cached branch.
                                                calcResultCache[key] = mergeResult
                                                positionMap.put(position, mergeResult)
                                            }
                                        }
                                    }
                                }
                                1 -> {
                                    val expiry = row.expiryLong
                                    val rate = row.ratesBonds
                                    val future = dataProvider.showVolatility(targetPrice, expiry, strike, rate, optRight, row.latestPrice)
                                    secondFuture = future
                                    future?.let { scheduleUIResumed(it, dataProvider.getLifeCycle()) }?.whenComplete { r, _ ->
                                        if (secondFuture === future) secondFuture = null
                                        if (r != null) {
                                            secondOptionResult = r
                                            if (firstOptionResult != null && secondOptionResult != null) {
                                                val mergeResult = OptionResult()
                                                setMergeOptionValue(firstOptionResult!!, secondOptionResult!!, decimalCount, dataProvider, row, mergeResult)
                                                calcResultCache[key] = mergeResult
                                                positionMap.put(position, mergeResult)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is the same strategy request as in the cached branch, issued while the
                    // leg volatilities may still be pending.
                    dataProvider.getOptionComboStrategy(row, dataProvider.getLatestPrice(), dataProvider.getStrategy())
                            ?.let { scheduleUIResumed(it, dataProvider.getLifeCycle()) }
                            ?.whenComplete { r, _ ->
                                if (callBreakeven.tag == line.strike) {
                                    callBreakeven.setSingleLine(false)
                                    callBreakeven.setLineSpacing(4f, 1f)
                                    callBreakeven.text = getComplexBreakEvens(r?.breakEvens, decimalCount)
                                    callProfitRate.text = if (r == null || r.profitProbability == 0.0)
                                        "--"
                                    else
                                        NumberUtil.doubleToPercentageString(r.profitProbability)
                                }
                            }
                }
            }
        }
    }

    /**
     * The combined values are computed into mergeResult, which the caller then caches, and are
     * shown in the call column.
     */
    private fun setMergeOptionValue(optionFirstResult: OptionResult, optionSecondResult: OptionResult, decimalCount: Int, provider: OptionChainDataProvider, row: OptionDetail, mergeResult: OptionResult) {
        complexOptionCalculator(optionFirstResult, optionSecondResult, mergeResult, row)
        setCallOptionValue(mergeResult.index, mergeResult, decimalCount, provider, row)
    }
}
