/*
 * Builds intents for order pages and starts them through Navigations: order detail, order lists,
 * portfolio orders, fund trade logs, fund order detail and the CDP order list. Most detail entry
 * points use the omnibus detail activity when TigerAccountModel reports omnibus or virtual use,
 * and the standard one otherwise. The detail entry point that takes an Account decides from that
 * account instead. The list entry points switch to the omnibus list activity only for omnibus use,
 * and never for virtual use. They then attach the segment type, security type or contract through
 * OrdersActivity helpers before starting. The two intent getters build their intents on the
 * kernel-provided context and return them unstarted. The companion functions serve callers that do
 * not hold an instance.
 */
package com.quaroza.stock.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.L
import com.quaroza.common.OnOkCallback
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.activity.CDPOrderListActivity
import com.quaroza.stock.order.activity.OmnibusOrderDetailActivity
import com.quaroza.stock.order.activity.OmnibusOrdersActivity
import com.quaroza.stock.order.activity.OrderDetailActivity
import com.quaroza.stock.order.activity.OrdersActivity
import com.quaroza.stock.order.activity.PortfolioOrdersActivity
import com.quaroza.stock.order.activity.TBSGFundOrderDetailActivity
import com.quaroza.stock.order.activity.TBSGFundTradeLogActivity
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import java.io.Serializable
import java.util.Date

class OrderNavigations : IOrderNavigations {
    /**
     * The order goes in as JSON through the String overload of addExtras. No task flag is added,
     * so the caller's context must be able to start activities on its own.
     */
    override fun startOrderDetail(context: Context, orderJson: String) {
        val detailCls =
            if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
        val intent = Intent(context, detailCls)
        OrderDetailActivity.Static.addExtras(intent, orderJson)
        Navigations.startActivity(context, intent)
    }

    override fun startOrderDetail(context: Context, orderId: Long) {
        // An id of 0 counts as invalid: the call is logged and returns without navigating.
        if (orderId == 0L) {
            L.codeWithLogcat("startOrderDetail -> orderId == Order.INVALID_ORDER_ID")
            return
        }
        val detailCls =
            if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
        val intent = Intent(context, detailCls)
        OrderDetailActivity.Static.addExtras(intent, orderId)
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Navigations.startActivity(context, intent)
    }

    /**
     * The detail class follows the passed account's own omnibus and virtual flags, not
     * TigerAccountModel. The account is also added as an extra.
     */
    override fun startOrderDetail(context: Context, orderId: Long, account: Account) {
        val detailCls =
            if (account.isOmnibus || account.isVirtual) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
        val intent = Intent(context, detailCls)
        OrderDetailActivity.Static.addExtras(intent, orderId)
        OrderDetailActivity.Static.addExtras(intent, account)
        OrderDetailActivity.Static.addStandaloneTaskFlags(intent)
        Navigations.startActivity(context, intent)
    }

    /**
     * Unlike the start methods, this only returns the intent. It is built on the kernel's Android
     * context rather than a caller's, and the caller must launch it.
     */
    override fun getOrderDetailPageIntent(order: String, account: Account): Intent {
        val detailCls =
            if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
        val intent = Intent(KernelService.getAndroidService().getContext(), detailCls)
        OrderDetailActivity.Static.addExtras(intent, order)
        OrderDetailActivity.Static.addExtras(intent, account)
        OrderDetailActivity.Static.addStandaloneTaskFlags(intent)
        return intent
    }

    /**
     * Carries an error string through addErrorExtras in place of order data. The account may be
     * null and is passed to addExtras as it is.
     */
    override fun getOrderDetailPageIntentWithError(orderError: String, account: Account?): Intent {
        val detailCls =
            if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
        val intent = Intent(KernelService.getAndroidService().getContext(), detailCls)
        OrderDetailActivity.Static.addErrorExtras(intent, orderError)
        OrderDetailActivity.Static.addExtras(intent, account)
        OrderDetailActivity.Static.addStandaloneTaskFlags(intent)
        return intent
    }

    override fun startHistoryOrders(
        activity: Context,
        contract: Contract?,
        startTime: Date,
        endTime: Date
    ) {
        // A null contract returns at once, and no page opens.
        val c = contract ?: return
        val intent: Intent = if (TigerAccountModel.isUsingOmnibus()) {
            Intent(activity, OmnibusOrdersActivity::class.java)
        } else {
            Intent(activity, OrdersActivity::class.java)
        }
        // Checks run in order, so a contract flagged as both future and digital currency maps to
        // FUT. Anything neither future nor digital currency maps to SEC.
        val secType = when {
            c.isFuture -> SegType.FUT
            c.isDigiccy -> SegType.DIGI
            else -> SegType.SEC
        }
        OrdersActivity.addExtra(intent, secType)// 先加入类型
        OrdersActivity.addOrdersExtra(intent, c, startTime, endTime)
        // History always opens on the ALL tab, for both list activities. In startOrders the tab
        // extra is set only for the omnibus activity.
        intent.putExtra("tab_index", BaseOrderListViewModel.OrderStatus.ALL.name)

        Navigations.startActivity(activity, intent)
    }

