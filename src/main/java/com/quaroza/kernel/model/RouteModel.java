/*
 * Keeps the app's server routing in step with the selected environment. A fetch from the config
 * server is parsed into a DomainConfig, which is cached in the static domainConfig, persisted in
 * KernelPrefs and turned into a ServerUri. updateUrl then hands that ServerUri to Api,
 * PathSwitcher and NetworkHealth. Static domainConfig and failedTimes are shared by all callers,
 * and isEnvReady checks that the stored config and Api's runtime state agree with the current
 * connect server. Speed tests are started and stopped through PathSwitcher, and their broadcast
 * results are matched back onto PathAccessSpeed entries.
 */
package com.quaroza.kernel.model;

import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.config.UriConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.network.OkHttpUtil;
import base.stock.tools.network.ReqAndRespInterceptor;
import base.stock.tools.network.SpeedTest;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.config.TestEnvironmentResponse;
import com.quaroza.kernel.data.network.DomainConfig;
import com.quaroza.kernel.data.network.OnlineTestConfig;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.dev.ApiConfigUtils;
import com.quaroza.kernel.network.NetworkHealth;
import com.quaroza.kernel.network.PathAccessSpeed;
import com.quaroza.kernel.network.PathSwitcher;

import java.util.ArrayList;
import java.util.List;

import java8.util.concurrent.CompletableFuture;

public class RouteModel {

    /**
     * Set only after a successful fetch with a non-empty item list; while null, getDomainConfig
     * parses the persisted JSON instead.
     */
    private static DomainConfig domainConfig;

    /**
     * Counts responses with status 500 or above; it is reset to zero only when it reaches 3 and
     * the backup URL is switched in.
     */
    private static int failedTimes;

    /**
     * Release builds always use OnlineTestConfig.MAIN, while other builds reuse the stored connect
     * server, before the interceptor is registered and PathSwitcher is obtained.
     */
    public static void init(boolean isOnlineVersion) {
        if (isOnlineVersion) {                      // 正式版本
            updateOnlineTestConfig(OnlineTestConfig.MAIN);
        } else {
            updateOnlineTestConfig(KernelPrefs.getConnectServer());
        }
        OkHttpUtil.addGlobalInterceptor(ReqAndRespInterceptor.instance());
        pathSwitcherInstance();
    }

    public static DomainConfig getDomainConfig() {
        if (domainConfig != null) {
            return domainConfig;
        }
        return DomainConfig.Companion.fromJson(KernelPrefs.getServerDomainConfig());
    }

    /**
     * Enabling starts a fetch, still subject to the auto-update flag; disabling re-runs init for
     * the current build type.
     */
    public static void setDomainConfigSyncEnable(boolean enable) {
        KernelPrefs.setDomainConfigSyncEnable(enable);
        if (enable) {
            updateServerUrl(false);
        } else {
            init(Volatiles.isOnlineVersion());
        }
    }

    public static void updateOnlineTestConfig(String enc) {
        Api.updateOnlineTest(enc);
    }

    /**
     * 获取服务的Url
     */
    public static void updateServerUrl(boolean useLocal) {
        // Returns without fetching when auto update is off; forceUpdateServerUrl skips this check.
        if (!KernelPrefs.isDomainConfigAutoUpdateEnable()) {
            return;
        }
        forceUpdateServerUrl(useLocal);
    }

    /**
     * Reapplies the stored ServerUri without persisting it again; with nothing stored it falls
     * back to a fetch that first applies the null local value.
     */
    public static void updateServerUrlAfterLicenseOrRegionChange() {
        final ServerUri uri = ServerUri.fromJson(KernelPrefs.getServerUri());
        if (uri != null) {
            final List<String> safeHost = KernelPrefs.getSafeUrl();
            if (!CollectionUtil.isEmpty(safeHost)) {
                UriConfigs.addSafeHost(safeHost);
            }
            updateUrl(uri, false);
        } else {
            updateServerUrl(true);
        }
    }

