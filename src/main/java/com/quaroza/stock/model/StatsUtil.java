/*
 * Collects app analytics hooks behind one static init flag. init sets the flag and the debug
 * switch from a StatsConfig, building a default one when null, and each hook that checks isInit
 * does nothing before that. Login and logout maintain the "ab_test_tourist" and "account_type"
 * super properties, and onAccountChanged caches the last type so a repeated value returns early.
 * Page hooks log activity and fragment names through L, and profile hooks pass JSON to L.behavior.
 * StatsConfig instances come from its Builder.
 */
package com.quaroza.stock.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import base.stock.Contexts;
import base.stock.tools.L;
import base.stock.tools.component.ActivityUtil;

import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.user.UserProfileCons;
import com.quaroza.kernel.utils.AppBehaviorPropes;

import org.json.JSONObject;

public class StatsUtil extends Contexts {
    private static final String TAG = "StatsUtil";

    private static final String PROPERTY_LAST_LOG_IN = "last_log_in";
    private static final String JIGUANG_ID = "jiguang_id";

    /**
     * Set only by init; no shown code resets it.
     */
    private static boolean init = false;
    public static boolean debug = false;
    /**
     * Holds the last type stored by onAccountChanged. It starts null, so an early
     * onAccountChanged(null) returns at once.
     */
    private static String sAccountType;

    public static void init(Context context, String serverUrl, StatsConfig config) {
        init = true;
        // A null config is replaced with Builder defaults, so debug becomes false.
        if (config == null) {
            config = new StatsConfig.Builder().build();
        }
        debug = config.isDebug();
    }

    public static void onRegister(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (!isInit()) {
            return;
        }
    }

    public static void onLogin(String accountId, String grantType, boolean visitor) {
        // Logs before the checks, so a call with an empty accountId, or one made before init, is
        // still logged.
        L.d("StatsUtil onLogin : " + grantType + " " + visitor);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        if (!isInit()) {
            return;
        }
        // Visitors are tagged "1" and everyone else "0".
        registerSuperProperty("ab_test_tourist", visitor ? "1" : "0");
    }

    public static void onLogout() {
        if (!isInit()) {
            return;
        }
        unregisterSuperProperty("ab_test_tourist");
        // Passing null unregisters "account_type" unless the cached type is already null.
        onAccountChanged(null);
    }

    public static void onAccountChanged(String accountType) {
        // Returns early when accountType equals sAccountType; two nulls count as equal. Register
        // and unregister check isInit themselves; the type is cached only once init has run.
        if (TextUtils.equals(sAccountType, accountType)) {
            return;
        }
        if (accountType == null) {
            unregisterSuperProperty("account_type");
        } else {
            registerSuperProperty("account_type", accountType);
        }
        if (isInit()) {
            sAccountType = accountType;
        }
    }

    /**
     * A non-empty name is returned as given in both modes. Only a missing name is replaced by the
     * fragment's simple class name, lower-cased when lowerCase is true.
     */
    public static String getName(Fragment fragment, String name, boolean lowerCase) {
        if (lowerCase) {
            if (TextUtils.isEmpty(name)) {
                name = fragment.getClass().getSimpleName().toLowerCase();
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                name = fragment.getClass().getSimpleName();
            }
        }
        return name;
    }

    public static void onActivityResume(Activity activity) {
        if (!isInit()) {
            return;
        }
        L.d(TAG, "Activity Resume: " + ActivityUtil.getName(activity));
    }

    public static void onActivityPause(Activity activity) {
        if (!isInit()) {
            return;
        }
        L.d(TAG, "Activity Pause: " + ActivityUtil.getName(activity));
    }

    public static void onFragmentVisible(Fragment fragment, Enum page) {
        // A null page is dropped here, before the String overload and its init check run.
        if (page != null) {
            onFragmentVisible(fragment, page.toString());
        }
    }

    public static void onFragmentInVisible(Fragment fragment, Enum page) {
        if (page != null) {
            onFragmentInVisible(fragment, page.toString());
        }
    }

    /**
     * Fragment hooks pass lowerCase false, so a fallback class name is logged with its original
     * case.
     */
    public static void onFragmentVisible(Fragment fragment, String name) {
        if (!isInit() || fragment == null) {
            return;
        }
        L.d(TAG, "Fragment Visible: " + getName(fragment, name, false));
    }

    public static void onFragmentInVisible(Fragment fragment, String name) {
        if (!isInit() || fragment == null) {
            return;
        }
        L.d(TAG, "Fragment InVisible: " + getName(fragment, name, false));
    }

    public static void reportError() {

    }


    /**
     * Returns an empty string on both paths, so the token later handed to onTrackTimerEnd is
     * empty.
     */
    public static String onTrackTimerStart(String event) {
        if (!isInit()) {
            return "";
        }
        return "";
    }

    public static void onTrackTimerEnd(String token, JSONObject tags) {
        if (!isInit()) {
            return;
        }
    }


    public static boolean isInit() {
        return init;
    }


    /**
     * Checks isIb first, then isOmnibus, then isVirtual, so an account with several flags gets the
     * first matching label. A null account, or one with none of the flags, keeps "EMPTY".
     */
    public static AppBehaviorPropes getAppBehaviorByAccount(Account account, String clickName) {
        String accountType = "EMPTY";
        if (account != null) {
            if (account.isIb()) {
                accountType = "环球账户";
            } else if (account.isOmnibus()) {
                accountType = "综合账户";
            } else if (account.isVirtual()) {
                accountType = "模拟账户";
            }
        }
        return new AppBehaviorPropes(accountType, clickName);
    }

    /**
     * profileCons must be non-null once init has run, because its JSON properties are read without
     * a check.
     */
    public static void onProfileSet(UserProfileCons profileCons) {
        if (!isInit()) {
            return;
        }
        L.behavior("onProfileSet", profileCons.toJSONProperties().toString());
    }

    public static void onProfileSetJson(JSONObject jsonObject) {
        if (!isInit()) {
            return;
        }
        L.behavior("onProfileSet", jsonObject.toString());
    }

    public static void registerSuperProperty(String property, String value) {
        if (!isInit()) {
            return;
        }
    }

    public static void unregisterSuperProperty(String property) {
        if (!isInit()) {
            return;
        }
    }

    public static void onErrorStats(String event, String code, String message) {
        if (!isInit()) {
            return;
        }
    }


    public static class StatsConfig {
        private boolean isDebug;
        private boolean isLogin;
        private boolean isTourist;
        private String uuid;

        /**
         * Private, so instances come only from Builder.build.
         */
        private StatsConfig() {
        }

        public boolean isDebug() {
            return isDebug;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public boolean isTourist() {
            return isTourist;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Builder fields start false and null. build copies them into a new StatsConfig, so later
         * setter calls do not change a config already built, and one Builder can produce several
         * configs.
         */
        public static class Builder {

            private boolean isDebug;
            private boolean isLogin;
            private boolean isTourist;
            private String uuid;

            public Builder setDebug(boolean debug) {
                isDebug = debug;
                return this;
            }

            public Builder setLogin(boolean login) {
                isLogin = login;
                return this;
            }

            public Builder setTourist(boolean tourist) {
                isTourist = tourist;
                return this;
            }

            public Builder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public StatsConfig build() {
                StatsConfig config = new StatsConfig();
                config.isDebug = isDebug;
                config.isLogin = isLogin;
                config.isTourist = isTourist;
                config.uuid = uuid;
                return config;
            }

        }

    }
}
