/*
 * Shows an advanced-filter bottom sheet for the bulk option order list. It draws one row per
 * FilterIndex, and each row holds a grid of Con2 choice boxes that allow one pick or several. Each
 * row holder owns a SparseBooleanArray and shares it with its ChoicesAdapter: the adapter's box
 * listeners write checked positions into it, and toCondition reads them back. Before the dialog is
 * created, newInstance must assign filterIndexes and may set selectedConditions, which are checked
 * again on bind. Confirm passes the built Condition list to the onConfirm callback and dismisses;
 * reset only unchecks the boxes.
 */
package com.quaroza.option.ui.active

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tools.quickLazy
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.SimpleViewHolder
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.discovery.Con2
import com.quaroza.kernel.data.discovery.Condition
import com.quaroza.kernel.data.quote.FilterIndex
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightGridView
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.MultiCheckRectangleType
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stock.ui.widget.ViewHolder

/**
 * 期权大单列表-高级筛选弹框
 */
class BulkOrderFilterDialog : BaseBottomDialog() {
    companion object {
        /**
         * The init block runs before the instance is returned, so it must assign filterIndexes; it
         * is lateinit and is read when the dialog is created. A dialog the system recreates has
         * none, and closes.
         */
        inline fun newInstance(init: BulkOrderFilterDialog.() -> Unit): BulkOrderFilterDialog {
            val instance = BulkOrderFilterDialog()
            instance.init()
            return instance
        }
    }

    /**
     * One filter row is shown for each entry, in list order.
     */
    lateinit var filterIndexes: List<FilterIndex>
    /** 已选择的条件 */
    var selectedConditions: List<Condition>? = null

    /**
     * Looks up the row list inside customView, so it must not be read before onCreateDialog
     * inflates that view.
     */
    private val listConditions by quickLazy {
        customView.findViewById<FullHeightRecyclerView>(R.id.list_conditions)
    }
    private val conditionAdapter by lazy { ConditionAdapter() }
    /**
     * When no callback is registered, confirming only dismisses the dialog.
     */
    private var onConfirmAction: ((conditions: List<Condition>) -> Unit)? = null

    fun onConfirm(action: (conditions: List<Condition>) -> Unit) {
        onConfirmAction = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // customView is assigned before initViews runs, because every view lookup there reads it.
        customView = View.inflate(context, R.layout.dialog_bulk_order_filter, null)
        if (this::filterIndexes.isInitialized) initViews() else dismiss()
        return super.onCreateDialog(savedInstanceState)
    }

