/*
 * Declares the operations an account implementation must provide, with no bodies, shared state or
 * call order fixed here. Some members answer synchronously (Booleans, a nullable tip, a nullable
 * status). Others return a java8 CompletableFuture. Many take an Event or Context and return
 * nothing, so any outcome of those is left to the implementation.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context

import base.stock.consts.Event
import base.stock.tools.network.HttpResponse

import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.account.SnsStatusData
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.user.FundCkaStatus
import com.quaroza.kernel.data.user.JsBridgeCustomInfo
import com.quaroza.kernel.data.user.QuoteSurveyResult

import java8.util.concurrent.CompletableFuture

interface IAccountService {

    fun getUserBaseInfo(event: Event)

    fun refreshExtraInfo(event: Event)

    fun quit(context: Context, msg: String, byUser: Boolean)

    fun checkTokenApp(context: Context)

    fun getTip(type: String): InitState.BrokersTips.Tip?

    fun processPermissionDenied(response: HttpResponse, msg: String)

    fun isTradePermissionLimited(context: Context): Boolean

    /**
     * This overloads the one-argument check by adding an arriveFrom string; the interface gives
     * neither overload a default body, so implementers must write both.
     */
    fun isTradePermissionLimited(context: Context, arriveFrom: String): Boolean

    fun isAccountPermissionLimited(context: Context): Boolean

    fun isAccountPermissionLimited(context: Context, isTrade: Boolean): Boolean

    fun isIpoPermissionLimited(context: Context, isTrade: Boolean): Boolean

    /**
     * Unlike the neighbouring checks, which return a Boolean at once, this answer arrives through
     * a CompletableFuture, so callers must wait on it or chain on it.
     */
    fun isFcnPermissionLimited(context: Context, isTrade: Boolean): CompletableFuture<Boolean>

    fun subTradeTopic()

    fun putTradeTips()

    fun onTradePermissionLimited(
        omnibusFutureTrade: @JvmSuppressWildcards AccountPermission)

    val fundCheckList: List<String>

    fun loadFundCheckList()

    /**
     * This is nullable, so every reader must handle a missing status rather than assume one is
     * loaded.
     */
    val fundCkaStatus: FundCkaStatus?

    val snsBindStatus: CompletableFuture<AuthResponseDeprecated<SnsStatusData>>

    fun marketSubscriptionQuestionnaireCustomerInfo(): JsBridgeCustomInfo

    /**
     * 打开微信小程序
     * */
    fun openWechatApp(wechatAppId: String, path: String?): Boolean

    fun verifyTradePwd(
        activity: Activity,
        tradeInfo: Map<String, Any>,
        onOkCallback: OnOkCallback
    )

    fun onLogInSuccessByAuthUI(activity: Activity)

    /**
     * SDK 签名错误处理
     */
    fun onSDKSignatureError()

    /**
     * 用户填写调查后的模块更新
     */
    fun onQuoteSurveyDone(response: QuoteSurveyResult)

    /**
     * 交易 token 错误处理
     */
    fun onTradeTokenError()
}
