/*
 * Implements IAndroidService for the stock SDK, answering a few calls itself and forwarding the
 * rest unchanged to a delegate instance. The calls answered here read from several places: the app
 * config parsed from SDKConfig.json in the assets, personalize rules in BFFPersonConfig, captcha
 * data in AuthPrefs, login state in AccountKernelModel, and server config tasks in
 * DefaultConfigTask. Config is parsed once, on first use, and is shared through the companion
 * object by every instance. Methods that read it use !!, so a null parse result throws at that
 * call, not at startup. uploadPersonalizeIfChanged uploads the rules and then reloads them, in
 * that order.
 */
package com.quaroza.stock.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView

import base.stock.Contexts
import base.stock.app.BaseApp
import base.stock.app.BasicActivity
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.SimpleInterface
import base.stock.tools.StringUtil

import com.quaroza.auth.AuthPrefs
import com.quaroza.common.ITigerBridge
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.network.ServerUri
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.services.IAndroidService
import com.quaroza.kernel.ui.IStockDialog
import com.quaroza.kernel.ui.StockDialogBaseBuilder
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.stock.ui.StockLayoutInflaterFactory
import com.quaroza.stock.ui.dialogs.StockBottomSheet

import java.lang.ref.WeakReference

import java8.util.concurrent.CompletableFuture

import org.json.JSONObject

class AndroidServiceImpl : IAndroidService {
    companion object {
        /**
         * Parsed lazily through the application context on the first read. If opening the asset
         * throws, the exception reaches that caller, and because lazy does not cache a failure,
         * the next read tries again.
         */
        val config: SDKConfig? by lazy {
            GsonHelper.fromJson(
                StringUtil.convertInputStreamToString(Contexts.getContext().assets.open("SDKConfig.json")),
                SDKConfig::class.java
            )
        }
    }

    /**
     * Built by SimpleInterface.createInstance from the interface type alone. It receives every
     * call that this class does not answer itself.
     */
    private val delegate: IAndroidService = SimpleInterface.createInstance(IAndroidService::class.java)

    override fun getAppName(): String {
        // Throws NullPointerException if SDKConfig.json parsed to null.
        return config!!.appName
    }

    override fun getAppHandler(): Handler {
        return Contexts.getHandler()
    }

    override fun getPersonalizeRuleData(key: String): Any? {
        // An empty key returns an empty string rather than null and skips the lookup. Any other
        // key returns whatever BFFPersonConfig holds, which may be null.
        return if (TextUtils.isEmpty(key)) "" else BFFPersonConfig.getPersonalizeRuleData(key)
    }

    override fun getPersonalizeRuleDataInt(key: String): Int {
        // Any stored value that is not an Int falls back to 0, as does null. For example, a stored
        // 5 yields 5, but a stored string "5" yields 0.
        return if (TextUtils.isEmpty(key)) 0 else BFFPersonConfig.getPersonalizeRuleData(key) as? Int ?: 0
    }

    /**
     * The result type is inferred from DefaultConfigTask.loadPersonalizeAndSave.
     */
    override fun loadPersonalizeAndSave() =
        DefaultConfigTask.loadPersonalizeAndSave()

    override fun uploadPersonalizeIfChanged() {
        // Nothing is sent unless BFFPersonConfig reports a change. Repeated calls with no change
        // make no network call.
        if (BFFPersonConfig.isPersonalizeRuleConfigChanged()) {
            // Sends the whole current rule set as a ConfigAll. whenComplete ignores both the
            // result and any error, so the reload runs after a failed upload as well as after a
            // successful one.
            BFFModel.putConfigAll(ConfigAll(quotePersonalize = BFFPersonConfig.configs)).whenComplete { _, _ ->
                loadPersonalizeAndSave()
            }
        }
    }

    override fun applyModuleTheme(context: Context) {
        delegate.applyModuleTheme(context)
    }

    override fun getCurrentThemeIndex(): Int {
        return delegate.getCurrentThemeIndex()
    }

    override fun getLayoutInflaterFactory(activity: Activity): LayoutInflater.Factory2 {
        // Built locally for each activity rather than taken from the delegate.
        return StockLayoutInflaterFactory(activity)
    }

