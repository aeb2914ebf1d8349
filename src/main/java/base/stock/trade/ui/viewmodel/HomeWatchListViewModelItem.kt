/*
 * Declares an abstract home watch-list item that holds a writable live stock-market value and
 * makes each subclass handle its own click.
 */
package base.stock.trade.ui.viewmodel

import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.stock.ui.viewModel.BaseViewModelItem

abstract class HomeWatchListViewModelItem(
        val liveData: ViewModelWriteableLiveData<StockMarket>
) : BaseViewModelItem() {
    abstract fun onClick()
}
