/*
 * Related quotes grouped by asset class, with futures as FutureContractQuote and stocks, ETFs,
 * options, indices, forex and bonds as nullable StockMarket lists.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.StockMarket

class FutureRelateQuote {
    var ret:Int=0
    var serverTime=0L
    var fut:List<FutureContractQuote>?=null //期货
    var stock:List<StockMarket>?=null //股票
    var etf:List<StockMarket>?=null //ETF
    var opt:List<StockMarket>?=null //期权
    var index:List<StockMarket>?=null //指数
    var forex:List<StockMarket>?=null //外汇
    var bond:List<StockMarket>?=null //债券
}
