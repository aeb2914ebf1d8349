/*
 * Runs the currency conversion screen: the user picks a source and target currency, types an
 * amount on either side, and the other side is filled in from the loaded rates. Rates, conversion
 * configs, asset balances, order history and preview or exchange results arrive through registered
 * broadcasts or async callbacks, and each one ends in updateViews or updateAllMoneyViews, which
 * redraw the rate label, limit tips, vault note, per-currency balance table and preview button.
 * The shared flag amountInputFocusOnConvertTo records which field the user is typing in, and it
 * steers the text watchers, the input filters, the preview request and the final exchange call.
 * Omnibus and virtual accounts get server-side previews and exchanges; other accounts get a
 * locally computed preview and an exchange sent by source amount.
 */
package base.stock.trade.ui.currecyexchange

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Currency.AUD
import base.stock.data.Currency.CNH
import base.stock.data.Currency.EUR
import base.stock.data.Currency.GBP
import base.stock.data.Currency.HKD
import base.stock.data.Currency.JPY
import base.stock.data.Currency.NZD
import base.stock.data.Currency.SGD
import base.stock.data.Currency.USD
import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.tiger.trade.data.AssetIndicatorsByCurrencyItem
import base.stock.tiger.trade.data.ExchangePreview
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.campaign.CampaignResponse
import base.stock.tiger.trade.data.campaign.ForexInterestRequest
import base.stock.tiger.trade.data.campaign.ForexInterestResponseData
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.service.CampaignService
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.IntentUtil
import base.stock.tools.format
import base.stock.tools.formatDown
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.ignoreNull
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.parseDouble
import base.stock.tools.softenShadows
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.view.setTextMedium
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.CurrencyExchangeRecordActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.widget.FakeActionBar
import base.stock.widget.dialog.CommonDialog
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.google.gson.JsonObject
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.ConvertConfig
import com.quaroza.kernel.data.config.ConvertConfigCallback
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.DashLineView
import com.quaroza.stock.ui.widget.ObservableNestedScrollView
import com.quaroza.stock.utils.UIUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone
import kotlin.math.abs

class CurrencyExchangeActivity : BaseTradeActivity() {

    /**
     * Amounts from the last preview shown, kept so that onCashExchangeComplete can build its
     * success toast after the preview dialog is gone.
     */
    private var previewAmountFrom = 0.0
    /**
     * Target-side amount from the last preview, used in the toast when the user was typing in the
     * target field.
     */
    private var previewAmountTo = 0.0

    /**
     * Set by the refresh button and cleared on each resume, so only a user-started rate refresh
     * shows a toast; it stays set until the next resume, so later rate broadcasts also toast.
     */
    private var showToastAfterUpdateCurrencyRate = false

    private val headerBg: AppCompatImageView by lazyFind(R.id.header_bg)
    private val fakeActionBar: FakeActionBar by lazyFind(R.id.action_bar)

    private val convertFromEt: AppCompatEditText by lazyFind(R.id.convert_from_et)
    private val convertFromCurrencyTv: AppCompatTextView by lazyFind(R.id.convert_from_currency_tv)
    private val convertToEt: AppCompatEditText by lazyFind(R.id.convert_to_et)
    private val convertToCurrencyTv: AppCompatTextView by lazyFind(R.id.convert_to_currency_tv)
    private val exchangeMaxAmountTv: AppCompatTextView by lazyFind(R.id.exchange_max_amount_tv)
    private val exchangeVaultAmount: TextView by lazyFind(R.id.exchange_vault_amount)
    private val exchangeAll: TextView by lazyFind(R.id.exchange_all)
    private val exchangeRateTv: TextView by lazyFind(R.id.exchange_rate_tv)
    private val exchangeRateRefresh: ImageView by lazyFind(R.id.exchange_rate_refresh)
    private val keyboardView: StockKeyboard by lazyFind(R.id.stock_keyboard)
    private val currencyConvertRv: RecyclerView by lazyFind(R.id.currency_convert_rv)
    private val contentSv: ObservableNestedScrollView by lazyFind(R.id.content_sv)
    private val statusActionBar: View by lazyFind(R.id.status_action_bar)
    private val cashAndMovementsContainer: View by lazyFind(R.id.cash_and_movements_container)
    private val cashAndMovementsArrow: View by lazyFind(R.id.cash_and_movements_arrow)
    private val currencyConvertCompare: View by lazyFind(R.id.currency_convert_compare)
    private val previewButton: View by lazyFind(R.id.preview_button)
    private val previewButtonTxt: View by lazyFind(R.id.preview_button_txt)
    private val setupAutoConversionBtn: View by lazyFind(R.id.setup_auto_conversion)
    private val t0Option: View by lazyFind(R.id.t0_option)
    private val t1Option: View by lazyFind(R.id.t1_option)
    private val t2Option: View by lazyFind(R.id.t2_option)
    private val t0OptionSelIcon: View by lazyFind(R.id.t0_option_sel_icon)
    private val t1OptionSelIcon: View by lazyFind(R.id.t1_option_sel_icon)
    private val t2OptionSelIcon: View by lazyFind(R.id.t2_option_sel_icon)
    private val convertForContainer: View by lazyFind(R.id.convert_for_container)
    private val convertForDesc: AppCompatTextView by lazyFind(R.id.convert_for_desc)
    private val exchangeCard: View by lazyFind(R.id.exchange_card)
    private val monthlyBalanceOfFxFeesCard: View by lazyFind(R.id.monthly_balance_of_fx_fees_card)
    private val monthlyBalanceOfFxFeesTxt: AppCompatTextView by lazyFind(R.id.monthly_balance_of_fx_fees)
    private val convertFromBottomDividerLine: View by lazyFind(R.id.convert_from_bottom_divider_line)
    private val convertToBottomDividerLine: View by lazyFind(R.id.convert_to_bottom_divider_line)
    private val convertToBottomTips: AppCompatTextView by lazyFind(R.id.convert_to_bottom_tips)

    /**
     * Exchange orders loaded for FdOrNd accounts; checkBeforeExchange scans it for a pending order
     * of the same pair.
     */
    private val ibExchangeHistory = arrayListOf<Order>()

    /**
     * Order matters: refreshCurrencies moves the account currency to index 0 and the region
     * currency to index 1, and the default pair and the balance table both read this order.
     */
    private var currencies = arrayListOf(USD, HKD, CNH, AUD, SGD, EUR, JPY, GBP, NZD)
    /**
     * Set in initData and replaced by the asset broadcasts; every balance in the table and preview
     * is read from it.
     */
    private lateinit var asset: IAsset
    /**
     * Set through setExchangeType in initData, before initView and updateViews read it; it is
     * replaced whenever the pair is swapped or picked again.
     */
    internal lateinit var exchangeType: ExchangeType

    private val currencyConvertAdapter = CurrencyConvertAdapter()

    /**
     * The segment comes from the intent extra as an ordinal, defaulting to the first value, and
     * falls back to SEC when the account lacks futures permission or digital trading is off, so
     * the rest of the screen never works on a segment the account can't use.
     */
    internal val segType: SegType by lazy {
        SegType.values()[intent?.getIntExtra(EXTRA_SEG_TYPE, 0) ?: 0].let {
            when {
                it.isFut() && !ElmeRioModel.isCurrentAccountHasFutPermission() -> SegType.SEC
                it.isDigi() && !AccountKernelModel.isDigiccyTradeEnable() -> SegType.SEC
                else -> it
            }
        }
    }

    /**
     * True only for omnibus, non-contra accounts outside the futures and digital segments, and
     * only when at least one of the three purpose flags is on; it decides whether the purpose
     * selector is shown.
     */
    private val showConvertForContainer: Boolean by lazy {
        val hasConvertForPermission =
            if (FeaturesConfigModel.isTrue("Convert_Target_SEC_T_0") ||
                FeaturesConfigModel.isTrue("Convert_Target_SEC_T_1") ||
                FeaturesConfigModel.isTrue("Convert_Target_SEC_T_2")
            ) {
                1
            } else {
                0
            }
        TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingContra() && !segType.isFut() &&
                !segType.isDigi() && hasConvertForPermission != 0
    }

    /**
     * Last status bar mode applied by updateHeader; it starts as null so the first call always
     * applies a mode, and later calls only touch the status bar when the mode changes.
     */
    private var isDarkStatusBar: Boolean? = null
    /**
     * Full pixel height of the expanded balance table, recalculated on each money update and used
     * as the animation target when it expands.
     */
    private var currencyConvertCompareContentHeight = 0
    /**
     * Each of these flags makes the input tracking event fire once per screen instance.
     */
    private var hasTrackEditFrom = false
    private var hasTrackEditTo = false
    /**
     * True only until the first max amount load, so only that first failure blocks the screen with
     * a dialog.
     */
    private var forceLoadOmnibusMaxExchangeAmount = true
    /**
     * True while the target field is the one being typed in; focusOnEdit sets it, and the
     * watchers, filters and exchange calls read it to decide which side is the input and which is
     * computed.
     */
    internal var amountInputFocusOnConvertTo = false

