package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import base.stock.app.BasicActivity
import base.stock.tools.isNull
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SymbolMedia
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.user.PushSetting
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.floatwindow.FloatWindowManager
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailGreyTradingFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.StockDetailGreyTradingPortraitBasicHeaderPresenter
import `in`.srain.cube.views.ptr.PtrFrameLayout

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {
    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            TrackPageUtils.setPagePosition(activity, { StockDetailPortraitFragment::class.java.simpleName }, true)
            TrackPageUtils.setPageContentId(activity) {
                // fall back to the contract passed in the arguments while no valid contract is set
                var pageContract: IBContract? = contract
                if ((pageContract == null || pageContract == IBContract.DEFAULT_CONTRACT) && arguments != null) {
                    // The "contract" argument is parsed only when no real contract is set, so the
                    // tracked content id is the argument's symbol, or null if neither gives one.
                    pageContract = IBContract.fromString(arguments?.getString("contract"))
                }
                pageContract?.symbol
            }
        }
    }

    val contentView: View
        get() {
            return ptrFrameLayout
        }

    fun getStockDetail(): StockDetail? = stockDetail

    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null

    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null

    /**
     * DEFAULT_CONTRACT marks "no contract set yet"; onResume checks for it rather than for null.
     */
    internal var contract: IBContract = IBContract.DEFAULT_CONTRACT

    internal var contractInfo: ContractInfo? = null

    private var floatWindowId: Int? = null

    private var symbolMedia: SymbolMedia? = null

    private lateinit var topTabBar: StockInfoTabBar

    private lateinit var ptrFrameLayout: PtrFrameLayout

    private lateinit var actionBar: FakeActionBar

    internal var currentFragment: BaseStockDetailFragment? = null

    private lateinit var bottomActionBar: StockDetailBottomMenu

    private lateinit var ptrController: NestScrollController

    private var stockDetail: StockDetail? = null

    private fun onLoadGreyDetailComplete() {
        setToolbarSubtitle(false)
        refreshComplete()
        // The refresh indicator and subtitle are reset before this lookup, so a missing grey
        // detail still ends the refresh but leaves the header and fundamentals unchanged.
        val greyMarketDetail = QuoteModel.getGreyDetail(contract.key)
        if (isNull(greyMarketDetail)) {
            return
        }
        // The header presenter is built once and reused; later loads only push the new contract
        // info and detail into it.
        if (basicHeaderPresenter == null) {
            basicHeaderPresenter = StockDetailGreyTradingPortraitBasicHeaderPresenter(greyMarketDetail!!)
        }
        basicHeaderPresenter?.setContractInfo(contractInfo)
        basicHeaderPresenter?.setDetail(greyMarketDetail!!)
        basicPriceHeader.updateView(basicHeaderPresenter)
        showFracShareGuide()

        // Default data, and in the pro version the base data load, happen only when the presenter
        // is first created, not on every refresh.
        if (fundamentalPresenter == null) {
            fundamentalPresenter = StockDetailGreyTradingFundamentalPresenter(greyMarketDetail!!, context!!)
            fundamentalView.setDefaultData(fundamentalPresenter)
            if (isProVersion()) {
                fundamentalView.loadBaseData()
            }
        }
        fundamentalPresenter!!.setDetail(greyMarketDetail!!)
        fundamentalView.updateView(fundamentalPresenter)
    }

    private fun showBanner() {
        updateRightsOffering()
    }

    protected fun onLoopStockDetailComplete() {
        // Loop results that arrive while the fragment is inactive are dropped without touching any
        // views.
        if (isActive) {

            refreshComplete()
            QuoteModel.getStockDetail(contract.key)?.let { stockDetail ->
                subStockDetail()
                // With a grey market detail, the header prefers the cached grey detail and falls
                // back to the stock detail when none is cached.
                if (stockDetail.greyMarketDetail != null) {
                    val greyDetail = QuoteModel.getGreyDetail(contract.key)
                    setRefreshHeaderStatus(greyDetail ?: stockDetail)
                } else {
                    setRefreshHeaderStatus(stockDetail)
                }
                setToolbarSubtitle(false)
                updateActionBarNotice(stockDetail)
                // Stored last; isDetailReady reports false until one loop has completed with a
                // detail present.
                this.stockDetail = stockDetail
            }

        }
    }

    private fun refreshComplete() {
        ptrController.refreshComplete()
        // hide the action bar progress a little after the refresh has finished
        handler.postDelayed({
            // The runnable fires 500 ms later, possibly after the fragment is no longer active, so
            // the action bar is touched only while it still is.
            if (isActive) {
                actionBar.hideActionBarProgress()
            }
        }, 500)
    }

    private fun setPriceAlertBtnState(isAlert: Boolean) {
        bottomActionBar.setPriceAlertBtnState(isAlert)
    }

    private fun setMonitorButtonState(hasMonitored: Boolean) {
        // The monitor button shows as on only when the quote watch push switch is open and the
        // stock is monitored.
        bottomActionBar.setMonitorBtnState(PushSetting.isQuoteWatchSwitchOpen(context!!) && hasMonitored)
    }

    private fun updateRightsOffering() {
        stockDetail?.rights
    }

    private fun onTogglePortfolioComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            Toasts.show(IntentUtil.extractMsg(intent))
            bottomActionBar.updatePortfolioState(true)
            QuotePrefs.enableAddPortfolioTips(false)
            // If the contract is still not found locally after a successful toggle, the groups are
            // reloaded; otherwise the share tip is shown.
            if (!PortfolioModel.isInPortfolio(contract.key)) {
                PortfolioModel.loadPortfolioGroups()
            } else {
                showOrderShareTip()
            }
        }
    }

    private fun isDetailReady(): Boolean {
        val ready = stockDetail != null
        if (!ready) {
            Toasts.show(R.string.common_failed_to_loading_stock_details)
        }
        return ready
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A result without data is ignored whatever the request or result code.
            data != null -> when (requestCode) {
                2 ->
                    if (resultCode == Activity.RESULT_OK) {
                        val direction = data.getSerializableExtra("orientation") as OrderOrientation
                        // The order uses the contract returned in the result, which can differ
                        // from this page's contract.
                        ITradeNavigations.startPlaceOrder(
                            requireActivity(),
                            IBContract.fromString(data.getStringExtra("contract")),
                            direction
                        )
                    }
                9019 -> if (resultCode == Activity.RESULT_OK) {
                    // Does nothing when no child fragment is current.
                    currentFragment?.onTweetEdit()
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }


    private fun consumeFloatWindowId() {
        // A non-null id makes isFromFloatWindow return true.
        floatWindowId = FloatWindowManager.consumeFloatWindowId(activity as? BasicActivity)
    }

    /**
     * @return 页面是否是由Float窗口跳转过来的
     */
    override fun isFromFloatWindow(): Boolean {
        return floatWindowId != null
    }

    fun newFloatWindow() {
        FloatWindowManager.applyOrShowFloatWindow(
            context!!,
            contract,
            topTabBar.getCurrentTab()?.name,
            floatWindowId
        )
    }

    fun showFloatWindow() {
        FloatWindowManager.showFloatWindow(floatWindowId)
    }

    private fun removeFloatWindow() {
        FloatWindowManager.removeFloatWindow(floatWindowId, false)
        // Clearing the id makes isFromFloatWindow return false from here on.
        floatWindowId = null
    }

    private fun loadSymbolMedia() {
        KernelService.getCommunityService()
            .loadSymbolMedia(contract.symbol)
            .scheduleUIResumed(this@StockDetailPortraitFragment)
            .whenComplete { data, error ->
                symbolMedia = data
                // The enterprise entry is shown only when media data came back non-null.
                bottomActionBar.setShowEnterPrise(symbolMedia != null)
            }
    }

}
