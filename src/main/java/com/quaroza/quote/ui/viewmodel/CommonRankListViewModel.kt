/*
 * Loads a comparison company ranking list and exposes it through contraRankData.
 * loadContraRanlList passes its arguments to the quote model inside the api builder. It posts the
 * response data on success and null on error, so observers must read null as the failure state.
 */
package com.quaroza.quote.ui.viewmodel

import base.stock.data.Region

import com.quaroza.kernel.data.quote.CommonRankListData
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.UniversalQuoteModel

class CommonRankListViewModel : BaseViewModel(){

    /** 对比公司排行榜 **/
    val contraRankData = createLiveData<CommonRankListData>()
    /**
     * 对比公司排行榜
     * */
    fun loadContraRanlList(
        region: Region,
        type: String,
        topicId: String?,
        withTopic: Boolean? = false,
        compare: String?,
        order: String?,
        page: Int,
        size: Int?
    ){
        api {
            request{
                // The region is sent as its name in lowercase, so a name of "US" is sent as "us".
                // The other arguments, nulls included, are passed through unchanged.
                UniversalQuoteModel.getCommonRanListData(
                    region.name.lowercase(),
                    type,
                    topicId,
                    withTopic,
                    compare,
                    order,
                    page,
                    size,
                )
            }
            onSuccess {
                contraRankData.postValue(it.data)
            }
            onError {
                // Posting null replaces any earlier list, so a failed reload clears what observers
                // were showing.
                contraRankData.postValue(null)
            }
        }
    }
}
