/*
 * Shows the holding and open orders for one contract on a stock detail page. Every redraw goes
 * through updateViews, which reads the holding and active orders from ElmeRioDataModel, fills the
 * quantity and cost texts, feeds the orders adapter and hides each section with nothing to show.
 * Setting contract and the position and order broadcasts wired in registerEvent both lead to that
 * redraw, and loadHoldingsAndOrders asks ElmeRioModel for fresh data.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.order.StockDetailOrdersAdapter
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView

/**
 * The stock detail page's trade module: the holding of the shown contract and its open orders,
 * refreshed whenever the trade data reports new positions or orders.
 */
class StockDetailPositionAndOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbStockDetailPositionAndOrderView(context, attrs, defStyleAttr) {

    private val broadCastHelper = ViewBroadCastHelper(this)
    private var stockDetailActivitySupplier: (() -> Activity?)? = null
    /**
     * Set by setDefaultData and read through a lambda by the orders adapter, so a later change
     * still reaches it.
     */
    private var isLite = false

    override val positionLayout: View
    override val orderLayout: View
    private val positionQuantity: TextView
    private val positionCost: TextView
    private val ordersAdapter: StockDetailOrdersAdapter

    override var contract: IBContract? = null
        set(value) {
            field = value
            // Property initializers do not run setters, so this first runs when a caller sets the
            // contract, after init has built the adapter.
            ordersAdapter.contract = value
            updateViews()
        }

    override var contractInfo: ContractInfo? = null
        set(value) {
            field = value
            ordersAdapter.update(value)
        }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_stock_detail_position_and_orders, this)
        positionLayout = findViewById(R.id.layout_stock_detail_position)
        orderLayout = findViewById(R.id.layout_stock_detail_orders)
        positionQuantity = findViewById(R.id.text_position_quantity)
        positionCost = findViewById(R.id.text_position_cost)
        // Both lambdas are evaluated on each call, so the adapter sees the current isLite value
        // and whether a non-zero holding exists at that moment.
        ordersAdapter = StockDetailOrdersAdapter(context, { isLite }, { currentHoldingPosition() != 0.0 })
        findViewById<RecyclerView>(R.id.list_stock_detail_orders).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ordersAdapter
        }
        // Runs last in init, after every view field is assigned, because updateViews touches all
        // of them; with no contract yet the order list is empty and its section hides.
        updateViews()
    }

    override fun setDefaultData(isSymbolCHSet: Boolean) {
        isLite = isSymbolCHSet
    }

    override fun setGetStockDetailActivity(stockDetailActivitySupplier: (() -> Activity?)?) {
        this.stockDetailActivitySupplier = stockDetailActivitySupplier
    }

    override fun loadHoldingsAndOrders() {
        // Redraws from what the data model holds now, before the load requests go out.
        updateViews()
        ElmeRioModel.loadHoldings()
        contract?.let { ElmeRioModel.loadIndividualOrders(it) }
    }

    override fun registerEvent() {
        val receiver = object : BroadcastReceiver() {
            // One receiver serves both events, so either update redraws the whole view.
            override fun onReceive(context: Context?, intent: Intent?) = updateViews()
        }
        broadCastHelper.registerEvent(Event.POSITION_UPDATE, receiver)
        broadCastHelper.registerEvent(Event.ORDER_UPDATE, receiver)
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        broadCastHelper.registerLifeCycle(lifecycle)
    }

    private fun currentHoldingPosition(): Double = ElmeRioDataModel.getHolding(contract)?.scaledPosition ?: 0.0

    /** Shows the holding of the contract and the active orders on it; each part hides when empty. */
    private fun updateViews() {
        val contract = contract
        val holding = ElmeRioDataModel.getHolding(contract)
        // A holding with zero position counts as none, and hasPosition being true implies holding
        // is non-null for the !! below.
        val hasPosition = holding != null && holding.scaledPosition != 0.0
        positionLayout.visibleOrGone(hasPosition)
        if (hasPosition) {
            positionQuantity.text = NumberUtil.doubleToString(holding!!.scaledPosition)
            positionCost.text = NumberUtil.priceToString(holding.averageCost)
        }
        val orders = if (contract == null) emptyList() else ElmeRioDataModel.getActiveOrders(contract.tradeKey).orEmpty()
        ordersAdapter.update(orders)
        orderLayout.visibleOrGone(orders.isNotEmpty())
        viewShowStateObserver?.onChange()
    }
}
