package com.quaroza.stockdetail.ui.fragment

import android.animation.Animator
import android.app.Dialog
import android.content.res.Configuration
import android.view.View
import android.view.ViewStub
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamDataUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.interfaces.SimpleUiCallback
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.GuideView
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stock.ui.widget.guide.OnDismissListener
import com.quaroza.stock.ui.widget.guide.OnTradeClickListener
import com.quaroza.stock.ui.widget.guide.TradeGuideFragment
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.PrePostMarketInterface
import com.quaroza.stockdetail.ui.popup.OutsideRthDialogs
import com.quaroza.stockdetail.ui.widget.FracShareGuideWidget
import com.quaroza.stockdetail.ui.widget.OnCloseListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import uk.co.deanwild.guideview.Component
import uk.co.deanwild.materialshowcaseview.GuideUtil
import kotlinx.coroutines.Job

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {

    private val debounceTime = 1000L

    private var lastClickTime: Long = 0

    private var stockDetail: StockDetail? = null

    private var isFromAH = false

    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null

    private lateinit var bottomActionBar: StockDetailBottomMenu

    private var fracShareGuideViewStub: ViewStub? = null

    private lateinit var topTabBar: StockInfoTabBar

    lateinit var contract: IBContract

    lateinit var contractInfo: ContractInfo

    /**
     * 显示盘前盘后信息的Dialog
     */
    private var outsideDialog: Dialog? = null

    /**
     * 上次点击展开的是否为夜盘
     */
    private var isClickOvernight: Boolean? = null

    private fun onClickOutsideRth(view: PrePostMarketInterface, isOvernight: Boolean) {

        // Taps within 1000 ms of the previous accepted tap are ignored.
        if (System.currentTimeMillis() - lastClickTime < debounceTime) {
            return
        }

        // The timestamp is taken before the null check, so a tap while the detail is still loading
        // also starts the debounce window.
        lastClickTime = System.currentTimeMillis()

        if (stockDetail == null) {
            return
        }

        if (isOvernight) {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u591c\u76d8\u884c\u60c5\u6761", contract)
        }

        // With a dialog already open, it is always dismissed first; tapping the other session kind
        // then reopens the dialog for that kind below.
        if (outsideDialog != null && outsideDialog!!.isShowing) {
            ViewUtil.dismissDialog(outsideDialog)
            outsideDialog = null

            if (!isOvernight) {
                ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u70b9\u51fb\u6536\u8d77", contract)
            }

            //重复点击就只收起来 就不刷新了
            if (isClickOvernight == isOvernight) {
                view.switchArrow(true)
                return
            }

            // Switching between overnight and pre/post sessions flips the arrows on both the tab
            // views and the header views so exactly one pair points open.
            if (isOvernight) {
                overnightView?.switchArrow(false)
                outsideRthView?.switchArrow(true)
                basicPriceHeader.overnightMarketView?.switchArrow(false)
                basicPriceHeader.prePostMarketView?.switchArrow(true)
            } else {
                outsideRthView?.switchArrow(false)
                overnightView?.switchArrow(true)
                basicPriceHeader.prePostMarketView?.switchArrow(false)
                basicPriceHeader.overnightMarketView?.switchArrow(true)
            }
        } else {
            view.switchArrow(false)
        }

        // Only US contracts and CN contracts flagged KCB open the extended-hours dialog; every
        // other contract instead jumps to its paired listing and returns without opening a dialog.
        if (!contract.isUs && (!contract.isCn || stockDetail?.isKCB != true)) {
            // A page opened from the paired listing goes back rather than pushing another detail
            // page, so repeated taps never stack pages.
            if (isFromAH) {
                requireActivity().onBackPressed()
                return
            }
            if (stockDetail!!.showAStockBrief()) {
                val astockBrief = stockDetail!!.astockBrief
                val c = IBContract(astockBrief.symbol, astockBrief.nameCN, astockBrief.region, astockBrief.latestPrice, astockBrief.preClose)
                IQuoteNavigations.startStockDetail(context, c, isFromAH = true)
            } else if (contract.isCn && stockDetail!!.showHkStockBrief()) {
                val hkstockBrief = stockDetail!!.hkstockBrief
                val c = IBContract(hkstockBrief.symbol, hkstockBrief.nameCN, Region.HK, hkstockBrief.latestPrice, hkstockBrief.preClose)
                IQuoteNavigations.startStockDetail(context, c, isFromAH = true)
            }
            return
        }

        // The dismiss callback restores the arrow of the view that opened this dialog.
        outsideDialog = OutsideRthDialogs.showOutsideRth(activity, stockDetail, isOvernight, object : SimpleUiCallback() {
            override fun onDismiss() {
                view.switchArrow(true)
            }
        })
        // Records which session kind is open so a repeat tap on the same kind only collapses it.
        isClickOvernight = isOvernight
        if (!isOvernight) {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u70b9\u51fb\u5c55\u5f00", contract)
            ContractTrackUtils.onImpressionExposure("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u9875\u9762\u66dd\u5149", contract)
        }
    }

    private lateinit var viewGuide: GuideView

    private fun toggleGuideView(hide: Boolean) {
        if (stockDetail?.isHKUSStock == true && topTabBar.currentTab == StockInfoTabBar.TabType.QUOTE) {
            // The guide appears only for HK/US stocks on the quote tab once scrolled past 1.5
            // screen heights; with a 2000 px screen that means scrollY above 3000.
            if ((viewPagerScrollView?.scrollY ?: 0) > DensityUtil.getScreenHeight() * 1.5f
                    && QuotePrefs.isShowStockNewFuncGuide()
                    && !KernelService.getAndroidService().isTradeUp) {
                viewGuide.visible()
                return
            }
        }
        // When the show conditions fail and hide is false, the guide keeps its current visibility.
        if (hide) {
            viewGuide.gone()
        }
    }

    private fun showFracShareGuide() {
        // The step counter is shared across instances and restarts on every call.
        FracShareGuideFragment.currentStep = 0
        if (basicHeaderPresenter?.isShowFracShareMiniIcon == true && !hasFracShareGuideLoad && FracShareGuideFragment.isFinishGuide == 0) {
            // Set before the request is sent, so at most one material request is made per
            // fragment.
            hasFracShareGuideLoad = true
            StreamPopupMaterialModel.getPopupMaterials(StreamPopupRequest(StreamPopupGroup.StockDetailPageTaskGuide), true).scheduleUIResumed(this).whenComplete { data, error ->
                if (error == null) {
                    val material = StreamDataUtils.getStreamPopupMaterial(data)
                    // With no material returned, the material tip is attached instead of the
                    // guide.
                    if (material == null) {
                        attachMaterialTip()
                    } else {
                        hasShowFracShareGuide = true
                        val reportMap = hashMapOf("symbol_name" to contractInfo.symbol)
                        TrackUtils.onImpressionExposure(
                            ImpressionExposure(
                                "\u6807\u7684\u8be6\u60c5\u9875",
                                "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3", reportMap))
                        //联动引导
                        if (FracShareGuideFragment.displayed) {
                            // While a fraction-share guide is already on screen, the material is
                            // handed to a new linked guide rather than to the floating widget.
                            FracShareGuideFragment.material = material
                            startFracShareGuide()
                        } else {
                            FracShareGuideFragment.displayed = false
                            fracShareGuideViewStub?.visible()
                            val fracShareGuideWidget: FracShareGuideWidget? = view?.findViewById(R.id.frac_share_guide)
                            FracShareGuideFragment.material = null
                            fracShareGuideWidget?.let {
                                // The widget stays hidden until show() and is registered as a
                                // lifecycle observer so it follows this fragment's lifecycle.
                                it.gone()
                                lifecycle.addObserver(it)
                                it.material = material
                                it.show()
                            }
                            fracShareGuideWidget?.onCloseListener = object : OnCloseListener {
                                override fun onClose() {
                                    TrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3_\u5173\u95ed", reportMap)
                                    // Closing the entry deletes the material so it is not served
                                    // again.
                                    StreamPopupMaterialModel.deleteMaterial(material.materialInfo.materialId, material.localGroupKey)
                                }
                            }
                            fracShareGuideWidget?.setOnClickListener {
                                TrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3_\u70b9\u51fb", reportMap)
                                showTradeGuide(material, it)
                            }
                        }
                    }
                }
            }
            return
        }
        // When not eligible for the guide, the material tip is posted after 5 seconds instead.
        handler?.postDelayed(materialTipRunnable, 5000)
    }

    private fun showTradeGuide(material: StreamPopupMaterial?, banner: View) {
        val fragment = TradeGuideFragment.newInstance(false, false, contractInfo.symbol).apply {
            setMaterial(material)
            setHideAnimation(true)
            onTradeClickListener = object : OnTradeClickListener {
                override fun onTradeClick(tab: StreamTaskTabEnum?) {
                    banner.gone()
                    // A null tab maps to position 0.
                    startStockDetail(context, contract, region, tab?.position() ?: 0, 0, 0, true)
                }
                override fun onClickTabType2() = bbTraderBanner()
            }
        }
        fragment.show(childFragmentManager, TradeGuideFragment::class.java.simpleName)
    }

    var fracShareFragment: FracShareGuideFragment? = null
    private var hasFracShareGuideLoad = false
    private var hasShowFracShareGuide = false


    /**
     * Does nothing when the bottom bar exposes no guide target view.
     */
    fun startFracShareGuide() {
        val fracShareTradeIcon: View? = bottomActionBar.guideTargetView
        if (fracShareTradeIcon != null) {
            val target = GuideTarget.initWithTargetView(
                    fracShareTradeIcon,
                    ResourceUtil.getDimension(R.dimen.dp_3),
                    ResourceUtil.getDimension(R.dimen.dp_8),
                    innerClickListener(fracShareTradeIcon, this)
            )
            // Marks whether the highlighted target is the trade tab background.
            FracShareGuideFragment.trade = (fracShareTradeIcon.id == R.id.image_tabbar_trade_bg)
            fracShareFragment = FracShareGuideFragment.newInstance(type = 1).apply {
                setGuideTarget(target)
            }
            fracShareFragment?.setOnDismissListener(
                    object : OnDismissListener {
                        override fun onDismiss(isClickClose: Boolean) {
                            if (isClickClose) {
                                FracShareGuideFragment.displayed = false
                                fracShareFragment = null
                            }
                        }
                    }
            )
            // Set before show(); it is cleared only when the guide is dismissed through its close
            // button, so other dismissals leave it set.
            FracShareGuideFragment.displayed = true
            fracShareFragment?.show(childFragmentManager, FracShareGuideFragment::class.java.simpleName)
        }
    }

    private fun enableShowOptionsGuide(): Boolean {
        if (showOption() && StockDetailUIUtil.hasOptionPermission(stockDetail) && AccountAbilities.hasComboAbility()) {
            // Only in portrait, for US stocks or ETFs that are neither HK nor index, outside the
            // TradeUp build, and only if this guide has not fired before.
            return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (stockDetail!!.isUs && (stockDetail!!.isStock || stockDetail!!.isEtf) && !stockDetail!!.isHk && !stockDetail!!.isIndex && !KernelService.getAndroidService().isTradeUp && !GuideHelper.hasFired(context, GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE))
        }
        return false
    }

    private var orderShareTipInFoldStateJob: Job? = null

    private var orderShareTipShakeAnimator: Animator? = null

    private fun showOrderShareTipInExpandState(tradingSparksPosition: Int) {
        // Returns silently when the tab at the given position does not exist.
        val targetView = topTabBarCommunity.getTabChildAt(tradingSparksPosition)
                ?: return
        val component: Component = PopupComponent2(context, R.drawable.dropdown_menu_bkg_center_down_light, getString(R.string.mobile_comm_common_view_trade_feed_symbol),
                4, 32, 0, -DensityUtil.dp2px(5f))
        // Resets the stored state for this guide event before the popup is shown.
        GuideUtil.reset(activity, GuideHelper.GuideEvent.STAR_INVESTOR_STOCK_GUIDE.toString())
        GuideHelper.showPopupGuide(GuideHelper.GuideEvent.STAR_INVESTOR_STOCK_GUIDE, activity, targetView, component, false, true
        )
    }

    private fun cancelOrderShareTip() {
        // Stops both the pending fold-state tip and its shake animation; either may be null.
        orderShareTipInFoldStateJob?.cancel()
        orderShareTipShakeAnimator?.cancel()
    }
}
