package base.stock.tiger.trade.data.trade

import base.stock.data.Response
import base.stock.tools.view.Toasts

data class TradeResult(
    val successful: Boolean,
    val message: String?,
    val error: String?,
    val extra: String?,
    val errorType: Response.ErrorType
) {
    // Shows the error as a toast when the trade failed
    val isSuccessful: Boolean
        get() {
            // Every read of this property shows the toast again; a null or empty error shows
            // nothing.
            if (!successful && !error.isNullOrEmpty()) {
                Toasts.show(error)
            }
            return successful
        }
}
