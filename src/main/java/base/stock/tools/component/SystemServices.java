/*
 * Typed lookups for Android system services, each casting Context.getSystemService for one service
 * constant.
 */
package base.stock.tools.component;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import base.stock.Contexts;

public class SystemServices extends Contexts{

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // getSystemService can return null, for example when a device lacks the service, and the
        // cast passes that null through unchanged.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static Vibrator getVibrator() {
        // Unlike most getters here, this one takes no parameter and uses the static context
        // reached through Contexts. Notifications relies on it and getNotificationManager, so both
        // depend on that field being set first.
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static NotificationManager getNotificationManager() {
        // On Android 8.0 and later, channels must be registered with this manager before a
        // notification can be shown on them.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static SearchManager getSearchManager(Context context) {
        return (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
    }

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

}
