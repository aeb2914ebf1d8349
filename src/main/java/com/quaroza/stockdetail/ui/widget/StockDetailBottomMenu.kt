/*
 * Builds the bottom action bar of an instrument detail screen: a trade panel (either one trade
 * button or separate buy and sell buttons), a watchlist toggle, four position slots and a More
 * button that opens StockDetailBottomMorePopupMenu. Assigning contract or contractInfo drives the
 * bar: each contract assignment re-binds click handlers through buttonsUpdate, and contractInfo
 * also decides the fractional-share badge, its timed tip and the contra icon. updateTradeButton,
 * fed the latest StockDetail, picks the trade label and enabled state and then which panel stays
 * visible. Clicks go to a StockDetailBottomListener and are logged through ContractTrackUtils. Two
 * timed popups, the RI return guide and the fractional-share tip, share flags so the tip stays
 * back while the RI guide is up.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.data.config.ColorConfigs
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.ActivityUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.widget.TigerPAGView
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockRICalculatorDataItem
import com.quaroza.kernel.data.quote.StockRICalculatorList
import com.quaroza.kernel.data.quote.isSuccess
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.model.MembershipModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.dp
import com.quaroza.stockdetail.R
import org.libpag.PAGView

class StockDetailBottomMenu : FrameLayout {
    /**
     * The context is passed through FontScaleUtil.createContextWithMaxScale with
     * FontScaleType.Normal before reaching super, so every view inflated in init uses that wrapped
     * context.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs
    )
    /**
     * Each entry pairs a string resource for its label with a theme attribute, not a drawable id,
     * for its icon; the attribute is resolved at use time with ResourceUtil.getDrawableFromTheme,
     * as startRIGuideAnim does for RI.
     */
    enum class Buttons(var btnText: Int, var btnIcon: Int) {
        // TWEET and DISCUSS carry identical text and icon, and FLOAT and FLOAT_CLOSE share an
        // icon, so the constant, not its resources, tells them apart in listener callbacks.
        TWEET(R.string.common_post, R.attr.tabbarDiscussIcon),
        ENTERPRISE_ACCOUNT(R.string.common_enterprise, R.attr.iconEnterpriseAccount),
        PORTFOLIO(R.string.common_watchlist_4, R.attr.addPortfolioIcon),
        ALERT(R.string.common_alert, R.attr.tabbarPriceAlert),
        HISTORIC_ORDERS(R.string.common_order_history, R.attr.icHistoricOrders),

        OPTION(R.string.common_options, R.attr.portraitMenuOption),
        PNL(R.string.common_stock_pl, R.attr.portraitMenuPnl),
        CLASSIC(R.string.common_selector, R.attr.portraitMenuClassic),
        SIMILAR(R.string.common_similar_candlesticks, R.attr.portraitMenuSimilar),
        VALUATION(R.string.common_valuation_analysis, R.attr.portraitMenuValuation),
        FLOAT(R.string.common_popup, R.attr.portraitFloatWindow),
        FLOAT_CLOSE(R.string.common_close_floater, R.attr.portraitFloatWindow),
        SHARE(R.string.mobile_comm_common_share, R.attr.tabbarShareIcon),
        WI(R.string.common_warrants_2, R.attr.hkIndexTradeBtn),
        WI_OPTION(R.string.common_opswts, R.attr.portraitMenuOption),
        DISCUSS(R.string.common_post, R.attr.tabbarDiscussIcon),
        QUOTE(R.string.common_quote_1, R.attr.tabbarQuoteIcon),
        ALIAS(R.string.common_note, R.attr.tabbarAliasIcon),
        MONITOR(R.string.common_large_order_monitor, R.attr.tabbarMonitorIcon),
        BIGSCREEN(R.string.common_large_screen, R.attr.tabbarMonitorIconV2),
        SETTING(R.string.common_page_settings, R.attr.symbolPageSetting),
        RI(R.string.mobile_comm_common_recurring_investment, R.attr.tabbarRI),
        CDP_SELL(R.string.mobile_comm_common_cdp_sell, R.attr.portraitMenuCDPSell),
    }

    /**
     * Read only by the delayed fractional-share check, which skips the tip while the OPTION tab is
     * current.
     */
    var currentTab: StockInfoTabBar.TabType? = null
    var contract: IBContract? = null
        set(value) {
            // The field is stored before buttonsUpdate so click handlers that read contract at
            // click time see the new value.
            field = value
            buttonsUpdate()
            // Worked case: a contract whose isDigiccy() is true gives true here unless
            // Volatiles.isTBHKLicenseOrHint() is true; a null contract gives false.
            isCommonCrypto = field?.isDigiccy() == true && !Volatiles.isTBHKLicenseOrHint()
        }

    var contractInfo: ContractInfo? = null
        set(value) {
            // Stored first because showFractionSharesPopWindow reads
            // contractInfo.supportFractionalShare through isSupportFractionalShare.
            field = value
            showFractionSharesPopWindow()
            // The contra icon needs both the instrument flag and the trade service to be using
            // contra; a null contractInfo hides it.
            imvContra.visibleOrGone(contractInfo?.canContraTrading == true && KernelService.getTradeService().isUsingContra())
        }
    private val layoutStockDetailPosition1 by lazyFind<TextView>(R.id.layout_stock_detail_position_1)
    private val layoutStockDetailPosition2 by lazyFind<TextView>(R.id.layout_stock_detail_position_2)
    private val layoutStockDetailPosition3 by lazyFind<TextView>(R.id.layout_stock_detail_position_3)
    private val layoutStockDetailPosition4 by lazyFind<TextView>(R.id.layout_stock_detail_position_4)
    private val btnTradePanel by lazyFind<RelativeLayout>(R.id.btn_trade_panel)
    private val btnTradePanelLite by lazyFind<LinearLayout>(R.id.btn_trade_panel_lite)
    private val btnTradePanelLiteBuy by lazyFind<View>(R.id.btn_trade_panel_buy)
    private val btnTradePanelLiteSell by lazyFind<View>(R.id.btn_trade_panel_sell)
    private val iconFractionalShares by lazyFind<ImageView>(R.id.icon_fractional_shares)
    private val imvContra by lazyFind<ImageView>(R.id.imv_contra)
    private val btnPortfolio by lazyFind<RelativeLayout>(R.id.layout_stock_detail_portfolio)
    private val btnStockDetailMore by lazyFind<TextView>(R.id.layout_stock_detail_more)
    /**
     * Filled in init with the four position TextViews so they can be hidden together.
     */
    private var btnViews: List<TextView> = emptyList()

    var listener: StockDetailBottomListener? = null

    /**
     * Cleared at the start of every buttonsUpdate; the More click handler copies a sub-range of it
     * into the popup list.
     */
    private val btnList = arrayListOf<Buttons>()
    /**
     * Selected state per button, written by setPriceAlertBtnState and setMonitorBtnState and
     * handed as-is to the More popup.
     */
    private val btnSelectedState = hashMapOf<Buttons, Boolean>()
    var showEnterPrise = false
        set(value) {
            field = value
            buttonsUpdate()
        }

    var showDiscussHideQuote: Boolean = true
        set(value) {
            field = value
            buttonsUpdate()
        }
    private val actionPortfolioPag by lazyFind<PAGView>(R.id.pag_add_portfolio)
    private val actionPortfolioIv by lazyFind<ImageView>(R.id.iv_add_portfolio)
    /**
     * Not read by any method of this class.
     */
    var shouldShowRI = true
    /**
     * Not read by any method of this class.
     */
    private var guideMonetaryShown = false
    /**
     * Makes showRIGuide run at most once per instance, even if its network request never succeeds.
     */
    private var guideRIShown = false
    private var isCommonCrypto = false
    /**
     * Set once the fractional-share tip has been shown and never cleared, so that tip appears at
     * most once per instance.
     */
    private var showFractionalSahresPopupWindow = false
    /**
     * Set when the RI return popup opens and never cleared, so after that the fractional-share tip
     * is suppressed for the life of this view.
     */
    private var showRIPopupWindow = false
    /**
     * True only while the RI return popup is up; hideWindow resets it.
     */
    private var showRIGuide = false
    /**
     * Holds the RI return popup so hideWindow can dismiss it.
     */
    private var window: PopupWindow? = null

    init {
        inflate(context, R.layout.layout_bottom_bar_stock_detail, this)
        btnViews = listOf(
            layoutStockDetailPosition1,
            layoutStockDetailPosition2,
            layoutStockDetailPosition3,
            layoutStockDetailPosition4,
        )
        for (button: TextView in btnViews) {
            // All four slots start hidden; only updateBtnSellVisible makes position 1 visible
            // again.
            button.gone()
        }
        btnStockDetailMore.gone()
    }

    /**
     * Safe to call repeatedly: each setOnClickListener replaces the previous handler instead of
     * adding one, so the setters and state methods below can all call it.
     */
    private fun buttonsUpdate() {
        btnList.clear()
        var visibleBtnSize = 0
        btnTradePanel.setOnClickListener {
            listener?.onTradeClick()
            ContractTrackUtils.onActionClick("标的详情页", "交易底栏-交易按钮", contract)
        }
        // KernelPrefs.isRedDown() swaps which buy and sell backgrounds are used; either way the
        // tint below uses the configured rise and down colors.
        if (!KernelPrefs.isRedDown()) {
            btnTradePanelLiteBuy.background = ResourceUtil.getDrawable(R.drawable.btn_trade_buy)
            btnTradePanelLiteSell.background = ResourceUtil.getDrawable(R.drawable.btn_trade_sell)
        } else {
            btnTradePanelLiteBuy.background = ResourceUtil.getDrawable(R.drawable.btn_trade_buy_green)
            btnTradePanelLiteSell.background = ResourceUtil.getDrawable(R.drawable.btn_trade_sell_red)
        }
        btnTradePanelLiteBuy.backgroundTintList = ColorStateList.valueOf(ColorConfigs.getRiseColor())
        btnTradePanelLiteSell.backgroundTintList = ColorStateList.valueOf(ColorConfigs.getDownColor())
        btnTradePanelLiteBuy.setOnClickListener {
            listener?.onTradeClick(OrderOrientation.BUY)
            ContractTrackUtils.onActionClick("标的详情页",
                if (isSupportFractionalShare()) "碎股标签买入按钮点击" else "标的详情页交易按钮-买", contract)
        }
        btnTradePanelLiteSell.setOnClickListener {
            listener?.onTradeClick(OrderOrientation.SELL)
            ContractTrackUtils.onActionClick("标的详情页", "标的详情页交易按钮-卖", contract)
        }
        // Returning true consumes the long press so no ordinary click follows it.
        btnTradePanel.setOnLongClickListener {
            listener?.onTradeLongClick()
            return@setOnLongClickListener true
        }
        btnPortfolio.setOnClickListener {
            // ViewUtil.isFastClick() drops repeated taps so the listener does not get duplicate
            // PORTFOLIO events.
            if (!ViewUtil.isFastClick()) {
                listener?.onClick(Buttons.PORTFOLIO)
            }
        }

        btnStockDetailMore.setOnClickListener {
            val currentActivity: AppCompatActivity? = AndroidUtil.getCurrentActivity() as? AppCompatActivity
            // The popup menu needs an AppCompatActivity; without one the tap does nothing.
            if (currentActivity == null) return@setOnClickListener
            val menu = StockDetailBottomMorePopupMenu(currentActivity)
            val more = ArrayList(btnList.subList(visibleBtnSize + 1, btnList.size))
            if (isBuySellStyle() && !KernelService.getAndroidService().isTradeUp() && FeaturesConfigModel.isFalse(
                    "CommunityHide")
                && contract?.isBond() == false && contract?.isDigiccy() == false) {
                // Inserted at index 1 so DISCUSS comes second among the leftover buttons.
                more.add(1, Buttons.DISCUSS)
            }
            // 数字货币标的，盈亏设置入口隐藏
            if (FeaturesConfigModel.isFalse("StockPagePLSwitchHide") && contract?.isDigiccy() == false) {
                // Goes in after DISCUSS, so it becomes first and pushes DISCUSS to index 2; for
                // example [A] becomes [A, DISCUSS] and then [SETTING, A, DISCUSS].
                more.add(0, Buttons.SETTING)
            }
            if (!isBuySellStyle() && KernelService.getStockRIService().isAccountSupportStockRI()) {
                if (contractInfo?.supportRegularSavings == true) {
                    more.add(1, Buttons.DISCUSS)
                }
            }

            // The popup also receives btnSelectedState so alert and monitor entries show whether
            // they are active.
            menu.show(more, listener, btnSelectedState)
            ContractTrackUtils.onActionClick("标的详情页", "交易底栏-更多按钮", contract)
        }
    }

    private fun getAccountLevel(textView: TextView) {
        val currentActivity: AppCompatActivity? = AndroidUtil.getCurrentActivity() as? AppCompatActivity
        if (currentActivity == null) return
        // The result is delivered through scheduleUIResumed for the current activity; a null
        // product counts as level 0.
        MembershipModel.memberProduct.scheduleUIResumed(currentActivity).whenComplete { it, _ ->
            val userLevel = it?.userLevel ?: 0
            // Below level 6 or on a non-pro build, the RI guide is scheduled 800 ms later;
            // otherwise nothing happens.
            if (userLevel < 6 || !BaseUIPrefs.isProVersion()) {
                //非pro版本 或者等级不够时
                textView.postDelayed({ showRIGuide(textView) }, 800)
                return@whenComplete
            }
        }
    }

    private fun showRIGuide(textView: TextView) {
        if (guideRIShown) return
        guideRIShown = true
        // BaseUIPrefs.shouldRIGuideShown() gates the guide across sessions; the in-memory flag
        // above only covers this instance.
        if (BaseUIPrefs.shouldRIGuideShown()) {
            val currentActivity: AppCompatActivity? = AndroidUtil.getCurrentActivity() as? AppCompatActivity
            currentActivity?.let {
                // Missing symbol or market are sent as empty strings rather than skipping the
                // request.
                KernelService.getStockRIService().getCalculatorData(contractInfo?.symbol ?: "", contractInfo?.market ?: "")
                    .scheduleUIResumed(currentActivity)
                    .whenComplete { it, _ ->
                        if (it != null && it.isSuccess()) {
                            val data: List<StockRICalculatorDataItem>? = (it.data as StockRICalculatorList?)?.items
                            if (data != null) {
                                for (item in data) {
                                    // Only the entry with period YEAR3 and frequency WEEK is used;
                                    // every matching entry starts its own animation and bumps the
                                    // shown counter.
                                    if (item.period == "YEAR3" && item.frequency == "WEEK") {
                                        // A null return counts as 0.0 and is skipped, and so is a
                                        // view that is no longer visible when the response
                                        // arrives.
                                        if ((item.riReturn ?: 0.0).toFloat() > 0f && isVisible()) {
                                            BaseUIPrefs.setRIGuideTimesAutoAdd()
                                            startRIGuideAnim(textView, item.riReturn)
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun startRIGuideAnim(textView: TextView, riReturn: Double?) {
        // The return popup needs a value; the icon animation below runs either way.
        if (riReturn != null) {
            showRIPopupWindow = true
            showRiReturnGuide(textView, riReturn)
        }

        // Posted so left, right and top are read after layout has placed the TextView.
        textView.post {
            val startX = textView.left
            val endX = textView.right
            val icon = ResourceUtil.getDrawableFromTheme(context, Buttons.RI.btnIcon)
            val context = context
            val pagView = TigerPAGView(context)
            val size = 28.dp
            val params = LayoutParams(size, size)
            // Centers the animation over the TextView: with left 100, right 200 and a size of 28
            // px, the margin is (200 + 100 - 28) / 2 = 136, putting its center at 150.
            params.leftMargin = (endX + startX - size) / 2
            params.topMargin = textView.top + textView.paddingTop - 2.dp
            // A blank bitmap the size of the icon takes the icon's place, so the text keeps its
            // position while the animation plays over it.
            val bitmapCache = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
            ViewUtil.setTextViewDrawable(textView, BitmapDrawable(resources, bitmapCache), 1)
            addView(pagView, params)
            // The animation file name comes from the theme attribute and is loaded from the app's
            // assets.
            pagView.path = "assets://" + ResourceUtil.getTypedValue(context, R.attr.tabbarRIGuidePagFile).string
            pagView.play()
            pagView.addListener(object : PAGView.PAGViewListener {
                override fun onAnimationUpdate(view: PAGView) = Unit

                override fun onAnimationCancel(view: PAGView) = Unit

                override fun onAnimationEnd(view: PAGView) {
                    // The real icon is restored and the overlay removed only when playback ends; a
                    // cancelled animation leaves the blank bitmap in place.
                    ViewUtil.setTextViewDrawable(textView, icon, 1)
                    removeView(pagView)
                }

                override fun onAnimationRepeat(view: PAGView) = Unit

                override fun onAnimationStart(view: PAGView) = Unit

            })
        }
    }

    private fun showRiReturnGuide(textView: TextView, riReturn: Double) {
        // Showing a popup over a finishing activity is skipped.
        if (ActivityUtil.isContextFinishing(textView.context)) return
        val tipWidth = DensityUtil.dp2px(157f)
        window = PopupWindow(tipWidth, this.WRAP_CONTENT)
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_ri_guide, null)
        window?.contentView = view
        // Measuring with unspecified specs gives the content height before the popup is shown,
        // which the y offset below needs.
        view.measure(0, 0)
        // Half of the 157 dp popup width is 78.5 dp, so this offset centers the popup over the
        // TextView.
        val x = if (isBuySellStyle()) (textView.width / 2 - DensityUtil.dp2px(78.5f))
            else (textView.width / 2 - DensityUtil.dp2px(78.5f))
        // A y offset of minus the popup height and minus the anchor height moves the drop-down
        // from below the anchor to just above it.
        window?.showAsDropDown(textView, x, -view.measuredHeight - textView.height, 0)

        val txtRiReturn = window?.contentView?.findViewById<TextView>(R.id.txt_ri_return)
        txtRiReturn?.setOnClickListener {
            ContractTrackUtils.onActionClick(
                "标的详情页", "交易-定投按钮", null, hashMapOf("has_bubble" to showRIGuide.toString()))
            listener?.onClick(Buttons.RI)
        }
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim_in)
        txtRiReturn?.startAnimation(animation)
        var value = NumberUtil.doubleToSignPercentageString(riReturn)
        // Drops a leading plus sign only, so "+5%" would show as "5%" while a minus sign stays.
        if (value.startsWith("+")) {
            value = value.substring(1, value.length)
        }
        showRIGuide = true
        txtRiReturn?.text = ResourceUtil.getString(R.string.mobile_comm_common_3yr_weekly) + ": " + value
        // The popup closes itself after 3000 ms through hideWindow.
        txtRiReturn?.postDelayed({ hideWindow() }, 3000)
    }

    fun hideWindow() {
        window?.run {
            // The reference is cleared only when a showing popup is dismissed; the guide flag is
            // reset in every case.
            if (isShowing) {
                dismiss()
                window = null
            }
        }
        showRIGuide = false
    }

    /**
     * 指数不支持交易，BK也不支持交易
     */
    private fun isNotBKOrIndex(stockDetail: StockDetail?): Boolean {
        // Uses contract!!, so contract must be set before this runs; indexes, contracts with BK
        // detail, forex and bond yields all count as not tradable here.
        return !StockDetail.isIndex(stockDetail, contract) && !contract!!.hasBKDetail() && !contract!!.isForex() && !contract!!.isBondYield()
    }

    private val tradeBtnDrawableAccount: Drawable?
        get() {
            // Checked in order FdOrNd, omnibus, virtual; an account matching none falls back to
            // the same global icon as FdOrNd.
            if (KernelService.getTradeService().isUsingFdOrNd()) {
                return ResourceUtil.getDrawableFromTheme(context, R.attr.tabbarTradeGlobalIcon)
            } else if (KernelService.getTradeService().isUsingOmnibus()) {
                return ResourceUtil.getDrawableFromTheme(context, R.attr.tabbarTradeOmnibusIcon)
            } else if (KernelService.getTradeService().isUsingVirtual()) {
                return ResourceUtil.getDrawableFromTheme(context, R.attr.tabbarTradeVirtualIcon)
            }
            return ResourceUtil.getDrawableFromTheme(context, R.attr.tabbarTradeGlobalIcon)
        }

    fun updatePortfolioState(isAdded: Boolean = false) {
        btnPortfolio.visibleOrGone(KernelPrefs.isShowAddWatchListBtn())
        // Requires contract to be set; the selected state mirrors whether its key is in the
        // portfolio.
        btnPortfolio.isSelected = PortfolioModel.isInPortfolio(contract!!.key)
    }

    fun setPriceAlertBtnState(hasAlert: Boolean) {
        btnSelectedState[Buttons.ALERT] = hasAlert
        // The whole button set is rebuilt after the state changes.
        buttonsUpdate()
    }

    fun setMonitorBtnState(hasMonitor: Boolean) {
        btnSelectedState[Buttons.MONITOR] = hasMonitor
        buttonsUpdate()
    }

    /**
     * Points guides at the trade image when the single trade panel is showing, otherwise at the
     * buy button.
     */
    val guideTargetView: View?
        get() = if (btnTradePanel.visibility == View.VISIBLE) {
            // 普通交易按钮
            findViewById<View>(R.id.image_tabbar_trade_bg)
        } else {
            // 买卖按钮
            btnTradePanelLiteBuy
        }

    fun updateTradeButton(stockDetail: StockDetail?, greyMarketSupported: Boolean) {
        buttonsUpdate()
        // Without a listener, tradable is false but undeposit is true, so the button starts
        // enabled.
        val tradable = listener?.isTradable() ?: false
        val undeposit = listener?.isUnDeposit() ?: true

        // 判断是否只能本地交易
        var notSupportPermit = false
        // Only checked when the account is not already omnibus; then a contract that omnibus can
        // trade only locally counts as enabling the button.
        if (!KernelService.getTradeService().isUsingOmnibus()) {
            if (contract != null && KernelService.getTradeService().isOmnibusSupportTradeOnlyLocal(contract!!, stockDetail)) {
                notSupportPermit = true
            }
        }

        var isTradeEnable: Boolean

        // For example, tradable false, undeposit false and notSupportPermit true still enable the
        // button.
        if (tradable || undeposit || notSupportPermit) {
            isTradeEnable = true
        } else {
            isTradeEnable = false
        }

        var isHandledByGreyDetail = false

        // 获取TextView对象
        val textView = btnTradePanel.findViewById<TextView>(R.id.text_tabbar_trade)
        val imagView = btnTradePanel.findViewById<ImageView>(R.id.image_tabbar_trade_bg)

        val usingVirtual = KernelService.getTradeService().isUsingVirtual()

        val greyDetail = stockDetail?.greyMarketDetail
        val ipoDetail = stockDetail?.ipoDetail
        // && binds tighter than ||, so this branch runs for any IPO detail, or for a Hong Kong
        // instrument with grey-market detail.
        if (stockDetail != null && (ipoDetail != null || stockDetail.isHk() && greyDetail != null)) {
            val showGreyTrade = greyDetail?.shouldShowTradeButton() == true
            // The subscription label wins while purchase is still open, or when grey trading is
            // not to be shown even after purchase ends.
            if (ipoDetail != null && (!ipoDetail.hasPurchaseEnd() || !showGreyTrade)) {
                isHandledByGreyDetail = true
                textView.setText(R.string.common_subscription_1)
                textView.setTextSize(18f)
                isTradeEnable = ipoDetail.canPurchase() && !usingVirtual
                // With isTradeUp() active, subscription stays enabled only for US instruments
                // whose open IPO has a name.
                if (isTradeEnable && KernelService.getAndroidService().isTradeUp()) {
                    isTradeEnable = stockDetail.isUs() && ipoDetail.openIpo?.ipoName != null
                }
            } else {
                textView.setText(if (usingVirtual) R.string.common_demo_trade else R.string.common_trade)
                // After purchase ends and grey trading is to be shown, trade needs
                // greyMarketSupported as well.
                isTradeEnable = showGreyTrade && greyMarketSupported
            }
        } else {
            // Uses contract!!, so contract must be set when stockDetail carries neither IPO nor
            // Hong Kong grey detail.
            if (ConfigModel.isHide(contract!!, "_post_tab_v1")) {
                textView.setText(if (usingVirtual) R.string.common_demo_trade else R.string.common_trade)
            }
        }

        ViewUtil.setEnabled(textView, isTradeEnable)
        ViewUtil.setEnabled(imagView, isTradeEnable)

        // isHandledByGreyDetail is true only in the IPO subscription case and forces the
        // single-button panel.
        updateBtnSellVisible(stockDetail, isHandledByGreyDetail)
    }

    private fun updateBtnSellVisible(stockDetail: StockDetail?, isHandledByGreyDetail: Boolean) {
        // isBuySellStyle() returns true, so this equals !isHandledByGreyDetail.
        val showTradeStyleBuySell = isBuySellStyle() && !isHandledByGreyDetail

        btnTradePanel.visibleOrGone(!showTradeStyleBuySell)
        btnTradePanelLite.visibleOrGone(showTradeStyleBuySell)

        layoutStockDetailPosition1.visibleOrGone(!showTradeStyleBuySell)

        //bond  隐藏个股按钮
        if (stockDetail != null && stockDetail.isBond()) {
            layoutStockDetailPosition1.visibleOrGone(false)
        }

        val hideMore = hideTradePanel(stockDetail)
        // Runs after the two writes above, so position 1 ends visible only when isCommonCrypto is
        // true.
        layoutStockDetailPosition1.visibleOrGone(isCommonCrypto == true)

        if (showTradeStyleBuySell) {
            // A hidden panel stays hidden even though the visibility calls above showed it first.
            if (hideMore) {
                btnTradePanelLite.gone()
            }
        } else {
            if (hideMore) {
                btnTradePanel.gone()
            }
        }
    }

    /**
     * 是否需要隐藏交易按钮
     */
    private fun hideTradePanel(stockDetail: StockDetail?): Boolean {
        // True for indexes, BK, forex, bond yields and, via isCommonCrypto, common crypto
        // contracts; needs a non-null contract.
        return !isNotBKOrIndex(stockDetail) || isCommonCrypto
    }

    fun showFractionSharesPopWindow() {
        val isShowTabTips = isSupportFractionalShare()
        // The badge is updated at once; the popup waits 1500 ms.
        ViewUtil.setVisibleOrGone(iconFractionalShares, isShowTabTips)
        postDelayed({
            // isShowTabTips is captured when scheduled, but currentTab and the RI flags are read
            // when the delay ends.
            if (isShowTabTips && !showFractionalSahresPopupWindow && currentTab != StockInfoTabBar.TabType.OPTION) {
                // Returns without setting the shown flag, so a later call can still show the tip.
                if (showRIPopupWindow || showRIGuide) {
                    return@postDelayed
                }
                showFractionalSahresPopupWindow = true
                FractionalSharesTipWindow.showTip(btnTradePanelLiteBuy)
                startCountDown()
            }
        }, 1500)
    }

    private fun isSupportFractionalShare(): Boolean {
        // Needs a US stock with fractional support on the contract, the trade service and the
        // account, on a non-pro build.
        return (contract?.isUs() == true
                && (contract?.isStock() == true)
                && contractInfo?.supportFractionalShare == true
                && KernelService.getTradeService().hasFracShareAbility()
                && AccountKernelModel.isFracShareTradeEnable()
                && !BaseUIPrefs.isProVersion() && isBuySellStyle())
    }

    private fun startCountDown() {
        // When the countdown started with 3 and 1000 finishes, the current tip window is dismissed
        // if one is still held.
        ViewUtil.startCountDown(3, 1000, object : ViewUtil.CountDownListener {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                FractionalSharesTipWindow.currentWindow?.dismiss()
            }
        })
    }

    /**
     * A single instance is kept in currentWindow and reused across showTip calls from any bottom
     * bar.
     */
    class FractionalSharesTipWindow(context: Context) : PopupWindow(context), PopupWindow.OnDismissListener {
        init {
            // An empty ColorDrawable is set as the popup background.
            setBackgroundDrawable(ColorDrawable())
            val tipView: View = View.inflate(context, R.layout.stock_detail_fractional_shares_buttom_bar_tips, null)
            contentView = tipView
            // Not focusable, so the popup does not take focus from the screen underneath.
            setFocusable(false)
            setOnDismissListener(this)
        }

        override fun onDismiss() {
            // Each dismissal is recorded in BaseUIPrefs, whose count showTip compares against 3.
            BaseUIPrefs.setFractionalSharesPopWindow()
            // Clearing the reference lets the next showTip build a fresh window.
            currentWindow = null
        }

        companion object {
            var currentWindow: FractionalSharesTipWindow? = null

            /**
             * 展示PopupWindow提示
             * @param anchor
             */
            fun showTip(anchor: View) {
                // Shown only if no tip is already showing, the anchor is attached, its activity is
                // not finishing and the stored count is below 3.
                if (currentWindow?.isShowing != true && anchor.isAttachedToWindow && !ActivityUtil.isContextFinishing(
                        anchor.context) && BaseUIPrefs.getFractionalSharesPopWindow() < 3) {
                    if (currentWindow == null) {
                        currentWindow = FractionalSharesTipWindow(anchor.context)
                    }
                    // Shifted up by 100 dp so the tip sits above the buy button.
                    currentWindow!!.showAsDropDown(anchor, 0,
                                                   -DensityUtil.dp2px(100f))
                }
            }
        }
    }

    private fun isBuySellStyle(): Boolean {
        // A constant true, so every caller above takes the buy and sell branch.
        return true
    }

}
