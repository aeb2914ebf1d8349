package com.quaroza.option.ui.widget

import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.quote.OptionChains.Direction
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult

/**
 * Combines two legs into mergeOptionResult. Each leg's Greeks, time value and rates are added when
 * that leg is BUY and subtracted when it is SELL. A leg with any other direction contributes
 * nothing. For example, leg 0 BUY with delta 0.6 and leg 1 SELL with delta 0.25 give a merged
 * delta of 0.35.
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
        // Rates arrive as percent strings. They are summed as doubles and turned back into percent
        // strings at the end.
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
    // OptionIndex takes delta, gamma, theta, vega, rho in that order, which is not the order they
    // were summed in.
    mergeOptionResult.index = OptionIndex(delta, gamma, theta, vega, rho)
    mergeOptionResult.timeValue = timeValue
    mergeOptionResult.profitRate = NumberUtil.doubleToPercentageString(profitRate)
    mergeOptionResult.premiumRate = NumberUtil.doubleToPercentageString(premiumRate)
}
