/*
 * An option row for choosing trading hours that shows the current TradingHour's text in vValue.
 * Tapping the value opens the trading-hours dialog when the option is enabled; otherwise it shows
 * a not-supported toast, except in lite mode. Each assignment, whether from code or from the
 * dialog, updates the text and notifies the listener with a byHand flag that is true only for
 * dialog picks. initView supplies the overnight predicate and that listener.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet

import base.stock.trade.ui.R
import base.stock.trade.ui.showTradingHoursDialog
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts

import com.quaroza.kernel.data.trade.TradingHour

class TradingHourView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null) :
    BaseTradeOptionView(context, attrs) {
    /**
     * Evaluated on each click; when it is null, overnight trading is passed to the dialog as
     * false.
     */
    private var canOvernightTrading: (() -> Boolean)? = null
    private var onSelectedListener: OnTradingHourSelectedListener? = null
    private var hour = TradingHour.RTH
    var tradingHour: TradingHour
        get() = hour
        /**
         * The JVM name keeps this setter from clashing with the public setTradingHour(TradingHour)
         * function, which has the same signature.
         */
        @JvmName("assignTradingHour") set(value) = setTradingHour(value)

    init {
        // Default texts apply only when the inflated layout left the fields empty.
        if (vKey.text.isNullOrEmpty()) vKey.setText(R.string.mobile_comm_common_trading_hours)
        if (vValue.text.isNullOrEmpty()) vValue.setText(
            R.string.mobile_comm_common_market_hours_only)
    }

    /**
     * Setting this property routes through setTradingHour, so the listener is notified with byHand
     * false.
     */
    var outsideRth: Boolean
        get() = !tradingHour.onlyRTH
        set(value) = setTradingHour(TradingHour.from(null, !value))

    fun initView(canOvernightTrading: (() -> Boolean)? = null,
                 onSelectedListener: OnTradingHourSelectedListener? = null) {
        this.canOvernightTrading = canOvernightTrading
        this.onSelectedListener = onSelectedListener
    }

    fun setTradingHour(tradingHour: TradingHour) {
        setTradingHour(tradingHour, false)
    }

    /**
     * Notifies the listener on every call, including when the value is unchanged.
     */
    private fun setTradingHour(tradingHour: TradingHour, byHand: Boolean) {
        this.hour = tradingHour

        vValue.text = tradingHour.text
        onSelectedListener?.onTradingHourSelected(this, tradingHour, byHand)
    }

    override fun onOptionValueClick() {
        if (optionEnabled) {
            context.showTradingHoursDialog(tradingHour,
                canOvernightTrading?.invoke().orFalse()) {
                setTradingHour(it, true)
            }
        } else if (!isLite)
            Toasts.show(ResourceUtil.getString(R.string.common_not_supported))
    }

    interface OnTradingHourSelectedListener {
        fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, byHand: Boolean)
    }
}
