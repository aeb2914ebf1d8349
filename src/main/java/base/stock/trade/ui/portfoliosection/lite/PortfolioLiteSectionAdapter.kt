/*
 * Creates the row views for the lite portfolio list, whose data comes from the
 * PortfolioLiteSection it owns. Each view type constant picks a holder class and layout; any other
 * type, including VIEW_TYPE_SECTION_HEAD, falls back to the base adapter.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.currecyexchange.IRepayment

import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class PortfolioLiteSectionAdapter : BaseSectionAdapter<PortfolioLiteSection>(PortfolioLiteSection()) {
    companion object {
        /**
         * Types are grouped by tens per row family: 1 and 2 for the generic section frame, the 10s
         * for cash, 20s for holdings and 30s for portfolios.
         */
        const val VIEW_TYPE_SECTION_HEAD = 1
        const val VIEW_TYPE_SECTION_TAIL = 2

        const val VIEW_TYPE_CASH_TITLE = 10
        const val VIEW_TYPE_CASH_COLUMN = 12
        const val VIEW_TYPE_CASH = 13

        const val VIEW_TYPE_HOLDING_TITLE = 20
        const val VIEW_TYPE_HOLDING_COLUMN = 21
        const val VIEW_TYPE_HOLDING = 22

        const val VIEW_TYPE_PORTFOLIO_TITLE = 30
    }

    /**
     * Handed to each CashViewHolder when it is created, so it must be set before cash rows are
     * first built; holders created earlier keep the value they got.
     */
    var iRepayment:IRepayment? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionAdapter.BaseSectionViewHolder {
        return when (viewType) {
            VIEW_TYPE_SECTION_TAIL ->
                BaseSectionAdapter.BaseSectionViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_tail))

            // Cash, holding and portfolio titles share the section head layout, and cash and
            // holding column rows share the columns layout; only the holder class differs.
            VIEW_TYPE_CASH_TITLE ->
                CashTitleViewHolder(this, ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_head))
            VIEW_TYPE_CASH_COLUMN ->
                CashColumnsViewHolder(
                    this,
                    ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_columns)
                )
            VIEW_TYPE_CASH ->
                CashViewHolder(this, ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_currency),iRepayment)

            VIEW_TYPE_HOLDING_TITLE ->
                HoldingTitleViewHolder(
                    this,
                    ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_head)
                )
            VIEW_TYPE_HOLDING_COLUMN ->
                HoldingColumnsViewHolder(
                    this,
                    ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_columns)
                )
            VIEW_TYPE_HOLDING ->
                HoldingViewHolder(this, ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_holding))

            VIEW_TYPE_PORTFOLIO_TITLE ->
                PortfolioTitleViewHolder(
                    this,
                    ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_section_head)
                )

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
