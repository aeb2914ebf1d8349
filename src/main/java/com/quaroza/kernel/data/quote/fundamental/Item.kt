/*
 * Holds one dated net flow value, with "" and 0.0 used when the JSON omits them.
 */
package com.quaroza.kernel.data.quote.fundamental

class Item {
    var date = ""
    var netflow = 0.0
}
