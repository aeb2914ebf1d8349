/*
 * Extends MarketTradeGroupLayout so that each contract update is followed by a refresh for the
 * current period, and setGoneForever always reports false.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.quaroza.kernel.data.IBContract
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayout

class MarketTradeGroupLayoutLandscape @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = 0) :
        MarketTradeGroupLayout(context, attrs, defStyleAttr) {

    override fun updateContract(contract: IBContract) {
        // The base update runs first, so the period refresh below works against the new contract.
        super.updateContract(contract)
        // 合约更新后按当前 period 刷新
        updateByPeriod(period)
    }

    override fun setGoneForever(): Boolean=false
}
