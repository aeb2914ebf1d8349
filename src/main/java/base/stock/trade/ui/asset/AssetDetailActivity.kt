/*
 * Shows an account's asset summary, risk control values and per-currency cash balances, and runs a
 * one-tap cash repayment flow. All three sections are rebuilt from the current asset snapshot of
 * ElmeRioDataModel when the activity resumes, when an ASSETS_UPDATE broadcast reports success, and
 * after a repayment finishes. Repayment is a chain of events. A button click starts a check, the
 * ASSETS_CASH_REPAYMENT_CHECK broadcast picks a dialog, and ASSETS_CASH_REPAYMENT_DONE opens the
 * exchange confirm page. The Repayment parsed in the check step is held in a field until the done
 * step uses it.
 */
package base.stock.trade.ui.asset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.formatFloor
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.viewmodel.AssetDetailModel
import base.stock.trade.ui.widget.CashUpgradeMarginView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.BannerView

/**
 * Acts as the click listener for its own views, for both item adapters (the two are told apart by
 * tag) and for the repayment button in the cash adapter.
 */
class AssetDetailActivity : BaseTradeActivity(), View.OnClickListener, AssetDetailModel.ItemClickListener, CashBalanceAdapter.Listener {

    /**
     * Assigns every lateinit view and adapter field, so it must run before updateViews, which
     * onResume calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_detail)
        progressBar = findViewById(R.id.progress_container_solid)

        bannerView = findViewById(R.id.banner_tips)
        textAccountType = findViewById(R.id.text_asset_detail_account_type)
        textCurrency = findViewById(R.id.text_asset_detail_currency)
        recyclerItem = findViewById(R.id.recycler_item)
        // ITEM_TAG and RISK_TAG are passed back through onClickItem, which uses them to choose
        // assetHelp or riskHelp.
        itemAdapter = AssetItemAdapter(this, ITEM_TAG, this)
        recyclerCash = findViewById(R.id.recycler_cash_balance)
        cashAdapter = CashBalanceAdapter(this, this, false, SegType.SEC)
        layoutRisk = findViewById(R.id.layout_asset_detail_risk)
        textRiskValue = findViewById(R.id.text_asset_detail_risk_value)
        recyclerRisk = findViewById(R.id.recycler_risk)
        riskItemAdapter = RiskItemAdapter(this, RISK_TAG, this)
        upgradeView = findViewById(R.id.upgrade_view)
        val id = R.id.text_asset_detail_exchange_value
        findViewById<View>(id).setOnClickListener(this)
        findViewById<View>(R.id.layout_asset_detail_asset).setOnClickListener(this)
        findViewById<View>(R.id.layout_asset_detail_risk).setOnClickListener(this)
        AssetDetailModel.setLayoutManager(recyclerCash)
        AssetDetailModel.setLayoutManager(recyclerItem)
        AssetDetailModel.setLayoutManager(recyclerRisk)
        recyclerItem.adapter = itemAdapter
        recyclerCash.adapter = cashAdapter
        recyclerRisk.adapter = riskItemAdapter

        val moreOption = findViewById<View>(R.id.layout_more_option_parent)
        val disableMoreOption = AssetDetailModel.getDisableMoreOption(intent)
        AssetDetailModel.initMoreOptionView(moreOption, disableMoreOption)

        AssetDetailModel.initTitleBar(this@AssetDetailActivity)

        upgradeView.registerLifeCycle(lifecycle)

        ExtremeScenarioModel.bindBannerView("18", bannerView)

        val androidService = KernelService.getAndroidService()
        val tradeUp = androidService.isTradeUp
        // When isTradeUp is set, the more-option row is hidden no matter what the intent's disable
        // flag says.
        if (tradeUp) {
            findViewById<View>(R.id.layout_more_option).visibility = View.GONE
        }
    }

    private lateinit var bannerView: BannerView
    private lateinit var textAccountType: TextView
    private lateinit var textCurrency: TextView
    private lateinit var recyclerItem: RecyclerView
    private lateinit var itemAdapter: AssetItemAdapter
    private lateinit var recyclerCash: RecyclerView
    private lateinit var cashAdapter: CashBalanceAdapter
    private lateinit var layoutRisk: View
    private lateinit var textRiskValue: TextView
    private lateinit var recyclerRisk: RecyclerView
    private lateinit var riskItemAdapter: RiskItemAdapter
    private lateinit var upgradeView: CashUpgradeMarginView

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    /**
     * Reads the asset once and passes the same object to each section, so all sections show one
     * consistent snapshot.
     */
    private fun updateViews() {
        val asset = ElmeRioDataModel.iBInstance().asset
        updateAccountAssetViews(asset)
        updateRiskControlViews(asset)
        updateCashBalanceViews(asset)
        upgradeView.updateViews()
    }

