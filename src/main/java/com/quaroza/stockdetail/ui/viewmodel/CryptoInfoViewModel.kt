/*
 * Fetches a crypto profile for a symbol through the base class's api request helper and publishes
 * the response's data into the cryptoInfo live data for observers.
 */
package com.quaroza.stockdetail.ui.viewmodel

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.CryptoModelRetrofit

class CryptoInfoViewModel : BaseViewModel() {
    val cryptoInfo: ViewModelWriteableLiveData<MaterialTabData.DigiccyProfile> = createLiveData()

    fun getCryptoInfo(symbol: String) {
        api {
            request { CryptoModelRetrofit.getCryptoProfile(symbol) }
            onSuccess {
                // Only the data field of the response is published, through the base class's
                // distinct-value setter.
                setDistinctValue(cryptoInfo, it.data)
            }
        }
    }
}
