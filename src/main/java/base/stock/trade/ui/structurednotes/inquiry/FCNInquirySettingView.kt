/*
 * Builds and reads back the settings form of a structured-note inquiry. It inflates its layout and
 * fills five inputs from an FCNConfig: a quote-type value, a knock-out percentage, a tenor, a
 * currency and a knock-out type. makeCommitParams later copies what is on screen into
 * InquiryCommitParams. Callers set the keyboard with setKeyboardView and load a config with
 * setConfigData; before committing they call checkParamValid, which reads the "ok"/"error" tag
 * that the shared text watcher stores on each percentage field. The quote-type switch decides
 * which config range and default feed the shared value field, and which parameter that value is
 * sent as.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.Currency
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogsKt

import com.quaroza.kernel.data.trade.FCNConfig
import com.quaroza.kernel.data.trade.InquiryCommitParams
import com.quaroza.kernel.data.trade.KnockOutTypeEnum
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class FCNInquirySettingView : LinearLayout {

    /**
     * Last config from setConfigData; while null, ranges fall back to 0..100 and tenor taps do
     * nothing.
     */
    private var configData: FCNConfig? = null

    // 保存用户选中切换的输入值
    private var inputStrikePercent: Double? = null
    /**
     * Both stay null until the user changes tabs, so setQuoteTypeValue uses the config default
     * until then.
     */
    private var inputCouponPercent: Double? = null

    /**
     * Keeps currencyList order so switch positions index currencyList directly; codes that
     * Currency does not know (Currency.NULL) are shown as the raw code.
     */
    private fun getCurrencyShowList(): List<String> {
        val list = mutableListOf<String>()
        currencyList.forEach {
            val cur = Currency.getCurrencyByName(it)
            if (cur != Currency.NULL) {
                list.add(cur.detailName)
            } else {
                list.add(it)
            }
        }
        return list
    }

    private val quoteTypeSwitchTitleTv by lazyFind<TextView>(R.id.quote_type_switch_title)
    private val quoteTypeSwitch by lazyFind<SingleChoiceView>(R.id.quote_type_switch)
    private val currencySwitch by lazyFind<SingleChoiceView>(R.id.currency_switch)

    private val quoteTypeKeyTv by lazyFind<TextView>(R.id.quote_type_key)
    private val knockOutKeyTv by lazyFind<TextView>(R.id.knock_out_key)

    internal val quoteTypeValueBgView by lazyFind<View>(R.id.quote_type_value_bg)
    internal val quoteTypeValueEt by lazyFind<EditText>(R.id.quote_type_value)

    internal val knockOutValueBgView by lazyFind<View>(R.id.knock_out_value_bg)
    private val knockOutValueEt by lazyFind<EditText>(R.id.knock_out_value)
    private val tensorValueTv by lazyFind<TextView>(R.id.tensor_value)

    private val quoteSwitchInfoTv by lazyFind<FCNInquirySettingInfoTextView>(R.id.quote_switch_info)
    private val quoteValueInfoTv by lazyFind<FCNInquirySettingInfoTextView>(R.id.quote_value_info)
    private val knockOutInfoTv by lazyFind<FCNInquirySettingInfoTextView>(R.id.knock_out_info)
    internal val quoteValueTipsTv by lazyFind<TextView>(R.id.quote_value_input_tips)
    internal val knockOutValueTipsTv by lazyFind<TextView>(R.id.knock_out_value_input_tips)

    private val adSettingView by lazyFind<View>(R.id.ad_setting_view)
    private val adSettingTitleView by lazyFind<View>(R.id.layout_ad_setting_title)
    private val adSettingTitleArrowImg by lazyFind<ImageView>(R.id.layout_ad_setting_title_arrow)
    private val adSettingContentView by lazyFind<View>(R.id.layout_ad_setting_content)
    internal val koTypeValueTv by lazyFind<TextView>(R.id.ko_type_value)
    private val availablePeriodTipsLayout by lazyFind<View>(R.id.available_period_tips_layout)
    private val availablePeriodTipsTv by lazyFind<TextView>(R.id.available_period_tips)

    private val koTypeKeyTv by lazyFind<TextView>(R.id.ko_type_key)
    private val koTypeInfoTv by lazyFind<FCNInquirySettingInfoTextView>(R.id.ko_type_info)

    /**
     * 输入框限制
     */
    internal var quoteTypeValueMin: Double = 0.0
    /**
     * Limits used by the text watcher; they start at 0..100 and are replaced by setQuoteTypeValue
     * and setConfigData.
     */
    internal var quoteTypeValueMax: Double = 100.0
    internal var knockOutValueMin: Double = 0.0
    internal var knockOutValueMax: Double = 100.0

    private var knockOutTypeEnum = KnockOutTypeEnum.PERIOD_END


    /**
     * Suffix appended to the tenor text; it is stripped again to parse the number of months back
     * out.
     */
    internal val monthStr = context.getString(R.string.mobile_comm_common_m_1)

    /**
     * Defaults used until a config supplies a non-empty currency list.
     */
    private val currencyList = mutableListOf("USD", "HKD")

    /**
     * Only the XML-inflation constructor exists, so the view is built from a layout with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // Must run before any child view is read, since every view field looks up a child of this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_struc_notes_inquiry_setting, this, true)

        // Position 0 is the strike tab and position 1 the coupon tab; setConfigData,
        // setQuoteTypeValue and makeCommitParams all rely on this order.
        quoteTypeSwitch.setData(
            listOf(
                context.getString(
                    R.string.mobile_comm_common_strike
                ), context.getString(R.string.mobile_comm_common_coupon_notes)
            )
        )
        quoteTypeSwitch.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {

                // The field label shows the opposite quantity: on the strike tab (pos 0) the user
                // enters the coupon, and on the coupon tab the strike, so both explanation texts
                // swap as well.
                quoteTypeKeyTv.text = if (pos == 0) {
                    quoteSwitchInfoTv.setText(context.getString(R.string.mobile_comm_common_strike_explaination))
                    quoteValueInfoTv.setText(context.getString(R.string.mobile_comm_common_coupon_explaination))
                    context.getString(R.string.mobile_comm_common_coupon_notes)
                } else {
                    quoteSwitchInfoTv.setText(context.getString(R.string.mobile_comm_common_coupon_explaination))
                    quoteValueInfoTv.setText(context.getString(R.string.mobile_comm_common_strike_explaination))
                    context.getString(R.string.mobile_comm_common_strike)
                }
                //记录用户的输入值
                if (byUser) {
                    // The field still holds the tab being left: switching to pos 0 leaves the
                    // strike-entry tab, so its text is kept as inputStrikePercent; blank text
                    // counts as 0.
                    val inputValue = quoteTypeValueEt.text.toString().replace("%", "")
                    val value = if (inputValue.isBlank()) 0.0 else inputValue.toDouble()
                    if (pos == 0) {
                        inputStrikePercent = value
                    } else {
                        inputCouponPercent = value
                    }
                    // Persists the tab so the next setConfigData restores it instead of the config
                    // default.
                    TradePrefs.setFCNQuoteSelectedTab(pos)
                    TrackUtils.onActionSwitch(
                        "询价页",
                        "询价项按钮",
                        mapOf("tag_name" to if (pos == 0) "执行价比率" else "票息率")
                    )
                }

                // Reloads the field and its min/max for the new tab, from the remembered input or
                // the config default.
                setQuoteTypeValue()

                // Reattaching the keyboard swaps the shortcut bar to the new tab's presets; the
                // caret moves to the end of the new text.
                if (quoteTypeValueEt.hasFocus()) {
                    showKeyboardForAmount(quoteTypeValueEt)
                    quoteTypeValueEt.setSelection(quoteTypeValueEt.text.toString().length)
                }
            }
        }
        currencySwitch.setData(getCurrencyShowList())

        // Both percentage fields share the same focus, validation and touch handling; the field
        // identity picks which limits, tip view and background apply.
        listOf(quoteTypeValueEt, knockOutValueEt).forEach { text ->
            text.setOnFocusChangeListener { _, hasFocus ->
                val inputValue = text.text.toString().replace("%", "")
                // While focused the "%" is removed for editing; on blur the number is reformatted
                // with "%", and text that does not parse (e.g. "abc") becomes 0.
                if (hasFocus) {
                    text.setText(inputValue)
                } else {
                    val inputDouble = inputValue.toDoubleOrNull() ?: 0.0
                    text.setText(NumberUtil.doubleToString(inputDouble) + "%")
                }
                (if (text == quoteTypeValueEt) quoteTypeValueBgView else knockOutValueBgView).isSelected = hasFocus
            }

            text.addTextChangedListener(object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    try {
                        val value = s.toString().replace("%", "")
                        // More than two decimals drops the last character, e.g. "1.234" becomes
                        // "1.23", and skips validation for this change.
                        val decimal = value.split(".").getOrNull(1)?.length ?: 0
                        if (decimal > 2) {
                            text.setText(value.subSequence(0, value.length-1).toString())
                            return
                        }

                        // Example: with limits 5..20, "25" gets the error background, tag "error"
                        // and the "please enter between" tip, while "12" gets tag "ok" and hides
                        // the tip.
                        val inputDouble = if (value.isBlank()) 0.0 else value.toDouble()

                        val min = if (text == quoteTypeValueEt) quoteTypeValueMin else knockOutValueMin
                        val max = if (text == quoteTypeValueEt) quoteTypeValueMax else knockOutValueMax
                        val tipsView = if (text == quoteTypeValueEt) quoteValueTipsTv else knockOutValueTipsTv

                        val currentBgView = if (text == quoteTypeValueEt) quoteTypeValueBgView else knockOutValueBgView

                        if (inputDouble < min || inputDouble > max) {
                            currentBgView.background =
                                ResourceUtil.getDrawable(context, R.drawable.bg_number_input_error)
                            // This tag is the only validity record; checkParamValid compares it
                            // with "ok".
                            text.tag = "error"
                            showErrorInputTips(true, tipsView, min, max)
                        } else {
                            currentBgView.background = ResourceUtil.getDrawable(context, R.drawable.bg_number_input)
                            text.tag = "ok"
                            showErrorInputTips(false, tipsView, min, max)
                        }
                    } catch (e: Exception) {
                        // A parse failure marks the field invalid but leaves its background and
                        // tip as they were.
                        text.tag = "error"
                        return
                    }
                }
            })
            // Opens the app keyboard on finger-up; returning false lets the EditText still handle
            // the touch itself.
            text.setOnTouchListener() { v, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    showKeyboardForAmount(text)
                }
                false
            }
        }

        // Parses the months from the label by removing monthStr, offers a picker bounded by the
        // config tenor min and max, and writes the choice back with the suffix; parse failures are
        // only printed.
        tensorValueTv.setOnClickListener {
            val tenor = configData?.tenor ?: return@setOnClickListener
            try {
                val value = tensorValueTv.text.toString().replace(monthStr, "").toInt()
                val title = ResourceUtil.getString(R.string.mobile_comm_common_tenor_order)
                TradeDialogsKt.showChooseNumberRangeDialog(context, title, value, tenor.min.toInt(), tenor.max.toInt()) {
                    tensorValueTv.text = "$it$monthStr"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Matches the default pos 0; the switch listener rewrites it on each tab change.
        quoteSwitchInfoTv.setText(context.getString(R.string.mobile_comm_common_strike_explaination))
        quoteTypeSwitchTitleTv.setOnClickListener {
            // Each title tap toggles its explanation; tracking fires only when it becomes visible.
            quoteSwitchInfoTv.setVisibleOrGone(!quoteSwitchInfoTv.isVisible)
            if (quoteSwitchInfoTv.isVisible) {
                TrackUtils.onActionClick(
                    "询价页",
                    "解释文案展开按钮", mapOf("字段名" to if (quoteTypeSwitch.getSelectedPos() == 0) "执行价比率" else "票息率")
                )
            }
        }

        quoteValueInfoTv.setText(context.getString(R.string.mobile_comm_common_coupon_explaination))
        quoteTypeKeyTv.setOnClickListener {
            quoteValueInfoTv.setVisibleOrGone(!quoteValueInfoTv.isVisible)
            if (quoteValueInfoTv.isVisible) {
                TrackUtils.onActionClick("询价页", "解释文案展开按钮", mapOf("字段名" to "票息率"))
            }
        }

        knockOutInfoTv.setText(context.getString(R.string.mobile_comm_common_knock_out_explaination))
        knockOutKeyTv.setOnClickListener {
            knockOutInfoTv.setVisibleOrGone(!knockOutInfoTv.isVisible)
            if (knockOutInfoTv.isVisible) {
                TrackUtils.onActionClick("询价页", "解释文案展开按钮", mapOf("字段名" to "敲出价比率"))
            }
        }

        koTypeInfoTv.setText(context.getString(R.string.mobile_comm_common_ko_type_explaination))
        koTypeKeyTv.setOnClickListener {
            koTypeInfoTv.setVisibleOrGone(!koTypeInfoTv.isVisible)
            if (koTypeInfoTv.isVisible) {
                TrackUtils.onActionClick("询价页", "解释文案展开按钮", mapOf("字段名" to "敲出方式"))
            }
        }

        // Toggling the advanced section also flips the arrow icon, collapses the knock-out type
        // explanation and hides the keyboard.
        adSettingTitleView.setOnClickListener {
            adSettingContentView.visibleOrGone(adSettingContentView.visibility != View.VISIBLE)
            adSettingTitleArrowImg.setImageResource(
                if (adSettingContentView.visibility == View.VISIBLE) {
                    ResourceUtil.getResIdByAttr(context, R.attr.arrowUpIcon3)
                } else {
                    ResourceUtil.getResIdByAttr(context, R.attr.arrowDownIcon3)
                }
            )

            koTypeInfoTv.gone()
            keyboardView?.hideKeyboardWithAnimation()
        }

        // Empty text means no config has been loaded yet, so no picker opens; the chosen display
        // text is stored as is and turned back into a key in makeCommitParams.
        koTypeValueTv.setOnClickListener {
            val value = koTypeValueTv.text.toString()
            if (value.isEmpty()) {
                return@setOnClickListener
            }

            val infoList = arrayListOf<String>()
            // Only two choices are offered, PERIOD_END and DAILY, by their display names.
            infoList.add(ResourceUtil.getString(KnockOutTypeEnum.PERIOD_END.getNameStrId()))
            infoList.add(ResourceUtil.getString(KnockOutTypeEnum.DAILY.getNameStrId()))
            TradeDialogsKt.showChooseListItemDialog(
                context, context.getString(R.string.mobile_comm_common_ko_type), value, infoList
            ) {
                koTypeValueTv.text = it
            }
        }
    }

    /**
     * Without a keyboard, showKeyboardForAmount only requests focus and no keyboard appears.
     */
    fun setKeyboardView(keyboard: StockKeyboard) {
        this.keyboardView = keyboard
    }

    private var keyboardView: StockKeyboard? = null

    /**
     * Fills the resource format with min then max, so the tip shows the allowed range for that
     * field.
     */
    internal fun showErrorInputTips(isShow: Boolean, tipsTv: TextView, min: Double, max: Double) {
        if (isShow) {
            val tips = String.format(
                context.getString(R.string.mobile_comm_common_please_enter_between),
                min,
                max
            )
            tipsTv.text = tips
            tipsTv.visible()
        } else {
            tipsTv.gone()
        }
    }

    /**
     * Focuses the field, switches the keyboard to PRICE mode and attaches it; only the quote field
     * gets a shortcut bar.
     */
    private fun showKeyboardForAmount(editText: EditText) {
        editText.requestFocus()
        keyboardView?.setType(StockKeyboard.Type.PRICE)

        //设置可选内容
        val tagList = if (quoteTypeSwitch.getSelectedPos() == 0) {
            listOf("5.00%", "10.00%", "15.00%")
        } else {
            listOf("70.00%", "80.00%", "90.00%")
        }
        val tagBarConfig =
            if (editText == quoteTypeValueEt) StockKeyboard.CommonShortcutBarConfig(
                tagList
            ) { pos ->
                editText.setText(tagList.getOrNull(pos) ?: "")
            } else null
        keyboardView?.attachTo(
            editText,
            commonShortcutBarConfig = tagBarConfig,
            onHideListener = { editText.clearFocus() }
        )

    }

    /**
     * isExtra forces the config default tab even if one was saved; isReset drops remembered
     * per-tab inputs.
     */
    fun setConfigData(config: FCNConfig, isExtra: Boolean = false, isReset: Boolean = false) {
        configData = config
        // 本地存过上次的tab位置
        val localSaveTab = TradePrefs.getFCNQuoteSelectedTab()
        //本地没存，默认优先使用票息率,0:strike_percentage 1:coupon_percentage
        if (localSaveTab < 0 || isExtra) {
            // A solve_for default of "STRIKE_PERCENTAGE" picks pos 0; any other value, including
            // null, picks the coupon tab (pos 1).
            quoteTypeSwitch.setSelectedPos(
                if (config.solve_for?.default != "STRIKE_PERCENTAGE") 1 else 0,
                false
            )
        } else {
            quoteTypeSwitch.setSelectedPos(localSaveTab)
        }
        setQuoteTypeValue(isReset)


        // The "%" is left off while focused, matching the focus listener's editing form.
        val koDefaultValue = config.knock_out_percentage?.default ?: 0.0
        knockOutValueMin = config.knock_out_percentage?.min ?: 0.0
        knockOutValueMax = config.knock_out_percentage?.max ?: 100.0

        knockOutValueEt.setText(
            NumberUtil.doubleToString(koDefaultValue) +
                    if (knockOutValueEt.hasFocus()) "" else "%"
        )

        // The default is truncated to whole months, e.g. 6.0 becomes "6" plus monthStr; a missing
        // tenor shows 0.
        tensorValueTv.text = "${(config.tenor?.default ?: 0.0).toInt()}$monthStr"

        // A null or empty config list keeps the previous currencies.
        configData?.currency?.values?.let {
            if (it.isNotEmpty()) {
                currencyList.clear()
                currencyList.addAll(it)
            }
        }
        currencySwitch.setData(getCurrencyShowList())
        // A default currency that is absent from the list falls back to position 0.
        val currencyPos = currencyList.indexOf(configData?.currency?.default).let {
            if (it < 0) 0 else it
        }
        currencySwitch.setSelectedPos(currencyPos, false)
        val knockOutTypeValue = config.knock_out_type?.default ?: ""
        // A missing default passes "" to getTextByKey.
        koTypeValueTv.text = KnockOutTypeEnum.PERIOD_END.getTextByKey(knockOutTypeValue)

        availablePeriodTipsLayout.visible()
        val availablePeriodHk = config.available_quotation_time?.HK
        val availablePeriodUs = config.available_quotation_time?.US
        // Arguments go in order: HK label, start, "-end", US label, start, "-end"; missing times
        // leave just "-".
        availablePeriodTipsTv.text = String.format(
            context.getString(R.string.mobile_comm_common_available_quotation_period),
            context.getString(R.string.common_hk),
            availablePeriodHk?.start ?: "",
            "-${availablePeriodHk?.end ?: ""}",
            context.getString(R.string.common_us),
            availablePeriodUs?.start ?: "",
            "-${availablePeriodUs?.end ?: ""}"
        )
    }

    /**
     * Pos 0 loads the coupon range and default and pos 1 the strike ones. The value comes from the
     * remembered input first, then the config default, then 0; e.g. pos 0 with no remembered input
     * and a coupon default of 8.0 shows 8.0 formatted.
     */
    private fun setQuoteTypeValue(isReset: Boolean = false) {
        if(isReset){
            inputStrikePercent = null
            inputCouponPercent = null
        }
        val defaultValue: Double
        if (quoteTypeSwitch.getSelectedPos() == 0) {
            quoteTypeValueMin = configData?.coupon_percentage?.min ?: 0.0
            quoteTypeValueMax = configData?.coupon_percentage?.max ?: 100.0
            //如果需要取最新的值，把 “inputCouponPercent?:”注释掉即可
            defaultValue =
                inputCouponPercent ?: configData?.coupon_percentage?.default ?: 0.0
        } else {
            quoteTypeValueMin = configData?.strike_percentage?.min ?: 0.0
            quoteTypeValueMax = configData?.strike_percentage?.max ?: 100.0
            //如果需要取最新的值，把 “inputStrikePercent?:”注释掉即可
            defaultValue =
                inputStrikePercent ?: configData?.strike_percentage?.default ?: 0.0
        }
        quoteTypeValueEt.setText(
            NumberUtil.doubleToString(defaultValue) + if (quoteTypeValueEt.hasFocus()) "" else "%"
        )
    }

    /**
     * Checks the quote field first, so only the first invalid field blinks; any tag other than
     * "ok", including none, fails.
     */
    fun checkParamValid(): Boolean {
        var isValid = false
        if (quoteTypeValueEt.tag != "ok") {
            ViewUtil.blink(quoteTypeValueBgView)
        } else if (knockOutValueEt.tag != "ok") {
            ViewUtil.blink(knockOutValueBgView)
        } else {
            isValid = true
        }
        return isValid
    }

    /**
     * 请求询价接口的参数组装
     */
    fun makeCommitParams(params: InquiryCommitParams) {
        // solveFor names the tab's quantity while the field holds the other one, so pos 0 sends
        // couponPercentage; the unused percentage is left untouched on params.
        params.solveFor = if (quoteTypeSwitch.getSelectedPos() == 0) {
            "STRIKE_PERCENTAGE"
        } else {
            "COUPON_PERCENTAGE"
        }
        // Relies on currencySwitch having been filled from currencyList in the same order.
        params.currency = currencyList[currencySwitch.getSelectedPos()]
        if (quoteTypeSwitch.getSelectedPos() == 0) {
            params.couponPercentage = quoteTypeValueEt.text.toString().replace("%", "").toDoubleOrNull() ?: 0.0
        } else {
            params.strikePercentage = quoteTypeValueEt.text.toString().replace("%", "").toDoubleOrNull() ?: 0.0
        }
        params.knockOutPercentage = knockOutValueEt.text.toString().replace("%", "").toDoubleOrNull() ?: 0.0
        // The tenor text is parsed back by removing monthStr; anything non-numeric sends 0.
        params.tenor = tensorValueTv.text.toString().replace(monthStr, "").toIntOrNull() ?: 0
        // The displayed knock-out type text is mapped back to its key through getKeyByText.
        params.knockOutType = knockOutTypeEnum.getKeyByText(koTypeValueTv.text.toString())
    }
}
