/*
 * Hosts a valuation detail screen: injectArguments writes the name, symbol and entry flag into the
 * fragment's Bundle, and the getters read them back later. onCreateView builds a factor tab bar, a
 * list with a brief header and a disclaimer footer, and three selection groups (criteria,
 * algorithm, period). The factor, algorithm, period and criteria getters turn the current UI
 * selections into query values. Tab and dialog changes go to empty hooks that subclasses override,
 * resume and pause wrap a "valuedetail" timer, and loadQuote puts a colored quote line in the
 * subtitle. The three lateinit groups are assigned only in onCreateView, so anything reading them
 * must run after it.
 */
package com.quaroza.analysis.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.analysis.AnalysisPrefs
import com.quaroza.analysis.data.ValuationAnalysisItem
import com.quaroza.analysis.ui.adapter.ValuationAnalysisItemAdapter
import com.quaroza.analysis.ui.widget.ValuationAnalysisBriefView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.loadStockBriefData
import com.quaroza.stock.ui.dialogs.BottomGroupSelectionsDialog
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import org.json.JSONObject

/**
 * The factor, algorithm, period and criteria getters read live UI state rather than arguments, so
 * each call reflects the user's latest picks; subclasses must supply getValuationDetailTypeForLog.
 */
abstract class BaseValuationDetailFragment : BaseValuationFragment(),
    ValuationAnalysisItemAdapter.OnRankingIdChangedListener, View.OnClickListener {

    companion object {
        private const val ARGUMENT_NAME = "name"
        private const val ARGUMENT_SYMBOL = "symbol"
        private const val ARGUMENT_SHOW_COMPREHENSIVE_ENTRY = "showComprehensiveEntry"

        /**
         * Creates the Bundle when none exists so requireArguments cannot throw, writes the three
         * detail keys and passes the remaining values to injectBaseArguments; call it before the
         * getters below are used.
         */
        @JvmStatic
        @Suppress("LongParameterList")
        fun injectArguments(
            fragment: BaseValuationDetailFragment,
            name: String?,
            symbol: String?,
            region: String?,
            showComprehensiveEntry: Boolean,
            factor: String?,
            algorithm: Int?,
            period: String?,
            criteria: String?,
        ) {
            if (fragment.arguments == null) fragment.arguments = Bundle()
            fragment.requireArguments().apply {
                putString(ARGUMENT_NAME, name)
                putString(ARGUMENT_SYMBOL, symbol)
                putBoolean(ARGUMENT_SHOW_COMPREHENSIVE_ENTRY, showComprehensiveEntry)
                injectBaseArguments(fragment, region, factor, algorithm, period, criteria)
            }
        }
    }

    /**
     * Null when the fragment has no arguments or the key was never written.
     */
    val name: String? get() = arguments?.getString(ARGUMENT_NAME)

    val symbol: String? get() = arguments?.getString(ARGUMENT_SYMBOL)

    /**
     * Falls back to false both when arguments are missing and when the key is absent.
     */
    val isShowComprehensiveEntry: Boolean
        get() = arguments?.getBoolean(ARGUMENT_SHOW_COMPREHENSIVE_ENTRY, false) ?: false

    private val fragmentLayoutResId: Int = R.layout.fragment_base_valuation_detail
    /**
     * Read from preferences once, when the fragment is constructed; factorText swaps in the
     * forward EPS label on tab 0 when this is false.
     */
    var isForwardPE: Boolean = AnalysisPrefs.getIsForwardPe()

    protected var header: View? = null
    protected var vChoiceFactor: TabBar? = null
    protected var vComprehensiveValuationEntry: View? = null
    protected var vGroupSelections: TextView? = null
    var vChooserPeOrEps: TextView? = null

    protected var listView: PinnedSectionRecyclerView? = null
    protected var adapter: ValuationAnalysisItemAdapter? = null

    protected var layoutBrief: View? = null
    protected var vBriefView: ValuationAnalysisBriefView? = null

    /**
     * Chooses between factorsPlusForward and factors in the factor getter and makes tab 0 special
     * for sharing and factorText; nothing in this class sets it, so it stays false unless a
     * subclass changes it.
     */
    protected var containsForwardPE: Boolean = false
    protected var isInitChooser: Boolean = false

    /**
     * Each group keeps its display texts and selected index; the getters and renderGroupSelections
     * index into them, and touching them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selCriteria: BottomGroupSelectionsDialog.IGroup
    private lateinit var selAlgorithm: BottomGroupSelectionsDialog.IGroup
    private lateinit var selPeriod: BottomGroupSelectionsDialog.IGroup

    /**
     * Builds the share list in a fixed order: the stock header view, then header, then one brief
     * view. With forward PE on tab 0 the result is [stock header, header, vBriefView]; in every
     * other case it is [stock header, header, layoutBrief]. Null views are skipped.
     */
    open fun getShareContentView(): List<View> {
        val list = ArrayList<View>()
        list.add(
            KernelService.shareService.makeShareStockHeaderView(
                requireActivity(),
                KernelService.quoteService.getStockDetail(symbol)
            )
        )
        header?.let { list.add(it) }
        // With forward PE available, the first tab shares the brief view instead of the brief layout
        if (containsForwardPE && vChoiceFactor?.selectedTab == 0) {
            vBriefView?.let { list.add(it) }
            return list
        }
        layoutBrief?.let { list.add(it) }
        return list
    }

    @Suppress("deprecation")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        val view = inflater.inflate(fragmentLayoutResId, container, false)

        header = view.findViewById(R.id.layout_header)
        vChoiceFactor = view.findViewById(R.id.choice_factor)
        vComprehensiveValuationEntry = view.findViewById(R.id.comprehensive_valuation_entry)
        vGroupSelections = view.findViewById(R.id.group_seletions)
        vChooserPeOrEps = view.findViewById(R.id.chooser_pe_or_eps)

        listView = view.findViewById(R.id.list_view)
        // The onListViewCreated hook runs before the adapter is created and set, so header and
        // footer views are added to an empty list.
        listView?.let {
            it.layoutManager = LinearLayoutManager(context)
            onListViewCreated(it)
            adapter = ValuationAnalysisItemAdapter(it, true)
            it.setAdapter(adapter)
        }

        // Tab texts are filled before the current tab is set so the initial index points at an
        // existing tab; the listener is registered afterwards, so setting that initial tab does
        // not go through it to onFactorChanged.
        vChoiceFactor?.update(factorTexts)
        vChoiceFactor?.setCurrentTab(initFactorIndex)
        vChoiceFactor?.setTabSelectedListener { _, index ->
            onFactorChanged()
            // getOrNull keeps an index beyond factorLogNames from throwing; the template then logs
            // the text "null" in place of the name.
            TrackUtils.onAppBehavior(
                "标的详情页",
                "估值分析-${factorLogNames.getOrNull(index)}"
            )
        }

        vComprehensiveValuationEntry?.setOnClickListener(this)
        // The comprehensive entry is shown only when the argument flag is true.
        ViewUtil.setVisibleOrGone(vComprehensiveValuationEntry, isShowComprehensiveEntry)

        // Each group starts at the initial index from the base class; renderGroupSelections right
        // below reads all three, so they must exist first.
        selCriteria = BottomGroupSelectionsDialog.SimpleGroup(
            ResourceUtil.getString(R.string.common_criteria),
            criteriaTexts,
            initCriteriaIndex
        )
        selAlgorithm = BottomGroupSelectionsDialog.SimpleGroup(
            ResourceUtil.getString(R.string.common_algorithm),
            algorithmTexts,
            initAlgorithmIndex
        )
        selPeriod = BottomGroupSelectionsDialog.SimpleGroup(
            ResourceUtil.getString(R.string.common_period),
            periodTexts,
            initPeriodIndex
        )

        // renderGroupSelections uses !! on each group's selections, so every text list passed
        // above must be non-null.
        renderGroupSelections()
        vGroupSelections?.setOnClickListener { showGroupSelectionsDialog() }

        // The list starts sorted by market cap, descending.
        adapter?.setRankingIdAndOrder("marketCap", "desc")
        adapter?.onRankingIdChangedListener = this
        adapter?.onItemSelectedListener =
            object : ValuationAnalysisItemAdapter.OnItemSelectedListener {
                override fun onItemSelected(
                    adapter: ValuationAnalysisItemAdapter,
                    item: ValuationAnalysisItem?,
                ) {
                    // Each item type opens a new detail screen with its own type key: stocks and
                    // industries carry this screen's region, indexes carry the item's own market,
                    // and industries pass bkCode in the symbol slot.
                    if (item is ValuationAnalysisItem.StockValuationAnalysisItem) {
                        Navigations.startValuationAnalysis(
                            activity,
                            "stock",
                            item.name,
                            item.symbol,
                            region?.name,
                            factor,
                            algorithm,
                            period,
                            criteria
                        )
                    } else if (item is ValuationAnalysisItem.IndexValuationAnalysisItem) {
                        Navigations.startValuationAnalysis(
                            activity,
                            "index",
                            item.name,
                            item.symbol,
                            item.market,
                            factor,
                            algorithm,
                            period,
                            criteria,
                        )
                    } else if (item is ValuationAnalysisItem.IndustryValuationAnalysisItem) {
                        Navigations.startValuationAnalysis(
                            activity,
                            "industry",
                            item.name,
                            item.bkCode,
                            region?.name,
                            factor,
                            algorithm,
                            period,
                            criteria
                        )
                    }
                    // finish sits outside the branches, so the current activity closes after any
                    // selection, including a null item or an unmatched type.
                    activity?.finish()
                }
            }

        return view
    }

    /**
     * Adds the brief layout as the list header and the disclaimer as the footer; an override that
     * skips super leaves layoutBrief and vBriefView null, which getShareContentView tolerates.
     */
    protected open fun onListViewCreated(listView: PinnedSectionRecyclerView) {
        layoutBrief = ViewUtil.newInstance(listView, R.layout.layout_valuation_detail_brief)
        vBriefView = layoutBrief?.findViewById(R.id.brief_view)

        listView.addHeaderView(layoutBrief)
        listView.addFooterView(ViewUtil.newInstance(listView, R.layout.layout_valuation_disclaimer))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title shows either "name (symbol)" or just the name; the subtitle is cleared until
        // renderValuationObject fills it with a quote.
        setTitleDrawable(UIUtils.getRegionImageRes(region), 0)
        if (isShowTitleWithSymbol()) {
            setTitle(getNameAndSymbol())
            setSubTitle("")
        } else {
            setTitle(name ?: "")
            setSubTitle("")
        }
    }

    open fun onSearchByTypeResult(contract: IBContract?) {

    }

    /**
     * Starts the timer that onValuationDetailEnd stops under the same "valuedetail" key, so the
     * two calls must stay paired.
     */
    open fun onValuationDetailStart() {
        KernelService.androidService.trackTimerStart("valuedetail")
    }

    open fun onValuationDetailEnd(context: Context?, symbol: String?, type: String?) {
        // Errors from building the JSON or from the tracking call are caught and printed, so
        // onPause always finishes normally.
        try {
            val args = JSONObject().apply {
                put("symbol", symbol)
                put("type", type)
            }

            KernelService.androidService.trackTimerEnd(context, "valuedetail", args)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        onValuationDetailStart()
    }

    override fun onPause() {
        super.onPause()
        // The timer runs only while the fragment is resumed; the log type comes from the subclass.
        onValuationDetailEnd(context, symbol, getValuationDetailTypeForLog())
    }

    /**
     * Name "Foo" with symbol "FOO" gives "Foo (FOO)"; with both null the result is " ()".
     */
    fun getNameAndSymbol(): String {
        return "${name ?: ""} (${symbol ?: ""})"
    }

    override val region: Region? get() {
        return initRegion
    }

    override val factor: String? get() {
        // A missing tab bar counts as tab 0, and getOrNull yields null past the list end: tab 2
        // maps to the third factor, or to null if the list has only two.
        return if (containsForwardPE) factorsPlusForward.getOrNull(vChoiceFactor?.selectedTab ?: 0)
        else factors.getOrNull(vChoiceFactor?.selectedTab ?: 0)
    }

    override val algorithm: Int? get() {
        // Like period and criteria, this maps the group's selected index onto the base-class value
        // list, giving null when the index is out of range.
        return algorithms.getOrNull(selAlgorithm.indexSelected)
    }

    override val period: String? get() {
        return periods.getOrNull(selPeriod.indexSelected)
    }

    override val criteria: String? get() {
        return criterias.getOrNull(selCriteria.indexSelected)
    }

    protected val factorText: String? get() {
        // On tab 0 with forward PE available but the preference off, the forward EPS label
        // replaces the tab's own text.
        return if (containsForwardPE && vChoiceFactor?.selectedTab == 0 && !isForwardPE) {
            ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps)
        } else {
            vChoiceFactor?.getSelectedTabString()
        }
    }

    protected val periodText: String? get() {
        // Uses the group's display texts rather than the period values, so this gives what the
        // user sees; null if the texts are null or the index is out of range.
        val periodTexts = selPeriod.selections
        return periodTexts?.getOrNull(selPeriod.indexSelected)
    }

    abstract fun getValuationDetailTypeForLog(): String

    protected open fun onFactorChanged() {}

    protected open fun onCriteriaChanged() {}

    protected open fun onAlgorithmOrPeriodChanged() {}

    protected fun loadQuote() {
        val symbol = this.symbol
        // Does nothing for a null or empty symbol.
        if (symbol?.isNotEmpty() == true) {
            loadStockBriefData(listOf(symbol)).scheduleUIResumed(this)
                .whenComplete { quotes, throwable ->
                    if (throwable == null) {
                        // The match re-reads the symbol from arguments; if no quote matches,
                        // renderValuationObject receives null and returns at once.
                        val quote = quotes.find { it?.symbol == this@BaseValuationDetailFragment.symbol }
                        renderValuationObject(quote)
                    }
                }
        }
    }

    private fun renderValuationObject(stockBrief: StockMarket?) {
        if (stockBrief == null) return
        val latestString: String?
        val color: Int
        // Status checks run in order, so a suspended stock shows the suspension label even if it
        // is also delisted; each status label gets the neutral color from getColor(0.0).
        when {
            stockBrief.isSuspension -> {
                latestString = ResourceUtil.getString(R.string.common_suspension)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isDelisted -> {
                latestString = ResourceUtil.getString(R.string.common_delisting)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isChangeCode -> {
                latestString = ResourceUtil.getString(R.string.common_change_4)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isIPO -> {
                latestString = ResourceUtil.getString(R.string.common_ipo)
                color = ColorConfigs.getColor(0.0)
            }
            else -> {
                // A normally trading stock shows price, change and change ratio joined by single
                // spaces, colored by its change direction.
                latestString = "${stockBrief.latestPriceString} ${stockBrief.changeString} ${stockBrief.changeRatioString}"
                color = stockBrief.changeColor
            }
        }
        val latestColorInt = StringUtil.getColorIntTextSpannable(latestString ?: "", color)
        setSubTitle(latestColorInt)
    }

    internal open fun isAlgorithmSupported(): Boolean = true

    internal open fun isShowTitleWithSymbol(): Boolean = true

    /**
     * With algorithm support the label names criteria, algorithm and period; without it the
     * algorithm is left out.
     */
    private fun renderGroupSelections() {
        if (isAlgorithmSupported()) {
            vGroupSelections?.text = ResourceUtil.getString(
                R.string.common_criteria_s_algorithm_,
                selCriteria.selections!![selCriteria.indexSelected],
                selAlgorithm.selections!![selAlgorithm.indexSelected],
                selPeriod.selections!![selPeriod.indexSelected]
            )
        } else {
            vGroupSelections?.text = ResourceUtil.getString(
                R.string.common_criteria_s_period_,
                selCriteria.selections!![selCriteria.indexSelected],
                selPeriod.selections!![selPeriod.indexSelected]
            )
        }
    }

    private fun showGroupSelectionsDialog() {
        val dialog = BottomGroupSelectionsDialog(requireContext())
        // Without algorithm support the dialog lists only criteria and period, so the algorithm
        // index cannot change there.
        if (isAlgorithmSupported()) {
            dialog.setData(listOf(selCriteria, selAlgorithm, selPeriod))
        } else {
            dialog.setData(listOf(selCriteria, selPeriod))
        }

        // The indices are saved before the dialog opens so the dismiss listener can tell which
        // groups changed.
        val criteriaIndex = selCriteria.indexSelected
        val algorithmIndex = selAlgorithm.indexSelected
        val periodIndex = selPeriod.indexSelected
        dialog.onSelectionsChangedListener = object : BottomGroupSelectionsDialog.OnSelectionsChangedListener {
                override fun onSelectionsChanged(
                    dialog: BottomGroupSelectionsDialog,
                    group: BottomGroupSelectionsDialog.IGroup?,
                ) {
                    // Changes are only logged here; reloading waits until the dialog is dismissed.
                    if (group === selCriteria) {
                        TrackUtils.onAppBehavior(
                            "标的详情页",
                            criteriaLogNames.getOrNull(selCriteria.indexSelected)
                        )
                    } else if (group === selPeriod) {
                        TrackUtils.onAppBehavior(
                            "标的详情页",
                            "估值分析-${periodLogNames.getOrNull(selPeriod.indexSelected)}"
                        )
                    }
                }
            }

        // An algorithm or period change takes precedence over a criteria change
        dialog.setOnDismissListener {
            val criteriaIndex1 = selCriteria.indexSelected
            val algorithmIndex1 = selAlgorithm.indexSelected
            val periodIndex1 = selPeriod.indexSelected
            // Changing both criteria and period calls only onAlgorithmOrPeriodChanged; that hook
            // must therefore also use the new criteria. Reopening and closing without a change
            // calls neither hook.
            if (algorithmIndex1 == algorithmIndex && periodIndex1 == periodIndex) {
                if (criteriaIndex1 != criteriaIndex) {
                    renderGroupSelections()
                    onCriteriaChanged()
                }
            } else {
                renderGroupSelections()
                onAlgorithmOrPeriodChanged()
            }
        }

        dialog.show()
    }

    override fun onRankingIdChanged(
        adapter: ValuationAnalysisItemAdapter,
        rankingId: String?,
        order: String?,
    ) {

    }

    override fun onClick(v: View) {
        // Only the comprehensive entry view is handled; clicks from other views are ignored.
        if (v.id == R.id.comprehensive_valuation_entry) {
            Navigations.startComprehensiveValuation(activity)
            TrackUtils.onAppBehavior("标的详情页", "综合估值分析-个股")
        }
    }
}
