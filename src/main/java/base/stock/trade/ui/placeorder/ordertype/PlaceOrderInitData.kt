/*
 * A mutable holder for the starting values of the order page, where NaN marks a number that has
 * not been given.
 */
package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType

class PlaceOrderInitData {
    var isCloseCombo = false

    var initContract: IBContract? = null
    var initialOrderType: OrderType? = null
    var initialOrientation: OrderSide? = null
    var initialPrice = Double.NaN
    var initialStopPrice = Double.NaN

    /** 下单数量 */
    var initQuantity = Double.NaN
    var initAmount = Double.NaN
    var initRequestMonetary = false

    /**
     * Resets every field except isCloseCombo, which keeps its value through clean.
     */
    fun clean() {
        initContract = null
        initialOrderType = null
        initialOrientation = null
        initQuantity = Double.NaN
        initAmount = Double.NaN
        initRequestMonetary = false
        initialPrice = Double.NaN
        initialStopPrice = Double.NaN
    }
}
