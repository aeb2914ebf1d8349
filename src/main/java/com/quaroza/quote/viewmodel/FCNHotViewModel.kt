/*
 * Turns list intents into paged FCN hot-list requests and publishes each result through viewState.
 * dispatch changes one shared FCNRequestBody, then request sets its page and calls
 * UniversalQuoteModel.getFCNHotList. On success it stores totalPage and posts the items with the
 * reset flag. Filters and sort stay in the body across intents, so a later refresh reuses them.
 */
package com.quaroza.quote.viewmodel

import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import com.quaroza.kernel.data.quote.FCNRequestBody
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.data.FCNHotResponse
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.service.quote.R

class FCNHotViewModel : BaseViewModel() {

    val viewState: ViewModelWriteableLiveData<ViewState> = createLiveData()
    /**
     * The empty string means no tenor filter. It sits at index 0, which getTenorSelectedIndex
     * falls back to.
     */
    val tenorList = listOf("", "3", "6", "9")
    val marketList = listOf("", "US", "HK")
    private val requestBody = FCNRequestBody()

    /**
     * Set from each successful response. It is -1 before any response and when a response lacks
     * it.
     */
    private var totalPage = -1

    fun dispatch(intent: FCNHotIntent) {
        // Every intent except LoadMore restarts from page 0.
        var reset = true
        when (intent) {

            is FCNHotIntent.Init,
            is FCNHotIntent.PullToRefresh -> {
                //do nothing
            }
            is FCNHotIntent.EditKeyword -> {
                requestBody.ulSymbol = intent.keyword
            }
            is FCNHotIntent.SetMarket -> {
                requestBody.market = intent.region
            }
            is FCNHotIntent.SetTenor -> {
                requestBody.tenor = intent.tenor
            }
            is FCNHotIntent.Sort -> {
                requestBody.compare = intent.compare
                requestBody.order = intent.order
            }
            is FCNHotIntent.LoadMore -> {
                // Example: with totalPage 3, page 2 loads page 3, and then page 3 stops. With
                // totalPage -1, any page from 0 up is blocked.
                if (requestBody.page >= totalPage) return
                reset = false
            }
        }

        request(requestBody, reset)
    }

    private fun request(requestBody: FCNRequestBody, reset: Boolean) {
        requestBody.page = if (reset) 0 else requestBody.page + 1
        api<FCNHotResponse> {
            request { UniversalQuoteModel.getFCNHotList(Volatiles.getLicense(), requestBody.ulSymbol, requestBody.market, requestBody.tenor, requestBody.compare, requestBody.order, requestBody.page) }
            onSuccess {
                totalPage = it?.data?.totalPage ?: -1
                viewState.postValue(ViewState(it?.data?.items, reset))
            }
        }
    }

    fun getTenorString(tenor: String): String = ResourceUtil.getString(
        when (tenor) {
            "3" -> R.string.mobile_comm_common_3m_bond
            "6" -> R.string.mobile_comm_common_6m_bond
            "9" -> R.string.mobile_comm_common_9m_bond
            else -> R.string.mobile_comm_common_all
        }
    )

    fun getTenorSelectedIndex(): Int {
        // A tenor not in tenorList, such as another value set through SetTenor, selects index 0.
        val index = tenorList.indexOf(requestBody.tenor)
        return if (index == -1) {
            0
        } else {
            index
        }
    }
}
