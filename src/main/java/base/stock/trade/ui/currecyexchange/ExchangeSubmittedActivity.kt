/*
 * Shows the result screen after a currency exchange is submitted. It displays the detail text from
 * the launching intent, and both an underlined link and the right action open the exchange record
 * list. It can also show an entry to the auto conversion settings. Callers fill the intent with
 * addExtra before starting this screen. onCreate reads back the seg type ordinal and detail
 * string, and openHistoryPage reads the button click type. The button click type, not the seg
 * type, picks which record list opens.
 */
package base.stock.trade.ui.currecyexchange

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.softenShadows
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.CurrencyExchangeRecordActivity
import base.stock.trade.ui.R

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

class ExchangeSubmittedActivity : BaseStockActivity() {

    /**
     * Reads the ordinal that addExtra writes, and a missing extra falls back to 0, the first
     * SegType constant. An ordinal outside the enum's range would throw on first access.
     */
    private val segType by lazy {
        SegType.values()[intent?.getIntExtra("seg_type", 0) ?: 0]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_submitted)
        setBackEnabled(true)
        enableDivider()
        setTitle(R.string.common_currency_conversion)
        setActionTextRight(R.string.common_history_3)
        findViewById<AppCompatTextView>(R.id.detail).text =
                intent.getStringExtra(EXTRA_KEY_DETAIL)
        findViewById<TextView>(R.id.order_history_button).apply {
            // The assignment replaces the paint's flags with the underline flag alone.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { openHistoryPage()
                TrackUtils.onActionClick( "换汇提交成功页面", "换汇记录")}
        }
        val autoCurrencyConversionEntry = findViewById<View>(R.id.layout_auto_convert)
        val autoCurrencyConversionBtn = findViewById<View>(R.id.auto_convert_set_up)
        // The entry shows only when the model allows it for this seg type, and is gone otherwise.
        autoCurrencyConversionEntry.visibleOrGone(ElmeRioModel.showAutoCurrencyConversionEntry(segType))
        autoCurrencyConversionEntry.softenShadows()
        autoCurrencyConversionBtn.setOnClickListener {
            ITradeNavigations.startAutoCurrencyConversionPage(context, segType, null)
            TrackUtils.onActionClick( "换汇提交成功页面", "点击自动换汇入口")
        }
        TrackUtils.onPageView( "换汇提交成功页面")
    }

    override fun onClickTextRight() {
        // Rapid repeated taps on the right action are ignored, but the underlined link has no such
        // guard.
        if (!ViewUtil.isFastClick()) {
            openHistoryPage()
        }
    }

    private fun openHistoryPage() {
        // A missing extra counts as type 1. For example, 3 opens DIGI records, 2 opens FUT, and 1
        // or any other value opens SEC.
        when (intent.getIntExtra(EXTRA_KEY_BUTTON_CLICK_TYPE, BUTTON_CLICK_TYPE_1)) {
            BUTTON_CLICK_TYPE_3 -> CurrencyExchangeRecordActivity.startMe(this, SegType.DIGI)
            BUTTON_CLICK_TYPE_2 -> CurrencyExchangeRecordActivity.startMe(this, SegType.FUT)
            else -> CurrencyExchangeRecordActivity.startMe(this, SegType.SEC)
        }
    }

    companion object {

        private const val EXTRA_KEY_DETAIL = "detail"
        private const val EXTRA_KEY_BUTTON_CLICK_TYPE = "button_click_type"

        const val BUTTON_CLICK_TYPE_1 = 1
        const val BUTTON_CLICK_TYPE_2 = 2
        const val BUTTON_CLICK_TYPE_3 = 3

        /**
         * The seg type is stored by ordinal, so the reader in this class depends on the same
         * SegType order.
         */
        fun addExtra(intent: Intent, detail: String, buttonClickType: Int, type: SegType) {
            intent.putExtra(EXTRA_KEY_DETAIL, detail)
            intent.putExtra(EXTRA_KEY_BUTTON_CLICK_TYPE, buttonClickType)
            intent.putExtra("seg_type", type.ordinal)
        }
    }
}
