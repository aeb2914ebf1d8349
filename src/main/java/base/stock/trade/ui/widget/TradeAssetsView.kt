/*
 * Shows a home-screen card with the account's total assets, today's profit and loss, an expandable
 * grid of sub-assets and account and membership entry points. On attach it registers a view-scoped
 * lifecycle owner. Polling in the view model follows that lifecycle's resume and pause. Each
 * assetsUpdate emission feeds the view model's current data into setTradeAssetsData, which redraws
 * every section from that data, the preferences and the feature flags. Clicks and broadcast events
 * either change a preference and redraw locally, or ask the view model to reload, which then comes
 * back through the same observer.
 */
package base.stock.trade.ui.widget

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.AggregationAsset
import base.stock.tiger.trade.data.AggregationAssetItem
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.formatDown
import base.stock.tools.forEachChild
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.data.TradeAssetsData
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.TradeAssetsViewModel
import base.stock.trade.utils.Prefs

import com.quaroza.common.SDKInterceptors
import com.quaroza.common.TTSDKStringCustomType
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.widget.MemberShipLevelView
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.setInflaterFactory2

import kotlin.math.abs
import kotlin.math.max

/**
 * Implements the click listener for most child views, observes its own lifecycle for polling,
 * registers broadcast receivers through ViewBroadCastHelper, and exposes polling control through
 * AutoPollingData.
 */
