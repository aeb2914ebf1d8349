/*
 * Receiver handed each StockMarket update that arrives by push.
 */
package com.quaroza.common

import com.quaroza.kernel.data.quote.StockMarket

interface IQuotePushReceiver {

    fun updateByPush(stockMarket: StockMarket)
}
