/*
 * Binds one strike row of the option chain, with the call on one side and the put on the other.
 * Each side shows quote fields from OptionChain.Line and calculated fields such as the Greeks,
 * time value and implied volatility from an OptionResult. bindData first cancels any calculation
 * still running for this holder. For each side it then uses the cached result for that contract
 * key. On a miss, it shows the last result stored for this list position while
 * dataProvider.showVolatility computes a new one, which is then saved in both caches.
 * complexOptionCalculator is separate: it merges the results of two legs into a single combo
 * result.
 */
package com.quaroza.option.ui.widget

import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.quote.OptionChains.Direction
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.ITEM_FIELD_WIDTH
import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stockdetail.R
import java.util.HashMap
import java8.util.concurrent.CompletableFuture

/**
 * Each leg's Greeks, time value and rates are added when that leg's direction is BUY, subtracted
 * when it is SELL, and skipped otherwise. For example, leg 0 BUY with delta 0.6 and leg 1 SELL
 * with delta 0.3 give delta 0.3. Percent strings are parsed before summing and formatted back
 * afterwards. Nothing is returned; the result is written into mergeOptionResult.
 */
fun complexOptionCalculator(optionResult: OptionResult,
                            secondOptionResult: OptionResult,
                            mergeOptionResult: OptionResult,
                            merge: OptionDetail) {
    var theta = 0.0
    var delta = 0.0
    var gamma = 0.0
    var vega = 0.0
    var rho = 0.0
    var timeValue = 0.0
    var profitRate = 0.0
    var premiumRate = 0.0
    if (Direction.BUY.type == merge.getComplexDirectionFromPosition(0)) {
        theta += optionResult.index.theta
        delta += optionResult.index.delta
        gamma += optionResult.index.gamma
        vega += optionResult.index.vega
        rho += optionResult.index.rho
        timeValue += optionResult.timeValue
        profitRate += NumberUtil.parsePercent2Double(optionResult.profitRate)
        premiumRate += NumberUtil.parsePercent2Double(optionResult.premiumRate)
    } else if (Direction.SELL.type == merge.getComplexDirectionFromPosition(0)) {
        theta -= optionResult.index.theta
        delta -= optionResult.index.delta
        gamma -= optionResult.index.gamma
        vega -= optionResult.index.vega
        rho -= optionResult.index.rho
        timeValue -= optionResult.timeValue
        profitRate -= NumberUtil.parsePercent2Double(optionResult.profitRate)
        premiumRate -= NumberUtil.parsePercent2Double(optionResult.premiumRate)
    }
    if (Direction.BUY.type == merge.getComplexDirectionFromPosition(1)) {
        theta += secondOptionResult.index.theta
        delta += secondOptionResult.index.delta
        gamma += secondOptionResult.index.gamma
        vega += secondOptionResult.index.vega
        rho += secondOptionResult.index.rho
        timeValue += secondOptionResult.timeValue
        profitRate += NumberUtil.parsePercent2Double(secondOptionResult.profitRate)
        premiumRate += NumberUtil.parsePercent2Double(secondOptionResult.premiumRate)
    } else if (Direction.SELL.type == merge.getComplexDirectionFromPosition(1)) {
        theta -= secondOptionResult.index.theta
        delta -= secondOptionResult.index.delta
        gamma -= secondOptionResult.index.gamma
        vega -= secondOptionResult.index.vega
        rho -= secondOptionResult.index.rho
        timeValue -= secondOptionResult.timeValue
        profitRate -= NumberUtil.parsePercent2Double(secondOptionResult.profitRate)
        premiumRate -= NumberUtil.parsePercent2Double(secondOptionResult.premiumRate)
    }
    // OptionIndex takes its values in the order delta, gamma, theta, vega, rho, which is not the
    // order in which they are summed above.
    mergeOptionResult.index = OptionIndex(delta, gamma, theta, vega, rho)
    mergeOptionResult.timeValue = timeValue
    mergeOptionResult.profitRate = NumberUtil.doubleToPercentageString(profitRate)
    mergeOptionResult.premiumRate = NumberUtil.doubleToPercentageString(premiumRate)
}


