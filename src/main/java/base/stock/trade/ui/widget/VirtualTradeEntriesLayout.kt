/*
 * Vertical row of six trade entry views for the simulated account that forwards each tap to one
 * callback on an outside listener. The init block inflates the layout into this view, then touches
 * each lazy field to attach this view as the shared click handler. onClick maps the tapped view's
 * id to the matching listener method, and does nothing when no listener is set.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import base.stock.trade.ui.R

class VirtualTradeEntriesLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Each lazy lookup runs at first access, which is in init after inflation, so it finds the
     * inflated child views.
     */
    private val deal: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deal) }
    private val order: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_order) }
    private val analysis: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_analysis) }
    private val transfer: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_transfer) }
    private val deposit: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deposit) }
    private val account: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_account) }

    /**
     * Can be set or replaced at any time after construction; taps are ignored while it is null.
     */
    var onVirtualTradeEntryClickListener: OnVirtualTradeEntryClickListener? = null


    init {
        // Must run before the first field access below, because a lookup made earlier would find
        // no child and the following setOnClickListener call would fail.
        View.inflate(context, R.layout.widget_trade_entries_layout_future, this)
        orientation = VERTICAL
        deal.setOnClickListener(this)
        order.setOnClickListener(this)
        analysis.setOnClickListener(this)
        transfer.setOnClickListener(this)
        deposit.setOnClickListener(this)
        account.setOnClickListener(this)
    }

    /**
     * Dispatches on the view id, so a null view or an id outside these six cases is silently
     * ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.stock_trade_entry_deal -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickDeal()
                }
            }
            R.id.stock_trade_entry_order -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickOrder()
                }
            }
            R.id.stock_trade_entry_analysis -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickAnalysis()
                }
            }
            R.id.stock_trade_entry_transfer -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickTransfer()
                }
            }
            R.id.stock_trade_entry_deposit -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickDeposit()
                }
            }
            R.id.stock_trade_entry_account -> {
                onVirtualTradeEntryClickListener?.apply {
                    onClickAccount()
                }
            }
        }
    }
}
