/*
 * Renders the header row of a portfolio section by adding an orders action to the shared section
 * head. The base render runs first, and the rest applies only when the bound section is a
 * PortfolioSection.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.PortfolioSection

import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class PortfolioTitleViewHolder(
    adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : SectionHeadViewHolder(adapter, itemView) {
    val vOrder: TextView = createActionView(ResourceUtil.getString(R.string.mobile_comm_common_orders))

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionIndex: Int, position: Int) {
        super.render(section, sectionIndex, position)

        if (section !is PortfolioSection) return

        // For example, 0 shows the plain orders text, 1 shows the singular pending label with (1),
        // and 3 shows the plural label with (3); any count other than 0 or 1 takes the plural
        // branch.
        val orderCount = section.orderCount
        when (orderCount) {
            0 -> vOrder.text = ResourceUtil.getString(R.string.mobile_comm_common_orders)
            1 -> vOrder.text = "${ResourceUtil.getString(R.string.mobile_comm_common_pending_order)}($orderCount)"
            else -> vOrder.text = "${ResourceUtil.getString(R.string.mobile_comm_common_pending_orders)}($orderCount)"
        }
        // The listener is set again on each render, so a recycled holder opens the orders page for
        // the portfolio it is currently bound to.
        vOrder.setOnClickListener {
            IOrderNavigations.startPortfolioOrdersPage(it.context, (section as PortfolioSection).portfolioId)
        }

        vNetError.gone()
        // The empty hint shows only while the section is expanded and has no children.
        vSectionEmpty.visibleOrGone(section.expand && section.getChildCount() == 0)
    }
}
