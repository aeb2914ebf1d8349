/*
 * Wires the securities segment (SegType.SEC) of the omnibus account into the shared stock trade
 * fragment. Loading goes through ElmeRioModel, and reading the cached results goes through
 * ElmeRioDataModel. Results come back as broadcasts registered in onCreateEventHandler, which
 * update the shared activeOrderStore, orderAdapter and capitalView. loadAssets also requests the
 * GFV and instant-funding statuses, each only when its gates pass. A storage-clear event replays
 * the asset, position and order updates. When the fragment becomes visible it may show a delayed
 * popup guide for the SYEP entry.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.GFVStatus
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.StockTradeEntriesLayout
import base.stock.trade.ui.widget.TradeEntry

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class OmnibusStockTradeFragment : BaseStockTradeFragment(R.layout.fragment_trade_refresh_dispatch_omnibus) {

    override fun onVisible() {
        super.onVisible()
        // The order share state is flagged for reset on every visibility change, before the tip
        // check runs.
        orderAdapter.needResetOrderShareState = true
        showTips()
    }

    override fun loadCapitalView(): BaseCapitalView {
        return this.requireView().findViewById(R.id.trade_assets_layout)
    }

    override fun loadHoldings() {
        ElmeRioModel.loadOmnibusHoldings(SegType.SEC)
    }

    override val subAccountName: String get() {
        // The label shown for the sub-account depends on whether the Android service reports
        // isTradeUp.
        return if (!KernelService.getAndroidService().isTradeUp) {
            "综合账户-证券"
        } else {
            "综合账户"
        }
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, true, SegType.SEC)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, true, false, false)
    }

    override fun getLatestHoldings(): MutableMap<String, Holding> {
        return ElmeRioDataModel.getOmnibusHoldings(SegType.SEC).also {
            it.size
        }
    }

    override fun onClickDeal() {
        // Tracking runs before the permission checks, so clicks that are later blocked are still
        // recorded.
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("交易"))
        activity?.run {
            TrackPageUtils.setPagePosition(this, { "交易tab-交易功能按钮" })
        }
        // Both checks must pass: the account must not be trade-permission limited and must not be
        // limited by verification info. Only then does verifyTrade run, and the order page opens
        // only from its callback.
        if (!KernelService.getAccountService().isTradePermissionLimited(requireContext())
                && !TradePermissionDialogs.isVerificationInfoLimited(requireContext(), null)) {
            ITradeNavigations.verifyTrade(activity) {
                ITradeNavigations.startPlaceOrder(requireContext())
            }
        }
    }

    override fun onClickOrderApproval() {
        Navigations.startInnerBrowser(context, WebApi.getFaTransactionsUrl(), false, true)
        activity?.run {
            TrackUtils.onActionClick(TrackPageUtils.getPageName(this), "订单审批按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    override fun onClickDeposit() {
        // Unlike the digital-currency fragment, no segment query is added, so the deposit page
        // opens with its default segment.
        ITradeNavigations.startDepositPage(requireContext(), WebApi.URL_WEB_DEPOSIT)
        activity?.run {
            TrackUtils.onActionClick(TrackPageUtils.getPageName(this), "入金按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    override fun onClickWithdraw() {
        Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true, true)
    }

    override fun onClickMore() {
        TradeNavigationsImpl.startBaseAccountOptionsActivity(context, true)
        activity?.run {
            TrackUtils.onActionClick(TrackPageUtils.getPageName(this), "更多按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    override fun onClickConfirm() {
        ITradeUPNavigations.startTradeConfirms(requireContext())
    }

    override fun onClickEntry(entry: TradeEntry) {
        // Entries not handled here fall into the empty else branch and do nothing.
        when (entry) {
            TradeEntry.Trade -> onClickDeal()
            TradeEntry.Order -> onClickOrder()
            TradeEntry.ProfitAndLoss -> onClickAnalysis()
            TradeEntry.AutoInvest -> onClickStockRI()
            TradeEntry.Convert -> onClickExchange()
            TradeEntry.IPO -> onClickIpo()
            TradeEntry.Notes -> onClickNotes()
            TradeEntry.Statements -> onClickStatement()
            TradeEntry.Deposit -> onClickDeposit()
            TradeEntry.Withdraw -> onClickWithdraw()
            TradeEntry.Account -> onClickAccount()
            TradeEntry.TransactionCertificate -> onClickConfirm() // 交易确认单
            // This passes the nullable context property, whereas most other entries use
            // requireContext.
            TradeEntry.TigerVault -> IFundNavigations.startTigerVaultPage(context)
            TradeEntry.OutstandingPosition -> {
                ITradeNavigations.startContraOutstandingPositionsActivity(requireContext())
                TrackUtils.onActionClick("Pro持仓页", "Pro待抵消持仓按钮")
            }
            TradeEntry.ContraAccount -> {
                ITradeNavigations.startContraAccountGuide(context = requireContext())
                TradePrefs.setCommon("Contra20KSGDGuide", "0")
            }
            TradeEntry.MoreFunction -> {
                // The red-dot flag is cleared and the DOT_HELPER_STATUS_CHANGE broadcast is sent
                // before navigating, so that other listeners can refresh their dot state.
                TradePrefs.setShowPortfolioFunMoreRedDot(false)
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DOT_HELPER_STATUS_CHANGE))
                onClickMore()
            }
            else -> {
            }
        }
    }

    override fun onHoldingUpdate(intent: Intent?, byPush: Boolean) {
        super.onHoldingUpdate(intent, byPush)
    }

    override fun onOrderListUpdate(intent: Intent?) {
        // The store is cleared and rebuilt only on success, which drops stale orders. The !!
        // throws a NullPointerException on any order whose status is null.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            activeOrderStore.clear()
            activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.SEC).filter {
                !it.status!!.isCanceled
            })
            orderAdapter.updateActiveOrders(activeOrderStore)
        }
    }

    override fun loadOrders() {
        ElmeRioModel.loadOrderAllToday(SegType.SEC)
    }

    override fun loadAssets() {
        // The base asset load runs first, followed by the two status requests, each gated
        // separately.
        super.loadAssets()
        loadGVFStatus()
        getInstantFundingStatus()
    }

    private fun loadGVFStatus() {
        // GFV status is requested only when all three hold: isTradeUp, a real rather than virtual
        // account, and an omnibus securities asset that is a cash account. The result comes back
        // as ASSETS_GFV_STATUS, which the receiver registered below handles.
        if (KernelService.getAndroidService().isTradeUp && !AccountKernelModel.isUsingVirtual() && ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
            ElmeRioModel.getGVF(Event.ASSETS_GFV_STATUS)
        }
    }

    private fun getInstantFundingStatus() {
        // The request needs both isTradeUp and an account using omnibus. The result is delivered
        // under the ASSETS_INSTANT_FUNDING_STATUS event.
        if (KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus) {
            ElmeRioModel.getInstantFundingStatus(Event.ASSETS_INSTANT_FUNDING_STATUS)
        }
    }

    /**
     * The cast throws a ClassCastException unless the entries layout inflated for this fragment is
     * a StockTradeEntriesLayout.
     */
    override fun updateRedDot() {
        (tradeEntries as StockTradeEntriesLayout).updateRedDot()
    }

    override fun onTradeDateStorageClear() {
        super.onTradeDateStorageClear()
        // After the base clear, synthetic intents replay the asset, position and order handlers,
        // so the views redraw from the cleared data without waiting for a server broadcast.
        onAssetsUpdate(IntentUtil.makeIntent(Event.ASSETS_UPDATE, true))
        onHoldingUpdate(IntentUtil.makeIntent(Event.POSITION_UPDATE, true))
        onOrderAll(IntentUtil.makeIntent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS, true))
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // 综合账户订单
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderAll(intent)
            }
        })
        registerEvent(Event.TRADE_DATA_STORAGE_CLEAR_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeDateStorageClear()
            }
        })

        // 现金账户的GFV状态
        registerEvent(Event.ASSETS_GFV_STATUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // The intent message is parsed as JSON into a GFVStatus, which the capital
                    // view uses to redraw its GFV section.
                    val status = GFVStatus.fromJson(IntentUtil.extractMsg(intent))
                    capitalView.updateGVFView(status)
                }
            }
        })
    }

    private fun showTips() {
        // The method exits early when the fragment is not visible, so the guide is never anchored
        // to a hidden view.
        if (!isVisible) {
            return
        }

        val event = GuideHelper.GuideEvent.NEW_FEATURES_SYEP
        // The guide needs the SYEP ability and is shown only if this guide event has not fired
        // before for the activity.
        if (AccountAbilities.hasSYEPAbility() && !GuideHelper.hasFired(requireActivity(), event)) {
            // The popup is posted 360 ms later, and visibility is checked again inside, because
            // the fragment may have been hidden during the delay.
            handler.postDelayed({
                if (isVisible) {
                    GuideHelper.showPopupGuide(event,
                        activity,
                        (tradeEntries as StockTradeEntriesLayout).getSyepEntryView(),
                        PopupComponent2(
                            context,
                            R.drawable.guide_pop_top_right,
                            ResourceUtil.getString(R.string.common_newly_added_syep_function),
                            4,
                            48,
                            -DensityUtil.dp2px(5f),
                            DensityUtil.dp2px(5f)
                        ),
                        false
                    )
                }
            }, 360)
        }
    }

}
