/*
 * Declares navigation calls for order lists, order details, and portfolio and fund order pages,
 * plus a helper that formats an order's open time for a region. The companion object forwards
 * every member to the object initInterface returns.
 */
package com.quaroza.stock.navigation

import android.content.Context
import android.content.Intent
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import java.util.Date

interface IOrderNavigations {

    companion object : IOrderNavigations by initInterface(IOrderNavigations::class.java)

    fun startOrders(activity: Context?)
    /**
     * Calling startOrders(context, segType) lands here with orderStatus null; the overload below
     * is reached only when tabIndex and secType are also passed.
     */
    fun startOrders(activity: Context?, segType: SegType, orderStatus: String? = null)
    fun startOrders(activity: Context?, segType: SegType, tabIndex: String?, secType: SecType?, orderStatus: String? = null)
    fun startAllOrders(activity: Context?, segType: SegType, contract: IBContract, initFilterCodeText: String? = null, isFuzzySearchFirstTime: Boolean? = null)
    fun startHistoryOrders(activity: Context, contract: Contract?, startTime: Date, endTime: Date)
    fun startOrderDetail(context: Context, orderId: Long)
    /**
     * This builder needs a non-null account and its return type guarantees an Intent, while the
     * error variant below accepts a null account and may return null.
     */
    fun getOrderDetailPageIntent(order: String, account: Account): Intent
    fun getOrderDetailPageIntentWithError(orderError: String, account: Account?): Intent?
    fun startOrderDetail(context: Context, orderId: Long, account: Account)
    fun startOrderDetail(context: Context, orderJson: String)
    fun startPortfolioOrdersPage(context: Context, portfolioId: Long?)
    fun startTBSGFundOrderDetailPage(context: Context?, orderId: String)
    fun startCDPOrderListPage(context: Context?)
    fun startTBSGFundTradeRecordPage(context: Context?, tabIndex: Int?=null, symbol:String?=null)

    fun getOrderOpenTimeString(createTime: Long, region: Region?): String
}
