/*
 * Builds GET, POST, PUT and DELETE requests on one OkHttp client and runs them asynchronously or,
 * for a few methods, synchronously. Bodies can be form fields, JSON, plain text, a single file or
 * multipart parts. Async calls go through process: the request is enqueued, OkHttp's callback is
 * adapted to either Callback (success flag, body text, error) or Callback2 (one HttpResponse), and
 * a Call that can only cancel is returned. Static state is shared by all instances: the global
 * config set by init, a language override, a process-wide response observer and a lazily built
 * default instance. init must run before a Builder is created for its client factory to be used,
 * while addDeviceInfo reads the config on every call.
 */
package base.stock.tools.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import base.stock.Contexts;
import base.stock.data.config.AuthConfigs;
import base.stock.tools.L;
import base.stock.tools.LanguageUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance wraps exactly one OkHttpClient; every static field below is shared by all
 * instances.
 */
public class HttpConnect extends Contexts {
    public static final int REQUEST_TIME_INITIAL = -0x1;
    public static final int REQUEST_TIME_FAILED = -0x80000000;

    public static final String APP_NAME = "MarketApp";

    public static final String KEY_FEATURE = "feature";
    public static final String KEY_PAGE = "page";
    public static final String KEY_SHARE = "share";

    /**
     * Query parameter names that addDeviceInfo and addDeviceInfoExceptParam append; they are
     * public so callers can read or set the same keys.
     */
    public static final String KEY_ENV = "env";
    public static final String KEY_EDITION = "edition";
    public static final String KEY_LICENSE = "license";
    public static final String KEY_LANG = "lang";
    public static final String KEY_REGION = "region";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_SKIN = "skin";

    /**
     * Parameter names that only the device-info methods of this class append.
     */
    private static final String KEY_VENDOR = "vendor";
    private static final String KEY_SYSTEM_VERSION = "osVer";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_VERSION = "appVer";
    private static final String KEY_SDK_VERSION = "sdkVer";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SCREEN_HEIGHT = "screenH";
    private static final String KEY_SCREEN_WIDTH = "screenW";

    public static final String KEY_ACCOUNT_DISPLAY = "account_display";
    public static final String VALUE_ACCOUNT_DISPLAY_GLOBAL = "global";
    public static final String VALUE_ACCOUNT_DISPLAY_OMNIBUS = "standard";

    /**
     * Both the platform and the os parameters always carry the fixed value "android".
     */
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_OS = "os";
    public static final String PLATFORM = "android";
    public static final String OS = "android";

    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM = "utm_medium";

    // headers
    public static final String HEADER_AUTH = "Authorization";
    public static final String HEADER_EMPTY_TOKEN = "Bearer";

    private static final String TAG = "HttpConnect";
    /**
     * JSON is the content type of every JSON object and JSON array body, and TEXT is the content
     * type of the plain-string body built by newStringPost.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Created on the first getInstance call from the global config current at that moment; a later
     * init does not rebuild it.
     */
    private static HttpConnect instance;
    /**
     * Process-wide observer set through setResponseCallback; it runs after the per-request
     * callback, and only for responses that reach onResponse, not for transport failures.
     */
    private static ResponseCallback responseCallback;
    /**
     * Optional override for the lang query parameter; null or empty falls back to LanguageUtil's
     * app language.
     */
    private static String language;

    /**
     * Set once in the constructor; every request of this instance is created from this client.
     */
    private OkHttpClient client;

    /**
     * Stays false until init receives a config with the flag on; only addDeviceInfo checks it, and
     * addDeviceInfoExceptParam does not.
     */
    public static boolean isHttpConnectParamEnabled() {
        return sHttpGlobalConfig != null && sHttpGlobalConfig.enableHttpConnectParam;
    }

    /**
     * Compares the exact message text, which OkHttp uses for the IOException a cancelled call
     * fails with; any other throwable whose message is exactly "Canceled" also counts, and null
     * gives false.
     */
    public static boolean isCanceled(Throwable e) {
        return e != null && "Canceled".equals(e.getMessage());
    }

    /**
     * Affects only the lang values appended after this call; passing null or empty restores the
     * LanguageUtil default.
     */
    public static void setLanguage(String language) {
        HttpConnect.language = language;
    }

