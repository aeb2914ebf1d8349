/*
 * Performs the one-time startup wiring of the SDK host application and reacts to account lifecycle
 * events. onAppCreate hands all setup to aloneInit, which builds the HTTP client with its
 * interceptors and initializes the account kernel and context. It then registers an account-status
 * listener with KernelService and starts the connection models, before installing the theme,
 * color, API-update, activity-lifecycle, share-view and navigation providers. At runtime the
 * listener drives the work: auth-status changes re-sync the license, server URLs, trade auth data
 * and holdings, then broadcast ACCOUNT_STATUS_CHANGED. Logouts run handleLogOutCommon, which
 * clears the state built up after login, including the license cached in Volatiles that the status
 * listener compares against.
 */
package com.quaroza.stock.sdk

import android.app.Application
import android.content.res.Configuration
import android.text.TextUtils

import base.stock.Contexts
import base.stock.app.BaseApp
import base.stock.chart.utils.ChartDataProvider
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.setTigerLayoutInflaterFactory
import base.stock.tools.setTigerThemeContext
import base.stock.tools.Volatiles
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.network.DefaultHttpClientFactory
import base.stock.tools.network.HttpConnect
import base.stock.trade.ui.viewmodel.DiscoveryApi
import base.stock.trade.ui.widget.StockDetailPositionAndOrderView

import com.garvidex.GarviDexProvider
import com.quaroza.auth.model.AuthConnectModel
import com.quaroza.auth.model.CaptchaModel
import com.quaroza.chart.config.ChartConfig
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.network.MqttRequestModel
import com.quaroza.kernel.network.QuoteInterceptor
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.kernel.security.EncryptInterceptor
import com.quaroza.kernel.security.HttpSignUtils
import com.quaroza.option.ui.widget.RelativeStockDetailQuoteView
import com.quaroza.quote.ChartProviderImpl
import com.quaroza.quote.GarviDexProviderImpl
import com.quaroza.quote.model.BFFConnectModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.QuoteConnectModel
import com.quaroza.quote.network.AlertApi
import com.quaroza.quote.network.FutureApi
import com.quaroza.quote.network.OptionApi
import com.quaroza.quote.network.WarrantsApi
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.model.StatsUtil
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.PlacePositionView
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.ThemeProviderImpl
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart
import com.quaroza.stockdetail.ui.widget.floatwindow.FloatWindowManager

import `in`.srain.cube.views.ptr.util.PtrThemeService

/*
 * 各产品自定义内容
 * */
class SimpleModuleApp : BaseApp() {

    /**
     * All startup work runs in aloneInit, with the Application passed through for the
     * context-dependent setup.
     */
    override fun onAppCreate(application: Application) {
        aloneInit(application)
    }

    /**
     * After the base resume handling, the account's access status is re-queried each time the app
     * comes back to the foreground.
     */
    override fun onAppResume() {
        super.onAppResume()
        AccountStatusModel.refreshAuthStatus()
    }

