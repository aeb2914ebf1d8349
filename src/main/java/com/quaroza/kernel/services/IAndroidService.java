package com.quaroza.kernel.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import base.stock.app.BaseApp;
import base.stock.app.BasicActivity;

import com.quaroza.common.ITigerBridge;
import com.quaroza.kernel.data.config.ConfigAll;
import com.quaroza.kernel.data.config.InitState;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.ui.IStockDialog;
import com.quaroza.kernel.ui.StockDialogBaseBuilder;
import com.quaroza.kernel.utils.TrackMetadata;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONObject;

/**
 * Platform services that modules reach through the kernel: context, tracking, theming, config
 * loading and dialogs.
 */
public interface IAndroidService {
    /**
     * 返回系统上下文，modules 主要通过此可获取 App context
     */
    Context getContext();
    /**
     * 取得设置页面中的 app皮肤
     */
    String getAppSkin();
    /**
     * 取得 app 名称
     */
    String getAppName();

    Pair<String, String> getHttpSignPair();

    Handler getAppHandler();

    /**
     * 获取最顶部的 activity
     */
    WeakReference<Activity> getActivatedActivity();

    /**
     * 缓存的埋点参数
     */
    String getActionIdCache();

    /**
     * 缓存的埋点参数
     */
    String getShareIdCache();

    String getBuildTime();

    /**
     * 用户是否处于退出状态
     */
    boolean isQuit();

    /**
     * 是否处于 Trade Up 状态
     */
    boolean isTradeUp();

    /**
     * 强制更换 Uri 的方法
     */
    void forceModifyUri(ServerUri uri);

    void forceQuit(Activity activity);

    void handlePushMessage(Context context, String linkType, String linkAddr);

    /**
     * 埋点参数
     */
    String getActionId();

    String getShareId();

    void onProfileSet(JSONObject json);

    void onProfileSetJson(JSONObject properties);

    void showLoading();

    void hideLoading();

    /**
     * 是否处于后台
     */
    boolean isBackground();

    void onDeviceInit(InitState state);

    void onLoginEvent(String platform);

    void track(String s, JSONObject properties);

    void onCollectExposure();

    void trackChannel(String id);

    /**
     * Accepts a null id, unlike trackChannel.
     */
    void trackGaid(String id);

    void uploadLog();

    void disableMessagePush();

    void logOpenAccountEvent(Context context);
    void logDepositEvent(Context context);
    void logFirebaseSignInEvent(Context context);
    void logFirebaseSignUpEvent(Context context);
    void logFirebaseOpenAccountEvent(Context context);
    void logAfAddWatchlistEvent(Context context);
    void logAfTradeEvent(Context context, Order order);
    void logAfFundTradeEvent(Context context);

    void getAppInstanceId(Context context);

    int getCurrentThemeIndex();

    void applyModuleTheme(Context context);

    /**
     * May return null, so callers must not assume every activity gets a factory.
     */
    LayoutInflater.Factory2 getLayoutInflaterFactory(Activity activity);

    void openGooglePlayReview(Activity activity);

    String trackTimerStart(String name);

    void trackTimerEnd(Context context, String name, JSONObject json);

    CompletableFuture<Unit> showSignupAnimation();

    boolean isCHNApp();
    boolean isTBMSApp();
    /**
     * Both config loaders complete with a nullable ConfigAll, so callers must check the result
     * before using it.
     */
    CompletableFuture<ConfigAll> initConfigAllFromServer();
    CompletableFuture<ConfigAll> loadBffConfigAndSave(boolean isNewUser, String moduleType);
    void processBFFAllConfig(ConfigAll config);
    void initSDKAfterAgreePrivacy(BaseApp app);
    void onSSOActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void recordPositiveShare();

    ITigerBridge getTigerBridge(BasicActivity basicActivity, WebView webView);

    InitState.BrokersTips.Tip getTradeBottomTip();

    void onSwitchServer();
    Object getPersonalizeRuleData(String key);
    int getPersonalizeRuleDataInt(String key);
    boolean enableRecaptcha();
    /**
     * T is shared by the builder and the returned dialog. The builder's second type argument is
     * left open.
     */
    <T> IStockDialog<T> createStockBottomSheet(StockDialogBaseBuilder<T, ?> builder);

    void disableSDKAutoInit(BaseApp app);
    CompletableFuture<ConfigAll> loadPersonalizeAndSave();
    void uploadPersonalizeIfChanged();
    boolean isLightThemeMode(Context context);

    void addExposureTarget(View view, TrackMetadata trackMetadata);
    /**
     * Lambda overload, where the metadata comes from a function rather than a ready value.
     */
    void addExposureTarget(View view, Function0<TrackMetadata> trackMetadata);
    /**
     * The shorter overloads below fill the missing arguments: eventName is "quoteImpression" and
     * the rest are null.
     */
    void addExposureTarget(View view, String model, String type, String sector, Map<String, ?> params, String eventName);
    default void addExposureTarget(View view, String model, String type, String sector, Map<String, ?> params) {
        addExposureTarget(view, model, type, sector, params, "quoteImpression");
    }
    default void addExposureTarget(View view, String model, String type, String sector) {
        addExposureTarget(view, model, type, sector, null, "quoteImpression");
    }
    default void addExposureTarget(View view, String model, String type) {
        addExposureTarget(view, model, type, null, null, "quoteImpression");
    }
    default void addExposureTarget(View view, String model) {
        addExposureTarget(view, model, null, null, null, "quoteImpression");
    }
    default void addExposureTarget(View view) {
        addExposureTarget(view, null, null, null, null, "quoteImpression");
    }
    void addExposureTarget(View view, String page, String component, Map<String, ?> params);

    String getAppFlyerKey();

    boolean isNetworkStatusUnhealthy();

    boolean isGoldenVIP();

    boolean isUseNewHomePage();

    boolean isTTWLA();

    String getRecaptchaSiteKey();
    String getRecaptchaWebSiteKey();
}

