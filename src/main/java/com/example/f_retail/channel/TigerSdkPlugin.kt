/*
 * Connects a Flutter screen to a native stock trading SDK over the "TigerPlugins" method channel.
 * onMethodCall serves Flutter requests: it sets the server and language, logs in with a token,
 * opens native quote, order and asset pages, and answers quote lookups. initSdk also installs SDK
 * interceptors. Taps inside SDK screens then go through toFlutterChannelMethod, which asks Flutter
 * on the shared engine to run a backend request and sends the reply to a parse function chosen by
 * method name. The parse functions show NoticeDialogs, reload SDK order pages or open Flutter
 * routes through toFlutterPage. The interceptors exist only after initSdk, because onListener is
 * called only from there.
 */
package com.example.f_retail.channel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import androidx.core.app.ActivityOptionsCompat

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.trade.ui.Function
import base.stock.trade.ui.MainQuoteFragment

import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.example.f_retail.TestActivity
import com.example.f_retail.dialog.LoadingViewDialog
import com.example.f_retail.dialog.NoticeDialog
import com.example.f_retail.dialog.PinDialog
import com.example.f_retail.sdk.CallBack
import com.example.f_retail.tiger.AccountServiceImpl
import com.example.f_retail.utils.GsonUtils
import com.example.f_retail.utils.LocaleUtils
import com.example.f_retail.utils.StringUtils2
import com.example.f_retail.utils.Utils
import com.example.f_retail.wealth.bean.MaintainInfo
import com.example.f_retail.wealth.bean.TigerOrderInfo
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import com.quaroza.common.ChartDataContainer
import com.quaroza.common.IShortCutInterceptor
import com.quaroza.common.ITradeActionInterceptor
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.SearchApiQuote
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.network.OnlineTestConfig
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.ResponseData2
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.ui.market.HKStockFragment
import com.quaroza.quote.ui.market.USStockFragment
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.sdk.TTSDKConfig
import com.quaroza.stock.sdk.TTSDKNavigations
import com.quaroza.stock.sdk.TTSDKService
import com.quaroza.stock.sdk.TigerSDKConfig
import com.quaroza.stock.ui.FragmentContainerActivity

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * registerWith only constructs an instance and keeps no reference to it, and the name
 * "TigerPlugins" and the engine are handed to MethodChannelHandlerBase. activity is the context
 * for every Intent and SDK navigation started here. Calls back into Flutter do not use the engine
 * given to this constructor; they use RetailApplication.getShareFlutterEngine, so they reach
 * whichever engine the application shares at the moment of the call.
 */
