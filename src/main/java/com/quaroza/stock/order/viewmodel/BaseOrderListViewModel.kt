/*
 * Holds the filter state of an order list screen (contract, status, security type, date range),
 * turns it into request parameters and publishes fetched orders into one LiveData per status tab.
 * loadSecTypes fills the security-type choices from the virtual or omnibus API. loadOrderList
 * first copies the current filters into the params through addCommonParams, then fetches orders.
 * For the all, active and pending-trigger tabs it also fills in quotes for US stock orders before
 * posting. isLatestRequest compares those params with the filters at callback time, so quote
 * results for a request whose filters have since changed are dropped.
 */
package com.quaroza.stock.order.viewmodel

import base.stock.tools.TimeUtil
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tiger.trade.network.api.TradeVirtualApi
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.formatDayMonthDayInCN
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.api
import com.quaroza.stock.order.R
import java.util.Calendar

open class BaseOrderListViewModel : BaseViewModel() {

    /**
     * Statuses are passed around as these enum names in plain strings, both in orderStatus and in
     * the request params.
     */
    enum class OrderStatus {
        ALL, PENDING_TRIGGER, ACTIVE, FILLED, INACTIVE
    }

    // region Filter

    var searchContract = Contract("", "") // all symbols

    /**
     * Starts from the saved selection; subclasses may override it.
     */
    open var orderStatus: String = TradePrefs.getOrderListSelectedStatus()

    /**
     * The property initializer writes the backing field directly, so a saved value skips this
     * normalisation; only later assignments go through the setter.
     */
    var orderSecType: String = TradePrefs.getOrderListSelectedType()
        set(value) {
            // Pairs collapse to one filter value (WAR or IOPT becomes WAR, OPT or MLEG becomes
            // OPT); getSecParams expands them back into both types for the request.
            field = when {
                value == SecType.WAR.value || value == SecType.IOPT.value -> SecType.WAR.value
                value == SecType.OPT.value || value == SecType.MLEG.value -> SecType.OPT.value
                else -> value
            }
        }

    /**
     * The default range runs from one year ago up to now.
     */
    var startDate = Calendar.getInstance().apply {
        add(Calendar.YEAR, -1)
    }
    var endDate = Calendar.getInstance()

