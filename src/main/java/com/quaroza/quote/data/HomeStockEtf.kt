/*
 * Contract subclass that adds hour-trading data, an open value, a list of prices and a total
 * count.
 */
package com.quaroza.quote.data

import base.stock.data.contract.Contract

data class HomeStockEtf(val hourTrading: HourTradingItem?, val open: Double, val price: List<Double>, val total: Int) : Contract()
