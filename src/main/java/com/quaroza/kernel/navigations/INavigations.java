/*
 * Declares one contract for opening the app's screens, in-app browser pages, pickers, agreements
 * and system actions from a Context, Activity or Fragment. It also holds shared constants for
 * main-tab indices and string identifiers. Most methods return void and only start something.
 * Methods that take a request code or an ActivityResultLauncher hand their outcome back through
 * the caller's own result handling. A few return an Intent for the caller to start, or a boolean
 * the caller can branch on. The interface keeps no state, and no method here depends on another
 * being called first.
 */
package com.quaroza.kernel.navigations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.OptRight;

import com.quaroza.common.CropImageConfig;
import com.quaroza.common.OnOkCallback;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderOrientation;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see Navigations
 *
 */
public interface INavigations {

    @Retention(RetentionPolicy.SOURCE)
    @interface MainTab {}
    /**
     * -1 lies outside the contiguous 0 to 5 range used by the real tab indices, so it can stand
     * for "no tab given" without clashing with a valid index.
     */
    int MAIN_TAB_UNSPECIFIED = -1;
    int MAIN_TAB_HOME = 0;
    int MAIN_TAB_QUOTE = 1;
    int MAIN_TAB_COMMUNITY = 2;
    int MAIN_TAB_TRADE = 3;
    int MAIN_TAB_MINE = 4;
    int MAIN_TAB_WEALTH = 5;

    /**
     * Fields of an interface are implicitly public static final, so these String and int literals
     * are compile-time constants inlined into every caller. After changing a value, every class
     * that uses it must be recompiled.
     */
    String CRYPTO_FRAGMENT = "CryptoFragment";
    String MAIN_TAB_DISCOVERY = "Discovery";
    String MAIN_TAB_COMMUNITY_COMMUNITY = "MainCommunityFragment";
    String MAIN_TAB_COMMUNITY_COLLEGE = "CollegeFragment";
    String MAIN_TAB_COMMUNITY_NEWS = "CommunityNewsFragment";
    String MAIN_TAB_COMMUNITY_FEATURED = "TigerEssenThemeListFragment";
    String MAIN_TAB_COMMUNITY_LIVE = "CommunityLiveListFragment";
    String MAIN_TAB_COMMUNITY_FOLLOW = "FeedFollowFragment";
    String MAIN_TAB_COMMUNITY_RECOMMEND = "FeedRecommendedFragment";
    String MAIN_TAB_COMMUNITY_VIDEO = "RNAceTabFragment";
    String MAIN_TAB_MARKET = "MarketMergeFragment";
    String MAIN_TAB_MARKET_WATCHLIST = "WatchListGroupWrapperFragment";
    String MAIN_TAB_MARKET_US = "USStockFragment";
    String MAIN_TAB_MARKET_FUTURE = "FutureFragment";
    String MAIN_TAB_MARKET_NZ = "NZStockFragment";
    String MAIN_TAB_MARKET_GLOBAL = "GlobalFragment";
    String MAIN_TAB_MARKET_CN = "AStockFragment";
    String MAIN_TAB_MARKET_SI = "SIStockFragment";
    String MAIN_TAB_MARKET_HK = "HKStockFragment";
    String MAIN_TAB_MARKET_OPTION = "OptionFragment";
    String MAIN_TAB_MARKET_UK = "UKStockFragment";
    String MAIN_TAB_MARKET_AU = "AUStockFragment";
    String MAIN_TAB_MARKET_FCN_HOME = "FCNFragment";
    String MAIN_TAB_MARKET_FUND_HOME = "FundHomeFragment";
    String MAIN_TAB_DISCOVER_HOT = "DiscoveryHotFragment";
    String MAIN_TAB_DISCOVER_OPPORTUNITY = "OpportunityFragment";
    String MAIN_TAB_DISCOVER_CALENDAR = "FinanceCalendarProFragment";
    String MAIN_TAB_DISCOVER_STAR_INVESTOR = "StarInvestorDiscoveryFragment";

    String PRO_LITE_SETTINGS_PORTFOLIO = "profolio";
    /**
     * If a caller passes this to startInnerBrowserForResult, its result comes back under code 5.
     * Any other request started from the same Activity or Fragment therefore needs a different
     * code, or the two results cannot be told apart.
     */
    int REQUEST_CODE_INNER_BROWSER = 5;
    int MAIN_PAGE_FOCUS_OPEN = 3;
    /**
     * The value starts with a slash, so a caller that joins it to a base string must not add a
     * second separator.
     */
    String DISCOVER_MODULE_SCREENER = "/screener";

