/*
 * Holds an error message, which defaults to empty, and an optional StockRIData payload.
 */
package com.quaroza.kernel.data.quote

class ErrorInfo {
    var message: String = ""
    var data: StockRIData<*>? = null
}
