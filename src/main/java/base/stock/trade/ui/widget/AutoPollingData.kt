/*
 * Declares a polling load call and a flag for switching polling on or off.
 */
package base.stock.trade.ui.widget

interface AutoPollingData {

    fun loadPollingData()
    var enablePolling: Boolean
}
