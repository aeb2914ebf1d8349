/*
 * A coroutine exception handler bound to one order: any uncaught exception in a coroutine that
 * uses it places that order through ElmeRioModel.
 */
package base.stock.trade.ui.order

import base.stock.tiger.trade.model.ElmeRioModel
import com.quaroza.kernel.data.trade.Order
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PlaceOrderExceptionHandler(val order: Order) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    // If the pretrade check fails, the order is placed directly
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is never inspected, so every error type leads to placement.
        ElmeRioModel.placeOrder(order)
    }

}