    private fun updateAccountAssetViews(asset: GlobalAsset) {
        // Each row holds a label, a formatted value and an optional colour; null leaves the row in
        // the adapter's default colour.
        val assetItems = ArrayList<Triple<String?, String?, Int?>>()
        val totalUpnlInMainCurrency = ElmeRioDataModel.getTotalUpnlInMainCurrency()

        // total
        textAccountType.text = asset.accountTypeText
        // A limited RegT account shows its currency name inside the restricted string rather than
        // on its own.
        textCurrency.text = if (asset.isLimitedRegT) {
            ResourceUtil.getString(R.string.common_restricted_s, asset.currency.name)
        } else {
            asset.currency.name
        }
        assetItems.add(Triple(ResourceUtil.getString(R.string.common_total_assets_2), asset.netLiquidation.formatFloor(), null))
        // The colour follows the P&L value itself, so a gain and a loss get different colours from
        // ColorConfigs.
        assetItems.add(Triple(ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl), totalUpnlInMainCurrency.formatFloor(), ColorConfigs.getColor(totalUpnlInMainCurrency)))

        // Daily P&L is hidden for cash accounts unless in TradeUp mode
        val androidService = KernelService.getAndroidService()
        // With isTradeUp false, a cash account gives false and skips the row, while a margin
        // account gives true and adds it. With isTradeUp true the row is always added.
        val closeTigerUp = !androidService.isTradeUp && !asset.isCashAccount
        if (androidService.isTradeUp || closeTigerUp) {
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_daily_pl), asset.dailyPnLText, null))
        }

        assetItems.add(Triple(ResourceUtil.getString(R.string.common_cash_balance), asset.cashBalance.formatFloor(), null))

        // A cash account gets 5 or 6 rows in total, depending on the daily P&L row. A non-cash
        // account always gets 10: four common rows, daily P&L and six margin rows.
        if (asset.isCashAccount) {
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_total_securities_value), asset.grossPositionValue.formatFloor(), null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_available_cash), asset.availableFunds.formatFloor(), null))
        } else {
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_t_trading_left), asset.dayTradesRemainingText, null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_buying_power), asset.buyingPower.formatFloor(), null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_total_securities_value), asset.grossPositionValue.formatFloor(), null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_leverage), asset.leverageText, null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_margin_requirements), asset.maintMarginReq.formatFloor(), null))
            assetItems.add(Triple(ResourceUtil.getString(R.string.common_avl_funds), asset.availableFunds.formatFloor(), null))
        }
        itemAdapter.updateItems(assetItems)
    }

    private fun updateRiskControlViews(asset: GlobalAsset) {
        // Made visible here every time, but the whole risk layout is hidden below for non-margin
        // accounts.
        textRiskValue.text = asset.excessLiquidity.formatFloor()
        textRiskValue.visibility = View.VISIBLE
        // The intraday row uses excessLiquidity and the overnight row uses sma. A tip is attached
        // only for a margin account whose matching risk flag is set; otherwise it is null.
        riskItemAdapter.updateItems(listOf(RiskItem(ResourceUtil.getString(R.string.common_intraday_risk_control_value),
                asset.excessLiquidity.formatFloor(), null,
                if (asset.isMarginAccount && asset.isDayRisk) asset.dayRiskTips else null, null),
                RiskItem(ResourceUtil.getString(R.string.common_overnight_risk_control_value),
                        asset.sma.formatFloor(), null,
                        if (asset.isMarginAccount && asset.isOvernightRisk) asset.overnightRiskTips else null, null)))
        ViewUtil.setVisibleOrGone(layoutRisk, asset.isMarginAccount)
    }

    private fun updateCashBalanceViews(asset: GlobalAsset) {
        // USD and HKD always come first, giving two rows when isTradeUp is set and six otherwise.
        val list = ArrayList<Pair<Currency, Double>>()
        list.add(Pair(Currency.USD, asset.usdCash))
        list.add(Pair(Currency.HKD, asset.hkdCash))
        // The remaining currencies are hidden in TradeUp mode
        if (!KernelService.getAndroidService().isTradeUp) {
            list.add(Pair(Currency.CNH, asset.cnhCash))
            list.add(Pair(Currency.EUR, asset.eurCash))
            list.add(Pair(Currency.GBP, asset.gbpCash))
            list.add(Pair(Currency.NZD, asset.nzdCash))
        }
        cashAdapter.updateCash(list)
    }

    override fun loadDataOnCreate() {
        // The progress bar stays until an ASSETS_UPDATE broadcast arrives, and its handler hides
        // it whether or not that update succeeded.
        showProgressBar()
        val intent = this.intent
        if (intent != null) {
            // Only a caller that sets the "scroll_down" extra gets the scroll. The scroll is
            // posted 500 ms later so the view has been laid out first, and readLoadAlert is called
            // only on this path.
            val isScrollDown = intent.getBooleanExtra("scroll_down", false)
            if (isScrollDown) {
                val scrollView = findViewById<ScrollView>(R.id.scroll_view)
                if (scrollView != null) {
                    scrollView.postDelayed({
                        scrollView.fullScroll(View.FOCUS_DOWN)
                        ElmeRioDataModel.currentStorage().readLoadAlert()
                    }, 500L)
                }
            }
        }
    }

    override fun loadDataOnResume() {
        // Runs on every resume; the ASSETS_UPDATE handler registered below redraws the views on a
        // success broadcast.
        ElmeRioModel.loadTotalAssets()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // hideProgressBar runs before the success check so a failed load still clears the spinner;
        // on failure the views keep their previous values.
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    updateViews()
                }
            }
        })

        // Closes the loading dialog opened in onPaymentButtonClick on both success and failure, so
        // it never stays on screen.
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                hideLoadingDialog()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentCheckComplete(intent)
                }
            }
        })

        // Fired by the preview dialog, which is given this event in onRepaymentCheckComplete.
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentDone()
                }
            }
        })
    }

    /**
     * The check starts only after verifyTrade runs its callback. Its result comes back as the
     * ASSETS_CASH_REPAYMENT_CHECK broadcast handled above.
     */
    override fun onPaymentButtonClick(forexCurrency: ForexCurrency) {
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "一键还款")
        ITradeNavigations.verifyTrade(this) {
            showLoadingDialog(R.string.common_loading)
            ElmeRioModel.cashPaymentIbCheck(forexCurrency.currency, Event.ASSETS_CASH_REPAYMENT_CHECK)
        }
    }

    override fun onClick(v: View) {
        // R.id.layout_more_option is matched here, but onCreate attaches this listener only to the
        // three other ids.
        when (v.id) {
            R.id.layout_asset_detail_asset -> AssetDetailModel.assetHelp(this, null)
            R.id.layout_asset_detail_risk -> AssetDetailModel.riskHelp(this, null)
            R.id.text_asset_detail_exchange_value -> ITradeNavigations.startCurrencyExchange(activity)
            R.id.layout_more_option -> ITradeNavigations.startMultiAssetPreviewPage(this, "老虎账户-马上开户")
        }
    }

    /**
     * Passes the row key so the help screen can match the tapped row; risk help is called with
     * false.
     */
    override fun onClickItem(tag: String, key: String) {
        when (tag) {
            ITEM_TAG -> AssetDetailModel.assetHelp(context, key)
            RISK_TAG -> AssetDetailModel.riskHelp(context, key, false)
        }
    }

    /**
     * Written by each check result and read by onRepaymentDone. While it is null, a done event
     * does nothing.
     */
    private var repayment: Repayment? = null

    private fun onRepaymentCheckComplete(intent: Intent?) {
        val currency = IntentUtil.getExtraStringOther(intent)
        val shouldExchange = IntentUtil.getExtraBoolean(intent)
        // True only when ElmeRioModel reports FD or ND use and the intent's other boolean extra is
        // also set.
        val fdOrNd = ElmeRioModel.isUsingFdOrNd() && IntentUtil.getExtraBooleanOther(intent)
        val repayment: Repayment? = GsonHelper.fromJson(IntentUtil.extractMsg(intent), Repayment::class.java)
        // Stored even when parsing gives null, so a later done event cannot reuse a repayment from
        // an earlier check.
        this.repayment = repayment
        // The too-small dialog takes priority even when a repayment was parsed. If fdOrNd is false
        // and the repayment is null, no dialog is shown.
        when {
            fdOrNd -> TradeDialogs.showTooSmallRepayment(this, currency)
            repayment != null -> {
                // When an exchange is needed, the not-enough dialog is shown instead of the
                // preview, and it is not given the done event.
                if (shouldExchange) TradeDialogs.showRepaymentNotEnoughDialog(this, supportFragmentManager, SegType.SEC, repayment)
                else TradeDialogs.showRepaymentPreviewDialog(this, supportFragmentManager, repayment, SegType.SEC, Event.ASSETS_CASH_REPAYMENT_DONE)
            }
        }
    }

    private fun onRepaymentDone() {
        // Ignores a done event that arrives with no stored check result.
        val repayment = repayment ?: return
        ITradeNavigations.startExchangeConfirmPage(this, repayment.getRepaymentOrderBrief(), SegType.SEC)
        // Redraws from the snapshot as it stands; no new load is requested here.
        updateViews()
    }

    companion object {
        private const val ITEM_TAG = "item"
        private const val RISK_TAG = "risk"

        /**
         * Writes the "skip_multi_asset" flag into the caller's intent before it starts this
         * activity.
         */
        fun addExtra(intent: Intent, disable: Boolean) {
            intent.putExtra("skip_multi_asset", disable)
        }
    }
}
