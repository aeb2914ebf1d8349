/*
 * Static facade over the shared AccountManager singleton for sign-in state, tokens, account
 * settings and quote and trade permission checks, plus the requests that load or change that
 * state. Most getters delegate to the lazily created AccountManager. The network methods post
 * their results as broadcast intents, and a few also return futures. Personal-setting loading
 * drives a chain of follow-up requests (user settings, tips, IPO investor flags). Device-init
 * loading refreshes location, encryption flags and saved init state. init() must run first so the
 * shared auth config can read the header and uuid from here.
 */
package com.quaroza.kernel.oauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.config.AuthConfig;
import base.stock.data.config.AuthConfigs;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.SecType;
import base.stock.tools.CompletableFutureLoader;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.captcha.ICaptcha;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonElement;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.AuthResponse;
import com.quaroza.kernel.data.AuthResponseKt;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountExtraInfo;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.account.LoginType;
import com.quaroza.kernel.data.account.SnsStatus;
import com.quaroza.kernel.data.account.SwitchAccount;
import com.quaroza.kernel.data.account.UserInfo;
import com.quaroza.kernel.data.config.InitState;
import com.quaroza.kernel.data.config.StaticConfig;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.user.CountryLocation;
import com.quaroza.kernel.data.user.PersonalConfig;
import com.quaroza.kernel.data.user.PersonalConfigModel;
import com.quaroza.kernel.data.user.UserProfileCons;
import com.quaroza.kernel.model.ConfigModel;
import com.quaroza.kernel.model.RouteModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.network.Responses;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiConsumer;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class AccountKernelModel {

    /**
     * Positions for OTP checks, sent to the server by setOtpPosition; NONE is refused there, and
     * ALL or any other non-zero value maps to both sign-in and trade.
     */
    public static final int OTP_POSITION_NONE = 0;
    public static final int OTP_POSITION_SIGN_IN = 1;
    public static final int OTP_POSITION_TRADE = 2;
    /**
     * Package-private, unlike the other positions; setOtpPosition does not test for it but reaches
     * the combined value through its fallback branch.
     */
    static final int OTP_POSITION_ALL = 3;

    /**
     * Lazily created in getInstance under a lock on AccountManager.class; every static delegate
     * below reaches account state through it.
     */
    private static AccountManager instance;

    /**
     * Wall-clock milliseconds of the last onLogInSuccess call; stays 0 until the first sign-in in
     * this process.
     */
    private static long signInTime;
    /**
     * Last risk score read by getFundRiskScore; null when the server has not answered yet, failed,
     * or sent no "score" key.
     */
    private static Integer fundRiskScoreInteger;

    /**
     * Language of the last tips request, used by getTipsConfig to skip repeat requests; reset to
     * null when a request returns nothing, so the next call retries.
     */
    private static String tipsConfigLanguage;

    /**
     * Created on the first checkInitStateConfirm call and reused afterwards, so every later call
     * goes through the same loader.
     */
    private static CompletableFutureLoader<AuthResponse<InitState>> deviceInitLoader;

    /**
     * Registers an AuthConfig whose methods call back into this class on each request, so the
     * header and uuid always match the current AccountManager state and are not copied once.
     */
    public static void init() {
        AuthConfigs.setConfig(new AuthConfig() {
            @Override
            public String getAuthHeader() {
                return getAuthHeaderValue();
            }

            @Override
            public String getUUID() {
                return getUuid();
            }
        });
    }

    /**
     * The null check and the creation both happen inside the lock, so only one AccountManager is
     * ever built; the field is read again after the lock is released.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /********************************* Static Config *********************************/

    public static StaticConfig getStaticConfig() {
        return AccountKernelModel.getInstance().getStaticConfig();
    }

    /********************************* Account *********************************/

    public static boolean isFundAccountOpened() {
        // Only passes on the manager's fund-mall trade flag; the result depends on nothing else.
        return getInstance().isFundMallTradeEnable();
    }

    public static Integer getFundRiskScoreInteger() {
        return fundRiskScoreInteger;
    }

    /**
     * Sends callbackEvent without a score callback; only a successful response triggers that
     * broadcast.
     */
    public static void getFundRiskScore(Event callbackEvent) {
        getFundRiskScore(callbackEvent, null);
    }

    @Deprecated
    public static void getFundRiskScore(Event callbackEvent, GetFundRiskScoreCallback callback) {
        HttpConnect.getInstance().getString(OauthApi.API_FUND_RISK_SCORE, null, response -> {
            Response resp = Responses.parseAuth(response);
            if (resp.isSuccess() && resp.data != null) {
                fundRiskScoreInteger = resp.data
                        .has("score") ? resp.data.optInt("score") : null;
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(callbackEvent, resp.isSuccess()));
            } else {
                fundRiskScoreInteger = null;
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(fundRiskScoreInteger));
            }
        });
    }

    public interface GetFundRiskScoreCallback {
        void onCallback(Integer score);
    }

    /**
     * Compares elapsed time with signInTime; for example, with a sign-in 30000 ms ago and an
     * interval of 60000 the result is false. Before any sign-in signInTime is 0, so any interval
     * smaller than the current epoch time gives true.
     */
    public static boolean isPassedFromSignIn(long intervalTime) {
        return (System.currentTimeMillis() - signInTime) > intervalTime;
    }

    public static boolean isLogIn() {
        return getInstance().isLogIn();
    }

    /********************************* Token & User Info ****************************************/

    public static String getAuthHeaderKey() {
        return "Authorization";
    }

    public static String getUuid() {
        return getInstance().getUuid();
    }

    public static String getEmail() {
        return getInstance().getEmail();
    }

    public static String getPhone() {
        return getInstance().getPhone();
    }

    public static String getPhoneCode() {
        return getPhoneCode(true);
    }

    public static void setPhoneCode(String phoneCode) {
        getInstance().setPhoneCode(phoneCode);
    }

    /**
     * Falls back to the tel code for the location in the saved device init state when the manager
     * has none, then drops every '+' and adds one back if asked; a stored "+1" becomes "+1" with
     * withPlus and "1" without.
     */
    public static String getPhoneCode(boolean withPlus) {
        String telCode = getInstance().getPhoneCode();
        if (TextUtils.isEmpty(telCode)) {
            telCode = InitState.getTelCodeByLocation(KernelPrefs.getDeviceInitState().locationConfig.location);
        }
        return (withPlus ? "+" : "") + telCode.replace("+", "");
    }

    public static String getAccessToken() {
        return getInstance().getAccessToken();
    }

    public static String getRefreshToken() {
        return getInstance().getRefreshToken();
    }

    public static String getAuthHeaderValue() {
        return getInstance().getAuthHeaderString();
    }

    /**
     * Trims the token and adds the Bearer scheme, so " abc " gives "Bearer abc"; null or empty
     * gives an empty string, not "Bearer ".
     */
    public static String wrapAuthHeaderValue(String token) {
        if (!TextUtils.isEmpty(token)) {
            return "Bearer " + token.trim();
        }
        return "";
    }

    /**
     * Writes the Authorization entry into the caller's map, replacing any earlier value, and
     * returns that same map.
     */
    public static Map<String, String> getAuthHeader(Map<String, String> map) {
        map.put(getAuthHeaderKey(), getAuthHeaderValue());
        return map;
    }

    public static Map<String, String> getAuthHeader() {
        return getAuthHeader(new HashMap<>());
    }

    public static LoginType lastLoginType() {
        return getInstance().lastLoginType();
    }

    public static void saveLastLoginType(LoginType loginType) {
        getInstance().saveLastLoginType(loginType);
    }

    /**
     * Asks for the phone or email status; on success the message becomes the raw data JSON and any
     * "sns_status" member is parsed into the manager. The result code is added as an int extra, so
     * listeners get it even on failure.
     */
    public static void getPhoneOrEmailStatus(boolean autoSend, String countryCode,
                                             String snsState, ICaptcha.CaptchaCode code) {
        Map<String, Object> param = OauthApi.makePhoneStatusParams(autoSend, countryCode, snsState, code);
        HttpConnect.getInstance().getString(OauthApi.API_GET_PHONE_STATUS, param, js -> {
            Response resp = Responses.parseAuth(js);
            String msg = resp.msg;
            if (resp.success && resp.data != null) {
                try {
                    msg = resp.data.toString();
                    JsonElement jsonElement = GsonHelper.getAsJsonElement(msg, "sns_status");
                    if (jsonElement != null) {
                        SnsStatus status = SnsStatus.fromString(jsonElement, true);
                        getInstance().setSnsStatus(status);
                    }
                } catch (Exception e) {
                    // a malformed sns_status is ignored; the raw response is still broadcast
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.AUTH_GET_PHONE_OR_EMAIL_STATUS, resp.success, msg);
            IntentUtil.addExtraInt(intent, resp.retCode);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Posts a reset-email request tagged with the password-reset process name; listeners get only
     * the success flag and message.
     */
    public static void sendResetEmail(String email) {
        Map<String, Object> params = OauthApi.makeSendResetEmailParams(email,
                AuthProcess.PASSWORD_RESET.getName());
        HttpConnect.getInstance().postForm(OauthApi.API_SEND_ACTIVE_EMAIL,
                params, js -> {
                    Response resp = Responses.parseAuth(js);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.RESET_SEND_RESET_EMAIL,
                            resp.success, resp.msg));
                });
    }

    /**
     * need_group=1 is sent with the country and locale in the URL; only success and message go out
     * in the broadcast.
     */
    public static void getRegisterCountryCodeList(String country, String curLocaleCountry) {
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("need_group", 1);
        HttpConnect.getInstance().getString(OauthApi.getCountryCodeUrl(country, curLocaleCountry), params, response -> {
            Response resp = Responses.parseAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_GET_COUNTRY_CODE,
                    resp.success, resp.msg));
        });
    }

    /**
     * An empty uuid returns without any request or broadcast. The message starts as the error data
     * JSON and is replaced by the account data JSON only when the call succeeds with data, which
     * is also then stored under that uuid.
     */
    public static void loadAccountInfo(String id, Event callback, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        UniversalCustomerModel.Companion.getIndividualAccountInfo(OauthApi.getAccountExtraInfoUrl(id), uuid).whenComplete((result, throwable) -> {
            AccountExtraInfo accountExtraInfo;
            String msg = result != null ? GsonHelper.toJson(result.getErrorData()) : null;
            if (result != null && result.get_isSucc() && result.getData() != null) {
                accountExtraInfo = result.getData();
                if (accountExtraInfo != null) {
                    getInstance().setAccountInfo(uuid, accountExtraInfo);
                    msg = GsonHelper.toJson(result.getData());
                }
            }
            if (callback != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(callback, result != null && result.get_isSucc(), msg));
            }
        });
    }

    public static void getUserSettingInfo() {
        getUserSettingInfo(null);
    }

    /**
     * Tourist accounts return at once, so the event is never broadcast for them. On success the
     * parsed settings are merged into the manager's setting config and their JSON becomes the
     * message.
     */
    public static void getUserSettingInfo(Event event) {
        if (isTouristAccount()) {
            return;
        }
        HttpConnect.getInstance().getString(OauthApi.API_GET_USER_SETTING, null, response -> {
            Response resp = Responses.parseAuth(response);
            String msg = resp.getMsg();
            if (resp.isSuccess()) {
                SettingInfo info = SettingInfo.Companion.fromJson(resp.data.toString());
                if (info != null) {
                    getInstance().getSettingConfig().updateInfo(info);
                    msg = GsonHelper.toJson(info);
                }
            }
            if (event != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, resp.isSuccess(), msg));
            }
        });
    }

    /**
     * The returned future completes only when the user data arrives; for tourists, and on any
     * failure, it is left uncompleted. The community service load starts at once, without waiting
     * for this result.
     */
    public static CompletableFuture<UserInfo> getUserBaseInfo(Event event) {
        CompletableFuture<UserInfo> info = new CompletableFuture<>();
        if (isTouristAccount()) {
            return info;
        }
        UniversalOauthModel.Companion.getUserInfo().whenComplete((result, throwable) -> {
            boolean success = false;
            String msg = result != null ? result.message() : null;
            // Every link of the response chain is checked before it is read, since a failed call
            // can leave result, body or data null.
            if (result != null && result.isSuccessful() && result.body() != null && result.body().getData() != null) {
                success = true;
                UserInfo user = result.body().getData();
                if (user != null) {
                    getInstance().updateUserInfo(user);
                    msg = GsonHelper.toJson(result.body().getData());
                    info.complete(user);
                }
            }
            if (event != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
            }
        });
        KernelService.getCommunityService().loadUserInfo();
        return info;
    }

    /**
     * Stores only the total-view expiry time from the quote-permission response; other fields are
     * not read here.
     */
    public static void getPermissionExpireTime() {
        UniversalQuotePermissionModel.Companion.getPermissionQuoteRemain().whenComplete((result, throwable) -> {
            if (result.isSuccessful() && result.body() != null && result.body().getData() != null) {
                KernelPrefs.setTotalviewExpiredTime(result.body().getTotalViewPermissionExpireTime());
            }
        });
    }

    public static Long getTotalViewPermissionExpiredTime() {
        return KernelPrefs.getTotalviewExpriedTime();
    }

    /**
     * Sends the password with the OTP turn-on request; the outcome goes to listeners as
     * AUTH_OTP_TURN_ON.
     */
    public static void setOtpTurnOn(char[] password) {
        Map<String, Object> params = OauthApi.makeOtpTurnOnParams(password);
        HttpConnect.getInstance().postString(OauthApi.API_OTP_TURN_ON, params, (js) -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_OTP_TURN_ON, resp.success, resp.msg));
        });
    }

    /**
     * Fails fast on NONE before any request. Position 1 sends "signin", 2 sends "trade", and any
     * other value sends "signin,trade".
     */
    public static void setOtpPosition(int otpPosition, char[] password) {
        if (otpPosition == OTP_POSITION_NONE) {
            throw new IllegalArgumentException("OTP_POSITION_NONE");
        }
        Map<String, Object> params = OauthApi.makeOtpPositionParams((otpPosition == OTP_POSITION_SIGN_IN) ?
                "signin" : ((otpPosition == OTP_POSITION_TRADE) ? "trade" : "signin,trade"), password);
        HttpConnect.getInstance().postString(OauthApi.API_OTP_POSITION, params, js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_OTP_POSITION, resp.success, resp.msg));
        });
    }

    /**
     * Asks for the OTP status and broadcasts the raw success flag and message; the manager is not
     * updated here.
     */
    public static void getOtpStatus() {
        HttpConnect.getInstance().getString(OauthApi.API_OTP_STATUS, null, js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_OTP_STATUS, resp.success, resp.msg));
        });
    }

    /**
     * Sends the fingerprint signature with the password; fingerprint state is not stored here.
     */
    public static void openFingerprint(String signature, char[] password) {
        Map<String, Object> params = OauthApi.makeFingerprintOnParams(signature, password);
        HttpConnect.getInstance().postString(OauthApi.API_FINGERPRINT_ON, params, js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_FINGERPRINT_ON, resp.success, resp.msg));
        });
    }

    /**
     * Sends no parameters; the result reaches callers only through the AUTH_FINGERPRINT_OFF
     * broadcast.
     */
    public static void closeFingerprint() {
        HttpConnect.getInstance().postString(OauthApi.API_FINGERPRINT_OFF, null, js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_FINGERPRINT_OFF, resp.success, resp.msg));
        });
    }

    public static boolean isIbAuthEnabled() {
        return getInstance().isIbAuthEnabled();
    }

    /**
     * Reads the trade-password flag from the cached setting info, which getUserSettingInfo
     * refreshes.
     */
    public static boolean isSetTradePassword() {
        return getInstance().getSettingConfig().getInfo().getTradePassword();
    }

    /**
     * Changes only the local setting config, without any request.
     */
    public static void setTradePasswordByLocal(boolean isEnable) {
        getInstance().getSettingConfig().setTradePassword(isEnable);
    }

    public static void setUsingIbAuthTrade(boolean isUse) {
        getInstance().setUsingIbAuthTrade(isUse);
    }

    /**
     * Same as setUsingIbAuthTrade(false).
     */
    public static void closeIbAuth() {
        getInstance().setUsingIbAuthTrade(false);
    }

    /**
     * 是否是 MARSCO 用户
     */
    public static boolean isMarsco() {
        return getInstance().isMarsco();
    }

    public static int getHkQuoteLv2LeftDays() {
        return getInstance().getHkQuoteLv2LeftDays();
    }

    /************* 绑定微信 *************/
    public static boolean isWeixinBind() {
        return getInstance().isWeixinBind();
    }

    /************* 绑定微博 *************/
    public static boolean isWeiboBind() {
        return getInstance().isWeiboBind();
    }

    /************* 绑定小米 *************/
    public static boolean isXiaomiBind() {
        return getInstance().isXiaomiBind();
    }

    /************* 绑定 Facebook *************/
    public static boolean isFacebookBind() {
        return getInstance().isFacebookBind();
    }

    /************* 绑定 Twitter *************/
    public static boolean isTwitterBind() {
        return getInstance().isTwitterBind();
    }

    /************* 绑定 Google *************/
    public static boolean isGoogleBind() {
        return getInstance().isGoogleBind();
    }

    public static boolean isOptionTradeEnable() {
        return getInstance().isOptionTradeEnable();
    }

    public static boolean isOptionTradeEnableForMarsco() {
        return getInstance().isOptionTradeEnableForMarsco();
    }

    public static boolean isNzQuoteEnable() {
        return getInstance().isNzQuoteEnable();
    }

    /**
     * Registered means an email or phone account that is not a tourist and not a third-party login
     * lacking both email and phone.
     */
    public static boolean isRegistered() {
        return isEmailOrPhoneAccount() && !isTouristAccount() && !isNotBindThirdPartyAccount();
    }

    public static boolean isAccountPermissionLimited() {
        return isTouristAccount() || isNotBindThirdPartyAccount();
    }

    /**
     * True for third-party logins with neither an email account nor a phone number bound.
     */
    public static boolean isNotBindThirdPartyAccount() {
        return isThirdPartyLogin()
                && !getInstance().hasEmailAccount()
                && !getInstance().hasPhoneNumber();
    }

    /**
     * True when an email or phone is bound but no login password is set yet.
     */
    public static boolean isNeedSetLoginPasswordAccount() {
        return (getInstance().hasEmailAccount() || getInstance().hasPhoneNumber())
                && !getInstance().hasLoginPassWord();
    }

    public static boolean isNotBindPhone() {
        return getInstance().isNotBindPhone();
    }

    public static boolean isTouristAccount() {
        return getInstance().isTouristMode();
    }

    public static boolean isThirdPartyLogin() {
        return getInstance().isThirdPartyLogin();
    }

    public static boolean isEmailAccount() {
        return getInstance().isEmailAccount();
    }

    public static boolean isEmailOrPhoneAccount() {
        return getInstance().isEmailOrPhoneAccount();
    }

    public static boolean isMultiBsAccount() {
        return getInstance().isMultiBsAccount();
    }

    public static String getLastLogInPhone() {
        return KernelPrefs.getUserPhoneWhenAuthIsNull();
    }

    /**
     * Throws NullPointerException when there is no uuid, rather than reading prefs with a null
     * key.
     */
    public static String getUserLogInPhone() {
        return KernelPrefs.getUserLogInPhone(Objects.requireNonNull(getUuid()));
    }

    public static void setLastLogInPhone(String phone) {
        getInstance().setLastLogInPhone(phone);
    }

    public static String getLastLogInEmail() {
        return KernelPrefs.getUserEmailWhenAuthIsNull();
    }

    public static String getUserLogInEmail() {
        return KernelPrefs.getUserLogInEmail(Objects.requireNonNull(getUuid()));
    }

    public static SocialPlatform getCurrentLoginType() {
        return SocialPlatform.from(getInstance().getCurrentLoginType());
    }

    public static void setLastLogInEmail(String email, String area) {
        getInstance().setLastLogInEmail(email, area);
    }

    public static String getOptionTradePermission() {
        return getInstance().getOptionTradePermission();
    }

    public static void setPasswordSuccess() {
        getInstance().setPasswordSuccess();
    }

    /**
     * Appends invite=<code> through Uri.Builder, so an existing query keeps its parameters and
     * gains one more; a null URL or an empty invite code returns the input unchanged.
     */
    public static String concatInviteCode(String oriUrl) {
        String inviteCode = getInstance().getInviteCode();
        if (oriUrl != null && !TextUtils.isEmpty(inviteCode)) {
            Uri uri = Uri.parse(oriUrl);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("invite", inviteCode);
            return builder.build().toString();
        }
        return oriUrl;
    }

    public static String getInviteCode() {
        return getInstance().getInviteCode();
    }

    public static String getInvitedBy() {
        return getInstance().getInvitedBy();
    }


    /********************************* Initialize *********************************/

    public static void initLocationAndDeviceState() {
        // Applies location and the encryption flag from the last saved init state, without a
        // request; checkInitStateConfirm later overwrites both from the server.
        InitState config = KernelPrefs.getDeviceInitState();
        Volatiles.setLocation(config.locationConfig.location);
        Volatiles.setEnableTigerEncryption(config.enableTigerEncryption);
    }

    /**
     * force skips the prefs throttle on "update_device_init". When a load is due, the no-marketing
     * country list is fetched alongside and saved on success. The loader is told whether to load,
     * and its success predicate is AuthResponseKt.isSuccess.
     */
    public static CompletableFuture<AuthResponse<InitState>> checkInitStateConfirm(boolean force) {
        if (deviceInitLoader == null) {
            deviceInitLoader = new CompletableFutureLoader<>(PersonalConfigModel.Companion::getDeviceInit, (authResponse, throwable) -> AuthResponseKt.isSuccess(authResponse));
        }
        boolean shouldLoad = force || KernelPrefs.canLoadNow("update_device_init");
        if (shouldLoad) {
            UniversalCustomerModel.Companion.getCountryNoMarketing()
                    .whenCompleteAsync(new BiConsumer<AuthResponse<List<String>>, Throwable>() {
                        @Override
                        public void accept(AuthResponse<List<String>> response, Throwable throwable) {
                            if (AuthResponseKt.isSuccess(response)) {
                                KernelPrefs.setCountryNoMarketingList(response.getData());
                            }
                        }
                    });
        }
        return deviceInitLoader
                .load(shouldLoad)
                .whenComplete((authResponse, throwable) -> {
                    // Only a successful response with data changes state; quote time, in-memory
                    // and saved location, saved init state, the next-load schedule, the Android
                    // service and DEVICE_INIT listeners are updated in that order.
                    if (AuthResponseKt.isSuccess(authResponse) && authResponse.getData() != null) {
                        InitState config = authResponse.getData();

                        BaseQuoteTime.update(authResponse.getServerTime());

                        Volatiles.setLocation(config.locationConfig.location);
                        Volatiles.setEnableTigerEncryption(config.enableTigerEncryption);

                        KernelPrefs.setLocation(config.locationConfig.location);
                        KernelPrefs.setDeviceInitState(config);

                        // Reschedules the throttled key so canLoadNow turns false for a while
                        // after a good load; failures leave the schedule as it was.
                        KernelPrefs.setNextLoad("update_device_init", 4);

                        KernelService.getAndroidService().onDeviceInit(config);

                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DEVICE_INIT, true, null));
                    }
                });
    }

    /********************************* Personal Config *********************************/

    public static CompletableFuture<PersonalConfig<PersonalConfig.Data>> getPersonalSetting() {
        return getPersonalSetting(true);
    }

    /**
     * On success the data is applied. An HttpException with status 361 still carries usable config
     * in the error body's "data" object, which is applied the same way; every other failure
     * broadcasts UNIVERSAL_CONFIG with false.
     */
    public static CompletableFuture<PersonalConfig<PersonalConfig.Data>> getPersonalSetting(boolean refreshL10N) {
        return PersonalConfigModel.Companion.getConfig().whenComplete((config, throwable) -> {
            if (config != null && config.isSuccess()) {
                onLoadPersonalSettingComplete(config.getData(), refreshL10N);
            } else if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                if (httpException.code() == 361) {
                    try {
                        ResponseBody errorBody = null;
                        if (httpException.response() != null) {
                            errorBody = Objects.requireNonNull(httpException.response()).errorBody();
                        }

                        if (errorBody != null) {
                            // errorBody.string() consumes the body, so it is read once here; a
                            // parse error is caught below and ends in the failure broadcast.
                            JSONObject data = new JSONObject(errorBody.string()).optJSONObject("data");
                            if (data != null) {
                                onLoadPersonalSettingComplete(
                                        PersonalConfig.Data.fromJson(data.toString()),
                                        refreshL10N
                                );
                                // Returning here skips the failure broadcast below, because the
                                // config from the error body was applied.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.UNIVERSAL_CONFIG, false));
            } else {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.UNIVERSAL_CONFIG, false));
            }
        });
    }

    /**
     * Null data does nothing. The data is saved first, then the license and region reach Api
     * before RouteModel updates server URLs, so the new URLs come from the new license and region.
     */
    private static void onLoadPersonalSettingComplete(PersonalConfig.Data data, boolean refreshL10N) {
        if (data != null) {
            data.save();

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PERSONAL_CONFIG, true));
            Api.setLicenseAndRegion(data.getLicense(), data.getRegion());
            KernelService.getCommunityService().downloadShareQrImage();
            RouteModel.updateServerUrlAfterLicenseOrRegionChange();

            // The profile license falls back to the license hint when the license is empty; the
            // builder lambda has to return a value, so it returns null.
            KernelService.getAndroidService().onProfileSet(UserProfileCons.build(cons -> {
                cons.setRegion(data.getRegion());
                cons.setEdition(data.getEdition());
                String license = TextUtils.isEmpty(data.getLicense()) ? data.getLicenseHint() : data.getLicense();
                String licenseBI = data.getLicenseBi();
                cons.setLicense(license);
                cons.setLicenseBi(licenseBI);
                return null;
            }).toJSONProperties());

            loadIpoSgpInvestor();
            // i18n config is reloaded only when the caller asked for it and the i18n params are
            // ready.
            if (refreshL10N && Volatiles.isI18nParamsReady()) {
                ConfigModel.loadI18nConfig(true);
            }

            getUserSettingInfo();
            getTipsConfig();
            KernelService.getCommunityService().subTradeTips();
        }
    }

    /**
     * Skips the request when the language matches the last one. The language is recorded before
     * the response arrives, so a second call with the same language skips even while the first is
     * running.
     */
    public static void getTipsConfig() {
        String currentLocale = CountryLocation.getLanguage();
        if (currentLocale.equals(tipsConfigLanguage)) {
            return;
        }
        tipsConfigLanguage = currentLocale;
        PersonalConfigModel.Companion.getTipsConfig(tipsConfigLanguage).
                whenComplete((tips, throwable) -> {
                    if (tips != null) {
                        getInstance().setStaticConfig(tips);
                    } else {
                        // Clearing the cached language after an empty result lets the next call
                        // retry.
                        tipsConfigLanguage = null;
                    }
                });
    }

    public static void updatePersonalSetting() {
        updatePersonalSetting(new PersonalConfig.Data());
    }

    /**
     * Sends the data, which is an empty Data object in the no-arg overload; the response is not
     * stored or broadcast.
     */
    public static void updatePersonalSetting(PersonalConfig.Data data) {
        PersonalConfigModel.Companion.putConfig(data).whenComplete((personalConfig, throwable) -> {
            if (personalConfig != null) {
                personalConfig.isSuccess();
            }
        });
    }

    /********************************* Permissions *********************************/

    public static boolean isBasicQuoteEnable(IBContract contract) {
        if (contract == null) {
            return false;
        }
        if (contract.getRegion() == Region.FUT) {
            return isFutureQuoteLv0(contract);
        }
        if (contract.isOption()) {
            return getInstance().isOptionQuoteEnable(contract.getRegion());
        }
        return getInstance().isStockQuoteEnable(contract.getRegion());
    }

    public static boolean isDelayQuote(Region region, SecType secType) {
        return getInstance().isDelayQuote(region, secType);
    }

    public static boolean isBasicQuoteRealTime(IBContract contract) {
        // The null check in isBasicQuoteEnable runs first, so a null contract returns false before
        // getRegion is called on it.
        return isBasicQuoteEnable(contract) && !isDelayQuote(contract.getRegion(), contract.getSecType());
    }

    public static boolean isFutureTradeEnable() {
        return getInstance().isFutureTradeEnable();
    }

    public static boolean isHkGreyTradeEnable() {
        return getInstance().isHkGreyTradeEnable();
    }

    public static boolean isFutureDigiTradeEnable() {
        return getInstance().isFutureDigiTradeEnable();
    }

    public static boolean isSiTradeEnable() {
        return getInstance().isSgpLicense();
    }

    /**
     * Always false when the Android service reports the CHN app, whatever the manager allows.
     */
    public static boolean isDigiccyTradeEnable() {
        return !KernelService.getAndroidService().isCHNApp() && getInstance().isDigiccyTradePermitted();
    }

    /**
     * The HK and common checks are mutually exclusive on the license-or-hint value;
     * isDigiccyQuoteEnable below merges them into one answer.
     */
    public static boolean isHkDigiccyQuoteEnable() {
        if ("TBHK".equals(Volatiles.getLicenseOrHint())) {
            return getInstance().isHkDigiccyQuoteLv1();
        }
        return false;
    }

    public static boolean isCommonDigiccyQuoteEnable() {
        if (!"TBHK".equals(Volatiles.getLicenseOrHint())) {
            return getInstance().isDigiccyQuoteLv1();
        }
        return false;
    }

    public static boolean isDigiccyQuoteEnable() {
        if ("TBHK".equals(Volatiles.getLicenseOrHint())) {
            return getInstance().isHkDigiccyQuoteLv1();
        }
        return getInstance().isDigiccyQuoteLv1();
    }

    public static boolean isWITradeEnable(boolean enable) {
        return getInstance().isWITradeEnable(enable);
    }

    public static boolean isWarrantTradeEnable() {
        return getInstance().isWarrantTradeEnable();
    }

    public static boolean isIoptTradeEnable() {
        return getInstance().isIoptTradeEnable();
    }

    public static boolean isHkQuoteLv2() {
        return getInstance().isHkLv2();
    }

    public static boolean isHkQuoteLv1() {
        return getInstance().isHkLv1();
    }

    public static boolean isHkQuoteLv0() {
        return getInstance().isHkLv0();
    }

    public static boolean isAQuoteNil() {
        return getInstance().isAQuoteNil();
    }

    public static boolean isAQuoteLv0() {
        return getInstance().isAQuoteLv0();
    }

    public static boolean isAQuoteLv1() {
        return getInstance().isAQuoteLv1();
    }

    public static boolean isHKLv2Coupon() {
        return getInstance().isHKLv2Coupon();
    }

    public static boolean isHkQuoteLv2Limited() {
        return getInstance().isHkQuoteLv2Limited();
    }

    public static boolean isHkQuoteLv1Limited() {
        return getInstance().isHkQuoteLv1Limited();
    }

    public static boolean isHkQuoteLv2Down() {
        return getInstance().isHkLv2Down();
    }

    public static boolean isUSQuoteLv2Limited() {
        return getInstance().isUSLv2Limited();
    }

    public static boolean hasTradePermission() {
        return getInstance().hasTradePermission();
    }

    public static boolean isUSStockTradePermitted() {
        return getInstance().isUSStockTradePermitted();
    }

    public static boolean isUKStockTradePermitted() {
        return getInstance().isUKStockTradePermitted();
    }

    public static boolean isCNStockTradePermitted() {
        return getInstance().isCNStockTradePermitted();
    }

    public static boolean isNZStockTradePermitted() {
        return getInstance().isNzTradePermitted();
    }

    public static boolean isNDAccountTradeLimited() {
        return getInstance().isNDAccountTradeLimited();
    }

    public static boolean isFcnTradePermitted() {
        return getInstance().isFcnTradePermitted();
    }

    public static boolean isUSCryptoNonDerivativePermitted() {
        return getInstance().isUSCryptoNonDerivativePermitted();
    }

    public static boolean isHKCryptoNonDerivativePermitted() {
        return getInstance().isHKCryptoNonDerivativePermitted();
    }

    public static boolean isTreasuryTradePermitted() {
        return getInstance().isTreasuryTradePermitted();
    }

    public static boolean isFutureQuoteLv0(Contract contract) {
        return getInstance().isFutureQuoteLv0(contract);
    }

    public static boolean isFutureQuoteLv1Limited(Contract contract) {
        return getInstance().isFutureQuoteLv1Limited(contract);
    }

    public static boolean isFutureQuoteLv2Limited(Contract contract) {
        return getInstance().isFutureQuoteLv2Limited(contract);
    }

    public static boolean isFutureQuoteLv1Plus(Contract contract) {
        return getInstance().isFutureQuoteLv1Plus(contract);
    }

    public static boolean isFutureQuoteLv2(Contract contract) {
        return getInstance().isFutureQuoteLv2(contract);
    }

    public static boolean isFutureQuoteLv1(Contract contract) {
        return getInstance().isFutureQuoteLv1(contract);
    }

    public static boolean isOptionQuotePermitted() {
        return getInstance().isOptionQuotePermitted();
    }

    public static boolean isUSOptionQuoteDelay() {
        return getInstance().isUSOptionQuoteDelay();
    }

    public static boolean isOptionQuoteDelay() {
        return getInstance().isOptionQuoteDelay();
    }

    /**
     * The region must be non-null. HK regions use the HK option level-1 delay and US regions the
     * US option delay; other regions give false.
     */
    public static boolean isOptionQuoteDelay(Region region) {
        return (region.isHk() && isHKOptionLv1Delay())
                || (region.isUs() && isUSOptionQuoteDelay());
    }

    public static boolean isHKOptionLv1Delay() {
        return getInstance().isHKOptionLv1Delay();
    }

    public static boolean isOptionQuoteLv2() {
        return getInstance().isOptionQuoteLv2();
    }

    public static boolean isOptionQuoteLv2Limited() {
        return getInstance().isOptionQuoteLv2Limited();
    }

    public static boolean isUkQuoteLv1() {
        return getInstance().isUkLv1();
    }

    public static boolean isUkQuoteLv0() {
        return getInstance().isUkLv0();
    }

    public static boolean isSiQuoteLv1Delay() {
        return getInstance().isSiLv1Delay();
    }

    public static boolean isSiQuoteLv1() {
        return getInstance().isSiLv1();
    }

    public static boolean isSiQuoteLv2() {
        return getInstance().isSiLv2();
    }

    public static boolean isSiQuoteLv2Limited() {
        return getInstance().isSiLv2Limited();
    }

    public static boolean isNzLv0() {
        return getInstance().isNzLv0();
    }

    public static boolean isNzLv2() {
        return getInstance().isNzLv2();
    }

    public static boolean isUsQuoteLv2() {
        return getInstance().isUsLv2();
    }

    public static boolean isUsQuoteLv1() {
        return getInstance().isUsLv1();
    }

    public static boolean isAuLv2() {
        return getInstance().isAuLv2();
    }

    public static boolean isAuLv0() {
        return getInstance().isAuLv0();
    }

    /**
     * True with either AU level 2 or level 0; the NZ version below works the same way.
     */
    public static boolean isAuLv2OrL0() {
        return getInstance().isAuLv2() || getInstance().isAuLv0();
    }

    public static boolean isNzLv2OrL0() {
        return getInstance().isNzLv2() || getInstance().isNzLv0();
    }


    public static boolean isAuLv2Limited() {
        return getInstance().isAuLv2Limited();
    }

    public static boolean isUsQuoteLv1Plus() {
        return getInstance().isUsLv1Plus();
    }

    public static boolean isSgpLicense() {
        return getInstance().isSgpLicense();
    }

    public static boolean isAusLicense() {
        return getInstance().isAusLicense();
    }

    public static boolean isNewZealandLicense() {
        return getInstance().isNZLicense();
    }


    /********************************* IPO SGP *********************************/

    private static void loadIpoSgpInvestor() {
        if (isTouristAccount() || !isSgpLicense()) {
            return;
        }

        HttpConnect.getInstance().getString(OauthApi.URL_IPO_SGP_INVESTOR, null, (js) -> {
            Response resp = Responses.parseAuth(js);
            if (resp.data != null) {
                boolean isInvestor = resp.data.optBoolean("is_investor", false);
                // In trade-up apps isMarsco() is read each time the rule runs and the investor
                // flag is ignored; otherwise the entry shows if the user is an investor or the
                // base config already enabled it.
                ConfigModel.setCustomConfig("discover_hot_ipo", enable -> {
                    return KernelService.getAndroidService().isTradeUp() ? isMarsco() : (isInvestor || enable);
                });
                ConfigModel.setCustomConfig("discover_calendar_ipo_calendar", enable -> {
                    return KernelService.getAndroidService().isTradeUp() ? isMarsco() : (isInvestor || enable);
                });
                getInstance().setInvestor(isInvestor);
            }
        });
    }

    public static boolean hasArca() {
        return getInstance().hasArcaPermission();
    }


    public static boolean hasTotalView() {
        return getInstance().hasTotalViewPermission();
    }

    /**
     * 美股总量权限
     */
    public static boolean isUSTotalViewLimited() {
        return getInstance().isUSTotalViewLimited();
    }

    public static boolean isUSArcaLimited() {
        return getInstance().isUSArcaLimited();
    }

    public static boolean hasSetSecurityQuestion() {
        return getInstance().getSettingConfig().getInfo().getSetSecurityQuestion();
    }

    public static boolean isShareOrderOpened() {
        return getInstance().isShareOrderOpened();
    }

    public static int getOptionQuotePolling() {
        return getInstance().getOptionQuotePolling();
    }

    public static boolean isNZLUser() {
        return getInstance().isNZLUser();
    }

    public static String getCountry() {
        return getInstance().getCountry();
    }

    public static boolean isAnyLiveOpened() {
        return getInstance().isAnyLiveOpened();
    }

    public static boolean isAnyLiveDeposit() {
        return getInstance().isAnyLiveDeposit();
    }

    public static String getCustomerId() {
        return getInstance().getCustomerId();
    }

    public static Account getCurrentTradeAccount() {
        return getInstance().getCurrentTradeAccount();
    }

    public static String getAccountNo() {
        return getInstance().getAccountNo();
    }

    public static String getAccountCloseStatus() {
        return getInstance().getAccountCloseStatus();
    }

    public static Boolean isUsingVirtual() {
        return getInstance().isUsingVirtual();
    }

    /**
     * Turns a null license into an empty string so callers can compare it without a null check.
     */
    public static String getLicense() {
        return getInstance().getLicense() != null ? getInstance().getLicense() : "";
    }

    /**
     * @return 是否是现金账户
     */
    public static Boolean isCurrentCashAccount() {
        return getInstance().isCurrentCashAccount();
    }

    /**
     * Does nothing without an account status; otherwise the ETF flag is set and the auth data
     * persisted so it outlives a restart.
     */
    public static void setETFDisclaimerSigned() {
        if (getInstance().getAccountStatus() != null) {
            getInstance().getAccountStatus().setSignETF(true);
            getInstance().persistAuthData();
        }
    }

    /**
     * True for "fundamental" and any edition starting with it, such as "fundamental_pro"; null or
     * empty gives false.
     */
    public static boolean isFundamentalVersion() {
        String edition = KernelPrefs.getEdition();
        return "fundamental".equals(edition) || (!TextUtils.isEmpty(edition) && edition.startsWith("fundamental"));
    }

    /**
     * Sends the forms with a PUT and broadcasts the whole parsed response, not just its flag and
     * message.
     */
    public static void signUsTelReason(String forms) {
        HttpConnect.getInstance().putForm(OauthApi.API_US_TEL_REASON, OauthApi.makeUsTelReasonParams(forms), js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SIGN_US_TEL_REASON, resp));
        });
    }

    public static boolean isFracShareTradeEnable() {
        return getInstance().isFracShareTradeEnable();
    }

    public static boolean isUsOtcEnable() {
        return getInstance().isUsOtcEnable();
    }

    public static boolean isSgDlcEnable() {
        return getInstance().isSgDlcEnable();
    }

    /**
     * Reads the flag set by setETFDisclaimerSigned; no account status gives false.
     */
    public static boolean isSignETFDisclaimer() {
        if (getInstance().getAccountStatus() != null) {
            return getInstance().getAccountStatus().isSignETF();
        }
        return false;
    }

    public static boolean isFundTradePermitted() {
        return getInstance().isFundTradePermitted();
    }

    public static boolean isSyepTradePermitted() {
        return getInstance().isSyepTradePermitted();
    }

    /********************************* Login Data *********************************/

    public static void onLogInSuccess(AuthData authData, LoginType loginType, String tel, String telCode, String email, String area) {
        signInTime = System.currentTimeMillis();

        getInstance().logIn(authData);
        if (!TextUtils.isEmpty(tel)) {
            setPhoneCode(tel);
        }
        switch (loginType) {
            case PHONE:
            case FOREIGN:
                setLastLogInPhone(telCode);
                break;
            case EMAIL:
                setLastLogInEmail(email, area);
                break;
            case QUICK:
                if (!TextUtils.isEmpty(telCode)) {
                    setLastLogInPhone(telCode);
                }
                if (!TextUtils.isEmpty(email)) {
                    setLastLogInEmail(email, area);
                }
                break;
            default:
                break;
        }

        saveLastLoginType(loginType);

        // Tourists and trade-up apps skip the status check; the others run it with no auto-send
        // and no captcha.
        if (loginType != LoginType.TOURIST && !KernelService.getAndroidService().isTradeUp()) {
            getPhoneOrEmailStatus(false, "",
                    "", null);
        }

        // The auth status is requested after the login data is stored, so the request runs with
        // the new token.
        AccountStatusModel.getAuthStatusAfterLogin();

        KernelPrefs.finishLoginTest();
    }

    public static void logOut() {
        L.codeWithLogcat("AccountKernelModel.logOut() called");
        // Skipped when not logged in; an active session is logged out with the third-party data
        // cleared as well.
        if (isLogIn()) {
            getInstance().logOut(true);
        }
    }

    /**
     * Only tells the server and broadcasts the result; local login state is kept.
     */
    public static void signOut() {
        HttpConnect.getInstance().postString(OauthApi.API_LOG_OUT, null, js -> {
            Response resp = Responses.parseAuth(js);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_ACCOUNT_LOGOUT, resp.success, resp.getMsg()));
        });
    }

    /**
     * The third-party, tourist and email flags are read now, before quitNewTask logs out, so they
     * reflect the session being closed.
     */
    public static void quit(Context context, String from, boolean clearThirdParty) {
        quitNewTask(context, from,
                clearThirdParty, isThirdPartyLogin() || isTouristAccount(),
                lastLoginType() == LoginType.EMAIL);
    }

    private static void quitNewTask(Context context, String from,
                                    boolean clearThirdParty, boolean signThird, boolean signEmail) {
        // Logout happens before navigation, so the new task starts with no active session.
        if (isLogIn()) {
            getInstance().logOut(clearThirdParty);
        }

        Navigations.quitNewTask(context, from, signThird, signEmail);
    }

    /**
     * Throws when there is no uuid. The tel code is read without '+' and parsed, giving -1 when it
     * is empty or not a number; for "65" the entry gets 65.
     */
    public static SwitchAccount currentSwitchAccount() {
        String uniqueId = Objects.requireNonNull(getUuid());
        String phone = KernelPrefs.getUserLogInPhone(uniqueId);
        String email = KernelPrefs.getUserLogInEmail(uniqueId);
        String company = KernelPrefs.getInstitutionLogInAccount(uniqueId);
        String telCode = AccountKernelModel.getPhoneCode(false);
        int iTelCode = -1;
        if (!TextUtils.isEmpty(telCode)) {
            iTelCode = NumberUtil.parseInt(telCode, -1);
        }
        return new SwitchAccount(iTelCode, phone, email, getUuid(),
                lastLoginType(), getInstance().getAuthData(), company);
    }

    /**
     * Removes every saved entry marked as the current user, keeps the nickname of the last one
     * removed, and puts a fresh snapshot first. The saved list therefore holds one current entry,
     * at index 0, which is returned.
     */
    public static SwitchAccount saveCurrentAccount() {
        List<SwitchAccount> switchAccounts = KernelPrefs.getSwitchAccounts();
        SwitchAccount[] existed = new SwitchAccount[1];
        switchAccounts = StreamSupport.stream(switchAccounts)
                .filter(item -> {
                    if (item.isCurrentUser()) {
                        existed[0] = item;
                        return false;
                    }
                    return true;
                }).collect(Collectors.toList());

        SwitchAccount current = currentSwitchAccount();

        if (existed[0] != null) {
            current.setNickName(existed[0].getNickName());
        }

        switchAccounts.add(0, current);
        KernelPrefs.saveSwitchAccounts(switchAccounts);
        return switchAccounts.get(0);
    }

    /********************************* Account *********************************/

    public static boolean isLimitedDevice() {
        // True when any of these six limited or down quote flags is set.
        return isHkQuoteLv2Down() ||
                isAuLv2Limited() || isSiQuoteLv2Limited() ||
                isUSQuoteLimited() || isOptionQuoteLv2Limited() ||
                isHkQuoteLv1Limited();
    }

    public static boolean isUSQuoteLimited() {
        return getInstance().isUSLimited();
    }

    public static void waitingForQuit(boolean waiting) {
        getInstance().waitingForQuit(waiting);
    }

    /**
     * 倒数第二位为奇数或调试模式时返回 true
     */
    public static boolean isOddUuid() {
        String uuid = getUuid();
        if (uuid != null && uuid.length() >= 2) {
            return uuid.charAt(uuid.length() - 2) % 2 == 1 || Volatiles.isDebugMode();
        }
        return false;
    }

    public static boolean isContraAccount() {
        return getInstance().isContraAccount();
    }

    public static boolean isStockQuoteEnable(Region region) {
        return getInstance().isStockQuoteEnable(region);
    }

    public static boolean hasPermission(AccountPermission permission) {
        return getInstance().hasPermission(permission);
    }

    /**
     * CLASS retention keeps the annotation in class files but not at runtime, so it is not visible
     * through reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface OtpPosition {
    }
}
