package base.stock.data.config;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Request parameter maps and url rules: encoding, appended query parameters, the hosts the app
 * trusts, and the flags a web page's url carries for the in-app browser.
 */
public class UriConfigs {

    /** Set by Api when the online servers are in use. */
    public static boolean isOnLine = false;

    public static final String[] LAOHU8_DOMAINS = {"laohu8.com", "itiger.com", "tigerfintech.com"};

    private static final List<String> SAFE_HOSTS = new CopyOnWriteArrayList<>(Arrays.asList("localhost", "127.0.0.1", "10.0.2.2"));

    public static <V> Map<String, V> newParams() {
        return new HashMap<>();
    }

    public static Map<String, Object> newServerUrlParams(String connectServer) {
        Map<String, Object> params = newParams();
        if (!TextUtils.isEmpty(connectServer)) {
            params.put("server", connectServer);
        }
        params.put("platform", "android");
        return params;
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** url with the query parameters key1=value1&key2=value2... appended. */
    public static String appendParams(String url, String... keyValues) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return builder.build().toString();
    }

    /** The language, theme and edition parameters that every web page of the app reads. */
    public static String appendNecessaryParam(String url, String language, int theme, String edition) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.getQueryParameter("lang") == null) {
            builder.appendQueryParameter("lang", language);
        }
        if (uri.getQueryParameter("theme") == null) {
            builder.appendQueryParameter("theme", String.valueOf(theme));
        }
        if (edition != null && uri.getQueryParameter("edition") == null) {
            builder.appendQueryParameter("edition", edition);
        }
        return builder.build().toString();
    }

    public static void addSafeHost(List<String> hosts) {
        for (String host : hosts) {
            if (!TextUtils.isEmpty(host) && !SAFE_HOSTS.contains(host)) {
                SAFE_HOSTS.add(host);
            }
        }
    }

    /** The url's host is a trusted host or one of its subdomains. */
    public static boolean isSafeUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String safe : SAFE_HOSTS) {
            if (host.equals(safe) || host.endsWith("." + safe)) {
                return true;
            }
        }
        for (String domain : LAOHU8_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUpgradeUrl(String url) {
        return url != null && (url.contains("/upgrade") || url.endsWith(".apk"));
    }

    /** A page may go back unless its url asks for no going back (goBack=false). */
    public static boolean isEnableGoBack(String url) {
        return url == null || !"false".equalsIgnoreCase(Uri.parse(url).getQueryParameter("goBack"));
    }

    public static Params extractParams(String url) {
        return new Params(url);
    }

    /** The browser flags a url carries as query parameters. */
    public static class Params {
        private final Uri uri;

        Params(String url) {
            uri = Uri.parse(url == null ? "" : url);
        }

        private boolean flag(String key) {
            String value = uri.isHierarchical() ? uri.getQueryParameter(key) : null;
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        }

        public boolean isHeaderBarHidden() {
            return flag("hideHeader");
        }

        public boolean isRequireBrowser() {
            return flag("requireBrowser");
        }

        public boolean isRequireSignUp() {
            return flag("requireSignUp");
        }
    }
}
