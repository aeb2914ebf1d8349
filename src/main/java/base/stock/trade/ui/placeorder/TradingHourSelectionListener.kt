/*
 * Stores the outside-regular-hours preference when a trading hour is picked.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.TradePrefs
import base.stock.trade.ui.widget.TradingHourView

import com.quaroza.kernel.data.trade.TradingHour

class TradingHourSelectionListener : TradingHourView.OnTradingHourSelectedListener {

    override fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, byHand: Boolean) {
        // Programmatic or non-cacheable picks leave the preference untouched; for example, a
        // manual RTH-only pick stores false.
        if (byHand && tradingHour.isCacheable) {
            TradePrefs.setAddiOutsideRthEnable(!tradingHour.onlyRTH)
        }
    }

}
