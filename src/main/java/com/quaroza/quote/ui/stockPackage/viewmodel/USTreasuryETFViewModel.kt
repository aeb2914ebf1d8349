/*
 * Fetches a global ETF discovery listing for a region and publishes it through liveData. The
 * request method runs the call inside the api builder, converts each returned item's delay with
 * toInt, and posts the payload. Errors are only logged, so observers receive nothing on failure.
 */
package com.quaroza.quote.ui.stockPackage.viewmodel

import base.stock.data.Region
import base.stock.discovery.data.GlobalData
import base.stock.discovery.model.UniversalDiscoveryModel
import base.stock.tools.L

import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api

class USTreasuryETFViewModel : BaseViewModel() {

    val liveData = createLiveData<GlobalData>()

    fun request(
        region: Region,
        id: String,
        order: String? = "",
        compare: String? = "",
        page: Int = 0) {
        api {
            request {
                // Null order or compare becomes an empty string, so passing null sends the same
                // request as the defaults.
                UniversalDiscoveryModel.getGlobalETF(region, id, order ?: "", compare ?: "", page).await()
            }
            onSuccess {
                it.data?.items?.forEach { item ->
                    item.delay = item.delay.toInt()
                }

                liveData.postValue(it.data!!)
            }

            onError {
                L.e(it)
            }
        }
    }

}
