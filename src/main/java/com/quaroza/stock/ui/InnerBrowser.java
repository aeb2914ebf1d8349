/*
 * Hosts an in-app web page. The static put helpers write intent extras that set up the bar, the
 * title, the share, service and GPT icons, and the first URL. onCreate wires a ScrollableWebView
 * with a WebViewClient, a CustomWebChromeClient and the TigerBridge JavaScript interface, then
 * loads that URL through jumpDesignatedPage. Page events flow from the clients into
 * WebViewFailedChecker, the title and progress views, the bridge and reportAppBehavior, and back
 * keys walk the web history until allowGoBack is cleared. Chooser callbacks wait in upload fields
 * until onActivityResult completes or nulls them by request code, and broadcast receivers and
 * lifecycle callbacks forward token and account changes to the bridge.
 */
package com.quaroza.stock.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.Gpt;
import base.stock.data.config.UriConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.CameraUtil;
import base.stock.tools.job.Job;
import base.stock.tools.permissions.PermissionsAuth;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewFinder;
import base.stock.tools.view.ViewUtil;
import base.stock.tools.view.WebViewUtil;
import base.stock.widget.FakeActionBar;

import com.quaroza.common.OnUnreadMessageListener;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.TokenRefreshModel;
import com.quaroza.kernel.utils.CrashlyticUtil;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.kernel.utils.X5WebViewUtilKt;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.ui.widget.BrowserFloatingActionBarViewHolder;
import com.quaroza.stock.ui.widget.DropdownPopupWindow;
import com.quaroza.stock.ui.widget.ScrollableWebView;
import com.quaroza.stock.ui.widget.WebViewFailedChecker;
import com.quaroza.stock.utils.HtmlUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class InnerBrowser extends BaseShareActivity implements ScrollableWebView.OnScrollChangeListener {

    private static final String TAG = "InnerBrowser";
    /**
     * Extra keys below are each written by a matching static put helper and read back by the
     * getters on every call, so changing a key string breaks both sides at once.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_INSTALL_EXIT_SLIDER = "intall_exit_slider";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SENSITIVE_MODE = "sensitive_mode";
    private static final String EXTRA_NET_WORK_DETECTION = "network_detection";
    private static final String EXTRA_SHOW_HOME_AS_UP = "show_home_as_up";
    private static final String EXTRA_SHOW_SHARE = "show_share";
    private static final String EXTRA_NAVIGATION_PAGE = "navigation_page";
    private static final String EXTRA_SHOW_GPT_SETTING = "show_gpt_setting";
    public static final String FROM_GPT = "from_gpt";
    private static final String EXTRA_HTML_TEXT = "html_text";
    private static final String EXTRA_REFRESH_ON_RESUME = "refresh_on_resume";
    private static final String EXTRA_ACTION_BAR_COLOR = "action_bar_color";
    /**
     * Public request codes 1004 to 1006 may be used by callers outside this class; the private
     * upload codes 1000 to 1003 are declared further down and must not collide with these.
     */
    public static final int REQUEST_BIND_MY_INFO = 1004;
    public static final int REQUEST_OPEN_SETTINGS = 1005;
    public static final int REQUEST_CODE_SHOT_PIC = 1006;

    private LinearLayout hideHeadLayout; // 辅助测试,点击标题栏,load新地址
    /**
     * Tap counter for the hidden test header: setWebViewForTest starts it at 1, and it stays at 0
     * while the header is open so further taps do nothing.
     */
    private int count;
    private boolean isCanDropFresh; //辅助测试,下拉刷新
    private static final String EXTRA_SHOW_CONTACT_SERVICE = "contact_service";

    /**
     * Cleared for good by disallowWebGoBack; once false, both onKeyDown and onBackPressed skip web
     * history and close the activity instead.
     */
    private boolean allowGoBack = true;

    private FakeActionBar fakeActionBar;
    private ScrollableWebView webView;
    private ProgressBar vLoadingProgress;
    private ViewGroup videoFullscreen;
    private PtrFrameLayout ptrFrameLayout;
    private TextView ptrUrlHeader;
    public boolean exitSliderEnable = true;
    /**
     * Output Uri from CameraUtil.captureImage, kept so the REQUEST_CODE_SHOT_PIC result can be
     * delivered from it rather than from the returned Intent.
     */
    private Uri tempUri = null;

    /**
     * Set on the first onPageFinished; if still false in onDestroy, an exit error is reported for
     * initialUrl.
     */
    private boolean hasReportEvent;
    /**
     * Redirect bookkeeping shared by shouldOverrideUrlLoading and onPageFinished. It decides when
     * the back stack is cleared, and it stays at most 2 because of the Math.min clamp.
     */
    private int redirectCount;

    private String initialUrl;
    /**
     * URL of the previous onPageStarted, compared with the new URL in checkInnerRedirectToLogIn
     * before being overwritten.
     */
    private String lastVisitUrl;

    /**
     * Account unique id captured at creation; the ACCOUNT_STATUS_CHANGED receiver notifies the
     * page only when the current id differs from this one, ignoring case.
     */
    private String currentStatusUniqueId;

    private TigerBridge tigerBridge;

    /**
     * Swaps the right bar icon between the plain and the unread-message service icon, but only
     * while the contact service extra is on, so the share or GPT icon is never replaced.
     */
    private final OnUnreadMessageListener customServiceListener = (sender, title, subtitle, unreadCount) -> {
        if (showContactService()) {
            int iconRes = (unreadCount > 0) ? R.attr.customServiceMessageIcon : R.attr.customServiceIcon;
            int res = ResourceUtil.getDrawableResId(this, iconRes);
            fakeActionBar.setIconRight(res);
        }
    };

    public static void putExtra(Intent intent, String url) {
        intent.putExtra(EXTRA_URL, url);
    }

    public static void putShare(Intent intent, boolean bShowShare) {
        intent.putExtra(EXTRA_SHOW_SHARE, bShowShare);
    }

    /**
     * Stores a string, not a boolean; showGptSetting is true only when this value equals FROM_GPT.
     */
    public static void putFrom(Intent intent, String fromGpt) {
        intent.putExtra(EXTRA_SHOW_GPT_SETTING, fromGpt);
    }

    public static void putContactService(Intent intent, boolean IsShowCustomService) {
        intent.putExtra(EXTRA_SHOW_CONTACT_SERVICE, IsShowCustomService);
    }

    public static void putNavigationPage(Intent intent, String NavigationPage) {
        intent.putExtra(EXTRA_NAVIGATION_PAGE, NavigationPage);
    }

    public static void putHomeAsUp(Intent intent, boolean bShowHomeAsUp) {
        intent.putExtra(EXTRA_SHOW_HOME_AS_UP, bShowHomeAsUp);
    }

    public static void putTitle(Intent intent, String title) {
        intent.putExtra(EXTRA_TITLE, title);
    }

    public static void putHtmlExtra(Intent intent, String htmlText) {
        intent.putExtra(EXTRA_HTML_TEXT, htmlText);
    }

    public static void putIntallSlider(Intent intent, boolean isInstallExitSlider) {
        intent.putExtra(EXTRA_INSTALL_EXIT_SLIDER, isInstallExitSlider);
    }

    public static void putRefreshOnResume(Intent intent, boolean isRefreshOnResume) {
        intent.putExtra(EXTRA_REFRESH_ON_RESUME, isRefreshOnResume);
    }

    public static void putActionBarColor(Intent intent, String actionBarBackground) {
        intent.putExtra(EXTRA_ACTION_BAR_COLOR, actionBarBackground);
    }

    public static void putSensitiveMode(Intent intent, boolean isSensitiveMode) {
        intent.putExtra(EXTRA_SENSITIVE_MODE, isSensitiveMode);
    }

    public static void putNetworkDetection(Intent intent, boolean isNetworkDetection) {
        intent.putExtra(EXTRA_NET_WORK_DETECTION, isNetworkDetection);
    }

    public boolean isNetworkDetection() {
        return getIntent().getBooleanExtra(EXTRA_NET_WORK_DETECTION, false);
    }

    public boolean isSensitiveMode() {
        // No extras at all means false here, even though the key itself defaults to false too.
        Bundle clerk = getIntent().getExtras();
        return clerk != null && clerk.getBoolean(EXTRA_SENSITIVE_MODE, false);
    }

    public boolean showHomeAsUp() {
        Bundle clerk = getIntent().getExtras();
        return clerk != null && clerk.getBoolean(EXTRA_SHOW_HOME_AS_UP, false);
    }

    /**
     * Returns an empty string when extras exist without a title, but null when the intent carries
     * no extras.
     */
    public String extraTitle() {
        Bundle clerk = getIntent().getExtras();
        if (clerk != null) {
            return clerk.getString(EXTRA_TITLE, "");
        }
        return null;
    }

    /**
     * Asymmetric default: an intent with no extras shows the share icon, while extras lacking this
     * key hide it.
     */
    public boolean showShare() {
        Bundle clerk = getIntent().getExtras();
        return clerk == null || clerk.getBoolean(EXTRA_SHOW_SHARE, false);
    }

    public boolean showGptSetting() {
        Bundle clerk = getIntent().getExtras();
        return clerk != null && FROM_GPT.equals(clerk.getString(EXTRA_SHOW_GPT_SETTING));
    }

    public boolean showContactService() {
        Bundle clerk = getIntent().getExtras();
        return clerk != null && clerk.getBoolean(EXTRA_SHOW_CONTACT_SERVICE, false);
    }

    public String getNavigationPage() {
        Bundle clerk = getIntent().getExtras();
        if (clerk != null) {
            return clerk.getString(EXTRA_NAVIGATION_PAGE);
        }
        return null;
    }

    /**
     * The key defaults to true when absent, yet an intent with no extras yields false.
     */
    @Override
    protected boolean isInstallExitSlider() {
        Bundle clerk = getIntent().getExtras();
        return clerk != null && clerk.getBoolean(EXTRA_INSTALL_EXIT_SLIDER, true);
    }

    protected boolean isRefreshOnResume() {
        Bundle clerk = getIntent().getExtras();
        return clerk != null && clerk.getBoolean(EXTRA_REFRESH_ON_RESUME, false);
    }

    @Override
    protected boolean isForceBlueTheme() {
        return false;
    }

    /**
     * Static, so the value is shared by every instance; onPause reads it to secure the window and
     * onDestroy resets it to false.
     */
    public static boolean isSafePage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentActionBar(true);
        enableTranslucentStatusAndNotPadding(true);
        Volatiles.isDebugMode();
        setVerifyLogIn(false); //去掉跳转登录页的逻辑
        setBackEnabled(true);
        // Sensitive pages are entered before the layout is set, so the sensitive handling is in
        // place before any content is shown.
        if (isSensitiveMode()) {
            ITradeNavigations.Companion.enterSensitivePage(this);
        }
        // Taken once here so later account broadcasts can tell a real account switch from a
        // repeated status event.
        this.currentStatusUniqueId = KernelService.getTradeService().getCurrentStatus().getUniqueId();
        setContentView(getLayoutRes());
        fakeActionBar = findViewById(R.id.fake_ab);
        fakeActionBar.setOnActionListener(this);
        webView = findViewById(R.id.web_view_browser);
        final ViewGroup webViewContainer = findViewById(R.id.web_view_container);
        webView.setOnScrollChangeListener(this);
        mDropdownPopupWindow = new DropdownPopupWindow(this);

        // Substituting an empty Bundle lets the URL read below yield null instead of throwing when
        // the intent has no extras.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            extra = new Bundle();
        }
        initialUrl = extra.getString(EXTRA_URL);
        setTitle(extraTitle());
        setFakeActionIcon();
        showHorizontalProgress();
        // Pull-to-refresh stays off unless the hidden test header's checkbox turns it on.
        this.isCanDropFresh = false; //修改默认值，使得后面的下拉方法返回false
        vLoadingProgress = findViewById(R.id.progress_bar);
        ptrFrameLayout = findViewById(R.id.browser_ptr);
        // Applies the bottom system window inset as bottom padding so page content is not hidden
        // behind the navigation bar; the insets are returned unconsumed for other listeners.
        ptrFrameLayout.setOnApplyWindowInsetsListener((v, insets) -> {
            int paddingEnd = insets.getSystemWindowInsetBottom();
            ptrFrameLayout.setPadding(ptrFrameLayout.getPaddingLeft(), ptrFrameLayout.getPaddingTop(),
                    ptrFrameLayout.getPaddingEnd(), paddingEnd);
            return insets;
        });
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content is scrolled to the top and the test flag is
                // set.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && isCanDropFresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh completes at once without reloading; the pull only reveals the header
                // showing which host presents the page.
                ptrFrameLayout.refreshComplete();
            }
        });
        View headView = getLayoutInflater().inflate(R.layout.layout_activity_browser_ptr_header, ptrFrameLayout, false);
        ptrUrlHeader = headView.findViewById(R.id.text_url_title);
        ptrFrameLayout.setHeaderView(headView);
        videoFullscreen = findViewById(R.id.video_fullscreen);

        X5WebViewUtilKt.init(webView);
        // The checker watches load start, completion and failure for the web view inside its
        // container; its retry callback reloads the original initialUrl, not the current page.
        webViewFailedchecker = new WebViewFailedChecker(webViewContainer, webView, isNetworkDetection(), () -> {
            jumpDesignatedPage(initialUrl);
            return Unit.INSTANCE;
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                L.codeWithLogcat("InnerBrowser" + "onPageStarted url:" + url);
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.onStart(url);
                }
                // Must run before lastVisitUrl is overwritten, because it compares the previous
                // URL with this new one.
                checkInnerRedirectToLogIn(url);
                lastVisitUrl = url;
                setCurrentUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.onComplete(url);
                }
                refreshTitleUrl(url);
                getHtmlContent(view);
                // Post-decrement: history is cleared when the count is 0 before decrementing. With
                // no redirect, the first finish sees 0, clears the history and leaves -1, so later
                // finishes never match. After one redirect the count is 1, so the history is
                // cleared on the second finish instead, dropping the redirect hop from the back
                // stack.
                if (redirectCount-- == 0) {
                    webView.clearHistory();
                }

                // Marks that at least one page finished, so onDestroy will not report the session
                // as an unknown exit.
                hasReportEvent = true;
                reportAppBehavior(url, "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.onFailed(failingUrl);
                }
                reportError(failingUrl, errorCode, description);
                L.d(TAG, "onReceivedError url:" + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                L.d(TAG, "onReceivedHttpError url:" + request.getUrl());
                reportError(request.getUrl().toString(), errorResponse.getStatusCode(),
                        errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                           final SslError error) {
                // Calling super leaves the WebView's default SSL handling in place; this override
                // only adds reporting and logging.
                super.onReceivedSslError(view, handler, error);
                reportError(error.getUrl(), error.getPrimaryError(),
                        error.toString());
                L.d(TAG, "onReceivedSslError url:" + error.getUrl());
            }

            private boolean innerShouldOverrideUrlLoading(final WebView view, final String url) {
                if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // Adding BROWSABLE and clearing the component and selector limits the
                            // launch to activities that accept browsable intents, rather than a
                            // component named by the page.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            try {
                                view.stopLoading();
                                Navigations.startActivity(context, intent);
                            } catch (Throwable e) {
                                // If no activity can handle it, the page-supplied
                                // browser_fallback_url is loaded in this WebView instead.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                                CrashlyticUtil.log(e);
                                L.code("ShouldOverrideUrlLoading faild:" + url + ", e:" + e);
                            }
                        }
                    } catch (URISyntaxException e) {
                        CrashlyticUtil.log(e);
                        L.code("ShouldOverrideUrlLoading faild:" + url + ", e:" + e);
                    }
                    return true;
                }
                // Other URLs go to the app's navigation router first; when the router does not
                // claim the URL, the WebViewClient default decides.
                return Navigations.handleInnerUrlLoading(url, getActivity(),
                        Navigations.InnerUrlLoadingExtra.webViewExtra(view))
                        || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.codeWithLogcat("InnerBrowser" + "shouldOverrideUrlLoading url:" + url);
                // Both overloads tell the failure checker that a new load is starting before
                // routing it.
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.onStart(url);
                }
                return innerShouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.onStart(url);
                }
                // Example: from 0 a redirect gives min(0,1)+1 = 1; a second gives min(1,1)+1 = 2;
                // further redirects keep it at 2.
                if (request.isRedirect()) {
                    redirectCount = Math.min(redirectCount, 1);
                    redirectCount++;
                }
                L.d(TAG, "shouldOverrideUrlLoading2 url:" + url);
                return innerShouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new CustomWebChromeClient());
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none can, the
        // exception is swallowed and nothing happens.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                Navigations.startActivity(this, intent);
            } catch (Exception e) {
            }
        });

        // The bridge is created before the first load and given initialUrl, so page scripts can
        // reach TigerBridge from the first page onward.
        setJsInterface();
        if (tigerBridge != null) {
            tigerBridge.initialUrl = initialUrl;
        }
        jumpDesignatedPage(initialUrl);
        setWebViewForTest();
        // Applied after the first load starts, so the bar colour from the extra overrides any
        // colour set while loading.
        setActionBarBackgroundColor(getIntent() != null ? getIntent().getStringExtra(EXTRA_ACTION_BAR_COLOR) : null);
        // Reads the arriveFrom parameter from the WebView's URL at this point, after the first
        // load has been requested.
        setPagePosition();

    }

    @Override
    public void setActionBarBackgroundColor(String actionBar) {
        if (!TextUtils.isEmpty(actionBar)) {
            try {
                int color = Color.parseColor(actionBar);
                setStatusBarColor(color);
                fakeActionBar.setBarBackgroundColor(color);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 刷新title和url
     */
    private void refreshTitleUrl(String url) {
        if (webView != null) {
            webView.postDelayed(() -> {
                if (webView != null) {
                    if (InnerBrowser.this.getIntent().getExtras() != null) {
                        String title = InnerBrowser.this.getIntent().getExtras().getString(EXTRA_TITLE);
                        setTitle(TextUtils.isEmpty(title) ? webView.getTitle() : title);
                    } else {
                        setTitle(webView.getTitle());
                    }
                    fakeActionBar.showIconLeft(isShowBack());
                }
                setHideEditUrl(url);
            }, 100L);
        }
    }

    private void setPagePosition() {
        if (webView.getUrl() != null) {
            try {
                // A missing arriveFrom parameter passes null to URLDecoder.decode, which throws;
                // the catch below then leaves the page position unset.
                String posiiton = URLDecoder.decode(Uri.parse(webView.getUrl()).getQueryParameter("arriveFrom"), "UTF-8");
                if (!TextUtils.isEmpty(posiiton)) {
                    TrackPageUtils.INSTANCE.setPagePosition(this, () -> posiiton);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // After a successful token refresh the bridge is told so the page can pick up the new
        // token.
        registerEvent(Event.AUTH_TOKEN_REFRESHED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    if (tigerBridge != null) {
                        tigerBridge.notifyH5TokenChange();
                    }
                }
            }
        });
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Notifies the bridge that virtual account opening finished on every successful
                // status event, but reports an account change only when the unique id really
                // changed. Example: a stored id "a1" against a current "A1" counts as unchanged.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    tigerBridge.openVirtualAccountFinish();
                    String uniqueId = KernelService.getTradeService().getCurrentStatus().getUniqueId();
                    if (uniqueId != null && !uniqueId.equalsIgnoreCase(currentStatusUniqueId)) {
                        currentStatusUniqueId = uniqueId;
                        tigerBridge.notifyAccountStatusChanged();
                    }
                }
            }
        });
    }

    /**
     * Subclasses may return another layout, but it must keep the view ids looked up in onCreate.
     */
    protected int getLayoutRes() {
        return R.layout.activity_browser;
    }

    private boolean isShowBack() {
        // The back icon shows when the home-as-up extra is set or the WebView has history to
        // return to.
        return showHomeAsUp() || (webView != null && webView.canGoBack());
    }


    /**
     * When on, the content container is aligned to the parent top so the page draws under the
     * action bar, and a floating holder tints the bar by scroll position. Without keepActionBar
     * the holder is dropped after one update, so scrolling no longer changes the bar. When off,
     * the bar is reset as if at scroll 0 and the container goes back below status_action_bar.
     */
    protected void enableWebViewFullScreen(boolean on, boolean keepActionBar, int actionBarBgColor) {
        if (webView == null)
            return;
        ViewUtil.setVisibleOrGone(fakeActionBar, true);
        final View container = findViewById(R.id.container);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (on) {
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mFloatingActionBarVH = new BrowserFloatingActionBarViewHolder(fakeActionBar, actionBarBgColor);
            mFloatingActionBarVH.updateActionBarByScrollPos(this, webView.getScrollY());
            if (!keepActionBar)
                mFloatingActionBarVH = null;
        } else {
            mFloatingActionBarVH = new BrowserFloatingActionBarViewHolder(fakeActionBar, actionBarBgColor);
            mFloatingActionBarVH.updateActionBarByScrollPos(this, 0);
            mFloatingActionBarVH = null;
            lp.addRule(RelativeLayout.BELOW, R.id.status_action_bar);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // Translucent status bar
        final View actionBar = (View) fakeActionBar.getParent();
        // The bar is clickable only while a floating holder is kept; otherwise its parent's
        // background is set to transparent.
        fakeActionBar.setClickable(mFloatingActionBarVH != null);
        if (mFloatingActionBarVH == null) {
            actionBar.setBackgroundColor(0);
        }
        container.setLayoutParams(lp);
    }

    private void setFakeActionIcon() {
        int icon = ResourceUtil.getDrawableResId(
                getContext(),
                android.R.attr.homeAsUpIndicator);
        int iconAb = ResourceUtil.getDrawableResId(getContext(), R.attr.abCloseIcon);
        fakeActionBar.setIconLeft(icon);
        fakeActionBar.setIcon2Left(iconAb);
        fakeActionBar.showIconLeft(isShowBack());
        showHeaderBarShare(showShare());
        // Applies the contact service icon after the share logic, because showHeaderBarShare
        // leaves the right icon alone when the service extra is on.
        if (showContactService()) {
            setContactServiceVisible(true, null);
        }
    }

    /**
     * Writes the choice back into the activity's own intent, so showContactService and
     * getNavigationPage return the new state on later calls.
     */
    public void setContactServiceVisible(boolean isShow, String NavigationPage) {
        if (isShow) {
            int iconAb = ResourceUtil.getDrawableResId(this, R.attr.abServiceIcon);
            playCustomerServicePagOnce();
            fakeActionBar.setIconRight(iconAb);
            if (!TextUtils.isEmpty(NavigationPage)) {
                putNavigationPage(getIntent(), NavigationPage);
            }
        } else {
            fakeActionBar.hideIconRight();
        }
        putContactService(getIntent(), isShow);
    }

    private void playCustomerServicePagOnce() {
        // Plays the service animation once on the right icon; the empty click listener keeps taps
        // on the animation view from doing anything.
        fakeActionBar.playRightPagAnimation("customer_service.pag", 1, 300L, false, null);
        fakeActionBar.getPagViewRight().setOnClickListener(listener -> {
        });
    }

    public void showHeaderBarShare(boolean canShare) {
        // Right icon priority: GPT setting first, then contact service, which keeps whatever icon
        // it set, then share, otherwise hidden.
        if (showGptSetting()) {
            fakeActionBar.setIconRight(R.drawable.gpt_setting_white);

            Map<String, Boolean> allowShowGptTiger = KernelService.getGptService().getTigerGptVisibleMap();
            // The GPT column window is shown only when the visibility map has an entry for the
            // home page key; the entry's value is not checked.
            if (allowShowGptTiger != null && allowShowGptTiger.get(Gpt.HomePage.getPage()) != null) {
                showGptSettingColumnWindow();
            }
        } else if (showContactService()) {

        } else if (canShare) {
            int shareIcon = ResourceUtil.getDrawableResId(getContext(), R.attr.shareIcon);
            fakeActionBar.setIconRight(shareIcon);
        } else {
            fakeActionBar.hideIconRight();
        }

    }

    private void showGptSettingColumnWindow() {
    }

    @Override
    public void showHorizontalProgress() {
        super.showHorizontalProgress();
        if (vLoadingProgress != null)
            vLoadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHorizontalProgress() {
        super.hideHorizontalProgress();
        if (vLoadingProgress != null)
            vLoadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void setHorizontalProgress(int progress) {
        super.setHorizontalProgress(progress);
        if (vLoadingProgress != null)
            vLoadingProgress.setProgress(progress);
    }

    /**
     * An empty URL falls through to the HTML extra; if both are empty, nothing is loaded.
     */
    private void jumpDesignatedPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            setCurrentUrl(url);
            UriConfigs.Params params = UriConfigs.extractParams(url);
            // URL parameters decide whether the header bar is shown for this page.
            if (params.isHeaderBarHidden()) {
                ViewUtil.setVisibleOrGone(fakeActionBar, false);
            } else {
                ViewUtil.setVisibleOrGone(fakeActionBar, true);
            }
            // Pages that require an external browser close this activity and are reopened outside
            // the app.
            if (params.isRequireBrowser()) {
                finish();
                Navigations.startAppBrowser(getContext(), url);
            } else {
                // Third-party logins without a bound phone are sent to registration instead of
                // loading a page that needs sign-up.
                if (params.isRequireSignUp()
                        && AccountKernelModel.isThirdPartyLogin()
                        && AccountKernelModel.isNotBindPhone()) {
                    Navigations.startRegisterFromBrowser(getActivity());
                } else if (UriConfigs.isSafeUrl(url)) {
                    String loadingUrl = UriConfigs.appendNecessaryParam(url, LanguageUtil.getAppLanguageAsRequestParamsH5(),
                            ThemeManager.getCurrentThemeIndex(), KernelPrefs.getEdition());
                    webView.loadUrl(loadingUrl, AccountKernelModel.getAuthHeader());
                } else {
                    webView.loadUrl(url);
                }
            }
            return;
        }

        Bundle extra = getIntent().getExtras();
        String html = null;
        if (extra != null) {
            html = extra.getString(EXTRA_HTML_TEXT);
        }
        if (!TextUtils.isEmpty(html)) {
            X5WebViewUtilKt.loadHtml(webView, html);
        }
    }

    /**
     * Keeps the bridge's notion of the current URL in step and updates the pull-down header with
     * the host of that URL.
     */
    private void setCurrentUrl(String url) {
        if (tigerBridge != null) {
            tigerBridge.setCurrentUrl(url);
        }
        ptrUrlHeader.setText(String.format(ResourceUtil.getString(R.string.common_the_page_is_presented_by),
                HtmlUtils.getHostUrl(url)));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because every extras getter reads getIntent(); if the new
        // intent has no extras, the previous initialUrl is loaded again.
        setIntent(intent);
        Bundle extra = intent.getExtras();
        if (extra != null) {
            initialUrl = extra.getString(EXTRA_URL);
        }
        jumpDesignatedPage(initialUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tigerBridge != null) {
            tigerBridge.onResume();
            // The token is pushed again on each resume, in case it changed while another screen
            // was in front.
            tigerBridge.notifyH5TokenChange();
        }
        webView.onResume();
        // With the refresh-on-resume extra, the page reloads after every return from another
        // screen, including the first resume after creation.
        if (isRefreshOnResume()) {
            webView.reload();
        }
        // FLAG_SECURE is added only while paused, so the recent-apps snapshot of a safe page is
        // hidden, and it is removed again when the page is visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        if (isSafePage){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy and then nulled; posted tasks and
        // other callbacks check for null before using it.
        if (webView != null) {
            ViewGroup root = (ViewGroup) webView.getParent();
            if (root != null) {
                root.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Reaching here without any finished page is reported as an exit error for the initial
        // URL.
        if (!hasReportEvent) {
            reportError(initialUrl, -1, "WebView exit with unknown error");
        }
        if (tigerBridge != null) {
            tigerBridge.updateUserStatus();
        }
        isSafePage = false;
        super.onDestroy();
    }

    @Override
    protected void onShareJobConsumed(Job job) {
        super.onShareJobConsumed(job);
        if (tigerBridge != null) {
            tigerBridge.onShareJobConsumed(job);
        }
    }

    private void getHtmlContent(WebView webView) {
        // Runs script that hands the whole document markup, wrapped in html tags, to the bridge's
        // setHtmlContent.
        X5WebViewUtilKt.callJsCode(webView, "TigerBridge",
                "setHtmlContent('<html>' + document.getElementsByTagName('html')[0].innerHTML + '</html>')");
    }

    private void setJsInterface() {
        if (webView != null) {
            tigerBridge = new TigerBridge(this, webView);
            // The interface name must match the object name used by page scripts and by
            // getHtmlContent.
            webView.addJavascriptInterface(tigerBridge, "TigerBridge");
        }
    }

    @Override
    public void onClickIconLeft2() {
        // The secondary left icon closes the activity directly, skipping web history.
        super.onBackPressed();
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        // With contact service on, only the superclass handles the tap; otherwise GPT pages record
        // a click and all other pages ask the bridge to share.
        if (!showContactService()) {

            if (!showGptSetting()) {
                if (tigerBridge != null) {
                    tigerBridge.shareAll();
                }
            } else {
                TrackUtils.onActionClick("TigerGPT对话页", "TigerGPT详情页设置点击", null);
            }
        }
    }

    @Override
    public void finish() {
        // When the bridge has flagged the access token as stale, a refresh is started before the
        // activity finishes.
        if (tigerBridge != null && tigerBridge.isNeedRefreshAccessToken()) {
            TokenRefreshModel.refreshToken(true);
        }
        super.finish();
    }

    private void checkInnerRedirectToLogIn(String newUrl) {
        // Detects that the previous page was the password recovery page, for trade-up or standard
        // builds, and that the new URL is the login page; in that case the user is sent home
        // instead of to the web login.
        if (!TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(lastVisitUrl)) {
            if (KernelService.getAndroidService().isTradeUp()) {
                if (lastVisitUrl.contains(WebApi.URL_FIND_PASSWORD_TRADE_UP) && newUrl.contains("broker.example/login")) {
                    //意味着用户在找回密码页里按下了“返回登录”
                    Navigations.startHome(getActivity(), false);
                }
            } else {
                if (lastVisitUrl.contains(WebApi.URL_FIND_PASSWORD) && newUrl.contains("broker.example/login")) {
                    //意味着用户在找回密码页里按下了“返回登录”
                    Navigations.startHome(getActivity(), false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks web history first; without history, or after disallowWebGoBack, the
        // key goes to the activity.
        if (allowGoBack && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSliderExit() {
        // The exit slide gesture closes the activity outright, without walking web history.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack() && allowGoBack) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void startHomePage() {
        Navigations.startMain(this);
        finish();
    }

    /**
     * web页选择图片/pdf本地资源 结果处理　
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code is handled before the result-code check, so a cancelled bind still reaches the
        // bridge, with an empty string.
        if (requestCode == REQUEST_BIND_MY_INFO) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Builds JSON text from three result extras by string concatenation; a missing
                    // extra becomes the text null inside quotes. Any exception is only logged.
                    String mData = "{\"code\":\"" + data.getStringExtra("code") + "\",\"code_challenge\":\""
                            + data.getStringExtra("code_challenge") + "\",\"redirect_url\":\""
                            + data.getStringExtra("redirect_url") + "\"}";
                    tigerBridge.notifyMyInfoResult(GsonHelper.toJson(mData));
                } else {
                    tigerBridge.notifyMyInfoResult("");
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
            return;
        }
        // Returning from settings reloads the original URL whatever the result code.
        if (requestCode == REQUEST_OPEN_SETTINGS) {
            jumpDesignatedPage(initialUrl);
            return;
        }

        // Any other non-OK result releases every pending upload callback with null, so the page's
        // chooser is not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            resetUpload();
            return;
        }

        // Request code 9014 finishes this activity with RESULT_OK for its caller.
        if (requestCode == 9014) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        // Later checks still run after this block, but each tests a different request code, so at
        // most one branch acts.
        if (requestCode == REQUEST_FILE) {
            Uri result = data.getData();
            if (result == null) {
                resetUpload();
                return;
            }
            if (fileUploadMessage != null) {
                fileUploadMessage.onReceiveValue(result);
                fileUploadMessage = null;
            }
        }
        // The camera result is taken from tempUri, not from data, and is delivered through the
        // same callback as generic files.
        if (requestCode == REQUEST_CODE_SHOT_PIC && tempUri != null) {
            if (fileUploadMessage != null) {
                fileUploadMessage.onReceiveValue(tempUri);
                fileUploadMessage = null;
            }
            return;
        }
        // A null pick is passed through to the callback, which the chooser wrapper turns into a
        // null array for the page.
        if (requestCode == REQUEST_PIC) { // 选择图片
            Uri result = data.getData();
            onGainImageComplete(result);
        }
        if (requestCode == REQUEST_PDF) { // 选择pdf
            Uri result = data.getData();
            if (result == null) {
                resetUpload();
                return;
            }
            if (pdfUploadMessage != null) {
                pdfUploadMessage.onReceiveValue(result);
                pdfUploadMessage = null;
            }
        }
        if (requestCode == REQUEST_VIDEO) { // 录制视频
            Uri result = data.getData();
            if (result == null) {
                resetUpload();
                return;
            }
            if (videoUploadMessage != null) {
                videoUploadMessage.onReceiveValue(result);
                videoUploadMessage = null;
            }
        }
    }

    private void onGainImageComplete(Uri result) {
        if (picUploadMessage != null) {
            picUploadMessage.onReceiveValue(result);
            picUploadMessage = null;
        }
    }

    /**
     * Sends null to each pending upload callback and clears it; a callback that is not answered
     * would block further file choosers from the page.
     */
    private void resetUpload() {

        if (fileUploadMessage != null) {
            fileUploadMessage.onReceiveValue(null);
            fileUploadMessage = null;
        }

        if (picUploadMessage != null) {
            picUploadMessage.onReceiveValue(null);
            picUploadMessage = null;
        }

        if (pdfUploadMessage != null) {
            pdfUploadMessage.onReceiveValue(null);
            pdfUploadMessage = null;
        }

        if (videoUploadMessage != null) {
            videoUploadMessage.onReceiveValue(null);
            videoUploadMessage = null;
        }
    }


    /**
     * =================================================SDK：文件上传相关=============================================================
     */
    private static final int REQUEST_FILE = 1000;
    private static final int REQUEST_PIC = 1001;
    private static final int REQUEST_PDF = 1002;
    private static final int REQUEST_VIDEO = 1003;

    /**
     * Each field holds the page's callback from launch until onActivityResult or resetUpload
     * answers it once and sets it back to null.
     */
    private ValueCallback<Uri> fileUploadMessage; // 本地文件上传
    private ValueCallback<Uri> picUploadMessage; // 图片上传
    private ValueCallback<Uri> pdfUploadMessage; // pdf上传
    private ValueCallback<Uri> videoUploadMessage; // 视频上传
    private DropdownPopupWindow mDropdownPopupWindow;
    /**
     * Non-null only in full-screen mode with keepActionBar; onWebViewScrollChange updates the bar
     * only while it is set.
     */
    private BrowserFloatingActionBarViewHolder mFloatingActionBarVH = null;

    public void setWebViewForTest() {
        // The hidden test header is never armed in the online build.
        if (Volatiles.isOnlineVersion()) {
            return;
        }
        count = 1;
        fakeActionBar.setOnClickListener(v -> {
            // Starting from 1, four taps raise the count to 5 and the fifth tap opens the header;
            // the count then stays 0 until the back-normal button resets it to 1.
            if (count == 5) {
                setViewStubVisible();
                count = 0;
            } else {
                if (count != 0)
                    count++;
            }
        });

    }

    private void setViewStubVisible() {
        // The stub is inflated only once; later openings just make the existing layout visible
        // again.
        if (hideHeadLayout != null) {
            hideHeadLayout.setVisibility(View.VISIBLE);
            return;
        }
        ViewStub viewStub = findViewById(R.id.stub_hide_browser_test_head);
        viewStub.inflate();
        hideHeadLayout = findViewById(R.id.layout_hide_browser_test_head);
        ViewFinder hideFinder = new ViewFinder(hideHeadLayout);
        final EditText etHideTitle = (EditText) hideFinder.$(R.id.edit_inner_browser_hide_title);
        final Button btnHideOK = (Button) hideFinder.$(R.id.btn_browser_hide_head_ok);
        final CheckBox cbDropFresh = (CheckBox) hideFinder.$(R.id.checkbox_browser_isdropfresh);
        final Button btnClear = (Button) hideFinder.$(R.id.btn_browser_clear_cache);
        final Button btnBackNormal = (Button) hideFinder.$(R.id.btn_browser_back_normal);
        View.OnClickListener oc = view -> {
            int i = view.getId();
            if (i == R.id.checkbox_browser_isdropfresh) {
                // Feeds the pull-to-refresh check in the PtrHandler set up in onCreate.
                isCanDropFresh = cbDropFresh.isChecked();
            } else if (i == R.id.btn_browser_back_normal) {
                count = 1;
                hideHeadLayout.setVisibility(View.GONE);
            } else if (i == R.id.btn_browser_hide_head_ok) {
                if (!ViewUtil.isEmpty(etHideTitle)) {
                    final String inputWebViewTitle = etHideTitle.getText().toString();
                    // The typed address is normalised through WebViewUtil.formatUrlWithHttps and
                    // loaded with the same rules as the initial URL.
                    jumpDesignatedPage(WebViewUtil.formatUrlWithHttps(inputWebViewTitle));
                    ViewUtil.hideKeyboard(etHideTitle);
                }
            } else if (i == R.id.btn_browser_clear_cache) {
                X5WebViewUtilKt.clearCookiesAndCache(getContext(), webView);
                Toasts.show(ResourceUtil.getString(R.string.common_clean_up_completely));
            }
        };

        etHideTitle.setText(initialUrl);
        cbDropFresh.setChecked(isCanDropFresh);
        cbDropFresh.setOnClickListener(oc);
        btnBackNormal.setOnClickListener(oc);
        btnHideOK.setOnClickListener(oc);
        btnClear.setOnClickListener(oc);
    }


    /**
     * Keeps the test header's address field in step with the page after each title refresh; it
     * does nothing while the header has never been opened.
     */
    public void setHideEditUrl(String url) {
        if (hideHeadLayout != null) {
            final EditText etHideTitle = hideHeadLayout.findViewById(R.id.edit_inner_browser_hide_title);
            if (etHideTitle != null)
                etHideTitle.setText(url);
        }
    }

    public void disallowWebGoBack() {
        allowGoBack = false;
    }

    @Override
    public void onWebViewScrollChange(int l, int t, int oldl, int oldt) {
        if (mFloatingActionBarVH != null) {
            mFloatingActionBarVH.updateActionBarByScrollPos(this, t);
        }
    }

    /**
     * While the failure checker shows its error page, any title is replaced with the cannot-open
     * message.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (webViewFailedchecker != null && webViewFailedchecker.isShowError()) {
            title = ResourceUtil.getString(R.string.mobile_comm_common_h5_cannot_opened);
        }
        fakeActionBar.setTitle(title, 2);
    }

    WebViewFailedChecker webViewFailedchecker;

    private class CustomWebChromeClient extends WebChromeClient {

        /**
         * Makes sure the page markup is captured at most once per chrome client from the progress
         * callback; onPageFinished captures it on every finish regardless.
         */
        boolean hasGotLocalHtml = false;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Above 50 percent the failure overlay is hidden, on the assumption that the page is
            // loading.
            if (newProgress > 50) {
                if (webViewFailedchecker != null) {
                    webViewFailedchecker.hideFailedPage();
                }
            }
            // Progress of 90 or more is treated as done: it refreshes the title, applies the
            // go-back rule for the URL, and hides the bar. Example: reports of 40, 95 and 100 show
            // the bar at 40 and then hide it twice.
            if (newProgress >= 90) {
                refreshTitleUrl(webView.getUrl());
                // A URL that UriConfigs does not allow to go back disables web history navigation
                // for the rest of this activity.
                if (!UriConfigs.isEnableGoBack(webView.getUrl())) {
                    disallowWebGoBack();
                }
                hideHorizontalProgress();
                if (!hasGotLocalHtml) {
                    getHtmlContent(view);
                    hasGotLocalHtml = true;
                }
            } else {
                showHorizontalProgress();
                setHorizontalProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileUploadMessage = uploadMsg;
            // Opens the system document picker for any type; SHOW_ADVANCED asks it to show device
            // storage as well.
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.setType("*/*");
            i.putExtra("android.content.extra.SHOW_ADVANCED", true);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            Navigations.startActivityForResult(InnerBrowser.this, i, REQUEST_FILE);
        }

        public void openCamera(ValueCallback<Uri> uploadMsg) {
            fileUploadMessage = uploadMsg;
            // The camera intent is launched by CameraUtil, which returns the Uri that the shot
            // result handler later reads.
            tempUri = CameraUtil.captureImage(InnerBrowser.this, REQUEST_CODE_SHOT_PIC);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            String[] acceptType = fileChooserParams.getAcceptTypes();
            String fileTypeStr = "";
            for (String fileType : acceptType) {
                if (fileType == null || fileType.length() == 0) {
                    continue;
                }
                fileTypeStr += fileType + ";";
            }
            if (fileTypeStr.length() == 0) {
                fileTypeStr = "*/*";
            }
            // Adapts the single-Uri upload fields to the array callback; null stays null so a
            // cancel still answers the page.
            ValueCallback<Uri> actualCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    Uri[] arr = null;
                    if (uri != null) {
                        arr = new Uri[]{uri};
                    }
                    filePathCallback.onReceiveValue(arr);
                }
            };

            // Checked in this order, so a list with both a PDF and an image type opens the PDF
            // picker.
            if (fileTypeStr.contains("application/pdf")) {
                choosePdf(actualCallback);
            } else if (fileTypeStr.contains("video/*")) {
                // A video accept type leads straight to video recording through
                // requestCameraPermission.
                requestCameraPermission(actualCallback);
            } else if (fileTypeStr.contains("image")) {
                choosePic(actualCallback);
            } else { // 文件
                // Generic files go through a dialog offering the document picker or the camera;
                // cancelling the dialog answers the page with null.
                DialogInterface.OnClickListener listener1 = (dialogInterface, i) -> openFileChooser(actualCallback);

                DialogInterface.OnClickListener listener2 = (dialogInterface, i) -> openCamera(actualCallback);

                DialogInterface.OnCancelListener cancelListener = dialogInterface -> {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                };
                CommonDialogs.showCameraDialog(InnerBrowser.this,
                        listener1, listener2, cancelListener);
            }

            // Returning true tells the WebView this client will answer filePathCallback, which
            // each branch above eventually does.
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            PermissionsAuth auth = new PermissionsAuth(getActivity());
            String[] resources = request.getResources();
            for (String r :
                    resources) {
                // Only a request that includes video capture is asked for the camera permission,
                // and if granted, every requested resource is granted; any other request is denied
                // at once.
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(r)) {
                    auth.request(Manifest.permission.CAMERA).subscribe((granted, permissions) -> {
                        if (granted) {
                            request.grant(resources);
                        } else {
                            request.deny();
                        }
                    });
                    return;
                }
            }
            request.deny();
        }

        private void choosePic(ValueCallback<Uri> uploadMessage) { // 选择图片
            picUploadMessage = uploadMessage;
            // Picks from the shared external image collection.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Navigations.startActivityForResult(InnerBrowser.this, i, REQUEST_PIC);
        }

        private void choosePdf(ValueCallback<Uri> uploadMessage) { // 选择pdf
            pdfUploadMessage = uploadMessage;
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.setType("application/pdf");
            i.putExtra("android.content.extra.SHOW_ADVANCED", true);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            Navigations.startActivityForResult(InnerBrowser.this, i, REQUEST_PDF);
        }

        private void requestCameraPermission(ValueCallback<Uri> uploadMessage) { // 请求相机权限
            recordVideo(uploadMessage);
        }

        private void recordVideo(ValueCallback<Uri> uploadMessage) { // 录制视频
            videoUploadMessage = uploadMessage;
            Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks for high-quality video, and the duration limit of 10 is in seconds.
            i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            Navigations.startActivityForResult(InnerBrowser.this, i, REQUEST_VIDEO);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && webView != null) {
                // Posted to the WebView's queue so the title is set on the UI thread, after the
                // current callback returns.
                webView.post(() -> InnerBrowser.this.setTitle(title));
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The full-screen video view from the page is placed in its own container and removed
            // again in onHideCustomView.
            videoFullscreen.addView(view);
            videoFullscreen.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            videoFullscreen.removeAllViews();
            videoFullscreen.setVisibility(View.GONE);
        }
    }

    @Override
    public ExitSlider.DynamicSwitch getDynamicSwitch() {
        // The slider reads exitSliderEnable on every event, so changing the field takes effect
        // immediately.
        return event -> exitSliderEnable;
    }

    /**
     * Reports a failed page load; the error code is not reported.
     */
    private void reportError(String url, int code, String description) {
        reportAppBehavior(url, description);
    }

    private void reportAppBehavior(String url, String extra) {
        final JSONObject mapEvent = new JSONObject();
        try {
            mapEvent.put("model", "WebView");
            mapEvent.put("type", "");
            // URI.create throws on a malformed or null URL; the catch then skips the remaining
            // fields, but the event is still sent with whatever was filled in.
            mapEvent.put("name", URI.create(url).getHost());
            mapEvent.put("param1", url);
            mapEvent.put("param2", extra);
        } catch (Exception e) {
            L.exception(e);
        }
        TrackUtils.onAppBehavior(mapEvent);
    }
}
