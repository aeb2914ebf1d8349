/*
 * Hosts the trading tab: a custom action bar, a stack of notice banners and a ViewPager2 whose
 * pages are built from the current list of trade categories. onVisible, onInvisible and onPause
 * start and stop self-repeating handler messages, and each of these broadcasts an asset, position
 * or order refresh request every 6000 ms. Registered broadcast receivers react to account, asset
 * and push events by calling updateViews, updateBanner or updateTitleBar. updateViews detects
 * account switches by comparing a stored tag, rebuilds the category list through
 * MainTradePagesAdapter and, for omnibus accounts, restores the saved tab. Banners are
 * CompanyAction values handed to the BannerView, and several one-time hints are gated by
 * preferences or companion flags.
 */
package base.stock.trade.ui

import base.stock.tools.lazyFind
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.InstantFundingStatus
import base.stock.tiger.trade.data.TradeCategory
import base.stock.tiger.trade.data.TradeCategory.DIGITAL_CURRENCIES
import base.stock.tiger.trade.data.TradeCategory.FUNDS
import base.stock.tiger.trade.data.TradeCategory.FUNDS_CONSOLIDATED
import base.stock.tiger.trade.data.TradeCategory.FUTURES
import base.stock.tiger.trade.data.TradeCategory.FUTURES_VIRTUAL
import base.stock.tiger.trade.data.TradeCategory.STOCKS
import base.stock.tiger.trade.data.TradeCategory.STOCKS_GLOBAL
import base.stock.tiger.trade.data.TradeCategory.STOCKS_VIRTUAL
import base.stock.tiger.trade.data.TradeCategory.STOCK_LITE
import base.stock.tiger.trade.data.TradeCategory.UNOPEN_ACCOUNT
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.AccountRiskImpl
import base.stock.tiger.trade.model.OrderModelCompat
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ColorUtil
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TabVisibleUtil
import base.stock.tools.TimeUtil
import base.stock.tools.findFragmentByItemId
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.getSegType
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.accountswitch.TradeAccountSwitchBottomDialog
import base.stock.trade.ui.fingerprint.FingerprintUtils
import base.stock.trade.ui.widget.AssetsLayout
import base.stock.trade.utils.PrefsUtils
import base.stock.trade.utils.TradeUiUtils
import base.stock.widget.FakeActionBar
import base.stock.widget.OnVisibilityChangedListener
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.SingleColorButton
import base.stock.widget.StatusBarHeightView
import com.quaroza.common.FragmentHostDialogListener
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.StreamPopupData
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamData
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.isSuccess
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.data.BaseHomeLiveTipData
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IMessageCenterNavigations
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.dialogs.MaterialDialogs
import com.quaroza.stock.ui.drawable.RedDotDrawable
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.DropdownPopupWindow.ItemData
import com.quaroza.stock.ui.widget.NetworkErrorBannerView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CancellationException

