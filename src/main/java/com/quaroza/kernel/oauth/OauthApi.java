/*
 * Holds the app's account, login, trade-authorization and OTP endpoint URLs, and builds the
 * request parameters sent to them. Most URLs are non-final static fields that stay null until
 * update() composes them from the base URLs on Api at call time, so update() must run after those
 * bases are set and again whenever they change. The static builders turn caller values into a
 * parameter map, most starting from UriConfigs.newParams() and two from a plain HashMap, or into a
 * JSONObject body that comes back null if building it throws. Secret char arrays are copied into a
 * String, encrypted where an AndroidUtil call is made, and only then handed to
 * StringUtil.replaceCharArray.
 */
package com.quaroza.kernel.oauth;

import android.text.TextUtils;

import base.stock.data.config.UriConfigs;
import base.stock.tools.L;
import base.stock.tools.StringUtil;
import base.stock.tools.captcha.ICaptcha;
import base.stock.tools.component.AndroidUtil;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.VirtualAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only holder; nothing here keeps instance state, and every builder returns a new map or
 * object per call.
 */
public class OauthApi {
    /**
     * The three relative paths below have no host; the getters at the end prefix them with
     * Api.getCustomerUrl(type), so one path serves each customer base the type selects.
     */
    public static final String PATH_ACCOUNT_EXTRA_INFO  = "/api/v1/account/info";
    public static final String PATH_VERIFICATION_STATUS  = "/api/v1/verification/status";
    public static final String PATH_ACCOUNT_PROCESS = "/api/v3/individual/account/process";


    /**
     * Non-final and null until update() assigns it, like the other non-final API_ and OMNIBUS_
     * fields; concatenating onto one earlier yields a string starting with "null".
     */
    public static String URL_IPO_SGP_INVESTOR;
    public static String API_GET_PHONE_STATUS;
    public static String API_SEND_ACTIVE_EMAIL;
    public static String API_AUTH_ETF;
    public static String API_LOG_IN_TRADE;
    public static String API_LOG_IN;
    public static String API_TOURIST_LOGIN;
    public static String API_GET_USER_SETTING;
    public static String API_GET_USER_INFO;
    public static String API_LOG_OUT;
    public static String API_CLOSE_IB_AUTH;
    public static String API_AUTH_OPTION;
    public static String API_AUTH_OTP;
    public static String API_ACCOUNT_INFO;
    public static String API_ACCOUNT_STATUS;
    public static String API_ACCOUNT_PROFESSIONAL;
    public static String API_GENERIC_PAY;
    public static String API_TWEET_COUPON;
    public static String API_AUTH_PRIVACY;
    public static String API_SWITCH_TRADE_AUTH_ON;
    public static String API_CREATE_PASSWORD;
    public static String API_OTP_TURN_ON;
    public static String API_OTP_POSITION;
    public static String API_OTP_STATUS;
    /**
     * Absolute third-party endpoints, fixed at class load and left untouched by update().
     */
    public static final String WEIXIN_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WEIXIN_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
    public static final String WEIBO_USER_INFO = "https://api.weibo.com/2/users/show.json";

