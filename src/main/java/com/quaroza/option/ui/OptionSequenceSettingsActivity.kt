/*
 * Provides the settings screen for the option chain, where the user picks list or T layout,
 * reorders that layout's columns by dragging, and toggles several display switches. Column keys
 * flow from OptionSeqModel.getOptionSortable(currentType) into DataSortableAdapter, are reordered
 * in place by the drag and move-to-top handlers, and are written back as one comma-joined string
 * by savePositionSequences. Saving happens when the layout changes, before currentType moves, and
 * in onPause, so each layout's order is stored under its own type. The restore action resets the
 * switches and the current layout's order, then sets isRestore, which every later save passes
 * along.
 */
package com.quaroza.option.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.widget.PrefItemView
import com.mobeta.android.dslv.DragSortListView
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.OptionSeqModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

/**
 * Option chain column settings page
 */
class OptionSequenceSettingsActivity : BaseStockActivity() {

    /**
     * Each view is looked up on first access, so nothing here may be read before setContentView in
     * onCreate.
     */
    private val mTextSubtitle by lazy { findViewById<TextView>(R.id.text_subtitle) }
    private val mTextExplain by lazy { findViewById<TextView>(R.id.text_explain) }
    private val mTextDirection by lazy { findViewById<TextView>(R.id.text_direction) }
    private val mBtnListType by lazy { findViewById<ViewGroup>(R.id.layout_style_list) }
    private val mBtnTType by lazy { findViewById<ViewGroup>(R.id.layout_style_t) }
    private val mDragPositionSequence by lazy { findViewById<DragSortListView>(R.id.drag_market_sequence) }

    private val optionStatisticsSwitch by lazy { findViewById<PrefItemView>(R.id.layout_function_switch_option_statistics) }

    private val optionWeekMarkSwitch by lazy { findViewById<PrefItemView>(R.id.layout_function_switch_week_mark) }

    private val mSwitchShowOldOption by lazy { findViewById<PrefItemView>(R.id.layout_function_switch_show_old_option) }
    private val mSwitchShowLeftDays by lazy { findViewById<PrefItemView>(R.id.layout_function_switch_show_left_days) }

    /**
     * Assigned at the start of initViews, which must run before refreshList or
     * savePositionSequences touch it.
     */
    private lateinit var adapterSortable: DataSortableAdapter

    /**
     * Becomes true after the restore action and is passed to every later saveOptionSortable call
     * from savePositionSequences; nothing in this class resets it.
     */
    private var isRestore: Boolean = false
    private var contract: IBContract? = null

    // 0 = list style, 1 = T style
    private var currentType = 0

    /**
     * setContentView must come before initViews because the views are lazy, and contract is parsed
     * first because the explain click uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_settings_2)
        setBackEnabled(true)
        setContentView(R.layout.activity_option_sequence_settings)
        setActionTextRight(R.string.common_restore)
        contract = IBContract.fromString(intent.getStringExtra("contract"))
        initViews()
        // By this point initViews has set currentType from the stored layout, so the first five
        // column keys of that layout are joined for tracking, e.g. [A,B,C,D,E,F] gives
        // "A,B,C,D,E". The list must hold at least five entries or subList throws.
        TrackUtils.onAppBehaviorWithSuffix("标的详情页", "期权链设置",
                OptionSeqModel.getOptionSortable(currentType).subList(0, 5).reduce {
                    acc, s -> "$acc,$s"
                })
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        TrackUtils.onPageView("期权链设置页", null,
                mapOf("requirement_id" to 118, "track_sign" to "adetails.b15838.pageview.page_view")
        )
    }

    private fun initViews() {
        val context = getContext()
        adapterSortable = DataSortableAdapter(context)
        refreshList()
        mDragPositionSequence.adapter = adapterSortable
        // A drop from 0 to 2 on [a,b,c] removes a to get [b,c], then inserts it at 2 to get
        // [b,c,a]. A drop onto its own position changes nothing.
        mDragPositionSequence.setDropListener { from, to ->
            if (from != to) {//如果拖动改变了position,更新item
                val item = adapterSortable.getItem(from)
                adapterSortable.remove(item)
                adapterSortable.insert(item, to)
            }
        }
        mTextExplain.setOnClickListener {
            // Hong Kong contracts open the explain page with 16 and all others with 5.
            if (contract?.isHk()==true) {
                IQuoteNavigations.startIndexExplainPage(context, contract!!, 16)
            } else {
                IQuoteNavigations.startIndexExplainPage(context, contract!!, 5)
            }

        }

        // Both layout buttons share this handler. The current list is saved while currentType
        // still names the outgoing layout, and only afterwards does the selection pick the new
        // type, store it and reload the list.
        val clickFun: (view: View) -> Unit = {
            mBtnListType.isSelected = false
            mBtnTType.isSelected = false
            it.isSelected = true
            savePositionSequences()
            if (mBtnListType.isSelected) {
                currentType = 0
                mTextSubtitle.setText(R.string.common_list_columns)
                mTextDirection.visible()
            } else {
                currentType = 1
                mTextSubtitle.setText(R.string.common_t_type_columns)
                mTextDirection.gone()
            }
            QuotePrefs.setOptionChainShowType(currentType)
            refreshList()
        }
        mBtnListType.setOnClickListener(clickFun)
        mBtnTType.setOnClickListener(clickFun)

        // Clicking the stored layout runs the shared handler, which sets currentType, the subtitle
        // and the list. It first saves the type-0 list loaded by the earlier refreshList back
        // under type 0.
        if (QuotePrefs.getOptionChainShowType() == 0) {
            mBtnListType.performClick()
        } else {
            mBtnTType.performClick()
        }

        // Each switch writes its preference as soon as it changes.
        optionStatisticsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            StockDetailUIPrefs.setOptionChainStatisticsShow(isChecked)
        }

        optionWeekMarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            QuotePrefs.setOptionWeekMarkShow(isChecked)
        }

        // The checked state is stored directly as the old-chain hide flag.
        mSwitchShowOldOption.setOnCheckedChangeListener { buttonView, isChecked ->
            QuotePrefs.setOldOptionChainHide(isChecked)
        }

        mSwitchShowLeftDays.setOnCheckedChangeListener { buttonView, isChecked ->
            QuotePrefs.setLeftDaysOptionChainShow(isChecked)
            TrackUtils.onActionClick(ActionPropes("标的详情页-期权链设置页",
                    "期权到期具体天数",
                    mapOf("requirement_id" to 118,
                            "track_sign" to "adetails.b15838.d15839.behavior.action",
                            "switch_state" to isChecked)
            ))
        }

        // Switches are synced from the stored preferences. The statistics switch is still synced
        // and restored, only hidden.
        updateFeatureSetState()
        optionStatisticsSwitch.gone()
    }

    private fun updateFeatureSetState() {
        optionStatisticsSwitch.setChecked(StockDetailUIPrefs.isShowOptionChainStatistics())
        optionWeekMarkSwitch.setChecked(QuotePrefs.isShowOptionWeekMark())
        mSwitchShowOldOption.setChecked(QuotePrefs.isOldOptionChainHide())
        mSwitchShowLeftDays.setChecked(QuotePrefs.isLeftDaysOptionChainShow())
    }

    /**
     * Replaces the adapter contents with the stored order for currentType.
     */
    private fun refreshList() {
        val optionSortable = OptionSeqModel.getOptionSortable(currentType)
        adapterSortable.addAllAfterClear(optionSortable)
    }