    /*
     * Webview for inner navigation
     */
    void startInnerBrowser(Context context, String url);
    /**
     * Java picks among the startInnerBrowser overloads by the static types of the arguments. For
     * example, (context, url, 2) resolves to the int menu variant, while (context, url, "en")
     * resolves to the String language variant.
     */
    void startInnerBrowser(Context context, String url, boolean showNotificationBar, boolean readFromCache);
    void startInnerBrowserWithHtmlText(Context context, String htmlText);
    void startInnerBrowserWithParam(Context context, String url, String shareIcon, String menu);
    /**
     * Both for-result variants require an Activity rather than a plain Context. The second one
     * also takes a Fragment, so the caller states which component the request belongs to.
     */
    void startInnerBrowserForResult(Activity context, String url, final int requestCode);
    void startInnerBrowserForResult(Activity context, Fragment fragment, String url, final int requestCode);
    /**
     * This returns a boolean the caller can branch on. Its third parameter is a type nested in
     * Navigations, so this interface cannot compile without that class.
     */
    boolean handleInnerUrlLoading(String url, Context context, Navigations.InnerUrlLoadingExtra inputExtra);
    void startInnerBrowserRefreshOnResume(Context context, String url);
    void startInnerBrowser(Context context, String url, int menu);
    void startInnerBrowser(Context context, String url, int menu, boolean readFromCache);
    void startInnerBrowser(Context context, String url, String language);
    /**
     * Here title comes before url, while the overload below takes url before title. Both are
     * Strings, so swapping them still compiles and only shows up at run time. Several positional
     * booleans follow, so argument order matters.
     */
    void startInnerBrowser(Context context, String title, String url, int menu, boolean asCardStyle, boolean allowTransparentWindow, boolean hideStateBar, boolean switchRNHColorStyle, String uploadOssDir);
    void startInnerBrowser(Context context, String url, String title, boolean switchRNHColorStyle, boolean showNavigationBar, boolean shareEnable);
    /**
     * Like the nine-argument overload, this one takes title before url. Only the other
     * six-argument overload puts url first.
     */
    void startInnerBrowser(Context context, String title, String url,int shareMenu,boolean closeCurrentPageEnable, boolean switchRNHColorStyle, boolean hideBack);

    void startAppBrowser(Context context, String uri);
    void startPdfWebReader(Context context, String pdf, String title);
    void startPdfWebReaderNoShare(Context context, String pdf, String title);
    void startBindThirdParty(Context context);
    //Navigator
    void startMainNewTask(Context context);
    void startMain(Context context);
    void startMain(Context context, @MainTab int tab);
    void startMainNewTask(Context context, @MainTab int tab);
    /**
     * StartMainParams resolves without an import, so it must come from this package. The same is
     * true of ShareParams, which startShareScreenshotPage takes.
     */
    void startMain(Context context, StartMainParams params);
    void startMainMineThenManagedAccount(Context context);
    void startMainFinishCurrent(Activity context);
    void startMainFinishCurrent(Activity context, @MainTab int tab);
    void startLogIn(Context context);
    void startLogIn(Context context, String username, int parent, boolean thirdAuthLogin);
    void startLogInNewTask(Context context, String username, boolean thirdAuthLogin);
    void startMobileQuickLogin(Activity activity, String from);
    void quit(Activity activity);
    void quitNewTask(Context context, String message, boolean clearLogin, boolean showDialog);
    /**
     * Unlike most start methods, this one and startByTigerBridgePath return a boolean, so callers
     * can take another path when the result is false.
     */
    boolean startFromUrl(Context context, Intent intent);
    boolean startByTigerBridgePath(Activity activity, String path, String params, String from);
    void startSplash(Context context, boolean isLaunchViaOtherApp);
    void startWelcome(Context context);
    void startGuide(Context context);
    void startHome(Activity activity, boolean isLaunchViaOtherApp);
    void startMainFromGuidePage(Activity activity);
    void starContraTradingRankActivity(Context context, String name, Region region);
    void starHourTradingRankActivity(Context context);
    void starOverNightRankActivity(Context context);
    void startActivitiesActivity(Activity activity);
    void startPersonalInfoList(Activity activity);

