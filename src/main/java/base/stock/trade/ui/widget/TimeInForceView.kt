/*
 * Shows an order time-in-force option row that toggles between day and good-till-canceled
 * validity. initView supplies a contract lookup and a listener. A click on the value opens a
 * dialog, and the dialog's choice goes through setTimeInForce. That method updates the stored flag
 * and the shown label, then tells the listener whether the user made the change.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogsKt

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.trade.OrderValidTime

class TimeInForceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : BaseTradeOptionView(context, attrs) {
    /**
     * This is the only state behind validTime; false maps to DAY, which matches the default label
     * set in init.
     */
    private var isGTC: Boolean = false
    private var onSelectedListener: OnTimeInForceSelectedListener? = null
    /**
     * This is kept as a function so the contract is read at click time rather than when initView
     * runs.
     */
    private var contractInfo: (() -> ContractInfo?)? = null

    init {
        // Defaults are filled in only when the key and value texts are still empty after
        // construction.
        if (TextUtils.isEmpty(vKey.text)) {
            vKey.setText(R.string.common_time_in_force)
        }
        if (TextUtils.isEmpty(vValue.text)) {
            vValue.setText(R.string.mobile_comm_common_order_page_day)
        }
    }

    fun initView(contractInfo: (() -> ContractInfo?)? = null, onSelectedListener: OnTimeInForceSelectedListener? = null) {
        this.contractInfo = contractInfo
        this.onSelectedListener = onSelectedListener
    }

    val validTime: OrderValidTime
        get() = if (isGTC) OrderValidTime.GTC else OrderValidTime.DAY


    /**
     * This is a programmatic change, so the listener still fires but receives byHand = false,
     * which separates it from a dialog pick.
     */
    fun setTimeInForce(gtc: Boolean) {
        setTimeInForce(gtc, false)
    }

    private fun setTimeInForce(gtc: Boolean, byHand: Boolean = false) {
        isGTC = gtc
        vValue.setText(if (isGTC)
            R.string.mobile_comm_common_good_till_canceled
        else
            R.string.mobile_comm_common_order_page_day)
        onSelectedListener?.onTimeInForceSelected(this, validTime, byHand)
    }

    override fun onOptionValueClick() {
        // When the option is disabled the dialog is skipped, and a not-supported toast appears
        // unless isLite is set.
        if (optionEnabled) {
            TradeDialogsKt.showTimeInForceDialog(context, validTime, contractInfo?.invoke()) {
                setTimeInForce(it, byHand = true)
            }
            return
        }
        if (!isLite) Toasts.show(ResourceUtil.getString(R.string.common_not_supported))
    }

    fun interface OnTimeInForceSelectedListener {
        fun onTimeInForceSelected(view: TimeInForceView, validTime: OrderValidTime, byHand: Boolean)
    }
}
