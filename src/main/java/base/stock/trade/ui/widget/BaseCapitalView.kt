/*
 * Renders an account's capital summary as a horizontal panel: a total, a daily P&L row, and two
 * rows of left/middle/right key-value cells. Each value view keeps its real text in its default
 * tag and its real color in the R.id.text_tag tag. The TradePrefs asset-visibility flag decides
 * whether views show those values or "******" in the default color, so visibility can be flipped
 * later without asking callers for the data again. Clicks are routed through one onClick into
 * currency selection, risk dialogs, P&L sharing, demo reset and navigation to asset pages.
 * Subclasses supply the layout, segment and future flag, and fill the cells through the setters.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.GFVStatus
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.model.AssetModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.DrawableUtils
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatDayMonthDayInCN
import base.stock.tools.visible
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CalendarsUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ChoiceDialogUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.VirtualAccountAsset

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow

import java.util.Calendar

/**
 * Inflation and theme lookups use the context returned by FontScaleUtil.createContextWithMaxScale,
 * not the context passed in. The abstract members are read during this class's init block, so
 * overrides must return values that do not depend on the subclass's own constructor state.
 */
abstract class BaseCapitalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr), View.OnClickListener {
    /**
     * Nullable, yet onClickAccount dereferences it with !! whenever isFuture is false, so
     * non-future panels need a non-null segment.
     */
    abstract val segType: SegType?
    abstract val isFuture: Boolean
    /**
     * Layout inflated into this view in init; it must contain every id looked up by the lazy
     * properties below.
     */
    abstract val layoutRes: Int
    /**
     * Base panels report false; subclasses may override.
     */
    open val isVirtual: Boolean
        get() = false
    /**
     * Written only by the callback passed to ElmeRioModel.loadTradeCount in updateView, so it
     * stays 0 until that callback runs.
     */
    var tradeCount = 0
    /**
     * Stored by updateGVFView for subclasses; this class does not read it.
     */
    protected var gfvStatus: GFVStatus? = null
    /**
     * Indexed by getNoticeDrawableByLevel; entry 0 holds 0, which Android treats as no resource.
     */
    private val stats = intArrayOf(0, R.drawable.ic_alert_ignore, R.drawable.ic_alert_serious)
    /**
     * Maps a notice level to a drawable id. Out-of-range levels fall back to 0. When isTradeUp is
     * set, level 1 is raised to 2. For example, level 5 gives stats[0] = 0, and level 1 with
     * isTradeUp gives stats[2].
     */
    fun getNoticeDrawableByLevel(level: Int): Int {
        var iLevel = level
        if (iLevel < 0 || iLevel >= stats.size) {
            iLevel = 0
        }
        val index: Int = if (KernelService.androidService.isTradeUp && iLevel == 1) 2 else iLevel
        return stats[index]
    }

