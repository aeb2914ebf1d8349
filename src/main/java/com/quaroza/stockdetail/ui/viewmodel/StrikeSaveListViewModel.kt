/*
 * Loads paginated strike-save premium items into premiumsList, either restarting at page 0 or
 * appending the next page. Each request sends the symbols of the current security holdings and a
 * price cap. The cap comes from net liquidation when the budget-fit predicate returns true.
 * isLoadingList blocks overlapping requests, and page and hasNextPage change only on success.
 */
package com.quaroza.stockdetail.ui.viewmodel

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stockdetail.R

class StrikeSaveListViewModel : BaseViewModel() {

    val premiumsList: ViewModelWriteableLiveData<List<PremiumsItem>> = createLiveData()
    /**
     * Supplied by the caller; when it is null, the budget-fit filter counts as not selected and
     * the cap becomes 999999.0.
     */
    var isBudgetFitSelected: (() -> Boolean)? = null
    var tabId = 2

    private val pageSize = 20
    private var page = 0
    private var isLoadingList = false
    var hasNextPage = false

    fun loadData(isLoadMore: Boolean = false, onPtrComplete: (() -> Unit)? = null) {
        val nextPage = if (isLoadMore) {
            if (hasNextPage) {
                page + 1
            } else {
                onPtrComplete?.invoke()
                return
            }
        } else {
            0
        } // 获取新页码
        // When a request is already in flight, this call is dropped, but the pull-to-refresh
        // callback still runs so the indicator stops.
        if (isLoadingList) {
            onPtrComplete?.invoke()
        } else {
            isLoadingList = true
            api {
                request {
                    val symbols = ElmeRioDataModel.getHoldings(SegType.SEC).values.joinToString(separator = ",") { it.symbol }
                    // With a USD net liquidation of 50000, the cap is 500.0.
                    val maxAffordablePrice: Double = if (isBudgetFitSelected?.invoke() == true) ElmeRioDataModel.getNetLiquidation(SegType.SEC, Currency.USD) / 100 else 999999.0
                    UniversalQuoteModel.getStrikeSave(tabId, pageSize, nextPage, symbols, maxAffordablePrice)
                }
                onSuccess {
                    onPtrComplete?.invoke()
                    // Page advances only here, so a failed load-more retries the same page next
                    // time.
                    page = nextPage
                    val newList = ArrayList<PremiumsItem>()
                    if (isLoadMore) {
                        // On load-more, existing items come first; a refresh starts from an empty
                        // list and replaces everything.
                        premiumsList.value?.let { newList.addAll(it) }
                    }

                    newList.addAll(it.data?.results ?: emptyList())
                    premiumsList.setValue(newList)
                    isLoadingList = false
                    // With totalPage 3 and page 2, page + 1 equals 3, so there is no next page; a
                    // missing totalPage leaves hasNextPage true.
                    hasNextPage = !(it.data?.totalPage?.let { page + 1 == it } ?: false)
                }
                onFail {
                    onPtrComplete?.invoke()
                    isLoadingList = false
                    Toasts.show(if (it.message.isBlank()) ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) else it.message)
                }
                onError {
                    onPtrComplete?.invoke()
                    isLoadingList = false
                    Toasts.show(R.string.mobile_comm_common_loading_failed)
                }
            }
        }
    }
}
