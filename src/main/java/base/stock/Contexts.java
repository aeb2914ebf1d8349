/*
 * Holds one process-wide application Context and one Handler, both set by init, and offers static
 * helpers that read resources, strings, dimensions and colors through that context or post work
 * through that handler. init must run before any other method here, because each one reads the
 * static fields directly.
 */
package base.stock;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * 全局上下文，目前只支持Application，若需要非Application的上下文需要手动扩展
 */
@SuppressWarnings("WeakerAccess")
public abstract class Contexts {

    protected static Context context;
    private static Handler handler;

    /**
     * 初始化上下文，防止不需要显示调用，更适合放在Application初始化
     *
     * @param inputContext [Required] 若传入Activity，会持有导致内存泄露
     * @param callback     [Optional] 主线程Callback，单独放在Contexts内一并初始化UI Handler，可免去主线程线程判断，也避免创建多余的Handler对象
     */
    public static void init(@NonNull Context inputContext, Handler.Callback callback) {
        // An Application is stored as is, and any other Context is swapped for its application
        // context, so the static field does not keep an Activity alive.
        if (inputContext instanceof Application) {
            context = inputContext;
        } else {
            context = inputContext.getApplicationContext();
        }
        // The Handler binds to the looper of the calling thread, so init must run on the main
        // thread for runOnUiThread to reach the UI thread; the callback receives every message
        // sent through this handler.
        handler = new Handler(callback);
    }

    /**
     * 获取全局上下文
     *
     * @return context
     */
    @NonNull
    public static Context getContext() {
        return context;
    }

    /**
     * 获取主线程Handler
     *
     * @return Handler
     */
    public static Handler getHandler() {
        return handler;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static int getDimenPixelSize(@DimenRes int resId) {
        // Ids of zero or below return 0 without a resource lookup.
        if (resId <= 0) {
            return 0;
        }
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPixelSize(Context context, @DimenRes int resId) {
        if (resId <= 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static String getString(@StringRes int resId) {
        // Only id 0 returns null; any other id, negative ones included, goes to the resource
        // lookup.
        if (resId == 0) {
            return null;
        }
        return getResources().getString(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

}
