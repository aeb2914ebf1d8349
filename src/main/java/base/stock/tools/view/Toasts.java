/*
 * Shows toast messages after filtering out text that looks like raw data, HTML, error, timeout or
 * auth text, and cuts what remains to 200 characters. Most public entries funnel into the
 * five-argument show. It drops the message while the app is flagged background, and reposts it to
 * the main thread when the calling thread has no Looper. Otherwise it reuses one custom-layout
 * Toast per thread, held in a ThreadLocal, changing only its text, duration and offset. showQueue
 * is the exception and builds a fresh default Toast on each call. Each newly cached toast gets its
 * internal handler wrapped so that exceptions thrown during dispatch are swallowed.
 */
package base.stock.tools.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.stock.Contexts;
import base.stock.R;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.Volatiles;

import java.lang.reflect.Field;

public class Toasts extends Contexts {
    /**
     * Process-wide flag. While it is true, both the show path and showQueue drop every message.
     */
    private static boolean background;
    /**
     * Bound to the main looper, so messages posted here run on the main thread whatever thread
     * posts them.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * One cached Toast per thread, created on the first show on that thread. Reusing it makes
     * repeated messages replace the text of one toast instead of stacking new ones.
     */
    private static final ThreadLocal<Toast> toastMiddle = new ThreadLocal<>();
    /**
     * Per-thread visibility flag written by the API 30+ callback. Null means it was never set and
     * counts as not showing.
     */
    private static final ThreadLocal<Boolean> isShowingToast = new ThreadLocal<>();

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean background) {
        Toasts.background = background;
    }

    private static final int DURATION_SHORT = 0;
    private static final int DURATION_LONG = 1;

    public static void show(String msg) {
        show(context, msg);
    }

    /**
     * Shows a long toast only when Volatiles reports a non-online build, and does nothing
     * otherwise.
     */
    public static void showIfNotOnline(String msg) {
        if (!Volatiles.isOnlineVersion()) {
            show(context, msg, Toast.LENGTH_LONG);
        }
    }

    public static void show(int resId) {
        show(context, resId);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * location is passed through as the vertical offset from the centre gravity, not as a gravity
     * constant.
     */
    public static void show(Context context, int resId, int location) {
        show(context, getString(resId), Toast.LENGTH_SHORT, false, location);
    }

    /**
     * 构造完整信息的Toast message实体
     * @param message 消息实体
     */
    private static void show(Context context, String message, int duration) {
        show(context, message, duration, false);
    }

    private static void show(Context context, String message, int duration, boolean force) {
        show(context, message, duration, force, 0);
    }

    private static void show(Context context, String message, int duration, boolean force, int yOffset) {
        // Logs the raw message before validation, so even messages filtered out below are still
        // handed to L.code.
        L.code("Toast:" + message);
        String msg = validateMessage(message, force);
        Boolean showed = isShowingToast.get();
        // A message is skipped when it validates to empty, when the app is in background, or when
        // this thread's flag says a toast is showing.
        if (!TextUtils.isEmpty(msg) && !isBackground() && (showed == null || !showed)) {
            // This thread can't host a Toast, so the text is reposted through show(String). That
            // call uses the shared context, the short duration, no force and no offset.
            if (Looper.myLooper() == null) {
                showOnMainThread(msg);
            } else {
                ThreadLocal<Toast> toastHolder = toastMiddle;
                Toast toast = toastHolder.get();
                if (toast == null) {
                    toast = Toast.makeText(context, msg, duration);
                    // Toast.Callback only exists from API 30. On older releases the flag stays
                    // null and never blocks a message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        toast.addCallback(createCallback());
                    }
                    // The custom layout replaces the default one, and the reuse branch below
                    // depends on it holding R.id.message.
                    toast.setView(inflateView(msg));
                    setSafeHandler(toast);
                    toastHolder.set(toast);
                    toast.setGravity(Gravity.CENTER, 0, yOffset);
                } else {
                    // Reuse path: the Toast's original context is kept, and the context passed in
                    // this call is ignored.
                    TextView textView = toast.getView().findViewById(R.id.message);
                    textView.setText(msg);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, yOffset);
                }
                toast.show();
            }
        }
    }

    private static Toast.Callback createCallback() {
        return new Toast.Callback() {
            @Override
            public void onToastShown() {
                isShowingToast.set(true);
            }

            @Override
            public void onToastHidden() {
                isShowingToast.set(false);
            }
        };
    }

    /**
     * Inflates with the shared static context and no parent, then writes the message into
     * R.id.message.
     */
    private static View inflateView(String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_common_toast, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(msg);
        return view;
    }

    public static void showForUnitTest(String message) {
    }

    /**
     * 设置Toast字体大小
     * @param toast toast
     */
    private static void setToastTextSize(Toast toast) {
        // Looks up the platform's message view by name and sets it to 18sp. It does nothing when
        // the toast has no view or the id isn't found.
        View view = toast.getView();
        if (view != null) {
            int id = getResources().getIdentifier("android:id/message", null, null);
            View tv = view.findViewById(id);
            if (tv instanceof TextView) {
                ((TextView) tv).setTextSize(18);
            }
        }
    }

    public static void showOnMainThread(int resId) {
        showOnMainThread(ResourceUtil.getString(resId));
    }

    public static void showOnMainThread(String msg) {
        // Always posts, even from the main thread, so the message appears on a later loop pass.
        mainThreadHandler.post(() -> show(msg));
    }

    public static void showLong(int resId) {
        showLong(context, resId);
    }

    public static void showLong(String msg) {
        showLong(context, msg);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String msg, boolean force) {
        show(context, msg, Toast.LENGTH_LONG, force);
    }

    public static void showLong(Context context, int resId) {
        show(context, getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Bypasses the cached toast and the showing flag, so consecutive calls make separate toasts
     * that can queue up. Validation runs without force.
     */
    public static void showQueue(String msg) {
        String message = validateMessage(msg);
        if (!TextUtils.isEmpty(message) && !isBackground()) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            setToastTextSize(toast);
            toast.show();
        }
    }

    public static void showForce(Context context, String msg) {
        // force skips the content filters but keeps the empty check and the 200-character cut.
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    /**
     * 替换Toast内部的Handler，吞掉分发消息时抛出的异常
     */
    public static void setSafeHandler(Toast toast) {
        // Reads Toast's private mTN field and its mHandler by reflection, then puts a wrapper
        // around the existing handler. If either field doesn't exist or access fails, the
        // exception is caught and printed, and the toast keeps its own handler.
        try {
            Field fieldTN = Toast.class.getDeclaredField("mTN");
            fieldTN.setAccessible(true);
            Field fieldHandler = fieldTN.getType().getDeclaredField("mHandler");
            fieldHandler.setAccessible(true);

            Object tn = fieldTN.get(toast);
            Handler preHandler = (Handler) fieldHandler.get(tn);
            fieldHandler.set(tn, new SafeHandler(preHandler));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafeHandler extends Handler {
        private Handler impl;

        /**
         * The implicit super() binds this wrapper to the current thread's Looper. show only calls
         * setSafeHandler on threads that have one.
         */
        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Any Exception from the wrapped handler is discarded. Errors still propagate.
            try {
                impl.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取合法的message日志
     * @param msg 消息实体
     * @return 若为合法的message则返回原值,否则不显示
     */
    private static String validateMessage(String msg) {
        return validateMessage(msg, false);
    }

    private static String validateMessage(String msg, boolean force) {
        // Returns null to suppress the message, or the message itself otherwise. For example,
        // "{\"a\":1}" gives null, "[x" passes because it doesn't end with "]", and a 250-character
        // text gives its first 200 characters.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        if (force) {
            return msg.length() > 200 ? msg.substring(0, 200) : msg;
        }
        if (msg.startsWith("{") || (msg.startsWith("[") && msg.endsWith("]"))) {
            return null;
        } // return null for data
        if (msg.contains("<html")) {
            return null;
        } // return null for html page
        // The check is case-sensitive, so "ERROR" passes, while any word that contains "error",
        // such as "terror", is suppressed.
        if (msg.contains("Error") || msg.contains("error")) {
            return null;
        } // return null for error message
        if (msg.contains("timeout")) {
            return null;
        } // return null for network timeout
        if (msg.contains("access token:")) {
            return null;
        } // return null for require auth
        if (msg.startsWith("Too many request") || msg.startsWith("\u8acb\u6c42\u592a\u591a")) {
            return null;
        } // return null for startswith too many request
        return msg.length() > 200 ? msg.substring(0, 200) : msg;
    }

}
