/*
 * Shows the securities (SegType.SEC) asset page: account summary rows, purchasing power, risk
 * state, per-currency cash balances, credit limits and accrued interest, all drawn from one
 * OmnibusAsset snapshot that ElmeRioDataModel returns for the current asset currency. Loading and
 * drawing are separate steps: loadDataOnVisible asks ElmeRioModel.loadTotalAssets for fresh data,
 * and the ASSETS_UPDATE broadcast then calls updateViews, which hands the snapshot to each section
 * updater in turn. Which rows appear depends on the isTradeUp flag, contra versus non-contra mode,
 * cash versus margin account and virtual accounts. Repayment runs as a chain of broadcasts: a
 * cash-row button leads to ASSETS_CASH_REPAYMENT_CHECK, then to dialogs, then to
 * ASSETS_CASH_REPAYMENT_DONE. The fields forexCurrency, repayment, loadDataDelay, gfvStatusText
 * and isVirtualCashToMarginPending carry state from one callback to the next along these chains.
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
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.GFVStatus
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.AccountRiskImpl
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tiger.trade.network.api.VirtualAccountApi
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.formatUp
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.viewmodel.AssetDetailModel
import base.stock.trade.ui.widget.CashUpgradeMarginView
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.StringsData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.UpgradeVirtualAccountRequest
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.LeftRightTextView

/**
 * Acts as the click listener for several fixed views; onClick tells them apart by view id, so any
 * new view wired with setOnClickListener(this) also needs a branch there.
 */
class SecurityAssetFragment : BaseLoaderFragment(), View.OnClickListener {

    private lateinit var recyclerItem: RecyclerView
    private lateinit var recyclerPurchasingPower: RecyclerView
    private lateinit var recyclerCash: RecyclerView
    private lateinit var itemAdapter: AssetItemAdapter
    private lateinit var purchasingPowerAdapter: AssetItemAdapter
    /**
     * After onCreateView exactly one of these two adapters is non-null, chosen by isUsingContra at
     * that moment; the null-safe calls elsewhere rely on this to act only on the active one.
     */
    private var cashBalanceAdapter: CashBalanceAdapter? = null
    private var cashBalanceAdapterContra: CashBalanceAdapterContra? = null
    /**
     * Container for the margin risk block; updateRiskViews hides it for cash accounts.
     */
    private lateinit var layoutRisk: View
    private lateinit var recyclerRisk: RecyclerView
    private lateinit var riskItemAdapterNew: RiskItemAdapter
    private lateinit var riskStateView: View
    private lateinit var riskStateKey: TextView
    private lateinit var riskStateValue: TextView
    private lateinit var riskStateWarning: TextView
    /**
     * Receives the fragment lifecycle in onCreateView and is refreshed on every updateViews pass.
     */
    private lateinit var upgradeMarginView: CashUpgradeMarginView

    private lateinit var textAccountType: TextView
    private lateinit var textCurrency: TextView
    private lateinit var assetArrow: View
    private lateinit var assetTips: TextView

    private lateinit var textBuyingPowerCurrency: TextView
    private lateinit var buyingPowerLayout: RelativeLayout
    /**
     * The delegated views below are first read in onViewCreated or in the update methods, so none
     * of them is touched before the view exists.
     */
    private val vLayoutAssetDetailCreditLimit: View by lazyFind(R.id.layout_asset_detail_credit_limit)
    private val vTextAssetDetailCreditLimitLayout: View by lazyFind(R.id.text_asset_detail_credit_limit_layout)
    private val vTextAssetDetailCreditLimit: TextView by lazyFind(R.id.text_asset_detail_credit_limit)
    private val vTextAssetDetailCreditLimitCurrency: TextView by lazyFind(R.id.text_asset_detail_credit_limit_currency)
    private val vCreditLimit: LeftRightTextView by lazyFind(R.id.credit_limit)
    private val vAvailableLimit: LeftRightTextView by lazyFind(R.id.available_limit)
    private val vAvailableSellLimit: LeftRightTextView by lazyFind(R.id.available_sell_limit)

    private lateinit var vLayoutUpgradeVirtual: View
    private lateinit var vUpgradeVirtual: View
    private val vLayoutAssetDetailAccruedInterest: View by lazyFind(R.id.layout_asset_detail_accrued_interest)
    private val vTextAccruedInterest: View by lazyFind(R.id.text_asset_detail_accrued_interest)
    private val vRecyclerAccruedInterest: RecyclerView by lazyFind(R.id.recycler_accrued_interest)
    private val vEmptyAccruedInterest: CommonEmptyView by lazyFind(R.id.empty_accrued_interest)
    /**
     * Created in onViewCreated, not onCreateView; updateAccruedInterest depends on that order and
     * is only reached after the view is set up.
     */
    private lateinit var accruedInterestAdapter: AccruedInterestAdapter
    /**
     * Set by onRepaymentDone and consumed by the next loadDataOnVisible, which then schedules one
     * extra reload 1200 ms after the immediate one.
     */
    private var loadDataDelay = false
    /**
     * Starts empty and is filled only by the ASSETS_GFV_STATUS receiver; it is shown in the GFV
     * row of the isTradeUp cash-account list, so that row stays blank until the status arrives.
     */
    private var gfvStatusText: String = ""