    /**
     * Replaces any previous observer; null turns the global notification off.
     */
    public static void setResponseCallback(ResponseCallback responseCallback) {
        HttpConnect.responseCallback = responseCallback;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Replaced as a whole by init; Builders read it only when they are constructed, so a client
     * built before init uses DefaultHttpClientFactory.
     */
    private static HttpGlobalConfig sHttpGlobalConfig;
    public static void init(HttpGlobalConfig config) {
        sHttpGlobalConfig = config;
    }

    /**
     * Immutable once built; a null factory makes HttpConnect.Builder fall back to
     * DefaultHttpClientFactory.
     */
    public static class HttpGlobalConfig {
        // factory used to create the http client
        final HttpClientFactory httpClientFactory;
        // auto add client info to http connect param
        final boolean enableHttpConnectParam;

        private HttpGlobalConfig(Builder builder) {
            this.httpClientFactory = builder.httpClientFactory;
            this.enableHttpConnectParam = builder.enableHttpConnectParam;
        }

        public static class Builder {
            private HttpClientFactory httpClientFactory;
            private boolean enableHttpConnectParam;

            /**
             * A new builder has no factory and the client-info flag off, so build() without
             * setters yields a config that changes nothing.
             */
            public Builder() {
                enableHttpConnectParam = false;
            }

            public Builder setHttpClientFactory(HttpClientFactory httpClientFactory) {
                this.httpClientFactory = httpClientFactory;
                return this;
            }

            public Builder setEnableHttpConnectParam(boolean enableHttpConnectParam) {
                this.enableHttpConnectParam = enableHttpConnectParam;
                return this;
            }

            public HttpGlobalConfig build() {
                return new HttpGlobalConfig(this);
            }
        }
    }

    /**
     * success is OkHttp's isSuccessful (status 200 to 299); responseString is null only on a
     * transport failure, and e is set on a transport failure or on a 400 to 599 status with an
     * empty body.
     */
    public interface Callback {
        void onResponse(boolean success, String responseString, Throwable e);
    }

    /**
     * Uses newFormBody, so null map values are sent as empty strings; the URL goes to builder.url
     * without the setUrlSafely repair.
     */
    public Call postForm(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpFormPost(url, params);
        return process(request, callback);
    }

    public Call postForm(String url, Map<String, ?> params, Map<String, ?> headers, Callback callback) {
        Request request = newHttpFormPost(url, params, headers);
        return process(request, callback);
    }

    /**
     * Uses newStringBody, which is also a form body but drops entries with null values instead of
     * sending them empty.
     */
    public Call postString(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpPost(url, params);
        return process(request, callback);
    }

    public Call postJson(String url, JSONObject params, Callback callback) {
        Request request = newJsonPost(url, params);
        return process(request, callback);
    }

    /**
     * Blocks the calling thread until the exchange ends; an IOException is returned inside the
     * HttpResponse instead of being thrown, and autoParseBody is false.
     */
    public HttpResponse postJsonSync(String url, JSONObject params) {
        Request request = newJsonPost(url, params);
        return processSync(request, false);
    }

    /**
     * The map is passed in the headers position of newJsonPost, so its entries become request
     * headers and no query parameters are appended.
     */
    public Call postJson(String url, JSONObject object, Map<String, ?> params, Callback callback) {
        Request request = newJsonPost(url, object, params, null);
        return process(request, callback);
    }

    /**
     * As with postJson, the map lands in the headers position of newJsonArrayPost and is sent as
     * headers.
     */
    public Call postJsonArray(String url, JSONArray object, Map<String, ?> params, Callback callback) {
        Request request = newJsonArrayPost(url, object, params, null);
        return process(request, callback);
    }

    public Call postJsonArray(String url, JSONArray object, Callback callback) {
        Request request = newJsonArrayPost(url, object, null, null);
        return process(request, callback);
    }

    /**
     * Argument positions of newJsonPost are (body, headers, urlParams), so params are sent as
     * request headers and headers are appended to the URL as query parameters.
     */
    public Call postJson(String url, JSONObject object, Map<String, ?> params, Map<String, ?> headers, Callback callback) {
        Request request = newJsonPost(url, object, params, headers);
        return process(request, callback);
    }

    /**
     * Only File and String values become parts; values of any other type are left out without
     * notice.
     */
    public Call postMultipart(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpMultipartPost(url, params);
        return process(request, callback);
    }

    /**
     * Same multipart body as postMultipart, wrapped so the listener sees bytes as they are written
     * to the connection.
     */
    public Call uploadFile(String url, Map<String, ?> params, Callback callback, ProgressRequestHelper.ProgressRequestListener listener) {
        Request request = newHttpUploadFile(url, params, listener);
        return process(request, callback);
    }

    /**
     * The params map is appended to the URL as a query string by StringUtil.appendParams before
     * setUrlSafely parses the result.
     */
    public Call getString(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpGet(url, params, null);
        return process(request, callback);
    }

    public Call getString(String url, Map<String, ?> params, Map<String, ?> headers, Callback callback) {
        Request request = newHttpGet(url, params, headers);
        return process(request, callback);
    }

    /**
     * autoProcess picks how device info is added: true appends every device key missing from
     * params through addDeviceInfoExceptParam, false leaves the URL as given; it does not affect
     * response handling.
     */
    public Call getString(String url, Map<String, ?> params, Callback callback, boolean autoProcess) {
        Request request = newHttpGet(url, params, null, autoProcess);
        return process(request, callback);
    }

    public Call putForm(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpFormPut(url, params);
        return process(request, callback);
    }

    public Call putString(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpPut(url, params);
        return process(request, callback);
    }

    /**
     * DELETE with a form body built by newStringBody, so null values are dropped.
     */
    public Call deleteString(String url, Map<String, ?> params, Callback callback) {
        Request request = newHttpDelete(url, params);
        return process(request, callback);
    }

    @Deprecated
    private Call process(final Request request, final Callback callback) {
        okhttp3.Callback wrapCallback = wrapCallback(callback);
        okhttp3.Call okCall = client.newCall(request);
        okCall.enqueue(wrapCallback);
        return wrapCall(okCall);
    }

    /**
     * execute blocks; a response or an IOException is wrapped in HttpResponse, while runtime
     * exceptions still propagate to the caller.
     */
    private HttpResponse processSync(final Request request, boolean autoParseBody) {
        okhttp3.Call okCall = client.newCall(request);
        try {
            Response response = okCall.execute();
            return new HttpResponse(okCall, response, autoParseBody);
        } catch (IOException e) {
            return new HttpResponse(okCall, e);
        }
    }

    @Deprecated
    private okhttp3.Callback wrapCallback(final Callback callback) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                L.exception(e);
                if (callback != null) {
                    callback.onResponse(false, null, e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                call.request().url();
                // The whole body is read into memory and decoded with the platform default
                // charset, then passed around as a string.
                byte[] responseBody = response.body().bytes();
                String body = new String(responseBody);
                boolean isSuccessful = response.isSuccessful();
                IOException e = null;
                // An error is synthesized only when the body is empty; for example a 404 with no
                // body gives e from getHttpErrorByCode(404, message), while a 500 with a JSON body
                // gives success false, that body and e null.
                if (!isSuccessful && TextUtils.isEmpty(body) && response.code() >= 400 && response.code() < 600) {
                    e = StringUtil.getHttpErrorByCode(response.code(), response.message());
                }
                if (callback != null) {
                    callback.onResponse(isSuccessful, body, e);
                }

                // The observer gets a new HttpResponse built from the response and the already
                // read body, since the body stream cannot be read a second time.
                if (responseCallback != null) {
                    responseCallback.onResponse(new HttpResponse(response, body));
                }
            }
        };
    }

