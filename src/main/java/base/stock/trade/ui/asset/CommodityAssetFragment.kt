/*
 * Shows the futures (SegType.FUT) asset summary: equity and P&L rows, per-currency cash balances,
 * intraday and overnight risk rows, and an overnight risk header. Every section is rendered by
 * updateViews from one OmnibusAsset that ElmeRioDataModel returns for FUT in the currency saved in
 * TradePrefs. Visibility and ASSETS_UPDATE broadcasts re-render, while loadDataOnVisible starts
 * reloads. Cash repayment runs as a chain of broadcasts: the payment button stores a ForexCurrency
 * and fires a check, the check result becomes a stored Repayment that leads to a dialog, and the
 * completion event opens a confirm page built from that stored Repayment.
 */
package base.stock.trade.ui.asset

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.CollectionUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.viewmodel.AssetDetailModel
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment

/**
 * 期货资产概览。
 */
class CommodityAssetFragment : BaseLoaderFragment(), View.OnClickListener {

    /**
     * All view and adapter fields are lateinit and are assigned only in onCreateView, so
     * updateViews and the broadcast handlers must not run before the view exists, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textAccountName: TextView
    private lateinit var textCurrency: TextView
    private lateinit var recyclerItem: RecyclerView
    private lateinit var recyclerRisk: RecyclerView
    /**
     * Receives exactly two RiskItem rows, intraday then overnight, from updateRiskViews.
     */
    private lateinit var riskItemAdapterNew: RiskItemAdapter
    private lateinit var recyclerCash: RecyclerView
    /**
     * Shows per-currency balances from updateCashBalance and loan status from loadLoanStatus; its
     * payment button starts the repayment chain.
     */
    private lateinit var cashAdapter: CashBalanceAdapter

    /**
     * Receives label, value and optional color triples from updateItems; its click listener
     * matches rows by label text.
     */
    private lateinit var itemAdapter: AssetItemAdapter
    /**
     * Header row with the overnight risk label and level, filled by updateRiskState and made
     * visible unconditionally in onCreateView.
     */
    private lateinit var riskStateView: View
    private lateinit var riskStateKey: TextView
    private lateinit var riskStateValue: TextView

    // Cash repayment related.
    private var repayment: Repayment? = null
    /**
     * Both fields carry state between broadcasts: forexCurrency is set when the payment button is
     * tapped and read when the check result arrives, and repayment holds the last parsed check
     * result for onRepaymentDone.
     */
    private var forexCurrency: ForexCurrency? = null // Keep currency info.

