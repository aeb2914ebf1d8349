/*
 * Builds a three-column switch menu of sub-chart indicators (entries whose isMain is false) and
 * wires it to a ChartProvider, which supplies the current period and active indicator and receives
 * the choice. Each period-dependent callback checks ChartConditionUtil.isTimeIndex on the current
 * period when it is called. So the listed entries, the checked one and the selection rule all
 * follow the period active at that moment. For time periods the checked indicator comes from
 * ChartPrefs; for other periods it comes from the provider.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context

import androidx.fragment.app.FragmentManager

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil

import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.quaroza.kernel.data.IBContract
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stockdetail.R

class IndexSwitchPopupMenus(
    context: Context,
    var chartDataProvider: ChartProvider,
    var contract: IBContract
) {

    interface ChartProvider {

        fun getCurrentPeriod(): ChartPeriod

        fun getIndexChartIndex(): IndexType

        fun setIndexType(chartIndex: IChartIndex)
    }

    private val switchPopupMenu = TableButtonSwitchPopupMenu<ChartIndex>().apply {
        dataProvider = object : TableButtonSwitchPopupMenu.DataProvider<ChartIndex> {
                    private fun mapName(it: IndexType): String {
                        // VOL gets the localized resource string only when
                        // LanguageUtil.isNonChinese() is false; every other type, and VOL in that
                        // other case, shows its enum name.
                        return if (it == IndexType.VOL && !LanguageUtil.isNonChinese()) {
                        ResourceUtil.getString(R.string.common_vol)
                    } else {
                        it.name
                    }
                    }

                    override fun getItems(): MutableList<ChartIndex> {
                        // Time periods list entries from allChartIndexs that are time-capable;
                        // other periods use existedChartIndexs.
                        if (ChartConditionUtil.isTimeIndex(chartDataProvider.getCurrentPeriod())) {
                            return ChartIndex.allChartIndexs.filter { !it.isMain && it.isTimeIndex }
                                .toMutableList()
                        }

                        return ChartIndex.existedChartIndexs.filter { !it.isMain }
                            .toMutableList()
                    }

                    override fun getColumnCount(): Int = 3

                    override fun mapText(it: ChartIndex): String = mapName(it.indexType)

                    override fun initSelected(item: ChartIndex): Boolean {
                        if (ChartConditionUtil.isTimeIndex(chartDataProvider.getCurrentPeriod())) {
                            return ChartPrefs.getMinHourIndexSubChart() == item.indexType
                        }

                        return chartDataProvider.getIndexChartIndex() == item.indexType
                    }

                    override fun onSelected(item: ChartIndex) {
                        // Resolves the tapped entry to the matching instance in allChartIndexs by
                        // indexType and isMain; the !! throws if there is no such instance.
                        val newIndex = ChartIndex.allChartIndexs.find { it.indexType == item.indexType && it.isMain == item.isMain }!!
                        newIndex.also {
                            // Time periods always apply the choice. Other periods toggle: if VOL
                            // is already active and VOL is tapped again, NONE is set, while
                            // tapping any other entry switches to it.
                            if(ChartConditionUtil.isTimeIndex(chartDataProvider.getCurrentPeriod())) {
                                //分时
                                chartDataProvider.setIndexType(it)
                            } else {
                                //日k以上
                                if(newIndex.indexType == chartDataProvider.getIndexChartIndex()) {
                                    chartDataProvider.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
                                } else {
                                    chartDataProvider.setIndexType(it)
                                }
                            }
                        }
                    }

                    override fun getTitle(): String? {
                        return null
                    }
                }
    }

    fun show(supportFragmentManager: FragmentManager) {
        switchPopupMenu.show(supportFragmentManager)
    }
}
