/*
 * Bottom sheet explaining an order type with its title, description and an animated PAG demo chart
 * for buying or selling. setData fills the texts, clears both chart views and selects the
 * orientation. updateDemoChart then shows the view that matches the radio group and loads its file
 * only if that view has none. Radio changes rerun updateDemoChart, so switching sides loads each
 * view at most once per order type.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.ThemeManager

import org.libpag.PAGFile
import org.libpag.PAGView

class OrderTypeChartDialog constructor(context: Context) : BottomSheetDialog(context) {
    private val vTitle: TextView by lazyFind(this, R.id.title)
    private val vDescription: TextView by lazyFind(this, R.id.description)
    private val vOrientationSel: RadioGroup by lazyFind(this, R.id.orientation_sel)
    private val vDemoChartToBuy: PAGView by lazyFind(this, R.id.demo_chart_to_buy)
    private val vDemoChartToSell: PAGView by lazyFind(this, R.id.demo_chart_to_sell)

    private val orientation: OrderOrientation
        get() = if (vOrientationSel.checkedRadioButtonId != R.id.to_sell) {
            OrderOrientation.BUY
        } else {
            OrderOrientation.SELL
        }

    private var orderType: OrderType? = null

    init {
        setContentView(ViewUtil.newInstance(context, R.layout.layout_order_type_chart))
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(ResourceUtil.getColor(R.color.translucent))
        vOrientationSel.setOnCheckedChangeListener { _, _ ->
            updateDemoChart()
        }
    }

    fun setData(orderType: OrderType, orderOrientation: OrderOrientation) {
        // Repeating the same type returns here, so a different orderOrientation passed with it is
        // ignored and the loaded charts are kept.
        if (this.orderType == orderType) {
            return
        }
        this.orderType = orderType
        vTitle.text = orderType.text()
        vDescription.text = orderType.chartDescription()
        // Clearing both compositions forces updateDemoChart to load the new type's file for
        // whichever side is shown next.
        vDemoChartToBuy.composition = null
        vDemoChartToSell.composition = null
        setOrientation(orderOrientation)
        // RadioGroup fires its listener only when the checked id changes, so this call covers the
        // case where the orientation stayed the same; if the listener already loaded the chart,
        // this call returns early.
        updateDemoChart()
    }

    private fun setOrientation(orientation: OrderOrientation) {
        vOrientationSel.check(if (orientation == OrderOrientation.BUY) R.id.to_buy else R.id.to_sell)
    }

    /**
     * Only STP_LMT has charts, picked by side and current theme; for example, SELL in dark mode
     * gives to_sell_stp_lmt_dark.pag. Every other type yields an empty name, so nothing is loaded.
     */
    private fun chartFileName(type: OrderType, orientation: OrderOrientation): String = if (type == OrderType.STP_LMT) {
        if (orientation == OrderOrientation.BUY) {
            if (ThemeManager.isLightMode(context)) "to_buy_stp_lmt_light.pag" else "to_buy_stp_lmt_dark.pag"
        } else {
            if (ThemeManager.isLightMode(context)) "to_sell_stp_lmt_light.pag" else "to_sell_stp_lmt_dark.pag"
        }
    } else {
        ""
    }

    private fun updateDemoChart(force: Boolean = false) {
        val chart = if (orientation == OrderOrientation.BUY) {
            visible(vDemoChartToBuy)
            gone(vDemoChartToSell)
            vDemoChartToBuy
        } else {
            gone(vDemoChartToBuy)
            visible(vDemoChartToSell)
            vDemoChartToSell
        }
        // Each PAGView keeps its loaded composition until the order type changes. Later calls only swap
        // visibility unless force is true.
        if (chart.composition != null && !force) {
            return
        }
        // Before the first setData, orderType is null, so only visibility changes.
        val fileName = orderType?.let {
            chartFileName(it, orientation)
        }
        if (!fileName.isNullOrEmpty()) {
            chart.composition = PAGFile.Load(context.assets, fileName)
            chart.play()
        }
    }
}
