/*
 * Declares the stock RI service. The support check and info lookup return synchronously. Creation
 * and calculator data complete through CompletableFuture.
 */
package com.quaroza.kernel.services

import com.quaroza.kernel.data.quote.StockRICalculatorList
import com.quaroza.kernel.data.quote.StockRICreateParam
import com.quaroza.kernel.data.quote.StockRIData
import com.quaroza.kernel.data.quote.StockRIInfo
import com.quaroza.kernel.data.quote.StockRIItem
import java8.util.concurrent.CompletableFuture

interface IStockRIService {
    fun isAccountSupportStockRI(): Boolean
    fun getStockRIInfo(): StockRIInfo
    /**
     * The StockRIItem inside the result may be null, so callers must handle it.
     */
    fun createRI(param: StockRICreateParam): CompletableFuture<StockRIData<StockRIItem?>>
    fun getCalculatorData(symbol: String?, market: String?): CompletableFuture<StockRIData<StockRICalculatorList>>
    fun test(id: String?)
}
