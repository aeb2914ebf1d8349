package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.data.contract.Contract
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.BaseCommonDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.isSuccess
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.FutureDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.CryptoDetailPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.StockDetailPortraitBasicHeaderPresenter

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {

    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null

    private var stockDetail: StockDetail? = null
    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var topDividerLine: View
    private lateinit var bottomActionBar: StockDetailBottomMenu

    private var stockDetailLoadedFirstTime = false

    lateinit var contract: IBContract

    lateinit var contractInfo: ContractInfo

    private var refreshContractInfoOnResume = false

    var currentFragment: BaseStockDetailFragment? = null

    /**
     * The second argument is false for pre/post-market and true for the overnight session.
     */
    private fun onPrePostMarketClick(view: View) {
        basicPriceHeader.prePostMarketView?.apply {
            onClickOutsideRth(this, false)
        }
    }

    private fun onOvernightMarketClick(view: View) {
        basicPriceHeader.overnightMarketView?.apply {
            onClickOutsideRth(this, true)
        }
    }

    open fun isAskBidVisible(): Boolean {
        var visible = false
        // Tourist mode and non-pro builds always get false.
        if (!AccountKernelModel.getInstance().isTouristMode && isProVersion()) {
            val stock = QuoteModel.getStockDetail(contract.key)
            // The first matching branch decides, so each market needs its own level-1 (or higher)
            // quote right; bonds need none and any other market never shows the panel.
            val hasPrivilege = when {
                contract.isUs -> AccountKernelModel.isUsQuoteLv1()
                contract.isUs && stock != null && stock.isOTC -> AccountKernelModel.getInstance().isUSOTCLV1 || AccountKernelModel.getInstance().isUSOTCLV2
                contract.isUk -> AccountKernelModel.isUkQuoteLv1()
                contract.isFuture -> AccountKernelModel.isFutureQuoteLv1(stock) || AccountKernelModel.isFutureQuoteLv1Plus(stock) || AccountKernelModel.isFutureQuoteLv2(stock)
                contract.isSi -> AccountKernelModel.isSiQuoteLv1()
                contract.isDigiccy -> AccountKernelModel.getInstance().isDigiccyQuoteLv1
                contract.isHk -> AccountKernelModel.getInstance().isHkLv1
                contract.isBond -> true
                else -> false
            }
            // Even with the right, indices, contracts with BK detail, bond yields and forex never
            // show the ask/bid panel.
            visible = !contract.isIndex && hasPrivilege && !contract.hasBKDetail() && !contract.isBondYield && !contract.isForex
            // With no cached detail only the contract flags decide; otherwise the detail can still
            // hide it if it is an index or its symbol changed.
            stock?.apply {
                visible = visible and !this.isIndex && !this.isSymbolChanged
            }
            return visible && isProVersion()
        }
        return visible
    }

    private fun loadStockADBanner() {
        // No banner request is made while a common dialog is showing.
        if (BaseCommonDialog.hasVisibleDialog()) return

        scheduleUIResumed(StreamPopupMaterialModel.getPopupMaterials(
                StreamPopupRequest(StreamPopupGroup.QuoteDetailAds)),
                this).whenComplete {
            result, throwable ->
            if (result.isSuccess) {
                val data = result.data
                if (data != null) {
                    val typeList = data.groupTypeList
                    if (typeList != null && typeList.isNotEmpty()) {
                        val materials = StreamPopupMaterialModel.getMaterials(typeList[0])
                        if (materials != null && materials.isNotEmpty() && isProVersion()) {
                            // Every matching material rebinds the same banner views, so the last
                            // match stays visible while each one is marked.
                            for (material in materials) {
                                val type = material.materialInfo.symbolsType
                                // A material is shown only when its symbolsType is 0 with an empty
                                // symbol list, or when its symbols include this contract's symbol.
                                if ((type == null || type != 0 || !CollectionUtil.isEmpty(material.materialInfo.symbols)) && !material.materialInfo.symbols.contains(contract.symbol)) {
                                    continue
                                }
                                ViewUtil.setViewHeightByRatio(ivAdBanner, 69 / 14.toDouble())
                                layoutAdBanner.visible()
                                ivAdBannerClose.visibleOrGone(material.materialSettings.displaySettings.isShowCloseButton)
                                ivAdBanner.setOnClickListener {
                                    // jump to link
                                    if (material.materialInfo.jumpUrl.isNotEmpty()) {
                                        KernelService.getAndroidService().actionId
                                        StreamPopupMaterialModel.navigateMaterialLink(requireActivity(), material.materialInfo.jumpUrl, material.materialInfo.materialId)
                                    }
                                }
                                ivAdBannerClose.setOnClickListener {
                                    // close and delete
                                    StreamPopupMaterialModel.deleteMaterial(material.materialInfo.materialId, material.localGroupKey)
                                    layoutAdBanner.gone()
                                    TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLOSE, "banner")
                                }
                                ImageLoaderUtil.displayRoundCornerImage(material.materialInfo.image, ivAdBanner, 3 * 6)
                                StreamPopupMaterialModel.markMaterial(material)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onLoadStockDetailComplete() {
        // A null detail from the cache skips all view updates below; only logQuoteView still runs.
        stockDetail = QuoteModel.getStockDetail(contract.key)
        onLoopStockDetailComplete()

        stockDetail?.apply {
            // The contract is refreshed from the detail before any of its flags (isDigiccy,
            // isBond, isFuture) are read below.
            contract.update(this as Contract)

            // 首次加载
            if (!stockDetailLoadedFirstTime) {
                onStockDetailPreparedFirstTime(this)
                stockDetailLoadedFirstTime = true
            }

            // The flag is cleared here, so a pending contract-info reload runs once and only after
            // a detail is available.
            if (refreshContractInfoOnResume) {
                loadContractInfo()
                refreshContractInfoOnResume = false
            }

            currentFragment?.setStockDetail(stockDetail)

            setToolbarSubtitle(false)
            setTitle(true)

            // Grey-market trading is offered if either the contract info or the detail allows it.
            bottomActionBar.updateTradeButton(this, contractInfo.greyMarketSupported || this.isGreyMarket)

            if (isUs) {
                // 美股：特殊处理今日IPO股票
                if (isTodayIPO && StockInfoTabBar.TabType.MATERIAL == topTabBar.currentTab) {
                    topTabBar.currentTab = StockInfoTabBar.TabType.MATERIAL
                }
            }

            if (!isIpo()) {
                // 初始化 Header
                if (basicHeaderPresenter == null) {
                    basicHeaderPresenter = if (contract.isDigiccy)
                        CryptoDetailPortraitBasicHeaderPresenter(this) else StockDetailPortraitBasicHeaderPresenter(this)
                }
                basicHeaderPresenter!!.detail = this
                basicPriceHeader.updateView(basicHeaderPresenter)
                showFracShareGuide()
                if (fundamentalPresenter == null) {
                    fundamentalPresenter =
                            if (this.isFuture)
                                FutureDetailFundamentalPresenter(this, context)
                            else StockDetailFundamentalPresenter.newInstance(this, context)
                    fundamentalView.setDefaultData(fundamentalPresenter)
                    // Base fundamental data is fetched once, at presenter creation, and only in
                    // pro builds.
                    if (isProVersion()) {
                        fundamentalView.loadBaseData()
                    }
                }
                fundamentalPresenter!!.detail = this
                fundamentalView.updateView(fundamentalPresenter)
                val visible = isAskBidVisible()
                askBidPriceAmount.visibleOrGone(visible)
                // Bonds never show the bar; other contracts need both ask and bid sizes non-zero.
                if (contract.isBond) askBidBar.visibleOrGone(false) else askBidBar.visibleOrGone(visible && (askSize != 0.0 && bidSize != 0.0))
                if (visible) {
                    askBidPriceAmount.setOnClickAskOrBidListener(this@StockDetailPortraitFragment)
                    if (contract.isBond) askBidPriceAmount.shimmerBond(this as StockMarket, adjPreClose) else {
                        // Futures measure against preClose, everything else against realPreClose.
                        val preclose = if (this.isFuture) preClose else realPreClose
                        askBidPriceAmount.shimmer(this@apply as StockMarket, preclose)
                        askBidBar.setData(askSize, bidSize)
                    }
                }
            }

            // Both the outside-RTH and overnight views stay hidden once the symbol has changed,
            // and otherwise need their session flag plus a pro build.
            if (!isSymbolChanged) {
                if (isHourTrading && isProVersion()) {
                    outsideRthView.visibility = View.VISIBLE
                    outsideRthView.setData(this@apply, false)
                } else {
                    outsideRthView.visibility = View.GONE
                }
            } else {
                outsideRthView.visibility = View.GONE
            }

            if (!isSymbolChanged) {
                if (isOvernightTrading && isProVersion()) {
                    overnightView.visibility = View.VISIBLE
                    overnightView.setData(this@apply, true)
                } else {
                    overnightView.visibility = View.GONE
                }
            } else {
                overnightView.visibility = View.GONE
            }

            // Only the first related forex brief is bound; a null or empty list leaves the view as
            // it was.
            this.relateForexBriefs?.getOrNull(0)?.apply {
                stockRelateForexBriefsView.bindDataToView(this)
            }
            showMultiOptionsGuide()
        }
        logQuoteView()
    }

    private fun isTopBarStickyNow(): Boolean {
        val scrollY = rootScrollContainerView.scrollY
        // The top bar counts as sticky once the scroll offset reaches the divider's bottom edge.
        return scrollY >= topDividerLine.bottom
    }
}