    //My
    void startMyInfo(Context context, String userLogoUrl, int userGender);
    void startUsernamePage(Context context);
    void startFundAnalysisPage(Context context);
    void startFundHoldingPage(Context context);
    void startOnlineConsulting(Activity context);
    void startOnlineConsulting(Activity context, boolean isChatting);
    void startChat(Context context, String title, String source, Map<String, String> params);
    void startChatWithVip(Activity context, String source, Map<String, String> params);
    /**
     * The int overload and the String overload below share a name. A call with two int arguments
     * selects this one, and a call with two String arguments selects the next.
     */
    void startHelp(Context context, int title, int content);
    void startHelp(Context context, String title, String content);
    void startHelpFAQ(Context context);
    void startPrivacyPolicy(Activity context);
    void startInstitutionPrivacyPolicy(Activity context);
    void startInstitutionProductAgreement(Activity context);
    void startProductAgreement(Activity context);
    void startClientAgreement(Activity activity);
    void startTigerCommunityRules(Activity context);
    void startTigerCommunityRules(Activity context, String from);
    void startCommunityAgreement(Activity context);
    void startSecurityDisclaimer(Activity context);
    void startHKMarketDataDisclaimer(Activity context);
    void startUsEquityFinanceDisclaimer(Activity context);
    void startUsMarketDataDisclaimer(Activity context);
    void startInternalWithdrawPage(Context context);
    void startWithdrawPage(Context context);
    void startBankAccountPage(Context context);
    void startPayHoldingPostAgreement(Activity context);
    void startModifyLoginPasswordPage(Context context);
    void startMarketConnectDetailPage(Context context, String userUuid, String velaIds, String velaIdV5s, int source);
    void startProLiteSettingsPage(Context context, String awid, String market);
    void startResetTradePasswordPage(Context context);
    void startBindEmailPage(Context context);
    void startBindPhonePage(Context context);
    void startModifyPhonePage(Context context);
    void startUserFeedbackPage(Context context);
    /**
     * The three startUserFeedbackPage overloads differ in argument count and types: (long,
     * boolean) here and three Strings next. A call's argument list alone decides which one runs.
     */
    void startUserFeedbackPage(Context context, long targetId, boolean tradeFeedback);
    void startUserFeedbackPage(Context context, String appellee, String filePath, String subject);
    void startUserFeedbackHistoryPage(Context context);
    void startUserFeedbackDetailPage(Context context, long commentId);
    void startServerSwitch(Context context);
    void startPrivacySummary(Activity context);
    void recordEvent(String key, Region markets);
    void startNetworkDetectionPage(Context context, String region);

    //IPO
    void startIpoDetail(Context context, IBContract contract);
    void startIpoUnlisted(Context context, String market);
    void startIpoListing(Context context, String market);
    void startIpoListed(Context context, String market);
    void startIpoMylist(Context context, String market);
    void startIpoH5Page(Context context);
    void startIpoIssuePage(Context context, String ipoSymbol, boolean isAddGroup);
    /**
     * This overload takes a Fragment and a request code, so the result reaches that fragment under
     * the given code.
     */
    void startIpoSignaturePage(Fragment fragment, String applyJsonStr, int requestCode);
    /**
     * Under the AndroidX result API, the launcher passed here must be registered with
     * registerForActivityResult before the fragment is started. Registering it at click time
     * throws.
     */
    void startIpoSubscriptionVerifyCodePage(Fragment fragment, ActivityResultLauncher<Intent> launcher);

