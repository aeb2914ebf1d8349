/*
 * Exposes native app features to pages in a WebView as a JavaScript interface. Page script calls
 * the @JavascriptInterface methods, which either return account, device or config values directly
 * or post work through runOnUiThread to drive the host activity (action bar, full screen,
 * navigation, finishing with a result). Share data arrives through updateData or shareWithParam
 * and is held in fields. When none is held, shareAll builds a brief from cached or fetched HTML
 * instead. Page-supplied callback function names are stored in fields and later run with
 * evaluateJavascript when native results come back through onShareJobConsumed, the download
 * listener or notifyAccountStatusChanged. Access and trade tokens are returned only when isSafeUrl
 * passes for currentUrl, so the host must keep setCurrentUrl in step with navigation.
 */
package com.quaroza.stock.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.lifecycle.GenericLifecycleObserver;

import base.stock.app.BasicActivity;
import base.stock.consts.Event;
import base.stock.data.AppShareBundle;
import base.stock.data.config.UriConfigs;
import base.stock.tools.ColorUtil;
import base.stock.tools.FileDownloader;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.job.FutureJobs;
import base.stock.tools.job.Job;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.permissions.PermissionsAuth;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quaroza.common.ITigerBridge;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.BridgeImInfo;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountProfessional;
import com.quaroza.kernel.data.network.DomainConfig;
import com.quaroza.kernel.data.user.QuoteSurveyResult;
import com.quaroza.kernel.model.RouteModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.AccountManager;
import com.quaroza.kernel.oauth.AccountStatusModel;
import com.quaroza.kernel.security.TrustController;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.kernel.utils.UrlUtils;
import com.quaroza.kernel.utils.X5WebViewUtilKt;
import com.quaroza.stock.navigation.ICommunityNavigations;
import com.quaroza.stock.navigation.IFundNavigations;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.navigation.ITradeUPNavigations;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.utils.InnerBrowserUtil;
import com.quaroza.stock.utils.TrackTimerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each instance is bound to one activity and one WebView for its whole life, and it reads both
 * without re-checking which page is loaded, apart from currentUrl.
 */
public class TigerBridge implements ITigerBridge {
    private static final String TAG = "TigerBridge";
    private BasicActivity activity;
    private WebView webView;
    /**
     * This is the page URL last reported by the host through setCurrentUrl. isSafeUrl and
     * updateUserStatus read this value rather than webView.getUrl(), so any gating is only as
     * current as the host keeps it.
     */
    private String currentUrl;
    /**
     * The share title, desc, img and url are filled by updateShareData, and each keeps its old
     * value when the page sends an empty one, so repeated updateData calls accumulate rather than
     * replace.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImg;
    private String communityImg;
    private String miniPath;
    private String miniUrl;
    private String openAccountId;
    private AppShareBundle shareLog;
    /**
     * Set by updateUserStatus and cleared in onResume. The host reads it through
     * isNeedRefreshAccessToken.
     */
    private boolean needRefreshAccessToken;
    /**
     * When this is true at onResume, the review prompt opens once and the flag is reset.
     * updateData and showShareDialog both write it.
     */
    private boolean showRateApp;
    private boolean isOpening = false;
    private BottomSheetDialog payBottomSheet;
    /**
     * Holds HTML pushed by the page through setHtmlContent. When it is non-empty, shareAll parses
     * the brief from it instead of fetching the page over the network.
     */
    private String htmlString;
    public String initialUrl;
    /**
     * These JavaScript function names are shared by the share, album and download flows. A later
     * call overwrites the names an earlier call stored, even if that earlier call has not yet
     * completed.
     */
    private String successCallbackFunction;
    private String failCallbackFunction;
    /**
     * A one-shot platform list, set by share or shareWithParam just before the async brief fetch.
     * shareBriefFromLocalHtml uses it once and then nulls it.
     */
    private List<SocialPlatform> sharePlatforms;
    /**
     * Starts as getPlatforms(false). The constructor replaces it with getDefaultPlatforms() only
     * when that list is non-empty.
     */
    private List<SocialPlatform> DEFAULT_SHARE_PLATFORMS = SocialPlatform.getPlatforms(false);
    private final TrackTimerHelper trackTimerHelper;

