/*
 * Wires the digital-currency segment (SegType.DIGI) of the omnibus account into the shared trade
 * fragment. The load methods ask ElmeRioModel to fetch holdings and today's orders. The getters
 * read the cached results back from ElmeRioDataModel. The broadcast receiver registered in
 * onCreateEventHandler hands order results to onOrderAll. Clicks on entry buttons are routed
 * through onClickEntry to the matching navigation, and onResume shows the deposit/withdraw guide
 * when net liquidation is not positive.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.TradeEntry

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class OmnibusDigiccyTradeFragment : BaseDigiccyTradeFragment() {

    override fun loadCapitalView(): BaseCapitalView {
        // requireView throws if the fragment's view does not exist yet, so this must only be
        // called after the view has been created.
        return this.requireView().findViewById(R.id.trade_assets_layout)
    }

    override fun loadHoldings() {
        ElmeRioModel.loadOmnibusHoldings(SegType.DIGI)
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, true, SegType.DIGI)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, true, false, false)
    }

    override fun getLatestHoldings(): MutableMap<String, Holding> {
        return ElmeRioDataModel.getOmnibusHoldings(SegType.DIGI)
    }

    override val subaccountName: String get() {
        return "综合账户-数字货币"
    }

    override fun loadOrders() {
        ElmeRioModel.loadOrderAllToday(SegType.DIGI)
    }

    override fun onClickTransfer() {
        // The argument order passes DIGI first and SEC second, so the transfer page opens for the
        // crypto segment paired with the securities segment.
        ITradeNavigations.startFundTransferPage(requireContext(), SegType.DIGI, SegType.SEC)
    }

    override fun onClickDeposit() {
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "存入资金")
        // The query parameter is appended to the shared deposit URL so the web page is opened for
        // the crypto segment rather than the default one.
        ITradeNavigations.startDepositPage(requireContext(), WebApi.URL_WEB_DEPOSIT + "?segment=crypto")
    }

    override fun onClickWithdraw() {
        // This uses the nullable context property, not requireContext, so no exception is thrown
        // here if the fragment is detached.
        Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW + "?segment=crypto", true, true)
    }

    override fun onClickEntry(entry: TradeEntry) {
        // Entries this segment does not offer fall into the empty else branch and are ignored.
        when (entry) {
            TradeEntry.Order -> onClickOrder()
            TradeEntry.Transfer -> onClickTransfer()
            TradeEntry.Deposit -> onClickDeposit()
            TradeEntry.Withdraw -> onClickWithdraw()
            TradeEntry.Convert -> onClickExchange()
            TradeEntry.Account -> onClickAccount()
            else -> {
            }
        }
    }

    override fun onOrderListUpdate(intent: Intent?) {
        // An unsuccessful or erroneous result leaves the current active orders and adapter
        // untouched.
        if (!IntentUtil.isSuccessWithoutError(intent)) return
        // The store is cleared before refilling, so orders that are missing from the latest fetch
        // do not linger.
        activeOrderStore.clear()
        activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.DIGI).filter {
            // The !! throws a NullPointerException if any order arrives without a status.
            !it.status!!.isCanceled
        })
        orderAdapter.updateActiveOrders(activeOrderStore)
    }

    override fun onResume() {
        super.onResume()
        // 综合账户-数字货币 净资产不大于0或无效时, 显示存取款引导气泡
        val netLiquidation = ElmeRioDataModel.getOmnibusDigiAsset().netLiquidation
        // The separate isNaN check is required because NaN <= 0 evaluates to false, so an invalid
        // asset value would otherwise skip the guide.
        if (netLiquidation <= 0 || netLiquidation.isNaN()) {
            tradeEntries.showDepositWithdrawGuide(activity)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderAll(intent)
            }
        })
    }
}