    /**
     * Reassigns the derived URL fields from the Api base fields as they are at this moment, so
     * calling it again after a base URL changes rebuilds every derived URL.
     */
    public static void update() {
        // Copies the base URLs into locals once, so every endpoint built in this call shares the
        // same snapshot of each base.
        final String OAUTH = Api.BASE_OAUTH_URL;
        final String ACCOUNT_STATUS = Api.BASE_ACCOUNT_STATUS_URL;
        final String STOCK_WEB = Api.BASE_STOCK_WEB_URL;
        API_AUTH_ETF = OAUTH + "/api/v1/auth/etf";
        API_LOG_IN_TRADE = OAUTH + "/api/v1/auth/trade/authorize";
        API_AUTH_PRIVACY = OAUTH + "/api/v1/auth/privacy";
        API_CASH_PLUS_OPEN_ACCOUNT = Api.BASE_CUSTOMER_URL + "/api/v1/individual/application/cash_plus";
        API_CLOSE_IB_AUTH = OAUTH + "/api/v1/auth/ib_signature/switch/off";
        API_ACCOUNT_STATUS = ACCOUNT_STATUS + "/api/v3/account/status";
        API_ACCOUNT_PROFESSIONAL = Api.BASE_HQ_PERMISSION_URL + "/api/v1/professional";
        API_ACCOUNT_TRANSFER_RECORDS = STOCK_WEB + "/api/v1/retrieve_transfer_accounts";
        API_ACCOUNT_TRANSFER_SUBMIT = STOCK_WEB + "/api/v1/transfer_account";
        API_ACCOUNT_AGREEMENTS = Api.BASE_CUSTOMER_SUPPORT_URL + "/support/api/v1/individual/agreements/open_account";
        API_AUTH_OPTION = OAUTH + "/api/v1/auth/option";
        API_AUTH_OTP = OAUTH + "/api/v1/auth/otp";
        API_CREATE_PASSWORD = OAUTH + "/api/v1/security/set/trade_password";
        API_GENERIC_PAY = OAUTH + "/generic/pay";
        API_LOG_IN = OAUTH + "/api/v1/auth/signin";
        API_LOG_OUT = OAUTH + "/api/v1/auth/signout";
        API_OTP_POSITION = OAUTH + "/api/v1/otp/setting";
        API_OTP_STATUS = OAUTH + "/api/v1/otp/status";
        API_OTP_TURN_ON = OAUTH + "/api/v1/otp/switch/on";
        API_GET_PHONE_STATUS = OAUTH + "/api/v1/auth/sns/snsbind/status";
        API_GET_USER_SETTING = OAUTH + "/api/v1/user/settings";
        API_GET_USER_INFO = OAUTH + "/api/v1/user/info";
        API_SEND_ACTIVE_EMAIL = Api.BASE_STOCK_WEB_URL + "/api/v4/email";
        API_SWITCH_TRADE_AUTH_ON = OAUTH + "/api/v1/auth/ib_signature/switch/on";
        API_TOURIST_LOGIN = OAUTH + "/api/v1/auth/guest/signin";
        API_TWEET_COUPON = OAUTH + "/pay/coupon";
        API_US_TEL_REASON = OAUTH + "/api/v1/auth/tel_code";
        // The trailing slash lets getCountryCodeUrl append its segment directly, giving
        // BASE_CUSTOMER_INFO_BASE + "/api/v1/static/field/country_signup".
        API_GET_COUNTRY_CODE = Api.BASE_CUSTOMER_INFO_BASE + "/api/v1/static/field/";
        API_GET_CAMPAIGNS = Api.BASE_STOCK_WEB_URL + "/api/v1/activity/available";
        API_GET_MY_PLATES = Api.BASE_CUSTOMER_SUPPORT_URL + "/support/api/v1/my_plate/list";
        API_FUND_RISK_SCORE = Api.BASE_CUSTOMER_SUPPORT_URL + "/support/api/v1/fund/test";
        // omnibus
        OMNIBUS_ADD_BANK_INFO = Api.BASE_CUSTOMER_URL + "/api/v1/cards/reserved";
        // Gets the same URL as OMNIBUS_ADD_BANK_INFO, so adding and reading bank info are told
        // apart only by how the caller issues the request.
        OMNIBUS_GET_BANK_INFO = Api.BASE_CUSTOMER_URL + "/api/v1/cards/reserved";
        OMNIBUS_VERIFY_BANK_CARD_NO = Api.BASE_CUSTOMER_URL + "/api/v1/cards/reserved/check";
        // sg ipo
        URL_IPO_SGP_INVESTOR = Api.BASE_CUSTOMER_URL + "/api/v1/account/investor";
        // edit margin
        API_UPGRADE_MARGIN = Api.BASE_CUSTOMER_URL + "/api/v1/account/margin";
        API_PROMOTE_DEVICE = OAUTH + "/api/v2/device/switch";
        API_TRADE_ACCOUNT_SWITCH = ACCOUNT_STATUS + "/api/v2/account/switch";
        API_GET_POPUPS_INFO = Api.BASE_STOCK_THEME_URL + "/api/v1/popups/info";
        API_NOTIFY_POPUPS_REFUSAL = Api.BASE_STOCK_THEME_URL + "/api/v1/popups/remind/refusal";
        // Base for getBankUploadUrl and getOpenAccountUploadUrl, which each append their own path
        // segment.
        API_FILE_UPLOAD = Api.BASE_CUSTOMER_URL + "/file/api/v1/file/upload";
        API_FILE_CONFIG = Api.BASE_CUSTOMER_URL + "/file/api/v1/file/upload/config";
        // feedback reply
        API_FEEDBACK_REPLY = Api.BASE_STOCK_WEB_URL + "/api/v4/feedback/status";
        // fingerprint
        API_FINGERPRINT_ON = OAUTH + "/api/v1/touch_id/switch/on";
        API_FINGERPRINT_OFF = OAUTH + "/api/v1/touch_id/switch/off";
        // invite friend
        API_GET_INVITATION_INFO = STOCK_WEB + "/api/v1/invitation";
        API_INVITE_FRIEND_VISITED = Api.BASE_BACKEND_ACTIVITY + "/backend-activity/api/v1/activity/personal_invitation/user_access";
        API_MANAGE_ACCOUNTS = ACCOUNT_STATUS + "/api/v1/account/manage";

    }

