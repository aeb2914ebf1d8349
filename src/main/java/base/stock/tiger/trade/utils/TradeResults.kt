/*
 * Extension checks that classify a TradeResult by comparing its errorType with one
 * Response.ErrorType each.
 */
package base.stock.tiger.trade.utils

import base.stock.data.Response
import base.stock.tiger.trade.data.trade.TradeResult

fun TradeResult.isOmnibusShortError():Boolean{
    return errorType == Response.ErrorType.OmnibusShort
}

fun TradeResult.isLogicError():Boolean {
    return errorType == Response.ErrorType.Logic
}
