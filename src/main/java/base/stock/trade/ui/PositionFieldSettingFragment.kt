/*
 * Lets the user choose which position data fields are shown and in what order. onActivityCreated
 * loads the fields for the stored cost algorithm through notifyCostTypeSelected, which fills a
 * working list (dataFields) and, on first load, a separate snapshot (dataFieldsInit).
 * notifyDataFieldsChanged splits the working list into a shown adapter and a hidden adapter. Row
 * taps flip a field's visible flag and rebuild both lists, and drags in the shown list reorder
 * both the adapter and dataFields. save turns dataFields into a ConfigAll, sends it, and on
 * success stores it locally and closes the activity.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.model.PositionFieldSettingModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import base.stock.tools.toJson
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy

import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.config.BFFAccount
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.ModuleRule
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.kernel.data.config.PortfolioDataField
import com.quaroza.kernel.data.config.RuleField
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class PositionFieldSettingFragment: PositionSettingsBaseFragment() {

    /**
     * Stays null until notifyCostTypeSelected runs; while null, save sends nothing and
     * getDataFields returns its argument unchanged.
     */
    private var selCostType: PositionCostType?= null

    /**
     * Snapshot taken only when notifyCostTypeSelected is called with isInit. It is parsed
     * separately from the same JSON, so it holds distinct objects that row taps on dataFields do
     * not mutate.
     */
    private var dataFieldsInit: ArrayList<RuleField>?= null
    /**
     * Working list whose objects are edited in place: row taps flip visible, and drags reorder it
     * through moveDataField.
     */
    private var dataFields: ArrayList<RuleField>? = null

    private val vLayoutSeqVisible by lazyFind<View>(R.id.layout_seq_visible)
    private val vSeqVisible by lazyFind<RecyclerView>(R.id.seq_visible)
    private val seqVisibleAdapter by quickLazy { SeqAdapter(true) }
    /**
     * Bound only to the shown list; getItemTouchHelper hands it out only for seqVisibleAdapter, so
     * hidden rows can never start a drag.
     */
    private val itemTouchHelper by quickLazy { ItemTouchHelper(SimpleItemTouchHelperCallback(seqVisibleAdapter))}

    private val vLayoutSeqInvisible by lazyFind<View>(R.id.layout_seq_invisible)
    private val vSeqInvisible by lazyFind<RecyclerView>(R.id.seq_invisible)
    private val seqInvisibleAdapter by quickLazy { SeqAdapter(false) }

    companion object {

        /**
         * Argument flag; when true, onCreateView wraps the inflated layout in a new ScrollView.
         */
        private val KEY_SCROLLABLE = "scrollable"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_position_filed_setting, container, false)
        // orFalse makes missing arguments or a missing key count as not scrollable.
        if(arguments?.getBoolean(KEY_SCROLLABLE).orFalse()) {
            val scrollView = ScrollView(view.context)
            scrollView.addView(view)
            return scrollView
        } else {
            return view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vSeqVisible.layoutManager = LinearLayoutManager(context)
        vSeqVisible.adapter = seqVisibleAdapter
        itemTouchHelper.attachToRecyclerView(vSeqVisible)

        vSeqInvisible.layoutManager = LinearLayoutManager(context)
        vSeqInvisible.adapter = seqInvisibleAdapter
    }

    /**
     * Only field order and visible flags are compared. A null list against a non-null one counts
     * as a change, and two nulls do not. For example, initial [A shown, B hidden] against edited
     * [B hidden, A shown] differs in fieldName at index 0, so the result is true.
     */
    override fun hasChanged(): Boolean {
        val initData = dataFieldsInit
        val editedData = dataFields
        if(initData == null && editedData != null || initData != null && editedData == null) {
            return true
        } else if(initData != null && editedData != null) {
            if(initData.size != editedData.size) {
                return true
            }
            for(i in initData.indices) {
                val d1 = initData[i]
                val d2 = editedData[i]
                if(d1.fieldName != d2.fieldName) {
                    return true
                }
                if(d1.visible != d2.visible) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    private fun getItemTouchHelper(adapter: SeqAdapter): ItemTouchHelper? {
        // Identity check, so the hidden-list adapter always gets null.
        if(adapter === seqVisibleAdapter) {
            return itemTouchHelper
        } else {
            return null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // isInit is true here, so the snapshot used by hasChanged is captured from the stored cost
        // algorithm.
        notifyCostTypeSelected(PositionSettingsModel.getCostAlgo(segType), true)
        TrackUtils.onPageView("持仓字段自选页", TrackPageUtils.getSourcePagePosition(requireActivity()))
    }

    /**
     * When isInit is false, only dataFields is reloaded, so hasChanged keeps comparing against the
     * data first loaded. If field settings are unsupported for segType, both lists become null and
     * both sections end up hidden.
     */
    fun notifyCostTypeSelected(costType: PositionCostType, isInit: Boolean = false) {
        selCostType = costType
        val hasDataFieldSettings = PositionSettingsModel.isDataFieldSettingsSupported(segType)
        if(hasDataFieldSettings) {
            if (PositionFieldSettingModel.shouldUseThisApi(segType, secGroupType)) {
                // The model data is serialized to JSON and parsed back into the concrete type,
                // which gives fresh objects that can be edited without touching the model's
                // copies. If parsing yields null, dataFields becomes null.
                val json = PositionFieldSettingModel.getSettingDataField(segType, costType, secGroupType).toJson()
                dataFields = GsonHelper.fromJson<ArrayList<ModuleRule>>(json, object: TypeToken<ArrayList<ModuleRule>>(){}.type)?.run { ArrayList<RuleField>(this) }
                if (isInit) {
                    dataFieldsInit = GsonHelper.fromJson<ArrayList<ModuleRule>>(json, object : TypeToken<ArrayList<ModuleRule>>() {}.type)?.run { ArrayList<RuleField>(this) }
                }
            } else {
                val json = PositionSettingsModel.getSettingDataField(segType, costType).toJson()
                dataFields = GsonHelper.fromJson<ArrayList<PortfolioDataField>>(json, object: TypeToken<ArrayList<PortfolioDataField>>(){}.type)?.run { ArrayList<RuleField>(this) }
                if (isInit) {
                    dataFieldsInit = GsonHelper.fromJson<ArrayList<PortfolioDataField>>(json, object : TypeToken<ArrayList<PortfolioDataField>>() {}.type)?.run { ArrayList<RuleField>(this) }
                }
            }
        } else {
            dataFields = null
            if(isInit) {
                dataFieldsInit = null
            }
        }
        notifyDataFieldsChanged()
    }

    /**
     * Rebuilds both adapters from dataFields. Fields left out by the filter stay in dataFields, so
     * they are still saved and compared.
     */
    private fun notifyDataFieldsChanged() {

        val seqVisible = mutableListOf<RuleField>()
        val seqInvisible = mutableListOf<RuleField>()

        // When isCashAccount is true, MarginAmount and ProportionOfMargin are left out of both
        // lists below.
        val hasMarginAccount = ElmeRioDataModel.getAssets(segType).isCashAccount

        dataFields?.forEach { d ->
            if(d.fieldName in PositionSettingsModel.SEQS_SUPPORTED &&
                    (!hasMarginAccount || d.fieldName != "MarginAmount" && d.fieldName != "ProportionOfMargin")) {
                if(d.visible) {
                    seqVisible += d
                } else {
                    seqInvisible += d
                }
            }
        }

        seqVisibleAdapter.setDirectly(seqVisible)
        seqInvisibleAdapter.setDirectly(seqInvisible)

        // Each section is shown only when it has rows and the HoldingDataDisplayedHide feature
        // flag is false.
        vLayoutSeqVisible.visibleOrGone(seqVisible.size > 0 && FeaturesConfigModel.isFalse("HoldingDataDisplayedHide"))
        vLayoutSeqInvisible.visibleOrGone(seqInvisible.size > 0 && FeaturesConfigModel.isFalse("HoldingDataDisplayedHide"))
    }

    /**
     * Finds both fields by identity, which works because the adapters hold the same objects as
     * dataFields. The positions differ from adapter positions because dataFields also holds hidden
     * and filtered fields. For example, with dataFields [A, X hidden, B], dragging A onto B gives
     * pos1 0 and pos2 2. If either field is not found, nothing moves.
     */
    private fun moveDataField(d1: RuleField, d2: RuleField) {
        var pos1 = -1
        var pos2 = -1

        dataFields?.forEachIndexed { index, field ->
            when {
                field === d1 -> pos1 = index
                field === d2 -> pos2 = index
            }
        }

        if(pos1 >= 0 && pos2 >= 0) {
            CollectionUtil.move(dataFields!!, pos1, pos2)
        }
    }

    /**
     * The request is scheduled with scheduleUIResumed(this). On success, the sent config is
     * applied locally before the activity finishes. On failure, only a toast is shown and the
     * screen stays open.
     */
    override fun save() {
        selCostType ?: return
        val configAll = ConfigAll()
        val configAllRequest = BFFModel.putConfigAll(getDataFields(configAll))
                .scheduleUIResumed(this)
        configAllRequest.whenComplete { _, e ->
            if (e == null) {
                onSaved(configAll)
                activity?.finish()
                Toasts.show(R.string.mobile_comm_common_save_successfully)
            } else {
                Toasts.show(R.string.common_save_failed)
            }
        }
    }

    /**
     * The class of the first element picks the path. PortfolioDataField lists are rebuilt through
     * PositionSettingsModel. ModuleRule lists are attached under a key built from account,
     * segType, cost type and secGroupType, but only when hasDataFromServer(key) is true. An empty
     * filtered list leaves configAll untouched, and the same instance is returned.
     */
    fun getDataFields(configAll : ConfigAll) : ConfigAll {
        val costType = selCostType ?: return configAll
        if(dataFields?.firstOrNull() is PortfolioDataField) {
            val data = dataFields?.filterIsInstance(PortfolioDataField::class.java).orEmpty()
            if (data.isNotEmpty()) {
                configAll.portfolioDataField = PositionSettingsModel.refactorPortfolioDataField(segType, costType, data)
            }
        } else if(dataFields?.firstOrNull() is ModuleRule) {
            val currentAccount = BFFAccount.currentBFFAccount()
            val key = PositionFieldSettingModel.dataFieldKey(currentAccount, segType, costType, secGroupType)

            if (PositionFieldSettingModel.hasDataFromServer(key)) {
                val rule = dataFields?.filterIsInstance(ModuleRule::class.java).orEmpty()

                if (rule.isNotEmpty()) {
                    configAll.moduleRuleList = arrayListOf(ModuleRuleListItem(rule, key))
                }
            }
        }
        return configAll
    }

    /**
     * Applies only the parts getDataFields filled in, so the store matching the sent field type is
     * updated.
     */
    fun onSaved(data : ConfigAll) {
        data.portfolioDataField?.let {
            PositionSettingsModel.setPortfolioDataField(it)
        }
        data.moduleRuleList?.let {
            PositionFieldSettingModel.setPortfolioDataField(it, false)
        }
    }

    inner class SeqAdapter(val visibleSeq: Boolean)
        : RecyclerArrayAdapter<RuleField, SeqAdapter.FieldViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
            // Both adapters share one row layout; only the shown list's rows can start drags.
            return FieldViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_position_data_field))
        }

        override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
            holder.bind(get(position))
        }
        
        inner class FieldViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

            val vCheck = itemView.findViewById<View>(R.id.checkbox)
            val vText = itemView.findViewById<TextView>(R.id.text)
            val vDrag = itemView.findViewById<View>(R.id.image_edit_drag)

            var data: RuleField? = null

            init {

                itemView.setOnClickListener {
                    data?.let { d ->
                        if(d.removable || !d.visible) {
                            d.visible = !d.visible
                            notifyDataFieldsChanged()
                            if (d.fieldName == "AccruedInterest") {
                                TrackUtils.onActionClick("持仓字段自选页", "应计利息")
                            }
                        }
                    }
                }

                // Starts a drag on touch down on the handle. It returns false so the event is not
                // consumed. For hidden rows the helper is null and nothing happens.
                vDrag.setOnTouchListener { _, event ->
                    if(event.actionMasked == MotionEvent.ACTION_DOWN) {
                        getItemTouchHelper(this@SeqAdapter)?.startDrag(this)
                    }
                    false
                }
            }
            
            fun bind(data: RuleField?) {
                this.data = data
                if (data != null) {
                    // A shown but non-removable field keeps a selected yet disabled checkbox,
                    // matching the click rule that blocks hiding it.
                    if(data.visible) {
                        vCheck.isEnabled = data.removable
                        vCheck.isSelected = true
                    } else {
                        vCheck.isEnabled = true
                        vCheck.isSelected = false
                    }
                    // The label is the readable name, a space, then either the options-only text
                    // or an empty string.
                    vText.text = PositionSettingsModel.getReadableText(data.fieldName) +
                            " " +
                            (if(PositionSettingsModel.isSeqOption(data.fieldName)) ResourceUtil.getString(R.string.common_options_only)
                            else "")

                    // The handle appears only for fields that are both sortable and shown.
                    vDrag.visibleOrGone(data.sortable && data.visible)
                }
            }
        }
    }

    inner class SimpleItemTouchHelperCallback(
            val adapter: SeqAdapter
    ) : ItemTouchHelper.Callback() {

        /**
         * Long-press dragging and swiping are off, so drags start only from the handle's touch
         * listener.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only rows bound to a sortable field may move, and only up or down.
            return if(viewHolder is SeqAdapter.FieldViewHolder && viewHolder.data?.sortable.orFalse()) {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            } else {
                makeMovementFlags(0, 0)
            }
        }

        override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder) : Boolean {
            val d1 = adapter.data.getOrNull(viewHolder.adapterPosition)
            val d2 = adapter.data.getOrNull(target.adapterPosition)
            // The move is refused if either row is not sortable, so non-sortable rows stay fixed.
            // On success the adapter and dataFields are reordered together to keep their orders
            // consistent.
            if(d1 != null && d2 != null && d1.sortable && d2.sortable) {
                adapter.move(viewHolder.adapterPosition, target.adapterPosition)
                moveDataField(d1, d2)
                return true
            } else {
                return false
            }
        }

        /**
         * Left empty because swiping is disabled above.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }
}
