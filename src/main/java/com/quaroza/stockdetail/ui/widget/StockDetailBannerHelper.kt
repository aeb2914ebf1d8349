/*
 * Builds the notice banners shown at the top of a stock, future, warrant or option detail screen
 * and wires up their buttons. Most notices are a CompanyAction given a BannerType, date or text
 * and optional left/right button handlers, which is then queued on the IBannerView with
 * makeBanner. showBanner also calls addBannerAndShow to display what was queued. The
 * three-argument constructor registers a listener on the shared BannerManager singleton, so
 * actions added there get buttons bound here (skip, calendar toggle, close) before refreshBanner.
 * Close buttons mostly persist the action id in BaseUIPrefs, and calendar reminders report their
 * result as an STOCK_ALARM_ADDED broadcast.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import base.stock.consts.Event
import base.stock.data.contract.FutureContractState
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CalendarsUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.permissions.PermissionsAuth
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.quote.fundamental.AStockEventNoticeBonus
import com.quaroza.kernel.data.quote.fundamental.AStockEventNoticeShareExDay
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.quote.fundamental.EarningsCalendar
import com.quaroza.kernel.data.quote.fundamental.FinanceTabData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.data.LiveAd
import com.quaroza.stock.ui.widget.IBannerView
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.viewmodel.LiveModel
import com.quaroza.stockdetail.utils.AddAlarmUtils

/**
 * Holds two banner views. banner carries every company-action notice built here. liveBanner may be
 * null and is only touched by addLiveAd and removeAllBanner.
 */
class StockDetailBannerHelper {
    /**
     * Supplies the host Activity and the switch to another contract. It is null after the
     * two-argument constructor: the symbol-change skip in showSymbolChangedBanner then does
     * nothing, and addLiveAd passes a null activity. The calendar paths dereference it with !!, so
     * they require the three-argument constructor.
     */
    internal var bannerProvider: IBannerProvider? = null
    val liveBanner: IBannerView?
    val banner: IBannerView

    /**
     * Setting the shared BannerManager listener to null means actions added there are not bound
     * through an earlier helper's provider or views.
     */
    constructor(banner: IBannerView, liveBanner: IBannerView?) {
        this.banner = banner
        this.liveBanner = liveBanner
        BannerManager.getInstance().setCompanyActionAddListener(null)
    }

