/*
 * Implements INavigations by turning each request into an Intent or a call on a module navigation,
 * and most launches go through Navigations. The private helpers at the top do the shared work:
 * start and browserIntent/browser build explicit intents with caller-filled extras, flutter names
 * a host route, mainIntent/main target the package's launcher activity, and startForResult picks
 * between a fragment and an activity. Many overloads land on the same target, a fixed WebApi page,
 * one Flutter route or one module page, and forward only the arguments that target takes. The
 * companion constants are the extras that the main-screen intent carries.
 */
package com.quaroza.stock.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import base.stock.app.BaseApp
import base.stock.app.BasicActivity
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.view.Toasts

import com.quaroza.StockDetailNavigations
import com.quaroza.action.ui.activity.CompanyActionActivity
import com.quaroza.action.ui.activity.CompanyActionDetailActivity
import com.quaroza.alert.ui.AlertsActivity
import com.quaroza.analysis.ui.activity.ValuationSearchActivity
import com.quaroza.common.CropImageConfig
import com.quaroza.common.OnOkCallback
import com.quaroza.hkshortAnalysis.HKShortAnalysisActivity
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.dev.OnlineTestSwitchActivity
import com.quaroza.kernel.navigations.INavigations
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.ShareParams
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.option.ui.OptionChainActivity
import com.quaroza.option.ui.OptionChainPortraitActivity
import com.quaroza.portfolio.ui.LandscapeWatchListFragment
import com.quaroza.portfolio.ui.SearchPortfolioActivity
import com.quaroza.portfolio.ui.setting.EditPortfolioActivity
import com.quaroza.quote.ui.MarketHotFutureCategoryDetailActivity
import com.quaroza.quote.ui.USStockGlobalDetailIndexActivity
import com.quaroza.quote.ui.USStockGlobalIndexActivity
import com.quaroza.quote.ui.market.activity.ETFPackageActivity
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.activity.HourTradingRankActivity
import com.quaroza.quote.ui.stockPackage.activity.MarketConnectDetailActivity
import com.quaroza.quote.ui.stockPackage.activity.OptionRankListActivity
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IHappyBirthdayNavigations
import com.quaroza.stock.navigation.IIPONavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.IStockNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.ExplainActivity
import com.quaroza.stock.ui.FlutterViewActivity
import com.quaroza.stock.ui.FragmentContainerLandScapeActivity
import com.quaroza.stock.ui.InnerBrowser
import com.quaroza.stock.ui.PdfWebReader
import com.quaroza.stock.ui.imagePicker.imagePicker.CropImageActivity
import com.quaroza.stock.ui.imagePicker.imagePicker.PhotoPickerActivity
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stockdetail.ui.activity.ChartCompareSettingPortraitActivity
import com.quaroza.stockdetail.ui.activity.DirectorExecutiveActivity
import com.quaroza.stockdetail.ui.activity.FundAnalysisActivity
import com.quaroza.stockdetail.ui.activity.ShareHolderDetailActivity
import com.quaroza.stockdetail.ui.activity.ShareHolderRankActivity
import com.quaroza.stockdetail.ui.activity.StockFundamentalDetailActivity
import com.quaroza.stockdetail.ui.activity.StrikeSaveActivity
import com.quaroza.warrant.ui.BaseWarrantsChainActivity
import com.quaroza.warrant.ui.WarrantIVSActivity
import com.quaroza.warrant.ui.WarrantOSDetailActivity
import com.quaroza.warrant.ui.WarrantsChainActivity
import com.quaroza.warrant.ui.WarrantsChainPortraitActivity

import java.io.Serializable

/**
 * The SDK's navigation: every page that kernel code opens through Navigations lands here. Pages
 * of the SDK's own modules go to their activities or to the module navigation that owns them
 * (quote, trade, order, IPO, ...); web pages open in InnerBrowser; pages of the hosting app
 * (its main screen, sign-in, account settings, community, membership) are Flutter routes of the
 * host, opened through FlutterViewActivity, or the host's launcher activity for its main screen.
 */
class NavigationImpl : INavigations {

    // ---- helpers ----

    private fun start(context: Context, cls: Class<*>, fill: Intent.() -> Unit = {}) {
        // The fill lambda runs with the new Intent as its receiver, so callers put their extras
        // before launch. The default fill adds none.
        Navigations.startActivity(context, Intent(context, cls).apply(fill))
    }

