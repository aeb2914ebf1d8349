/*
 * Gives SDK callers one static entry point per screen, each turning its arguments into a call on a
 * trade, order or quote navigation helper, the in-app browser, the network check helper or a
 * generic fragment container. No state is kept, so the methods can be called in any order, and
 * @JvmStatic lets Java callers call them on the object's class directly.
 */
package com.quaroza.stock.sdk

import android.content.Context
import androidx.activity.ComponentActivity
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.sdk.data.OrderBasicInfo
import com.quaroza.stock.sdk.diagnosis.ProblemDiagnosisFragment
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.utils.InnerBrowserUtil
import com.quaroza.stock.utils.NetworkDetectUtil

/**
 * SDK 中常用的页面导航能力集合，转发到各个 Nav 类（如 ITradeNavigations / IOrderNavigations）。
 */
object TTSDKNavigations {

    /**
     * 打开市场订阅问卷页
     */
    @JvmStatic
    fun openMarketSubscriptionQuestionnairePage(context: Context) {
        InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_QUALIFICATION)
    }

    /**
     * 打开期权链设置页面
     */
    @JvmStatic
    fun openOptionChainSettingPage(context: Context, contract: IBContract? = null) {
        // A null contract is replaced by a default-constructed IBContract, so the settings page is
        // always started with a non-null contract.
        val realContract = contract ?: IBContract()
        IQuoteNavigations.startOptionChainSettingActivity(context, realContract)
    }

    /**
     * 打开期权行权页
     */
    @JvmStatic
    fun openOptionExercisePage(context: Context) {
        ITradeNavigations.startOptionExerciseActivity(context)
    }

    /**
     * 打开下单页：买入/卖出/平仓
     * - 默认买入
     */
    @JvmStatic
    fun openPlaceOrder(
        activity: ComponentActivity,
        orderInfo: OrderBasicInfo,
        action: String = OrderOrientation.BUY.name
    ) {
        // Only the exact BUY or SELL names go to the place-order screen; any other string, for
        // example "CLOSE" or a lowercase "buy", falls through to closing the position for the same
        // contract.
        if (action == OrderOrientation.BUY.name || action == OrderOrientation.SELL.name) {
            ITradeNavigations.startPlaceOrder(activity, orderInfo.toContract(), OrderOrientation.get(action))
        } else {
            ITradeNavigations.closePosition(activity, orderInfo.toContract())
        }
    }

    /**
     * 打开证券交易（下单）页；没有当前页面时不打开
     */
    @JvmStatic
    fun openSecurityTradingPage(context: Context?) {
        // With a null context nothing is opened and no error is raised.
        context?.let { ITradeNavigations.startPlaceOrder(it) }
    }

    /**
     * 打开修改订单页面
     */
    @JvmStatic
    fun openModifyOrderPage(context: Context, orderId: String) {
        ITradeNavigations.startModifyOrderById(context, orderId)
    }

    /**
     * 打开订单详情页
     */
    @JvmStatic
    fun openOrderDetailPage(context: Context, orderId: String) {
        // The order id must be a decimal string within Long range; toLong throws
        // NumberFormatException otherwise, for example for "abc".
        IOrderNavigations.startOrderDetail(context, orderId.toLong())
    }

    /**
     * 打开公司行为页
     */
    @JvmStatic
    fun openCorporateActionsPage(context: Context) {
        // The URL is chosen on every call from the trade service's current virtual flag, so
        // switching between virtual and real accounts changes which page opens next.
        if (KernelService.getTradeService().isUsingVirtual) {
            InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION_VIRTUAL)
        } else {
            InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION)
        }
    }

    /**
     * 打开网络诊断页
     */
    @JvmStatic
    fun openNetworkInspectorPage(context: Context) {
        NetworkDetectUtil.openNetworkInspectorPage(context)
    }

    /**
     * 打开自助问题排查页面
     */
    @JvmStatic
    fun openSelfServiceProblemHelperPage(context: Context) {
        // Shows the diagnosis fragment inside the shared container activity under a fixed title.
        FragmentContainerActivity.start(
            context,
            ProblemDiagnosisFragment::class.java,
            title = "自助问题排查"
        )
    }
}
