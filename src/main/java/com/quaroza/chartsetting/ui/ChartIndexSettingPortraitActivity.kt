/*
 * Shows an indicator management screen: one list holds the chart indicators currently in use and
 * the other holds the removed ones, grouped under title rows. The first tab picks main-chart
 * indicators and any other tab picks sub-chart ones. Both lists are rebuilt by refreshList on a
 * tab change, after a checkbox toggle and after a restore. A toggle flips and saves the
 * indicator's isDeleted flag, which moves it between the lists. The restore action resets two
 * server modules, reloads config, then refreshes. The landscape flag travels as an intent extra
 * through a dynamic proxy of ChartIndexSettingExtra.
 */
package com.quaroza.chartsetting.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import base.stock.tools.data.CollectionUtil
import base.stock.tools.io.MMKVModel
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import com.garvidex.IndexType
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quotechart.ChartIndex
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.IntentValueHolder
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.getReadableName
import java.lang.reflect.Proxy
import java.util.Collections
import java8.util.concurrent.CompletableFuture

/**
 * ChartIndexSettingExtra properties are delegated to a dynamic proxy whose handler is
 * ExtraArguments.argumentsHandler; extraIsLandscape is compared with == true, so a null value
 * counts as false.
 */
class ChartIndexSettingPortraitActivity : BaseStockActivity(),
    ChartIndexSettingExtra by (Proxy.newProxyInstance(
        ChartIndexSettingExtra::class.java.classLoader,
        arrayOf(ChartIndexSettingExtra::class.java),
        ExtraArguments.argumentsHandler
    ) as ChartIndexSettingExtra) {

    private val listAddedIndex: ListView by lazyFind(R.id.list_added_index)
    private val listToAddedIndex: ListView by lazyFind(R.id.list_to_added_index)
    private val indexTypeTab: TabBar by lazyFind(R.id.tab_bar_type)
    private val titleAddedIndex: TextView by lazyFind(R.id.title_added_index)
    private val titleToAddIndex: TextView by lazyFind(R.id.title_to_add_index)

    /**
     * The refresh callback runs after a checkbox toggle in any row, so the toggled indicator is
     * shown in its new list.
     */
    private val selectedAdapter by lazy {
        SelectedAdapter(context) {
            refreshList()
        }
    }

    private val unSelectedAdapter by lazy {
        UnSelectedAdapter(context) {
            refreshList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBackEnabled(true)
        setContentView(R.layout.activity_chart_index_setting_portrait)
        setTitle(R.string.common_indicator_management)
        setActionTextRight(R.string.common_restore)
        // Landscape is forced only when the extra is true; otherwise the system chooses the
        // orientation.
        requestedOrientation =
            if (extraIsLandscape == true) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        indexTypeTab.switchEnMode()
        listAddedIndex.adapter = selectedAdapter
        listToAddedIndex.adapter = unSelectedAdapter
        // Switching between the main and sub tabs swaps the content of both lists through
        // refreshList.
        indexTypeTab.setTabSelectedListener { _, _ -> refreshList() }
        listAddedIndex.setOnItemClickListener { parent, view, position, id ->
            StockDetailNavigations.startIndexSettingDetail(
                activity,
                selectedAdapter.getItem(position).indexType,
                extraIsLandscape == true
            )

        }
        listToAddedIndex.setOnItemClickListener { parent, view, position, id ->
            if (parent.adapter.getItemViewType(position) == UnSelectedAdapter.VIEW_TYPE_ITEM) {
                StockDetailNavigations.startIndexSettingDetail(
                    activity,
                    unSelectedAdapter.getItem(position).indexType,
                    extraIsLandscape == true
                )

            }
        }
        // The tab listener is registered above, before this initial selection of the first tab.
        indexTypeTab.setCurrentTabCallListener(0)
    }

    override fun onClickTextRight() {
        super.onClickTextRight()

        // allOf completes once both restores finish; whenComplete ignores results and errors, so
        // config reload and the list refresh still run after a failed restore.
        CompletableFuture.allOf(
            BFFModel.restoreModule("majorChartIndicatrix", true),
            BFFModel.restoreModule("minorChartIndicatrix", true)
        )
            .scheduleUIResumed(this)
            .whenComplete { _, _ ->
                KernelService.getAndroidService().initConfigAllFromServer()
                    .scheduleUIResumed(this)
                    .whenComplete { _, _ ->
                        refreshList()
                    }
            }
    }

    /**
     * Tab 0 shows main-chart indicators and every other tab shows sub-chart ones; the selected
     * side comes from ChartIndex's lists, the unselected side from stored records.
     */
    fun refreshList() {
        if (indexTypeTab.selectedTab == 0) {
            titleAddedIndex.setText(R.string.common_main_chart_indicators)
            titleToAddIndex.setText(R.string.common_main_chart_indicators_can_be)
            selectedAdapter.addAllAfterClear(ChartIndex.selectedMainIndexes)
            unSelectedAdapter.addAllAfterClear(getUnselectedMainIndexes())
        } else {
            titleAddedIndex.setText(R.string.common_sub_chart_indicators)
            titleToAddIndex.setText(R.string.common_sub_chart_indicators_can_be)
            selectedAdapter.addAllAfterClear(ChartIndex.selectedSubIndexes)
            unSelectedAdapter.addAllAfterClear(getUnselectedSubIndexes())
        }
    }

    private fun getUnselectedMainIndexes(): List<ChartIndex> {
        // Deleted main indicators are read from storage; those whose unSelectedGroup is neither 0
        // nor 1 never appear in the result.
        val unSelectedList =
            MMKVModel.getAll(ChartIndex::class.java)
                .filter { it.isMain && it.isDeleted }.toList()
        // Sorting comes before grouping, and filterByGroup keeps order, so each group stays in
        // comparator order.
        if (!CollectionUtil.isEmpty(unSelectedList)) {
            Collections.sort(unSelectedList, ChartIndex.UnSelectedComparator())
        }
        // A title row is added even for an empty group; e.g. deleted items a, b in group 0 and c
        // in group 1 give [title0, a, b, title1, c].
        return arrayListOf<ChartIndex>().apply {
            add(newTitleIndex(0))
            addAll(unSelectedList.filterByGroup(0))
            add(newTitleIndex(1))
            addAll(unSelectedList.filterByGroup(1))
        }
    }

    private fun getUnselectedSubIndexes(): List<ChartIndex> {
        val unSelectedList =
            MMKVModel.getAll(ChartIndex::class.java)
                .filter { !it.isMain && it.isDeleted && it.indexType != IndexType.NONE }.toMutableList()
        if (!CollectionUtil.isEmpty(unSelectedList)) {
            Collections.sort(unSelectedList, ChartIndex.UnSelectedComparator())
        }

        // Groups 2 to 8 each get a title followed by their members; indicators in any other group
        // are dropped.
        return arrayListOf<ChartIndex>().apply {
            add(newTitleIndex(2))
            addAll(unSelectedList.filterByGroup(2))
            add(newTitleIndex(3))
            addAll(unSelectedList.filterByGroup(3))
            add(newTitleIndex(4))
            addAll(unSelectedList.filterByGroup(4))
            add(newTitleIndex(5))
            addAll(unSelectedList.filterByGroup(5))
            add(newTitleIndex(6))
            addAll(unSelectedList.filterByGroup(6))
            add(newTitleIndex(7))
            addAll(unSelectedList.filterByGroup(7))
            add(newTitleIndex(8))
            addAll(unSelectedList.filterByGroup(8))
        }
    }

    /**
     * Returns a new list with the items of one unSelectedGroup, in their original order.
     */
    private fun List<ChartIndex>.filterByGroup(targetIndex: Int): List<ChartIndex> {
        return arrayListOf<ChartIndex>().apply {
            this@filterByGroup.forEach {
                if (it.unSelectedGroup == targetIndex) {
                    add(it)
                }
            }
        }
    }

    /**
     * Header rows are TitleIndex instances with only unSelectedGroup set, which the adapter uses
     * for the header text.
     */
    private fun newTitleIndex(group: Int): ChartIndex {
        return TitleIndex().apply {
            unSelectedGroup = group
        }
    }

    /**
     * Uses a single view type; every row is an indicator with a checkbox.
     */
    class SelectedAdapter(context: Context, var refresh: () -> Unit) : MyArrayAdapter<ChartIndex>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view = if (convertView == null) {
                ViewUtil.newInstance(context, R.layout.list_item_chart_index_setting_portrait)
            } else convertView
            // A fresh holder is attached on every bind, reused views included
            view.tag = ViewHolder(view as ViewGroup)
            holder = view.tag as ViewHolder
            val data = getItem(position)

            holder.bindData(data, refresh)

            return view
        }
    }

    class UnSelectedAdapter(context: Context, var refresh: () -> Unit) : MyArrayAdapter<ChartIndex>(context, 0) {

        companion object {
            const val VIEW_TYPE_TITLE = 0
            const val VIEW_TYPE_ITEM = 1
        }

        /**
         * A row is a title exactly when its item is a TitleIndex, which also blocks clicks on it
         * in onCreate.
         */
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position) is TitleIndex) VIEW_TYPE_TITLE else VIEW_TYPE_ITEM
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val type = getItemViewType(position)
            return when (type) {
                VIEW_TYPE_TITLE -> {
                    // Title views are inflated fresh each time rather than reusing convertView.
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.list_header_chart_index_title, parent, false)
                    view.findViewById<TextView>(R.id.txt_title)
                        .apply {
                            setText(ChartIndex.getIndexGroupName(getItem(position).unSelectedGroup))
                        }
                    view
                }
                VIEW_TYPE_ITEM -> {
                    val holder: ViewHolder
                    val view = if (convertView == null) {
                        ViewUtil.newInstance(context, R.layout.list_item_chart_index_setting_portrait)
                    } else convertView
                    // convertView here can only be an earlier item view, since ListView recycles
                    // views by type.
                    view.tag = ViewHolder(view as ViewGroup)
                    holder = view.tag as ViewHolder
                    val data = getItem(position)
                    holder.bindData(data, refresh)
                    view
                }
                else -> {
                    // Not reached, since getItemViewType returns only 0 or 1.
                    View(context)
                }
            }
        }

        /**
         * Must match the two type constants, which ListView requires to lie in 0 until this count.
         */
        override fun getViewTypeCount(): Int = 2
    }

    /**
     * Holds the checkbox and the two name labels of one indicator row and wires the checkbox to
     * the bound ChartIndex.
     */
    class ViewHolder(val rootView: ViewGroup) {
        private val cbAddedState = rootView.findViewById<CheckBox>(R.id.cb_index_add_state)
        private val indexName = rootView.findViewById<TextView>(R.id.tv_index_name)
        private val indexCnName = rootView.findViewById<TextView>(R.id.tv_index_cn_name)

        fun bindData(data: ChartIndex, refreshList: () -> Unit) {
            // Clearing the old listener first keeps the programmatic isChecked change below from
            // firing a listener bound to the row's previous item.
            cbAddedState.setOnCheckedChangeListener(null)
            // Checked means the indicator is in use, i.e. not deleted.
            cbAddedState.isChecked = !data.isDeleted
            indexName.text = data.indexType.getName()
            indexCnName.text = data.indexType.getReadableName()

            // VOL and MA are always shown and cannot be removed
            if (data.indexType == IndexType.VOL || data.indexType == IndexType.MA) {
                cbAddedState.isChecked = true
                cbAddedState.isEnabled = false
                cbAddedState.isFocusable = false
                cbAddedState.isClickable = false
            } else {
                cbAddedState.isClickable = true
                cbAddedState.isEnabled = true
            }

            // Flips isDeleted rather than reading isChecked, then saves and rebuilds both lists;
            // unchecking a used indicator turns isDeleted from false to true and moves it to the
            // unselected list.
            cbAddedState.setOnCheckedChangeListener { buttonView, isChecked ->
                data.isDeleted = !data.isDeleted
                data.save()
                refreshList()
            }
        }
    }

    /**
     * Marker subclass used only to tell header rows from real indicators.
     */
    class TitleIndex : ChartIndex()

    companion object {
        @JvmStatic
        fun startActivity(context: Context, isLandscape: Boolean) {
            val intent = Intent(context, ChartIndexSettingPortraitActivity::class.java)
            // The extras proxy here wraps a handler over this intent, so the property write below
            // is stored in the intent that the activity later reads through its own delegate.
            val handler = ArgumentsHandler(IntentValueHolder(intent))
            val extra = Proxy.newProxyInstance(
                ChartIndexSettingExtra::class.java.classLoader,
                arrayOf(ChartIndexSettingExtra::class.java),
                handler
            ) as ChartIndexSettingExtra
            extra.apply {
                this.extraIsLandscape = isLandscape
            }
            Navigations.startActivity(context, intent)
        }
    }
}
