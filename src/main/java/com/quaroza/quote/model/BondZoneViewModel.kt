/*
 * Holds bond zone data for the UI: request fetches it through UniversalQuoteModel inside the api
 * helper and posts the result to liveData on success.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.data.BondZoneData

class BondZoneViewModel : BaseViewModel() {

    val liveData: ViewModelWriteableLiveData<BondZoneData> = createLiveData()

    fun request() {
         api{
            request {
                UniversalQuoteModel.getBondZoneData()
            }
            // The cast throws if the response payload is not a BondZoneData.
            onSuccess { data ->
                liveData.postValue(data.data as BondZoneData)
            }

        }
    }

}
