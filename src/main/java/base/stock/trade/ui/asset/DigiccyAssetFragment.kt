/*
 * Shows the digital-currency (SegType.DIGI) part of an omnibus asset account and runs a one-tap
 * cash repayment flow for it. Three summary rows and a per-currency cash list are rebuilt from the
 * ElmeRioDataModel snapshot each time the page becomes visible and each time an ASSETS_UPDATE
 * broadcast arrives. Repayment is asynchronous and moves through broadcasts: a button click
 * verifies the trade and requests a check, the CHECK_DIGI result picks a dialog, and the DONE_DIGI
 * result opens the confirm page. The repayment and forexCurrency fields carry state between these
 * steps, so a check result is paired with the currency clicked most recently.
 */
package base.stock.trade.ui.asset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import com.quaroza.common.OnOkCallback
import base.stock.tools.data.CollectionUtil
import base.stock.tools.formatFloor
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.viewmodel.AssetDetailModel

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment

class DigiccyAssetFragment : BaseLoaderFragment(), CashBalanceAdapter.Listener, View.OnClickListener {

    /**
     * Last Repayment parsed from a check result. It is read again in onRepaymentDone and is not
     * cleared afterwards; it becomes null when the message does not parse.
     */
    private var repayment: Repayment? = null
    /**
     * Currency row whose payment button was clicked last. It is stored before the check request,
     * and its repayMethods later decide which dialog doDepayment shows.
     */
    private var forexCurrency: ForexCurrency? = null
    private lateinit var recyclerCash: RecyclerView
    private lateinit var textAccountType: TextView
    private lateinit var textCurrency: TextView
    private lateinit var recyclerItem: RecyclerView
    private lateinit var cashBalanceAdapter: CashBalanceAdapter
    private lateinit var itemAdapter: AssetItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_omnibus_digiccy_asset, container, false)
        progressBar = view.findViewById(R.id.progress_container_solid)
        recyclerItem = view.findViewById(R.id.recycler_item)
        recyclerCash = view.findViewById(R.id.recycler_cash_balance)
        textAccountType = view.findViewById(R.id.text_asset_detail_account_type)
        textCurrency = view.findViewById(R.id.text_asset_detail_currency)
        AssetDetailModel.setLayoutManager(recyclerCash)
        AssetDetailModel.setLayoutManager(recyclerItem)
        // Passing this as the listener routes payment-button clicks from the cash list to
        // onPaymentButtonClick.
        cashBalanceAdapter = CashBalanceAdapter(view.context, this, true, SegType.DIGI)
        // The row key is the row's label text. It can only match these comparisons because
        // updateItems builds its labels from the same string resources.
        itemAdapter = AssetItemAdapter(view.context, "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                val totalAssets = WebApi.getDigiAssetTotalAssetsUrl()
                val unrealizedPNL = WebApi.getDigiAssetUnrealizedPNLUrl()
                val availableFunds = WebApi.getDigiAssetAvailableFundsUrl()
                // For example, a click on the total-assets row with a non-null URL opens that
                // page. If the matching URL is null, the click falls through to assetHelp instead.
                if (totalAssets != null && key == ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets)) {
                    Navigations.startInnerBrowser(view.context, totalAssets)
                } else if (unrealizedPNL != null && key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)) {
                    Navigations.startInnerBrowser(view.context, unrealizedPNL)
                } else if (availableFunds != null && key == ResourceUtil.getString(R.string.mobile_comm_common_available_funds)) {
                    Navigations.startInnerBrowser(view.context, availableFunds)
                } else {
                    AssetDetailModel.assetHelp(view.context, key, SegType.DIGI)
                }
            }
        })
        recyclerItem.adapter = itemAdapter
        recyclerCash.adapter = cashBalanceAdapter

        // Both views are handled in onClick by their ids.
        view.findViewById<View>(R.id.text_asset_detail_exchange_value).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_asset_detail_asset).setOnClickListener(this)

        val tipsCashSec = view.findViewById<TextView>(R.id.tips_cash_sec)
        visible(tipsCashSec)
        // The note text depends on whether the omnibus account is in use.
        tipsCashSec.text = ResourceUtil.getString(
            if (ElmeRioModel.isUsingOmnibus()) R.string.mobile_comm_common_repay_notes else R.string.common_tipsn_your_option_orders_are
        )

        AssetDetailModel.initPaperAccountView(view)

        // Arguments are optional. A missing "scroll_down" flag reads as false, so the view does
        // not scroll.
        arguments?.let {
            if (it.getBoolean("scroll_down")) {
                AssetDetailModel.smoothScrollDown(view)
            }
        }

        return view
    }

    override fun onVisible() {
        super.onVisible()
        // Redraws from cached data right away, without waiting for a fresh load.
        updateViews()
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        // The loaded totals come back through the ASSETS_UPDATE broadcast registered below.
        ElmeRioModel.loadTotalAssets()
        loadLoanStatus()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Other segments' updates are ignored. A null intent is dropped as well.
                if (intent != null && intent.isSegTypeNullOr(SegType.DIGI)) {
                    hideProgressBar()
                    updateViews()
                }
            }
        })
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK_DIGI, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The loading dialog is hidden on failure as well as success, so it never stays on
                // screen. Only a successful check continues the flow.
                hideLoadingDialog()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentCheckComplete(intent)
                }
            }
        })
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE_DIGI, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentDone()
                }
            }
        })
    }

    private fun updateViews() {
        // Reads the snapshot for the currency currently saved in TradePrefs. The result is used
        // directly, with no null check.
        val omnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.DIGI, TradePrefs.getAssetCurrency())
        updateItems(omnibusAsset)
        updateCashBalanceViews(omnibusAsset)
    }

    /**
     * Row order is fixed as total assets, unrealized P&L, available funds.
     */
    private fun updateItems(omnibusAsset: OmnibusAsset) {
        textAccountType.text = omnibusAsset.accountTypeText
        textCurrency.text = omnibusAsset.currency.name
        itemAdapter.updateItems(
            listOf(
                Triple(
                    ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets),
                    formatFloor(omnibusAsset.netLiquidation),
                    ResourceUtil.getColorFromTheme(requireContext(), R.attr.valueTextColor)
                ),
                Triple(
                    ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl),
                    formatFloor(omnibusAsset.unrealizedPnl),
                    ColorConfigs.getColor(omnibusAsset.unrealizedPnl)
                ),
                Triple(
                    ResourceUtil.getString(R.string.mobile_comm_common_available_funds),
                    formatFloor(omnibusAsset.availableEE),
                    null
                )
            )
        )
    }

    private fun updateCashBalanceViews(omnibusAsset: OmnibusAsset) {
        // USD and HKD are always listed, even at zero balance. The other five are added only when
        // getCash finds an entry. For example, an account holding only EUR shows USD, HKD, EUR, in
        // that order.
        val cash = arrayListOf<Pair<Currency, Double>>()
        cash.add(Pair(Currency.USD, omnibusAsset.getCashBalanceByCurrency(Currency.USD)))
        cash.add(Pair(Currency.HKD, omnibusAsset.getCashBalanceByCurrency(Currency.HKD)))
        listOf(
            Currency.AUD,
            Currency.EUR,
            Currency.JPY,
            Currency.GBP,
            Currency.NZD
        ).forEach { currency ->
            val contains = omnibusAsset.getCash(currency.name)
            if (contains != null) {
                cash.add(Pair(currency, omnibusAsset.getCashBalanceByCurrency(currency)))
            }
        }
        cashBalanceAdapter.updateCash(cash)
    }

    private fun loadLoanStatus() {

    }

    /**
     * Tracking runs before verification. The rest of the work happens only inside the OK callback.
     */
    override fun onPaymentButtonClick(data: ForexCurrency) {
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "一键还款")
        ITradeNavigations.verifyTrade(activity, OnOkCallback {
            showLoadingDialog(R.string.common_loading)
            // Set before the check request goes out, so it is ready when the CHECK_DIGI broadcast
            // calls doRepayment.
            forexCurrency = data
            ElmeRioModel.cashPaymentOmnibusCheck(data.currency, SegType.DIGI, Event.ASSETS_CASH_REPAYMENT_CHECK_DIGI)
        })
    }

    private fun onRepaymentCheckComplete(intent: Intent) {
        // The broadcast message is JSON for a Repayment. If parsing yields null, the flow stops
        // silently with only the loading dialog hidden.
        val wrapper = GsonHelper.fromJson(
            IntentUtil.extractMsg(intent), Repayment::class.java
        )
        repayment = wrapper
        if (repayment != null) {
            // The !! is needed because repayment is a mutable field, so the null check above does
            // not smart-cast it.
            this.doRepayment(forexCurrency, repayment!!)
        }
    }

    private fun doRepayment(forexCurrency: ForexCurrency?, repayment: Repayment) {
        // Every condition must hold for the method-choice dialog to appear: not isTradeUp, omnibus
        // in use, a non-empty repayMethods on the clicked currency, and one of the TBSG, TBNZ or
        // TBHK services. Otherwise the flow goes to the conversion path.
        if (!KernelService.getAndroidService().isTradeUp &&
            KernelService.getTradeService().isUsingOmnibus &&
            !CollectionUtil.isEmpty(forexCurrency?.repayMethods) &&
            (KernelService.getTradeService().isTBSG ||
            KernelService.getTradeService().isTBNZ ||
            KernelService.getTradeService().isTBHK)
        ) {
            TradeDialogs.showRepaymentMethodDialog(context, childFragmentManager, repayment, forexCurrency) {
                // The dialog's action opens a currency exchange that sells soldCurrency for
                // debtCurrency.
                ITradeNavigations.startCurrencyExchange(context, SegType.DIGI, repayment.soldCurrency, repayment.debtCurrency)
                TrackUtils.onActionClick("换汇提醒弹窗", "去换汇", null)
            }
        } else {
            doRepaymentByConversion(repayment)
        }
    }

    /**
     * A null repayment does nothing here.
     */
    private fun doRepaymentByConversion(repayment: Repayment?) {
        if (repayment != null) {
            if (!repayment.hasEnoughPaymentAmount) {
                // Shown when the sold currency cannot cover the debt. The preview branch below is
                // the one that later posts DONE_DIGI.
                TradeDialogs.showRepaymentNotEnoughDialog(context, childFragmentManager, SegType.DIGI, repayment)
            } else {
                TradeDialogs.showRepaymentPreviewDialog(requireActivity(), childFragmentManager,
                    repayment, SegType.DIGI, Event.ASSETS_CASH_REPAYMENT_DONE_DIGI)
            }
        }
    }

    private fun onRepaymentDone() {
        // Uses the repayment stored from the check step to build the order brief. It then redraws
        // from cached data, without starting a new load.
        if (repayment != null) {
            ITradeNavigations.startExchangeConfirmPage(context, repayment!!.getRepaymentOrderBrief(), SegType.DIGI)
            updateViews()
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.layout_asset_detail_asset -> Navigations.startInnerBrowser(context,
                WebApi.getDigiccyAssetDetailExplainUrl())
            // Passing null currencies leaves the exchange page without a preselected pair.
            R.id.text_asset_detail_exchange_value -> ITradeNavigations.startCurrencyExchange(requireActivity(), SegType.DIGI, null, null)
        }
    }
}
