/*
 * Shows the confirmation screen after a structured-notes order is submitted. A caller fills an
 * Intent with addExtra, and onCreate reads those extras back, turning missing numbers into null
 * through negative sentinels. It then fills the description, amount, order-type and product-term
 * rows and wires the close and view-order buttons. The underlying and limit-price rows appear only
 * for LMT orders, page and click tracking fire only when the security type is FCN, and a PAG
 * animation chosen by the theme plays at the end.
 */
package base.stock.trade.ui.structurednotes.placeordercomplete

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.LeftRightTextView

import org.libpag.PAGFile
import org.libpag.PAGView

class StructuredNotesPlaceOrderCompleteActivity : BaseStockActivity() {
    companion object {
        /**
         * Page name passed to TrackUtils for both the page view and the two button-click events
         * below.
         */
        const val TRACK_PAGE_FCN = "FCN下单完成页"
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_STRUCTURED_NOTES_SYMBOLS = "extra_structrued_notes_symbols"
        const val EXTRA_MESSAGE = "extra_message"
        const val EXTRA_AMOUNT = "extra_amount"
        const val EXTRA_PAY_METHOD = "extra_pay_method"
        const val EXTRA_ISSUER_NAME = "extra_issuer_name"
        const val EXTRA_COUPON_RATE = "extra_coupon_rate"
        const val EXTRA_STRIKE_RATE = "extra_strike_rate"
        const val EXTRA_KO_RATE = "extra_ko_rate"
        const val EXTRA_TENOR = "extra_tenor"
        const val EXTRA_CURRENCY = "extra_currency"
        const val EXTRA_SEC_TYPE = "extra_sec_type"
        const val EXTRA_ORDER_TYPE = "extra_order_type"
        const val EXTRA_UNDERLYING = "extra_underlying"
        const val EXTRA_LIMIT_PRICE = "extra_limit_price"

        /**
         * Writes each argument under its EXTRA_ key. onCreate must read them back with matching
         * keys and types, such as tenor as Int and the rates as Double. A null argument makes the
         * typed getters in onCreate fall back to their defaults.
         */
        fun addExtra(
            intent: Intent,
            orderId: Long?,
            structuredNotesSymbols: String?,
            message: String?,
            amount: Double?,
            payMethod: String?,
            issuerName: String?,
            couponRate: Double?,
            strikeRate: Double?,
            koRate: Double?,
            tenor: Int?,
            currency: String?,
            secType: String?,
            orderType: String?,
            underlying: String?,
            limitPrice: Double?
        ) {
            intent.apply {
                putExtra(EXTRA_ORDER_ID, orderId)
                putExtra(EXTRA_STRUCTURED_NOTES_SYMBOLS, structuredNotesSymbols)
                putExtra(EXTRA_MESSAGE, message)
                putExtra(EXTRA_AMOUNT, amount)
                putExtra(EXTRA_PAY_METHOD, payMethod)
                putExtra(EXTRA_ISSUER_NAME, issuerName)
                putExtra(EXTRA_COUPON_RATE, couponRate)
                putExtra(EXTRA_STRIKE_RATE, strikeRate)
                putExtra(EXTRA_KO_RATE, koRate)
                putExtra(EXTRA_TENOR, tenor)
                putExtra(EXTRA_CURRENCY, currency)
                putExtra(EXTRA_SEC_TYPE, secType)
                putExtra(EXTRA_ORDER_TYPE, orderType)
                putExtra(EXTRA_UNDERLYING, underlying)
                putExtra(EXTRA_LIMIT_PRICE, limitPrice)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_notes))
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setContentView(R.layout.activity_structured_notes_place_order_complete)
        // The default of -1 stands for an order id that was not passed, and it is forwarded
        // unchanged to startOrderDetail.
        val orderId = intent.getLongExtra(EXTRA_ORDER_ID, -1)
        val symbolsStr = intent.getStringExtra(EXTRA_STRUCTURED_NOTES_SYMBOLS) ?: ""
        val message: String = intent.getStringExtra(EXTRA_MESSAGE) ?: ""

        // Any negative value, including the -1.0 default for a missing extra, becomes null, so the
        // row then shows only the currency symbol. An amount of 1000.0 stays 1000.0.
        val amount = intent.getDoubleExtra(EXTRA_AMOUNT, -1.0).let {
            if (it < 0) {
                null
            } else {
                it
            }
        }
        val payMethod = intent.getStringExtra(EXTRA_PAY_METHOD) ?: ""
        val issuerName = intent.getStringExtra(EXTRA_ISSUER_NAME) ?: ""
        // Follows the same sentinel rule as amount: a couponRate of 8.5 later renders as "8.5%",
        // and a missing rate renders as an empty string.
        val couponRate = intent.getDoubleExtra(EXTRA_COUPON_RATE, -1.0).let {
            if (it < 0) {
                null
            } else {
                it
            }
        }
        val strikeRate = intent.getDoubleExtra(EXTRA_STRIKE_RATE, -1.0).let {
            if (it < 0) {
                null
            } else {
                it
            }
        }
        val koRate = intent.getDoubleExtra(EXTRA_KO_RATE, -1.0).let {
            if (it < 0) {
                null
            } else {
                it
            }
        }
        // Only exactly -1 means missing here, whereas any negative value does for the rates. A
        // tenor of 6 renders as "6" followed by the mobile_comm_common_m_1 string.
        val tenor = intent.getIntExtra(EXTRA_TENOR, -1).let {
            if (it == -1) {
                null
            } else {
                it
            }
        }
        val currency = intent.getStringExtra(EXTRA_CURRENCY) ?: ""

        // secType stays null when the extra is absent, and in that case none of the FCN tracking
        // calls below fire.
        val secType = intent.getStringExtra(EXTRA_SEC_TYPE)?.let { SecType.valueOf(it) }
        val orderType = OrderType.fromName(intent.getStringExtra(EXTRA_ORDER_TYPE))
        val underlying = intent.getStringExtra(EXTRA_UNDERLYING)
        // Unlike the other numbers, a missing limit price defaults to 0.0 and is shown through
        // toString as "0.0". Its row is hidden unless the order type is LMT.
        val limitPrice = intent.getDoubleExtra(EXTRA_LIMIT_PRICE, 0.0)

        if (secType == SecType.FCN) {
            TrackUtils.onPageView(TRACK_PAGE_FCN)
        }

        // The format string receives the symbols string first and the security type's value
        // second.
        findViewById<TextView>(R.id.desc).text =
            String.format(ResourceUtil.getString(R.string.mobile_comm_common_your_is_submitted), symbolsStr, "${secType?.value}")
        findViewById<TextView>(R.id.message).apply {
            text = message
            visibleOrGone(message.isNotEmpty())
        }
        // Prefixes the formatted amount with the symbol of the currency looked up by name; a null
        // symbol becomes an empty string.
        val currencySymbol = Currency.getCurrencyByName(currency).symbol ?: ""
        findViewById<LeftRightTextView>(R.id.amount).setTextRight("$currencySymbol${amount?.let { NumberUtil.formatPrice(it, 0, 2) } ?: ""}")
        findViewById<LeftRightTextView>(R.id.pay_method).setTextRight(payMethod)

        findViewById<LeftRightTextView>(R.id.order_type).setTextRight(orderType.displayName)
        findViewById<LeftRightTextView>(R.id.underlying).setTextRight(underlying)
        findViewById<View>(R.id.underlying_wrapper).visibleOrGone(orderType == OrderType.LMT)
        findViewById<LeftRightTextView>(R.id.limit_price).setTextRight(limitPrice.toString())
        findViewById<View>(R.id.limit_price_wrapper).visibleOrGone(orderType == OrderType.LMT)

        findViewById<LeftRightTextView>(R.id.issuer_name).setTextRight(issuerName)
        findViewById<LeftRightTextView>(R.id.coupon_rate).setTextRight("${couponRate?.let { "${it}%" } ?: ""}")
        findViewById<LeftRightTextView>(R.id.strike_rate).setTextRight("${strikeRate?.let { "${it}%" } ?: ""}")
        findViewById<LeftRightTextView>(R.id.ko_rate).setTextRight("${koRate?.let { "${it}%" } ?: ""}")
        findViewById<LeftRightTextView>(R.id.tenor).setTextRight("${tenor?.let { "${it}${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}" } ?: ""}")

        // The listener body keeps running after finish() returns, so the FCN click is still
        // recorded.
        findViewById<View>(R.id.close_button).setOnClickListener {
            finish()
            if (secType == SecType.FCN) {
                TrackUtils.onActionClick(TRACK_PAGE_FCN, "关闭按钮")
            }
        }
        // Opens the order detail without finishing this screen, so the user can come back to it.
        findViewById<View>(R.id.view_order_button).setOnClickListener {
            IOrderNavigations.startOrderDetail(this, orderId)
            if (secType == SecType.FCN) {
                TrackUtils.onActionClick(TRACK_PAGE_FCN, "查看订单按钮")
            }
        }

        val pagView = findViewById<PAGView>(R.id.place_order_complete)
        // The animation path comes from the theme attribute placeOrderComplete, read as a string
        // and loaded from the app's assets, so each theme can supply its own file.
        pagView.setComposition(PAGFile.Load(pagView.context.assets, ResourceUtil.getTypedValue(pagView.context, R.attr.placeOrderComplete).string.toString()))
        pagView.play()
    }
}
