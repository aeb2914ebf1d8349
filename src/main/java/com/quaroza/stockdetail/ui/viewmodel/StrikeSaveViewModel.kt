package com.quaroza.stockdetail.ui.viewmodel

import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.BargainHuntingsItem
import com.quaroza.quote.model.UniversalQuoteModel

/**
 * Loads the tabs of the strike-save page: the bargain-hunting lists that the server offers.
 */
class StrikeSaveViewModel : BaseViewModel() {

    val bargainHuntings: ViewModelWriteableLiveData<List<BargainHuntingsItem>?> = createLiveData()

    /** Emits the server's tabs, or null when the request fails. */
    fun loadBargainHuntings() {
        api {
            request {
                UniversalQuoteModel.getStrikeSave(null, 1, 0, "", 999999.0)
            }
            onSuccess {
                bargainHuntings.setValue(it.data?.bargainHuntings)
            }
            onFail {
                bargainHuntings.setValue(null)
            }
            onError {
                bargainHuntings.setValue(null)
            }
        }
    }
}
