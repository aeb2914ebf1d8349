/*
 * Loads the popular crypto list and publishes it through popularData. getPopularListData starts
 * one request through api, and the onSuccess block posts the response's data.
 */
package com.quaroza.quote.ui.viewmodel

import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.CryptoModelRetrofit

/**
 * The popular crypto list card; the card refreshes it on a timer while shown.
 */
class CryptoPopularListViewModel : BaseViewModel() {

    val popularData: ViewModelWriteableLiveData<CryptoDataResponse?> = createLiveData()

    fun getPopularListData() {
        api<ResponseData<CryptoDataResponse>> {
            request {
                CryptoModelRetrofit.getPopularCrypto()
            }
            onSuccess {
                // A response without data leaves the last published list in place.
                it.data?.let { data -> popularData.setDistinctValue(data) }
            }
        }
    }
}
