/*
 * Shows a grid of up to nine paper-trading entry buttons and turns taps into navigation plus
 * app-behavior tracking. When the function-entry config from PortfolioConfigModel is non-empty,
 * refresh hides every slot and fills slots in list order with supported entries whose segment
 * matches segType, tagging each view with its TradeEntry. Otherwise the fixed layout buttons keep
 * their own roles and clicks are dispatched by view id. updateViews then shows or hides particular
 * entries from config flags, trade-service state and the current virtual account, and
 * updateOpenViews sets the open-account label and status badge.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.view.Toasts
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.config.PortfolioFunctionEntry
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.drawable.RedDotDrawable

class PaperOptionsViews @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FutureOptionsViews(context, attrs, defStyleAttr), View.OnClickListener {

    private val mRootView: View
    private val order: TradeEntryView
    private val analysis: TradeEntryView
    private val college: TradeEntryView
    private val openAccount: TradeEntryView
    private val deposit: TradeEntryView
    private val optionRank: TradeEntryView
    private val multiAccount: TradeEntryView
    private val hotList: TradeEntryView
    private val entry9: TradeEntryView
    /**
     * Reassigned by useBff on every call, so config-driven mode can switch on or off between
     * calls.
     */
    private var bffConfig: List<PortfolioFunctionEntry>
    /**
     * Slot order for config-driven mode: the n-th matching supported entry goes into the n-th view
     * here.
     */
    private var viewList: MutableList<TradeEntryView>
    /**
     * When true, tracking labels are passed through getNewOrOldMessageName; updateViews resets it
     * to false.
     */
    private var isShowRewardCard = false
    /**
     * Virtual account found by the last updateViews; the Competition click reads its rankUrl.
     */
    var account: VirtualAccount? = null
    /**
     * True only when account exists and its rankUrl is non-null and not blank.
     */
    private var isGameAccount = false

    init {
        // Inflating with this view as root attaches the layout here and returns this view, so the
        // lookups below search this widget's own children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_asset_holding_virtual_item_view, this)

        this.order = mRootView.findViewById(R.id.layout_btn_virtual_trade_order) as TradeEntryView
        this.analysis = mRootView.findViewById(R.id.layout_btn_virtual_trade_analysis) as TradeEntryView
        this.college = mRootView.findViewById(R.id.layout_btn_virtual_trade_college) as TradeEntryView
        this.openAccount = mRootView.findViewById(R.id.layout_btn_virtual_trade_open) as TradeEntryView
        this.deposit = mRootView.findViewById(R.id.layout_btn_virtual_deposit) as TradeEntryView
        this.optionRank = mRootView.findViewById(R.id.layout_btn_virtual_trade_option) as TradeEntryView
        this.multiAccount = mRootView.findViewById(R.id.layout_btn_virtual_trade_account) as TradeEntryView
        this.hotList = mRootView.findViewById(R.id.layout_btn_virtual_hot_list) as TradeEntryView
        this.entry9 = mRootView.findViewById(R.id.layout_btn_entry_9) as TradeEntryView
        bffConfig = PortfolioConfigModel.getBffConfigModulePro()
        // The order of this list sets which physical button each config entry fills.
        viewList = mutableListOf(order, analysis, college, openAccount, deposit, optionRank, multiAccount, hotList, entry9)

        refresh()
    }

    fun refresh() {
        if (useBff()) {
            // Hides every slot first so slots left unfilled by the config stay hidden.
            viewList.forEach { gone(it) }
            var index = 0
            bffConfig.forEach {
                // Keeps only entries for the current segment, and the index check caps them at
                // nine slots: with 12 matching supported entries, only the first 9 are shown.
                if (it.omnibusSegmentType == segType.name && index < viewList.size) {
                    // A null name becomes an empty string, which matches no enum constant, so such
                    // entries and unknown names are skipped.
                    val entry = getEntryByName(it.name ?: "")
                    // An unsupported entry does not use up a slot, because index only advances
                    // after a slot is filled.
                    if (entry?.isSupported() == true) {
                        viewList[index].run {
                            visible(this)
                            text = ResourceUtil.getString(entry.nameRes)
                            icon = ResourceUtil.getDrawableFromTheme(context, entry.iconRes)
                            // The tag is how findEntryView later finds the view that holds a given
                            // entry.
                            tag = entry
                            // This listener replaces any earlier one, so config-driven slots go
                            // straight to onClick(TradeEntry) and bypass the id-based dispatch.
                            setOnClickListener { onClick(entry) }

                        }
                        ++index
                    }
                }
            }
        } else {
            // Fixed mode: each button keeps its layout role and onClick(View) maps its id to an
            // entry.
            viewList.forEach { it.setOnClickListener(this) }
        }
        // In the layout editor preview, the service and model lookups in updateViews are skipped.
        if (!isInEditMode)
            updateViews()
    }

    /**
     * Reloads the config each time and reports whether it has any entries.
     */
    private fun useBff() = run {
        bffConfig = PortfolioConfigModel.getBffConfigModulePro()
        !bffConfig.isEmpty()
    }

    private fun getEntryByName(name: String): TradeEntry? {
        return TradeEntry.values().find { it.name == name }
    }

    /**
     * Returns null for an entry that did not get a slot in the last refresh, so the null-safe
     * calls in updateViews skip it.
     */
    private fun findEntryView(entry: TradeEntry): TradeEntryView? {
        return viewList.find { it.tag == entry }
    }

    override fun updateViews() {
        updateViews(TigerAccountModel.getVirtualAccount())
        updateOpenViews()
    }

    private fun updateViews(accountId: String) {
        account = VirtualAccountModel.getVirtualAccountById(accountId)
        val url = account?.rankUrl
        // For example, an account with rankUrl "   " gives false, because blank URLs count as
        // missing.
        isGameAccount = !(account == null || url == null || url.isBlank())
        isShowRewardCard = false

        // In config-driven mode the view is found by tag. In fixed mode the dedicated field is
        // used.
        val collegeView = if (useBff()) findEntryView(TradeEntry.School) else college
        // Academy is shown unless the config hides it or the app is in TradeUp mode.
        collegeView?.visibleOrGone(
                !ConfigModel.isHide("community_tab_academy")
                        && !KernelService.getAndroidService().isTradeUp)
        val openView = if (useBff()) findEntryView(TradeEntry.OpenAccount) else openAccount
        // Open-account is shown only while no live account is opened, the config does not hide it
        // and the app is not in TradeUp mode.
        openView?.visibleOrGone(
                !ConfigModel.isHide("trade_paper_actual")
                        && !KernelService.getTradeService().isAnyLiveOpened
                        && !KernelService.getAndroidService().isTradeUp)
        val depositView = if (useBff()) findEntryView(TradeEntry.ActualDeposit) else deposit
        // Deposit is shown only after a live account is opened but before any live deposit.
        depositView?.visibleOrGone(KernelService.getTradeService().isAnyLiveOpened
                && !KernelService.getTradeService().isAnyLiveDeposit
                && !KernelService.getAndroidService().isTradeUp)
        val optionRankView = if (useBff()) findEntryView(TradeEntry.OptionList) else optionRank
        // Option ranking is shown only once a live account has a deposit.
        optionRankView?.visibleOrGone(KernelService.getTradeService().isAnyLiveDeposit
                && !KernelService.getAndroidService().isTradeUp)
        val hotListView = if (useBff()) findEntryView(TradeEntry.HotList) else hotList
        // Hot list is shown only outside TradeUp mode and for non-game accounts: with a non-blank
        // rankUrl it hides.
        hotListView.visibleOrGone(
                if (!KernelService.getAndroidService().isTradeUp && !isGameAccount) {
                    true
                } else {
                    false
                })
        // Competition exists only as a config entry and is shown exactly when the account has a
        // rank URL.
        if (useBff()) {
            findEntryView(TradeEntry.Competition).visibleOrGone(isGameAccount)
        }
    }

    private fun updateOpenViews() {
        // Clears badges from every slot before deciding whether the open-account view gets one.
        viewList.forEach { it.setRedDrawable(null) }
        val openAccountView = if (useBff()) findEntryView(TradeEntry.OpenAccount) else openAccount
        // The label and badge are updated only when the earlier visibility pass left the view
        // shown.
        if (openAccountView.isVisible()) {
            openAccountView?.text = if (TigerAccountModel.isAnyLiveDeposit())
                        ResourceUtil.getString(R.string.common_live_account_1)
                    else
                        ResourceUtil.getString(R.string.common_open_account_6)
            // No badge when a live deposit exists or the open status text is empty. Otherwise a
            // red-dot drawable shows that status text.
            if (TigerAccountModel.isAnyLiveDeposit() || TextUtils.isEmpty(KernelService.getOpenAccountService().getOpenStatus())) {
                openAccountView?.setRedDrawable(null)
            } else {
                val mDotDrawable = RedDotDrawable(context)
                mDotDrawable.enableIntrinsicMeasure = true
                mDotDrawable.setGravity(-1)
                mDotDrawable.setDotMargin(0f, 0f, 0f, 0f)
                mDotDrawable.setText(KernelService.getOpenAccountService().getOpenStatus())
                openAccountView?.setRedDrawable(mDotDrawable)
            }
        }
    }

    /**
     * Only stores the segment. Slot assignment picks it up on the next refresh, and click handling
     * reads it when a tap occurs.
     */
    override fun updateViews(segType: SegType) {
        this.segType = segType
    }

    /**
     * Maps fixed-layout button ids to entries. Ids with no case here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_btn_virtual_trade_analysis -> onClick(TradeEntry.ProfitAndLoss)
            R.id.layout_btn_virtual_trade_account -> onClick(TradeEntry.Account)
            R.id.layout_btn_virtual_trade_college -> onClick(TradeEntry.School)
            R.id.layout_btn_virtual_trade_option -> onClick(TradeEntry.OptionList)
            R.id.layout_btn_virtual_trade_open -> onClick(TradeEntry.OpenAccount)
            R.id.layout_btn_virtual_trade_order -> onClick(TradeEntry.Order)
            R.id.layout_btn_virtual_deposit -> onClick(TradeEntry.ActualDeposit)
            R.id.layout_btn_virtual_hot_list -> onClick(TradeEntry.HotList)
        }
    }

    /**
     * Navigates for each entry and records tracking where shown. A null entry, or one with no
     * branch here, does nothing.
     */
    private fun onClick(entry: TradeEntry?) {
        when (entry) {
            TradeEntry.Order -> {
                IOrderNavigations.startOrders(context, segType)
                // The label literal is tracked as is unless isShowRewardCard asks for the new/old
                // message variant.
                val orderName = "订单".run { if (isShowRewardCard) AppBehaviorCons.Name.getNewOrOldMessageName(this, true) else this }
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getTradeHoldingAction(orderName))
            }
            TradeEntry.ProfitAndLoss -> {
                // Futures segments only get a toast, and the return skips the tracking call below.
                if (segType.isFut()) {
                    Toasts.show(R.string.common_coming_soon)
                    return
                } else {
                    // Looks up the account by ElmeRioModel's id, not the account field. An empty
                    // myselfUrl opens the native securities P&L page, a non-empty one opens it in
                    // the in-app browser, and a null one does nothing.
                    VirtualAccountModel.getVirtualAccountById(ElmeRioModel.getVirtualAccount())?.run {
                        if (myselfUrl?.isEmpty() == true) {
                            IPNLNavigations.startProfitAndLoss(context, SegType.SEC)
                        } else if (!TextUtils.isEmpty(myselfUrl)) {
                            Navigations.startInnerBrowser(context, myselfUrl)
                        }
                    }
                }
                val analysisName = "分析".run { if (isShowRewardCard) AppBehaviorCons.Name.getNewOrOldMessageName(this, true) else this }
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getTradeHoldingAction(analysisName))
            }
            TradeEntry.School -> {
                // In TradeUp mode this entry opens account detail instead, with no tracking.
                if (KernelService.getAndroidService().isTradeUp) {
                    ITradeNavigations.startElmeRioAccountDetail(context)
                } else {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                            AppBehaviorCons.Trade.getTradeHoldingAction("学院"))
                    ICommunityNavigations.startNativeCollege(context)
                }
            }
            TradeEntry.Account -> {
                val accountName = "账户".run { if (isShowRewardCard) AppBehaviorCons.Name.getNewOrOldMessageName(this, true) else this }
                TrackUtils.onAppBehavior(
                        TigerAccountModel.currentAccountType(),
                        AppBehaviorCons.Trade.getTradeHoldingAction(accountName))
                // Tracking is recorded first; futures then open the future asset page and other
                // segments open account detail.
                if (segType.isFut()) {
                    ITradeNavigations.startFutureAssetPage(context, false)
                } else {
                    ITradeNavigations.startElmeRioAccountDetail(context)
                }
            }
            TradeEntry.HotList -> IDiscoveryNavigations.startHotTradeRankList(context, 0)
            TradeEntry.OpenAccount -> {
                // Users with a live deposit, or with two or more switchable live accounts, get the
                // account-type switch popup by broadcast; everyone else starts account opening.
                // Both paths are tracked.
                if (TigerAccountModel.isAnyLiveDeposit()
                        || TigerAccountModel.has2OrMoreLiveAccountOpenSwitchable()) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ACCOUNT_TYPE_SWITCH_POP))
                } else {
                    Navigations.startOpenAccount(context)
                }
                TrackUtils.onAppBehavior(
                        TigerAccountModel.currentAccountType(),
                        AppBehaviorCons.Trade.getTradeHoldingAction("实盘"))
            }
            TradeEntry.ActualDeposit -> ITradeNavigations.startDepositPage(context)
            TradeEntry.OptionList -> {
                val sequenceConfig = MarketSequenceModel.getMarketSequencesVisible()
                // Navigates only when the visible market sequences include OPTIONS. It calls
                // startMain now and again 1000 ms later through this view's postDelayed.
                if (sequenceConfig.contains("OPTIONS")) {
                    Navigations.startMain(context, StartMainParams(1, "MarketMergeFragment", "OptionFragment"))
                    postDelayed({
                        Navigations.startMain(context, StartMainParams(1, "MarketMergeFragment", "OptionFragment"))
                    }, 1000)
                } else {
                    Toasts.show(R.string.mobile_comm_common_check_optipn_tab)
                }
            }
            TradeEntry.Competition -> {
                // Without a rank URL nothing happens, and tracking is recorded only when the
                // browser is opened.
                account?.rankUrl?.let {
                    Navigations.startInnerBrowser(context, it)
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getTradeHoldingAction("比赛"))
                }
            }
            else -> {
            }
        }
    }
}
