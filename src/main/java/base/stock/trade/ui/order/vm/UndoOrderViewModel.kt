/*
 * Holds the state of an order-cancel screen as LiveData that callers write through the update
 * methods and observe through the public properties. Until updateOrder runs, the order queries do
 * not call into Order and fall back to orFalse and an empty string.
 */
package base.stock.trade.ui.order.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.stock.tools.orFalse

import com.quaroza.kernel.data.trade.Order

class UndoOrderViewModel : ViewModel() {

    private val _undoOrderReady = MutableLiveData(false)

    val undoOrderReady: MutableLiveData<Boolean>
        get() = _undoOrderReady

    /**
     * Starts with no value, unlike the false-initialised flags, so observers get nothing until
     * updateSuccessful runs.
     */
    private val _undoOrderSuccessful = MutableLiveData<Boolean?>()

    val undoOrderSuccessful: MutableLiveData<Boolean?>
        get() = _undoOrderSuccessful

    private val _order = MutableLiveData<Order?>()

    val order: MutableLiveData<Order?>
        get() = _order

    private val _delayToDismiss = MutableLiveData(false)

    val delayToDismiss: MutableLiveData<Boolean>
        get() = _delayToDismiss

    fun updateOrder(order: Order) {
        _order.value = order
    }

    fun isOrderCancellable(isOmnibus: Boolean): Boolean {
        return _order.value?.canCancel(isOmnibus).orFalse()
    }

    fun getOrderUncancelledText(isOmnibus: Boolean): String {
        return _order.value?.getDisableCancelText(isOmnibus) ?: ""
    }

    fun updateUndoReady(ready: Boolean) {
        _undoOrderReady.value = ready
    }

    fun updateSuccessful(isSuccessful: Boolean) {
        _undoOrderSuccessful.value = isSuccessful
    }

    /**
     * The order property already compiles to a JVM getOrder(), so this function needs another JVM
     * name to avoid a signature clash.
     */
    @JvmName("getOrderValue")
    fun getOrder(): Order? {

        return _order.value
    }

    fun updateDelayToDismiss(delay: Boolean) {
        _delayToDismiss.value = delay
    }
}
