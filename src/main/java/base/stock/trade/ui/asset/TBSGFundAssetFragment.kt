/*
 * Shows the fund segment's asset detail screen: account type and currency, an asset summary list,
 * cash balances per currency with a repayment action, buying power, intraday risk state and
 * advisor account fees. onCreateView inflates the layout and wires header clicks, and
 * onActivityCreated creates one adapter per recycler list. After that, updateViews does every
 * redraw: it reads the cached FUND asset from ElmeRioDataModel and pushes rows into those
 * adapters. Loads start when the page becomes visible, and their results arrive as ASSETS_UPDATE
 * broadcasts. Repayment runs as a chain: button tap, check request, check broadcast, dialog, done
 * broadcast, then a delayed reload on the next visible load.
 */
package base.stock.trade.ui.asset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import base.stock.tiger.trade.data.omnibus.AccountRiskImpl
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatPositive
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.CollectionUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.viewmodel.AssetDetailModel
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.fund.FundAssetOverview
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment

/**
 * Implements View.OnClickListener itself, so the header views registered in onCreateView share one
 * onClick dispatcher keyed by view id.
 */
class TBSGFundAssetFragment : BaseLoaderFragment(), View.OnClickListener {

    /**
     * Every adapter is lateinit and assigned in onActivityCreated. Any update or handler that runs
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var itemAdapter: AssetItemAdapter
    private lateinit var cashBalanceAdapter: CashBalanceAdapter
    private lateinit var purchasingPowerAdapter: AssetItemAdapter
    /**
     * The risk list uses RiskItemAdapter with RiskItem rows. The other lists take Triple rows of
     * label, value and optional color.
     */
    private lateinit var riskItemAdapterNew: RiskItemAdapter
    /**
     * Fee rows are display only; their click listener does nothing.
     */
    private lateinit var faAccountFeeAdapter: AssetItemAdapter

    /**
     * Holds the last parsed check result from the repayment check broadcast. onRepaymentDone reads
     * it to open the confirmation page, so it must be set before the done event arrives.
     */
    private var repayment: Repayment? = null
    /**
     * Set by onRepaymentDone and consumed by the next loadDataOnVisible, which schedules one extra
     * load 1200 ms later.
     */
    private var loadDataDelay = false
    /**
     * Holds the currency row whose repayment button was tapped. onRepaymentCheckComplete passes it
     * to doRepayment, which checks its repayMethods.
     */
    private var forexCurrency: ForexCurrency? = null

    /**
     * Sets up only static state here: the progress bar, the risk title, click listeners and
     * visibility flags. The lists are filled in onActivityCreated, because the view getters below
     * read the fragment's view, which is only set after this method returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_omnibus_fund_asset, container, false).apply {
            // Assigns the base class progress view that hideProgressBar later hides when asset or
            // repayment broadcasts arrive.
            progressBar = findViewById(R.id.progress_container_solid)

            findViewById<TextView>(R.id.text_risk_level).apply {
                setText(R.string.mobile_comm_common_account_risk)
            }
            findViewById<View>(R.id.text_asset_detail_exchange_value).gone()
            findViewById<View>(R.id.text_asset_detail_exchange_value).setOnClickListener(this@TBSGFundAssetFragment)
            findViewById<View>(R.id.layout_asset_detail_risk).setOnClickListener(this@TBSGFundAssetFragment)
            findViewById<View>(R.id.layout_asset_detail_asset).setOnClickListener(this@TBSGFundAssetFragment)
            findViewById<View>(R.id.purchasing_power_title_layout).setOnClickListener(this@TBSGFundAssetFragment)
            findViewById<TextView>(R.id.tips_cash_sec).apply {
                // The repay notes appear only when the config key account_description is not
                // hidden and isTradeUp() is false.
                visibleOrGone(!ConfigModel.isHide("account_description") && !KernelService.getAndroidService().isTradeUp())
                text = ResourceUtil.getString(R.string.mobile_comm_common_repay_notes)
            }
            // When isTradeUp() is true, the whole cash balance section is removed, so its
            // repayment buttons are not shown.
            if (KernelService.getAndroidService().isTradeUp()) {
                findViewById<View>(R.id.layout_asset_detail_cash_balance).gone()
            }
            // The optional scroll_down argument asks AssetDetailModel to scroll this view down.
            // Missing arguments, or a false value, do nothing.
            arguments?.getBoolean("scroll_down")?.let {
                if (it) AssetDetailModel.smoothScrollDown(this)
            }
        }
    }

    /**
     * Each getter looks the view up again on every access through view!!. It throws if used before
     * onCreateView returns or after the view is destroyed.
     */
    private val recyclerItem: RecyclerView
        get() = view!!.findViewById(R.id.recycler_item)

