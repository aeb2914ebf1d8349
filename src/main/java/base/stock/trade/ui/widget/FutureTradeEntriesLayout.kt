/*
 * A vertical widget that shows the futures trade entries in one of two modes, chosen once at
 * construction. When the account is not omnibus FA and the futures config list is non-empty, every
 * slot is hidden and then filled in order from the config, and each filled slot reports its own
 * entry through onClickEntry. Otherwise the fixed slots keep their layout content, and onClick
 * sends each click to the callback matching the view id.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import base.stock.data.SegType
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.trade.ui.R

class FutureTradeEntriesLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Cached config list, reloaded on every useBff call; init reads the copy that useBff stored
     * just before it.
     */
    private var bffConfig = PortfolioConfigModel.getBffConfigModulePro()

    /**
     * True only when the account is not omnibus FA and the config list has at least one item.
     */
    private fun useBff() : Boolean {
        bffConfig = PortfolioConfigModel.getBffConfigModulePro()
        return !TigerAccountModel.isUsingOmnibusFA() && bffConfig.isNotEmpty()
    }

    /**
     * While this is null, every click does nothing, because each callback is invoked with a safe
     * call.
     */
    var onFutureTradeEntryClickListener: OnFutureTradeEntryClickListener? = null

    /**
     * Lazy lookups only succeed after the inflate in init; building viewList there resolves all
     * eight of them.
     */
    private val deal: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deal) }
    private val order: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_order) }
    private val analysis: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_analysis) }
    private val stockri: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_stockri) }
    private val exchange: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_exchange) }
    private val transfer: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_transfer) }
    private val deposit: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deposit) }
    private val account: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_account) }

    /**
     * The order of this list sets the slot order in config mode, with exchange placed before
     * stockri.
     */
    private lateinit var viewList: MutableList<TradeEntryView>

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.widget_trade_entries_layout_future, this)

        viewList = mutableListOf(deal, order, analysis, exchange, stockri, transfer, deposit, account)

        if (!useBff()) {
            viewList.forEach { it.setOnClickListener(this) }
            if (TigerAccountModel.showStockRIEntry()) {
                stockri.visible()
            } else{
                stockri.gone()
            }
        } else {
            // Hiding every slot first means any slot left unfilled stays gone.
            viewList.forEach { it.gone() }
            // Fill the slots in order with the supported futures entries from the config
            var displayCount = 0
            bffConfig.forEach {
                if (it.omnibusSegmentType == SegType.FUT.name){
                    // With eight slots, a config holding ten supported FUT entries shows only the
                    // first eight.
                    if (displayCount < viewList.size) {
                        val entry = getEntryByName(it.name ?: "")
                        // Unknown or unsupported entries are skipped without using a slot, so
                        // displayCount counts only the slots shown.
                        if (entry != null && entry.isSupported()) {
                            viewList[displayCount].visible()
                            viewList[displayCount].text = ResourceUtil.getString(entry.nameRes)
                            viewList[displayCount].icon = ResourceUtil.getDrawableFromTheme(context, entry.iconRes)
                            viewList[displayCount].tag = entry
                            // Each slot gets its own listener here, so onClick is never registered
                            // in this mode.
                            viewList[displayCount].setOnClickListener { onFutureTradeEntryClickListener?.onClickEntry(entry) }
                            displayCount++
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on enum constant names; returns null when nothing matches.
     */
    private fun getEntryByName(name:String): TradeEntry? {
        return TradeEntry.values().firstOrNull { it.name == name }
    }

    override fun onClick(v: View?) {
        // Because useBff is checked again, a config that becomes non-empty after construction
        // makes clicks on the fixed slots do nothing.
        if (!useBff()) {
            when (v?.id) {
                R.id.stock_trade_entry_deal -> onFutureTradeEntryClickListener?.onClickDeal()
                R.id.stock_trade_entry_order -> onFutureTradeEntryClickListener?.onClickOrder()
                R.id.stock_trade_entry_analysis -> onFutureTradeEntryClickListener?.onClickAnalysis()
                R.id.stock_trade_entry_stockri -> onFutureTradeEntryClickListener?.onClickStockRI()
                R.id.stock_trade_entry_exchange -> onFutureTradeEntryClickListener?.onClickExchange()
                R.id.stock_trade_entry_transfer -> onFutureTradeEntryClickListener?.onClickTransfer()
                R.id.stock_trade_entry_deposit -> onFutureTradeEntryClickListener?.onClickDeposit()
                R.id.stock_trade_entry_account -> onFutureTradeEntryClickListener?.onClickAccount()
            }
        }
    }
}