    override fun getAppFlyerKey(): String? {
        return delegate.getAppFlyerKey()
    }

    override fun <T : Any?> createStockBottomSheet(builder: StockDialogBaseBuilder<T, *>): IStockDialog<T> {
        // Built locally from the builder; the delegate is not used.
        return StockBottomSheet(builder)
    }

    override fun forceModifyUri(uri: ServerUri?) {
        delegate.forceModifyUri(uri)
    }

    override fun isCHNApp(): Boolean {
        return delegate.isCHNApp()
    }

    override fun isTTWLA(): Boolean {
        return delegate.isTTWLA()
    }

    override fun isTradeUp(): Boolean {
        // Answered from SDKFeatureConfig, not the delegate.
        return SDKFeatureConfig.config.isTUApp()
    }

    override fun isUseNewHomePage(): Boolean {
        return delegate.isUseNewHomePage()
    }

    override fun isGoldenVIP(): Boolean {
        return delegate.isGoldenVIP()
    }

    override fun isTBMSApp(): Boolean {
        return delegate.isTBMSApp()
    }

    override fun isNetworkStatusUnhealthy(): Boolean {
        return delegate.isNetworkStatusUnhealthy()
    }

    override fun trackTimerStart(apiName: String?): String {
        return delegate.trackTimerStart(apiName)
    }

    override fun trackTimerEnd(context: Context?, timerKey: String?, extendedProperties: JSONObject?) {
        delegate.trackTimerEnd(context, timerKey, extendedProperties)
    }

    override fun track(eventName: String, extendedProperties: JSONObject) {
        delegate.track(eventName, extendedProperties)
    }

    override fun trackChannel(channel: String?) {
        delegate.trackChannel(channel)
    }

    override fun trackGaid(id: String?) {
        delegate.trackGaid(id)
    }

    override fun logDepositEvent(context: Context?) {
        delegate.logDepositEvent(context)
    }

    override fun logAfTradeEvent(context: Context?, order: Order?) {
        delegate.logAfTradeEvent(context, order)
    }

    override fun logAfFundTradeEvent(context: Context?) {
        delegate.logAfFundTradeEvent(context)
    }

    override fun logOpenAccountEvent(context: Context?) {
        delegate.logOpenAccountEvent(context)
    }

    override fun logFirebaseOpenAccountEvent(context: Context?) {
        delegate.logFirebaseOpenAccountEvent(context)
    }

    override fun logFirebaseSignInEvent(context: Context?) {
        delegate.logFirebaseSignInEvent(context)
    }

    override fun logFirebaseSignUpEvent(context: Context?) {
        delegate.logFirebaseSignUpEvent(context)
    }

    override fun logAfAddWatchlistEvent(context: Context?) {
        delegate.logAfAddWatchlistEvent(context)
    }

    override fun onCollectExposure() {
        delegate.onCollectExposure()
    }

    override fun addExposureTarget(view: View?, trackMetadata: TrackMetadata) {
        delegate.addExposureTarget(view, trackMetadata)
    }

    override fun addExposureTarget(view: View?, trackMetadata: () -> TrackMetadata) {
        delegate.addExposureTarget(view, trackMetadata)
    }

    override fun addExposureTarget(view: View?, page: String, component: String, attributes: Map<String, *>?) {
        delegate.addExposureTarget(view, page, component, attributes)
    }

    override fun addExposureTarget(
        view: View?,
        name: String?,
        namePage: String?,
        nameModule: String?,
        attrs: Map<String, *>?,
        metadataName: String?
    ) {
        delegate.addExposureTarget(view, name, namePage, nameModule, attrs, metadataName)
    }

    override fun getShareId(): String? {
        return delegate.getShareId()
    }

    override fun getShareIdCache(): String? {
        return delegate.getShareIdCache()
    }

    override fun getActionId(): String? {
        return delegate.getActionId()
    }

    override fun getActionIdCache(): String? {
        return delegate.getActionIdCache()
    }

    override fun getAppSkin(): String? {
        return delegate.getAppSkin()
    }

    override fun getBuildTime(): String? {
        return delegate.getBuildTime()
    }

