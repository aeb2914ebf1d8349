/*
 * A vertical card that shows a short valuation analysis for one index or stock contract and links
 * to the full analysis screen. loadData stores the lifecycle, accepts the contract only when its
 * region is supported, then refreshData calls loadIndex or loadStock. Each load sends the current
 * factor, period and (for indices) algorithm to ValuationAnalysisModel, stores the response item
 * in data and calls renderBrief, which fills briefView and the left, middle and right value
 * columns. The factor tabs, the criteria/algorithm/period dialog and the forward PE/EPS chooser
 * share that state, and each either reloads or only re-renders depending on whether its value is a
 * request parameter.
 */
package com.quaroza.analysis.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import base.stock.community.ui.ValuationAnalysisView
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.StockDetailNavigations
import com.quaroza.analysis.AnalysisPrefs
import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.analysis.ui.ValuationHost
import com.quaroza.analysis.ui.fragment.BaseValuationFragment
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.BottomGroupSelectionsDialog
import com.quaroza.stock.ui.dialogs.PeriodSelectDialog
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class SimpleValuationAnalysisView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ValuationAnalysisView(context, attrs, defStyleAttr), ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener, ValuationHost {
    /**
     * Read first by showGroupSelectionsDialog as the context to search for an Activity, before it
     * falls back to the view's own context.
     */
    override var activity: Activity? = null
    /**
     * This view is passed as both listener arguments, and registerLifeCycle forwards the lifecycle
     * to this helper.
     */
    private val viewBroadCastHelper = ViewBroadCastHelper(this, this)
    /**
     * Stays null until registerLifeCycle runs; while null, loadStock and loadIndex return without
     * sending a request.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Set to null by setContract when the region is unsupported. refreshData then loads nothing,
     * and renderGroupSelections takes the stock branch.
     */
    private var contract: IBContract? = null
    private val columnName: TextView
    private val columnMore: TextView
    private val choiceFactor: SingleChoiceView
    private val groupSelections: TextView
    /**
     * Written only by loadStock when the response has an item: true when that item carries
     * forwardPeBrief. While true, the tabs use the forward list, so tab 0 becomes the forward tab
     * and factor indexes factorsPlusForward.
     */
    private var containsForwardPE = false
    /**
     * Shown in place of groupSelections only on the forward tab. Its label mirrors isForwardPE.
     */
    internal val chooserPeOrEps: TextView

    val briefView: ValuationAnalysisBriefView
    val imageShare: View

    /**
     * The last response item. It becomes null when a request returns no item, and renderBrief
     * tolerates that.
     */
    private var data: ValuationDetail.BaseValuationDatail? = null
    private val textValueLeft: TextView
    private val textKeyLeft: TextView
    private val textValueMiddle: TextView
    /**
     * Collapsed to zero height and weight on the forward tab, and restored to 55dp with weight 1
     * on the other tabs.
     */
    private val llKeyMiddle: LinearLayout

    private val textValueRight: TextView
    private val textKeyRight: TextView

    /**
     * All three groups are assigned in init before any getter or renderGroupSelections reads their
     * indexSelected.
     */
    private lateinit var selCriteria: BottomGroupSelectionsDialog.IGroup
    private lateinit var selAlgorithm: BottomGroupSelectionsDialog.IGroup
    private lateinit var selPeriod: BottomGroupSelectionsDialog.IGroup

    /**
     * true selects forward PE and false selects forward EPS. It only matters when
     * containsForwardPE is true and tab 0 is selected, and the "more" link saves it to
     * AnalysisPrefs.
     */
    internal var isForwardPE = true

    override val region: Region?
        get() = contract?.region

    /**
     * Maps the selected tab position through whichever list matches the current tabs. getOrNull
     * returns null instead of throwing when the position lies past the end of the list.
     */
    override val factor: String?
        get() {
            return if (containsForwardPE) {
                BaseValuationFragment.factorsPlusForward.getOrNull(choiceFactor.getSelectedPos())
            } else {
                BaseValuationFragment.factors.getOrNull(choiceFactor.getSelectedPos())
            }
        }

    /**
     * Only loadIndex sends this value. The stock request and the stock summary text leave it out.
     */
    override val algorithm: Int?
        get() {
            return BaseValuationFragment.algorithms.getOrNull(selAlgorithm.indexSelected)
        }

    override val period: String?
        get() {
            return BaseValuationFragment.periods.getOrNull(selPeriod.indexSelected)
        }

    override val criteria: String?
        get() {
            return BaseValuationFragment.criterias.getOrNull(selCriteria.indexSelected)
        }

    /**
     * The views must be found before any listener or renderGroupSelections runs, because those
     * read the fields assigned here.
     */
    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_simple_valuation_analysis, this)

        columnName = findViewById(R.id.valuation_module_name)
        columnMore = findViewById(R.id.column_valuation)

        choiceFactor = findViewById(R.id.choice_factor)
        groupSelections = findViewById(R.id.group_seletions)
        chooserPeOrEps = findViewById(R.id.chooser_pe_or_eps)
        briefView = findViewById(R.id.brief_view)
        imageShare = findViewById(R.id.image_share)

        textValueLeft = findViewById(R.id.text_value_left)
        textKeyLeft = findViewById(R.id.text_key_left)

        textValueMiddle = findViewById(R.id.text_value_middle)
        llKeyMiddle =findViewById<LinearLayout>(R.id.ll_key_middle)

        textValueRight = findViewById(R.id.text_value_right)
        textKeyRight = findViewById(R.id.text_key_right)

        // 个性化： Trade-Up 屏蔽解读icon; APP屏蔽解读icon
        ViewUtil.setTextViewDrawable(columnName, ResourceUtil.getDrawableResId(context, if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ExplanationEntryHide")) 0 else R.attr.explanationIcon), 2)
        // Tests the same condition that hides the icon, so the header does nothing when clicked
        // while the icon is hidden.
        columnName.setOnClickListener { _ ->
            if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
                // Trade-Up 无此入口
            } else {
                Navigations.startValuationAnalysisQnA(context)
            }
        }
        // Saves the PE/EPS mode and the tab position to AnalysisPrefs, then opens the full
        // analysis with the current factor, algorithm, period and criteria. Only index and stock
        // contracts are tracked.
        columnMore.setOnClickListener { _ ->
            AnalysisPrefs.setIsForwardPe(isForwardPE)
            AnalysisPrefs.setTabChoose(choiceFactor.getSelectedPos())
            StockDetailNavigations.startValuationAnalysis(context, contract, true, factor, algorithm, period, criteria)
            when {
                contract?.isIndex() == true -> TrackUtils.onAppBehavior("标的详情页", "估值分析-指数")
                contract?.isStock() == true -> TrackUtils.onAppBehavior("标的详情页", "估值分析-个股")
            }
        }

        // The default label matches the initial isForwardPE value of true.
        chooserPeOrEps.text = ResourceUtil.getString(R.string.mobile_comm_common_forward_pe)
        chooserPeOrEps.setOnClickListener { v ->
            // 向外解包 Context，直到找到 FragmentActivity
            var fragmentContext: Context? = v.context.unwrapTigerContext()
            // Unwraps ContextWrapper layers until a FragmentActivity is found or the chain ends. A
            // null result throws on the next statement.
            while (fragmentContext != null && fragmentContext !is FragmentActivity) {
                fragmentContext = (fragmentContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            val fragmentActivity = fragmentContext as FragmentActivity?
                ?: throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
            // Offers the two labels in order PE, EPS and preselects the current one. Index 0 sets
            // isForwardPE to true and index 1 sets it to false. renderBrief only redraws, because
            // both forward briefs arrive in the same stock response.
            PeriodSelectDialog.newInstance {
                run {

                    val peOrEpsArr = listOf(
                        ResourceUtil.getString(R.string.mobile_comm_common_forward_pe),
                        ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps))
                    init(peOrEpsArr,
                        ResourceUtil.getString(if (isForwardPE) R.string.mobile_comm_common_forward_pe else R.string.mobile_comm_common_analysisfpe_forward_eps),
                        ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_toast_indicator))

                    onPeriodSelect { index, selected ->
                        chooserPeOrEps.text = selected
                        isForwardPE = index == 0
                        renderBrief()
                    }
                }
            }.show(fragmentActivity.supportFragmentManager, "periodSelect")
            TrackUtils.onActionClick("估值分析-预测市盈率", "Forward PE/EPS切换", mapOf(
                "requirement_id" to 186,
                "track_sign" to "adetails.b12590.c16007.d16008.behavior.action"
            ))
        }

        // The tabs start with the plain factor list at position 0. renderBrief switches to the
        // forward list once a stock response reports forward data.
        choiceFactor.setData(BaseValuationFragment.factorTexts)
        choiceFactor.setSelectedPos(0)
        choiceFactor.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(position: Int, byUser: Boolean) {
                // Every tab change reloads, because factor is part of each request. The tracking
                // calls that follow use the log name at the same position.
                refreshData()
                TrackUtils.onAppBehavior("标的详情页", "估值分析-" + BaseValuationFragment.factorLogNames.getOrNull(position))
                ContractTrackUtils.addExposureTarget(briefView, "标的详情页分析", { "分析-估值分析-" + BaseValuationFragment.factorLogNames.getOrNull(position) + "曝光" }, contract)
                ContractTrackUtils.onImpressionExposure("标的详情页分析", "分析-估值分析-" + BaseValuationFragment.factorLogNames.getOrNull(position) + "曝光", contract)

                // This extra click event fires only when the forward tab is selected in PE mode.
                if (containsForwardPE && isForwardPE && position == 0) {
                    TrackUtils.onActionClick("标的详情页", "估值分析-预测市盈率", mapOf(
                        "requirement_id" to 186,
                        "track_sign" to "adetails.b12590.c16007.behavior.action"
                    ))
                }
            }
        }

        // Initial selections: criteria at index 1, algorithm and period at index 0.
        selCriteria = BottomGroupSelectionsDialog.SimpleGroup(ResourceUtil.getString(R.string.common_criteria), BaseValuationFragment.criteriaTexts, 1)
        selAlgorithm = BottomGroupSelectionsDialog.SimpleGroup(ResourceUtil.getString(R.string.common_algorithm), BaseValuationFragment.algorithmTexts, 0)
        selPeriod = BottomGroupSelectionsDialog.SimpleGroup(ResourceUtil.getString(R.string.common_period), BaseValuationFragment.periodTexts, 0)
        renderGroupSelections()
        groupSelections.setOnClickListener { _ ->
            showGroupSelectionsDialog()
        }
        // The same feature switch that hides sharing also empties the "more" link's text.
        if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ShareLogoEntryHide")) {
            // Trade-Up 屏蔽图片分享
            gone(imageShare)
            columnMore.text = ""
        }
    }

    /**
     * Index summaries show criteria, algorithm and period. Stock summaries show criteria and
     * period, matching the groups offered in the dialog. Each group's selections must be non-null
     * because of the !! operators.
     */
    private fun renderGroupSelections() {
        if (contract?.isIndex() == true) {
            // 指数
            groupSelections.text = ResourceUtil.getString(R.string.common_criteria_s_algorithm_, selCriteria.selections!![selCriteria.indexSelected], selAlgorithm.selections!![selAlgorithm.indexSelected], selPeriod.selections!![selPeriod.indexSelected])
        } else {
            // 个股
            groupSelections.text = ResourceUtil.getString(R.string.common_criteria_s_period_, selCriteria.selections!![selCriteria.indexSelected], selPeriod.selections!![selPeriod.indexSelected])
        }
    }

    /**
     * Redraws from the current state without a request. It runs after each load, after a PE/EPS
     * switch and after a criteria-only change in the dialog.
     */
    internal fun renderBrief() {

        if (containsForwardPE) {
            choiceFactor.setData(BaseValuationFragment.factorPlusForwardTexts)
            // Tab 0 is the forward tab only when containsForwardPE is true.
            if(choiceFactor.getSelectedPos() == 0){//第一个tab选中显示切换按钮
                gone(groupSelections)
                visible(chooserPeOrEps)
                (llKeyMiddle.layoutParams as LinearLayout.LayoutParams).apply {
                    // Zero weight and height hide the middle key row while the forward tab is
                    // shown.
                    weight = 0.0f
                    height = 0
                }.also {  llKeyMiddle.layoutParams = it}

                ContractTrackUtils.onImpressionExposure(
                    "标的详情页", "估值分析-预测市盈率", null,
                    mutableMapOf<String, Any>().apply {
                        put("requirement_id", 186)
                        put("track_sign",  "adetails.b12590.c16007.exposure.impression")
                    })
            } else {
                visible(groupSelections)
                gone(chooserPeOrEps)
                (llKeyMiddle.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 1.0f
                    height = DensityUtil.dp2px(55f)
                }.also {  llKeyMiddle.layoutParams = it}
            }

        } else {
            choiceFactor.setData(BaseValuationFragment.factorTexts)
        }

        // On the forward tab in EPS mode the left key is the forward EPS label. Otherwise it is
        // the text of the selected tab, cast to String.
        val keyLeft =
             if(containsForwardPE && choiceFactor.getSelectedPos() == 0 && !isForwardPE) {

                 ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps)
             }else{
                choiceFactor.data[choiceFactor.getSelectedPos()] as String
             }

        // The two flags mark forward PE mode and forward EPS mode. Both are false outside the
        // forward tab, and at most one of them is true.
        briefView.setData(keyLeft, selPeriod.selections!![selPeriod.indexSelected],
            data, criteria, containsForwardPE && choiceFactor.getSelectedPos() == 0 && isForwardPE,
            containsForwardPE && choiceFactor.getSelectedPos() == 0 && !isForwardPE)

        // On the forward tab, the left column shows the forward PE current value and the right
        // column shows the forward EPS current value formatted with 3 and 3. When a brief is
        // missing, the text it would set keeps its earlier value.
        if(containsForwardPE && choiceFactor.getSelectedPos() == 0){
            (data as? ValuationDetail.StockValuationDatail)?.forwardPeBrief?.let { brief ->
                textValueLeft.text = NumberUtil.doubleToString(brief.current)

                textKeyLeft.text = ResourceUtil.getString(R.string.mobile_comm_common_forward_pe)
                textKeyLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                textKeyLeft.setOnClickListener(null)
            }
            (data as? ValuationDetail.StockValuationDatail)?.forwardEpsBrief?.let { brief ->
                this.textValueRight.text = NumberUtil.formatPrice(brief.current, 3,3)
                this.textKeyRight.text = ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps)
                textValueRight.setTextColor(ResourceUtil.getColorFromTheme(textValueRight.context, R.attr.colorB1))
            }
        }else{
            // Other tabs need both data and its brief. Without them the columns keep their
            // previous text.
            data?.let { data ->
                data.brief?.let { brief ->
                    textValueLeft.text = NumberUtil.doubleToString(brief.current)

                    textKeyLeft.text = keyLeft
                    // The explanation icon and the bottom sheet are attached at positions 1 and 3
                    // when forward tabs exist, and at positions 0 and 2 otherwise.
                    if (containsForwardPE && (choiceFactor.getSelectedPos() == 1 || choiceFactor.getSelectedPos() == 3)
                        || !containsForwardPE && (choiceFactor.getSelectedPos() == 0 || choiceFactor.getSelectedPos() == 2)
                    ) {
                        textKeyLeft.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            ResourceUtil.getResIdByAttr(context, R.attr.explanationIcon),
                            0
                        )
                        textKeyLeft.setOnClickListener {
                            commonBottomSheet {
                                setTitle(R.string.mobile_comm_common_explanation)
                                setContent(ResourceUtil.getString(R.string.mobile_comm_common_pe_analysis))
                                setPositiveButton(R.string.mobile_comm_common_confirm)
                            }.show(context)
                        }
                    } else {
                        textKeyLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        textKeyLeft.setOnClickListener(null)
                    }
                    // Set explicitly because clearing the listener with null does not reset the
                    // clickable flag that setOnClickListener had turned on.
                    textKeyLeft.isClickable =
                        (containsForwardPE && (choiceFactor.getSelectedPos() == 1 || choiceFactor.getSelectedPos() == 3)
                                || !containsForwardPE && (choiceFactor.getSelectedPos() == 0 || choiceFactor.getSelectedPos() == 2))

                    // 中间
                    textValueMiddle.text = NumberUtil.doubleToString((data as? ValuationDetail.StockValuationDatail)?.industryCompare?.current ?: 0.0)

                    // 右边
                    textValueRight.text = NumberUtil.doubleToPercentageString(brief.percent)
                    // The right column shows the historical percentile of the current value.
                    textKeyRight.text = ResourceUtil.getString(R.string.common_historical_percentile)

                    // Below 0.2 uses the rise colour, above 0.8 uses the down colour, and anything
                    // else uses the theme base colour. For example, 0.15 gives rise, 0.9 gives
                    // down, and exactly 0.2 or 0.8 gives base.
                    if (brief.percent < 0.2) {
                        textValueRight.setTextColor(ColorConfigs.getRiseColor())
                    } else if (brief.percent > 0.8) {
                        textValueRight.setTextColor(ColorConfigs.getDownColor())
                    } else {
                        textValueRight.setTextColor(ResourceUtil.getColorFromTheme(textValueRight.context, R.attr.base))
                    }
                }
            }
        }
    }

    private fun showGroupSelectionsDialog() {
        // Prefers the stored activity field and falls back to the view's context.
        var context = this.activity ?: this.context // 优先 用Activity
        // 向外解包 Context，直到找到 Activity
        var activityContext: Context? = context.unwrapTigerContext()
        // The same unwrapping loop as the PE/EPS chooser, except it stops at any Activity.
        while (activityContext != null && activityContext !is Activity) {
            activityContext = (activityContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        val activity: Activity = activityContext as Activity?
            ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity")

        // No dialog is shown for an Activity that is finishing.
        if (activity.isFinishing) return

        // The dialog receives the chosen context, not the unwrapped Activity.
        val dialog = BottomGroupSelectionsDialog(context)
        // These snapshots let the dismiss listener tell which groups the user changed.
        val selCriteriaIndexOriginal = selCriteria.indexSelected
        val selAlgorithmIndexOriginal = selAlgorithm.indexSelected
        val selPeriodIndexOriginal = selPeriod.indexSelected
        // The algorithm group is offered only for indices.
        if (contract?.isIndex() == true) {
            // 指数
            dialog.setData(listOf(selCriteria, selAlgorithm, selPeriod))
        } else {
            // 个股
            dialog.setData(listOf(selCriteria, selPeriod))
        }

        // Changes made inside the dialog are only tracked here; any reload waits until the dialog
        // is dismissed. Algorithm changes produce no event.
        dialog.onSelectionsChangedListener = object : BottomGroupSelectionsDialog.OnSelectionsChangedListener {
            override fun onSelectionsChanged(dialog: BottomGroupSelectionsDialog, group: BottomGroupSelectionsDialog.IGroup?) {
                when (group) {
                    selCriteria -> {
                        // 埋点
                        TrackUtils.onAppBehavior("标的详情页", BaseValuationFragment.criteriaLogNames.getOrNull(selCriteria.indexSelected))
                    }
                    selPeriod -> {
                        // 埋点
                        TrackUtils.onAppBehavior("标的详情页", "估值分析-" + BaseValuationFragment.periodLogNames.getOrNull(selPeriod.indexSelected))
                    }
                }
            }
        }
        // Algorithm and period are request parameters, so a change to either reloads; for example,
        // period 0 to 1 calls refreshData. A change to criteria alone, such as 1 to 0, only
        // re-renders, because criteria reaches briefView without a request.
        dialog.setOnDismissListener {
            val selCriteriaIndex = selCriteria.indexSelected
            val selAlgorithmIndex = selAlgorithm.indexSelected
            val selPeriodIndex = selPeriod.indexSelected
            if (selAlgorithmIndex != selAlgorithmIndexOriginal || selPeriodIndex != selPeriodIndexOriginal) { // 算法或计算周期有变化，需要reload
                renderGroupSelections()
                refreshData()
            } else if (selCriteriaIndex != selCriteriaIndexOriginal) {
                renderGroupSelections()
                renderBrief()
            }
        }

        dialog.show()
    }

    /**
     * Lets the host show or hide the link to the full analysis.
     */
    fun visibleOrGoneCheckMore(visible: Boolean) {
        if (visible) {
            visible(columnMore)
        } else {
            gone(columnMore)
        }
    }

    /**
     * Intentionally empty; no broadcast events are registered.
     */
    override fun registerEvent() {}

    /**
     * Stores the lifecycle so the loads can run, and hands it to the broadcast helper.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Refreshes the chart style and registers the value and percentile views as exposure targets.
     */
    override fun onResume() {
        briefView.checkChartStyle()
        KernelService.getAndroidService().addExposureTarget(briefView.vValuation, "行情", "标的详情页", "估值分析数值")
        KernelService.getAndroidService().addExposureTarget(briefView.vChart, "行情", "标的详情页", "估值分析分位值")
    }

    override fun onPause() {}

    /**
     * Provides the view that is captured when the card is shared as an image.
     */
    override fun getImageShareView(): View {
        return imageShare
    }

    /**
     * The lifecycle is registered first, because the loads return early without it. The contract
     * is set before refreshData so the request uses its region and symbol.
     */
    override fun loadData(lifecycle: Lifecycle, contract: IBContract) {
        registerLifeCycle(lifecycle)
        setContract(contract)
        refreshData()

    }

    /**
     * An unsupported or null region clears the contract and leaves the summary text untouched.
     */
    fun setContract(contract: IBContract?) {
        if (BaseValuationFragment.regionSupported(contract?.region)) {
            this.contract = contract
            renderGroupSelections()
        } else {
            this.contract = null
        }
    }
    /**
     * Does nothing when the contract is null or is neither an index nor a stock.
     */
    fun refreshData() {
        if (contract?.isIndex() == true) {
            loadIndex()
        } else if (contract?.isStock() == true) {
            loadStock()
        }
    }

    /**
     * The view is shown only when a response has an item, and it is never hidden here. The error
     * argument is ignored, and an empty response sets data to null before renderBrief runs.
     */
    private fun loadStock(): Unit {
        val lifecycle: Lifecycle = this.lifecycle ?: return

        ValuationAnalysisModel.stockAnalysis(region, contract?.symbol,
            factor, period, true, true, false,
            true)
            .scheduleUIResumed(lifecycle)
            .whenComplete { response, e ->
                data = response?.item as ValuationDetail.StockValuationDatail?

                if (response?.item as ValuationDetail.StockValuationDatail? != null) {
                    // Updated before renderBrief so the tab list, the chooser and the middle row
                    // all match the new data.
                    containsForwardPE = (response?.item as ValuationDetail.StockValuationDatail?)?.forwardPeBrief != null
                    // 展示
                    visible(this)
                }

                // Runs for every completion, including failures, so the columns reflect the new or
                // null data.
                renderBrief()
            }

    }

    /**
     * The index path never changes containsForwardPE, and it passes the algorithm that the stock
     * path leaves out.
     */
    private fun loadIndex() {
        val lifecycle: Lifecycle = this.lifecycle ?: return

        ValuationAnalysisModel.indexAnalysis(region, contract?.symbol,
            factor, period, algorithm, true, false, false,
            null, null, null, null)
            .scheduleUIResumed(lifecycle)
            .whenComplete { response, e ->
                data = response?.item as ValuationDetail.IndexValuationDatail?

                renderBrief()

                // Here the view is shown after rendering, and only when the response has an item.
                if (response?.item as ValuationDetail.IndexValuationDatail? != null) {
                    // 展示
                    visible(this)
                }
            }
    }
}
