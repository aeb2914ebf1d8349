/*
 * Pairs a stock's live data with a selected flag; subclasses fill both and return the owning
 * WideScreenStockListViewModel.
 */
package com.quaroza.stockdetail.ui.widget.viewModel

import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.stock.ui.viewModel.BaseViewModelItem

abstract class WideScreenStockListViewModelItem(
    val liveDataStock: ViewModelWriteableLiveData<StockMarket>,
    var liveDataSelected: ViewModelWriteableLiveData<Boolean>
) :
    BaseViewModelItem() {

    abstract fun getStockListViewModel(): WideScreenStockListViewModel

}
