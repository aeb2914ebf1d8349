/*
 * Fetches CDP orders a page at a time for the current search symbol and publishes them through
 * orderList, posting null when the request fails or errors.
 */
package com.quaroza.stock.order.viewmodel

import androidx.activity.ComponentActivity
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.network.api.TradeOmniApi
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api

class CDPOrderListViewModel : BaseViewModel() {
    var searchSymbol: String = ""
    val orderList: ViewModelWriteableLiveData<List<Order>> = createLiveData()

    fun loadOrderList(activity: ComponentActivity, lastId: Long?) {
        api {
            // Asks for 20 orders from lastId, using searchSymbol as it stands when the call runs.
            request { TradeOmniApi.getCDPOrderList(lastId, searchSymbol, 20) }
            onSuccess {
                // Null orders are dropped, and a null conversion result is posted as null.
                postValue(orderList, OmnibusOrder.array2Orders(it.data?.toMutableList(), it.timestamp)?.filterNotNull())
            }
            onFail {
                postValue(orderList, null)
            }
            onError {
                postValue(orderList, null)
            }
        }
    }
}