    override fun getContext(): Context {
        // Taken from ResourceUtil rather than the delegate.
        return ResourceUtil.getContext()
    }

    override fun recordPositiveShare() {
        delegate.recordPositiveShare()
    }

    override fun onProfileSetJson(properties: JSONObject?) {
        delegate.onProfileSetJson(properties)
    }

    override fun onProfileSet(json: JSONObject) {
        delegate.onProfileSet(json)
    }

    override fun onLoginEvent(platform: String) {
        delegate.onLoginEvent(platform)
    }

    override fun onDeviceInit(state: InitState) {
        delegate.onDeviceInit(state)
    }

    override fun onSwitchServer() {
        delegate.onSwitchServer()
    }

    override fun getAppInstanceId(context: Context?) {
        delegate.getAppInstanceId(context)
    }

    override fun getActivatedActivity(): WeakReference<Activity?>? {
        return delegate.getActivatedActivity()
    }

    override fun processBFFAllConfig(config: ConfigAll) {
        delegate.processBFFAllConfig(config)
    }

    override fun uploadLog() {
        delegate.uploadLog()
    }

    override fun getRecaptchaSiteKey(): String? {
        // Both site keys are null while AuthPrefs holds no captcha init data.
        return AuthPrefs.captchaInitData?.recaptchaSiteKey
    }

    override fun getRecaptchaWebSiteKey(): String? {
        return AuthPrefs.captchaInitData?.recaptchaWebSiteKey
    }

    override fun enableRecaptcha(): Boolean {
        // The == true check turns missing captcha data into false.
        return AuthPrefs.captchaInitData?.usingRecaptcha() == true
    }

    override fun getHttpSignPair(): Pair<String, String?> {
        // Uses appKey when it is non-empty; otherwise it builds a key from appName. For example,
        // appName "Demo" with appKey "" or null gives "Demo_ANDROID_APISIGN". The secret is always
        // appSecret.
        val key = config!!.appKey.takeIf { !it.isNullOrEmpty() } ?: "${config!!.appName}_ANDROID_APISIGN"
        return Pair(key, config!!.appSecret)
    }

    override fun handlePushMessage(context: Context, type: String?, addr: String?) {
        delegate.handlePushMessage(context, type, addr)
    }

    override fun disableMessagePush() {
        delegate.disableMessagePush()
    }

    override fun initSDKAfterAgreePrivacy(app: BaseApp) {
        delegate.initSDKAfterAgreePrivacy(app)
    }

    override fun disableSDKAutoInit(app: BaseApp) {
        delegate.disableSDKAutoInit(app)
    }

    override fun initConfigAllFromServer() =
        DefaultConfigTask.loadConfigAndSave(false)

    override fun loadBffConfigAndSave(isNewUser: Boolean, moduleType: String): CompletableFuture<ConfigAll> =
        DefaultConfigTask.loadConfigAndSave(isNewUser, moduleType)!!


    override fun onSSOActivityResult(activity: Activity, requestCode: Int, result: Int, data: Intent?) {
        delegate.onSSOActivityResult(activity, requestCode, result, data)
    }

    override fun getTigerBridge(basicActivity: BasicActivity, webView: WebView): ITigerBridge? {
        return delegate.getTigerBridge(basicActivity, webView)
    }

    override fun openGooglePlayReview(activity: Activity) {
        delegate.openGooglePlayReview(activity)
    }

    override fun isLightThemeMode(context: Context) =
        delegate.isLightThemeMode(context)

    override fun isBackground() =
        delegate.isBackground()

    override fun getTradeBottomTip(): InitState.BrokersTips.Tip? {
        return delegate.getTradeBottomTip()
    }


    /**
     * Always returns null, so no signup animation future is offered.
     */
    override fun showSignupAnimation(): CompletableFuture<Unit>? = null

    override fun isQuit(): Boolean {
        // Reports quit whenever no account is logged in.
        return !AccountKernelModel.isLogIn()
    }

    override fun forceQuit(activity: Activity) {
        delegate.forceQuit(activity)
    }

    override fun showLoading() {
        delegate.showLoading()
    }

    override fun hideLoading() {
        delegate.hideLoading()
    }
}
