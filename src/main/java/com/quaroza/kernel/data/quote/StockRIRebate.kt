/*
 * Pairs an optional type string with an optional list of ids.
 */
package com.quaroza.kernel.data.quote

data class StockRIRebate(

        var type: String? = null,
        var idList: List<Long>? = null

)
