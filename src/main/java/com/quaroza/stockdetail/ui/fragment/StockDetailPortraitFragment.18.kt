package com.quaroza.stockdetail.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.drawable.layerDrawable
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.utils.isProVersion
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class StockDetailPortraitFragment : BaseStockLoaderFragment(),
    StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var contract: IBContract
    private var communityTabs = emptyList<StockInfoTabBar.TabType>()
    private val communityRedDotTabs = emptyList<StockInfoTabBar.TabType>()

    private var orderShareTipInFoldStateJob: Job? = null
    private var orderShareTipShakeAnimator: Animator? = null

    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var viewPagerCommunity: ViewPager
    private lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout

    override fun onClickBid(price: String) {
        onClickAskBidAmount(price, OrderOrientation.BUY)
    }

    override fun onClickAsk(price: String) {
        onClickAskBidAmount(price, OrderOrientation.SELL)
    }

    private fun onClickAskBidAmount(price: String, orientation: OrderOrientation) {
    }

    override fun initTigerThemeContext() {
    }

    fun onTabCreatedListener(position: Int, view: View) {
        communityRedDotTabs.forEach { tabType ->
            addRedDotForCommunity(position, view, tabType)
        }
    }

    private fun addRedDotForCommunity(position: Int, tabView: View, tabType: StockInfoTabBar.TabType) {
        // A tab type missing from communityTabs gives -1, which matches no real tab position, so
        // that type gets no dot.
        if (position == communityTabs.indexOf(tabType)) {
            val redDot = layerDrawable { }
            (tabView as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(null, null, redDot, null)
        }
    }

    private fun showOrderShareTipInFoldState(tradingSparksPosition: Int) {
        cancelOrderShareTip()
        // Any earlier tip sequence is cancelled first so only one runs; the job is tied to the
        // activity's lifecycleScope and ends when that scope does.
        orderShareTipInFoldStateJob = (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            // 如果在显示动画前，topTabBar切换到期权，则不显示动画
            if (topTabBar.currentTab == StockInfoTabBar.TabType.OPTION) return@launch
            // The fold-state tip waits 500 ms, switches to Trading Sparks, then waits another 500
            // ms before shaking, about one second in all.
            delay(500)
            // 切换到 Trading Sparks 页面，为摇晃动画做准备
            viewPagerCommunity.setCurrentItem(tradingSparksPosition)
            delay(500)
            // 摇晃社区容器
            orderShareTipShakeAnimator = fragmentContainerCommunity.shake()
            // When the shake ends, the fold path continues with the expand-state tip, so both
            // paths finish the same way.
            orderShareTipShakeAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showOrderShareTipInExpandState(tradingSparksPosition)
                }
            })
        }
    }

    private fun showOrderShareTip() {
        val tradingSparksPosition = communityTabs.indexOf(StockInfoTabBar.TabType.TRADING_SPARKS)
        // indexOf returns -1 when there is no Trading Sparks tab, and then no tip is shown.
        if (tradingSparksPosition < 0) return

        KernelService.communityService.getOrderSharingWatchlistTips(activity as? AppCompatActivity, contract.key)
            .whenComplete { showOrderShareTip, _ ->
                if (showOrderShareTip == true) {
                    if (fragmentContainerCommunity.isExpand) {
                        showOrderShareTipInExpandState(tradingSparksPosition)
                    } else {
                        showOrderShareTipInFoldState(tradingSparksPosition)
                    }
                }
            }
    }

    private fun showMultiOptionsGuide() {
        if (!enableShowOptionsGuide()) return

        // getTabView may return null, and then the guide is skipped.
        handler.postDelayed({
            val optionTab = topTabBar.getTabView(StockInfoTabBar.TabType.OPTION) ?: return@postDelayed
            // The arrow offset is half the tab width in dp minus 30. For example, a 200 px tab at
            // density 2 gives 50 dp - 30 = 20.
            val popupComponent = PopupComponent2(
                context, R.drawable.dropdown_menu_bkg_left_up_light, getString(
                    R.string.mobile_comm_common_support
                ), 2,
                16, (DensityUtil.px2dp(optionTab.measuredWidth / 2f) - 30).toInt(), 10
            )
            GuideHelper.showPopupGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE, activity, optionTab, popupComponent, false, true) {
                TrackUtils.onActionClick("个股页", "组合期权气泡")
            }
        }, 500)
    }

    private fun isIpo(): Boolean {
        return false
    }

    private fun isProVersion(): Boolean {
        return contract.isProVersion
    }

    private fun isSupportBottomCommunity(): Boolean {
        return false
    }

    companion object {
        /**
         * The tracked label depends on market and index status. Contracts that are neither US nor
         * HK are not tracked but still send the open-option-chain broadcast.
         */
        fun startStockOptionPage(contract: IBContract) {
            if (contract.isUs) {
                if (contract.isIndex) {
                    TrackUtils.onAppBehavior("标的详情页", "交易btn-美股期权btn")
                } else {
                    TrackUtils.onAppBehavior("标的详情页", "美股期权栏")
                }
            } else if (contract.isHk) {
                TrackUtils.onAppBehavior("标的详情页", "港股期权栏")
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPEN_OPTION_CHAIN))
        }

        fun startStockWarPage(contract: StockDetail?, context: Context) {
            TrackUtils.onAppBehavior("标的详情页", "窝轮牛熊栏")
            Navigations.startWIChain(context, contract)
        }
    }
}