    /**
     * Binds views, adapters and click listeners but renders no asset data; rows appear only once
     * updateViews runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_omnibus_commodity_asset, container, false)
        // 资产项列表。
        recyclerItem = root.findViewById(R.id.recycler_item_future)
        // 余额列表。
        recyclerCash = root.findViewById(R.id.recycler_cash_balance)
        // progressBar is not declared in this class, so it comes from BaseLoaderFragment; the
        // ASSETS_UPDATE and repayment-done handlers hide it.
        progressBar = root.findViewById(R.id.progress_container_solid)
        textAccountName = root.findViewById(R.id.text_asset_detail_account_type)
        textCurrency = root.findViewById(R.id.text_asset_detail_currency)

        // 风险值。
        recyclerRisk = root.findViewById(R.id.recycler_risk)
        // The risk section title is set in code rather than taken from the layout.
        val riskLevel = root.findViewById<TextView>(R.id.text_risk_level)
        riskLevel.setText(R.string.mobile_comm_common_account_risk)
        riskStateView = root.findViewById(R.id.account_risk_state)
        riskStateKey = root.findViewById(R.id.text_asset_detail_key)
        riskStateValue = root.findViewById(R.id.text_asset_detail_value)

        riskStateView.visible()
        // The header click opens the risk screen for FUT without a row key, unlike the risk row
        // clicks below, which pass the tapped key.
        riskStateView.setOnClickListener {
            ITradeNavigations.startOmnibusAccountRiskActivity(root.context, SegType.FUT)
            TrackUtils.onAppBehavior(
                    TigerAccountModel.getCurrentTradeAccount(),
                    "证券",
                    AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
        }

        // 资产项。
        itemAdapter = AssetItemAdapter(root.context, "item", object : AssetDetailModel.ItemClickListener {
            // key is the tapped row's label, compared against the same string resources
            // updateItems uses to build rows, so the two places must keep using identical
            // resources. All seven URLs are fetched on every click. For example, tapping the
            // unrealized P&L row while getFutAssetUnrealizedPNLUrl returns null fails that branch
            // and falls through to assetHelp with the same key.
            override fun onClickItem(tag: String, key: String) {
                val estTotalEquityUrl = WebApi.getFutAssetEstTotalEquityUrl()
                val pnlUrl = WebApi.getFutAssetPNLUrl()
                val unrealizedPNLUrl = WebApi.getFutAssetUnrealizedPNLUrl()
                val realizedPNLUrl = WebApi.getFutAssetRealizedPNLUrl()
                val todayRealizedPNLUrl = WebApi.getFutAssetTodayRealizedPNLUrl()
                val availableFundsUrl = WebApi.getFutAssetAvailableFundsUrl()
                val frozenFundsUrl = WebApi.getFutAssetFrozenFundsUrl()
                // First matching branch wins; a branch needs both a non-null URL and a matching
                // label, otherwise the generic help for the key is shown.
                when {
                    estTotalEquityUrl != null && key == ResourceUtil.getString(R.string.common_total_equity_1) -> {
                        Navigations.startInnerBrowser(root.context, estTotalEquityUrl)
                    }
                    pnlUrl != null && key == ResourceUtil.getString(R.string.common_pl_5) -> {
                        Navigations.startInnerBrowser(root.context, pnlUrl)
                    }
                    unrealizedPNLUrl != null && key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl) -> {
                        Navigations.startInnerBrowser(root.context, unrealizedPNLUrl)
                    }
                    realizedPNLUrl != null && key == ResourceUtil.getString(R.string.mobile_comm_common_realized_pl) -> {
                        Navigations.startInnerBrowser(root.context, realizedPNLUrl)
                    }
                    todayRealizedPNLUrl != null && key == ResourceUtil.getString(R.string.common_today_realized_pnl) -> {
                        Navigations.startInnerBrowser(root.context, todayRealizedPNLUrl)
                    }
                    availableFundsUrl != null && key == ResourceUtil.getString(R.string.mobile_comm_common_available_funds) -> {
                        Navigations.startInnerBrowser(root.context, availableFundsUrl)
                    }
                    frozenFundsUrl != null && key == ResourceUtil.getString(R.string.common_frozen_funds) -> {
                        Navigations.startInnerBrowser(root.context, frozenFundsUrl)
                    }
                    else -> {
                        AssetDetailModel.assetHelp(root.context, key, SegType.FUT)
                    }
                }
                // Tracked after whichever branch ran, including the help fallback.
                trackAction("资产概况下字段")
            }
        })

        // 风险项。
        riskItemAdapterNew = RiskItemAdapter(root.context, "risk", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                // Forwards the tapped row's key with the FUT segment so the risk screen receives
                // which row was chosen.
                ITradeNavigations.startOmnibusAccountRiskActivity(
                    root.context,
                    key,
                    SegType.FUT)
                // Records the tap with the suffix variant of the tracking call.
                TrackUtils.onAppBehaviorWithSuffix(
                        TigerAccountModel.getCurrentTradeAccount(),
                        "证券",
                        AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
            }
        })
        recyclerRisk.adapter = riskItemAdapterNew

        // 现金项。
        cashAdapter = CashBalanceAdapter(root.context, object : CashBalanceAdapter.Listener {
            // Records the tap, then gates the check behind verifyTrade; the loading dialog, stored
            // currency and check request happen only inside its callback.
            override fun onPaymentButtonClick(data: ForexCurrency) {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "一键还款")
                ITradeNavigations.verifyTrade(activity as Activity?) {
                    showLoadingDialog(R.string.common_loading)
                    // Stored before the check is sent so the check-result handler can pass it to
                    // doRepayment when the broadcast arrives.
                    forexCurrency = data
                    // The result comes back as the ASSETS_CASH_REPAYMENT_CHECK_FUT broadcast
                    // registered in onCreateEventHandler, which also hides this loading dialog.
                    ElmeRioModel.cashPaymentOmnibusCheck(
                        data.currency,
                        SegType.FUT,
                        Event.ASSETS_CASH_REPAYMENT_CHECK_FUT
                    )
                }
            }
        }, true, SegType.FUT)

        // Each list gets its layout manager from the shared helper; the item and cash adapters are
        // attached only after that.
        AssetDetailModel.setLayoutManager(recyclerItem)
        AssetDetailModel.setLayoutManager(recyclerCash)
        AssetDetailModel.setLayoutManager(recyclerRisk)
        recyclerItem.setAdapter(itemAdapter)
        recyclerCash.setAdapter(cashAdapter)
        root.findViewById<View>(R.id.text_asset_detail_exchange_value).setOnClickListener(this)
        root.findViewById<View>(R.id.layout_asset_detail_asset).setOnClickListener(this)
        root.findViewById<View>(R.id.layout_asset_detail_risk).setOnClickListener(this)
        val tips = root.findViewById<TextView>(R.id.tips_cash_sec)
        // Visibility follows the remote config flag, while the text below depends only on whether
        // omnibus mode is active.
        if (ConfigModel.isHide("account_description")) {
            tips.gone()
        } else {
            tips.visible()
        }
        tips.setText(if (ElmeRioModel.isUsingOmnibus()) R.string.mobile_comm_common_repay_notes else R.string.common_tipsn_your_option_orders_are)

        // 按参数滚动到页面下方。
        AssetDetailModel.initPaperAccountView(root)
        // scroll_down is optional; missing arguments or false leave the page at the top.
        val args = arguments
        if (args?.getBoolean("scroll_down") == true) {
            AssetDetailModel.smoothScrollDown(root)
        }
        return root
    }

    /**
     * Re-renders from the model's current data each time the fragment becomes visible, without
     * waiting for a reload.
     */
    override fun onVisible() {
        super.onVisible()
        updateViews()
    }

