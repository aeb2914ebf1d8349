/*
 * Provides a static entry point for screen navigation. Most methods forward their arguments
 * unchanged to one INavigations implementation held in a static field. That implementation must be
 * installed through init before any forwarding call, because each forwarder dereferences the
 * field. A few methods do their own work: throttled and fallback activity launching, turning a
 * stock id into a contract, decoding a URL before inner URL handling, and finishing or cancelling
 * an activity. Inner URL handling and intent-based starts clear shared state after a success
 * (pendingNavigationUrl and the intent's data), so later reads find them cleared. Two nested types
 * carry options and callbacks for inner URL loading.
 */
package com.quaroza.kernel.navigations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.stock.app.BaseApp;
import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.OptRight;
import base.stock.tools.L;
import base.stock.tools.ViewUtilKt;

import com.quaroza.common.CropImageConfig;
import com.quaroza.common.OnOkCallback;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderOrientation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages all navigation actions
 */
public class Navigations {

    /**
     * Public and process-wide, so any code can read or assign it. handleInnerUrlLoading resets it
     * to an empty string whenever the delegate reports the URL as handled. It is left untouched
     * when handling fails.
     */
    public static String pendingNavigationUrl = "";
    /**
     * The single delegate behind nearly every method here. It starts null and only init assigns
     * it, so a forwarding call made before init throws NullPointerException. A second init
     * replaces the delegate for all later calls.
     */
    private static INavigations navigations;

    /**
     * Call this once during startup, before any navigation method. Passing null is accepted and
     * returns the class to its uninitialised state.
     */
    public static void init(INavigations navigations) {
        Navigations.navigations = navigations;
    }

    public static void startCropImage(Activity activity, CropImageConfig.CropImage cropImage, int requestCode) {
        navigations.startCropImage(activity, cropImage, requestCode);
    }

    public static void triggerTradeAction(Activity activity, String action, String symbol, String orderId, OrderOrientation orientation) {
        navigations.triggerTradeAction(activity, action, symbol, orderId, orientation);
    }

    public static void startNoticeLoadingActivity(Context context, String title) {
        navigations.startNoticeLoadingActivity(context, title);
    }

    public static void startSelectLanguageActivity(Context context) {
        navigations.startSelectLanguageActivity(context);
    }

    public static void startThemeSwitchActivity(Context context) {
        navigations.startThemeSwitchActivity(context);
    }

    public static void startBrowsePhotoActivity(Activity activity, String list, int index) {
        navigations.startBrowsePhotoActivity(activity, list, index);
    }

    public static void startDebugActivity(Context context) {
        navigations.startDebugActivity(context);
    }

    /**
     * Convenience overload that passes a null symbol to the four-argument form, which forwards all
     * four values unchanged.
     */
    public static void startUserFeedbackPage(AppCompatActivity activity, String url, String value) {
        startUserFeedbackPage(activity, null, url, value);
    }
    public static void startUserFeedbackPage(AppCompatActivity activity, String symbol, String url, String value) {
        navigations.startUserFeedbackPage(activity, symbol, url, value);
    }

    public static void startCountrySettingActivity(Activity activity, int requestCode, String code) {
        navigations.startCountrySettingActivity(activity, requestCode, code);
    }

    public static void resolveObjectIdTweet(Activity activity, long objectId) {
        navigations.resolveObjectIdTweet(activity, objectId);
    }

    /**
     * Both intent getters return the delegate's Intent without launching it. The caller decides
     * how to start it, for example through startActivity below to get throttling and the activity
     * fallback.
     */
    public static Intent getOrderDetailPageIntentWithError(String orderId, Account account) {
        return navigations.getOrderDetailPageIntentWithError(orderId, account);
    }

    public static Intent getOrderDetailPageIntent(String orderId, Account account) {
        return navigations.getOrderDetailPageIntent(orderId, account);
    }

    public static Intent getAssetDetailPageIntent() {
        return navigations.getAssetDetailPageIntent();
    }

    public static void startUsernamePage(Context context) {
        navigations.startUsernamePage(context);
    }

    public static void startFundHoldingPage(Context context) {
        navigations.startFundHoldingPage(context);
    }

    /**
     * Throttled launch. When StartLimit.isFastStart() reports that starts arrive too quickly, the
     * request is logged and dropped with no exception and no return value. The caller therefore
     * cannot tell the launch was skipped. Otherwise the intent goes through
     * startActivityInternal's activity resolution.
     */
    public static void startActivity(Context context, Intent intent) {
        if (StartLimit.isFastStart()) {
            L.codeWithLogcat("启动频率过高");
            return;
        }
        startActivityInternal(context, intent);
    }

    /**
     * Uses the same throttle as startActivity. A request that passes continues to
     * startActivityForResultInternal, which has neither the foreground-activity fallback nor the
     * new-task path.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (StartLimit.isFastStart()) {
            L.codeWithLogcat("启动频率过高");
            return;
        }
        startActivityForResultInternal(context, intent, requestCode);
    }

    /**
     * Skips the StartLimit check entirely, so this launch is never dropped for frequency. It still
     * uses the same activity resolution, fallback and new-task handling as the throttled path.
     */
    public static void startActivityFast(Context context, Intent intent) {
        startActivityInternal(context, intent);
    }

    /**
     * Decides which object performs the launch. The context is first mapped to an activity. If
     * that activity is missing, finishing or destroyed, the app's activated activity is tried
     * instead. If neither is usable, the intent gets FLAG_ACTIVITY_NEW_TASK and is started from
     * the raw context, since Android requires that flag when starting an activity from a
     * non-activity context. In that last case the caller's intent object itself is mutated.
     */
    static void startActivityInternal(Context context, Intent intent) {
        // A null result here is treated like an unusable activity and falls through to the
        // foreground lookup.
        Activity activity = ViewUtilKt.contextToActivity(context);
        boolean fallbackToForegroundActivity = false;
        if (!isUsableActivity(activity)) {
            Activity foregroundActivity = null;
            // The app instance and its activated-activity holder are both null-checked before
            // get(). The value get() returns may itself be null, which isUsableActivity then
            // rejects.
            if (BaseApp.getInstance() != null && BaseApp.getInstance().getActivatedActivity() != null) {
                foregroundActivity = BaseApp.getInstance().getActivatedActivity().get();
            }
            if (isUsableActivity(foregroundActivity)) {
                activity = foregroundActivity;
                fallbackToForegroundActivity = true;
            } else {
                activity = null;
            }
        }
        // Target name for the log: the component's short class name when the intent names a
        // component, otherwise its action. String.valueOf turns a missing action into the text
        // "null" instead of throwing.
        String target = intent.getComponent() != null
                ? intent.getComponent().getShortClassName()
                : String.valueOf(intent.getAction());
        // Builds one diagnostic line describing the decision. incomingFlags is read before
        // FLAG_ACTIVITY_NEW_TASK may be added, so it shows the caller's flags. For example, an
        // intent with flags 0x4000000 logs "incomingFlags=0x4000000" even on the new-task path,
        // because Integer.toHexString adds no padding. launcherTaskId is -1 when no activity will
        // launch, and willAddNewTask mirrors the branch taken below.
        String diag = "[PROC_TASK_DIAG] startActivity target=" + target
                + " ctx=" + (context != null ? context.getClass().getName() : "null")
                + " launcherActivity=" + (activity != null ? activity.getClass().getName() : "null")
                + " usedForegroundFallback=" + fallbackToForegroundActivity
                + " willAddNewTask=" + (activity == null)
                + " incomingFlags=0x" + Integer.toHexString(intent.getFlags())
                + " launcherTaskId=" + (activity != null ? activity.getTaskId() : -1)
                + " pid=" + android.os.Process.myPid();
        L.codeWithLogcat(diag);
        // No usable activity, so the new-task flag is added and the given context starts the
        // intent. The context is dereferenced as is here, so it must be non-null whenever no
        // usable activity exists.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Starting from an activity needs no extra flags; by default the new screen joins that
        // activity's task.
        activity.startActivity(intent);
    }