class TigerSdkPlugin(val activity: FlutterActivity, flutterEngine: FlutterEngine) :
    MethodChannelHandlerBase("TigerPlugins", flutterEngine) {

    /**
     * Log tag passed to every Utils.log call in this class, so all bridge traffic, including
     * replies from Flutter, can be filtered under one name.
     */
    val Tag = "TigerSdkPlugin"

    //环境
    var env: String? = null

    /**
     * Set by setTigerLanguage to "Stocks" or "股票", depending on the language. stockHome reads it
     * and, when it is non-null, passes it to TTSDKConfig.setHomePageCustomTitle before opening the
     * quote home. It stays null until one of the three recognised language tags has been applied.
     */
    var stockTitle: String? = null

    /**
     * Becomes true only after zh_CN is applied and false after en_US or zh_HK. Any other language
     * value leaves the previous state unchanged, so the default false holds until a recognised tag
     * arrives.
     */
    var isSimplified = false

    //股票账户状态
    var wealthAccountStatus = "/wms/work/invest/info/status"

    //下单
    var placeOrder = "/trade/work/securities/placeOrder"

    //开户断点
    var currentBreakpoint = "/wms/work/breakpoint/current"

    //股票公司行为校验
    var corporateActions = "/trade/work/tiger/subscriptionTransfer"

    //股票权限审核
    var admissionReview = "/trade/work/securities/admissionReview"

    //校验
    var validation = "/trade/work/validation"

    // 查询订单
    var queryTigerOrders = "/trade/work/tiger/query/orders"

    // 股票开户补件
    var skipQuery = "/wms/work/return/skip/query"

    var cancelOrderId: String? = null

    /**
     * Dispatches on call.method. initSdk and stopEngineReUse reply true, and unknown names get
     * notImplemented. login and the quote cases reply later from their completion callbacks. The
     * navigation cases, such as stockHome, popVC, startOrders and openMarketPage, start pages or
     * finish activities and send no reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initSdk" -> {
                //初始化sdk
                env = call.argument<String>("env")
                val language = call.argument<String>("language")
                // setTigerLanguage also fills stockTitle, which stockHome reads later. It saves
                // the language for the SDK before any server setup runs. A null or unrecognised
                // language changes neither the saved language nor the title; it only re-runs
                // LanguageUtil.initAppLanguage.
                setTigerLanguage(language)

                // Installs the account callback the SDK uses when it needs a session. The account
                // string is used as the login token and no Flutter result is passed, so the
                // outcome of such a login is only logged. The oauth2Token argument is not read,
                // and account!! throws if the SDK passes null.
                KernelService.setAccountService(AccountServiceImpl { account, oauth2Token ->
                    //oa2登录
                    login(account!!, null)
                })

                // Only the exact string "pro" selects ONLINE_DEFAULT. null, an absent argument or
                // any other value selects UAT_ITFS, and that branch also calls
                // RouteModel.getTestEnvironmentList.
                if ("pro" == env) {
                    KernelPrefs.setConnectServer(OnlineTestConfig.ONLINE_DEFAULT)
                    // RouteModel.init receives true when the server just stored is not a test
                    // server according to OnlineTestConfig.isTest. The value is read back through
                    // KernelPrefs.getConnectServer right after setConnectServer, so init sees the
                    // choice made one line above.
                    RouteModel.init(!OnlineTestConfig.isTest(KernelPrefs.getConnectServer()))
                } else {
                    KernelPrefs.setConnectServer(OnlineTestConfig.UAT_ITFS)
                    RouteModel.init(!OnlineTestConfig.isTest(KernelPrefs.getConnectServer()))
                    RouteModel.getTestEnvironmentList()
                }

                // This order holds for both environments: server choice, RouteModel.init,
                // forceUpdateServerUrl(true), then onListener installs the interceptors. true is
                // sent to Flutter only after all of these calls have been made.
                RouteModel.forceUpdateServerUrl(true)
                onListener()
                result.success(true)
            }
            "login" -> {
                //登录
                val token = call.argument<String>("token")
                // The token must be non-null and non-empty. login answers this result from its
                // completion with a map whose code is "1" on success or "0" on failure.
                if (null != token && "" != token) {
                    login(token, result)
                }
            }
            "popVC" -> {
                //退出页面
                if (RetailApplication.getActivityList().size == 1) {
                    // When the activity list holds exactly one entry, nothing is finished and no
                    // page is opened, so the last remaining screen is kept open.
                    return
                }
                val pageName = call.argument<String>("pageName")
                // The content of pageName is not inspected; any non-null value opens the
                // securities (SEC) order list first. The last listed activity is finished
                // afterwards in either case.
                if (pageName != null) {
                    IOrderNavigations.startOrders(activity, SegType.SEC)
                }
                // lastOrNull keeps an empty activity list from throwing, which matters because a
                // size of zero passes the single-activity check above.
                RetailApplication.getActivityList().lastOrNull()?.finish()
            }
            "updateCurrentTradePermissions" -> {

            }
            "logout" -> {
                // 登出
                AccountKernelModel.logOut()
            }
            "startTigerBriefDataListen" -> {

            }
            "stopTigerBriefDataListen" -> {

            }
            "fetchContractBriefInfo" -> {
                // 请求股票简要信息如涨跌幅
                val list = call.argument<List<String>>("list")
                // The list holds contract keys that go straight to loadStockBriefData. A null or
                // empty list returns before any request, and a request that yields nothing replies
                // null.
                searchContractBriefData(list, result)
            }
            "stockHome" -> {
                // 打开股票首页
                stockTitle?.let {
                    // The title is set before the fragment starts so the quote home shows
                    // stockTitle. While stockTitle is null, no custom title is set by this call.
                    TTSDKConfig.setHomePageCustomTitle(it)
                }
                // Hosts MainQuoteFragment in FragmentContainerActivity, started from the plugin's
                // activity, with no arguments and no title. The three false flags are passed
                // unchanged to FragmentContainerActivity.start.
                FragmentContainerActivity.start(
                    activity, MainQuoteFragment::class.java,
                    null, null,
                    false, false, false
                )
            }
            "getStockLineChartData" -> {
                // 获取股票折线图
                val symbol = call.argument<String>("symbol")
                val market = call.argument<String>("market")
                // getStockLineChartData only logs market; the chart request and the lookup of its
                // result are both keyed by StockMarket(symbol).
                getStockLineChartData(symbol, market, result)
            }
            "getStockBriefData" -> {
                // 根据symbol请求股票简要信息如涨跌幅
                val symbol = call.argument<String>("symbol")
                symbol?.let {
                    // Only a non-null symbol reaches getStockBriefData. That method replies null
                    // when the quote service returns no stock for the symbol.
                    getStockBriefData(it, result)
                }
            }
            "getStockDetail" -> {
                // 获取股票实时价格
                val symbol = call.argument<String>("symbol")
                symbol?.let {
                    // getStockDetail subscribes to the symbol's detail. It replies only when
                    // QuoteModel already returns a detail for the contract key at the time of the
                    // call.
                    getStockDetail(it, result)
                }
            }
            "startOrders" -> {
                // 打开订单页
                IOrderNavigations.startOrders(activity, SegType.SEC)
            }
            "stockDataList" -> {
                // 跳转个股行情详情页
                val market: String? = call.argument("market")
                // The symbol arrives under the "withSymbol" argument, not "symbol". Both values go
                // into IBContract as given, including null.
                val symbol: String? = call.argument("withSymbol")
                IQuoteNavigations.startStockDetail(
                    activity, IBContract(symbol, market)
                )
            }
            "changeLanguage" -> {
                // 切换语言
                val language: String? = call.argument("language")
                // Re-applies the SDK language and stockTitle only. Unlike openMyPositionPage, this
                // does not call RetailApplication.setCurrentLanguage or
                // LocaleUtils.setApplicationLocale.
                setTigerLanguage(language)
            }
            "openTigerDebugPage" -> {
                //自助问题助手页
                TTSDKNavigations.openSelfServiceProblemHelperPage(activity)
            }
            "searchStock" -> {
                //搜索股票
                val market = call.argument<List<String>>("market")
                // searchStock replies with the SearchApiQuote results for searchKey. Each entry
                // carries market, symbol, nameCN, and the stock's region name under "type".
                val searchKey = call.argument<String>("searchKey")
                searchStock(market, searchKey, result)
            }
            //资产页面
            "openMyPositionPage" -> {
                // The defaults are language "en", selectTab "" and hasAdvicePermission false.
                // Because "" is still a String and false a Boolean, openAndroidPage copies both,
                // so AssetHoldingsActivity always receives the bundle extra from this path.
                val language: String = call.argument("language") ?: "en"
                val selectTab: String = call.argument("selectTab") ?: ""
                val hasAdvicePermission: Boolean = call.argument("hasAdvicePermission") ?: false
                val data = mapOf(
                    "selectTab" to selectTab,
                    "hasAdvicePermission" to hasAdvicePermission,
                )
                // Both language setters run before openAndroidPage, so the application language
                // and locale are already updated when the asset activity is launched.
                RetailApplication.setCurrentLanguage(language)
                LocaleUtils.setApplicationLocale(language)
                openAndroidPage("com.example.f_retail.wealth.ui.AssetHoldingsActivity", data)
            }

            "openMarketPage" -> {
                // 打开美股/港股行情页面
                val market = call.argument<String>("market")
                // Market "0" opens the US stock fragment and "1" the HK stock fragment, each
                // titled from a base.stock string resource. Any other value, null included, opens
                // nothing.
                if ("0" == market) {
                    FragmentContainerActivity.start(
                        activity,
                        USStockFragment::class.java,
                        null,
                        ResourceUtil.getString(base.stock.R.string.mobile_comm_common_us)
                    )
                } else if ("1" == market) {
                    FragmentContainerActivity.start(
                        activity,
                        HKStockFragment::class.java,
                        null,
                        ResourceUtil.getString(base.stock.R.string.mobile_comm_common_hk)
                    )
                }
            }
            "openAndroidPage" -> {
                // 跳转到指定安卓页面
                val pageName = call.argument<String>("searchKey")
                val dataMap = call.argument<Map<String, Any?>>("params")
                // The fully qualified class name to open arrives in the "searchKey" argument.
                // openAndroidPage copies only the String, Int and Boolean values of params into
                // the bundle; values of other types are dropped.
                openAndroidPage(pageName, dataMap)
            }
            "stopEngineReUse" -> {
                // 设置是否停止引擎复用
                val stopReUse = call.argument<Boolean>("stopReuse") ?: false
                // A missing stopReuse argument counts as false, so the flag is reset rather than
                // left as it was.
                RetailApplication.setStopEnginReUse(stopReUse)
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 监听老虎sdk回调，跳转到老虎之外的原生页面进行原生操作（弹窗或者跳转页面）
     */
    private fun onListener() {
        //设置盈亏成本显示方式
        TTSDKConfig.setPositionCostType(PositionCostType.AVERAGE)

        // This assignment and the two interceptor assignments below replace whatever
        // SDKInterceptors held before. Calling initSdk again installs fresh objects that capture
        // the same plugin instance.
        SDKInterceptors.stringCustomService = TigerStringCustomService()

        // The SDK calls these methods when the user acts on trades. The handlers do not call
        // onPass or the given callbacks. Each one starts a Flutter request or page, and the flow
        // continues through the replies that toFlutterChannelMethod routes to the parse functions.
        SDKInterceptors.tradeActionInterceptor = object : ITradeActionInterceptor {

            override fun onErrorCallBack(errMsg: String) {
                super.onErrorCallBack(errMsg)
            }

            override fun onClickTradeCallBack(
                symbol: String?,
                market: Region?,
                secType: SecType?,
                contractInfo: TradeContractInfo?,
                onPass: () -> Unit
            ) {
                //交易权限拦截及下单拦截
                //防止连点产生多个界面
                if (StringUtils2.isFastDoubleClick(2000)) {
                    // A tap within 2000 ms of the previous one, as judged by
                    // StringUtils2.isFastDoubleClick, ends here. No loading dialog appears and no
                    // admission request is sent.
                    return
                }
                // The contract's action becomes the request type: "BUY" gives "01", "SELL" gives
                // "02", and any other action or a null contractInfo gives "". parseAdmissionReview
                // later checks this type for "01" before offering a change to a pending buy.
                val code = when (contractInfo?.action) {
                    "BUY" -> "01"
                    "SELL" -> "02"
                    else -> {
                        ""
                    }
                }
                // Region.US maps to "USD" and Region.HK to "HKD". Any other region sends its enum
                // name as the currency, and a null region sends null.
                val currency = when (market) {
                    Region.US -> "USD"
                    Region.HK -> "HKD"
                    else ->
                        market?.name
                }

                // Because the map has a "url" entry, toFlutterChannelMethod sends it as JSON
                // through requestApi. market.toString() produces the text "null" for a null
                // region, not a null value. The inner params map is what parseAdmissionReview
                // receives and copies into the order page bundle: code becomes symbol and type
                // stays "01" or "02".
                val data = mapOf(
                    "url" to admissionReview,
                    "params" to mapOf(
                        "currency" to currency,
                        "type" to code,
                        "code" to symbol,
                        "kind" to "securities",
                        "market" to market.toString(),
                        "secType" to secType?.name
                    )
                )

                // The loading dialog opened here is dismissed when the admissionReview reply
                // reaches its branch in toFlutterChannelMethod, or on error or notImplemented.
                showLoading()
                toFlutterChannelMethod("admissionReview", data, null)
            }

            // Opens the cash management web page through the Flutter "/webViewPage" route, with
            // type "baseWMSUrl" so the route is resolved against that base. The handler returns
            // true to the SDK.
            override fun onOpenDepositPage(): Boolean {
                Utils.log(Tag, "点击买卖，onOpenDepositPage")
                //跳转入金页面
                val bundle = Bundle()
                bundle.putString("url", "/cashManagement.html")
                bundle.putString("type", "baseWMSUrl")
                toFlutterPage("/webViewPage", bundle)
                return true
            }

            // The interface default runs first. Then the asset holdings activity opens with no
            // params, so unlike openMyPositionPage it gets no bundle extra at all.
            override fun onOpenAssetsPage() {
                super.onOpenAssetsPage()
                Utils.log(Tag, "点击买卖，onOpenAssetsPage")
                openAndroidPage("com.example.f_retail.wealth.ui.AssetHoldingsActivity", null)
            }

            // Cancelling is a chain of steps. getFaceStatus asks Flutter for face verification,
            // and a non-null result opens the PIN dialog through showPinPopu. A passed checkPin
            // queries the order with type "11", parseTigerOrder then sends placeOrder, and
            // parsePlaceOrder handles that final reply.
            override fun onCancelOrder(orderId: String, callback: (Boolean) -> Unit) {
                Utils.log(Tag, "点击买卖，onCancelOrder")
                //取消订单

                val data =
                    mapOf(
                        "orderId" to orderId
                    )

                // getFaceStatus has no "url", so it takes the direct invokeMethod path with the
                // orderId map as its arguments. Only a non-null result reaches this callback.
                toFlutterChannelMethod("getFaceStatus", data, object : CallBack {
                    override fun success(data: Any?) {
                        // 人脸识别结果返回后进行 pin 校验
                        if (null != data) {
                            showPinPopu(orderId)
                        }
                    }
                })
            }

            // Modifying sends the order query with type "10". parseTigerOrder then fills
            // "/orderPage" from the first returned order, unless that order is a market order.
            override fun onModifyOrder(orderId: String, callback: (Boolean) -> Unit) {
                Utils.log(Tag, "点击买卖，onModifyOrder")
                //修改订单

                val data = mapOf(
                    "url" to queryTigerOrders,
                    "params" to mapOf(
                        "orderId" to orderId,
                        "type" to "10" // 修改 order
                    )
                )

                // This loading dialog is dismissed in the queryTigerOrders reply branch, or by
                // error or notImplemented.
                showLoading()
                toFlutterChannelMethod("queryTigerOrders", data, null)

            }
        }

        // The Boolean result goes back to the SDK. ORDER and CASH_MANAGEMENT return true,
        // CORPORATE_ACTIONS returns false after sending its request, and any other key returns
        // false with no action.
        SDKInterceptors.shortCutInterceptor = object : IShortCutInterceptor {
            override fun start(context: Context, key: String?): Boolean {
                if (key == Function.ORDER.key) {
                    //下单
                    val data = mapOf(
                        "url" to wealthAccountStatus
                    )

                    // ORDER and CASH_MANAGEMENT both check the stock account status first. The
                    // callback runs only for a "000000" reply whose stockStatus is 4, given as a
                    // number or as text; other statuses go to stockHomeAccountAlert and other
                    // codes to a toast. mode is read only for breakPoint replies, so its value
                    // here does not change how the reply is handled.
                    toFlutterChannelMethod(
                        "checkStockAccountStatus",
                        data,
                        object : CallBack {
                            override fun success(data: Any?) {
                                // The trading page opens on whatever activity AndroidUtil reports
                                // as current when the reply arrives, not on the context passed to
                                // start.
                                TTSDKNavigations.openSecurityTradingPage(AndroidUtil.getCurrentActivity())
                            }
                        },
                        mode = 2
                    )


                    return true
                } else if (key == Function.CORPORATE_ACTIONS.key) {
                    //认申购转让公司行为校验
                    val data = mapOf(
                        "url" to corporateActions
                    )
                    // corporate_actions has no reply branch, so its reply is only logged, apart
                    // from the exit that closes all activities on codes 000002 and 000004.
                    toFlutterChannelMethod("corporate_actions", data, null)
                    return false
                } else if (key == Function.CASH_MANAGEMENT.key) {
                    //现金管理
                    val data = mapOf(
                        "url" to wealthAccountStatus
                    )

                    toFlutterChannelMethod(
                        "checkStockAccountStatus",
                        data,
                        object : CallBack {
                            override fun success(data: Any?) {
                                val bundle = Bundle()
                                bundle.putString("url", "/cashManagement.html")
                                bundle.putString("type", "baseWMSUrl")
                                // Same cash management route and bundle as onOpenDepositPage,
                                // reached here only after the account status check passes with
                                // status 4.
                                toFlutterPage("/webViewPage", bundle)
                            }
                        },
                        1
                    )
                    return true
                }
                return false
            }
        }
    }

    /**
     * @param methodName 方法名
     * @param params 参数
     * @param callback 回调
     * @param mode  breakPoint 时 1:调用[parseBreakPointForAddress]  其他:调用[parseBreakPoint]
     *
     */

    internal fun toFlutterChannelMethod(
        methodName: String,
        params: Map<String, Any?>?,
        callback: CallBack?,
        mode: Int = 0
    ) {
        // For checkPin the params are logged as *** because showPinPopu puts the PIN in them.
        // Every other method logs its params in full.
        Utils.log(Tag, "toFlutterChannelMethod,$methodName,${if ("checkPin" == methodName) "***" else params}")
        // The path depends on params. A map with a non-null "url" is sent as JSON text to
        // Flutter's requestApi method, and methodName then only selects the reply parser.
        // Otherwise methodName itself is invoked with params as a raw map. Both paths build a new
        // MethodChannel on the shared engine's messenger for every call.
        if (params != null && params["url"] != null) {
            Utils.log(Tag, "toFlutterChannelMethod,1111")
            MethodChannel(
                RetailApplication.getShareFlutterEngine().dartExecutor.binaryMessenger,
                "TigerPlugins"
            ).invokeMethod("requestApi", Gson().toJson(params), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    Utils.log(Tag, "Flutter端返回：$methodName,$result")
                    try {
                        // The reply is read as a JSON object for its code. Any failure here, such
                        // as a missing code or a reply that is not an object, is logged, and the
                        // method-specific handling below still runs.
                        val code = GsonUtils.getInstance().objectToJsonObject(result).get("code").asString

                        //账号异常，退出app
                        if ("000002" == code || "000004" == code) {
                            // Codes 000002 and 000004 close all activities and return, so none of
                            // the parsers below runs for that reply.
                            RetailApplication.getInstance().finishAllActivitys()
                            return
                        }
                    } catch (e: Exception) {
                        Utils.log(Tag, "Flutter端接口报错，退出原生页面：$e")
                    }
                    // Only the queryTigerOrders and admissionReview branches dismiss loading, and
                    // these are the two requests preceded by showLoading. Each parser gets the
                    // inner "params" map that was sent, so it can reuse request fields such as
                    // orderId, type or verifyType.
                    if (methodName == "queryTigerOrders") {
                        dismissLoading()
                        @Suppress("UNCHECKED_CAST")
                        parseTigerOrder(result, params["params"] as Map<String, Any?>?)
                    } else if (methodName == "admissionReview") {
                        dismissLoading()
                        @Suppress("UNCHECKED_CAST")
                        parseAdmissionReview(result, params["params"] as Map<String, Any?>?)
                    } else if (methodName == "validation") {
                        // validation passes the caller's callback on, so parseValidate can hand
                        // the product hint, or "0", back to whoever sent the request.
                        @Suppress("UNCHECKED_CAST")
                        parseValidate(result, params["params"] as Map<String, Any?>?, callback)
                    } else if (methodName == "stockSkipQuery") {
                        @Suppress("UNCHECKED_CAST")
                        parseStockSkipQuery(result, params["params"] as Map<String, Any?>?)
                    } else if (methodName == "breakPoint") {
                        @Suppress("UNCHECKED_CAST")
                        if (mode == 1) {
                            // breakPointForAddress passes mode 1, and its reply shows a dialog.
                            // breakPoint uses the default 0, and its reply opens the matching web
                            // page directly.
                            parseBreakPointForAddress(
                                result,
                                params["params"] as Map<String, Any?>?
                            )
                        } else {
                            parseBreakPoint(result, params["params"] as Map<String, Any?>?)
                        }
                    } else if (methodName == "placeOrder") {
                        @Suppress("UNCHECKED_CAST")
                        parsePlaceOrder(result, params["params"] as Map<String, Any?>?)
                    } else if (methodName == "checkStockAccountStatus") {
                        @Suppress("UNCHECKED_CAST")
                        (result as? Map<String, Any?>)?.let {
                            @Suppress("UNCHECKED_CAST")
                            val data = it["data"] as? Map<String, Any?>
                            val message = data?.get("message") as? String
                            when (it["code"]) {
                                "000000" -> {
                                    // Only a refreshedBeforeFlag that is exactly false triggers
                                    // TTSDKService.refreshAuthStatus. A missing flag, a true flag
                                    // or null data skips it.
                                    if (data != null && data["refreshedBeforeFlag"] == false) {
                                        TTSDKService.refreshAuthStatus()
                                    }
                                    data?.apply {
                                        // Status 4 calls the callback with null. Any other status,
                                        // a missing one included, goes to stockHomeAccountAlert,
                                        // which shows nothing for values other than 1, 2 and 3. A
                                        // null data map does neither.
                                        if (data["stockStatus"] == "4" || data["stockStatus"] == 4) {
                                            callback?.success(null)
                                        } else {
                                            stockHomeAccountAlert(data)
                                        }
                                    }
                                }
                                else -> {
                                    // Any code other than 000000 shows the message taken from data
                                    // over the last page in RetailApplication.getPages(). That
                                    // message may be null when data or its message field is
                                    // missing.
                                    ToastUtil.showShort(RetailApplication.getPages().last(), message)
                                }
                            }
                        }
                    }
                }

                // On error or notImplemented, loading is dismissed and the reply is dropped, so no
                // parser and no callback runs for that request.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    dismissLoading()
                    Utils.log(Tag, "Flutter端返回,error=$errorCode,$errorMessage,$errorDetails")
                }

                override fun notImplemented() {
                    dismissLoading()
                }
            })
        } else {
            Utils.log(Tag, "toFlutterChannelMethod,2222")
            // The direct path carries checkPin and getFaceStatus among the shown callers, and any
            // request whose map lacks a url. params may be null here and are passed on as they
            // are.
            MethodChannel(
                RetailApplication.getShareFlutterEngine().dartExecutor.binaryMessenger,
                "TigerPlugins"
            ).invokeMethod(methodName, params, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    Utils.log(Tag, "Flutter端返回2：$methodName,${if ("checkPin" == methodName) "***" else result}")
                    // For checkPin, a null reply calls back with null, which showPinPopu treats as
                    // not passed. A JSON object with code "1" calls back with 1. Any other code
                    // shows an "error" toast and calls back with 0.
                    if (methodName == "checkPin") {
                        if (result == null) {
                            callback?.success(null)
                        } else {

                            val mData = GsonUtils.getInstance().objectToJsonObject(result)

                            val code = mData.get("code").asString
                            if (code == "1") {
                                mData.get("token").asString

                                callback?.success(1)
                            } else {
                                ToastUtil.showShort(RetailApplication.getPages().last(), "error")
                                callback?.success(0)
                            }

                        }
                    } else if (methodName == "getFaceStatus") {
                        if (result != null) {
                            //人脸识别结果
                            callback?.success(result)
                        }
                    }
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // Only checkPin dismisses loading on failure, because showPinPopu opens
                    // loading before that request; getFaceStatus shows none.
                    if ("checkPin" == methodName) dismissLoading()
                    Utils.log(Tag, "Flutter端返回2,error=$errorCode,$errorMessage,$errorDetails")
                }

                override fun notImplemented() {
                    if ("checkPin" == methodName) dismissLoading()
                }
            })
        }
    }

    /**
     * 下单结果
     */
    private fun parsePlaceOrder(result: Any?, params: Map<String, Any?>?) {
        // Handles the cancel request built in parseTigerOrder, the only shown sender of
        // placeOrder; this is why the messages are cancel messages. Any parse error reaches the
        // outer catch, which reloads the order list and shows the cancel-failure toast.
        if (result != null) {
            try {
                val reply = GsonUtils.getInstance().objectToJsonObject(result)
                var maintainFlag = false
                // A maintainInfo whose maintainFlag is true shows the maintenance window and skips
                // all code handling below. effectiveTime and invalidTime are converted from
                // timestamps, and a missing time appears as an empty string in the text.
                if (reply.has("maintainInfo")) {
                    val mainEle = reply.get("maintainInfo")
                    val mainObj = mainEle.asJsonObject
                    // An empty "{}" maintainInfo counts as absent, and the normal code handling
                    // runs. A JSON null makes asJsonObject throw, and the outer catch then reports
                    // a failed cancel.
                    val maintainInfo = if (mainObj != null && !mainObj.isJsonNull && mainObj.toString() != "{}") {
                        GsonUtils.getInstance().jsonToBean(mainObj, MaintainInfo::class.java)
                    } else {
                        null
                    }
                    if (null != maintainInfo) {
                        maintainFlag = maintainInfo.maintainFlag
                        if (maintainFlag) {
                            val effectiveTime = maintainInfo.effectiveTime?.let { StringUtils2.convertTimestampToDateTime(it) } ?: ""
                            val invalidTime = maintainInfo.invalidTime?.let { StringUtils2.convertTimestampToDateTime(it) } ?: ""
                            // The maintenance dialog needs a current activity. With none, the
                            // dialog is skipped, but maintainFlag still suppresses the code
                            // handling.
                            val dialogActivity = AndroidUtil.getCurrentActivity()
                            if (dialogActivity != null) {
                                val content =
                                    dialogActivity.getString(
                                        R.string.mt_maintain_info_tip,
                                        effectiveTime,
                                        invalidTime
                                    )
                                NoticeDialog(dialogActivity, {

                                })
                                    .setContent(content, Gravity.LEFT)
                                    .setConfirmButtonText(R.string.mt_complete)
                                    .show()
                            }
                        }
                    } else {
                        maintainFlag = false
                    }
                }

                if (!maintainFlag) {
                    when (reply.get("code").asString) {
                        "000000" -> {
                            // 取消下单成功
                            val data = reply.get("data").asJsonObject
                            // The cancel counts as done only when data.status is the text "1". Any
                            // other status shows the cancel failure toast and returns before the
                            // order pages are reloaded.
                            val status = data.get("status").asString
                            if ("1" != status) {
                                ToastUtil.showShort(
                                    RetailApplication.getPages().last(),
                                    RetailApplication.getPages().last().resources.getString(R.string.mt_cancel_order_fail)
                                )
                                return
                            }

                            // On success the SDK's order list reloads. The detail page reloads
                            // only when the request's orderId is a String, and then the success
                            // toast shows.
                            TTSDKService.reloadOrderListPage()
                            if (params != null && params["orderId"] != null) {
                                val orderId: String? = params["orderId"] as? String
                                orderId?.let {
                                    TTSDKService.reloadOrderDetailPage(it)
                                }
                            }

                            ToastUtil.showShort(
                                RetailApplication.getPages().last(),
                                RetailApplication.getPages().last().resources.getString(R.string.mt_cancel_order_success)
                            )

                            // After the reloads and the toast, the top page is finished if its
                            // local class name contains OmnibusOrderDetailActivity.
                            if (RetailApplication.getPages().last().localClassName
                                    .contains("OmnibusOrderDetailActivity")
                            ) {
                                RetailApplication.getPages().last().finish()
                            }
                        }
                        "810001" -> { // 交易异常
                            // Code 810001 shows the mt_net_exception notice with left-aligned
                            // text, but only if AndroidUtil reports a current activity.
                            val dialogActivity = AndroidUtil.getCurrentActivity()
                            if (dialogActivity != null) {
                                NoticeDialog(dialogActivity, {
                                })
                                    .setContent(R.string.mt_net_exception, Gravity.LEFT)
                                    .setConfirmButtonText(R.string.mt_know)
                                    .show()
                            }
                        }
                        else -> {
                            // For other codes, "message" overrides "msg" when both are present.
                            // With neither present the toast text is the empty string.
                            var message = ""
                            if (reply.has("msg")) {
                                message = reply.get("msg").asString
                            }
                            if (reply.has("message")) {
                                message = reply.get("message").asString
                            }
                            ToastUtil.showShort(RetailApplication.getPages().last(), message)
                        }
                    }
                }

            } catch (e: java.lang.Exception) {
                TTSDKService.reloadOrderListPage()
                ToastUtil.showShort(
                    RetailApplication.getPages().last(),
                    RetailApplication.getPages().last().resources.getString(R.string.mt_cancel_order_fail)
                )
            }
        }
    }

    // 查询订单结果，修改订单或撤单

    private fun parseTigerOrder(result: Any?, params: Map<String, Any?>?) {

        // Handles the reply to the order query sent by onModifyOrder with type "10" and by
        // showPinPopu with type "11". Maintenance handling follows parsePlaceOrder: an active
        // maintainInfo shows the window dialog and skips everything else.
        if (result != null) {
            try {
                val reply = GsonUtils.getInstance().objectToJsonObject(result)
                var maintainFlag = false
                if (reply.has("maintainInfo")) {
                    val mainEle = reply.get("maintainInfo")
                    // A JSON null maintainInfo makes asJsonObject throw, which ends the method in
                    // the catch block. An empty object "{}" counts as absent, so the code handling
                    // runs.
                    val mainObj = mainEle.asJsonObject
                    val maintainInfo =
                        if (mainObj != null && !mainObj.isJsonNull && mainObj.toString() != "{}") {
                            GsonUtils.getInstance().jsonToBean(
                                mainObj,
                                MaintainInfo::class.java
                            )
                        } else {
                            null
                        }
                    if (null != maintainInfo) {
                        maintainFlag = maintainInfo.maintainFlag
                        if (maintainFlag) {
                            val effectiveTime = maintainInfo.effectiveTime?.let {
                                StringUtils2.convertTimestampToDateTime(
                                    it
                                )
                            } ?: ""
                            val invalidTime = maintainInfo.invalidTime?.let {
                                StringUtils2.convertTimestampToDateTime(
                                    it
                                )
                            } ?: ""
                            val dialogActivity = AndroidUtil.getCurrentActivity()
                            if (dialogActivity != null) {
                                val content =
                                    dialogActivity.getString(
                                        R.string.mt_maintain_info_tip,
                                        effectiveTime,
                                        invalidTime
                                    )
                                NoticeDialog(dialogActivity, {

                                })
                                    .setContent(content, Gravity.LEFT)
                                    .setConfirmButtonText(R.string.mt_complete)
                                    .show()
                            }
                        }
                    } else {
                        maintainFlag = false
                    }
                }

                if (!maintainFlag) {
                    when (reply.get("code").asString) {
                        "000000" -> {
                            val data = reply.get("data").asJsonObject

                            // The data object is mapped onto TigerOrderInfo. Only its first order
                            // and its applyId are used below.
                            val orderObj =
                                GsonUtils.getInstance().jsonToBean(
                                    data,
                                    TigerOrderInfo::class.java
                                )

                            // The request type chooses the action: "10" opens the order page to
                            // modify and "11" sends the cancel through placeOrder. Any other type
                            // does nothing after a successful reply.
                            if (params?.get("type") == "10") {
                                // 修改 order
                                Utils.log(Tag, "修改订单==跳转OrderPage")
                                val orderInfo = orderObj?.orders?.get(0)

                                if (orderInfo != null) {

                                    val orderType = orderInfo.orderType

                                    // A market (MKT) order shows the forbid-modify toast and
                                    // returns before any order page opens.
                                    if ("MKT" == orderType) {
                                        ToastUtil.showShort(
                                            RetailApplication.getPages().last(),
                                            RetailApplication.getPages()
                                                .last().getString(R.string.mt_market_order_forbid_modify)
                                        )
                                        return
                                    }

                                    // orderModel is serialized to JSON under
                                    // lastPendingOrderModel, the same bundle key that
                                    // parseAdmissionReview fills from lastPendingOrder, so the
                                    // order page receives a pending order the same way in both
                                    // flows. The order id goes under externalOrderId, and totalQty
                                    // appears under both totalQuantity and totalQty.
                                    val orderModel = hashMapOf(
                                        "action" to orderInfo.action,
                                        "couponNum" to orderInfo.couponNum,
                                        "totalCashAmount" to orderInfo.totalCashAmount,
                                        "price" to orderInfo.price,
                                        "totalQuantity" to orderInfo.totalQty,
                                        "externalOrderId" to orderInfo.id,
                                        "orderType" to orderInfo.orderType,
                                        "tradingSessionType" to orderInfo.tradingSessionType,
                                        "timeInForce" to orderInfo.timeInForce,
                                        "totalQty" to orderInfo.totalQty,
                                        "filledQty" to orderInfo.filledQty,
                                        "stopPrice" to orderInfo.stopPrice,
                                        "status" to orderInfo.status,
                                        "secSubType" to orderInfo.secSubType,
                                    )

                                    // In this flow "type" carries the order's own action, such as
                                    // BUY. The admission flow puts its "01" or "02" code under the
                                    // same key.
                                    val bundle = Bundle()
                                    bundle.putString("currency", orderInfo.currency)
                                    bundle.putString("type", orderInfo.action)
                                    bundle.putString("applyId", orderObj?.applyId)
                                    bundle.putString("market", orderInfo.market)
                                    bundle.putString("symbol", orderInfo.symbol)
                                    bundle.putString("secType", orderInfo.secType)
                                    bundle.putString("lastPendingOrderModel", Gson().toJson(orderModel))
                                    toFlutterPage("/orderPage", bundle)
                                }
                            } else if (params?.get("type") == "11") {
                                // 取消 order
                                Utils.log(Tag, "取消订单==placeOrder")
                                val orderInfo = orderObj?.orders?.get(0)

                                val applyId: String? = orderObj?.applyId
                                val orderType = orderInfo?.orderType
                                // stopPrice is taken only for STP_LMT orders. For any other order
                                // type it is "", and a null stop price on an STP_LMT order also
                                // becomes "" in the map below.
                                val stopPrice =
                                    if (("STP_LMT" == orderType)) orderInfo?.stopPrice else ""

                                if (orderInfo != null) {

                                    // Every value falls back to "", so the request holds no nulls.
                                    // verifyType is copied from the query params, which
                                    // showPinPopu sets to APP_WMS_STOCK_CANCEL.
                                    val dataMap = mapOf(
                                        "kind" to "securities",
                                        "code" to (orderInfo.symbol ?: ""),
                                        "type" to "11",
                                        "currency" to (orderInfo.currency ?: ""),
                                        "orderType" to (orderType ?: ""),
                                        "applyId" to (applyId ?: ""),
                                        "stopPrice" to (stopPrice ?: ""),
                                        "orderId" to (orderInfo.id ?: ""),
                                        "verifyType" to (params?.get("verifyType") ?: "")
                                    )

                                    // Because this map has a url, the reply goes to
                                    // parsePlaceOrder with dataMap as its params. parsePlaceOrder
                                    // reads orderId from it to reload the detail page.
                                    val data = mapOf(
                                        "url" to placeOrder,
                                        "params" to dataMap
                                    )

                                    // 撤单
                                    toFlutterChannelMethod("placeOrder", data, null)
                                }
                            }

                        }
                        else -> {
                            // Codes other than 000000 toast "message" over "msg", as in
                            // parsePlaceOrder, with an empty text when neither is present.
                            var message = ""
                            if (reply.has("msg")) {
                                message = reply.get("msg").asString
                            }
                            if (reply.has("message")) {
                                message = reply.get("message").asString
                            }
                            ToastUtil.showShort(RetailApplication.getPages().last(), message)
                        }
                    }
                }

            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Handles the reply to the admissionReview request from onClickTradeCallBack. params is that
     * request's inner map with currency, type, code, kind, market and secType. The reply is used
     * as a raw map, so codes compare as strings and maintenance times must arrive as Long for the
     * casts. Every dialog is created on the UI thread of the last page in
     * RetailApplication.getPages().
     */
    private fun parseAdmissionReview(result: Any?, params: Map<String, Any?>?) {
        if (result != null) {
            (result as? Map<String, Any?>)?.apply {
                // An active maintainFlag shows the maintenance window with the mt_credit_know
                // button and returns before any code is checked.
                if (null != this["maintainInfo"]) {
                    val maintainInfo = this["maintainInfo"] as Map<String, Any?>
                    if (true == maintainInfo["maintainFlag"]) {
                        val content = RetailApplication.getPages()
                            .last()
                            .getString(
                                R.string.mt_maintain_info_tip,
                                StringUtils2.convertTimestampToDateTime(maintainInfo["effectiveTime"] as Long),
                                StringUtils2.convertTimestampToDateTime(maintainInfo["invalidTime"] as Long)
                            )
                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {

                                }
                            )
                                .setContent(content)
                                .setConfirmButtonText(R.string.mt_credit_know)
                                .show()

                        }
                        return
                    }
                }
                // 错误码处理
                val code = this["code"] as? String
                // Any code other than 000000, a missing code included, goes to the table below.
                // msg is the text for the codes that show the server's own message and for the
                // fallback toast.
                if (code != "000000") {
                    val message = this["msg"] as? String
                    // Each listed code maps to a fixed dialog. 810052 starts the supplementary
                    // document check, 810051 queries the breakpoint in mode 1, and 000002, 000004
                    // and 000005 return without showing anything. Unlisted codes toast msg over
                    // the plugin's activity.
                    when (code) {
                        "810048" -> //未开户
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_unopen_tip)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "810049", "810055", "810057" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                // Confirm calls breakPoint, whose reply opens the web page for the
                                // current account-opening breakpoint. 810049 shows
                                // mt_stock_transation_tip2, while 810055 and 810057 share
                                // mt_stock_transation_tip1.
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {
                                        breakPoint()
                                    }
                                )
                                    .setContent(
                                        when (code) {
                                            "810049" -> R.string.mt_stock_transation_tip2
                                            "810055", "810057" -> R.string.mt_stock_transation_tip1
                                            else -> R.string.mt_stock_transation_tip1
                                        }
                                    )
                                    .setConfirmButtonText(R.string.mt_to_active)
                                    .setCancelButtonText(R.string.mt_cancel)
                                    .show()

                            }
                        "810019", "810020", "810056", "810058" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_transation_tip7)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "810052" -> {
                            // 调用补件接口
                            stockSkipQuery()
                        }// 补件
                        "810051" -> {
                            // 调用当前断点接口
                            breakPointForAddress()
                        }// 调用当前断点
                        "810060" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_deal_tip2)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "810061" -> //衍生品知识评估
                            RetailApplication.getPages().last().runOnUiThread {
                                // 810061 offers the derivatives disclosure web page, opened with
                                // pushCode "disclosure". The dialog uses the filled button
                                // background style.
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {
                                        val bundle1 = Bundle()
                                        bundle1.putString("url", "/derivatives.html#/disclosure")
                                        bundle1.putString("pushCode", "disclosure")
                                        bundle1.putString("type", "baseWMSUrl")

                                        toFlutterPage("/webViewPage", bundle1)
                                    }
                                )
                                    .setContent(R.string.mt_complete_derivative_knowledge_and_assessment)
                                    .setShowButtonBg(true)
                                    .setConfirmButtonText(R.string.mt_learn)
                                    .setCancelButtonText(R.string.mt_cancel)
                                    .show()

                            }
                        "810102", "810103" -> //W8BEN提示
                            RetailApplication.getPages().last().runOnUiThread {
                                // 810102 and 810103 show the server's msg and link to the W8BEN
                                // update page. 810104 shows msg with only an acknowledge button.
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {
                                        //跳转到更新w8ben的页面
                                        val bundle = Bundle()
                                        bundle.putString("url", "/openStockAccount.html#/w8ben?pageUrl=updateW8ben")
                                        bundle.putString("type", "baseWMSUrl")

                                        toFlutterPage("/webViewPage", bundle)
                                    }
                                )
                                    .setContent(message)
                                    .setConfirmButtonText(R.string.mt_update_now2)
                                    .show()
                            }
                        "810104" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {
                                    }
                                )
                                    .setContent(message)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "000002", "000004", "000005" -> //账号异常
                            return
                        else ->
                            ToastUtil.showShort(activity, message)

                    }
                } else {
                    // On success, tradeable must not be exactly false. A missing flag or missing
                    // data lets the flow continue to the W8BEN and order checks.
                    val data = this["data"] as? Map<String, Any?>

                    val tradeable = data?.get("tradeable") as? Boolean
                    if (false == tradeable) {
                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {

                                }
                            )
                                .setContent(R.string.mt_stock_deal_disable_tip)
                                .setConfirmButtonText(R.string.mt_credit_know)
                                .show()

                        }
                        return
                    }

                    //w8ben
                    val w8benStatus = data?.get("w8benCode") as? String
                    // w8benCode "810101" asks for a W8BEN update before trading. Confirm opens the
                    // update page. Cancel carries on to the same order decision as the normal path
                    // below, and it does so even when productHint is absent.
                    if (w8benStatus == "810101") {
                        //提示更新w8ben
                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {
                                    val bundle1 = Bundle()
                                    bundle1.putString("url", "/openStockAccount.html#/w8ben?pageUrl=updateW8ben")
                                    bundle1.putString("type", "baseWMSUrl")

                                    toFlutterPage("/webViewPage", bundle1)

                                },
                                onCancelClick = {
                                    // 暂不更新，继续下单
                                    val productHint = data?.get("productHint") as? String
                                    val applyId = data?.get("applyId") as? String
                                    val lastPendingOrder =
                                        data?.get("lastPendingOrder") as? Map<String, Any> // 最近的挂单

                                    val orderType = lastPendingOrder?.get("action")

                                    val code = params?.get("type")

                                    if (orderType == "BUY" && code == "01") {
                                        //买入未完成
                                        RetailApplication.getPages().last().runOnUiThread {
                                            // A pending BUY together with a buy request ("01")
                                            // asks whether to place a new order or change the
                                            // pending one. Both choices open "/orderPage" with the
                                            // request's fields and applyId, and only the change
                                            // choice adds lastPendingOrderModel.
                                            NoticeDialog(
                                                RetailApplication.getPages().last(),
                                                onConfirmClick = {
                                                    // 新订单
                                                    val bundle = Bundle()
                                                    this.let {
                                                        bundle.putString(
                                                            "currency",
                                                            params?.get("currency") as String?
                                                        )
                                                        bundle.putString("type", params?.get("type") as String?)
                                                        bundle.putString("applyId", applyId)
                                                        bundle.putString("market", params?.get("market") as String?)
                                                        bundle.putString("symbol", params?.get("code") as String?)
                                                        bundle.putString("secType", params?.get("secType") as String?)
                                                        bundle.putString("isDETF", productHint) //用于判断是否为DETF
                                                    }
                                                    toFlutterPage("/orderPage", bundle)
                                                },
                                                onCancelClick = {
                                                    // 修改订单
                                                    val bundle = Bundle()
                                                    params?.let {
                                                        bundle.putString(
                                                            "currency",
                                                            params["currency"] as String?
                                                        )
                                                        bundle.putString("type", params["type"] as String?)
                                                        bundle.putString("applyId", applyId)
                                                        bundle.putString("market", params["market"] as String?)
                                                        bundle.putString("symbol", params["code"] as String?)
                                                        bundle.putString("secType", params["secType"] as String?)
                                                        bundle.putString("isDETF", productHint) //用于判断是否为DETF
                                                        if (lastPendingOrder != null) {
                                                            bundle.putString(
                                                                "lastPendingOrderModel",
                                                                Gson().toJson(lastPendingOrder)
                                                            )
                                                        }
                                                    }

                                                    toFlutterPage("/orderPage", bundle)
                                                }
                                            )
                                                .setContent(R.string.mt_stock_undeal_tip)
                                                .setConfirmButtonText(R.string.mt_stock_new_order)
                                                .setCancelButtonText(R.string.mt_stock_change_order)
                                                .show()
                                        }

                                    } else {
                                        // Without a pending BUY that matches a buy request, the
                                        // order page opens directly, and lastPendingOrderModel is
                                        // added only when the reply has a pending order.
                                        val bundle = Bundle()
                                        params?.let {
                                            bundle.putString("currency", params["currency"] as String?)
                                            bundle.putString("type", params["type"] as String?)
                                            bundle.putString("applyId", applyId)
                                            bundle.putString("market", params["market"] as String?)
                                            bundle.putString("symbol", params["code"] as String?)
                                            bundle.putString("secType", params["secType"] as String?)
                                            bundle.putString("isDETF", productHint) //用于判断是否为DETF
                                            if (lastPendingOrder != null) {
                                                bundle.putString(
                                                    "lastPendingOrderModel",
                                                    Gson().toJson(lastPendingOrder)
                                                )
                                            }
                                        }
                                        toFlutterPage("/orderPage", bundle)
                                    }
                                }
                            )
                                .setContent(R.string.mt_tip_w8ben)
                                .setCancelButtonText(R.string.mt_know)
                                .setConfirmButtonText(R.string.mt_update_now2)
                                .show()
                        }
                    } else {

                        // 正常权限流程 跳下单
                        val productHint =
                            data?.get("productHint") as? String
                        // The normal path acts only when data.productHint is present, and it
                        // passes that value on as isDETF. Without productHint, a success reply
                        // opens nothing.
                        productHint?.let {
                            val applyId = data?.get("applyId") as? String
                            val lastPendingOrder =
                                data?.get("lastPendingOrder") as? Map<String, Any> // 最近的挂单
                            val orderType = lastPendingOrder?.get("action")
                            val code = params?.get("type")
                            // The same new-or-change choice as in the W8BEN branch. Here the
                            // change choice is refused with a toast when the pending order's
                            // orderType is MKT.
                            if (orderType == "BUY" && code == "01") {
                                //买入未完成
                                RetailApplication.getPages().last().runOnUiThread {
                                    NoticeDialog(
                                        RetailApplication.getPages().last(),
                                        onConfirmClick = {
                                            // 新订单
                                            val bundle1 = Bundle()
                                            params?.let {
                                                bundle1.putString(
                                                    "currency",
                                                    params["currency"] as String?
                                                )
                                                bundle1.putString("type", params["type"] as String?)
                                                bundle1.putString("applyId", applyId)
                                                bundle1.putString("market", params["market"] as String?)
                                                bundle1.putString("symbol", params["code"] as String?)
                                                bundle1.putString("secType", params["secType"] as String?)
                                                bundle1.putString(
                                                    "isDETF",
                                                    productHint
                                                ) //用于判断是否为DETF
                                            }
                                            toFlutterPage("/orderPage", bundle1)
                                        },
                                        onCancelClick = {
                                            //市价单禁止进入订单修改页面
                                            if (lastPendingOrder?.get("orderType") == "MKT") {
                                                ToastUtil.showShort(
                                                    RetailApplication.getPages().last(),
                                                    RetailApplication.getPages()
                                                        .last().getString(R.string.mt_market_order_forbid_modify)
                                                )
                                                // Leaves only this cancel lambda, so no order page
                                                // opens for a market order.
                                                return@NoticeDialog
                                            }

                                            // 修改订单
                                            val bundle = Bundle()
                                            params?.let {
                                                bundle.putString(
                                                    "currency",
                                                    params["currency"] as String?
                                                )
                                                bundle.putString("type", params["type"] as String?)
                                                bundle.putString("applyId", applyId)
                                                bundle.putString("market", params["market"] as String?)
                                                bundle.putString("symbol", params["code"] as String?)
                                                bundle.putString("secType", params["secType"] as String?)
                                                bundle.putString("isDETF", productHint) //用于判断是否为DETF
                                                if (lastPendingOrder != null) {
                                                    bundle.putString(
                                                        "lastPendingOrderModel",
                                                        Gson().toJson(lastPendingOrder)
                                                    )
                                                }
                                            }
                                            toFlutterPage("/orderPage", bundle)
                                        }
                                    )
                                        .setContent(R.string.mt_stock_undeal_tip)
                                        .setConfirmButtonText(R.string.mt_stock_new_order)
                                        .setCancelButtonText(R.string.mt_stock_change_order)
                                        .show()

                                }
                            } else {
                                val bundle1 = Bundle()
                                params?.let {
                                    // A missing params value is put as null. The
                                    // onClickTradeCallBack request may leave currency or secType null.
                                    bundle1.putString("currency", params["currency"] as String?)
                                    bundle1.putString("type", params["type"] as String?)
                                    bundle1.putString("applyId", applyId)
                                    bundle1.putString("market", params["market"] as String?)
                                    bundle1.putString("symbol", params["code"] as String?)
                                    bundle1.putString("secType", params["secType"] as String?)
                                    bundle1.putString("isDETF", productHint) //用于判断是否为DETF
                                }
                                toFlutterPage("/orderPage", bundle1)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Handles validation replies with the same maintenance and error-code table as
     * parseAdmissionReview. The differences are a title on the maintenance dialog, the confirm
     * label for 810049, and a plain notice for 810061. On success it opens no page; it hands
     * data.productHint, or "0" when that is absent, to the callback.
     */
    private fun parseValidate(
        result: Any?,
        params: Map<String, Any?>?,
        callback: CallBack?
    ) {
        if (result != null) {
            (result as? Map<String, Any?>)?.apply {
                if (null != this["maintainInfo"]) {
                    val maintainInfo = this["maintainInfo"] as Map<String, Any?>
                    if (true == maintainInfo["maintainFlag"]) {
                        val content = RetailApplication.getPages()
                            .last()
                            .getString(
                                R.string.mt_maintain_info_tip,
                                StringUtils2.convertTimestampToDateTime(maintainInfo["effectiveTime"] as Long),
                                StringUtils2.convertTimestampToDateTime(maintainInfo["invalidTime"] as Long)
                            )

                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {

                                }
                            )
                                .setContent(content)
                                .setNormalTitle(R.string.mt_myholding_doubt_title)
                                .setConfirmButtonText(R.string.mt_complete)
                                .show()

                        }
                        return
                    }
                }
                // 错误码处理
                val code = this["code"] as? String
                if (code != "000000") {
                    val message = this["msg"] as? String
                    when (code) {
                        "810048" -> //未开户
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_unopen_tip)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "810049", "810055", "810057" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {
                                        breakPoint()
                                    }
                                )
                                    .setContent(
                                        when (code) {
                                            "810049" -> R.string.mt_stock_transation_tip2
                                            "810055", "810057" -> R.string.mt_stock_transation_tip1
                                            else -> R.string.mt_stock_transation_tip1
                                        }
                                    )
                                    .setConfirmButtonText(
                                        when (code) {
                                            "810049" -> R.string.mt_continue_active
                                            else -> R.string.mt_to_active
                                        }
                                    )
                                    .setCancelButtonText(R.string.mt_cancel)
                                    .show()
                            }
                        "810019", "810020", "810056", "810058" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_transation_tip7)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "810052" -> {
                            // 调用补件接口
                            stockSkipQuery()
                        }// 补件
                        "810051" -> {
                            // 调用当前断点接口
                            breakPointForAddress()
                        }// 调用当前断点
                        "810060" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_deal_tip2)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()
                            }
                        "810061" ->
                            RetailApplication.getPages().last().runOnUiThread {
                                NoticeDialog(
                                    RetailApplication.getPages().last(),
                                    onConfirmClick = {

                                    }
                                )
                                    .setContent(R.string.mt_stock_deal_tip3)
                                    .setConfirmButtonText(R.string.mt_credit_know)
                                    .show()

                            }
                        "000002", "000004", "000005" -> //账号异常
                            return
                        else ->
                            ToastUtil.showShort(activity, message)
                    }
                } else {
                    // data is cast without a null check, so a success reply must carry a data map.
                    val data = this["data"] as Map<String, Any?>
                    if (null != data["productHint"]) {
                        //回传产品提示
                        callback?.success(data["productHint"])
                    } else {
                        callback?.success("0")
                    }
                }
            }
        }
    }

    /**
     * sdk 触发断点 强制补件的处理
     */
    private fun parseStockSkipQuery(result: Any?, params: Map<String, Any?>?) {
        // Handles the reply to stockSkipQuery, sent with scenario "S". On success three outcomes
        // are checked in order: pending supplementary items, then a rollback, then a fallback
        // notice. A non-success code shows the same fallback notice.
        Utils.log(Tag, "parseStockSkipQuery=$result")

        (result as? Map<String, Any?>)?.apply {

            if (this["code"] == "000000") {
                val data = this["data"] as? Map<String, Any?>

                val returnType = data?.get("returnType") as? String

                //补件
                val skipList = data?.get("skipList") as? List<Any>
                // Supplementary items count only when skipList is non-empty and returnType is "S".
                // A null list counts as size 0, so it never qualifies.
                if (skipList?.size ?: 0 > 0 && returnType == "S") {
                    // 跳转补件页面
                    RetailApplication.getPages().last().runOnUiThread {
                        NoticeDialog(
                            RetailApplication.getPages().last(),
                            onConfirmClick = {
                                val bundle = Bundle()
                                bundle.putString("url", "/openStockAccount.html#/supplementaryMaterial")
                                bundle.putString("type", "baseWMSUrl")
                                bundle.putString("pushCode", "supplementaryMaterial")

                                toFlutterPage("/webViewPage", bundle)
                            }
                        )
                            .setContent(R.string.mt_stock_transation_tip4)
                            .setConfirmButtonText(R.string.mt_provide_now)
                            .setCancelButtonText(R.string.mt_cancel)
                            .show()
                    }
                    return
                }

                //回退
                val rollBackFlag = data?.get("flag") as? String

                // A rollback needs flag "Y" and returnType "S". reasonDesc is inserted into the
                // mt_stock_transation_tip5 text, and confirm opens the rollback modify page with
                // pushCode "rollbackModify".
                if (rollBackFlag == "Y" && returnType == "S") {
                    val reasonDesc = data?.get("reasonDesc") as? String
                    val content = RetailApplication.getPages().last().getString(R.string.mt_stock_transation_tip5, reasonDesc)
                    RetailApplication.getPages().last().runOnUiThread {
                        NoticeDialog(
                            RetailApplication.getPages().last(),
                            onConfirmClick = {
                                val bundle = Bundle()
                                bundle.putString("url", "/rollbackModify.html")
                                bundle.putString("type", "baseWMSUrl")
                                bundle.putString("pushCode", "rollbackModify")
                                toFlutterPage("/webViewPage", bundle)
                            }
                        )
                            .setContent(content)
                            .setConfirmButtonText(R.string.mt_update_now)
                            .setCancelButtonText(R.string.mt_cancel)
                            .show()
                    }
                    return
                }

                // Any other success reply, for example one whose returnType is not "S", shows the
                // mt_stock_transation_tip3 notice.
                RetailApplication.getPages().last().runOnUiThread {
                    NoticeDialog(
                        RetailApplication.getPages().last(),
                        onConfirmClick = {

                        }
                    )
                        .setContent(R.string.mt_stock_transation_tip3)
                        .setConfirmButtonText(R.string.mt_credit_know)
                        .show()
                }
            } else {
                RetailApplication.getPages().last().runOnUiThread {
                    NoticeDialog(
                        RetailApplication.getPages().last(),
                        onConfirmClick = {

                        }
                    )
                        .setContent(R.string.mt_stock_transation_tip3)
                        .setConfirmButtonText(R.string.mt_credit_know)
                        .show()
                }
            }
        }
    }

    /**
     * Turns the current account-opening breakpoint into a web page route. A breakpoint that is not
     * listed opens nothing and shows no message. A non-success code toasts msg when it is present.
     */
    private fun parseBreakPoint(result: Any?, params: Map<String, Any?>?) {
        Utils.log(Tag, "parseBreakPoint,$result")
        (result as? Map<String, Any?>)?.apply {
            var message: String? = null
            if (this["code"] == "000000") {
                val data = this["data"] as? Map<String, Any?>
                var url: String? = null
                // Several fund and stock steps share the W8BEN route. Every route carries
                // openSource=wealth, and all of them open with type "baseWMSUrl".
                when (data?.get("breakPoint")) {
                    "declareSubmit" -> url = "/terms.html?openSource=wealth"
                    "fundOpenCheck", "fundThirdOpening", "w8BenSubmit", "stockThirdOpening", "fundOpenSuccess" ->
                        url = "/openStockAccount.html#/w8ben?openSource=wealth"

                    "stockSkipSupply" -> url = "/openStockAccount.html#/supplementaryMaterial?openSource=wealth"
                    "stockConfirmSubmit" -> url = "/openStockAccount.html#/confirmSigning?openSource=wealth"
                    "addressProofSubmit" -> url = "/openStockAccount.html#/addressProof?openSource=wealth"
                    "notTriggerOpen" -> url = "/accountOpenConfirm.html?openSource=wealth"
                    "cRSSubmit" -> url = "/openStockAccount.html#/crs?openSource=wealth"
                    "populateUserSubmit" -> url = "/statement.html?openSource=wealth"
                    "qaSubmit" -> url = "/personalInfoCollection.html?openSource=wealth"
                }
                if (null != url) {
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putString("type", "baseWMSUrl")
                    // Only the account opening confirm page gets hideAppbar, which is set as the
                    // text "true" rather than a Boolean.
                    if ("/accountOpenConfirm.html?openSource=wealth" == url) {
                        bundle.putString("hideAppbar", "true")
                    }
                    toFlutterPage("/webViewPage", bundle)
                    return
                }
            } else {
                message = this["msg"] as? String
            }
            if (null != message) {
                ToastUtil.showShort(RetailApplication.getPages().last(), message)
            }
        }
    }

    /**
     * Handles breakpoint replies in mode 1. stockSkipSupply asks the user to provide supplementary
     * documents. Any other breakpoint, a missing one included, offers to continue opening; confirm
     * calls breakPoint, whose reply parseBreakPoint turns into a page. A non-success code toasts
     * msg when present.
     */
    private fun parseBreakPointForAddress(result: Any?, params: Map<String, Any?>?) {
        (result as? Map<String, Any?>)?.apply {
            if (this["code"] == "000000") {
                val data = this["data"] as? Map<String, Any?>
                when (data?.get("breakPoint")) {
                    "stockSkipSupply" -> {
                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {
                                    val bundle = Bundle()
                                    bundle.putString("url", "/openStockAccount.html#/supplementaryMaterial?openSource=wealth")
                                    bundle.putString("type", "baseWMSUrl")
                                    toFlutterPage("/webViewPage", bundle)
                                }
                            )
                                .setContent(R.string.mt_stock_transation_tip4)
                                .setConfirmButtonText(R.string.mt_provide_now)
                                .setCancelButtonText(R.string.mt_cancel)
                                .show()

                        }
                        return
                    }
                    else -> {
                        RetailApplication.getPages().last().runOnUiThread {
                            NoticeDialog(
                                RetailApplication.getPages().last(),
                                onConfirmClick = {
                                    breakPoint()
                                }
                            )
                                .setContent(R.string.mt_stock_transation_tip2)
                                .setConfirmButtonText(R.string.mt_continue_active)
                                .setCancelButtonText(R.string.mt_cancel)
                                .show()

                        }
                        return
                    }
                }
            } else {
                val message = this["msg"] as? String
                if (null != message) {
                    ToastUtil.showShort(RetailApplication.getPages().last(), message)
                }
            }
        }
    }

    /**
     * Every Flutter route opens in a new TestActivity started from the plugin's activity. The
     * route and bundle travel as the "routePath" and "bundle" extras, with the translate_in and
     * translate_out animations.
     */
    internal fun toFlutterPage(routePath: String, bundle: Bundle) {
        val intent = Intent(activity, TestActivity::class.java)
        intent.putExtra("routePath", routePath)
        intent.putExtra("bundle", bundle)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            activity,
            R.anim.translate_in,
            R.anim.translate_out
        )
        activity.startActivity(intent, options.toBundle())
    }

    /**
     * TigerSDKConfig.init completes asynchronously. The reply map has code "1" and success true
     * only when no throwable arrived and errorCode is "SUCCESS". Otherwise it has code "0" and the
     * throwable's message, which is null when the failure came from errorCode alone. result is
     * null for logins started by the SDK's account callback, so those outcomes are only logged.
     */
    private fun login(token: String, result: MethodChannel.Result?) {
        try {
            TigerSDKConfig.init(token).whenComplete { data: ResponseData2<*>?, throwable: Throwable? ->
                val map = HashMap<String, Any?>()
                if (throwable == null && data?.errorCode == "SUCCESS") {
                    map["code"] = "1"
                    map["success"] = true
                    map["msg"] = null
                } else {
                    map["code"] = "0"
                    map["success"] = false
                    map["msg"] = throwable?.message
                }
                Utils.log(Tag, "Tiger登录finish：$map")
                result?.success(map)
            }
        } catch (e: Exception) {
            Utils.log(Tag, "Tiger登陆Exception=$e")
        }
    }

    /**
     * className must be a fully qualified class name that Class.forName can load. An unknown name
     * or a failed start is logged rather than thrown, and no reply reaches Flutter either way.
     */
    private fun openAndroidPage(className: String?, params: Map<String, Any?>?) {
        if (className == null) {
            Utils.log(Tag, "openAndroidPage未指定目标页面")
            return
        }
        try {
            val clazz = Class.forName(className)
            val intent = Intent(activity, clazz)
            val bundle = Bundle()
            // Only String, Int and Boolean values are copied. null values and other types are
            // skipped without a log entry.
            params?.forEach { (key, value) ->
                when (value) {
                    is String -> bundle.putString(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                }
            }
            // The bundle extra is attached only when at least one value was copied, so a target
            // activity that reads "bundle" must allow it to be absent.
            if (!bundle.isEmpty) {
                intent.putExtra("bundle", bundle)
            }
            activity.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            Utils.log(Tag, "openAndroidPage找不到页面：$className,${e.message}")
        } catch (e: Exception) {
            Utils.log(Tag, "openAndroidPage打开页面失败：$className,${e.message}")
        }
    }

    // region 基本接口的处理

    private fun searchContractBriefData(list: List<String>?, result: MethodChannel.Result) {
        if (list.isNullOrEmpty()) {
            return
        }

        KernelService.getQuoteService().loadStockBriefData(
            list
        ).whenComplete { stockMarkets: List<StockMarket>?, throwable: Throwable? ->

            if (stockMarkets.isNullOrEmpty()) {
                // A null or empty result replies null, including when the load failed; the
                // throwable is not inspected.
                result.success(null)
            } else {

                // Each StockMarket becomes a map in the order returned. changeRatio is sent under
                // the key "changeRate", and secType is sent as its enum name.
                val resultList = stockMarkets.map {
                    mapOf(
                        "nameCN" to it.nameCN,
                        "changeRate" to it.changeRatio,
                        "symbol" to it.symbol,
                        "secType" to it.secType.name,
                        "change" to it.change,
                        "delay" to it.delay,
                        "volume" to it.volume,
                        "open" to it.open,
                        "amount" to it.amount,
                        "low" to it.low,
                        "market" to it.market,
                        "high" to it.high,
                        "preClose" to it.preClose,
                        "latestPrice" to it.latestPrice,
                        "timestamp" to it.timestamp,
                        "halted" to it.halted,
                        "hourTradingTag" to it.hourTradingTag,
                        "hourTradingTagString" to it.hourTradingTagString,
                        "hourTradingPriceString" to it.hourTradingPriceString,
                        "hourTradingChangeString" to it.hourTradingChangeString,
                        "hourTradingChangeRatioString" to it.hourTradingChangeRatioString
                    )
                }

                // Wrapped with code "1", the same envelope the other quote replies here use.
                val resultData = mapOf(
                    "code" to "1",
                    "data" to resultList
                )
                result.success(resultData)
            }
        }
    }

    /**
     * Three tags are recognised, and zh_HK is saved to LanguageUtil as zh_TW. setRiseDownDisplay
     * gets false only for zh_CN. Any other value changes none of these settings, and
     * updateAppLanguage runs in every case.
     */
    private fun setTigerLanguage(language: String?) {
        if ("en_US" == language) {
            LanguageUtil.saveAppLanguage("en_US", false)
            KernelPrefs.setRiseDownDisplay(true)
            stockTitle = "Stocks"
            isSimplified = false
        } else if ("zh_CN" == language) {
            LanguageUtil.saveAppLanguage("zh_CN", false)
            KernelPrefs.setRiseDownDisplay(false)
            stockTitle = "股票"
            isSimplified = true
        } else if ("zh_HK" == language) {
            LanguageUtil.saveAppLanguage("zh_TW", false)
            KernelPrefs.setRiseDownDisplay(true)
            stockTitle = "股票"
            isSimplified = false
        }
        updateAppLanguage(language)
    }

    private fun updateAppLanguage(language: String?) {
        LanguageUtil.initAppLanguage()
    }

    private fun getStockLineChartData(symbol: String?, market: String?, result: MethodChannel.Result) {
        Utils.log(Tag, "getStockLineChartData:$symbol,$market")
        // Chart data is requested for one StockMarket built from symbol. After the load, the price
        // series is read from ChartDataContainer under that contract's key. A missing entry
        // replies with data null but code still "1".
        val sm = StockMarket(symbol)
        TTSDKService.loadThumbChartData(listOf(sm)) {
            val data = ChartDataContainer.getQuoteData()[sm.key]
            val point = data?.price
            Utils.log(Tag, "getStockLineChartData->loadThumbChartData==${data?.price}")

            val map = HashMap<String, Any?>()
            map["code"] = "1"
            map["data"] = point
            map["msg"] = null
            result.success(map)
        }
    }

    private fun getStockBriefData(symbol: String, result: MethodChannel.Result) {
        val contract = StockMarket(symbol)
        // Only the first returned StockMarket is used. An empty or null list replies null.
        KernelService.getQuoteService().loadStockBriefData(
            listOf(contract.key)
        ).whenComplete { stockMarketList: List<StockMarket>?, throwable: Throwable? ->

            stockMarketList?.getOrNull(0)?.let {
                Utils.log(Tag, "getStockBriefData：${it.nameCN},${it.changeRatioString},${it.changeString}")
                val data = mapOf(
                    "nameCN" to it.nameCN,
                    "symbol" to it.symbol,
                    "market" to it.market,
                    "changeRatioString" to it.changeRatioString,
                    "latestPriceString" to it.latestPriceString,
                    "changeString" to it.changeString,
                    "changeColor" to it.changeColor,
                    "hourTradingTag" to it.hourTradingTag,
                    "hourTradingChangeString" to it.hourTradingChangeString,
                    "hourTradingChangeRatioString" to it.hourTradingChangeRatioString,
                    "hourTradingPriceString" to it.hourTradingPriceString,
                    "hourTradingTagString" to it.hourTradingTagString
                )

                val map = HashMap<String, Any?>()
                map["code"] = "1"
                map["data"] = data
                map["msg"] = null
                result.success(map)
            } ?: result.success(null)
        }
    }

    private fun getStockDetail(symbol: String, result: MethodChannel.Result) {
        val contract = StockMarket(symbol)

        // The subscription is requested first, but the reply uses only what
        // QuoteModel.getStockDetail returns at this moment. When it returns null, nothing is sent
        // back.
        KernelService.getQuoteService().subStockDetail(contract.key)

        QuoteModel.getStockDetail(contract.key)?.let { stockDetail ->
            val latestPriceString = stockDetail.latestPriceString
            // Thousands separators are stripped so Flutter can parse the price: "1,234.50" is sent
            // as "1234.50".
            val price = latestPriceString.replace(",","")
            val data = mapOf(
                "cPrice" to price
            )

            val map = HashMap<String, Any?>()
            map["code"] = "1"
            map["data"] = data
            map["msg"] = null
            result.success(map)
        }
    }

    private fun searchStock(
        market: List<String>?,
        searchKey: String?,
        result: MethodChannel.Result
    ) {
        if (searchKey == null) {
            return
        }
        SearchApiQuote.getSearchStock(
            searchKey
        ).whenComplete { stockSuggest, throwable ->

            val data = mutableListOf<Map<String, Any?>>()

            // A null result or a failed search gives an empty data list, still with code "1". type
            // holds the stock's region enum name.
            stockSuggest?.getStockList()?.forEach {
                val stock = HashMap<String, Any?>()
                stock["market"] = it.market
                stock["symbol"] = it.symbol
                stock["nameCN"] = it.nameCN
                stock["type"] = it.region.name

                data.add(stock)
            }

            val map = HashMap<String, Any?>()
            map["code"] = "1"
            map["data"] = data

            result.success(map)
        }
    }

    // endregion

    // region 交易相关定义

    //补件查询
    private fun stockSkipQuery() {
        // Sent with scenario "S", and parseStockSkipQuery in turn requires returnType "S" before
        // it shows the supplementary or rollback dialogs.
        toFlutterChannelMethod(
            "stockSkipQuery",
            mapOf(
                "url" to skipQuery,
                "params" to mapOf(
                    "scenario" to "S"
                )
            ),
            null
        )
    }

    //开户断点
    private fun breakPoint() {
        // No params entry is sent, so parseBreakPoint receives null params.
        toFlutterChannelMethod(
            "breakPoint",
            mapOf(
                "url" to currentBreakpoint
            ),
            null
        )
    }

    //当前断点 补件调用
    private fun breakPointForAddress() {
        // Same request as breakPoint, but mode 1 routes the reply to parseBreakPointForAddress,
        // which shows a dialog instead of opening a page.
        toFlutterChannelMethod(
            "breakPoint",
            mapOf(
                "url" to currentBreakpoint
            ),
            null,
            1
        )

    }

    @Suppress("CascadeIf")
    private fun fundThenStockAccountAlert(map: Map<String, Any?>) {

        Utils.log(
            Tag,
            "fundStatus=${map["fundStatus"]},stockStatus=${map["stockStatus"]}"
        )

        if (map["fundStatus"] == 1) {
            //基金未开户
            val dialogActivity = AndroidUtil.getCurrentActivity()
            if (dialogActivity != null) {
                NoticeDialog(dialogActivity,
                    onConfirmClick = {
                        breakPoint()
                    },
                    onCancelClick = {

                    })
                    .setContent(R.string.mt_fund_invest_tip)
                    .setConfirmButtonText(R.string.mt_open_account)
                    .setCancelButtonText(R.string.mt_cancel)
                    .show()
            }
        } else if (map["fundStatus"] == 2) {
            //基金待补充
            val dialogActivity = AndroidUtil.getCurrentActivity()
            if (dialogActivity != null) {
                NoticeDialog(dialogActivity,
                    onConfirmClick = {
                        breakPoint()
                    },
                    onCancelClick = {

                    })
                    .setContent(R.string.mt_fund_transation_tip2)
                    .setConfirmButtonText(R.string.mt_continue_opening_an_account)
                    .setCancelButtonText(R.string.mt_cancel)
                    .show()
            }

        } else if (map["fundStatus"] == 3 || map["fundStatus"] == 4) {
            //走股票状态流程

            if (map["stockStatus"] == 1) {
                // 股票未开户
                val dialogActivity = AndroidUtil.getCurrentActivity()
                if (dialogActivity != null) {
                    NoticeDialog(dialogActivity,
                        onConfirmClick = {
                            breakPoint()
                        },
                        onCancelClick = {

                        })
                        .setContent(R.string.mt_stock_transation_tip1)
                        .setConfirmButtonText(R.string.mt_to_active)
                        .setCancelButtonText(R.string.mt_cancel)
                        .show()
                }

            } else if (map["stockStatus"] == 2) {
                // 股票待补充
                breakPointForAddress()
            } else if (map["stockStatus"] == 3) {
                // 股票禁止交易
                val dialogActivity = AndroidUtil.getCurrentActivity()
                if (dialogActivity != null) {
                    NoticeDialog(dialogActivity,
                        onConfirmClick = {

                        })
                        .setContent(R.string.mt_stock_transation_tip3, Gravity.LEFT)
                        .setConfirmButtonText(R.string.mt_know)
                        .show()
                }
            }
        }
    }

    // 股票账户状态弹窗

    private fun stockHomeAccountAlert(map: Map<String, Any?>) {
        Utils.log(Tag, "股票状态：${map["stockStatus"]},fundStatus=${map["fundStatus"]}")
        // Statuses are compared by their text, so integers and strings both match. Status 4 is
        // handled by the caller, and any other value shows nothing.
        if (map["stockStatus"]?.toString() == "1") {
            // 股票未开户
            val dialogActivity = AndroidUtil.getCurrentActivity()
            // Status 1 offers breakPoint with mt_stock_transation_tip1 and the mt_to_active label.
            // Cancel does nothing.
            if (dialogActivity != null) {
                NoticeDialog(dialogActivity,
                    onConfirmClick = {
                        breakPoint()
                    },
                    onCancelClick = {

                    })
                    .setContent(R.string.mt_stock_transation_tip1)
                    .setConfirmButtonText(R.string.mt_to_active)
                    .setCancelButtonText(R.string.mt_cancel)
                    .show()
            }
        } else if (map["stockStatus"]?.toString() == "2") {
            // 股票待补充
            val dialogActivity = AndroidUtil.getCurrentActivity()
            // Status 2 uses the same breakPoint confirm as status 1, with mt_stock_transation_tip2
            // and the mt_continue_active label.
            if (dialogActivity != null) {
                NoticeDialog(dialogActivity,
                    onConfirmClick = {
                        breakPoint()
                    },
                    onCancelClick = {

                    })
                    .setContent(R.string.mt_stock_transation_tip2)
                    .setConfirmButtonText(R.string.mt_continue_active)
                    .setCancelButtonText(R.string.mt_cancel)
                    .show()
            }
        } else if (map["stockStatus"]?.toString() == "3") {
            // 股票禁止交易
            val dialogActivity = AndroidUtil.getCurrentActivity()
            // Status 3 shows only a left-aligned notice with an acknowledge button, and confirming
            // does nothing.
            if (dialogActivity != null) {
                NoticeDialog(dialogActivity,
                    onConfirmClick = {

                    })
                    .setContent(R.string.mt_stock_transation_tip3, Gravity.LEFT)
                    .setConfirmButtonText(R.string.mt_know)
                    .show()
            }
        }
    }

    // pin 校验，通过后撤单
    internal fun showPinPopu(orderId: String) {
        // PinDialog hands the entered PIN to this callback. A null value ends the flow with no
        // request.
        PinDialog(object : CallBack {
            override fun success(data: Any?) {
                // data 是 pincode
                if (data == null) {
                    return
                }

                // verifyType APP_WMS_STOCK_CANCEL is sent with the PIN and again on the order
                // query below, from which parseTigerOrder copies it into the placeOrder request.
                val dataMap = mapOf(
                    "pin" to data,
                    "verifyType" to "APP_WMS_STOCK_CANCEL"
                )

                // checkPin has no url, so it takes the direct path, and toFlutterChannelMethod
                // masks its params in the log.
                showLoading()
                toFlutterChannelMethod(
                    "checkPin",
                    dataMap,
                    object : CallBack {
                        override fun success(checkResult: Any?) {
                            dismissLoading()
                            // Only a checkResult of exactly 1 continues. 0 and null end the flow
                            // after loading has been dismissed.
                            if (checkResult == 1) {
                                val cancelData = mapOf(
                                    "url" to queryTigerOrders,
                                    "params" to mapOf(
                                        "orderId" to orderId,
                                        "type" to "11", // 取消 order
                                        "verifyType" to "APP_WMS_STOCK_CANCEL"
                                    )
                                )
                                // Loading shows again for the order query and is dismissed in the
                                // queryTigerOrders reply branch before parseTigerOrder runs.
                                showLoading()
                                toFlutterChannelMethod("queryTigerOrders", cancelData, null)
                            }
                        }
                    }
                )
            }
        }).showPinPopu(orderId)
    }

    /**
     * Both helpers do nothing while the top page's class name contains BiometricPromptActivity.
     * Otherwise the dialog attaches to the last page in RetailApplication.getPages(). That list
     * must not be empty, since last() throws on an empty list.
     */
    internal fun showLoading() {
        val name = RetailApplication.getPages().last().javaClass.name
        if (name.contains("BiometricPromptActivity")) {
            return
        }
        LoadingViewDialog.show(RetailApplication.getPages().last())
    }

    internal fun dismissLoading() {
        val name = RetailApplication.getPages().last().javaClass.name
        if (name.contains("BiometricPromptActivity")) {
            return
        }
        LoadingViewDialog.dismiss()
    }
    // endregion

    companion object {
        @JvmStatic
        fun registerWith(activity: FlutterActivity, flutterEngine: FlutterEngine) {
            TigerSdkPlugin(activity, flutterEngine)
        }
    }
}
