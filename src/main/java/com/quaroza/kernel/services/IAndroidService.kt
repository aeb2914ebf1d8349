package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView

import base.stock.app.BaseApp
import base.stock.app.BasicActivity

import com.quaroza.common.ITigerBridge
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.network.ServerUri
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.IStockDialog
import com.quaroza.kernel.ui.StockDialogBaseBuilder
import com.quaroza.kernel.utils.TrackMetadata

import java.lang.ref.WeakReference

import java8.util.concurrent.CompletableFuture

import org.json.JSONObject

/**
 * Platform services that modules reach through the kernel: context, tracking, theming, config
 * loading and dialogs.
 */
interface IAndroidService {
    /**
     * 返回系统上下文，modules 主要通过此可获取 App context
     */
    val context: Context
    /**
     * 取得设置页面中的 app皮肤
     */
    fun getAppSkin(): String
    /**
     * 取得 app 名称
     */
    fun getAppName(): String

    val httpSignPair: Pair<String, String>

    val appHandler: Handler

    /**
     * 获取最顶部的 activity
     */
    fun getActivatedActivity(): WeakReference<Activity>

    /**
     * 缓存的埋点参数
     */
    fun getActionIdCache(): String

    /**
     * 缓存的埋点参数
     */
    fun getShareIdCache(): String

    val buildTime: String

    /**
     * 用户是否处于退出状态
     */
    fun isQuit(): Boolean

    /**
     * 是否处于 Trade Up 状态
     */
    fun isTradeUp(): Boolean

    /**
     * 强制更换 Uri 的方法
     */
    fun forceModifyUri(uri: ServerUri)

    fun forceQuit(activity: Activity)

    fun handlePushMessage(context: Context, linkType: String, linkAddr: String)

    /**
     * 埋点参数
     */
    val actionId: String?

    val shareId: String?

    fun onProfileSet(json: JSONObject)

    fun onProfileSetJson(properties: JSONObject)

    fun showLoading()

    fun hideLoading()

    /**
     * 是否处于后台
     */
    fun isBackground(): Boolean

    fun onDeviceInit(state: InitState)

    fun onLoginEvent(platform: String)

    fun track(s: String, properties: JSONObject)

    fun onCollectExposure()

    fun trackChannel(id: String)

    /**
     * Accepts a null id, unlike trackChannel.
     */
    fun trackGaid(id: String?)

    fun uploadLog()

    fun disableMessagePush()

    fun logOpenAccountEvent(context: Context)
    fun logDepositEvent(context: Context)
    fun logFirebaseSignInEvent(context: Context)
    fun logFirebaseSignUpEvent(context: Context)
    fun logFirebaseOpenAccountEvent(context: Context)
    fun logAfAddWatchlistEvent(context: Context)
    fun logAfTradeEvent(context: Context, order: Order)
    fun logAfFundTradeEvent(context: Context)

    fun getAppInstanceId(context: Context)

    val currentThemeIndex: Int

    fun applyModuleTheme(context: Context)

    /**
     * May return null, so callers must not assume every activity gets a factory.
     */
    fun getLayoutInflaterFactory(activity: Activity): LayoutInflater.Factory2?

    fun openGooglePlayReview(activity: Activity)

    fun trackTimerStart(name: String): String

    fun trackTimerEnd(context: Context, name: String, json: JSONObject?)

    fun showSignupAnimation(): CompletableFuture<Unit>

    val isCHNApp: Boolean
    val isTBMSApp: Boolean
    /**
     * Both config loaders complete with a nullable ConfigAll, so callers must check the result
     * before using it.
     */
    fun initConfigAllFromServer(): CompletableFuture<ConfigAll?>
    fun loadBffConfigAndSave(isNewUser: Boolean, moduleType: String?): CompletableFuture<ConfigAll?>
    fun processBFFAllConfig(config: ConfigAll)
    fun initSDKAfterAgreePrivacy(app: BaseApp)
    fun onSSOActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun recordPositiveShare()

    fun getTigerBridge(basicActivity: BasicActivity, webView: WebView): ITigerBridge

    val tradeBottomTip: InitState.BrokersTips.Tip?

    fun onSwitchServer()
    fun getPersonalizeRuleData(key: String): Any?
    fun getPersonalizeRuleDataInt(key: String): Int
    fun enableRecaptcha(): Boolean
    /**
     * T is shared by the builder and the returned dialog. The builder's second type argument is
     * left open.
     */
    fun <T> createStockBottomSheet(builder: StockDialogBaseBuilder<T, *>): IStockDialog<T>

    fun disableSDKAutoInit(app: BaseApp)
    fun loadPersonalizeAndSave(): CompletableFuture<ConfigAll?>
    fun uploadPersonalizeIfChanged()
    fun isLightThemeMode(context: Context): Boolean

    fun addExposureTarget(view: View, trackMetadata: TrackMetadata)
    /**
     * Lambda overload, where the metadata comes from a function rather than a ready value.
     */
    fun addExposureTarget(view: View, trackMetadata: () -> TrackMetadata)
    /**
     * Interface default arguments are visible only to Kotlin, so Java callers must pass all six
     * arguments. With only view given, eventName is "quoteImpression" and the rest are null.
     */
    fun addExposureTarget(
            view: View,
            model: String? = null,
            type: String? = null,
            sector: String? = null,
            params: Map<String, Any>? = null,
            eventName: String = "quoteImpression",
    )
    fun addExposureTarget(view: View, page: String, component: String, params: Map<String, Any>)

    val appFlyerKey: String

    val isNetworkStatusUnhealthy: Boolean

    val isGoldenVIP: Boolean

    val isUseNewHomePage: Boolean

    val isTTWLA: Boolean

    val recaptchaSiteKey: String
    val recaptchaWebSiteKey: String
}
