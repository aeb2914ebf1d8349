/*
 * Lets a ViewModelProvider build PretradeViewModel through its no-argument constructor, rejecting
 * any requested class that PretradeViewModel cannot be assigned to.
 */
package base.stock.tiger.trade.vm.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import base.stock.tiger.trade.vm.PretradeViewModel

/** Creates the PretradeViewModel of an order screen. */
class PretradeViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Asking for ViewModel itself also passes.
        require(modelClass.isAssignableFrom(PretradeViewModel::class.java)) { "Unknown ViewModel class: $modelClass" }
        return PretradeViewModel() as T
    }
}