    //二级市场
    void startStockDetail(Context context, IBContract contract);
    /**
     * The wildcard bound accepts a List of IBContract or of any subtype. Through this reference an
     * implementation can read elements but cannot add any except null.
     */
    void startStockDetail(Context context, IBContract contract, List<? extends IBContract> groupContracts);
    void startStockDetailLandscapePageFromPortrait(Activity activity, IBContract contract, ChartPeriod period, List<? extends IBContract> groupContracts);
    void startStockDetailLandscapePageFromPortrait(Activity activity, IBContract contract, ChartPeriod period, List<? extends IBContract> groupContracts, boolean isEditMode);
    void startStockSummaryPage(Context context, IBContract contract);
    void startStockFinancePage(Context context, IBContract contract, String financeType);
    void startDisclaimer(Activity activity);
    void startDisclaimerActivity(Activity activity);
    void startChartCompareSettingPortraitActivity(Context context, IBContract contract);
    void startChartIndexSettingForResult(Activity activity);
    void startNoticeListPage(Context context, IBContract contract, String market, String exchangeSource);
    void startNoticeDetailPage(Context context, IBContract contract, String noticeId);
    void startCompanyActionPage(Context context, IBContract contract, String country);
    void startCompanyActionDetailPage(Context context, IBContract contract);
    void startTransactionStatistics(Context context, IBContract contract, int region);
    void startWarrantOSDetailActivity(Context context, String region, boolean isEarlyBirdWarrant, String symbol, String id, String exchange);
    void startIndexExplainPage(Context context, IBContract contract, int market);
    void startWarrantIVSActivity(Context context, String symbol, String id);
    /**
     * This requires an AppCompatActivity, not a plain Activity or Context, so callers holding only
     * a Context cannot use it.
     */
    void startCreateAlerts(AppCompatActivity activity, IBContract contract, double price);
    void startNoticeLoadingActivity(Context context, String market);
    void startContraInfoActivity(Context context);
    void startEditTweetByType(Context context, String tweetId);
    void startMoreHotFuturePage(Context context, String name, String contractId);
    void startMarketListFilterPage(Activity context, String market, String type, Region region);
    void triggerTradeAction(Activity context, String orderTokenLRU, String okText, String orderId, OrderOrientation orientation);
    void startSymbolPredictionRankPage(Context context, String market);
    void startSearchStockActivity(Activity context);
    void startSearchStockActivity(Activity context, boolean isFlumeEnable);
    void startSearchStockByGroupPage(Context context, String groupName, String groupCode);
    void markNewAccount(Activity context);
    void showPdfSizeAlert(Context context, String issueToken);
    void startOptionChain(Context context, IBContract contractToHighlight);
    /**
     * The option right is typed differently across these methods: a String here, an int in the
     * startOptionChain overload below and an OptRight in startSelectFromOptionChain. Callers must
     * convert to whichever form each method takes.
     */
    void startOptionChainLandscape(Activity context, Fragment fromFragment, IBContract allExpirySymbolIBContract, String right);
    /**
     * This differs from the two-argument startOptionChain only by the extra int and String.
     * Passing just a contract selects the simpler overload.
     */
    void startOptionChain(Context context, IBContract allExpirySymbolIBContract, int right, String year);
    void startMonitorSettingPage(Fragment fragment, IBContract contract, String relatedValue);
    void startSelectFromOptionChain(Activity context, int requestId, IBContract allExpirySymbolIBContract, OptRight right);

