/*
 * Keeps the app's persisted settings and account data in preferences through PrefUtil, as static
 * getter and setter pairs. Most keys are built with PrefUtil.genKey from a group prefix such as
 * "setting__" or "account__" plus a key name, and per-account entries append the current uuid from
 * AccountKernelModel. Plain values are stored directly, structured ones as JSON through GsonHelper
 * or the model's own converters, and login identifiers and the access token go through DesUtils or
 * AuthData encryption. A few values are also held in static fields (external login data, push
 * settings, the portfolio name/code flag, fractional shares), and some setters copy the new value
 * into Volatiles or DebugPrint so in-memory state follows the stored one.
 */
package com.quaroza.kernel;

import android.text.TextUtils;
import android.text.format.DateUtils;

import base.stock.data.Region;
import base.stock.tools.DesUtils;
import base.stock.tools.GsonHelper;
import base.stock.tools.RegexUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.io.PrefUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.FileUploadConfig;
import com.quaroza.kernel.data.SingleChoiceWithDefault;
import com.quaroza.kernel.data.UniversalConfig;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.account.ExternalSDKLoginData;
import com.quaroza.kernel.data.account.SwitchAccount;
import com.quaroza.kernel.data.config.InitState;
import com.quaroza.kernel.data.network.DefaultDomainConfig;
import com.quaroza.kernel.data.network.OnlineTestConfig;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.data.quote.OptionChain;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.user.BrokerSDKAuthData;
import com.quaroza.kernel.data.user.PushSetting;
import com.quaroza.kernel.dev.DebugPrint;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.throwable.CrashWhiteListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import kotlin.jvm.JvmStatic;

/**
 * Every member is static, so the cached fields below are shared by all callers in the process and
 * no instance is ever needed.
 */
public class KernelPrefs {
    private static final String PREF_KEY_SIGN_IN_AUTO_TEST = "sign_in_auto_test";

    /**
     * Appended to the broker account prefix to form the key name, giving "broker_account_1";
     * changing it makes reads look at a new key, so anything saved under the old one is no longer
     * returned.
     */
    private static final int BROKER_ACCOUNT_VERSION = 1;
    /**
     * The institution, email and phone names are prefixes: the account uuid is appended, so each
     * account that signed in on the device keeps its own entry, while the uuid key records which
     * account signed in last.
     */
    private static final String PREF_KEY_ACCOUNT_INSTITUTION = "account_institution";
    private static final String PREF_KEY_ACCOUNT_EMAIL = "account_email";
    private static final String PREF_KEY_ACCOUNT_UUID = "account_uuid";
    private static final String PREF_KEY_USER_SETTING = "pref_key_user_setting";
    private static final String PREF_KEY_ACCOUNT_PHONE = "account_phone";
    private static final String PREF_KEY_ACCOUNT_PHONE_CODE_SGP = "account_phone_code_sgp";
    private static final String PREF_KEY_LICENSE = "license";
    private static final String PREF_KEY_PERM_VERSION = "perm_version";
    private static final String PREF_KEY_TEST_SET_LICENSE = "test_set_license";
    private static final String PREF_KEY_LAST_DEEP_LINK_OPEN = "last_deep_link_open";
    private static final String PREF_KEY_LOGIN_TEST_FINISH = "login_test_finish";
    private static final String PREF_KEY_I18N_EDITION_NAME = "i18n_version_name";
    private static final String PREF_KEY_MQTT_ENABLE = "mqtt_enable";
    private static final String PREF_KEY_MQTT_PROXY = "mqtt_proxy";
    private static final String PREF_KEY_LAST_LOGIN_TYPE = "account_last_login_type";
    private static final String PREF_KEY_AUTO_LOGOUT_INTERVAL = "pref_key_auto_logout_interval";
    private static final String PREF_KEY_COUNTRY_LOCATION = "country_location";

    private static final String PREF_KEY_SHOW_ADD_WATCH_LIST_BTN = "show_add_watch_list_btn";
    private static final String PREF_KEY_SHOW_FCN = "show_fcn";
    private static final String PREF_KEY_LOAD_TEST_ENVIRONMENT = "setting_connected_server_config_domain_is_test";
    private static final String PREF_KEY_CHOOSE_LANGUAGE = "notice_choose_language";
    private static final String PREF_KEY_DEVICE_INIT_STATE = "pref_key_device_init";
    private static final String PREF_KEY_MEMBERSHIP_SHARE_BKG = "membership_share_bkg";
    private static final String PREF_KEY_MEMBERSHIP_LEVEL_SWITCH = "membership_level_switch";
    private static final String PREF_KEY_CONFIG_NETWORK_INSPECTOR = "setting_network_inspector";


    /**
     * Appended to the account prefix, so the auth data lives under "account_2"; reads and writes
     * must both use it or they will address different entries.
     */
    private static final int ACCOUNT_VERSION = 2;
    private static final String PREF_KEY_ACCOUNT_PHONE_CODE = "account_phone_code";
    private static final String PREF_KEY_SAFE_HOST = "safe_host";
    private static final String PREF_KEY_SERVER_URI = "server_uri_v2";
    private static final String PREF_KEY_ACCOUNT_SWITCH = "account_switch_1";
    private static final String PREF_KEY_I18N_CONFIG = "i18n_config";
    private static final String PREF_KEY_FILE_UPLOAD_CONFIG = "file_upload_config";
    private static final String PREF_KEY_UNUSUAL_OPTION_INDEX = "pref_key_unusual_option_index";

    private static final String PREF_KEY_ACCOUNT = "account_";
    private static final String PREF_KEY_BROKER_ACCOUNT = "broker_account_";

    private static final String PREF_KEY_DOMAIN_CONFIG_SYNC = "domain_config_sync";
    private static final String PREF_KEY_DOMAIN_CONFIG = "domain_config";
    private static final String PREF_KEY_SETTING_CONNECTED_SERVER = "setting_connected_server";
    private static final String PREF_KEY_SETTING_CONNECTED_SERVER_FOR_SWITCH_PAGE = "setting_connected_server_for_switch_page";
    private static final String PREF_KEY_SETTING_DISPLAY_RED_DOWN = "setting_display_red_down";

