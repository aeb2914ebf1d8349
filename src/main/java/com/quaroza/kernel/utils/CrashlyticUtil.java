/*
 * Forwards exceptions, log messages, user identity and breadcrumb-style custom keys to a single
 * ICrashlytics implementation installed through init. Every public method except testIt returns
 * without effect until init has supplied a non-null implementation, so earlier calls are dropped
 * rather than queued. Breadcrumb methods write numbered keys starting at 1, one per array element
 * or per visited activity, so a later call overwrites keys with the same number. createCustomTrace
 * falls back to an EmptyTrace so callers never get null.
 */
package com.quaroza.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import base.stock.tools.L;
import base.stock.tools.LimitList;
import base.stock.tools.Volatiles;
import base.stock.tools.component.ActivityUtil;
import base.stock.tools.component.AndroidUtil;

import com.quaroza.common.EmptyTrace;
import com.quaroza.common.ICrashlytics;
import com.quaroza.common.ITrace;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.util.Queue;

public class CrashlyticUtil {

    /**
     * Shared by all the static methods and package-private, so other classes in this package can
     * reach it; it stays null until init is called.
     */
    static ICrashlytics crashlyticsImpl;
    /**
     * Visited activity names, created with a limit of 5 and replayed in iteration order as
     * visit_activity_N keys on each resume.
     */
    private static Queue<String> visitedActivities = new LimitList<>(5);

    public static void init(ICrashlytics crashlyticsImpl) {
        CrashlyticUtil.crashlyticsImpl = crashlyticsImpl;
    }

    public static void log(Throwable throwable) {
        if (crashlyticsImpl != null && throwable != null) {
            crashlyticsImpl.recordException(throwable);
        }
    }

    public static void log(int priority, String msg) {
        if (crashlyticsImpl != null && !TextUtils.isEmpty(msg)) {
            crashlyticsImpl.log(priority, msg);
        }
    }

    /**
     * Sends the message at INFO priority to the crash reporter and also writes it to the local L
     * log; the local write happens even when no reporter is installed.
     */
    public static void log(String msg) {
        log(Log.INFO, msg);
        L.code(msg);
    }

    public static void onEvent(String[] msgArray) {
        if (crashlyticsImpl == null || msgArray == null) {
            return;
        }
        // Index i maps to key suffix i+1, so a two-element array sets last_broadcast_event_1 and
        // _2; keys left over from a longer earlier array keep their old values.
        for (int i = 0; i < msgArray.length; i++) {
            lastEvent(i + 1, msgArray[i]);
        }
    }

    private static void lastEvent(int index, String value) {
        crashlyticsImpl.setCustomKey("last_broadcast_event_" + index, value);
    }

    public static void onClickLog(String[] msgArray) {
        if (crashlyticsImpl == null || msgArray == null) {
            return;
        }
        for (int i = 0; i < msgArray.length; i++) {
            lastClickLog(i + 1, msgArray[i]);
        }
    }

    private static void lastClickLog(int index, String value) {
        crashlyticsImpl.setCustomKey("last_click_" + index, value);
    }

    public static void onActivityResume(Activity activity) {
        if (crashlyticsImpl == null || activity == null) {
            return;
        }

        String activityName = ActivityUtil.getName(activity);
        visitedActivities.add(activityName);

        // Every resume rewrites the keys from 1 upward, so key 1 holds the first entry currently
        // in the queue.
        int index = 0;

        for (String item : visitedActivities) {
            crashlyticsImpl.setCustomKey("visit_activity_" + (++index), item);
        }
    }

    public static void identifyUser() {
        if (crashlyticsImpl == null) {
            return;
        }
        String uuid = AccountKernelModel.getUuid();
        crashlyticsImpl.setUserId(uuid);
        crashlyticsImpl.setCustomKey("channel", Volatiles.getChannel());
        crashlyticsImpl.setCustomKey("version", AndroidUtil.getVersionNameShort());
        crashlyticsImpl.setCustomKey("deviceId", AndroidUtil.getDeviceId());
        // The same uuid is stored both as the user id and as a custom key.
        crashlyticsImpl.setCustomKey("uuid", uuid);
        crashlyticsImpl.setCustomKey("edition", Volatiles.getEdition());
        crashlyticsImpl.setCustomKey("location", Volatiles.getLocation());
        crashlyticsImpl.setCustomKey("region", Volatiles.getRegion());

    }


    public static ITrace createCustomTrace(String traceName) {
        ITrace iTrace = null;
        if (crashlyticsImpl != null) {
            iTrace = crashlyticsImpl.createCustomTrace(traceName);
        }
        // Covers both a missing implementation and one that returns null.
        if (iTrace == null) {
            iTrace = new EmptyTrace();
        }
        return iTrace;
    }

    public static void testIt(Context context) {
        crashlyticsImpl.testIt(context);
    }
}