    /**
     * Binds the views, picks the cash adapter for contra or non-contra mode, gives each list a
     * layout manager and adapter, and wires the click handlers; data is drawn later by
     * updateViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_omnibus_security_asset, container, false)
        recyclerItem = view.findViewById(R.id.recycler_item)
        recyclerPurchasingPower = view.findViewById(R.id.recycler_purchasing_power)
        recyclerCash = view.findViewById(R.id.recycler_cash_balance)
        // Assigns the base class's progressBar, which the broadcast receivers later hide through
        // hideProgressBar.
        progressBar = view.findViewById(R.id.progress_container_solid)

        layoutRisk = view.findViewById(R.id.layout_asset_detail_risk)
        recyclerRisk = view.findViewById(R.id.recycler_risk)
        view.findViewById<TextView>(R.id.text_risk_level)
                .setText(R.string.mobile_comm_common_account_risk)
        // The risk state row is made visible for every account type; updateRiskState fills its
        // key, value and optional warning.
        riskStateView = view.findViewById(R.id.account_risk_state)
        riskStateKey = view.findViewById(R.id.text_asset_detail_key)
        riskStateValue = view.findViewById(R.id.text_asset_detail_value)
        riskStateWarning = view.findViewById(R.id.text_asset_detail_warning)
        riskStateView.visible()
        // Opens the SEC account risk screen and logs a behavior event; the same screen is
        // reachable from the risk layout via onClick and from a risk adapter item.
        riskStateView.setOnClickListener { _ ->
            val context = view.context
            ITradeNavigations.startOmnibusAccountRiskActivity(context, SegType.SEC)
            TrackUtils.onAppBehavior(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
        }

        upgradeMarginView = view.findViewById(R.id.upgrade_view)

        textAccountType = view.findViewById(R.id.text_asset_detail_account_type)
        textCurrency = view.findViewById(R.id.text_asset_detail_currency)
        assetArrow = view.findViewById(R.id.text_asset_detail_arrow)
        assetTips = view.findViewById(R.id.text_asset_detail_tips)

        textBuyingPowerCurrency = view.findViewById(R.id.text_purchasing_power_currency)
        buyingPowerLayout = view.findViewById(R.id.purchasing_power_layout)

        // Layout managers are set before the adapters are attached below.
        AssetDetailModel.setLayoutManager(recyclerCash)
        AssetDetailModel.setLayoutManager(recyclerItem)
        AssetDetailModel.setLayoutManager(recyclerPurchasingPower)
        AssetDetailModel.setLayoutManager(recyclerRisk)

        // Contra mode is checked once here; updateViews never rebuilds these adapters, so a later
        // mode change does not take effect until the view is recreated.
        if (!TigerAccountModel.isUsingContra()) {
            // The trailing true and SegType.SEC are constructor arguments of CashBalanceAdapter;
            // the listener carries the repayment entry point.
            cashBalanceAdapter = CashBalanceAdapter(view.context, object : CashBalanceAdapter.Listener {
                override fun onPaymentButtonClick(data: ForexCurrency) {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "一键还款")
                    TrackUtils.onActionClick("账户资产页面", "一键还款", mapOf(TigerAccountModel.getCurrentTradeAccount() + "-证券" to AppBehaviorCons.Asset.getAction("账户", "现金下字段")))
                    // Trade verification gates the repayment check; the chosen currency is stored
                    // in forexCurrency before the request so doRepayment can read its repayMethods
                    // once the check result is broadcast.
                    ITradeNavigations.verifyTrade(activity) {
                        // The loading dialog shown here is closed by the
                        // ASSETS_CASH_REPAYMENT_CHECK receiver whether the check succeeds or not.
                        showLoadingDialog(R.string.common_loading)
                        forexCurrency = data
                        ElmeRioModel.cashPaymentOmnibusCheck(data.currency, SegType.SEC, Event.ASSETS_CASH_REPAYMENT_CHECK)
                    }
                }
            }, true, SegType.SEC)
            cashBalanceAdapterContra = null
        } else {
            cashBalanceAdapter = null
            cashBalanceAdapterContra = CashBalanceAdapterContra()
        }
        // Both list adapters open the help entry for the clicked item's key; the tag argument is
        // ignored.
        itemAdapter = AssetItemAdapter(view.context, "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                AssetDetailModel.assetHelp(view.context, key)
            }
        })
        purchasingPowerAdapter = AssetItemAdapter(view.context, "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                AssetDetailModel.assetHelp(view.context, key)
            }
        })
        // Every click on a risk item opens the SEC risk screen, whatever the key.
        riskItemAdapterNew = RiskItemAdapter(view.context, "risk", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                ITradeNavigations.startOmnibusAccountRiskActivity(view.context, SegType.SEC)
            }
        })
        recyclerRisk.adapter = riskItemAdapterNew
        recyclerItem.adapter = itemAdapter
        recyclerPurchasingPower.adapter = purchasingPowerAdapter
        // Attaches whichever cash adapter was created above; the elvis operator picks the non-null
        // one.
        recyclerCash.adapter = cashBalanceAdapter ?: cashBalanceAdapterContra

        // These four views route through onClick, which dispatches on their ids.
        view.findViewById<View>(R.id.text_asset_detail_exchange_value).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_asset_detail_risk).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_asset_detail_asset).setOnClickListener(this)
        view.findViewById<View>(R.id.purchasing_power_title_layout).setOnClickListener(this)


        val vTipsCashSec = view.findViewById<TextView>(R.id.tips_cash_sec)
        // The cash notes are shown only when all four conditions hold: the account_description
        // config is not hidden, isTradeUp is false, the account is not virtual or has futures
        // permission, and contra mode is off. For example, a virtual account without futures
        // permission hides them.
        if ((!ConfigModel.isHide("account_description")) && !KernelService.getAndroidService().isTradeUp && (!ElmeRioModel.isUsingVirtual() || ElmeRioModel.isCurrentAccountHasFutPermission()) && !TigerAccountModel.isUsingContra()) {
            vTipsCashSec.visible()
        } else {
            vTipsCashSec.gone()
        }
        // The text is chosen apart from visibility: the repay notes for omnibus accounts, the
        // option-orders text otherwise.
        vTipsCashSec.setText(ResourceUtil.getString(if (ElmeRioModel.isUsingOmnibus()) R.string.mobile_comm_common_repay_notes else R.string.common_tipsn_your_option_orders_are))

        // With isTradeUp the whole cash balance section is hidden, which matches updateViews
        // skipping updateCashBalanceViews in that case.
        if (KernelService.getAndroidService().isTradeUp) {
            view.findViewById<View>(R.id.layout_asset_detail_cash_balance).visibility = View.GONE
        }

        vLayoutUpgradeVirtual = view.findViewById(R.id.layout_upgrade_virtual)
        vUpgradeVirtual = view.findViewById(R.id.upgrade_virtual)
        // Acts only for the default virtual account. The button is disabled until the response
        // arrives so repeated taps don't send duplicate upgrade requests.
        vUpgradeVirtual.setOnClickListener {
            if (TigerAccountModel.isUsingDefaultVirtual()) {
                vUpgradeVirtual.isEnabled = false
                val request = UpgradeVirtualAccountRequest(TigerAccountModel.getCurrentAccountId())
                scheduleUIResumed(VirtualAccountApi.upgradeVirtualAccount(request), this)
                        .whenComplete { response, _ ->
                            vUpgradeVirtual.isEnabled = true
                            // On success the pending flag lets the GET_VIRTUAL_ACCOUNTS receiver
                            // know that the reload it triggers belongs to this upgrade; on failure
                            // the server message is toasted when one exists, otherwise nothing is
                            // shown.
                            if (response.isSuccess()) {
                                Toasts.show(ResourceUtil.getString(R.string.common_you_have_upgraded_to_margin))
                                isVirtualCashToMarginPending = true
                                VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS)
                            } else {
                                response.errorData?.errorMessage?.let(Toasts::show)
                            }
                        }
            }
        }

        // Lets AssetDetailModel adjust the inflated view for paper accounts.
        AssetDetailModel.initPaperAccountView(view)
        //升级保证金账户布局
        upgradeMarginView.registerLifeCycle(lifecycle)

        // A true scroll_down argument makes the page scroll down once after creation.
        arguments?.let {
            if (it.getBoolean("scroll_down")) {
                AssetDetailModel.smoothScrollDown(view)
            }
        }
        return view
    }

    /**
     * Reads the same snapshot updateViews draws from, for the currently chosen asset currency; the
     * purchasing-power title click uses it to pick the help target.
     */
    fun isCashAccount(): Boolean {
        val omnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency())
        return omnibusAsset.isCashAccount
    }

    /**
     * Set after a successful upgrade request and cleared by the GET_VIRTUAL_ACCOUNTS receiver, so
     * only the reload that follows an upgrade triggers the extra refresh.
     */
    private var isVirtualCashToMarginPending = false
    /**
     * The currency whose repayment button was pressed, kept for doRepayment after the asynchronous
     * check returns.
     */
    private var forexCurrency: ForexCurrency? = null
    /**
     * The last parsed repayment check result; onRepaymentDone needs it to build the order brief,
     * and does nothing while it is null.
     */
    private var repayment: Repayment? = null

    /**
     * Wires the views that are reached through the lazy delegates; runs after onCreateView, so
     * accruedInterestAdapter exists before any updateViews call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vTextAssetDetailCreditLimitLayout.setOnClickListener(this)
        vTextAccruedInterest.setOnClickListener(this)
        accruedInterestAdapter = AccruedInterestAdapter()
        vRecyclerAccruedInterest.also {
            AssetDetailModel.setLayoutManager(it)
            it.adapter = accruedInterestAdapter
        }
    }

    /**
     * Redraws from the cached snapshot each time the page becomes visible, without waiting for a
     * network reply.
     */
    override fun onVisible() {
        super.onVisible()
        updateViews()
    }

    /**
     * Always loads once. After a completed repayment it also loads again 1200 ms later; the flag
     * is cleared first so the extra load happens once, and it is skipped if the view is already
     * gone.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        loadData()
        if (loadDataDelay) {
            loadDataDelay = false
            val view = view
            if (view != null) {
                view.postDelayed({ loadData() }, 1200)
            }
        }
    }

    /**
     * Starts both requests; asset results come back through the ASSETS_UPDATE broadcast, loan
     * status through the callback in loadLoanStatus.
     */
    private fun loadData() {
        ElmeRioModel.loadTotalAssets()
        loadLoanStatus()
    }

    /**
     * Requests SEC currency data and passes its data list, possibly null, to the non-contra cash
     * adapter; in contra mode the result is dropped because cashBalanceAdapter is null.
     */
    private fun loadLoanStatus() {
        scheduleUIResumed(OrdersForexService.currencies(SegType.SEC.name), this).whenComplete { data, _ ->
            cashBalanceAdapter?.updateLoanStatus(data?.data)
        }
    }

    /**
     * Registers the broadcast receivers that close the loading, repayment, GFV and virtual-upgrade
     * chains started elsewhere in this fragment.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent is ignored; otherwise the intent must pass isSegTypeNullOr for SEC
                // before the progress bar is hidden and the page redrawn.
                if (intent != null && intent.isSegTypeNullOr(SegType.SEC)) {
                    hideProgressBar()
                    updateViews()
                    // The GFV status is requested only for isTradeUp, non-virtual cash accounts;
                    // its reply arrives at the ASSETS_GFV_STATUS receiver below.
                    if (KernelService.getAndroidService().isTradeUp && !AccountKernelModel.isUsingVirtual()) {
                        if (ElmeRioDataModel.getOmnibusSecAsset().isCashAccount) {
                            ElmeRioModel.getGVF(Event.ASSETS_GFV_STATUS)
                        }
                    }
                }
            }
        })
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The dialog from the repayment click is closed first, so a failed check only
                // hides it and stops there.
                hideLoadingDialog()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentCheckComplete(intent)
                }
            }
        })
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reached after the preview dialog completes, because that dialog was given this
                // event; only a successful result moves on to onRepaymentDone.
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentDone()
                }
            }
        })
        registerEvent(Event.ASSETS_GFV_STATUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent) && intent != null) {
                    // The GFV payload is read from the error_msg extra; a missing status or
                    // trigger count falls back to 0, and the mapped text is drawn by the following
                    // updateViews call.
                    val gfvStatus = GFVStatus.fromJson(intent.getStringExtra("error_msg"))
                    gfvStatusText = GFVStatus.getGFVStatus(gfvStatus?.triggerCount ?: 0)
                    updateViews()
                }
            }
        })
        registerEvent(Event.GET_VIRTUAL_ACCOUNTS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Virtual account loads that are not tied to an upgrade are ignored. After an
                // upgrade, the flag is cleared, the upgrade row is rechecked and assets are
                // reloaded so the page shows the account type the server now reports.
                if (isVirtualCashToMarginPending) {
                    isVirtualCashToMarginPending = false
                    updateUpgradeVirtual()
                    ElmeRioModel.loadTotalAssets()
                }
            }
        })
    }

    /**
     * Fetches one snapshot and passes that same object to every section, so all sections show the
     * same moment's data.
     */
    private fun updateViews() {
        val omnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency())
        updateRiskState(omnibusAsset)
        updateItems(omnibusAsset)
        updatePurchasingItems(omnibusAsset)
        updateRiskViews(omnibusAsset)
        // The cash section is hidden in onCreateView under isTradeUp, so it is not filled here
        // either; the accrued interest update is skipped with it.
        if (!KernelService.getAndroidService().isTradeUp) {
            updateCashBalanceViews(omnibusAsset)
        }
        updateCreditLimit(omnibusAsset)
        upgradeMarginView.updateViews()
        updateUpgradeVirtual()
    }

    /**
     * Shows the upgrade row only for the default virtual account whose SEC asset is a cash
     * account. If a current virtual account is known it must also be cash: a cash asset with a
     * margin virtual account hides the row, and a cash asset with no known account shows it.
     */
    private fun updateUpgradeVirtual() {
        var visible = false
        if (TigerAccountModel.isUsingDefaultVirtual()) {
            visible = ElmeRioDataModel.getAssets(SegType.SEC).let { asset ->
                VirtualAccountModel.getCurrentVirtualAccount()?.let { account ->
                    asset.isCashAccount && account.isCash()
                } ?: asset.isCashAccount
            }
        }
        vLayoutUpgradeVirtual.visibleOrGone(visible)
    }


    /**
     * Fills the always-visible risk state row from the intraday risk level. The warning line
     * appears only when the level is very safe but excess liquidation is low and the account holds
     * positions; every other case hides it.
     */
    private fun updateRiskState(asset: OmnibusAsset) {
        riskStateKey.setText(R.string.mobile_comm_common_risk_state)
        val liquidationVerySafe = AccountRisk.accountRiskIntradayFrom(asset)
        riskStateValue.text = liquidationVerySafe.text
        riskStateValue.setTextColor(liquidationVerySafe.getRiskColor(requireContext()))
        if (liquidationVerySafe.isVerySafe
                && asset.excessLiquidationLow()
                && KernelService.getTradeService().haveHolding()) {
            riskStateWarning.text = ResourceUtil.getString(R.string.mobile_comm_common_open_position_risk_notice)
            riskStateWarning.setTextColor(AccountRiskImpl.WARNING.getRiskColor(requireContext()))
            riskStateWarning.visible()
        } else {
            riskStateWarning.gone()
        }
    }

    /**
     * The buying power block is hidden for cash accounts, but its list is still filled. The list
     * holds max buying power, available funds and, when getCreditLineAmount allows it, a credit
     * line row.
     */
    private fun updatePurchasingItems(omnibusAsset: OmnibusAsset) {
        val isCashAccount = omnibusAsset.isCashAccount
        if (isCashAccount) {
            buyingPowerLayout.gone()
        } else {
            buyingPowerLayout.visible()
        }
        val items = mutableListOf<AssetItemAdapter.AssetItem>()
        // Only isTradeUp omnibus accounts with PDT status use the PDT buying power; every other
        // case shows availableBuyingPower. All values are floored when formatted.
        val maxBuyingPower = if (KernelService.getAndroidService().isTradeUp) {
            if (TigerAccountModel.isUsingOmnibus() && omnibusAsset.isUserPdtStatus) {
                AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_max_bp_1)
                    it.value = omnibusAsset.pdtAvailableBuyingPower.formatFloor()
                }
            } else {
                AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_max_bp_1)
                    it.value = omnibusAsset.availableBuyingPower.formatFloor()
                }
            }
        } else {
            AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_max_bp_1)
                it.value = omnibusAsset.availableBuyingPower.formatFloor()
            }
        }

        val funds = AssetItemAdapter.AssetItem().also {
            it.name = ResourceUtil.getString(R.string.common_avl_funds)
            it.value = omnibusAsset.availableFunds.formatFloor()
        }
        items.add(maxBuyingPower)
        items.add(funds)
        getCreditLineAmount(omnibusAsset)?.run {
            items.add(this)
        }
        purchasingPowerAdapter.setData(items)
    }

    /**
     * Returns a credit line row only for non-tradeUp, omnibus, non-contra accounts with a real,
     * non-zero amount. For example, NaN or 0.0 gives null and no row, while 5000.0 gives a row
     * with a right arrow. The value uses format rather than formatFloor.
     */
    private fun getCreditLineAmount(omnibusAsset: OmnibusAsset): AssetItemAdapter.AssetItem? {
        if (!KernelService.getAndroidService().isTradeUp && TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingContra()) {
            val creditLineAmount = omnibusAsset.creditLineAmount
            if (!creditLineAmount.isNaN() && creditLineAmount != 0.0) {
                return AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.mobile_comm_common_credit_line)
                    it.value = omnibusAsset.creditLineAmount.format()
                    it.arrowRight = (true)
                }
            }
        }
        return null
    }

    /**
     * Sets the heading texts, then builds one list of summary rows. Cash accounts branch into
     * isTradeUp, contra and other; margin accounts branch into isTradeUp, further split by
     * virtual, and non-tradeUp. The result replaces the adapter data in one call at the end.
     */
    private fun updateItems(omnibusAsset: OmnibusAsset) {
        textAccountType.text = if (TigerAccountModel.isUsingContra()) ResourceUtil.getString(R.string.common_assets) else omnibusAsset.getAccountTypeText()
        val isLimitedReg = omnibusAsset.isLimitedRegT
        // A limited Reg T account shows the currency wrapped in the restricted text; the same
        // label is copied to the buying power and credit limit currency fields so all three match.
        textCurrency.text = if (isLimitedReg) ResourceUtil.getString(R.string.common_restricted_s, omnibusAsset.currency.getName()) else omnibusAsset.currency.getName()
        textBuyingPowerCurrency.text = textCurrency.text

        vTextAssetDetailCreditLimitCurrency.text = textCurrency.text
        // The arrow and the tip below follow contra mode in opposite ways: contra hides the arrow
        // and shows the tip.
        assetArrow.visibleOrGone(!TigerAccountModel.isUsingContra())

        if (TigerAccountModel.isUsingContra()) {
            assetTips.text = "*A=B+C"
            assetTips.visible()
        } else {
            assetTips.gone()
        }

        val items = mutableListOf<AssetItemAdapter.AssetItem>()
        // The cash-account rows are built up front and reused by the branches below; not every
        // branch adds every row, and the contra branch renames netLiquidation and builds its own
        // cashBalance.
        if (omnibusAsset.isCashAccount) {
            val accountNo = AssetItemAdapter.AssetItem()
            accountNo.name = ResourceUtil.getString(R.string.common_account_no)
            accountNo.value = AccountKernelModel.getAccountNo()


            val netLiquidation = AssetItemAdapter.AssetItem()
            netLiquidation.name = ResourceUtil.getString(R.string.common_total_assets_2)
            netLiquidation.value = omnibusAsset.netLiquidation.formatFloor()
            netLiquidation.valueColor = ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)

            val totalPnl = AssetItemAdapter.AssetItem()
            totalPnl.name = ResourceUtil.getString(R.string.common_daily_pl)
            totalPnl.value = omnibusAsset.totalTodayPnl.formatFloor()
            totalPnl.valueColor = ColorConfigs.getColor(omnibusAsset.totalTodayPnl)

            val unrealizedPl = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                it.value = omnibusAsset.unrealizedPnl.formatFloor()
                it.valueColor = ColorConfigs.getColor(omnibusAsset.unrealizedPnl)
            }

            val positionMarketValue = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_total_securities_value)
                it.value = omnibusAsset.grossPositionValue.formatFloor()
            }

            val cashBalance = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)
                it.value = omnibusAsset.cashBalance.formatFloor()
            }
            val purchasingPower = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_available_funds_for_trading)
                it.value = omnibusAsset.availableBuyingPower.formatFloor()
            }
            val lockedEE = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_frozen_funds)
                it.value = omnibusAsset.lockedEE.formatFloor()
            }
            val instantFunding = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_instant_funding)
                it.value = omnibusAsset.instantDeposit.formatFloor()
            }
            val gfvStatus = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_gfv_status)
                it.value = gfvStatusText
            }

            val availableT2SettledCash = AssetItemAdapter.AssetItem().also {
                it.name = ResourceUtil.getString(R.string.common_settled_cash)
                it.value = omnibusAsset.availableT2SettledCash.formatFloor()
            }

            // The isTradeUp cash list has a fixed order of eleven rows, including the GFV row
            // whose text comes from gfvStatusText.
            if (KernelService.getAndroidService().isTradeUp) {
                items.add(accountNo);//账户号
                items.add(netLiquidation);//总资产
                items.add(totalPnl); //今日盈亏
                items.add(unrealizedPl); //未实现盈亏
                items.add(positionMarketValue); //总证券价值
                items.add(cashBalance); //预估现金余额
                items.add(purchasingPower); //交易购买力
                items.add(lockedEE); //锁仓资金
                items.add(instantFunding); //瞬时入账
                items.add(gfvStatus); //Gfv状态
                items.add(availableT2SettledCash);//已结算现金
            } else {
                // The contra cash list renames total assets and adds profit rows by capability.
                // Settled and unsettled cash come from contraAssetInfo and show -- when it is
                // missing; the credit limit uses format and the accrued interest uses formatUp,
                // unlike the floored rows.
                if (TigerAccountModel.isUsingContra()) {
                    netLiquidation.name = ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)
                    items.add(netLiquidation);
                    if (PositionSettingsModel.isPositionPnlSupported()) {
                        val totalPositionPnl = AssetItemAdapter.AssetItem().also {
                            it.name = ResourceUtil.getString(R.string.common_pl_5)
                            it.value = omnibusAsset.totalPositionPnl.formatFloor()
                            it.valueColor = ColorConfigs.getColor(omnibusAsset.totalPositionPnl)
                        }
                        items.add(totalPositionPnl);//总持仓盈亏
                        // Unrealized and realized profit rows are added only when the SEC cost
                        // algorithm supports unrealized profit; otherwise just the total position
                        // profit row is shown.
                        if (!PositionSettingsModel.getCostAlgo(SegType.SEC).unsupportedUnrealPnl()) {
                            items.add(unrealizedPl);
                            val realizedPnl = AssetItemAdapter.AssetItem().also {
                                it.name = ResourceUtil.getString(R.string.mobile_comm_common_realized_pl)
                                it.value = omnibusAsset.realizedPnl.formatFloor()
                                it.valueColor = ColorConfigs.getColor(omnibusAsset.realizedPnl)
                            }
                            items.add(realizedPnl);//已实现盈亏
                        }
                    } else {
                        items.add(unrealizedPl);//未实现盈亏
                    }

                    val tradeBuyingPower = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.common_buying_power)
                        it.value = omnibusAsset.tradeBuyingPower.formatFloor()
                    }
                    items.add(tradeBuyingPower)
                    val cashBalance = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_net_cash_balance_a)
                        it.value = omnibusAsset.cashBalance.formatFloor()
                    }
                    items.add(cashBalance)

                    val settledCash = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_settled_cash_b)
                        it.value = omnibusAsset.contraAssetInfo?.offsetAmount?.formatFloor() ?: "--"
                    }
                    items.add(settledCash)
                    val unsettledCash = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_unsettled_cash_c)
                        it.value = omnibusAsset.contraAssetInfo?.outstandingAmount?.formatFloor() ?: "--"
                    }
                    items.add(unsettledCash)

                    val creditLineAmount = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_total_credit_limit)
                        it.value = omnibusAsset.creditLineAmount.format()
                    }
                    items.add(creditLineAmount)

                    val lockedEE = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.common_frozen_funds)
                        it.value = omnibusAsset.lockedEE.formatFloor()
                    }
                    items.add(lockedEE)
                    val accruedInterest = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_accrued_interest)
                        it.value = omnibusAsset.accruedInterest.formatUp()
                    }
                    items.add(accruedInterest)

                } else  {
                    // Non-contra, non-tradeUp cash accounts list daily profit, the profit rows by
                    // capability, then market value, cash, buying power and frozen funds.
                    netLiquidation.name = ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)
                    items.add(netLiquidation);
                    items.add(totalPnl)//今日盈亏
                    if (PositionSettingsModel.isPositionPnlSupported()) {
                        val totalPositionPnl = AssetItemAdapter.AssetItem().also {
                            it.name = ResourceUtil.getString(R.string.common_pl_5)
                            it.value = omnibusAsset.totalPositionPnl.formatFloor()
                            it.valueColor = ColorConfigs.getColor(omnibusAsset.totalPositionPnl)
                        }
                        items.add(totalPositionPnl);//总持仓盈亏
                        if (!PositionSettingsModel.getCostAlgo(SegType.SEC).unsupportedUnrealPnl()) {
                            items.add(unrealizedPl);
                            val realizedPnl = AssetItemAdapter.AssetItem().also {
                                it.name = ResourceUtil.getString(R.string.mobile_comm_common_realized_pl)
                                it.value = omnibusAsset.realizedPnl.formatFloor()
                                it.valueColor = ColorConfigs.getColor(omnibusAsset.realizedPnl)
                            }
                            items.add(realizedPnl);//已实现盈亏
                        }
                    } else {
                        items.add(unrealizedPl);//未实现盈亏
                    }
                    items.add(positionMarketValue)
                    items.add(cashBalance)
                    val tradeBuyingPower = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.common_buying_power)
                        // This buying power row uses NumberUtil.formatNumber instead of
                        // formatFloor like its neighbours.
                        it.value = NumberUtil.formatNumber(omnibusAsset.tradeBuyingPower, true)
                    }
                    items.add(tradeBuyingPower)
                    items.add(lockedEE)
                    // The funds-in-transit row needs the TBHK license and omnibus mode; the
                    // isTradeUp test repeats what this branch already ensures. A NaN value shows
                    // 0.00.
                    if (KernelService.getTradeService().currentLicense == "TBHK" &&
                            KernelService.getTradeService().isUsingOmnibus && !KernelService.getAndroidService().isTradeUp) {
                        val uncollected = AssetItemAdapter.AssetItem().also {
                            it.name = ResourceUtil.getString(R.string.mobile_comm_common_funds_in_transit)
                            it.value = if (!omnibusAsset.uncollected.isNaN()) omnibusAsset.uncollected.formatFloor() else "0.00"
                        }
                        items.add(uncollected)
                    }
                    // In this branch isTradeUp and contra are already false, so only the omnibus
                    // check and the non-zero amount decide whether the credit line row is added.
                    getCreditLineAmount(omnibusAsset)?.run {
                        items.add(this)
                    }
                }
            }

        } else {
            // The isTradeUp margin list differs by virtual accounts: virtual leaves out the
            // account number and instant funding rows. Both paths then add leverage and remaining
            // day trades.
            if (KernelService.getAndroidService().isTradeUp) {
                val netLiquidation = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_total_assets_2)
                    it.value = omnibusAsset.netLiquidation.formatFloor()
                    it.valueColor = ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)
                }
                val todayProfit = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_daily_pl)
                    it.value = omnibusAsset.totalTodayPnl.formatFloor()
                    it.valueColor = ColorConfigs.getColor(omnibusAsset.totalTodayPnl)
                }
                val unRealizePl = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                    it.value = omnibusAsset.unrealizedPnl.formatFloor()
                    it.valueColor = ColorConfigs.getColor(omnibusAsset.unrealizedPnl)
                }
                val positionMarketValue = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_total_securities_value)
                    it.value = omnibusAsset.grossPositionValue.formatFloor()
                }
                val cashBalance = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)
                    it.value = omnibusAsset.cashBalance.formatFloor()
                }
                val lockedEE = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_frozen_funds)
                    it.value = omnibusAsset.lockedEE.formatFloor()
                }

                val instantDeposit = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_instant_funding)
                    it.value = omnibusAsset.instantDeposit.formatFloor()
                }

                if (KernelService.getTradeService().isUsingVirtual) {
                    items.add(netLiquidation);//总资产
                    items.add(todayProfit);//今日盈亏
                    items.add(unRealizePl);//持仓浮动盈亏
                    items.add(positionMarketValue);//持仓市值
                    items.add(cashBalance);//预估现金余额
                    items.add(lockedEE);//锁仓资金
                
                } else {
                    val accountNo = AssetItemAdapter.AssetItem()
                    accountNo.name = ResourceUtil.getString(R.string.common_account_no)
                    accountNo.value = AccountKernelModel.getAccountNo()
                    items.add(accountNo);//账户号
                    items.add(netLiquidation);//总资产
                    items.add(todayProfit); //今日盈亏
                    items.add(unRealizePl); //未实现盈亏
                    items.add(positionMarketValue); //总证券价值
                    items.add(cashBalance); //预估现金余额
                    items.add(lockedEE); //锁仓资金
                    items.add(instantDeposit); //瞬时入账
                }
                val leverageRatio = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_leverage)
                    it.value = omnibusAsset.leverageText
                }
                items.add(leverageRatio);//杠杆比例
                val dayTradesRemainingOmnibusText = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_t_trading_left)
                    it.value = omnibusAsset.dayTradesRemainingOmnibusText
                }
                items.add(dayTradesRemainingOmnibusText)//日内交易次数

            } else {

                // The non-tradeUp margin list follows the same profit-row rules as the cash
                // branches, then adds market value, cash, frozen funds, optional funds in transit,
                // leverage and remaining day trades.
                val netLiquidation = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)
                    it.value = omnibusAsset.netLiquidation.formatFloor()
                    it.valueColor = ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)
                }
                val todayProfit = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_daily_pl)
                    it.value = omnibusAsset.totalTodayPnl.formatFloor()
                    it.valueColor = ColorConfigs.getColor(omnibusAsset.totalTodayPnl)
                }

                items.add(netLiquidation)
                items.add(todayProfit)
                if (PositionSettingsModel.isPositionPnlSupported()) {
                    val totalPositionPnl = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.common_pl_5)
                        it.value = omnibusAsset.totalPositionPnl.formatFloor()
                        it.valueColor = ColorConfigs.getColor(omnibusAsset.totalPositionPnl)
                    }
                    items.add(totalPositionPnl);//总持仓盈亏
                    if (!PositionSettingsModel.getCostAlgo(SegType.SEC).unsupportedUnrealPnl()) {
                        val unrealizedPnl = AssetItemAdapter.AssetItem().also {
                            it.name = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                            it.value = omnibusAsset.unrealizedPnl.formatFloor()
                            it.valueColor = ColorConfigs.getColor(omnibusAsset.unrealizedPnl)
                        }
                        items.add(unrealizedPnl);//未实现盈亏
                        val realizedPnl = AssetItemAdapter.AssetItem().also {
                            it.name = ResourceUtil.getString(R.string.mobile_comm_common_realized_pl)
                            it.value = omnibusAsset.realizedPnl.formatFloor()
                            it.valueColor = ColorConfigs.getColor(omnibusAsset.realizedPnl)
                        }
                        items.add(realizedPnl);//已实现盈亏
                    }
                } else {
                    val unrealizedPnl = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                        it.value = omnibusAsset.unrealizedPnl.formatFloor()
                        it.valueColor = ColorConfigs.getColor(omnibusAsset.unrealizedPnl)
                    }
                    items.add(unrealizedPnl);//未实现盈亏
                }

                val positionMarketValue = AssetItemAdapter.AssetItem()
                positionMarketValue.name = ResourceUtil.getString(R.string.common_total_securities_value)
                positionMarketValue.value = omnibusAsset.grossPositionValue.formatFloor()
                items.add(positionMarketValue)

                val cashBalance = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)
                    it.value = omnibusAsset.cashBalance.formatFloor()
                }
                items.add(cashBalance)
                val lockedEE = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_frozen_funds)
                    it.value = omnibusAsset.lockedEE.formatFloor()
                }
                items.add(lockedEE)
                // Same license and omnibus condition as in the cash branch; NaN again shows 0.00.
                if (KernelService.getTradeService().currentLicense == "TBHK" &&
                        KernelService.getTradeService().isUsingOmnibus && !KernelService.getAndroidService().isTradeUp) {
                    val uncollected = AssetItemAdapter.AssetItem().also {
                        it.name = ResourceUtil.getString(R.string.mobile_comm_common_funds_in_transit)
                        it.value = if (!omnibusAsset.uncollected.isNaN()) omnibusAsset.uncollected.formatFloor() else "0.00"
                    }
                    items.add(uncollected)
                }
                val leverageRatio = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_leverage)
                    it.value = omnibusAsset.leverageText
                }
                items.add(leverageRatio)
                val dayTradesRemainingOmnibusText = AssetItemAdapter.AssetItem().also {
                    it.name = ResourceUtil.getString(R.string.common_t_trading_left)
                    it.value = omnibusAsset.dayTradesRemainingOmnibusText
                }
                items.add(dayTradesRemainingOmnibusText) //日内交易次数
            }
        }
        // Replaces the adapter's data with the rows built in whichever branch ran.
        itemAdapter.setData(items)
    }

    /**
     * Cash accounts hide the risk block. Margin accounts get one RiskItem built from excess
     * liquidity and the intraday liquidation ratio, colored by the intraday risk level.
     */
    private fun updateRiskViews(asset: OmnibusAsset) {
        if (asset.isCashAccount) {
            layoutRisk.visibleOrGone(false)
        } else {
            layoutRisk.visibleOrGone(true)
            val liquidationVerySafe = AccountRisk.accountRiskIntradayFrom(asset)

            // The status label prefers the high-risk text when isSpecialWarning is set, then the
            // at-risk text for isWarning, else null; the same risk color is passed for both color
            // arguments.
            val excessLiquidation = RiskItem(
                    ResourceUtil.getString(R.string.mobile_comm_common_excess_liqudity),
                    asset.formatExcessLiquidationFloorString(),
                    null,
                    with(TradeUiUtils) { liquidationVerySafe.getBalloonDrawable() },
                    asset.formatIntradayLiquidationRatioString(),
                    liquidationVerySafe.getRiskColor(requireContext()),
                    if (liquidationVerySafe.isSpecialWarning) ResourceUtil.getString(R.string.mobile_comm_common_risk_level_high_risk) else if (liquidationVerySafe.isWarning) ResourceUtil.getString(R.string.mobile_comm_common_risk_level_at_risk) else null,
                    liquidationVerySafe.getRiskColor(requireContext())
            )
            riskItemAdapterNew.updateItems(listOf(excessLiquidation))
        }
    }

    /**
     * The non-contra adapter always gets USD and HKD. CNH and SGD are added for omnibus accounts,
     * or virtual ones outside isTradeUp, and AUD, EUR, JPY, GBP and NZD only when getCash finds
     * that currency. For example, an omnibus account holding only EUR among the optional ones gets
     * USD, HKD, CNH, SGD, EUR in that order.
     */
    private fun updateCashBalanceViews(omnibusAsset: OmnibusAsset) {
        cashBalanceAdapter?.also {
            val list = ArrayList<Pair<Currency, Double>>()
            list.add(Pair(Currency.USD, omnibusAsset.getCashBalanceByCurrency(Currency.USD)))
            list.add(Pair(Currency.HKD, omnibusAsset.getCashBalanceByCurrency(Currency.HKD)))

            if (ElmeRioModel.isUsingOmnibus() || (ElmeRioModel.isUsingVirtual() && !KernelService.getAndroidService().isTradeUp)) {
                list.add(Pair(Currency.CNH, omnibusAsset.getCashBalanceByCurrency(Currency.CNH)))
                list.add(Pair(Currency.SGD, omnibusAsset.getCashBalanceByCurrency(Currency.SGD)))
                if (omnibusAsset.getCash(Currency.AUD.getName()) != null) {
                    list.add(Pair(Currency.AUD, omnibusAsset.getCashBalanceByCurrency(Currency.AUD)))
                }
                if (omnibusAsset.getCash(Currency.EUR.getName()) != null) {
                    list.add(Pair(Currency.EUR, omnibusAsset.getCashBalanceByCurrency(Currency.EUR)))
                }
                if (omnibusAsset.getCash(Currency.JPY.getName()) != null) {
                    list.add(Pair(Currency.JPY, omnibusAsset.getCashBalanceByCurrency(Currency.JPY)))
                }
                if (omnibusAsset.getCash(Currency.GBP.getName()) != null) {
                    list.add(Pair(Currency.GBP, omnibusAsset.getCashBalanceByCurrency(Currency.GBP)))
                }
                if (omnibusAsset.getCash(Currency.NZD.getName()) != null) {
                    list.add(Pair(Currency.NZD, omnibusAsset.getCashBalanceByCurrency(Currency.NZD)))
                }
            }
            it.updateCash(list)
        } ?: run {
            cashBalanceAdapterContra?.setDatas(omnibusAsset.assetsByCurrency)
        }
        updateAccruedInterest(omnibusAsset)
    }

    /**
     * The credit limit block is shown only in contra mode, where it shows total and available buy
     * limits and a sell limit row that is visible only when CDP trading is allowed; a missing
     * contraAssetInfo shows -- for the available limit.
     */
    private fun updateCreditLimit(omnibusAsset: OmnibusAsset) {
        if (TigerAccountModel.isUsingContra()) {
            vLayoutAssetDetailCreditLimit.visible()

            vCreditLimit.setTextLeft(StringsData.getTotalBuyLimitRes())
            vAvailableLimit.setTextLeft(StringsData.getAvailableBuyLimitRes())

            vCreditLimit.setTextRight(omnibusAsset.creditLineAmount.format())
            vAvailableLimit.setTextRight(omnibusAsset.contraAssetInfo?.availableCreditAmount?.format() ?: "--")
            vAvailableSellLimit.setTextRight(omnibusAsset.cdpAvailableSellLimit.format())

            vAvailableSellLimit.visibleOrGone(TradeConfigs.canCDPTrading())
        } else {
            vLayoutAssetDetailCreditLimit.gone()
        }
    }


    /**
     * In contra mode only currencies with non-zero accrued interest are listed; when the adapter
     * then reports no items the list is swapped for the empty view with 20 dp of bottom padding.
     * Outside contra mode the block is hidden.
     */
    private fun updateAccruedInterest(omnibusAsset: OmnibusAsset) {
        if (TigerAccountModel.isUsingContra()) {
            vLayoutAssetDetailAccruedInterest.visible()
            accruedInterestAdapter.setData(omnibusAsset.assetsByCurrency?.filter { it.accruedInterest != 0.0 })
            if (accruedInterestAdapter.itemCount <= 0) {
                vRecyclerAccruedInterest.gone()
                vEmptyAccruedInterest.visible()
                vEmptyAccruedInterest.setPadding(0, 0, 0, DensityUtil.dp2px(20f))
            } else {
                vRecyclerAccruedInterest.visible()
                vEmptyAccruedInterest.gone()
            }
        } else {
            vLayoutAssetDetailAccruedInterest.gone()
        }
    }

    /**
     * Parses the check result from the intent message and keeps it in the repayment field for
     * onRepaymentDone; if parsing yields null nothing further happens.
     */
    private fun onRepaymentCheckComplete(intent: Intent?) {
        val json = IntentUtil.extractMsg(intent)
        repayment = GsonHelper.fromJson(json, Repayment::class.java)
        repayment?.run {
            doRepayment(forexCurrency, this)
        }
    }

    /**
     * The method-choice dialog is used only for non-tradeUp omnibus accounts on one of the three
     * licenses whose stored currency has repay methods. Its callback goes to the preview when the
     * amount is enough, otherwise to currency exchange for the sold and debt currencies. Every
     * other case uses doRepaymentByConversion.
     */
    private fun doRepayment(forexCurrency: ForexCurrency?, repayment: Repayment) {
        if (!KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus && !forexCurrency?.repayMethods.isNullOrEmpty() && (KernelService.getTradeService().isTBSG || KernelService.getTradeService().isTBNZ ||
                        KernelService.getTradeService().isTBHK)) {
            TradeDialogs.showRepaymentMethodDialog(context, childFragmentManager, repayment, forexCurrency) {
                if (repayment.hasEnoughPaymentAmount) {
                    TradeDialogs.showRepaymentPreviewDialog(requireActivity(), childFragmentManager, repayment, SegType.SEC, Event.ASSETS_CASH_REPAYMENT_DONE)
                    TrackUtils.onPageView("换汇金额预览", "账户资产页面")
                } else {
                    ITradeNavigations.startCurrencyExchange(requireContext(), SegType.SEC, repayment.soldCurrency, repayment.debtCurrency)
                }
                TrackUtils.onActionClick("换汇提醒弹窗", "去换汇", null)
            }
        } else {
            doRepaymentByConversion(repayment)
        }
    }

    /**
     * If the payment amount is not enough, only the not-enough dialog is shown and the method
     * returns; otherwise the preview dialog is shown with ASSETS_CASH_REPAYMENT_DONE as its result
     * event.
     */
    private fun doRepaymentByConversion(repayment: Repayment?) {
        repayment?.run {
            if (!hasEnoughPaymentAmount) {
                TradeDialogs.showRepaymentNotEnoughDialog(context, childFragmentManager, SegType.SEC, this)
                TrackUtils.onPageView("换汇提醒", "账户资产页面")
                return
            }
            val segType = SegType.SEC
            TradeDialogs.showRepaymentPreviewDialog(requireActivity(), childFragmentManager, this, segType, Event.ASSETS_CASH_REPAYMENT_DONE)
            TrackUtils.onPageView("换汇金额预览", "账户资产页面")
        }
    }

    /**
     * Uses the stored check result to open the confirmation page, redraws from the cached data,
     * and sets loadDataDelay so the next visible load also schedules the delayed second load.
     */
    private fun onRepaymentDone() {
        repayment?.run {
            ITradeNavigations.startExchangeConfirmPage(requireContext(), getRepaymentOrderBrief(), SegType.SEC)
            updateViews()
            loadDataDelay = true
        }
    }

    /**
     * Dispatches by view id; a null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_asset_detail_exchange_value -> {
                ITradeNavigations.startCurrencyExchange(requireActivity())
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "现金下字段"))
            }
            R.id.layout_asset_detail_risk -> {
                ITradeNavigations.startOmnibusAccountRiskActivity(requireContext(), SegType.SEC)
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "风控值下字段"))
            }
            // In contra mode clicks on the asset header do nothing. Otherwise the explain URL
            // opens in the inner browser, or the generic help opens when there is no URL.
            R.id.layout_asset_detail_asset -> {
                if (!TigerAccountModel.isUsingContra()) {
                    WebApi.getAssetDetailAccountTypeExplainUrl()?.run {
                        Navigations.startInnerBrowser(context, this)
                    } ?: AssetDetailModel.assetHelp(requireContext(), null)
                    TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "保证金账户"))
                }
            }
            R.id.purchasing_power_title_layout -> {
                // Three outcomes: no URL opens the generic help, a URL with a cash account also
                // opens the help, and only a margin account with a URL opens the browser.
                WebApi.getSecMarginAccountAssetMaxBuyingPowerUrl()?.run {
                    if (isCashAccount()) {
                        AssetDetailModel.assetHelp(requireContext(), null)
                    } else {
                        Navigations.startInnerBrowser(context, this)
                    }
                } ?: AssetDetailModel.assetHelp(requireContext(), null)
                TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券", AppBehaviorCons.Asset.getAction("账户", "购买力下字段"))
            }
            // Opens the contra trade limit screen for SEC; the view is wired in onViewCreated and
            // shown only while the contra credit block is visible.
            R.id.text_asset_detail_credit_limit_layout -> {
                ITradeNavigations.startContraTradeLimitActivity(requireContext(), SegType.SEC, "账户额度管理按钮")
                TrackUtils.onActionClick("账户页","账户额度管理按钮")
            }
            // Shows a drawer with the accrued interest explanation and an OK button with no click
            // handler.
            R.id.text_asset_detail_accrued_interest -> {
                DrawerDialog.Builder(requireContext())
                        .setContent(ResourceUtil.getString(R.string.common_accrued_interest_shows_the_accrued_1))
                        .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                        .show()
            }

        }
    }
}