    private static final String PREF_KEY_IP_LOCATION = "ip_location";
    private static final String PREF_KEY_NEW_ORDER_API = "pref_key_new_order_api";


    /**
     * Debug keys, like a few others here, are passed to PrefUtil as bare names without a genKey
     * group prefix.
     */
    private static final String PREF_KEY_DEBUG_PRINT = "pref_key_debug_print";
    private static final String PREF_KEY_DEBUG_DOKIT = "pref_key_debug_dokit";
    private static final String PREF_KEY_DEBUG_EXPOSURE = "pref_key_debug_exposure";

    public static final String PREF_KEY_DEVICE_INIT = "update_device_init";

    private static final String PREF_KEY_US_FRACTIONAL_SHARES = "us_all_fractional_shares";
    private static final String PREF_KEY_TOTALVIEW_EXPIRED_TIME = "pref_key_totalview_expired_time";
    /**
     * In-memory copy of the stored fractional-shares list, filled on first read while it is empty;
     * the getter returns this same mutable list.
     */
    private static ArrayList<String> fractionalSharesList = new ArrayList<>();

    private static final String PREF_KEY_HOTFIX_PERS = "hotfix_persistence";
    private static final String PREF_KEY_PUSH_SETTING = "push_setting";
    private static final String PREF_KEY_PUSH_MESSAGE_CENTER = "push_message_center";
    private static final String PREF_KEY_US_OPTION_RANKING_SELECTED_TAB = "us_option_ranking_selected_tab";
    private static final String PREF_KEY_HK_OPTION_RANKING_SELECTED_TAB = "hk_option_ranking_selected_tab";

    private static final String PREF_KEY_TRADE_TIPS_TIME = "trade_tips_time";
    private static final String PREF_KEY_TRADE_TIPS_ENABLE = "trade_tips_enable";

    private static final String PREF_KEY_NPS_OPEN_APP_TIMES = "nps_open_app_times";
    private static final String PREF_KEY_NPS_CLOSED_TIME = "nps_closed_time";
    private static final String PREF_KEY_HAS_VIP_SKIN = "has_vip_skin";
    private static final String PREF_KEY_SETTING_MARKET_SEQUENCE_HAD_CHANGED = "market_sequence_HAD_CHANGED";

    private static final String PREF_KEY_LOST_QUOTE_PERMISSION = "LOST_QUOTE_PERMISSION";

    private static final String PREF_KEY_PORTFOLIO_SWITCH_NAME_CODE = "portfolio_switch_name_code";
    private static final String PREF_KEY_FIRST_START_SPLASH = "first_start_splash";
    /**
     * Fallback for the portfolio name/code flag when nothing is stored; changing it through
     * setDefaultSwitchNameCode also drops the cached flag so the new default can take effect.
     */
    public static boolean defaultSwitchNameCode = false;
    /**
     * Fallback for isRedDown when the user never chose a colour setting.
     */
    public static boolean defaultRedDown = true;

    private static final String PREF_KEY_COUNTRY_NO_MARKETING = "country_no_marketing";
    private static final String PREF_KEY_NETWORK_REPORT_TIME = "net_work_report_time";

    private static final String PREF_KEY_CRASH_WHITE_LIST = "crash_white_list";

    private static final String PREF_KEY_OPTION_CHAIN_STRATEGY = "option_chain_strategy";
    private static final String PREF_KEY_OPTION_CHAIN_DATE = "option_chain_date";
    private static final String PREF_KEY_OPTION_CHAIN_EXPIRY_WIDTH = "option_chain_expiry_width";
    private static final String PREF_KEY_SHOW_HOME_GUIDE = "show_home_guide";

    private static final String PREF_KEY_FA_USER_NAME = "fa_user_name";
    private static final String PREF_KEY_AUTH_EXTERNAL_DATA = "auth_external_data";

    /**
     * Lazily loaded cache for getExternalLoginData; setExternalLoginData replaces it and the
     * stored JSON together.
     */
    private static ExternalSDKLoginData externalLoginData;

    /**
     * Only one listener is kept; registering another replaces the previous one, and passing null
     * stops notifications.
     */
    private static Runnable redDownChangeListener;

