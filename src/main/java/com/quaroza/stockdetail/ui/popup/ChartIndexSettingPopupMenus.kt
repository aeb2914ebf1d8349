/*
 * Provides the shared base for the chart index-setting bottom menus. The base inflates one
 * container layout and finds its main-chart table, sub-chart table and settings button. Once the
 * dialog is created, it hands the table filling to initIndexTable in each subclass. All reads and
 * changes of the chart go through ChartProvider, so this menu holds no index state of its own.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stockdetail.R

abstract class ChartIndexSettingPopupMenus(context: Context, dataProvider: ChartProvider?) :
    BaseBottomDialog() {
    /** Unset only in a menu the fragment manager recreated, which closes at once. */
    lateinit var dataProvider: ChartProvider
    /**
     * This context is kept for inflating table cells in subclasses and for starting the settings
     * screen.
     */
    val inflateContext: Context = context
    /**
     * The layout is inflated eagerly in the constructor, so the init block can set it as
     * customView.
     */
    private val vContainer: View = ViewUtil.newInstance(context, R.layout.popup_chart_add_index)
    private val btnIndexSetting: View by lazy { vContainer.findViewById<View>(R.id.btn_index_setting) }
    val tableIndexesSubChart: TableBorderLayout by lazy {
        vContainer.findViewById<TableBorderLayout>(R.id.table_indexes_sub_chart)
    }
    val tableIndexesMainChart: TableBorderLayout by lazy {
        vContainer.findViewById<TableBorderLayout>(R.id.table_indexes_main_chart)
    }

    /**
     * A null provider leaves dataProvider unset, and onCreate then closes the menu.
     */
    init {
        dataProvider?.let { this.dataProvider = it }
        customView = vContainer
        setCancelable(true)
    }

    /**
     * Only VOL and NONE_MAIN get resource strings, and VOL does so only when
     * LanguageUtil.isNonChinese is false. Any other type shows its enum name as it stands; for
     * example, MACD shows "MACD".
     */
    fun mapName(it: IndexType): String {
        return if (it == IndexType.VOL && !LanguageUtil.isNonChinese()) {
            ResourceUtil.getString(R.string.common_vol)
        } else if (it == IndexType.NONE_MAIN) {
            ResourceUtil.getString(R.string.common_none)
        } else it.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check must run before initIndexTable, because every subclass table reads
        // dataProvider.
        if (!this::dataProvider.isInitialized) return dismiss()
        initIndexTable()
        // The menu closes before the settings screen opens and the click is tracked with the
        // current contract.
        btnIndexSetting.setOnClickListener {
            dismiss()
            StockDetailNavigations.startIndexSettingPortrait(inflateContext)
            ContractTrackUtils.onActionClick(
                "标的详情页", "指标设置点击",
                dataProvider.getContract()
            )
        }
        // The button shows only for non-time periods, and only when the SDK config flag is the
        // exact string "true".
        btnIndexSetting.visibleOrGone(
            !ChartConditionUtil.isTimeIndex(dataProvider.getCurrentPeriod())
                    && SDKFeatureConfig.getConfig().indexSettingEnabled == "true"
        )
    }

    /**
     * The fixed tag is the one used for every variant of this menu.
     */
    fun show(supportFragmentManager: FragmentManager) {
        show(supportFragmentManager, "ChartIndexSettingPopupMenus")
    }

    abstract fun initIndexTable()

    /**
     * This interface is the chart the menu edits. Its getters seed the tables, and the other
     * methods apply each toggle.
     */
    interface ChartProvider {
        fun getCurrentPeriod(): ChartPeriod
        fun getContract(): IBContract
        fun getMainChartIndex(): IndexType
        fun addIndexChart(indexType: IndexType, index: Int = -1)
        fun setIndexType(chartIndex: IChartIndex)
        fun deleteIndexChart(indexType: IndexType)
        fun setIndexTypeSelectedState(indexType: IndexType, textView: RectangleCheckBox)
    }
}