    private fun initViews() {

        conditionAdapter.addAll(filterIndexes)
        listConditions.layoutManager = LinearLayoutManager(context)
        listConditions.adapter = conditionAdapter
        // A transparent 30dp divider works only as vertical spacing between filter rows.
        listConditions.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .size(DensityUtil.dp2px(30f))
                .build()
        )
        customView.findViewById<TextView>(R.id.txt_positive).setOnClickListener {
            TrackUtils.onActionClick("期权Tab", "筛选弹层内容-确认点击")
            confirm()
        }
        customView.findViewById<TextView>(R.id.txt_negative).setOnClickListener {
            TrackUtils.onActionClick("期权Tab", "筛选弹层内容-重置点击")
            reset()
        }
    }

    /**
     * Builds the list from the row views currently attached to the list. Rows with nothing checked
     * give null and are skipped, so an empty list is still passed to the callback when nothing is
     * chosen.
     */
    private fun confirm() {
        val conditions = arrayListOf<Condition>()
        for (view in listConditions) {
            val holder = listConditions.getChildViewHolder(view) as? ConditionAdapter.ConditionHolder
            if (holder != null) {
                val condition = holder.toCondition()
                if (condition != null) {
                    conditions.add(condition)
                }
            }
        }
        onConfirmAction?.invoke(conditions)
        dismiss()
    }

    /** 重置 */
    private fun reset() {
        // Clears the check state of each attached row, but does not call the callback or dismiss,
        // so the caller's filters change only on confirm.
        listConditions.children.map { view ->
            listConditions.getChildViewHolder(view) as? ConditionAdapter.ConditionHolder
        }.forEach { vh ->
            vh?.reset()
        }
    }

    private inner class ConditionAdapter : RecyclerArrayAdapter<FilterIndex, ConditionAdapter.ConditionHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConditionHolder {
            return ConditionHolder(LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order_filter, parent, false))
        }

        override fun onBindViewHolder(holder: ConditionHolder, position: Int) {
            holder.bindView(get(position))
        }

        inner class ConditionHolder(itemView: View) : SimpleViewHolder(itemView) {
            private val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)
            private val gridChoices = itemView.findViewById<FullHeightGridView>(R.id.grid_choices)
            /**
             * Holds the checked grid positions for this row and is passed by reference to the
             * row's ChoicesAdapter, so changes made in getView listeners are seen by toCondition
             * and reset. The holder keeps this array when RecyclerView rebinds it.
             */
            var mCheckStates: SparseBooleanArray = SparseBooleanArray()

            fun bindView(item: FilterIndex) {
                // The FilterIndex is kept on the item view so that toCondition can rebuild the
                // condition without adapter access.
                itemView.tag = item
                txtTitle.setText(item.n)
                val isMultiChoice = item.isMulti
                val itemWidth: Int
                // The "amount" filter uses two columns and all others use three. Screen width
                // minus 30dp of margin and one or two 10dp gaps is split evenly. With 1080px,
                // 30dp=90px and 10dp=30px, that gives (1080-90-30)/2 = 480 and (1080-90-60)/3 =
                // 310.
                if (item.c == "amount") {
                    itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(30f) - DensityUtil.dp2px(10f)) / 2
                    gridChoices.numColumns = 2
                } else {
                    itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(30f) - DensityUtil.dp2px(10f) * 2) / 3
                    gridChoices.numColumns = 3
                }
                val adapter = ChoicesAdapter(isMultiChoice, itemWidth, mCheckStates)
                adapter.addAllAfterClear(item.vs)
                gridChoices.adapter = adapter

                // Finds the previously applied condition for this filter by matching its key c.
                // When there is none, the row starts unchecked.
                val condition = selectedConditions?.firstOrNull {
                    it.c == item.c
                }
                if (!isMultiChoice) {
                    gridChoices.choiceMode = GridView.CHOICE_MODE_SINGLE
                    // Looks for the Con2 equal to the selected one. indexOfFirst returns -1 when
                    // nothing matches, which equals GridView.INVALID_POSITION.
                    val curPosition = item.vs.indexOfFirst { range ->
                        range == condition?.con
                    }
                    if (curPosition != GridView.INVALID_POSITION) {
                        mCheckStates.clear()
                        mCheckStates.put(curPosition, true)
                        // The grid has no child views until it is laid out, so the box is checked
                        // in a posted task that runs after layout.
                        gridChoices.post {
                            val checkBox = gridChoices.getChildAt(curPosition).findViewById<RectangleCheckBox>(R.id.view_choice)
                            checkBox.isChecked = true
                        }
                    }
                } else {
                    gridChoices.choiceMode = GridView.CHOICE_MODE_MULTIPLE
                    item.vs.forEachIndexed { index, conditionRange ->
                        if (condition?.con?.vs.isNullOrEmpty()) {
                            return@forEachIndexed
                        }

                        for (value in condition!!.con!!.vs!!) {
                            if (value == conditionRange.v) {
                                gridChoices.post {
                                    val checkBox = gridChoices.getChildAt(index).findViewById<RectangleCheckBox>(R.id.view_choice)
                                    checkBox.isChecked = true
                                }
                                break
                            }
                        }
                    }
                }
                // Item clicks only send tracking. The actual selection comes from the check box
                // listeners set in getView.
                gridChoices.setOnItemClickListener { parent, view, position, id ->
                    val filterName = when (item.c) {
                        "amount" -> { "成交额" }
                        "volume" -> { "成交量" }
                        "unusualTag" -> { "订单标签" }
                        else -> { "订单时间" }
                    }
                    TrackUtils.onActionClick("期权Tab", "筛选弹层内容- ${filterName}点击")
                }
            }

            fun reset() {
                // Clears the GridView's own choice state. The boxes are redrawn unchecked because
                // getView reads the shared array after it has been cleared.
                gridChoices.clearChoices()
                ((gridChoices.adapter) as? ChoicesAdapter)?.apply {
                    mCheckStates.clear()
                    notifyDataSetChanged()
                }
            }

            fun toCondition(): Condition? {
                val item = itemView.tag as? FilterIndex ?: return null
                if (item.isMulti) {
                    // indexOfValue(true) >= 0 means at least one position is still checked, since
                    // unchecking stores false instead of removing the key.
                    if (mCheckStates.indexOfValue(true) >= 0) {
                        val checkedPositions = mutableListOf<Int>()
                        for (i in 0 until gridChoices.count) {
                            // Keys that are missing read as false, so only positions that were
                            // explicitly checked are collected.
                            if (mCheckStates[i]) {
                                checkedPositions.add(i)
                            }
                        }
                        val values = mutableListOf<String>()
                        for (i in checkedPositions) {
                            val checkBox = gridChoices.getChildAt(i).findViewById<RectangleCheckBox>(R.id.view_choice)
                            // The value comes from the Con2 placed on the box tag in getView. An
                            // empty string is used if that tag is missing.
                            values.add((checkBox.tag as? Con2)?.v ?: "")
                        }
                        return Condition(item.c, Con2(vs = values))
                    } else {
                        return null
                    }
                } else {
                    // In single mode the array holds at most one entry, because a click clears it
                    // before storing the new position. Its first key is therefore the chosen box.
                    if (mCheckStates.size() == 0) {
                        return null
                    }
                    val keyAt = mCheckStates.keyAt(0)
                    val checkBox = gridChoices[keyAt].findViewById<RectangleCheckBox>(R.id.view_choice)
                    // Reuses the chosen Con2 as the condition value unchanged, unlike multi mode,
                    // which keeps only each choice's v.
                    val condition = checkBox.tag as? Con2 ?: return null
                    return Condition(item.c, condition)
                }
            }
        }
    }

    /**
     * @property isMultiChoice 是否多选
     */
    inner class ChoicesAdapter(
        val isMultiChoice: Boolean,
        val itemWidth: Int,
        val mCheckStates: SparseBooleanArray
    ) : MyArrayAdapter<Con2>(context, 0) {
        /**
         * Reuses convertView when the grid supplies one, so every state below must be set again on
         * each call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.grid_item_bulk_order_condition, parent, false)
            }
            val checkBox = ViewHolder.get<RectangleCheckBox>(v!!, R.id.view_choice)
            if (isMultiChoice) {
                checkBox.showMultiCheck {
                    setChecked(mCheckStates[position])
                    setCheckType(MultiCheckRectangleType.InnerCheck)
                    setTitle(getItem(position).format())
                    setMaxLineHeight(1)
                    // Writes the box's new state back into the shared array, which is the source
                    // toCondition reads.
                    setOnCheckedChangeListener { _ ->
                        mCheckStates.put(position, isChecked)
                    }
                }
            } else {
                checkBox.showSingleCheck {
                    setTitle(getItem(position).format())
                    setChecked(mCheckStates[position])
                    // Tapping a single-choice box clears every other position and then refreshes
                    // the grid, so the other boxes redraw as unchecked.
                    setOnClickListener {
                        isChecked = true
                        mCheckStates.clear()
                        mCheckStates.put(position, isChecked)
                        notifyDataSetChanged()
                    }
                }
            }
            // The cast requires the box's parent in the grid item layout to be a FrameLayout.
            val lp = checkBox.layoutParams as FrameLayout.LayoutParams
            lp.width = itemWidth
            checkBox.layoutParams = lp
            // toCondition reads this tag to turn a checked position back into its Con2.
            checkBox.tag = getItem(position)
            return v
        }
    }
}
