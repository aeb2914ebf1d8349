/*
 * Base section view holder for column header rows, keeping the section adapter and the column
 * label and red-dot views from the row layout.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.trade.ui.R
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

open class ColumnsViewHolder(
    protected val adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : BaseSectionAdapter.BaseSectionViewHolder(itemView) {
    val vColumn: TextView = itemView.findViewById(R.id.column)
    val vRedDot: ImageView = itemView.findViewById(R.id.red_dot)
}