    /**
     * Receives a single HttpResponse that carries either the response or the transport failure.
     */
    public interface Callback2 {
        void onResponse(HttpResponse response);
    }

    public interface ResponseCallback {
        void onResponse(HttpResponse response);
    }

    /**
     * Handle returned by every async method; cancel forwards to the underlying OkHttp call.
     */
    public interface Call {
        void cancel();
    }

    public Call postForm(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpFormPost(url, params);
        return process(request, callback);
    }

    public Call postForm(String url, Map<String, ?> params, Map<String, ?> headers, Callback2 callback) {
        Request request = newHttpFormPost(url, params, headers);
        return process(request, callback);
    }

    public Call postString(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpPost(url, params);
        return process(request, callback);
    }

    public Call postJson(String url, JSONObject params, Callback2 callback) {
        Request request = newJsonPost(url, params);
        return process(request, callback);
    }

    public Call postJson(String url, JSONObject object, Map<String, ?> params, Callback2 callback) {
        Request request = newJsonPost(url, object, params, null);
        return process(request, callback);
    }

    /**
     * The body's media type is parsed from contentType and the file contents are sent as the raw
     * body.
     */
    public Call postFile(String url, File file, String contentType, Callback2 callback) {
        Request request = newHttpFilePost(url, file, contentType);
        return process(request, callback);
    }

    public Call postMultipart(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpMultipartPost(url, params);
        return process(request, callback);
    }

    public Call uploadFile(String url, Map<String, ?> params, Callback2 callback, ProgressRequestHelper.ProgressRequestListener listener) {
        Request request = newHttpUploadFile(url, params, listener);
        return process(request, callback);
    }

    public Call getString(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpGet(url, params, null);
        return process(request, callback);
    }

    /**
     * An empty or null auth sends no Authorization header; otherwise it goes out as given, with
     * the value masked in the logs.
     */
    public Call getStringWithAuthHeader(String url, Map<String, ?> params, String auth, Callback2 callback) {
        Request request = newHttpGetWithAuthHeader(url, params, auth);
        return process(request, callback);
    }

    public Call getString(String url, Map<String, ?> params, Map<String, ?> headers, Callback2 callback) {
        Request request = newHttpGet(url, params, headers);
        return process(request, callback);
    }