class MainTradeFragment2 : BaseLoaderFragment() {
    /**
     * Starts null, so the first onVisible only records the mode. A banner refresh happens only on
     * a later change, for example "Lite" at one showing and "Pro" at the next.
     */
    private var proLiteMode: String? = null //用于检测当前持仓模式是pro还是lite，lite 与 pro 模式切换后需要重新刷新 banner
    /**
     * Written by setUserVisibleHint and read only by showSwitchColumnWindow, which displays its
     * popup only while this is true.
     */
    private var isVisibleToUser //标记 Fragment 是否可见
            = false
    /**
     * Holds the feature popup from showSwitchColumnWindow, so a second call while it is open
     * dismisses it instead of stacking another one. showLiteDropdown uses its own local window
     * instead.
     */
    private var window: DropdownPopupWindow? = null
    private val statusBarHeightView by lazyFind<StatusBarHeightView>(R.id.status_action_bar)
    private val fakeActionBar by lazyFind<FakeActionBar>(R.id.trade_fake_action_bar)
    private val bannerTips by lazyFind<BannerView>(R.id.banner_tips)
    private val viewNetErrorBanner by lazyFind<NetworkErrorBannerView>(R.id.view_net_error_banner)
    private val pagerTabStrip2 by lazyFind<PagerSlidingTabStrip>(R.id.trade_tab_layout)
    private val viewPager2 by lazyFind<ViewPager2>(R.id.trade_view_pager2)
    /**
     * Built lazily from viewLifecycleOwner, so it must first be touched after the view exists.
     * onViewCreated does that when it assigns it to viewPager2.
     */
    private val pagerAdapter by lazyFind {
        MainTradePagesAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle
        )
    }
    private val textBrokersTips by lazyFind<TextView>(R.id.text_brokers_tips)
    /**
     * Initialised from accountTagString when the fragment is constructed. updateViews compares it
     * with the current value, runs the full refresh only when they differ, and then stores the new
     * value.
     */
    private var accountTag: String? =
        accountTagString //账户变更检测

    /**
     * Created on first use with a weak reference to the host activity, so requireActivity throws
     * if that first use comes before the fragment is attached. The handler is bound to the main
     * looper, so its refresh broadcasts are sent on the UI thread.
     */
    private val mTradeHandler by lazyFind { TradeHandler(WeakReference<FragmentActivity>(requireActivity())) }

    //以下是与右侧消息相关的状态
    private val defaultRightIcon: Int = R.attr.notificationIcon
    /**
     * Both counts start at -1, which no real count equals, so the first updateMessageIcon call
     * always sees a change even without its init flag.
     */
    private var unreadCount: Int = -1
    private var unreadBlacklistCount: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main_trade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // progressBar is a field inherited from the base loader fragment, and it is pointed at
        // this layout's solid progress container.
        progressBar = requireView().findViewById(R.id.progress_container_solid)

        // <editor-fold desc="标题栏样式设置">
        fakeActionBar.actionTextLeft.also {
            // The left title is bold only in English and carries the account-switch icon before
            // its text. Tapping it opens TradeAccountSwitchBottomDialog through the listener set
            // just below.
            TextViewUtil.setTextBold(it, LanguageUtil.isEnglish())
            it.compoundDrawablePadding = DensityUtil.dp2px(fakeActionBar.context, 5f)
            it.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtil.getDrawableResId(fakeActionBar.context, R.attr.icSwitchAccount),
                0,
                0,
                0
            )
        }
        fakeActionBar.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickTextLeft() {
                TradeAccountSwitchBottomDialog.newInstance().show(childFragmentManager)
            }
        })

        // The same theme background colour goes to the status bar spacer, the bar and its progress
        // layout, so all three read as one strip.
        val actionBarColor =
            ResourceUtil.getColorFromTheme(context, R.attr.colorMainBackground)
        statusBarHeightView.setBackgroundColor(actionBarColor)
        fakeActionBar.layout.setBackgroundColor(actionBarColor)
        fakeActionBar.layoutProgressBar.setBackgroundColor(actionBarColor)
        // This is only an initial label. updateProLiteStyle, called at the end of this method,
        // replaces it with the actual mode.
        fakeActionBar.setActionTextRight("Lite")
        fakeActionBar.actionTextRight.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            ResourceUtil.getDrawableResId(
                fakeActionBar.context,
                R.attr.arrowDownIcon2
            ), 0
        )
        fakeActionBar.actionTextRight.setPadding(0, 0, 0, 0)
        // Tapping the right text opens the Lite/Pro dropdown. A DEPOSIT_REWARD broadcast can later
        // replace this listener.
        fakeActionBar.setOnClickTextRightListener {
            showLiteDropdown(it)
        }
        fakeActionBar.iconRight2.setImageDrawableWithoutTint(
            ResourceUtil.getDrawableFromTheme(
                fakeActionBar.context,
                R.attr.abSearchIcon
            )
        )
        fakeActionBar.showIcon2Right()
        fakeActionBar.setOnClickIcon2RightListener { startSearchFromBar(it) }
        // The right icon starts as the message center entry. updateTitleBar swaps it for the
        // customer service entry when the first category is UNOPEN_ACCOUNT.
        fakeActionBar.setIconRight(ResourceUtil.getDrawableResId(context, defaultRightIcon))
        fakeActionBar.setOnClickIconRightListener { startMessageFromBar(it) }
        (fakeActionBar.actionTextRight.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
            DensityUtil.dp2px(fakeActionBar.context, 80f)
        // </editor-fold>

        // <editor-fold desc=" 网络请求错误Banner ">
        viewNetErrorBanner.setOnVisibilityChangedListener(object :
            OnVisibilityChangedListener<NetworkErrorBannerView> {
            override fun onVisibilityChanged(view: NetworkErrorBannerView, visibility: Int) {
                // The notice banner is hidden whenever the network error banner becomes visible
                // and shown again for any other visibility, so only one of the two occupies the
                // top.
                bannerTips.visibleOrGone(if (visibility == View.VISIBLE) false else true)
            }
        })
        // </editor-fold>

        // <editor-fold desc="公告Banner">
        bannerTips.setAutoShow(false)
        // Every banner view is built through createBannerLite, which returns null outside Lite
        // mode.
        bannerTips.setOnCreateBanner { _, action -> createBannerLite(bannerTips, action) }
        // </editor-fold>

        // <editor-fold desc="ViewPager & TabLayout">
        viewPager2.apply {
            // With saving disabled, ViewPager2 keeps no page index of its own. For omnibus
            // accounts, updateViews restores the tab from TradePrefs instead. Swiping is turned
            // off, so pages change only through the tab strip or setCurrentItem.
            isSaveEnabled = false
            isUserInputEnabled = false
            adapter = pagerAdapter
        }
        // The adapter is filled before the observer below is registered, so this first fill does
        // not trigger the tab strip refresh or the guide broadcast.
        pagerAdapter.updateTradeCategories(TradeCategory.getTradeCategories())
        pagerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Fires on each notifyDataSetChanged from updateTradeCategories, which happens only
            // when the category list actually changed. It redraws the tabs and broadcasts
            // OPEN_ACCOUNT_GUIDE_REFRESH.
            override fun onChanged() {
                pagerTabStrip2.notifyDataSetChanged()
                BroadcastUtil.sendBroadcast(
                    IntentUtil.makeIntent(
                        Event.OPEN_ACCOUNT_GUIDE_REFRESH,
                        true
                    )
                )
            }
        })
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setStatPagePosition()
                // 滑动后对可见 fragment 辅助进行刷新
                viewPager2.findFragmentByItemId(childFragmentManager, pagerAdapter.getItemId(viewPager2.currentItem))
                    ?.takeIf { it.isAdded }
                    ?.let {
                        // Positions are refreshed 300 ms after the selection, and only when the
                        // selected page's fragment is already added. A page whose fragment does
                        // not exist yet skips this refresh.
                        viewPager2.postDelayed({
                            refreshPositions()
                        }, 300L)
                    }
                // The tab choice is persisted only while this fragment is shown. Selection changes
                // while it is hidden do not overwrite the saved ordinal.
                if (isVisible && isVisibleInViewPager) {
                    saveTradeCategoryOrdinal()
                }

                viewPager2?.postDelayed(
                    {
                        // 刷新二级标签 资产 是否可见滚动至正确位置
                        BroadcastUtil.sendBroadcast(
                            IntentUtil.makeIntent(Event.TAB_TRADE_ASSET_VISIBILITY)
                        )
                    }, 300L
                )
            }
        })
        // The strip is bound after the adapter is set on viewPager2, so it reads the already
        // filled page titles.
        pagerTabStrip2.setViewPager(viewPager2)
        // </editor-fold>
        updateProLiteStyle()
        // Run once here. It runs again from updateViews on an account change and from the
        // GET_VIRTUAL_ACCOUNTS receiver.
        updateTitleBar()
    }

    /**
     * Shows a two-item Lite/Pro list below the right-hand text, preselecting index 0 in Lite mode
     * and 1 otherwise. Repeated fast taps are dropped by ViewUtil.isFastClick before any window is
     * built.
     */
    private fun showLiteDropdown(anchorView: View) {
        if (ViewUtil.isFastClick(false)) {
            return
        }
        val window = DropdownPopupWindow(context!!).apply {
            setData(listOf(ItemData(title = "Lite"), ItemData(title = "Pro")), if (isLiteMode) 0 else 1)
            val listener = DropdownItemClickListener(this@MainTradeFragment2)
            // Selection goes to DropdownItemClickListener, which holds this fragment only through
            // a weak reference.
            setOnDropdownItemClickIndexedListener { _, position -> listener(position) }
        }
        window.showAsDropDown(fakeActionBar.actionTextRight)
    }

    /**
     * Because the popup's listener refers to the fragment only weakly, it does not keep the
     * fragment alive, and a click after the fragment is collected does nothing. Otherwise it
     * starts TradeRiskPopActivity with a "type" extra: TradeRiskPopFragment.ProModel for position
     * 0 and LitModel for any other position.
     */
    private class DropdownItemClickListener(
        text: MainTradeFragment2
    ) : (Int) -> Unit {
        val reference = WeakReference(text)
        override fun invoke(position: Int) {
            if (reference.get() == null) return

            AndroidUtil.startActivity<TradeRiskPopActivity> {
                putExtra(
                    "type",
                    if (position == 0) TradeRiskPopFragment.ProModel else TradeRiskPopFragment.LitModel
                )
            }
        }
    }

    /**
     * Opens the search screen and logs the click. context!! throws if the fragment is detached
     * when the icon is tapped.
     */
    private fun startSearchFromBar(view: View) {
        ICommunityNavigations.startSearchActivity(
            context!!
        )
        TrackUtils.onAppBehavior("持仓", "搜索_点击")
    }

    /**
     * Does nothing when the account service reports limited permission. Otherwise it opens the
     * message groups and tracks the click under the page name for the current mode.
     */
    private fun startMessageFromBar(view: View) {
        if (KernelService.getAccountService().isAccountPermissionLimited(context!!)) return
        IMessageCenterNavigations.startMessageGroupActivity(context!!)
        TrackUtils.onActionClick(
            if (isLiteMode) "lite持仓页" else "Pro持仓页",
            "消息中心"
        )
    }

    /**
     * Mirrors the hint into isVisibleToUser so that showSwitchColumnWindow can check it later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * Shows a one-item "new feature" popup one time. It returns early when the pref says the popup
     * was already shown or the view is gone, and a call while the popup is open only dismisses it.
     */
    private fun showSwitchColumnWindow(textView: View, bannerVisible: Boolean) {
        @Suppress("KotlinConstantConditions")
        if (PrefsUtils.showHoldingShowPop() || view == null) {
            return
        } else if (null != window && window!!.isShowing) {
            window!!.dismiss()
            return
        }
        val items = buildList {
            add(
                ItemData(
                    title = ResourceUtil.getString(
                        R.string.mobile_comm_common_new_feature
                    )
                )
            )
        }
        // A new window is created on every call that passes the checks, but it is displayed only
        // while isVisibleToUser is true. Tapping its single item just dismisses it.
        window = DropdownPopupWindow(context!!).apply {
            setData(items)
            setOnDropdownItemClickIndexedListener { _, _ -> dismiss() }
            animationStyle = R.style.dropdown_menu_anim_style
            listContainer.background =
                ResourceUtil.getDrawableFromAttr(textView, R.attr.DropDownMenuBkgRightUp)
            centerMode = true
            if (isVisibleToUser) {
                // When isTradeUp is false, the vertical offset is taken from the tab strip's top
                // minus dp_5. When isTradeUp is true, only the dp_5 offset is used.
                if (!KernelService.getAndroidService().isTradeUp) {
                    this.showAtLocation(
                        view,
                        Gravity.END or Gravity.TOP,
                        ResourceUtil.getDimenPixelSize(R.dimen.dp_15),
                        pagerTabStrip2.top - ResourceUtil.getDimenPixelSize(R.dimen.dp_5) + if (bannerVisible) ResourceUtil.getDimensionPixelSize(
                            0
                        ) else 0
                    )
                } else {
                    this.showAtLocation(
                        view,
                        Gravity.END or Gravity.TOP,
                        ResourceUtil.getDimenPixelSize(R.dimen.dp_15),
                        ResourceUtil.getDimenPixelSize(R.dimen.dp_5) + if (bannerVisible) ResourceUtil.getDimensionPixelSize(
                            0
                        ) else 0
                    )
                }
            }
            // Writing the pref on dismiss is what makes the popup one-time: later calls stop at
            // the first check.
            setOnDismissListener {
                PrefsUtils.setHoldingsShowPop(true)
            }
        }
    }

    /**
     * Shows the "choose Pro mode" hint under the right-hand text at most once. isTradeUp, isTBMS,
     * isTBAU and an already set pref each skip it. The pref is written before the 120 ms delayed
     * show, so the hint is never attempted twice even if the view goes away first.
     */
    fun showLiteModeHint() {
        if (KernelService.getAndroidService().isTradeUp
            || TigerAccountModel.isTBMS()
            || TigerAccountModel.isTBAU()
            || TradePrefs.getPortfolioLiteHint()
        ) return
        // 非 TradeUp、非 TBMS/TBAU 且未展示过时提示一次
        TradePrefs.setPortfolioLiteHint(true)
        val anchorView = fakeActionBar.actionTextRight
        anchorView.postDelayed({
            TradeUiUtils.showHint(
                anchorView,
                ResourceUtil.getString(R.string.mobile_comm_common_more_function_choose_pro_mode),
                5, DensityUtil.dp2px(6f)
            )
        }, 120)
    }

    /**
     * Triggered by the ACCOUNT_SWITCH_GUIDE broadcast. GuideHelper's fired record limits it to one
     * showing, which points a popup at the left title and tracks an impression under the
     * mode-specific page name.
     */
    private fun accountSwitchGuide() {
        if (GuideHelper.hasFired(context, GuideHelper.GuideEvent.ACCOUNT_SWITCH_GUIDE)) {
            return
        }
        val guide = PopupComponent2(
            context,
            R.drawable.guide_pop_top_left,
            ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_switch_reminder),
            4,
            16,
            20,
            30
        )
        GuideHelper.showPopupGuide(
            GuideHelper.GuideEvent.ACCOUNT_SWITCH_GUIDE,
            activity,
            fakeActionBar.actionTextLeft,
            guide,
            false,
            true
        )
        TrackUtils.onImpressionExposure(
            ImpressionExposure(
                if (isLiteMode) "Lite持仓页" else "Pro持仓页",
                "账户切换提醒"
            ),
        )

    }

    /**
     * Read from PortfolioConfigModel on every access, so it reflects the current portfolio mode
     * rather than a cached value.
     */
    val isLiteMode: Boolean
        get() = PortfolioConfigModel.isPortfolioLite()

    /**
     * Returns null once the view is destroyed, so callers never reach the lazily found BannerView
     * without a view hierarchy.
     */
    val bannerView: BannerView?
        get() = if (view == null) null else bannerTips

    /**
     * Builds the custom banner view for Lite mode and returns null in Pro mode. RISK_HIGH actions
     * use one fixed colour for the text and both button tints, with that colour at 8% alpha as the
     * background. Other types keep their default text colours and get a 15% alpha background. The
     * text and left button share the left listener, and the right button is shown only when a
     * right listener exists.
     */
    private fun createBannerLite(view: BannerView, companyAction: CompanyAction): View? {
        if (!isLiteMode) {
            return null
        }
        // A value of zero doubles as "not high risk". The background choice and the tint step
        // below both test highAlphaColor against 0.
        val highAlphaColor = if (companyAction.type == BannerType.RISK_HIGH)
            ColorUtil.parseColor("#F25855") else 0x00000000
        val mLiteBanner =
            ViewUtil.newInstance(view, R.layout.layout_porfolio_lite_banner)
        mLiteBanner.background = createBannerLiteBg(
            if (highAlphaColor != 0) ColorUtil.getAlphaColor(
                .08f,
                highAlphaColor
            ) else ColorUtil.getAlphaColor(.15f, ColorUtil.parseColor("#FFE100"))
        )
        val textTips = mLiteBanner.findViewById<TextView>(R.id.text_tips)
        textTips.text = companyAction.bannerContent
        textTips.requestFocus()
        val tipsButtonLeft = mLiteBanner.findViewById<SingleColorButton>(R.id.tips_button_left)
        if (companyAction.type == BannerType.RISK_HIGH) {
            tipsButtonLeft.setImageDrawable(
                ResourceUtil.getDrawableFromAttr(
                    tipsButtonLeft,
                    R.attr.abNoticeIcon
                )
            )
        }
        textTips.setOnClickListener(companyAction.onClickLeftListener)
        tipsButtonLeft.setOnClickListener(companyAction.onClickLeftListener)
        val tipsButtonRight = mLiteBanner.findViewById<SingleColorButton>(R.id.tips_button_right)
        ViewUtil.setVisibleOrGone(tipsButtonRight, companyAction.onClickRightListener != null)
        if (companyAction.onClickRightListener != null) {
            tipsButtonRight.setOnClickListener(companyAction.onClickRightListener)
        }
        if (highAlphaColor != 0) {
            textTips.setTextColor(highAlphaColor)
            tipsButtonLeft.setTint(highAlphaColor)
            tipsButtonRight.setTint(highAlphaColor)
        }
        return mLiteBanner
    }

    /**
     * Stacks two flat fills with the same corner radii: the theme's actionBarColor below and the
     * translucent tip colour on top, so the tint always blends with the bar colour. Radii pairs
     * run top-left, top-right, bottom-right, bottom-left, so 16 dp rounds only the top corners.
     * Each gradient repeats one colour, which gives a solid fill.
     */
    private fun createBannerLiteBg(tipBgColorRight: Int): Drawable {
        val tipBgColorLeft = ResourceUtil.getColorFromTheme(context, R.attr.actionBarColor)
        val rd = DensityUtil.dp2px(16f).toFloat()
        val radii = floatArrayOf(rd, rd, rd, rd, 0f, 0f, 0f, 0f)
        val bgLeft = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(tipBgColorLeft, tipBgColorLeft)
        ).apply {
            cornerRadii = radii
        }
        val bgRight = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(tipBgColorRight, tipBgColorRight)
        ).apply {
            cornerRadii = radii
        }
        return LayerDrawable(arrayOf(bgLeft, bgRight))
    }

    /**
     * Persists the current tab's category ordinal for omnibus accounts only. updateViews maps it
     * back through TradeCategory.values().
     */
    private fun saveTradeCategoryOrdinal() {
        if (TigerAccountModel.isUsingOmnibus() && this.viewPager2 != null) {
            TradePrefs.setTradeCategoryOrdinal(pagerAdapter.category(this.viewPager2.currentItem).ordinal)
        }
    }

    /**
     * Runs the auth, account-opening and virtual-account refreshes. onVisible and onNetworkResume
     * repeat the same three.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        refreshStatus()
        refreshOAProcess()
        refreshVirtualStatus()
    }

    /**
     * Runs each time the tab is shown. It refreshes statuses and checks the network, dialogs and
     * popups. It refreshes the banner when the Lite/Pro mode changed since the last showing, runs
     * updateViews, and then restarts the refresh loops. The companion visible flag and
     * BaseHomeLiveTipData.interceptShowTip are set here and cleared in onInvisible.
     */
    override fun onVisible() {
        super.onVisible()
        TabVisibleUtil.onTabVisible("tradeTab")
        checkNet()
        setStatPagePosition()
        FragmentPageArriveFromUtil.pageShow(requireActivity())
        refreshStatus()
        refreshOAProcess()
        refreshVirtualStatus()
        checkNdSwitch()
        checkOtpStatus()
        checkPopupInfo()
        FingerprintUtils.tryFingerprintUnlock(context)
        StatusBarUtil.setStatusBarDarkTheme(
            requireActivity(),
            ThemeManager.isLightMode(context)
        )
        // Example: the first showing in Lite mode sets proLiteMode to "Lite" without a refresh. If
        // the mode is Pro at the next showing, previousMode is "Lite", so refreshAssetBanner runs.
        val temp = if (isLiteMode) "Lite" else "Pro"
        if (proLiteMode != temp) {
            val previousMode = proLiteMode
            proLiteMode = temp
            //刷新 banner
            if (previousMode != null) refreshAssetBanner()
        }
        updateViews()
        renderBrokersBottomTips()
        // Removing before sending matters. Each handled message queues itself again, so sending
        // without removal would start a second 6000 ms chain next to the old one.
        removePositionAndAssetMessages()
        removeOrderMessages()
        tryToSubscribeOmnibusTrade()
        sendRefreshPositionsAndAssetsMessages()
        sendRefreshOrderMessages()
        visible = true
        BaseHomeLiveTipData.interceptShowTip = true
        // One-shot request flag in the companion. It is cleared here, so the switch dialog opens
        // once per request.
        if (showAccountSwitch) {
            showAccountSwitch = false
            TradeAccountSwitchBottomDialog.newInstance()
                .show(childFragmentManager)
        }

        // Only accounts with a live deposit whose current IPO account type is omnibus try the
        // feature popup, one second later. showSwitchOnVisible then skips it in Lite mode.
        if (TigerAccountModel.isAnyLiveDeposit() && KernelService.getTradeService()
                .currentIpoAccountType().isOmnibus
        ) {
            handler.postDelayed({
                showSwitchOnVisible()
            }, 1000L)
        }
        StreamPopupRequest.requestShowStartUpDialog("tradeTab")
    }

    private fun showSwitchOnVisible() {
        if (!isLiteMode) {
            this.showSwitchColumnWindow(viewPager2, bannerTips.isVisible)
        }
    }

    /**
     * Does nothing unless this fragment is the visible page. Otherwise it reports the selected
     * category's stats constant as the page position and logs a page view with the arrival source
     * and the current account type name.
     */
    private fun setStatPagePosition() {
        if (!isVisibleInViewPager) {
            return
        }
        val tradeCategory = pagerAdapter.category(viewPager2?.currentItem ?: 0)
        val statsCons = tradeCategory.getStatsCons()
        TrackPageUtils.setPagePosition(
            requireActivity(),
            { statsCons },
            true
        )
        TrackUtils.onPageView(
            statsCons,
            FragmentPageArriveFromUtil.getArriveFrom(requireActivity()),
            mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
        )
    }

    /**
     * Subscribes to omnibus trade push only when the page is visible, isTradeUp is false and the
     * account uses omnibus. Within that case, either a missing local server URI or one with
     * isOmnibusTradePush set leads to a subscription. Every other path, including a URI without
     * that flag, falls through to unsubscribe.
     */
    private fun tryToSubscribeOmnibusTrade() {
        if (isVisibleInViewPager
            && !KernelService.getAndroidService().isTradeUp
            && ElmeRioModel.isUsingOmnibus()
        ) {
            if (RouteModel.getLocalServerUri() == null) {
                TradeConnectModel.subOmnibusTrade()
                return
            } else {
                RouteModel.getLocalServerUri()?.let {
                    if (it.isOmnibusTradePush) {
                        TradeConnectModel.subOmnibusTrade()
                        return
                    }
                }
            }
        }
        TradeConnectModel.unsubOmnibusTrade()
    }

    /**
     * Mirrors onVisible: stops the position, asset and order loops, unsubscribes from push, saves
     * the tab and clears both flags.
     */
    override fun onInvisible() {
        super.onInvisible()
        TabVisibleUtil.onTabInvisible("tradeTab")
        removePositionAndAssetMessages()
        removeOrderMessages()
        TradeConnectModel.unsubOmnibusTrade()
        saveTradeCategoryOrdinal()
        visible = false
        BaseHomeLiveTipData.interceptShowTip = false
    }

    /**
     * Removing the pending messages is what ends the self-repeating position and asset chains in
     * TradeHandler.
     */
    private fun removePositionAndAssetMessages() {
        // 移除本地定时刷新消息
        if (mTradeHandler.hasMessages(MSG_WHAT_TAB_REFRESH_POSITION)) mTradeHandler.removeMessages(
            MSG_WHAT_TAB_REFRESH_POSITION
        )
        if (mTradeHandler.hasMessages(MSG_WHAT_TAB_REFRESH_ASSET)) {
            mTradeHandler.removeMessages(MSG_WHAT_TAB_REFRESH_ASSET)
        }
    }

    private fun removeOrderMessages() {
        if (mTradeHandler.hasMessages(MSG_WHAT_TAB_REFRESH_ORDER)) {
            mTradeHandler.removeMessages(MSG_WHAT_TAB_REFRESH_ORDER)
        }
    }

    /**
     * Without delay, both refreshes run at once and TradeHandler repeats them every 6000 ms. With
     * delay=true, the first tick comes after 6000 ms. Nothing is queued while this fragment is not
     * the visible page.
     */
    private fun sendRefreshPositionsAndAssetsMessages(delay: Boolean = false) {
        if (!isVisibleInViewPager) return
        if (delay) {
            mTradeHandler.sendEmptyMessageDelayed(MSG_WHAT_TAB_REFRESH_POSITION, 6000)
            mTradeHandler.sendEmptyMessageDelayed(MSG_WHAT_TAB_REFRESH_ASSET, 6000)
        } else {
            mTradeHandler.sendEmptyMessage(MSG_WHAT_TAB_REFRESH_POSITION)
            mTradeHandler.sendEmptyMessage(MSG_WHAT_TAB_REFRESH_ASSET)
        }
    }

    /**
     * Same scheme as the position and asset loop but without the visibility check. It is called
     * from onVisible and from TradeHandler's own repost.
     */
    private fun sendRefreshOrderMessages(delay: Boolean = false) {
        if (delay) {
            mTradeHandler.sendEmptyMessageDelayed(MSG_WHAT_TAB_REFRESH_ORDER, 6000)
        } else {
            mTradeHandler.sendEmptyMessage(MSG_WHAT_TAB_REFRESH_ORDER)
        }
    }

    /**
     * 是否聚焦指定 tab | 混合 tab
     */
    fun setFocusedTab(categoryCode: String?) {
        // Selects the first tab whose category name equals categoryCode, ignoring case. FUNDS and
        // FUNDS_CONSOLIDATED are treated as interchangeable, so "funds" also selects a
        // FUNDS_CONSOLIDATED tab. A null or unmatched code, or an empty adapter, leaves the page
        // unchanged. A match is selected with animation and saved.
        if (viewPager2 != null && viewPager2.adapter != null && viewPager2.adapter!!.itemCount != 0) {
            for (i in 0 until pagerAdapter.itemCount) {
                if ((pagerAdapter.category(i) == FUNDS
                            || pagerAdapter.category(i) == FUNDS_CONSOLIDATED)
                    && (TradeCategory.FUNDS_CONSOLIDATED.name.equals(
                        categoryCode,
                        ignoreCase = true
                    )
                            || TradeCategory.FUNDS.name.equals(
                        categoryCode,
                        ignoreCase = true
                    ))
                    || pagerAdapter.category(i).name.equals(categoryCode, ignoreCase = true)
                ) {
                    viewPager2.setCurrentItem(i, true)
                    saveTradeCategoryOrdinal()
                    return
                }
            }
        }
    }

    /**
     * When the host implements FragmentHostDialogListener and refuses dialogs, nothing is
     * requested. Otherwise the popup materials for the trade dialog group are loaded, and
     * scheduleUIResumed delivers the result to checkPopupInfoResult.
     */
    private fun checkPopupInfo() {
        if (activity is FragmentHostDialogListener) {
            if (!(activity as FragmentHostDialogListener).allowFragmentShowDialog()) {
                return
            }
        }
        scheduleUIResumed(
            StreamPopupMaterialModel.getPopupMaterials(
                StreamPopupRequest(StreamPopupGroup.DialogTrade)
            ),
            this
        ).whenComplete { data, e ->
            checkPopupInfoResult(data, e)
        }
    }

    /**
     * Uses only the first group type and the first material in it, and empty lists or an
     * unsuccessful response show nothing. Host permission is checked again because the result
     * arrives after a delay. The host is told a dialog is up before showPicDialog runs, and the
     * material is marked after it is shown.
     */
    private fun checkPopupInfoResult(data: StreamData<StreamPopupData>?, e: Throwable?) {
        if (data.isSuccess()) {
            data?.data?.groupTypeList?.let { groupTypes ->
                if (groupTypes.isEmpty())
                    return
                StreamPopupMaterialModel.getMaterials(groupTypes[0])?.let { materials ->
                    if (materials.isEmpty())
                        return
                    materials[0].let { material ->
                        if (activity is FragmentHostDialogListener) {
                            if (!(activity as FragmentHostDialogListener).allowFragmentShowDialog()) {
                                return
                            } else {
                                (activity as FragmentHostDialogListener).notifyHostMyDialogStatus(
                                    true
                                )
                            }
                        }
                        // 弹窗
                        MaterialDialogs.showPicDialog(
                            activity, material, if (activity is FragmentHostDialogListener)
                                activity as FragmentHostDialogListener
                            else null
                        )
                        StreamPopupMaterialModel.markMaterial(material)
                    }
                }
            }
        }
    }

    /**
     * isFirstNDAgreementTip lives in the companion, so within one process the ND agreement tip
     * appears at most once across all instances. It also requires that the device init state asks
     * for it, that the account uses IbFd and that the static config has an agreement. The link is
     * the stock web base URL followed by the config's path.
     */
    private fun checkNdSwitch() {
        if (!isFirstNDAgreementTip) {
            return
        }
        val initState = KernelPrefs.getDeviceInitState()
        val config = AccountKernelModel.getStaticConfig()
        if (initState.needShowSwitchND() && TigerAccountModel.isUsingIbFd() && config != null && config.hasNdAgreement()
        ) {
            val ndH5ProtocolLink = Api.BASE_STOCK_WEB_URL + config.getNdAgreementLink()
            TradeDialogs.showNDAgreementTips(
                context,
                ndH5ProtocolLink
            )
            isFirstNDAgreementTip = false
        }
    }

    /**
     * Hands the OTP dialog to the host under the "show_otp_dialog" key, but only when the init
     * state is OTP and the host allows dialogs.
     */
    private fun checkOtpStatus() {
        val initState = KernelPrefs.getDeviceInitState()
        if (initState.isOtp() && activity != null && activity is FragmentHostDialogListener
            && (activity as FragmentHostDialogListener).allowFragmentShowDialog()
        ) {
            (activity as FragmentHostDialogListener).notifyHostShowDialog(
                "show_otp_dialog"
            )
        }
    }

    private fun refreshStatus() {
        AccountStatusModel.refreshAuthStatus()
    }

    private fun refreshOAProcess() {
        KernelService.getOpenAccountService().refreshProcessAndExtraInfo()
    }

    private fun refreshVirtualStatus() {
        VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS)
    }

    /**
     * Returns unless this is the visible page. A changed account tag triggers a full refresh:
     * network check, title bar, banner reset and refresh broadcasts for assets, positions and
     * orders. Categories and Lite/Pro styling are refreshed on every call. For omnibus accounts
     * the saved ordinal is then mapped back to a tab.
     */
    fun updateViews() {
        if (!this.isVisibleInViewPager) return
        if (accountTag != accountTagString) {
            this.accountTag = accountTagString
            checkNet()
            updateTitleBar()
            bannerTips.hideAndRefreshBanner()
            refreshAssets()
            refreshPositions()
            refreshOrders()
        }
        updateFragments()
        //切换到对应tab
        if (TigerAccountModel.isUsingOmnibus() && viewPager2 != null) {
            // Example: if the saved ordinal names FUTURES but the current list lacks it, indexOf
            // returns -1, the range check fails and no page change happens. An ordinal outside
            // values() yields null and is ignored the same way.
            TradeCategory.values().getOrNull(TradePrefs.getTradeCategoryOrdinal())
                ?.let { category ->
                    pagerAdapter.indexOf(category).takeIf { it in 0 until pagerAdapter.itemCount }
                        ?.let {
                            viewPager2.setCurrentItem(it, false)
                        }
                }
        }
    }

    /**
     * Hidden when isTradeUp is true and when there are zero or one tabs; shown only for two or
     * more tabs.
     */
    private fun updatePagerTabStrip2() {
        pagerTabStrip2.visibleOrGone(
            if (KernelService.getAndroidService().isTradeUp) false else pagerAdapter.itemCount > 1
        )
    }

    /**
     * Reuses updateViews, so a configuration change refreshes only when this is the visible page.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateViews()
    }

    /**
     * Clears every pending message and callback on the handler, stopping all three refresh loops.
     * onVisible starts them again.
     */
    override fun onPause() {
        super.onPause()
        mTradeHandler.removeCallbacksAndMessages(null)
    }

    /**
     * updateTradeCategories notifies only when the list differs, so calling this on every
     * updateViews does not rebuild pages when nothing changed.
     */
    private fun updateFragments() {
        pagerAdapter.updateTradeCategories(TradeCategory.getTradeCategories())
        updatePagerTabStrip2()
        updateProLiteStyle()
    }

    /**
     * The label follows isLiteMode. textActionRight is visible only when mode switching is
     * supported and the account has a deposit. Otherwise it is made invisible, which keeps its
     * space in the layout.
     */
    private fun updateProLiteStyle() {
        if (isLiteMode) fakeActionBar.setActionTextRight("Lite")
        else fakeActionBar.setActionTextRight("Pro")
        if (PortfolioConfigModel.isSwitchingPortfolioModeSupported() && TigerAccountModel.isDeposit()) {
            fakeActionBar.textActionRight.visible()
        } else {
            fakeActionBar.textActionRight.invisible()
        }
    }

    /**
     * Right icon: customer service when the first category is UNOPEN_ACCOUNT, otherwise the
     * message center with its unread badge. Left title: tourist accounts get the fixed TMP name
     * and lose clickability. Virtual accounts show the matching virtual account's name, left
     * unchanged when no match is found. All others show the account name built from the actual
     * trade status.
     */
    private fun updateTitleBar() {
        //未开户时右侧为客服入口，否则为消息中心
        if (TradeCategory.getTradeCategories().getOrNull(0) === TradeCategory.UNOPEN_ACCOUNT) {
            fakeActionBar.setIconRight(
                ResourceUtil.getDrawableResId(
                    context,
                    R.attr.abServiceIcon
                )
            )
            fakeActionBar.setOnClickIconRightListener { startServiceFromBar(it) }
            fakeActionBar.setIcon2Right(0)
        } else {
            fakeActionBar.setIconRight(ResourceUtil.getDrawableResId(context, defaultRightIcon))
            fakeActionBar.setOnClickIconRightListener { startMessageFromBar(it) }
            updateMessageIcon(true)
        }
        // When the AccountSwitchHide feature is on, the left title view is set gone, while the
        // code below still updates its text.
        if (FeaturesConfigModel.isTrue("AccountSwitchHide")) {
            fakeActionBar.actionTextLeft.gone()
        }
        val textActionLeft = fakeActionBar.actionTextLeft
        val oldText = textActionLeft.text.toString()
        if (AccountKernelModel.isTouristAccount()) {
            textActionLeft.text = Account.TMP.getName()
            fakeActionBar.actionTextLeft.isClickable = false
            fakeActionBar.actionTextLeftTag.isClickable = false
        } else if (TigerAccountModel.isUsingVirtual()) {
            VirtualAccountModel.getVirtualAccountById(TigerAccountModel.getVirtualAccount())
                ?.let { data ->
                    fakeActionBar.setLeftTitle(data.name)
                    fakeActionBar.actionTextLeft.isClickable = true
                    fakeActionBar.actionTextLeftTag.isClickable = true
                }
        } else {
            val status =
                KernelService.getTradeService().actualCurrentStatus
            textActionLeft.text = TigerAccountModel.getAccountName2(
                status,
                status.isDeposited, true
            )
            fakeActionBar.actionTextLeft.isClickable = true
            fakeActionBar.actionTextLeftTag.isClickable = true
        }
        // 根据账户名长度动态修改标题样式
        if (textActionLeft.text.toString() != oldText) {
            // Example: a 30-unit name is over 24, so it gets two lines at text_size_medium. A
            // 10-unit name gets one line at text_size_tall. Styling is touched only when the text
            // actually changed.
            if (StringUtil.getLengthUtf16(
                    textActionLeft.text.toString()
                ) <= 24
            ) {
                textActionLeft.maxLines = 1
                textActionLeft.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(
                        fakeActionBar.context,
                        R.dimen.text_size_tall
                    ).toFloat()
                )
            } else {
                textActionLeft.maxLines = 2
                textActionLeft.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(
                        fakeActionBar.context,
                        R.dimen.text_size_medium
                    ).toFloat()
                )
            }
        }
    }

    /**
     * Opens the VIP chat and tracks the click only while the fragment is attached to an activity.
     */
    private fun startServiceFromBar(view: View) {
        activity?.let {
            Navigations.startChatWithVip(it as Activity?, "Home_Page", null)
            TrackUtils.onActionClick(
                "首页",
                "开户页面客服入口"
            )
        }
    }

    // region 右侧未读消息
    private fun updateMessageIcon(init: Boolean = false) {
        // Re-reads both unread counts and redraws only when either one changed or init is set. Any
        // ordinary unread gives a badge with the count, capped as "99+" (150 shows "99+"). Only
        // blacklist unread gives a textless dot built with the -5f stroke values. Tourists and
        // zero counts get the plain icon, and the badge is layered over merDrawable.
        val oldUnread = unreadCount
        val oldBlack = unreadBlacklistCount
        unreadCount = KernelService.getMessageCenterService().unreadCount
        unreadBlacklistCount = KernelService.getMessageCenterService().unReadBlacklistCount
        if (oldUnread != unreadCount || oldBlack != unreadBlacklistCount || init) {
            if ((unreadCount > 0 || unreadBlacklistCount > 0) && !AccountKernelModel.isTouristAccount()) {
                val red: RedDotDrawable
                if (unreadCount > 0) {
                    red = RedDotDrawable(fakeActionBar.context)
                } else {
                    val strokeWidth = -5f
                    red = RedDotDrawable(
                        fakeActionBar.context,
                        strokeWidth,
                        strokeWidth
                    )
                }
                red.setText(
                    if (unreadCount > 0) if (unreadCount > 99
                    ) "99+" else unreadCount.toString() else ""
                )
                val bds = arrayOf(merDrawable, red)
                fakeActionBar.iconRight.setImageDrawableWithoutTint(LayerDrawable(bds))
            } else {
                fakeActionBar.iconRight.setImageDrawableWithoutTint(merDrawable)
            }
        }
    }

    /**
     * Computed on each access. It uses the message center's icon for the current light or dark
     * theme when that resource id is non-zero and isShowMer(2) holds, and the theme's
     * notificationIcon attribute otherwise.
     */
    private val merDrawable: Drawable
        get() {
            val merIconResId = KernelService.getMessageCenterService().getMerDarkIconResId(
                ThemeManager.isLightMode(context)
            )

            return if (merIconResId != 0 && IMessageCenterNavigations.isShowMer(2)) {
                ResourceUtil.getDrawable(
                    fakeActionBar.context,
                    merIconResId
                )
            } else {
                ResourceUtil.getDrawableFromTheme(
                    fakeActionBar.context,
                    defaultRightIcon
                )
            }
        }

    //endregion
    private fun refreshAssets() {
        // These refreshes only send a broadcast; this fragment loads no asset, position or order
        // data itself.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_REFRESH_ASSET))
    }

    private fun refreshPositions() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_REFRESH_POSITION))
    }

    private fun refreshOrders() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_REFRESH_ORDER))
    }

    /**
     * Public so callers can make the banner list reload. onVisible calls it after a Lite/Pro
     * change.
     */
    fun refreshAssetBanner() {
        bannerTips.refreshBanner()
    }

    /**
     * 更新各类banner的显示更新
     */
    private fun updateBanner() {
        // Runs risk, delay quote, instant funding and HK quote delay in that order, each building
        // its own banner type. It is triggered by ASSETS_UPDATE and by instant funding status
        // events.
        updateAssetRiskBanner()
        updateDelayQuoteBanner()
        updateInstantFundingBanner()
        updateHKQuoteDelayBanner()
    }

    /**
     * 更新风险banner
     */
    private fun updateAssetRiskBanner() {
        // FD/ND accounts use AssetsLayout.warnRisk on the main assets. Deposited, non-contra
        // omnibus or virtual accounts compute securities intraday risk and, with futures
        // permission, futures end-of-day and intraday risk. The first matching case wins: special
        // warnings before plain warnings, combined securities and futures first, then securities
        // alone, then futures overnight, then futures intraday.
        if (TigerAccountModel.isUsingFdOrNd()) {
            val assets = ElmeRioDataModel.getAssets()
            if (AssetsLayout.warnRisk(assets)) {
                val companyAction = CompanyAction(
                    "", BannerType.RISK_HIGH, TimeUtil.currDateToString(),
                    assets!!.riskBannerText
                )
                companyAction.setRightBtnRes(
                    ResourceUtil.getDrawableResId(
                        context,
                        R.attr.tipsBarClose
                    )
                ) { view: View? ->
                    bannerTips.hideTopBanner()
                    trackBannerClose("风控")
                }
                bannerTips.makeBanner(companyAction)
            }
        } else if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) {
            if (TigerAccountModel.isDeposit() && !TigerAccountModel.isUsingContra()) {
                val seCurrentRisk = AccountRiskImpl.accountRiskIntradayFrom(
                    ElmeRioDataModel.getOmnibusAsset(SegType.SEC, null)
                )
                var feEndDayRisk: AccountRisk? = null
                var feCurrentRisk: AccountRisk? = null
                if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                    val future = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, null)
                    feEndDayRisk = AccountRiskImpl.accountRiskFrom(future)
                    feCurrentRisk = AccountRiskImpl.accountRiskIntradayFrom(future)
                }
                var msg = 0
                val seName = R.string.mobile_comm_common_security_account
                var feName = 0
                var warningMsg = 0
                var seType = SegType.SEC
                // Worked example: securities only isWarning, futures end-of-day isSpecialWarning.
                // The first two branches fail on the securities special check, so the third wins,
                // giving the overnight liquidation message, the futures account name, the
                // high-risk label and SegType.FUT for the View button.
                if (seCurrentRisk.isSpecialWarning
                    && (feEndDayRisk != null && feEndDayRisk.isSpecialWarning || feCurrentRisk != null && feCurrentRisk.isSpecialWarning)
                ) {
                    msg = R.string.mobile_comm_common_risk_level_marquee
                    feName = R.string.mobile_comm_common_secutity_future_account
                    warningMsg = R.string.mobile_comm_common_high_risk
                    seType = SegType.SEC
                } else if (seCurrentRisk.isSpecialWarning) {
                    msg = R.string.mobile_comm_common_risk_level_marquee
                    feName = seName
                    warningMsg = R.string.mobile_comm_common_high_risk
                    seType = SegType.SEC
                } else if (feEndDayRisk != null && feEndDayRisk.isSpecialWarning) {
                    msg = R.string.mobile_comm_common_overnight_tisk_liquidation
                    feName = R.string.mobile_comm_common_future_account
                    warningMsg = R.string.mobile_comm_common_high_risk
                    seType = SegType.FUT
                } else if (feCurrentRisk != null && feCurrentRisk.isSpecialWarning) {
                    msg = R.string.mobile_comm_common_current_tisk_liquidation
                    feName = R.string.mobile_comm_common_future_account
                    warningMsg = R.string.mobile_comm_common_high_risk
                    seType = SegType.FUT
                } else if (seCurrentRisk.isWarning
                    && (feEndDayRisk != null && feEndDayRisk.isWarning || feCurrentRisk != null && feCurrentRisk.isWarning)
                ) {
                    msg = R.string.mobile_comm_common_risk_level_marquee
                    feName = R.string.mobile_comm_common_secutity_future_account
                    warningMsg = R.string.mobile_comm_common_at_risk
                    seType = SegType.SEC
                } else if (seCurrentRisk.isWarning) {
                    msg = R.string.mobile_comm_common_risk_level_marquee
                    feName = seName
                    warningMsg = R.string.mobile_comm_common_at_risk
                    seType = SegType.SEC
                } else if (feEndDayRisk != null && feEndDayRisk.isWarning) {
                    msg = R.string.mobile_comm_common_overnight_tisk_liquidation
                    feName = R.string.mobile_comm_common_future_account
                    warningMsg = R.string.mobile_comm_common_at_risk
                    seType = SegType.FUT
                } else if (feCurrentRisk != null && feCurrentRisk.isWarning) {
                    msg = R.string.mobile_comm_common_current_tisk_liquidation
                    feName = R.string.mobile_comm_common_future_account
                    warningMsg = R.string.mobile_comm_common_at_risk
                    seType = SegType.FUT
                }
                // msg stays 0 when no branch matched. In that case every RISK_HIGH banner is
                // removed instead of building one.
                if (msg != 0) {
                    val action = CompanyAction(
                        "", BannerType.RISK_HIGH, TimeUtil.currDateToString(),
                        ResourceUtil.getString(
                            msg, ResourceUtil.getString(feName),
                            ResourceUtil.getString(warningMsg)
                        )
                    )
                    action.setRightBtnRes(
                        ResourceUtil.getDrawableResId(
                            context,
                            R.attr.tipsBarClose
                        )
                    ) { view: View? ->
                        bannerTips.hideTopBanner()
                        trackBannerClose("风控")
                    }
                    // The chosen segment is captured for the View click, which opens the omnibus
                    // risk screen for that segment.
                    val finalSegType = seType
                    action.setLeftBtnText(R.string.mobile_comm_common_view) { view: View? ->
                        ITradeNavigations.startOmnibusAccountRiskActivity(
                            context!!, finalSegType
                        )
                    }
                    // The second argument is true when no banner with this id exists or its text
                    // differs, and false when an identical one is already present. For example,
                    // unchanged risk text on the next asset update passes false.
                    bannerTips.makeBanner(
                        action,
                        bannerTips.getCompanyAction(action.id)?.let { temp ->
                            if (temp.customTips == action.customTips) {
                                false
                            } else null
                        } != false
                    )
                } else {
                    bannerTips.removeBanners { action: CompanyAction -> action.type == BannerType.RISK_HIGH }
                }
            }
        }
    }

    /**
     * 顶部展示延迟行情的banner
     */
    private fun updateDelayQuoteBanner() {
        // Only for omnibus accounts. The first securities delay entry is used. Futures is
        // consulted only when securities has none, and again only its first entry. Times are
        // formatted as MM/dd HH:mm:ss. With neither entry, any TRADE_QUOTE_DELAY banner is
        // removed.
        if (TigerAccountModel.isUsingOmnibus()) {
            val msec = ElmeRioDataModel.getOmnibusAsset(
                SegType.SEC, null
            ).delayQuotes?.getOrNull(0)    //暂只显示一条
            val menuLibDelayQuotes: String? = if (msec != null) {
                ResourceUtil.getString(
                    R.string.mobile_comm_common_portfolio_delay_sec,
                    Region.fromString(msec.market).marketString,
                    TimeUtil.toString(msec.lastTime.toLong(), "MM/dd HH:mm:ss")
                )
            } else {
                // 返回 null 和空字符串效果等同，所以此处可以 return null
                val mfut = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, null)
                    .delayQuotes?.getOrNull(0) //暂只显示一条
                if (mfut != null)
                    ResourceUtil.getString(
                        R.string.mobile_comm_common_portfolio_delay_fut,
                        TimeUtil.toString(mfut.lastTime.toLong(), "MM/dd HH:mm:ss")
                    )
                else null
            }

            if (!menuLibDelayQuotes.isNullOrEmpty()) {
                val action = CompanyAction(
                    "",
                    BannerType.TRADE_QUOTE_DELAY, null, menuLibDelayQuotes
                )
                action.setRightBtnRes(
                    ResourceUtil.getDrawableResId(
                        context,
                        R.attr.tipsBarClose
                    )
                ) {
                    bannerTips.hideTopBanner()
                    trackBannerClose("延迟行情")
                }
                // changed is true for a new banner or different text. The impression is tracked
                // only then, so repeated asset updates with the same delay text log nothing more.
                val changed = bannerTips.getCompanyAction(action.id)?.let { temp ->
                    if (temp.customTips == action.customTips) {
                        false
                    } else null
                } != false
                bannerTips.makeBanner(action, changed)
                if (changed) {
                    TrackUtils.onImpressionExposure(
                        ImpressionExposure("持仓页", "延迟行情提示")
                    )
                }
            } else {
                bannerTips.removeBanners { action: CompanyAction -> action.type == BannerType.TRADE_QUOTE_DELAY }
            }
        }
    }

    /**
     * Every banner close button reports through this method with a short content label under the
     * same page and action names.
     */
    private fun trackBannerClose(content: String) {
        TrackUtils.onActionClick(
            "持仓页",
            "跑马灯关闭",
            mapOf("horse_lamp_content" to content)
        )
    }

    /**
     * The last status parsed from ASSETS_INSTANT_FUNDING_STATUS. It stays null until that event
     * arrives, so no instant funding banner is built before then.
     */
    private var instantFundingStatus: InstantFundingStatus? = null

    /**
     * banner展示TUP即时入金的信息
     */
    private fun updateInstantFundingBanner() {
        // Applies only when isTradeUp is true and the account is not virtual. A banner is then
        // built only for isMarsco with a status whose needNotice is true. The View click reads
        // instantFundingStatus at click time, so it uses the latest received status. The close
        // button records the id in BaseUIPrefs before hiding.
        if (!KernelService.getAndroidService().isTradeUp
            || AccountKernelModel.isUsingVirtual()
        ) {
            return
        }

        if (KernelService.getTradeService().isMarsco
            && this.instantFundingStatus != null && instantFundingStatus!!.needNotice()
        ) {
            val companyAction = CompanyAction(
                "ASSET",
                BannerType.INSTANT_FUNDING,
                TimeUtil.currDateToString(),
                instantFundingStatus!!.getNoticeText()
            )
            companyAction.setLeftBtnText(R.string.mobile_comm_common_view) { _: View? ->
                instantFundingStatus?.let {
                    ITradeUPNavigations.showInstantFundingDialog(
                        childFragmentManager,
                        it.depositAmount,
                        it.withdrawAmount,
                        it.instantFundingAmount,
                        !it.canSubmit
                    )
                }
            }
            companyAction.setRightBtnRes(
                ResourceUtil.getDrawableResId(
                    context,
                    R.attr.tipsBarClose
                )
            ) { v ->
                BaseUIPrefs.putCompanyActionClosed(companyAction.id)
                bannerTips.hideTopBanner()
                trackBannerClose("TUP 在途资金")
            }

            bannerTips.makeBanner(companyAction)
        }
    }

    /**
     * 港股非 Lv2 用户banner信息
     */
    private fun updateHKQuoteDelayBanner() {
        // Shown to users without HK Lv2 when isTradeUp is false and the HighLevelQuoteHide feature
        // is false. The left button opens the market buy fee page with request code 5, and the
        // close button records the id in BaseUIPrefs.
        if (!AccountKernelModel.getInstance().isHkLv2
            && !KernelService.getAndroidService().isTradeUp
            && FeaturesConfigModel.isFalse("HighLevelQuoteHide")
        ) {
            val action = CompanyAction(
                "POSITION",
                BannerType.HK_QUOTE_DELAY,
                TimeUtil.currDateToString(),
                ResourceUtil.getString(R.string.common_stock_price_will_be_)
            )
            action.setLeftBtnText(
                R.string.common_buy_5
            ) {
                Navigations.startInnerBrowserForResult(
                    activity, WebApi.URL_MARKET_BUY_FEE_DESC, 5
                )
            }
            action.setRightBtnRes(
                ResourceUtil.getDrawableResId(
                    context,
                    R.attr.tipsBarClose
                )
            ) { v ->
                BaseUIPrefs.putCompanyActionClosed(action.id)
                bannerTips.hideTopBanner()
                trackBannerClose("港股行情延迟")
            }
            // Evaluates to true unless an existing banner with this id has the same text, which
            // matches the changed rule used by the other banners.
            bannerTips.makeBanner(
                action,
                null == bannerTips.getCompanyAction(action.id)?.takeIf { it.customTips == action.customTips }
            )
        }
    }

    /**
     * The current status's uniqueId, with null mapped to an empty tag. updateViews treats any
     * change of this string as an account switch.
     */
    private val accountTagString: String
        /**
         * 获取账户tag，用于账户切换检测
         */
        get() = run {
            TigerAccountModel.getCurrentStatus().uniqueId?:""
        }

    /**
     * Registers the receivers through registerEvent. The show and hide refresh events toggle the
     * bar's progress layout. Account status, omnibus asset and virtual account events, plus
     * successful future permission changes, rerun updateViews, and ASSETS_UPDATE rebuilds the
     * banners.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(
            Event.TAB_TRADE_SHOW_REFRESH,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    fakeActionBar.layoutProgressBar.visible()
                }
            }
        )
        registerEvent(Event.TAB_TRADE_HIDE_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                fakeActionBar.layoutProgressBar.gone()
            }
        })
        registerEvent(
            Event.ACCOUNT_STATUS_CHANGED,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    updateViews()
                }
            }
        )
        registerEvent(Event.ASSETS_ALL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateViews()
            }
        })
        registerEvent(Event.VIRTUAL_ACCOUNTS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateViews()
            }
        })

        // On a successful switch, the quote service is told positions changed, and the push
        // subscription is re-evaluated after 300 ms.
        registerEvent(Event.ACCOUNT_TYPE_SWITCH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    KernelService.getQuoteService().onPositionUpdate()
                    viewPager2?.postDelayed({ tryToSubscribeOmnibusTrade() }, 300L)
                }
            }
        })

        registerEvent(Event.FUTURE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    updateViews()
                }
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateBanner()
            }
        })

        registerEvent(Event.GET_VIRTUAL_ACCOUNTS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateTitleBar()
            }
        })

        // A push that carries a segment type resets the local refresh timer for that segment. A
        // push without a segment type does nothing.
        registerEvent(Event.ASSET_POSITION_FROM_MQTT_BS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val seg = intent?.getSegType()
                if (seg != null) {
                    delayLocalRefresh(seg)
                }
            }
        })

        registerEvent(
            Event.BROKERS_TIPS_CHECK,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    renderBrokersBottomTips()
                }
            }
        )
        // Requires both the extracted message and the extra string to be non-empty. The right area
        // then drops its second text and icon, and the right text becomes an entry that opens the
        // landing page, replacing the dropdown listener set in onViewCreated.
        registerEvent(Event.DEPOSIT_REWARD, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                IntentUtil.extractMsg(intent)?.let { entryText ->
                    IntentUtil.getExtraString(intent)?.let { landingPage ->
                        if (TextUtils.isEmpty(entryText) || TextUtils.isEmpty(landingPage)) return
                        fakeActionBar.hideTextRight2()
                        fakeActionBar.hideIconRight()
                        fakeActionBar.setActionTextRight(entryText)
                        fakeActionBar.setOnClickTextRightListener {
                            Navigations.startNativeOrWebView(
                                context, landingPage
                            )
                        }
                    }
                }
            }
        })
        registerEvent(Event.USER_UNREAD_MSG_COUNT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateMessageIcon(false)
            }
        })
        // Parses the message with InstantFundingStatus.fromJson, stores the result and rebuilds
        // all banners.
        registerEvent(Event.ASSETS_INSTANT_FUNDING_STATUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val msg = IntentUtil.extractMsg(intent)
                val instantFundingStatus = InstantFundingStatus.fromJson(msg)
                L.d("getInstantFundingStatus instantFundingStatus - $instantFundingStatus")
                this@MainTradeFragment2.instantFundingStatus = instantFundingStatus
                updateBanner()
            }
        })

        registerEvent(Event.ACCOUNT_SWITCH_GUIDE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                accountSwitchGuide()
            }
        })
    }

    /**
     * Applies to omnibus accounts only. When the visible tab accepts push and its segment matches,
     * the position and asset loops restart with a 6000 ms first delay, so a burst of pushes keeps
     * moving the next refresh back. If this is not the visible page, the loops are removed and
     * nothing new is queued. For SEC, missing holdings or any holding with isCn returns without
     * touching the loops.
     */
    private fun delayLocalRefresh(seg: SegType) {
        if (viewPager2 == null || !TigerAccountModel.isUsingOmnibus())
            return

        // 当前 tab 接收推送且 seg 匹配时延迟刷新；SEC 持仓中含 A 股时不刷新
        if (pagerAdapter.acceptPush(viewPager2.currentItem) && pagerAdapter.category(viewPager2.currentItem).segType == seg) {
            if (seg == SegType.SEC) {
                val list = ElmeRioDataModel.getHoldings(seg) ?: return
                // Null entries are skipped. The first holding with isCn set ends the method.
                for ((_, v) in list) {
                    v ?: continue
                    if (v.isCn)
                        return
                }
            }

            removePositionAndAssetMessages()
            sendRefreshPositionsAndAssetsMessages(true)
        }
    }

    /**
     * Renders the account service's "trade" tip into the bottom text view.
     */
    private fun renderBrokersBottomTips() {
        BaseStockActivity.renderBrokersBottomTips(textBrokersTips, KernelService.getAccountService().getTip("trade"))
    }

    /**
     * When offline, it shows the no-network banner at once without pinging. Otherwise
     * scheduleUIResumed delivers the ping result to checkNetResult.
     */
    fun checkNet() {
        if (!AndroidUtil.isNetworkConnected(context)) {
            viewNetErrorBanner.onNoNetwork(childFragmentManager)
            return
        }
        with(OrderModelCompat.ping()) {
            scheduleUIResumed(this, this@MainTradeFragment2)
        }
            .whenComplete { pong, e -> checkNetResult(pong, e) }
    }

    /**
     * Cancellation is ignored, so a dropped request shows no error. A failed ping shows the error
     * banner, whose retry reruns checkNet. On success, a NaN net liquidation means assets never
     * loaded, so all three refreshes are requested.
     */
    private fun checkNetResult(pong: String?, e: Throwable?) {
        if (e is CancellationException) {
            return
        }
        if (!OrderModelCompat.isPingOK(pong, e)) {
            viewNetErrorBanner.onNetworkError { checkNet() }
        } else {
            viewNetErrorBanner.onNetworkSuccess()
            // 资产未加载成功时补充刷新
            if (ElmeRioDataModel.getMainAssets().netLiquidation.isNaN()) {
                refreshAssets()
                refreshPositions()
                refreshOrders()
            }
        }
    }

    /**
     * On reconnect it reruns the creation loads and updateViews and hides the error banner. On
     * loss it shows the no-network banner.
     */
    override fun onNetworkResume(net: Boolean) {
        super.onNetworkResume(net)
        if (net) {
            loadDataOnCreate()
            updateViews()
            viewNetErrorBanner.gone()
        } else {
            viewNetErrorBanner.onNoNetwork(childFragmentManager)
        }
    }

    /**
     * Each message sends its refresh broadcast and then queues itself again after 6000 ms, forming
     * a loop that runs until its messages are removed. When the activity reference has been
     * cleared, it returns without reposting, which ends that loop. As an inner class it calls the
     * fragment's methods directly.
     */
    inner class TradeHandler(private val reference: WeakReference<FragmentActivity>) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (reference.get() == null) {
                return
            }

            when (msg.what) {
                MSG_WHAT_TAB_REFRESH_ASSET -> {
                    refreshAssets()
                    mTradeHandler.sendEmptyMessageDelayed(MSG_WHAT_TAB_REFRESH_ASSET, 6000)
                }
                MSG_WHAT_TAB_REFRESH_POSITION -> {
                    refreshPositions()
                    mTradeHandler.sendEmptyMessageDelayed(MSG_WHAT_TAB_REFRESH_POSITION, 6000)
                }
                MSG_WHAT_TAB_REFRESH_ORDER -> {
                    refreshOrders()
                    // The order loop reposts through sendRefreshOrderMessages(true), with the same
                    // 6000 ms delay as the other two.
                    sendRefreshOrderMessages(true)
                }
            }
        }
    }

    /**
     * The three message codes keep the loops apart in TradeHandler. visible and showAccountSwitch
     * are shared by every instance and can be read from outside. isFirstNDAgreementTip lasts for
     * the whole process.
     */
    companion object {
        private const val MSG_WHAT_TAB_REFRESH_POSITION = 1
        private const val MSG_WHAT_TAB_REFRESH_ASSET = 2
        private const val MSG_WHAT_TAB_REFRESH_ORDER = 3

        /**
         * Set to true in onVisible and to false in onInvisible.
         */
        var visible = false

        @JvmStatic
        var showAccountSwitch = false

        private var isFirstNDAgreementTip = true
    }

    /**
     * Maps the category list to pages. Item ids come from each category's code, so
     * FragmentStateAdapter can match existing fragments after the list changes, and containsItem
     * must agree with getItemId.
     */
    class MainTradePagesAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fm, lifecycle), PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Replaces the list only when it differs by equality, meaning the same categories in the
         * same order, and returns whether it changed. notifyDataSetChanged fires the observer
         * registered in onViewCreated.
         */
        fun updateTradeCategories(categories: List<TradeCategory>): Boolean {
            if (categories == this.tradeCategories) {
                return false
            }
            this.tradeCategories.clear()
            this.tradeCategories.addAll(categories)
            this.notifyDataSetChanged()
            return true
        }

        /**
         * Starts empty, so itemCount is 0 until the first updateTradeCategories call.
         */
        private val tradeCategories: MutableList<TradeCategory> = ArrayList()

        override fun getItemCount(): Int {
            return tradeCategories.size
        }

        override fun getPageTitleResId(position: Int): Int {
            return tradeCategories[position].textRes
        }

        /**
         * The when is exhaustive over TradeCategory, so a new category value needs a branch here.
         * Every page gets the flag that limits resume behaviour to the current fragment.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment : Fragment =
                when (tradeCategories[position]) {
                    STOCKS -> BaseStockTradeFragment.newOmnibusStockInstance()
                    STOCKS_VIRTUAL -> BaseVirtualTradeFragment.newVirtualStockInstance()
                    STOCKS_GLOBAL -> BaseStockTradeFragment.newGlobalStockInstance()
                    FUNDS -> IFundNavigations.createOmnibusFundTradeFragment()
                    FUNDS_CONSOLIDATED -> BaseStockTradeFragment.newOmnibusTBSGFundInstance()
                    FUTURES -> BaseFutureTradeFragment.newInstance()
                    FUTURES_VIRTUAL -> BaseVirtualTradeFragment.newVirtualFutureInstance()
                    STOCK_LITE -> PortfolioLiteTradeFragment()
                    DIGITAL_CURRENCIES -> BaseDigiccyTradeFragment.newInstance()
                    UNOPEN_ACCOUNT -> IOpenNavigations.getOpenAccountGuideFragment()
                }
            // 只有当前 Fragment 可见时才执行 onResume 相关动作
            BaseFragment.enableFlagBehaviorResumeOnlyCurrentFragment(fragment)
            return fragment
        }

        /**
         * The position must be a valid index; any other value throws from the list lookup.
         */
        fun acceptPush(position: Int): Boolean {
            return tradeCategories[position].acceptPush()
        }

        fun category(position: Int): TradeCategory {
            return tradeCategories[position]
        }

        /**
         * Converts the category code to a Long, so two categories with the same code would share
         * one page id.
         */
        override fun getItemId(position: Int): Long {
            return tradeCategories[position].code.toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return tradeCategories.find { it.code.toLong() == itemId } != null
        }

        /**
         * Returns -1 when the category is not in the current list, which updateViews rejects with
         * its range check.
         */
        fun indexOf(category: TradeCategory): Int {
            return tradeCategories.indexOf(category)
        }
    }
}
