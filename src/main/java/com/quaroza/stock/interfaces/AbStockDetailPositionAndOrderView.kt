/*
 * Abstract LinearLayout for a stock detail view of positions and orders. Callers set the contract,
 * contract info, activity and market fields, then call loadHoldingsAndOrders. Subclasses expose
 * the order and position layouts and may override the no-op default-data and strategy hooks.
 */
package com.quaroza.stock.interfaces

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import base.stock.tools.component.ViewBroadCastHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket

abstract class AbStockDetailPositionAndOrderView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), ViewBroadCastHelper.OnRegisterEvent {

    open var contract: IBContract? = null
    open var contractInfo: ContractInfo? = null
    open var activity: FragmentActivity? = null
    open var stockMarket: StockMarket? = null
    open fun setDefaultData() {}
    open fun setDefaultData(isSymbolCHSet: Boolean) {}
    open fun setStrategy(strategyName: String?) {}
    abstract fun setGetStockDetailActivity(stockDetailActivitySupplier: (() -> Activity?)?)
    abstract val orderLayout: View?
    abstract val positionLayout: View?
    abstract fun loadHoldingsAndOrders()

    interface IViewShowStateChangeObserver {
        fun onChange()
    }

    /**
     * Single-callback listener; nothing in this base class calls it, so subclasses decide when
     * onChange fires.
     */
    var viewShowStateObserver: IViewShowStateChangeObserver? = null
}