    /**
     * Starts a total-asset reload and a loan status fetch; the page re-renders when an
     * ASSETS_UPDATE broadcast arrives.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        ElmeRioModel.loadTotalAssets()
        loadLoanStatus()
    }

    /**
     * 加载币种借贷状态。
     */
    private fun loadLoanStatus() {
        // The request is scheduled against this fragment; whenComplete runs for success and
        // failure alike, so a failed call passes null data on to the adapter.
        scheduleUIResumed(OrdersForexService.currencies(SegType.FUT.name), this)
                .whenComplete { resultResponse, _ ->
                    cashAdapter.updateLoanStatus(resultResponse?.data)
                }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // Ignores null intents and returns early when isSegTypeNullOr(SegType.FUT) is false for
        // the intent, then hides the progress bar and re-renders.
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                if (!intent.isSegTypeNullOr(SegType.FUT)) {
                    return
                }
                hideProgressBar()
                updateViews()
            }
        })
        // 请求还款信息。
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK_FUT, object : BroadcastReceiver() {
            // The loading dialog is hidden whatever the outcome; on failure nothing else happens
            // and forexCurrency stays set until the next tap.
            override fun onReceive(context: Context, intent: Intent) {
                // Hide loading dialog.
                hideLoadingDialog()
                val responseSuccess = IntentUtil.isSuccess(intent)
                if (responseSuccess) onRepaymentCheckComplete(intent)
            }
        })
        // 还款完成。
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE_FUT, object : BroadcastReceiver() {
            // Fired by the preview dialog opened in doRepaymentByConversion; only a successful
            // result opens the confirm page.
            override fun onReceive(context: Context, intent: Intent) {
                // Hide progress bar.
                hideProgressBar()
                val responseSuccess = IntentUtil.isSuccess(intent)
                if (responseSuccess) onRepaymentDone()
            }
        })
    }

    /**
     * Takes one asset snapshot and passes it to all four renderers so they show consistent
     * numbers; the currency is read from TradePrefs on each call, so a changed preference shows on
     * the next update.
     */
    private fun updateViews() {
        val asset = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency())
        updateRiskState(asset)
        updateItems(asset)
        updateCashBalance(asset)
        updateRiskViews(asset)
    }

    private fun updateRiskState(asset: OmnibusAsset) {
        // The header always shows the overnight level, not the intraday one, in text and color
        // from AccountRisk.
        riskStateKey.setText(R.string.common_overnight_risk_level)

        val overnightRisk = AccountRisk.accountRiskFrom(asset)
        AccountRisk.accountRiskIntradayFrom(asset)

        riskStateValue.text = overnightRisk.text
        riskStateValue.setTextColor(overnightRisk.getRiskColor(context))
    }

    /**
     * Rebuilds the full row list on each call. Row count depends on two checks: with position P&L
     * supported and an algo that supports unrealized P&L, there are 7 rows (equity, P&L,
     * unrealized, realized, today realized, available, frozen); supported but unsupported algo
     * gives 4; not supported with a supporting algo gives 5; not supported with an unsupported
     * algo gives 4.
     */
    private fun updateItems(asset: OmnibusAsset) {
        textAccountName.text = asset.accountTypeText
        textCurrency.text = asset.currency.name
        val items = arrayListOf<Triple<String, String, Int?>>()

        // Total equity takes its color from the theme attribute, while P&L rows are colored from
        // their own values via ColorConfigs.
        items.add(Triple(
                ResourceUtil.getString(R.string.common_total_equity_1),
                asset.netLiquidation.formatFloor(),
                ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)
        ))

        // The cost algorithm is read once and used by both the P&L block and the today-realized
        // check.
        val algo = PositionSettingsModel.getCostAlgo(SegType.FUT)

        if (PositionSettingsModel.isPositionPnlSupported()) {
            items.add(Triple(
                    ResourceUtil.getString(R.string.common_pl_5),
                    asset.totalPositionPnl.formatFloor(),
                    ColorConfigs.getColor(asset.totalPositionPnl))
            )
            if (!algo.unsupportedUnrealPnl()) {
                items.add(Triple(
                        ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl),
                        asset.unrealizedPnl.formatFloor(),
                        ColorConfigs.getColor(asset.unrealizedPnl))
                )
                items.add(Triple(
                        ResourceUtil.getString(R.string.mobile_comm_common_realized_pl),
                        asset.realizedPnl.formatFloor(),
                        ColorConfigs.getColor(asset.realizedPnl))
                )
            }
        } else {
            // Without position P&L support, unrealized P&L is shown whatever the algo says.
            items.add(Triple(
                    ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl),
                    asset.unrealizedPnl.formatFloor(),
                    ColorConfigs.getColor(asset.unrealizedPnl))
            )
        }

        if (!algo.unsupportedUnrealPnl()) {
            items.add(Triple(
                    ResourceUtil.getString(R.string.common_today_realized_pnl),
                    asset.todayRealizedPnl.formatFloor(),
                    ColorConfigs.getColor(asset.todayRealizedPnl))
            )
        }

        // Available and frozen funds pass a null color, so the adapter decides how to color them.
        items.add(Triple(
                ResourceUtil.getString(R.string.mobile_comm_common_available_funds),
                asset.availableEE.formatFloor(),
                null))
        items.add(Triple(
                ResourceUtil.getString(R.string.common_frozen_funds),
                asset.lockedEE.formatFloor(),
                null))

        itemAdapter.updateItems(items)
    }

    /**
     * USD and HKD always appear. By Kotlin precedence the condition reads omnibus || (virtual &&
     * !isTradeUp); when it holds, CNH and SGD are added and AUD, EUR, JPY, GBP and NZD only if
     * getCash finds an entry. This gives 2 to 9 rows, in this fixed order.
     */
    private fun updateCashBalance(asset: OmnibusAsset) {
        val items = ArrayList<Pair<Currency, Double>>()
        items.add(Pair(Currency.USD, asset.getCashBalanceByCurrency(Currency.USD)))
        items.add(Pair(Currency.HKD, asset.getCashBalanceByCurrency(Currency.HKD)))
        if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual() && !KernelService.getAndroidService().isTradeUp) {
            items.add(Pair(Currency.CNH, asset.getCashBalanceByCurrency(Currency.CNH)))
            items.add(Pair(Currency.SGD, asset.getCashBalanceByCurrency(Currency.SGD)))
            // getCash only tests that an entry exists; the shown amount still comes from
            // getCashBalanceByCurrency.
            asset.getCash(Currency.AUD.name)?.let {
                items.add(Pair(Currency.AUD, asset.getCashBalanceByCurrency(Currency.AUD)))
            }
            asset.getCash(Currency.EUR.name)?.let {
                items.add(Pair(Currency.EUR, asset.getCashBalanceByCurrency(Currency.EUR)))
            }
            asset.getCash(Currency.JPY.name)?.let {
                items.add(Pair(Currency.JPY, asset.getCashBalanceByCurrency(Currency.JPY)))
            }
            asset.getCash(Currency.GBP.name)?.let {
                items.add(Pair(Currency.GBP, asset.getCashBalanceByCurrency(Currency.GBP)))
            }
            asset.getCash(Currency.NZD.name)?.let {
                items.add(Pair(Currency.NZD, asset.getCashBalanceByCurrency(Currency.NZD)))
            }
        }
        cashAdapter.updateCash(items)
    }

    /**
     * Builds two rows in fixed order, intraday then overnight, each from its own AccountRisk
     * level.
     */
    private fun updateRiskViews(asset: OmnibusAsset) {
        val intradayRisk = AccountRisk.accountRiskIntradayFrom(asset)
        val overnightRisk = AccountRisk.accountRiskFrom(asset)

        riskItemAdapterNew.updateItems(
                listOf(
                        RiskItem(
                                ResourceUtil.getString(R.string.common_current_excess_liquidity),
                                asset.formatExcessLiquidationFloorString(),
                                null,
                                with(TradeUiUtils) { intradayRisk.getBalloonDrawable() },
                                asset.formatIntradayLiquidationRatioString(),
                                intradayRisk.getRiskColor(context),
                                if (intradayRisk.isWarningOrSpecialWarning) {
                                    // A warning line appears only for warning or special-warning
                                    // levels, with the level text inserted; otherwise null is
                                    // passed, and the same risk color is used for the ratio and
                                    // the warning.
                                    ResourceUtil.getString(R.string.common_warning_your_current_risk_is, intradayRisk.text)
                                } else {
                                    null
                                },
                                intradayRisk.getRiskColor(context)
                        ),
                        RiskItem(
                                ResourceUtil.getString(R.string.mobile_comm_common_overnight_excess_liquidty),
                                asset.formatOvernightLiquidationFloorString(),
                                null,
                                with(TradeUiUtils) { overnightRisk.getBalloonDrawable() },
                                asset.formatOvernightLiquidationRatioString(),
                                overnightRisk.getRiskColor(context),
                                if (overnightRisk.isWarningOrSpecialWarning) {
                                    ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, overnightRisk.text)
                                } else {
                                    null
                                },
                                overnightRisk.getRiskColor(context)
                        )
                )
        )
    }

    override fun onClick(v: View?) {
        // Handles the three views registered in onCreateView; any other id, or a null view, does
        // nothing.
        when (v?.id) {
            R.id.text_asset_detail_exchange_value -> {
                ITradeNavigations.startCurrencyExchange(requireActivity(), SegType.FUT, null, null)
                trackAction("现金下字段")
            }
            R.id.layout_asset_detail_asset -> {
                // Falls back to the generic FUT help with a null key when no explanation URL is
                // configured.
                val accountTypeUrl = WebApi.getAssetDetailAccountTypeExplainUrl()
                if (accountTypeUrl != null) {
                    Navigations.startInnerBrowser(context, accountTypeUrl)
                } else {
                    AssetDetailModel.assetHelp(context, null, SegType.FUT)
                }
                // The tracking label depends on whether the account is a margin account.
                if (ElmeRioDataModel.getAssets(true).isMarginAccount) {
                    trackAction("保证金账户")
                } else {
                    trackAction("现金账户")
                }
            }
            R.id.layout_asset_detail_risk -> {
                ITradeNavigations.startOmnibusAccountRiskActivity(context, SegType.FUT)
                trackAction("风控值下字段")
            }
            else -> Unit
        }
    }

    /**
     * Every call from this helper uses the same category label and a fixed first action part; only
     * the final action part varies with the caller.
     */
    private fun trackAction(kvShow: String) {
        val account = TigerAccountModel.getCurrentTradeAccount()

        TrackUtils.onAppBehaviorWithSuffix(
                account,
                "期货",
                AppBehaviorCons.Asset.getAction("账户", kvShow))
    }

    /**
     * 还款检查完成。
     */
    private fun onRepaymentCheckComplete(intent: Intent) {
        // The parsed model is stored even when null, which clears any earlier Repayment, so a
        // later completion event then does nothing.
        val jsonData = IntentUtil.extractMsg(intent)
        val model = GsonHelper.fromJson(jsonData, Repayment::class.java)
        repayment = model
        model?.let { doRepayment(forexCurrency, model) }
    }

    /**
     * 执行还款流程。
     */
    private fun doRepayment(forexCurrency: ForexCurrency?, repayment: Repayment) {
        // The method-choice dialog appears only when isTradeUp is false, omnibus is in use, the
        // selected currency lists repay methods, and one of the three account flags is set; in
        // every other case repayment goes straight to the conversion path.
        if (!KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus &&
                !CollectionUtil.isEmpty(forexCurrency?.repayMethods) && (KernelService.getTradeService().isTBSG || KernelService.getTradeService().isTBNZ || KernelService.getTradeService().isTBHK)) {
            TradeDialogs.showRepaymentMethodDialog(
                    context,
                    childFragmentManager,
                    repayment,
                    forexCurrency
            ) {
                // Chosen from the dialog: opens currency exchange prefilled with the repayment's
                // sold and debt currencies and records the click.
                ITradeNavigations.startCurrencyExchange(context, SegType.FUT, repayment.soldCurrency, repayment.debtCurrency)
                TrackUtils.onActionClick("换汇提醒弹窗", "去换汇", null)
            }
        } else {
            doRepaymentByConversion(repayment)
        }
    }

    /**
     * A null repayment does nothing; an insufficient amount shows the not-enough dialog; otherwise
     * the preview dialog is told to report through ASSETS_CASH_REPAYMENT_DONE_FUT, which the
     * handler registered above receives.
     */
    private fun doRepaymentByConversion(repayment: Repayment?) {
        repayment?.let {
            if (!repayment.hasEnoughPaymentAmount) {
                TradeDialogs.showRepaymentNotEnoughDialog(context, childFragmentManager, SegType.FUT, repayment)
            } else {
                TradeDialogs.showRepaymentPreviewDialog(
                        requireActivity(),
                        childFragmentManager,
                        repayment,
                        SegType.FUT,
                        Event.ASSETS_CASH_REPAYMENT_DONE_FUT
                )
            }
        }
    }

    /**
     * Uses the Repayment stored by the check step to build the confirm page, then re-renders from
     * the model's current data.
     */
    private fun onRepaymentDone() {
        repayment?.let {
            ITradeNavigations.startExchangeConfirmPage(
                    context,
                    it.getRepaymentOrderBrief(),
                    SegType.FUT)
            updateViews()
        }
    }
}
