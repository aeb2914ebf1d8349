/*
 * Holds shared option-chain constants and static helpers; the class itself has no instance
 * members. Two maps send each column code to the TextView id for the call or the put side, and
 * OptionChainListAdapter assigns those ids when it builds its content columns. Small helpers pick
 * a change color and put a placeholder into empty text. update merges a StockMarket quote into a
 * contract and refreshes the helper's texts in the same way as OptionChainListAdapter.update.
 */
package com.quaroza.option.ui.adapter

import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChainContractHelper
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stockdetail.R

private const val LIST_ITEM = 0
private const val LIST_FOOTER = 1

class OptionChainPortraitAdapter{
    companion object {
        /**
         * Computed once when the companion is first loaded and reused afterwards.
         */
        val ZERO_CHANGE_TEXT: String = NumberUtil.changeToString(0.0, 0.0)

        /**
         * Show filters: all, call only or put only.
         */
        const val SHOW_ALL = 0
        const val SHOW_CALL = 1
        const val SHOW_PUT = 2

        /**
         * Both maps hold the same 20 codes, and each code maps to the matching call or put view
         * id. A column code not present here makes the content-building step in
         * OptionChainListAdapter fail.
         */
        val viewIdMapCall = HashMap<String, Int>()
        val viewIdMapPut = HashMap<String, Int>()
        init {
            viewIdMapCall["LAT"]= R.id.text_option_item_call_price
            // "ASK" is paired with the sell-one view and "BID" with the buy-one view. The size
            // views created in OptionChainListAdapter follow the same pairing.
            viewIdMapCall["ASK"]= R.id.text_option_item_call_sell_one
            viewIdMapCall["BID"]= R.id.text_option_item_call_buy_one
            viewIdMapCall["VOL"]= R.id.text_option_item_call_volume
            viewIdMapCall["CHA"]= R.id.text_option_item_call_change
            viewIdMapCall["CHG"]= R.id.text_option_item_call_change_ratio
            viewIdMapCall["OPE"]= R.id.text_option_item_call_open_count
            viewIdMapCall["ΔOP"]= R.id.text_option_item_call_text_open_int_change
            viewIdMapCall["BRE"]= R.id.text_option_item_call_breakeven
            viewIdMapCall["PRE"]= R.id.text_option_item_call_text_premium_rate
            viewIdMapCall["PRO"]= R.id.text_option_item_call_profit_rate
            viewIdMapCall["IV"]= R.id.text_option_item_call_implied_volaility
            viewIdMapCall["IV/"]= R.id.text_option_item_call_text_volailty_rate
            viewIdMapCall["INT"]= R.id.text_option_item_call_intrinsic
            viewIdMapCall["TIM"]= R.id.text_option_item_call_time_value
            viewIdMapCall["DEL"]= R.id.text_option_item_call_delta
            viewIdMapCall["GAM"]= R.id.text_option_item_call_gamma
            viewIdMapCall["THE"]= R.id.text_option_item_call_theta
            viewIdMapCall["VEG"]= R.id.text_option_item_call_vega
            viewIdMapCall["RHO"]= R.id.text_option_item_call_rho

            viewIdMapPut["LAT"]= R.id.text_option_item_put_price
            viewIdMapPut["ASK"]= R.id.text_option_item_put_sell_one
            viewIdMapPut["BID"]= R.id.text_option_item_put_buy_one
            viewIdMapPut["VOL"]= R.id.text_option_item_put_volume
            viewIdMapPut["CHA"]= R.id.text_option_item_put_change
            viewIdMapPut["CHG"]= R.id.text_option_item_put_change_ratio
            viewIdMapPut["OPE"]= R.id.text_option_item_put_open_count
            viewIdMapPut["ΔOP"]= R.id.text_option_item_put_text_open_int_change
            viewIdMapPut["BRE"]= R.id.text_option_item_put_breakeven
            viewIdMapPut["PRE"]= R.id.text_option_item_put_text_premium_rate
            viewIdMapPut["PRO"]= R.id.text_option_item_put_profit_rate
            viewIdMapPut["IV"]= R.id.text_option_item_put_implied_volaility
            viewIdMapPut["IV/"]= R.id.text_option_item_put_text_volailty_rate
            viewIdMapPut["INT"]= R.id.text_option_item_put_intrinsic
            viewIdMapPut["TIM"]= R.id.text_option_item_put_time_value
            viewIdMapPut["DEL"]= R.id.text_option_item_put_delta
            viewIdMapPut["GAM"]= R.id.text_option_item_put_gamma
            viewIdMapPut["THE"]= R.id.text_option_item_put_theta
            viewIdMapPut["VEG"]= R.id.text_option_item_put_vega
            viewIdMapPut["RHO"]= R.id.text_option_item_put_rho
        }

        /**
         * The color comes from the contract's change value through ColorConfigs, the same call
         * OptionChainGuideAdapter uses for its change ratio.
         */
        fun getChangeColor(contract: IBContract): Int {
            return ColorConfigs.getColor(contract.change)
        }

        fun resetTextViewValue(textView : TextView){
            // Only empty text is replaced with dashes; any existing value is left as it is.
            if (textView.text.length == 0) {
                textView.setText("--")
            }
        }

        /**
         * Price, size and volume are merged first because the helper's texts are read back from
         * the contract afterwards. A null ibContract skips everything, including the helper; a
         * null contractHelper still lets the contract update.
         */
        fun update(ibContract: IBContract?, contractHelper: OptionChainContractHelper?, stockMarket: StockMarket) {
            ibContract?.let {
                it.latestPrice = NumberUtil.getValidDouble(false, stockMarket.latestPrice, it.latestPrice)
                it.askPrice = NumberUtil.getValidDouble(false, stockMarket.askPrice, it.askPrice)
                it.bidPrice = NumberUtil.getValidDouble(false, stockMarket.bidPrice, it.bidPrice)
                it.volume = NumberUtil.getValidPositive(false, stockMarket.volume, it.volume)
                it.askSize = NumberUtil.getValidDouble(false, stockMarket.askSize, it.askSize)
                it.bidSize = NumberUtil.getValidDouble(false, stockMarket.bidSize, it.bidSize)
                contractHelper?.changeString = it.changeString
                contractHelper?.changeRatioString = it.changeRatioString
                contractHelper?.buySizeText = it.buySizeText
                contractHelper?.sellSizeText = it.sellSizeText
                contractHelper?.buyText = it.buyText
                contractHelper?.sellText = it.sellText
                contractHelper?.volumeIntText = it.volumeIntText
                contractHelper?.openCountText = it.openCountText
            }

        }
    }
}
