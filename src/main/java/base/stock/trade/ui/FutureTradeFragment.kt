/*
 * Futures sub-account trade page. After the base view setup, it registers itself to receive taps
 * on tradeEntries, and onClickEntry routes each TradeEntry to a handler. Most handlers log an
 * app-behavior event under subaccountName with an action label, then navigate, usually with
 * SegType.FUT. Trading passes through a chain: onClickDeal, then the open-position limit dialog,
 * then onClickTrade with its permission and verification checks, then verifyTrade, and finally the
 * place-order page.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.View

import base.stock.consts.AppBehaviorCons
import base.stock.data.SegType
import base.stock.trade.ui.widget.OnFutureTradeEntryClickListener
import base.stock.trade.ui.widget.TradeEntry

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations

class FutureTradeFragment : BaseFutureTradeFragment(), OnFutureTradeEntryClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after super.onViewCreated, so the inherited view setup has run before taps
        // are routed here.
        tradeEntries.onFutureTradeEntryClickListener = this
    }

    /**
     * Used as the tracking category for every event this fragment logs.
     */
    override val subaccountName: String
        get() = "综合账户-期货"

    override fun onClickDeal() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("交易"))
        // onClickTrade runs only from this callback, once verifyFutureOpenPositionLimited lets the
        // user continue.
        TradeDialogs.verifyFutureOpenPositionLimited(requireContext()) {
            onClickTrade()
        }
    }

    override fun onClickOrder() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("订单"))
        IOrderNavigations.startOrders(context, SegType.FUT)
    }

    override fun onClickAnalysis() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("分析"))
        IPNLNavigations.startProfitAndLoss(requireActivity(), SegType.FUT, null)
    }

    override fun onClickStockRI() {
        // The only click handler here that logs no tracking event.
        IStockRINavigations.startStockRIHomePage(context)
    }

    override fun onClickExchange() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("换汇"))
        ITradeNavigations.startCurrencyExchange(requireActivity(), SegType.FUT, null, null)
    }

    override fun onClickTransfer() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("划转"))
        // Opens the transfer page with SegType.SEC and SegType.FUT, in that order.
        ITradeNavigations.startFundTransferPage(context, SegType.SEC, SegType.FUT)
    }

    override fun onClickDeposit() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("入金"))
        ITradeNavigations.startDepositPage(context, WebApi.URL_WEB_DEPOSIT)
    }

    override fun onClickAccount() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("账户"))
        ITradeNavigations.startFutureAssetPage(context, false)
    }

    /**
     * Each check returns early when it reports a limit. Account trade permission is checked first,
     * then verification info, and only then does verifyTrade's callback open the order page.
     */
    private fun onClickTrade() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("交易"))
        val service = KernelService.getAccountService()
        if (service.isTradePermissionLimited(context))
            return
        if (TradePermissionDialogs.isVerificationInfoLimited(context, null))
            return
        ITradeNavigations.verifyTrade(activity) {
            ITradeNavigations.startPlaceOrder(context)
        }
    }

    /**
     * Trade goes through onClickDeal, so a tap on it always meets the position-limit check first.
     * Entries not listed fall into the empty else branch and do nothing.
     */
    override fun onClickEntry(entry: TradeEntry) {
        when (entry) {
            TradeEntry.Trade -> onClickDeal()
            TradeEntry.Order -> onClickOrder()
            TradeEntry.ProfitAndLoss -> onClickAnalysis()
            TradeEntry.AutoInvest -> onClickStockRI()
            TradeEntry.Convert -> onClickExchange()
            TradeEntry.Transfer -> onClickTransfer()
            TradeEntry.Deposit -> onClickDeposit()
            TradeEntry.Account -> onClickAccount()
            else -> {}
        }
    }
}