    private val expandable: ImageView by lazy {
        findViewById(R.id.image_asset_expand_collapse)
    }
    private val expandable1: ImageView by lazy {
        findViewById(R.id.image_asset_expand_collapse_1)
    }
    /**
     * The value views register their layout color in the R.id.text_tag tag on first access.
     * updateToggleState depends on this, because it casts that tag to Int when restoring the
     * color.
     */
    private val textValueTotal: TextView by lazy {
        val view: TextView = findViewById(R.id.text_asset_total)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    private val todayPnlShare: LinearLayout by lazy {
        findViewById(R.id.text_asset_daily_pnl)
    }
    protected val todayPnlKey: TextView by lazy {
        findViewById(R.id.text_asset_daily_pnl_key)
    }
    protected val todayPnlValue: TextView by lazy {
        val view: TextView = findViewById(R.id.text_asset_daily_pnl_value)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    /**
     * Stays null unless init finds the rate view, which happens only for OmnibusStockCapitalView
     * when isTradeUp is off. Every use is therefore null-guarded.
     */
    protected var todayPnlRate: TextView? = null
    protected val textKeyTotal: TextView by lazy {
        findViewById(R.id.text_asset_key_total)
    }
    protected val totalRisk: ImageView by lazy {
        findViewById(R.id.asset_risk_notice)
    }
    private val layoutKey: View by lazy {
        findViewById(R.id.layout_asset_key)
    }
    private val layoutValue: View by lazy {
        findViewById(R.id.layout_asset_value)
    }
    protected val layoutKeyLeft: View by lazy {
        findViewById(R.id.layout_asset_key_left)
    }
    protected val textKeyLeft: TextView by lazy {
        findViewById(R.id.text_asset_key_left)
    }
    protected val textValueLeft: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_left)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    protected val layoutKeyMiddle: View by lazy {
        findViewById(R.id.layout_asset_key_middle)
    }
    protected val textKeyMiddle: TextView by lazy {
        findViewById(R.id.text_asset_key_middle)
    }
    protected val textValueMiddle: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_middle)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    protected val layoutKeyRight: View by lazy {
        findViewById(R.id.layout_asset_key_right)
    }
    protected val textKeyRight: TextView by lazy {
        findViewById(R.id.text_asset_key_right)
    }
    protected val layoutValueRight: View by lazy {
        findViewById(R.id.layout_assets_value_right)
    }
    protected val textValueRight: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_right)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    protected val warningIcon: ImageView by lazy {
        findViewById(R.id.img_account_risk_very_dangerous)
    }
    protected val triangleRight: ImageView by lazy {
        findViewById(R.id.img_account_risk_triangle)
    }
    /**
     * Nullable because the inflated layout may not contain the reset button; every use goes
     * through ?. or a null check.
     */
    protected val resetButton: TextView? by lazy {
        findViewById(R.id.asset_top_reset_btn)
    }
    protected val vRow2: View by lazy {
        findViewById(R.id.asset_row_2)
    }
    protected val layoutKeyLeft2: View by lazy {
        findViewById(R.id.layout_asset_key_left_2)
    }
    protected val textKeyLeft2: TextView by lazy {
        findViewById(R.id.text_asset_key_left_2)
    }
    protected val textValueLeft2: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_left_2)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    protected val layoutKeyMiddle2: View by lazy {
        findViewById(R.id.layout_asset_key_middle_2)
    }
    protected val textKeyMiddle2: TextView by lazy {
        findViewById(R.id.text_asset_key_middle_2)
    }
    protected val textValueMiddle2: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_middle_2)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    protected val layoutKeyRight2: View by lazy {
        findViewById(R.id.layout_asset_key_right_2)
    }
    protected val textKeyRight2: TextView by lazy {
        findViewById(R.id.text_asset_key_right_2)
    }
    protected val textValueRight2: TextView by lazy {
        val view: TextView = findViewById(R.id.text_assets_value_right_2)
        updateTextTaggedColor(view, view.currentTextColor)
        view
    }
    /**
     * Created on first currency pick and reused afterwards, so its listener is replaced on each
     * onClickAsset.
     */
    private val assetExchangeWindow: AssetExchangeWindow by lazy {
        AssetExchangeWindow(this.context)
    }
    /**
     * Read from the theme before inflation; it is the default value color in setItem.
     */
    protected val textColorPrimary: Int

    /**
     * Order matters here. The layout must be inflated before any lazy view is touched, because
     * each lazy view calls findViewById once and caches the result. The click wiring and
     * visibility state come after inflation.
     */
    init {
        textColorPrimary = ResourceUtil.getColorFromTheme(this.context, android.R.attr.textColorPrimary)
        LayoutInflater.from(this.context).inflate(layoutRes, this)
        // The daily rate view is found and shown only for the omnibus stock subclass when
        // isTradeUp is off. In every other case todayPnlRate stays null.
        if (this is OmnibusStockCapitalView && !KernelService.androidService.isTradeUp) {
            todayPnlRate = findViewById(R.id.text_asset_daily_pnl_rate)
            todayPnlRate?.let { updateTextTaggedColor(it, it.currentTextColor) }
            todayPnlRate.visible()
        } else {
            todayPnlRate.gone()
        }
        textKeyTotal.setOnClickListener(this)
        totalRisk.setOnClickListener(this)
        textKeyLeft.setOnClickListener(this)
        textKeyMiddle.setOnClickListener(this)
        textKeyRight.setOnClickListener(this)
        expandable.setOnClickListener(this)
        expandable1.setOnClickListener(this)
        warningIcon.setOnClickListener(this)
        todayPnlShare.setOnClickListener(this)
        textKeyLeft2.setOnClickListener(this)
        textKeyMiddle2.setOnClickListener(this)
        textKeyRight2.setOnClickListener(this)
        if (resetButton != null) {
            resetButton!!.setOnClickListener(this)
        }
        updateStaticView()
        resetButton?.background = DrawableUtils.createRectBorderShape(DensityUtil.dp2px(4f).toFloat(), DensityUtil.dp2px(0.5f), ResourceUtil.getColorFromTheme(resetButton?.context, R.attr.dividerWhiteBg))
        setOnClickListener(this)
        // When isTradeUp is set, the total label loses its compound drawables and is made
        // non-clickable; onClick also ignores it in that case.
        if (KernelService.androidService.isTradeUp) {
            textKeyTotal.setCompoundDrawables(null, null, null, null)
            textKeyTotal.isClickable = false
        }
        // Applies the saved visibility to any values already tagged. Right after inflation the
        // tags are still null, so this mostly sets the selected state of the expand icons.
        updateToggleState(TradePrefs.getTradeAssetVisible())
        // Omnibus accounts get the shareable P&L row and the first expand icon. Other accounts
        // hide the P&L row and use the second icon, so exactly one toggle is visible.
        if (ElmeRioModel.isUsingOmnibus()) {
            todayPnlShare.visible()
            expandable.visible()
            expandable1.gone()
        } else {
            todayPnlShare.gone()
            expandable1.visible()
            expandable.gone()
        }
    }

    /**
     * Dispatches on view id. Every id without its own branch falls through to onClickAccount,
     * including the root view, the key labels and the warning icon. setItem can replace a label's
     * listener to change this.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.text_asset_key_total -> if (!KernelService.androidService.isTradeUp) {
                onClickAsset()
            }
            R.id.asset_risk_notice -> onClickTotalAssetRisk()
            R.id.image_asset_expand_collapse, R.id.image_asset_expand_collapse_1 -> onClickToggleExpandState()
            R.id.asset_top_reset_btn -> {
                TrackUtils.onActionClick("app持仓页-pro持仓页", "重置模拟账户", mapOf("track_sign" to "aholdings.b1718.d15872.behavior.action", "requirement_id" to "145"))
                VirtualAccountAsset.showResetDemoAccountDialog(context)
            }
            R.id.text_asset_daily_pnl -> shareCapitalTodayPnl()
            else -> {
                // The else branch also catches a null view, because view?.id is null then.
                onClickAccount()
            }
        }
    }

    /**
     * Runs only after setDailyPnl has stored a tag. The stored value has every "+" removed before
     * it is passed to the share page; for example, "+12.34" becomes "12.34". A Currency.NULL
     * preference falls back to USD.
     */
    open fun shareCapitalTodayPnl() {
        if (todayPnlValue.tag != null) {
            val currency = TradePrefs.getAssetCurrency()
            val captilValue: String = (todayPnlValue.tag as String?)?.replace("+", "") ?: ""
            ICommunityNavigations.startPnlSharePage(
                context,
                HoldingShareUtil.fulfillContent(
                    captilValue,
                    if (currency == Currency.NULL) Currency.USD else currency
                )
            )
            // Walks the ContextWrapper chain, unwrapping each level, until it reaches an Activity.
            // It stops at a non-wrapper or a null base context, and tracking is skipped if no
            // Activity is found. onClickAccount repeats the same loop twice.
            var activity: Activity? = null
            var c = context.unwrapTigerContext()
            while (c != null) {
                if (c is Activity) {
                    activity = c
                    break
                }
                if (c !is ContextWrapper) {
                    break
                }
                c = (c.baseContext ?: break).unwrapTigerContext()
            }
            activity?.let {
                TrackUtils.onActionClick(
                    TrackPageUtils.getPageName(it),
                    "昨日收益分享按钮",
                    mapOf(
                        "account_type" to TrackUtils.getCurrentAccountStatsName()
                    )
                )
            }
        }
    }

    /**
     * Opens a currency dropdown under the total label. The preselected currency is the saved
     * preference, or the segment's asset currency when the preference is Currency.NULL. Picking an
     * item saves it and calls updateView, so subclasses re-render in that currency.
     */
    protected fun onClickAsset() {
        val assetExchangeWindow = assetExchangeWindow
        val builder = AssetExchangeWindow.AssetItemBuilder()
        val curCurrency = getTotalAssetCurrency(ElmeRioDataModel.getAssets(segType).currency)
        val items = builder.setSegType(segType).getAssetItem(curCurrency, true)
        val index: Int = builder.getCurrentIndex(items, curCurrency)
        assetExchangeWindow.setData(items, index)
        assetExchangeWindow.setOnDropdownItemClickListener { (_, currency): AssetExchangeWindow.AssetItem ->
                TradePrefs.setAssetCurrency(currency)
                updateView()
                TrackUtils.onAppBehavior(
                    AppBehaviorPropes("交易", "货币类型选择页", "各类货种图标_点击")
                        .setParams(mapOf("currency" to currency.detailNameForLog))
                )
            }
        assetExchangeWindow.showAsDropDown(textKeyTotal)
        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "股票交易页", "货币类型图标_点击"))
    }

    //持仓页-风险提示-点击
    private fun onClickTotalAssetRisk() {
        // This overload takes isFuture, whereas onClickAsset and onClickAccount query by segType.
        val assets = ElmeRioDataModel.getAssets(isFuture)
        if (!AssetModel.isHideAssetsNotice()) {
            val listener: ChoiceDialogUtil.OnClickListener = object : ChoiceDialogUtil.OnClickListener() {
                override fun onClickPositive(dialog: DialogInterface) {
                    AssetModel.setNoticeAssets(true)
                    updateView()
                }

                override fun onClickNegative(dialog: DialogInterface) {
                    AssetModel.setHideAssetsNotice(true)
                    updateView()
                }
            }
            // The dialog appears only while the notice is not hidden and warnAsset holds. The
            // positive button records the notice. The negative button hides it permanently, so
            // later taps do nothing. Both buttons refresh the view.
            if (warnAsset(assets)) {
                ChoiceDialogUtil.showTwoButton(
                    context, 0,
                    R.string.common_when_total_assets_fall_below,
                    R.string.common_ok_4,
                    R.string.common_do_not_remind_again, true,
                    listener
                )
            }
        }
    }

    fun onClickAccount() {
        // 持仓页-资产-点击
        val assetTrackPageName = when (segType) {
            // Only SEC and FUND set a page position; FUT and others skip this step.
            SegType.SEC -> "证券面板"
            SegType.FUND -> "资金面板"
            else -> null
        }
        assetTrackPageName?.let { panel ->
            var activity: Activity? = null
            var c = context.unwrapTigerContext()
            while (c != null) {
                if (c is Activity) {
                    activity = c
                    break
                }
                if (c !is ContextWrapper) {
                    break
                }
                c = (c.baseContext ?: break).unwrapTigerContext()
            }
            activity?.let {
                TrackPageUtils.setPagePosition(it, { panel })
            }
        }
        // Futures open the future asset page. Every other segment opens the detail page, and its
        // last flag is true when any cash balance is below 0 and the load alert has not been read.
        val isViewQuotePage: Boolean = isFuture
        if (isViewQuotePage) ITradeNavigations.startFutureAssetPage(context, false) else ITradeNavigations.startAssetDetailPage(
            context,
            false,
            segType!!,
            false,
            (ElmeRioDataModel.getAssets(segType).isAnyCashLessThan0 && !ElmeRioDataModel.currentStorage().isReadLoadAlert)
        )

        // This action-tracking label also covers FUT. Any other segment is not tracked.
        val name = when (segType) {
            SegType.SEC -> "证券资产面板"
            SegType.FUND -> "基金资产面板"
            SegType.FUT -> "期货资产面板"
            else -> null
        }
        name?.let {
            var activity: Activity? = null
            var c = context.unwrapTigerContext()
            while (c != null) {
                if (c is Activity) {
                    activity = c
                    break
                }
                if (c !is ContextWrapper) {
                    break
                }
                c = (c.baseContext ?: break).unwrapTigerContext()
            }
            activity?.let {
                TrackUtils.onActionClick(
                    TrackPageUtils.getPageName(it),
                    name,
                    mapOf(
                        "account_type" to TrackUtils.getCurrentAccountStatsName()
                    )
                )
            }
        }
    }

    // USD alert
    fun warnAsset(assets: IAsset): Boolean {
        // With isTradeUp, the check is on the RegT limit for FdOrNd or omnibus accounts. Without
        // it, the check is on the USD RegT limit and covers only FdOrNd accounts.
        return if (KernelService.androidService.isTradeUp) {
            assets.isLimitedRegT && (TigerAccountModel.isUsingFdOrNd() || TigerAccountModel.isUsingOmnibus())
        } else assets.isLimitedUsdRegT && TigerAccountModel.isUsingFdOrNd()
    }

    //美股日内
    private fun warnDayTrade(assets: IAsset): Boolean {
        // Cash accounts never trigger the day-trade warning.
        return !assets.isCashAccount && assets.isDayTradeLimited
    }

    // 风险等级 alert
    fun warnRisk(assets: IAsset): Boolean {
        // FdOrNd accounts use isDanger, while omnibus and virtual accounts use isDayRiskVeryHigh.
        // Any other account never warns.
        return if (ElmeRioModel.isUsingFdOrNd()) {
            assets.isDanger
        } else if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
            assets.isDayRiskVeryHigh
        } else false
    }

    /**
     * The reset button shows only for a virtual account that VirtualAccountModel says can be
     * reset; a layout without the button is unaffected.
     */
    fun updateStaticView() {
        resetButton?.visibleOrGone(TigerAccountModel.isUsingVirtual() && VirtualAccountModel.isCanResetVirtualAccount(TigerAccountModel.getVirtualAccount()))
    }

    /**
     * Subclasses override this to redraw. The base version only asks for the trade count over two
     * dates: the formatted CalendarsUtils.getZeroTime value, passed as yesterday, and the current
     * time, passed as today.
     */
    open fun updateView() {
        val v = CalendarsUtils.getZeroTime()
        val yesterday = v.formatDayMonthDayInCN()
        val today = Calendar.getInstance().formatDayMonthDayInCN()
        ElmeRioModel.loadTradeCount(segType, yesterday, today, null, true, false, TimeUtil.getLocalTimeZone()) { tradeCount = it }
    }

    /**
     * Stores the status for subclasses; the base version does not redraw.
     */
    open fun updateGVFView(it: GFVStatus?) {
        gfvStatus = it
    }

    /**
     * Re-applies the stored visibility, so views that did not start the toggle can catch up with
     * the preference.
     */
    fun updateAssetVisible() {
        updateToggleState(TradePrefs.getTradeAssetVisible())
    }

    /**
     * Shows the account's own riskNoticeText only when warnRisk holds. There is no do-not-remind
     * option, unlike the other two notices.
     */
    protected fun onClickRisk() {
        val assets = ElmeRioDataModel.getAssets(isFuture)
        if (warnRisk(assets)) {
            ChoiceDialogUtil.showOneButton(context, null, assets.riskNoticeText,
                ResourceUtil.getString(R.string.common_ok_4), true, object : ChoiceDialogUtil.OnClickListener() {
                    override fun onClickPositive(dialog: DialogInterface) {
                        updateView()
                    }
                })
        }
    }

    protected fun onClickDayTrade() {
        val assets = ElmeRioDataModel.getAssets(isFuture)
        // Works like the asset notice: the negative button permanently hides the day-trade
        // warning, and the positive button records that it was shown.
        if (!AssetModel.isHideDayTradeNotice()) {
            if (warnDayTrade(assets)) {
                val messageResId = R.string.common_current_total_assets_are_less
                ChoiceDialogUtil.showTwoButton(context, 0, messageResId, R.string.common_ok_4, R.string.common_do_not_remind_again,
                    true, object : ChoiceDialogUtil.OnClickListener() {
                        override fun onClickPositive(dialog: DialogInterface) {
                            AssetModel.setNoticeDayTrade(true)
                            updateView()
                        }

                        override fun onClickNegative(dialog: DialogInterface) {
                            AssetModel.setHideDayTradeNotice(true)
                            updateView()
                        }
                    })
            }
        }
    }

    /**
     * The preference is flipped first and then read back, so the views match what was stored. The
     * broadcast lets other listeners sync their own masking.
     */
    protected fun onClickToggleExpandState() {
        TradePrefs.toggleTradeAssetVisible()
        updateToggleState(TradePrefs.getTradeAssetVisible())
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_ASSET_VISIBILITY))
    }

    /**
     * Both expand icons mirror the flag through isSelected. The optional rate view is updated only
     * when it exists.
     */
    private fun updateToggleState(tradeAssetVisible: Boolean) {
        expandable.isSelected = tradeAssetVisible
        expandable1.isSelected = tradeAssetVisible
        updateToggleState(textValueTotal, tradeAssetVisible)
        updateToggleState(textValueLeft, tradeAssetVisible)
        updateToggleState(textValueMiddle, tradeAssetVisible)
        updateToggleState(textValueRight, tradeAssetVisible)
        updateToggleState(todayPnlValue, tradeAssetVisible)
        if (todayPnlRate != null) {
            updateToggleState(todayPnlRate!!, tradeAssetVisible)
        }
        updateToggleState(textValueLeft2, tradeAssetVisible)
        updateToggleState(textValueMiddle2, tradeAssetVisible)
        updateToggleState(textValueRight2, tradeAssetVisible)
    }

    // Only non-empty string values are masked while assets are hidden
    private fun updateToggleState(textView: TextView, tradeAssetVisible: Boolean) {
        // A null tag means no value was ever set, so the view is left untouched.
        val text = textView.tag
        if (text != null) {
            // Empty or non-string tags are shown as they are, in the stored color, even while
            // hidden. Only non-empty text is masked.
            if (tradeAssetVisible || (text as? String).isNullOrEmpty()) {
                textView.text = text as? String
                textView.setTextColor(textView.getTag(R.id.text_tag) as Int)
            } else {
                // Masked values also lose their real color, so hidden gains and losses look alike.
                textView.text = "******"
                textView.setTextColor(ColorConfigs.getDefaultColor())
            }
        }
    }

    /**
     * The tags are written even while hidden, so a later toggle can reveal the real text. Unlike
     * setCommonValue, an empty string is masked here too.
     */
    fun setDailyPnl(text: String, pnlRateStr: String = "") {
        todayPnlValue.tag = text
        todayPnlRate?.tag = pnlRateStr
        if (TradePrefs.getTradeAssetVisible()) {
            todayPnlValue.text = text
            todayPnlRate?.text = pnlRateStr
        } else {
            todayPnlValue.text = "******"
            todayPnlRate?.text = "******"
        }
    }

    /**
     * Same pattern as setDailyPnl: the tag stores the raw text and the visible text depends on the
     * preference; the left, middle and right setters below repeat it.
     */
    fun setTotalValue(text: String) {
        textValueTotal.tag = text
        if (TradePrefs.getTradeAssetVisible()) {
            textValueTotal.text = text
        } else {
            textValueTotal.text = "******"
        }
    }

    fun setLeftValue(text: String) {
        textValueLeft.tag = text
        if (TradePrefs.getTradeAssetVisible()) {
            textValueLeft.text = text
        } else {
            textValueLeft.text = "******"
        }
    }

    fun setMiddleValue(text: String) {
        textValueMiddle.tag = text
        if (TradePrefs.getTradeAssetVisible()) {
            textValueMiddle.text = text
        } else {
            textValueMiddle.text = "******"
        }
    }

    fun setRightValue(text: String) {
        textValueRight.tag = text
        if (TradePrefs.getTradeAssetVisible()) {
            textValueRight.text = text
        } else {
            textValueRight.text = "******"
        }
    }

    /**
     * Empty text is never masked. For example, "" stays blank while hidden, whereas "1,000"
     * becomes "******".
     */
    fun setCommonValue(textView: TextView, text: String) {
        textView.tag = text
        if (TradePrefs.getTradeAssetVisible() || text.isEmpty()) {
            textView.text = text
        } else {
            textView.text = "******"
        }
    }

    /**
     * Fills one key-value cell. The key gets its text, its end drawable and a click listener; the
     * defaults make clicks go through onClick, and passing null removes click handling. The value
     * is set before its color is registered, so the masking color is applied last.
     */
    fun setItem(viewKey: TextView,
                viewValue: TextView,
                textKey: String? = null,
                textValue: String? = null,
                drawableKey: Drawable? = null,
                textColorValue: Int = this.textColorPrimary,
                clickKey: View.OnClickListener? = this,
                clickValue: View.OnClickListener? = this) {
        viewKey.text = textKey
        viewKey.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableKey, null)
        viewKey.setOnClickListener(clickKey)
        // A null value becomes "", which setCommonValue never masks.
        setCommonValue(viewValue, textValue ?: "")
        updateTextTaggedColor(viewValue, textColorValue)
        viewValue.setOnClickListener(clickValue)
    }

    /**
     * For example, a saved HKD is returned as is, while a saved Currency.NULL returns defCurrency.
     */
    fun getTotalAssetCurrency(defCurrency: Currency): Currency {
        val currency: Currency = TradePrefs.getAssetCurrency()
        return if (currency != Currency.NULL) currency else defCurrency
    }

    /**
     * Covers the total and the six cell values, but not the daily P&L views.
     */
    fun setValsSelected(selected: Boolean) {
        textValueTotal.isSelected = selected
        textValueLeft.isSelected = selected
        textValueMiddle.isSelected = selected
        textValueRight.isSelected = selected
        textValueLeft2.isSelected = selected
        textValueMiddle2.isSelected = selected
        textValueRight2.isSelected = selected
    }

    /**
     * Records the real color in the R.id.text_tag tag, then applies either that color or the
     * default color, depending on visibility. Callers can therefore change a value's color at any
     * time without undoing the mask.
     */
    fun updateTextTaggedColor(text: TextView, color: Int) {
        if (text.getTag(R.id.text_tag) != color) {
            text.setTag(R.id.text_tag, color)
        }
        if (TradePrefs.getTradeAssetVisible()) {
            text.setTextColor(text.getTag(R.id.text_tag) as Int)
        } else {
            text.setTextColor(ColorConfigs.getDefaultColor())
        }
    }
}