    /**
     * Request key whose value picks the login or authorization mode, such as "email"/"phone" or
     * TRADE_PASSWORD/TRADE_TOUCH_ID.
     */
    public static final String GRANT_TYPE = "grant_type";

    /**
     * Private, so it is read only through getCountryCodeUrl.
     */
    private static String API_GET_COUNTRY_CODE;
    public static String API_GET_CAMPAIGNS;
    public static String API_GET_MY_PLATES;
    public static String API_US_TEL_REASON;
    public static String API_ACCOUNT_AGREEMENTS;
    public static String API_CASH_PLUS_OPEN_ACCOUNT;
    public static String API_ACCOUNT_TRANSFER_RECORDS;
    public static String API_ACCOUNT_TRANSFER_SUBMIT;
    public static String API_GET_INVITATION_INFO;
    public static String API_PROMOTE_DEVICE;
    public static String API_TRADE_ACCOUNT_SWITCH;
    public static String API_GET_POPUPS_INFO;
    public static String API_NOTIFY_POPUPS_REFUSAL;
    public static String API_FUND_RISK_SCORE;
    public static String API_FILE_UPLOAD;
    public static String API_FILE_CONFIG;
    public static String API_FEEDBACK_REPLY;
    public static String API_FINGERPRINT_ON;
    public static String API_FINGERPRINT_OFF;
    public static String API_INVITE_FRIEND;
    public static String API_INVITE_FRIEND_VISITED;
    public static String API_UPGRADE_MARGIN;
    public static String OMNIBUS_ADD_BANK_INFO;
    public static String OMNIBUS_GET_BANK_INFO;
    public static String OMNIBUS_VERIFY_BANK_CARD_NO;

    public static String API_MANAGE_ACCOUNTS;

    /**
     * Built on each call from the current BASE_OAUTH_URL rather than from a field set by update();
     * the symbol is appended as given, so a null symbol yields a URL ending in "/alert/null".
     */
    public static String getRiskAlertUrl(String symbol) {
        return Api.BASE_OAUTH_URL + "/api/v1/stock/alert/" + symbol;
    }

    /**
     * account_type and products are fixed to "bs" and "cash_plus"; only the two identifiers vary
     * per call.
     */
    public static Map<String, ?> makeCashPlusAgreementsParams(String licenseId, String customerId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("account_type", "bs");
        params.put("account_capabilities", licenseId);
        params.put("products", "cash_plus");
        params.put("license", customerId);
        return params;
    }

    /**
     * Any exception while filling the JSONObject is logged through L.e and the method returns
     * null, so callers must check the result before sending it.
     */
    public static JSONObject makeOpenCashPlusAccountParams(String licenseId, String customerId, String agreementIds) {
        try {
            JSONObject params = new JSONObject();
            params.put("customer_id", licenseId);
            params.put("license", customerId);
            params.put("agreement_ids", agreementIds);
            return params;
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }
    /**
     * voice is sent as the raw int and tel_code as the region number; captcha_token is added only
     * when a captcha code is supplied.
     */
    public static Map<String, ?> makeGetPinByPhoneParams(CharSequence account, int region, String process, int need_voice, ICaptcha.CaptchaCode code) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("phone", account);
        params.put("process", process);
        params.put("voice", need_voice);
        params.put("tel_code", region);
        if (code != null) {
            //noinspection ConstantConditions
            params.put("captcha_token", code.getCaptchaToken());
        }
        return params;
    }

