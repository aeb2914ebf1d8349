/*
 * Lets the user edit position-list settings for one segment (display mode, cost algorithm, options
 * sorting, zero-position display and position calculation) and saves them together as one config.
 * Setup is split: onViewCreated wires listeners and attaches a child field-settings fragment, then
 * onActivityCreated decides which rows are visible and loads current values from the model and
 * preferences. Each getter returns null for a hidden row, so hasChanged and save both skip
 * settings this segment does not show. save sends the combined config and writes values back
 * locally only on success, then closes the activity. Cost-type picks flow from the adapter through
 * notifyCostTypeSelected, which also forwards them to the child fragment.
 */
package base.stock.trade.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.visibleOrGone
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.config.BFFPersonalizeRuleItem
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.adapter.AdvancedBaseAdapter
import com.quaroza.stock.ui.dialogs.DrawerDialog

class PositionSettingsFragment : PositionSettingsBaseFragment() {

    /**
     * Created in onViewCreated and null before that; every use goes through ?. so earlier calls
     * are simply skipped.
     */
    private var dataFieldsFragment: PositionFieldSettingFragment? = null

    /**
     * Raw chosen mode, "Strategy" or "Classic"; read it through getSelDisplayMode so that a hidden
     * display-mode row counts as no selection.
     */
    private var selDisplayMode: String? = null

    /**
     * Cost type currently ticked in the list; save does nothing while this is null.
     */
    private var selCostType: PositionCostType? = null
    /**
     * Baseline set only by the isInit call in onActivityCreated. Picking another type and then the
     * first one again makes hasChanged report no cost-type change.
     */
    private var selCostTypeInit: PositionCostType? = null

    // Lazily bound views/adapter, released when the fragment's view is destroyed
    private val costTypeAdapter by quickLazy { CostTypeAdapter() }

    private val vLayoutDisplayMode: View by lazyFind(R.id.layout_display_mode)
    private val vDisplayModeClassicTxt: View by lazyFind(R.id.display_mode_classic_txt)
    private val vDisplayModeStrategyTxt: View by lazyFind(R.id.display_mode_strategy_txt)
    private val vDisplayModeClassicCheck: ImageView by lazyFind(R.id.display_mode_classic_check)
    private val vDisplayModeStrategyCheck: ImageView by lazyFind(R.id.display_mode_strategy_check)
    private val vLayoutCostType: View by lazyFind(R.id.layout_cost_type)
    private val vCostTypeTitle: View by lazyFind(R.id.cost_type_title)
    private val vCostTypeIcon: View by lazyFind(R.id.cost_type_icon)
    private val vCostType: ListView by lazyFind(R.id.cost_type)
    private val vLayoutPositionsDisplay : View by lazyFind(R.id.layout_positions_display)
    private val vOptionsExpirePrioritize: View by lazyFind(R.id.options_expire_prioritize)
    private val vOptionsExpirePrioritizeCheck: CheckBox by lazyFind(R.id.options_expire_prioritize_check)

    private val vPositionsDisplayZero: View by lazyFind(R.id.positions_display_zero)

    private val vPositionsDisplayZeroTxt: TextView by lazyFind(R.id.positions_display_zero_txt)
    private val vPositionsDisplayZeroCheck : CheckBox by lazyFind(R.id.positions_display_zero_check)

    private val vLayoutPositionCalculation : View by lazyFind(R.id.layout_position_calculation)
    private val vPositionCalculationIcon : View by lazyFind(R.id.position_calculation_icon)
    private val vPositionCalculationPrePost : View by lazyFind(R.id.position_calculation_pre_post)
    private val vPositionCalculationPrePostCheck : View by lazyFind(R.id.position_calculation_pre_post_check)
    private val vPositionCalculationOvernight : View by lazyFind(R.id.position_calculation_overnight)
    private val vPositionCalculationOvernightCheck : View by lazyFind(R.id.position_calculation_overnight_check)

    /**
     * Returns true at the first visible setting that differs from its stored value. Display mode
     * is compared with the model, cost type with its baseline and the rest with preferences. A
     * null getter result (hidden row) is skipped. Last, it defers to the child fragment, giving
     * false when that fragment is absent.
     */
    override fun hasChanged(): Boolean {
        if ((getSelDisplayMode() != null) && (getSelDisplayMode() != PositionSettingsModel.getPortfolioMode())) {
            return true
        }
        if (selCostTypeInit != selCostType) {
            return true
        }
        if ((getOptionsSmartSortingP() != null) && (getOptionsSmartSortingP() != TradePrefs.getOptionsSmartSortingP())) {
            return true
        }

        if ((getDisplayZeroPosition() != null) && (getDisplayZeroPosition() != TradePrefs.isCommonTrue("displayZeroPosition"))) {
            return true
        }

        if (!getPositionCalculation().isNullOrEmpty() && (getPositionCalculation() != TradePrefs.getPositionCalculation())) {
            return true
        }
        return dataFieldsFragment?.hasChanged().orFalse()
    }