    // t0,t1,t2不同用途下的资产数据
    private var assetIndicatorsByCurrency: JsonObject? = null

    // 换汇配置
    private var convertConfigs: List<ConvertConfig>? = null

    /**
     * The action bar is disabled and the status bar made translucent before super.onCreate, and
     * initData runs before initView because views and listeners read exchangeType and
     * convertForOption.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        enableTranslucentStatusAndNotPadding()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency_exchange)
        initData()
        initView()
        updateViews()
        TrackUtils.onPageView("换汇首页", FragmentPageArriveFromUtil.getArriveFrom(activity))
    }

    /**
     * Each purpose option is shown only when its feature flag is on, and the selected option
     * starts at the first shown one, or at 0 when none is shown. The currency list is reordered
     * before the default pair is read, because the default getters can pick currencies[0] and
     * currencies[1].
     */
    private fun initData() {
        t0Option.visibleOrGone(FeaturesConfigModel.isTrue("Convert_Target_SEC_T_0"))
        t1Option.visibleOrGone(FeaturesConfigModel.isTrue("Convert_Target_SEC_T_1"))
        t2Option.visibleOrGone(FeaturesConfigModel.isTrue("Convert_Target_SEC_T_2"))
        convertForOption = listOf(t0Option, t1Option, t2Option).indexOfFirst { it.isVisible }
        if (convertForOption == -1) {
            convertForOption = 0
        }
        asset = ElmeRioDataModel.getAssets(segType)
        refreshCurrencies()
        setExchangeType(extractExchangeType(getDefaultSrcCurrency(), getDefaultDstCurrency()))
    }

