/*
 * Fetches a pretrade preview for an order and publishes its progress. postOrderPretradePreview
 * stores the order, then, in a coroutine, publishes Loading followed by either Success with the
 * preview or Error with the caught exception. When the BuyingPowerCheckPopUp feature flag is off,
 * the preview is built locally instead of requested.
 */
package base.stock.tiger.trade.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.stock.tiger.trade.data.omnibus.OrderPretradePreview
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.service.PretradeService
import base.stock.tiger.trade.toPretradeOrderParams
import base.stock.tiger.trade.utils.launch
import base.stock.tools.L
import base.stock.tools.format
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.livedata.DistinctLiveData
import com.quaroza.kernel.model.FeaturesConfigModel
import kotlinx.coroutines.CoroutineExceptionHandler

class PretradeViewModel : ViewModel() {
    private val _order = MutableLiveData<Order>()
    val order: MutableLiveData<Order> = _order


    private val _pretradeOrderPreview =
        DistinctLiveData.Builder<TradeNetworkState<OrderPretradePreview>>()
            .allowNullableValue(false).build()
    val pretradePreview: DistinctLiveData<TradeNetworkState<OrderPretradePreview>> = _pretradeOrderPreview
    private val handler = PretradeExceptionHandler(CoroutineExceptionHandler)

    fun postOrderPretradePreview(order: Order) {
        // LiveData.setValue must run on the main thread, so callers invoke this method from it;
        // the coroutine below reads the order back from this field.
        _order.value = order
        launch(handler) {
            this@PretradeViewModel._pretradeOrderPreview.value =
                TradeNetworkState.Loading
            try {
                val pretradeOrderPreview = if (FeaturesConfigModel.isTrue("BuyingPowerCheckPopUp")) {
                    PretradeService.postOrderPretradePreview(_order.value!!.toPretradeOrderParams()).await().data
                } else {
                    // The local preview used when the flag is off, so observers still receive
                    // Success without a network call.
                    OrderPretradePreview(true, 0, null, null)
                }
                this@PretradeViewModel._pretradeOrderPreview.value =
                    TradeNetworkState.Success(pretradeOrderPreview)
            } catch (e: Exception) {
                L.i("PretradeViewModel", e.stackTrace.format())
                this@PretradeViewModel._pretradeOrderPreview.value = TradeNetworkState.Error(e)
            }
        }
    }
}
