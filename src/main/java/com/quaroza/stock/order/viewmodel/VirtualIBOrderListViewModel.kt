/*
 * Loads order lists for virtual or IB trading. When the trade service reports a virtual account,
 * loading goes to the base class. Otherwise orderStatus selects one of three endpoints. Each is
 * fetched as a raw string with a shared date range and security-type query, parsed through
 * ElmeRioModel, and posted into the LiveData for that status. Active orders also subscribe to
 * order status and have their quotes loaded before anything is posted.
 */
package com.quaroza.stock.order.viewmodel

import base.stock.tools.TimeUtil
import android.text.TextUtils
import androidx.activity.ComponentActivity
import base.stock.data.Response
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.network.HttpTrade
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.data.CollectionUtil
import base.stock.tools.formatDayMonthDayInCN
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData

class VirtualIBOrderListViewModel : BaseOrderListViewModel() {

    /**
     * Limits the statuses to three, each handled by its own loader below.
     */
    override val orderStatusList = listOf(
            OrderStatus.ACTIVE.name,
            OrderStatus.FILLED.name,
            OrderStatus.INACTIVE.name
    )

    override fun loadOrderList(activity: ComponentActivity, params: RequestOrdersParams) {
        if ((KernelService.getTradeService().isUsingVirtual())) {
            super.loadOrderList(activity, params)
        } else when (orderStatus) {
            OrderStatus.ACTIVE.name -> loadOrderActiveList(activity, params)
            OrderStatus.FILLED.name -> loadOrderFilledList(activity, params)
            OrderStatus.INACTIVE.name -> loadOrderInactiveList(activity, params)
        }
    }

    /**
     * The virtual check here uses TigerAccountModel, not the trade service used in loadOrderList.
     * In the other case the choices are the default item, STK and OPT.
     */
    override fun updateSecCodeList(list: ArrayList<String>) {
        if (TigerAccountModel.isUsingVirtual()) {
            super.updateSecCodeList(list)
        } else {
            list.clear()
            list.add(defaultSecTypeItem)
            list.add(SecType.STK.name)
            list.add(SecType.OPT.name)
        }
    }

    /**
     * Every IB endpoint gets the same query: both dates formatted with TimeUtil.PATTERN_DATE, the
     * selected security type, and limit -1. The page number from params is not sent.
     */
    private fun getParamsMap(): Map<String, Any> {
        return mutableMapOf(
                "startDate" to startDate.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE),
                "endDate" to endDateParam.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE),
                "secType" to orderSecType,
                "limit" to -1
        )
    }

    private fun loadOrderActiveList(activity: ComponentActivity, params: RequestOrdersParams) {
        val currentOrderList = orderListActive
        addCommonParams(params)
        val url = TradeApi.getOrderListUrl()
        loadIBOrderList(activity, currentOrderList, url, params, true)
    }

    private fun loadOrderFilledList(activity: ComponentActivity, params: RequestOrdersParams) {
        val currentOrderList = orderListFilled
        addCommonParams(params)

        val baseUrl = TradeApi.getOrderHistoryUrl()
        // An empty or null tradeKey means no symbol filter.
        val symbol = if (searchContract.tradeKey.isNullOrEmpty()) {
            null
        } else {
            searchContract.tradeKey
        }

        // A symbol is added as a path segment, so a symbol "X" gives "<baseUrl>/X".
        val realUrl = if (!TextUtils.isEmpty(symbol)) {
            "$baseUrl/$symbol"
        } else {
            baseUrl
        }

        loadIBOrderList(activity, currentOrderList, realUrl, params)
    }

    private fun loadOrderInactiveList(activity: ComponentActivity, params: RequestOrdersParams) {
        val currentOrderList = orderListInactive
        addCommonParams(params)
        val url = TradeApi.getOrderListCanceledUrl()
        loadIBOrderList(activity, currentOrderList, url, params)
    }

    /**
     * requestQuote defaults to false; only the active list passes true.
     */
    private fun loadIBOrderList(activity: ComponentActivity, orderList: ViewModelWriteableLiveData<List<Order>>, url: String, params: RequestOrdersParams, requestQuote: Boolean = false) {
        HttpTrade.instance().getString(url, getParamsMap()) { successful, result, e ->
            if (isLatestRequest(params)) {
                // 不使用泛型，需自己封装转换
                val response: Response = ElmeRioModel.ibResponseParser(successful, result, e)
                // An unsuccessful response posts nothing, so the list keeps its previous value.
                if (response.success) {
                    try {
                        val orders = ElmeRioModel.parseIbOrderList(response)
                        if (requestQuote) {
                            // Order-status updates are subscribed only when at least one order
                            // came back.
                            if (!CollectionUtil.isEmpty(orders)) {
                                TradeConnectModel.subOrderStatus()
                            }
                            // Here posting is left to loadUsOrderQuotes, which is given the target
                            // LiveData.
                            loadUsOrderQuotes(activity, orders, params, orderList)
                        } else {
                            orderList.postValue(orders)
                        }
                    } catch (e1: Exception) {
                        orderList.postValue(null)
                    }
                }
            }
        }
    }
}