    /**
     * Resets the old-chain hide flag to false and the other three switches to true, then resyncs
     * the switches. Only the current layout's order is reset, to its default joined with commas.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        QuotePrefs.setOldOptionChainHide(false)
        StockDetailUIPrefs.setOptionChainStatisticsShow(true)
        QuotePrefs.setOptionWeekMarkShow(true)
        QuotePrefs.setLeftDaysOptionChainShow(true)

        updateFeatureSetState()
        OptionSeqModel.saveOptionSortable(OptionSeqModel.getDefaultOptionSortable(currentType).reduce { acc, s ->
            "$acc,$s"
        }, currentType)
        refreshList()
        isRestore = true
    }

    /**
     * The order is saved before super.onPause, and the personal settings update is requested after
     * that.
     */
    override fun onPause() {
        savePositionSequences()
        super.onPause()
        AccountKernelModel.updatePersonalSetting()
    }

    /**
     * Copies the adapter list so the removals below leave the displayed rows intact, then drops
     * the first "STR", "DIR" and "PRI" entries. For example, [STR, VOL, OI, DIR] is saved as
     * "VOL,OI". reduce needs at least one remaining key.
     */
    private fun savePositionSequences() {
        val list = ArrayList(adapterSortable.list)
        list.remove("STR")
        list.remove("DIR")
        list.remove("PRI")
        OptionSeqModel.saveOptionSortable(list.reduce { acc, s ->
            "$acc,$s"
        }, currentType, isRestore)
    }

    /**
     * Each row gets a move-to-top button and a drag handle, and both are hidden for items that
     * OptionSeqModel.isFixedItem reports as fixed.
     */
    inner class DataSortableAdapter(context: Context) : MyArrayAdapter<String>(context, 0) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView: View? = convertView
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_drag_single_line_option, parent, false)
                convertView!!.tag = DataNameViewHolder(convertView)
            }
            val holder = convertView.tag as DataNameViewHolder
            val item = getItem(position)
            // The listener is set on every bind because rows are recycled, so it must capture this
            // position's item. It moves the item to index 0.
            holder.top.setOnClickListener {
                remove(item)
                insert(item, 0)
                notifyDataSetChanged()
            }
            holder.top.visibleOrGone(!OptionSeqModel.isFixedItem(item))
            holder.dragView.visibleOrGone(!OptionSeqModel.isFixedItem(item))

            holder.name.text = getText(item)
            return convertView
        }

        /**
         * Maps a column key to its string resource through OptionSeqModel.getReadableText.
         */
        private fun getText(key: String): String {
            return ResourceUtil.getString(OptionSeqModel.getReadableText(key))
        }
    }

    /**
     * Created once per inflated row and kept in the view's tag, so recycled rows skip the view
     * lookups.
     */
    class DataNameViewHolder(itemView: View) {
        var name: TextView = itemView.findViewById(R.id.text_edit_name)
        var top: View = itemView.findViewById(R.id.image_top)
        var dragView: View = itemView.findViewById(R.id.image_edit_drag)
    }
}
