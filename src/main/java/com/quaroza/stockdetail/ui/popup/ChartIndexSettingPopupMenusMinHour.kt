/*
 * Builds the index picker for minute and hour charts. Each index becomes a check-box cell in
 * either the main-chart or the sub-chart table, and each table has its own single-select group.
 * The first check in each table comes from the stored min/hour main or sub index preference.
 * Checking a box hands that index to the data provider.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context
import android.view.View
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.garvidex.IndexType
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stock.ui.widget.SingleCheckViewHolderGroup
import com.quaroza.stockdetail.R

class ChartIndexSettingPopupMenusMinHour(context: Context, dataProvider: ChartIndexSettingPopupMenus.ChartProvider?) : ChartIndexSettingPopupMenus(context, dataProvider) {

    /** For the fragment manager, which recreates the menu without its chart; the menu then closes. */
    constructor() : this(ResourceUtil.getContext(), null)

    /**
     * Single-select group shared by every cell placed in the main-chart table.
     */
    var checkGroupMain = SingleCheckViewHolderGroup()


    var checkGroupSub = SingleCheckViewHolderGroup()

    /**
     * Collects only the sub-chart buttons, in table order.
     */
    private val btnSingleSelect = mutableListOf<View>()

    override fun initIndexTable() {
        val indexList = ChartIndex.existedSubChartIndexsMinHour.toMutableList()
        // Both inserts go to position 0, so the final order is the empty main index, then VWAP,
        // then the min/hour sub-chart indexes.
        indexList.add(0, ChartIndex.getChartIndex(IndexType.VWAP))
        indexList.add(0, ChartIndex.EMPTY_CHART_MAIN_INDEX)
        for (item in indexList) {
            val it = item
            val viewCell = ViewUtil.newInstance(inflateContext, R.layout.table_cell_text_view_switch_button)
            val btnIndex = viewCell.findViewById<RectangleCheckBox>(R.id.table_cell_text)
            val indexType = it.indexType
            // Cells are routed by each item's isMain flag, not by their position in the list.
            if (it.isMain) {
                btnIndex.showSingleCheck {
                    isChecked = ChartPrefs.getMinHourIndexMainChart() == it.indexType
                    setTitle(mapName(indexType))
                    attach(checkGroupMain)
                    // Unchecking is ignored, so only a newly selected index reaches the provider.
                    setOnCheckedChangeListener { isChecked ->
                        if (isChecked) {
                            dataProvider.setIndexType(it)
                        }
                    }
                }
                tableIndexesMainChart.addView(viewCell)
            } else {
                btnIndex.showSingleCheck {
                    isChecked = ChartPrefs.getMinHourIndexSubChart() == it.indexType
                    setTitle(mapName(indexType))
                    attach(checkGroupSub)
                    setOnCheckedChangeListener { isChecked ->
                        if (isChecked) {
                            dataProvider.setIndexType(it)
                        }
                    }
                }
                tableIndexesSubChart.addView(viewCell)
                btnSingleSelect.add(btnIndex)
            }
        }
    }

}
