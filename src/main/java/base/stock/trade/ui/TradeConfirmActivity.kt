/*
 * Shows the result of a trade operation, such as a transfer or currency exchange, using values
 * passed in the launching Intent. Callers fill that Intent with addExtra, and onCreate hands it to
 * extraIntent, which sets the status, title, detail, tips and optional button. The button appears
 * only when non-blank button text was passed. A tap on it may open a record screen chosen by the
 * click type, and then always closes this screen.
 */
package base.stock.trade.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import base.stock.data.SegType
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone

import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

class TradeConfirmActivity : BaseStockActivity() {

    private lateinit var textStatus: TextView
    private lateinit var textDetail: TextView
    private lateinit var textTips: TextView
    private lateinit var button: Button

    private var title: String? = null
    private var onClickType: Int = 0

    companion object {
        /**
         * The button text and click type are written only when btnText is non-null; without them,
         * extraIntent leaves the button untouched.
         */
        fun addExtra(intent: Intent, title: String?, successful: Boolean, detail: String?, tips: String?, btnText: String?, clickType: Int) {
            intent.putExtra(CONFIRM_TITLE, title)
            intent.putExtra(CONFIRM_DETAIL, detail)
            intent.putExtra(CONFIRM_TIPS, tips)
            intent.putExtra(CONFIRM_STATUS, successful)
            if (btnText != null) {
                intent.putExtra(CONFIRM_BUTTON, btnText)
                intent.putExtra(CONFIRM_CLICK, clickType)
            }
        }

        /**
         * These are the click types the button handles. A missing extra reads as 0, which matches
         * none of them, so the tap only finishes the screen.
         */
        const val CLICK_TYPE_1 = 1
        const val CLICK_TYPE_2 = 2
        const val CLICK_TYPE_3 = 3
        const val CLICK_TYPE_4 = 4

        private const val CONFIRM_TITLE = "title"
        private const val CONFIRM_DETAIL = "detail"
        private const val CONFIRM_TIPS = "tips"
        private const val CONFIRM_STATUS = "status"
        private const val CONFIRM_BUTTON = "button"
        private const val CONFIRM_CLICK = "click"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_deal_confirm)
        setBackEnabled(true)
        textStatus = findViewById(R.id.text_status)
        textDetail = findViewById(R.id.text_detail)
        textTips = findViewById(R.id.text_deal_tips)
        button = findViewById(R.id.button)
        intent?.let { extraIntent(it) }
    }

    private fun extraIntent(intent: Intent) {
        // The status view is made invisible, still keeping its space, unless the status extra is
        // true; a missing extra counts as false.
        ViewUtil.setVisibleOrInvisible(textStatus, intent.getBooleanExtra(CONFIRM_STATUS, false))

        // The title is applied only when it is non-empty; otherwise the activity keeps its default
        // title.
        intent.getStringExtra(CONFIRM_TITLE).let {
            if (!TextUtils.isEmpty(it)) {
                title = it
                setTitle(it)
            }
        }

        intent.getStringExtra(CONFIRM_DETAIL).let {
            // The view is hidden for a null or blank detail, but its text is still assigned.
            textDetail.visibleOrGone(it != null && it.isNotBlank())
            textDetail.text = it
        }

        intent.getStringExtra(CONFIRM_TIPS).let {
            textTips.visibleOrGone(it != null && it.isNotBlank())
            textTips.text = it
        }

        intent.getStringExtra(CONFIRM_BUTTON).let {
            if (it != null && it.isNotBlank()) {
                button.visibleOrGone(true)
                button.text = it
                onClickType = intent.getIntExtra(CONFIRM_CLICK, 0)
                button.setOnClickListener {
                    // For example, CLICK_TYPE_3 opens the currency exchange records for
                    // SegType.FUT.
                    when (onClickType) {
                        CLICK_TYPE_1 -> ITradeNavigations.openFutureTransferRecord(this)
                        CLICK_TYPE_2 -> CurrencyExchangeRecordActivity.startMe(this, SegType.SEC)
                        CLICK_TYPE_3 -> CurrencyExchangeRecordActivity.startMe(this, SegType.FUT)
                        CLICK_TYPE_4 -> CurrencyExchangeRecordActivity.startMe(this, SegType.DIGI)
                    }
                    // This runs after any navigation, so the confirmation screen does not stay
                    // behind the opened record screen.
                    finish()
                }
            }
        }
    }
}