    /**
     * The future is completed only when a non-empty item list is parsed and saved; failed, empty
     * or unparsable responses leave it pending, so a caller waiting without a timeout would wait
     * indefinitely.
     */
    public static CompletableFuture<Void> forceUpdateServerUrl(boolean useLocal) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        final ServerUri uri = ServerUri.fromJson(KernelPrefs.getServerUri());
        String connectServer = KernelPrefs.getConnectServer();
        L.codeWithLogcat("forceUpdateServerUrl ENTER useLocal=" + useLocal + ", localUri=" + (uri != null)
                + ", connectServer=" + connectServer + ", SERVER_CONFIG_URL=" + Api.SERVER_CONFIG_URL);
        // Applies the stored uri at once, unpersisted, so Api has a base URL before the response
        // arrives.
        if (useLocal) {
            final List<String> safeHost = KernelPrefs.getSafeUrl();
            if (!CollectionUtil.isEmpty(safeHost)) {
                UriConfigs.addSafeHost(safeHost);
            }
            updateUrl(uri, false);
        }
        HttpConnect.getInstance().getString(Api.SERVER_CONFIG_URL + "/get", UriConfigs.newServerUrlParams(connectServer), restResponse -> {
            boolean success = restResponse.isSuccessful();
            String result = restResponse.getResult();
            L.codeWithLogcat("forceUpdateServerUrl RESP success=" + success
                    + ", code=" + restResponse.code()
                    + ", resultEmpty=" + TextUtils.isEmpty(result));
            if (success && !TextUtils.isEmpty(result)) {
                try {
                    DomainConfig length = DomainConfig.Companion.fromJson(result);
                    if (length != null && !CollectionUtil.isEmpty(length.getItems())) {
                        // Tagging with the connect server read before the request lets isEnvReady
                        // tell a config fetched for another environment from the current one.
                        length.setEnv(connectServer);
                        domainConfig = length;
                        KernelPrefs.setServerDomainConfig(DomainConfig.Companion.toJson(length));
                        List<String> safeHost = ServerUri.getSafeHostList(result);
                        if (!CollectionUtil.isEmpty(safeHost)) {
                            UriConfigs.addSafeHost(safeHost);
                        }
                        saveServerUri(length.toServerUri());
                        future.complete(null);
                    }
                } catch (Exception e) {
                    L.codeWithLogcat("forceUpdateServerUrl parse EXCEPTION: " + e);
                }
                // Sent for every successful non-empty response, even when parsing threw or the
                // item list was empty.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ROUTE_URL_UPDATE));
            } else {
                // Other failures neither count nor reset; for example, three 500-range responses
                // switch to the backup URL on the third and set the count back to 0.
                if (restResponse.code() >= 500) {
                    failedTimes++;
                    if (failedTimes >= 3) {
                        Api.switchBackupUrl();
                        failedTimes = 0;
                    }
                }
            }
        });
        return future;
    }

    public static CompletableFuture<Boolean> getTestEnvironmentList() {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // With test environment loading off, the returned future is never completed.
        if (!KernelPrefs.isLoadTestEnvironment()) return future;
        HttpConnect.getInstance().getString("https://testenv.example/environment/get", null, restResponse -> {
            boolean success = restResponse.isSuccessful();
            String result = restResponse.getResult();
            // Completes true for a non-empty environment list and false only on a parse exception;
            // other outcomes leave the future pending.
            if (success && !TextUtils.isEmpty(result)) {
                try {
                    TestEnvironmentResponse testEnvironmentResponse = GsonHelper.fromJson(result, TestEnvironmentResponse.class);
                    if (testEnvironmentResponse != null && !CollectionUtil.isEmpty(testEnvironmentResponse.getEnvironments())) {
                        OnlineTestConfig.updateOnlineTestConfigList(testEnvironmentResponse.getEnvironments());
                        future.complete(true);
                    }
                } catch (Exception e) {
                    L.codeWithLogcat("getTestEnvironmentList parse EXCEPTION: " + e);
                    future.complete(false);
                }
            }
        });
        return future;
    }

    /**
     * The safe host list is derived by serializing the uri back to JSON and extracting hosts from
     * that text.
     */
    public static void saveServerUri(ServerUri uri) {
        updateUrl(uri, true);
        KernelPrefs.setServerUri(uri);
        KernelPrefs.setSafeUrl(ServerUri.getSafeHostList(ServerUri.toJson(uri)));
    }

    public static ServerUri getLocalServerUri() {
        return ServerUri.fromJson(KernelPrefs.getServerUri());
    }

    /**
     * Clears the stored uri before the fetch so no stale route from the previous environment is
     * reapplied; the fetch itself still depends on the auto-update flag.
     */
    public static void manualSwitchOnlineTest(String env) {
        ApiConfigUtils.setIsUseDebugUrl(false);
        KernelPrefs.setConnectServer(env);
        KernelPrefs.clearServerUri();
        RouteModel.updateOnlineTestConfig(env);
        RouteModel.updateServerUrl(false);
    }

    public static String getSpeedTestApi(String baseUrl) {
        return TextUtils.isEmpty(baseUrl)? baseUrl : baseUrl + "/auth/network";
    }

    /**
     * Only the first path whose oauth URL, plus the speed test suffix, equals the result URL is
     * updated; with no match or an unparsable message the list is left as is.
     */
    public static void setTestResult(List<PathAccessSpeed> sourceList, Intent intent) {
        SpeedTest speedTest = GsonHelper.fromJson(IntentUtil.extractMsg(intent), SpeedTest.class);
        if (speedTest != null) {
            for (PathAccessSpeed source : sourceList) {
                if (StringUtil.equals(getSpeedTestApi(source.getOauth()), speedTest.getUrl())) {
                    if (speedTest.isFailed()) {
                        source.setFailed();
                    } else {
                        source.setAvgTimeMillis(speedTest.getTimeMillis());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Api is told even about a null uri, but PathSwitcher and NetworkHealth are updated only for a
     * non-null one.
     */
    public static void updateUrl(ServerUri serverUri, boolean persist) {
        Api.updateBaseUrl(serverUri, persist);
        if (serverUri != null) {
            pathSwitcherInstance().updateUrl(serverUri);
            networkHealthInstance().updateUrl(serverUri);
        }
    }

    public static void stopSpeedTest() {
        pathSwitcherInstance().stopSpeedTest();
    }

    public static void startSpeedTest(Event event, ArrayList<PathAccessSpeed> testList) {
        pathSwitcherInstance().speedTest(event, testList);
    }

    private static PathSwitcher pathSwitcherInstance() {
        return PathSwitcher.getInstance();
    }

    private static NetworkHealth networkHealthInstance() {
        return NetworkHealth.getInstance();
    }

    /**
     * After manualSwitchOnlineTest to a new environment this stays false until a config fetched
     * for that environment has been saved and Api reports it loaded.
     */
    public static boolean isEnvReady() {
        DomainConfig config = getDomainConfig();
        boolean serverUriStored = config != null
                && TextUtils.equals(config.getEnv(), KernelPrefs.getConnectServer());
        boolean serverUriLoaded = Api.isServerUriLoaded();
        boolean ready = serverUriStored && serverUriLoaded;
        L.codeWithLogcat("isEnvReady=" + ready + ", persisted=" + serverUriStored
                + ", runtime=" + serverUriLoaded + ", connectServer=" + KernelPrefs.getConnectServer());
        return ready;
    }

}