    override fun startOrders(activity: Context?) {
        // Defaults to the SEC segment, with no tab, security type or status filter.
        startOrders(activity, SegType.SEC, null, null, null)
    }

    override fun startOrders(activity: Context?, segType: SegType, orderStatus: String?) {
        startOrders(activity, segType, null, null, orderStatus)
    }

    override fun startOrders(
        activity: Context?,
        segType: SegType,
        tabIndex: String?,
        secType: SecType?,
        orderStatus: String?,
    ) {
        val intent: Intent
        if (TigerAccountModel.isUsingOmnibus()) {
            intent = Intent(activity, OmnibusOrdersActivity::class.java)
            // tab_index goes only to the omnibus list; OrdersActivity never receives it from this
            // path.
            intent.putExtra("tab_index", tabIndex)
        } else {
            intent = Intent(activity, OrdersActivity::class.java)
        }
        // order_status is put for both activities, even when null. secType may also be null and is
        // passed to its addExtra overload.
        intent.putExtra("order_status", orderStatus)
        OrdersActivity.addExtra(intent, segType)
        OrdersActivity.addExtra(intent, secType)
        Navigations.startActivityFast(activity, intent)
    }

    /**
     * 用于全部订单页跳转
     * @param segType
     * @param contract
     * @param initFilterCodeText
     */
    override fun startAllOrders(
        activity: Context?,
        segType: SegType,
        contract: IBContract,
        initFilterCodeText: String?,
        isFuzzySearchFirstTime: Boolean?,
    ) {
        val intent: Intent
        if (TigerAccountModel.isUsingOmnibus()) {
            intent = Intent(activity, OmnibusOrdersActivity::class.java)
            intent.putExtra("tab_index", BaseOrderListViewModel.OrderStatus.ALL.name)
        } else {
            intent = Intent(activity, OrdersActivity::class.java)
        }
        // The filter text and fuzzy-search flag are put only when non-null, so otherwise their
        // keys are absent from the intent.
        if (initFilterCodeText != null) {
            intent.putExtra("initFilterCodeText", initFilterCodeText)
        }
        if (isFuzzySearchFirstTime != null) {
            intent.putExtra("isFuzzySearchFirstTime", isFuzzySearchFirstTime)
        }
        OrdersActivity.addExtra(intent, segType)
        OrdersActivity.addExtra(intent, contract)
        Navigations.startActivityFast(activity, intent)
    }

    override fun getOrderOpenTimeString(createTime: Long, region: Region?): String {
        // Delegates to OrderDetailActivity so the open-time format stays in one place.
        return OrderDetailActivity.Static.getOrderOpenTimeString(createTime, region)
    }

    override fun startPortfolioOrdersPage(context: Context, portfolioId: Long?) {
        Navigations.startActivity(
            context, PortfolioOrdersActivity.newIntent(context, portfolioId)
        )
    }

    override fun startTBSGFundTradeRecordPage(context: Context?, tabIndex: Int?, symbol: String?) {
        val intent = Intent(context, TBSGFundTradeLogActivity::class.java)
        // The cast selects the Serializable overload of putExtra, which accepts a null Int that
        // putExtra(String, Int) would reject.
        intent.putExtra("position", tabIndex as Serializable?)
        intent.putExtra("symbol", symbol)
        Navigations.startActivity(context, intent)
    }

    override fun startTBSGFundOrderDetailPage(context: Context?, orderId: String) {
        val intent = Intent(context, TBSGFundOrderDetailActivity::class.java)
        TBSGFundOrderDetailActivity.addExtra(intent, orderId)
        Navigations.startActivity(context, intent)
    }

    override fun startCDPOrderListPage(context: Context?) {
        Navigations.startActivity(
            context, Intent(
                context, CDPOrderListActivity::class.java
            )
        )
    }


    companion object {
        /**
         * Static variant for callers without an instance. The order is serialized with
         * Order.toString; a null order puts a null extra. No task flag is added.
         */
        fun startOrderDetail(
            context: Context?,
            order: Order?
        ) {
            val detailCls =
                if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) OmnibusOrderDetailActivity::class.java else OrderDetailActivity::class.java
            val intent = Intent(context, detailCls)
            OrderDetailActivity.Static.addExtras(intent, order?.let { Order.toString(it) })
            Navigations.startActivity(context, intent)
        }

        fun showOrderAction(
            activity: Activity, order: Order, showStockDetail: Boolean,
            fromDetailOrder: Boolean, onOkCallback: OnOkCallback,
            quickModifyOrderProvider: QuickModifyOrderProvider
        ) {
            // Pure pass-through to ITradeNavigations.showOrderAction with the same arguments.
            ITradeNavigations.showOrderAction(
                activity, order, showStockDetail, fromDetailOrder,
                onOkCallback, quickModifyOrderProvider
            )
        }
    }
}
