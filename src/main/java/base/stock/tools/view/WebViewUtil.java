/*
 * Static helpers that configure WebView settings (storage, JavaScript, zoom, user agent,
 * autoplay), load HTML strings, check and normalise URLs, and call JavaScript on a page. Each
 * method acts only on the arguments passed in, with no state kept between calls.
 */
package base.stock.tools.view;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;

import java.net.URI;

public class WebViewUtil {

    /**
     * 启动localStorage、sqlLiteDataBase
     * @param settings WebSetting
     */
    public static void enableLocalStorage(WebSettings settings) {
        settings.setDomStorageEnabled(true); // localStorage
        settings.setDatabaseEnabled(true); // sqlDataBase
    }

    /**
     * 启动Js、关闭android webview对Mixed内容的拦截
     * @param settings webSettings
     */
    public static void customizeSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 适应缩放比
     * @param settings webSettings
     */
    public static void adjustTextZoom(WebSettings settings) { // WebView以默认的方式计算每个元素的渲染尺寸,从而更加方便地调整文字大小
        if (settings != null) {
            settings.setUseWideViewPort(true);// 让WebView能够支持<meta>标签的viewport属性
            settings.setLoadWithOverviewMode(true);// 缩放至填满屏幕
            settings.setSupportZoom(true); // 支持缩放
            settings.setBuiltInZoomControls(true); // 显示缩放按钮
            settings.setDisplayZoomControls(false); // 隐藏WebView自带的缩放控制条
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }

    public static void clearLocalStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    public static void setUserAgent(WebSettings settings, String brand) { // 为 webview 设置自定义 UA
        if (settings != null) {
            //  User-Agent设置为 "default version appVersion (os os version; extra info)"
            String defaultUserAgent = settings.getUserAgentString();
            String osVer = "Android" + "/" + Build.VERSION.RELEASE;
            // For example, a default agent X, version 5.0, release 13 and brand p give "X <app
            // token>/5.0 (Android/13;p)". An empty brand drops the ";p" part.
            String newUserAgent = defaultUserAgent + " acmeapp/" + AndroidUtil.getVersionName() + " (" + osVer + (TextUtils.isEmpty(brand) ? "" : ";" + brand) + ")";
            settings.setUserAgentString(newUserAgent);
        }
    }

    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(/* baseUrl */null, html, "text/html", "utf-8",/* historyUrl */null);
    }

    /**
     * 通过loadDataWithBaseURL加载html文件
     * @param webView webView
     * @param baseUrl base url
     * @param html html
     */
    public static void loadHtml(WebView webView, String baseUrl, String html) {
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8",/* historyUrl */null);
    }

    /**
     * 合法H5链接
     * @param url urlToken
     * @return boolean
     */
    public static boolean isValidH5Link(String url) {
        // Only absolute http or https URLs with a host pass. Null and unparseable input return
        // false, and so do relative URLs, which have no host. "//host/x" has a host but no scheme,
        // so the resulting NullPointerException is caught and the method returns false.
        try {
            if (url != null) {
                URI uri = new URI(url);
                if (uri.getHost() == null) {
                    return false;
                }
                return uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https");
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String formatUrlWithHttps(final String url) {
        return url.contains("://") ? url : "https://" + url;
    }

    public static void callJsCode(final WebView webView, final String jsObject, final String jsMethod) {
        if (webView != null) {
            // Posted so that loadUrl runs on the WebView's thread. jsMethod is appended as-is, so
            // the caller supplies parentheses and arguments: "obj" and "refresh()" give
            // "javascript:window.obj.refresh()".
            webView.post(() -> {
                String jsCode = "javascript:window." + jsObject + "." + jsMethod;
                webView.loadUrl(jsCode);
            });
        }
    }

    /**
     * 允许视频无需用户操作即可自动播放
     * @param webView webView
     */
    public static void setVideoAutoPlay(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 调试模式下开启WebView远程调试
     */
    public static void enableWebContentsDebugging() {
        if (Volatiles.isDebugMode()) {
            // The setting is static and applies to every WebView in the process, not to a single
            // instance.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
