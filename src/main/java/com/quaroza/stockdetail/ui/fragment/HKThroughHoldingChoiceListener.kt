/*
 * Switches the HK through-holding card between its holding-ratio layout and its change-summary
 * layout as the single-choice tab changes, and hides the tabs, both layouts and the column when
 * neither data set has entries.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class HKThroughHoldingChoiceListener(
    private val ratio: MaterialTabData.HKStockThroughHolding?,
    private val change: MaterialTabData.OrganizationHolding?,
    private val layoutHoldingRatio: View,
    private val layoutChangeSummary: View,
    private val singleChoice: SingleChoiceView,
    private val holder: StockDetailAnalysisFragment.HKStockThroughHoldingViewHolder
    ) : SingleChoiceView.OnChoiceChangedListener {

    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        // A null ratio or change counts as empty, because a null receiver makes the != false test
        // true; data exists if either list has items.
        val noData = ratio?.run { CollectionUtil.isEmpty(items) } != false &&
            change?.run { CollectionUtil.isEmpty(summary) } != false
        if (noData) {
            ViewUtil.setVisibleOrGone(layoutHoldingRatio, false)
            ViewUtil.setVisibleOrGone(layoutChangeSummary, false)
        } else {
            // Position 0 shows the ratio layout and 1 shows the summary; any other position hides
            // both.
            ViewUtil.setVisibleOrGone(layoutHoldingRatio, pos == 0)
            ViewUtil.setVisibleOrGone(layoutChangeSummary, pos == 1)
        }
        ViewUtil.setVisibleOrGone(singleChoice, !noData)
        ViewUtil.setVisibleOrGone(holder.itemView.findViewById<View>(R.id.column_hk_stock_through_holding), !noData)
    }
}
