package com.quaroza.stockdetail.ui.fragment

import android.view.View
import android.view.ViewGroup
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.io.PrefUtil
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.chart.Chart
import com.quaroza.chart.legend.Shape
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

/** Actions shared by the finance-tab cards. */
object FinanceHoldersUtils {

    /** Shows the table's bars and rate line in a bottom sheet, larger than the card's chart. */
    @JvmStatic
    fun showFinanceChartBs(holder: AbsFinanceHolder, table: DataTable) {
        val context = holder.context
        val chart = Chart(context, null)
        chart.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(260f))
        val count = (table.titles?.size ?: 1).coerceAtLeast(1)
        holder.renderUsFinanceChart(chart, table.data, table.titles,
            ArrayList(List(count) { ResourceUtil.getColor(R.color.chart_color_5) }),
            ArrayList<Shape?>(List(count) { Shape.RECT }))
        BottomSheetDialog(context).apply {
            setContentView(chart)
            show()
        }
    }

    /** The card title's menu: the periods the sheet offers; picking one shows that period. */
    @JvmStatic
    fun showTableMenu(holder: AbsFinanceHolder, view: View, menu: FinanceTableSheet) {
        holder.showPeriodSelect(menu)
    }
}

/** Tells once, the first time a finance table is shown, that a long press switches the units. */
object TableGuide {
    private const val KEY_SHOWN = "finance_table_unit_guide_shown"

    @JvmStatic
    fun showGuide(table: ProductTableView) {
        if (PrefUtil.getBoolean(KEY_SHOWN, false)) return
        PrefUtil.putBoolean(KEY_SHOWN, true)
        Toast.makeText(table.context, R.string.stockdetail_finance_table_long_press_guide, Toast.LENGTH_LONG).show()
    }
}
