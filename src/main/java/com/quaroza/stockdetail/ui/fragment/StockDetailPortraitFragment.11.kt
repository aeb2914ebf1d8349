package com.quaroza.stockdetail.ui.fragment

import android.content.Intent
import android.text.TextUtils
import base.stock.consts.Event
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.JsonUtil
import base.stock.tools.formatPrice
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketIPOAskBid
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.PageImpressionPropes
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.quote.data.USETFDepthData
import com.quaroza.quote.model.MonitorModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.dialogs.NonBlockBottomSheetDialog
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ETFStockFundamentalPresenter

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
        AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var actionBar: FakeActionBar
    private var currentFragment: BaseStockDetailFragment? = null
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null
    private var stockDetail: StockDetail? = null
    var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private val pageImpressionHelper = PageImpressionPropes.Helper()

    private fun onPageView() {
        activity?.let {
            val parameter: MutableMap<String, Any> = mutableMapOf()
            var fromPagePosition: String
            val sourcePageExtra = TrackPageUtils.getSourcePageExtra(it)
            // "pageFromPosition" is always put once the extra parses. "uuid" is added only when
            // non-empty.
            if (sourcePageExtra?.isNotEmpty() == true) {
                val jsonObject = JsonUtil.parseString(sourcePageExtra)
                jsonObject?.let { json ->
                    fromPagePosition = json.optString("pageFromPosition")
                    parameter["pageFromPosition"] = fromPagePosition
                    val arriveFromUuid = json.optString("arriveFromUuid")
                    if (!arriveFromUuid.isNullOrEmpty()) {
                        parameter["uuid"] = arriveFromUuid
                    }
                }
            }
            // This runs inside activity?.let, so requireActivity() has an activity here.
            ContractTrackUtils.onPageView("标的详情页", TrackPageUtils.getSourcePagePosition(requireActivity()), contract, parameter)
        }
    }

    private fun trackStockDetailSwitch() {
        if (isIpo()) {
            val tabName = appStatsTabName
            pageImpressionHelper.switchTab(context, PageImpressionPropes("新股详情页",
                    if (tabName == null || tabName == "行情Tab") "新股Tab" else tabName, contract.symbol))
        }
    }

    private fun trackStockDetailEnd() {
        if (isIpo()) {
            val appStatsTabName = appStatsTabName
            appStatsTabName?.let {
                // The timer is ended only for a non-empty tab name.
                if (it.isNotEmpty()) {
                    pageImpressionHelper.onTrackTimerEnd()
                }
            }
        } else {
            ContractTrackUtils.onStockDetailEnd(activity, contract)
        }
    }

    private fun refreshWholePage() {
        actionBar.showActionBarProgress()
        actionBar.hideIcon2Right()
        loadContractInfo()
        KernelService.ipoService.loadOpenIpo(contract.symbol, Event.OPEN_IPO)
        currentFragment?.refresh()
        ContractTrackUtils.onActionSlide("标的详情页", "下拉刷新", contract)
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    private fun loadMonitorData() {
        val alertSymbol = contract.alertSymbol
        scheduleUIResumed(MonitorModel.getWatchDetail(alertSymbol), this).whenComplete { response, e ->
            if (e == null) {
                val enableSwitches = response?.data?.enableSwitches
                setMonitorButtonState(!CollectionUtil.isEmpty(enableSwitches))
            }
        }
    }

    override fun onPause() {
        // Pending handler callbacks are dropped before unsubscribing, so nothing posted earlier
        // runs against this paused page.
        handler.removeCallbacksAndMessages(null)
        unsubStockDetail()
        NonBlockBottomSheetDialog.dismissDialog()
        GuideHelper.dismissAll()
        super.onPause()
        // Tracking ends only after super.onPause() has run. IPO pages stop the impression timer;
        // other pages report the stock detail end.
        trackStockDetailEnd()
    }

    override fun onDetach() {
        // The contract and the shared FracShareGuideFragment step are reset here, so a later
        // attach starts from the default contract and guide step 0.
        contract = IBContract.DEFAULT_CONTRACT
        FracShareGuideFragment.currentStep = 0
        super.onDetach()
    }

    fun switchToIPOAskBidAmount(marketIPOAskBid: MarketIPOAskBid) {
        val marketIBAskBidItem = marketIPOAskBid.data
        if (stockDetail != null && marketIBAskBidItem != null) {
            // The NASQ flag is checked first, so if both flags are set only the NASQ view is
            // shown. If neither is set, nothing changes.
            if (marketIBAskBidItem.isShowNASQIpo) {
                val askBidPriceAmount = askBidPriceAmount
                askBidPriceAmount.shimmerIPO(marketIBAskBidItem, stockDetail!!.preClose)
            } else if (marketIBAskBidItem.isShowNYSEIpo) {
                val askBidPriceAmount = askBidPriceAmount
                // NYSE shows a price range: the formatted low and high joined by " ~ ".
                askBidPriceAmount.switchToNYSEIPOAskBidAmount(formatPrice(marketIBAskBidItem.low) + " ~ " + formatPrice(marketIBAskBidItem.high))
            }
        }
    }

    private fun onLoadETFFundamentalComplete(intent: Intent) {
        if (intent.isSuccessWithoutError()) {
            val etfDepthData: USETFDepthData? = USETFDepthData.fromJson(intent.extractMsg())
            val presenter = fundamentalPresenter
            // ETF depth data is applied only when the presenter is the ETF kind. Otherwise the
            // response is dropped.
            if (presenter is ETFStockFundamentalPresenter) {
                presenter.usEtfData = etfDepthData
                fundamentalView.updateView(fundamentalPresenter)
                KernelService.thirdPartService.recordDetailTrace(fundamentalView, "stockFundament")
            }
        }
    }

    private fun onLoadStockFundamentalComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            // An empty message leaves the current fundamental data and view untouched.
            if (!TextUtils.isEmpty(msg)) {
                val fundamentalData = StockFundamentalData.fromJson(msg)
                fundamentalData?.let {
                    // The contract's latest price and region overwrite the parsed values before
                    // the view is updated.
                    it.latestPrice = contract.latestPrice
                    it.region = contract.region
                    fundamentalPresenter?.fundamentalData = it
                    fundamentalView.updateView(fundamentalPresenter)
                    KernelService.thirdPartService.recordDetailTrace(fundamentalView, "stockFundament")
                }
            }
        }
    }

}