    /**
     * Wires every control once; the money and rate views are filled afterwards by updateViews.
     */
    private fun initView() {
        fakeActionBar.setTitle(ResourceUtil.getString(R.string.common_currency_conversion))
        fakeActionBar.setActionTextRight(ResourceUtil.getString(R.string.common_history_3))
        fakeActionBar.setOnClickTextRightListener {
            if (ViewUtil.isFastClick()) return@setOnClickTextRightListener
            CurrencyExchangeRecordActivity.startMe(this, segType)
            TrackUtils.onActionClick("换汇首页", "换汇记录")
        }
        findViewById<View>(R.id.exchange_rate_container).softenShadows(0.4f)
        progressBar = findViewById(R.id.progress_container_solid)
        updateHeader()
        // The header fades in as the content scrolls, so it is redrawn on every scroll change.
        contentSv.onScrollChanged = { _, _, _, _ -> updateHeader() }

        exchangeCard.softenShadows()

        // The source field's filter only acts while it is the focused input, so text written into
        // it from a computed value is not cut down.
        convertFromEt.filters = arrayOf(AmountInputFilter(true))
        convertFromEt.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                convertFromEt.setTextMedium(convertFromEt.text.toString().isNotEmpty())
                // The target field's value is written from here while the source is the focus, and
                // this check stops a target-driven write back into the source from triggering
                // another recalculation.
                if (!amountInputFocusOnConvertTo) {
                    updateAllMoneyViews()
                }
                if (!hasTrackEditFrom) {
                    hasTrackEditFrom = true
                    TrackUtils.onActionInput("换汇首页", "输入兑出币种")
                }
            }
        })

        // Touching a field makes it the input side and rounds the other, computed field to two
        // decimals; returning false lets normal touch handling go on.
        convertFromEt.setOnTouchListener { _, _ ->
            focusOnEdit(true)
            if (!convertToEt.text.isNullOrEmpty()) {
                convertToEt.setText(formatAmountInput(convertToEt.text.toString().parseDouble()))
            }
            false
        }

        convertToEt.filters = arrayOf(AmountInputFilter(false))
        convertToEt.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                convertToEt.setTextMedium(convertToEt.text.toString().isNotEmpty())
                // Only the focused side drives a recalculation, mirroring the source field's
                // watcher.
                if (amountInputFocusOnConvertTo) {
                    updateAllMoneyViews()
                }
                if (!hasTrackEditTo) {
                    hasTrackEditTo = true
                    TrackUtils.onActionInput("换汇首页", "输入兑入币种")
                }
            }
        })

        convertToEt.setOnTouchListener { _, _ ->
            focusOnEdit(false)
            if (!convertFromEt.text.isNullOrEmpty()) {
                convertFromEt.setText(formatAmountInput(convertFromEt.text.toString().parseDouble()))
            }
            false
        }

        // A manual refresh reloads both the rates and the conversion configs, and sets the toast
        // flag so the result is shown to the user.
        exchangeRateRefresh.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            showToastAfterUpdateCurrencyRate = true
            loadExchangeRate()
            loadBFFConfigs()
            TrackUtils.onActionClick("换汇首页", "刷新汇率")
        }

        currencyConvertRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        currencyConvertRv.adapter = currencyConvertAdapter

        convertFromCurrencyTv.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            showSelectCurrencyDialog(true)
            TrackUtils.onActionClick("换汇首页", "点击兑出币种")
        }

        convertToCurrencyTv.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            showSelectCurrencyDialog(false)
            TrackUtils.onActionClick("换汇首页", "点击兑入币种")
        }

        findViewById<DashLineView>(R.id.dash_line)
            .setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))

        // Outlined pill for the cash movements button: transparent fill, corner radius of 50dp
        // worth of pixels, and a half-dp border in the divider color.
        cashAndMovementsContainer.background = RoundedRectColorDrawable(
            0, DensityUtil.dp2px(25f * 2), ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider),
            DensityUtil.dp2px(.5f)
        )

        cashAndMovementsContainer.setOnClickListener {
            onCashAndMovementsClick()
            TrackUtils.onActionClick("换汇首页", "查看现金变动")
        }

        previewButton.setOnClickListener {
            onPreviewClick()
            TrackUtils.onActionClick("换汇首页", "预览")
        }

        // The auto conversion entry is shown only when ElmeRioModel allows it for this segment.
        setupAutoConversionBtn.visibleOrGone(ElmeRioModel.showAutoCurrencyConversionEntry(segType))

        setupAutoConversionBtn.setOnClickListener {
            ITradeNavigations.startAutoCurrencyConversionPage(context, segType, null)
            TrackUtils.onActionClick("换汇首页", "设置自动换汇")
        }

        // Swapping the pair clears both amounts instead of carrying them over, since the amounts
        // would no longer match the new direction.
        findViewById<View>(R.id.switch_currency).setOnClickListener {
            val srcCurrency = exchangeType.dstCurrency
            val dstCurrency = exchangeType.srcCurrency
            setExchangeType(ExchangeType(srcCurrency, dstCurrency))
            clearInput()
            updateViews()
            TrackUtils.onActionClick("换汇首页", "兑出兑入币种互换")
        }

        // The note is drawn once here and again on every purpose change, because its limit key
        // depends on the selected option.
        updateBottomTips()
        findViewById<AppCompatTextView>(R.id.cash_and_movements).text = if (TigerAccountModel.isUsingFdOrNd()) {
            getString(R.string.common_cash_movements)
        } else {
            getString(R.string.common_cash_movements) + " - " + segType.getName()
        }

        // Each option switches the purpose, which also reloads the omnibus max amount, and then
        // redraws the note.
        t0Option.setOnClickListener {
            changeConvertForOption(0)
            updateBottomTips()
            TrackUtils.onActionClick("换汇首页", "选择换汇目的-出金")
        }
        t1Option.setOnClickListener {
            changeConvertForOption(1)
            updateBottomTips()
            TrackUtils.onActionClick("换汇首页", "选择换汇目的-交易")
        }
        t2Option.setOnClickListener {
            changeConvertForOption(2)
            updateBottomTips()
            TrackUtils.onActionClick("换汇首页", "选择换汇目的-交易")
        }

        // Opens a bottom sheet whose plain text body joins the two purpose explanation strings
        // with a blank line.
        findViewById<View>(R.id.convert_for_title).setOnClickListener {
            // 换汇目的说明弹窗
            BaseBottomDialog.newInstance {
                customView = TextView(this@CurrencyExchangeActivity).apply {

                    text = ResourceUtil.getString(R.string.mobile_comm_common_t0_explanation) + "\n\n" +
                            ResourceUtil.getString(R.string.mobile_comm_common_t2_explanation)
                }
            }.show(supportFragmentManager, "")
            TrackUtils.onActionClick("换汇首页", "换汇目的说明")
        }

        // Draws the option borders and description for the starting option before the container is
        // shown or hidden.
        refreshConvertSelState()
        convertForContainer.softenShadows()
        convertForContainer.visibleOrGone(showConvertForContainer)

        // White rounded background at about half opacity for the fee balance banner.
        monthlyBalanceOfFxFeesCard.background = RoundedRectColorDrawable(
            Color.parseColor("#FFFFFF"),
            DensityUtil.dp2px(16f),
            drawableAlpha = 127
        )
    }

    /**
     * Fills the conversion note with two clock times and the device's UTC offset, and with a
     * per-order USD limit when one applies. For example, a zone string of "+0800" has length 5 and
     * becomes "UTC+08:00".
     */
    private fun updateBottomTips() {
        val view = findViewById<AppCompatTextView>(R.id.convert_note)
        // Both times are built on today's date with only hour and minute set, and the
        // Asia/Shanghai zone is set on the calendar before the millis are read.
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 6
        cal[Calendar.MINUTE] = 20
        cal.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val us_market_close_time = cal.timeInMillis
        val cal2 = Calendar.getInstance()
        cal2[Calendar.HOUR_OF_DAY] = 4
        cal2[Calendar.MINUTE] = 55
        cal2.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val hk_open_time = cal2.timeInMillis
        val localTimeZone: String = TimeUtil.toString(
            System.currentTimeMillis(), "Z"
        )
        var formatTimeZone = localTimeZone
        // Only a five-character offset such as "-0530" gets the colon inserted; any other shape is
        // used as it is after the UTC prefix.
        if (formatTimeZone.length == 5) {
            formatTimeZone =
                formatTimeZone.substring(0, 3) + ":" + formatTimeZone.substring(3)
        }
        formatTimeZone = "UTC$formatTimeZone"
        var limit = 0
        // Virtual accounts use a fixed limit of 1,000,000; other accounts read a per-account rule,
        // where option 2 uses the T2 key and options 0 and 1 share the T0 key.
        limit = if (KernelService.getTradeService().isUsingVirtual) {
            1_000_000
        } else {
            KernelService.getAndroidService()
                .getPersonalizeRuleDataInt(if (convertForOption == 2) "T2-ForexOrderMax-USD" else "T0-ForexOrderMax-USD")
        }

        //产品兑换上限
        if (limit > 0) {
            // The limit is formatted with no decimals and the USD currency string appended.
            val showLimit: String =
                NumberUtil.doubleBigToStringWithUnit(limit.toDouble(), 0, false) + Currency.USD.currencyString
            // FdOrNd and TBAU accounts get the plain note template; all others get the template
            // that also names the extra notes, in both the limit and no-limit cases.
            view.text = ResourceUtil.getString(
                if (TigerAccountModel.isUsingFdOrNd() || TigerAccountModel.isTBAU()) {
                    R.string.mobile_comm_common_currency_conversion_note_exchange_limit
                } else {
                    R.string.mobile_comm_common_please_noten_currency_conversion_bs_exchange_limit
                },
                TimeUtil.toString(
                    us_market_close_time,
                    if (LanguageUtil.isEnglish()) "hh:mm a" else "HH:mm"
                ),
                TimeUtil.toString(
                    hk_open_time,
                    if (LanguageUtil.isEnglish()) "hh:mm a" else "HH:mm"
                ),
                formatTimeZone,
                showLimit
            )
        } else {
            // With no positive limit the note carries only the two times and the zone.
            view.text = ResourceUtil.getString(
                if (TigerAccountModel.isUsingFdOrNd() || TigerAccountModel.isTBAU()) {
                    R.string.mobile_comm_common_currency_conversion_note
                } else {
                    R.string.common_please_noten_currency_conversion_is
                },
                TimeUtil.toString(
                    us_market_close_time,
                    if (LanguageUtil.isEnglish()) "hh:mm a" else "HH:mm"
                ),
                TimeUtil.toString(
                    hk_open_time,
                    if (LanguageUtil.isEnglish()) "hh:mm a" else "HH:mm"
                ),
                formatTimeZone
            )
        }
    }

    /**
     * Selected purpose index: 0, 1 or 2, matching the three options; it feeds the max amount, the
     * vault note, the limit key and the omnibus exchange call.
     */
    internal var convertForOption = 0

    /**
     * Choosing the already selected option does nothing, so the max amount is not reloaded again.
     */
    private fun changeConvertForOption(option: Int) {
        if (convertForOption == option) {
            return
        }
        convertForOption = option
        refreshConvertSelState()
        loadOmnibusMaxExchangeAmount()
    }

    /**
     * Stores the pair right away so views can read it, then asks the campaign service for a fee
     * balance banner for this pair; the card is redrawn when the answer arrives.
     */
    fun setExchangeType(exchangeType: ExchangeType) {
        this.exchangeType = exchangeType
        val srcExchangeType = exchangeType.srcExchangeType
        val dstExchangeType = exchangeType.dstExchangeType

        scheduleUIResumed(
            CampaignService.getForexInterest(ForexInterestRequest(srcExchangeType, dstExchangeType)), this
        ).whenComplete { response: CampaignResponse<ForexInterestResponseData>?, e: Throwable? ->
            var currencyForTips: String? = null
            var awardId: Long? = null
            // Banner text is built only for a successful response whose data has showBanner true
            // and both amount and currency non-blank; any error or other case leaves it null,
            // which hides the card.
            if (e == null && response?.isSuccess == true && response.data != null) {
                response.data?.let { data ->
                    if (data.showBanner == true) {
                        awardId = data.awardId
                        if (data.amount?.isNotBlank() == true && data.currency?.isNotBlank() == true) {
                            // The text is the raw amount followed by the currency's display
                            // string, for example amount "50" with a currency whose string is
                            // "USD" gives "50USD".
                            currencyForTips = "${data.amount}${
                                Currency.getCurrencyByName(
                                    data.currency
                                ).currencyString
                            }"
                        }
                    }
                }
            }
            refreshMonthlyBalanceOfFxFees(currencyForTips, awardId)
        }
    }

    /**
     * Shows or hides the fee balance card and moves the exchange card down to make room for it.
     */
    private fun refreshMonthlyBalanceOfFxFees(
        monthlyBalanceOfFxFees: String?,
        awardId: Long?
    ) {
        // With no text the card is hidden, its click is cleared and the exchange card goes back to
        // a 10dp top margin.
        if (monthlyBalanceOfFxFees == null) {
            monthlyBalanceOfFxFeesCard.gone()
            monthlyBalanceOfFxFeesCard.setOnClickListener(null)
            exchangeCard.layoutParams = (exchangeCard.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = DensityUtil.dp2px(10f)
            }
            return
        } else {
            monthlyBalanceOfFxFeesCard.visible()
        }
        // The click only navigates when an award id came with the banner; without one the card is
        // shown but the tap does nothing.
        monthlyBalanceOfFxFeesCard.setOnClickListener {
            if (awardId != null) {
                Navigations.startCouponDetailUrl(this, "forex_card", awardId.toString())
            }
        }
        monthlyBalanceOfFxFeesTxt.text = monthlyBalanceOfFxFees
        // A 65dp top margin places the exchange card below the visible banner.
        exchangeCard.layoutParams = (exchangeCard.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.topMargin = DensityUtil.dp2px(65f)
        }
    }

    /**
     * Puts the account currency first and, for non-virtual accounts, the currency returned for the
     * "USA" region second. For example, with an HKD account the first swap turns USD, HKD, CNH
     * into HKD, USD, CNH.
     */
    private fun refreshCurrencies() {
        val currency = asset.currency
        if (currencies.contains(currency)) {
            Collections.swap(currencies, 0, currencies.indexOf(asset.currency))
        }
        if (!KernelService.getTradeService().isUsingVirtual) {
            val dstCurrencyByRegion = Currency.getDstCurrencyByRegion("USA") // 美区
            // The second swap is skipped when the region currency is the account currency, so the
            // account currency stays at index 0.
            if (dstCurrencyByRegion != currency && currencies.contains(dstCurrencyByRegion)) {
                Collections.swap(currencies, 1, currencies.indexOf(dstCurrencyByRegion))
            }
        }
    }

    /**
     * Redraws the currency labels with their flags and a down arrow, then the rate line and all
     * amount-dependent views, using the configs and balances held at that moment.
     */
    fun updateViews() {
        val srcCurrencyDetail = exchangeType.srcCurrencyDetail
        val dstCurrencyDetail = exchangeType.dstCurrencyDetail
        convertFromCurrencyTv.text = srcCurrencyDetail
        convertToCurrencyTv.text = dstCurrencyDetail
        val scrCurrencyDrawable = ResourceUtil.getDrawable(getFlagRes(exchangeType.srcCurrency))
        convertFromCurrencyTv.setCompoundDrawablesWithIntrinsicBounds(
            scrCurrencyDrawable, null, ResourceUtil.getDrawableFromTheme(this, R.attr.arrowDownIcon), null
        )
        val dstCurrencyDrawable = ResourceUtil.getDrawable(getFlagRes(exchangeType.dstCurrency))
        convertToCurrencyTv.setCompoundDrawablesWithIntrinsicBounds(
            dstCurrencyDrawable, null, ResourceUtil.getDrawableFromTheme(this, R.attr.arrowDownIcon), null
        )

        updateExchangeRateByBFF(convertConfigs)
        updateAllMoneyViews()
    }

    /**
     * The config is matched under "src.dst" or "dst.src", ignoring case. Omnibus and virtual
     * accounts price the selected direction. Other accounts price the config's own direction, and
     * the label follows the priced direction, so for them it can read opposite to the selected pair.
     */
    private fun updateExchangeRateByBFF(convertConfigs: List<ConvertConfig>?) {
        //兼容两个顺序
        val symbol = exchangeType.srcExchangeType + "." + exchangeType.dstExchangeType
        // Config names may list the pair in either order, so both the forward and reversed names
        // are tried.
        val reverseSymbol = exchangeType.dstExchangeType + "." + exchangeType.srcExchangeType
        // Omnibus and virtual accounts share the isAboutBP path, which prices the selected
        // direction and formats with a precision that follows the rate.
        val isAboutBP = ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()
        val targetConfig = convertConfigs?.find { it.name.equals(symbol, true) || it.name.equals(reverseSymbol, true) }
        //如果有,并且名字类型不为空
        val type: ExchangeType? = if (targetConfig != null) ExchangeType.fromOrderSymbol(targetConfig.name) else null
        if (targetConfig != null && type != null) {
            val targetExchangeType = if (isAboutBP) exchangeType else type
            val modoulesRate: Double = ExchangeModel.getConvertRateByExchangeType(targetExchangeType, isAboutBP)
            // A rate of -1.0 is shown as "--". Omnibus and virtual rates keep as many decimals as
            // the rate needs, and the others are fixed at 4 decimals, so 7.8 shows as "7.8000".
            val strRate = if (modoulesRate == -1.0) "--" else if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) NumberUtil.formatPrice(
                modoulesRate, NumberUtil.decimalPrecision(modoulesRate), NumberUtil.decimalPrecision(modoulesRate)
            ) else NumberUtil.formatNumber(modoulesRate, 4)
            exchangeRateTv.text = ResourceUtil.getString(R.string.mobile_comm_common_exchange_rate) + " " +
                    1 + targetExchangeType.srcCurrencyDetail + " = " + strRate + targetExchangeType.dstCurrencyDetail
        } else {
            // Without a matching config the line names the selected pair with "--" as the rate.
            exchangeRateTv.text = ResourceUtil.getString(R.string.mobile_comm_common_exchange_rate) + " " +
                    1 + exchangeType.srcCurrencyDetail + " = " + "--" + exchangeType.dstCurrencyDetail
        }
    }

    /**
     * Recomputes the non-focused amount from the focused one, then redraws the limit tip, the
     * vault note, the target tip, the preview button state and the balance table from those two
     * amounts.
     */
    private fun updateAllMoneyViews() {
        val isUsingOmnibus = ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()

        val amountFrom: Double
        val amountTo: Double
        // The focused field is the input; the other field is written from the converted amount,
        // and rewritten only when its text differs, so identical text is not set again.
        if (amountInputFocusOnConvertTo) {
            if (convertToEt.text.toString().isNotEmpty()) {
                amountTo = convertToEt.text.toString().parseDouble()
                // With the target as input, the source amount is the amount needed to receive it;
                // the last argument tells the model which direction it is converting.
                amountFrom =
                    ExchangeModel.getConvertAmountByExchangeType(exchangeType, amountTo, isUsingOmnibus, true)
                val text = formatAmountInput(amountFrom)
                if (convertFromEt.text.toString() != text) {
                    convertFromEt.setText(text)
                }
            } else {
                // Clearing the focused field also clears the computed field, and both amounts
                // count as zero.
                amountTo = 0.0
                if (convertFromEt.text.toString().isNotEmpty()) {
                    amountFrom = 0.0
                    convertFromEt.setText("")
                } else {
                    amountFrom = 0.0
                }
            }
        } else {
            if (convertFromEt.text.toString().isNotEmpty()) {
                amountFrom = convertFromEt.text.toString().parseDouble()
                // With the source as input, the target amount is what the source amount converts
                // to.
                amountTo =
                    ExchangeModel.getConvertAmountByExchangeType(exchangeType, amountFrom, isUsingOmnibus, false)
                val text = formatAmountInput(amountTo)
                if (convertToEt.text.toString() != text) {
                    convertToEt.setText(text)
                }
            } else {
                amountFrom = 0.0
                if (convertToEt.text.toString().isNotEmpty()) {
                    amountTo = 0.0
                    convertToEt.setText("")
                } else {
                    amountTo = 0.0
                }
            }
        }

        val srcCurrency = exchangeType.srcCurrency
        val dstCurrency = exchangeType.dstCurrency

        // The max amount and its tip are read once for this redraw, while the "exchange all" click
        // reads the max amount again when it runs.
        val maxExchangeAmount = getMaxExchangeAmount()
        val maxExchangeAmountTips = getMaxExchangeAmountTips()
        exchangeMaxAmountTv.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            MessageDialogs.showMessage(
                context,
                R.string.common_convertible_cash,
                if (segType.isDigi()) {
                    R.string.mobile_comm_common_crypto_convertible_des
                } else {
                    R.string.common_the_convertible_cash_is_the
                },
                R.string.common_got_it, null
            )
            TrackUtils.onActionClick("换汇首页", "可兑换说明")
        }
        // Fills the source with the max amount rounded down, makes the source the input side and
        // recalculates; an empty formatted value does nothing.
        exchangeAll.setOnClickListener {
            val formatDown = getMaxExchangeAmount().formatDown()
            if (!TextUtils.isEmpty(formatDown)) {
                convertFromEt.setText(formatDown)
                focusOnEdit(true)
                updateAllMoneyViews()
                convertFromEt.requestFocus()
            }
        }

        val onMaxAmountTipsClick: (View) -> Unit = {
            if (!ViewUtil.isFastClick()) {
                MessageDialogs.showMessage(
                    context,
                    R.string.common_convertible_cash,
                    if (segType.isDigi()) {
                        R.string.mobile_comm_common_crypto_convertible_des
                    } else {
                        R.string.mobile_comm_common_convertiblecash
                    },
                    R.string.common_got_it,
                    null
                )
                TrackUtils.onActionClick("换汇首页", "可兑换说明")
            }
        }

        // Red state when the amount is over the max or nothing can be converted; only an amount
        // over the max also turns the divider red, so a zero max alone leaves the divider in its
        // normal color.
        if (amountFrom > maxExchangeAmount || maxExchangeAmount == 0.0) {
            val red = ResourceUtil.getColor(R.color.rise_down_red_white)
            exchangeMaxAmountTv.text = maxExchangeAmountTips
            exchangeMaxAmountTv.setOnClickListener(onMaxAmountTipsClick)
            ViewUtil.setTextViewDrawable(exchangeMaxAmountTv, ResourceUtil.getDrawableFromTheme(this, R.attr.iconTaskQuestion), 2)
            TextViewCompat.setCompoundDrawableTintList(
                exchangeMaxAmountTv, ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(red)
                )
            )
            exchangeMaxAmountTv.setTextColor(red)
            if (amountFrom > maxExchangeAmount) {
                convertFromBottomDividerLine.setBackgroundColor(ResourceUtil.getColor(R.color.rise_down_red_white))
            } else {
                convertFromBottomDividerLine.setBackgroundColor(
                    ResourceUtil.getColorFromTheme(
                        this,
                        android.R.attr.listDivider
                    )
                )
            }
        } else if (isConvertFromInputTooSmall(amountFrom)) {
            exchangeMaxAmountTv.text = ResourceUtil.getString(R.string.mobile_comm_common_greater_than001)
            exchangeMaxAmountTv.setOnClickListener(null)
            ViewUtil.setTextViewDrawable(exchangeMaxAmountTv, null, 2)
            exchangeMaxAmountTv.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white))
            convertFromBottomDividerLine.setBackgroundColor(ResourceUtil.getColor(R.color.rise_down_red_white))
        } else {
            exchangeMaxAmountTv.text = maxExchangeAmountTips
            exchangeMaxAmountTv.setOnClickListener(onMaxAmountTipsClick)
            ViewUtil.setTextViewDrawable(exchangeMaxAmountTv, ResourceUtil.getDrawableFromTheme(this, R.attr.iconTaskQuestion), 2)
            val color = ResourceUtil.getColorFromTheme(this, android.R.attr.textColorTertiary)
            TextViewCompat.setCompoundDrawableTintList(
                exchangeMaxAmountTv, ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled)),
                    intArrayOf(color)
                )
            )
            exchangeMaxAmountTv.setTextColor(color)
            convertFromBottomDividerLine.setBackgroundColor(ResourceUtil.getColorFromTheme(this, android.R.attr.listDivider))
        }
        // The vault note is shown only for purpose option 2 with a TBHK, TBNZ or TBSG license, and
        // only when the vault value is present and non-zero; NaN means no value.
        if (convertForOption == 2 && (Volatiles.isTBHK() || Volatiles.isTBNZ() || Volatiles.isTBSG())) {
            val availableCash = getOmnibusVaultT2ExchangeAvailableCash(exchangeType.srcCurrencyName)
            if (!availableCash.isNaN() && availableCash != 0.0) {
                val includeVault = ResourceUtil.getString(R.string.mobile_comm_common_include_vault)
                val availableCashDesc = NumberUtil.formatNumber(availableCash, true)
                exchangeVaultAmount.text =
                    "($includeVault $availableCashDesc ${exchangeType.srcCurrencyDetail})"
                exchangeVaultAmount.visible()
            } else {
                exchangeVaultAmount.gone()
            }
        } else {
            exchangeVaultAmount.gone()
        }

        // The target has a higher minimum: an amount above zero but under 0.1 turns the tip and
        // divider red.
        if (isConvertToInputTooSmall(amountTo)) {
            convertToBottomTips.text = ResourceUtil.getString(R.string.mobile_comm_common_greater_than01)
            convertToBottomTips.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white))
            convertToBottomDividerLine.setBackgroundColor(ResourceUtil.getColor(R.color.rise_down_red_white))
        } else {
            convertToBottomTips.text = ResourceUtil.getString(R.string.common_should_be_converted_instantly)
            convertToBottomTips.setTextColor(ResourceUtil.getColorFromTheme(this, android.R.attr.textColorTertiary))
            convertToBottomDividerLine.setBackgroundColor(ResourceUtil.getColorFromTheme(this, android.R.attr.listDivider))
        }

        // Preview needs both sides above zero, neither side under its minimum, and the source
        // within the max. The button stays visible and is only made unclickable, while its text
        // shows the disabled state.
        val previewBtnEnabled = amountFrom > 0 && amountTo > 0
                && !isConvertFromInputTooSmall(amountFrom) && !isConvertToInputTooSmall(amountTo)
                && !isConvertFromInputExceed(amountFrom)
        previewButtonTxt.setEnabled(previewBtnEnabled)
        previewButton.setClickable(previewBtnEnabled)
        // Rows are removed per account type; the first matching branch wins. In the last branch a
        // currency is dropped only when it is AUD, SGD or JPY and the account is neither omnibus
        // nor virtual.
        val data = currencies.filterNot {
            when {
                KernelService.getAndroidService().isTradeUp -> !(USD.isSameName(it) || HKD.isSameName(it))
                KernelService.getTradeService().isTBAU -> // 澳区B+暂时只支持这几种目标币种
                    !(USD.isSameName(it) || HKD.isSameName(it) || AUD.isSameName(it)
                            || CNH.isSameName(it) || SGD.isSameName(it))
                TigerAccountModel.isTBHK() -> !(USD.isSameName(it) || HKD.isSameName(it))
                TigerAccountModel.isTBMS() -> !(USD.isSameName(it) || SGD.isSameName(it) || HKD.isSameName(it))
                else -> !(CNH.isSameName(it) || EUR.isSameName(it) || GBP.isSameName(it) || NZD.isSameName(it))
                        && (AUD.isSameName(it) || SGD.isSameName(it) || JPY.isSameName(it))
                        && !(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
            }
        }.map {
            // CNH uses its own conversion label instead of its detail name.
            val name = if (it == CNH) {
                ResourceUtil.getString(base.stock.R.string.common_cnh_convert)
            } else {
                it.detailName
            }
            val availableCash = asset.getCashBalanceByCurrency(it).formatDown()
            // The after-conversion column is "--" when the source is over the max or not positive.
            // Only the source and target rows change: with 1000 in the source balance, 200 out and
            // 1560 in, the source row shows 800 and the target row its balance plus 1560.
            val availableCashAfterConversion = when {
                amountFrom > maxExchangeAmount || amountFrom <= 0 -> "--"
                it.isSameName(srcCurrency) -> (asset.getCashBalanceByCurrency(it).ignoreNull(0.0) -
                        amountFrom).formatDown()
                it.isSameName(dstCurrency) -> (asset.getCashBalanceByCurrency(it) + amountTo).formatDown()
                else -> asset.getCashBalanceByCurrency(it).formatDown()
            }
            CurrencyConvertAdapter.Data(name, availableCash, availableCashAfterConversion)
        }
        // Each row takes 40dp plus 26dp of fixed space, so four rows give 186dp; the value is used
        // only when the table next expands.
        currencyConvertCompareContentHeight = DensityUtil.dp2px(26f + 40 * data.size)
        currencyConvertAdapter.setData(data)
    }

    /**
     * The selected option gets the colorB4 border and its check icon; the others get the divider
     * border. The description shows the T2 text for option 2 and the T0 text for options 0 and 1.
     */
    private fun refreshConvertSelState() {
        t0Option.background = RoundedRectColorDrawable(
            0, DensityUtil.dp2px(8f),
            ResourceUtil.getColorFromTheme(
                this, if (convertForOption == 0) R.attr.colorB4 else android.R.attr.listDivider
            ),
            DensityUtil.dp2px(1f)
        )
        t1Option.background = RoundedRectColorDrawable(
            0, DensityUtil.dp2px(8f),
            ResourceUtil.getColorFromTheme(
                this, if (convertForOption == 1) R.attr.colorB4 else android.R.attr.listDivider
            ),
            DensityUtil.dp2px(1f)
        )
        t2Option.background = RoundedRectColorDrawable(
            0, DensityUtil.dp2px(8f),
            ResourceUtil.getColorFromTheme(
                this, if (convertForOption == 2) R.attr.colorB4 else android.R.attr.listDivider
            ),
            DensityUtil.dp2px(1f)
        )
        t0OptionSelIcon.visibleOrGone(convertForOption == 0)
        t1OptionSelIcon.visibleOrGone(convertForOption == 1)
        t2OptionSelIcon.visibleOrGone(convertForOption == 2)
        convertForDesc.text = ResourceUtil.getString(
            if (convertForOption == 2) {
                R.string.mobile_comm_common_t2_explanation
            } else {
                R.string.mobile_comm_common_t0_explanation
            }
        )
    }

    /**
     * Scrolls the header image with the content and fades in the bar background over the first
     * alphaRange pixels of scroll.
     */
    private fun updateHeader() {
        val y = contentSv.scrollY
        headerBg.scrollTo(0, y)

        val baseColor = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        // Alpha is the scroll clamped to alphaRange, divided by alphaRange, so scrolling half of
        // alphaRange gives 0.5.
        val alpha = y.coerceAtMost(alphaRange).toFloat() / alphaRange
        // The fade alpha is ANDed into the theme color's own alpha byte; at 0.5 the mask byte is
        // 127, so an opaque base color ends up at alpha 0x7F.
        val color = baseColor and (((255 * alpha).toInt() shl 24) or 0xffffff)
        statusActionBar.setBackgroundColor(color)

        // Dark status bar icons are used in light mode, or in any mode while the bar is still
        // under half opacity over the header.
        val isLightTheme = ThemeManager.isLightMode(context) || alpha < .5f
        if (isDarkStatusBar != isLightTheme) {
            isDarkStatusBar = isLightTheme
            isLightTheme.let {
                StatusBarUtil.setStatusBarDarkTheme(this, it)
                fakeActionBar.setBarBackgroundColor(Color.TRANSPARENT, isLightTheme)
                fakeActionBar.textActionRight.setTextColor(fakeActionBar.titleView.currentTextColor)
            }
        }
    }

    /**
     * Reads the pair from the intent extras; a side that is missing, empty or resolves to
     * Currency.NULL falls back to its default. If both sides end up the same, the whole default
     * pair is used, so extras of USD and nothing with a USD default target give the default pair.
     */
    private fun extractExchangeType(defaultSrcCurrency: Currency, defaultDstCurrency: Currency): ExchangeType {
        val srcCurrencyStr = intent?.getStringExtra(EXTRA_EXCHANGE_TYPE_SRC)
        val dstCurrencyStr = intent?.getStringExtra(EXTRA_EXCHANGE_TYPE_DST)
        var srcCurrency: Currency? = if (!srcCurrencyStr.isNullOrEmpty()) Currency.getCurrencyByName(srcCurrencyStr) else null
        srcCurrency = srcCurrency?.run { if (this != Currency.NULL) this else null } ?: defaultSrcCurrency
        var dstCurrency = if (!dstCurrencyStr.isNullOrEmpty()) Currency.getCurrencyByName(dstCurrencyStr) else null
        dstCurrency = dstCurrency?.run { if (this != Currency.NULL) this else null } ?: defaultDstCurrency
        return if (srcCurrency == dstCurrency) {
            ExchangeType(defaultSrcCurrency, defaultDstCurrency)
        } else {
            ExchangeType(srcCurrency, dstCurrency)
        }
    }

    /**
     * Each broadcast is tied to one result path; the two asset events are split so that only the
     * source matching useConsolidatedAsset replaces the asset.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!useConsolidatedAsset() && IntentUtil.isSuccess(intent)) {
                    asset = ElmeRioDataModel.getAssets(segType)
                    updateAllMoneyViews()
                }
            }
        })
        registerEvent(Event.ASSETS_CONSOLIDATED_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (useConsolidatedAsset() && IntentUtil.isSuccess(intent)) {
                    // A consolidated payload that can't be parsed falls back to the segment's
                    // regular assets.
                    asset = OmnibusAsset.fromJson(IntentUtil.extractMsg(intent))
                        ?: ElmeRioDataModel.getAssets(segType)
                    updateAllMoneyViews()
                }
            }
        })
        registerEvent(Event.CASH_EXCHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onCashExchangeComplete(intent)
            }
        })
        registerEvent(Event.CASH_EXCHANGE_PREVIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onCashExchangePreviewComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_EXCHANGE_TYPES, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadOmnibusExchangeRates(intent)
            }
        })
        registerEvent(Event.EXCHANGE_RATES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadExchangeRates(intent)
            }
        })
        // The stored history is replaced only when the payload parses; a failed or unparseable
        // load keeps the previous list.
        registerEvent(Event.EXCHANGE_HISTORY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val msg = IntentUtil.extractMsg(intent)
                    val orderList = Order.listFromJson(msg)
                    if (orderList != null) {
                        ibExchangeHistory.clear()
                        ibExchangeHistory.addAll(orderList)
                    }
                }
            }
        })
    }

    /**
     * Reloads everything that can change while the screen is away; the toast flag is cleared first
     * so the rate load on resume stays silent.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadTotalAssets()
        if (TigerAccountModel.isUsingOmnibus()) {
            loadOmnibusMaxExchangeAmount()
        }
        showToastAfterUpdateCurrencyRate = false
        loadExchangeRate()
        if (ElmeRioModel.isUsingFdOrNd()) {
            ElmeRioModel.loadIbExchangeOrderList(Event.EXCHANGE_HISTORY)
        }
        loadBFFConfigs()
    }

    /**
     * Stores the configs returned by the model and posts a full redraw through the activity
     * handler.
     */
    private fun loadBFFConfigs() {
        ExchangeModel.loadConvertConfigFromBFF(object : ConvertConfigCallback {
            override fun onComplete(list: List<ConvertConfig>) {
                list?.let {
                    convertConfigs = it
                    handler.post {
                        updateViews()
                    }
                }
            }
        })
    }

    /**
     * Loads per-currency available cash for the selected purpose, for omnibus accounts only. The
     * force flag is read and cleared before the call, so only the first load can end the screen.
     */
    private fun loadOmnibusMaxExchangeAmount() {
        if (!TigerAccountModel.isUsingOmnibus()) {
            return
        }
        val force = forceLoadOmnibusMaxExchangeAmount
        forceLoadOmnibusMaxExchangeAmount = false
        scheduleUIResumed(
            OrdersForexService.getForexAsset(segType.name, useConsolidatedAsset(), convertForOption), this
        ).whenComplete { response, e ->
            if (e == null && response.isSuccess && response.data?.assetIndicatorsByCurrency != null) {
                assetIndicatorsByCurrency = response.data?.assetIndicatorsByCurrency
                // UI 刷新，布局显示
                updateViews()
            } else if (force) {
                // The first failure shows a non-cancelable dialog whose only button finishes the
                // activity, because the max amounts can't be worked out without this data.
                val dialog = CommonDialog.Builder(this)
                    .setContent(R.string.common_data_loading_failed_please_try)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok_1) { _, _ -> finish() }
                    .build()
                ViewUtil.showDialog(dialog)
            } else if (e != null) {
                e.message?.let { Toasts.show(it) }
            }
        }
    }

    private fun loadTotalAssets() {
        if (useConsolidatedAsset()) {
            ElmeRioModel.loadConsolidatedAssets()
        } else {
            ElmeRioModel.loadTotalAssets()
        }
    }

    /**
     * The consolidated omnibus assets are used for omnibus accounts in the SEC or fund segments,
     * never when isTradeUp is on.
     */
    private fun useConsolidatedAsset(): Boolean {
        if (KernelService.getAndroidService().isTradeUp) {
            return false
        }
        return TigerAccountModel.isUsingOmnibus() && (segType.isSec() || segType.isFund())
    }

    /**
     * Opens the full-screen picker with the current pair; a confirmed pick replaces the pair,
     * clears both amounts and redraws.
     */
    private fun showSelectCurrencyDialog(selectConvertFrom: Boolean) {
        val selectCurrencyFragment = SelectCurrencyFragment()
        selectCurrencyFragment.selectedCurrencyFrom = (exchangeType.srcCurrency)
        selectCurrencyFragment.selectedCurrencyTo = (exchangeType.dstCurrency)
        selectCurrencyFragment.selectConvertFrom = (selectConvertFrom)
        selectCurrencyFragment.segType = (segType)

        val dialog = BaseBottomDialog.newInstance(selectCurrencyFragment)
        dialog.showFullScreen = true
        dialog.show(supportFragmentManager, "SelectCurrency")

        selectCurrencyFragment.onConfirmClick = { currencyFrom: Currency, currencyTo: Currency ->
            keyboardView.hideKeyboardWithAnimation()
            dialog.dismiss()
            setExchangeType(ExchangeType(currencyFrom, currencyTo))
            clearInput()
            updateViews()
        }
    }

    /**
     * Omnibus and virtual accounts load rates through ExchangeModel, answered by the
     * OMNIBUS_EXCHANGE_TYPES event; other accounts ask the trade service to update currencies.
     */
    private fun loadExchangeRate() {
        if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
            ExchangeModel.loadOmnibusExchangeRate(Event.OMNIBUS_EXCHANGE_TYPES)
        } else {
            KernelService.getTradeService().updateCurrency(true)
        }
    }

    /**
     * A successful broadcast redraws the views; the toast reports success or failure only while
     * the refresh flag is set.
     */
    private fun onLoadExchangeRates(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            updateViews()
        }
        if (showToastAfterUpdateCurrencyRate) {
            Toasts.show(if (IntentUtil.isSuccess(intent)) R.string.common_updated_2 else R.string.common_failed_please_try_again_late)
        }
    }

    /**
     * Omnibus rates redraw the views only when the model holds a non-empty rate set after a
     * successful load.
     */
    private fun onLoadOmnibusExchangeRates(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            if (!ExchangeModel.omnibusRates.isNullOrEmpty()) updateViews()
        }
        if (showToastAfterUpdateCurrencyRate) {
            Toasts.show(if (IntentUtil.isSuccess(intent)) R.string.common_updated_2 else R.string.common_failed_please_try_again_late)
        }
    }

    private fun onPreviewClick() {
        if (ViewUtil.isFastClick()) return
        keyboardView.hideKeyboardWithAnimation()
        checkBeforeExchange()
    }

    /**
     * FdOrNd accounts are warned when the stored history has a pending order of the same pair;
     * continuing goes on to confirmExchange, cancelling stops. Status is compared against the
     * localized pending string.
     */
    private fun checkBeforeExchange() {
        if (ElmeRioModel.isUsingFdOrNd()) {
            for (order in ibExchangeHistory) {
                if (order.exchangeStatus == ResourceUtil.getString(R.string.common_pending_2)) {
                    if (order.isExchangeType(exchangeType)) {
                        MessageDialogs.showMessage(this, R.string.common_alert_1,
                            R.string.common_you_currently_have_unfilled_orders,
                            R.string.common_continue_1, R.string.mobile_comm_common_cancel,
                            { _, _ -> confirmExchange() }, null)
                        return
                    }
                }
            }
        }
        confirmExchange()
    }

    /**
     * Stops when the verification check limits the account. Other accounts get a preview worked
     * out here from the local rate; omnibus and virtual accounts ask the server for one, and the
     * answer arrives through CASH_EXCHANGE_PREVIEW.
     */
    private fun confirmExchange() {
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "兑换")
        if (TradePermissionDialogs.isVerificationInfoLimited(context, null)) {
            return
        }
        if (!TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingVirtual()) {
            // For example, 100 at a rate of 7.8 gives a target of 780; with source and target
            // balances of 500 and 0, the preview shows 400 and 780 after conversion.
            val modules: Double = ExchangeModel.getRateByExchangeType(exchangeType, false)
            // A null field text ends the confirmation without a preview.
            val fromText = convertFromEt.text ?: return
            val amountFrom = fromText.toString().parseDouble()
            val amountTo = (amountFrom * modules)
            val commission = ExchangeModel.getCommission(amountFrom, exchangeType, asset.currency)

            val assetAmountFrom: Double = asset.getCashBalanceByCurrency(exchangeType.srcCurrency) - amountFrom
            val assetAmountTo: Double = asset.getCashBalanceByCurrency(
                exchangeType.dstCurrency
            ) + modules.ignoreNull(1.0) * amountFrom
            val price = ExchangeModel.getRateByExchangeType(exchangeType, false)

            showExchangePreviewBottomDialog(
                amountFrom,
                amountTo,
                exchangeType,
                assetAmountFrom,
                assetAmountTo,
                commission,
                asset.currency,
                exchangeType.srcExchangeType + "." + exchangeType.dstExchangeType,
                price
            )
        } else {
            // The server preview gets only the focused side's amount, with 0.0 on the other side;
            // the flag is true when the source amount is the one given.
            if (amountInputFocusOnConvertTo) {
                val toText = convertToEt.text ?: return
                ExchangeModel.cashExchangePreviewOmnibus(
                    segType,
                    exchangeType,
                    0.0,
                    toText.toString().parseDouble(),
                    false
                )
            } else {
                val fromText = convertFromEt.text ?: return
                ExchangeModel.cashExchangePreviewOmnibus(
                    segType,
                    exchangeType,
                    fromText.toString().parseDouble(),
                    0.0,
                    true
                )
            }
        }
    }

    /**
     * A failed or unparseable preview result shows nothing, so the user stays on the form.
     */
    private fun onCashExchangePreviewComplete(intent: Intent?) {
        if (!IntentUtil.isSuccess(intent)) {
            return
        }
        val exchangePreview = ExchangePreview.fromJson(IntentUtil.extractMsg(intent))
        if (exchangePreview != null) {
            showExchangePreviewBottomDialog(
                exchangePreview.sourceAmount,
                exchangePreview.targetAmount,
                exchangePreview.exchangeType,
                exchangePreview.sourceCurrencyAssetAfterFilled,
                exchangePreview.targetCurrencyAssetAfterFilled,
                exchangePreview.cost,
                exchangePreview.costCurrency,
                exchangePreview.symbol,
                exchangePreview.price
            )
        }
    }

    /**
     * Shows the preview sheet and, on confirm, sends the exchange. The amounts are kept so the
     * success toast can use them.
     */
    private fun showExchangePreviewBottomDialog(
        amountFrom: Double,
        amountTo: Double,
        exchangeType: ExchangeType,
        assetAmountFrom: Double,
        assetAmountTo: Double,
        commission: Double?,
        commissionCur: Currency?,
        symbol: String?,
        price: Double
    ) {
        previewAmountFrom = amountFrom
        previewAmountTo = amountTo

        var commissionDesc: String? = null
        // The fee line appears only when both fee and currency are given and the fee is not zero.
        if (commission != null && commissionCur != null && commission != 0.0) {
            commissionDesc = formatPrice(commission) + " " + commissionCur.name
        }

        var dialog: BaseBottomDialog? = null

        // 预览中展示汇率
        var priceDesc: String = ""
        val isOmnibus = ElmeRioModel.isUsingOmnibus()
        // The rate line appears only for omnibus accounts whose symbol parses as a pair; virtual
        // and other accounts get an empty rate text.
        if (isOmnibus) {
            val priceType = ExchangeType.fromOrderSymbol(symbol)
            if (priceType != null) {
                val srcC = priceType.srcCurrency
                val dstC = priceType.dstCurrency
                val sbPrecision: Int = NumberUtil.decimalPrecision(price)
                val rateText = NumberUtil.formatPrice(price, sbPrecision, sbPrecision)
                priceDesc = ResourceUtil.getString(R.string.mobile_comm_common_exchange_rate) +
                        ": 1" + srcC.getDetailName() + " = " + rateText + dstC.getDetailName()
            }
        }
        var accountType = ""
        // FdOrNd accounts show only the account name; the others add the segment name after a
        // dash.
        accountType = if (TigerAccountModel.isUsingFdOrNd()) {
            ElmeRioModel.getTradeAccountName().toString()
        } else {
            ElmeRioModel.getTradeAccountName().toString() + "-" + segType.getName()
        }

        // The current balances are read from asset again here, while the after-conversion balances
        // come from the caller.
        val fragment = ExchangePreviewFragment.newInstance(
            accountType, priceDesc,
            formatPrice(amountFrom), exchangeType.srcCurrencyDetail,
            formatPrice(amountTo), exchangeType.dstCurrencyDetail,
            exchangeType.srcCurrencyDetail, formatPrice(asset.getCashBalanceByCurrency(exchangeType.srcCurrency)),
            formatPrice(assetAmountFrom), exchangeType.dstCurrencyDetail,
            formatPrice(asset.getCashBalanceByCurrency(exchangeType.dstCurrency)),
            formatPrice(assetAmountTo),
            commissionDesc
        )

        fragment.onCancelClick = {
            dialog?.dismiss()
        }

        // Omnibus and virtual exchanges are sent with the same side and flag as the preview
        // request, plus the selected purpose option.
        fragment.onConfirmClick = {
            dialog?.dismiss()
            if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                if (amountInputFocusOnConvertTo) {
                    ExchangeModel.cashExchangeOmnibus(
                        segType,
                        exchangeType,
                        0.0,
                        amountTo,
                        convertForOption,
                        false
                    )
                } else {
                    ExchangeModel.cashExchangeOmnibus(
                        segType,
                        exchangeType,
                        amountFrom,
                        0.0,
                        convertForOption,
                        true
                    )
                }
            } else {
                // The IB exchange is always sent by its source amount.
                ExchangeModel.cashExchange(ExchangeModel.getMainCurrency(), exchangeType, amountFrom)

            }
        }

        val bottomDialog = BaseBottomDialog.newInstance(fragment)
        bottomDialog.showFullScreen = true
        bottomDialog.show(supportFragmentManager, "ExchangePreview")
        // Both lambdas reach the sheet through this variable, which is set after show, so the
        // cancel and confirm clicks can dismiss it.
        dialog = bottomDialog
        TrackUtils.onPageView("换汇预览弹窗")
    }

    /**
     * On success the toast names the side the user typed in, with two decimals and the exchange
     * type code, then the form is cleared and the confirm page opened; a failure does nothing
     * here.
     */
    private fun onCashExchangeComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            var toast: String = ""
            if (amountInputFocusOnConvertTo) {
                toast =
                    ResourceUtil.getString(R.string.mobile_comm_common_convert_to) + " " + previewAmountTo.format(2) + " " + exchangeType.dstExchangeType
            } else {
                toast =
                    ResourceUtil.getString(R.string.mobile_comm_common_convert_from) + " " + previewAmountFrom.format(2) + " " + exchangeType.srcExchangeType
            }
            clearInput()
            keyboardView.hideKeyboardWithAnimation()

            ITradeNavigations.startExchangeConfirmPage(this, toast, segType)
        }
    }

    /**
     * Expands or collapses the balance table by animating its height; a height of 0 counts as
     * collapsed.
     */
    private fun onCashAndMovementsClick() {
        keyboardView.hideKeyboardWithAnimation()
        val isCollapsed = currencyConvertCompare.height == 0
        val fromHeight = if (isCollapsed) 0 else currencyConvertCompareContentHeight
        val toHeight = if (isCollapsed) currencyConvertCompareContentHeight else 0
        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.addUpdateListener {
            val height = it.animatedValue as Int
            ViewUtil.setViewHeight(currencyConvertCompare, height)
            // Rotation follows the current height as a fraction of the full range, so the arrow
            // turns from 0 to 180 degrees on expand and back on collapse.
            val fraction = height.toFloat() / abs(fromHeight - toHeight)
            cashAndMovementsArrow.rotation = fraction * 180
        }
        animator.start()
    }

    /**
     * Both watchers fire on these writes; each one leads to zero amounts and the recalculation
     * sees empty fields.
     */
    fun clearInput() {
        convertFromEt.setText("")
        convertToEt.setText("")
    }

    /**
     * Attaches the price keyboard to the chosen field and flips the shared focus flag, which
     * decides which field drives the other.
     */
    private fun focusOnEdit(isFromEt: Boolean) {
        keyboardView.setType(StockKeyboard.Type.PRICE)
        keyboardView.attachTo(if (isFromEt) convertFromEt else convertToEt)
        amountInputFocusOnConvertTo = !isFromEt
    }

    /**
     * Virtual accounts start from USD and FdOrNd accounts from the first reordered currency; other
     * accounts use a license table, and unknown licenses fall back to the first reordered
     * currency.
     */
    private fun getDefaultSrcCurrency(): Currency {
        if (TigerAccountModel.isUsingVirtual()) {
            return USD
        }
        if (TigerAccountModel.isUsingFdOrNd()) {
            return currencies[0]
        }
        return when (Volatiles.getLicense()) {
            "TBKIWI" -> NZD
            "TBAU" -> AUD
            "TBHK" -> HKD
            "TBMS" -> USD
            "TBNZ" -> HKD
            "TBSG" -> SGD
            "TFNZ" -> NZD
            "TBNZ_AFSL" -> AUD
            else -> currencies[0]
        }
    }

    /**
     * Paired with getDefaultSrcCurrency; virtual accounts get HKD, FdOrNd accounts and unknown
     * licenses get the second reordered currency, and most listed licenses get USD.
     */
    private fun getDefaultDstCurrency(): Currency {
        if (TigerAccountModel.isUsingVirtual()) {
            return HKD
        }
        if (TigerAccountModel.isUsingFdOrNd()) {
            return currencies[1]
        }
        return when (Volatiles.getLicense()) {
            "TBKIWI" -> USD
            "TBAU" -> USD
            "TBHK" -> USD
            "TBMS" -> HKD
            "TBNZ" -> USD
            "TBSG" -> USD
            "TFNZ" -> USD
            "TBNZ_AFSL" -> USD
            else -> currencies[1]
        }
    }

    /**
     * Omnibus accounts cap the source by the loaded per-purpose cash for the source currency;
     * other accounts get the cap from ExchangeModel using the pair, asset and purpose option.
     */
    private fun getMaxExchangeAmount(): Double {
        if (ElmeRioModel.isUsingOmnibus()) {
            val availableCashByCurrencyAsset =
                getOmnibusMaxExchangeAvailableCash(exchangeType.srcCurrencyName)
            return ExchangeModel.getMaxExchangeAmount(
                availableCashByCurrencyAsset,
                exchangeType.srcCurrency,
                asset,
                convertForOption
            )
        }

        return ExchangeModel.getMaxExchangeAmount(
            exchangeType,
            asset,
            convertForOption
        )
    }

    /**
     * Looks up the source currency's indicators by name; option 0 reads T0 cash, 1 reads T1, and
     * any other value reads T2. A missing key, object or value gives 0.0, which shows the red tip.
     */
    private fun getOmnibusMaxExchangeAvailableCash(currencyStr: String): Double {
        if (assetIndicatorsByCurrency?.has(currencyStr) == true) {
            val assetIndicatorsByCurrencyKeyed =
                assetIndicatorsByCurrency?.getAsJsonObject(currencyStr) ?: return 0.0
            val bean = GsonHelper.fromJson(
                assetIndicatorsByCurrencyKeyed.toString(),
                AssetIndicatorsByCurrencyItem::class.java
            )
            val availableCash: Double? = when (convertForOption) {
                0 -> bean?.availableCashT0
                1 -> bean?.availableCashT1
                else -> bean?.availableCashT2
            }
            if (availableCash != null) {
                return availableCash
            }
        }
        return 0.0
    }

    /**
     * Returns NaN, not 0.0, when there is no vault value, so the caller can hide the note; option
     * 0 always gives NaN.
     */
    private fun getOmnibusVaultT2ExchangeAvailableCash(currencyStr: String): Double {
        if (assetIndicatorsByCurrency?.has(currencyStr) == true) {
            val assetIndicatorsByCurrencyKeyed =
                assetIndicatorsByCurrency?.getAsJsonObject(currencyStr) ?: return Double.NaN
            val bean = GsonHelper.fromJson(
                assetIndicatorsByCurrencyKeyed.toString(),
                AssetIndicatorsByCurrencyItem::class.java
            )
            val availableCash: Double? = if (convertForOption != 0) {
                bean?.vaultT2
            } else {
                Double.NaN
            }
            if (availableCash != null) {
                return availableCash
            }
        }
        return Double.NaN
    }

    /**
     * The tip shows the max amount rounded down, followed by the source currency detail.
     */
    private fun getMaxExchangeAmountTips(): String {
        val maxExchangeAmount =
            getMaxExchangeAmount().formatDown()
        return ResourceUtil.getString(
            R.string.common_convertible_cash_s,
            "$maxExchangeAmount${exchangeType.srcCurrencyDetail}"
        )
    }

    /**
     * Fixes the amount to two decimals with half-up rounding and no thousands separators. Building
     * the BigDecimal from the number's string keeps 1.005 as exactly 1.005, so it rounds to 1.01.
     */
    private fun formatAmountInput(amount: Double): String {
        val format: NumberFormat = NumberUtil.getNumberFormat()
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        format.isGroupingUsed = false // 是否组合，逗号分割货币
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(BigDecimal(amount.toString()))
    }

    /**
     * Same rounding as formatAmountInput, but with thousands separators, for display in the
     * preview.
     */
    private fun formatPrice(amount: Double): String {
        val format: NumberFormat = NumberUtil.getNumberFormat()
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        format.isGroupingUsed = true // 是否组合，逗号分割货币
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(BigDecimal(amount.toString()))
    }

    private fun isConvertFromInputExceed(amount: String): Boolean {
        return isConvertFromInputExceed(amount.parseDouble())
    }

    /**
     * Compared against a freshly computed max amount on each call.
     */
    private fun isConvertFromInputExceed(amount: Double): Boolean {
        return amount > getMaxExchangeAmount()
    }

    private fun isConvertFromInputTooSmall(amount: String): Boolean {
        return isConvertFromInputTooSmall(amount.parseDouble())
    }

    private fun isConvertToInputTooSmall(amount: String): Boolean {
        return isConvertToInputTooSmall(amount.parseDouble())
    }

    /**
     * Zero is excluded, so an empty or cleared field is never flagged as too small.
     */
    private fun isConvertFromInputTooSmall(amount: Double): Boolean {
        return amount > 0 && amount < 0.01
    }

    /**
     * The target minimum is ten times the source minimum: 0.05 is too small here, but would pass
     * on the source side.
     */
    private fun isConvertToInputTooSmall(amount: Double): Boolean {
        return amount > 0 && amount < 0.1
    }

    /**
     * Input filter for one amount field; it only edits input while its field is the focused side,
     * and text for the computed side passes through unchanged.
     */
    inner class AmountInputFilter(private val isFrom: Boolean) : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence {
            return if (isFrom != amountInputFocusOnConvertTo) { // 限制只能输入焦点输入框
                val newEt = StringBuilder(dest)
                newEt.replace(dstart, dend, source.subSequence(start, end).toString())
                newEt.toString()
                dest.toString().length
                var realSource = source
                // Commas are stripped from the incoming text.
                if (realSource.contains(",")) { // 处理删除时，自动带入逗号
                    realSource = realSource.toString().replace(",", "")
                }
                // An input with a dot is rejected when the field already holds one.
                if (dest.contains(".") && realSource.contains(".")) {
                    return ""
                }
                // 禁止输入两个小数点
                if (realSource.indexOf(".") != realSource.lastIndexOf(".")) {
                    return ""
                }
                // Anything other than digits and dots is rejected by returning an empty string,
                // which drops the typed text.
                if (!realSource.matches("^[0-9|.]*$".toRegex())) { // 只能为小数点与数字
                    return ""
                }
                // 输入小数以后，保留小数两位
                if (newEt.contains(".")) {
                    // Counts digits after the dot in the text as it would read after the edit; the
                    // extra digits are cut from the end of the input. For example, typing "4"
                    // after "1.23" gives 3 digits, so one character is dropped and nothing is
                    // added.
                    val point = newEt.length - 1 - newEt.indexOf(".")
                    if (point > 2) {
                        // Pasting "1.2345" into an empty field gives 4 decimals, so two characters
                        // are cut and "1.23" is kept.
                        return realSource.subSequence(0, (realSource.length - (point - 2)).coerceAtLeast(0))
                    }
                }
                realSource
            } else {
                source
            }
        }
    }

    companion object {
        private const val EXTRA_SEG_TYPE = "seg_type"
        private const val EXTRA_EXCHANGE_TYPE_SRC = "exchange_type_src"
        private const val EXTRA_EXCHANGE_TYPE_DST = "exchange_type_dst"

        /**
         * Scroll distance in pixels, 60dp, over which the header background fades from clear to
         * full.
         */
        val alphaRange = DensityUtil.dp2px(60f)

        /**
         * The segment is stored as its ordinal, which segType reads back; a null currency name
         * leaves its extra unset, so that side falls back to its default.
         */
        fun addExtras(intent: Intent, segType: SegType, srcCurrencyName: String?, dstCurrencyName: String?) {
            intent.putExtra(EXTRA_SEG_TYPE, segType.ordinal)
            if (srcCurrencyName != null) {
                intent.putExtra(EXTRA_EXCHANGE_TYPE_SRC, srcCurrencyName)
            }
            if (dstCurrencyName != null) {
                intent.putExtra(EXTRA_EXCHANGE_TYPE_DST, dstCurrencyName)
            }
        }

        /**
         * Picks the flag drawable from the currency's region.
         */
        fun getFlagRes(currency: Currency): Int {
            return UIUtils.getNationalFlag(currency.region)
        }
    }
}
