/*
 * Fills the holder's table with a four-row grid: one marker column plus one column per data entry.
 * Row 0 shows dates, rows 1 and 2 show the first two values with units, and row 3 shows the first
 * rate colored by its sign. Marker colors come from the fragment's bar colors and the chart's line
 * color.
 */
package com.quaroza.stockdetail.ui.fragment

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

private class BalanceTableBuilder(
  private val holder: AbsFinanceHolder,
  private val fragment: CommonStockDetailFinanceFragment
) : Function1<DataTable?, Unit> {
  override fun invoke(table: DataTable?) {
    // Existing child views are removed first, so each call starts from an empty grid.
    holder.tableQuarters.removeAllViews()
    //先设置控件格式
    holder.tableQuarters.setRowColCount(4, (table!!.data?.size ?: 0) + 1)
    //设置第0列比较窄
    for (colNum in 0 until holder.tableQuarters.colCount) {
      // With three entries the weights are 1, 6, 6, 6, so the marker column gets 1/19 of the
      // width.
      holder.tableQuarters.setColWeight(colNum, if (colNum == 0) 1 else 6)
    }
    for (rowNum in 0 until holder.tableQuarters.rowCount) {
      for (colNum in 0 until holder.tableQuarters.colCount) {
        // Cells are inflated and added row by row, left to right, each given the theme's primary
        // text color and micro text size before row-specific content.
        val contentView = ViewUtil.newInstance(
            holder.tableQuarters,
            R.layout.table_cell_text_view
        )
        val childTextView = contentView.findViewById<TextView>(R.id.table_cell_text)
        val childImageView = contentView.findViewById<ImageView>(R.id.table_cell_Image)

        childTextView.setTextColor(
            ResourceUtil.getColorFromTheme(
                holder.tableQuarters.context, android.R.attr.textColorPrimary
            )
        )
        ViewUtil.setTextSize(childTextView, R.dimen.text_size_micro)
        holder.tableQuarters.addView(contentView)

        //显示特殊控件
        when (rowNum) {
          // Column c > 0 reads data entry c - 1; cell (0, 0) stays blank.
          0 -> {//日期
            if (colNum > 0) {
              //填写数据
              childTextView.text = table.data?.getOrNull(colNum - 1)?.date
            }

          }
          1 -> {
            // A missing entry or value passes NaN to the formatter rather than skipping the cell.
            if (colNum > 0) {
              //填写数据
              childTextView.text = NumberUtil.doubleBigToStringWithUnit(
                  table.data?.getOrNull(colNum - 1)?.values?.getOrNull(0) ?: Double.NaN, false
              )
            } else {
              // The marker column hides its text and shows a 5 by 5 dp square in the fragment's
              // first bar color.
              childTextView.gone()

              val shapeDrawable = ShapeDrawable()
              shapeDrawable.shape = RectShape()
              shapeDrawable.paint.color = fragment.barColorFirst
              shapeDrawable.intrinsicHeight = DensityUtil.dp2px(5F)
              shapeDrawable.intrinsicWidth = DensityUtil.dp2px(5F)
              childImageView.setImageDrawable(shapeDrawable)

            }
          }
          2 -> {
            if (colNum > 0) {
              //填写数据
              childTextView.text = NumberUtil.doubleBigToStringWithUnit(
                  table.data?.getOrNull(colNum - 1)?.values?.getOrNull(1) ?: Double.NaN, false
              )
            } else {
              // Same square marker in the fragment's second bar color; values come from index 1.
              childTextView.gone()

              val shapeDrawable = ShapeDrawable()
              shapeDrawable.shape = RectShape()
              shapeDrawable.paint.color = fragment.barColorSecond
              shapeDrawable.intrinsicHeight = DensityUtil.dp2px(5F)
              shapeDrawable.intrinsicWidth = DensityUtil.dp2px(5F)
              childImageView.setImageDrawable(shapeDrawable)
            }
          }
          3 -> {
            if (colNum > 0) {
              //填写数据
              val selectedBalanceSheet = table.data?.getOrNull(colNum - 1)
              val text = selectedBalanceSheet?.rates?.getOrNull(0) ?: "--"
              childTextView.text = text
              //根据对应的文本显示对应的颜色
              val percent = NumberUtil.parsePercent2Double(text)
              // A missing rate shows "--". Positive parsed percentages take the rise color,
              // negative ones the down color; anything else keeps the theme color.
              if (percent > 0) {
                childTextView.setTextColor(ColorConfigs.getRiseColor())
              } else if (percent < 0) {
                childTextView.setTextColor(ColorConfigs.getDownColor())
              }
            } else {
              childTextView.gone()
              // This marker is a 5 by 2 dp bar in the chart's line color, unlike the squares
              // above.
              val shapeDrawable = ShapeDrawable()
              shapeDrawable.shape = RectShape()
              shapeDrawable.paint.color = ResourceUtil.getColor(R.color.line_chart_finance_tab)
              shapeDrawable.intrinsicWidth = DensityUtil.dp2px(5F)
              shapeDrawable.intrinsicHeight = DensityUtil.dp2px(2F)
              childImageView.setImageDrawable(shapeDrawable)
            }
          }
        }
      }
    }
  }
}
