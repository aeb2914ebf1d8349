/*
 * Pairs a nullable ETF list with a nullable list of index Contracts.
 */
package com.quaroza.quote.data

import base.stock.data.contract.Contract

data class HomeStockData(val etfs: List<HomeStockEtf>?, val indices: List<Contract>?)