    public Call putString(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpPut(url, params);
        return process(request, callback);
    }

    /**
     * Header entries are added before the JSON body is set; the URL is used without the
     * setUrlSafely repair.
     */
    public Call putJson(String url, JSONObject params, Map<String, ?> headers, Callback2 callback) {
        Request request = newHttpPut(url, params, headers);
        return process(request, callback);
    }

    public Call putForm(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpFormPut(url, params);
        return process(request, callback);
    }

    public Call deleteString(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpDelete(url, params);
        return process(request, callback);
    }

    /**
     * Sends the JSON object as the DELETE body and reports through the three-argument Callback.
     */
    public Call deleteJson(String url, JSONObject params, Callback callback) {
        Request request = newHttpDelete(url, params);
        return process(request, callback);
    }

    public Call deleteJson(String url, JSONObject params, Map<String, ?> headers, Callback callback) {
        Request request = newHttpDelete(url, params, headers);
        return process(request, callback);
    }

    public Call deleteForm(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpFormDelete(url, params);
        return process(request, callback);
    }

    /**
     * autoParseBody false keeps HttpResponse from treating the body as text; the request sets no
     * method, so OkHttp's Request.Builder default of GET is used.
     */
    public Call getFile(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpFile(url, params);
        return process(request, callback, false);
    }

    /**
     * Same GET as getString but with autoParseBody false, so binary image data is not decoded.
     */
    public Call getImage(String url, Map<String, ?> params, Callback2 callback) {
        Request request = newHttpGet(url, params, null);
        return process(request, callback, false);
    }