open class OptionChainContentViewHolder(itemView: View, val headerWidth: Int, val currentStrategy: String) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Kept so that the next bindData can cancel them, and so that a completion can tell whether it
     * still belongs to the current binding.
     */
    private var futureCall: CompletableFuture<OptionResult>? = null
    private var futurePut: CompletableFuture<OptionResult>? = null

    private val rootView = itemView.findViewById<View>(R.id.layout_chain_item_content)

    protected val call = itemView.findViewById<ViewGroup>(R.id.layout_option_chain_call)
    protected var callPrice = itemView.findViewById<TextView>(R.id.text_option_item_call_price)
    protected val callChange = itemView.findViewById<TextView>(R.id.text_option_item_call_change)
    protected val callChangeRatio = itemView.findViewById<TextView>(R.id.text_option_item_call_change_ratio)

    protected val callBuy = itemView.findViewById<TextView>(R.id.text_option_item_call_buy_one)
    protected val callSell = itemView.findViewById<TextView>(R.id.text_option_item_call_sell_one)
    protected val callBuySize = itemView.findViewById<TextView>(R.id.text_option_item_call_buy_one_size)
    protected val callSellSize = itemView.findViewById<TextView>(R.id.text_option_item_call_sell_one_size)
    protected val callVolume = itemView.findViewById<TextView>(R.id.text_option_item_call_volume)
    protected val callOpenCount = itemView.findViewById<TextView>(R.id.text_option_item_call_open_count)
    protected val callBreakeven = itemView.findViewById<TextView>(R.id.text_option_item_call_breakeven)
    protected val callIntrinsic = itemView.findViewById<TextView>(R.id.text_option_item_call_intrinsic)
    protected val callTimeValue = itemView.findViewById<TextView>(R.id.text_option_item_call_time_value)

    protected val callDelta = itemView.findViewById<TextView>(R.id.text_option_item_call_delta)
    protected val callTheta = itemView.findViewById<TextView>(R.id.text_option_item_call_theta)
    protected val callGamma = itemView.findViewById<TextView>(R.id.text_option_item_call_gamma)
    protected val callVega = itemView.findViewById<TextView>(R.id.text_option_item_call_vega)
    protected val callRho = itemView.findViewById<TextView>(R.id.text_option_item_call_rho)
    protected val callProfitRate = itemView.findViewById<TextView>(R.id.text_option_item_call_profit_rate)
    protected val callVolailtyRate = itemView.findViewById<TextView>(R.id.text_option_item_call_text_volailty_rate)
    protected val callImpliedVolailty = itemView.findViewById<TextView>(R.id.text_option_item_call_implied_volaility)
    protected val callPremiumRate = itemView.findViewById<TextView>(R.id.text_option_item_call_text_premium_rate)
    protected val callOpenChange = itemView.findViewById<TextView>(R.id.text_option_item_call_text_open_int_change)

    protected val put = itemView.findViewById<ViewGroup>(R.id.layout_option_chain_put)
    protected var putPrice = itemView.findViewById<TextView>(R.id.text_option_item_put_price)
    protected val putChange = itemView.findViewById<TextView>(R.id.text_option_item_put_change)
    protected val putChangeRatio = itemView.findViewById<TextView>(R.id.text_option_item_put_change_ratio)

    protected val putBuy = itemView.findViewById<TextView>(R.id.text_option_item_put_buy_one)
    protected val putSell = itemView.findViewById<TextView>(R.id.text_option_item_put_sell_one)
    protected val putBuySize = itemView.findViewById<TextView>(R.id.text_option_item_put_buy_one_size)
    protected val putSellSize = itemView.findViewById<TextView>(R.id.text_option_item_put_sell_one_size)
    protected val putVolume = itemView.findViewById<TextView>(R.id.text_option_item_put_volume)
    protected val putOpenCount = itemView.findViewById<TextView>(R.id.text_option_item_put_open_count)
    protected val putBreakeven = itemView.findViewById<TextView>(R.id.text_option_item_put_breakeven)
    protected val putIntrinsic = itemView.findViewById<TextView>(R.id.text_option_item_put_intrinsic)
    protected val putTimeValue = itemView.findViewById<TextView>(R.id.text_option_item_put_time_value)

    protected val putDelta = itemView.findViewById<TextView>(R.id.text_option_item_put_delta)
    protected val putTheta = itemView.findViewById<TextView>(R.id.text_option_item_put_theta)
    protected val putGamma = itemView.findViewById<TextView>(R.id.text_option_item_put_gamma)
    protected val putVega = itemView.findViewById<TextView>(R.id.text_option_item_put_vega)
    protected val putRho = itemView.findViewById<TextView>(R.id.text_option_item_put_rho)
    protected val putProfitRate = itemView.findViewById<TextView>(R.id.text_option_item_put_profit_rate)
    protected val putVolailtyRate = itemView.findViewById<TextView>(R.id.text_option_item_put_text_volailty_rate)
    protected val putImpliedVolailty = itemView.findViewById<TextView>(R.id.text_option_item_put_implied_volaility)
    protected val putPremiumRate = itemView.findViewById<TextView>(R.id.text_option_item_put_text_premium_rate)
    protected val putOpenChange = itemView.findViewById<TextView>(R.id.text_option_item_put_text_open_int_change)
    protected val divider = itemView.findViewById<View>(R.id.divider_line)

    init {
        val params = itemView.layoutParams
        // Each row is set to 20 times ITEM_FIELD_WIDTH dp wide, whatever width the layout gives
        // it.
        params.width = DensityUtil.dp2px(ITEM_FIELD_WIDTH) * 20
        itemView.layoutParams = params
    }

    open fun bindData(line: OptionChain.Line?, dataProvider: OptionChainDataProvider, calcEnabled: Boolean,
                      calcResultCache: HashMap<String, OptionResult>, positionMap: SparseArray<OptionResult>,
                      position: Int) {
        // cancel(false) does not interrupt a running calculation. The identity checks in the
        // completion handlers below stop a stale future from clearing the field that belongs to
        // the newer one.
        futureCall?.cancel(false)
        futureCall = null
        futurePut?.cancel(false)
        futurePut = null
        // A null line shows placeholders on both sides. It returns before the background or
        // visibility are touched.
        line ?: run {
            setCallDefaultState()
            setPutDefaultState()
            return
        }

        // Both sides are tinted from the same strike and latest price; updateListItemBg picks
        // which side can show a colour from the show type.
        updateListItemBg(NumberUtil.parseDouble(line.strike), dataProvider.getLatestPrice(), call, dataProvider.getShowType())
        updateListItemBg(NumberUtil.parseDouble(line.strike), dataProvider.getLatestPrice(), put, dataProvider.getShowType())
        // 0: call and put, 1: call only, 2: put only
        when (dataProvider.getShowType()) {
            0 -> {
                visible(call)
                visible(put)
                visible(divider)
            }

            1 -> {
                visible(call)
                gone(put)
                gone(divider)
            }
            2 -> {
                gone(call)
                visible(put)
                gone(divider)
            }
        }

        line.call?.let { detail ->

            val targetPrice = OptionCalcUtils.calcTargetPrice(detail.askPrice, detail.bidPrice)

            val call = line.callHelper

            // The key is used for the result cache and is also written onto the contract. The
            // click handler records this contract and list position as the selection before
            // reporting the click.
            val complexKey = detail.getOptionChainKey(detail, dataProvider.getSelectedDate(), OptRight.CALL)
            detail.complexKey = complexKey
            this.call.setOnClickListener {
                dataProvider.updateSelectedOptionChainData(complexKey, OptionChainSelectedData(detail, position))
                dataProvider.onClickItem(line, OptRight.CALL)
            }
            callPrice.text = detail.latestPriceString
            callPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))

            callChange.text = call.changeString
            callChange.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))

            callChangeRatio.text = call.changeRatioString
            callChangeRatio.textSize = 13f
            TextViewUtil.adjustWidth(callChangeRatio)
            callChangeRatio.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))

            callBuy.text = call.buyText
            callSell.text = call.sellText

            callBuySize.text = "x" + call.buySizeText
            callSellSize.text = "x" + call.sellSizeText

            callVolume.text = call.volumeIntText
            callOpenCount.text = call.openCountText

            // The open-interest change is today's minus the previous value; for example, 1200
            // against 1000 gives +200.
            val openChange = detail.openInt.toDouble() - detail.preOpenInt
            callOpenChange.text = NumberUtil.doubleBigToStringWithUnit(openChange, true)

            // Hong Kong options are shown with 3 decimals and all others with 2.
            val decimalCount = if (detail.isHKOption) 3 else 2
            // Call breakeven is the strike plus the bid/ask midpoint. For example, strike 100 with
            // ask 2.2 and bid 1.8 gives 102.00.
            val profitPrice = detail.strikeDouble + (detail.askPrice + detail.bidPrice) / 2
            callBreakeven.text = NumberUtil.formatNumber(profitPrice, decimalCount)

            // A cached result for this exact contract key is shown with no new calculation.
            calcResultCache[complexKey]?.let { optionResult ->
                optionResult.run {
                    setCallOptionValue(index, optionResult, decimalCount, dataProvider, detail)
                }
            } ?: run {
                if (calcEnabled) {
                    // positionMap is keyed by list position only, so this result may belong to
                    // whichever contract last sat at this position. It is shown only until the new
                    // result arrives; without it, the fields are reset.
                    positionMap[position]?.let { optionResult ->
                        optionResult.run {
                            setCallOptionValue(index, optionResult, decimalCount, dataProvider, detail)
                        }
                    } ?: resetCallValue()

                    val future = dataProvider.showVolatility(
                        targetPrice,
                        detail.expiryLong,
                        detail.strike,
                        detail.ratesBonds,
                        OptRight.CALL,
                        detail.latestPrice
                    )
                    futureCall = future
                    // A null result leaves whatever is currently shown. A non-null one is stored
                    // under the contract key and the position, then shown.
                    future?.scheduleUIResumed(dataProvider.getLifeCycle())?.whenComplete { result, _ ->
                        if (futureCall === future) futureCall = null
                        result ?: return@whenComplete
                        result.run {
                            calcResultCache[complexKey] = this
                            positionMap.put(position, this)
                            setCallOptionValue(index, this, decimalCount, dataProvider, detail)
                        }
                    }
                } else {
                    // With calculation turned off, only placeholders are shown on a cache miss.
                    resetCallValue()
                }
            }

        } ?: run {
            // A strike with no call contract shows placeholders on the call side.
            setCallDefaultState()
        }

        line.put?.let { detail ->
            val targetPrice = OptionCalcUtils.calcTargetPrice(detail.askPrice, detail.bidPrice)
            val put = line.putHelper


            val complexKey = detail.getOptionChainKey(detail, dataProvider.getSelectedDate(), OptRight.PUT)
            detail.complexKey = complexKey
            this.put.setOnClickListener {
                dataProvider.updateSelectedOptionChainData(complexKey, OptionChainSelectedData(detail, position))
                dataProvider.onClickItem(line, OptRight.PUT)
            }

            putPrice.text = detail.latestPriceString
            putPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))

            putChange.text = put.changeString
            putChange.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))

            putChangeRatio.text = put.changeRatioString
            putChangeRatio.textSize = 13f
            TextViewUtil.adjustWidth(putChangeRatio)
            putChangeRatio.setTextColor(OptionChainPortraitAdapter.getChangeColor(detail))

            putBuy.text = put.buyText
            putSell.text = put.sellText

            putBuySize.text = "x" + put.buySizeText
            putSellSize.text = "x" + put.sellSizeText

            putVolume.text = put.volumeIntText
            putOpenCount.text = put.openCountText

            val openChange = detail.openInt.toDouble() - detail.preOpenInt
            putOpenChange.text = NumberUtil.doubleBigToStringWithUnit(openChange, true)
            calcResultCache[complexKey]?.let { optionResult ->
                optionResult.run {
                    setPutOptionValue(optionResult, detail, dataProvider)
                }
            } ?: run {
                if (calcEnabled) {
                    // The put result sits under -1 - position, apart from the call result of the row.
                    positionMap[-1 - position]?.let { optionResult ->
                        optionResult.run {
                            setPutOptionValue(optionResult, detail, dataProvider)
                        }
                    } ?: resetPutValue()


                    val future = dataProvider.showVolatility(
                        targetPrice,
                        detail.expiryLong,
                        detail.strike,
                        detail.ratesBonds,
                        OptRight.PUT,
                        detail.latestPrice
                    )
                    futurePut = future
                    future?.scheduleUIResumed(dataProvider.getLifeCycle())?.whenComplete { result, _ ->
                        if (futurePut === future) futurePut = null
                        result ?: return@whenComplete
                        result.run {
                            calcResultCache[complexKey] = this
                            positionMap.put(-1 - position, this)
                            setPutOptionValue(this, detail, dataProvider)
                        }
                    }
                } else {
                    resetPutValue()
                }
            }
        } ?: run {
            setPutDefaultState()
        }

    }

    /**
     * The put breakeven is the strike minus the bid/ask midpoint; for example, strike 100 with ask
     * 2.2 and bid 1.8 gives 98.00. The decimal count is worked out here because callers do not
     * pass one.
     */
    private fun setPutOptionValue(
        optionResult: OptionResult,
        detail: IBContract,
        dataProvider: OptionChainDataProvider
    ) {
        optionResult.run {
            val decimalCountP = if (detail.isHKOption) 3 else 2
            putTimeValue.text = getTimeValueString(decimalCountP)
            // The intrinsic value needs the underlying's latest price. With no underlying
            // contract, the text is set to null.
            putIntrinsic.text = dataProvider.getIBContract()?.let { stockQuoted ->
                OptionCalcUtils.calcInstrinics(detail, stockQuoted.latestPrice)
            }
            val profitPrice = detail.strikeDouble - (detail.askPrice + detail.bidPrice) / 2
            putBreakeven.text = NumberUtil.formatNumber(profitPrice, decimalCountP)
            index.run {
                putTheta.text = NumberUtil.formatNumber(theta, 3)
                putDelta.text = NumberUtil.formatNumber(delta, 3)
                putGamma.text = NumberUtil.formatNumber(gamma, 3)
                putVega.text = NumberUtil.formatNumber(vega, 3)
                putRho.text = NumberUtil.formatNumber(rho, 3)
            }
            putProfitRate.text = optionResult.profitRate
            putImpliedVolailty.text = NumberUtil.doubleToPercentageString(optionResult.impliedVolailty)
            // The implied volatility is divided by the contract's volatility; for example, 0.30
            // against 0.25 shows 1.20.
            putVolailtyRate.text = NumberUtil.formatNumber(
                optionResult.impliedVolailty / NumberUtil.parseDouble(detail.volatility), 2, 2
            )
            putPremiumRate.text = optionResult.premiumRate
        }
    }

    /**
     * Writes the calculated call fields. The call breakeven is not among them because bindData
     * sets it from the quote beforehand.
     */
    private fun setCallOptionValue(
        index: OptionIndex,
        optionResult: OptionResult,
        decimalCount: Int,
        dataProvider: OptionChainDataProvider,
        detail: IBContract
    ) {
        index.run {
            callTheta.text = NumberUtil.formatNumber(theta, 3)
            callDelta.text = NumberUtil.formatNumber(delta, 3)
            callGamma.text = NumberUtil.formatNumber(gamma, 3)
            callVega.text = NumberUtil.formatNumber(vega, 3)
            callRho.text = NumberUtil.formatNumber(rho, 3)
        }
        callTimeValue.text = optionResult.getTimeValueString(decimalCount)
        callIntrinsic.text = dataProvider.getIBContract()?.let { stockQuoted ->
            OptionCalcUtils.calcInstrinics(detail, stockQuoted.latestPrice)
        }
        callProfitRate.text = optionResult.profitRate
        callImpliedVolailty.text = NumberUtil.doubleToPercentageString(optionResult.impliedVolailty)
        callVolailtyRate.text = NumberUtil.formatNumber(
            optionResult.impliedVolailty / NumberUtil.parseDouble(detail.volatility), 2, 2
        )
        callPremiumRate.text = optionResult.premiumRate
    }

    /**
     * Puts placeholders into the calculated call fields through the adapter's shared reset helper.
     */
    protected fun resetCallValue() {
        OptionChainPortraitAdapter.resetTextViewValue(callOpenChange)
        OptionChainPortraitAdapter.resetTextViewValue(callTheta)
        OptionChainPortraitAdapter.resetTextViewValue(callDelta)
        OptionChainPortraitAdapter.resetTextViewValue(callGamma)
        OptionChainPortraitAdapter.resetTextViewValue(callVega)
        OptionChainPortraitAdapter.resetTextViewValue(callRho)
        OptionChainPortraitAdapter.resetTextViewValue(callProfitRate)
        OptionChainPortraitAdapter.resetTextViewValue(callImpliedVolailty)
        OptionChainPortraitAdapter.resetTextViewValue(callVolailtyRate)
        OptionChainPortraitAdapter.resetTextViewValue(callPremiumRate)
        OptionChainPortraitAdapter.resetTextViewValue(callIntrinsic)
        OptionChainPortraitAdapter.resetTextViewValue(callTimeValue)
    }

    /**
     * Includes putBreakeven because, unlike the call side, the put breakeven is written by
     * setPutOptionValue.
     */
    protected fun resetPutValue() {
        OptionChainPortraitAdapter.resetTextViewValue(putBreakeven)
        OptionChainPortraitAdapter.resetTextViewValue(putTheta)
        OptionChainPortraitAdapter.resetTextViewValue(putDelta)
        OptionChainPortraitAdapter.resetTextViewValue(putGamma)
        OptionChainPortraitAdapter.resetTextViewValue(putVega)
        OptionChainPortraitAdapter.resetTextViewValue(putRho)
        OptionChainPortraitAdapter.resetTextViewValue(putProfitRate)
        OptionChainPortraitAdapter.resetTextViewValue(putImpliedVolailty)
        OptionChainPortraitAdapter.resetTextViewValue(putVolailtyRate)
        OptionChainPortraitAdapter.resetTextViewValue(putPremiumRate)
        OptionChainPortraitAdapter.resetTextViewValue(putIntrinsic)
        OptionChainPortraitAdapter.resetTextViewValue(putTimeValue)
    }

    /**
     * Shown when a strike has no call contract. The quote fields and the calculated fields are
     * both replaced here, so a recycled row keeps nothing of another contract.
     */
    protected fun setCallDefaultState() {
        call.setOnClickListener(null)
        listOf(callOpenChange, callBreakeven, callIntrinsic, callTimeValue, callDelta, callTheta, callGamma, callVega, callRho,
                callProfitRate, callVolailtyRate, callImpliedVolailty, callPremiumRate, callBuySize, callSellSize).forEach { it.text = "--" }
        callChange.text = OptionChainPortraitAdapter.ZERO_CHANGE_TEXT
        callChange.setTextColor(ColorConfigs.getDefaultColor())
        callChangeRatio.text = "--"
        callChangeRatio.setTextColor(ColorConfigs.getDefaultColor())
        callBuy.text = "0"
        callSell.text = "0"
        callVolume.text = "0"
        callOpenCount.text = "0"
        callPrice.text = "--"
        callPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
    }

    /**
     * Does the same for the put side. Removing the click listener means a tap on an empty side
     * selects nothing.
     */
    protected fun setPutDefaultState() {
        put.setOnClickListener(null)
        listOf(putOpenChange, putBreakeven, putIntrinsic, putTimeValue, putDelta, putTheta, putGamma, putVega, putRho,
                putProfitRate, putVolailtyRate, putImpliedVolailty, putPremiumRate, putBuySize, putSellSize).forEach { it.text = "--" }
        putChange.text = OptionChainPortraitAdapter.ZERO_CHANGE_TEXT
        putChange.setTextColor(ColorConfigs.getDefaultColor())
        putChangeRatio.text = "--"
        putChangeRatio.setTextColor(ColorConfigs.getDefaultColor())
        putBuy.text = "0"
        putSell.text = "0"
        putVolume.text = "0"
        putOpenCount.text = "0"
        putPrice.text = "--"
        putPrice.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
    }

    /**
     * Only single-side modes get a tint. Call-only rows with strike at or below the latest price
     * get the rise colour, and put-only rows with strike at or above it get the down colour, both
     * at alpha 25. For example, at price 100, strike 95 is tinted in call-only mode. Mode 0 is
     * always transparent.
     */
    protected fun updateListItemBg(strike: Double, lastestPrice: Double, view: View, showType: Int) {// 背景颜色
        if ((strike <= lastestPrice) && showType == 1) {
            view.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getRiseColor()))
        } else if (strike >= lastestPrice && showType == 2) {
            view.setBackgroundColor(ColorUtil.getAlphaColor(25, ColorConfigs.getDownColor()))
        } else {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