    public static void setShowAddWatchListBtn(boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_ADD_WATCH_LIST_BTN), isShow);
    }

    /**
     * Defaults to true, so the button shows until the user turns it off.
     */
    public static boolean isShowAddWatchListBtn() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_ADD_WATCH_LIST_BTN), true);
    }

    /**
     * Reads the stored JSON once, then serves the cached object; when nothing is stored or it does
     * not parse to an object, an empty ExternalSDKLoginData is cached instead, so the result of
     * this method is never null.
     */
    public static ExternalSDKLoginData getExternalLoginData() {
        if (externalLoginData == null) {
            externalLoginData = GsonHelper.fromJson(PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_AUTH_EXTERNAL_DATA), ""), ExternalSDKLoginData.class);
            if (externalLoginData == null) {
                externalLoginData = new ExternalSDKLoginData();
            }
        }
        return externalLoginData;
    }

    /**
     * Updates the cache before writing, so the next get returns this exact object without parsing
     * the stored JSON again.
     */
    public static void setExternalLoginData(ExternalSDKLoginData data) {
        externalLoginData = data;
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_AUTH_EXTERNAL_DATA), GsonHelper.toJson(data));
    }

    /**
     * A null or empty list writes nothing, so the previously saved accounts stay in place. Longer
     * lists keep only the first five; for example seven accounts are saved as indexes 0 to 4.
     */
    public static void saveSwitchAccounts(List<SwitchAccount> accounts) {
        if (!CollectionUtil.isEmpty(accounts)) {
            if (CollectionUtil.moreThan(accounts, 5)) {
                // subList is a view over the caller's list, but it is serialized straight away, so
                // nothing outlives this call.
                accounts = accounts.subList(0, 5);
            }
            String json = SwitchAccount.toJsonArray(accounts);
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_SWITCH), json);
        }
    }

    /**
     * An absent entry reads as "[]". If parsing yields null or an empty list it is returned as is;
     * otherwise null entries and those whose isValid is false are dropped.
     */
    public static List<SwitchAccount> getSwitchAccounts() {
        List<SwitchAccount> accounts = SwitchAccount.fromJsonArrayString(PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_SWITCH), "[]"));
        if (CollectionUtil.isEmpty(accounts)) {
            return accounts;
        }
        return StreamSupport.stream(accounts).filter(item -> item != null && item.isValid()).collect(Collectors.toList());
    }

    public static void setConfigNetworkInspector(boolean isOpen) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_CONFIG_NETWORK_INSPECTOR), isOpen);
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean getConfigNetworkInspector() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_CONFIG_NETWORK_INSPECTOR), true);
    }

    /**
     * When no region was saved the default is "CHN" for the CHN app build and an empty string
     * otherwise, which isCHNRegion treats as not CHN.
     */
    public static String getRegion() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_COUNTRY_LOCATION), KernelService.getAndroidService().isCHNApp() ? "CHN" : "");
    }

    public static boolean isCHNRegion() {
        return "CHN".equals(getRegion());
    }


    public static void setRegion(String location) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_COUNTRY_LOCATION), location);
    }

    public static void setAutoLogoutInterval(int autoLogoutInterval) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_AUTO_LOGOUT_INTERVAL), autoLogoutInterval);
    }

    /**
     * Returns -1 when no interval has been saved, so callers can tell "never set" from any
     * interval the user picked.
     */
    public static int getAutoLogoutInterval() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_AUTO_LOGOUT_INTERVAL), -1);
    }

    public static boolean isMqttConnectionEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_MQTT_ENABLE), true);
    }

    public static void setMqttConnectionEnable(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_MQTT_ENABLE), enable);
    }

    public static String getMqttProxy() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_MQTT_PROXY), "");
    }

    public static void setMqttProxy(String host) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_MQTT_PROXY), host);
    }

    public static void setLastLoginType(String type) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_LAST_LOGIN_TYPE), type);
    }

    public static String getLastLoginType() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_LAST_LOGIN_TYPE), "");
    }

    /**
     * The new value is written before the listener runs, so a listener that calls isRedDown
     * already sees it.
     */
    public static void setRiseDownDisplay(boolean isRed) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_SETTING_DISPLAY_RED_DOWN), isRed);
        if (redDownChangeListener != null) {
            redDownChangeListener.run();
        }
    }

    public static void setRedDownChangeListener(Runnable listener) {
        redDownChangeListener = listener;
    }

    public static boolean isRedDown() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_SETTING_DISPLAY_RED_DOWN), defaultRedDown);
    }

    public static String getLocation() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_IP_LOCATION), "");
    }

    /**
     * Also pushes the value into Volatiles so code reading it from memory matches what is stored.
     */
    public static void setLocation(String colorText) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_IP_LOCATION), colorText);
        Volatiles.setLocation(colorText);
    }

    /**
     * A stored value that Gson cannot turn into a set makes requireNonNull throw; no stored value
     * gives an empty set.
     */
    public static Set<String> getDebugPrintTags() {
        String tagsGson = PrefUtil.getString(PREF_KEY_DEBUG_PRINT, "");
        if (!TextUtils.isEmpty(tagsGson)) {
            return Objects.requireNonNull(GsonHelper.fromJson(tagsGson, new TypeToken<Set<String>>() {
            }.getType()));
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * DebugPrint is updated together with the stored tags; an empty or null set is stored as an
     * empty string and clears the enabled tags.
     */
    public static void setDebugPrintTags(Set<String> tags) {
        if (!CollectionUtil.isEmpty(tags)) {
            PrefUtil.putString(PREF_KEY_DEBUG_PRINT, GsonHelper.toJson(tags));
            DebugPrint.setEnabledTags(tags);
        } else {
            PrefUtil.putString(PREF_KEY_DEBUG_PRINT, "");
            DebugPrint.setEnabledTags(Collections.emptySet());
        }
    }

    /**
     * Falls back to a fresh InitState when nothing is stored or the JSON does not parse, so
     * callers such as getUserPhoneCode never receive null.
     */
    public static InitState getDeviceInitState() {
        InitState state = InitState.fromJson(PrefUtil.getString(PREF_KEY_DEVICE_INIT_STATE, ""));
        return state == null ? new InitState() : state;
    }

    public static void setDeviceInitState(InitState state) {
        PrefUtil.putString(PREF_KEY_DEVICE_INIT_STATE, GsonHelper.toJson(state));
    }


    /**
     * Stores the earliest time the keyed load may run again, inter hours from now. A zero or
     * negative interval or an empty key writes nothing, which leaves any earlier deadline in
     * place.
     */
    public static void setNextLoad(String key, int inter) {
        if (inter > 0 && !TextUtils.isEmpty(key)) {
            // The 60L forces long arithmetic: for inter = 6 this adds 6 * 60 * 60 * 1000 =
            // 21,600,000 ms, and large hour counts cannot overflow an int.
            long nextTime = System.currentTimeMillis() + inter * 60L * 60 * 1000;
            PrefUtil.putLong(PrefUtil.genKey("app_update__", key), nextTime);
        }
    }

    /**
     * A key that was never scheduled reads as 0, so it can load right away; an empty key is always
     * refused.
     */
    public static boolean canLoadNow(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        long nextTime = PrefUtil.getLong(PrefUtil.genKey("app_update__", key), 0L);
        return System.currentTimeMillis() >= nextTime;
    }

    /**
     * Three separate defaults. For the TradeUp build it reads the shared key with default "1"; for
     * Sgp it reads the Sgp key; otherwise it reads the shared key, and these last two fall back to
     * the tel code from the device init state, or "65" and "86" when that is empty.
     */
    public static String getUserPhoneCode() {
        String defaultValue = getDeviceInitState().getLocationConfig().getTelCodeString();
        // The TradeUp check comes before the Sgp check, so a TradeUp build never reads the Sgp
        // key.
        if (KernelService.getAndroidService().isTradeUp()) {
            return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE_CODE), "1");
        }
        if (Volatiles.isSgp()) {
            return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE_CODE_SGP), TextUtils.isEmpty(defaultValue) ? "65" : defaultValue);
        }
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE_CODE), TextUtils.isEmpty(defaultValue) ? "86" : defaultValue);
    }

    /**
     * The setter only tests Sgp, so outside Sgp, TradeUp included, the code goes to the shared key
     * that the getter reads.
     */
    public static void setUserPhoneCode(String areaCode) {
        if (Volatiles.isSgp()) {
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE_CODE_SGP), areaCode);
            return;
        }
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE_CODE), areaCode);
    }

    /**
     * Returns the uuid recorded by the last setLastLogIn call, or an empty string if none.
     */
    private static String getLastLogInUserName() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_UUID), "");
    }

    private static void setUserLogInEmail(String userName, String email) {
        // Any non-empty account is encrypted, as the getter decrypts whatever matches neither the
        // email nor the phone pattern.
        if (!TextUtils.isEmpty(email)) {
            email = DesUtils.encrypt(email);
        }
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_EMAIL + userName), email);
    }

    /**
     * Reads the current uuid, records it as the last signed-in user, then saves the email and
     * institution account under keys built from it, so getUserEmailWhenAuthIsNull can later find
     * them without an auth object.
     */
    public static void setLastLogInUserEmail(String account, String institutionAccount) {
        String userName = getUuid();
        setLastLogInUuid(userName);
        setUserLogInEmail(userName, account);
        setInstitutionLogInAccount(userName, institutionAccount);
    }


    /**
     * An empty or null institution account is stored as an empty string and is not encrypted; the
     * getter returns that empty value unchanged.
     */
    private static void setInstitutionLogInAccount(String userName, String institutionAccount) {
        String ret = "";
        if (!TextUtils.isEmpty(institutionAccount)) {
            ret = DesUtils.encrypt(institutionAccount);
        }
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_INSTITUTION + userName), ret);
    }

    /**
     * Non-empty stored values are always passed to DesUtils.decrypt; there is no pattern check
     * here as in the email and phone getters.
     */
    public static String getInstitutionLogInAccount(String userName) {
        String institutionAccount = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_INSTITUTION + userName), "");
        if (!TextUtils.isEmpty(institutionAccount)) {
            institutionAccount = DesUtils.decrypt(institutionAccount);
        }
        return institutionAccount;
    }

    /**
     * Same order as setLastLogInUserEmail: the uuid is recorded first and the phone is stored
     * under that uuid.
     */
    public static void setLastLogInPhone(String phone) {
        String userName = getUuid();
        setLastLogInUuid(userName);
        setUserLogInPhone(userName, phone);
    }

    private static String getUuid() {
        return AccountKernelModel.getUuid();
    }

    private static void setLastLogInUuid(String userName) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_UUID), userName);
    }

    public static void setFALastLogInUserName(String userName) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_FA_USER_NAME), userName);
    }

    public static String getFALastLogInUserName() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_FA_USER_NAME), "");
    }

    /**
     * Unlike the email setter this encrypts without an empty check, so the stored value is
     * whatever DesUtils.encrypt returns for the input.
     */
    private static void setUserLogInPhone(String userName, String phone) {
        String encryptPhone = DesUtils.encrypt(phone);
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE + userName), encryptPhone);
    }

    /**
     * A stored value that already looks like an email address or an 11-digit number starting with
     * 13, 14, 15, 17 or 18 is returned as stored; anything else is passed to DesUtils.decrypt.
     */
    public static String getUserLogInEmail(String userName) {
        String email = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_EMAIL + userName), "");
        if (!TextUtils.isEmpty(email) && !RegexUtil.match(email, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}") && !RegexUtil.match(email, "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^17[0-9]{9}$|^18[0-9]{9}$")) {
            email = DesUtils.decrypt(email);
        }
        return email;
    }

    /**
     * Returns null, not an empty string, when no account has signed in yet.
     */
    public static String getUserEmailWhenAuthIsNull() {
        String user = getLastLogInUserName();
        return !TextUtils.isEmpty(user) ? getUserLogInEmail(user) : null;

    }

    public static String getUserPhoneWhenAuthIsNull() {
        String user = getLastLogInUserName();
        return !TextUtils.isEmpty(user) ? getUserLogInPhone(user) : null;
    }

    public static void setTotalviewExpiredTime(Long time) {
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_TOTALVIEW_EXPIRED_TIME), time);
    }

    public static long getTotalviewExpriedTime() {
        return PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_TOTALVIEW_EXPIRED_TIME), 0L);
    }


    /**
     * Returns a stored value that matches the phone or email pattern as stored, and decrypts
     * anything else.
     */
    public static String getUserLogInPhone(String userName) {
        String encryptPhone = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE + userName), "");
        if (!TextUtils.isEmpty(encryptPhone) && !RegexUtil.match(encryptPhone, "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^17[0-9]{9}$|^18[0-9]{9}$") && !RegexUtil.match(encryptPhone, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            try {
                return DesUtils.decrypt(encryptPhone);
            } catch (Exception e) {
                PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT_PHONE + userName), "");
            }
            return "";
        }
        return encryptPhone;

    }

    /**
     * Returns null when no config is stored.
     */
    public static UniversalConfig getI18nConfig() {
        String configGson = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_I18N_CONFIG), "");
        if (!TextUtils.isEmpty(configGson)) {
            return UniversalConfig.fromJson(configGson);
        }
        return null;
    }

    /**
     * A null config is ignored, so it never clears an existing stored config.
     */
    public static void setI18nConfig(UniversalConfig config) {
        if (config != null) {
            String configGson = UniversalConfig.toJson(config);
            PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_I18N_CONFIG), configGson);
        }
    }

    /**
     * The default "{}" is used only when the key is absent; the token is decrypted on the parsed
     * object before it is returned, and a null parse result is returned as null.
     */
    public static AuthData getAccountAccess() {
        String accountGson = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT + ACCOUNT_VERSION), "{}");
        AuthData access = AuthData.fromJsonString(accountGson);
        if (access != null) {
            access.decryptAccessToken();
        }
        return access;
    }

    public static void setAccountAccess(AuthData access) {
        if (access != null) {
            // The object is rebuilt from its local string and the encryption is applied to that
            // rebuilt object, so only what gets stored is switched to the encrypted token form.
            AuthData stored = AuthData.fromJsonString(AuthData.toLocalString(access));
            stored.encryptAccessToken();
            String accountGson = AuthData.toLocalString(stored);
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT + ACCOUNT_VERSION), accountGson);
        } else {
            // Passing null stores an empty string, which getAccountAccess then parses instead of
            // the "{}" default.
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_ACCOUNT + ACCOUNT_VERSION), "");
        }
    }

    public static void setBrokerSDKAuthData(BrokerSDKAuthData access) {
        if (access != null) {
            String accountGson = GsonHelper.toJson(access);
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_BROKER_ACCOUNT + BROKER_ACCOUNT_VERSION), accountGson);
        } else {
            PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_BROKER_ACCOUNT + BROKER_ACCOUNT_VERSION), "");
        }
    }


    /**
     * When the key is absent the "{}" default is parsed.
     */
    public static BrokerSDKAuthData getBrokerSDKAuthData() {
        String accountGson = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_BROKER_ACCOUNT + BROKER_ACCOUNT_VERSION), "{}");
        return GsonHelper.fromJson(accountGson, BrokerSDKAuthData.class);
    }

    public static void setLicense(String licenseGson) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_LICENSE + AccountKernelModel.getUuid()), licenseGson);
    }

    /**
     * A test license set through setLicenseForTestTest takes priority; it is only read in
     * non-online builds. Otherwise the license saved for the current uuid is returned, or null.
     */
    public static String getLicense() {
        String licenseGson = getLicenseForTestTest();
        if (!TextUtils.isEmpty(licenseGson)) {
            return licenseGson;
        }
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_LICENSE + AccountKernelModel.getUuid()), null);
    }


    /**
     * server must be non-null because equals is called on it. STAGING is recorded only for the
     * switch page, while the connected server becomes ONLINE_DEFAULT: passing STAGING leaves
     * switch page and env at STAGING and the connected server at ONLINE_DEFAULT.
     */
    public static void setConnectServer(String server) {
        if (server.equals(OnlineTestConfig.STAGING)) {
            setConnectServerForSwitchPage(OnlineTestConfig.STAGING);
            server = OnlineTestConfig.ONLINE_DEFAULT;
        } else {
            setConnectServerForSwitchPage(server);
        }
        // The env is read back from the switch-page value just written, so it reflects the user's
        // choice, STAGING included, not the rewritten server.
        Volatiles.setEnv(getConnectServerForSwitchPage());
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_SETTING_CONNECTED_SERVER), server);
    }


    /**
     * Falls back to ONLINE_DEFAULT until setConnectServer has run once.
     */
    public static String getConnectServer() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_SETTING_CONNECTED_SERVER), OnlineTestConfig.ONLINE_DEFAULT);
    }

    public static void setConnectServerForSwitchPage(String server) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_SETTING_CONNECTED_SERVER_FOR_SWITCH_PAGE), server);
    }

    public static String getConnectServerForSwitchPage() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_SETTING_CONNECTED_SERVER_FOR_SWITCH_PAGE), OnlineTestConfig.ONLINE_DEFAULT);
    }

    /**
     * Passes null to FileUploadConfig.fromJson when nothing is stored.
     */
    public static FileUploadConfig getFileUploadConfig() {
        String config = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_FILE_UPLOAD_CONFIG), null);
        return FileUploadConfig.fromJson(config);
    }

    public static void saveFileUploadConfig(String config) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_FILE_UPLOAD_CONFIG), config);
    }

    public static void setLastDeepLinkOpenTime(long time) {
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_LAST_DEEP_LINK_OPEN + AccountKernelModel.getUuid()), time);
    }

    public static long getLastDeepLinkOpenTime() {
        return PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_LAST_DEEP_LINK_OPEN + AccountKernelModel.getUuid()), 0L);
    }

    public static void finishLoginTest() {
        PrefUtil.putBoolean(PREF_KEY_LOGIN_TEST_FINISH, true);
    }

    public static boolean isLoginTestFinish() {
        return PrefUtil.getBoolean(PREF_KEY_LOGIN_TEST_FINISH, false);
    }

    public static String getEdition() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_I18N_EDITION_NAME), "full");
    }

    public static void setEdition(String edition) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_I18N_EDITION_NAME), edition);
        Volatiles.setEdition(edition);
    }

    /**
     * True when the edition starts with "fundamental", for example "fundamental" or
     * "fundamentalLite"; the "full" default gives false.
     */
    public static boolean isFundamentalVersion() {
        String edition = getEdition();
        return "fundamental".equals(edition) || (!TextUtils.isEmpty(edition) && edition.startsWith("fundamental"));
    }

    public static void setMarketSequenceChanged(boolean flag) {
        PrefUtil.putBoolean(PrefUtil.genKey("messages__", PREF_KEY_SETTING_MARKET_SEQUENCE_HAD_CHANGED), flag);
    }

    public static boolean hadMarketSequenceChanged() {
        return PrefUtil.getBoolean(PrefUtil.genKey("messages__", PREF_KEY_SETTING_MARKET_SEQUENCE_HAD_CHANGED), false);
    }

    public static void setUserSettingInfo(String uuid, String info) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_USER_SETTING + uuid), info);
    }

    public static String getUserSettingInfo(String uuid) {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_USER_SETTING + uuid), "");
    }

    public static void setLoadTestEnvironment(boolean isTest) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_LOAD_TEST_ENVIRONMENT), isTest);
    }

    public static boolean isLoadTestEnvironment() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_LOAD_TEST_ENVIRONMENT), false);
    }

    public static boolean isDomainConfigAutoUpdateEnable() {
        // always enabled for the online version
        return Volatiles.isOnlineVersion() || PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_DOMAIN_CONFIG_SYNC), true);
    }

    public static void setDomainConfigSyncEnable(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_DOMAIN_CONFIG_SYNC), enable);
    }

    public static void setServerUri(ServerUri serverUri) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_SERVER_URI), ServerUri.toJson(serverUri));
    }

    public static void clearServerUri() {
        setServerUri(null);
    }

    /**
     * When nothing is stored it uses the locally built default from DefaultDomainConfig; that
     * fallback is not written back.
     */
    public static String getServerUri() {
        String serverUri = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_SERVER_URI), "");
        if (TextUtils.isEmpty(serverUri)) {
            serverUri = DefaultDomainConfig.initServerUriFromLocal();
        }
        return serverUri;
    }

    public static String getServerDomainConfig() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_DOMAIN_CONFIG), "");
    }

    public static void setServerDomainConfig(String data) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_DOMAIN_CONFIG), data);
    }

    public static void setSafeUrl(List<String> safeUrlList) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_SAFE_HOST), GsonHelper.toJson(safeUrlList));
    }

    /**
     * On first use the safe host list is derived from the server uri and stored, so later calls
     * read the stored list even if the server uri changes afterwards.
     */
    public static List<String> getSafeUrl() {
        String pref = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_SAFE_HOST), "");
        if (TextUtils.isEmpty(pref)) {
            List<String> hostList = ServerUri.getSafeHostList(getServerUri());
            setSafeUrl(hostList);
            return hostList;
        }
        return GsonHelper.listFromJson(pref, String.class);
    }

    public static int getUnusualOptionIndex() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_UNUSUAL_OPTION_INDEX), 0);
    }

    public static void setUnusualOptionIndex(int index) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_UNUSUAL_OPTION_INDEX), index);
    }

    /**
     * Cache for getPushSettings together with the uuid it was loaded for; both are replaced
     * together by setPushSettings.
     */
    private static PushSetting pushSetting = null;
    private static String pushSettingUuid = null;

    /**
     * Loaded once per uuid and then served from memory. setPushSettings keeps the cache and prefs in step.
     */
    public static PushSetting getPushSettings() {
        String uuid = AccountKernelModel.getUuid();
        // A changed uuid, for example after switching accounts, forces a reload from that
        // account's key instead of serving the previous account's settings.
        if (pushSetting == null || !TextUtils.equals(pushSettingUuid, uuid)) {
            String settingStr = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_SETTING + uuid), "");
            pushSetting = PushSetting.Companion.fromString(settingStr);
            pushSettingUuid = uuid;
        }
        return pushSetting;
    }

    /**
     * Writes the account's key and refreshes the cache, so a following getPushSettings for the
     * same uuid returns this object without parsing.
     */
    public static void setPushSettings(PushSetting pushSetting) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_SETTING + AccountKernelModel.getUuid()), PushSetting.Companion.toString(pushSetting));
        KernelPrefs.pushSetting = pushSetting;
        KernelPrefs.pushSettingUuid = AccountKernelModel.getUuid();
    }

    public static void setMessageCenterSettings(String messageCenterSettings) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_MESSAGE_CENTER + AccountKernelModel.getUuid()), messageCenterSettings);
    }

    public static String getMessageCenterSettings() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_MESSAGE_CENTER + AccountKernelModel.getUuid()), "");
    }

    /**
     * Filled when the class initializes; defaultSwitchNameCode is declared above and already false
     * at that point, so the stored value or false is used.
     */
    public static Boolean isPortfolioSwitchNameCode = isPortfolioSwitchNameCodeEnable();

    /**
     * Clearing the cache before writing makes the next isPortfolioSwitchNameCodeEnable read the
     * new stored value.
     */
    public static void enablePortfolioSwitchNameCode(boolean enable) {
        isPortfolioSwitchNameCode = null;
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SWITCH_NAME_CODE), enable);
    }

    /**
     * Reads preferences only when the cache is null, then returns the cached Boolean.
     */
    public static boolean isPortfolioSwitchNameCodeEnable() {
        if (isPortfolioSwitchNameCode == null) {
            isPortfolioSwitchNameCode = PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SWITCH_NAME_CODE), defaultSwitchNameCode);
        }
        return isPortfolioSwitchNameCode;
    }

    /**
     * Dropping the cache lets the new default apply on the next read when no value has been stored
     * yet.
     */
    public static void setDefaultSwitchNameCode(boolean defaultSwitchNameCode) {
        KernelPrefs.defaultSwitchNameCode = defaultSwitchNameCode;
        isPortfolioSwitchNameCode = null;
    }


    public static boolean isDebugExposure() {
        return PrefUtil.getBoolean(PREF_KEY_DEBUG_EXPOSURE, false);
    }

    public static boolean isDebugDokitShow() {
        // When never set, the debug tool shows in debug mode and stays hidden otherwise.
        return PrefUtil.getBoolean(PREF_KEY_DEBUG_DOKIT, Volatiles.isDebugMode());
    }

    public static void setDebugExposure(boolean flag) {
        PrefUtil.putBoolean(PREF_KEY_DEBUG_EXPOSURE, flag);
    }

    public static void setDebugDokit(boolean flag) {
        PrefUtil.putBoolean(PREF_KEY_DEBUG_DOKIT, flag);
    }

    /**
     * Only US and HK regions have their own key; any other region is ignored here and reads back
     * as an empty string.
     */
    public static void setOptionRankingSelectedTab(Region region, String tab) {
        if (region.isUs()) {
            PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_US_OPTION_RANKING_SELECTED_TAB), tab);
        } else if (region.isHk()) {
            PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_HK_OPTION_RANKING_SELECTED_TAB), tab);
        }
    }

    public static String getOptionRankingSelectedTab(Region region) {
        if (region.isUs()) {
            return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_US_OPTION_RANKING_SELECTED_TAB), "");
        } else if (region.isHk()) {
            return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HK_OPTION_RANKING_SELECTED_TAB), "");
        }
        return "";
    }

    public static boolean isTradeTipsEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_TRADE_TIPS_ENABLE), false);
    }

    public static void setTradeTipsEnable(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_TRADE_TIPS_ENABLE), enable);
    }

    public static long getTradeTipsTime() {
        return PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_TRADE_TIPS_TIME), 0L);
    }

    public static void setTradeTipsTime(Long time) {
        PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_TRADE_TIPS_TIME), time);
    }

    public static boolean isHotfixPersistence() {
        // The app version code is appended after genKey, so each installed version starts with
        // false until it sets its own flag.
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOTFIX_PERS) + AndroidUtil.getVersionCode(), false);
    }

    public static void setHotfixPersistence(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOTFIX_PERS) + AndroidUtil.getVersionCode(), enable);
    }




    /**
     * The NPS counters use their own group prefix, separate from the "setting__" group.
     */
    public static void putNpsOpenAppTimes(int times) {
        PrefUtil.putInt(PrefUtil.genKey("tiger_brokers", PREF_KEY_NPS_OPEN_APP_TIMES), times);
    }

    public static int getNpsOpenAppTimes() {
        return PrefUtil.getInt(PrefUtil.genKey("tiger_brokers", PREF_KEY_NPS_OPEN_APP_TIMES), 0);
    }

    /**
     * Zero or a negative time is replaced by the current time, so callers can pass 0 to mean
     * "now".
     */
    public static void putNpsClosed(long timeMillis) {
        if (timeMillis <= 0) {
            timeMillis = System.currentTimeMillis();
        }
        PrefUtil.putLong(PrefUtil.genKey("tiger_brokers", PREF_KEY_NPS_CLOSED_TIME), timeMillis);
    }

    public static boolean isLastNpsClosedHalfYearAgo() {
        // 180 days is 15,552,000,000 ms. With nothing stored the last close reads as 0, so this
        // returns true on a fresh install.
        return System.currentTimeMillis() - PrefUtil.getLong(PrefUtil.genKey("tiger_brokers", PREF_KEY_NPS_CLOSED_TIME), 0L) > DateUtils.DAY_IN_MILLIS * 180;
    }

    public static boolean isShowMembershipShareBkg() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_MEMBERSHIP_SHARE_BKG + AccountKernelModel.getUuid() ), false);
    }

    public static void setShowMembershipShareBkg(boolean show){
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_MEMBERSHIP_SHARE_BKG + AccountKernelModel.getUuid()), show);
    }

    public static void setHasVipSkin(int level){
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_HAS_VIP_SKIN), level);
    }

    /**
     * Any level above 0 counts as having the skin; unset reads as 0.
     */
    public static boolean hasVipSkin(){
        int level = PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_HAS_VIP_SKIN), 0);
        return level > 0;
    }

    public static void setMembershipSwitch(boolean isOn){
        // The uuid is appended after genKey here, so this flag is kept per account.
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_MEMBERSHIP_LEVEL_SWITCH) + AccountKernelModel.getUuid(), isOn);
    }

    public static boolean getMembershipSwitch(){
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_MEMBERSHIP_LEVEL_SWITCH) + AccountKernelModel.getUuid(), false);
    }

    /**
     * Hiding stores the current time; the tips come back once a day has passed, see
     * isShowQuotePermissionTips.
     */
    public static void hideQuotePermissionTips() {
        PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LOST_QUOTE_PERMISSION) + AccountKernelModel.getUuid(), System.currentTimeMillis());
    }

    /**
     * Storing 0 makes the elapsed time huge, so the tips show on the next check.
     */
    public static void showQuotePermissionTips(){
        PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LOST_QUOTE_PERMISSION) + AccountKernelModel.getUuid(), 0L);
    }

    public static boolean isShowQuotePermissionTips() {
        long hideTime = PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_LOST_QUOTE_PERMISSION) + AccountKernelModel.getUuid(), 0L);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. For example, tips hidden 23
        // hours ago stay hidden; after 25 hours they show again.
        return System.currentTimeMillis() - hideTime > 24 * 60 * 60 * 1000;
    }

    @JvmStatic
    public static boolean hasVisitedSplashActivity() {
        // Reading also marks the splash as visited: the first call returns false and stores true,
        // and every later call returns true, so a caller that needs the first-run answer must keep
        // the result of its single call.
        boolean isFirst = PrefUtil.getBoolean(PREF_KEY_FIRST_START_SPLASH, false);
        if (isFirst) {
            return true;
        }
        PrefUtil.putBoolean(PREF_KEY_FIRST_START_SPLASH, true);
        return false;
    }

    /**
     * An absent entry gives an empty list that cannot be modified.
     */
    public static List<String> getCountryNoMarketingList() {
        String countryGson = PrefUtil.getString(PREF_KEY_COUNTRY_NO_MARKETING, "");
        if (countryGson.isEmpty()) {
            return Collections.emptyList();
        } else {
            return GsonHelper.listFromJson(countryGson, String.class);
        }
    }

    /**
     * Null is ignored and keeps the stored list; an empty list is stored as JSON and reads back as
     * empty.
     */
    public static void setCountryNoMarketingList(List<String> list) {
        if (list == null) {
            return;
        }
        PrefUtil.putString(PREF_KEY_COUNTRY_NO_MARKETING, GsonHelper.toJson(list));
    }

    /**
     * Returns the previous report time and stores now in the same call; the first call returns 0.
     */
    public static long updateNetworkReportTimeMs() {
        long lastReportTime = PrefUtil.getLong(PREF_KEY_NETWORK_REPORT_TIME, 0L);
        PrefUtil.putLong(PREF_KEY_NETWORK_REPORT_TIME, System.currentTimeMillis());
        return lastReportTime;
    }


    /**
     * Loads from preferences only while the cached list is empty. If the stored list is empty too,
     * the cache stays empty and preferences are read again on the next call.
     */
    public static List<String> getFractionalShares() {
        if (CollectionUtil.isEmpty(fractionalSharesList)) {
            List<String> tempLists = GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("pref_fractional_shares", PREF_KEY_US_FRACTIONAL_SHARES), ""), String.class);
            if (!CollectionUtil.isEmpty(tempLists)) {
                fractionalSharesList.clear();
                fractionalSharesList.addAll(tempLists);
            }
        }
        return fractionalSharesList;
    }

    /**
     * Writes only to preferences; the cached list is refreshed from them only while it is empty,
     * so a non-empty cache keeps its old contents.
     */
    public static void setFractionalShares(List<String> list) {
        PrefUtil.putString(PrefUtil.genKey("pref_fractional_shares", PREF_KEY_US_FRACTIONAL_SHARES), GsonHelper.toJson(list));
    }

    /**
     * Four fixed entries are appended to the parsed list each time it is read; they are part of
     * the returned list only and are not written back.
     */
    public static List<CrashWhiteListItem> getCrashWhiteList() {
        List<CrashWhiteListItem> list = GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("tools__", PREF_KEY_CRASH_WHITE_LIST), "[]"), CrashWhiteListItem.class);
        if (list != null) {
            list.add(new CrashWhiteListItem(Collections.EMPTY_LIST, "java.net.SocketTimeoutException", 0, 0, "Read timed out", Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, ""));
            list.add(new CrashWhiteListItem(Collections.EMPTY_LIST, "java.lang.IllegalArgumentException", 0, 0, "View=android.widget.PopupWindow$PopupDecorView", Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, ""));

            list.add(new CrashWhiteListItem(Collections.EMPTY_LIST, "java.lang.IllegalAccessException", 0, 0, "com.appsflyer.internal.AFa1wSDK$$.loadClass(java.lang.String, boolean)", Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, ""));
            list.add(new CrashWhiteListItem(Collections.EMPTY_LIST, "java.lang.NullPointerException", 0, 0, "void com.bytedance.live.sdk.player.ServiceApi.getRoomData(long, java.lang.String, boolean, com.bytedance.live.sdk.player.ServiceApi$ResultCallback)", Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, ""));
        }
        return list;
    }

    public static void setCrashWhiteList(List<CrashWhiteListItem> list) {
        PrefUtil.putString(PrefUtil.genKey("tools__", PREF_KEY_CRASH_WHITE_LIST), GsonHelper.toJson(list));
    }

    public static void setOptionChainStrategy(String strategy) {
        PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_STRATEGY), strategy);
    }

    /**
     * The stored choice is used only for US ETFs or stocks that are not HK, when the account has
     * combo ability and the build is not TradeUp; in every other case the result is "singleOption"
     * whatever is stored.
     */
    public static String getOptionChainStrategy(StockDetail stock) {
        String defaultValue = "singleOption";
        if (stock != null && stock.isUs()
                && (stock.isEtf() || stock.isStock())
                && !stock.isHk()
                && AccountAbilities.hasComboAbility()
                && !KernelService.getAndroidService().isTradeUp()) {
            return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_STRATEGY), "singleOption");
        } else {
            return defaultValue;
        }
    }

    public static void setOptionChainExpiryWidth(SingleChoiceWithDefault<OptionChain.ExpiryWidth> data) {
        PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_EXPIRY_WIDTH), GsonHelper.toJson(data));
    }

    /**
     * An empty string is passed to the parameterized parse when nothing is stored; the generic
     * type is given explicitly so the selection items parse as ExpiryWidth.
     */
    public static SingleChoiceWithDefault<OptionChain.ExpiryWidth> getOptionChainExpiryWidth() {
        String data = PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_EXPIRY_WIDTH), "");

        return GsonHelper.parameterizedFromJson(data, SingleChoiceWithDefault.class, OptionChain.ExpiryWidth.class);
    }

    public static void setShowHomeNewFuncGuide(boolean isShown) {
        PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_HOME_GUIDE), isShown);
    }

    public static boolean isShowHomeNewFuncGuide() {
        return PrefUtil.getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_HOME_GUIDE), true);
    }

    public static void setOptionChainDate(String date) {
        PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_DATE), date);
    }

    public static String getOptionChainDate() {
        return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_OPTION_CHAIN_DATE), null);
    }

    /**
     * Generic string cache under the "data_cache" group; returns null for a key that was never
     * set.
     */
    public static String getDataCache(String key) {
        return PrefUtil.getString(PrefUtil.genKey("data_cache", key), null);
    }

    public static void setDataCache(String key, String value) {
        PrefUtil.putString(PrefUtil.genKey("data_cache", key), value);
    }

    public static void setSignInForAutoTest(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_SIGN_IN_AUTO_TEST), enable);
    }

    public static boolean isSignInForAutoTest() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_SIGN_IN_AUTO_TEST), false);
    }

    public static void setPremVersion(Long version) {
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_PERM_VERSION), version);
    }

    public static Long getPermVersion() {
        return PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_PERM_VERSION), 0L);
    }

    /**
     * The key is written before the branch, so with an empty value getLicense no longer sees a
     * test override and Volatiles gets the license saved for the current uuid.
     */
    public static void setLicenseForTestTest(String licenseGson) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_TEST_SET_LICENSE), licenseGson);
        if (TextUtils.isEmpty(licenseGson)) {
            Volatiles.setLicense(getLicense());
        } else {
            Volatiles.setLicense(licenseGson);
        }
    }

    /**
     * Online builds always get null, so getLicense ignores any test license stored there.
     */
    public static String getLicenseForTestTest() {
        if (Volatiles.isOnlineVersion()) {
            return null;
        }
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_TEST_SET_LICENSE), null);
    }

    public static boolean isShowFCN() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_FCN), false);
    }

    public static void setShowFCN(boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_FCN), isShow);
    }

    public static void setLogCatEnable(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_LOG_CAT_ENABLE), enable);
    }

    public static boolean isLogCatEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_LOG_CAT_ENABLE), false);
    }

    /**
     * A compile-time constant, so using it in the methods above it is valid Java.
     */
    private static final String PREF_KEY_LOG_CAT_ENABLE = "log_cat_enable";
}