    /**
     * The null check lets the handle be cancelled safely even if it was built around a null call.
     */
    private static Call wrapCall(okhttp3.Call call) {
        return new Call() {
            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }

    /**
     * Callback2 requests parse the body by default; only getFile and getImage pass false.
     */
    private Call process(final Request request, final Callback2 callback) {
        return process(request, callback, true);
    }

    private Call process(final Request request, final Callback2 callback, boolean autoParseBody) {
        okhttp3.Callback wrapCallback = wrapCallback2(callback, autoParseBody);
        okhttp3.Call okCall = client.newCall(request);
        okCall.enqueue(wrapCallback);
        return wrapCall(okCall);
    }

    /**
     * Unlike wrapCallback, failures are not logged here; the same HttpResponse instance goes to
     * the per-request callback and then to the global observer.
     */
    private okhttp3.Callback wrapCallback2(final Callback2 callback2, final boolean autoParseBody) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (callback2 != null) {
                    callback2.onResponse(new HttpResponse(call, e));
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                HttpResponse httpResponse = new HttpResponse(call, response, autoParseBody);
                if (callback2 != null) {
                    callback2.onResponse(httpResponse);
                }

                if (responseCallback != null) {
                    responseCallback.onResponse(httpResponse);
                }
            }
        };
    }

    /**
     * Uses a Builder with no timeouts, interceptors or headers, so the client comes entirely from
     * the current global factory's defaults.
     */
    public static HttpConnect getInstance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    /**
     * Collects timeouts, interceptors and headers into a config that the chosen HttpClientFactory
     * turns into an OkHttpClient.
     */
    public static class Builder {
        private final HttpClientFactory httpClientFactory;
        private final HttpClientFactory.Config.Builder configBuilder;

        /**
         * The factory is fixed at construction: the one from init if present, otherwise a new
         * DefaultHttpClientFactory.
         */
        public Builder() {
            httpClientFactory = sHttpGlobalConfig != null && sHttpGlobalConfig.httpClientFactory != null?
                    sHttpGlobalConfig.httpClientFactory: new DefaultHttpClientFactory();
            configBuilder = new HttpClientFactory.Config.Builder();
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            configBuilder.setConnectTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            configBuilder.setWriteTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            configBuilder.setReadTimeout(timeout, unit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            configBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Stored in the factory config; how and when it reaches requests is up to the factory.
         */
        public Builder addHeader(String name, String value) {
            configBuilder.addHeader(name, value);
            return this;
        }

        /**
         * Each build asks the factory for a new client, so two built instances share nothing but
         * the static state.
         */
        public HttpConnect build() {
            OkHttpClient okClient = httpClientFactory.create(configBuilder.build());
            return new HttpConnect(okClient);
        }
    }

    public HttpConnect(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Blocks; returns the body text for any status, error pages included, and null only when an
     * IOException is thrown.
     */
    public String getStringSync(String url, Map<String, ?> params) {
        Request request = newHttpGet(url, params, null);
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            L.exception(e);
        }
        return null;
    }

    /**
     * No device info or URL repair; an unparsable URL makes builder.url throw before the try, and
     * inside it a non-2xx status or any exception yields null.
     */
    public byte[] getImageSync(String url) {
        L.network(TAG, "GET " + url);
        Request.Builder builder = createBuilder();
        String aUrl = url;

        builder.url(aUrl);
        builder.get();
        Request request = builder.build();

        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful()? response.body().bytes(): null;
        } catch (Exception e) {
            L.exception(e);
        }
        return null;
    }

    /**
     * Asks for identity encoding so the server sends uncompressed data and Content-Length matches
     * the real size; the body is never read, and -1 stands both for failure and for an unknown
     * length.
     */
    public long getFileSizeSync(String url) {
        L.network(TAG, "GET " + url);
        Request.Builder builder = createBuilder();
        String aUrl = url;

        builder.url(aUrl);
        builder.addHeader("Accept-Encoding","identity");
        builder.get();
        Request request = builder.build();

        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful()? response.body().contentLength(): -1;
        } catch (Exception e) {
            L.exception(e);
        }
        return -1;
    }

    /**
     * Order matters: device info is applied to the bare URL before params are appended, and
     * setUrlSafely turns a malformed URL into a request instead of an exception.
     */
    Request newHttpGet(String url, Map<String, ?> params, Map<String, ?> headers) {
        L.network(TAG, "GET " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, params));
        builder.get();
        addHeader(builder, headers);
        return builder.build();
    }

    /**
     * The Authorization header is added only when auth is non-empty, and logging masks its value.
     */
    Request newHttpGetWithAuthHeader(String url, Map<String, ?> params, String auth) {
        L.network(TAG, "GET " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, params));
        builder.get();
        if (!TextUtils.isEmpty(auth)) {
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_AUTH, auth);
            logHeaders(headers);
            addHeader(builder, headers);
        }
        return builder.build();
    }

    /**
     * Despite its name, autoParseBody here only chooses between appending missing device keys and
     * leaving the URL unchanged.
     */
    Request newHttpGet(String url, Map<String, ?> params, Map<String, ?> headers, boolean autoParseBody) {
        L.network(TAG, "GET " + url);
        String aUrl = autoParseBody? addDeviceInfoExceptParam(url, params): addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, params));
        builder.get();
        addHeader(builder, headers);
        return builder.build();
    }

    /**
     * Sets only the URL; the method stays OkHttp's default GET and no headers are added.
     */
    private Request newHttpFile(String url, Map<String, ?> params) {
        L.network(TAG, "FILE " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, params));
        return builder.build();
    }

    private Request.Builder createBuilder() {
        return new Request.Builder();
    }

    private void setUrlSafely(Request.Builder builder, String url) {
        HttpUrl httpUrl = null;
        if (!TextUtils.isEmpty(url)) {
            httpUrl = HttpUrl.parse(url);
        }
        // If HttpUrl.parse failed, try to repair common cases
        // (e.g. missing scheme like "domain/path").
        if (httpUrl == null && !TextUtils.isEmpty(url)) {
            String trimmed = url.trim();
            String lower = trimmed.toLowerCase();
            // A URL that already starts with a scheme is not retried, since adding another prefix
            // cannot repair it.
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                httpUrl = null;
            } else {
                // Default to https for unknown schemes.
                httpUrl = HttpUrl.parse("https://" + trimmed);
            }
        }
        // Fallback host so a bad URL does not crash the request building.
        if (httpUrl == null) {
            L.w(TAG, "invalid url, use fallback host: " + url);
            httpUrl = HttpUrl.parse("https://invalid.invalid/");
        }
        builder.url(httpUrl);
    }

    private Request newJsonPost(String url, JSONObject params) {
        return newJsonPost(url, params, null, null);
    }

    /**
     * DELETE, PUT and POST builders pass the URL to builder.url directly, so OkHttp throws
     * IllegalArgumentException there for an unparsable URL.
     */
    private Request newHttpPut(String url, Map<String, ?> params) {
        L.network(TAG, "PUT " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).put(newStringBody(params)).build();
    }

    private Request newHttpFormPut(String url, Map<String, ?> params) {
        L.network(TAG, "PUT " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).put(newFormBody(params)).build();
    }

    /**
     * Headers are added before the JSON body; OkHttp keeps them regardless of this order.
     */
    private Request newHttpPut(String url, JSONObject params, Map<String, ?> headers) {
        L.network(TAG, "PUT " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        addHeader(builder, headers);
        builder.put(newJsonBody(params));
        return builder.build();
    }

    /**
     * Form body through newStringBody, so entries with null values are not sent.
     */
    private Request newHttpDelete(String url, Map<String, ?> params) {
        L.network(TAG, "DELETE " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).delete(newStringBody(params)).build();
    }

    private Request newHttpFormDelete(String url, Map<String, ?> params) {
        L.network(TAG, "DELETE " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).delete(newFormBody(params)).build();
    }

    private Request newHttpDelete(String url, JSONObject params) {
        return newHttpDelete(url, params, null);
    }

    /**
     * Sends the JSON object as a DELETE body, with any headers appended.
     */
    private Request newHttpDelete(String url, JSONObject params, Map<String, ?> headers) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        addHeader(builder, headers);
        builder.delete(newJsonBody(params));
        return builder.build();
    }

    private Request newHttpPost(String url, Map<String, ?> params) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).post(newStringBody(params)).build();
    }

    /**
     * Same body as postString, plus each header entry appended with addHeader.
     */
    public Call postString(String url, Map<String, ?> params, Map<String, ?> headers, Callback callback) {
        Request request = newHttpPost(url, params, headers);
        return process(request, callback);
    }

    private Request newHttpFormPost(String url, Map<String, ?> params) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        builder.post(newFormBody(params));
        return builder.build();
    }

    /**
     * Form body with null values sent as empty strings, then the given headers appended.
     */
    private Request newHttpFormPost(String url, Map<String, ?> params, Map<String, ?> headers) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        builder.post(newFormBody(params));
        addHeader(builder, headers);
        return builder.build();
    }

    private Request newHttpPost(String url, Map<String, ?> params, Map<String, ?> headers) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        builder.post(newStringBody(params));
        addHeader(builder, headers);
        return builder.build();
    }

    /**
     * The file is streamed as the whole request body, with the media type parsed from contentType.
     */
    private Request newHttpFilePost(String url, File file, String contentType) {
        L.network(TAG, "post " + url);
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        return createBuilder().url(aUrl).post(newFileBody(file, contentType)).build();
    }

    private Request newHttpMultipartPost(String url, Map<String, ?> params) {
        L.network(TAG, "post " + url);
        String aUrl = addDeviceInfoInternel(url);
        logMultipartParams(params);
        logHeaders();
        return createBuilder().url(aUrl).post(newMultiPartBody(params)).build();
    }

    /**
     * The progress wrapper decorates the multipart body, so the listener counts the encoded
     * multipart bytes, boundaries included.
     */
    private Request newHttpUploadFile(String url, Map<String, ?> params, ProgressRequestHelper.ProgressRequestListener listener) {
        L.network(TAG, "post " + url);
        String aUrl = addDeviceInfoInternel(url);
        logMultipartParams(params);
        logHeaders();
        ProgressRequestHelper.ProgressRequestBody uploadBody = ProgressRequestHelper.createProgressRequestBody(newMultiPartBody(params), listener);
        return createBuilder().url(aUrl).post(uploadBody).build();
    }

    /**
     * Package-private; sends the content as a text/plain UTF-8 body with no URL repair.
     */
    Request newStringPost(String url, String content) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(content));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();

        Request.Builder builder = createBuilder();
        builder.url(aUrl);
        builder.post(newStringBody(content));
        return builder.build();
    }


    /**
     * The third argument is headers and the fourth is query parameters, which are appended to the
     * URL before setUrlSafely parses it.
     */
    private Request newJsonPost(String url, JSONObject params, Map<String, ?> headers, Map<String, ?> urlParams) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, urlParams));
        builder.post(newJsonBody(params));
        addHeader(builder, headers);
        return builder.build();
    }

    private Request newJsonArrayPost(String url, JSONArray params, Map<String, ?> headers, Map<String, ?> urlParams) {
        L.network(TAG, "POST " + url + " params:" + StringUtil.toString(params));
        String aUrl = addDeviceInfoInternel(url);
        logHeaders();
        logHeaders(headers);

        Request.Builder builder = createBuilder();
        setUrlSafely(builder, StringUtil.appendParams(aUrl, urlParams));
        builder.post(newJsonArrayBody(params));
        addHeader(builder, headers);
        return builder.build();
    }

    /**
     * A null object yields an empty body that is still labelled as JSON.
     */
    private RequestBody newJsonBody(JSONObject params) {
        return RequestBody.create(JSON, params != null? params.toString(): "");
    }

    private RequestBody newJsonArrayBody(JSONArray params) {
        return RequestBody.create(JSON, params != null? params.toString(): "");
    }

    /**
     * FormBody URL-encodes each pair; for example {a:1, b:null} becomes "a=1" because the null
     * entry is skipped.
     */
    private RequestBody newStringBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    builder.add(entry.getKey(), value.toString());
                }
            }
        }
        return builder.build();
    }

    private RequestBody newStringBody(String content) {
        return RequestBody.create(TEXT, content);
    }

    /**
     * Null values become empty strings, so {a:1, b:null} encodes as "a=1&b=".
     */
    private RequestBody newFormBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                String value = object == null ? "" : object.toString();
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    private RequestBody newFileBody(File file, String type) {
        final MediaType MEDIA_TYPE = MediaType.parse(type);
        return RequestBody.create(MEDIA_TYPE, file);
    }

    private RequestBody newMultiPartBody(Map<String, ?> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object instanceof File) {
                    File file = (File) object;

                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.toString()));
                    if(TextUtils.isEmpty(fileType)) {
                        fileType = "image/*";
                    }
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
                } else if (object instanceof String) {
                    builder.addFormDataPart(key, (String) object);
                }
            }
        }
        return builder.build();
    }

    /**
     * UTF-8 is required on every Java platform, so the catch branch that returns "" is not reached
     * in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            L.exception(e);
        }
        return "";
    }

    /**
     * Same as passing a null skin, which means the skin comes from Volatiles.
     */
    public static String addDeviceInfo(String url) {
        return addDeviceInfo(url, null);
    }

    public static String addDeviceInfo(String url, String skin) {
        if (!isHttpConnectParamEnabled()) {
            return url;
        }

        Uri uri = Uri.parse(url);
        Set<String> uriSet = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        String sdkVersion = AndroidUtil.getSDKVersion();
        String versionName = AndroidUtil.getVersionNameShort();
        String deviceId = AndroidUtil.getDeviceId();
        String uuid = AuthConfigs.getUUID();
        int screenHeight = AndroidUtil.getScreenHeight();
        int screenWidth = AndroidUtil.getScreenWidth();
        String license = Volatiles.getLicense();
        String edition = Volatiles.getEdition();
        String location = Volatiles.getLocation();
        String region = Volatiles.getRegion();
        String env = Volatiles.getEnv();

        builder.appendQueryParameter(KEY_VENDOR, Volatiles.getChannel());
        builder.appendQueryParameter(KEY_SYSTEM_VERSION, Build.VERSION.RELEASE);
        builder.appendQueryParameter(KEY_PLATFORM, PLATFORM);
        builder.appendQueryParameter(KEY_OS, OS);

        builder.appendQueryParameter(KEY_APP_NAME, Volatiles.getAppName());
        builder.appendQueryParameter(KEY_APP_VERSION, versionName);
        builder.appendQueryParameter(KEY_SDK_VERSION, sdkVersion);

        builder.appendQueryParameter(KEY_DEVICE, Build.MODEL);
        builder.appendQueryParameter(KEY_DEVICE_ID, deviceId);

        builder.appendQueryParameter(KEY_SCREEN_HEIGHT, String.valueOf(screenHeight));
        String resultSkin = TextUtils.isEmpty(skin) ? Volatiles.getSkin() : skin;
        builder.appendQueryParameter(KEY_SKIN, resultSkin);
        builder.appendQueryParameter(KEY_SCREEN_WIDTH, String.valueOf(screenWidth));
        builder.appendQueryParameter(KEY_LANG, getRequestLanguage(language));
        // Edition, region, location and env, like uuid and license, are added only when non-empty.
        if (!TextUtils.isEmpty(uuid) && !uriSet.contains(KEY_UUID)) {
            builder.appendQueryParameter(KEY_UUID, uuid);
        }
        if (!TextUtils.isEmpty(edition)) {
            builder.appendQueryParameter(KEY_EDITION, edition);
        }
        if (!TextUtils.isEmpty(license) && !uriSet.contains(KEY_LICENSE)) {
            builder.appendQueryParameter(KEY_LICENSE, license);
        }
        if (!TextUtils.isEmpty(region)) {
            builder.appendQueryParameter(KEY_REGION, region);
        }
        if (!TextUtils.isEmpty(location)) {
            builder.appendQueryParameter(KEY_LOCATION, location);
        }
        if (!TextUtils.isEmpty(env)) {
            builder.appendQueryParameter(KEY_ENV, env);
        }

        return builder.toString();
    }

    /**
     * Not gated by the global flag, and it checks the params map rather than the URL's query; each
     * key missing from params is appended, including uuid, edition, license, region, location and
     * env without the empty-value checks addDeviceInfo makes.
     */
    public static String addDeviceInfoExceptParam(String url, Map<String, ?> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        String sdkVersion = AndroidUtil.getSDKVersion();
        String versionName = AndroidUtil.getVersionNameShort();
        String deviceId = AndroidUtil.getDeviceId();
        String uuid = AuthConfigs.getUUID();
        int screenHeight = AndroidUtil.getScreenHeight();
        int screenWidth = AndroidUtil.getScreenWidth();
        String license = Volatiles.getLicense();
        String edition = Volatiles.getEdition();
        String location = Volatiles.getLocation();
        String region = Volatiles.getRegion();
        String env = Volatiles.getEnv();

        if(!hasParam(params, KEY_VENDOR)) {
            builder.appendQueryParameter(KEY_VENDOR, Volatiles.getChannel());
        }
        if(!hasParam(params, KEY_SYSTEM_VERSION)) {
            builder.appendQueryParameter(KEY_SYSTEM_VERSION, Build.VERSION.RELEASE);
        }
        if(!hasParam(params, KEY_PLATFORM)) {
            builder.appendQueryParameter(KEY_PLATFORM, PLATFORM);
        }
        if(!hasParam(params, KEY_OS)) {
            builder.appendQueryParameter(KEY_OS, OS);
        }

        if(!hasParam(params, KEY_APP_NAME)) {
            builder.appendQueryParameter(KEY_APP_NAME, Volatiles.getAppName());
        }
        if(!hasParam(params, KEY_APP_VERSION)) {
            builder.appendQueryParameter(KEY_APP_VERSION, versionName);
        }
        if(!hasParam(params, KEY_SDK_VERSION)) {
            builder.appendQueryParameter(KEY_SDK_VERSION, sdkVersion);
        }

        if(!hasParam(params, KEY_DEVICE)) {
            builder.appendQueryParameter(KEY_DEVICE, Build.MODEL);
        }
        if(!hasParam(params, KEY_DEVICE_ID)) {
            builder.appendQueryParameter(KEY_DEVICE_ID, deviceId);
        }

        if(!hasParam(params, KEY_UUID)) {
            builder.appendQueryParameter(KEY_UUID, uuid);
        }

        if(!hasParam(params, KEY_SCREEN_HEIGHT)) {
            builder.appendQueryParameter(KEY_SCREEN_HEIGHT, String.valueOf(screenHeight));
        }
        if(!hasParam(params, KEY_SKIN)) {
            builder.appendQueryParameter(KEY_SKIN, Volatiles.getSkin());
        }
        if(!hasParam(params, KEY_SCREEN_WIDTH)) {
            builder.appendQueryParameter(KEY_SCREEN_WIDTH, String.valueOf(screenWidth));
        }
        if(!hasParam(params, KEY_LANG)) {
            builder.appendQueryParameter(KEY_LANG, getRequestLanguage(language));
        }

        if(!hasParam(params, KEY_EDITION)) {
            builder.appendQueryParameter(KEY_EDITION, edition);
        }
        if(!hasParam(params, KEY_LICENSE)) {
            builder.appendQueryParameter(KEY_LICENSE, license);
        }
        if(!hasParam(params, KEY_REGION)) {
            builder.appendQueryParameter(KEY_REGION, region);
        }
        if(!hasParam(params, KEY_LOCATION)) {
            builder.appendQueryParameter(KEY_LOCATION, location);
        }
        if(!hasParam(params, KEY_ENV)) {
            builder.appendQueryParameter(KEY_ENV, env);
        }

        return builder.toString();
    }

    /**
     * A key mapped to null counts as absent, so the device value is still appended for it.
     */
    private static boolean hasParam(Map<String, ?> params, String key) {
        return params != null && params.containsKey(key) && params.get(key) != null;
    }

    /**
     * An empty or null argument falls back to LanguageUtil's app language as a request parameter.
     */
    public static String getRequestLanguage(String aLanguage) {
        if (TextUtils.isEmpty(aLanguage)) {
            return LanguageUtil.getAppLanguageAsRequestParams();
        }
        return aLanguage;
    }

    /**
     * Same fallback as the one-argument version, applied to the static override set by
     * setLanguage.
     */
    public static String getRequestLanguage() {
        if (TextUtils.isEmpty(language)) {
            return LanguageUtil.getAppLanguageAsRequestParams();
        }
        return language;
    }

    /**
     * OkHttp's addHeader appends rather than replaces, so a name already set by the builder ends
     * up with two values; every value must be non-null, since toString is called on it.
     */
    public static void addHeader(Request.Builder builder, Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * Logs each key with its value's toString, so File entries show their path.
     */
    private void logMultipartParams(Map<String, ?> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                L.d(TAG, "params: " + key + " " + params.get(key));
            }
        }
    }

    /**
     * The copy leaves the caller's map unchanged; only the exact-case key "Authorization" is
     * masked, and null or empty maps log nothing.
     */
    private void logHeaders(Map<String, ?> headers) {
        if (headers != null && headers.size() > 0) {
            // keep the auth token out of the logs
            Map<String, Object> masked = new HashMap<>(headers);
            if (masked.containsKey(HEADER_AUTH)) {
                masked.put(HEADER_AUTH, "***");
            }
            L.d(TAG, "headers: " + StringUtil.toString(masked));
        }
    }

    /**
     * Returns the URL unchanged, so every request builder that calls it sends only the query
     * parameters it was given.
     */
    private String addDeviceInfoInternel(String url) {
        return url;
    }

    private void logHeaders() {
    }
}
