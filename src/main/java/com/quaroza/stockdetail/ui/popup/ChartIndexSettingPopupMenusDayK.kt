/*
 * Fills the index menu for non-time periods. Main-chart indexes become single-choice boxes sharing
 * one check group, and the other indexes become multi-check boxes. Every toggle is passed straight
 * to dataProvider, so the chart changes while the menu stays open.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context
import android.view.View

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.garvidex.IndexType
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.widget.MultiCheckRectangleType
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stock.ui.widget.SingleCheckViewHolderGroup
import com.quaroza.stockdetail.R

class ChartIndexSettingPopupMenusDayK(context: Context, dataProvider: ChartProvider?) :
    ChartIndexSettingPopupMenus(context, dataProvider) {

    /** For the fragment manager, which recreates the menu without its chart; the menu then closes. */
    constructor() : this(ResourceUtil.getContext(), null)

    /**
     * The group unchecks the previous main box when another is checked, so one main index stays
     * selected.
     */
    var checkGroupMain = SingleCheckViewHolderGroup()

    override fun initIndexTable() {
        // The stored preference must be an IndexType name, or valueOf throws.
        val type = IndexType.valueOf(ChartPrefs.getMainChartIndex())
        // The copy lets the empty main option go at position 0 without changing the shared list,
        // so "none" is listed first.
        val list = ChartIndex.existedChartIndexs.toMutableList()
        list.add(0, ChartIndex.EMPTY_CHART_MAIN_INDEX)
        for (i in list) {
            if (i.isMain) {
                val view =
                    ViewUtil.newInstance(inflateContext, R.layout.table_cell_text_view_switch_button)
                val box = view.findViewById<RectangleCheckBox>(R.id.table_cell_text)
                val indexType = i.indexType
                box.showSingleCheck {
                    // A box starts checked when its type matches the saved main index.
                    setChecked(type == i.indexType)
                    setTitle(mapName(indexType))
                    attach(checkGroupMain)
                    setOnCheckedChangeListener {
                        // Only the newly checked box reacts, so the uncheck that the group makes
                        // on the old box sends nothing.
                        if (it) {
                            dataProvider.setIndexType(i)
                        }
                    }
                }
                tableIndexesMainChart.addView(view)
            } else {
                val view =
                    ViewUtil.newInstance(inflateContext, R.layout.table_cell_text_view_switch_button)
                val box = view.findViewById<RectangleCheckBox>(R.id.table_cell_text)
                val indexType = i.indexType
                box.showMultiCheck {
                    setTitle(mapName(indexType))
                    setMaxLineHeight(1)
                    // The provider sets the starting checked state of each sub-chart box.
                    dataProvider.setIndexTypeSelectedState(indexType, box)
                    setCheckType(MultiCheckRectangleType.InnerCheck)
                    setOnCheckedChangeListener {
                        // Volume is toggled by switching the index type between NONE and VOL,
                        // rather than by adding or deleting a sub chart.
                        if (indexType == IndexType.VOL) {
                            ContractTrackUtils.onActionClick(
                                "标的详情页", "指标管理-副图管理-Volume",
                                dataProvider.getContract()
                            )
                            if (!it) {
                                dataProvider.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
                            } else {
                                dataProvider.setIndexType(ChartIndex.getChartIndex(IndexType.VOL))
                            }
                        } else {
                            if (!it) {
                                dataProvider.deleteIndexChart(indexType)
                            } else {
                                // While minor charts are shown, the index gets its own sub chart.
                                // Otherwise it replaces the current index type.
                                if (ChartPrefs.isShowMinorChart()) {
                                    dataProvider.addIndexChart(indexType)
                                } else {
                                    dataProvider.setIndexType(ChartIndex.getChartIndex(indexType))
                                }
                            }
                        }
                    }
                }
                tableIndexesSubChart.addView(view)
            }
        }
    }
}
