/*
 * Hands out the ViewModelProvider factories of the quick order sheets. Two of them come from
 * factoryOf, each bound to one view-model class and its constructor lambda. The pretrade factory
 * is its own class.
 */
package base.stock.trade.ui.placeorder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import base.stock.tiger.trade.vm.factory.PretradeViewModelFactory
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

/**
 * The view-model factories of the quick order sheets.
 */
object AppViewModelDelegate {

    @JvmStatic
    fun provideQuickOrderOpViewModelFactory(): ViewModelProvider.Factory =
        factoryOf(QuickOrderOpViewModel::class.java) { QuickOrderOpViewModel() }

    @JvmStatic
    fun provideAskBidPriceViewModelFactory(): ViewModelProvider.Factory =
        factoryOf(AskBidPriceViewModel::class.java) { AskBidPriceViewModel() }

    @JvmStatic
    fun providePretradeViewModelFactory(): ViewModelProvider.Factory = PretradeViewModelFactory()

    private fun <M : ViewModel> factoryOf(type: Class<M>, build: () -> M) = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory accepts only the bound class or one of its supertypes. For example,
            // asking the QuickOrderOpViewModel factory for AskBidPriceViewModel fails here with
            // IllegalArgumentException.
            require(modelClass.isAssignableFrom(type)) { "Unknown ViewModel class: $modelClass" }
            // The unchecked cast holds because the check above proves that every M is a T.
            return build() as T
        }
    }
}