    /**
     * Guards both the resolved activity and the fallback activity. For example, an activity that
     * has already called finish() reports isFinishing() true and is rejected, which sends the
     * launch to the fallback or the new-task path.
     */
    private static boolean isUsableActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Unlike startActivityInternal, this never falls back and never adds flags. If the context
     * does not map to an activity, the request is silently ignored, since Context itself offers no
     * startActivityForResult.
     */
    static void startActivityForResultInternal(Context context, Intent intent, int requestCode) {
        Activity activity = ViewUtilKt.contextToActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void quit(Activity activity) {
        navigations.quit(activity);
    }

    /**
     * Forwards the reason text and both flags unchanged. What a full quit or notifyTms does is
     * decided entirely by the delegate.
     */
    public static void quitNewTask(Context context, String reason, boolean fullQuit, boolean notifyTms) {
        navigations.quitNewTask(context, reason, fullQuit, notifyTms);
    }

    public static void startLogIn(Context context) {
        navigations.startLogIn(context);
    }

    public static void startLogInVerify(Context context) {
        navigations.startLogInVerify(context);
    }

    /**
     * The four-argument login form forwards a callback string, an index and a re-login flag. The
     * one-argument form above forwards only the context.
     */
    public static void startLogIn(Context context, String callback, int index, boolean isReLogin) {
        navigations.startLogIn(context, callback, index, isReLogin);
    }

    public static void startLogInNewTask(Context context, String from, boolean showEnView) {
        navigations.startLogInNewTask(context, from, showEnView);
    }

    public static void startAddSwitchAccount(Context context) {
        navigations.startAddSwitchAccount(context);
    }

    /**
     * The long form forwards a uuid, a re-login flag, a backHome string and a requestCode
     * unchanged. The short form passes only the context.
     */
    public static void startAddSwitchAccount(Context context, String uuid, boolean reLogin, String backHome, int requestCode) {
        navigations.startAddSwitchAccount(context, uuid, reLogin, backHome, requestCode);
    }

    public static void startHome(Activity activity, boolean forceRefresh) {
        navigations.startHome(activity, forceRefresh);
    }

    /**
     * Two startMainFinishCurrent forms exist, with and without a selected tab. Tab values are
     * interpreted only by the delegate.
     */
    public static void startMainFinishCurrent(Activity activity, int selectTab) {
        navigations.startMainFinishCurrent(activity, selectTab);
    }

    public static void startMainFinishCurrent(Activity activity) {
        navigations.startMainFinishCurrent(activity);
    }

    public static void startGuide(Context context) {
        navigations.startGuide(context);
    }

    /**
     * The startMain overloads differ only in what they forward: nothing extra, a tab index, or a
     * StartMainParams object. The NewTask variants below call separate delegate methods.
     */
    public static void startMain(Context context) {
        navigations.startMain(context);
    }

    public static void startMain(Context context, int tab) {
        navigations.startMain(context, tab);
    }

    public static void startMain(Context context, StartMainParams params) {
        navigations.startMain(context, params);
    }

    public static void startMainNewTask(Context context) {
        navigations.startMainNewTask(context);
    }

    public static void startMainNewTask(Context context, int tab) {
        navigations.startMainNewTask(context, tab);
    }

    public static void startMainMineThenManagedAccount(Context context) {
        navigations.startMainMineThenManagedAccount(context);
    }

    public static void startMainFromGuidePage(Activity activity) {
        navigations.startMainFromGuidePage(activity);
    }


    public static void startSplash(Context context, boolean showEnView) {
        navigations.startSplash(context, showEnView);
    }

    public static void startWelcome(Context context) {
       navigations.startWelcome(context);
    }

    public static void startTransactionStatistics(Context context, IBContract ibContract, int tab) {
        navigations.startTransactionStatistics(context, ibContract, tab);
    }

    public static void startStockDetail(Context context, IBContract ibContract) {
        navigations.startStockDetail(context, ibContract);
    }

    /**
     * Passes the surrounding list along with the chosen contract. The wildcard element type
     * accepts lists of any IBContract subtype.
     */
    public static void startStockDetail(Context context, IBContract stock, List<? extends IBContract> stocks) {
        navigations.startStockDetail(context, stock, stocks);
    }
    /**
     * The two landscape overloads differ only by showSummary. The shorter one calls the delegate's
     * four-argument method and leaves that choice to it.
     */
    public static void startStockDetailLandscapePageFromPortrait(Activity activity, IBContract stock,
                                                                 ChartPeriod customPeriod,
                                                                 List<? extends IBContract> portfolio,
                                                                 boolean showSummary) {
        navigations.startStockDetailLandscapePageFromPortrait(activity, stock, customPeriod, portfolio, showSummary);
    }

    /**
     * Builds a contract from a combined stock id whose trailing characters are one separator plus
     * the region name. Null or empty ids, and ids whose region cannot be resolved, return without
     * navigating.
     */
    public static void startStockDetailByStockId(Context context, String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        // Region.getRegionByStockId decides the region from the whole id. The null check keeps
        // region.name() below from being called on null.
        Region region =  Region.getRegionByStockId(stockId);
        if (region == null) {
            return;
        }
        // Strips the region name plus one more character from the end. For example, with a region
        // whose name() has two characters, regionLength is 3, so a 7-character id keeps its first
        // 4 characters as the symbol. The separator character itself is not checked. When the id
        // is no longer than regionLength, the whole id becomes the symbol rather than a zero- or
        // negative-length substring.
        int regionLength = region.name().length() + 1;
        String symbol = stockId.length() > regionLength
                ? stockId.substring(0, stockId.length() - regionLength)
                : stockId;
        // Only the symbol and region come from the id. The contract's second constructor argument
        // is an empty string.
        IBContract ibContract = new IBContract(symbol, "", region);
        navigations.startStockDetail(context, ibContract);
    }

    public static void startStockDetailLandscapePageFromPortrait(Activity activity, IBContract stock,
                                                                 ChartPeriod customPeriod,
                                                                 List<? extends IBContract> portfolio) {
        navigations.startStockDetailLandscapePageFromPortrait(activity, stock, customPeriod, portfolio);
    }

    public static void startFutureDetail(Context context, String symbol) {
       navigations.startFutureDetail(context, symbol);
    }

    public static void startUSStockGlobalIndex(Context context) {
        navigations.startUSStockGlobalIndex(context);
    }

    public static void  startUSStockGlobalDetailIndex(Context context,String symbol) {
        navigations.startUSStockGlobalDetailIndex(context, symbol);
    }

    public static void startOptionChain(Context context, IBContract priceBasis) {
        navigations.startOptionChain(context, priceBasis);
    }

    /**
     * The longer option-chain overload adds an option right as an int and a callback string, both
     * forwarded unchanged.
     */
    public static void startOptionChain(Context context, IBContract priceBasis, int optionRight, String callback) {
        navigations.startOptionChain(context, priceBasis, optionRight, callback);
    }

    public static void startSelectFromOptionChain(Activity activity, int requestCode, IBContract optionContract, OptRight right) {
        navigations.startSelectFromOptionChain(activity, requestCode, optionContract, right);
    }

    public static void startWIChainLandscape(Context context, IBContract contract, HashMap<String, Object> param) {
        navigations.startWIChainLandscape(context, contract, param);
    }

    public static void startWIChain(Context context, IBContract contract) {
        navigations.startWIChain(context, contract);
    }

    public static void startWIDistribution(Context context, String symbol) {
        navigations.startWIDistribution(context, symbol);
    }

    public static void startWarrantIVSActivity(Context context, String warrantSymbol, String underSymbolUid) {
        navigations.startWarrantIVSActivity(context, warrantSymbol, underSymbolUid);
    }

    public static void startWarrantOSDetailActivity(Context context, String underlyingSymbolUid, boolean isPutRight, String strike, String expiry, String warrantSymbol) {
        navigations.startWarrantOSDetailActivity(context, underlyingSymbolUid, isPutRight, strike, expiry, warrantSymbol);
    }

    public static void startOptionChainLandscape(Activity activity, Fragment fragment, IBContract priceBasis, String expiry) {
        navigations.startOptionChainLandscape(activity, fragment, priceBasis, expiry);
    }

    public static void startOptionNoticePage(Context context) {
        navigations.startOptionNoticePage(context);
    }

    public static void startOptionNoticePageForResult(Context context, int requestCode) {
        navigations.startOptionNoticePageForResult(context, requestCode);
    }

    /**
     * Three option-notice forms exist: a plain start, a start with a requestCode, and one that
     * adds an expiringOpenOption flag.
     */
    public static void startOptionNoticePageForResult(Context context, int requestCode, boolean expiringOpenOption) {
        navigations.startOptionNoticePageForResult(context, requestCode, expiringOpenOption);
    }

    public static void startManageEmailPage(Context context) {
        navigations.startManageEmailPage(context);
    }

    public static void startBindEmailPage(Context context) {
        navigations.startBindEmailPage(context);
    }

    public static void startModifyEmailPage(Context context) {
        navigations.startModifyEmailPage(context);
    }

    public static void startModifyPhonePage(Context context) {
        navigations.startModifyPhonePage(context);
    }

    public static void startBindPhonePage(Context context) {
        navigations.startBindPhonePage(context);
    }

    public static void startModifyLoginPasswordPage(Context context) {
        navigations.startModifyLoginPasswordPage(context);
    }

    public static void startModifyTradePasswordPage(Context context) {
        navigations.startModifyTradePasswordPage(context);
    }

    public static void startResetTradePasswordPage(Context context) {
        navigations.startResetTradePasswordPage(context);
    }

    public static void startPdfWebReader(Context context, String pdfFilePath, String fileName) {
        navigations.startPdfWebReader(context, pdfFilePath, fileName);
    }

    /**
     * The NoShare variant calls a separate delegate method. Both forms take a file path and a
     * display name.
     */
    public static void startPdfWebReaderNoShare(Context context, String pdfFilePath, String fileName) {
        navigations.startPdfWebReaderNoShare(context, pdfFilePath, fileName);
    }

    /**
     * The app browser and the inner browser are separate delegate methods, each receiving the path
     * untouched. The inner-browser overloads below add options such as a navigation-view id,
     * finish flag, step, history clearing, fixed title, reload button and forceRatio.
     */
    public static void startAppBrowser(Context context, String uriPath) {
        navigations.startAppBrowser(context, uriPath);
    }

    public static void startInnerBrowser(Context context, String uriPath) {
        navigations.startInnerBrowser(context, uriPath);
    }

    /**
     * Overload choice matters here. An int showNavigationViewId and a boolean showNavigationView
     * select different delegate methods, so passing true instead of an id changes which method
     * runs.
     */
    public static void startInnerBrowser(Context context, String uriPath, int showNavigationViewId) {
        navigations.startInnerBrowser(context, uriPath, showNavigationViewId);
    }

    public static void startInnerBrowser(Context context, String uriPath, int showNavigationViewId, boolean finishFlag) {
        navigations.startInnerBrowser(context, uriPath, showNavigationViewId, finishFlag);
    }


    public static void startInnerBrowser(Context context, String uriPath, boolean showNavigationView, boolean finishFlag) {
        navigations.startInnerBrowser(context, uriPath, showNavigationView, finishFlag);
    }

    /**
     * The third String argument here is a step. The six-argument startInnerBrowser near the end
     * takes a title in that position, so pick the overload by the full argument list.
     */
    public static void startInnerBrowser(Context context, String url, String step) {
        navigations.startInnerBrowser(context, url, step);
    }

    public static void startInnerBrowser(Context context, String uriPath, String step, int showNavigationViewId, boolean finishFlag, boolean clearHistory, boolean fixedTitleText) {
        navigations.startInnerBrowser(context, uriPath, step, showNavigationViewId, finishFlag, clearHistory, fixedTitleText);
    }

    public static void startInnerBrowser(Context context, String uriPath, String step, int showNavigationViewId, boolean finishFlag, boolean clearHistory, boolean fixedTitleText, boolean isShowReloadButton, String forceRatio) {
        navigations.startInnerBrowser(context, uriPath, step, showNavigationViewId, finishFlag, clearHistory, fixedTitleText, isShowReloadButton, forceRatio);
    }

    public static void startInnerBrowserRefreshOnResume(Context context, String href) {
        navigations.startInnerBrowserRefreshOnResume(context, href);
    }

    /**
     * Passes an empty language string to the four-argument form, which forwards title, url and
     * language unchanged.
     */
    public static void startInnerBrowserWithParam(Context context, String title, String url) {
        startInnerBrowserWithParam(context, title, url, "");
    }

    public static void startInnerBrowserWithParam(Context context, String title, String url, String language) {
        navigations.startInnerBrowserWithParam(context, title, url, language);
    }

    public static void startInnerBrowserForResult(Activity activity, String uriPath, int requestCode) {
        navigations.startInnerBrowserForResult(activity, uriPath, requestCode);
    }
    public static void startInnerBrowserForResult(Activity activity, Fragment fragment, String uriPath, int requestCode) {
        navigations.startInnerBrowserForResult(activity, fragment, uriPath, requestCode);
    }

    public static void startInnerBrowserWithHtmlText(Context context, String htmlText) {
        navigations.startInnerBrowserWithHtmlText(context, htmlText);
    }

    public static void startMobileQuickLogin(Activity activity, String callback) {
        navigations.startMobileQuickLogin(activity, callback);
    }

    public static void startDeviceAuthorize(Activity activity, String url, int requestCode) {
        navigations.startDeviceAuthorize(activity, url, requestCode);
    }

    /**
     * Adds a finishFlag to the device authorization start. The three-argument form leaves that
     * choice to the delegate's own method.
     */
    public static void startDeviceAuthorize(Activity activity, String url, int requestCode, boolean finishFlag) {
        navigations.startDeviceAuthorize(activity, url, requestCode, finishFlag);
    }

    public static void startSsoLoadPage(Activity activity, String from) {
        navigations.startSsoLoadPage(activity, from);
    }

    public static void startRegisterEmail(Context context) {
        navigations.startRegisterEmail(context);
    }

    public static void startRegisterPhone(Context context) {
        navigations.startRegisterPhone(context);
    }

    public static void startBindThirdParty(Context context) {
        navigations.startBindThirdParty(context);
    }

    public static void startRegisterFromBrowser(Context context) {
        navigations.startRegisterFromBrowser(context);
    }

    /**
     * All six values are forwarded in order. Several are booleans in a row, so argument order must
     * match the parameter names exactly.
     */
    public static void startRegister(Context context, boolean needSwitch, boolean showSwitcher, boolean isThirdParty, String phoneNumber, boolean autoSwitchToAuto) {
        navigations.startRegister(context, needSwitch, showSwitcher, isThirdParty, phoneNumber, autoSwitchToAuto);
    }

    public static void startChartIndexSettingForResult(Activity activity) {
        navigations.startChartIndexSettingForResult(activity);
    }

    public static void startAdvisorDetail(Activity activity, IBContract ibContract, boolean display) {
        navigations.startAdvisorDetail(activity, ibContract, display);
    }

    public static void startNoticeListPage(Context context, IBContract ibContract, String from, String forceRatio) {
        navigations.startNoticeListPage(context, ibContract, from, forceRatio);
    }

    public static void startNoticeDetailPage(Context context, IBContract ibContract, String noticeId) {
        navigations.startNoticeDetailPage(context, ibContract, noticeId);
    }

    /**
     * Forwards only the title to the delegate's alert; no activity is started from this class.
     */
    public static void showPdfSizeAlert(Context context, String title) {
        navigations.showPdfSizeAlert(context, title);
    }

    public static void startPayHoldingPostAgreement(Activity activity) {
        navigations.startPayHoldingPostAgreement(activity);
    }

    public static void startDisclaimerActivity(Activity activity) {
        navigations.startDisclaimerActivity(activity);
    }

    public static void startClientAgreement(Activity activity) {
        navigations.startClientAgreement(activity);
    }

    public static void startProductAgreement(Activity activity) {
        navigations.startProductAgreement(activity);
    }

    public static void startInstitutionPrivacyPolicy(Activity activity) {
        navigations.startInstitutionPrivacyPolicy(activity);
    }

    public static void startAddBankCardPage(Context context) {
        navigations.startAddBankCardPage(context);
    }

    public static void startAddBankCardPageForResult(Activity activity,int requestCode) {
        navigations.startAddBankCardPageForResult(activity,requestCode);
    }

    public static void startInstitutionProductAgreement(Activity activity) {
        navigations.startInstitutionProductAgreement(activity);
    }

    public static void startPrivacyPolicy(Activity activity) {
        navigations.startPrivacyPolicy(activity);
    }

    public static void startPrivacySummary(Activity activity) {
        navigations.startPrivacySummary(activity);
    }

    public static void startCashPlusOpenAgreement(Context context) {
        navigations.startCashPlusOpenAgreement(context);
    }

    public static void startCashPlusDepositAgreement(Context context) {
        navigations.startCashPlusDepositAgreement(context);
    }

    public static void startPrivacyManagement(Activity activity) {
        navigations.startPrivacyManagement(activity);
    }

    public static void startPermissionManagement(Activity activity) {
        navigations.startPermissionManagement(activity);
    }

    public static void startPersonalInfoList(Activity activity) {
        navigations.startPersonalInfoList(activity);
    }

    public static void startPersonalInfoSdkList(Activity activity) {
        navigations.startPersonalInfoSdkList(activity);
    }

    public static void startCommunityAgreement(Activity activity) {
        navigations.startCommunityAgreement(activity);
    }

    public static void startDisclaimer(Activity activity) {
        navigations.startDisclaimer(activity);
    }

    public static void startHKMarketDataDisclaimer(Activity activity) {
        navigations.startHKMarketDataDisclaimer(activity);
    }
    public static void startUsMarketDataDisclaimer(Activity activity) {
        navigations.startUsMarketDataDisclaimer(activity);
    }
    public static void startUsEquityFinanceDisclaimer(Activity activity) {
        navigations.startUsEquityFinanceDisclaimer(activity);
    }

    public static void startSecurityDisclaimer(Activity activity) {
        navigations.startSecurityDisclaimer(activity);
    }

    public static void startTigerCommunityRules(Activity activity) {
        navigations.startTigerCommunityRules(activity);
    }

    /**
     * The link overload forwards a caller-chosen link. The single-argument form leaves the target
     * to the delegate.
     */
    public static void startTigerCommunityRules(Activity activity, String link) {
        navigations.startTigerCommunityRules(activity, link);
    }

    public static void startTraderLevelPage(Context context) {
        navigations.startTraderLevelPage(context);
    }

    public static void startOptionTradeCollege(Activity activity, Region region) {
        navigations.startOptionTradeCollege(activity, region);
    }

    public static void startOnlineConsulting(Activity activity) {
        navigations.startOnlineConsulting(activity);
    }

    public static void startOnlineConsulting(Activity activity, boolean showPre) {
        navigations.startOnlineConsulting(activity, showPre);
    }

    /**
     * Short form that passes null for both hint and params straight to the delegate's
     * four-argument startChat, without going through the public four-argument overload below.
     */
    public static void startChat(Context context, String message) {
        navigations.startChat(context, message, null, null);
    }

    public static void startChatWithVip(Activity activity, String message, HashMap<String, String> params) {
        navigations.startChatWithVip(activity, message, params);
    }

    public static void startChat(Context context, String message, String hint, HashMap<String, String> params) {
        navigations.startChat(context, message, hint, params);
    }

    /**
     * daysLeft arrives as a String and is forwarded without parsing.
     */
    public static void startMemberShip(Context context, String daysLeft, String applyCode) {
        navigations.startMemberShip(context, daysLeft, applyCode);
    }

    public static void startUserFeedbackPage(Context context) {
        navigations.startUserFeedbackPage(context);
    }

    /**
     * Feedback pages have several entry points: AppCompatActivity forms with url and value, a bare
     * Context form, and this form with a tweet id and an English-view flag.
     */
    public static void startUserFeedbackPage(Context context, long tweetId, boolean isEnView) {
        navigations.startUserFeedbackPage(context, tweetId, isEnView);
    }

    public static void startUserFeedbackHistoryPage(Context context) {
        navigations.startUserFeedbackHistoryPage(context);
    }

    public static void startUserFeedbackDetailPage(Context context, long codeId) {
        navigations.startUserFeedbackDetailPage(context, codeId);
    }

    public static void startMarketConnectDetailPage(Context context, String title, String marketDef, String symbol, int requestCode) {
        navigations.startMarketConnectDetailPage(context, title, marketDef, symbol, requestCode);
    }

    /**
     * Does not start a screen; it forwards an event name and a region to the delegate's
     * recordEvent.
     */
    public static void recordEvent(String event, Region region) {
        navigations.recordEvent(event, region);
    }

    public static void startMoreHotFuturePage(Context context, String name, String contractId) {
        navigations.startMoreHotFuturePage(context, name, contractId);
    }

    public static void startMarketListFilterPage(Activity context, String markeListType, String topic, Region region) {
        navigations.startMarketListFilterPage(context, markeListType, topic, region);
    }

    public static void startDirectorExecutiveActivity(Context context, IBContract ibContract) {
        navigations.startDirectorExecutiveActivity(context, ibContract);
    }

    public static void startPhoneCall(Context context, String number) {
        navigations.startPhoneCall(context, number);
    }

    public static void startSendEmail(Context context, String email) {
        navigations.startSendEmail(context, email);
    }

    public static void startFundamentalDetailPage(Context context, WIDetail detail) {
        navigations.startFundamentalDetailPage(context, detail);
    }

    public static void startStockSummaryPage(Context context, IBContract stock) {
        navigations.startStockSummaryPage(context, stock);
    }

    public static void startStockFinancePage(Context context, IBContract stock, String url) {
        navigations.startStockFinancePage(context, stock, url);
    }

    public static void startFindLoginPassword(Context context) {
        navigations.startFindLoginPassword(context);
    }

    public static void startServerSwitch(Context context) {
        navigations.startServerSwitch(context);
    }

    public static void startRecommendManage(Context context) {
        navigations.startRecommendManage(context);
    }

    public static void startAccountTransfer(Context context) {
        navigations.startAccountTransfer(context);
    }

    public static void startOpenAccount(Context context) {
        navigations.startOpenAccount(context);
    }

    public static void startOpenAccount(Context context, String symbol) {
        navigations.startOpenAccount(context, symbol);
    }

    public static void startOpenAccountGuide(Context context, String source, Account account) {
        navigations.startOpenAccountGuide(context, source, account);
    }

    public static void startFinanceCalendarPage(Context context, String forceRatio) {
        navigations.startFinanceCalendarPage(context, forceRatio);
    }

    public static void startFundAnalysisPage(Context context) {
        navigations.startFundAnalysisPage(context);
    }

    public static void startShortAnalysisPage(Context context, IBContract symbol, int tab) {
        navigations.startShortAnalysisPage(context, symbol, tab);
    }

    public static void startShareScreenshotPage(Activity activity, Fragment fragment, ShareParams params) {
        navigations.startShareScreenshotPage(activity, fragment, params);
    }

    /**
     * Three image-picker forms exist. The first takes a count and a requestCode. The second takes
     * a count with video options and a source int. The third adds single selection, width, height
     * and maxSize, and none of the longer forms carries a requestCode.
     */
    public static void startImagePicker(Activity activity, int maxCount, int requestCode) {
        navigations.startImagePicker(activity, maxCount, requestCode);
    }

    public static void startImagePicker(Activity activity, int maxCount, boolean showVideo, String maxVideoSize, int source) {
        navigations.startImagePicker(activity, maxCount, showVideo, maxVideoSize, source);
    }

    public static void startImagePicker(Activity activity, int maxCount, boolean showVideo, String maxVideoSize, int source, boolean onlySingle, int width, int height, int maxSize) {
        navigations.startImagePicker(activity, maxCount, showVideo, maxVideoSize, source, onlySingle, width, height, maxSize);
    }

    public static void startOptionRankPage(Context context, Region region, MarketDataset.Topic contractType, int recordType) {
        navigations.startOptionRankPage(context, region, contractType, recordType);
    }

    /**
     * Options that go with a URL into handleInnerUrlLoading. Each factory sets exactly one field
     * on a fresh instance and leaves the rest at their defaults: arriveFrom "unknown", no views,
     * no listener, no text and openInNewBrowser false. The view, listener and text fields are
     * transient, so serializers that honour the modifier skip them.
     */
    public static class InnerUrlLoadingExtra{
        public String arriveFrom = "unknown";
        /**
         * Through the import, webView and androidWebView are both android.webkit.WebView. They are
         * separate fields, each filled by a different factory.
         */
        public transient WebView webView;
        public transient android.webkit.WebView androidWebView;
        public transient InnerUrlLoadListener listener;
        public transient String text;
        public boolean openInNewBrowser;
        /**
         * Used by startNativeOrWebView. It sets only openInNewBrowser, so no view or listener
         * travels with the URL.
         */
        public static InnerUrlLoadingExtra openInBrowser(){
            InnerUrlLoadingExtra extra = new InnerUrlLoadingExtra();
            extra.openInNewBrowser = true;
            return extra;
        }

        public static InnerUrlLoadingExtra webViewExtra(WebView webView) {
            InnerUrlLoadingExtra ex = new InnerUrlLoadingExtra();
            ex.webView = webView;
            return ex;
        }

        public static InnerUrlLoadingExtra androidWebViewExtra(android.webkit.WebView webView) {
            InnerUrlLoadingExtra ex = new InnerUrlLoadingExtra();
            ex.androidWebView = webView;
            return ex;
        }
    }
    /**
     * Every method body is empty, so a subclass overrides only the events it needs. Stock, option
     * and future URLs have both before and on callbacks, while user and topic URLs have only on
     * callbacks.
     */
    public static class InnerUrlLoadListener {
        public void onStockLoad(String url) { }
        public void onOptionLoad(String url) {}
        public void onFutureLoad(String url) {}
        public void onUserLoad(String url) {}
        public void onTopicLoad(String url) {}
        public void beforeStockLoad(String url) {}
        public void beforeOptionLoad(String url) {}
        public void beforeFutureLoad(String url) {}
    }
    /**
     * Hands the URL and extra to the delegate and returns its verdict. Only a true result clears
     * pendingNavigationUrl, so a URL that could not be handled stays pending for any code that
     * reads the field later.
     */
    public static boolean handleInnerUrlLoading(String urlString, Context context, InnerUrlLoadingExtra extra) {
        boolean handled = navigations.handleInnerUrlLoading(urlString, context, extra);
        if (handled) {
            Navigations.pendingNavigationUrl = "";
        }
        return handled;
    }

    public static void startPhotoViewPage(Context context, String fileName, String forceRatio) {
        navigations.startPhotoViewPage(context, fileName, forceRatio);
    }

    /**
     * Forwards the list reference and start position unchanged. Keeping the position inside the
     * list's bounds is the caller's job.
     */
    public static void startPhotoViewSharePage(Context context, ArrayList<String> list, int position) {
        navigations.startPhotoViewSharePage(context, list, position);
    }

    /**
     * Help has an int form (category and tier) and a String form (index and query). Both forward
     * without validation.
     */
    public static void startHelp(Context context, int category, int tier) {
        navigations.startHelp(context, category, tier);
    }

    public static void startHelp(Context context, String index, String query) {
        navigations.startHelp(context, index, query);
    }

    public static void startWithdrawPage(Context context) {
        navigations.startWithdrawPage(context);
    }

    public static void startHelpFAQ(Context context) {
        navigations.startHelpFAQ(context);
    }

    public static void startAccountSwitchPage(Context context, boolean hideBackBtn) {
        navigations.startAccountSwitchPage(context, hideBackBtn);
    }

    public static void startAccountSwitchPage(Context context) {
        navigations.startAccountSwitchPage(context);
    }

    public static void startPushSettingPage(Context context) {
        navigations.startPushSettingPage(context);
    }

    public static void startMarketInfoPushSettingPage(Context context) {
        navigations.startMarketInfoPushSettingPage(context);
    }

    public static void startCommunityInteractPushSettingPage(Context context) {
        navigations.startCommunityInteractPushSettingPage(context);
    }

    /**
     * The public name differs from the delegate method it calls, startPushSettingSmsEmailActivity.
     */
    public static void startPushSettingSmsEmail(Context context) {
        navigations.startPushSettingSmsEmailActivity(context);
    }

    public static void startPushSettingManagerPage(Context context) {
        navigations.startPushSettingManagerPage(context);
    }

    /**
     * Select-country starts come in Activity and Fragment forms, each with an optional trailing
     * type, so callers pass whichever host they hold along with the requestCode.
     */
    public static void startSelectCountryPage(Activity activity, int requestCode, String symbol, String region) {
        navigations.startSelectCountryPage(activity, requestCode, symbol, region);
    }

    public static void startSelectCountryPage(Fragment fragment, int requestCode, String symbol, String region) {
        navigations.startSelectCountryPage(fragment, requestCode, symbol, region);
    }

    public static void startSelectCountryPage(Fragment fragment, int requestCode, String symbol, String region, int type) {
        navigations.startSelectCountryPage(fragment, requestCode, symbol, region, type);
    }

    public static void startSelectCountryPage(Activity activity, int requestCode, String symbol, String region, int type) {
        navigations.startSelectCountryPage(activity, requestCode, symbol, region, type);
    }

    public static void startChartCompareSettingPortraitActivity(Context context, IBContract ibContract) {
        navigations.startChartCompareSettingPortraitActivity(context, ibContract);
    }

    public static void startSearchStockActivity(Activity activity) {
        navigations.startSearchStockActivity(activity);
    }

    public static void startSearchStockActivity(Activity activity, boolean showHistory) {
        navigations.startSearchStockActivity(activity, showHistory);
    }

    /**
     * Edit-portfolio overloads differ by meaning, not just count. The String pair means title and
     * list uuid, while the String triple means additional type, added symbol and list uuid.
     */
    public static void startEditPortfolioPage(Context context, PortfolioGroupType groupTag) {
        navigations.startEditPortfolioPage(context, groupTag);
    }

    public static void startEditPortfolioPage(Context context, PortfolioGroupType groupTag, String selectedListUuid) {
        navigations.startEditPortfolioPage(context, groupTag, selectedListUuid);
    }

    public static void startEditPortfolioPage(Context context, String title, String selectedListUuid) {
        navigations.startEditPortfolioPage(context, title, selectedListUuid);
    }

    public static void startEditPortfolioPage(Context context, String additionalType, String addedSymbol, String selectedListUuid) {
        navigations.startEditPortfolioPage(context, additionalType, addedSymbol, selectedListUuid);
    }

    public static void startSearchPortfolioPage(Context context, String defaultMarketType, String selectedListUuid) {
        navigations.startSearchPortfolioPage(context, defaultMarketType, selectedListUuid);
    }

    public static void startSearchStockByGroupPage(Context context, String defaultMarketType, String selectedListUuid) {
        navigations.startSearchStockByGroupPage(context, defaultMarketType, selectedListUuid);
    }

    public static void startLandscapePortfolioListPage(Context context) {
        navigations.startLandscapePortfolioListPage(context);
    }

    public static void startIndexExplainPage(Context context, IBContract index, int explainSelectId) {
        navigations.startIndexExplainPage(context, index, explainSelectId);
    }

    public static void startUSGlobalIndexExplainPage(Context context) {
        navigations.startUSGlobalIndexExplainPage(context);
    }

    public static void startShortDayUSExplain(Context context) {
        navigations.startShortDayUSExplain(context);
    }

    public static void startCompanyActionDetailPage(Context context, IBContract ibContract) {
        navigations.startCompanyActionDetailPage(context, ibContract);
    }

    /**
     * A null contract returns early, so the delegate never receives null here. The neighbouring
     * forwarders pass null straight through.
     */
    public static void startCompanyActionPage(Context context, IBContract ibContract, String from) {
        if (ibContract == null) {
            return;
        }
        navigations.startCompanyActionPage(context, ibContract, from);
    }

    public static void startActivitiesActivity(Activity activity) {
        navigations.startActivitiesActivity(activity);
    }

    public static void startQrCodeScan(Activity activity, int requestCode) {
        navigations.startQrCodeScan(activity, requestCode);
    }

    public static void startSnsAccountBindPage(Context context){
        navigations.startSnsAccountBindPage(context);
    }

    public static void startAutoLogoutPage(Context context) {
        navigations.startAutoLogoutPage(context);
    }

    /**
     * Short form that fills source with a fixed default string and forwards to the five-argument
     * overload.
     */
    public static void startAppForAssociateToken(Context context, String token, String env, String region) {
        startAppForAssociateToken(context, token, env, region, "tigerApp");
    }

    public static void startAppForAssociateToken(Context context, String token, String env, String region, String source) {
        navigations.startAppForAssociateToken(context, token, env, region, source);
    }

    /**
     * Returns the delegate's boolean as is; this class attaches no meaning of its own to it.
     */
    public static boolean startTokenApp(Context context) {
        return navigations.startTokenApp(context);
    }

    public static void startEsopAccountPage(Context context) {
        navigations.startEsopAccountPage(context);

    }

    public static void startIpoIssuePage(Context context, String symbol, boolean directParticipation) {
        navigations.startIpoIssuePage(context, symbol, directParticipation);
    }

    public static void startExplainActivity(Context context, int selectId, int rightsId) {
        navigations.startExplainActivity(context, selectId, rightsId);
    }

    public static void startWatermarkSettings(Context context) {
        navigations.startWatermarkSettings(context);
    }

    public static void startFinanceCalendarPage(Context context) {
        navigations.startFinanceCalendarPage(context);
    }

    public static void startBankAccountPage(Context context) {
        navigations.startBankAccountPage(context);
    }

    public static void startMultiAccountTransferPage(Context context) {
        navigations.startMultiAccountTransferPage(context);
    }

    public static void startHappyBirthdayPage(Context context, String userId) {
        navigations.startHappyBirthdayPage(context, userId);
    }

    public static void startShareHolderDetailActivity(Context context, String symbol, String name, String check, String checkName, long holders) {
        navigations.startShareHolderDetailActivity(context, symbol, name, check, checkName, holders);
    }

    /**
     * The shares overload adds a long share count. The two-argument form omits it and calls a
     * separate delegate method.
     */
    public static void startShareHolderRankActivity(Context context, Contract contract, long shares) {
        navigations.startShareHolderRankActivity(context, contract, shares);
    }

    public static void startShareHolderRankActivity(Context context, Contract contract) {
        navigations.startShareHolderRankActivity(context, contract);
    }

    public static void startAccountSwitchSuccessPage(Context context) {
        navigations.startAccountSwitchSuccessPage(context);
    }

    public static void startScoreMallHome(Context context) {
        navigations.startScoreMallHome(context);
    }

    public static void startScoreMallHome(Context context, boolean jump) {
        navigations.startScoreMallHome(context, jump);
    }

    public static void startScoreMallCoinDetail(Context context) {
        navigations.startScoreMallCoinDetail(context);
    }

    public static void startScoreMallExchangeGift(Context context) {
        navigations.startScoreMallExchangeGift(context);
    }

    /**
     * requestCode is forwarded untouched. startMembershipHome below calls this with -1.
     */
    public static void startFlutterPage(Context context, String route, int requestCode) {
        navigations.startFlutterPage(context, route, requestCode);
    }

    public static void startIpoSignaturePage(Fragment fragment,String symbol, int requestCode) {
        navigations.startIpoSignaturePage(fragment, symbol, requestCode);
    }

    public static void startIpoSubscriptionVerifyCodePage(Fragment fragment, ActivityResultLauncher launcher) {
        navigations.startIpoSubscriptionVerifyCodePage(fragment, launcher);
    }

    public static void startTaskListPage(Context context){
        navigations.startTaskListPage(context);
    }

    public static void startCashPlusActivity(Context context){
        navigations.startCashPlusActivity(context);
    }

    public static void startCashPlusHelpPage(Activity context) {
        navigations.startCashPlusHelpPage(context);
    }

    /**
     * The uid is forwarded as a long with no check against any current account.
     */
    public static void startCashPlusDepositActivity(Activity activity,long uid){
        navigations.startCashPlusDepositActivity(activity,uid);
    }

    public static void startCashPlusH5OpenAccount(Context context, String url) {
        navigations.startCashPlusH5OpenAccount(context,url);
    }

    public static void startTwoStepSettingPage(Context context){
        navigations.startTwoStepSettingPage(context);
    }

    /**
     * params is typed only as Serializable, so the delegate alone defines its expected shape.
     */
    public static void startTwoStepVerify(Activity activity,Serializable params) {
        navigations.startTwoStepVerify(activity, params);
    }

    public static void startDeviceManager(Context context) {
        navigations.startDeviceManager(context);
    }

    public static void startActiveClosedAccount(Context context) {
        navigations.startActiveClosedAccount(context);
    }

    public static void startPortfolioPackagePage(Context context){
        navigations.startPortfolioPackagePage(context);
    }

    public static void startPortfolioPackagePage(Context context,PortfolioGroupType groupTag){
        navigations.startPortfolioPackagePage(context,groupTag);
    }

    public static void startETFPackageList(Context context){
        navigations.startETFPackageList(context);
    }

    public static  void startValuationAnalysis(Context context, IBContract s, boolean showSearch, String type, Integer tab, String key, String from){
        navigations.startValuationAnalysis(context,s,showSearch, type, tab,  key, from);
    }

    /**
     * Fills showSearch with false and forwards to the delegate's ten-argument method, passing key
     * and from as the last two arguments.
     */
    public static  void startValuationAnalysis(Context context,String symbol,String secType, String currency, String exchange, String exchangeCode, Integer tab, String key, String from){
        navigations.startValuationAnalysis(context,symbol, secType,  currency,  exchange,  false,  exchangeCode, tab,  key,  from);
    }

    /**
     * Reaches the same ten-argument delegate method as the overload above, because the parameter
     * types line up. Here the last two positions carry from and isDelay rather than key and from.
     */
    public static  void startValuationAnalysis(Context context,String symbol,String secType, String currency, String exchange, boolean showSearch, String exchangeCode, Integer tab, String from, String isDelay){
        navigations.startValuationAnalysis(context,symbol, secType,  currency,  exchange,  showSearch,  exchangeCode, tab,  from, isDelay);
    }


   public static void startComprehensiveValuation(Context context){
        navigations.startComprehensiveValuation(context);
    }

    public static void startValuationAnalysisQnA(Context context) {
        navigations.startValuationAnalysisQnA(context);
    }

    public static void startValuationSearchForResult(Activity activity, String url,String name, int requestCode) {
        navigations.startValuationSearchForResult(activity,url,name,requestCode);
    }


    public static void startInternalWithdrawPage(Context context) {
        navigations.startInternalWithdrawPage(context);
    }

    public static void startMarketSeqSettingPage(Context context) {
        navigations.startMarketSeqSettingPage(context);
    }

    public static void startGreyMarketHelpPage(Context context) {
        navigations.startGreyMarketHelpPage(context);
    }
    public static void startOptionRankListHelpPage(Context context) {
        navigations.startOptionRankListHelpPage(context);
    }
    public static void startOptionTvCpHelpPage(Context context) {
        navigations.startOptionTvCpHelpPage(context);
    }
    public static void startOptionSkewnessHelpPage(Context context) {
        navigations.startOptionSkewnessHelpPage(context);
    }
    public static void startOptionForecastHelpPage(Context context) {
        navigations.startOptionForecastHelpPage(context);
    }

    /**
     * Null-safe finish that sets no result. The starting activity sees whatever result was set
     * earlier, or Android's default RESULT_CANCELED.
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) return;
        activity.finish();
    }

    /**
     * setResult has to come before finish for the cancelled result to reach the activity that
     * started this one for a result. A null activity is ignored.
     */
    public static void cancelActivity(Activity activity) {
        if (activity == null) return;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Takes a title and stack options. It shares the Context, String, String prefix with the step
     * overloads above, and its boolean tail selects it.
     */
    public static void startInnerBrowser(Context context, String url, String title, boolean showCreditCode, boolean finishCurrentPage, boolean clearStack) {
        navigations.startInnerBrowser(context, url, title, showCreditCode, finishCurrentPage, clearStack);
    }


    /**
     * Two-step verification has three forms: Serializable params, a callback with a char[] secure
     * type, or a callback with nextPage and from strings.
     */
    public static void startTwoStepVerify(Activity activity, OnOkCallback runnable, char[] secureType) {
        navigations.startTwoStepVerify(activity, runnable, secureType);
    }

    public static void startTwoStepVerify(Activity activity, OnOkCallback runnable, String nextPage,String from) {
        navigations.startTwoStepVerify(activity,runnable,nextPage,from);
    }

    public static void startIpoListing(Context context, String forceRatio) {
        navigations.startIpoListing(context, forceRatio);
    }

    public static void startIpoUnlisted(Context context, String forceRatio) {
        navigations.startIpoUnlisted(context, forceRatio);
    }

    public static void startIpoListed(Context context, String forceRatio) {
        navigations.startIpoListed(context, forceRatio);
    }

    public static void startIpoMylist(Context context, String forceRatio) {
        navigations.startIpoMylist(context, forceRatio);
    }

    public static void startIpoDetail(Context context, IBContract ibContract) {
        navigations.startIpoDetail(context, ibContract);
    }

    /**
     * Reuses startIpoListing, passing region.name() as the second argument, which the listing
     * methods call forceRatio. The region must be non-null because name() is called here.
     */
    public static void startIpoHome(Context context, Region region) {
        navigations.startIpoListing(context,region.name());
    }

    public static void startTextBrowser(Context context, String title, String htmlCode) {
        navigations.startTextBrowser(context, title, htmlCode);
    }

    public static void startIpoH5Page(Context context) {
        navigations.startIpoH5Page(context);
    }

    public static void startMonitorSettingPage(Fragment fragment, IBContract ibContract, String symbolName) {
        navigations.startMonitorSettingPage(fragment, ibContract, symbolName);
    }

    public static void starHourTradingRankActivity(Context context) {
        navigations.starHourTradingRankActivity(context);
    }

    public static void starOverNightRankActivity(Context context) {
        navigations.starOverNightRankActivity(context);
    }


    public static void startTradeSeasonPage(Context context){
        navigations.startTradeSeasonPage(context);
    }

    public static void starContraTradingRankActivity(Context context, String symbol, Region region) {
        navigations.starContraTradingRankActivity(context, symbol, region);
    }

    public static void startAlerts(Context context, IBContract ibContract) {
        navigations.startAlerts(context,ibContract);
    }

    /**
     * The price is forwarded as a double without any range check.
     */
    public static void startCreateAlerts(AppCompatActivity context, IBContract ibContract,double price) {
        navigations.startCreateAlerts(context,ibContract,price);
    }

    public static void startOptionUpgradePage(Context context) {
        navigations.startOptionUpgradePage(context);
    }

    /**
     * Ignores null or empty URLs. Otherwise it percent-decodes the URL once and passes it to inner
     * URL handling with an extra asking for a new browser. The boolean result is discarded, but a
     * successful handling still clears pendingNavigationUrl. For example, "a%2Fb" arrives as
     * "a/b", while a doubly encoded "%252F" becomes only "%2F".
     */
    public static void startNativeOrWebView(Context context,String url) {

        if (TextUtils.isEmpty(url)) return;
        handleInnerUrlLoading(decodeUrl(url),context,InnerUrlLoadingExtra.openInBrowser());

    }

    /**
     * Lets the delegate act on the intent. On success the intent's data URI is set to null, so any
     * later read of this same intent finds no URL. On failure the data is left intact.
     */
    public static boolean startFromUrl(Context context, Intent intent){
        boolean success = navigations.startFromUrl(context, intent);
        if (success) {
            intent.setData(null);
        }
        return success;
    }

    public static boolean startByTigerBridgePath(Activity activity, String pathInContain, String mFullPath, String keyObject){
        return navigations.startByTigerBridgePath(activity, pathInContain, mFullPath, keyObject);
    }

    /**
     * URLDecoder also turns '+' into a space, so a literal plus must arrive as %2B to survive.
     * UTF-8 support is mandatory on every Java platform, so the catch branch is not reached for
     * this charset. Malformed escapes such as a lone '%' raise IllegalArgumentException, which is
     * not caught here and reaches the caller.
     */
    private static String decodeUrl(String url) {
        try {
            // 使用 UTF-8 编码进行解码
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 解码失败时返回原始 URL
            return url;
        }
    }

    public static void startSingPassLoginActivity(Context context, boolean needLoading){
        navigations.startSingPassLoginActivity(context,needLoading);
    }

    /**
     * Opens a fixed WebApi URL through the two-argument inner browser overload, so no extra
     * browser options are passed.
     */
    public static void startReassociateTigerKey(Context context){
        startInnerBrowser(context,WebApi.URL_ASSOCIATE_KEY_AGAIN);
    }

    /**
     * Uses the boolean overload with showNavigationView and finishFlag both true, not the int id
     * overload.
     */
    public static void startFundBuyingPowerPage(Context context){
        startInnerBrowser(context,WebApi.URL_FUND_BUYING_POWER,true,true);
    }

    public static void startSymbolPredictionRankPage(Context context, String symbol){
        navigations.startSymbolPredictionRankPage(context,symbol);
    }

    public static void startEditTweetByType(Context context, String type){
        navigations.startEditTweetByType(context,type);
    }

    public static void openTradeUPForgetPassword(Context context) {
        navigations.openTradeUPForgetPassword(context);
    }

    public static void startCouponDetailUrl(Context context, String url, String couponId) {
        navigations.startCouponDetailUrl(context, url, couponId);
    }

    public static void startQuoteSwitchSetting(Context context){
        navigations.startQuoteSwitchSetting(context);
    }

    /**
     * The null check guards unboxing, so a null vip behaves like false. Each branch opens a fixed
     * Flutter route through startFlutterPage with requestCode -1.
     */
    public static void startMembershipHome(Context context, Boolean vip) {
        if (vip != null && vip) {
            Navigations.startFlutterPage(context, "membershipVip",-1);
        }else{
            Navigations.startFlutterPage(context, "membershipHome",-1);
        }
    }

    public static void startProLiteSettingsPage(Context context, String fromValue,String title) {
        navigations.startProLiteSettingsPage(context, fromValue, title);
    }

    public static void startMyInfo(Context context, String userId, int quoteType) {
        navigations.startMyInfo(context, userId, quoteType);
    }

    /**
     * Does not start a screen; it forwards the order and action to the delegate method of the same
     * name.
     */
    public static void notifyOrderDealSuccess(Order order, String action) {
        navigations.notifyOrderDealSuccess(order, action);
    }

    public static void startFaTransaction(Context context, String title) {
        navigations.startFaTransaction(context, title);
    }

    public static void startNetworkDetectionPage(Context context,String netError) {
        navigations.startNetworkDetectionPage(context, netError);
    }

    public static void startQuoteSettingPage(Context context) {
        navigations.startQuoteSettingPage(context);
    }
    /**
     * defaultHome is a Boolean and is forwarded without unboxing, so null reaches the delegate as
     * null.
     */
    public static void startDefaultPageSetting(Context context, Boolean defaultHome) {
        navigations.startDefaultPageSetting(context, defaultHome);
    }
    public static void startHomeSettingPage(Context context) {
        navigations.startHomeSettingPage(context);
    }

    /**
     * Takes an Activity but only forwards it; any account marking happens in the delegate.
     */
    public static void markNewAccount(Activity context) {
        navigations.markNewAccount(context);
    }

    public static void startOptionRolloverPage(Context context, Holding holding) {
        navigations.startOptionRolloverPage(context, holding);
    }

    public static void startContraInfoActivity(Context context){
        navigations.startContraInfoActivity(context);
    }

    public static void startStrikeSaveActivity(Context context){
        navigations.startStrikeSaveActivity(context);
    }

}
