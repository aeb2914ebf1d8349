/*
 * Rebuilds the holder's legend for a data table as three marker-and-label pairs, two rectangles
 * and one line, labelled with titles 1 to 3.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

private class BalanceLegendBuilder(private val holder: AbsFinanceHolder) :
  Function1<DataTable?, Unit> {
  override fun invoke(table: DataTable?) {
    // Reset runs before the null check, so a null table leaves the legend reset with nothing
    // added.
    holder.legendView.resetLegendElement()
    if (table != null) {
      // Titles must be non-null with at least four entries; otherwise the !! or one of the indexes
      // below throws.
      val titles = table.titles
      //0个暂时空着
      holder.legendView.addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.chart_color_5)))
      holder.legendView.addElement(LabelEle(titles!![1]))

      holder.legendView.addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.chart_color_7)))
      holder.legendView.addElement(LabelEle(titles[2]))

      holder.legendView.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.line_chart_finance_tab)))
      holder.legendView.addElement(LabelEle(titles[3]))
    }
  }
}