    /**
     * The boolean is sent as 1 or 0, so isBroker=true gives isElmeRio=1.
     */
    public static Map<String, ?> makeMyPlatesParams(String customerId, boolean isBroker) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("region", customerId);
        params.put("isElmeRio", isBroker ? 1 : 0);
        return params;
    }

    /**
     * Sends only the email plus captcha_token when a captcha code is supplied.
     */
    public static Map<String, ?> makeGetPinByEmailParams(CharSequence account, String process, ICaptcha.CaptchaCode code) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("email", account);
        if (code != null) {
            //noinspection ConstantConditions
            params.put("captcha_token", code.getCaptchaToken());
        }
        return params;
    }

    public static Map makeSendResetEmailParams(String account, String process) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("email", account);
        params.put("process", process);
        return params;
    }

    /**
     * grant_type is "email" or "phone". tel_code is added only in phone mode with a non-empty
     * account, and username only for a non-empty process. Example: isEmail=false, account="86",
     * process="" gives grant_type=phone and tel_code=86, with no username.
     */
    public static Map makePhoneStatusParams(boolean isEmail, String account, String process, ICaptcha.CaptchaCode code) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put(GRANT_TYPE, isEmail ? "email" : "phone");
        if (!isEmail && !TextUtils.isEmpty(account)) {
            params.put("tel_code", account);
        }
        if (!TextUtils.isEmpty(process)) {
            params.put("username", process);
        }
        if (code != null) {
            //noinspection ConstantConditions
            params.put("captcha_token", code.getCaptchaToken());
        }
        return params;
    }

    public static Map<String, ?> makeSsoAccountStatusParams(String snsId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sns_id", snsId);
        return params;
    }

    /**
     * TRADE_PASSWORD serves as both a grant_type value and the key of the encrypted password;
     * TRADE_TOUCH_ID and TRADE_OTP_CODE are likewise shared between this builder and the OTP ones.
     */
    public static final String TRADE_PASSWORD = "trade_password";
    public static final String TRADE_TOUCH_ID = "touch_id";
    public static final String TRADE_OTP_CODE = "otp_code";

    /**
     * A null or empty tradePwd selects touch-id mode, which needs both sign and timestamp.
     * Otherwise password mode is used and sign/timestamp are ignored. Example: tradePwd={},
     * sign="s", timestamp="" throws IllegalArgumentException, while tradePwd={'1'} gives
     * grant_type=trade_password whatever sign holds.
     */
    public static Map makeLogTradeSignParams(char[] tradePwd, String sign, String timestamp, char[] otp) {
        Map<String, Object> params = UriConfigs.newParams();
        if (tradePwd == null || tradePwd.length == 0) {
            if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(timestamp)) {
                throw new IllegalArgumentException("sign or timestamp is null");
            } else {
                params.put(GRANT_TYPE, TRADE_TOUCH_ID);
                params.put("signature", sign);
                params.put("timestamp", timestamp);
            }
        } else {
            params.put(GRANT_TYPE, TRADE_PASSWORD);
            params.put(TRADE_PASSWORD, AndroidUtil.encryptTradePassword(String.valueOf(tradePwd)));
            params.put("pwd_api_ver", "v2");
            // Runs after encryptTradePassword has read the array through String.valueOf; calling
            // it first would encrypt whatever the array then holds.
            StringUtil.replaceCharArray(tradePwd);
        }
        // The OTP code is optional in both modes and is sent unencrypted; its array is handed to
        // replaceCharArray only after the String copy is stored.
        if (otp != null && otp.length !=0) {
            params.put(TRADE_OTP_CODE, String.valueOf(otp));
            StringUtil.replaceCharArray(otp);
        }
        return params;
    }

    /**
     * Unlike makeLogTradeSignParams, this has no touch-id branch: a null tradePwd makes
     * String.valueOf(char[]) throw NullPointerException before anything is added.
     */
    public static Map<String, ?> makeChangeTradeVerifyParams(char[] tradePwd, String sign, String process, String account, String timestamp) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put(TRADE_PASSWORD, AndroidUtil.encryptTradePassword(String.valueOf(tradePwd)));
        StringUtil.replaceCharArray(tradePwd);
        params.put("ib_account", account);
        params.put("ib_username", process);
        params.put("timestamp", timestamp);
        params.put("signature", sign);
        params.put("pwd_api_ver", "v2");
        return params;
    }

    /**
     * Encrypts the new trade password with the same v2 flag used by the other trade-password
     * builders, then hands the array to replaceCharArray.
     */
    public static Map makeCreateTradePasswordParams(char[] password) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put(TRADE_PASSWORD, AndroidUtil.encryptTradePassword(String.valueOf(password)));
        params.put("pwd_api_ver", "v2");
        StringUtil.replaceCharArray(password);
        return params;
    }

    public static Map<String, ?> makeRefreshTokenParams(String token) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("refresh_token", token);
        return param;
    }

    /**
     * Built on a plain HashMap, so it carries only these two keys and none of what
     * UriConfigs.newParams() supplies.
     */
    public static Map makeAccountTransferParams(String brokerName, String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("broker_name", brokerName);
        params.put("acct_at_broker", account);
        return params;
    }

    /**
     * amount is stored as a boxed Float, and product is always 7.
     */
    public static Map<String, ?> makeTweetCouponParams(float amount) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("product", 7);
        param.put("amount", amount);
        return param;
    }

    public static Map<String, ?> makeTradeSummaryParams() {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("type", "share_order");
        return param;
    }

    /**
     * Uses encryptSignInPassword, not encryptTradePassword, because this key carries the login
     * password.
     */
    public static Map closeIbAuth(char[] password) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("login_password", AndroidUtil.encryptSignInPassword(String.valueOf(password)));
        params.put("pwd_api_ver", "v2");
        StringUtil.replaceCharArray(password);
        return params;
    }

    /**
     * A null array makes String.valueOf(char[]) throw NullPointerException; the array is handed to
     * replaceCharArray after the String copy is stored.
     */
    public static Map<String, ?> makeOtpSecretKeyParams(char[] password) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("login_password", String.valueOf(password));
        StringUtil.replaceCharArray(password);
        return param;
    }

    /**
     * A null or empty code leaves otp_code out, so the map then holds only what newParams()
     * supplies.
     */
    public static Map makeOtpTurnOnParams(char[] code) {
        Map<String, Object> param = UriConfigs.newParams();
        if (code != null && code.length != 0) {
            param.put("otp_code", String.valueOf(code));
            StringUtil.replaceCharArray(code);
        }
        return param;
    }

    /**
     * loginPassword is required, since null would throw in String.valueOf; the OTP code is
     * optional and left out when null or empty.
     */
    public static Map<String, ?> makeOtpTurnOffParams(char[] loginPassword, char[] code) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("login_password", String.valueOf(loginPassword));
        StringUtil.replaceCharArray(loginPassword);
        if (code != null && code.length != 0) {
            param.put("otp_code", String.valueOf(code));
            StringUtil.replaceCharArray(code);
        }
        return param;
    }

    /**
     * otpCode must be non-null; an empty array is still sent, as an empty otp_code.
     */
    public static Map makeOtpPositionParams(String authOption, char[] otpCode) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("verify", authOption);
        params.put("otp_code", String.valueOf(otpCode));
        StringUtil.replaceCharArray(otpCode);
        return params;
    }

    public static Map makeAuthOption(String option) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("real_name", option);
        return params;
    }

    /**
     * The device key goes under "key", and the trade password is encrypted with the same v2 scheme
     * as the other trade-password calls.
     */
    public static Map makeFingerprintOnParams(String macAddress, char[] password) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("key", macAddress);
        params.put(TRADE_PASSWORD, AndroidUtil.encryptTradePassword(String.valueOf(password)));
        params.put("pwd_api_ver", "v2");
        StringUtil.replaceCharArray(password);
        return params;
    }

    /**
     * Builds the same single customer_id map as makeCustomerIdParams, except that it returns a raw
     * Map.
     */
    public static Map makeUpgradeMarginParams(String customerId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("customer_id", customerId);
        return params;
    }

    public static Map<String, ?> makeCustomerIdParams(String customerId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("customer_id", customerId);
        return params;
    }

    /**
     * A null account, or one where isIb() is true, is reported as "ib"; any other account sends
     * its own getType() value.
     */
    public static Map<String, ?> makeCurrentTradeAccountTypeParams(Account account) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("account_type",  account == null || account.isIb() ? "ib" : account.getType());
        return params;
    }

    /**
     * The trackTimes count is sent under the key user_type.
     */
    public static Map<String, ?> makePopupsInfoParams(String uid, int trackTimes) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("uuid", uid);
        params.put("user_type", trackTimes);
        return params;
    }

    /**
     * Returns null after logging if building the JSON fails, the same contract as the other JSON
     * builders.
     */
    public static JSONObject makePopupsRefusalParams(String uid, String popId) {
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", uid);
            params.put("pop_id", popId);
            return params;
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Result depends only on API_GET_COUNTRY_CODE, so before update() it is "nullcountry_signup".
     */
    public static String getCountryCodeUrl(String locale, String lang) {
        return API_GET_COUNTRY_CODE + "country_signup";
    }
    public static Map<String, ?> makeUsTelReasonParams(String reason) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("content", reason);
        return params;
    }

    /**
     * Emits one entry per account in list, marked is_displayed=1 when its id is in checkedIds,
     * else 0. Ids in checkedIds that match no account are ignored, and an empty list gives
     * "accounts": []. Example: list ids A,B with checkedIds {B} gives [{A,0},{B,1}].
     */
    public static JSONObject makeManageSwitchAccountParams(Set<String> checkedIds, List<VirtualAccount> list) {
        try {
            JSONObject params = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            for (VirtualAccount account : list) {
                object = new JSONObject();
                object.put("account_id", account.getAccountId());
                object.put("is_displayed", checkedIds.contains(account.getAccountId()) ? 1 : 0);
                jsonArray.put(object);
            }
            params.put("accounts", jsonArray);
            return params;
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }
    /**
     * timestamp is stored as a boxed Long, and signature is passed through as given.
     */
    public static Map<String, ?> makeTouristLogInParams(long timestamp, String signature) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        return params;
    }
    /**
     * Checks run in order and the first match wins. Omnibus, FD and ND accounts send customId,
     * while virtual accounts send accountId. An account matching none returns an empty map, and a
     * null account throws NullPointerException. Uses a plain HashMap rather than newParams().
     */
    public static Map makeAccountSwitchParams(Account account, String customId, String accountId) {
        Map<String, Object> params = new HashMap<>();
        if (account.isOmnibus()) {
            params.put("account_type", "bs");
            params.put("customer_id", customId);
        } else if (account.isIbFD()) {
            params.put("account_type", "fd");
            params.put("customer_id", customId);
        } else if (account.isIbND()) {
            params.put("account_type", "nd");
            params.put("customer_id", customId);
        } else if (account.isVirtual()) {
            params.put("account_type", "virtual");
            params.put("account_id", accountId);
        }
        return params;
    }

    /**
     * Appends the bank-card segment to API_FILE_UPLOAD, so update() must have run first or the
     * result begins with "null".
     */
    public static String getBankUploadUrl(){
        return  API_FILE_UPLOAD + "/customer-bank-card";
    }

    /**
     * Same contract as getBankUploadUrl, for the certificate upload path.
     */
    public static String getOpenAccountUploadUrl(){
        return  API_FILE_UPLOAD + "/customer-certificate";
    }

    /**
     * The type argument picks the customer host through Api.getCustomerUrl; the path stays the
     * same for every type.
     */
    public static String getAccountProcessUrl(String type) {
        return Api.getCustomerUrl(type) + PATH_ACCOUNT_PROCESS;
    }

    /**
     * Builds the account info URL on the customer host that the type selects, in the same way as
     * getAccountProcessUrl.
     */
    public static String getAccountExtraInfoUrl(String type) {
        return Api.getCustomerUrl(type) + PATH_ACCOUNT_EXTRA_INFO;
    }

    /**
     * Builds the verification status URL on the host that the type selects.
     */
    public static String getVerificationStatusUrl(String type) {
        return Api.getCustomerUrl(type) + PATH_VERIFICATION_STATUS;
    }

}
