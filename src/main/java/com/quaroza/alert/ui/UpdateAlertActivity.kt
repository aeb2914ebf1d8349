/*
 * Lets the user create a price, handicap or indicator alert for one contract, or edit or delete an
 * existing one, and sends the result through AlertModel. The companion's addExtra puts the
 * contract JSON into the launching intent, plus either an alert JSON or a preset price; whether an
 * alert was passed decides the mode everywhere. onCreate builds the list of categories and types
 * and restores any saved selection. Later, two broadcast replies (contract info and stock detail)
 * call updateStep, which sets the price step and fills in the starting price once. Type clicks
 * reconfigure the unit, the InputValidator and the keyboards, and a successful PUSH_ALERT_* reply
 * closes the screen with RESULT_OK.
 */
package com.quaroza.alert.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.Alert
import com.quaroza.quote.data.AlertCategory
import com.quaroza.quote.data.AlertCondition
import com.quaroza.quote.data.AlertFrequency
import com.quaroza.quote.data.AlertType
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.keyboard.PriceKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stockdetail.R

import org.json.JSONObject

import kotlin.math.pow

/**
 * The activity is its own View.OnClickListener, so the buttons, the frequency containers, the
 * quote header and the content label all go through onClick and are told apart by view id.
 */
class UpdateAlertActivity : BaseStockActivity(), View.OnClickListener {
    companion object {
        private const val EXTRA_CONTRACT = "extra_contract"
        private const val EXTRA_ALERT = "extra_alert"
        private const val EXTRA_PRICE = "extra_price"

        /**
         * Edit-mode launch: the alert string is later parsed by Alert.fromJson, and a non-null
         * result puts the whole screen into modify mode. With a null intent both puts do nothing.
         */
        fun addExtra(intent: Intent?, contract: IBContract?, alert: String?) {
            intent?.putExtra(EXTRA_CONTRACT, GsonHelper.toJson(contract))
            intent?.putExtra(EXTRA_ALERT, alert)
        }

        /**
         * Create-mode launch with a suggested threshold: only EXTRA_PRICE is set, so isModifyMode
         * stays false, and a non-zero value is written into the editor by updateInputPrice.
         */
        fun addExtra(intent: Intent?, contract: IBContract?, alertPrice: Double) {
            intent?.putExtra(EXTRA_CONTRACT, GsonHelper.toJson(contract))
            intent?.putExtra(EXTRA_PRICE, alertPrice)
        }
    }
    /**
     * Parsed once, on first access. A non-null value is what isModifyMode tests, so it also picks
     * the title, the visible buttons and create versus modify in updateAlert.
     */
    private val alert: Alert? by lazy {
        Alert.fromJson(intent?.getStringExtra(EXTRA_ALERT))
    }
    /**
     * The default of 0.0 means no preset. updateInputPrice and getInputPrice both compare against
     * exactly 0.0, so a preset of 0 behaves as if none was given.
     */
    private val alertPreset: Double by lazy {
        intent.getDoubleExtra(EXTRA_PRICE, 0.0)
    }
    /**
     * Assigned from the EXTRA_CONTRACT JSON in onCreate before initViews reads it.
     * onLoadStockDetailComplete later replaces it with the loaded quote object, so later step and
     * popup logic reads live price fields.
     */
    private lateinit var contract: IBContract

