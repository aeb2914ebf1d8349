/*
 * Renders main large-order transaction charts in three tabs through a shared LargeOrderViewHolder.
 * setContract installs the tab listener and then calls initReselect on the ratio tab.
 * onLoadTransactionComplete stores new items and replays the current tab with reselect. Every tab
 * change first toggles the empty view from the stored list, then draws the chart for that tab if a
 * list exists. setDefaultData drops both the contract and the list.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class StockDetailMainLargeOrderView : FrameLayout {
    private val singleChoiceLargeOrder: SingleChoiceView by lazyFind(R.id.tab_bar_large_order)
    /**
     * Null until the first load with items, and again after setDefaultData.
     */
    private var transaction: List<StockFundMergeData.MainFundDealBean.TransactionItem>? = null
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    /**
     * Built on first tab change and bound to this view.
     */
    private val largeOrderViewHolder by lazy { LargeOrderViewHolder(this) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_stock_detail_main_large_order, this)
        singleChoiceLargeOrder.setCustomWidth(DensityUtil.dp2px(255F).toFloat())
        // Label order must match POS_RATIO, POS_ACCUMULATE and POS_NET_INFLOW, which are 0, 1 and
        // 2.
        singleChoiceLargeOrder.setData(listOf(ResourceUtil.getString(R.string.common_turnover_ratio), ResourceUtil.getString(R.string.common_accumulate), ResourceUtil.getString(R.string.common_net_inflow)))
    }

    fun setContract(contract: IBContract) {
        this.contract = contract
        singleChoiceLargeOrder.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // The empty view is toggled before any drawing, using CollectionUtil.isEmpty on
                // the stored list.
                largeOrderViewHolder.showEmptyView(CollectionUtil.isEmpty(transaction))
                // A null list draws nothing. An empty but non-null list still goes on to the
                // render call for the tab.
                if (transaction == null) {
                    return
                }
                when (pos) {
                    POS_RATIO -> {
                        largeOrderViewHolder.renderTransactionPercentChart(transaction!!)
                    }
                    POS_ACCUMULATE -> {
                        largeOrderViewHolder.renderTransactionShipmentChart(transaction!!)
                        TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u884c\u60c5Tab-\u4e3b\u529b\u5927\u5355-\u5438\u8d27\u51fa\u8d27btn")
                    }
                    POS_NET_INFLOW -> {
                        largeOrderViewHolder.renderTransactionNetScaleChart(transaction!!)
                        TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u884c\u60c5Tab-\u4e3b\u529b\u5927\u5355-\u4e70\u5356\u51c0\u989dbtn")
                    }
                }
            }
        }
        // Starts on the ratio tab. Before any load the list is still null, so only the empty-view
        // toggle runs.
        singleChoiceLargeOrder.initReselect(POS_RATIO)
    }

    fun onLoadTransactionComplete(stockFundMergeData: StockFundMergeData?) {
        val items = stockFundMergeData?.mainFundDeal?.items
        // Null items, whether the data, mainFundDeal or items is null, keep the previous list and
        // trigger no redraw.
        if (items != null) {
            this.transaction = items
            // reselect replays the current tab, so the chart already shown is redrawn with the new
            // list.
            singleChoiceLargeOrder.reselect()
        }
    }

    companion object {
        private const val POS_RATIO = 0
        private const val POS_ACCUMULATE = 1
        private const val POS_NET_INFLOW = 2
    }

    fun setDefaultData() {
        contract = IBContract.DEFAULT_CONTRACT
        // Clearing the list makes the next tab change draw nothing until new items load.
        transaction = null
    }
}
