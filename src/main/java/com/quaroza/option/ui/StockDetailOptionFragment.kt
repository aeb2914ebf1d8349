/*
 * Hosts the option sub-pages of a stock detail screen in the child container sub_tab_container,
 * starting with the option chain page. Tab clicks only set currentFragment and the tour flag.
 * loadCurrentFragment then copies contract, stockDetail and nested scrolling onto that child,
 * swaps it into the container and refreshes it. Rendering and the scrollable view are forwarded to
 * whichever child is current, and an empty-chain broadcast hides the tab controls.
 */
package com.quaroza.option.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.widget.OptionBottomMenu
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class StockDetailOptionFragment : BaseStockDetailFragment(), ScrollableContentFragment {
    override fun getRootLayoutId() = R.layout.fragment_detail_sub_tab_container_v2

    /**
     * Each sub-page is created once, on first use, and the same instance is reused on every later
     * switch.
     */
    private val optionChainFragment by lazy { OptionChainPortraitFragment() }
    private val optionChainGuideFragment by lazy { OptionChainGuideFragment() }

    private val optionAnalysisFragment by lazy { OptionAnalysisFragment() }

    private val optionUnusualFragment by lazy { OptionUnusualFragment() }

    var currentFragment: BaseStockDetailFragment? = null

    /**
     * Shows the option chain first with the label bar hidden; unlike loadCurrentFragment, it does
     * not call refresh on the child.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        //更新导航为无
        layoutLabelsParent?.gone()
        currentFragment = optionChainFragment
        currentFragment?.contract = this.contract
        currentFragment?.stockDetail = this.stockDetail
        currentFragment?.isNestedScrollEnabled = true
        this.childFragmentManager.beginTransaction()
                .replace(R.id.sub_tab_container, currentFragment as Fragment)
                .commitNow()
    }

    private val singleChoiceView by lazyFind<SingleChoiceView>(R.id.single_choice_sub_tab)

    /**
     * True for Hong Kong contracts, when isTradeUp() returns true, or when the OptionAssistantHide
     * feature flag is set; the result picks which index map the label listeners use.
     */
    private fun isHideOptionScreener(): Boolean {
        return contract.isHk
                || KernelService.getAndroidService().isTradeUp()
                || FeaturesConfigModel.isTrue("OptionAssistantHide")
    }

    private fun loadCurrentFragment() {
        currentFragment?.contract = this.contract
        currentFragment?.stockDetail = this.stockDetail
        currentFragment?.isNestedScrollEnabled = true
        currentFragment?.let {
            // commitNow attaches the child synchronously, so refresh runs on a fragment that is
            // already in the container.
            childFragmentManager.beginTransaction()
                .replace(R.id.sub_tab_container, it).commitNow()
            it.refresh()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // When the chain has no data, the chooser is reset to position 0 and hidden along with the
        // label bar.
        registerEvent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                singleChoiceView?.gone()
                singleChoiceView?.setSelectedPos(0, false)
                layoutLabelsParent?.gone()
            }
        })
    }

    override fun onRefresh() {
        singleChoiceView?.reselect()
    }

    override fun onUIRender() {
        currentFragment?.onUIRender()
    }

    /**
     * Set to true only by the tour tab; clickMoreTab reads it to highlight the more tab in the
     * bottom menu.
     */
    private var isTourTab = false

    /**
     * Falls back to this fragment's root view in three cases: no child is current, the child's own
     * scrollableView throws, or a plain child has no scrollView.
     */
    override val scrollableView: ViewGroup?
        get() {
            val current = currentFragment ?: return view as ViewGroup?
            return if (current is ScrollableContentFragment) try {
                current.scrollableView
            } catch (e: Exception) {
                view as ViewGroup?
            } else current.scrollView ?: view as ViewGroup
        }

    fun onTourTabClick() {
        isTourTab = true
        currentFragment = this.optionChainGuideFragment
        TrackUtils.onAppBehavior("标的详情页", "期权Tab-新手")
    }

    fun onMoreSettingClick() {
        isTourTab = false
        IQuoteNavigations.startOptionChainSettingActivity(context, contract)
    }

    fun onLockTabClick(isSelect: Boolean) {
        isTourTab = false
        // Always forwards the lock state to the option chain's inner page, even when another
        // sub-page is showing.
        optionChainFragment.currentFragment?.switchScrollable(isSelect)
    }

    private fun loadOptionChainFragment() {
        currentFragment = optionChainFragment
        isTourTab = false
    }

    private fun loadUnusualFragment() {
        currentFragment = optionUnusualFragment
        isTourTab = false
    }

    private fun jumpScreener() {
        // The strategy page opens only when stockDetail is set, but the click is tracked either
        // way, with an empty symbol if stockDetail is null.
        stockDetail?.let { detail ->
            (optionChainFragment.currentFragment)?.goOptionTradeStrategyPage(detail)

        }
        TrackUtils.onAppBehavior("期权筛选器", "期权筛选器_入口_点击", hashMapOf("symbol" to (stockDetail?.symbol ?: "")))
    }

    private fun loadAnalyseFragment() {
        isTourTab = false
        currentFragment = optionAnalysisFragment
        TrackUtils.onAppBehavior("标的详情页", "期权Tab-期权分析")
    }

    fun clickMoreTab(optionTabView: OptionBottomMenu) {
        if (isTourTab) {
            optionTabView.setMoreTabLight()
        }
    }

    private var labelViews: List<TextView> = ArrayList()

    private val layoutLabels by lazyFind<LinearLayout>(R.id.labels)

    private val layoutLabelsParent by lazyFind<View>(R.id.layout_label)

    /**
     * Label order must match the index maps below. The list must be non-empty, because the first
     * label is clicked at the end.
     */
    private fun updateTabBar(labels: List<Int>) {
        // The TextViews are rebuilt only when the count changes; otherwise the existing ones get
        // new text and new listeners.
        if (labelViews.size != labels.size) {
            labelViews = labels.map {
                ViewUtil.newInstance(context, R.layout.list_option_tab_header) as TextView
            }
        }
        // Reused views are still attached from the previous call, so they are removed before being
        // added again.
        layoutLabels.removeAllViews()
        labels.forEachIndexed { index, i ->
            val textView = labelViews[index]
            textView.text = ResourceUtil.getString(i)
            textView.setOnClickListener { v: View ->
                var needClear = true
                // With the screener hidden, index 3 is the tour tab; otherwise index 3 opens the
                // screener and the tour moves to index 4.
                if (isHideOptionScreener()) {
                    //0期权链，1异动，2期权分析，3新手必看
                    when (index) {
                        0 -> {
                            loadOptionChainFragment()
                        }
                        1 -> {
                            loadUnusualFragment()
                        }
                        2 -> {
                            loadAnalyseFragment()
                        }
                        3 -> {
                            onTourTabClick()
                        }
                    }
                    needClear = true
                } else {
                    //0期权链，1异动，2期权分析，3期权筛选器，4新手必看
                    when (index) {
                        0 -> {
                            loadOptionChainFragment()
                            needClear = true
                        }
                        1 -> {
                            loadUnusualFragment()
                            needClear = true
                        }
                        2 -> {
                            loadAnalyseFragment()
                            needClear = true
                        }
                        3 -> {
                            // The screener leaves this page, so the highlighted label stays as it
                            // was; loadCurrentFragment below still reloads the unchanged current
                            // page.
                            needClear = false
                            jumpScreener()
                        }
                        4 -> {
                            onTourTabClick()
                            needClear = true
                        }
                    }
                }

                loadCurrentFragment()

                if (needClear) {
                    for (label in labelViews) {
                        label.isSelected = false
                    }
                    v.isSelected = true
                }
                // 将点击的标签滚动到屏幕中间
                val offset = (AndroidUtil.getScreenWidth() - v.left - v.right) / 2
                // The offset is half of the screen width minus the label's left and right. For
                // example, a width of 1080 with left 800 and right 1000 gives -360, so the parent
                // scrolls by 360 and the label centre at 900 moves toward 540.
                layoutLabelsParent.scrollBy(-offset, 0)
            }
            layoutLabels.addView(textView)
            ViewUtil.setMarginRight(textView, R.dimen.dp_8)
        }
        // Index 0 maps to the option chain in both branches, so this click loads that page and
        // marks its label selected.
        labelViews[0].performClick()
    }

}