    public TigerBridge(BasicActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        List<SocialPlatform> sharePlatforms = SocialPlatform.getDefaultPlatforms();
        if (!CollectionUtil.isEmpty(sharePlatforms)) {
            DEFAULT_SHARE_PLATFORMS = sharePlatforms;
        }
        trackTimerHelper = new TrackTimerHelper(activity);
        // The observer starts the page timer on each ON_RESUME and ends it on each ON_PAUSE. The
        // switch ignores all other lifecycle events.
        this.activity.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            switch (event) {
                case ON_RESUME:
                    trackTimerHelper.onTrackTimerStart();
                    break;
                case ON_PAUSE:
                    trackTimerHelper.onTrackTimerEnd();
                    break;
            }
        });
    }

    public List<SocialPlatform> getSharePlatforms() {
        return sharePlatforms;
    }

    public void setSharePlatforms(List<SocialPlatform> sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }

    public boolean isNeedRefreshAccessToken() {
        return needRefreshAccessToken;
    }

    public void setNeedRefreshAccessToken(boolean needRefreshAccessToken) {
        this.needRefreshAccessToken = needRefreshAccessToken;
    }

    /**
     * JavaScript interface calls arrive off the UI thread, so work that touches views is posted to
     * the WebView's queue. Even a call made on the UI thread runs later rather than inline. With a
     * null webView or runnable, the work is dropped silently.
     */
    private void runOnUiThread(Runnable runnable) {
        if (webView != null && runnable != null) {
            webView.post(runnable);
        }
    }

    private void setHtmlString(String html) {
        this.htmlString = html;
    }

    @Override
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * Shares the stored fields using the default platform list, ignoring any one-shot list held in
     * sharePlatforms.
     */
    public void shareAll() {
        shareAll(shareTitle, shareDesc, shareImg, shareUrl, miniPath, DEFAULT_SHARE_PLATFORMS, shareLog, initialUrl, showRateApp, communityImg);
    }

    public void shareAll(String title, String desc, String img, String url, String miniPath, List<SocialPlatform> platforms, AppShareBundle bundle, String initialLink, boolean showRateApp, String communityImg) {
        // hasShareData checks the stored fields, not the arguments passed here. If it fails, or
        // the page fails isSafeUrl, the arguments are ignored and a brief is built from HTML
        // instead: from htmlString when it is set, otherwise from an async fetch of the current
        // page.
        if (hasShareData() && isSafeUrl()) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("h5_url", url);
            TrackUtils.onActionClick("H5页面", "h5分享按钮", ext);
            showShareDialog(title, desc, img, url, miniPath, platforms, bundle, initialLink, showRateApp, communityImg);
        } else {
            if (TextUtils.isEmpty(htmlString)) {
                asyncParseContentAndShare();
            } else {
                String content = parseShareBriefFromHtml(htmlString);
                shareBriefFromLocalHtml(content);
            }
        }
    }

    /**
     * True if any one of title, desc, img or url is non-empty. miniPath and communityImg do not
     * count toward this.
     */
    public boolean hasShareData() {
        return !TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareDesc)
                || !TextUtils.isEmpty(shareImg) || !TextUtils.isEmpty(shareUrl);
    }

    /**
     * 获取网页摘要
     */
    private void asyncParseContentAndShare() {
        String url = webView.getUrl();
        // URLUtil.isNetworkUrl accepts only http and https. For any other page URL, nothing is
        // fetched and no dialog appears.
        if (!URLUtil.isNetworkUrl(url)) return;
        HttpConnect.getInstance().getString(url, null, (raw, response, exception) -> {
            // The first callback argument acts as a success flag. On failure the request ends with
            // no dialog. On success the parsed brief is handed to the UI thread through
            // runOnUiThread.
            if (raw) {
                String content = parseShareBriefFromHtml(response);
                runOnUiThread(() -> shareBriefFromLocalHtml(content));
            }
        });
    }

    /**
     * Returns the text of the first p element that has no class and non-empty text, shortened to
     * 60 characters. For example, <p class="x">A</p><p>B</p> yields "B". It returns "" when there
     * is no such paragraph or when parsing throws.
     */
    private String parseShareBriefFromHtml(String content) {
        String body = "";
        try {
            // limit the process to the first 1000 chars
            String processedContent = ViewUtil.getStringWithLen(content, 1000);
            org.jsoup.nodes.Document h5Content = org.jsoup.Jsoup.parse(processedContent);
            Elements els = h5Content.select("p");
            for (Element el : els) {
                // classNames() is empty only for a paragraph with no class attribute, so any
                // styled paragraph is skipped even if it has text.
                if (el != null && el.classNames().size() <= 0) {
                    body = el.text();
                    if (!TextUtils.isEmpty(body)) {
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(body)) {
                body = ViewUtil.getStringWithLen(body, 60);
            }
        } catch (Exception ignore) {
        }
        return body;
    }

    /**
     * Always uses the WebView's own title and URL, an empty image, no mini path and no rate-app
     * prompt. A pending platform list is used once and then cleared; otherwise the default
     * platforms are used.
     */
    public void shareBriefFromLocalHtml(String brief) {
        if (webView != null) {
            if (getSharePlatforms() != null && getSharePlatforms().size() > 0) {
                List<SocialPlatform> platforms = getSharePlatforms();
                setSharePlatforms(null);
                showShareDialog(webView.getTitle(), brief, "", webView.getUrl(), null, platforms, null, initialUrl, false, communityImg);
                return;
            }
            showShareDialog(webView.getTitle(), brief, "", webView.getUrl(), null, DEFAULT_SHARE_PLATFORMS, null, initialUrl, false, communityImg);
        }
    }

    private boolean isNormalUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @JavascriptInterface
    public void updateData(String dataString) {
        if (TextUtils.isEmpty(dataString)) return;
        // Both the JSON parsing and the isSafeUrl check happen on the UI thread after the post.
        // Data from a page that fails the check is dropped without any error, and malformed JSON
        // is swallowed too.
        runOnUiThread(() -> {
            if (webView != null && isSafeUrl()) {
                try {
                    JSONObject data = new JSONObject(dataString);
                    String title = data.optString("title");
                    String desc = data.optString("desc");
                    String imgUrl = data.optString("img");
                    String shareUrl = data.optString("url");
                    String dataTag = data.optString("adcode");
                    String miniPath = data.optString("minipath");
                    String miniImg = data.optString("miniImg");
                    boolean showRateApp = data.optBoolean("rateApp");
                    // This overwrites any pending success callback. If the key is absent,
                    // optString stores "", which onCallback treats as having no callback.
                    successCallbackFunction = data.optString("success");
                    communityImg = data.optString("communityImg");
                    L.e("updateData", dataString);
                    // A url that is absent or not http(s) falls back to the WebView's current URL,
                    // so shareUrl is always filled here.
                    updateShareData(title, desc, imgUrl, !isNormalUrl(shareUrl) ? webView.getUrl() : shareUrl, dataTag, miniPath, miniImg, showRateApp, communityImg);
                } catch (Exception ignore) {
                }
            }
        });
    }

    @JavascriptInterface
    public void sharePicAlbum(String params) {
        L.d("sharePicAlbum,param:" + params);
        try {
            JSONObject data = new JSONObject(params);
            JSONArray urlObj = data.optJSONArray("album");
            ArrayList<String> pathList = new ArrayList<>();
            for (int i = 0; i < urlObj.length(); i++) {
                String path = urlObj.optString(i);
                if (!TextUtils.isEmpty(path)) {
                    pathList.add(path);
                }
            }
            if (!CollectionUtil.isEmpty(pathList)) {
                // A share Job is queued under Event.SOCIAL_SHARE before the photo viewer opens at
                // index 0, and only when at least one path remains.
                FutureJobs.add(Event.SOCIAL_SHARE, new Job(activity));
                Navigations.startPhotoViewSharePage(activity, pathList, 0);
            }
            // The callback names are stored even when the album is empty and no viewer opens.
            successCallbackFunction = data.optString("success");
            failCallbackFunction = data.optString("fail");
        } catch (JSONException e) {
            //no handle
        }
    }

    /**
     * An empty miniImg keeps imgUrl, and a non-empty one replaces it: img "a" with miniImg "b"
     * stores "b". Unlike the four guarded fields, showRateApp, miniPath and communityImg are
     * always overwritten, so an empty value clears them.
     */
    private void updateShareData(String title, String desc, String imgUrl, String shareUrl, String dataTag, String miniPath, String miniImg, boolean showRateApp, String communityImg) {
        if (!TextUtils.isEmpty(title)) {
            this.shareTitle = title;
        }
        if (!TextUtils.isEmpty(desc)) {
            this.shareDesc = desc;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            this.shareImg = imgUrl;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            this.shareUrl = shareUrl;
        }
        if (!TextUtils.isEmpty(miniImg)) {
            this.shareImg = miniImg;
        }
        this.showRateApp = showRateApp;
        this.miniPath = miniPath;
        this.communityImg = communityImg;
        // An empty adcode clears any earlier share log bundle, so tracking is attached only when
        // the latest update carries a tag.
        this.shareLog = !TextUtils.isEmpty(dataTag) ? new AppShareBundle(dataTag, "H5") : null;
    }

    @JavascriptInterface
    public void showRateApp() {
        KernelService.getAndroidService().openGooglePlayReview(activity);
    }

    public void onCallback(boolean success, String message) {
        // Picks the success or fail function name according to the flag, and returns early when
        // that name is null or empty. The two names are checked separately, so a missing fail name
        // does not block a success callback.
        if ((success && TextUtils.isEmpty(successCallbackFunction)) || (!success && TextUtils.isEmpty(failCallbackFunction))) {
            return;
        }
        String fun = success ? successCallbackFunction : failCallbackFunction;
        runOnUiThread(() -> {
            if (webView != null) {
                // The message is spliced into a JSON literal unescaped. For message "done" and
                // function name f, the script becomes (f)({"type": "done"});.
                String data = "{\"type\": \"" + message + "\"}";
                String script = "(" + fun + ")(" + data + ");";
                L.e("call share script", script);
                webView.evaluateJavascript(script, value -> L.e("share callback", value));
            }
        });
    }

    @JavascriptInterface
    public static void setPageSafeMode(boolean isSafe) {
    }

    public void notifyH5TokenChange() {
        if (webView != null) {
            L.code("H5 notifyH5TokenChange");
            // The script is guarded, so pages that lack window.TigerBridge.notifyStatusChange
            // ignore it. Because evaluateJavascript is called directly here, the host must call
            // this method on the UI thread.
            String script = "window.TigerBridge && window.TigerBridge.notifyStatusChange && window.TigerBridge.notifyStatusChange(\'access_token\')";
            webView.evaluateJavascript(script, value -> L.e("token change", value));
        }
    }

    @JavascriptInterface
    public String getVersions() {
        // Returns JSON with appVersion and systemVersion. If a put throws, the keys added before
        // the failure are still returned.
        JSONObject result = new JSONObject();
        try {
            result.put("appVersion", AndroidUtil.getVersionNameShort());
            result.put("systemVersion", android.os.Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String getAppSetting(String key) {
        JSONObject result = new JSONObject();
        try {
            // greenUpRedDown is the only known key. A null or empty key, or that key, returns
            // {"greenUpRedDown": bool}; any other key returns {}.
            if (TextUtils.isEmpty(key) || "greenUpRedDown".equals(key)) {
                result.put("greenUpRedDown", KernelPrefs.isRedDown());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String getAppSetting() {
        return getAppSetting(null);
    }

    /**
     * This has an effect only when the host is an InnerBrowser. The page's orientation int is
     * passed straight through, and the change is applied on the UI thread.
     */
    @JavascriptInterface
    public final void jsDeepCustomWebViewFullScreen(boolean isEnabled, boolean isScroll, int orientation, boolean isShowActionBar) {
        runOnUiThread(() -> {
            if (activity instanceof InnerBrowser) {
                ((InnerBrowser) activity)
                        .enableWebViewFullScreen(isEnabled, isShowActionBar, orientation);
            }
        });
    }

    @JavascriptInterface
    public final void jsDeepCustomWebViewFullScreen(boolean isEnabled, boolean isScroll, int orientation) {
        jsDeepCustomWebViewFullScreen(isEnabled, isScroll, orientation, true);
    }

    @JavascriptInterface
    public final void jsEnableWebViewFullScreen(String isFullScreen) {
        L.d(TAG, "jsEnableWebViewFullScreen: " + isFullScreen);
        // Any string other than "true", compared case-insensitively, turns full screen off.
        // Orientation 0 is used and the action bar is shown.
        jsDeepCustomWebViewFullScreen("true".equalsIgnoreCase(isFullScreen), false, 0, true);
    }

    public static boolean goNativePage(Activity activity, String nativeUrl, String callbackName, String dismissCallbackName) {
        return false;
    }

    @JavascriptInterface
    public void goNativePage(String nativeUrl) {
        runOnUiThread(() -> TigerBridge.goNativePage(activity, nativeUrl, null, null));
    }

    @JavascriptInterface
    public void login(String loginLink, boolean showLogo) {
        // no handle
    }

    public void openVirtualAccountFinish() {
        // This does nothing until openAccountId is set. After that it shows a toast and finishes
        // the activity with RESULT_OK 500 ms later through postDelayed on the WebView.
        if (TextUtils.isEmpty(openAccountId)) {
            return;
        }
        Toasts.show(R.string.common_open_successfullyplease_wait_a_momen);
        webView.postDelayed(() -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }, 500);
    }

    @JavascriptInterface
    public void openVirtualAccount() {
    }

    @JavascriptInterface
    public String getLicense() {
        return KernelPrefs.getLicense();
    }

    @JavascriptInterface
    public String getEdition() {
        return Volatiles.getEdition();
    }

    @JavascriptInterface
    public String getLocation() {
        return Volatiles.getLocation();
    }

    @JavascriptInterface
    public String getRegion() { return Volatiles.getRegion(); }

    @JavascriptInterface
    public String getVersion() {
        return String.valueOf(AndroidUtil.getVersionCode());
    }

    private boolean isSafeUrl() {
        // Debug mode makes this true for any URL. Otherwise the decision rests entirely on
        // UriConfigs.isSafeUrl applied to currentUrl, and a null currentUrl is passed through
        // as-is.
        return Volatiles.isDebugMode() || UriConfigs.isSafeUrl(currentUrl);
    }

    @JavascriptInterface
    public String getThemeColors() {
        JSONObject data = new JSONObject();
        try {
            // The theme attribute colorB4 is converted to a CSS rgba string under brandColor. If
            // the lookup throws, {} is returned.
            data.put("brandColor", ColorUtil.intToCssRgba(ResourceUtil.getColorFromTheme(activity, R.attr.colorB4)));
        } catch (Exception e) {
            L.e(e);
        }
        return data.toString();
    }

    @JavascriptInterface
    public void share(String data) {
        // An empty argument, or the literal string "undefined" as it may arrive from page script,
        // opens the dialog with the stored fields and default platforms.
        if (TextUtils.isEmpty(data) || "undefined".equals(data)) {
            runOnUiThread(() -> showShareDialog(shareTitle, shareDesc, shareImg, shareUrl,
                    miniPath, DEFAULT_SHARE_PLATFORMS, shareLog, initialUrl, showRateApp, communityImg));
            return;
        }
        try {
            List<SocialPlatform> platforms = new ArrayList<>();
            // Otherwise the argument must be a JSON array of platform names. Names that
            // SocialPlatform.from cannot map return null and are skipped.
            JSONArray platformStrings = new JSONArray(data);
            for (int i = 0; i < platformStrings.length(); i++) {
                SocialPlatform platform = SocialPlatform.from(platformStrings.getString(i));
                if (platform != null) {
                    platforms.add(platform);
                }
            }
            // The async brief path runs only when at least one platform parsed and no share data
            // is stored. With share data present, this call shows nothing at all.
            if (platforms.size() > 0 && !hasShareData()) {
                setSharePlatforms(platforms);
                asyncParseContentAndShare();
            }
        } catch (Exception ignore) {
        }
    }

    @JavascriptInterface
    public void goToWeChatMiniProgram(String weChatPayload) {
        if (TextUtils.isEmpty(weChatPayload)) return;
        try {
            // Reads "userName" and "path" from the payload. Malformed JSON is only printed, and
            // nothing opens.
            JSONObject payload = new JSONObject(weChatPayload);
            KernelService.getAccountService().openWechatApp(payload.optString("userName"), payload.optString("path"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareWithParam(String data) {
        // This empty or "undefined" path matches share(): the dialog opens with the stored fields
        // and default platforms.
        if (TextUtils.isEmpty(data) || "undefined".equals(data)) {
            runOnUiThread(() -> showShareDialog(shareTitle, shareDesc, shareImg, shareUrl,
                    miniPath, DEFAULT_SHARE_PLATFORMS, shareLog, initialUrl, showRateApp, communityImg));
            return;
        }
        try {
            List<SocialPlatform> shareChannels = new ArrayList<>();
            JSONObject data2 = new JSONObject(data);
            JSONArray channels = data2.optJSONArray("platform");
            if (channels != null && channels.length() > 0) {
                for (int i = 0; i < channels.length(); i++) {
                    SocialPlatform platform = SocialPlatform.from(channels.getString(i));
                    if (platform != null) {
                        shareChannels.add(platform);
                    }
                }
            }
            // Each optString falls back to the stored value only when the key is absent, so a key
            // present with "" overrides the stored value with an empty one.
            String title = data2.optString("title", shareTitle);
            String desc = data2.optString("desc", shareDesc);
            String imgUrl = data2.optString("img", shareImg);
            String contentUrl = data2.optString("url", shareUrl);
            String miniPath = data2.optString("minipath", this.miniPath);
            String dataTag = data2.optString("adcode", "");
            String communityImg = data2.optString("communityImg", this.communityImg);

            // A non-empty adcode builds a new log bundle for this share only. Otherwise the stored
            // shareLog is reused, and this method does not write it back.
            AppShareBundle logBundle = !TextUtils.isEmpty(dataTag) ? new AppShareBundle(dataTag, "H5") : shareLog;
            // With no platforms listed, shareAll runs on the UI thread with the default platforms.
            // showRateApp inside the lambda is read from the field at run time, not at call time.
            if (shareChannels.size() <= 0) {
                final String TITLE = title;
                final String DESC = desc;
                final String IMAGE = imgUrl;
                final String URL = contentUrl;
                final String MINIPATH = miniPath;
                final AppShareBundle SHARE_LOG = logBundle;
                runOnUiThread(() -> shareAll(TITLE, DESC, IMAGE, URL, MINIPATH, DEFAULT_SHARE_PLATFORMS, SHARE_LOG, initialUrl, showRateApp, communityImg));
            } else {
                // With platforms listed, only an all-empty title, desc, img and url triggers the
                // brief fetch. If any of them is known, this branch shows nothing.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc) && TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(contentUrl)) {
                    setSharePlatforms(shareChannels);
                    asyncParseContentAndShare();
                }
            }
        } catch (Exception ignore) {
        }
    }

    private void showShareDialog(String title, String desc, String imgUrl, String shareUrl, String miniPath, List<SocialPlatform> platforms, AppShareBundle log, String initialLink, boolean showRateApp, String communityImg) {
        // Records the flag so that the next onResume opens the review prompt when it is true.
        this.showRateApp = showRateApp;
        // no implement
    }

    @JavascriptInterface
    public boolean isTouristAccount() {
        return AccountKernelModel.isTouristAccount();
    }

    @JavascriptInterface
    public void updateUserStatus() {
        // Flags a token refresh for the host, then refreshes auth status unless
        // ViewUtil.isFastClick(5000, false) reports a repeat within that window.
        needRefreshAccessToken = true;
        if (!ViewUtil.isFastClick(5000, false)) {
            AccountStatusModel.refreshAuthStatus();
        }
        // noArca is true when currentUrl has the same path as the ARCA level-2 market page. Only
        // then is the professional state requested, and it is reported under
        // Event.AUTH_PROFESSIONAL_STATE.
        boolean noArca = StringUtil.equals(UrlUtils.getPath(currentUrl),
                UrlUtils.getPath(WebApi.URL_MARKET_ARCA_LV2));
        if (noArca) {
            KernelService.getTradeService().getProfessionalState(Event.AUTH_PROFESSIONAL_STATE);
        }
        /*
         * 读取tips Config
         */
        AccountKernelModel.getTipsConfig();
    }

    @JavascriptInterface
    public String getAccessToken() {
        // A page that fails isSafeUrl gets the literal string "unsafe url" rather than null, so
        // page code has to compare against that exact value.
        if (isSafeUrl()) {
            L.code("H5 getAccessToken");
            return AccountKernelModel.getAccessToken();
        } else {
            return "unsafe url";
        }
    }

    @JavascriptInterface
    public String getTradeToken() {
        if (isSafeUrl()) {
            return KernelService.getTradeService().getTradeAuthHeaderString();
        } else {
            return "unsafe url";
        }
    }

    @JavascriptInterface
    public String getUUID() {
        return AccountKernelModel.getUuid();
    }

    @JavascriptInterface
    public String getDeviceID() {
        return AndroidUtil.getDeviceId();
    }

    @JavascriptInterface
    public String getInviteCode() {
        return AccountKernelModel.getInviteCode();
    }

    @JavascriptInterface
    public void setHtmlContent(String htmlString) {
        if (!TextUtils.isEmpty(htmlString)) {
            setHtmlString(htmlString);
        }
    }

    @JavascriptInterface
    public void securityCheck(String encodeString) {
        // All three conditions must hold: isSafeUrl passes, the string is non-empty, and
        // TrustController accepts it for currentUrl. Only then does the activity finish with
        // RESULT_OK and a success toast.
        if (isSafeUrl() && !TextUtils.isEmpty(encodeString)
                && TrustController.onSecurityCheckComplete(currentUrl, encodeString)) {
            runOnUiThread(() -> {
                activity.setResult(Activity.RESULT_OK);
                Toasts.show(R.string.common_authorization_succeed);
                activity.finish();
            });
        }
    }

    @JavascriptInterface
    public int getUserStatus() {
        // The order matters because a tourist is also logged in. The codes are 3 for not logged
        // in, 1 for a tourist, 2 for an account with no third-party binding, and 0 otherwise.
        if (!AccountKernelModel.isLogIn()) {
            return 3;
        } else if (AccountKernelModel.isTouristAccount()) {
            return 1;
        } else if (AccountKernelModel.isNotBindThirdPartyAccount()) {
            return 2;
        } else {
            return 0;
        }
    }

    @JavascriptInterface
    public boolean isAccountPermissionLimited() {
        return AccountKernelModel.isAccountPermissionLimited();
    }

    @JavascriptInterface
    public void enableNativeShare(boolean enable) {
        runOnUiThread(() -> {
            if (activity instanceof InnerBrowser) {
               ((InnerBrowser) activity).showHeaderBarShare(enable);
            }
        });
    }

    @JavascriptInterface
    public void showOnlineChat(boolean show, String info) {
        runOnUiThread(() -> {
            if (activity instanceof InnerBrowser) {
                // Returns early when the contact-service visibility already matches show. info is
                // optional JSON with a "page" key; when info is empty or malformed, servicePage
                // stays null.
                if (((InnerBrowser) activity).showContactService() == show) return;
                String servicePage = null;
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject data = new JSONObject(info);
                        servicePage = data.optString("page");
                    } catch (JSONException ignore) {
                    }
                }
                ((InnerBrowser) activity).setContactServiceVisible(show, servicePage);
            }
        });
    }

    @JavascriptInterface
    public void showPayDialog(String payInfo) {
        // The dialog produced by the completed future is kept in payBottomSheet.
        ICommunityNavigations.Companion.showPayDialog(payInfo, activity)
                .whenComplete((dialog, t) -> payBottomSheet = dialog);
    }

    @JavascriptInterface
    public void openUrlBySystemBrowser(String link) {
        Navigations.startAppBrowser(activity, link);
    }

    @JavascriptInterface
    public void quit() {
        if (activity != null) {
            // The result intent carries the extra "from" = "TigerBridge.quit", so the caller can
            // tell this close apart from other RESULT_OK finishes.
            runOnUiThread(() -> {
                Intent data = new Intent();
                data.putExtra("from", "TigerBridge.quit");
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
        }
    }

    @JavascriptInterface
    public void clearCookiesAndCache() {
        if (activity != null && webView != null) {
            runOnUiThread(() -> X5WebViewUtilKt.clearCookiesAndCache(activity, webView));
        }
    }

    /**
     * js 调用原生功能支付
     */
    @JavascriptInterface
    public void directPay(String payInfo) {
        KernelService.getCommunityService().directPay(payInfo, activity);
    }

    @JavascriptInterface
    public void verifyTradePassword(String param) {
        L.d("verifyTradePassword param:" + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Only the "success" name is read. Malformed JSON is ignored silently, and no fail
            // callback exists for this flow.
            String callbackFunction = jsonObject.optString("success");
            // The verification flow is started on the WebView's thread. When it invokes its
            // completion callback, the page function is called with no arguments, again through
            // runOnUiThread.
            webView.post(() -> ITradeNavigations.Companion.verifyTradePassword(activity, null,
                    () -> runOnUiThread(() -> {
                        if (webView != null) {
                            String script = "(" + callbackFunction + ")();";
                            L.e("call verifyTradePassword script", script);
                            webView.evaluateJavascript(script, value -> L.e("verifyTradePassword callback", value));
                        }
                    })));
        } catch (JSONException ignore) {
        } catch (Exception e) {
            L.d(e.getMessage());
        }
    }

    @JavascriptInterface
    public void opt_risk_confirm() {
        if (activity == null) {
            return;
        }
        ITradeNavigations.Companion.startOptionRiskForResult(activity, 9014);
    }

    @JavascriptInterface
    public void singpassAuthCallback(String result) {
    }

    @JavascriptInterface
    public void setNavBarColor(String color, String theme) {
        runOnUiThread(() -> {
            if (activity != null) {
                // The color is expected without a leading hash, so "ff0000" becomes "#ff0000".
                activity.setActionBarBackgroundColor("#" + color);
            }
        });
    }

    @JavascriptInterface
    public void downloadExcel(String base64Data) {
        // The Excel, PDF and Word downloads pass null params, so they reuse whatever success and
        // fail names an earlier call left behind.
        downloadResource(base64Data, null);
    }

    @JavascriptInterface
    public void downloadPDF(String base64Data) {
        downloadResource(base64Data, null);
    }

    @JavascriptInterface
    public void downloadWord(String base64Data) {
        downloadResource(base64Data, null);
    }

    @JavascriptInterface
    public void downloadImage(String base64Data, String param) {
        downloadResource(base64Data, param);
    }

    private void downloadResource(String resourceData, String param) {
        // The callback names are replaced only when param is non-empty. A param that cannot be
        // parsed is logged and leaves the old names in place.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject paramObject = new JSONObject(param);
                successCallbackFunction = paramObject.optString("success");
                failCallbackFunction = paramObject.optString("fail");
            } catch (JSONException e) {
                L.e(e);
            }
        }

        FileDownloader.OnDownloadListener listener = new FileDownloader.OnDownloadListener() {
            @Override
            public void onProgress(long bytesReceived, long totalBytes) {
            }

            @Override
            public void onSuccess(String filePath, File file) {
                // The saved path is shown in a toast, and the page callback is then posted through
                // runOnUiThread because evaluateJavascript needs the UI thread.
                Toasts.show("文件已保存至："+file.getAbsolutePath());
                runOnUiThread(() -> {
                    if (webView != null) {
                        String script = "(" + successCallbackFunction + ")();";
                        webView.evaluateJavascript(script, value -> {
                            L.e("downloadImage callback", value);
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                Toasts.show("文件下载失败");
                runOnUiThread(() -> {
                    if (webView != null) {
                        String script = "(" + failCallbackFunction + ")();";
                        webView.evaluateJavascript(script, value -> {
                            L.e("downloadImage callback", value);
                        });
                    }
                });
            }
        };
        // A value that starts with "http" is downloaded from the network with no permission
        // request. Anything else is treated as base64 data, and downloadBase64 runs inside the
        // storage-permission callback on the UI thread.
        if (resourceData.startsWith("http")) {
            FileDownloader.download(resourceData, listener);
        } else {
            runOnUiThread(() -> PermissionsAuth.requestStorage(activity, (success, permission) -> FileDownloader.downloadBase64(resourceData, listener)));
        }
    }

    @JavascriptInterface
    public void hideActionBar() {
        runOnUiThread(() -> {
            if (activity != null) {
                activity.hideActionBar();
            }
        });
    }

    @JavascriptInterface
    public void showActionBar() {
        runOnUiThread(() -> {
            if (activity != null) {
                activity.showActionBar();
            }
        });
    }

    @JavascriptInterface
    public void showFeedbackDialog() {
    }

    @JavascriptInterface
    public void showUploadLogDialog() {
        runOnUiThread(() -> {
            if (activity != null) {
                CommonDialogs.showUploadLogDialog(activity);
            }
        });
    }

    /**
     * 打开PDF阅读器
     */
    @JavascriptInterface
    public void jsCallNativeOpenPdf(String pdfUrl) {
        L.d(TAG, "jsCallNativeOpenPdf=" + pdfUrl);
        // The PDF reader opens with an empty title and the URL exactly as the page passed it.
        Navigations.startPdfWebReader(activity, "", pdfUrl);
    }

    @JavascriptInterface
    public int openChat(String url) {
        // no handle
        return -1;
    }

    @JavascriptInterface
    public void openWechatAndSubscribe() {
        // no handle
    }

    @JavascriptInterface
    public void sharePicFromData(String data, String param) {
    }

    public void onResume() {
        // The token-refresh flag is cleared on every resume. The review prompt is one-shot: it
        // opens once and the flag is reset so the next resume skips it.
        setNeedRefreshAccessToken(false);
        if (showRateApp) {
            KernelService.getAndroidService().openGooglePlayReview(activity);
            showRateApp = false;
        }
    }

    public void onShareJobConsumed(Job job) {
        // Reports the job result to the page, then clears both callback names so a later job
        // cannot reuse them.
        onCallback(job.isSuccess(), job.getContent());
        successCallbackFunction = null;
        failCallbackFunction = null;
    }

    @JavascriptInterface
    public void setExitSliderEnable(boolean enable) {
        // Unlike most setters here, this writes the activity field directly on the calling
        // JavaScript thread without posting to the UI thread.
        if (activity instanceof InnerBrowser) {
            ((InnerBrowser) activity).exitSliderEnable = enable;
        }
    }

    @JavascriptInterface
    public void trackTimer(String pageName, String promptText) {
        // Only the page name and prompt text are recorded here. The timer itself starts and ends
        // with the activity's ON_RESUME and ON_PAUSE events.
        runOnUiThread(() -> trackTimerHelper.setTrackTimerData(pageName, promptText));
    }

    @JavascriptInterface
    public void onTrackTimerEnd() {
        runOnUiThread(() -> {
            // Ends the current timing and then clears the recorded page data, so later lifecycle
            // events run without this page's data.
            trackTimerHelper.onTrackTimerEnd();
            //清除计数时间
            trackTimerHelper.cleanTrackTimerData();
        });
    }

    @JavascriptInterface
    public void onAppBehavior(String eventName, String paramsJson) {
        runOnUiThread(() -> TrackUtils.onAppBehavior(eventName, paramsJson));
    }

    @JavascriptInterface
    public boolean isDebug() {
        // True for any non-online build. This is separate from isDebugMode, which is what
        // isSafeUrl checks.
        return !Volatiles.isOnlineVersion();
    }

    @JavascriptInterface
    public void openInNewPage(String url, String title) {
        // Only the literal "undefined" opens the page without a title. Any other value, including
        // an empty string, is passed through as the title.
        if ("undefined".equals(title)) {
            runOnUiThread(() -> InnerBrowserUtil.startInnerBrowser(activity, url));
        } else {
            runOnUiThread(() -> InnerBrowserUtil.startInnerBrowser(activity, url, title));
        }
    }

    @JavascriptInterface
    public void deviceSwitch(String param) {
        AccountStatusModel.activateCurrentDevice();
    }

    @JavascriptInterface
    public void openAccountPage() {
        runOnUiThread(() -> Navigations.startOpenAccount(activity));
    }

    @JavascriptInterface
    public void gotoOpenOmnibusAccountForStockPermission() {
        runOnUiThread(() -> {
            KernelService.getTradeService().openOmnibusAccount(activity);
        });
    }

    @JavascriptInterface
    public void singpassCallback(String code, String errorMsg) {
        // Does nothing once the activity is finishing or when the host is not an InnerBrowser. A
        // non-empty code gives RESULT_OK with "sing_pass_code"; otherwise it gives RESULT_CANCELED
        // with the error message.
        if (!activity.isFinishing() && activity instanceof InnerBrowser) {
            int resultCode = Activity.RESULT_CANCELED;
            Intent data = new Intent();
            if (!TextUtils.isEmpty(code)) {
                resultCode = Activity.RESULT_OK;
                data.putExtra("sing_pass_code", code);
            } else {
                data.putExtra("sing_pass_error_msg", errorMsg);
            }
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void openFundPurchasePage(String fundCode, String productAccountType) {
        if (activity == null) {
            return;
        }
        // Both values must pass isValidParam before the fund trade page opens on the UI thread.
        if (isValidParam(fundCode) && isValidParam(productAccountType)) {
            runOnUiThread(() -> IFundNavigations.Companion.startFundTradePage(activity, fundCode, productAccountType, true));
        }
    }

    private boolean isValidParam(String param) {
        // Rejects empty, "null", "undefined" and "0", all compared case-insensitively. So "NULL"
        // is rejected, but "00" and " " pass.
        return !(TextUtils.isEmpty(param)
                || "null".equalsIgnoreCase(param)
                || "undefined".equalsIgnoreCase(param)
                || "0".equalsIgnoreCase(param)
        );
    }

    @JavascriptInterface
    public void shareMessage(String url, String message) {
        // Opens an SMS compose screen addressed to no recipient, with the url as the message body.
        Uri smsUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", url);
        Navigations.startActivity(KernelService.getAndroidService().getContext(), sendIntent);
    }

    @JavascriptInterface
    public static String getCG() {
        DomainConfig domainConfig = RouteModel.getDomainConfig();
        if (domainConfig != null && !CollectionUtil.isEmpty(domainConfig.getItems())) {
            // Returns the full domain list as a JSON array string, or "[]" when there is no config
            // or the config has no items.
            return DomainConfig.Companion.toJsonArray(domainConfig.getItems());
        }
        return "[]";
    }

    @JavascriptInterface
    public static String getCG(String[] businessNames) {
        DomainConfig domainConfig = RouteModel.getDomainConfig();
        // With a non-empty names array, the list is filtered by business name, and "[]" is
        // returned when nothing matches, with no fallback to the full list. A null or empty array
        // returns the full list.
        if (domainConfig != null && !CollectionUtil.isEmpty(businessNames)) {
            DomainConfig filterDomainConfig = domainConfig.filterByBusinessName(Arrays.asList(businessNames));
            if (filterDomainConfig != null && !CollectionUtil.isEmpty(filterDomainConfig.getItems())) {
                return DomainConfig.Companion.toJsonArray(filterDomainConfig.getItems());
            }
        } else if (domainConfig != null && !CollectionUtil.isEmpty(domainConfig.getItems())) {
            return DomainConfig.Companion.toJsonArray(domainConfig.getItems());
        }
        return "[]";
    }

    @JavascriptInterface
    public String getImInfo() {
        return GsonHelper.toJson(BridgeImInfo.newInstance());
    }

    @JavascriptInterface
    public void openSYEPPage() {
        ITradeNavigations.Companion.startSyepPage(activity);
    }

    @JavascriptInterface
    public void goOpenAccount() {
        Navigations.startOpenAccountGuide(KernelService.getAndroidService().getContext(), null, Account.OMNIBUS);
    }

    @JavascriptInterface
    public void gotoDeposit() {
        ITradeUPNavigations.Companion.startDepositPage(KernelService.getAndroidService().getContext());
    }

    @JavascriptInterface
    public void getCustomerInfo(String[] fields, String param) {
        try {
            // Reads the "success" name, fetches customer info on the calling thread, and posts
            // (fn)(json) to the WebView. The serialized info is spliced in as the function's
            // single argument.
            JSONObject paramObject = new JSONObject(param);
            String callbackFunction = paramObject.optString("success");
            final String result = GsonHelper.toJson(KernelService.getAccountService().marketSubscriptionQuestionnaireCustomerInfo());
            webView.post(() -> {
                if (webView != null) {
                    String script = "(" + callbackFunction + ")(" + result + ");";
                    webView.evaluateJavascript(script, value -> L.e("getCustomerInfo callback", value));
                }
            });
        } catch (JSONException ignore) {
        } catch (Exception e) {
            L.d(e.getMessage());
        }
    }

    @JavascriptInterface
    public void syncCustomerInfo(String field, String value) {
        // Only the "professionalQualification" field is handled; other field names do nothing.
        if (field.equals("professionalQualification")) {
            QuoteSurveyResult result = QuoteSurveyResult.Companion.fromJson(value);
            // The survey result goes to the account service even when fromJson returns null. The
            // professional flag is stored only for a non-null result, but the
            // AUTH_PROFESSIONAL_STATE broadcast is sent either way.
            KernelService.getAccountService().onQuoteSurveyDone(result);
            AccountProfessional professional = new AccountProfessional();
            if (result != null) {
                professional.setProfessional(result.isProfessional());
                AccountManager.setAccountProfessional(professional);
            }
            L.codeWithLogcat("syncCustomerInfo -> type:" + field + ", jsonString:" + value);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_PROFESSIONAL_STATE));
        }
    }

    @JavascriptInterface
    public void goAppStore() {
        AndroidUtil.visitAppOnMarket(KernelService.getAndroidService().getContext());
    }

    @JavascriptInterface
    public void openMyInfo(String params) {
        Navigations.startMyInfo(activity, params, 1004);
    }

    @JavascriptInterface
    public void openMyInfo() {
        Navigations.startMyInfo(activity, null, 1004);
    }

    public void notifyMyInfoResult(String shareResult) {
        // shareResult is spliced in raw as a JavaScript expression, so the caller must pass a
        // valid literal such as a JSON string. The script is evaluated directly, so the call must
        // come from the UI thread.
        String script = "window.TigerBridge && window.TigerBridge.notifyMyInfoResult && window.TigerBridge.notifyMyInfoResult(" + shareResult + ")";
        webView.evaluateJavascript(script, value -> L.e("bind my info", value));
    }

    @JavascriptInterface
    public void openSystemSetting() {
        AndroidUtil.openAppSettingForResult(activity, 1005);
    }

    /**
     * These names are kept apart from the share callbacks, so share and download calls cannot
     * overwrite a pending account switch.
     */
    private String successCallbackSwitchBSAccount = null;
    private String failCallbackSwitchBSAccount = null;

    @JavascriptInterface
    public void switchBSAccount(final String jsonParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback names are parsed and stored on the UI thread before the omnibus
                // check starts. An empty or malformed parameter leaves any earlier names in place.
                JSONObject json = null;
                try {
                    if (!TextUtils.isEmpty(jsonParam)) {
                        json = new JSONObject(jsonParam);
                    }
                    if (json != null) {
                        successCallbackSwitchBSAccount = json.optString("success");
                        failCallbackSwitchBSAccount = json.optString("fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ITradeNavigations.Companion.isUsingOmnibusLimited(activity, null);
            }
        });
    }

    public void notifyAccountStatusChanged() {
        // The success script runs only when a name is stored and the trade service now reports
        // omnibus use. Both names are cleared on every call, whether or not the script ran.
        if (!TextUtils.isEmpty(successCallbackSwitchBSAccount) && KernelService.getTradeService().isUsingOmnibus()) {
            String script = "(" + successCallbackSwitchBSAccount + ")();";
            webView.evaluateJavascript(script, value -> L.e("notifyAccountSwitched", value));
        }
        successCallbackSwitchBSAccount = null;
        failCallbackSwitchBSAccount = null;
    }

}