    private val contentLayout: LinearLayout by lazy {
        findViewById(R.id.update_alert_layout)
    }
    private val categoryContainer: LinearLayout by lazy {
        findViewById(R.id.update_alert_category_container)
    }
    private val quoteLayout: LinearLayout by lazy {
        findViewById(R.id.alerts_quote_layout)
    }
    private val quoteNameTV: TextView by lazy {
        findViewById(R.id.alerts_quote_name)
    }
    private val quoteCodeTV: TextView by lazy {
        findViewById(R.id.alerts_quote_code)
    }
    private val quoteHourTradeTV: TextView by lazy {
        findViewById(R.id.alerts_quote_hour_trade)
    }
    private val quotePriceTV: TextView by lazy {
        findViewById(R.id.alerts_quote_price_info)
    }
    private val modifyTV: TextView by lazy {
        findViewById(R.id.update_alert_modify)
    }
    private val deleteTV: TextView by lazy {
        findViewById(R.id.update_alert_delete)
    }
    private val createTV: TextView by lazy {
        findViewById(R.id.update_alert_create)
    }
    private val popupTextView: TextView by lazy {
        findViewById<TextView>(R.id.update_alert_price_pop_warning)
    }
    private val label: TextView by lazy {
        findViewById(R.id.update_alert_content_label)
    }
    private val alertContentLayout1: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.update_alert_content_1)
    }
    private val alertContentLabel: TextView by lazy {
        findViewById(R.id.update_alert_content_label)
    }
    internal val priceEditor: AdjustNumEditText by lazy {
        findViewById(R.id.update_alert_content_price)
    }
    private val tips: TextView by lazy {
        findViewById(R.id.tip)
    }
    private val unitTV: TextView by lazy {
        findViewById(R.id.update_alert_content_unit)
    }
    private val stockKeyboard: StockKeyboard by lazy {
        findViewById<StockKeyboard>(R.id.stock_keyboard).apply {
            onPriceItemClickListener = object : OnPriceShortcutItemClickListener {
                override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
                }
            }
        }
    }
    /**
     * Hides the price-type choice when first created; the touch handler hides it again each time
     * it attaches the keyboard.
     */
    private val futureKeyboard: FutureKeyboard by lazy {
        findViewById<FutureKeyboard>(R.id.future_keyboard).apply {
            showPriceType(false)
            setOnPriceItemClickListener(object : OnPriceShortcutItemClickListener {
                override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
                }
            })
        }
    }
    private val priceKeyboard: PriceKeyboard by lazy {
        findViewById(R.id.simple_price_keyboard)
    }
    private val textPriceAlertTips: TextView by lazy {
        findViewById(R.id.text_price_alert_tips)
    }
    private val alertContentLayout2: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.update_alert_content_2)
    }
    private val indexAlertTypeName: TextView by lazy {
        findViewById(R.id.update_alert_index_name)
    }
    private val kLineTypeRG: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_line_type_group_1)
    }
    private val kLineTypeRG2: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_line_type_group_2)
    }
    private val rsiRG: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_rsi_group_1)
    }
    private val rsiRG2: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_rsi_group_2)
    }
    private val maRG1: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_ma_group_1)
    }
    private val maRG2: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_ma_group_2)
    }
    private val maRG3: RadioGroup by lazy {
        findViewById(R.id.update_alert_index_ma_group_3)
    }

    /**
     * Current selections that updateAlert packs into the request. The defaults (once per day,
     * rise-to, price category) are the create-mode starting state. The three indicator sub-types
     * start at Null and are set by the radio-group listeners or by updateIndexAlertContent.
     */
    private var alertFrequency = AlertFrequency.OncePerDay
    private var alertType = AlertType.RiseTo
    private var alertCategory = AlertCategory.PriceAlert
    private var kLineAlertType = AlertType.Null
    private var rsiAlertType = AlertType.Null
    private var maAlertType = AlertType.Null

    /**
     * Makes updateInputPrice write the starting price at most once per resume; loadDataOnResume
     * sets it back to false.
     */
    private var isPriceUpdated = false
    /**
     * Null until the stock detail reply succeeds; updateStep returns early while this or
     * contractInfo is still null.
     */
    private var stockDetail: StockMarket? = null
    private var contractInfo: BaseContractInfo? = null

    /**
     * The three frequency options act as one radio set: updateSelect keeps exactly one of them
     * selected, and onClick matches their ids.
     */
    private val alertPerDayContainer: FrameLayout by lazy {
        findViewById(R.id.update_alert_content_frequency_radio_daily)
    }
    private val alertOnceContainer: FrameLayout by lazy {
        findViewById(R.id.update_alert_content_frequency_radio_once)
    }
    private val alertAlwaysContainer: FrameLayout by lazy {
        findViewById(R.id.update_alert_content_frequency_radio_always)
    }
    private val alertOnceImg: ImageView by lazy {
        findViewById<ImageView>(R.id.alert_once_img)
    }
    private val alertPerDayImg: ImageView by lazy {
        findViewById<ImageView>(R.id.alert_per_day_img)
    }
    private val alertAlwaysImg: ImageView by lazy {
        findViewById<ImageView>(R.id.alert_always_img)
    }

    /**
     * The three MA rows behave as a single radio set. Each listener detaches the other rows'
     * listeners before clearing those rows, because clearCheck reports a change and would
     * otherwise overwrite maAlertType and clear this row in turn. It then reattaches them.
     * Example: tapping MA20 in row 2 clears rows 1 and 3 without side effects and sets MA20.
     */
    private val maOnCheckListener1: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            maRG2.setOnCheckedChangeListener(null)
            maRG3.setOnCheckedChangeListener(null)
            maRG2.clearCheck()
            maRG3.clearCheck()
            maRG2.setOnCheckedChangeListener(maOnCheckListener2)
            maRG3.setOnCheckedChangeListener(maOnCheckListener3)
            // Any id other than the MA5 and MA10 buttons maps to Null.
            maAlertType = when (id) {
                R.id.update_alert_index_ma_5 -> AlertType.MA5
                R.id.update_alert_index_ma_10 -> AlertType.MA10
                else -> AlertType.Null
            }
        }
    }
    private val maOnCheckListener2: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            maRG1.setOnCheckedChangeListener(null)
            maRG3.setOnCheckedChangeListener(null)
            maRG1.clearCheck()
            maRG3.clearCheck()
            maRG1.setOnCheckedChangeListener(maOnCheckListener1)
            maRG3.setOnCheckedChangeListener(maOnCheckListener3)

            maAlertType = when (id) {
                R.id.update_alert_index_ma_20 -> AlertType.MA20
                R.id.update_alert_index_ma_30 -> AlertType.MA30
                else -> AlertType.Null
            }
        }
    }
    private val maOnCheckListener3: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            maRG1.setOnCheckedChangeListener(null)
            maRG2.setOnCheckedChangeListener(null)
            maRG1.clearCheck()
            maRG2.clearCheck()
            maRG1.setOnCheckedChangeListener(maOnCheckListener1)
            maRG2.setOnCheckedChangeListener(maOnCheckListener2)

            maAlertType = when (id) {
                R.id.update_alert_index_ma_60 -> AlertType.MA60
                else -> AlertType.Null
            }
        }
    }
    /**
     * The same mutual-exclusion scheme as the MA rows, for the K-line period: daily and weekly are
     * in the first row, monthly is in the second.
     */
    private val kLineTypeRG1Listener1: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            kLineTypeRG2.setOnCheckedChangeListener(null)
            kLineTypeRG2.clearCheck()
            kLineTypeRG2.setOnCheckedChangeListener(kLineTypeRG1Listener2)

            kLineAlertType = when (id) {
                R.id.update_alert_index_line_type_daily -> AlertType.DAILY
                R.id.update_alert_index_line_type_weekly -> AlertType.WEEKLY
                else -> AlertType.Null
            }
        }
    }
    private val kLineTypeRG1Listener2: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            kLineTypeRG.setOnCheckedChangeListener(null)
            kLineTypeRG.clearCheck()
            kLineTypeRG.setOnCheckedChangeListener(kLineTypeRG1Listener1)

            kLineAlertType = when (id) {
                R.id.update_alert_index_line_type_monthly -> AlertType.MONTHLY
                else -> AlertType.Null
            }
        }
    }

    /**
     * RSI rows: RSI6 and RSI12 are in the first group, RSI24 in the second. The other row is
     * cleared while its listener is detached, so rsiAlertType is not reset to Null by that clear.
     */
    private val rsiRgListener1: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            rsiRG2.setOnCheckedChangeListener(null)
            rsiRG2.clearCheck()
            rsiRG2.setOnCheckedChangeListener(rsiRgListener2)

            rsiAlertType = when (id) {
                R.id.update_alert_index_rsi_6 -> AlertType.RSI6
                R.id.update_alert_index_rsi_12 -> AlertType.RSI12
                else -> AlertType.Null
            }
        }
    }
    private val rsiRgListener2: RadioGroup.OnCheckedChangeListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, id ->
            rsiRG.setOnCheckedChangeListener(null)
            rsiRG.clearCheck()
            rsiRG.setOnCheckedChangeListener(rsiRgListener1)

            rsiAlertType = when (id) {
                R.id.update_alert_index_rsi_24 -> AlertType.RSI24
                else -> AlertType.Null
            }
        }
    }

    /**
     * Starts configured for RiseTo, which matches the default alertType. The type click handler
     * rewrites errMsg, tips and isPercent for each chosen type. Building it runs its init block,
     * which attaches priceWatcher because isPercent is false here.
     */
    internal val inputValidator: InputValidator by lazy {
        InputValidator(R.string.common_the_increased_price_cannot_be,
            ResourceUtil.getString(R.string.common_than_the_current_up_2), false)
    }

    /**
     * Re-runs the popup logic on every edit, so the rise/fall percentage hint and the error colour
     * follow the typed value.
     */
    private val priceWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePopupText(inputValidator)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    /**
     * Attached only when the validator is built as a percent validator. It colours the text with
     * the error colour when validate fails, and otherwise restores the theme's primary text
     * colour.
     */
    private val percentWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (inputValidator.validate()) {
                    priceEditor.getEditText().setTextColor(
                        ResourceUtil.getColorStateListFromAttr(this@UpdateAlertActivity, android.R.attr.textColorPrimary))
                } else {
                    priceEditor.getEditText().setTextColor(ResourceUtil.getColor(R.color.text_error))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the system keyboard stays hidden; prices are typed with the
        // in-app keyboards instead.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onCreate(savedInstanceState)
        useA1Mode()

        // Must be assigned before initViews, which reads contract throughout.
        contract = IBContract.fromString(intent?.getStringExtra(EXTRA_CONTRACT))
        setBackEnabled(true)
        setTitle(if (isModifyMode()) R.string.common_edit_alert else R.string.common_create_alert)
        setContentView(R.layout.activity_update_alert)
        initViews()

        // Back first dismisses whichever custom keyboard is showing, and finishes the activity
        // only when none is shown.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    stockKeyboard.isShown || futureKeyboard.isShown || priceKeyboard.isShown -> hideKeyboard()
                    else -> finish()
                }
            }

        })
    }

    /**
     * Order matters here. The category rows are built before the saved alertType is matched by
     * tag, all listeners are attached before the restoring performClick calls, and the quote
     * header is filled before the type click reads the contract.
     */
    private fun initViews() {
        modifyTV.setOnClickListener(this)
        deleteTV.setOnClickListener(this)
        createTV.setOnClickListener(this)
        quoteLayout.setOnClickListener(this)
        contentLayout.setOnClickListener(this)
        label.setOnClickListener(this)

        priceEditor.setEnabled(true)
        priceEditor.showQuickChangeLabels(false)
        priceEditor.setAutoShrinkSizeWhenHintTooLong(false)
        priceEditor.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        priceEditor.setEditTextWatcherMediumStyle()
        contract.let {
            // The step comes from the price accuracy: an accuracy of 2 gives 1.0 / 10^2 = 0.01,
            // and 3 gives 0.001. This is only the initial step; updateStep may replace it once
            // contract info arrives.
            val accuracy = it.getPriceAccuracy(it.getLatestPrice())
            priceEditor.setStep(Contract.Step(accuracy, 1.0 / 10.0.pow(accuracy)), true)
        }

        if (isModifyMode()) {
            visible(modifyTV)
            visible(deleteTV)
            gone(createTV)
        } else {
            gone(modifyTV)
            gone(deleteTV)
            visible(createTV)
        }


        // Category headers and their type rows share one flat container. Each type row carries its
        // category and type as view tags, which the click handler and the restore loop below read
        // back.
        categoryContainer.addView(generateCategoryView(AlertCategory.PriceAlert.titleStringRes))
        AlertType.priceAlerts.forEach {
            categoryContainer.addView(generateCategoryTypeView(it.titleString, it, AlertCategory.PriceAlert))
        }
        // Index contracts get no handicap section. Options and WI use a fixed list; other
        // contracts get a list computed from the contract, which is cast to Contract for that
        // call.
        if (!contract.isIndex()) {
            categoryContainer.addView(generateCategoryView(AlertCategory.HandicapAlert.titleStringRes))
            if (contract.isOption() || contract.isWI()) {
                AlertType.optionOrWiAlerts.forEach {
                    categoryContainer.addView(generateCategoryTypeView(it.titleString, it, AlertCategory.HandicapAlert))
                }
            } else {
                AlertType.getHandicapAlerts(contract as Contract).forEach {
                    categoryContainer.addView(generateCategoryTypeView(it.titleString, it, AlertCategory.HandicapAlert))
                }
            }
        }
        // Indicator alerts are offered only for US or HK contracts that are neither options nor
        // WI.
        if (contract.isUs() || contract.isHk()) {
            if (!contract.isOption() && !contract.isWI()) {
                categoryContainer.addView(generateCategoryView(AlertCategory.IndicatorAlert.titleStringRes))
                AlertType.grandIndicatorAlerts.forEach {
                    categoryContainer.addView(generateCategoryTypeView(it.titleString, it, AlertCategory.IndicatorAlert))
                }
            }
        }
        priceEditor.setInterestFuture(contract.isInterestFuture())
        priceEditor.setDecimalByStep(contract.isFuture())
        // Step adjustment on price change is turned on for UK, AU, HK and SI stocks and for
        // digital currencies.
        priceEditor.setAdjustStepWhenPriceUpdate(contract.isStock() && (contract.isUk() || contract.isAu() || contract.isHk() || contract.isSi())
                || contract.isDigiccy())

        if (isModifyMode()) {
            // alert is non-null here because isModifyMode just checked it; these saved values
            // replace the create-mode defaults.
            alertType = alert!!.alertTypeEnum
            alertFrequency = alert!!.alertFrequencyEnum
            alertCategory = alert!!.alertCategoryEnum
        }
        // Indicator alerts need no typed number, so both buttons start enabled; numeric types
        // start disabled until the editor holds text.
        if (AlertType.isGrandIndicatorAlert(alertType)) {
            gone(alertContentLayout1)
            visible(alertContentLayout2)
            modifyTV.isEnabled = true
            createTV.isEnabled = true
        } else {
            gone(alertContentLayout2)
            visible(alertContentLayout1)
            modifyTV.isEnabled = false
            createTV.isEnabled = false
        }
        alertOnceContainer.setOnClickListener(this)
        alertPerDayContainer.setOnClickListener(this)
        alertAlwaysContainer.setOnClickListener(this)
        // Daily is selected as the baseline. performClick goes through onClick, which also sets
        // alertFrequency and refreshes the check images.
        alertPerDayContainer.isSelected = true
        alertPerDayContainer.performClick()

        kLineTypeRG.setOnCheckedChangeListener(kLineTypeRG1Listener1)
        kLineTypeRG2.setOnCheckedChangeListener(kLineTypeRG1Listener2)

        rsiRG.setOnCheckedChangeListener(rsiRgListener1)
        rsiRG2.setOnCheckedChangeListener(rsiRgListener2)

        maRG1.setOnCheckedChangeListener(maOnCheckListener1)
        maRG2.setOnCheckedChangeListener(maOnCheckListener2)
        maRG3.setOnCheckedChangeListener(maOnCheckListener3)
        KeyboardUtil.setNotAutoShowSoftInput(priceEditor.getEditText())
        // Picks the in-app keyboard from the current type. Futures prices use FutureKeyboard (the
        // interest type for interest futures), other price types use the stock keyboard with
        // shortcuts around the latest price, percentage types use the stock keyboard, and decimal
        // types use the simple price keyboard. Returning false lets the EditText still handle the
        // touch.
        priceEditor.getEditText().setOnTouchListener { v, event ->
            hideKeyboard()
            when {
                AlertType.isInPriceMode(alertType) -> {
                    if (contract.isFuture()) {
                        // Shortcut prices are built around the live latest price, or around 0.0
                        // while the stock detail has not loaded.
                        futureKeyboard.updatePriceShortcut(stockDetail?.getRealLatestPrice() ?: 0.0, priceEditor)
                        futureKeyboard.setAttachText(
                            priceEditor.getEditText(),
                            if (contract.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE,
                            false
                        )
                        futureKeyboard.showPriceType(false)
                    } else {
                        stockKeyboard.setType(StockKeyboard.Type.PRICE)
                        stockKeyboard.updatePrices(stockDetail?.getRealLatestPrice() ?: 0.0, priceEditor)
                    }
                }
                AlertType.isInPercentageMode(alertType) -> {
                    stockKeyboard.setType(StockKeyboard.Type.PRICE)
                    stockKeyboard.attachTo(priceEditor.getEditText(), false)
                }
                AlertType.isInDecimalMode(alertType) -> {
                    priceKeyboard.attachTo(priceEditor.getEditText())
                }
            }
            false
        }

        // Gaining focus shows the popup hint. Losing focus revalidates, hides the hint and closes
        // any custom keyboard.
        priceEditor.getEditText().setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                updatePopupText(inputValidator)
            } else {
                inputValidator.validate()
                gone(popupTextView)
                hideKeyboard()
            }
        }
        // Numeric types enable the create and modify buttons only while the editor text is
        // non-empty; indicator types ignore the editor and keep them enabled.
        priceEditor.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (AlertType.isGrandIndicatorAlert(alertType)) {
                    modifyTV.isEnabled = true
                    createTV.isEnabled = true
                    return
                }
                if (s != null) {
                    modifyTV.isEnabled = s.isNotEmpty()
                    createTV.isEnabled = s.isNotEmpty()
                } else {
                    modifyTV.isEnabled = false
                    createTV.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Shows the contract's own quote fields at once; the header is refreshed with live data
        // after the stock detail loads.
        updateStockQuote(contract)

        (0 until categoryContainer.childCount).forEach {
            // Restores the chosen type by clicking the row whose type tag equals alertType. Header
            // rows carry no such tag and never match. The click runs the full type handler, which
            // sets the panels, the unit and the validator.
            if (categoryContainer.getChildAt(it).getTag(R.id.update_alert_group_child) == alertType) {
                categoryContainer.getChildAt(it).performClick()
            }
        }

        // Runs after the type click above. In create mode that click has already forced daily; in
        // modify mode the saved frequency replaces the daily baseline set earlier, and a null or
        // unknown frequency falls back to only-once.
        if (!isModifyMode()) {
            alertPerDayContainer.performClick()
            alertPerDayContainer.isSelected = true
        } else {
            when (alert?.alertFrequencyEnum) {
                AlertFrequency.OncePerDay -> alertPerDayContainer.performClick()
                AlertFrequency.OnlyOnce -> {
                    alertOnceContainer.performClick()
                    alertOnceContainer.isSelected = true
                }
                AlertFrequency.Always -> alertAlwaysContainer.performClick()
                else -> {
                    alertOnceContainer.performClick()
                    alertOnceContainer.isSelected = true
                }
            }
        }
        // Edit mode restores the saved value. Indicator alerts restore their radio groups, and
        // percentage and decimal types write the threshold with two decimals. Price types are
        // skipped here because updateInputPrice fills in the price once the step is known.
        if (isModifyMode()) {
            if (AlertType.isGrandIndicatorAlert(alertType)) {
                updateIndexAlertContent()
            } else {

                alert?.alertConditionJson?.let { json ->
                    if (json.has("threshold")) {
                        json.getDouble("threshold").let {
                            when {
                                AlertType.isInPriceMode(alertType) -> Unit
                                AlertType.isInPercentageMode(alertType) -> priceEditor.setText(NumberUtil.formatNumber(it, 2, false))
                                AlertType.isInDecimalMode(alertType) -> priceEditor.setText(NumberUtil.formatNumber(it, 2, false))
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onClick(v: View?) {
        // Any view without its own case, such as the content layout, only hides the custom
        // keyboards.
        when (v?.id) {
            R.id.update_alert_content_frequency_radio_once -> {
                alertFrequency = AlertFrequency.OnlyOnce
                updateSelect(alertOnceContainer, alertPerDayContainer, alertAlwaysContainer)
            }
            R.id.update_alert_content_frequency_radio_daily -> {
                alertFrequency = AlertFrequency.OncePerDay
                updateSelect(alertPerDayContainer, alertOnceContainer, alertAlwaysContainer)
            }
            R.id.update_alert_content_frequency_radio_always -> {
                alertFrequency = AlertFrequency.Always
                updateSelect(alertAlwaysContainer, alertPerDayContainer, alertOnceContainer)

            }
            // Create and modify share updateAlert, which chooses between create and modify through
            // isModifyMode.
            R.id.update_alert_modify -> updateAlert()
            R.id.update_alert_create -> updateAlert()
            R.id.update_alert_delete -> if (isModifyMode()) {
                deleteAlert()
            }
            R.id.alerts_quote_layout -> {
                Navigations.startStockDetail(this, contract)
            }
            R.id.update_alert_content_label -> {
                ViewUtil.showDialog(context, CommonDialog.Builder(context)
                    .setTitle(R.string.common_warm_tips)
                    .setContent(R.string.common_due_to_insufficient_liquidity_pre)
                    .setPositiveButton(R.string.common_got_it_2, null)
                    .build())
            }
            else -> {
                hideKeyboard()
            }
        }
        // The price tip is shown only when the always option was the view just clicked; any other
        // click, buttons included, hides it.
        textPriceAlertTips.visibleOrGone(v != null && R.id.update_alert_content_frequency_radio_always == v.id)
    }

    private fun setImageSelected(img: ImageView, view: View) {
        // When the container is not selected, drawable id 0 is passed, so only the selected
        // container shows the check icon.
        img.setImageDrawable(ResourceUtil.getDrawable(if (view.isSelected) R.drawable.icon_calendar_filter_select else 0))
    }

    /**
     * Marks view1 selected and the other two not, then refreshes all three check images from their
     * containers' selected state.
     */
    private fun updateSelect(view1: View, view2: View, view3: View) {
        view1.isSelected = true
        view2.isSelected = false
        view3.isSelected = false
        setImageSelected(alertOnceImg, alertOnceContainer)
        setImageSelected(alertPerDayImg, alertPerDayContainer)
        setImageSelected(alertAlwaysImg, alertAlwaysContainer)
    }

    /**
     * Decodes the saved alert's combined type code back into the radio selections. updateAlert
     * builds that code by adding the base, K-line, RSI and MA codes, and getAlertTypesFromCode
     * splits it again. The RSI entry is read only when the split yields three parts, at index 1.
     * The MA entry is the last part.
     */
    private fun updateIndexAlertContent() {
        if (AlertType.isGrandIndicatorAlert(alertType)) {
            indexAlertTypeName.text = alertType.titleString
            kLineAlertType = AlertType.getKLineAlertType(alert?.alertType ?: 0)
            kLineTypeRG.check(when (kLineAlertType) {
                AlertType.DAILY -> R.id.update_alert_index_line_type_daily
                AlertType.WEEKLY -> R.id.update_alert_index_line_type_weekly
                else -> 0
            })
            // Monthly lives in the second row, so it is checked separately after the first row is
            // set.
            if (kLineAlertType == AlertType.MONTHLY) kLineTypeRG2.check(R.id.update_alert_index_line_type_monthly)

            if (AlertType.hasRsiAlertTypes(alertType) && AlertType.getAlertTypesFromCode(alert?.alertType ?: 0).size == 3) {
                rsiAlertType = AlertType.getAlertTypesFromCode(alert?.alertType ?: 0)[1]
                visible(rsiRG)
                visible(rsiRG2)
                rsiRG.check(when (rsiAlertType) {
                    AlertType.RSI6 -> R.id.update_alert_index_rsi_6
                    AlertType.RSI12 -> R.id.update_alert_index_rsi_12
                    else -> 0
                })
                if (rsiAlertType == AlertType.RSI24) rsiRG2.check(R.id.update_alert_index_rsi_24)
            } else {
                gone(rsiRG)
                gone(rsiRG2)
            }

            AlertType.getAlertTypesFromCode(alert?.alertType ?: 0).forEach {
                println(it.titleString)
            }
            if (AlertType.hasMaAlertTypes(alertType)) {
                maAlertType = AlertType.getAlertTypesFromCode(alert?.alertType ?: 0).last()
                // Code ranges choose the row: codes from MA5 to MA10 go to row 1, codes from MA20
                // to MA30 go to row 2, and MA60 goes to row 3.
                if (AlertType.MA5.code <= maAlertType.code && maAlertType.code <= AlertType.MA10.code) {
                    maRG1.check(when (maAlertType) {
                        AlertType.MA5 -> R.id.update_alert_index_ma_5
                        AlertType.MA10 -> R.id.update_alert_index_ma_10
                        else -> 0
                    })
                } else if (AlertType.MA20.code <= maAlertType.code && maAlertType.code <= AlertType.MA30.code) {
                    maRG2.check(when (maAlertType) {
                        AlertType.MA20 -> R.id.update_alert_index_ma_20
                        AlertType.MA30 -> R.id.update_alert_index_ma_30
                        else -> 0
                    })
                } else if (maAlertType == AlertType.MA60) {
                    maRG3.check(R.id.update_alert_index_ma_60)
                }
                visible(maRG1)
                visible(maRG2)
                visible(maRG3)
            } else {
                gone(maRG1)
                gone(maRG2)
                gone(maRG3)
            }
        }
    }

    /**
     * Requests contract info once; the reply arrives as a CONTRACT_INFO broadcast and is handled
     * by onLoadContractInfoComplete.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        KernelService.getTradeService().loadContractInfo(contract as Contract, Event.CONTRACT_INFO)
    }

    /**
     * Reloads the quote on every resume and clears isPriceUpdated, so the editor price can be set
     * again from the fresh data.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        isPriceUpdated = false
    }

    /**
     * Stores the parsed contract info and recomputes the step. A failed load leaves contractInfo
     * null, so updateStep keeps returning early.
     */
    private fun onLoadContractInfoComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            IntentUtil.extractMsg(intent).let {
                contractInfo = ContractInfo.fromJson(it)
            }
            updateStep()
        }
    }

    /**
     * Writes the starting price into the editor once, and only for price types. Edit mode uses the
     * saved threshold, or clears the editor if that is below its minimum. Create mode uses the
     * preset and also picks the direction by comparing it with the latest price: a preset of 105
     * against a latest price of 100 selects RiseTo, and 95 selects FallTo. With neither, the
     * editor stays as it is but the flag is still set.
     */
    private fun updateInputPrice() {
        if (AlertType.isInPriceMode(alertType) && !isPriceUpdated) {
            if (isModifyMode()) {
                getInputPrice().let {
                    if (it < priceEditor.min) {
                        priceEditor.setText("")
                    } else {
                        when {
                            // Interest futures use their own price notation, other futures the
                            // contract's price formatting, and everything else the editor's
                            // numeric setter.
                            contract.isInterestFuture() -> priceEditor.setText(FutureUtils.formatInterestFuturePrice(it, false))
                            contract.isFuture() -> priceEditor.setText(contract.formatPrice(it))
                            else -> priceEditor.setNum(it)
                        }
                    }
                }
            } else if (alertPreset != 0.0) {
                if (contract.isInterestFuture()) {
                    priceEditor.setText(FutureUtils.formatInterestFuturePrice(alertPreset, false))
                } else {
                    priceEditor.setText(contract.formatPrice(alertPreset))
                }
                alertType = if (alertPreset > contract.getLatestPrice()) AlertType.RiseTo else AlertType.FallTo
            }
            isPriceUpdated = true
        }
    }

    /**
     * Edit mode reads threshold from the saved condition after dropping commas, so "1,234.5"
     * becomes 1234.5; with no condition it returns 0.0. Create mode returns the preset, or the
     * live latest price when there is no preset, or 0.0 before the detail loads.
     */
    private fun getInputPrice(): Double {
        return if (isModifyMode()) {
            alert?.alertConditionJson?.let {
                it.optString("threshold", "0").replace(",", "").toDouble()
            } ?: 0.0
        } else {
            if (alertPreset == 0.0) stockDetail?.getRealLatestPrice() ?: 0.0 else alertPreset
        }
    }

    /**
     * The three push events share onAlertUpdated, so replies to create, modify and delete all end
     * the same way.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadStockDetailComplete(intent)
            }
        })
        registerEvent(Event.PUSH_ALERT_DELETE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onAlertUpdated(intent)
            }
        })
        registerEvent(Event.PUSH_ALERT_CREATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onAlertUpdated(intent)
            }
        })
        registerEvent(Event.PUSH_ALERT_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onAlertUpdated(intent)
            }
        })
    }

    /**
     * On success the screen closes with RESULT_OK so the caller can refresh; on failure it stays
     * open and shows the returned message.
     */
    private fun onAlertUpdated(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            setResult(RESULT_OK)
            finish()
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
        }
    }

    /**
     * Header row for a category. It has no tags and no click handler, so the restore loop and the
     * selection loop never act on it.
     */
    private fun generateCategoryView(@StringRes strRes: Int): View =
        LayoutInflater.from(this).inflate(R.layout.list_item_alert_group, null).apply {
            findViewById<TextView>(R.id.update_alert_group_name).text = getString(strRes)
        }

    /**
     * Builds one selectable type row and stores its category and type as tags under two ids. The
     * click handler reads them back to switch panels, reconfigure the unit and validator, and
     * reset the editor. It then selects this row and deselects every other selected row.
     */
    private fun generateCategoryTypeView(title: CharSequence, type: AlertType, category: AlertCategory): View =
        LayoutInflater.from(this).inflate(R.layout.list_item_alert_group_child, null).apply {
            findViewById<TextView>(R.id.update_alert_group_child).let {
                it.text = title
                it.setTag(R.id.update_alert_group_name, category)
                it.setTag(R.id.update_alert_group_child, type)
                it.setOnClickListener { v ->
                    if (v == null) return@setOnClickListener
                    hideKeyboard()
                    if (v.getTag(R.id.update_alert_group_name) is AlertCategory) {
                        (v.getTag(R.id.update_alert_group_name) as AlertCategory).also { category ->
                            alertCategory = category
                            // The category decides the panel: indicator categories show the
                            // radio-group panel, and all others show the numeric editor panel.
                            if (AlertCategory.isIndicatorCategory(alertCategory)) {
                                gone(alertContentLayout1)
                                visible(alertContentLayout2)
                            } else {
                                gone(alertContentLayout2)
                                visible(alertContentLayout1)
                            }
                        }
                    }
                    if (v.getTag(R.id.update_alert_group_child) is AlertType) {
                        v.getTag(R.id.update_alert_group_child).let { tag ->
                            alertType = tag as AlertType
                            // In create mode every type change resets the frequency to once per
                            // day; edit mode keeps the restored frequency.
                            if (!isModifyMode()) {
                                alertPerDayContainer.performClick()
                            }
                            // Indicator types preselect daily, RSI6 (where offered) and MA5 (where
                            // offered), so the combined code in updateAlert always has a K-line
                            // part and those defaults.
                            if (AlertType.isGrandIndicatorAlert(alertType)) {
                                updatePopupText(inputValidator)
                                modifyTV.isEnabled = true
                                createTV.isEnabled = true
                                //K线
                                indexAlertTypeName.text = alertType.titleString
                                kLineTypeRG.check(R.id.update_alert_index_line_type_daily)
                                //rsi
                                if (AlertType.hasRsiAlertTypes(alertType)) {
                                    visible(rsiRG)
                                    rsiRG.check(R.id.update_alert_index_rsi_6)
                                    visible(rsiRG)
                                } else {
                                    gone(rsiRG)
                                    rsiRG.clearCheck()
                                    gone(rsiRG2)
                                    rsiRG2.clearCheck()
                                }
                                //ma
                                if (AlertType.hasMaAlertTypes(alertType)) {
                                    visible(maRG1)
                                    visible(maRG2)
                                    visible(maRG3)
                                    maRG1.check(R.id.update_alert_index_ma_5)
                                } else {
                                    gone(maRG1)
                                    gone(maRG2)
                                    gone(maRG3)
                                    maRG1.clearCheck()
                                    maRG2.clearCheck()
                                    maRG3.clearCheck()
                                }
                            } else {
                                // Numeric types: the hint and label name the type, and the editor
                                // is cleared, with its error and colour reset, before the unit and
                                // validator are set.
                                priceEditor.getEditText().hint = ResourceUtil.getString(R.string.common_please_input_s_number, alertType.titleString)
                                alertContentLabel.text = alertType.titleString
                                priceEditor.setText("")
                                priceEditor.getEditText().let { editText ->
                                    editText.error = null
                                    editText.setTextColor(ResourceUtil.getColorStateListFromAttr(this@UpdateAlertActivity, android.R.attr.textColorPrimary))
                                }
                                when {
                                    // Price types show the currency as their unit. FallTo and
                                    // RiseTo set the tip text that updatePopupText puts in front
                                    // of the percentage; other price types have no tip.
                                    AlertType.isInPriceMode(alertType) -> {
                                        unitTV.text = AlertModel.getCurrency(stockDetail ?: contract)
                                        when (alertType) {
                                            AlertType.FallTo -> {
                                                inputValidator.errMsg = R.string.common_the_price_drop_cannot_be
                                                inputValidator.tips = ResourceUtil.getString(R.string.common_than_the_current_down_1)
                                                inputValidator.isPercent = false
                                            }
                                            AlertType.RiseTo -> {
                                                inputValidator.errMsg = R.string.common_the_increased_price_cannot_be
                                                inputValidator.tips = ResourceUtil.getString(R.string.common_than_the_current_up_2)
                                                inputValidator.isPercent = false
                                            }
                                            else -> {
                                                inputValidator.errMsg = R.string.common_please_enter_number
                                                inputValidator.tips = null
                                                inputValidator.isPercent = false
                                            }
                                        }
                                    }
                                    // Percentage types set their own unit text and mark the
                                    // validator as percent.
                                    AlertType.isInPercentageMode(alertType) -> {
                                        unitTV.setText(R.string.common_21)
                                        inputValidator.errMsg = R.string.common_please_enter_number
                                        inputValidator.tips = null
                                        inputValidator.isPercent = true
                                    }
                                    else -> {
                                        when (alertType) {
                                            // The volume unit depends on the instrument: options
                                            // and CN contracts share one lot-based unit, futures
                                            // use the plain lot unit, and everything else uses a
                                            // share-based unit.
                                            AlertType.VolumeOver -> {
                                                unitTV.setText(when {
                                                    contract.isOption() -> R.string.common_k_lots
                                                    contract.isCn() -> R.string.common_k_lots
                                                    contract.isFuture() -> R.string.common_lots
                                                    else -> R.string.common_k_shares
                                                })
                                            }
                                            // Turnover units are formatted with the currency of
                                            // the live detail, or of the contract before the
                                            // detail loads.
                                            AlertType.TurnoverOver -> {
                                                unitTV.text = ResourceUtil.getString(when {
                                                    contract.isOption() || contract.isWI() -> R.string.common_million_s
                                                    else -> R.string.common_million_s
                                                }, AlertModel.getCurrency(stockDetail ?: contract))
                                            }
                                            else -> {
                                                priceEditor.setText("")
                                                unitTV.setText(if (contract.isFuture() || contract.isOption()) R.string.common_lots else R.string.common_shares)
                                            }
                                        }
                                        inputValidator.errMsg = R.string.common_please_enter_number
                                        inputValidator.tips = null
                                        inputValidator.isPercent = false
                                    }
                                }
                                // Applies the ranges and step for the new type, using the live
                                // detail when it exists. formatNumber then fills in the starting
                                // price if that is still pending.
                                updateValidator(stockDetail ?: contract)
                                inputValidator.formatNumber()
                            }
                        }
                    }
                    // Selects this row and sets its medium text style, then walks the container
                    // and deselects and restyles any other row that is still selected.
                    it.isSelected = true
                    TextViewUtil.setTextMedium(it, it.isSelected)
                    val childCount = categoryContainer.childCount
                    for (position in 0..childCount) {
                        categoryContainer.getChildAt(position)?.let { view ->
                            if (view != it && view.isSelected) {
                                view.isSelected = false
                                TextViewUtil.setTextMedium(view as TextView, view.isSelected)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Modify mode means the launching intent carried an alert string that parsed to a non-null
     * Alert.
     */
    private fun isModifyMode(): Boolean = alert != null

    /**
     * Hides, with animation, each custom keyboard that is currently shown.
     */
    private fun hideKeyboard() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        if (priceKeyboard.isShown) {
            priceKeyboard.hideKeyboardWithAnimation()
        }
    }

    /**
     * Fills the quote header. A StockDetail supplies the real-time price, change and ratio plus
     * the hour-trading tag; a plain contract uses its own price fields and hides the tag. Options
     * hide the code line.
     */
    private fun updateStockQuote(contract: IBContract?) {
        if (contract == null) return
        quoteNameTV.text = contract.getNameCN()
        if (contract.isOption()) {
            gone(quoteCodeTV)
        } else {
            visible(quoteCodeTV)
            quoteCodeTV.text = contract.getPureSymbol()
        }
        if (contract is StockDetail) {
            quotePriceTV.text = "${
            contract.getRealLatestPriceString()
            } ${
            contract.getRealChangeString()
            } ${
            contract.getRealChangeRatioString()
            }"
            quotePriceTV.setTextColor(contract.getRealChangeColor())
            quoteHourTradeTV.text = contract.getHourTradingTagString()
            quoteHourTradeTV.visibility = if (contract.isHourTrading()) View.VISIBLE else View.GONE
        } else {
            quotePriceTV.text = "${
            contract.getLatestPriceString()
            } ${
            contract.getChangeString()
            } ${
            contract.getChangeRatioString()
            }"
            quotePriceTV.setTextColor(contract.getChangeColor())
            quoteHourTradeTV.text = ""
            gone(quoteHourTradeTV)
        }

    }

    /**
     * Sets ranges and steps for the current type. Price types limit the validator to 0 through
     * 10,000,000, while the editor minimum is -10,000,000 for futures and 0 otherwise. Other types
     * raise the validator's upper bound to 10,000,000,000 and use the default step, except HK
     * options and WI, which use a step of 0.001 with 3 decimals.
     */
    private fun updateValidator(contract: IBContract?) {
        if (contract == null) return
        if (AlertType.isInPriceMode(alertType)) {
            unitTV.text = AlertModel.getCurrency(contract)
            // Index contracts use the default step; all others get their step from updateStep,
            // which needs both the detail and the contract info.
            if (!contract.isIndex()) {
                updateStep()
            } else {
                inputValidator.step = Contract.Step.DEFAULT
            }
            priceEditor.min = if (contract.isFuture()) -10000000.0 else 0.0
            priceEditor.max = 10000000.0
            inputValidator.setHighAndLow(0.0, 10000000.0)
        } else {
            inputValidator.step = Contract.Step.DEFAULT
            inputValidator.setHighAndLow(0.0, 10000000000.0)
            priceEditor.min = 0.0
            priceEditor.min = if (contract.isFuture()) -10000000.0 else 0.0
            priceEditor.max = 10000000.0
            when {
                contract.isHKOption() || contract.isHKWI() -> priceEditor.setStep(Contract.Step(3, 0.001), true)
                else -> priceEditor.setStep(Contract.Step.DEFAULT, false)
            }
        }
    }

    /**
     * Builds the request from a clone of the current alert and sends it as a modify or a create.
     * The result arrives later as a PUSH_ALERT_* broadcast handled by onAlertUpdated.
     */
    private fun updateAlert() {
        if (AlertType.isGrandIndicatorAlert(alertType)) {
            val alert = Alert.clone(alert).apply {
                condition = (AlertCondition.fromJson(JSONObject().apply {
                    // Indicator alerts send a zero threshold; their condition lives in the
                    // combined type code.
                    put("threshold", 0)
                }.toString()))
                frequency = alertFrequency.code
                category = alertCategory.code
                // Every indicator selection is packed into one integer by adding the codes, and
                // updateIndexAlertContent splits it again. A group left at Null contributes Null's
                // code.
                alertType = this@UpdateAlertActivity.alertType.code + kLineAlertType.code + rsiAlertType.code + maAlertType.code
                market = Region.getRegionBySymbol(contract.symbol).name
                symbol = contract.getAlertSymbol()
                secType = contract.getSecType().value
            }
            if (isModifyMode()) {
                AlertModel.modifyAlert(listOf(alert))
            } else {
                AlertModel.createAlert(alert)
            }
        } else {
            // A numeric alert is sent only when it passes the range check, is non-empty and is
            // greater than zero. Each failure leaves the screen open with its own feedback.
            if (inputValidator.validate()) {
                if (priceEditor.getEditText().text.isNullOrEmpty()) {
                    Toasts.show(R.string.common_you_have_not_filled_in)
                    ViewUtil.shake(priceEditor)
                } else if (priceEditor.getDisplayValue() <= 0.0) {
                    tips.text = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                    visible(tips)
                    return
                } else {
                    gone(tips)
                    val alert = Alert.clone(alert).apply {
                        condition = (AlertCondition.fromJson(JSONObject().apply {
                            put("threshold", priceEditor.getDisplayValue())
                        }.toString()))
                        frequency = alertFrequency.code
                        category = alertCategory.code
                        alertType = this@UpdateAlertActivity.alertType.code
                        // Futures and CN contracts get fixed markets; every other contract derives
                        // its market from the symbol.
                        market = if (contract.isFuture()) Region.FUT.name else if (contract.isCn()) Region.CN.name else Region.getRegionBySymbol(contract.symbol).name
                        symbol = contract.getAlertSymbol()
                        secType = contract.getSecType().value
                    }
                    if (isModifyMode()) {
                        AlertModel.modifyAlert(listOf(alert))
                    } else {
                        AlertModel.createAlert(alert)
                    }
                }
            } else {
                priceEditor.getEditText().setTextColor(ResourceUtil.getColor(R.color.text_error))
                Toasts.show(inputValidator.errMsg)
                ViewUtil.shake(priceEditor)
            }
        }

        // Tracking is sent after every attempt, including attempts rejected above, except the
        // non-positive case, which returns early.
        TrackUtils.onActionDropDownSelection("", "新建预警", mapOf("symbol_name" to contract.getSymbol(), "symbol_type" to contract.getSecTypeString()))
    }

    /**
     * Sends the delete by id. The reply comes back as PUSH_ALERT_DELETE and closes the screen
     * through onAlertUpdated.
     */
    private fun deleteAlert() {
        alert?.let {
            AlertModel.deleteAlert(it.id)
        }
    }

    /**
     * Takes the cached detail from the model that matches the instrument kind. When it is found,
     * contract is replaced with that detail so later checks read quote data, and then the step and
     * the header are refreshed.
     */
    private fun onLoadStockDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val stockDetail = when {
                contract.isOption() -> OptionModel.getOptionDetail(contract.getKey()) as StockMarket?
                contract.isWI() -> WIModel.getWIDetail(contract.getKey()) as StockMarket?
                else -> QuoteModel.getStockDetail(contract.getKey()) as StockMarket?
            }
            if (stockDetail != null) {
                this.contract = stockDetail as IBContract
                this.stockDetail = stockDetail
                updateStep()
                updateStockQuote(this.contract)
            }
        }
    }

    /**
     * Acts only for price types once both the detail and the contract info exist. It is called
     * from both load callbacks, so whichever reply arrives second does the work. Markets whose
     * tick size varies with price take the step from contractInfo and install an updater that
     * recomputes it from the typed price; other markets use the detail's step. It ends by filling
     * in the starting price.
     */
    private fun updateStep() {
        if (stockDetail == null || contractInfo == null || !AlertType.isInPriceMode(alertType)) return

        var price = getInputPrice()
        if (price == 0.0) {
            if (contract.getLatestPrice() != 0.0) {
                price = if (Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract.getKey())?.getTradeCurrency())) {
                    // With GBX as the trade currency the latest price is multiplied by 100: a
                    // latest price of 1.25 gives a reference price of 125.
                    contract.getLatestPrice() * 100
                } else {
                    contract.getLatestPrice()
                }
            }
        }
        if (contract.isSi() || contract.isDigiccy() || contract.isAu() || contract.isOption() || contract.isHk() || contract.isUk()) {
            if (contract.isHKOption() || contract.isHKWI()) {
                priceEditor.setStep(Contract.Step(3, 0.001), true)
            } else {
                priceEditor.setStep(contractInfo!!.getStepByPrice(price), true)
            }
            priceEditor.setStepUpdater {
                return@setStepUpdater contractInfo!!.getStepByPrice(it)
            }
        } else {
            priceEditor.setStep(stockDetail!!.getPriceStep(price))
        }
        updateInputPrice()
    }

    /**
     * Shows a hint above the editor with how far the typed price is from the latest price, only
     * for types where shouldPopup is true. The hint is hidden when layout has not happened yet,
     * when validation fails (the text also turns red), when the field is empty, or when the price
     * is not on the alerting side of the latest price.
     */
    internal fun updatePopupText(validator: InputValidator) {
        if (!AlertType.shouldPopup(alertType)) {
            gone(popupTextView)
            return
        }

        IntArray(2).apply {
            priceEditor.getLocationInWindow(this)
        }.let { location ->
            if (location[0] == 0 || location[1] == 0 || priceEditor.height == 0 || quoteLayout.height == 0) {
                gone(popupTextView)
                return
            }
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            if (!validator.validate()) {
                gone(popupTextView)
                priceEditor.getEditText().setTextColor(ResourceUtil.getColor(R.color.text_error))
                return
            }
            if (priceEditor.getEditText().text.toString().isEmpty()) {
                gone(popupTextView)
                return
            }
            // Example: with a latest price of 100, typing 90 gives delta 10 and ratio 10 / 100 =
            // 0.1, shown after the tip as a percentage. Typing 110 hides the hint.
            if (alertType == AlertType.FallTo) {
                NumberUtil.parseDouble(priceEditor.getEditText().text.toString()).let { price ->
                    if (price < contract.getLatestPrice()) {
                        val delta = contract.getLatestPrice() - price
                        val ratio = delta / contract.getLatestPrice()
                        priceEditor.getEditText().setTextColor(ResourceUtil.getColorStateListFromAttr(this, android.R.attr.textColorPrimary))
                        popupTextView.text = "${validator.tips} ${NumberUtil.doubleToPercentageString(ratio)}"
                        visible(popupTextView)
                    } else {
                        gone(popupTextView)
                        return
                    }
                }
            } else if (alertType == AlertType.RiseTo) {
                // Example: with a latest price of 100, typing 120 gives delta 20 and ratio 0.2.
                // Typing 100 or less hides the hint.
                NumberUtil.parseDouble(priceEditor.getEditText().text.toString()).let { price ->
                    if (price > contract.getLatestPrice()) {
                        val delta = price - contract.getLatestPrice()
                        val ratio = delta / contract.getLatestPrice()
                        priceEditor.getEditText().setTextColor(ResourceUtil.getColorStateListFromAttr(this, android.R.attr.textColorPrimary))
                        popupTextView.text = "${validator.tips} ${NumberUtil.doubleToPercentageString(ratio)}"
                        visible(popupTextView)
                    } else {
                        gone(popupTextView)
                        return
                    }
                }
            }
            popupTextView.measure(widthSpec, widthSpec)

            val posX = location[0].toFloat()
            // Places the hint above the editor: its window y, minus two thirds of the editor
            // height, minus the quote header height. Example: y 600, editor height 90 and header
            // height 120 give 600 - 60 - 120 = 420.
            val posY = location[1].toFloat() - priceEditor.height * 2 / 3 - quoteLayout.height
            popupTextView.x = posX
            popupTextView.y = posY
            visible(popupTextView)
        }
    }

    /**
     * Holds the current error message, tip, step and bounds for the numeric editor. As an inner
     * class it reads the activity's editor and contract directly.
     */
    internal inner class InputValidator(@StringRes var errMsg: Int, var tips: String?, var isPercent: Boolean) {
        var step: Contract.Step = Contract.Step.DEFAULT
        var high: Double = 0.0
        var low: Double = 0.0
        /**
         * The parameters come in the order (low, high).
         */
        fun setHighAndLow(low: Double, high: Double) {
            this.high = high
            this.low = low
        }

        /**
         * Runs once, at construction, and decides which watcher is attached; setting isPercent
         * later does not run it again.
         */
        init {
            if (isPercent) {
                priceEditor.getEditText().removeTextChangedListener(priceWatcher)
                priceEditor.addTextChangedListener(percentWatcher)
            } else {
                priceEditor.getEditText().removeTextChangedListener(percentWatcher)
                priceEditor.addTextChangedListener(priceWatcher)
            }
        }

        /**
         * Accepts a value when low <= value <= high, both ends included. Interest-future text is
         * first converted from its own notation. Example: with low 0 and high 10,000,000, both 0
         * and 10,000,000 pass, and -1 fails.
         */
        fun validate(): Boolean {
            priceEditor.getEditText().text.toString().let { content ->
                var value = NumberUtil.parseDouble(content)
                if (contract.isInterestFuture()) {
                    value = FutureUtils.fromInterestFuturePrice(content)
                }
                return value <= high && value >= low
            }
        }

        /**
         * Delegates to updateInputPrice, which acts only for price types while the starting price
         * is still pending.
         */
        fun formatNumber() {
            updateInputPrice()
        }
    }
}
