/*
 * A horizontally scrolling tab strip for a stock detail screen that builds its tabs from the
 * current contract and tracks which tab is selected. prepareTabs always starts with QUOTE, then
 * adds tabs chosen by market and instrument type in getTabItems. It then filters them by feature
 * flags, per-contract config and the showOption flag. initTabs throws away every child view and
 * rebuilds one item and one indicator per tab whenever the contract, the red dots or the screen
 * change. It then restores the selection. tabTypes, tabViews and tabIndicatorViews are parallel
 * arrays indexed by tab position, and each text view's tag holds that position for onClick.
 */
package com.quaroza.stockdetail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView

import base.stock.drawable.setBlackGoldenText
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.invisible
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

import java.util.LinkedList

/**
 * Widget for switching Stock Detail page.
 */
class StockInfoTabBar(context: Context, attrs: AttributeSet) :
    HorizontalScrollView(context, attrs), View.OnClickListener {

    /**
     * Notified by onClick and by selectTab when notify is true; setCurrentTab alone never calls
     * it.
     */
    var tabSelectedListener: OnTabSelectedListener? = null
    /**
     * Overwritten by prepareTabs on every rebuild, so external assignments last only until the
     * next initTabs.
     */
    var tabTypes: Array<TabType>? = null
    /**
     * Raw stored index; read through getSelectedTabPos, which falls back to 0 when it is out of
     * range for tabTypes.
     */
    private var selectedTabPos = 0
    /**
     * When null, getTabItems yields nothing and both filters pass the list through, leaving only
     * QUOTE.
     */
    private var contract: IBContract? = null

    /**
     * Only the two-argument setContract sets this; while false, filterTabByUserPermission drops
     * OPTION.
     */
    private var showOption = false

    /**
     * Size of the view array from the last rebuild, or 0 before the first one.
     */
    val count: Int
        get() = tabViews?.size ?: 0
    /**
     * Sole child of the scroll view; it holds tab items interleaved with spacers, so its child
     * indices are not tab positions.
     */
    private val linearLayout: LinearLayout = LinearLayout(context)

    /**
     * Filled in step with tabTypes by initTabs; entry i is the label view for tabTypes[i].
     */
    private var tabViews: Array<TextView?>? = null
    private var tabIndicatorViews: Array<View?>? = null

    /**
     * Accumulates across calls; only the clearRedDot overloads remove entries.
     */
    private val redDotTabs = HashSet<TabType>()

    init {
        // WRAP_CONTENT width lets the row grow wider than the screen so the scroll view can scroll
        // it.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        addView(linearLayout, layoutParams)
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Uses the clamped position, so it is null only when tabTypes is null.
     */
    val currentTab: TabType?
        get() = tabTypes?.get(getSelectedTabPos())

    /**
     * Adds to the existing marks instead of replacing them, then rebuilds every tab so the
     * backgrounds are reapplied.
     */
    fun setRedDotTabs(redDotTabs: Set<TabType>) {
        this.redDotTabs.addAll(redDotTabs)
        initTabs()
    }

    fun clearRedDot() {
        redDotTabs.clear()
        initTabs()
    }

    fun clearRedDot(tabType: TabType) {
        redDotTabs.remove(tabType)
        initTabs()
    }

    fun refreshAfterScreenChange() {
        initTabs()
    }

    /**
     * Unlike the two-argument overload, this keeps showOption and the current selection; a null
     * argument changes nothing.
     */
    fun setContract(stockDetail: StockDetail?) {
        if (stockDetail == null) {
            return
        }
        this.contract = stockDetail as IBContract
        initTabs()
    }

    fun setContract(contract: IBContract, showOption: Boolean) {
        this.contract = contract
        this.showOption = showOption
        // Selection returns to position 0, which is always QUOTE after prepareTabs.
        this.selectedTabPos = 0

        initTabs()
    }

    /**
     * Example: after a rebuild leaves 3 tabs while selectedTabPos is still 5, this returns 0.
     */
    fun getSelectedTabPos(): Int {
        return if (tabTypes == null || selectedTabPos < 0 || selectedTabPos >= tabTypes!!.size) {
            0
        } else selectedTabPos
    }

    /**
     * Matches by identity. An absent tab leaves index at -1, and getOrNull then returns null.
     */
    @Nullable
    fun getTabView(tabType: TabType): TextView? {
        if (tabTypes != null) {
            var index = -1
            var i = 0
            for (tempTabType in tabTypes!!) {
                if (tempTabType === tabType) {
                    index = i
                    break
                }
                i++
            }
            if (tabViews != null) {
                return tabViews!!.getOrNull(index)
            }
        }
        return null
    }

    /**
     * The QUOTE tab shows the IPO label when the contract is a StockDetail with IPO or grey-market
     * detail; every other tab uses its enum's string.
     */
    private fun tabTextCompat(tabType: TabType): Int {
        return if (tabType == TabType.QUOTE) {
            if ((contract as? StockDetail)?.getIpoDetail() != null) {
                return R.string.common_ipo
            }
            if ((contract as? StockDetail)?.getGreyMarketDetail() != null) {
                return R.string.common_ipo
            }
            tabType.textResId
        } else {
            tabType.textResId
        }
    }

    @SuppressLint("RestrictedApi")
    private fun initTabs() {
        linearLayout.removeAllViews()
        prepareTabs(contract)
        val tabTypes = tabTypes
        if (tabTypes != null && tabTypes.isNotEmpty()) {
            visibility = VISIBLE
        } else {
            visibility = GONE
            return
        }
        tabViews = arrayOfNulls(tabTypes.size)
        tabIndicatorViews = arrayOfNulls(tabTypes.size)
        // One drawable instance is shared by every indicator view, and it is wrapped for the black
        // theme.
        var drawable = ResourceUtil.getDrawable(context, R.drawable.bg_tab_bar_bottom_indicator_b34)
        if (drawable != null && ResourceUtil.isBlackTheme(context)) {
            drawable = BlackGradientDrawableWrapper(drawable)
        }
        for (i in tabTypes.indices) {
            val tabView = LayoutInflater.from(context).inflate(R.layout.stock_tab_bar_item, this, false)
            val tabTextView = tabView.findViewById<AppCompatTextView>(R.id.text_tab_item)
            val indicatorView = tabView.findViewById<View>(R.id.indicator_tab_item)
            indicatorView.background = drawable
            val itemLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            tabView.layoutParams = itemLayoutParams
            tabTextView.gravity = Gravity.CENTER
            tabTextView.setSingleLine()
            // The lambda captures this tab's position i and reports whether it is the selected one
            // when it is evaluated.
            tabTextView.setBlackGoldenText(context.getString(tabTextCompat(tabTypes[i]))) {
                getSelectedTabPos() == i
            }
            // onClick reads this tag back as the tab position.
            tabTextView.tag = i
            tabTextView.setOnClickListener(this)
            if (!CollectionUtil.isEmpty(redDotTabs)) {
                if (redDotTabs.contains(tabTypes[i])) {
                    // The red-dot background replaces the text view's background only for marked
                    // tabs.
                    ViewUtil.setBackground(tabTextView, ResourceUtil.getDrawableFromTheme(context, R.attr.itemBgWithRedDot))
                }
            }
            linearLayout.addView(tabView)
            val space = Space(context)
            // A 24dp spacer follows every tab, including the last one.
            linearLayout.addView(space, LayoutParams(DensityUtil.dp2px(24f), LayoutParams.MATCH_PARENT))
            tabViews?.set(i, tabTextView)
            tabIndicatorViews?.set(i, indicatorView)
        }
        // This re-styles the kept selection, or tab 0 if the old position no longer fits the new
        // list.
        setCurrentTab(getSelectedTabPos())
    }

    /**
     * Public, but it only recomputes tabTypes; views are rebuilt only through initTabs.
     */
    fun prepareTabs(contract: IBContract?) {
        //
        // 0.init tab with QUOTE
        //
        tabTypes = arrayOf(TabType.QUOTE)

        //
        // 1.add basic tabs matching region
        //
        val basicTabs = getTabItems(contract)
        basicTabs?.let {
            tabTypes = tabTypes!! + basicTabs.filter {
                when (it) {
                    // OPTION, FINANCE and ANALYSIS are gated by feature and account checks; every
                    // other basic tab passes here. The contract!! holds because getTabItems returns null
                    // for a null contract, so this block never runs without one.
                    TabType.OPTION -> FeaturesConfigModel.isFalse("StockDetailsPageOptionsTabHide") && AccountKernelModel.getInstance().isOptionQuoteEnable(contract!!.region)
                    // FINANCE and ANALYSIS are read from separate ETF and non-ETF flags. Example:
                    // an ETF StockDetail keeps FINANCE only when ETFDetailsPageFinancialsTab is
                    // true.
                    TabType.FINANCE -> (if (contract is StockDetail) if (contract.isEtf()) FeaturesConfigModel.isTrue("ETFDetailsPageFinancialsTab") else FeaturesConfigModel.isTrue("StockDetailsPageFinancialsTab") else false)
                    TabType.ANALYSIS -> (if (contract is StockDetail) if (contract.isEtf()) FeaturesConfigModel.isTrue("ETFDetailsPageAnalysisTab") else FeaturesConfigModel.isTrue("StockDetailsPageAnalysisTab") else false)
                    else -> true
                }
            }
        }

        //
        // 2.Filter contract related config: while finding all config for each tab.
        //
        tabTypes = filterTabByNetWorkConfig(tabTypes)

        //
        // 3.Filter user permission related config
        //
        tabTypes = filterTabByUserPermission(tabTypes)
    }

    /**
     * With no contract the list is returned unchanged; otherwise OPTION is removed unless
     * showOption is set.
     */
    private fun filterTabByUserPermission(tabTypes: Array<TabType>?): Array<TabType>? {
        if (contract == null) {
            return tabTypes
        } else if (tabTypes != null) {
            val list = LinkedList(tabTypes.toList())

            if (!showOption) {
                list.remove(TabType.OPTION)
            }

            return list.toTypedArray()
        }
        return null
    }

    /**
     * Each hide flag is looked up per contract and removes the tabs it covers. LinkedList.remove
     * drops only the first occurrence of a type.
     */
    private fun filterTabByNetWorkConfig(tabTypes: Array<TabType>?): Array<TabType>? {
        return if (contract == null) {
            tabTypes
        } else if (tabTypes != null) {
            val list = LinkedList(tabTypes.toList())

            if (ConfigModel.isHide(contract!!, "_constituent_tab")) {
                list.remove(TabType.CONSTITUENT)
            }
            if (ConfigModel.isHide(contract!!, "_finance_tab")) {
                list.remove(TabType.FINANCE)
            }

            // For HK contracts, the AnalysisTabModuleHide feature flag removes the OPTION tab.
            if (contract!!.isHk) {
                if (FeaturesConfigModel.isTrue("AnalysisTabModuleHide")) {
                    list.remove(TabType.OPTION)
                }
            }

            if (ConfigModel.isHide(contract!!, "_profile_tab")) {
                // A hidden profile removes all three material variants, whichever one this
                // contract type added.
                list.remove(TabType.MATERIAL)
                list.remove(TabType.FUTURE_MATERIAL)
                list.remove(TabType.ETF_MATERIAL)
            }
            if (ConfigModel.isHide(contract!!, "_analysis_tab")) {
                list.remove(TabType.ANALYSIS)
                list.remove(TabType.HK_INDEX_ANALYSIS)
            }
            if (ConfigModel.isHide(contract!!, "_relate_etf_tab")) {
                list.remove(TabType.INDEX_RELATED)
            }
            if (ConfigModel.isHide(contract!!, "_relate_quote_tab")) {
                list.remove(TabType.RELATIVE)
            }
            if (ConfigModel.isHide(contract!!, "_contract_profile_tab")) {
                list.remove(TabType.FUTURE_MATERIAL)
            }
            // FCN tab only for configured symbols on omnibus accounts outside TradeUp
            var filterFcnTab = false
            // If parsing yields null, the condition fails and FCN is removed below.
            val fcnSymbols: List<String>? = GsonHelper.listFromJson(QuotePrefs.getFCNSymbols(), String::class.java)
            if (fcnSymbols != null && fcnSymbols.contains(contract?.symbol) &&
                !KernelService.getAndroidService().isTradeUp && KernelPrefs.isShowFCN() &&
                KernelService.getTradeService().isUsingOmnibus) {
                // FCN tab stays, subject to the account check below
            } else {
                // remove FCN tab
                if (list.contains(TabType.FCN)) {
                    list.remove(TabType.FCN)
                    // Records that FCN was already removed, so the account check below is skipped.
                    filterFcnTab = true
                }
            }

            // Reached with filterFcnTab false when FCN passed the symbol checks or was never in
            // the list; linked customer or client accounts drop it either way.
            if (!filterFcnTab && KernelService.getTradeService().isLinkCustomerOrClient) {
                list.remove(TabType.FCN)
            }

            // Runs last, so a digital-currency contract always ends with QUOTE alone, whatever the
            // earlier filters kept.
            if (contract?.isDigiccy() == true) {
                list.clear()
                list.add(TabType.QUOTE)
            }
            list.toTypedArray()
        } else {
            null
        }
    }

    /**
     * Requires initTabs to have built tabViews and position to be a valid index; neither is
     * checked here.
     */
    fun setCurrentTab(position: Int) {
        // The clamped old position identifies the tab to un-style before selectedTabPos changes.
        val prevTab = tabViews!![getSelectedTabPos()]
        prevTab?.let {
            UIUtils.setTextViewSelected(it, false)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            it.paint.isFakeBoldText = false
        }
        val currentTab = tabViews!![position]
        currentTab?.let {
            UIUtils.setTextViewSelected(it, true)
            // The pro version keeps the selected text at 16dp, so there only the selected state
            // and bold mark the tab.
            if (BaseUIPrefs.isProVersion()) {
                tabViews!![position]?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            } else {
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            }
            centerTab(position)
            it.paint.isFakeBoldText = true
        }

        // This uses the clamped stored index, which still holds the old selection. selectedTabPos is
        // updated last, so both lookups above and this one refer to the previous tab.
        tabIndicatorViews?.get(getSelectedTabPos())?.invisible()
        tabIndicatorViews?.get(position)?.visible()
        selectedTabPos = position
    }

    /**
     * Scrolls so the item's left edge sits at the bar's horizontal middle. Example: item left 600
     * and bar width 400 give scrollTo(400, 0). Before measurement, measuredWidth is 0 and the
     * item's left edge goes to the start.
     */
    private fun centerTab(position: Int) {
        val currentTab = tabViews?.get(position)
        val containerView = currentTab!!.parent as View
        scrollTo(containerView.left - measuredWidth / 2, 0)
    }

    /**
     * Uses equality rather than identity, does not notify the listener, and does nothing if the
     * tab is absent.
     */
    fun setCurrentTab(tab: TabType?) {
        if (tab == null || tabTypes == null) {
            return
        }
        for (i in tabTypes!!.indices) {
            if (tabTypes!![i] == tab) {
                setCurrentTab(i)
                return
            }
        }
    }

    /**
     * Compares by identity; a null argument never matches, so the result is false.
     */
    fun containsTab(tabType: TabType?): Boolean {
        if (tabTypes == null) {
            return false
        }
        for (type in tabTypes!!) {
            if (type === tabType) {
                return true
            }
        }
        return false
    }

    /**
     * Example: a digital-currency contract leaves [QUOTE], so containsOnly(QUOTE) is true.
     */
    fun containsOnly(tabType: TabType?): Boolean {
        return if (tabTypes == null || tabType == null) {
            false
        } else tabTypes!!.size == 1 && tabType === tabTypes!![0]
    }

    /**
     * Returns the tabs to add after QUOTE; both null and an empty array mean none are added. Under
     * TradeUp, contracts that are neither US nor HK reach the final return null.
     */
    private fun getTabItems(contract: IBContract?): Array<TabType>? {
        if (contract == null) return null
        // TradeUp: only US and HK contracts get extra tabs
        if (KernelService.getAndroidService().isTradeUp) {
            if (contract.isUs) {
                if (contract.isIndex()) {
                    return if ("VIX" == contract.symbol) {
                        arrayOf(TabType.OPTION)
                    } else {
                        arrayOf(TabType.OPTION)
                    }
                } else if (contract is StockDetail && contract.isEtf()) {
                    return arrayOf(TabType.OPTION, TabType.ETF_ANALYSIS, TabType.ABOUT)
                } else if (contract.hasBKDetail()) {
                    return arrayOf()
                } else {
                    return arrayOf(TabType.OPTION, TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                }
            } else if (contract.isHk) {
                if (contract.isIndex()) {
                    return arrayOf()
                } else if (contract is StockDetail && contract.isEtf()) {
                    return arrayOf(TabType.ETF_MATERIAL_US)
                } else if (contract.hasBKDetail()) {
                    return arrayOf()
                } else {
                    return arrayOf(TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                }
            }
        } else {
            if (contract.isFuture) {
                return arrayOf(TabType.FUTURE_MATERIAL)
            } else {
                return if (contract.isDigiccy) {
                    arrayOf(TabType.MATERIAL)
                } else if (contract.isBondYield || contract.isForex) {
                    arrayOf()
                } else if (contract.isUs || contract.isUk || contract.isSi) {
                    if (contract.isIndex()) {
                        // Example: an SI index other than STI.SI matches here and, not being US,
                        // gets no tabs. STI.SI skips this branch and gets OPTION and FCN.
                        return if ("VIX" == contract.symbol || (contract.isSi && contract.symbol != "STI.SI")) {
                            if (contract.isUs) {
                                arrayOf(TabType.OPTION, TabType.FCN)
                            } else {
                                arrayOf()
                            }
                        } else {
                            arrayOf(TabType.OPTION, TabType.FCN)
                        }
                    } else if (contract is StockDetail && contract.isEtf()) {
                        // ETF tab sets differ by market, with SI and UK ETFs using different
                        // profile variants.
                        if (contract.isUs) {
                            arrayOf(TabType.OPTION, TabType.FCN, TabType.ETF_ANALYSIS, TabType.ABOUT)
                        } else if (contract.isSi) {
                            arrayOf(TabType.OPTION, TabType.ETF_MATERIAL_US)
                        } else {
                            arrayOf(TabType.OPTION, TabType.ETF_MATERIAL)
                        }
                    } else if (contract.isUk) {
                        arrayOf(TabType.FINANCE, TabType.PROFILE)
                    } else if (contract.isSi) {
                        // SI board contracts get no tabs, and DLC stocks get only PROFILE.
                        if (contract.isBK || contract.hasBKDetail()) {
                            arrayOf()
                        } else if (contract is StockDetail && contract.isDlc()) {
                            arrayOf(TabType.PROFILE)
                        } else {
                            arrayOf(TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                        }
                    } else if (contract.isUs) {
                        if (contract.isBK || contract.hasBKDetail())
                            arrayOf()
                        else
                            arrayOf(TabType.OPTION, TabType.FCN, TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                    } else {
                        arrayOf(TabType.OPTION, TabType.FCN, TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                    }

                } else if (contract.isCn) {
                    // A-share funds get only FUND, while the A-share three-index case gets no
                    // extra tabs.
                    if (contract.isAStockFund) {
                        arrayOf(TabType.FUND)
                    } else if (contract.isAStock3Index) {
                        arrayOf()
                    } else {
                        arrayOf(TabType.FINANCE, TabType.PROFILE)
                    }
                } else if (contract.isHk) {
                    if (contract.isIndex()) {
                        // HK indices show no extra tabs when the account reports isHkLv0.
                        if (AccountKernelModel.getInstance().isHkLv0) {
                            arrayOf()
                        } else {
                            arrayOf(TabType.OPTION, TabType.FCN)
                        }
                    } else if (contract is StockDetail && contract.isEtf()) {
                        arrayOf(TabType.OPTION, TabType.FCN, TabType.WARRANTS, TabType.ETF_MATERIAL_US)
                    } else if (contract.isBK || contract.hasBKDetail()) {
                        arrayOf()
                    } else {
                        arrayOf(TabType.OPTION, TabType.FCN, TabType.WARRANTS, TabType.ANALYSIS, TabType.FINANCE, TabType.PROFILE)
                    }
                } else if (contract.isAu) {
                    if (contract.isIndex()) {
                        arrayOf()
                    } else if (contract is StockDetail && contract.isEtf()) {
                        arrayOf(TabType.ETF_MATERIAL)
                    } else {
                        if (contract.isBK || contract.hasBKDetail()) {
                            arrayOf()
                        } else {
                            arrayOf(TabType.FINANCE, TabType.PROFILE)
                        }
                    }
                } else if (contract.isNz && !contract.isIndex) {
                    arrayOf(TabType.FINANCE, TabType.PROFILE)
                } else if (contract.isBond) {
                    arrayOf(TabType.PROFILE)
                } else {
                    // Other contract types add nothing beyond QUOTE.
                    null
                }
            }
        }
        return null
    }

    @JvmOverloads
    fun selectTab(tab: TabType?, notify: Boolean = true) {
        if (tab == null || tabTypes == null) {
            return
        }
        for (i in tabTypes!!.indices) {
            if (tabTypes!![i] === tab) {
                setCurrentTab(i)
                if (notify) {
                    tabSelectedListener?.onSelected(tabTypes!![i], i)
                }
                return
            }
        }
    }

    /**
     * The tag was set to the tab position in initTabs. The listener fires even when the tapped tab
     * is already selected.
     */
    override fun onClick(v: View) {
        val index = v.tag as Int
        setCurrentTab(index)
        tabSelectedListener?.onSelected(tabTypes!![index], index)
    }

    /**
     * Clears state without rebuilding views, so the current tabs stay on screen until the next
     * setContract.
     */
    fun reset() {
        contract = null
        selectedTabPos = 0
    }

    interface OnTabSelectedListener {
        fun onSelected(type: TabType, pos: Int)
    }

    /**
     * Several types share one string, for example the profile variants, so their labels look
     * identical while remaining distinct tabs.
     */
    enum class TabType(val textResId: Int) {
        QUOTE(R.string.common_overview_2),
        OPTION(R.string.common_options),
        FINANCE(R.string.common_financials),
        REPORT(R.string.common_research_report_2),
        RELATIVE(R.string.common_associate_1),
        RELATIVE_FUTURE(R.string.common_related_quotes),
        FUND(R.string.common_profile_2),
        INDEX_RELATED(R.string.common_relevant_etf),
        CONSTITUENT(R.string.common_constituent_stock),
        ETF_MATERIAL(R.string.common_profile_2),
        ETF_MATERIAL_US(R.string.common_profile_2),
        FUTURE_MATERIAL(R.string.common_contract_profile),
        MATERIAL(R.string.common_profile_2),
        COMPANY(R.string.common_company),
        ABOUT(R.string.common_profile_1),
        ACTIVE_USER(R.string.common_featured_users_of_the_wee),
        ANALYSIS(R.string.common_analysis),
        HK_INDEX_ANALYSIS(R.string.common_analysis),
        PROFILE(R.string.mobile_comm_common_profiles),
        TWEET_VOTE(0),
        ETF_ANALYSIS(R.string.common_analysis),
        ETF_CONSTITUENT(R.string.common_constituents),
        WARRANTS(R.string.mobile_comm_common_warrents_tab),
        NEWS(R.string.common_news_1),
        POSTS(R.string.common_new_posts),
        TRADING_SPARKS(R.string.mobile_comm_common_star_investor),
        FILINGS(R.string.common_filings),
        FCN(R.string.mobile_comm_common_notes),
        EMPTY(R.string.common_no_data_1);

        /**
         * Resolved from resources on every access.
         */
        public val text: String
            get() = ResourceUtil.getString(textResId)

        companion object {
            @JvmStatic
            fun fromString(s: String?): TabType {
                for (type in values()) {
                    if (type.name.equals(s, ignoreCase = true)) return type
                }
                return QUOTE
            }

            @JvmStatic
            fun isCommunityTab(tab: TabType?): Boolean {
                return tab == NEWS || tab == POSTS || tab == FILINGS || tab == TRADING_SPARKS
            }
        }
    }
}