    /**
     * This is a separate Calendar that only setDatePeriod re-derives; assigning endDate directly
     * leaves it unchanged.
     */
    val endDateParam = Calendar.getInstance().apply { // 过滤截止日期，由于是接口月日时间，不是时间戳，所以默认为明天，防止查漏今天的数据
        timeInMillis = endDate.timeInMillis
        add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * PENDING_TRIGGER is left out here, though getOrderStatusStr and getOrderList still handle it.
     */
    open val orderStatusList = listOf(OrderStatus.ALL.name, OrderStatus.ACTIVE.name,
            OrderStatus.FILLED.name, OrderStatus.INACTIVE.name)

    /**
     * Stores the given Calendars by reference; with an end of March 5 the request end becomes
     * March 6.
     */
    fun setDatePeriod(startDate: Calendar, endDate: Calendar) {
        this.startDate = startDate
        this.endDate = endDate
        endDateParam.timeInMillis = endDate.timeInMillis
        endDateParam.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Zero marks an unknown status, which is returned as its own raw string instead of a localized
     * label.
     */
    fun getOrderStatusStr(status: String): String {
        @StringRes val resId = when (status) {
            OrderStatus.ALL.name -> R.string.mobile_comm_common_all
            OrderStatus.PENDING_TRIGGER.name -> R.string.common_to_be_triggered
            OrderStatus.ACTIVE.name -> R.string.mobile_comm_common_pending
            OrderStatus.FILLED.name -> R.string.common_filled
            OrderStatus.INACTIVE.name -> R.string.common_canceled_1
            else -> 0
        }

        return if (resId == 0) status else ResourceUtil.getString(resId)
    }

    // endregion

    open fun updateSecCodeList(list: ArrayList<String>) {
        list.clear()
        // Throws if secTypeList holds no value.
        list.addAll(secTypeList.value!!)
    }

    /**
     * The code is matched against SecType names plus the "ALL" entry; anything else is shown
     * as-is.
     */
    fun getSecShowStr(code: String): String {
        @StringRes val resId = when (code) {
            "ALL" -> R.string.mobile_comm_common_all
            SecType.STK.name -> R.string.mobile_comm_common_stock
            SecType.OPT.name -> R.string.mobile_comm_common_options
            SecType.WAR.name -> R.string.mobile_comm_common_warrents_cbbcs
            SecType.BOND.name -> R.string.mobile_comm_common_bonds
            SecType.FCN.name -> R.string.mobile_comm_common_notes
            else -> 0
        }

        return if (resId == 0) code else ResourceUtil.getString(resId)
    }

    val orderListAll = createLiveData<List<Order>>() // 全部
    val orderListPending = createLiveData<List<Order>>() // 待触发
    val orderListActive = createLiveData<List<Order>>() // 待成交
    val orderListFilled = createLiveData<List<Order>>() // 已成交
    val orderListInactive = createLiveData<List<Order>>() // 已撤销

    /**
     * Any status not listed, including ALL, maps to orderListAll. The nullable return lets a
     * subclass return null, which makes loadOrderList do nothing.
     */
    protected open fun getOrderList(): ViewModelWriteableLiveData<List<Order>>? {
        return when (orderStatus) {
            OrderStatus.PENDING_TRIGGER.name -> orderListPending
            OrderStatus.ACTIVE.name -> orderListActive
            OrderStatus.FILLED.name -> orderListFilled
            OrderStatus.INACTIVE.name -> orderListInactive
            else -> orderListAll
        }
    }

    val defaultSecTypeItem = "ALL"
    val secTypeList = createLiveData(listOf(defaultSecTypeItem)) // 合约类型

    /**
     * The list always starts with "ALL". On success it is followed by the SEC segment's types, and
     * on failure or error it falls back to "ALL" alone.
     */
    fun loadSecTypes() {
        api {
            request {
                if (TigerAccountModel.isUsingVirtual()) TradeVirtualApi.getLicenseSupportSecTypes()
                else TradeOmniApi.getLicenseSupportSecTypes()
            }
            onSuccess {
                postValue(secTypeList, arrayListOf<String>().apply {
                    add(defaultSecTypeItem)
                    it.data?.seg2SecTypes?.get(SegType.SEC.name)?.let { types -> addAll(types) }
                })
            }
            onFail { postValue(secTypeList, listOf(defaultSecTypeItem)) }
            onError { postValue(secTypeList, listOf(defaultSecTypeItem)) }
        }
    }

    open fun loadOrderList(activity: ComponentActivity, params: RequestOrdersParams) {
        val data = getOrderList() ?: return
        // Accounts that are neither omnibus nor virtual get an empty list rather than null, so the
        // tab shows nothing instead of an error state.
        if (!checkPermission()) {
            postValue(data, arrayListOf())
            return
        }

        // The caller's params object is mutated in place and later read by isLatestRequest, so it
        // must not be reused for another request meanwhile.
        addCommonParams(params)
        api {
            request {
                if (KernelService.tradeService.isUsingVirtual()) TradeVirtualApi.getOrderList(params.toMap(true))
                else TradeOmniApi.getOrderList(params.toMap(true))
            }
            onSuccess {
                // Null entries from the conversion are removed; orders itself can still be null.
                val orders = OmnibusOrder.array2Orders(it.data?.toMutableList(), it.timestamp)?.filterNotNull()
                // Futures orders are also cached in ElmeRioModel.
                if (params.segType == SegType.FUT) {
                    ElmeRioModel.cacheOmnibusFutureOrder(orders)
                }

                // 只在全部/待触发/待成交 tab下订阅订单状态并刷新美股报价
                if (params.orderStatusType == OrderStatus.ALL.name
                        || params.orderStatusType == OrderStatus.ACTIVE.name
                        || params.orderStatusType == OrderStatus.PENDING_TRIGGER.name) {

                    // Status pushes are subscribed only when there is at least one order to watch.
                    if (!CollectionUtil.isEmpty(orders)) {
                        TradeConnectModel.subOrderStatus()
                    }

                    loadUsOrderQuotes(activity, orders, params, data)
                } else {
                    postValue(data, orders)
                }
            }
            // Null signals a failed load, unlike the empty list posted for missing permission.
            onFail { postValue(data, null) }
            onError { postValue(data, null) }
        }
    }

    open fun checkPermission(): Boolean {
        return KernelService.tradeService.isUsingOmnibus() || KernelService.tradeService.isUsingVirtual()
    }

    /**
     * 美股实时报价
     */
    protected fun loadUsOrderQuotes(activity: ComponentActivity, orders: List<Order>?, params: RequestOrdersParams, orderList: ViewModelWriteableLiveData<List<Order>>) {
        // Only US orders are sent for quotes, keyed by their order key.
        val symbols = orders?.filter { it.isUs }?.map { it.key }
        if (symbols.isNullOrEmpty()) {
            postValue(orderList, orders)
            return
        }

        // The quote callback posts nothing if the filters changed since the request was built; in
        // that case this request's result is dropped.
        KernelService.quoteService.getStockBriefAll(symbols, false, false, false)!!
                .scheduleUIResumed(activity)
                .whenComplete { r, e ->
                    if (isLatestRequest(params)) {
                        val resp = Responses.parse(e == null, e, r?.body().toString())
                        if (resp.success) {
                            try {
                                val re = StockMarket.parseQuoteFromJson(resp.data.toString())
                                if (!CollectionUtil.isEmpty(re)) {
                                    // orders cannot be null here, because a non-empty symbol list
                                    // implies a non-null order list. Only stock orders are
                                    // updated, even though every US order's key was requested.
                                    orders!!.forEach { order ->
                                        if (order.isStock) {
                                            re[order.key]?.let {
                                                order.updateByQuote(it)
                                            }
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                L.exception(ex)
                                postValue(orderList, orders)
                            }
                            postValue(orderList, orders)
                        } else {
                            // A failed quote response still shows the orders, just without fresh
                            // quotes.
                            postValue(orderList, orders)
                        }
                    }
                }
    }

    protected open fun addCommonParams(params: RequestOrdersParams) {
        params.contract = searchContract
        params.orderStatusType = orderStatus
        params.orderSecType = orderSecType
        // The security-type param is derived separately because it can list more than one type.
        params.orderSecTypeParam = getSecParams(orderSecType)
        params.startDate = startDate.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE)
        // The end bound uses endDateParam, one day past endDate.
        params.endDate = endDateParam.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE)
    }

    /**
     * 获取合约类型，轮询接口参数
     */
    private fun getSecParams(orderSecType: String?): String? {
        if (orderSecType != null) {
            return when {
                // For example, a WAR filter sends "WAR,IOPT".
                orderSecType == SecType.WAR.value -> "${SecType.WAR.value},${SecType.IOPT.value}"
                // When the searched contract is itself an option or MLEG, only its own type is
                // sent; otherwise both OPT and MLEG are requested.
                orderSecType == SecType.OPT.value -> if (searchContract.isOption || searchContract.isMLEG) searchContract.secType.name else "${SecType.OPT.value},${SecType.MLEG.value}" // order需要OPT和MLEG都取出来
                else -> orderSecType
            }
        } else {
            return null
        }
    }

    /**
     * 判断此条数据还有没有必要显示
     */
    protected open fun isLatestRequest(params: RequestOrdersParams): Boolean {
        // Dates are compared as formatted strings. For example, switching from the ALL tab to
        // FILLED while quotes load makes this false, and the quotes are discarded.
        return params.contract?.tradeKey == searchContract.tradeKey
                && params.orderStatusType == orderStatus
                && params.orderSecType == orderSecType
                && params.startDate == startDate.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE)
                && params.endDate == endDateParam.formatDayMonthDayInCN(TimeUtil.PATTERN_DATE)
    }

    fun loadOrderCount(params: RequestOrdersParams, isRefresh: Boolean = false) {
    }
}
