/*
 * Shows profit and loss split by security type (stocks, options and warrants) as labelled rows and
 * a pie chart of their absolute sizes. updateView reads each type's total from the component data,
 * then formats and colors each row's value. When the option or warrant detail list is non-empty,
 * that row gets an arrow and a click that opens a detail screen. The click passes the list as JSON
 * and records tracking events. The warrant row's visibility is set from the data first and then
 * read by later steps to choose padding and whether to fill that row.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.PnlComponent
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.LeftRightTextView

class PnlComponentsView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    private val componentChart: Chart by lazyFind(R.id.pnl_component_chart)
    private val stockComponent: LeftRightTextView by lazyFind(R.id.stock_component)
    private val optionComponent: LeftRightTextView by lazyFind(R.id.option_component)
    private val warrantComponent: LeftRightTextView by lazyFind(R.id.warrant_component)

    init {
        LayoutInflater.from(context).inflate(R.layout.pnl_components, this, true)
    }

    fun updateView(pnlComponents: PnlComponent) {
        // A type with no detail counts as 0.0, so every row and every pie slice still gets a
        // number.
        val stkPnlComponent = pnlComponents.getPnlDetail(SecType.STK)
        val stockPnl = stkPnlComponent?.totalPnl ?: 0.0
        val optPnlComponent = pnlComponents.getPnlDetail(SecType.OPT)
        val optionPnl = optPnlComponent?.totalPnl ?: 0.0
        val warPnlComponent = pnlComponents.getPnlDetail(SecType.WAR)
        // Showing the warrant row here must come before the visibility checks further down, which
        // decide padding and whether the warrant block runs.
        if (warPnlComponent != null) {
            visible(warrantComponent)
        }
        val warantPnl = warPnlComponent?.totalPnl ?: 0.0

        val stockDrawable = resources.getDrawable(R.drawable.pnl_component_stock_index)
        stockDrawable.setBounds(0, 0, DensityUtil.dp2px(8f), 0)
        stockComponent.textLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(stockDrawable, null, null, null)
        // Each value is formatted to two decimals, colored from the value through ColorConfigs,
        // and set in the medium font.
        stockComponent.textRight.text = NumberUtil.formatNumber(stockPnl, 2)
        stockComponent.textRight.setTextColor(ColorConfigs.getColor(stockPnl))
        stockComponent.textRight.typeface = ResourceUtil.getMediumFont(context)


        val optionDrawable = resources.getDrawable(R.drawable.pnl_component_option_index)
        optionDrawable.setBounds(0, 0, DensityUtil.dp2px(8f), 0)
        optionComponent.textRight.text = NumberUtil.formatNumber(optionPnl, 2)
        optionComponent.textRight.setTextColor(ColorConfigs.getColor(optionPnl))
        optionComponent.textRight.typeface = ResourceUtil.getMediumFont(context)

        // A null option list counts as size 0, so it takes the same path as an empty one.
        val optionPnlList = pnlComponents.optionPnlList
        val optionPnlSize = optionPnlList?.size ?: 0
        // When there is an option list, the option row gets an arrow with a 2dp gap after its
        // value, and the stock value gets 18dp end padding.
        if (optionPnlSize > 0) {
            val rightDrawable = ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRightIcon)
            optionDrawable.setBounds(0, 0, DensityUtil.dp2px(5f), 0)
            optionComponent.textLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(optionDrawable, null, null, null)
            optionComponent.textRight.compoundDrawablePadding = DensityUtil.dp2px(2f)
            optionComponent.textRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null)
            stockComponent.textRight.setPadding(0, 0, DensityUtil.dp2px(18f), 0)
            optionComponent.setOnClickListener {
                // The list captured in this call is serialized with Gson and handed to the detail
                // screen; then a click event and a behaviour event are tracked.
                optionPnlList?.run {
                    IPNLNavigations.startPnlOptionsList(context, GsonHelper.toJson(optionPnlList).toString())
                    TrackUtils.onActionClick(ActionPropes("个股盈亏分析页", "期权明细"))
                    TrackUtils.onAppBehavior("个股盈亏明细页", "展开按钮_点击", null, mapOf("entrance_type" to "期权"))
                }
            }
        } else {
            // Arrow, padding and click handling are reset so the row does not keep them from an
            // earlier update that had options.
            optionComponent.textLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(optionDrawable, null, null, null)
            optionComponent.textRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            optionComponent.textRight.compoundDrawablePadding = 0
            stockComponent.textRight.setPadding(0, 0, 0, 0)
            optionComponent.setOnClickListener(null)
            optionComponent.isClickable = false
            // This reads the warrant visibility set above; when the warrant row is shown, the
            // option value gets the 18dp end padding instead.
            if (warrantComponent.isVisible()) {
                optionComponent.textRight.setPadding(0, 0, DensityUtil.dp2px(18f), 0)
            }
        }

        // The warrant block follows the option logic but uses warAndCbbcPnlList. It opens the same
        // detail screen with that list and tracks its own events.
        if (warrantComponent.isVisible()) {
            val warantDrawable = resources.getDrawable(R.drawable.pnl_component_warrant_index)
            warantDrawable.setBounds(0, 0, DensityUtil.dp2px(8f), 0)
            warrantComponent.textRight.text = NumberUtil.formatNumber(warantPnl, 2)
            warrantComponent.textRight.setTextColor(ColorConfigs.getColor(warantPnl))
            warrantComponent.textRight.typeface = ResourceUtil.getMediumFont(context)
            val warantPnlList = pnlComponents.warAndCbbcPnlList
            val warantPnlListSize = warantPnlList?.size ?: 0
            // A non-empty warrant list also sets 18dp end padding on the stock value, as the
            // option case does.
            if (warantPnlListSize > 0) {
                val rightDrawable = ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRightIcon)
                rightDrawable.setBounds(0, 0, DensityUtil.dp2px(5f), 0)
                warrantComponent.textLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(warantDrawable, null, null, null)
                warrantComponent.textRight.compoundDrawablePadding = DensityUtil.dp2px(2f)
                warrantComponent.textRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null)
                stockComponent.textRight.setPadding(0, 0, DensityUtil.dp2px(18f), 0)
                warrantComponent.setOnClickListener {
                    warantPnlList?.run {
                        IPNLNavigations.startPnlOptionsList(context, GsonHelper.toJson(warantPnlList).toString())
                        TrackUtils.onActionClick(ActionPropes("个股盈亏分析页", "轮证明细"))
                        TrackUtils.onAppBehavior("个股盈亏明细页", "展开按钮_点击", null, mapOf("entrance_type" to "涡轮牛熊证"))
                    }
                }
            } else {
                // Without a warrant list, only the leading marker is set on the warrant row.
                warrantComponent.textLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(warantDrawable, null, null, null)
            }
        }
        // Slices use absolute values, so losses still take space. For example, stock +300 and
        // option −100 give a 3:1 split, and a missing warrant type adds a zero-sized slice.
        val pieEntries = mutableListOf<PieEntry>()
        pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.blue_00b5), Math.abs(stockPnl)))
        pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.yellow_ffa8), Math.abs(optionPnl)))
        pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.purple_b3), Math.abs(warantPnl)))

        // A new renderer replaces the chart's previous one on each call, with slice values hidden.
        val renderer = PieChartRenderer(pieEntries)
        renderer.drawValue = false

        componentChart.setChartRenderer(renderer)
    }
}
