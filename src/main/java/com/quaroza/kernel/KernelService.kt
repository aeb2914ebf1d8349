/*
 * Acts as a service locator that lets kernel code reach implementations living outside the kernel.
 * Most services are lazy properties resolved through initInterface on first access; Kotlin's
 * default lazy is synchronized, so each is looked up once and the result is reused. The account,
 * account-status listener, upgrade and user services are instead lateinit fields that outside code
 * must assign through their setters before any read. Every property has its JVM getter, and for
 * the lateinit ones its setter too, renamed to an Instance form. This leaves the @JvmStatic
 * getX/setX functions as the static entry points for Java code.
 */
package com.quaroza.kernel

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import base.stock.consts.Event
import com.quaroza.common.OnUnreadMessageListener
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.user.PushSetting
import com.quaroza.kernel.services.IAccountService
import com.quaroza.kernel.services.IAndroidService
import com.quaroza.kernel.services.ICommunityService
import com.quaroza.kernel.services.IDiscoveryService
import com.quaroza.kernel.services.IFlutterService
import com.quaroza.kernel.services.IFundService
import com.quaroza.kernel.services.IGptService
import com.quaroza.kernel.services.IIPOService
import com.quaroza.kernel.services.IMessageCenterService
import com.quaroza.kernel.services.IOpenAccountService
import com.quaroza.kernel.services.IPopService
import com.quaroza.kernel.services.IQuoteService
import com.quaroza.kernel.services.IRecaptchaService
import com.quaroza.kernel.services.IShareService
import com.quaroza.kernel.services.IStockRIService
import com.quaroza.kernel.services.IThirdPartyService
import com.quaroza.kernel.services.ITradeService
import com.quaroza.profileTracker.IProfileTracker
import java8.util.concurrent.CompletableFuture

/**
 * 为了解耦合，把一些类放在kernel中，在kernel外部需要实现(调用)时候，
 */
object KernelService {

    /**
     * Without this rename the property getter would compile to getShareService(), clashing with
     * the explicit function below. The same pattern repeats for every service.
     */
    @get:JvmName("shareServiceInstance")
    val shareService: IShareService by lazy {
        // initInterface catches lookup failures and returns a SimpleInterface fallback. Because
        // lazy caches that result, a missing provider is not looked up again on later accesses.
        initInterface(IShareService::class.java)
    }

    @JvmStatic
    fun getShareService(): IShareService = shareService

    @get:JvmName("ipoServiceInstance")
    val ipoService: IIPOService by lazy {
        initInterface(IIPOService::class.java)
    }

    @JvmStatic
    fun getIpoService(): IIPOService = ipoService

    @get:JvmName("discoveryServiceInstance")
    val discoveryService: IDiscoveryService by lazy {
        initInterface(IDiscoveryService::class.java)
    }

    @JvmStatic
    fun getDiscoveryService(): IDiscoveryService = discoveryService

    @get:JvmName("openAccountServiceInstance")
    val openAccountService: IOpenAccountService by lazy {
        initInterface(IOpenAccountService::class.java)
    }

    @JvmStatic
    fun getOpenAccountService(): IOpenAccountService = openAccountService


    @get:JvmName("messageCenterServiceInstance")
    val messageCenterService: IMessageCenterService by lazy {
        initInterface(IMessageCenterService::class.java)
    }

    @JvmStatic
    fun getMessageCenterService(): IMessageCenterService = messageCenterService


    @get:JvmName("quoteServiceInstance")
    val quoteService: IQuoteService by lazy {
        initInterface(IQuoteService::class.java)
    }

    @JvmStatic
    fun getQuoteService(): IQuoteService = quoteService


    @get:JvmName("fundServiceInstance")
    val fundService: IFundService by lazy {
        initInterface(IFundService::class.java)
    }

    @JvmStatic
    fun getFundService(): IFundService = fundService


    @get:JvmName("communityServiceInstance")
    val communityService: ICommunityService by lazy {
        initInterface(ICommunityService::class.java)
    }

    @JvmStatic
    fun getCommunityService(): ICommunityService = communityService


    @get:JvmName("tradeServiceInstance")
    val tradeService: ITradeService by lazy {
        initInterface(ITradeService::class.java)
    }

    @JvmStatic
    fun getTradeService(): ITradeService = tradeService

    @get:JvmName("androidServiceInstance")
    val androidService: IAndroidService by lazy {
        initInterface(IAndroidService::class.java)
    }

    @JvmStatic
    fun getAndroidService(): IAndroidService = androidService

    /**
     * The property and its accessors use the spelling thirdPart while the interface is
     * IThirdPartyService, so Java callers must use getThirdPartService.
     */
    @get:JvmName("thirdPartServiceInstance")
    val thirdPartService: IThirdPartyService by lazy {
        initInterface(IThirdPartyService::class.java)
    }

    @JvmStatic
    fun getThirdPartService(): IThirdPartyService = thirdPartService

    @get:JvmName("recaptchaServiceInstance")
    val recaptchaService: IRecaptchaService by lazy {
        initInterface(IRecaptchaService::class.java)
    }

