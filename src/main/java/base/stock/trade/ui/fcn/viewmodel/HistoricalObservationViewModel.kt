/*
 * Requests the historical observations for one lifecycle id through TradeOmniApi and posts the
 * response's data list to eventsData. A failed request posts null, so observers must treat null as
 * the failure or empty case.
 */
package base.stock.trade.ui.fcn.viewmodel

import base.stock.tiger.trade.data.HistoricalObservation
import base.stock.tiger.trade.network.api.TradeOmniApi
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api

class HistoricalObservationViewModel : BaseViewModel() {

    val eventsData: ViewModelWriteableLiveData<List<HistoricalObservation>> = createLiveData()

    fun getEvents(lifecycleId: Long) {
        api {
            request {
                TradeOmniApi.getHistoricalObservation(lifecycleId)
            }
            onSuccess {
                postValue(eventsData, it.data)
            }
            onFail {
                postValue(eventsData, null)
            }
        }
    }
}