    /**
     * With a fragment the result comes back to that fragment's onActivityResult. Without one it
     * goes through Navigations on the context, which the callers here always pass as an Activity.
     */
    private fun startForResult(context: Context, fragment: Fragment?, intent: Intent, requestCode: Int) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            Navigations.startActivityForResult(context, intent, requestCode)
        }
    }

    /**
     * Only builds the intent, so the for-result paths and the launcher path can reuse it. Unlike
     * browser, it does not check url. The title extra is put only when the title is non-empty.
     */
    private fun browserIntent(context: Context, url: String?, title: String? = null): Intent =
            Intent(context, InnerBrowser::class.java).apply {
                InnerBrowser.putExtra(this, url)
                if (!title.isNullOrEmpty()) InnerBrowser.putTitle(this, title)
            }

    /** Opens [url] in the SDK's web page; an empty url opens nothing. */
    private fun browser(context: Context, url: String?, title: String? = null, fill: Intent.() -> Unit = {}) {
        // Null and "" both return here, so callers such as the fixed-url help pages need no check
        // of their own.
        if (url.isNullOrEmpty()) return
        // fill runs after the url and title are put, so it can add flags such as home-as-up, share
        // or refresh, or overwrite them.
        Navigations.startActivity(context, browserIntent(context, url, title).apply(fill))
    }

    /** A page of the Flutter host, by route name. */
    private fun flutter(context: Context, route: String, params: Map<String, Any>? = null, requestCode: Int = -1) {
        // The route and optional params travel as extras, through FlutterViewActivity.addExtra, to
        // the one activity that hosts every Flutter page.
        val intent = Intent(context, FlutterViewActivity::class.java)
        FlutterViewActivity.addExtra(intent, route, params)
        // A negative code, -1 by default, means a plain start, while 0 or more starts for result.
        // startQrCodeScan and startFlutterPage pass their codes here.
        if (requestCode >= 0) {
            Navigations.startActivityForResult(context, intent, requestCode)
        } else {
            Navigations.startActivity(context, intent)
        }
    }

    /** The host's main screen (its launcher activity), optionally on a given tab. */
    private fun mainIntent(context: Context, tab: Int = INavigations.MAIN_TAB_UNSPECIFIED, newTask: Boolean = false): Intent? {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity.
        // Then nothing is built, and main and startMain start nothing.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        // CLEAR_TOP together with SINGLE_TOP means that if the main activity is already in the
        // task, the activities above it are finished and the existing instance receives this
        // intent in onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // NEW_TASK with CLEAR_TASK wipes the task before the main activity starts, so it becomes
        // the only activity there. This is also what lets a non-Activity context start it.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The tab extra is put only when a tab is given, so the receiver can tell "no tab" apart
        // from any real tab value.
        if (tab != INavigations.MAIN_TAB_UNSPECIFIED) intent.putExtra(EXTRA_MAIN_TAB, tab)
        return intent
    }

    private fun main(context: Context, tab: Int = INavigations.MAIN_TAB_UNSPECIFIED, newTask: Boolean = false) {
        // A null launch intent makes this a silent no-op.
        mainIntent(context, tab, newTask)?.let { Navigations.startActivityFast(context, it) }
    }

    private fun contractExtra(intent: Intent, contract: IBContract?) {
        // The contract goes out as the string from IBContract.toString under the key "contract". A
        // null contract leaves the extra absent, and the page still opens.
        if (contract != null) intent.putExtra("contract", IBContract.toString(contract))
    }

    // ---- web pages ----

    override fun startInnerBrowser(context: Context, url: String?) = browser(context, url)

    /**
     * showNotificationBar becomes the home-as-up flag of InnerBrowser, and only it and the url
     * reach the page.
     */
    override fun startInnerBrowser(context: Context, url: String?, showNotificationBar: Boolean, readFromCache: Boolean) =
            browser(context, url) { InnerBrowser.putHomeAsUp(this, showNotificationBar) }

    /**
     * The page shows the given html text rather than loading a url. There is no null check, so the
     * page opens even for null text.
     */
    override fun startInnerBrowserWithHtmlText(context: Context, htmlText: String?) {
        start(context, InnerBrowser::class.java) { InnerBrowser.putHtmlExtra(this, htmlText) }
    }

    override fun startInnerBrowserWithParam(context: Context, url: String?, shareIcon: String?, menu: String?) =
            browser(context, shareIcon, url)

    /**
     * browserIntent runs without the empty-url check, so this starts for result even for a null
     * url, and the result returns to the Activity.
     */
    override fun startInnerBrowserForResult(context: Activity, url: String?, requestCode: Int) =
            startForResult(context, null, browserIntent(context, url), requestCode)

    /**
     * The result goes to the fragment when one is given, and otherwise to the Activity.
     */
    override fun startInnerBrowserForResult(context: Activity, fragment: Fragment?, url: String?, requestCode: Int) =
            startForResult(context, fragment, browserIntent(context, url), requestCode)

    /**
     * A link followed inside a web view stays there; any other http(s) link opens a web page of
     * its own, and a link of another scheme goes to the activity of this app that declares it.
     * False when nothing handles the url.
     */
    override fun handleInnerUrlLoading(url: String?, context: Context, inputExtra: Navigations.InnerUrlLoadingExtra?): Boolean {
        // Null or empty means not handled, so a calling web view or startFromUrl falls back to its
        // own behaviour.
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") {
            // True only when the caller is a web view. For example, an extra from a web view with
            // openInNewBrowser false returns false below, while a null extra always opens a new
            // page.
            val inWebView = inputExtra != null && (inputExtra.webView != null || inputExtra.androidWebView != null)
            // Returning false tells the web view to load the link itself. The !! is reached only
            // when inWebView is true, which requires inputExtra to be non-null.
            if (inWebView && !inputExtra!!.openInNewBrowser) return false
            browser(context, url)
            return true
        }
        // setPackage limits resolution to this app's own activities, so a custom-scheme link never
        // opens another app.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        // Checking resolveActivity first avoids an ActivityNotFoundException. The failure is
        // logged together with where the link came from, and it is reported as unhandled.
        if (intent.resolveActivity(context.packageManager) == null) {
            L.codeWithLogcat("handleInnerUrlLoading: no page for $url from ${inputExtra?.arriveFrom}")
            return false
        }
        Navigations.startActivity(context, intent)
        return true
    }

    /**
     * The refresh flag asks InnerBrowser to reload the page whenever it comes back to the
     * foreground.
     */
    override fun startInnerBrowserRefreshOnResume(context: Context, url: String?) =
            browser(context, url) { InnerBrowser.putRefreshOnResume(this, true) }

    override fun startInnerBrowser(context: Context, url: String?, menu: Int) = browser(context, url)

    override fun startInnerBrowser(context: Context, url: String?, menu: Int, readFromCache: Boolean) = browser(context, url)

    override fun startInnerBrowser(context: Context, url: String?, language: String?) = browser(context, url)

    /**
     * Of this overload's arguments only the title and the url reach the page, and the title is
     * dropped when it is empty.
     */
    override fun startInnerBrowser(context: Context, title: String?, url: String?, menu: Int, asCardStyle: Boolean, allowTransparentWindow: Boolean,
                                   hideStateBar: Boolean, switchRNHColorStyle: Boolean, uploadOssDir: String?) = browser(context, url, title)

    /**
     * showNavigationBar drives the home-as-up flag and shareEnable drives the share extra, both
     * put after the url and title.
     */
    override fun startInnerBrowser(context: Context, url: String?, title: String?, switchRNHColorStyle: Boolean, showNavigationBar: Boolean, shareEnable: Boolean) =
            browser(context, url, title) {
                InnerBrowser.putHomeAsUp(this, showNavigationBar)
                InnerBrowser.putShare(this, shareEnable)
            }

    /**
     * hideBack is inverted into the home-as-up flag, so hideBack=true opens the page without an up
     * arrow.
     */
    override fun startInnerBrowser(context: Context, title: String?, url: String?, shareMenu: Int, closeCurrentPageEnable: Boolean,
                                   switchRNHColorStyle: Boolean, hideBack: Boolean) {
        browser(context, url, title) { InnerBrowser.putHomeAsUp(this, !hideBack) }
        // The current Activity is finished right after the browser is started. This runs even when
        // browser returned early because the url was empty, and a non-Activity context is never
        // finished.
        if (closeCurrentPageEnable && context is Activity) context.finish()
    }

    /**
     * An implicit ACTION_VIEW with no package set, so the system chooses any app that handles the
     * uri, such as a browser, a viewer or another app's scheme. An empty uri opens nothing.
     */
    override fun startAppBrowser(context: Context, uri: String?) {
        if (uri.isNullOrEmpty()) return
        Navigations.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    // Every caller passes the title first and the address second, whatever the parameters are called.
    override fun startPdfWebReader(context: Context, pdf: String?, title: String?) =
            Navigations.startActivity(context, PdfWebReader.newIntent(context, pdf, title, true))

    /**
     * The same reader as startPdfWebReader, with sharing turned off through the last argument.
     */
    override fun startPdfWebReaderNoShare(context: Context, pdf: String?, title: String?) =
            Navigations.startActivity(context, PdfWebReader.newIntent(context, pdf, title, false))

    /**
     * The message is shown as html, and the title is put whenever it is non-null, even when it is
     * "".
     */
    override fun startTextBrowser(context: Context, title: String?, message: String?) {
        start(context, InnerBrowser::class.java) {
            InnerBrowser.putHtmlExtra(this, message)
            if (title != null) InnerBrowser.putTitle(this, title)
        }
    }

    // ---- the host: main screen, sign-in, start-up ----

    override fun startMainNewTask(context: Context) = main(context, newTask = true)
    /**
     * Each startMain variant is a thin call to main, with or without a tab and with or without a
     * fresh task.
     */
    override fun startMain(context: Context) = main(context)
    override fun startMain(context: Context, tab: Int) = main(context, tab)
    override fun startMainNewTask(context: Context, tab: Int) = main(context, tab, true)
    /**
     * A null params opens the main screen with no tab and no fragments, and a missing launch
     * intent returns without starting anything.
     */
    override fun startMain(context: Context, params: StartMainParams?) {
        val intent = mainIntent(context, params?.tabIndex ?: INavigations.MAIN_TAB_UNSPECIFIED) ?: return
        // arrayOf(*…) spreads the names into a new array for the extra, so later changes to
        // params.fragmentNames do not reach the intent.
        if (params != null) intent.putExtra(EXTRA_MAIN_FRAGMENTS, arrayOf(*params.fragmentNames))
        Navigations.startActivityFast(context, intent)
    }
    /**
     * This opens the main screen on the mine tab only, and the managed-account step is left to
     * that screen.
     */
    override fun startMainMineThenManagedAccount(context: Context) = main(context, INavigations.MAIN_TAB_MINE)

    /**
     * The main screen is started before this Activity finishes, so the user is not left on an
     * empty task in between.
     */
    override fun startMainFinishCurrent(context: Activity) {
        main(context)
        context.finish()
    }

    /**
     * This is the same as the overload above, with the main screen opened on the given tab.
     */
    override fun startMainFinishCurrent(context: Activity, tab: Int) {
        main(context, tab)
        context.finish()
    }

    /**
     * Every sign-in entry below, including the quick, verify, SSO and SingPass ones, ends in
     * IAuthNavigations.startLogIn.
     */
    override fun startLogIn(context: Context) = IAuthNavigations.startLogIn(context)

    /**
     * Only the username is handed over, in a Bundle under "username". A null username still puts
     * the key, with a null value.
     */
    override fun startLogIn(context: Context, username: String?, parent: Int, thirdAuthLogin: Boolean) =
            IAuthNavigations.startLogIn(context, Bundle().apply { putString("username", username) })

    override fun startLogInNewTask(context: Context, username: String?, thirdAuthLogin: Boolean) =
            IAuthNavigations.startLogIn(context, Bundle().apply { putString("username", username) })

    override fun startMobileQuickLogin(activity: Activity, from: String?) = IAuthNavigations.startLogIn(activity)
    override fun startLogInVerify(context: Context) = IAuthNavigations.startLogIn(context)

    /** Leaves the SDK: the app is marked as quitting and the task is finished. */
    override fun quit(activity: Activity) {
        // onAppFinish runs only when an app instance exists. finishAffinity then closes this
        // activity and every activity below it in the task that shares its affinity.
        BaseApp.getInstance()?.onAppFinish()
        activity.finishAffinity()
    }

    override fun quitNewTask(context: Context, message: String?, clearLogin: Boolean, showDialog: Boolean) {
        // The message is toasted only when non-empty, and the main screen then starts in a cleared
        // new task.
        if (!message.isNullOrEmpty()) Toasts.show(message)
        main(context, newTask = true)
    }

    /**
     * Only the intent's data uri is used. An http(s) link opens a web page, and another scheme
     * opens whichever activity of this app declares it. Without data nothing is handled.
     */
    override fun startFromUrl(context: Context, intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        return handleInnerUrlLoading(data.toString(), context, null)
    }

    /**
     * The path goes through the same url routing as links from web pages. from is recorded as
     * arriveFrom, which the log line prints when no page handles the path.
     */
    override fun startByTigerBridgePath(activity: Activity, path: String?, params: String?, from: String?): Boolean {
        val extra = Navigations.InnerUrlLoadingExtra.openInBrowser()
        if (from != null) extra.arriveFrom = from
        return handleInnerUrlLoading(path, activity, extra)
    }

    /**
     * A fresh task is used only when the app was launched from another app. Otherwise the existing
     * main screen is brought forward.
     */
    override fun startSplash(context: Context, isLaunchViaOtherApp: Boolean) = main(context, newTask = isLaunchViaOtherApp)
    /**
     * The welcome and guide entries skip their own pages and go straight to the main screen.
     */
    override fun startWelcome(context: Context) = main(context)
    override fun startGuide(context: Context) = main(context)

    /**
     * The home tab is opened before this activity finishes, in a new cleared task when the launch
     * came from another app.
     */
    override fun startHome(activity: Activity, isLaunchViaOtherApp: Boolean) {
        main(activity, INavigations.MAIN_TAB_HOME, isLaunchViaOtherApp)
        activity.finish()
    }

    /**
     * This finishes the guide page after opening the main screen.
     */
    override fun startMainFromGuidePage(activity: Activity) = startMainFinishCurrent(activity)

    // ---- quote and stock detail ----

    override fun starContraTradingRankActivity(context: Context, name: String?, region: Region?) =
            IMarketUiNavigations.startPlateConstituentStockPage(context, name ?: "", name ?: "", region)

    override fun starHourTradingRankActivity(context: Context) = start(context, HourTradingRankActivity::class.java)
    override fun starOverNightRankActivity(context: Context) = IStockNavigations.startOverNightRankActivity(context)

    /**
     * A null contract opens nothing.
     */
    override fun startStockDetail(context: Context, contract: IBContract?) {
        if (contract != null) IQuoteNavigations.startStockDetail(context, contract)
    }

    /**
     * The group's contracts go along as markets, so the detail page can move between them.
     */
    override fun startStockDetail(context: Context, contract: IBContract?, groupContracts: List<IBContract>?) {
        if (contract != null) IQuoteNavigations.startStockDetail(context, contract, markets = groupContracts)
    }

    /**
     * This is the same detail page opened straight into landscape on the given chart period, and a
     * null contract opens nothing.
     */
    override fun startStockDetailLandscapePageFromPortrait(activity: Activity, contract: IBContract?, period: ChartPeriod?, groupContracts: List<IBContract>?) {
        if (contract != null) {
            IQuoteNavigations.startStockDetail(activity, contract, markets = groupContracts, isStartLandscape = true, period = period)
        }
    }

    /**
     * This delegates to the four-argument overload above.
     */
    override fun startStockDetailLandscapePageFromPortrait(activity: Activity, contract: IBContract?, period: ChartPeriod?,
                                                           groupContracts: List<IBContract>?, isEditMode: Boolean) =
            startStockDetailLandscapePageFromPortrait(activity, contract, period, groupContracts)

    override fun startStockSummaryPage(context: Context, contract: IBContract?) = IQuoteNavigations.startCompanyProfilePage(context, contract)

    override fun startStockFinancePage(context: Context, contract: IBContract?, financeType: String?) =
            StockDetailNavigations.startStockFinancePage(context, contract, financeType)

    override fun startChartCompareSettingPortraitActivity(context: Context, contract: IBContract?) =
            start(context, ChartCompareSettingPortraitActivity::class.java) { contractExtra(this, contract) }

    override fun startChartIndexSettingForResult(activity: Activity) = StockDetailNavigations.startIndexSettingPortrait(activity)

    /**
     * Notices are shown on the company action page, with market passed as its country.
     */
    override fun startNoticeListPage(context: Context, contract: IBContract?, market: String?, exchangeSource: String?) =
            startCompanyActionPage(context, contract, market)

    /**
     * The detail page is opened by contract alone.
     */
    override fun startNoticeDetailPage(context: Context, contract: IBContract?, noticeId: String?) = startCompanyActionDetailPage(context, contract)

    override fun startCompanyActionPage(context: Context, contract: IBContract?, country: String?) =
            Navigations.startActivity(context, CompanyActionActivity.newIntent(context, contract, country))

    /**
     * A null contract returns before the activity is started.
     */
    override fun startCompanyActionDetailPage(context: Context, contract: IBContract?) {
        if (contract == null) return
        start(context, CompanyActionDetailActivity::class.java) { CompanyActionDetailActivity.putExtra(this, contract) }
    }

    override fun startTransactionStatistics(context: Context, contract: IBContract?, region: Int) =
            StockDetailNavigations.startTransactionStatistics(context, contract, region)

    /**
     * Every null string becomes "" because WarrantOSDetailActivity.putExtra takes non-null values.
     */
    override fun startWarrantOSDetailActivity(context: Context, region: String?, isEarlyBirdWarrant: Boolean, symbol: String?, id: String?, exchange: String?) =
            start(context, WarrantOSDetailActivity::class.java) {
                WarrantOSDetailActivity.putExtra(this, region ?: "", isEarlyBirdWarrant, symbol ?: "", id ?: "", exchange ?: "")
            }

    /**
     * A null contract opens nothing.
     */
    override fun startIndexExplainPage(context: Context, contract: IBContract?, market: Int) {
        if (contract != null) IQuoteNavigations.startIndexExplainPage(context, contract, market)
    }

    /**
     * A null symbol or id is replaced by "".
     */
    override fun startWarrantIVSActivity(context: Context, symbol: String?, id: String?) =
            start(context, WarrantIVSActivity::class.java) { WarrantIVSActivity.putExtra(this, symbol ?: "", id ?: "") }

    override fun startCreateAlerts(activity: AppCompatActivity, contract: IBContract?, price: Double) =
            StockDetailNavigations.startCreateAlerts(activity, contract, price)

    override fun startAlerts(context: Context, contract: IBContract?) =
            start(context, AlertsActivity::class.java) { AlertsActivity.addExtra(this, contract) }

    /**
     * The contract id goes under "id" and the name under "name", both as given, nulls included.
     */
    override fun startMoreHotFuturePage(context: Context, name: String?, contractId: String?) =
            start(context, MarketHotFutureCategoryDetailActivity::class.java) {
                putExtra("id", contractId)
                putExtra("name", name)
            }

    override fun startMarketListFilterPage(context: Activity, market: String?, type: String?, region: Region?) =
            IMarketUiNavigations.startMarketListFilterPage(context, market, type, region)

    override fun startSymbolPredictionRankPage(context: Context, market: String?) = IDiscoveryNavigations.startStockPredictList(context)

    override fun startSearchStockActivity(context: Activity) = start(context, SearchStockActivity::class.java)

    override fun startSearchStockActivity(context: Activity, isFlumeEnable: Boolean) = start(context, SearchStockActivity::class.java)

    override fun startSearchStockByGroupPage(context: Context, groupName: String?, groupCode: String?) =
            start(context, SearchPortfolioActivity::class.java) {
                putExtra(SearchPortfolioActivity.EXTRA_GROUP_NAME, groupName)
                putExtra(SearchPortfolioActivity.EXTRA_GROUP_ID, groupCode)
            }

    /**
     * The portrait activity is started, carrying the extras of OptionChainActivity, which marks
     * the contract to highlight.
     */
    override fun startOptionChain(context: Context, contractToHighlight: IBContract?) =
            start(context, OptionChainPortraitActivity::class.java) { OptionChainActivity.addExtras(this, contractToHighlight) }

    override fun startOptionChainLandscape(context: Activity, fromFragment: Fragment?, allExpirySymbolIBContract: IBContract?, right: String?) =
            StockDetailNavigations.startOptionChainLandscape(context, fromFragment, allExpirySymbolIBContract, right)

    /**
     * The two addExtras overloads are told apart by type: the contract first, then the Int right.
     */
    override fun startOptionChain(context: Context, allExpirySymbolIBContract: IBContract?, right: Int, year: String?) =
            start(context, OptionChainPortraitActivity::class.java) {
                OptionChainActivity.addExtras(this, allExpirySymbolIBContract)
                OptionChainActivity.addExtras(this, right)
            }

    /**
     * IQuoteNavigations only builds the portrait chain intent here. The pick comes back under
     * requestId to the Activity.
     */
    override fun startSelectFromOptionChain(context: Activity, requestId: Int, allExpirySymbolIBContract: IBContract?, right: OptRight?) =
            Navigations.startActivityForResult(context, IQuoteNavigations.startOptionChainPortraitActivity(context, allExpirySymbolIBContract, right), requestId)

    /**
     * A fragment that is null or not attached has no context, and nothing opens.
     */
    override fun startMonitorSettingPage(fragment: Fragment?, contract: IBContract?, relatedValue: String?) {
        val context = fragment?.context ?: return
        StockDetailNavigations.startAlerts(context, contract)
    }

    override fun startOptionRolloverPage(context: Context, holding: Holding?) = StockDetailNavigations.startOptionRolloverPage(context, holding)

    override fun startOptionRankPage(context: Context, region: Region?, topic: MarketDataset.Topic?, countryCode: Int) =
            start(context, OptionRankListActivity::class.java) {
                // The topic's package extras, as MarketUiNavigationsImpl hands them to the same page: its tabs and
                // rows come from them, without asking the market again.
                topic?.let { BaseStockPackageListActivity.addExtra(this, it.id, it.name, it.type, it.labels.orEmpty(), region) }
                // This is added after the topic extras, so the country code and region are set
                // even when the topic is null.
                OptionRankListActivity.addExtra(this, countryCode, region)
            }

    override fun startUSGlobalIndexExplainPage(context: Context) = startUSStockGlobalIndex(context)

    /**
     * A pickingDate of 0 is passed when no date is given.
     */
    override fun startShareHolderRankActivity(context: Context, contract: Contract?) = startShareHolderRankActivity(context, contract, 0L)

    /**
     * Only the symbol, the name and the region's enum name are sent. Any of them is null when the
     * contract or its region is null.
     */
    override fun startShareHolderRankActivity(context: Context, contract: Contract?, pickingDate: Long) =
            start(context, ShareHolderRankActivity::class.java) {
                putExtra("symbol", contract?.symbol)
                putExtra("name", contract?.name)
                putExtra("market", contract?.region?.name)
            }

    override fun startShareHolderDetailActivity(context: Context, name: String?, stockName: String?, holding: String?, title: String?, pickingDate: Long) =
            start(context, ShareHolderDetailActivity::class.java) {
                ShareHolderDetailActivity.putExtras(this, name ?: "", stockName ?: "", holding ?: "", title ?: "", pickingDate)
            }

    /**
     * Each startEditPortfolioPage overload uses the same keys of EditPortfolioActivity: the group
     * type, then a name, id or item key as that overload has them.
     */
    override fun startEditPortfolioPage(context: Context, type: PortfolioGroupType?) =
            start(context, EditPortfolioActivity::class.java) { putExtra(EditPortfolioActivity.EXTRA_GROUP, type) }

    override fun startEditPortfolioPage(context: Context, type: PortfolioGroupType?, title: String?) =
            start(context, EditPortfolioActivity::class.java) {
                putExtra(EditPortfolioActivity.EXTRA_GROUP, type)
                putExtra(EditPortfolioActivity.EXTRA_GROUP_NAME, title)
            }

    /**
     * The symbol travels under the group-id key and the name under the group-name key.
     */
    override fun startEditPortfolioPage(context: Context, symbol: String?, name: String?) =
            start(context, EditPortfolioActivity::class.java) {
                putExtra(EditPortfolioActivity.EXTRA_GROUP_ID, symbol)
                putExtra(EditPortfolioActivity.EXTRA_GROUP_NAME, name)
            }

    /**
     * subTitle goes under the item key, alongside the symbols as group id and the title as group
     * name.
     */
    override fun startEditPortfolioPage(context: Context, symbols: String?, title: String?, subTitle: String?) =
            start(context, EditPortfolioActivity::class.java) {
                putExtra(EditPortfolioActivity.EXTRA_GROUP_ID, symbols)
                putExtra(EditPortfolioActivity.EXTRA_GROUP_NAME, title)
                putExtra(EditPortfolioActivity.EXTRA_ITEM_KEY, subTitle)
            }

    /**
     * Both portfolio-package entries open the main screen on its quote tab.
     */
    override fun startPortfolioPackagePage(context: Context) = main(context, INavigations.MAIN_TAB_QUOTE)
    override fun startPortfolioPackagePage(context: Context, type: PortfolioGroupType?) = main(context, INavigations.MAIN_TAB_QUOTE)

    /**
     * The default value is sent under the group-id key and the title under the group-name key.
     */
    override fun startSearchPortfolioPage(context: Context, defValue: String?, title: String?) =
            start(context, SearchPortfolioActivity::class.java) {
                putExtra(SearchPortfolioActivity.EXTRA_GROUP_ID, defValue)
                putExtra(SearchPortfolioActivity.EXTRA_GROUP_NAME, title)
            }

    /**
     * The watch list fragment is hosted inside the landscape container activity.
     */
    override fun startLandscapePortfolioListPage(context: Context) =
            FragmentContainerLandScapeActivity.start(context, LandscapeWatchListFragment::class.java)

    override fun startWIDistribution(context: Context, html: String?) = startInnerBrowserWithHtmlText(context, html)

    /**
     * A null contract returns before the activity is started.
     */
    override fun startWIChain(context: Context, contract: IBContract?) {
        if (contract == null) return
        start(context, WarrantsChainPortraitActivity::class.java) { BaseWarrantsChainActivity.addExtras(this, contract) }
    }

    /**
     * A null params is replaced by an empty map, so the params extra is always present. The
     * contract extra is added only when a contract is given.
     */
    override fun startWIChainLandscape(context: Context, contract: IBContract?, params: HashMap<String, Any>?) =
            start(context, WarrantsChainActivity::class.java) {
                contract?.let { BaseWarrantsChainActivity.addExtras(this, it) }
                BaseWarrantsChainActivity.addExtras(this, params ?: HashMap<String, Any>())
            }

    override fun startFutureDetail(context: Context, code: String?) {
        // The future code fills both arguments of newFutureContract. A null or empty code opens
        // nothing.
        if (!code.isNullOrEmpty()) IQuoteNavigations.startStockDetail(context, IBContract.newFutureContract(code, code))
    }

    /**
     * The whole detail goes as JSON under the key "contract", and a null detail is serialised as
     * is.
     */
    override fun startFundamentalDetailPage(context: Context, detail: WIDetail?) =
            start(context, StockFundamentalDetailActivity::class.java) { putExtra("contract", GsonHelper.toJson(detail)) }

    override fun startComprehensiveValuation(context: Context) = StockDetailNavigations.startComprehensiveValuation(context)

    override fun startValuationAnalysis(context: Context, iBContract: IBContract?, quart: Boolean, symbol: String?, countryCode: Int?, title: String?, h5Url: String?) =
            StockDetailNavigations.startValuationAnalysis(context, iBContract, quart, symbol, countryCode, title, h5Url)

    override fun startValuationAnalysis(context: Context, symbol: String?, region: String?, market: String?, isFund: String?, quart: Boolean,
                                        mySymbol: String?, countryCode: Int?, title: String?, host: String?) =
            StockDetailNavigations.startValuationAnalysis(context, symbol, region, market, isFund, quart, mySymbol, countryCode, title, host)

    /**
     * The Q&A opens the general mobile help page.
     */
    override fun startValuationAnalysisQnA(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)

    override fun startValuationSearchForResult(context: Activity, pageTitle: String?, hint: String?, requestCode: Int) =
            Navigations.startActivityForResult(context, ValuationSearchActivity.newIntent(context, pageTitle, hint), requestCode)

    /**
     * funcModuleModel is sent as "tab_id", next to the serialised contract.
     */
    override fun startShortAnalysisPage(context: Context, contract: IBContract?, funcModuleModel: Int) =
            start(context, HKShortAnalysisActivity::class.java) {
                contractExtra(this, contract)
                putExtra("tab_id", funcModuleModel)
            }

    override fun startShortDayUSExplain(context: Context) = browser(context, WebApi.URL_DAY_TRADE_REMAINING)

    override fun startUSStockGlobalIndex(context: Context) = start(context, USStockGlobalIndexActivity::class.java)

    /**
     * The symbol is the only extra, under "data".
     */
    override fun startUSStockGlobalDetailIndex(context: Context, symbol: String?) =
            start(context, USStockGlobalDetailIndexActivity::class.java) { putExtra("data", symbol) }

    override fun startStrikeSaveActivity(context: Context) = start(context, StrikeSaveActivity::class.java)

    override fun startDirectorExecutiveActivity(context: Context, contract: IBContract?) =
            start(context, DirectorExecutiveActivity::class.java) { contractExtra(this, contract) }

    override fun startETFPackageList(context: Context) = start(context, ETFPackageActivity::class.java)

    override fun startMarketConnectDetailPage(context: Context, userUuid: String?, velaIds: String?, velaIdV5s: String?, source: Int) =
            start(context, MarketConnectDetailActivity::class.java)

    /**
     * With no identifier, "" is passed, which is the same value the next overload sends for null.
     */
    override fun startFinanceCalendarPage(context: Context) = IDiscoveryNavigations.startFinanceCalendarPage(context, "")
    override fun startFinanceCalendarPage(context: Context, uniqueIdentifier: String?) =
            IDiscoveryNavigations.startFinanceCalendarPage(context, uniqueIdentifier ?: "")

    /**
     * Each of these quote settings is a Flutter route of the host, with no params.
     */
    override fun startMarketSeqSettingPage(context: Context) = flutter(context, "marketSequenceSetting")
    override fun startQuoteSwitchSetting(context: Context) = flutter(context, "quoteSwitchSetting")
    override fun startQuoteSettingPage(context: Context) = flutter(context, "quoteSetting")

    // ---- explanations, agreements and help (web pages) ----

    override fun startDisclaimer(activity: Activity) = browser(activity, WebApi.URL_DISCLAIMER)
    /**
     * Every page in this block is a fixed WebApi url in InnerBrowser. Several entries share one
     * url: for example, the four option help pages and the FAQ all open URL_MOBILE_HELP.
     */
    override fun startDisclaimerActivity(activity: Activity) = browser(activity, WebApi.URL_DISCLAIMER)
    /**
     * Resource ids go to ExplainActivity, while the String overload below shows the text in
     * InnerBrowser.
     */
    override fun startHelp(context: Context, title: Int, content: Int) = startExplainActivity(context, title, content)
    override fun startHelp(context: Context, title: String?, content: String?) = startTextBrowser(context, title, content)
    override fun startHelpFAQ(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)
    override fun startPrivacyPolicy(context: Activity) = browser(context, WebApi.URL_PRIVACY_POLICY)
    override fun startInstitutionPrivacyPolicy(context: Activity) = browser(context, WebApi.URL_PRIVACY_POLICY)
    override fun startInstitutionProductAgreement(context: Activity) = browser(context, WebApi.URL_PRODUCT_AGREEMENT)
    override fun startProductAgreement(context: Activity) = browser(context, WebApi.URL_PRODUCT_AGREEMENT)
    override fun startClientAgreement(activity: Activity) = browser(activity, WebApi.URL_CLIENT_AGREEMENT)
    override fun startTigerCommunityRules(context: Activity) = browser(context, WebApi.URL_TIGER_COMMUNITY_RULES)
    override fun startTigerCommunityRules(context: Activity, from: String?) = browser(context, WebApi.URL_TIGER_COMMUNITY_RULES)
    override fun startCommunityAgreement(context: Activity) = browser(context, WebApi.URL_COMMUNITY_AGREEMENT)
    override fun startSecurityDisclaimer(context: Activity) = browser(context, WebApi.URL_SECURITY_DISCLAIMER)
    override fun startHKMarketDataDisclaimer(context: Activity) = browser(context, WebApi.URL_HK_MARKET_DATA_DISCLAIMER)
    override fun startUsEquityFinanceDisclaimer(context: Activity) = browser(context, WebApi.URL_US_EQUITY_FINANCE_DISCLAIMER)
    override fun startUsMarketDataDisclaimer(context: Activity) = browser(context, WebApi.URL_US_MARKET_DATA_DISCLAIMER)
    override fun startPayHoldingPostAgreement(context: Activity) = browser(context, WebApi.URL_AGREEMENT_PAY_POST)
    override fun startPrivacySummary(context: Activity) = browser(context, WebApi.URL_PRIVACY_SUMMARY)
    override fun startPersonalInfoList(activity: Activity) = browser(activity, WebApi.URL_PERSONAL_INFO_LIST)
    override fun startPersonalInfoSdkList(context: Activity) = browser(context, WebApi.URL_PERSONAL_INFO_SDK_LIST)
    override fun startActivitiesActivity(activity: Activity) = browser(activity, WebApi.URL_MY_ACTIVITIES)
    override fun startTradeSeasonPage(context: Context) = browser(context, WebApi.URL_TRADE_SEASON)
    override fun startTraderLevelPage(context: Context) = browser(context, WebApi.URL_TRADER_LEVEL)
    /**
     * The region does not change the page, and every region gets the same college url.
     */
    override fun startOptionTradeCollege(context: Activity, region: Region?) = browser(context, WebApi.URL_OPTION_TRADE_COLLEGE)
    override fun startGreyMarketHelpPage(context: Context) = browser(context, WebApi.URL_GREY_MARKET_RISK_DISCLOSURE)
    override fun startOptionForecastHelpPage(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)
    override fun startOptionRankListHelpPage(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)
    override fun startOptionTvCpHelpPage(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)
    override fun startOptionSkewnessHelpPage(context: Context) = browser(context, WebApi.URL_MOBILE_HELP)
    /**
     * All four cash-plus entries here open the same see-more page.
     */
    override fun startCashPlusOpenAgreement(context: Context) = browser(context, WebApi.URL_CASH_PLUS_SEE_MORE)
    override fun startCashPlusDepositAgreement(context: Context) = browser(context, WebApi.URL_CASH_PLUS_SEE_MORE)
    override fun startCashPlusHelpPage(context: Activity) = browser(context, WebApi.URL_CASH_PLUS_SEE_MORE)
    override fun startCashPlusH5OpenAccount(context: Context, awid: String?) = browser(context, WebApi.URL_CASH_PLUS_SEE_MORE)
    /**
     * The coupon uuid itself is used as the page address, and an empty one opens nothing.
     */
    override fun startCouponDetailUrl(context: Context, couponUuid: String?, userUuid: String?) = browser(context, couponUuid)
    override fun startRegisterFromBrowser(context: Context) = browser(context, WebApi.URL_OFFICIAL_SITE)
    /**
     * titleUrl is the page and title its bar text, dropped when empty.
     */
    override fun startMemberShip(context: Context, title: String?, titleUrl: String?) = browser(context, titleUrl, title)

    /**
     * Both ids go to ExplainActivity, the content as a data id.
     */
    override fun startExplainActivity(context: Context, title: Int, content: Int) =
            start(context, ExplainActivity::class.java) {
                ExplainActivity.putTitleExtra(this, title)
                ExplainActivity.putDataExtra(this, content)
            }

    /**
     * This is the same page with literal content text instead of a resource.
     */
    override fun startExplainActivity(context: Context, title: Int, content: String?) =
            start(context, ExplainActivity::class.java) {
                ExplainActivity.putTitleExtra(this, title)
                ExplainActivity.putStringExtra(this, content)
            }

    /** The document is too large to show here: it is opened by the system's viewer instead. */
    override fun showPdfSizeAlert(context: Context, issueToken: String?) = startAppBrowser(context, issueToken)

    // ---- account and settings pages of the host ----

    override fun startMyInfo(context: Context, userLogoUrl: String?, userGender: Int) = flutter(context, "myInfo")
    /**
     * Like myInfo above, these profile pages are Flutter routes of the host.
     */
    override fun startUsernamePage(context: Context) = flutter(context, "username")
    /**
     * Both consulting entries and startChat open the customer service page, and only startChat
     * passes a title.
     */
    override fun startOnlineConsulting(context: Activity) = browser(context, WebApi.URL_CUSTOMER_SERVICE)
    override fun startOnlineConsulting(context: Activity, isChatting: Boolean) = browser(context, WebApi.URL_CUSTOMER_SERVICE)
    override fun startChat(context: Context, title: String?, source: String?, params: Map<String, String>?) =
            browser(context, WebApi.URL_CUSTOMER_SERVICE, title)
    /**
     * A VIP chat opens the customer-manager page instead of customer service.
     */
    override fun startChatWithVip(context: Activity, source: String?, params: Map<String, String>?) = browser(context, WebApi.URL_CUSTOMER_MANAGER)
    override fun startInternalWithdrawPage(context: Context) = browser(context, WebApi.URL_WEB_WITHDRAW_INTERNAL)
    override fun startWithdrawPage(context: Context) = browser(context, WebApi.URL_WEB_WITHDRAW)
    override fun startBankAccountPage(context: Context) = browser(context, WebApi.URL_BANK_ACCOUNT)
    override fun startAddBankCardPage(context: Context) = browser(context, WebApi.URL_BANK_ACCOUNT)
    /**
     * The bank account page opens for result, so the caller learns through requestCode when it
     * closes.
     */
    override fun startAddBankCardPageForResult(context: Activity, requestCode: Int) =
            startInnerBrowserForResult(context, WebApi.URL_BANK_ACCOUNT, requestCode)
    /**
     * The password changes for login, trade and reset belong to the auth module.
     */
    override fun startModifyLoginPasswordPage(context: Context) = IAuthNavigations.startModifyLoginPasswordPage(context)
    override fun startModifyTradePasswordPage(context: Context) = IAuthNavigations.startModifyTradePasswordPage(context)
    override fun startResetTradePasswordPage(context: Context) = IAuthNavigations.startResetTradePasswordPage(context)
    override fun startFindLoginPassword(context: Context) = browser(context, WebApi.URL_FIND_PASSWORD)
    override fun openTradeUPForgetPassword(context: Context) = ITradeUPNavigations.openTradeUPForgetPassword(context)
    override fun startProLiteSettingsPage(context: Context, awid: String?, market: String?) = ITradeNavigations.startTradeSettingPage(context)
    /**
     * Binding, managing and changing an email all open the one reset-email page, and the phone
     * entries below do the same with the reset-phone page.
     */
    override fun startBindEmailPage(context: Context) = browser(context, WebApi.URL_RESET_EMAIL)
    override fun startManageEmailPage(context: Context) = browser(context, WebApi.URL_RESET_EMAIL)
    override fun startModifyEmailPage(context: Context) = browser(context, WebApi.URL_RESET_EMAIL)
    override fun startBindPhonePage(context: Context) = browser(context, WebApi.URL_RESET_PHONE)
    override fun startModifyPhonePage(context: Context) = browser(context, WebApi.URL_RESET_PHONE)
    override fun startUserFeedbackPage(context: Context) = flutter(context, "feedback")
    /**
     * The target id and trade flag reach the feedback route as params.
     */
    override fun startUserFeedbackPage(context: Context, targetId: Long, tradeFeedback: Boolean) =
            flutter(context, "feedback", mapOf("targetId" to targetId, "tradeFeedback" to tradeFeedback))
    /**
     * Each null string is replaced by "" before it goes into the params map.
     */
    override fun startUserFeedbackPage(context: Context, appellee: String?, filePath: String?, subject: String?) =
            flutter(context, "feedback", mapOf("appellee" to (appellee ?: ""), "filePath" to (filePath ?: ""), "subject" to (subject ?: "")))
    override fun startUserFeedbackHistoryPage(context: Context) = IOpenNavigations.startUserFeedbackHistoryPage(context, null)
    /**
     * toInt keeps only the low 32 bits, so an id such as 4294967297 becomes 1, while toString
     * keeps the full value.
     */
    override fun startUserFeedbackDetailPage(context: Context, commentId: Long) =
            IOpenNavigations.startUserFeedbackDetailPage(context, commentId.toInt(), null, commentId.toString())
    /**
     * Server switching shares the debug activity.
     */
    override fun startServerSwitch(context: Context) = startDebugActivity(context)
    override fun startDebugActivity(context: Context) = start(context, OnlineTestSwitchActivity::class.java)
    /**
     * The event is only written to the log, as its key and the region's name, or null.
     */
    override fun recordEvent(key: String?, markets: Region?) = L.codeWithLogcat("event $key ${markets?.name}")
    /**
     * The network detection flag turns the help page into its network check.
     */
    override fun startNetworkDetectionPage(context: Context, region: String?) =
            browser(context, WebApi.URL_MOBILE_HELP) { InnerBrowser.putNetworkDetection(this, true) }
    override fun startSnsAccountBindPage(context: Context) = flutter(context, "snsAccountBind")
    override fun startBindThirdParty(context: Context) = flutter(context, "snsAccountBind")
    override fun startRegisterEmail(context: Context) = flutter(context, "registerEmail")
    override fun startRegisterPhone(context: Context) = flutter(context, "registerPhone")
    /**
     * Of the registration arguments only the phone number reaches the route, as "" when it is
     * null.
     */
    override fun startRegister(context: Context, isFromH5: Boolean, isNeedHiddenLoginAndRegisterView: Boolean, isNativeRegister: Boolean,
                               phoneNum: String?, isShowZoneTip: Boolean) = flutter(context, "register", mapOf("phone" to (phoneNum ?: "")))
    override fun startPermissionManagement(context: Activity) = flutter(context, "permissionManagement")
    override fun startPrivacyManagement(context: Activity) = flutter(context, "privacyManagement")
    override fun startDeviceManager(context: Context) = flutter(context, "deviceManager")
    /**
     * Every push-setting entry, including the SMS/email one, opens the single pushSetting route.
     */
    override fun startPushSettingPage(context: Context) = flutter(context, "pushSetting")
    override fun startPushSettingManagerPage(context: Context) = flutter(context, "pushSetting")
    override fun startCommunityInteractPushSettingPage(context: Context) = flutter(context, "pushSetting")
    override fun startMarketInfoPushSettingPage(context: Context) = flutter(context, "pushSetting")
    override fun startPushSettingSmsEmailActivity(context: Context) = flutter(context, "pushSetting")
    override fun startRecommendManage(context: Context) = flutter(context, "recommendManage")
    override fun startAutoLogoutPage(context: Context) = flutter(context, "autoLogout")
    override fun startWatermarkSettings(context: Context) = flutter(context, "watermarkSetting")
    override fun startSelectLanguageActivity(context: Context) = flutter(context, "language")
    override fun startThemeSwitchActivity(context: Context) = flutter(context, "theme")
    override fun startHomeSettingPage(context: Context) = flutter(context, "homeSetting")
    override fun startDefaultPageSetting(context: Context, showHome: Boolean?) = flutter(context, "defaultPageSetting")
    /**
     * Tasks open the credit-task page, and all score-mall entries below open the reward page.
     */
    override fun startTaskListPage(context: Context) = browser(context, WebApi.URL_CREDIT_TASK)
    override fun startScoreMallHome(context: Context) = browser(context, WebApi.URL_REWARD)
    override fun startScoreMallHome(context: Context, showBack: Boolean) = browser(context, WebApi.URL_REWARD)
    override fun startScoreMallCoinDetail(context: Context) = browser(context, WebApi.URL_REWARD)
    override fun startScoreMallExchangeGift(context: Context) = browser(context, WebApi.URL_REWARD)
    override fun startHappyBirthdayPage(context: Context, activityId: String?) = IHappyBirthdayNavigations.startHappyBirthdayPage(context, activityId)
    override fun startEsopAccountPage(context: Context) = browser(context, WebApi.URL_ACCOUNT_SETTING)
    override fun startActiveClosedAccount(context: Context) = browser(context, WebApi.URL_ACCOUNT_LOGOFF)
    /**
     * The scheme string is handed to the system as a uri, and an empty one opens nothing.
     */
    override fun startAppForAssociateToken(context: Context, schame: String?, page: String?, companyId: String?, optionCode: String?) {
        if (!schame.isNullOrEmpty()) startAppBrowser(context, schame)
    }
    /**
     * This returns whether the fixed url found a handler. The url takes the same scheme routing as
     * any other link.
     */
    override fun startTokenApp(context: Context): Boolean = handleInnerUrlLoading(WebApi.URL_ASSOCIATE_KEY_AGAIN, context, null)
    /**
     * The scan runs as a Flutter route started for result, so the code comes back under
     * requestCode.
     */
    override fun startQrCodeScan(activity: Activity, requestCode: Int) = flutter(activity, "qrCodeScan", requestCode = requestCode)
    override fun startFaTransaction(context: Context, transaction: String?) = ITradeNavigations.startTradeSettingPage(context)

    override fun startTwoStepSettingPage(context: Context) = ITradeNavigations.startTwoStepSettingPage(context)
    /**
     * Every two-step verification overload opens the same Flutter route.
     */
    override fun startTwoStepVerify(context: Activity, mustBeLoggedIn: Serializable?) = flutter(context, "twoStepVerify")
    override fun startTwoStepVerify(context: Activity, token: OnOkCallback?, traderPin: CharArray) = flutter(context, "twoStepVerify")
    override fun startTwoStepVerify(context: Activity, callback: OnOkCallback?, nextPage: String?, from: String?) = flutter(context, "twoStepVerify")
    override fun startSingPassLoginActivity(context: Context, isFromSplash: Boolean) = IAuthNavigations.startLogIn(context)
    override fun startSsoLoadPage(context: Activity, authInfo: String?) = IAuthNavigations.startLogIn(context)
    /**
     * nextPage is the web address to open. The result returns under requestCode, even when the
     * address is null.
     */
    override fun startDeviceAuthorize(context: Activity, nextPage: String?, requestCode: Int) = startInnerBrowserForResult(context, nextPage, requestCode)
    override fun startDeviceAuthorize(context: Activity, nextPage: String?, requestCode: Int, callbackMode: Boolean) =
            startInnerBrowserForResult(context, nextPage, requestCode)

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so it needs
     * no call permission.
     */
    override fun startPhoneCall(context: Context, phoneNum: String?) {
        if (phoneNum.isNullOrEmpty()) return
        Navigations.startActivity(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum")))
    }

    /**
     * ACTION_SENDTO with a mailto uri matches only email apps, with the address already filled in.
     */
    override fun startSendEmail(context: Context, emailAddress: String?) {
        if (emailAddress.isNullOrEmpty()) return
        Navigations.startActivity(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress")))
    }

    /**
     * A null code is sent as "". Every country picker here opens for result, and the title does
     * not reach the picker.
     */
    override fun startCountrySettingActivity(activity: Activity, requestCode: Int, code: String?) =
            IOpenNavigations.startSelectCountryPage(activity, requestCode, code ?: "", null, 0)
    override fun startSelectCountryPage(activity: Activity, requestCode: Int, title: String?, selectedCode: String?) =
            IOpenNavigations.startSelectCountryPage(activity, requestCode, selectedCode ?: "", null, 0)
    override fun startSelectCountryPage(activity: Activity, requestCode: Int, title: String?, selectedCode: String?, type: Int) =
            IOpenNavigations.startSelectCountryPage(activity, requestCode, selectedCode ?: "", null, type)
    /**
     * This fragment overload passes selectedCode through as is, nulls included, while the next one
     * replaces null with "".
     */
    override fun startSelectCountryPage(fragment: Fragment?, requestCode: Int, title: String?, selectedCode: String?) =
            IOpenNavigations.startSelectCountryPage(fragment, requestCode, selectedCode)
    override fun startSelectCountryPage(fragment: Fragment?, requestCode: Int, title: String?, selectedCode: String?, type: Int) =
            IOpenNavigations.startSelectCountryPage(fragment, requestCode, selectedCode ?: "", type)

    // ---- account opening, switching and transfers ----

    override fun startOpenAccount(context: Context) = IOpenNavigations.startOpenAccountGuide(context, null, null)
    /**
     * from is forwarded to the guide, and the other entries pass no trace id or account.
     */
    override fun startOpenAccount(context: Context, from: String?) = IOpenNavigations.startOpenAccountGuide(context, null, null, from)
    override fun startOpenAccountGuide(context: Context, traceId: String?, defaultSwitchAccount: Account?) =
            IOpenNavigations.startOpenAccountGuide(context, traceId, defaultSwitchAccount)
    /**
     * Marking a new account opens the account-opening guide.
     */
    override fun markNewAccount(context: Activity) = IOpenNavigations.startOpenAccountGuide(context, null, null)
    /**
     * Every switch and add-account variant opens the same trade account switch page.
     */
    override fun startAccountSwitchPage(context: Context) = ITradeNavigations.startTradeAccountSwitch(context)
    override fun startAccountSwitchPage(context: Context, onlyDemo: Boolean) = ITradeNavigations.startTradeAccountSwitch(context)
    override fun startAddSwitchAccount(context: Context) = ITradeNavigations.startTradeAccountSwitch(context)
    override fun startAddSwitchAccount(context: Context, currency: String?, hkCurrencyEnable: Boolean, backgroundImage: String?, startEntry: Int) =
            ITradeNavigations.startTradeAccountSwitch(context)
    /**
     * After a switch, the main screen opens on its trade tab.
     */
    override fun startAccountSwitchSuccessPage(context: Context) = main(context, INavigations.MAIN_TAB_TRADE)
    override fun startMultiAccountTransferPage(context: Context) = browser(context, WebApi.URL_WEB_TRANSFER_ACCOUNT)
    override fun startAccountTransfer(context: Context) = browser(context, WebApi.URL_WEB_TRANSFER_ACCOUNT)
    override fun startContraInfoActivity(context: Context) = ITradeNavigations.startContraInfoActivity(context)
    override fun startOptionUpgradePage(context: Context) = ITradeUPNavigations.startOptionUpgradePage(context)
    /**
     * The option notice entries, for result or not, open the trade settings page, and the request
     * code is not used.
     */
    override fun startOptionNoticePage(context: Context) = ITradeNavigations.startTradeSettingPage(context)
    override fun startOptionNoticePageForResult(context: Context, REQUEST_OPTION_NOTICE_PAGE: Int) = ITradeNavigations.startTradeSettingPage(context)
    override fun startOptionNoticePageForResult(context: Context, REQUEST_OPTION_NOTICE_PAGE: Int, isEnToast: Boolean) =
            ITradeNavigations.startTradeSettingPage(context)
    override fun startCashPlusActivity(context: Context) = browser(context, WebApi.URL_CASH_PLUS_SEE_MORE)
    /**
     * The deposit page opens without the available cash.
     */
    override fun startCashPlusDepositActivity(context: Activity, availableCash: Long) = ITradeNavigations.startDepositPage(context)
    override fun startFundAnalysisPage(context: Context) = start(context, FundAnalysisActivity::class.java)
    override fun startFundHoldingPage(context: Context) = IFundNavigations.startFundHoldingPage(context)
    /**
     * An advisor item opens its contract's stock detail, and a null contract opens nothing.
     */
    override fun startAdvisorDetail(context: Activity, contract: IBContract?, assetRelated: Boolean) = startStockDetail(context, contract)

    // ---- trade and orders ----

    /**
     * A trade action on an order or a symbol: an order id opens that order; otherwise a symbol
     * and a side open the order form for it.
     */
    override fun triggerTradeAction(context: Activity, action: String?, symbol: String?, orderId: String?, orientation: OrderOrientation?) {
        // toLongOrNull gives null for a null or non-numeric id. For example, "12345" opens order
        // 12345, while "abc" falls through to the symbol check.
        val id = orderId?.toLongOrNull()
        if (id != null) {
            IOrderNavigations.startOrderDetail(context, id)
        } else if (!symbol.isNullOrEmpty() && orientation != null) {
            // The contract is built from the symbol alone, with "" as its second argument, and the
            // side comes from orientation.
            ITradeNavigations.startPlaceOrder(context, IBContract(symbol, ""), orientation)
        } else {
            // With neither an order id nor a symbol and side, a blank order form opens.
            ITradeNavigations.startPlaceOrder(context)
        }
    }

    override fun getOrderDetailPageIntent(originOrderId: String?, account: Account?): Intent? {
        // Both the id and the account are needed, and without either there is no intent.
        if (originOrderId == null || account == null) return null
        return IOrderNavigations.getOrderDetailPageIntent(originOrderId, account)
    }

    /**
     * A null order id becomes "", while a null account is passed through.
     */
    override fun getOrderDetailPageIntentWithError(orderId: String?, account: Account?): Intent? =
            IOrderNavigations.getOrderDetailPageIntentWithError(orderId ?: "", account)

    override fun getAssetDetailPageIntent(): Intent? = ITradeNavigations.getAssetDetailPageIntent()

    override fun notifyOrderDealSuccess(order: Order?, account: String?) {
        // A null order sends nothing, and a null account is sent as "".
        if (order != null) ICommunityNavigations.notifyOrderDealSuccess(order, account ?: "")
    }

    // ---- IPO ----

    override fun startIpoDetail(context: Context, contract: IBContract?) {
        // A null contract opens nothing.
        if (contract != null) IIPONavigations.startIpoDetail(context, contract)
    }

    /**
     * Each IPO list entry opens its own fixed page, whatever the market.
     */
    override fun startIpoUnlisted(context: Context, market: String?) = browser(context, WebApi.URL_IPO_UNLISTED)
    override fun startIpoListing(context: Context, market: String?) = browser(context, WebApi.URL_IPO_LISTING)
    override fun startIpoListed(context: Context, market: String?) = browser(context, WebApi.URL_IPO_LISTED)
    override fun startIpoMylist(context: Context, market: String?) = browser(context, WebApi.URL_IPO_MY_LIST)
    override fun startIpoH5Page(context: Context) = browser(context, WebApi.URL_IPO)
    /**
     * A null symbol is sent as "".
     */
    override fun startIpoIssuePage(context: Context, ipoSymbol: String?, isAddGroup: Boolean) =
            ITradeUPNavigations.startIpoIssuePage(context, ipoSymbol ?: "", isAddGroup)

    override fun startIpoSignaturePage(fragment: Fragment?, applyJsonStr: String?, requestCode: Int) {
        // An unattached fragment has no context and nothing opens. Otherwise the signing page
        // returns its result to the fragment.
        val context = fragment?.context ?: return
        startForResult(context, fragment, browserIntent(context, WebApi.URL_IPO_SIGN), requestCode)
    }

    override fun startIpoSubscriptionVerifyCodePage(fragment: Fragment?, launcher: ActivityResultLauncher<Intent>?) {
        val context = fragment?.context ?: return
        // The result arrives in the launcher's callback rather than onActivityResult, and a null
        // launcher launches nothing.
        launcher?.launch(browserIntent(context, WebApi.URL_IPO_SIGN))
    }

    // ---- community ----

    override fun startEditTweetByType(context: Context, tweetId: String?) =
            ICommunityNavigations.startEditTweetByContract(context, null, 0, null, false, tweetId)

    /**
     * The target id is opened as a tweet detail page.
     */
    override fun resolveObjectIdTweet(activity: Activity, targetId: Long) = ICommunityNavigations.startTweetDetailPage(activity, targetId)

    /**
     * The notice loading entry goes to the main screen.
     */
    override fun startNoticeLoadingActivity(context: Context, market: String?) = main(context)

    /** A screenshot of the page (or of the fragment), offered to the share targets. */
    override fun startShareScreenshotPage(context: Activity, toFragment: Fragment?, params: ShareParams?) {
        // as? yields null for an Activity that is not a BasicActivity, and that null is passed on
        // to makeScreenShot.
        KernelService.getShareService().makeScreenShot(context as? BasicActivity, toFragment, shareImg = true)
    }

    // ---- pictures ----

    override fun startPhotoViewPage(context: Context, image: String?, hash: String?) = startAppBrowser(context, image)

    /**
     * getOrNull returns null for a null list or an index out of range, and startAppBrowser then
     * opens nothing.
     */
    override fun startPhotoViewSharePage(context: Context, images: ArrayList<String>?, currentIndex: Int) =
            startAppBrowser(context, images?.getOrNull(currentIndex))

    /**
     * The request code is not used, so no result comes back.
     */
    override fun startBrowsePhotoActivity(activity: Activity, imageUrl: String?, REQUEST_CODE: Int) = startAppBrowser(activity, imageUrl)

    /**
     * This overload opens the picker without the camera and without an output path.
     */
    override fun startImagePicker(activity: Activity, maxSelection: Int, REQUEST_CODE: Int) =
            Navigations.startActivityForResult(activity, Intent(activity, PhotoPickerActivity::class.java).apply {
                PhotoPickerActivity.addExtra(this, maxSelection, false, null)
            }, REQUEST_CODE)

    /**
     * The camera switch and output path from the caller reach the picker, and the selection
     * returns under requestCode.
     */
    override fun startImagePicker(activity: Activity, maxSelection: Int, showCamera: Boolean, outputPath: String?, requestCode: Int) =
            Navigations.startActivityForResult(activity, Intent(activity, PhotoPickerActivity::class.java).apply {
                PhotoPickerActivity.addExtra(this, maxSelection, showCamera, outputPath)
            }, requestCode)

    /**
     * This delegates to the five-argument picker above.
     */
    override fun startImagePicker(activity: Activity, maxSelection: Int, showCamera: Boolean, outputPath: String?, requestCode: Int,
                                  enableCrop: Boolean, cropAspectX: Int, cropAspectY: Int, ratio: Int) =
            startImagePicker(activity, maxSelection, showCamera, outputPath, requestCode)

    /**
     * CropImageActivity builds its own intent from the crop settings, and the cropped image
     * returns under requestCode.
     */
    override fun startCropImage(activity: Activity, cropImage: CropImageConfig.CropImage?, requestCode: Int) =
            Navigations.startActivityForResult(activity, CropImageActivity.newIntent(activity, cropImage), requestCode)

    // ---- Flutter pages ----

    override fun startFlutterPage(context: Context, route: String?, msg: Int) {
        // msg is used as the request code, so a negative msg starts the route without waiting for
        // a result. An empty route opens nothing.
        if (!route.isNullOrEmpty()) flutter(context, route, requestCode = msg)
    }

    /**
     * These are the extra keys that mainIntent and startMain put on the main-screen intent.
     */
    companion object {
        /** The tab the host's main screen opens on (one of INavigations.MAIN_TAB_*). */
        const val EXTRA_MAIN_TAB = "main_tab"

        /** The fragments to show inside that tab, outermost first. */
        const val EXTRA_MAIN_FRAGMENTS = "main_fragments"
    }
}