    @JvmStatic
    fun getRecaptchaService(): IRecaptchaService = recaptchaService


    @get:JvmName("stockRIServiceInstance")
    val stockRIService: IStockRIService by lazy {
        initInterface(IStockRIService::class.java)
    }

    @JvmStatic
    fun getStockRIService(): IStockRIService = stockRIService


    @get:JvmName("flutterServiceInstance")
    val flutterService: IFlutterService by lazy {
        initInterface(IFlutterService::class.java)
    }

    @JvmStatic
    fun getFlutterService(): IFlutterService = flutterService


    /**
     * IProfileTracker comes from a separate package but is resolved by the same ServiceLoader
     * mechanism as the kernel services.
     */
    @get:JvmName("profileTrackerServiceInstance")
    val profileTrackerService: IProfileTracker by lazy {
        initInterface(IProfileTracker::class.java)
    }

    @JvmStatic
    fun getProfileTrackerService(): IProfileTracker = profileTrackerService


    @get:JvmName("gptServiceInstance")
    val gptService: IGptService by lazy {
        initInterface(IGptService::class.java)
    }

    @JvmStatic
    fun getGptService(): IGptService = gptService

    @get:JvmName("popServiceInstance")
    val popService: IPopService by lazy {
        initInterface(IPopService::class.java)
    }

    @JvmStatic
    fun getPopService(): IPopService = popService


    /**
     * Unlike the lazy services, this one has no provider lookup. It stays unset until
     * setAccountService or the Kotlin setter is called, so the caller must assign it before
     * anything reads it.
     */
    @get:JvmName("accountServiceInstance") @set:JvmName("accountServiceInstance")
    lateinit var accountService: IAccountService

    /**
     * Reading before any assignment throws UninitializedPropertyAccessException. The same holds
     * for the other three lateinit getters below.
     */
    @JvmStatic
    fun getAccountService(): IAccountService = accountService


    /**
     * Each call replaces the previous instance without any check, so the last assignment wins.
     */
    @JvmStatic
    fun setAccountService(value: IAccountService) {
        accountService = value
    }

    @get:JvmName("accountStatusListenerInstance") @set:JvmName("accountStatusListenerInstance")
    lateinit var accountStatusListener: AccountStatusChangeListener

    @JvmStatic
    fun getAccountStatusListener(): AccountStatusChangeListener = accountStatusListener


    /**
     * Stores a single listener. A second call replaces the first rather than adding to it, so only
     * one receiver gets account status callbacks.
     */
    @JvmStatic
    fun setAccountStatusListener(value: AccountStatusChangeListener) {
        accountStatusListener = value
    }

    @get:JvmName("upgradeServiceInstance") @set:JvmName("upgradeServiceInstance")
    lateinit var upgradeService: IUpgradeService

    @JvmStatic
    fun getUpgradeService(): IUpgradeService = upgradeService


    @JvmStatic
    fun setUpgradeService(value: IUpgradeService) {
        upgradeService = value
    }

    @get:JvmName("userServiceInstance") @set:JvmName("userServiceInstance")
    lateinit var userService: IUserService

    @JvmStatic
    fun getUserService(): IUserService = userService


    @JvmStatic
    fun setUserService(value: IUserService) {
        userService = value
    }


    /**
     * Contract for the implementation assigned through setUpgradeService. upgrade needs an
     * Activity, while manualCheckAppUpgrade takes none.
     */
    interface IUpgradeService {
        fun upgrade(ignoreLastCheck: Boolean, activity: Activity)
        fun manualCheckAppUpgrade()
    }

    interface IUserService {
        fun updatePushSetting(uid: String, setting: PushSetting)
        /**
         * Returns a future instead of a plain Boolean, so callers read the outcome when it
         * completes rather than on return.
         */
        fun enableMarketSort(enable: Boolean): CompletableFuture<Boolean>
        fun showOnlineCustomerService(activity: FragmentActivity)
        fun showCustomerService(activity: FragmentActivity)
        fun loadMyPlates(loadMyPlates: Event)
        fun setOnUnreadMessageListener(listener: OnUnreadMessageListener)
    }

    /**
     * Callback set for login, logout, auth and trade-account changes. It is held in
     * accountStatusListener and implemented outside the kernel.
     */
    interface AccountStatusChangeListener {
         fun onLogIn(data: AuthData, loginType: LoginType)

         fun onLogOut(byUser: Boolean)

         /**
          * Either status may be null, so implementations must handle a change from no status or to
          * no status.
          */
         fun onAuthStatusUpdate(oldStatus: AccountStatus?, newStatus: AccountStatus?)

         /**
          * authData is nullable here, unlike in onLogIn, where it is required.
          */
         fun onAccountAccessInit(authData: AuthData?)

         fun onAccountAccessUpdate(authData: AuthData?)

         fun clearOldUserInfo(uuid: String?)

         fun onSwitchTradeAccount()

         fun logOutBySwitchAccount()
    }


}
