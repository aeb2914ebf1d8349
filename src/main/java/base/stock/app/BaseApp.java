/*
 * Acts as a delegate that an Application forwards its attach and create steps to.
 * attachApplication sets up storage, logging, the shared Contexts handler with this object as its
 * callback and the network hook, registers for activity lifecycle events, and returns a
 * font-scaled base context; onCreate then records the instance and starts in the background state.
 * Foreground tracking runs through that handler: pausing the last resumed activity schedules an
 * enter-background message two seconds later, and any resume inside that window removes it. Both
 * entry points throw when called outside the main process.
 */
package base.stock.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.multidex.MultiDex;

import base.stock.Contexts;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.WebViewFixUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.ApplicationUtils;
import base.stock.tools.io.PrefUtil;
import base.stock.tools.network.OkHttpUtil;
import base.stock.tools.network.StartUpInterceptor;
import base.stock.tools.perf.TimeMonitorManager;
import base.stock.tools.view.Toasts;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 轻app，已统一支持智能前后台判定，防抖动(activity切换2s内判定成功回到前台)
 */
public class BaseApp implements Handler.Callback, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BaseApp";

    private static BaseApp instance;
    /**
     * Set when the class loads, so getAppStartedTime measures from that moment rather than from
     * any call.
     */
    public static long startTime = System.currentTimeMillis();
    public ViewModelStore applicationViewModelStore;
    static AtomicBoolean isBackgroundInitFinished = new AtomicBoolean(false);

    /**
     * Cached result of isAppMainProcess; hasChecked makes the process-name lookup run at most once
     * per process.
     */
    public static boolean isMainProcess = false;
    private static boolean hasChecked = false; // 主进程检查标记

    private static StartUpInterceptor startUpInterceptor = new StartUpInterceptor();
    public static boolean PERF_START_UP = false;
    /**
     * Activity 切换判定为enter/exit的延迟时间: 2s
     */
    private static final int ACTIVITY_SWITCH_DELAY_MILLIS = 2000;

    /**
     * 进入后台的消息特征
     */
    private static final int MSG_WHAT_ENTER_BACKGROUND = 1;
    /**
     * 后台初始化消息特征
     */
    private static final int MSG_WHAT_INIT_BACKGROUND = 2;

    public static AtomicBoolean getIsBackgroundInitFinished() {
        return isBackgroundInitFinished;
    }

    // activity 切换标记
    private boolean background;
    /**
     * Set by onAppFinish and cleared on the next resume; while it is true, onActivityPaused
     * schedules no background message.
     */
    private boolean quit;

    /**
     * Starts as a reference to null, so getActivatedActivity returns a reference object even
     * before any resume, though its referent may be null.
     */
    private WeakReference<Activity> activatedActivity = new WeakReference<>(null);
    /**
     * Class name of the last resumed activity; onActivityPaused compares against it so that only
     * pausing that activity schedules the background message.
     */
    private String activatedActivityName;

    public Context attachApplication(@NonNull Application application, Context base, boolean isToB) {
        L.i(TAG, "attachApplication: start, SDK_INT=" + Build.VERSION.SDK_INT + ", packageName=" + base.getPackageName());
        // In a non-main process this throws before MMKV, Contexts or logging are set up.
        boolean isMainProcess = isAppMainProcess(base);
        L.i(TAG, "attachApplication: isMainProcess=" + isMainProcess);
        if (!isMainProcess) {
            throw nonMainProcessException(base);
        }
        // 耗时优化衔接
        TimeMonitorManager.getInstance().resetTimeMonitor(1);
        /*
          MMKV 初始化
         */
        MMKV.initialize(base);
        // Sampling tracing runs only when the startup flag is on and the app is debuggable, with a
        // 500 MB buffer sampling every 1000 microseconds; a Handler on the calling thread stops it
        // 4 seconds later.
        if (PERF_START_UP && Volatiles.isDebugable(application)) {
            Debug.startMethodTracingSampling("/sdcard/Android/data/" + application.getPackageName()
                    + "/sample" + TimeUtil.currTimeToString(), 500 * 1024 * 1024, 1000);
            new Handler().postDelayed(() -> {
                Debug.stopMethodTracing();
            }, 4000);
        }
        WebViewFixUtil.handleWebviewDir(base);

        // Passing this as the callback makes the shared handler deliver the messages that
        // onActivityPaused sends to handleMessage; onActivityResumed and onActivityPaused both
        // call Contexts.getHandler, so this must run before any lifecycle callback.
        Contexts.init(application, this);
        L.init(base, isToB); // 日志初始化
        PrefUtil.migrateFromSharePreferencesIfAny();
        MultiDex.install(application);
        debugSettings();

        OkHttpUtil.addGlobalInterceptor(startUpInterceptor);
        // Registered after the setup above, so lifecycle callbacks only arrive once the shared
        // handler exists.
        application.registerActivityLifecycleCallbacks(this);
        // The Application should use the returned context, which FontScaleUtil builds from base,
        // as its base context.
        return FontScaleUtil.createContextForApplication(base);
    }

    /**
     * Debug 系统优化等设置
     */
    private void debugSettings() {
    }

    /**
     * 性能优化检测
     */
    private void strictModeSettings() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .detectCustomSlowCalls()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectActivityLeaks() //仅对未被finish是否存在内存泄露进行检测
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .penaltyLog()
                .build());
    }

    /**
     * 进入前台回调
     */
    protected void onAppResume() {

    }

    /**
     * 进入后台回调
     */
    protected void onAppStop() {

    }

    /**
     * 应用退出回调
     */
    protected void onAppQuit() {

    }

    /**
     * app 冷启动回调
     */
    protected void onAppCreate(@NonNull Application application) {

    }

    /**
     * Repeats the main-process check, which is cached after its first call, then sets background
     * to true and quit to false, so the first onActivityResumed runs the resume callbacks.
     */
    public void onCreate(@NonNull Application application) {
        if (!isAppMainProcess(application)) {
            L.w(TAG, "onCreate is not main process!");
            throw nonMainProcessException(application);
        }
        instance = this;
        background = true;
        quit = false;
        onAppCreate(application);
    }

    // ------------------------------------------------------------------------------------------ Activity生命周期检测

    protected void onAppRecreate() {

    }

    /**
     * app 进入后台大于2s时，为enter操作，设置进入后台标记
     * {@link BaseApp#ACTIVITY_SWITCH_DELAY_MILLIS}
     *
     * @param message {@link Message}
     * @return true: 执行成功
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        // MSG_WHAT_ENTER_BACKGROUND arrives only when no resume removed it within the delay;
        // MSG_WHAT_INIT_BACKGROUND is consumed with no action, and any other code returns false so
        // the Handler falls back to its own handleMessage.
        switch (message.what) {
            case MSG_WHAT_ENTER_BACKGROUND:
                onEnterBackground();
                return true;
            case MSG_WHAT_INIT_BACKGROUND:
                return true;
            default:
        }
        return false;
    }

    private void onEnterBackground() {
        enterBackground();
        onAppStop();
    }

    /**
     * Setting quit makes the next resume run the resume callbacks again, and it keeps
     * onActivityPaused from scheduling background messages until that resume.
     */
    public void onAppFinish() {
        quit = true;
        enterBackground();
        onAppQuit();
    }

    public void onActivityFinish() {

    }

    // --------------------------------------------------------------------------------------- 智能前后台设置与查询 start

    private void enterBackground() {
        background = true;
        Toasts.setBackground(true);
    }

    private void exitBackground() {
        background = false;
        Toasts.setBackground(false);
    }


    /**
     * 是否在后台
     * 注意,该后台含义是app 大于2 s 的onStop 状态回调后才判定;后台的不准确
     *
     * @return true 后台； fasle 前台
     */
    public boolean isBackground() {
        return background;
    }

    /**
     * 是否结束
     *
     * @return true:退出; false:未退出
     */
    public boolean isQuit() {
        return quit;
    }

    /**
     * 获取BaseApp实例
     *
     * @return BaseApp 实例
     */
    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * 获取已激活的Activity
     *
     * @return 已激活的Activity
     */
    public WeakReference<Activity> getActivatedActivity() {
        return activatedActivity;
    }

    /**
     * 是否主进程
     */
    protected boolean isAppMainProcess(Context base) {
        // After the first call a different Context is ignored and the first answer is returned.
        if (hasChecked) {
            return isMainProcess;
        }

        hasChecked = true;
        String packageName = base.getPackageName();
        L.i(TAG, "isAppMainProcess: begin, packageName=" + packageName);
        String processName = AndroidUtil.getProcessName();
        // The main process is the one whose name equals the package name; TextUtils.equals accepts
        // a null process name without throwing.
        isMainProcess = TextUtils.equals(packageName, processName);
        L.i(TAG, "isAppMainProcess: processName=" + processName + ", isMainProcess=" + isMainProcess);
        return isMainProcess;
    }

    private static IllegalStateException nonMainProcessException(Context base) {
        return new IllegalStateException("Acme SDK does not support initialization in a non-main process."
                + " SDK 不支持在非主进程中初始化,请确保仅在主进程初始化 SDK,"
                + "请检查 Application 是否在子进程中重复调用了 SDK 初始化。"
                + " packageName=" + base.getPackageName() + ", processName=" + AndroidUtil.getProcessName());
    }

    /**
     * 获取app 自启动以来的耗时
     *
     * @return 毫秒
     */
    public static long getAppStartedTime() {
        // Example: with startTime 1000 and the clock at 4500, the result is 3500 ms.
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    // ------------------------------------------------------------------------------------------ Activity生命周期检测 ends

    /**
     * 进入前台
     *
     * @param activity 已创建应用
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Removing the pending message first means a resume within 2 seconds of a pause, such as
        // switching between activities, never reports the app as leaving the foreground.
        Contexts.getHandler().removeMessages(MSG_WHAT_ENTER_BACKGROUND);
        // The resume callbacks run only when coming back from background, which is the state right
        // after onCreate or after the delayed message fires, or after onAppFinish; each of those
        // calls then happens once per return to the foreground.
        if (background || quit) {
            exitBackground();
            quit = false;
            onAppRecreate();
            onAppResume();
            ApplicationUtils.INSTANCE.onAppResumed();
        }
        activatedActivity = new WeakReference<>(activity);
        activatedActivityName = activity.getClass().getName();
        if (background) {
            exitBackground();
        }
        /*
         * Hook init complete
         */
        startUpInterceptor.notifyComplete();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only pausing the activity last resumed, matched by class name, schedules the message, so
        // two instances of the same class both match.
        if (activity.getClass().getName().equals(activatedActivityName)) {
            if (!quit) {
                Contexts.getHandler().sendEmptyMessageDelayed(MSG_WHAT_ENTER_BACKGROUND, ACTIVITY_SWITCH_DELAY_MILLIS);
            }
        }
    }

    /**
     * 设置应的font 大小
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Activities that are not BasicActivity get FontScaleType.Maximum, while a BasicActivity
        // supplies its own cap; this runs before each activity is created and also refreshes the
        // font scale and locale of the application context every time.
        FontScaleType type = FontScaleType.Maximum;
        if (activity instanceof BasicActivity) {
            type = ((BasicActivity) activity).getMaxFontScaleType();
        }
        // update activity/application font scale
        FontScaleUtil.INSTANCE.updateActivityFontScale(activity, type);
        FontScaleUtil.INSTANCE.updateApplicationFontScale(ResourceUtil.getContext());
        LocaleHelper.fixContextConfig(activity);
        LocaleHelper.fixContextConfig(ResourceUtil.getContext());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
