package com.quaroza.stockdetail.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import base.stock.consts.Event
import base.stock.data.Gpt
import base.stock.data.contract.FutureContract
import base.stock.data.contract.SecType
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.dialogs.WaitDialog
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.utils.getDp
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.DetailIpoTimeHolder
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import org.json.JSONObject

class StockDetailPortraitFragment : BaseStockLoaderFragment(),
        StockDetailBottomListener,
        AskBidPriceAmountView.OnClickAskOrBidListener {
    internal lateinit var contract: IBContract
    private lateinit var actionBar: FakeActionBar
    private lateinit var bottomActionBar: StockDetailBottomMenu
    private lateinit var quoteFragment: StockDetailQuoteFragment
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var communityActionAndBanner: StockDetailCommunityActionAndBanner
    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout

    internal lateinit var contractInfo: ContractInfo
    private var stockDetail: StockDetail? = null
    private var referFutureContract: FutureContract?=null
    internal var currentFragment: BaseStockDetailFragment? = null

    private lateinit var gpt: ImageView
    private lateinit var ipoTimeHolder: DetailIpoTimeHolder

    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null

    /**
     * 海星提示只处理一次
     */
    private var haveAttachMaterialTip = false
    private lateinit var communityFragments: List<@JvmSuppressWildcards BaseStockDetailFragment>
    private var hasShowFracShareGuide: Boolean = false
    private var isCommunityFragmentsExpand = false

    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val jsonMsg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(jsonMsg)) {
                referFutureContract = FutureContract.fromJson(jsonMsg)
                // Only omnibus or virtual accounts viewing a main future use the reference
                // contract.
                if ((KernelService.getTradeService().isUsingOmnibus ||
                                KernelService.getTradeService().isUsingVirtual) &&
                        contract.isMainFuture && referFutureContract != null) {
                    // Setting it on stockDetail lets loadContractInfo's main-future check pass on
                    // later loads.
                    stockDetail?.let {
                        it.referFutureContract = referFutureContract
                    }
                    //加载referContract的合约信息
                    KernelService.getTradeService().loadContractInfo(IBContract(referFutureContract?.contractCode, referFutureContract?.name, SecType.FUT.name, SecType.FUT.name), Event.CONTRACT_INFO)
                }
            }
        }
    }

    private fun onLoadStockGpt() {
        val map = KernelService.getGptService().getTigerGptVisibleMap()
        // A null map or a missing entry hides the entry point. Only an explicit true shows it.
        val show = map?.get(Gpt.SymbolPage.getPage()) == true
        if (show) {
            gpt.visible()
            TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "TigerGPT标的页入口曝光", mapOf("symbol_type" to contract.secTypeString, "symbol_name" to contract.symbol)))
        } else {
            gpt.gone()
        }
    }

    /**
     * The tip is attached at most once. If the fractional share guide has been shown, the flag
     * stays false, so a later call can still attach it.
     */
    internal fun attachMaterialTip() {
        //分股引导和海星互斥
        if (!haveAttachMaterialTip && !hasShowFracShareGuide) {
            checkBottomTips()
            haveAttachMaterialTip = true
        }
    }

    private fun checkBottomTips(useCache: Boolean = true) {
        // Bottom margin is the bottom bar height plus 10dp, so the tip sits above the bar.
        val bottomMagin = (ResourceUtil.getDimension(R.dimen.bottom_bar_height).toInt() + 10.getDp())
        ICommunityNavigations.attachMaterialTipView(activity, StreamPopupGroup.QuoteGeneralToast, null, useCache, contract, contractInfo, bottomMagin, 0)

    }

    private fun onLoadContractInfoComplete(intent: Intent) {
        contractInfo = ContractInfo.fromJson(IntentUtil.extractMsg(intent))
        bottomActionBar.setContractInfo(contractInfo)
        // Grey-market trading is offered if either the contract info or the stock detail marks it.
        bottomActionBar.updateTradeButton(stockDetail, contractInfo.greyMarketSupported || stockDetail?.isGreyMarket == true)

        currentFragment?.setContractInfo(contractInfo)
        basicHeaderPresenter?.setContractInfo(contractInfo)
        basicPriceHeader.updateView(basicHeaderPresenter)
        showFracShareGuide()
        //trace
        KernelService.getThirdPartService().recordDetailTrace(basicPriceHeader, "basicHeader")

        // Called last, after every view has received the new contract info.
        refreshComplete()
    }

    private fun loadETFInfo() {
        // Tied to the fragment's resumed state. Only the first item is shown. With a missing or
        // empty array nothing is shown, and the full-name dialog appears only when parsing throws.
        scheduleUIResumed(QuoteModel.loadETFDescription(contract),this)
                .whenComplete { result, error ->
                    if (error == null) {
                        try {
                            val jsonArray = (result as JSONObject).optJSONArray("items");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                showNoticeDialog(null, jsonArray[0] as String);
                                return@whenComplete
                            }
                        } catch (e: Exception) {
                            showFullNameDialog()
                            L.exception(e)
                        }
                    }
                }
    }

    private fun showFullNameDialog() {
        MessageDialogs.showMessage(activity, null, if (stockDetail != null) stockDetail!!.noticeName
                else contract.nameAndSymbol,
                ResourceUtil.getString(R.string.mobile_comm_common_got_it) , null, null, null);
    }

    private var noticeDialog: WaitDialog? = null

    private fun showNoticeDialog(title: String?, content: String?) {
        // Reuses an open dialog instead of stacking another. An empty content leaves the old text,
        // and the title is never changed.
        if (noticeDialog?.isShowing == true) {
            if (!TextUtils.isEmpty(content)) {
                noticeDialog?.setContent(content)
            }
            return
        }
        var titleS = title
        // A null title falls back to the notice name, or to name and symbol before the detail has
        // loaded.
        if (titleS == null) {
            titleS = if (stockDetail != null) stockDetail!!.noticeName else contract.nameAndSymbol
        }
        noticeDialog = WaitDialog.show(
                activity,
                titleS,content,
                ResourceUtil.getString(R.string.mobile_comm_common_got_it),
                null,
                null,
                null)
    }

    private fun loadContractInfo() {
        if ((KernelService.getTradeService().isUsingOmnibus ||
                        KernelService.getTradeService().isUsingVirtual)) {
            // Skips when there is no detail yet, when a main future has no reference contract
            // code, or when the contract is a plate.
            if (stockDetail == null ||
                    (stockDetail?.isMainFuture == true && (stockDetail?.referFutureContract == null || TextUtils.isEmpty(stockDetail?.referFutureContract?.contractCode)))||
                    contract.secType == SecType.PLATE
            ) {
                return
            }

        } else if (!contract.isStock) {//单独账户时不是股票的不加载合约
            return
        }
        // Nothing is loaded while stockDetail is null.
        stockDetail?.let {
            KernelService.getTradeService().loadContractInfo(it, Event.CONTRACT_INFO)
        }
    }

    private fun onStockDetailPreparedFirstTime(it: StockDetail) {
        showBanner()
        initPriceHeader(it)
        if (isProVersion) {
            communityActionAndBanner.initBanners(it, requireActivity() as AppCompatActivity)
            communityActionAndBanner.updateSplitView(
                arguments?.getString("symbol", "")
            )
        }
        loadStockADBanner()
        initTabViewPager(it)
        // Posted so that it runs after layout, when actionBar.measuredHeight is set. It exits if
        // the quote fragment has no scroll view yet.
        handler.post {
            if (quoteFragment.scrollView == null) return@post
            // getOrNull keeps an out-of-range selected tab position from throwing.
            val f = communityFragments.getOrNull(
                topTabBarCommunity.getCurrentSelectPosition()
            )
            f?.refreshOnce()
            viewPagerScrollView?.scrollTo(0, 0)
            // One array is reused by every scroll callback instead of allocating one per event.
            val offsetIntArray = IntArray(2)
            val toolBarHeight = actionBar.measuredHeight.plus(AndroidUtil.getStatusBarHeight())
            rootScrollContainerView.viewTreeObserver.addOnScrollChangedListener {
                topTabBar.getLocationOnScreen(offsetIntArray)
                val y = offsetIntArray[1]
                onScrollChanged(y, toolBarHeight)
                showPriceOnToolbar()
            }
        }
    }

    private var isShowPriceOnToolbar: Boolean = false
    /**
     *
     * 顶部TabBar吸顶或社区列表展开时在Toolbar显示价格
     */
    private fun showPriceOnToolbar() {
        // The flag makes setToolbarSubtitle run only when the sticky or expanded state changes,
        // not on every scroll event.
        when {
            isTopBarStickyNow || isCommunityFragmentsExpand -> {
                if(!isShowPriceOnToolbar){
                    isShowPriceOnToolbar = true
                    setToolbarSubtitle(true)
                }
            }
            isShowPriceOnToolbar -> {
                isShowPriceOnToolbar = false
                setToolbarSubtitle(true)
            }
        }
    }

    /**
     * Blends the tab bar background from colorMainBackground to colorA1 over the first 20dp after
     * the bar's top passes the toolbar bottom. For example, with distance 60px and current 30px,
     * fraction is 0.5 and each ARGB channel is halfway between the two colors. Below zero the
     * start color is used, and at 60px or more the end color is used.
     */
    private fun onScrollChanged(y: Int, toolBarHeight: Int) {
        val start = ResourceUtil.getColorFromTheme(context, R.attr.colorMainBackground)
        val end = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        val distance = DensityUtil.dp2px(20f)
        val current = y - toolBarHeight
        val fraction = if (current < distance) {
            if (current < 0) 0f else (current) / distance.toFloat()
        } else {
            1.0f
        }
        val resultFraction = 1 - fraction
        val alpha = (Color.alpha(start) * resultFraction + Color.alpha(end) * fraction).toInt()
        val red = (Color.red(start) * resultFraction + Color.red(end) * fraction).toInt()
        val green = (Color.green(start) * resultFraction + Color.green(end) * fraction).toInt()
        val blue = (Color.blue(start) * resultFraction + Color.blue(end) * fraction).toInt()
        // Packs the four 0..255 channels back into one ARGB int, alpha in the top byte.
        val bgColor = alpha shl 24 or (red shl 16) or (green shl 8) or blue
        topTabBar.setBackgroundColor(bgColor)
    }

    private fun initPriceHeader(stockDetail: StockDetail) {
        basicPriceHeader.setDefaultData()
        // The presenters are cleared so that the header shows default data until new data arrives.
        basicHeaderPresenter = null
        basicPriceHeader.updateView(basicHeaderPresenter)
        activity?.let(basicPriceHeader::setHostActivity)
        basicPriceHeader.setOnPriceClickListener { onPriceClick(it) }
        fundamentalView.visibleOrGone(isProVersion)
        // For IPOs the header is shown only when a grey-market quote is shown.
        if (isIpo) {
            basicPriceHeader.visibleOrGone(isShowGreyQuote)
            fundamentalView.visibleOrGone(isShowGreyQuote && isProVersion)
        }
        // The IPO time row applies only to HK and US contracts.
        ipoTimeHolder.itemView.visibleOrGone(isIpo && (contract.isHk || contract.isUs))

        fundamentalPresenter = null

        outsideRthView?.setOnClickListener { onClickOutsideRth(outsideRthView, false) }
        overnightView?.setOnClickListener { onClickOutsideRth(overnightView, true) }

        basicPriceHeader.setOnClickPrePostMarketListener { onPrePostMarketClick(this, it) }
        basicPriceHeader.setOnClickOvernightMarketListener { onOvernightMarketClick(this, it) }
    }
}
