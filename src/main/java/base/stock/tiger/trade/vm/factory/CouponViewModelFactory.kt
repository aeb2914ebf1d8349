package base.stock.tiger.trade.vm.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import base.stock.tiger.trade.vm.CouponViewModel

/** Creates the CouponViewModel shared by an order screen and its order-type fragments. */
class CouponViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(CouponViewModel::class.java)) { "Unknown ViewModel class: $modelClass" }
        return CouponViewModel() as T
    }
}