    private val textAccountType: TextView
        get() = view!!.findViewById(R.id.text_asset_detail_account_type)

    private val textCurrency: TextView
        get() = view!!.findViewById(R.id.text_asset_detail_currency)

    private val recyclerCash: RecyclerView
        get() = view!!.findViewById(R.id.recycler_cash_balance)

    private val buyingPowerLayout: RelativeLayout
        get() = view!!.findViewById(R.id.purchasing_power_layout)

    private val textBuyingPowerCurrency: TextView
        get() = view!!.findViewById(R.id.text_purchasing_power_currency)

    private val recyclerPurchasingPower: RecyclerView
        get() = view!!.findViewById(R.id.recycler_purchasing_power)

    private val layoutRisk: View
        get() = view!!.findViewById(R.id.layout_asset_detail_risk)

    private val recyclerRisk: RecyclerView
        get() = view!!.findViewById(R.id.recycler_risk)

    private val riskStateView: View
        get() = view!!.findViewById(R.id.account_risk_state)

    private val riskStateKey: TextView
        get() = view!!.findViewById(R.id.text_asset_detail_key)

    private val riskStateValue: TextView
        get() = view!!.findViewById(R.id.text_asset_detail_value)

    private val riskStateWarning: TextView
        get() = view!!.findViewById(R.id.text_asset_detail_warning)

    private val layoutFaAccountFee: View
        get() = view!!.findViewById(R.id.layout_fa_account_fee)

    private val recyclerFaAccountFee: RecyclerView
        get() = view!!.findViewById(R.id.recycler_fa_account_fee)