    /**
     * BannerManager holds a single listener, so the most recently constructed helper wins. The
     * lambda captures this helper and its views until clearListener replaces it.
     */
    constructor(banner: IBannerView, liveBanner: IBannerView?, switchStockDetail: IBannerProvider?) {
        this.banner = banner
        this.liveBanner = liveBanner
        bannerProvider = switchStockDetail
        BannerManager.getInstance().setCompanyActionAddListener { action ->
            val provider = bannerProvider ?: return@setCompanyActionAddListener
            val contract = action.contract
            // Actions are also dropped when the host has no Activity or the action has no
            // contract. The SPLIT, DIVIDEND and EARNING branches build their text from
            // contract.nameCN.
            if (provider.getActivity() == null || contract == null) {
                return@setCompanyActionAddListener
            }
            // Types are compared by reference with ===. Any type other than the four handled here
            // gets no buttons but still reaches refreshBanner below.
            if (action.type === BannerType.SYMBOL_CHANGE) {
                action.newSymbol = action.newSymbol
                // The skip button opens the detail for newSymbol through the provider. The
                // contract is built from newSymbol and the action's name with no region, whereas
                // showSymbolChangedBanner also passes contract.region.
                action.setLeftBtnText(R.string.common_skip_1) { v ->
                    val c = IBContract(action.newSymbol, action.name)
                    val p = bannerProvider!!
                    p.switchDetail(c)
                    // The tracking calls in this class use fixed page and component labels. Every
                    // click event map carries the same requirement_id and track_sign.
                    TrackUtils.onAppBehavior(
                        "\u6807\u7684\u8be6\u60c5\u9875",
                        "\u884c\u60c5Tab-\u516c\u53f8\u884c\u52a8\u680f"
                    )
                    TrackUtils.onActionClick(
                        "\u6807\u7684\u8be6\u60c5\u9875",
                        "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u4ee3\u7801\u53d8\u66f4", mapOf(
                            "behavior_details" to "\u70b9\u51fb\u8df3\u8f6c\u6309\u94ae",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                }
                // The banner is shown only when it is not already visible. If notices are already
                // on screen, a symbol change just goes through the refreshBanner call at the end.
                if (!banner.isShown) {
                    banner.addBannerAndShow()
                }
            } else if (action.type === BannerType.SPLIT) {
                // Split and dividend share the calendar-toggle handler. For splits the title is
                // nameCN followed by the action title. That exact title is also the key used to
                // look up and delete the calendar event, so changing its format orphans events
                // already added.
                setCompanyActionBannerListener(
                    switchStockDetail,
                    action,
                    banner,
                    action.contract!!.nameCN + action.title,
                    action.bannerContent
                )
            } else if (action.type === BannerType.DIVIDEND) {
                // The dividend title is nameCN + colon string + ex-date string. bannerContent
                // becomes the calendar description.
                setCompanyActionBannerListener(
                    switchStockDetail, action, banner,
                    action.contract!!.nameCN + ResourceUtil.getString(R.string.common_colon) + ResourceUtil.getString(
                        R.string.common_exdate
                    ),
                    action.bannerContent
                )
            } else if (action.type === BannerType.EARNING) {
                // The description is nameCN, the announcement-date label, dateLong formatted as a
                // date in the Asia/Shanghai zone, a space and action.time. The title passed
                // alongside uses the public-date label instead.
                val builder = StringBuilder().apply {
                    append(action.contract!!.nameCN).append(ResourceUtil.getString(R.string.common_financial_report_announcement_date))
                        .append(TimeUtil.toDate(action.dateLong, "Asia/Shanghai"))
                        .append(" ").append(
                            action.time
                        )
                }.toString()
                setCompanyActionBannerListener(
                    switchStockDetail, action, banner,
                    action.contract!!.nameCN + ResourceUtil.getString(R.string.common_public_date), builder
                )
            }
            // Runs for every action that passed the checks above, including types with no branch.
            banner.refreshBanner()
        }
    }

    /**
     * Binds a calendar toggle as the left button and a close icon as the right one. The toggle
     * starts selected only if write-calendar permission is already granted and an event with this
     * exact title exists. Without that permission it starts unselected, and no permission prompt
     * appears until the click. Both switchStockDetail and bannerProvider must be non-null with an
     * Activity, because each is dereferenced with !!.
     */
    private fun setCompanyActionBannerListener(
        switchStockDetail: IBannerProvider?,
        action: CompanyAction,
        banner: IBannerView,
        title: String,
        description: String
    ) {
        // Captured and reassigned by the click lambda, so its value after a click reflects the
        // latest lookup rather than the initial one.
        var isExisted = false
        val activity = switchStockDetail?.getActivity()
        if (PermissionsAuth(activity!!).isGranted("android.permission.WRITE_CALENDAR")) {
            isExisted = CalendarsUtils.checkCalendarExisted(switchStockDetail!!.getActivity(), title)
        }

        // The icon is resolved from the icToggleCalendar theme attribute against the provider
        // activity's themed context, so it follows the current theme.
        action.setLeftBtnRes(
            isExisted,
            ResourceUtil.getDrawableResId(bannerProvider!!.getActivity().getTigerThemeContext(), R.attr.icToggleCalendar)
        ) { v ->
            checkCalendarPermission(switchStockDetail!!.getActivity()) {
                // The existence check is repeated after permissions are granted, because the event
                // may have changed since the banner was built. This result decides whether the
                // click adds or deletes.
                isExisted = CalendarsUtils.checkCalendarExisted(switchStockDetail.getActivity(), title)
                if (!isExisted) {
                    // The action and the view are marked selected before addAlarmAtCalender
                    // reports back, so the toggle flips at once. The outcome is only broadcast
                    // through onAddReminderSuccessful.
                    action.leftSelectedState = true
                    v.isSelected = true
                    val p = bannerProvider!!
                    AddAlarmUtils.addAlarmAtCalender(p.getActivity(), title, description, action.alarmTime) {
                        onAddReminderSuccessful(it)
                    }
                } else {
                    // For an existing event, the toggle is cleared, a canceled toast is shown with
                    // a negative 26dp offset, and the event with this title is deleted.
                    action.leftSelectedState = false
                    v.isSelected = false
                    Toasts.show(
                        switchStockDetail.getActivity(),
                        R.string.mobile_comm_common_canceled,
                        -DensityUtil.dp2px(26f)
                    )
                    CalendarsUtils.deleteCalendarEvent(switchStockDetail.getActivity(), title)
                }
            }
            // Tracking sits outside the permission callback, so it fires on every click whether or
            // not permission is granted.
            TrackUtils.onAppBehavior(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u884c\u60c5Tab-\u516c\u53f8\u884c\u52a8\u680f"
            )
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-" + BannerType.getTrackComponentString(action.type), mapOf(
                    "behavior_details" to "\u70b9\u51fb\u65e5\u5386\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }

        // Close persists the action id as closed before hiding the top banner. This is the same
        // key that isCompanyActionClosed reads in onLoadUSHKStockFinanceComplete.
        action.setRightBtnRes(
            ResourceUtil.getDrawableResId(bannerProvider!!.getActivity().getTigerThemeContext(), R.attr.icBannerClose)
        ) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
            TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u884c\u60c5Tab-\u516c\u53f8\u884c\u52a8\u680f")
        }
    }

    internal fun onAddReminderSuccessful(isSuccessful: Boolean) {
        // The boolean result travels in a STOCK_ALARM_ADDED broadcast. Nothing in this class reads
        // it back.
        val intent = IntentUtil.makeIntent(Event.STOCK_ALARM_ADDED, isSuccessful)
        BroadcastUtil.sendBroadcast(intent)
    }


    /**
     * Entry point once a detail has loaded. Futures get the contract-state and negative-price
     * notices; all other contracts get the symbol-change, connect-date, same-day US IPO and
     * rights-offering notices. The helpers only queue with makeBanner, and the single
     * addBannerAndShow at the end displays them. A null contract returns before anything is shown.
     */
    fun showBanner(stockDetail: StockDetail, contract: IBContract?, activity: FragmentActivity) {
        if (contract == null) {
            return
        }
        if (contract.isFuture()) {
            // The future helpers receive stockDetail as their contract argument, so their state
            // and symbol checks read the loaded detail.
            showFutureBannerByStatus(activity, stockDetail)
            showFutureNegativePrice(activity, stockDetail)
        } else {
            showSymbolChangedBanner(stockDetail, contract)
            updateSHHKConnect(stockDetail)
            showUSStockIPO(activity, stockDetail)
            // The rights object is read twice. The !! relies on it not changing between the check
            // and the call.
            if (stockDetail.rights != null) {
                showRightsOffering(stockDetail.rights!!, activity, stockDetail)
            }
        }
        banner.addBannerAndShow()
    }

    /**
     * Applies only to AU stocks on an AU level-0 account. The refresh button broadcasts
     * STOCK_DETAIL_AU_REFRESH_EVENT for listeners to reload. No close button is bound, and the
     * notice is queued but not shown here.
     */
    fun showAUBanner(stockDetail: StockDetail) {
        if (!stockDetail.isAu || !AccountKernelModel.isAuLv0()) {
            return
        }
        val action = CompanyAction(
            stockDetail.symbol, BannerType.REFRSH_NOTICE, null,
            ResourceUtil.getString(R.string.mobile_comm_common_refreshtogetthelatestquotes)
        )
        action.setLeftBtnText(R.string.common_refresh_1) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_AU_REFRESH_EVENT))

            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u6fb3\u80a1BMP", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u5237\u65b0\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)

    }