class TradeAssetsView @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), View.OnClickListener, DefaultLifecycleObserver,
    ViewBroadCastHelper.DefaultOnRegisterEvent, AutoPollingData {

    /**
     * Runs when the to-assets-page area is tapped; when it is null, the tap goes to
     * SDKInterceptors.tradeActionInterceptor instead.
     */
    var onOpenAssetsPage: (() -> Unit)? = null

    /**
     * Either the themed context from getTigerThemeContext or, when that returns null, the
     * constructor context; all inflation, resources and dialogs use it.
     */
    private val themedContext: Context
    private val rootLayout: View by lazyFind(R.id.layout_card)
    /**
     * Null means the account row follows the "AccountInfoHide" feature flag; once
     * setShowAccountType is called, that explicit value wins in updateAccountType.
     */
    private var showAccountType: Boolean? = null
    private val accountType: AppCompatTextView by lazyFind(R.id.account_type)
    private val accountTypeLayout: View by lazyFind(R.id.layout_account_type)
    private val userLevel: AppCompatImageView by lazyFind(R.id.user_level)
    private val layoutBody: ViewGroup by lazyFind(R.id.layout_body)
    private val vContraOpenLayout: View by lazyFind(R.id.contra_open_layout)
    private val vContraOpenClose: View by lazyFind(R.id.contra_open_close)
    private val vContraOpenText: TextView by lazyFind(R.id.contra_open_text)

    private val assetsBody: LinearLayout by lazyFind(R.id.assets_body)
    private val totalAssetsTitle: AppCompatTextView by lazyFind(R.id.total_assets_title)
    private val totalAssetsTips: AppCompatImageView by lazyFind(R.id.total_assets_tips)
    private val showAssetsValueIcon: AppCompatImageView by lazyFind(R.id.show_assets_value_icon)
    private val totalAssetsValue: AssetsValueTextView by lazyFind(R.id.total_assets_value)
    private val totalAssetsValueClickArea: View by lazyFind(R.id.total_assets_value_click_area)
    private val pnlValuePre: AppCompatTextView by lazyFind(R.id.pnlValuePre)
    private val pnlValue: AssetsValueTextView by lazyFind(R.id.pnlValue)
    private val multiAssetGrid: RecyclerView by lazyFind(R.id.home_fragment_trade_assets_multi_type)
    private val subAccountAssetsContainer: View by lazyFind(R.id.sub_account_assets_container)
    private val pnlContainerView: View by lazyFind(R.id.pnl_container)
    private val subAccountAssetsExpandArrowContainer: FrameLayout by lazyFind(R.id.sub_account_assets_expand_arrow_container)
    private val subAccountAssetsExpandArrow: AppCompatImageView by lazyFind(R.id.sub_account_assets_expand_arrow)
    private val subAccountAssetsRedDot: AppCompatImageView by lazyFind(R.id.sub_account_assets_red_dot)
    private val virtualAccountTips: AppCompatTextView by lazyFind(R.id.virtual_account_tips)
    private val ivToAssetsPage: AppCompatImageView by lazyFind(R.id.iv_to_assets_page)
    private val toAssetsPageClickArea: View by lazyFind(R.id.to_assets_page_click_area)

    /**
     * Lifecycle owner tied to this view; onAttachedToWindow uses it for the lifecycle observer,
     * the broadcast helper and the LiveData observer.
     */
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    private val viewBroadCastHelper: ViewBroadCastHelper = ViewBroadCastHelper(this)

    /**
     * The delegate is picked once, when the property is initialised: the attached-to-window
     * variant only when TradeAssetsViewModel implements OnViewModelAttachedToWindowListener.
     */
    private val viewModel: TradeAssetsViewModel by if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(
            TradeAssetsViewModel::class.java
        )
    ) {
        ViewModelForViewDelegateWithAttachedToWindowListener<TradeAssetsViewModel>(
            TradeAssetsViewModel::class.java
        )
    } else {
        ViewModelForViewDelegate<TradeAssetsViewModel>(
            TradeAssetsViewModel::class.java
        )
    }

    /**
     * Lazy, so the adapter is built with themedContext only after the init block has assigned it.
     */
    private val subAssetsAdapter: SubAssetsAdapter by lazy {
        SubAssetsAdapter(themedContext)
    }

    /**
     * Latest data pushed by the view model; updateAccountType, updateAssets, updateSubAssets and
     * the click handlers read it, so setTradeAssetsData assigns it before calling them.
     */
    private var data: TradeAssetsData? = null
    /**
     * Created on first use and then reused for every currency dropdown.
     */
    private val assetExchangeWindow: AssetExchangeWindow by lazy { AssetExchangeWindow(themedContext) }

    /** 子账户资产收起动画进行中 */
    private var isInSubAccountAssetsGoneAnim = false
    /**
     * Read from the showHiddenValueIcon attribute (default true); the eye icon is made invisible
     * rather than gone when false, so its space stays reserved.
     */
    private var showHiddenValueIcon: Boolean = true
    /**
     * Defaults to the "AssetCardCallBack" feature flag when the layout gives no value.
     */
    private var showToAssetsPageArrow: Boolean = false

    /**
     * Forwards every assignment to the view model, which does the actual polling.
     */
    override var enablePolling: Boolean = true
        set(value) {
            field = value
            viewModel.enablePolling = value
        }

    override fun loadPollingData() {
        viewModel.loadPollingData()
    }

    /**
     * The styled attributes are read before inflation, so the two flags are set before
     * updateToAssetsPageArrow and the later updates use them.
     */
    init {
        themedContext = mContext.getTigerThemeContext() ?: mContext
        themedContext.obtainStyledAttributes(
            attrs, R.styleable.TradeAssetsView, defStyleAttr, 0
        ).run {
            showHiddenValueIcon = getBoolean(R.styleable.TradeAssetsView_showHiddenValueIcon, true)
            showToAssetsPageArrow = getBoolean(
                R.styleable.TradeAssetsView_showToAssetsPageArrow,
                FeaturesConfigModel.isTrue("AssetCardCallBack")
            )
            // The TypedArray must be recycled once the values are read.
            recycle()
        }
        // Inflates into this FrameLayout, so all lazyFind lookups below resolve inside the
        // inflated card.
        themedContext.setInflaterFactory2().inflate(R.layout.home_fragment_trade_assets, this)
        rootLayout.softenShadows()
        layoutBody.background = PaddingLineDrawable(themedContext, 2).apply {
            this.setPadding(DensityUtil.dp2px(15f))
        }
        // Both values share the same colour while masked.
        totalAssetsValue.assetsValueHiddenColor = ColorConfigs.getDefaultColor()
        pnlValue.assetsValueHiddenColor = ColorConfigs.getDefaultColor()
        totalAssetsTitle.setOnClickListener(this)
        showAssetsValueIcon.setOnClickListener(this)
        totalAssetsValueClickArea.setOnClickListener(this)
        pnlContainerView.setOnClickListener(this)
        // The switch-account icon and click handler are added only when the "AccountSwitchHide"
        // flag is false; otherwise the account name is plain text.
        if (FeaturesConfigModel.isFalse("AccountSwitchHide")) {
            accountType.setOnClickListener(this)
            accountType.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtil.getDrawableResId(
                    themedContext, R.attr.icSwitchAccount
                ), 0, 0, 0
            )
        }
        accountTypeLayout.visibleOrGone(FeaturesConfigModel.isFalse("AccountInfoHide"))
        userLevel.setOnClickListener(this)
        // Because && binds tighter than ||, the title is made non-clickable when the app is
        // TradeUp or when exactly one supported currency is configured. An empty list leaves the
        // currency switch enabled.
        FeaturesConfigModel.requireStringList("SupportCurrency")
            .also { currentCurrency ->
                if (KernelService.getAndroidService().isTradeUp() ||
                    currentCurrency.isNotEmpty() && currentCurrency.size < 2
                ) {
                    totalAssetsTitle.setCompoundDrawables(
                        null, null, null, null
                    )
                    totalAssetsTitle.isClickable = false
                }
            }

        // Two columns. The sub-asset container height in setSubAccountAssetsVisibility and the
        // left/right padding by position parity in the adapter both assume this.
        multiAssetGrid.layoutManager = GridLayoutManager(themedContext, 2)
        multiAssetGrid.setHasFixedSize(true)
        multiAssetGrid.adapter = subAssetsAdapter

        updateToAssetsPageArrow()
        toAssetsPageClickArea.setOnClickListener {
            // invoke() on a non-null callback returns Unit, so the elvis fallback only runs when
            // onOpenAssetsPage is null.
            onOpenAssetsPage?.invoke() ?: SDKInterceptors.tradeActionInterceptor
                .onOpenAssetsPage()
        }
        // The tips icon is shown only when the "AssetCardAssetInfoIconHide" check returns false.
        totalAssetsTips.visibleOrGone(
            !FeaturesConfigModel.isTrue(
                "AssetCardAssetInfoIconHide",
                true
            )
        )
        totalAssetsTips.setOnClickListener(this)
    }

    /**
     * Persists the visibility preference, then redraws the eye icon, the masking and the asset
     * texts from it.
     */
    fun setShowOrHideAssetsValue(isShow: Boolean) {
        TradePrefs.setHomeTradeAssetsCardAssetVisible(isShow)
        updateShowOrHideAssetsValue()
        updateAssets()
    }

    /**
     * Overrides the attribute or feature-flag value at runtime.
     */
    fun setShowToAssetsPageArrow(isShow: Boolean) {
        showToAssetsPageArrow = isShow
        updateToAssetsPageArrow()
    }

    fun setShowHiddenValueIcon(isShow: Boolean) {
        showHiddenValueIcon = isShow
        showAssetsValueIcon.visibleOrInvisible(showHiddenValueIcon)
    }

    /**
     * Sets the explicit value that updateAccountType uses instead of the feature flag.
     */
    fun setShowAccountType(isShow: Boolean) {
        showAccountType = isShow
        accountTypeLayout.visibleOrGone(isShow)
    }

    /**
     * Stores the currency that updateAssets reads, redraws, then broadcasts the change for other
     * listeners.
     */
    fun setAssetCurrency(currency: Currency) {
        TradePrefs.setAssetCurrency(currency)
        updateAssets()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_CURRENCY_CHANGED))
    }

    /**
     * Applies the values as margins on the inner card, not as padding on this view; start and end
     * are set too so right-to-left layouts get the same spacing.
     */
    fun setPaddingSize(
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0
    ) {
        val rootLayout = this.rootLayout
        val lp = this.rootLayout.layoutParams as MarginLayoutParams
        lp.setMargins(left, top, right, bottom)
        lp.marginStart = left
        lp.marginEnd = right
        this@TradeAssetsView.requestLayout()
        rootLayout.layoutParams = lp
    }

    /**
     * Taps that open screens or send events are throttled with ViewUtil.isFastClick. The eye
     * toggle, the P&L row and the two asset-page entries are not throttled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.account_type -> {
                if (!ViewUtil.isFastClick()) {
                    // This view also listens for this event in registerEvent, so the account sheet
                    // opens through the broadcast path.
                    BroadcastUtil.sendBroadcast(
                        IntentUtil.makeIntent(
                            Event.TAB_TRADE_ACCOUNT_SWITCH_EDIT
                        )
                    )
                    TrackUtils.onActionClick("首页", "account模块切换账户按钮")
                }
            }
            R.id.total_assets_title -> {
                // Blocked on TradeUp as well, matching the title being made non-clickable in init.
                if (!ViewUtil.isFastClick() && !KernelService.getAndroidService().isTradeUp()) {
                    showSwitchCurrencyDialog()
                    TrackUtils.onActionClick("首页", "account模块货币切换")
                }
            }
            R.id.show_assets_value_icon -> {
                toggleShowOrHideAssetsValue()
                // This view also receives this event and asks the view model to refresh assets.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_VISIBLE_CHANGE, true))
            }
            R.id.pnl_container -> {
                toggleSubAccountAssetsVisibility()
            }
            R.id.user_level -> {
                if (!ViewUtil.isFastClick()) {
                    Navigations.startMembershipHome(themedContext, data?.isSVip ?: false)
                    TrackUtils.onActionClick("首页", "account模块会员等级入口")
                }
            }
            R.id.total_assets_value_click_area -> {
                // The feature flag decides between the SDK asset-page hook and switching to the
                // trade tab.
                if (FeaturesConfigModel.isTrue("AssetAmountCallBack")) {
                    SDKInterceptors.tradeActionInterceptor.onOpenAssetsPage()
                } else {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SWITCH_TO_TRADE_TAB))
                }
                TrackUtils.onActionClick("首页", "account模块点击")
            }
            R.id.total_assets_tips -> {
                // The bottom sheet opens only when the string service exists and returns non-empty
                // text.
                val tips = SDKInterceptors.stringCustomService
                    ?.getCustomString(TTSDKStringCustomType.TOTAL_ASSETS_TIPS)
                if (!tips.isNullOrEmpty()) {
                    MessageBottomSheet.showMessage(themedContext, tips)
                }
            }
            else -> {

            }
        }
    }

    /**
     * A null argument still redraws, using level 0, no red dot and not-SVIP defaults, which hides
     * the level badge.
     */
    private fun setTradeAssetsData(data: TradeAssetsData?) {
        this.data = data
        updateAccountType()
        updateUserLevel(data?.userLevel ?: 0, data?.redDot ?: false, data?.isSVip ?: false)
        updateShowOrHideAssetsValue()
        updateOpenContra()
        updateAssets()
        // A minimized card hides the whole assets body but keeps the account row.
        assetsBody.visibility = if (data?.isMinimized == true) View.GONE else View.VISIBLE
        // The expand arrow, the sub-asset grid and the P&L row's click listener all follow the
        // "AssetCardFold" flag, so without it the row cannot expand anything.
        subAccountAssetsExpandArrow.visibleOrGone(FeaturesConfigModel.isTrue("AssetCardFold"))
        multiAssetGrid.visibleOrGone(subAccountAssetsExpandArrow.isVisible())
        pnlContainerView.setOnClickListener(if (subAccountAssetsExpandArrow.isVisible()) this else null)
        // The body container is hidden when every child is hidden, so an empty bordered area is
        // not drawn.
        var showView = false
        layoutBody.forEachChild { _, view ->
            if (view.isVisible()) {
                showView = true
            }
        }
        layoutBody.visibleOrGone(showView)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModel.startPolling()
    }

    /**
     * Polling is stopped before the superclass call, the reverse order of onResume.
     */
    override fun onPause(owner: LifecycleOwner) {
        viewModel.stopPolling()
        super.onPause(owner)
    }

    /**
     * Observers are added on every attach; the view-scoped lifecycle owner is what ends them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleOwner.lifecycle.addObserver(this)
        viewBroadCastHelper.registerLifeCycle(lifecycleOwner.lifecycle)
        // The emitted value is ignored; the view always reads the view model's current assetsData.
        viewModel.assetsUpdate.observe(lifecycleOwner) {
            setTradeAssetsData(viewModel.assetsData)
        }
    }

    private fun updateToAssetsPageArrow() {
        ivToAssetsPage.visibleOrGone(showToAssetsPageArrow)
        toAssetsPageClickArea.visibleOrGone(showToAssetsPageArrow)
    }

    private fun updateAccountType() {
        // Re-applied on each update so an explicit setShowAccountType value survives data
        // refreshes.
        accountTypeLayout.visibleOrGone(showAccountType ?: FeaturesConfigModel.isFalse("AccountInfoHide"))
        // Tourist accounts show a fixed name and cannot open the account switcher.
        if (AccountKernelModel.isTouristAccount()) {
            accountType.text = Account.TMP.getName()
            accountType.isClickable = false
        } else if (TigerAccountModel.isUsingVirtual()) {
            // The demo-account label is set only when the virtual account id resolves; otherwise
            // the previous text stays.
            VirtualAccountModel.getVirtualAccountById(TigerAccountModel.getVirtualAccount())?.run {
                this@TradeAssetsView.accountType.text = ResourceUtil.getString(R.string.common_demo_account)
                this@TradeAssetsView.accountType.isClickable = true
            }
        } else {
            // A real account shows a name built from the current trade status and whether it is
            // deposited.
            KernelService.getTradeService().actualCurrentStatus.let {
                accountType.text = TigerAccountModel.getAccountName2(it, it.isDeposited, true)
                accountType.isClickable = true
            }
        }
        // A minimized card shows the account name larger and bold (16sp), since it is then the
        // card's main text; otherwise it uses 14sp regular.
        if (data?.isMinimized == true) {
            accountType.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimenPixelSize(R.dimen.sp_16).toFloat()
            )
            TextViewUtil.setTextBold(accountType, true)
        } else {
            accountType.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimenPixelSize(R.dimen.sp_14).toFloat()
            )
            TextViewUtil.setTextBold(accountType, false)
        }
    }

    /**
     * Level 0 means no membership badge. Otherwise the level and SVIP flag pick the drawable, and
     * a red dot is drawn onto it when requested.
     */
    private fun updateUserLevel(level: Int, showRedDot: Boolean, isSVip: Boolean) {
        if (level == 0) {
            userLevel.gone()
        } else {
            userLevel.visible()
            userLevel.setImageDrawable(
                ResourceUtil.getDrawable(
                    MemberShipLevelView.getLevelDrawable(
                        level, isSVip
                    )
                ).let { drawable ->
                    if (showRedDot) {
                        UIUtils.addRedDot(drawable)
                    } else {
                        drawable
                    }
                }
            )
        }
    }

    /**
     * The guide shows only while contra opening is available and the "ContraOpeningGuide"
     * preference is "1". Closing it writes "0", so later updates keep it hidden.
     */
    private fun updateOpenContra() {
        if (TigerAccountModel.isOpenContraAvailable()
            && TradePrefs.getCommon("ContraOpeningGuide") == "1"
        ) {
            vContraOpenLayout.visible()
            // Only the second string becomes a clickable span, which opens the contra info screen.
            vContraOpenText.text = StringUtil.getClickBlueSpan(
                vContraOpenText,
                ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_home_activate),
                ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_home_activate_gogetit)
            ) {
                ITradeNavigations.startContraInfoActivity(it.context)
            }
            vContraOpenClose.setOnClickListener {
                vContraOpenLayout.gone()
                TradePrefs.setCommon("ContraOpeningGuide", "0")
                TrackUtils.onActionClick("首页", "首页资产提示开通CashBoost关闭按钮")
            }
            // Reported each time an update shows the guide, not once per session.
            TrackUtils.onImpressionExposure(ImpressionExposure("首页", "首页资产提示开通CashBoost"))
        } else {
            vContraOpenLayout.gone()
        }
    }

    /**
     * Reads the securities-segment omnibus asset in the selected currency. A personalization rule
     * picks what the headline shows: gross position value, gross position value plus accrued
     * interest and dividends, or net liquidation by default.
     */
    private fun updateAssets() {
        val omnibusAsset =
            ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency())
        val currencyName = omnibusAsset.currency.getName()
        val currencySymbol = omnibusAsset.currency.symbol
        when (KernelService.getAndroidService().getPersonalizeRuleData("AssetCardMainAssetType")) {
            "TotalSecuritiesValue" -> {
                (ResourceUtil.getString(R.string.common_total_securities_value) + " · " + currencyName).also {
                    totalAssetsTitle.text = it
                }
                totalAssetsValue.assetsValue = omnibusAsset.currency.symbol + NumberUtil.formatNumber(omnibusAsset.grossPositionValue, true)
            }
            "TotalPortfolioValue" -> {
                (ResourceUtil.getString(R.string.common_total_assets_2) + " · " + currencyName).also {
                    totalAssetsTitle.text = it
                }
                totalAssetsValue.assetsValue = omnibusAsset.currency.symbol + NumberUtil.formatNumber(
                        omnibusAsset.grossPositionValue + omnibusAsset.accruedInterest + omnibusAsset.accruedDividend,
                        true
                    )
            }
            else -> {
                (ResourceUtil.getString(R.string.common_total_assets_2) + " · " + currencyName).also {
                    totalAssetsTitle.text = it

                }
                totalAssetsValue.assetsValue = omnibusAsset.currency.symbol + omnibusAsset.netLiquidationString
            }
        }
        // The eye icon loses its top padding when the value is masked or shows the currency symbol
        // followed by "--", otherwise it gets 15dp.
        showAssetsValueIcon.setPadding(
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_10),
            if (totalAssetsValue.assetsValueHidden || totalAssetsValue.assetsValue == currencySymbol + "--") 0 else ResourceUtil.getDimensionPixelSize(
                R.dimen.dp_15
            ),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_10),
            0
        )
        // Posted so the text is measured after this update is applied. It skips the work if the
        // view was detached meanwhile.
        totalAssetsValue.post {
            if (!totalAssetsValue.isAttachedToWindow) return@post
            showAssetsValueIcon.visibleOrInvisible(showHiddenValueIcon)
            val textWidth = totalAssetsValue.paint.measureText(totalAssetsValue.text.toString())
            val iconParams = showAssetsValueIcon.layoutParams as MarginLayoutParams
            // The start margin equal to the text width places the eye icon right after the amount.
            iconParams.marginStart = textWidth.toInt()
            showAssetsValueIcon.layoutParams = iconParams

            val clickAreaParams = totalAssetsValueClickArea.layoutParams
            // The tap area covers the amount minus 15dp, floored at 0; for example, 200px of text
            // at density 3 gives 200 − 45 = 155px.
            clickAreaParams.width = max((textWidth - DensityUtil.dp2px(15f)).toInt(), 0)
            totalAssetsValueClickArea.layoutParams = clickAreaParams
        }
        omnibusAsset.totalTodayPnl.let {
            // Rounded with formatDown. The colour comes from the P&L value through ColorConfigs.
            pnlValue.assetsValue = currencySymbol + it.formatDown()
            pnlValue.assetsValueColor = ColorConfigs.getColor(it)
        }
        pnlValuePre.text = ResourceUtil.getString(R.string.common_daily_pl)
        pnlValuePre.visible()
        pnlValue.visible()
        // Restores the saved expanded or collapsed state without animation; a missing value counts
        // as collapsed.
        setSubAccountAssetsVisibility(data?.subAccountExpend ?: false)
        subAccountAssetsExpandArrowContainer.visible()
    }

    /**
     * Rebuilds the grid items. With the "cash_balance" sub-asset type it lists security cash
     * (unless the rule asks for UnrealizedPNL only) and unrealized P&L. Otherwise it uses
     * portfolio 0 of the aggregation data for a securities item and a cash item. No aggregation
     * data gives an empty grid.
     */
    private fun updateSubAssets() {
        val multiAssets = mutableListOf<SubAssetsItem>()
        if (SDKFeatureConfig.getConfig().getTradeSubAssetType() == "cash_balance") {
            if (KernelService.getAndroidService()
                    .getPersonalizeRuleData("AssetCardSubAssetsType") != "UnrealizedPNL"
            ) {
                // 证券现金
                SubAssetsItem(
                    ResourceUtil.getString(R.string.mobile_comm_common_security_cash_balance),
                    ElmeRioDataModel.getOmnibusSecAsset().cashBalance,
                    explain = ResourceUtil.getString(R.string.mobile_comm_common_security_cash_balance_explain)
                ).apply(multiAssets::add)
            }
            // 未实现盈亏
            SubAssetsItem(
                ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl),
                todayPnl = ElmeRioDataModel.getOmnibusSecAsset().unrealizedPnl
            ).apply(multiAssets::add)
        } else {

            // Portfolio id 0 is requested from the aggregation data; null data or no such
            // portfolio leaves the list empty.
            val aggregationAsset: AggregationAsset? =
                this.data?.aggregationAsset?.getPortfolioById(0L)
            if (aggregationAsset != null) {
                // 股票
                val sec: AggregationAssetItem? = aggregationAsset.getSec()
                if (sec != null) {
                    SubAssetsItem(
                        ResourceUtil.getString(R.string.common_securities_1),
                        sec.getNetLiquidation(),
                        sec.getTotalTodayPnl(),
                        onItemClick = {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SWITCH_TO_TRADE_TAB))
                            postDelayed({
                                BroadcastUtil.sendBroadcast(
                                    IntentUtil.makeIntent(
                                        Event.SWITCH_TO_TRADE_TAB_STOCK
                                    )
                                )
                            }, 300L)
                        }
                    ).apply(multiAssets::add)
                }
            }
            if (aggregationAsset != null) {
                val all: AggregationAssetItem? = aggregationAsset.getAggregated()
                if (all != null) {
                    // TradeUp gets a no-op action and other apps get null; the TBHK check then
                    // replaces it with a no-op.
                    var action: (() -> Unit)? =
                        if (KernelService.getAndroidService().isTradeUp()) ({}) else null
                    KernelService.getTradeService().isTBKIWI()
                    if (KernelService.getTradeService().isTBHK()) {
                        action = {

                        }
                    }
                    SubAssetsItem(
                        ResourceUtil.getString(R.string.common_cash),
                        all.getCashBalance(),
                        action = action
                    ).apply(multiAssets::add)
                }
            }
        }
        // Replaces the adapter's list, which triggers a full rebind.
        subAssetsAdapter.update(multiAssets)
    }


    /**
     * 展开或收起子账户信息
     */
    private fun toggleSubAccountAssetsVisibility() {
        // Ignored while the expand arrow area is hidden, so the saved state is not changed when
        // folding is unavailable.
        if (subAccountAssetsExpandArrowContainer.isGone()) return
        val subAccountAssetsVisible = subAccountAssetsContainer.isVisible()
        val targetVisibility = !subAccountAssetsVisible
        if (!subAccountAssetsVisible) {
            // Opening also sets the recommend-hide preference, as the non-animated open path does.
            Prefs.setRecommendTVHide()
        }
        setSubAccountAssetsVisibility(targetVisibility, true)
        // The new state goes to the in-memory data, the local preference and the server config as
        // "open"/"close", so later updates and other screens agree.
        data?.subAccountExpend = targetVisibility
        Prefs.setAccountAssetDetailSwitch(targetVisibility)
        BFFModel.putConfigAll(ConfigAll(accountDetailSwitch = if (!subAccountAssetsVisible) "open" else "close"))
        // The tracked label describes the action taken, chosen from the state before the toggle.
        TrackUtils.onActionClick(
            "首页", if (subAccountAssetsVisible) "account模块收起按钮" else "account模块展开按钮"
        )
    }

    /**
     * 设置子账户信息展开或收起样式
     */
    private fun setSubAccountAssetsVisibility(
        toOpen: Boolean,
        animation: Boolean = false
    ) {

        // Items are rebuilt on every open request, before the early return, so an already-open
        // grid still gets fresh values.
        if (toOpen) {
            updateSubAssets()
        }

        // Nothing changes when the container is already in the target state.
        if (toOpen && subAccountAssetsContainer.isVisible() ||
            !toOpen && subAccountAssetsContainer.isGone()
        ) return

        // The height is 20dp plus 55dp per grid row. Integer division rounds the item count up to
        // rows: 3 items give (3+1)/2 = 2 rows, so 130dp; 2 items give 1 row, so 75dp.
        var height = DensityUtil.dp2px(20f + 55f * ((subAssetsAdapter.itemCount + 1) / 2))
        if (animation) {

            // Opening animates from 0 up to the full height and closing does the reverse.
            val startHeight = if (toOpen) 0 else height
            val endHeight = if (toOpen) height else 0
            val anim = ValueAnimator.ofInt(startHeight, endHeight).apply {
                addUpdateListener { valueAnimator: ValueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    ViewUtil.setViewHeight(subAccountAssetsContainer, value)
                    // The arrow rotation follows the height fraction, 0° when collapsed and 180°
                    // when open. The divisor is never zero because the height is at least 20dp.
                    subAccountAssetsExpandArrow.rotation =
                        value.toFloat() / abs(startHeight - endHeight) * 180f

                    // The container is hidden and the guard flag cleared only when a collapse
                    // reaches 0.
                    if (!toOpen && value == endHeight) {
                        subAccountAssetsContainer.gone()
                        isInSubAccountAssetsGoneAnim = false
                    }
                }
            }
            // Opening first shrinks the container to 0 and makes it visible so the first frame
            // doesn't flash at full height.
            if (toOpen) {
                ViewUtil.setViewHeight(subAccountAssetsContainer, 0)
                subAccountAssetsContainer.visible()
            } else {
                // A second collapse request while one is running is dropped, so two animators
                // never fight over the height.
                if (isInSubAccountAssetsGoneAnim) return
                isInSubAccountAssetsGoneAnim = true
            }
            anim.start()
        } else {
            if (toOpen) {
                subAccountAssetsContainer.visible()
                ViewUtil.setViewHeight(subAccountAssetsContainer, height)
                subAccountAssetsExpandArrow.rotation = 180f
                Prefs.setRecommendTVHide()
            } else {
                subAccountAssetsContainer.gone()
                subAccountAssetsExpandArrow.rotation = 0f
            }
        }
    }

    /**
     * 展示或隐藏资产数据
     */
    private fun toggleShowOrHideAssetsValue() {
        // The tracked label uses the state before the toggle: "click close" when values were
        // visible.
        TrackUtils.onActionClick(
            "首页",
            if (TradePrefs.getHomeTradeAssetsCardAssetVisible()) "account模块眼睛_点击关闭" else "account模块眼睛_点击开启"
        )
        // The preference flips first, and both redraws read the new value.
        TradePrefs.toggleHomeTradeAssetsCardAssetVisible(); updateShowOrHideAssetsValue()
        updateAssets()
    }

    /**
     * 更新总资产小眼睛按钮状态
     */
    private fun updateShowOrHideAssetsValue() {
        // One preference drives the eye's selected state, the masking of both headline values and
        // the adapter, whose setter rebinds every item.
        val showAssetsValue = TradePrefs.getHomeTradeAssetsCardAssetVisible()
        showAssetsValueIcon.isSelected = showAssetsValue
        totalAssetsValue.assetsValueHidden = !showAssetsValue
        pnlValue.assetsValueHidden = !showAssetsValue
        subAssetsAdapter.showAssetsValue = showAssetsValue
    }

    /**
     * Preselects the saved currency, or the assets' currency when none is saved. A dropdown choice
     * goes through setAssetCurrency, which saves, redraws and broadcasts.
     */
    private fun showSwitchCurrencyDialog() {
        val builder = AssetExchangeWindow.AssetItemBuilder()
        val totalCurrency =
            getTotalAssetCurrency(ElmeRioDataModel.getAssets(false).currency)
        builder.getAssetItem(totalCurrency, true).apply {
            assetExchangeWindow.setData(this, builder.getCurrentIndex(this, totalCurrency))
            assetExchangeWindow.setOnDropdownItemClickListener { (_, currency) ->
                setAssetCurrency(currency)
                TrackUtils.onActionClick(
                    "首页",
                    "account模块货币切换选择",
                    mapOf("currency" to currency.getName())
                )
            }
            assetExchangeWindow.showAsDropDown(totalAssetsTitle)
        }
        TrackUtils.onAppBehavior(
            AppBehaviorPropes(
                "交易",
                "股票交易页",
                "货币类型图标_点击"
            )
        )
    }

    /**
     * Currency.NULL marks an unset preference and falls back to the given currency.
     */
    private fun getTotalAssetCurrency(defCurrency: Currency): Currency {
        return TradePrefs.getAssetCurrency().let {
            if (it != Currency.NULL) it else defCurrency
        }
    }

    /**
     * Each event leads back to the view model: aggregation loads re-run polling, and the other
     * asset events ask for updateAssets, with success checks on some. The results reach the view
     * through the assetsUpdate observer.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.LOAD_AGGREGATION_ASSET,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    viewModel.loadPollingData()
                }
            }
        )
        viewBroadCastHelper.registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccess(intent)) {
                    viewModel.updateAssets()
                }
            }
        })
        viewBroadCastHelper.registerEvent(Event.ASSETS_VISIBLE_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccess(intent)) {
                    viewModel.updateAssets()
                }
            }
        })
        viewBroadCastHelper.registerEvent(Event.VIRTUAL_ACCOUNTS_UPDATE,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    viewModel.updateAssets()
                }
            })
        viewBroadCastHelper.registerEvent(Event.FUTURE_PERMISSION_CHANGE,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (IntentUtil.isSuccessWithoutError(intent)) {
                        viewModel.updateAssets()
                    }
                }
            })
        viewBroadCastHelper.registerEvent(Event.GET_VIRTUAL_ACCOUNTS,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    viewModel.updateAssets()
                    // Outside the CHN app, the opened-virtual-account preference is written once
                    // when a virtual account is open.
                    if (!KernelService.getAndroidService()
                            .isCHNApp() && KernelService.getTradeService()
                            .isVirtualAccountOpened() && !Prefs.hasSetAfVirtualOpened()
                    ) {
                        Prefs.setAfVirtualOpened()
                    }
                }
            })
        viewBroadCastHelper.registerEvent(Event.REFRESH_ACCOUNT_PROCESS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.updateAssets()
            }
        })
        viewBroadCastHelper.registerEvent(Event.TAB_TRADE_ACCOUNT_SWITCH_EDIT, object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                // The "not repeat" check lets repeated broadcasts of the same intent open the
                // sheet only once.
                if (IntentUtil.isSuccessNotRepeat(intent)) {
                    popAccountSwitchAndEdit()
                }
            }
        })
    }

    /**
     * Walks the context wrapper chain, unwrapping theme wrappers at each step, until it finds an
     * AppCompatActivity whose fragment manager shows the account sheet. If the chain ends without
     * one, it throws.
     */
    private fun popAccountSwitchAndEdit() {
        var parent: Context? = themedContext.unwrapTigerContext()
        while (parent != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(parent::class.java)) {
                ITradeNavigations.popAccountSwitchAndEdit((parent as AppCompatActivity).supportFragmentManager)
                return
            } else {
                parent = (parent as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
        }
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Holds the grid items and the shared show-values flag; either change rebinds all rows through
     * notifyDataSetChanged.
     */
    private class SubAssetsAdapter(val context: Context) :
        RecyclerView.Adapter<SubAssetsAdapter.MultiAssetsViewHolder>() {

        private val subAssetsItemList: MutableList<SubAssetsItem> = mutableListOf()
        var showAssetsValue: Boolean = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Replaces the whole list; null clears it.
         */
        fun update(assets: List<SubAssetsItem>?) {
            subAssetsItemList.clear()
            if (assets != null) {
                subAssetsItemList.addAll(assets)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiAssetsViewHolder {
            return MultiAssetsViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.list_item_multi_asset, parent, false)
            )
        }

        override fun onBindViewHolder(holder: MultiAssetsViewHolder, position: Int) {
            holder.bind(getItem(position), showAssetsValue, position)
        }

        override fun getItemCount(): Int = subAssetsItemList.size

        private fun getItem(position: Int): SubAssetsItem = subAssetsItemList[position]

        class MultiAssetsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val assetType: TextView = view.findViewById(R.id.multi_asset_type)
            private val assetAction: TextView = view.findViewById(R.id.multi_asset_action)
            private val assetNetLiquidation: AssetsValueTextView =
                view.findViewById(R.id.multi_asset_net_liquidation)
            private val assetDailyPnl: AssetsValueTextView = view.findViewById(R.id.multi_asset_daily_pnl)

            init {
                assetNetLiquidation.assetsValueHiddenColor = ColorConfigs.getDefaultColor()
                assetDailyPnl.assetsValueHiddenColor = ColorConfigs.getDefaultColor()
            }

            /**
             * Listeners and visibility are reset on every bind because holders are reused for
             * different items.
             */
            fun bind(data: SubAssetsItem, showAssetsValue: Boolean, position: Int) {
                itemView.setOnClickListener {
                    if (!ViewUtil.isFastClick()) {
                        data.onItemClick?.invoke()
                    }
                }
                // In the two-column grid even positions are the left column and get end spacing,
                // odd ones the right column and get start spacing, which leaves a gap between the
                // columns.
                if (position % 2 == 0) {
                    itemView.setPadding(
                        0, 0, ResourceUtil.getDimensionPixelSize(
                            R.dimen.dp_12
                        ), 0
                    )
                } else {
                    itemView.setPadding(
                        ResourceUtil.getDimensionPixelSize(
                            R.dimen.dp_12
                        ), 0, 0, 0
                    )
                }
                assetType.text = data.name
                // The action link shows only when the item has an action name and the
                // "TigerVaultEntryHide" flag is off.
                if (data.actionName.isNullOrEmpty() || FeaturesConfigModel.isTrue("TigerVaultEntryHide")) {
                    assetAction.gone()
                } else {
                    assetAction.visible()
                    assetAction.text = data.actionName
                    assetAction.setOnClickListener {
                        data.action?.invoke()
                    }
                }
                // Items without an explanation lose the info icon and click handler left over from
                // a previous item.
                if (data.explain == null) {
                    assetType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    assetType.setOnClickListener(null)
                    assetType.isClickable = false
                } else {
                    assetType.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        ResourceUtil.getDrawableResId(
                            itemView.context,
                            R.attr.explanationIcon
                        ), 0
                    )
                    assetType.setOnClickListener {
                        MessageBottomSheet.showMessage(itemView.context, data.explain)
                    }
                }
                // Null amounts hide their views; set values respect the shared masking flag and
                // are rounded with formatDown.
                if (data.netLiquidation == null) {
                    assetNetLiquidation.gone()
                } else {
                    assetNetLiquidation.visible()
                    assetNetLiquidation.assetsValueHidden = !showAssetsValue
                    assetNetLiquidation.assetsValue = data.netLiquidation.formatDown()
                }
                if (data.todayPnl == null) {
                    assetDailyPnl.gone()
                } else {
                    assetDailyPnl.visible()
                    assetDailyPnl.assetsValueHidden = !showAssetsValue
                    assetDailyPnl.assetsValue = data.todayPnl.formatDown()
                    assetDailyPnl.assetsValueColor = ColorConfigs.getColor(data.todayPnl)
                }
            }
        }
    }

    /**
     * One grid cell. Each null field hides the matching view in bind, and action only runs through
     * the action link, which needs actionName.
     */
    data class SubAssetsItem(
        val name: String,
        val netLiquidation: Double? = null,
        val todayPnl: Double? = null,
        val explain: String? = null,
        val actionName: String? = null,
        val action: (() -> Unit)? = null,
        val onItemClick: (() -> Unit)? = null,
    )

}