    protected fun aloneInit(application: Application) {
        // Network-level switches come first: request signing is turned on, the debug network
        // monitor is attached, and MQTT-carried requests are disabled, all before the HTTP client
        // is built below.
        Volatiles.setSignPolicy(true)
        SDKDebugUtil.addNetWorkMonitor(application)
        MqttRequestModel.enable = false

        // Builds the global HTTP configuration once, handing the four interceptors to the client
        // factory in this order: stock, request signing, encryption, quote; reordering the
        // arguments changes the sequence the factory receives.
        HttpConnect.init(HttpConnect.HttpGlobalConfig.Builder().setHttpClientFactory(
                DefaultHttpClientFactory(
                        StockInterceptor(),
                        HttpSignUtils.HttpSignInterceptor(),
                        EncryptInterceptor(),
                        QuoteInterceptor()
                )
        ).setEnableHttpConnectParam(true).build())

        // Whenever the red-down color preference changes, the display colors are recomputed from
        // CommonPrefs.
        KernelPrefs.setRedDownChangeListener {
            CommonPrefs.updateDisplayColor()
        }
        // 初始化账户系统
        AccountKernelModel.init()
        // 初始化Context
        Contexts.init(application) { false }
        // 初始化提供器权限检查
        checkProviderAuthority()
        // 注册底座模块状态更新回调
        KernelService.setAccountStatusListener(object : KernelService.AccountStatusChangeListener {
            override fun onLogIn(data: AuthData, loginType: LoginType) {
            }

            // Only a user-initiated logout (byUser) signs the account kernel out explicitly; local
            // cleanup and the init-state confirmation run for every logout.
            override fun onLogOut(byUser: Boolean) {
                if (byUser) {
                    AccountKernelModel.signOut()
                }
                handleLogOutCommon()
                AccountKernelModel.checkInitStateConfirm(true)
            }

            /**
             * 切换账户
             */
            override fun onSwitchTradeAccount() {
            }

            /**
             * 接入状态更新
             * @param  oldStatus 原状态
             * @param  newStatus 新状态
             */
            override fun onAuthStatusUpdate(oldStatus: AccountStatus?, newStatus: AccountStatus?) {
                // The license is read from the trade service's actual status before anything is
                // refreshed, so it can be compared against the license cached in Volatiles.
                val currentLicense = KernelService.getTradeService().getActualCurrentStatus().license
                KernelService.getOpenAccountService().refreshProcessAndExtraInfo()
                // True only when the reported license is neither null nor empty and differs from
                // the cached one; for example, reported X with cached Y gives true, while a null
                // or empty reported license gives false whatever is cached.
                val licenseChanged =
                        !TextUtils.isEmpty(currentLicense) && !StringUtil.equals(
                                currentLicense,
                                Volatiles.getLicense()
                        )
                L.codeWithLogcat(
                        "onAuthStatusUpdate " +
                                "currentLicense=$currentLicense" +
                                ", curVolatilesLicense=${Volatiles.getLicense()}" +
                                ", licenseChanged=$licenseChanged" +
                                ", serverUriLoaded=${Api.isServerUriLoaded()}"
                )
                // On a license change the API license is set with a null region, server URLs are
                // rerouted, and personal settings are reloaded against the new servers, in that
                // order.
                if (licenseChanged) {
                    Api.setLicenseAndRegion(currentLicense, null)
                    RouteModel.updateServerUrlAfterLicenseOrRegionChange()
                    AccountKernelModel.getPersonalSetting()
                }
                // Auth data is pushed into the trade service before virtual accounts and holdings
                // are loaded, so those loads use the current account; account abilities are
                // fetched only when an omnibus account is in use.
                KernelService.getTradeService().updateAuthData(AccountKernelModel.getInstance().authData)
                KernelService.getTradeService().initVirtualAccounts()
                KernelService.getTradeService().loadHoldings()
                if (KernelService.getTradeService().isUsingOmnibus()) {
                    KernelService.getTradeService().fetchAccountAbility()
                }

                // Sent last, so receivers observe the already updated trade state.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ACCOUNT_STATUS_CHANGED))
            }

            // Trade auth data is updated even when authData is null; the uuid-keyed
            // quote-permission subscriptions are made only for a non-null value, and the broadcast
            // is sent in both cases.
            override fun onAccountAccessInit(authData: AuthData?) {
                KernelService.getTradeService().updateAuthData(authData)
                if (authData != null) {
                    AuthConnectModel.subQuotePermissionChange(authData.uuid)
                    AuthConnectModel.subQuotePermissionChangeTopic2(authData.uuid)
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ACCOUNT_STATUS_CHANGED))
            }

            /**
             * 用户信息更新
             */
            override fun onAccountAccessUpdate(authData: AuthData?) {
                // Refreshes the current account's securities-segment holdings, then reloads
                // holdings.
                KernelService.getTradeService().updateAuthData(authData!!)
                KernelService.getTradeService().getCurrentAccountHoldings(SegType.SEC) // 更新持仓
                KernelService.getTradeService().loadHoldings()
            }

            override fun clearOldUserInfo(uuid: String?) {

            }

            override fun logOutBySwitchAccount() {

            }
        })
        // 初始化时间信息
        TimeUtil.init(application)
        // 初始化行情推送
        AccountKernelModel.initLocationAndDeviceState()
        // The connection models start only after location and device state have been initialized.
        initMqttConnectService()
        // Resolves the themed context for a given context, falling back to the context itself when
        // no themed one is found.
        setTigerThemeContext {
            it.getTigerThemeContext() ?: it
        }
        // Supplies a layout inflater factory per activity; for a null activity it logs the current
        // stack trace and returns null instead of a factory.
        setTigerLayoutInflaterFactory {
            if (it == null) {
                L.codeWithLogcat("tigerLayoutInflaterFactory -> Activity is Null \n ${Throwable().stackTrace.joinToString("\n ")}")
            }
            it?.let { KernelService.getAndroidService().getLayoutInflaterFactory(it) }
        }
        // The app name comes from the Android service, and the environment comes from the server
        // chosen for the switch page.
        Volatiles.setAppName(KernelService.getAndroidService().appName)
        Volatiles.setEnv(KernelPrefs.getConnectServerForSwitchPage())
        KernelPrefs.setRedDownChangeListener {
            CommonPrefs.updateDisplayColor()
        }
        // Color, dialog-color and background-block lookups are all delegated to CommonPrefs, so
        // they follow the display colors recomputed by the red-down listener.
        ColorConfigs.setColorConfig {
            CommonPrefs.getDisplayColor(it)
        }
        ColorConfigs.setDialogColorConfig {
            CommonPrefs.getDisplayColorInDialog(it)
        }
        ColorConfigs.setBgBlockConfig {
            CommonPrefs.getDisplayBlock(it)
        }
        // Pull-to-refresh theming reads light mode from ThemeManager each time it asks.
        PtrThemeService.setLightModeGetter {
            ThemeManager.isLightMode()
        }
        // Runs on every Api update: each API wrapper and the trade service refresh against the
        // current server settings, and captcha plus the default configuration are initialized only
        // when isInit is true.
        Api.setOnUpdateListener { isServerReplace, isInit ->
            QuoteApi.update()
            OptionApi.update()
            WarrantsApi.update()
            FutureApi.update()
            OauthApi.update()
            DiscoveryApi.update()
            OauthApi.update()
            AlertApi.update()
            WebApi.update()
            KernelService.getTradeService().updateApi()
            if (isInit) {
                CaptchaModel.init()
                DefaultConfigTask.initDefaultConfig()
            }
        }
        // Per-activity hooks: chart style is re-initialized on each resume, and personalization is
        // uploaded on each pause if it has changed.
        BaseStockActivity.setBaseStockActivityLifeListener(object : BaseStockActivity.IBaseStockActivityLifeListener {
            override fun onResume(activity: BaseStockActivity) {
                ChartConfig.initStyle(activity)
            }

            override fun onPause(activity: BaseStockActivity) {
                KernelService.getAndroidService().uploadPersonalizeIfChanged()
            }

            override fun onConfigurationChanged(newConfig: Configuration) {}

            override fun onNetworkStatusChanged(activity: BaseStockActivity) {}
        })
        KernelService.setUserService(UserServiceImpl())
        // Each view class is registered under a string key, and lookups must use the identical
        // key.
        PlacePositionView.registerShareView("StockDetailQuoteChart", StockDetailQuoteChart::class.java)
        PlacePositionView.registerShareView(
                "StockDetailPositionAndOrderView",
                StockDetailPositionAndOrderView::class.java
        )
        PlacePositionView.registerShareView("RelativeStockDetailQuoteView", RelativeStockDetailQuoteView::class.java)
        // Chart colors and index parameters are supplied by the quote module's implementations.
        ChartDataProvider.registerColorProvider(ChartProviderImpl())
        GarviDexProvider.registerIndexParamProvider(GarviDexProviderImpl())