    private fun getSelDisplayMode(): String? {
        return if (!vLayoutDisplayMode.isVisible) null else selDisplayMode
    }

    private fun getOptionsSmartSortingP(): Boolean? {
        return if (!vOptionsExpirePrioritize.isVisible) null else vOptionsExpirePrioritizeCheck.isChecked
    }


    private fun getDisplayZeroPosition(): Boolean? {
        return if (!vPositionsDisplayZero.isVisible) null else vPositionsDisplayZeroCheck.isChecked
    }

    /**
     * Hidden row gives null; otherwise the overnight check decides: selected gives "Overnight",
     * anything else "PreandPost".
     */
    private fun getPositionCalculation():String?{
        return if (!vLayoutPositionCalculation.isVisible) null else if(vPositionCalculationOvernightCheck.isSelected) "Overnight" else "PreandPost"
    }

    /**
     * Only these conditions let the cost-type guide dialog appear; otherwise the icon opens the
     * explain page instead.
     */
    private fun isCostTypeGuideSupported(): Boolean {
        return segType === SegType.SEC && TigerAccountModel.isUsingOmnibus() && FeaturesConfigModel.isFalse("DilutedCostHide")
    }

    /**
     * With guide false (icon tap) the dialog shows every time; with guide true (manual cost-type
     * pick) it shows only until the shown flag is first set. Both paths set that flag.
     */
    private fun showCostTypeGuide(guide: Boolean = false) {
        if (isCostTypeGuideSupported()) {
            if (!guide || !TradePrefs.isCostTypeGuideShown()) {
                TradePrefs.setCostTypeGuideShown(true)
                TradeDialogs.showCostTypeGuide(requireContext())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_position_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TradeUiUtils.renderHoldingTemplate(vLayoutDisplayMode.findViewById(R.id.layout_holding_template_classic),vLayoutDisplayMode.findViewById(R.id.layout_holding_template_strategy))
        val modeListener = View.OnClickListener {
            // Any clicked view other than the strategy text maps to "Classic".
            val mode = if (it === vDisplayModeStrategyTxt) "Strategy" else "Classic"
            notifyDisplayModeSelected(mode, byHand = true)
            TrackUtils.onActionClick("持仓设置页",if (mode == "Strategy") "portfolio_settings_display_strategy" else "portfolio_settings_display_classic")
        }
        vDisplayModeClassicTxt.setOnClickListener(modeListener)
        vDisplayModeStrategyTxt.setOnClickListener(modeListener)
        // The help icon is hidden when the service reports isTradeUp, for the FUND segment, or
        // when the DilutedCostHide flag is not false.
        val isAllowClick =  !KernelService.getAndroidService().isTradeUp && segType!= SegType.FUND && FeaturesConfigModel.isFalse("DilutedCostHide")
        visibleOrGone(vCostTypeIcon,isAllowClick)
        vCostTypeIcon.setOnClickListener{
            if (isCostTypeGuideSupported()) {
                showCostTypeGuide()
            } else {
                ITradeNavigations.startPositionSettingExplainPage(context)
            }
            TrackUtils.onActionClick(null,"成本算法帮助说明icon", mapOf("Segment" to with(TrackUtils) { segType.getStatsName() }))
        }
        vCostType.adapter = costTypeAdapter
        // Visibility set here matters: getPositionCalculation returns null while the row is gone,
        // so hasChanged and save ignore it.
        visibleOrGone(vLayoutPositionCalculation,PositionSettingsModel.isPositionCalculationSupported(segType))
        vPositionCalculationIcon.setOnClickListener{
            ITradeNavigations.startPositionCalculationExplainPage(context)
        }
        // Starts from the stored value; any value other than "Overnight" ticks the pre/post
        // option.
        setPositionCalculation(TradePrefs.getPositionCalculation())
        val isCheckListener = View.OnClickListener {
            if(it.id == R.id.position_calculation_overnight){
                setPositionCalculation("Overnight")
            }else{
                setPositionCalculation("PreandPost")
            }
        }
        vPositionCalculationPrePost.setOnClickListener(isCheckListener)
        vPositionCalculationOvernight.setOnClickListener(isCheckListener)
        // The child fragment owns the data-field settings; commitAllowingStateLoss lets the
        // replace go through even if the host state was already saved.
        dataFieldsFragment = PositionFieldSettingFragment().apply {
            putArguments(this, this@PositionSettingsFragment.segType, this@PositionSettingsFragment.secGroupType)
            this@PositionSettingsFragment.childFragmentManager.beginTransaction().replace(R.id.data_fields_container, this).commitAllowingStateLoss()
        }
    }

    /**
     * Keeps exactly one of the two checks selected; getPositionCalculation reads only the
     * overnight one.
     */
    private fun setPositionCalculation(value:String){
        if(value == "Overnight"){
            vPositionCalculationPrePostCheck.isSelected = false
            vPositionCalculationOvernightCheck.isSelected = true
        }else{
            vPositionCalculationPrePostCheck.isSelected = true
            vPositionCalculationOvernightCheck.isSelected = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Visibility must be set before notifyDisplayModeSelected below, because getSelDisplayMode
        // reads it.
        visibleOrGone(vLayoutDisplayMode, PositionSettingsModel.isPortfolioStrategySupported(segType) )
        visibleOrGone(vLayoutCostType, !TigerAccountModel.isUsingFdOrNd())
        // The list offers only the algorithms the model supports for this segment.
        costTypeAdapter.setDatas(PositionSettingsModel.costAlgoSupported(segType))
        visibleOrGone(vOptionsExpirePrioritize,PositionSettingsModel.isOptionsExpirePrioritizeSupported(segType))
        vOptionsExpirePrioritizeCheck.isChecked = TradePrefs.getOptionsSmartSortingP()
        vOptionsExpirePrioritize.setOnClickListener {
            vOptionsExpirePrioritizeCheck.isChecked = !vOptionsExpirePrioritizeCheck.isChecked
            TrackUtils.onActionClick("证券持仓设置页","持仓期权排序",mapOf("optionSortingP" to if(vOptionsExpirePrioritizeCheck.isChecked) "打开" else "关闭"))
        }
        // The FUND segment never shows the zero-position row.
        visibleOrGone(vPositionsDisplayZero,segType!=SegType.FUND && PositionSettingsModel.isPositionsDisplayZeroSupported(true) )
        // The question icon appears at the end of the text only when strategy mode is supported,
        // matching the click guard below.
        vPositionsDisplayZeroTxt.setCompoundDrawablesWithIntrinsicBounds(null,null,if(PositionSettingsModel.isPortfolioStrategySupported(segType)) ResourceUtil.getDrawableFromAttr(vPositionsDisplayZeroTxt, R.attr.questionBigIcon) else null,null)
        vPositionsDisplayZeroTxt.setOnClickListener {
            if( PositionSettingsModel.isPortfolioStrategySupported(segType)){
                showPositionsDisplayZeroDialog()
            }
        }
        vPositionsDisplayZeroCheck.isChecked = TradePrefs.isCommonTrue("displayZeroPosition")
        // When strategy mode has disabled the checkbox, tapping the row explains why via the
        // dialog instead of toggling.
        vPositionsDisplayZero.setOnClickListener {
            if(vPositionsDisplayZeroCheck.isEnabled){
                vPositionsDisplayZeroCheck.isChecked = !vPositionsDisplayZeroCheck.isChecked
            }else{
                showPositionsDisplayZeroDialog()
            }
        }
        // The section container shows if either of its two rows is visible.
        visibleOrGone(vLayoutPositionsDisplay, vOptionsExpirePrioritize.isVisible || vPositionsDisplayZero.isVisible )
        // Both init calls load current stored values; isInit on the cost type records the baseline
        // hasChanged compares against.
        notifyDisplayModeSelected(PositionSettingsModel.getPortfolioMode(), isInit = true)
        notifyCostTypeSelected(PositionSettingsModel.getCostAlgo(segType), isInit = true)
    }

    /**
     * Example: selecting "Strategy" forces the zero-position check off and disabled; "Classic" or
     * a hidden mode row re-enables it but leaves it unchecked.
     */
    private fun refreshPositionsDisplayZero(){
        if(getSelDisplayMode() != null && getSelDisplayMode() != "Classic"){
            vPositionsDisplayZeroCheck.isChecked = false
            vPositionsDisplayZeroCheck.isEnabled = false
        }else{
            vPositionsDisplayZeroCheck.isEnabled = true
        }
    }

    private fun showPositionsDisplayZeroDialog(){
        DrawerDialog.Builder(context)
            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_positions_zero_sec))
            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok),null)
            .show()
    }

    /**
     * Compares with getSelDisplayMode, so with the mode row hidden (null) any incoming mode is
     * stored. Updates both check marks and then the zero-position row.
     */
    private fun notifyDisplayModeSelected(mode: String?, byHand: Boolean = false, isInit: Boolean = false) {
        if (mode != getSelDisplayMode()) {
            selDisplayMode = mode
            if (mode == "Strategy") {
                vDisplayModeClassicCheck.isSelected = false
                vDisplayModeStrategyCheck.isSelected = true
            } else {
                vDisplayModeClassicCheck.isSelected = true
                vDisplayModeStrategyCheck.isSelected = false
            }
            refreshPositionsDisplayZero()
        }
    }

    /**
     * Runs only on a real change. It redraws the list so the ticks follow selCostType and passes
     * the type to the child fragment. On a manual pick it may show the guide.
     */
    private fun notifyCostTypeSelected(costType: PositionCostType, byHand: Boolean = false, isInit: Boolean = false) {
        if (costType != selCostType) {
            selCostType = costType
            if (isInit) {
                selCostTypeInit = costType
            }
            costTypeAdapter.notifyDataSetChanged()
            dataFieldsFragment?.notifyCostTypeSelected(costType, isInit)
            if (byHand) {
                showCostTypeGuide(true)
            }
            TrackUtils.onActionClick(null, with(TrackUtils) { costType.getStatsName() }, mapOf("Segment" to with(TrackUtils) { segType.getStatsName() }))
        }
    }

    @SuppressLint("CheckResult")
    override fun save() {
        // All settings are saved together only when a cost type is selected; otherwise nothing is
        // sent.
        selCostType?.let { costType ->
            val portfolioModeItem =  getSelDisplayMode()?.let {BFFPersonalizeRuleItem(4, "portfolioMode", it)}
            val costAlgoItems = PositionSettingsModel.refactorPortfolioCostAlgos(segType, costType)
            val personalizeItems = mutableListOf<BFFPersonalizeRuleItem>()

            portfolioModeItem?.run { personalizeItems.add(this) }

            // Booleans are sent as their toString text, "true" or "false".
            getOptionsSmartSortingP()?.let {
                 personalizeItems.add(BFFPersonalizeRuleItem(2,"optionsSmartSortingP",it.toString()))
            }

            getDisplayZeroPosition()?.let {
                personalizeItems.add(BFFPersonalizeRuleItem(2,"displayZeroPosition",it.toString()))
            }

            val positionCalculation = getPositionCalculation()
            if(!positionCalculation.isNullOrEmpty()) personalizeItems.add( BFFPersonalizeRuleItem(4,"positionCalculationUS-APP",positionCalculation))

            val configs = ConfigAll(
                portfolioCostAlgo = costAlgoItems,
                positionPersonalizeRule = personalizeItems,
            )
            // The child fragment adds its own field settings into the same config before it is
            // sent.
            dataFieldsFragment?.getDataFields(configs)
            // scheduleUIResumed ties the callback to this fragment's resumed UI state.
            BFFModel.putConfigAll(configs)
                    .scheduleUIResumed(this)
                    .whenComplete { _, e ->
                        if (e == null) {
                            // Local model and preferences change only after the server accepts the
                            // config, keeping hasChanged's baselines in line with what was saved.
                            portfolioModeItem?.apply { PositionSettingsModel.setPortfolioMode(data) }
                            PositionSettingsModel.setPortfolioCostAlgos(costAlgoItems)
                            getOptionsSmartSortingP()?.apply {
                                TradePrefs.setOptionsSmartSortingP(this)
                            }
                            getDisplayZeroPosition()?.apply { TradePrefs.setCommon("displayZeroPosition", if(this) "1" else "0") }
                            if(!positionCalculation.isNullOrEmpty()) TradePrefs.setPositionCalculation(positionCalculation)
                            dataFieldsFragment?.onSaved(configs)
                            // On success the settings screen closes.
                            activity?.finish()
                            Toasts.show(R.string.mobile_comm_common_save_successfully)
                        } else {
                            // On failure nothing local is written and the screen stays open with
                            // the user's edits.
                            Toasts.show(R.string.common_save_failed)
                        }
                    }
        }
    }

    /**
     * Lists the segment's supported cost types and marks the one equal to selCostType.
     */
    inner class CostTypeAdapter : AdvancedBaseAdapter<PositionCostType, CostTypeAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_position_settings_cost_type))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = getData(position)
            holder.vText.text = data.getString()
            holder.vCheck.isSelected = data == selCostType
            // Counts as a manual pick (byHand true), which can trigger the guide and redraws the
            // list through notifyDataSetChanged.
            holder.itemView.setOnClickListener { notifyCostTypeSelected(data, true) }
        }

        inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val vText: TextView = itemView.findViewById(R.id.text)
            val vCheck: View = itemView.findViewById(R.id.check)
        }
    }
}