    /**
     * Runs once the view exists, so the adapters can be created and attached here. Each init
     * method touches only its own recycler.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        riskStateView.visible()
        // Tapping the risk state row opens the FUND risk page with no key and logs an analytics
        // event.
        riskStateView.setOnClickListener {
            ITradeNavigations.startOmnibusAccountRiskActivity(requireContext(), SegType.FUND)
            TrackUtils.onAppBehavior(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
        }
        initAssetView()
        initCashView()
        initBuyingPowerView()
        initRiskView()
        initFaAccountFeeView()
    }

    /**
     * Row taps choose a web page by account type and by the tapped row's label. Margin accounts
     * use the margin URL set and cash accounts use the cash set. A null URL or an unmatched label
     * falls through to local help for that key. Matching compares localized label strings, so
     * these checks must use the same string resources as updateAssetItems.
     */
    private fun initAssetView() {
        itemAdapter = AssetItemAdapter(requireContext(), "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                // All URLs are read again on each tap. Any of them may be null, and a null URL
                // turns off its branch.
                val fundMarginAccountAssetsUrl = WebApi.getFundMarginAccountAssetFundsUrl()
                val fundMarginAccountPnlUrl = WebApi.getFundMarginAccountAssetPNLUrl()
                val fundMarginAccountEstCashBalanceUrl = WebApi.getFundMarginAccountAssetEstCashBalanceUrl()
                val fundMarginAccountFrozenFundsUrl = WebApi.getFundMarginAccountAssetFrozenFundsUrl()
                val fundMarginAccountLeverageUrl = WebApi.getFundMarginAccountAssetLeverageUrl()
                val fundCashAccountAssetsUrl = WebApi.getFundCashAccountAssetFundsUrl()
                val fundCashAccountPnlUrl = WebApi.getFundCashAccountAssetPNLUrl()
                val fundCashAccountEstCashBalanceUrl = WebApi.getFundCashAccountAssetEstCashBalanceUrl()
                val fundCashAccountBuyingPowerUrl = WebApi.getFundCashAccountAssetBuyingPowerUrl()
                val fundCashAccountFrozenFundsUrl = WebApi.getFundCashAccountAssetFrozenFundsUrl()
                // Example: a margin account tapping the common_frozen_funds row fails the first
                // three checks on the label. It opens fundMarginAccountFrozenFundsUrl if that is
                // not null. Otherwise every cash branch also fails on isCashAccount, and the tap
                // ends in assetHelp.
                if (fundMarginAccountAssetsUrl != null && !isCashAccount() && (key == ResourceUtil.getString(R.string.common_total_fund_assets) || key == ResourceUtil.getString(R.string.common_total_fund_value) || key == ResourceUtil.getString(R.string.mobile_comm_common_assets_in_transit))) {
                    Navigations.startInnerBrowser(context, fundMarginAccountAssetsUrl)
                } else if (fundMarginAccountPnlUrl != null && !isCashAccount() && (key == ResourceUtil.getString(R.string.common_ydas_earning) || key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl) || key == ResourceUtil.getString(R.string.common_accum_revenue))) {
                    Navigations.startInnerBrowser(context, fundMarginAccountPnlUrl)
                } else if (fundMarginAccountEstCashBalanceUrl != null && !isCashAccount() && key == ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)) {
                    Navigations.startInnerBrowser(context, fundMarginAccountEstCashBalanceUrl)
                } else if (fundMarginAccountFrozenFundsUrl != null && !isCashAccount() && key == ResourceUtil.getString(R.string.common_frozen_funds)) {
                    Navigations.startInnerBrowser(context, fundMarginAccountFrozenFundsUrl)
                } else if (fundMarginAccountLeverageUrl != null && !isCashAccount() && key == ResourceUtil.getString(R.string.common_leverage)) {
                    Navigations.startInnerBrowser(context, fundMarginAccountLeverageUrl)
                } else if (fundCashAccountAssetsUrl != null && isCashAccount() && (key == ResourceUtil.getString(R.string.common_total_fund_assets) || key == ResourceUtil.getString(R.string.common_total_fund_value) || key == ResourceUtil.getString(R.string.mobile_comm_common_assets_in_transit))) {
                    Navigations.startInnerBrowser(context, fundCashAccountAssetsUrl)
                } else if (fundCashAccountPnlUrl != null && isCashAccount() && (key == ResourceUtil.getString(R.string.common_ydas_earning) || key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl) || key == ResourceUtil.getString(R.string.common_accum_revenue))) {
                    Navigations.startInnerBrowser(context, fundCashAccountPnlUrl)
                } else if (fundCashAccountEstCashBalanceUrl != null && isCashAccount() && key == ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)) {
                    Navigations.startInnerBrowser(context, fundCashAccountEstCashBalanceUrl)
                } else if (fundCashAccountBuyingPowerUrl != null && isCashAccount() && key == ResourceUtil.getString(R.string.common_buying_power)) {
                    Navigations.startInnerBrowser(context, fundCashAccountBuyingPowerUrl)
                } else if (fundCashAccountFrozenFundsUrl != null && isCashAccount() && key == ResourceUtil.getString(R.string.common_frozen_funds)) {
                    Navigations.startInnerBrowser(context, fundCashAccountFrozenFundsUrl)
                } else {
                    AssetDetailModel.assetHelp(requireContext(), key, SegType.FUND)
                }

                // The analytics event fires on every tap, whichever branch ran.
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "资产概况下字段"))
            }
        })
        recyclerItem.run {
            AssetDetailModel.setLayoutManager(this)
            adapter = itemAdapter
        }
    }

    /**
     * Repayment starts here. After trade verification, the tapped currency is saved and a check
     * request is sent. Its result arrives as ASSETS_CASH_REPAYMENT_CHECK_FUND and is handled in
     * onCreateEventHandler.
     */
    private fun initCashView() {
        cashBalanceAdapter = CashBalanceAdapter(
                requireContext(),
                object : CashBalanceAdapter.Listener {
                    override fun onPaymentButtonClick(data: ForexCurrency) {
                        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "一键还款")
                        ITradeNavigations.verifyTrade(activity) {
                            // The loading dialog stays up until the check broadcast arrives. Its
                            // receiver calls hideLoadingDialog whether the check succeeded or
                            // failed.
                            showLoadingDialog(R.string.common_loading)
                            // Stored before the request is sent, so the value is already in place
                            // when the check result comes back.
                            this@TBSGFundAssetFragment.forexCurrency = data
                            ElmeRioModel.cashPaymentOmnibusCheck(data.currency, SegType.FUND, Event.ASSETS_CASH_REPAYMENT_CHECK_FUND)
                        }
                    }
                },
                true,
                SegType.FUND
        )
        recyclerCash.run {
            AssetDetailModel.setLayoutManager(this)
            adapter = cashBalanceAdapter
        }
    }

    /**
     * Taps open the buying power or available funds web page only for margin accounts. Every other
     * case goes to assetHelp. The labels compared here must match those set in
     * updatePurchasingItems.
     */
    private fun initBuyingPowerView() {
        purchasingPowerAdapter = AssetItemAdapter(requireContext(), "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                val fundMarginAccountBuyingPowerUrl = WebApi.getFundMarginAccountAssetBuyingPowerUrl()
                val fundMarginAccountAvailableFundsUrl = WebApi.getFundMarginAccountAssetAvailableFundsUrl()
                when {
                    fundMarginAccountBuyingPowerUrl != null && !isCashAccount() && key == ResourceUtil.getString(R.string.common_max_bp_1) -> {
                        Navigations.startInnerBrowser(context, fundMarginAccountBuyingPowerUrl)
                    }
                    fundMarginAccountAvailableFundsUrl != null && !isCashAccount() && key == ResourceUtil.getString(R.string.common_avl_funds) -> {
                        Navigations.startInnerBrowser(context, fundMarginAccountAvailableFundsUrl)
                    }
                    else -> {
                        AssetDetailModel.assetHelp(requireContext(), key, SegType.FUND)
                    }
                }
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "购买力下字段"))
            }
        })
        recyclerPurchasingPower.run {
            AssetDetailModel.setLayoutManager(this)
            adapter = purchasingPowerAdapter
        }
    }

    /**
     * Taps on a risk row open the risk page with the tapped row's key. The header tap in onClick
     * opens it without a key.
     */
    private fun initRiskView() {
        riskItemAdapterNew = RiskItemAdapter(requireContext(), "risk", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                ITradeNavigations.startOmnibusAccountRiskActivity(requireContext(), key, SegType.FUND)
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
            }
        })
        recyclerRisk.run {
            AssetDetailModel.setLayoutManager(this)
            adapter = this@TBSGFundAssetFragment.riskItemAdapterNew
        }
    }

    private fun initFaAccountFeeView() {
        faAccountFeeAdapter = AssetItemAdapter(requireContext(), "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
            }
        })
        recyclerFaAccountFee.run {
            AssetDetailModel.setLayoutManager(this)
            adapter = faAccountFeeAdapter
        }
    }

    /**
     * Redraws from the cached data each time the page becomes visible, without starting a load.
     */
    override fun onVisible() {
        super.onVisible()
        updateViews()
    }

    /**
     * Starts a fresh load each time the page becomes visible. The results come back later as
     * broadcasts, not as return values.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        loadData()
        // After a repayment, load once more with a delay
        if (loadDataDelay) {
            // Cleared before posting, so each repayment is followed by at most one delayed reload.
            loadDataDelay = false
            // The delayed load is posted on the view and runs 1200 ms later. If the view is null
            // at this point, no delayed load is scheduled.
            view?.postDelayed(Runnable { loadData() }, 1200)
        }
    }

    /**
     * Requests total assets, which are answered by ASSETS_UPDATE, and the loan status of the FUND
     * segment currencies.
     */
    private fun loadData() {
        ElmeRioModel.loadTotalAssets()
        loadLoanStatus()
    }

    private fun loadLoanStatus() {
        // The error argument is ignored. A failed call passes null data to updateLoanStatus.
        OrdersForexService.currencies(SegType.FUND.name).scheduleUIResumed(this).whenComplete { l, _ ->
            cashBalanceAdapter.updateLoanStatus(l?.data)
        }
    }

    /**
     * Reads the flag on every call, so the click handlers follow the most recently loaded asset.
     */
    private fun isCashAccount(): Boolean = ElmeRioDataModel.getOmnibusSecAsset().isCashAccount

    /**
     * Registers three receivers: asset updates, the repayment check result, and repayment
     * completion.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Drops null intents and keeps updates that pass isSegTypeNullOr with
                // SegType.FUND.
                if (intent != null && intent.isSegTypeNullOr(SegType.FUND)) {
                    hideProgressBar()
                    updateViews()
                    // An extra GVF status request (Event.ASSETS_GFV_STATUS) is sent only under
                    // isTradeUp, for a non-virtual account whose omnibus sec asset is a cash
                    // account.
                    if (KernelService.getAndroidService().isTradeUp && !AccountKernelModel.isUsingVirtual() && ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
                        ElmeRioModel.getGVF(Event.ASSETS_GFV_STATUS)
                    }
                }
            }
        })
        // Answers the check request sent from the cash list's repayment button.
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK_FUND, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideLoadingDialog()
                // A failed check ends here with only the dialog hidden. The repayment and
                // forexCurrency fields keep their earlier values.
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentCheckComplete(intent)
                }
            }
        })
        // This event is the one handed to showRepaymentPreviewDialog in doRepaymentByConversion.
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE_FUND, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentDone()
                }
            }
        })
    }

    /**
     * Draws every section from the cached FUND asset in the chosen asset currency. The fund
     * overview is fetched asynchronously, so the asset summary list is filled later than the
     * others. If the fetch fails, it is filled with a null overview.
     */
    private fun updateViews() {
        val asset = ElmeRioDataModel.getOmnibusAsset(SegType.FUND, TradePrefs.getAssetCurrency())
        KernelService.getFundService().getFundOverview().scheduleUIResumed(this).whenComplete { data, _ ->
            updateAssetItems(asset, data?.data?.overview)
        }
        updateCashBalanceViews(asset)
        updatePurchasingItems(asset)
        updateRiskState(asset)
        updateRiskViews(asset)
        updateFaAccountFees(asset)
    }

    /**
     * Example: a state whose isVerySafe is true, with excessLiquidationLow true and holdings
     * present, shows the open-position notice in the WARNING color. Any other combination hides
     * the warning.
     */
    private fun updateRiskState(asset: OmnibusAsset) {
        riskStateKey.setText(R.string.mobile_comm_common_risk_state)
        val state = AccountRisk.accountRiskIntradayFrom(asset)
        riskStateValue.text = state.text
        riskStateValue.setTextColor(state.getRiskColor(requireContext()))
        if (state.isVerySafe && asset.excessLiquidationLow() && KernelService.getTradeService().haveHolding()) {
            riskStateWarning.text = ResourceUtil.getString(R.string.mobile_comm_common_open_position_risk_notice)
            riskStateWarning.setTextColor(AccountRiskImpl.WARNING.getRiskColor(requireContext()))
            riskStateWarning.visible()
        } else {
            riskStateWarning.gone()
        }
    }

    private fun updatePurchasingItems(omnibusAsset: OmnibusAsset) {
        // The buying power section is shown only for margin accounts, but its rows are filled
        // either way.
        if (omnibusAsset.isCashAccount) {
            buyingPowerLayout.gone()
        } else {
            buyingPowerLayout.visible()
        }
        purchasingPowerAdapter.updateItems(listOf(
                Triple(ResourceUtil.getString(R.string.common_max_bp_1), omnibusAsset.availableBuyingPower.formatFloor(), null),
                Triple(ResourceUtil.getString(R.string.common_avl_funds), omnibusAsset.availableFunds.formatFloor(), null)
        ))
    }

    /**
     * Both layouts have nine rows in a fixed order. Cash accounts get a buying power row and no
     * leverage row, and margin accounts get the reverse. These labels are exactly what
     * initAssetView's click handler compares.
     */
    private fun updateAssetItems(asset: OmnibusAsset, assetOverview: FundAssetOverview?) {
        // Converts the overview's amounts into the current asset currency. With a null overview,
        // the accumulated interest value is null and its color is computed from 0.0.
        val overview = assetOverview?.exchange(ElmeRioDataModel.getOmnibusAsset(SegType.FUND, TradePrefs.getAssetCurrency()).currency)
        textAccountType.text = asset.getAccountTypeText()
        textCurrency.text = asset.currency.getName()
        // The buying power header reuses the account currency text just set.
        textBuyingPowerCurrency.text = textCurrency.text

        // Shown for assets in transit when uncollected is NaN, so that row never displays NaN.
        val s = "0.00"
        if (asset.isCashAccount) {
            // Each Triple is a label, a formatted value and an optional text color. The P&L and
            // interest rows get their color from ColorConfigs using the row's own value.
            itemAdapter.updateItems(listOf(
                    Triple(ResourceUtil.getString(R.string.common_total_fund_assets), asset.netLiquidation.formatFloor(), ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)),
                    Triple(ResourceUtil.getString(R.string.common_ydas_earning), asset.totalTodayPnl.formatFloor(), ColorConfigs.getColor(asset.totalTodayPnl)),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl), asset.unrealizedPnl.formatFloor(), ColorConfigs.getColor(asset.unrealizedPnl)),
                    Triple(ResourceUtil.getString(R.string.common_accum_revenue), overview?.accumulatedInterest.formatFloor(), ColorConfigs.getColor(overview?.accumulatedInterest ?: 0.0)),
                    Triple(ResourceUtil.getString(R.string.common_total_fund_value), asset.grossPositionValue.formatFloor(), null),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance), asset.cashBalance.formatFloor(), null),
                    Triple(ResourceUtil.getString(R.string.common_buying_power), NumberUtil.formatNumber(asset.tradeBuyingPower, true), null),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_assets_in_transit), if (!asset.uncollected.isNaN()) asset.uncollected.formatFloor() else s, null),
                    Triple(ResourceUtil.getString(R.string.common_frozen_funds), asset.lockedEE.formatFloor(), null)
            ))
        } else {
            itemAdapter.updateItems(listOf(
                    Triple(ResourceUtil.getString(R.string.common_total_fund_assets), asset.netLiquidation.formatFloor(), ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)),
                    Triple(ResourceUtil.getString(R.string.common_ydas_earning), asset.totalTodayPnl.formatFloor(), ColorConfigs.getColor(asset.totalTodayPnl)),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl), asset.unrealizedPnl.formatFloor(), ColorConfigs.getColor(asset.unrealizedPnl)),
                    Triple(ResourceUtil.getString(R.string.common_accum_revenue), overview?.accumulatedInterest.formatFloor(), ColorConfigs.getColor(overview?.accumulatedInterest ?: 0.0)),
                    Triple(ResourceUtil.getString(R.string.common_total_fund_value), asset.grossPositionValue.formatFloor(), null),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance), asset.cashBalance.formatFloor(), null),
                    Triple(ResourceUtil.getString(R.string.mobile_comm_common_assets_in_transit), if (!asset.uncollected.isNaN()) asset.uncollected.formatFloor() else s, null),
                    Triple(ResourceUtil.getString(R.string.common_frozen_funds), asset.lockedEE.formatFloor(), null),
                    Triple(ResourceUtil.getString(R.string.common_leverage), asset.getLeverageText(), null)
            ))
        }
    }

    /**
     * Used for margin accounts only; cash accounts hide the layout and return early. The hint
     * prefers the stronger level: isSpecialWarning gives the high risk text even if isWarning is
     * also true. When neither flag is set, the hint stays null.
     */
    private fun updateRiskViews(asset: OmnibusAsset) {
        if (asset.isCashAccount) {
            layoutRisk.gone()
            return
        } else layoutRisk.visible()

        val state = AccountRisk.accountRiskIntradayFrom(asset)
        var warningHint: String? = null
        if (state.isSpecialWarning) {
            warningHint = ResourceUtil.getString(R.string.mobile_comm_common_risk_level_high_risk)
        } else if (state.isWarning) {
            warningHint = ResourceUtil.getString(R.string.mobile_comm_common_risk_level_at_risk)
        }
        // Builds a single row: the excess liquidity value, the state's balloon drawable, the
        // intraday liquidation ratio, and the hint, all colored with the state's risk color.
        riskItemAdapterNew.updateItems(listOf(
                RiskItem(ResourceUtil.getString(R.string.mobile_comm_common_excess_liqudity),
                        asset.formatExcessLiquidationFloorString(),
                        null,
                        with(TradeUiUtils) { state.getBalloonDrawable() },
                        asset.formatIntradayLiquidationRatioString(),
                        state.getRiskColor(requireContext()),
                        warningHint,
                        state.getRiskColor(requireContext()))
        ))
    }

    private fun updateFaAccountFees(omnibusAsset: OmnibusAsset) {
        // The section is visible only when isUsingOmnibusFA() is true. Its rows are filled even
        // while it is hidden.
        layoutFaAccountFee.visibleOrGone(KernelService.getTradeService().isUsingOmnibusFA())
        faAccountFeeAdapter.updateItems(listOf<Triple<String, String, Int?>>(
                Triple(ResourceUtil.getString(R.string.mobile_comm_common_fa_account_manage_fee), omnibusAsset.accruedAccountManagementFee.formatPositive(), null),
                Triple(ResourceUtil.getString(R.string.mobile_comm_common_fa_account_manage_gst), omnibusAsset.accruedAccountManagementFeeGst.formatPositive(), null)
        ))
    }

    /**
     * USD and HKD are always listed first, in that order. The other seven currencies follow in
     * list order, each only when getCash returns non-null for its name. Example: an asset with SGD
     * cash alone yields USD, HKD, SGD.
     */
    private fun updateCashBalanceViews(asset: OmnibusAsset) {
        val balances = ArrayList<kotlin.Pair<Currency, Double>>()
        balances.add(Pair(Currency.USD, asset.getCashBalanceByCurrency(Currency.USD)))
        balances.add(Pair(Currency.HKD, asset.getCashBalanceByCurrency(Currency.HKD)))
        for (currency in listOf(Currency.CNH, Currency.SGD, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD)) {
            if (asset.getCash(currency.getName()) != null) {
                balances.add(Pair(currency, asset.getCashBalanceByCurrency(currency)))
            }
        }
        cashBalanceAdapter.updateCash(balances)
    }

    /**
     * Parses the check result from the intent message with Gson. A null result stops the flow but
     * still overwrites the repayment field, so a later done event then does nothing.
     */
    private fun onRepaymentCheckComplete(intent: Intent) {
        val repayment: Repayment? = GsonHelper.fromJson(IntentUtil.extractMsg(intent), Repayment::class.java)
        this.repayment = repayment
        if (repayment != null) {
            doRepayment(forexCurrency, repayment)
        }
    }

    /**
     * Shows the repayment method dialog only when all of these hold: isTradeUp is false, omnibus
     * is in use, the saved currency has repayMethods, and the account is TBSG, TBNZ or TBHK.
     * Otherwise it goes straight to conversion. The dialog's callback opens currency exchange from
     * the sold currency to the debt currency.
     */
    private fun doRepayment(forexCurrency: ForexCurrency?, repayment: Repayment) {
        if (!KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus() && !CollectionUtil.isEmpty(forexCurrency?.repayMethods) && (KernelService.getTradeService().run { isTBSG() || isTBNZ() || isTBHK() })) {
            TradeDialogs.showRepaymentMethodDialog(context, childFragmentManager, repayment, forexCurrency) {
                ITradeNavigations.startCurrencyExchange(requireContext(), SegType.FUND, repayment.soldCurrency, repayment.debtCurrency)
                TrackUtils.onActionClick("换汇提醒弹窗", "去换汇", null)
            }
        } else {
            doRepaymentByConversion(repayment)
        }
    }

    /**
     * If hasEnoughPaymentAmount is false, a shortfall dialog is shown. Otherwise the preview
     * dialog opens and is told to answer with ASSETS_CASH_REPAYMENT_DONE_FUND.
     */
    private fun doRepaymentByConversion(repayment: Repayment?) {
        repayment?.run {
            if (!hasEnoughPaymentAmount) {
                TradeDialogs.showRepaymentNotEnoughDialog(context, childFragmentManager, SegType.FUND, repayment)
            } else {
                TradeDialogs.showRepaymentPreviewDialog(requireActivity(), childFragmentManager, repayment, SegType.FUND, Event.ASSETS_CASH_REPAYMENT_DONE_FUND)
            }
        }
    }

    /**
     * Opens the confirmation page with the order brief and redraws from cached data. It then sets
     * loadDataDelay, so the next visible load is followed by a second one 1200 ms later.
     */
    private fun onRepaymentDone() {
        repayment?.run {
            ITradeNavigations.startExchangeConfirmPage(requireContext(), this.getRepaymentOrderBrief(), SegType.FUND)
            updateViews()
            loadDataDelay = true
        }
    }

    /**
     * Dispatches by view id among the four views registered in onCreateView. Any other id, or a
     * null view, does nothing.
     */
    override fun onClick(v: View?) {
        if (R.id.text_asset_detail_exchange_value == v?.id) {
            ITradeNavigations.startCurrencyExchange(requireActivity())
            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "现金下字段"))
        } else if (R.id.layout_asset_detail_risk == v?.id) {
            ITradeNavigations.startOmnibusAccountRiskActivity(requireContext(), SegType.FUND)
            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
        } else if (R.id.layout_asset_detail_asset == v?.id) {
            // Account type help opens the web page when its URL is set, and otherwise falls back
            // to local help with a null key.
            val accountTypeUrl = WebApi.getAssetDetailAccountTypeExplainUrl()
            if (accountTypeUrl != null) {
                Navigations.startInnerBrowser(context, accountTypeUrl)
            } else {
                AssetDetailModel.assetHelp(requireContext(), null, SegType.FUND)
            }
            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "保证金账户"))
        } else if (R.id.purchasing_power_title_layout == v?.id) {
            val buyingPowerUrl = WebApi.getFundMarginAccountAssetBuyingPowerUrl()
            // Only margin accounts use the buying power web page. Cash accounts, or a null URL,
            // get local help instead.
            if (buyingPowerUrl != null && !isCashAccount()) {
                Navigations.startInnerBrowser(context, buyingPowerUrl)
            } else {
                AssetDetailModel.assetHelp(requireContext(), null, SegType.FUND)
            }
            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "购买力下字段"))
        }
    }
}