        // init 然后才可以拿
        Navigations.init(NavigationImpl())
        // The theme style provider is set after navigation has been initialized.
        ThemeManager.setThemeStyleProvider(ThemeProviderImpl())

        // Loads personal settings with false, unlike the no-argument call made after a license
        // change.
        AccountKernelModel.getPersonalSetting(false)
        ITradeUPNavigations.init(application)
    }

    /**
     * Undoes the logged-in state: closes the connection model, clears the trade service and logs
     * it out, and clears virtual-account, portfolio, community, stats, chart and float-window
     * data. It also unsubscribes the uuid-keyed topics, including the two quote-permission topics
     * subscribed in onAccountAccessInit, and finally drops the cached license so it no longer
     * holds the previous account's value.
     */
    fun handleLogOutCommon() {
        ConnectionModel.destroy()
        KernelService.getTradeService().clear()
        VirtualAccountModel.getInstance().clearData()
        KernelService.getTradeService().logOut()
        AuthConnectModel.unsubOtherDeviceSignIn(AccountKernelModel.getUuid())
        AuthConnectModel.unsubQuotePermissionChange(AccountKernelModel.getUuid())
        AuthConnectModel.unsubQuotePermissionChangeTopic2(AccountKernelModel.getUuid())
        KernelService.getOpenAccountService().logOut()
        KernelService.getCommunityService().logout()
        PortfolioModel.reset()
        KernelService.getCommunityService().clearData()
        StatsUtil.onLogout()
        ChartDataContainer.clearCache()
        FloatWindowManager.clear()
        KernelService.getTradeService().clearIpoAccountType()
        Volatiles.setLicense(null)
    }

    /**
     * The trade service is initialized before its MQTT setup; the quote, auth and BFF connect
     * models follow, in that order.
     */
    private fun initMqttConnectService() {
        KernelService.getTradeService().init()
        KernelService.getTradeService().initMqtt()
        QuoteConnectModel.init()
        AuthConnectModel.init()
        BFFConnectModel.init()
    }

    /**
     * Fails startup with IllegalArgumentException when the provider_authority resource still
     * equals the literal checked below, so the host app must supply its own authority value.
     */
    private fun checkProviderAuthority() {
        if (ResourceUtil.getString(R.string.provider_authority) == "com.quaroza.stock.provider.ContractSuggestionsProvider") {
            throw (IllegalArgumentException("未配置provider_authority，请根据文档中的必要配置进行添加。"))
        }
    }
}