    void startCouponDetailUrl(Context context, String couponUuid, String userUuid);
    /**
     * Unlike the start methods, this returns an Intent and launches nothing. The caller decides
     * when and how to start it, and getAssetDetailPageIntent and getOrderDetailPageIntentWithError
     * work the same way.
     */
    Intent getOrderDetailPageIntent(String originOrderId, Account account);
    Intent getAssetDetailPageIntent();
    void startCashPlusOpenAgreement(Context context);
    void startCashPlusDepositActivity(Activity context, long availableCash);
    void startCashPlusDepositAgreement(Context context);
    void startCashPlusH5OpenAccount(Context context, String awid);
    void startCashPlusActivity(Context context);
    void startCashPlusHelpPage(Activity context);
    void startPhotoViewPage(Context context, String image, String hash);
    void startPhotoViewSharePage(Context context, ArrayList<String> images, int currentIndex);
    void startBrowsePhotoActivity(Activity activity, String imageUrl, int REQUEST_CODE);
    void startRegisterFromBrowser(Context context);
    void startFinanceCalendarPage(Context context);
    void startFinanceCalendarPage(Context context, String uniqueIdentifier);
    void startETFPackageList(Context context);
    void startOptionRolloverPage(Context context, Holding holding);
    void startMultiAccountTransferPage(Context context);
    void startAccountTransfer(Context context);
    void resolveObjectIdTweet(Activity activity, long targetId);
    void notifyOrderDealSuccess(Order order, String account);
    void startImagePicker(Activity activity, int maxSelection, int REQUEST_CODE);
    /**
     * Each startImagePicker overload adds parameters to the previous one. The shortest takes only
     * a maximum selection and a request code, and the longest adds crop settings.
     */
    void startImagePicker(Activity activity, int maxSelection, boolean showCamera, String outputPath, int requestCode);
    void startImagePicker(Activity activity, int maxSelection, boolean showCamera,
                          String outputPath, int requestCode, boolean enableCrop,
                          int cropAspectX, int cropAspectY, int ratio);
    void startCropImage(Activity activity, CropImageConfig.CropImage cropImage, int requestCode);
    void startCountrySettingActivity(Activity activity, int requestCode, String code);
    void startSelectCountryPage(Activity activity, int requestCode, String title, String selectedCode);
    /**
     * The four startSelectCountryPage overloads pair an Activity or Fragment host with an optional
     * int type. The host type decides which component the result is returned to.
     */
    void startSelectCountryPage(Activity activity, int requestCode, String title, String selectedCode, int type);
    void startSelectCountryPage(Fragment fragment, int requestCode, String title, String selectedCode);
    void startSelectCountryPage(Fragment fragment, int requestCode, String title, String selectedCode, int type);
    void startAdvisorDetail(Activity context, IBContract contract, boolean assetRelated);
    void startOptionTradeCollege(Activity context, Region region);
    void startOptionRankPage(Context context, Region region, MarketDataset.Topic topic, int countryCode);
    void startSnsAccountBindPage(Context context);
    void startRegisterEmail(Context context);
    void startRegisterPhone(Context context);
    void startUSGlobalIndexExplainPage(Context context);
    void startPermissionManagement(Activity context);
    void startDeviceManager(Context context);
    /**
     * The three startTwoStepVerify overloads take two, three and four arguments, so the argument
     * count alone selects one. Passing null as the second argument of a two-argument call still
     * resolves here.
     */
    void startTwoStepVerify(Activity context, Serializable mustBeLoggedIn);
    void startTwoStepVerify(Activity context, OnOkCallback token, char[] traderPin);
    void startTwoStepVerify(Activity context, OnOkCallback callback, String nextPage, String from);
    void startPushSettingPage(Context context);
    void startFindLoginPassword(Context context);
    void startSingPassLoginActivity(Context context, boolean isFromSplash);
    void startSsoLoadPage(Activity context, String authInfo);
    void startTwoStepSettingPage(Context context);
    void startAlerts(Context context, IBContract contract);
    void startPhoneCall(Context context, String phoneNum);
    void startSendEmail(Context context, String emailAddress);
    void startExplainActivity(Context context, int title, int content);
    void startExplainActivity(Context context, int title, String content);
    void startDeviceAuthorize(Activity context, String nextPage, int requestCode);
    void startDeviceAuthorize(Activity context, String nextPage, int requestCode, boolean callbackMode);
    void startScoreMallHome(Context context);
    void startShareHolderRankActivity(Context context, Contract contract);
    void startShareHolderRankActivity(Context context, Contract contract, long pickingDate);
    void startShareHolderDetailActivity(Context context, String name, String stockName, String holding, String title, long pickingDate);
    void startMarketSeqSettingPage(Context context);
    void startQuoteSwitchSetting(Context context);
    void startOpenAccount(Context context);
    void startOpenAccount(Context context, String from);
    void startOpenAccountGuide(Context context, String traceId, Account defaultSwitchAccount);
    void startEsopAccountPage(Context context);
    void startAutoLogoutPage(Context context);
    void startTradeSeasonPage(Context context);
    void startPushSettingManagerPage(Context context);
    void startRecommendManage(Context context);
    void startAddBankCardPage(Context context);
    /**
     * This differs from startAddBankCardPage in taking an Activity and a request code, so only
     * this variant can return a result to the caller.
     */
    void startAddBankCardPageForResult(Activity context, int requestCode);
    void startTaskListPage(Context context);
    void startCommunityInteractPushSettingPage(Context context);
    void startMarketInfoPushSettingPage(Context context);
    void startPushSettingSmsEmailActivity(Context context);
    void startQuoteSettingPage(Context context);
    void startLogInVerify(Context context);
    void startRegister(Context context, boolean isFromH5, boolean isNeedHiddenLoginAndRegisterView, boolean isNativeRegister, String phoneNum,boolean isShowZoneTip);
    void startFlutterPage(Context context, String route, int msg);
    /**
     * The two startValuationAnalysis overloads share no common parameter order. This one starts
     * with an IBContract, while the other starts with String fields, so the type of the second
     * argument selects between them. countryCode is a boxed Integer in both, so null compiles.
     */
    void startValuationAnalysis(Context context, IBContract iBContract,boolean quart,String symbol,Integer countryCode,String title,String h5Url);
    /**
     * The parameter is final and named like a constant, but it is an ordinary argument. Whatever
     * code the caller passes is the one its result comes back under.
     */
    void startOptionNoticePageForResult(Context context, final int REQUEST_OPTION_NOTICE_PAGE);
    void startOptionNoticePageForResult(Context context, final int REQUEST_OPTION_NOTICE_PAGE, boolean isEnToast);
    void startOptionNoticePage(Context context);
    Intent getOrderDetailPageIntentWithError(String orderId, Account account);
    void startWatermarkSettings(Context context);
    void startSelectLanguageActivity(Context context);
    void startThemeSwitchActivity(Context context);
    void startScoreMallExchangeGift(Context context);
    void startEditPortfolioPage(Context context, PortfolioGroupType type);
    void startEditPortfolioPage(Context context, PortfolioGroupType type, String title);
    /**
     * This overload and the next are both all-String after the Context and differ only in count:
     * two Strings select this one, three select the next.
     */
    void startEditPortfolioPage(Context context, String symbol, String name);
    void startEditPortfolioPage(Context context, String symbols, String title, String subTitle);
    void startPortfolioPackagePage(Context context);
    void startPortfolioPackagePage(Context context, PortfolioGroupType type);
    void startSearchPortfolioPage(Context context, String defValue, String title);
    void startWIDistribution(Context context, String html);
    void startWIChain(Context context, IBContract contract);
    void startWIChainLandscape(Context context, IBContract contract, HashMap<String, Object> params);
    void startFutureDetail(Context context, String code);
    void startFundamentalDetailPage(Context context, WIDetail detail);
    void startAppForAssociateToken(Context context, String schame, String page, String companyId, String optionCode);
    boolean startTokenApp(Context context);
    void startHomeSettingPage(Context context);
    /**
     * showHome is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void startDefaultPageSetting(Context context, Boolean showHome);
    void startComprehensiveValuation(Context context);
    void startValuationAnalysis(Context context, String symbol, String region, String market, String isFund, boolean quart, String mySymbol, Integer countryCode, String title, String host);
    void startValuationAnalysisQnA(Context context);
    void startScoreMallCoinDetail(Context context);
    void startScoreMallHome(Context context, boolean showBack);
    void startLandscapePortfolioListPage(Context context);
    void startGreyMarketHelpPage(Context context);
    void startTextBrowser(Context context, String title, String message);
    void startValuationSearchForResult(Activity context, String pageTitle, String hint, int requestCode);
    void startQrCodeScan(Activity activity, int requestCode);
    void startMemberShip(Context context, String title, String titleUrl);
    void startPersonalInfoSdkList(Activity context);
    void startPrivacyManagement(Activity context);
    void startDebugActivity(Context context);
    void startShortAnalysisPage(Context context, IBContract contract, int funcModuleModel);
    void startShortDayUSExplain(Context context);
    void startModifyTradePasswordPage(Context context);
    void startManageEmailPage(Context context);
    void startModifyEmailPage(Context context);
    void startHappyBirthdayPage(Context context, String activityId);
    void startStrikeSaveActivity(Context context);
    void startOptionUpgradePage(Context context);
    void startOptionForecastHelpPage(Context context);
    void startOptionRankListHelpPage(Context context);
    void startShareScreenshotPage(Activity context, Fragment toFragment, ShareParams params);
    void startOptionTvCpHelpPage(Context context);
    void startOptionSkewnessHelpPage(Context context);
    void startFaTransaction(Context context, String transaction);
    void startUSStockGlobalIndex(Context context);
    void startUSStockGlobalDetailIndex(Context context, String symbol);
    void startTraderLevelPage(Context context);

    void openTradeUPForgetPassword(Context context);
    void startAccountSwitchPage(Context context);
    void startAccountSwitchPage(Context context, boolean onlyDemo);
    void startAddSwitchAccount(Context context);
    void startAddSwitchAccount(Context context, String currency, boolean hkCurrencyEnable, String backgroundImage, int startEntry);
    void startAccountSwitchSuccessPage(Context context);
    void startActiveClosedAccount(Context context);
    void startDirectorExecutiveActivity(Context context, IBContract contract);

    /**
     * Interfaces nested in an interface are implicitly public and static, so callers implement
     * ISubscribeCallback without an INavigations instance. onFinish takes a boxed Boolean, so an
     * implementation may receive null for subscribeSuccess.
     */
    interface ISubscribeCallback {
        /**
         * 订阅改阅结束
         *
         * @param subscribeSuccess 是否订阅成功
         * @param symbol           改阅代码
         */
        void onFinish(Boolean subscribeSuccess, String symbol);
    }
}