    /**
     * Same as showAUBanner, but for CN stocks on an A-share level-0 account, and it broadcasts
     * STOCK_DETAIL_A_REFRESH_EVENT.
     */
    fun showABanner(stockDetail: StockDetail) {
        if (!stockDetail.isCn || !AccountKernelModel.isAQuoteLv0()) {
            return
        }
        val action = CompanyAction(
            stockDetail.symbol, BannerType.REFRSH_NOTICE, null,
            ResourceUtil.getString(R.string.mobile_comm_common_refreshtogetthelatestquotes)
        )
        action.setLeftBtnText(R.string.common_refresh_1) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_A_REFRESH_EVENT))

            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-A\u80a1BMP", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u5237\u65b0\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)

    }

    private fun showFutureNegativePrice(activity: Activity, contract: IBContract) {
        val action = CompanyAction(BannerType.FUTURE_NEGATIVE_PRICE, contract, null as String?)
        // Only CL and QM futures show the negative price notice
        if (!contract.symbol.startsWith("CL") && !contract.symbol.startsWith("QM")) {
            return
        }

        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    /**
     * Picks at most one future notice. A non-empty changed reference-contract title sets the first
     * candidate. Any of the four listed contract states then overwrites it, so a state notice wins
     * when both apply. Other states keep the reference notice or show nothing.
     */
    private fun showFutureBannerByStatus(activity: Activity, contract: IBContract) {
        val status = contract.getContractState(BaseQuoteTime.getServerTime())
        // The displayed date comes from QuotePrefs.getFutureTipsShowTime, evaluated at server time
        // rather than device time.
        val dateStr = TimeUtil.toDate(QuotePrefs.getFutureTipsShowTime(BaseQuoteTime.getServerTime()))
        var action: CompanyAction? = null
        val relativeContractTitle = FutureQuoteModel.referContractChanged(contract)
        // A null title and an empty title both mean no reference change.
        if (relativeContractTitle != null && relativeContractTitle.isNotEmpty()) {
            action = CompanyAction(
                BannerType.FUTURE_MAIN_RELATIVE_CONTRACT_CHANGED, contract,
                dateStr, relativeContractTitle
            )
        }

        when (status) {
            FutureContractState.WILL_EXPIRE -> action =
                CompanyAction(BannerType.FUTURE_WILL_EXPIRE, contract, dateStr)
            FutureContractState.WILL_SOLDOUT -> action =
                CompanyAction(BannerType.FUTURE_WILL_SOLDOUT, contract, dateStr)
            FutureContractState.BETWEEN_EXPIRE_SOLDOUT -> action =
                CompanyAction(BannerType.FUTURE_BETWEEN_EXPIRE_SOLDOUT, contract, dateStr)
            FutureContractState.HAD_SOLDOUT -> action =
                CompanyAction(BannerType.FUTURE_HAD_SOLDOUT, contract, dateStr)
            else -> {
            }
        }
        // Returns with nothing queued when neither a reference change nor a listed state applies.
        if (action == null) {
            return
        }
        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
            QuotePrefs.putFutureTipsNextShowTime(BaseQuoteTime.getServerTime() + 1000L * 60L * 60L * 24L)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    /**
     * Warrant last-trading-date notice, which requires a non-empty dashed date. The alert button
     * runs the caller's listener unchanged, and that listener may be null. Close records the id.
     */
    fun addWILastTradeDataBanner(activity: Activity?, wiDetail: WIDetail?, addAlarmOnClick: View.OnClickListener?) {
        if (wiDetail == null || TextUtils.isEmpty(wiDetail.lastTradingDateWithDash)) {
            return
        }

        val action = CompanyAction(
            BannerType.STOP_DEAL, wiDetail, wiDetail.lastTradingDateWithDash
        )
        action.setLeftBtnText(R.string.common_alert_1, addAlarmOnClick)
        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    /**
     * The same STOP_DEAL notice with no buttons. Unlike addWILastTradeDataBanner, it does not
     * require the date to be non-empty.
     */
    fun addWILastTradeCloseBanner(wiDetail: WIDetail?) {
        if (wiDetail == null) {
            return
        }
        val action = CompanyAction(
            BannerType.STOP_DEAL, wiDetail,
            wiDetail.lastTradingDateWithDash
        )
        banner.makeBanner(action)
    }

    fun addOTCQuoteBanner(activity: Activity?, contract: IBContract) {
        // Reads the cached detail for contract.key and returns when QuoteModel has none.
        val sd = QuoteModel.getStockDetail(contract.key) ?: return
        if (sd.isOTC() && AccountKernelModel.getInstance().isUSOTCLV1 && AccountKernelModel.getInstance().isUSOTCLV2) {
            //代表用户是美股OTC Lv1并且Lv2，那么不显示这个免责提示；
            return
        }
        // Only OTC stocks reach makeBanner. The notice has an empty date and a close button that
        // records its id.
        if (sd != null && sd.isOTC) {
            val action = CompanyAction(
                BannerType.OTC_QUOTE_DELAY, contract, ""
            )
            action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
                BaseUIPrefs.putCompanyActionClosed(action.id)
                banner.hideTopBanner()
            }
            banner.makeBanner(action)
        }
    }

    /**
     * Skipped for futures. First updates the HK disclaimer banner. Then, for HK level-0 users, it
     * shows a dialog once.
     */
    fun showHkLevel2Banner(activity: Activity?, contract: IBContract) {
        if (contract.isFuture()) {
            return
        }

        updateHKLv2Banner(activity, contract)

        val isHKLv0 = AccountKernelModel.getInstance().isHkLv0
        if (contract.isHk() && isHKLv0 && !QuotePrefs.isNoticeHKQuoteLevel()) {
            MessageDialogs.showMessage(
                activity, R.string.common_prompt_1, R.string.common_according_to_the_hkex_free,
                R.string.mobile_comm_common_got_it
            ) { _, _ -> }
            // The flag is set right after the dialog opens, not on dismissal. The dialog shows
            // once even if it is dismissed without pressing its button, whose handler does
            // nothing.
            QuotePrefs.setNoticeHKQuoteLevel(true)
        }
    }

    /**
     * Non-HK contracts leave the banner untouched. Level-0 users get a right text button: refresh
     * when the HighLevelQuoteHide feature flag is true or the service reports isTradeUp, otherwise
     * upgrade. For other users, an already shown disclaimer with the same id is removed and the
     * top banner hidden, so a later call after an upgrade clears it.
     */
    fun updateHKLv2Banner(activity: Activity?, contract: IBContract) {
        if (!contract.isHk()) {
            return
        }
        val action = CompanyAction(
            BannerType.HK_DISCLAIMER, contract,
            ""
        )
        val isHKLv0 = AccountKernelModel.getInstance().isHkLv0
        if (isHKLv0) {
            if (FeaturesConfigModel.isTrue("HighLevelQuoteHide") || KernelService.androidService.isTradeUp) {
                action.setRightBtnText(R.string.common_refresh_1) { v ->
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_ON_REFRESH))
                    TrackUtils.onActionClick(
                        "\u6807\u7684\u8be6\u60c5\u9875",
                        "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u6e2f\u80a1BMP", mapOf(
                            "behavior_details" to "\u70b9\u51fb\u5237\u65b0\u6309\u94ae",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                }
            } else {
                action.setRightBtnText(R.string.mobile_comm_common_upgrade) { v ->
                    TrackUtils.onActionClick(
                        "HK\u80a1\u7968\u8be6\u60c5\u9875",
                        "\u5e02\u573a\u9875-\u6e2f\u80a1\u6743\u9650\u5347\u7ea7\u70b9\u51fb"
                    )
                    TrackUtils.onActionClick(
                        "\u6807\u7684\u8be6\u60c5\u9875",
                        "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u6e2f\u80a1BMP", mapOf(
                            "behavior_details" to "\u70b9\u51fb\u5347\u7ea7\u6309\u94ae",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                    // Tourist accounts are sent to log in. Other users open the HK fee page with
                    // startInnerBrowserForResult.
                    if (AccountKernelModel.isTouristAccount()) {
                        Navigations.startLogIn(activity)
                    } else {
                        Navigations.startInnerBrowserForResult(
                            activity,
                            WebApi.URL_MARKET_BUY_FEE_DESC_HK,
                            5
                        )
                    }
                }
            }
            banner.makeBanner(action)
        } else {
            if (banner.isActionShown(action.id)) {
                banner.removeBanner(action)
                banner.hideTopBanner()
            }
        }
    }

    fun addAStockQuoteBanner(activity: Activity?, contract: IBContract?) {
        // Queues a notice with no buttons, only for CN contracts when the account's isAQuoteNil is
        // true.
        if (contract == null || !contract.isCn || !AccountKernelModel.getInstance().isAQuoteNil) {
            return
        }
        val action = CompanyAction(BannerType.A_STOCK_QUOTE_NIL, contract, "")
        banner.makeBanner(action)
    }

    /**
     * Built only when the detail carries symbolChange. The skip button builds a contract for the
     * new symbol, keeping the old nameCN and region. It switches only when a provider is set,
     * while tracking fires either way.
     */
    private fun showSymbolChangedBanner(stockDetail: StockDetail, contract: IBContract?) {
        if (stockDetail.symbolChange == null) {
            return
        }
        val action = CompanyAction(
            BannerType.SYMBOL_CHANGE, contract,
            stockDetail.symbolChange!!.executeDate
        )
        action.newSymbol = stockDetail.symbolChange!!.newSymbol
        action.setLeftBtnText(R.string.common_skip_1) { v ->
            val c = IBContract(
                stockDetail.symbolChange!!.newSymbol,
                contract!!.nameCN, contract.region
            )
            if (bannerProvider != null) {
                bannerProvider!!.switchDetail(c)
            }
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u4ee3\u7801\u53d8\u66f4", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u8df3\u8f6c\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)
    }

    /**
     * Delisted stocks get a notice whose left button only hides the top banner. No closed flag is
     * stored.
     */
    private fun showDelistBanner(stockDetail: StockDetail) {
        if (stockDetail.isDelisted) {
            val action = CompanyAction(
                BannerType.DELISTING,
                stockDetail, ""
            )
            action.setLeftBtnText(R.string.mobile_comm_common_close) { v -> banner.hideTopBanner() }
            banner.makeBanner(action)
        }
    }

    /**
     * The time-zone label is chosen by market: UK gives London time, US gives Eastern time, and
     * anything else gives UTC. The view button opens an explanation dialog with a customer-service
     * link.
     */
    private fun showRightsOffering(
        rights: StockMarket.Rights,
        context: FragmentActivity,
        contract: IBContract?
    ) {
        val timeZone: String
        if (contract!!.isUk()) {
            timeZone = ResourceUtil.getString(R.string.common_london_time)
        } else if (contract.isUs()) {
            timeZone = ResourceUtil.getString(R.string.common_eastern_time)
        } else {
            timeZone = ResourceUtil.getString(R.string.common_utc)
        }
        var timeString = ""
        // Both dealing dates must be non-empty for the detailed text. It formats the symbol,
        // rights symbol and both dates, then appends a comma and the zone label. If either date is
        // empty, a generic sentence is used.
        if (!TextUtils.isEmpty(rights.firstDealingDate) && !TextUtils.isEmpty(
                rights.lastDealingDate
            )
        ) {
            timeString =
                ResourceUtil.getString(
                    R.string.common_s_for_the_equity_s,
                    rights.symbol,
                    rights.rightsSymbol,
                    rights.firstDealingDate,
                    rights.lastDealingDate
                ) + "," + timeZone
        } else {
            timeString = ResourceUtil.getString(R.string.common_the_underlying_asset_is_a)
        }

        val action = CompanyAction(
            BannerType.RIGHTS_DEAL, contract,
            "",
            timeString
        )
        action.setLeftBtnText(R.string.mobile_comm_common_view) { v ->
            val description_1 =
                ResourceUtil.getString(R.string.mobile_comm_common_rights_offering_issue, rights.symbol, rights.rightsSymbol, rights.symbol)
            val description_2 = ResourceUtil.getString(R.string.mobile_comm_common_customer_service)
            // The link callback opens customer service using the FragmentActivity passed in.
            val resultString = ViewUtil.addLink(description_1, description_2) { view, linkString ->
                if (context != null) {
                    KernelService.userService.showCustomerService(context)
                }
            }
            MessageDialogs.showMessage(
                context,
                ResourceUtil.getString(R.string.common_explanation_of_rights_offering),
                resultString,
                R.string.mobile_comm_common_got_it, 0, null, null
            )
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u4f9b\u80a1\u6743", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u67e5\u770b\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)
    }

    /**
     * Stock Connect notice, shown only when nextConnectDate is non-empty. That date goes in as the
     * fourth argument and the third is empty. The STOP_DEAL type is used and no buttons are bound.
     */
    private fun updateSHHKConnect(stockDetail: StockDetail?) {
        if (stockDetail == null || TextUtils.isEmpty(stockDetail.nextConnectDate)) {
            return
        }
        val action = CompanyAction(
            BannerType.STOP_DEAL, stockDetail, "",
            stockDetail.nextConnectDate
        )
        banner.makeBanner(action)
    }

    private fun showUSStockIPO(activity: Activity, stockDetail: StockDetail?) {
        // Shown only on the IPO day of a US stock. Closing records the id.
        if (stockDetail == null || !stockDetail.isTodayIPO() || !stockDetail.isUs()) {
            return
        }
        val action = CompanyAction(
            BannerType.US_IPO, stockDetail, stockDetail.ipoDate
        )
        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) {
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    fun onLoadUSHKStockSplitComplete(contract: IBContract?, split: FinanceTabData.Split?) {
        if (split == null) {
            return
        }
        val action = CompanyAction(
            BannerType.SPLIT, contract,
            split.executeDate
        )
        // Null factors and remind time become 0, so the action always holds numbers. For example,
        // a split with forFactor null and toFactor 2.0 is stored as 0.0 and 2.0. No buttons are
        // bound here.
        action.defaultRemindTime = split.defaultRemindTime ?: 0L
        action.forFactor = split.forFactor ?: 0.toDouble()
        action.toFactor = split.toFactor ?: 0.toDouble()
        banner.makeBanner(action)
    }

    private fun addStockDividendReminder(contract: IBContract?, dividend: FinanceTabData.Dividend) {
        val action = CompanyAction(
            BannerType.DIVIDEND, contract,
            dividend.executeDate
        )
        action.amount = dividend.amount
        // A missing currency becomes an empty string. The amount is copied as is.
        action.currency = dividend.currency ?: ""
        banner.makeBanner(action)
    }

    fun onLoadUSHKStockDividendComplete(dividend: FinanceTabData.Dividend?, contract: IBContract?) {
        // Rejects null dividends and empty execute dates before queueing.
        if (dividend == null || TextUtils.isEmpty(dividend.executeDate)) {
            return
        }
        addStockDividendReminder(contract, dividend)
    }

    fun onLoadUSHKStockFinanceComplete(
        activity: Activity?,
        earningsCalendar: EarningsCalendar?,
        contract: IBContract?
    ) {
        if (contract == null || earningsCalendar == null) {
            return
        }
        val action = CompanyAction(
            BannerType.EARNING, contract,
            earningsCalendar
        )
        // Skipped when the action has no id or that id was closed before, so a dismissed earnings
        // notice is not queued again.
        if (!TextUtils.isEmpty(action.id) && !BaseUIPrefs.isCompanyActionClosed(action.id)) {
            action.setLeftBtnText(R.string.common_alert_1) { v ->
                val p = action.contract!!
                val title = p.nameCN + " " + ResourceUtil.getString(R.string.common_financial_report_announcement_date)
                // The date here uses TimeUtil.toDate without an explicit zone, while the
                // listener's EARNING branch formats in Asia/Shanghai.
                val desc = title + " " + TimeUtil.toDate(action.dateLong) + " " + action.time
                AddAlarmUtils.addAlarmAtCalender(activity, title, desc, action.alarmTime) {
                    // The id is recorded as alarmed whenever the add callback runs, whatever its
                    // boolean result.
                    BaseUIPrefs.putCompanyActionAlarmed(action.id)
                    onAddReminderSuccessful(it)
                }
                TrackUtils.onActionClick(
                    "\u6807\u7684\u8be6\u60c5\u9875",
                    "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u8d22\u62a5", mapOf(
                        "behavior_details" to "\u70b9\u51fb\u63d0\u9192\u6309\u94ae",
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.behavior.action"
                    )
                )
            }
            action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
                BaseUIPrefs.putCompanyActionClosed(action.id)
                banner.hideTopBanner()
            }
            // Unlike most notices here, makeBanner receives true as its second argument.
            banner.makeBanner(action, true)
        }
    }

    fun addAStockShareExBanner(
        activity: Activity?,
        contract: IBContract,
        shareExDay: AStockEventNoticeShareExDay?
    ) {
        // Returns when the notice, its data or its dividend is missing. After this, shareExDay is
        // non-null inside the click lambda.
        val dividend = shareExDay?.getData()?.dividend ?: return
        val action = CompanyAction(
            BannerType.DIVIDEND, contract,
            dividend.exDate
        )
        action.aStockShareExDay = shareExDay
        action.amount = dividend.amount
        action.setLeftBtnText(R.string.common_alert_1) { v ->
            BaseUIPrefs.putCompanyActionAlarmed(action.id)
            val title = contract.nameCN + ResourceUtil.getString(R.string.common_colon) + ResourceUtil.getString(
                R.string.mobile_comm_common_ex_date
            )
            AddAlarmUtils.addAlarmAtCalender(
                activity,
                title,
                action.bannerContent,
                shareExDay.getEventTimestamp()
            ) {
                onAddReminderSuccessful(it)
            }
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u516c\u53f8\u884c\u52a8", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u63d0\u9192\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    fun addAStockBonusBanner(
        activity: Activity?,
        contract: IBContract,
        bonus: AStockEventNoticeBonus?
    ) {
        // Same shape as addAStockShareExBanner, but the date is the payable date.
        val dividend = bonus?.getData()?.getDividend() ?: return
        val action = CompanyAction(
            BannerType.DIVIDEND, contract,
            dividend?.payableDate
        )
        action.aStockBonus = bonus
        action.amount = dividend.amount
        action.setLeftBtnText(R.string.common_alert_1) { v ->
            BaseUIPrefs.putCompanyActionAlarmed(action.id)
            // The registration-day string has both placeholders filled with empty strings. This
            // click sends no tracking event.
            val title = contract.nameCN + ResourceUtil.getString(R.string.common_colon) +
                ResourceUtil.getString(R.string.common_dividend_registration_day_s_, "", "")
            AddAlarmUtils.addAlarmAtCalender(
                activity,
                title,
                action.bannerContent,
                bonus.getEventTimestamp()
            ) {
                onAddReminderSuccessful(it)
            }
        }
        action.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.icBannerClose)) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    fun addLiveAd(data: LiveAd?) {
        // Delegates to LiveModel. The optional liveBanner and the provider's activity may both be
        // null.
        LiveModel.addLiveAd(liveBanner, data, bannerProvider?.getActivity())
    }

    /**
     * Option-page notice for a dividend on the underlying stock. The view button shows a fixed
     * explanation dialog, and no close button is bound.
     */
    fun addOptionDividend(context: Context?, contract: IBContract?, dividend: OptionCorporateActions.DividendBean) {
        val action = CompanyAction(
            BannerType.DIVIDEND, contract,
            dividend.executeDate
        )
        action.amount = dividend.amount

        action.setLeftBtnText(R.string.mobile_comm_common_view) {
            MessageDialogs.showMessage(
                context, R.string.common_explanation,
                R.string.common_the_underlying_stock_corresponding_to,
                R.string.mobile_comm_common_got_it, null
            )
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u671f\u6743\u9875\u63d0\u9192(\u6b63\u80a1\u5206\u7ea2\u6d3e\u606f)", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u67e5\u770b\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)
    }

    /**
     * Split overload. Unlike the dividend overload, it returns early on a null context.
     */
    fun addOptionDividend(context: Context?, contract: IBContract?, split: OptionCorporateActions.SplitBean) {
        context ?: return
        val action = CompanyAction(
            BannerType.SPLIT, contract,
            split.executeDate
        )
        action.forFactor = split.forFactor
        action.toFactor = split.toFactor

        action.setLeftBtnText(R.string.mobile_comm_common_view) {
            MessageDialogs.showMessage(
                context, R.string.common_explanation,
                R.string.common_the_stock_corresponding_to_this,
                R.string.mobile_comm_common_got_it, null
            )
            TrackUtils.onActionClick(
                "\u6807\u7684\u8be6\u60c5\u9875",
                "\u4e2a\u80a1\u9875\u4fe1\u606f\u6761-\u671f\u6743\u9875\u63d0\u9192(\u6b63\u80a1\u62c6\u5408\u80a1)", mapOf(
                    "behavior_details" to "\u70b9\u51fb\u67e5\u770b\u6309\u94ae",
                    "requirement_id" to 150,
                    "track_sign" to "adetails.b15889.d15907.behavior.action"
                )
            )
        }
        banner.makeBanner(action)
    }

    /**
     * Only in the option's last week. Index options with a non-empty notice get an extra index tip
     * carrying the notice text. Every last-week option then also gets the generic tip, so index
     * options can queue two notices. Each close button records its own action id.
     */
    fun addOptionDooms(context: Context?, optionDetail: OptionDetail) {
        if (!optionDetail.isLastWeek) {
            return
        }
        if (optionDetail.isIndexOption && !TextUtils.isEmpty(optionDetail.notice)) {
            val action = CompanyAction(
                BannerType.OPT_LAST_WEEK_TIPS_INDEX, optionDetail,
                TimeUtil.toDate(optionDetail.expiryLong), optionDetail.notice
            )
            action.setRightBtnRes(ResourceUtil.getDrawableResId(context, R.attr.icBannerClose)) { v ->
                BaseUIPrefs.putCompanyActionClosed(action.id)
                banner.hideTopBanner()
            }
            banner.makeBanner(action)
        }

        val action = CompanyAction(
            BannerType.OPT_LAST_WEEK_TIPS, optionDetail,
            TimeUtil.toDate(optionDetail.expiryLong)
        )
        action.setRightBtnRes(ResourceUtil.getDrawableResId(context, R.attr.icBannerClose)) { v ->
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }
        banner.makeBanner(action)
    }

    /**
     * Requests both calendar permissions on every call and runs onSuccess only when all are
     * granted; a denial does nothing. The activity must be non-null.
     */
    private fun checkCalendarPermission(activity: Activity?, onSuccess: () -> Unit) {
        val auth = PermissionsAuth(activity!!)
        auth.request("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
        auth.subscribe { allGranted, _ ->
            if (allGranted) {
                onSuccess()
            }
        }
    }

    fun showUsOptionLv2ErrorMessage(context: Context?, contract: IBContract?, isError: Boolean) {
        context ?: return
        val action = CompanyAction(
            BannerType.US_OPTION_LV2_SERVER_ERROR,
            contract, null as String?
        )

        // A non-error call records the id as open and queues nothing. An error call queues the
        // notice with a close button and passes true to makeBanner.
        if (!isError) {
            BaseUIPrefs.putCompanyActionOpen(action.id)
            return
        }
        action.setRightBtnRes(ResourceUtil.getDrawableResId(context, R.attr.icBannerClose)) {
            BaseUIPrefs.putCompanyActionClosed(action.id)
            banner.hideTopBanner()
        }

        banner.makeBanner(action, true)
    }

    fun clearListener() {
        // Clears whatever listener BannerManager holds, including one registered by a different
        // helper.
        BannerManager.getInstance().setCompanyActionAddListener(null)
    }

    fun removeAllBanner() {
        // Removes every notice from both views, then hides and refreshes each. The live view is
        // skipped when it is null.
        banner.removeAllBanner()
        liveBanner?.removeAllBanner()
        banner.hideAndRefreshBanner()
        liveBanner?.hideAndRefreshBanner()
    }

    /**
     * Host callbacks. switchDetail moves the screen to another contract's detail. getActivity
     * supplies the Activity used for permissions, calendars, toasts and themed icons; a null
     * result makes the company-action listener drop actions.
     */
    interface IBannerProvider {
        fun switchDetail(targetContract: IBContract)
        fun getActivity(): Activity?
    }
}
