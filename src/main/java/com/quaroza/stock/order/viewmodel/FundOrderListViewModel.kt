/*
 * Loads one page of fund orders and rebuilds the side and status filter menus from the filter
 * headers returned with that page. The selected orderStatus and side start from TradePrefs and are
 * sent with every request. addCommonParams stamps the current side into the params, and
 * isLatestRequest compares it later, so replies for an older side are dropped. The status menu is
 * narrowed to entries that apply to the selected side. The UI resolves filter codes to labels
 * through the two show-value lookups, which fall back to the "all" item.
 */
package com.quaroza.stock.order.viewmodel

import androidx.activity.ComponentActivity
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.fund.FundFilterHeaderItem
import com.quaroza.kernel.utils.api
import com.quaroza.kernel.data.fund.FundOrderList
import com.quaroza.stock.order.R
import com.quaroza.stock.order.api.FundOrderApi

class FundOrderListViewModel : BaseOrderListViewModel() {

    override var orderStatus: String = TradePrefs.getFundOrderListSelectedStatus()
    var side: String = TradePrefs.getFundOrderListSelectedSide()

    /**
     * Fallback filter entry with code "ALL": it is used when the server sends no headers for a
     * field, or when a code cannot be found.
     */
    private val defaultFilterItem = FundFilterHeaderItem("ALL", ResourceUtil.getString(R.string.mobile_comm_common_all))

    val fundStatusList = createLiveData<List<FundFilterHeaderItem>>()
    val fundSideList = createLiveData<List<FundFilterHeaderItem>>()
    val fundOrderList = createLiveData<FundOrderList>()

    /**
     * Replaces the contents of list with the codes of filterList, keeping their order; a null
     * filterList leaves list empty.
     */
    fun updateFilterCodeList(list: ArrayList<String>, filterList: List<FundFilterHeaderItem>?) {
        list.clear()
        filterList?.let {
            it.forEach { filterItem ->
                list.add(filterItem.code)
            }
        }
    }

    /**
     * Returns the label of the first status entry whose code matches. If the list has not been
     * posted yet, or no entry matches, it returns the default "all" label instead.
     */
    fun getStatusShowValue(code: String): String {
        return fundStatusList.value?.let { showList ->
            showList.forEach { filterItem ->
                if (filterItem.code == code) {
                    return filterItem.showValue
                }
            }
            return defaultFilterItem.showValue
        } ?: defaultFilterItem.showValue
    }

    /**
     * Works the same way as getStatusShowValue, but searches the side list.
     */
    fun getSideShowValue(code: String): String {
        return fundSideList.value?.let { showList ->
            showList.forEach { filterItem ->
                if (filterItem.code == code) {
                    return filterItem.showValue
                }
            }
            return defaultFilterItem.showValue
        } ?: defaultFilterItem.showValue
    }

    /**
     * Only pageNum and portfolioId are read from params. Status and side come from this view
     * model's fields, and the page size is fixed at 20.
     */
    override fun loadOrderList(activity: ComponentActivity, params: RequestOrdersParams) {
        // Must run before the request so that params carries the side that isLatestRequest checks
        // in the reply.
        addCommonParams(params)
        api {
            request {
                // page number, page size, status, side, symbol, start date, end date, portfolio
                FundOrderApi.getOrderList(
                        params.pageNum,
                        20,
                        orderStatus,
                        side,
                        searchContract.tradeKey,
                        startDate.timeInMillis,
                        endDateParam.timeInMillis,
                        params.portfolioId
                )
            }
            onSuccess {
                // A stale reply is ignored as a whole, so neither the filter menus nor the orders
                // change.
                if (isLatestRequest(params)) {
                    val sideFilterList = ArrayList<FundFilterHeaderItem>()
                    it.data?.filterHeader?.forEach { header ->
                        if (header.field == "side") {
                            sideFilterList.addAll(header.headers)
                        }
                    }
                    // Keeps the side menu from ever being empty.
                    if (sideFilterList.isEmpty()) {
                        sideFilterList.add(defaultFilterItem)
                    }
                    fundSideList.postValue(sideFilterList)

                    val statusFilterList = ArrayList<FundFilterHeaderItem>()
                    it.data?.filterHeader?.forEach { header ->
                        if (header.field == "orderStatus") {
                            // When side is "ALL" (any letter case), every status entry is kept.
                            // Otherwise only the "ALL" entry and entries whose sideCodes contain
                            // side are kept; for example, with side "S1", an entry with sideCodes
                            // ["S2"] is dropped.
                            if (side.equals("ALL", true)) {
                                statusFilterList.addAll(header.headers)
                            } else {
                                header.headers.forEach { filterItem ->
                                    if (filterItem.code == "ALL" ||
                                            filterItem.sideCodes.contains(side)) {
                                        statusFilterList.add(filterItem)
                                    }
                                }
                            }
                        }
                    }
                    if (statusFilterList.isEmpty()) {
                        statusFilterList.add(defaultFilterItem)
                    }
                    fundStatusList.postValue(statusFilterList)

                    // Posts null when the reply carries no data.
                    fundOrderList.postValue(it.data?.orderPage)
                }
            }
            // On fail or error, only the order page is cleared; the filter menus keep their
            // previous values.
            onFail {
                fundOrderList.postValue(null)
            }
            onError {
                fundOrderList.postValue(null)
            }
        }
    }

    override fun addCommonParams(params: RequestOrdersParams) {
        super.addCommonParams(params)
        params.side = side
    }

    /**
     * A reply is current only if the base check passes and the side it was sent with still
     * matches.
     */
    override fun isLatestRequest(params: RequestOrdersParams): Boolean {
        return super.isLatestRequest(params) && params.side == side
    }
}
