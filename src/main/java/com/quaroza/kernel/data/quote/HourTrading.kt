/*
 * Extended-hours quote holding a tag, the latest price and the previous close, all nullable.
 */
package com.quaroza.kernel.data.quote

class HourTrading {
    var latestPrice: Double? = null
    var preClose: Double? = null
    var tag: String? = null
}
