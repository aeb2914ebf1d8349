/*
 * Holds the order price, which follows live quotes only while the matching price shortcut (ask,
 * bid or latest) is selected, plus helpers that pick a price from a market snapshot. Quote callers
 * may push every new ask, bid or latest price. Each update method writes the price only when the
 * current shortcut matches, so other shortcuts, including the default Nil, leave the price alone.
 * The companion functions keep no state and read only their arguments.
 */
package base.stock.trade.ui.placeorder.vm

import androidx.lifecycle.ViewModel

import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.R

import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.livedata.DistinctLiveData
import com.quaroza.stock.ui.keyboard.PriceShortcut

import kotlin.math.abs

class AskBidPriceViewModel : ViewModel() {

    private val _price: DistinctLiveData<Double> = DistinctLiveData.Builder<Double>()
        .allowNullableValue(false)
        .build()
    val price: DistinctLiveData<Double>
        get() = _price

    private val _priceShortcut: DistinctLiveData<PriceShortcut> =
        DistinctLiveData.Builder<PriceShortcut>()
            .allowNullableValue(false)
            .build(PriceShortcut.Nil)
    val priceShortcut: DistinctLiveData<PriceShortcut>
        get() = _priceShortcut

    fun updateAskPrice(askPrice: Double) {
        // A null shortcut counts as not selected because orFalse turns null into false.
        if (priceShortcut.value?.isAsk().orFalse()) {
            _price.value = askPrice
        }
    }

    fun updateBidPrice(bidPrice: Double) {
        if (priceShortcut.value?.isBid().orFalse()) {
            _price.value = bidPrice
        }
    }

    fun updateLatestPrice(latestPrice: Double) {
        if (priceShortcut.value?.isLatest().orFalse()) {
            _price.value = latestPrice
        }
    }

    fun updatePriceShortcut(type: PriceShortcut) {
        _priceShortcut.value = type
    }

    fun isInLatestPriceMode(): Boolean =
        priceShortcut.value == PriceShortcut.LatestPrice

    companion object {
        // 期权和组合单没有实时行情
        fun notRealtime(contract: Contract?): Boolean = contract?.run {
            isOption() || isMLEG()
        }.orFalse()

        // 期权和组合单最新价按钮需特殊展示
        fun latestPriceActionText(contract: Contract?): String? = contract?.let {
            if (it.isOption() || it.isMLEG()) {
                ResourceUtil.getString(R.string.common_mid_1)
            } else {
                null
            }
        }

        /**
         * Checks run in this order. Ask1 and Bid1 return the raw side. A multi-leg market returns
         * its absolute mid price. An option uses the ask/bid midpoint: ask 2.0 and bid 1.0 give
         * 1.5. If only one side is positive the option uses that side, and otherwise its latest
         * price. A StockDetail uses realLatestPrice, and any other market uses latestPrice.
         */
        fun getPrice(stockMarket: StockMarket, type: PriceShortcut): Double {

            if (type == PriceShortcut.Ask1) return stockMarket.askPrice
            if (type == PriceShortcut.Bid1) return stockMarket.bidPrice
            // abs returns a non-negative price even when midPrice is negative.
            if (stockMarket.isMLEG() && stockMarket is MlegMarket) {
                return abs(stockMarket.midPrice)
            }
            // 期权行情是根据买一买一算出来的，和最新价没有关系
            if (stockMarket.isOption()) {
                val askPrice = stockMarket.askPrice
                val bidPrice = stockMarket.bidPrice
                return when {
                    askPrice > 0 && bidPrice > 0 -> (askPrice + bidPrice) / 2
                    askPrice > 0 -> askPrice
                    bidPrice > 0 -> bidPrice
                    else -> stockMarket.latestPrice
                }
            }
            if (stockMarket is StockDetail) {
                return stockMarket.realLatestPrice
            }
            return stockMarket.latestPrice
        }
    }
}
