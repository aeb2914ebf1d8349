/*
 * Holds the signed-in user's authorization record in memory, keeps it in step with stored
 * preferences, and answers login, contact-binding and market-permission questions from it. Changes
 * to the record follow one path: AuthData is modified, then persistAuthData writes it to
 * KernelPrefs and fires onAccountAccessInit on the account status listener; login and token
 * changes also fire onAccountAccessUpdate. A failed auth-verify broadcast logs the user out.
 * Permission pushes are compared against a snapshot, so quote-permission, downgrade and location
 * broadcasts go out only on real transitions. Most query methods delegate to AuthData and fall
 * back to false, null or an empty value when nobody is logged in.
 */
package com.quaroza.kernel.oauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.SecType;
import base.stock.tools.StringUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountExtraInfo;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.account.AccountProfessional;
import com.quaroza.kernel.data.account.AccountStatus;
import com.quaroza.kernel.data.account.LoginType;
import com.quaroza.kernel.data.account.PermissionStatus;
import com.quaroza.kernel.data.account.SnsStatus;
import com.quaroza.kernel.data.account.SwitchAccount;
import com.quaroza.kernel.data.account.UserInfo;
import com.quaroza.kernel.data.config.StaticConfig;

/**
 * Owns a single AuthData reference that is null when logged out. The constructor reads stored
 * access, and may call the account status listener, before it registers its receivers.
 */
public class AccountManager {

    /**
     * Header name paired with the value built by getAuthHeaderString.
     */
    public static final String HEADER = "Authorization";
    /**
     * While true, onAuthVerified ignores failed verifications entirely, neither quitting nor
     * logging out; toggled through waitingForQuit(boolean).
     */
    private boolean waitingForQuit = false;
    /**
     * Nickname and investor flag live only in memory; unlike AuthData they are never persisted and
     * logOut does not reset them.
     */
    private String nickName;
    private boolean isInvestor;
    /**
     * Current authorization record, null meaning logged out. logIn and updateAfterSwitchAccount
     * replace it wholesale, logOut sets it to null, and the other update methods mutate it in
     * place.
     */
    private AuthData authData;
    /**
     * Per-user settings keyed by the record's uuid, rebuilt whenever access is loaded or updated;
     * logOut leaves it in place.
     */
    private SettingConfig settingConfig;
    private StaticConfig staticConfig;
    /**
     * Static, so it is shared by every AccountManager instance and set through the static setter
     * rather than taken from AuthData.
     */
    private static AccountProfessional accountProfessional;

    public AccountManager() {
        // The persisted record is restored first, so queries answer for the stored user right
        // after construction.
        loadAccountAccess();
        BroadcastUtil.registerReceiver(Event.AUTH_VERIFY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAuthVerified(context, intent);
            }
        });
        // A not-authorized event from MQTT triggers a status refresh rather than a logout.
        BroadcastUtil.registerReceiver(Event.MQTT_NOT_AUTHORIZED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AccountStatusModel.refreshAuthStatus();
            }
        });
    }

    public static void setAccountProfessional(AccountProfessional accountProfessional) {
        AccountManager.accountProfessional = accountProfessional;
    }

    /**
     * Held only in memory and never derived from AuthData; getStaticConfig returns null until this
     * is called.
     */
    public void setStaticConfig(StaticConfig staticConfig) {
        this.staticConfig = staticConfig;
    }

    public StaticConfig getStaticConfig() {
        return staticConfig;
    }

    /**
     * Ignored when logged out, when the account key is empty or when info is null; otherwise
     * stored under that account key and persisted.
     */
    public void setAccountInfo(String currentAccount, AccountExtraInfo info) {
        if (authData == null || TextUtils.isEmpty(currentAccount) || info == null) {
            return;
        }
        authData.setAccountInfo(currentAccount, info);
        persistAuthData();
    }

    /**
     * Ignored when logged out or given null; otherwise replaces the SNS status that the binding
     * checks further down read, and persists it.
     */
    public void setSnsStatus(SnsStatus info) {
        if (authData == null || info == null) {
            return;
        }
        authData.setSnsStatus(info);
        persistAuthData();
    }

    public SnsStatus getSnsStatus() {
        return authData != null ? authData.getSnsStatus() : null;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isInvestor() {
        return isInvestor;
    }

    public void setInvestor(boolean investor) {
        isInvestor = investor;
    }

    /**
     * Read from LoginType rather than from the record, so logOut does not change it.
     */
    public LoginType lastLoginType() {
        return LoginType.lastLoginType();
    }

    public void saveLastLoginType(LoginType loginType) {
        if (loginType != null) {
            loginType.save();
        }
    }

    /**
     * Acts only on a failed verification while no quit is pending. The quit flow with its error
     * message runs only when the app is in the foreground and not already quitting, but
     * logOut(false) runs in every failure case, so a failure in the background still clears the
     * session.
     */
    private void onAuthVerified(Context context, Intent intent) {
        if (!waitingForQuit && !IntentUtil.isSuccessWithoutError(intent)) {
            String errMsg = IntentUtil.extractMsg(intent);
            if (!KernelService.getAndroidService().isBackground() && !KernelService.getAndroidService().isQuit()) {
                KernelService.getAccountService().quit(context, errMsg, false);
            }
            logOut(false);
        }
    }

    /**
     * The listener hears onLogOut before the record is dropped, so it can still read the old
     * session through this manager. The null record is then persisted, which also sends
     * onAccountAccessInit with null.
     */
    public void logOut(boolean userMaintain) {
        KernelService.getAccountStatusListener().onLogOut(userMaintain);
        authData = null;
        persistAuthData();
    }


    /**
     * Only notifies the listener; unlike logOut, it leaves authData and the stored prefs
     * untouched.
     */
    public void logOutBySwitchAccount() {
        KernelService.getAccountStatusListener().logOutBySwitchAccount();
    }

    /**
     * A new login takes the same path as a token update but replaces the whole record.
     */
    public void logIn(AuthData authData) {
        onAccountAccessUpdate(authData);
    }

    /**
     * Ignored when logged out. The incoming token fields are copied into the existing record so
     * the rest of it survives, and then the full access-update path runs.
     */
    public void updateToken(AuthData authData) {
        if (this.authData != null) {
            this.authData.updateAuthAccessToken(authData);
            onAccountAccessUpdate(this.authData);
        }
    }

    /**
     * Package-private and unguarded: this.authData must already be set, which
     * updateAfterSwitchAccount ensures by creating it first. The token and uuid are copied before
     * the access update, so clearOldUserInfo and the new SettingConfig both use the switched uuid.
     */
    void updateTokenByLocal(SwitchAccount authData) {
        this.authData.updateAuthAccessToken(authData);
        this.authData.setUuid(authData.getUuid());
        onAccountAccessUpdate(this.authData);
    }

    /**
     * Ignored when logged out. The incoming status takes permissions from the old one twice, once
     * with true and once with false, the same flag compareAndSetPermissions uses for quote versus
     * non-quote data. It then replaces the old status and is persisted, and the listener gets both
     * statuses for comparison.
     */
    public void updateAccountStatus(AccountStatus newAccountStatus) {
        if (authData != null) {
            AccountStatus oldAccountStatus = authData.getAccountStatus();
            newAccountStatus.updatePermission(oldAccountStatus, true);
            newAccountStatus.updatePermission(oldAccountStatus, false);
            authData.setAccountStatus(newAccountStatus, false);
            persistAuthData();
            KernelService.getAccountStatusListener().onAuthStatusUpdate(oldAccountStatus, newAccountStatus);
        }
    }

    /**
     * Discards the previous record entirely: a fresh AuthData gets the new status, no user info,
     * and the switched token and uuid. updateTokenByLocal already persists through
     * onAccountAccessUpdate, so the later persistAuthData writes the same record again and fires
     * onAccountAccessInit a second time.
     */
    public AuthData updateAfterSwitchAccount(AccountStatus accountStatus, SwitchAccount switchAccount) {
        authData = new AuthData();
        authData.setAccountStatus(accountStatus, true);
        authData.setUserInfo(null);
        updateTokenByLocal(switchAccount);
        persistAuthData();
        return authData;
    }

    public void updateUserInfo(UserInfo info) {
        // A null info is ignored, so user info can only be cleared by replacing the record, as
        // updateAfterSwitchAccount does.
        if (info != null && authData != null) {
            authData.setUserInfo(info);
            persistAuthData();
        }
    }

    public UserInfo getUserInfo() {
        return authData == null ? null : authData.getUserInfo();
    }

    /**
     * Returns true when logged out, false when the push is expired for the current status, and
     * otherwise whether the permission set actually changed. A push that is not expired is
     * persisted even when nothing changed.
     */
    public boolean updatePermissionStatus(PermissionStatus status, boolean isQuoteData) {
        if (authData == null) {
            return true;
        }
        AccountStatus accountStatus = authData.getAccountStatus();
        if (status.isExpired(accountStatus)) {
            return false;
        }
        boolean modifyFlag = compareAndSetPermissions(status, isQuoteData);
        persistAuthData();
        return modifyFlag;
    }

    /**
     * compare and set permissions before observers called
     */
    private boolean compareAndSetPermissions(PermissionStatus newPermission, boolean isQuoteData) {
        if (newPermission == null || authData == null) {
            return false;
        }
        AccountStatus newAccountStatus = authData.getAccountStatus();
        if (newAccountStatus == null) {
            return false;
        }
        // The snapshot must come before the in-place edits below. newAccountStatus is the live
        // object inside authData, so without a separate copy both sides of the comparison would be
        // the same object and no change would ever be reported.
        AccountStatus oldAccountStatus = newAccountStatus.copy();
        //set changed value
        if (isQuoteData) {
            newAccountStatus.setHkQuoteType(newPermission.getHkQuoteType());
            newAccountStatus.updatePermission(newPermission, true);
        } else {
            newAccountStatus.setLocation(newPermission.getLocation());
            newAccountStatus.updatePermission(newPermission, false);
            newAccountStatus.setVersion(newPermission.getVersion());
            newAccountStatus.setSignETF(newPermission.getSignEtf());
        }
        //check real if changed
        compareStatus(oldAccountStatus, newAccountStatus);
        // Broadcasts from compareStatus go out whatever this returns; the return value compares
        // only the permission collections.
        return newAccountStatus.isPermissionChanged(oldAccountStatus.getPermission());
    }

    private void compareStatus(AccountStatus oldAccountStatus, AccountStatus newAccountStatus) {
        //quote permission change
        if (newAccountStatus.isQuotePermissionChanged(oldAccountStatus)) {
            // When quote permissions differ, the prefs tip flag is set first and then the change
            // is broadcast.
            KernelPrefs.showQuotePermissionTips();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.QUOTE_PERMISSION_CHANGE));
        }

        //lv downgrade
        if (!CollectionUtil.isEmpty(oldAccountStatus.getPermission())) {
            boolean futureDown = !oldAccountStatus.getFutureLvLimited() && newAccountStatus.getFutureLvLimited();
            boolean hkLvDown = !oldAccountStatus.isHkLv2Down() && newAccountStatus.isHkLv2Down();
            boolean usQuoteDown = !oldAccountStatus.isUsQuoteLimited() && newAccountStatus.isUsQuoteLimited();
            boolean usLv2Down = !oldAccountStatus.isUsLv2Limited() && newAccountStatus.isUsLv2Limited();
            boolean auLv2Down = !oldAccountStatus.isAuLv2Limited() && newAccountStatus.isAuLv2Limited();
            boolean aLvDown = !oldAccountStatus.isAQuoteLv0() && newAccountStatus.isAQuoteLv0();
            if (futureDown || usQuoteDown || hkLvDown || usLv2Down || auLv2Down || aLvDown) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.QUOTE_PERMISSION_US_HK_LV_DOWN));
            }
        }

        //leave Mainland China
        if (!newAccountStatus.isInMainlandChina()
                && newAccountStatus.isHkLv2Limited()
                && oldAccountStatus.isInMainlandChina()) {
            // All three conditions are needed: the old status is in the mainland, the new one is
            // not, and the new one is HK level-2 limited. Leaving without that HK limit sends
            // nothing.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.USER_LOCATION_LEAVE_MAINLAND_CHINA));
        }
    }

    /**
     * Order matters here. The listener clears per-user data for the incoming uuid before the field
     * is swapped, and the SettingConfig is rebuilt for that uuid. The Boolean password flags are
     * null-checked before unboxing, so a null counts as false. persistAuthData then fires
     * onAccountAccessInit, and onAccountAccessUpdate comes last, so listeners see the record after
     * it is stored.
     */
    private void onAccountAccessUpdate(AuthData authData) {
        KernelService.getAccountStatusListener().clearOldUserInfo(authData.getUuid());
        this.authData = authData;
        this.settingConfig = new SettingConfig(authData.getUuid());
        if (authData.getLoginPassword() != null && authData.getLoginPassword()) {
            authData.setHasLoginPassword();
        }
        if ((authData.getTradePassword() != null && authData.getTradePassword())) {
            // A trade password is recorded on the trade service, not in AuthData.
            KernelService.getTradeService().setHasTradePassword();
        }
        persistAuthData();
        KernelService.getAccountStatusListener().onAccountAccessUpdate(authData);
    }

    public boolean isLogIn() {
        // Having a record is not enough; its access token must also be non-empty.
        return this.authData != null && !TextUtils.isEmpty(this.authData.getAccessToken());
    }

    private void loadAccountAccess() {
        // The SettingConfig is built and the listener told only when a stored record exists;
        // otherwise both fields stay null.
        this.authData = KernelPrefs.getAccountAccess();
        if (authData != null) {
            this.settingConfig = new SettingConfig(authData.getUuid());
            KernelService.getAccountStatusListener().onAccountAccessInit(authData);
        }
    }

    /**
     * Called after each change to the record. Every call writes the whole record, null included,
     * and notifies onAccountAccessInit, so listeners receive init events repeatedly, not only at
     * startup.
     */
    public void persistAuthData() {
        KernelPrefs.setAccountAccess(authData);
        KernelService.getAccountStatusListener().onAccountAccessInit(authData);
    }

    public String getAuthHeaderString() {
        // Returns "Bearer " plus the access token with surrounding whitespace trimmed, for use
        // under HEADER. With no record the result is an empty string, not a bare prefix.
        if (authData != null) {
            String accessToken = authData.getAccessToken();
            return "Bearer " + (TextUtils.isEmpty(accessToken) ? accessToken : accessToken.trim());
        }
        return "";
    }

    public String getRefreshToken() {
        return authData != null ? authData.getRefreshToken() : null;
    }

    public String getRegisterDate() {
        if (authData != null) {
            return authData.getRegisterDate();
        }
        return "";
    }

    public long getRegisterTimestamp() {
        if (authData != null) {
            return authData.getRegisterTimestamp();
        }
        return 0L;
    }

    public String getAccessToken() {
        // Turns a missing record, a null token and an empty token all into an empty string, so
        // callers never receive null.
        String accessToken = "";
        if (authData != null) {
            accessToken = authData.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = "";
            }
        }
        return accessToken;
    }

    public String getUuid() {
        String uuid = null;
        if (authData != null) {
            uuid = authData.getUuid();
        }
        return uuid;
    }

    public String getOptionTradePermission() {
        if (authData != null) {
            return authData.getOptionTradePermission();
        }
        return null;
    }

    public String getPhone() {
        // Prefers the phone on the record. Otherwise it falls back to the phone saved in prefs for
        // this uuid, passed through StringUtil.encodePhone. A saved value already containing '*'
        // is discarded and yields an empty string, as do a missing record or uuid.
        if (authData == null || authData.getUuid() == null) {
            return "";
        }
        String phone = authData.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            String lastSavedUserPhone = KernelPrefs.getUserLogInPhone(authData.getUuid());
            if (!TextUtils.isEmpty(lastSavedUserPhone) && !lastSavedUserPhone.contains("*")) {
                return StringUtil.encodePhone(lastSavedUserPhone);
            }
            return "";
        }
    }

    public boolean hasLoginPassWord() {
        return authData != null && authData.hasLoginPassword();
    }

    public boolean hasPhoneNumber() {
        // With no record this reports true. When the hasPhone flag is present it can make the
        // answer true even without a phone; when it is null, only a non-empty phone counts. For
        // example, flag false with an empty phone gives false, and flag true with an empty phone
        // gives true.
        return authData == null || (authData.getHasPhone() != null ? authData.getHasPhone() || !TextUtils.isEmpty(authData.getPhone())
                : !TextUtils.isEmpty(authData.getPhone()));
    }

    public boolean hasEmailAccount() {
        // Same rule as hasPhoneNumber, applied to the email flag and address, including true when
        // logged out.
        return authData == null || (authData.getHasEmail() != null ? authData.getHasEmail() || !TextUtils.isEmpty(authData.getEmail())
                : !TextUtils.isEmpty(authData.getEmail()));
    }

    public void setPasswordSuccess() {
        if (authData != null) {
            authData.setHasLoginPassword();
            persistAuthData();
        }
    }

    public boolean isNotBindPhone() {
        // False when logged out, so this alone cannot tell a missing record from a bound phone.
        return authData != null && TextUtils.isEmpty(authData.getPhone());
    }

    public String getEmail() {
        // Mirrors getPhone: the record's email first, otherwise the saved email passed through
        // StringUtil.encodeEmail, with values containing '*' rejected.
        if (authData == null || authData.getUuid() == null) {
            return "";
        }
        String email = authData.getEmail();
        if (!TextUtils.isEmpty(email)) {
            return email;
        } else {
            String lastSavedUserEmail = KernelPrefs.getUserLogInEmail(authData.getUuid());
            if (!TextUtils.isEmpty(lastSavedUserEmail) && !lastSavedUserEmail.contains("*")) {
                return StringUtil.encodeEmail(lastSavedUserEmail);
            }
            return "";
        }
    }

    public Boolean getEmailActive() {
        if (authData != null) {
            return authData.getEmailActive();
        } else return null;
    }

    public String getInviteCode() {
        if (authData != null) {
            return authData.getInviteCode();
        } else return null;
    }

    public String getInvitedBy() {
        if (authData != null) {
            return authData.getPid();
        } else return null;
    }

    public void setLastLogInPhone(String phone) {
        // Saving a phone records PHONE as the last login type and clears the saved email. The call
        // into setLastLogInEmail passes null, which takes its empty branch, so the two methods
        // never call each other back and forth. An empty phone only clears the stored phone.
        if (TextUtils.isEmpty(phone)) {
            KernelPrefs.setLastLogInPhone("");
        } else {
            KernelPrefs.setLastLogInPhone(phone);
            saveLastLoginType(LoginType.PHONE);
            setLastLogInEmail(null, null);
        }
    }

    public void setLastLogInEmail(String email, String source) {
        // Counterpart of setLastLogInPhone: an email makes EMAIL the last login type and clears
        // the phone through a null call that ends in the empty branch. Clearing stores an empty
        // email with a null source.
        if (TextUtils.isEmpty(email)) {
            KernelPrefs.setLastLogInUserEmail("", null);
        } else {
            KernelPrefs.setLastLogInUserEmail(email, source);
            saveLastLoginType(LoginType.EMAIL);
            setLastLogInPhone(null);
        }
    }

    public void setPhoneCode(String code) {
        KernelPrefs.setUserPhoneCode(code);
    }

    public String getPhoneCode() {
        return KernelPrefs.getUserPhoneCode();
    }

    public boolean isXiaomiBind() {
        // Each binding check needs both a record and an SNS status; if either is missing the
        // answer is false.
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getXiaomiBinding();
    }

    public boolean isSingPassBind() {
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getSingpassBinding();
    }

    public boolean isWeixinBind() {
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getWechatBinding();
    }

    public boolean isWeiboBind() {
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getWeiboBinding();
    }

    public boolean isFacebookBind() {
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getFacebookBinding();
    }

    public boolean isTwitterBind() {
        return (authData != null) && (authData.getSnsStatus() != null)
                && authData.getSnsStatus().getTwitterBinding();
    }

    public boolean isGoogleBind() {
        return authData != null
                && authData.getSnsStatus() != null
                && authData.getSnsStatus().getGoogleBinding();
    }

    public boolean isEmailAccount() {
        return authData != null
                && !TextUtils.isEmpty(authData.getEmail())
                && TextUtils.isEmpty(authData.getPhone());
    }

    public boolean isEmailOrPhoneAccount() {
        return authData != null
                && (!TextUtils.isEmpty(authData.getPhone())
                || !TextUtils.isEmpty(authData.getEmail()));
    }

    public boolean isMultiBsAccount() {
        return authData != null && authData.isMultiBsAccount();
    }

    public AccountStatus getAccountStatus() {
        return authData != null ? authData.getAccountStatus() : null;
    }

    public boolean isThirdPartyLogin() {
        // Uses the stored last login type, not the record, so it still answers after logout.
        LoginType type = lastLoginType();
        return type.isThirdParty();
    }

    public boolean isOneKeyLogin() {
        return lastLoginType() == LoginType.ONEKEY;
    }

    /**
     * Looks up the binding that matches the last login type. Only the five types tested below are
     * considered; any other login type gives false, even when a binding getter for it exists
     * above.
     */
    public boolean isThirdPartyAccountBind() {
        if (authData == null) {
            return false;
        }
        SnsStatus snsStatus = authData.getSnsStatus();
        if (snsStatus == null) {
            return false;
        }
        LoginType type = lastLoginType();
        if (type == LoginType.WECHAT) {
            return snsStatus.getWechatBinding();
        } else if (type == LoginType.XIAOMI) {
            return snsStatus.getXiaomiBinding();
        } else if (type == LoginType.WEIBO) {
            return snsStatus.getWeiboBinding();
        } else if (type == LoginType.FACEBOOK) {
            return snsStatus.getFacebookBinding();
        } else if (type == LoginType.TWITTER) {
            return snsStatus.getTwitterBinding();
        }
        return false;
    }

    public String getCurrentLoginType() {
        LoginType type = lastLoginType();
        return type.toString();
    }

    public boolean isIbAuthEnabled() {
        // Reads a device-wide config flag from prefs, independent of whether anyone is logged in.
        return KernelPrefs.getDeviceInitState().globalConfig.ibSignature;
    }

    /**
     * From here on most checks simply delegate to the record and report false when logged out; the
     * ones that behave differently are noted where they appear.
     */
    public boolean isTouristMode() {
        return authData != null && authData.isTouristMode();
    }

    public boolean isFundMallTradeEnable() {
        return authData != null && authData.isFundMallTradeEnable();
    }

    public boolean isOptionTradeEnable() {
        return authData != null && authData.isOptionTradeEnable();
    }

    public boolean isOptionTradeEnableForMarsco() {
        return authData != null && authData.isOptionTradeEnableForMarsco();
    }

    public boolean isNzQuoteEnable() {
        return authData != null && authData.isNzQuoteEnable();
    }

    public boolean isStockQuoteEnable(Region region) {
        return authData != null && authData.isStockQuoteEnable(region);
    }

    public boolean isOptionQuoteEnable(Region region) {
        return authData != null && authData.isOptionQuoteEnable(region);
    }

    public boolean isDelayQuote(Region region, SecType secType) {
        return authData != null && authData.isDelayQuote(region, secType);
    }

    public boolean isHkGreyTradeEnable() {
        return authData != null && authData.isHkGreyTradeEnable();
    }

    public boolean isFutureTradeEnable() {
        return authData != null && authData.isFutureTradeEnable();
    }

    public boolean isHKTradeEnable() {
        return authData != null && authData.isHKTradeEnable();
    }

    public boolean isFutureDigiTradeEnable() {
        return authData != null && authData.isFutureDigiTradeEnable();
    }

    public boolean isFracShareTradeEnable() {
        return authData != null && authData.isFracShareTradeEnable();
    }

    public boolean isUsOtcEnable() {
        return authData != null && authData.isUsOtcEnable();
    }

    public boolean isSgDlcEnable() {
        return authData != null && authData.isSgDlcEnable();
    }

    public boolean isWITradeEnable(boolean forUs) {
        return authData != null && authData.isWITradeEnable(forUs);
    }

    public boolean isWarrantTradeEnable() {
        return authData != null && authData.isWarrantTradeEnable();
    }

    public boolean isIoptTradeEnable() {
        return authData != null && authData.isIoptTradeEnable();
    }

    public boolean isCashPlusTradeEnable() {
        return authData != null && authData.isCashPlusTradeEnable();
    }

    public boolean isHkLv2() {
        return authData != null && authData.isHkLv2();
    }

    public boolean isHkLv1() {
        return authData != null && authData.isHkLv1();
    }

    public boolean isHkLv0() {
        return authData != null && authData.isHkLv0();
    }

    public boolean isHKLv2Coupon() {
        return authData != null && authData.isHkLv2Coupon();
    }

    public boolean isHkQuoteLv2Limited() {
        return authData != null && authData.isHkLv2Limited();
    }

    public boolean isHkQuoteLv1Limited() {
        return authData != null && authData.isHkLv1Limited();
    }

    public boolean isHkLv2Down() {
        return authData != null && authData.isHkLv2Down();
    }

    public boolean isAQuoteNil() {
        return authData != null && authData.isAQuoteNil();
    }

    public boolean isAQuoteLv0() {
        return authData != null && authData.isAQuoteLv0();
    }

    public boolean isAQuoteLv1() {
        return authData != null && authData.isAQuoteLv1();
    }

    public boolean isFutureQuoteLv0(Contract contract) {
        return authData != null && authData.isFutureQuoteLv0(contract);
    }

    public boolean isAnyFuturePermission() {
        return authData != null && authData.hasAnyFuturePermission();
    }

    public boolean isFutureQuoteLv1(Contract contract) {
        return authData != null && authData.isFutureQuoteLv1(contract);
    }

    public boolean isFutureQuoteLv1Plus(Contract contract) {
        return authData != null && authData.isFutureQuoteLv1Plus(contract);
    }

    public boolean isFutureQuoteLv2(Contract contract) {
        return authData != null && authData.isFutureQuoteLv2(contract);
    }

    public boolean isFutureQuoteLv1Limited(Contract contract) {
        return authData != null && authData.isFutureQuoteLv1Limited(contract);
    }

    public boolean isFutureQuoteLv2Limited(Contract contract) {
        return authData != null && authData.isFutureQuoteLv2Limited(contract);
    }

    public boolean isDigiccyQuoteLv2() {
        return false;
    }

    public boolean isUsLv1() {
        return authData != null && authData.isUsLv1();
    }

    public boolean isUsLv1Standard() {
        return authData != null && authData.isUsLv1Standard();
    }

    public boolean isUsLv1Plus() {
        return authData != null && authData.isUsLv1Plus();
    }

    public boolean isUsOptionLv2() {
        return authData != null && authData.isOptionQuoteLv2();
    }

    public boolean isUsOption() {
        return authData != null && authData.isOptionQuotePermitted();
    }

    public boolean isHkOptionLv2() {
        return authData != null && authData.isHkOptionQuoteLv2();
    }

    public boolean isHkOptionLv1Delay() {
        return authData != null && authData.isHkOptionQuoteLv1Delay();
    }

    public boolean isHkOptionLv1() {
        return authData != null && authData.isHkOptionQuoteLv1();
    }

    public boolean isHkOptionLimited() {
        return authData != null && authData.isHkOptionLimited();
    }

    public boolean isHKOptionLv1Delay() {
        return authData != null && authData.isHkOptionQuoteLv1Delay();
    }

    public boolean isUSOptionQuoteDelay() {
        return authData != null && authData.isUSOptionQuoteDelay();
    }

    public boolean isUsLv2() {
        return authData != null && authData.isUsLv2();
    }

    public boolean isUsArcaLv2Permitted() {
        return authData != null && authData.isArcaPermission();
    }

    public boolean isUSLv2Limited() {
        return authData != null && authData.isUsLv2Limited();
    }

    public boolean isUSLimited() {
        return authData != null && authData.isUsQuoteLimited();
    }

    // 美期权quote权限
    public boolean isOptionQuotePermitted() {
        return authData != null && authData.isOptionQuotePermitted();
    }

    public boolean isOptionQuoteDelay() {
        return authData != null && authData.isOptionQuoteDelay();
    }

    public boolean isOptionQuoteLv2() {
        return authData != null && authData.isOptionQuoteLv2();
    }

    public boolean isOptionQuoteLv2Limited() {
        return authData != null && authData.isOptionQuoteLv2Limited();
    }

    public boolean hasTradePermission() {
        return authData != null && authData.hasTradePermission();
    }

    public boolean isUSStockTradePermitted() {
        return authData != null && authData.isUSStockTradePermitted();
    }

    public boolean isUKStockTradePermitted() {
        return authData != null && authData.isUKStockTradePermitted();
    }

    public boolean isSGStockTradePermitted() {
        return authData != null && authData.isSGStockTradePermitted();
    }

    public boolean isCNStockTradePermitted() {
        // Not guarded like the other checks: when the trade service is not using omnibus this
        // returns true even with no record. Only in omnibus mode does the record's permission
        // decide.
        return ((authData != null && authData.isCNStockTradePermitted()) || !KernelService.getTradeService().isUsingOmnibus());
    }

    public boolean isDigiccyTradePermitted() {
        return authData != null && authData.isDigiccyTradePermitted();
    }

    public boolean isDigiccyQuoteLv1() {
        return authData != null && authData.isDigiccyQuoteLv1();
    }

    public boolean isHkDigiccyQuoteLv1() {
        return authData != null && authData.isHkDigiccyQuoteLv1();
    }

    public boolean isFundTradePermitted() {
        return authData != null && authData.isFundTradePermitted();
    }

    public boolean isSyepTradePermitted() {
        return authData != null && authData.isSyepTradePermitted();
    }

    public boolean isNzTradePermitted() {
        return authData != null && authData.isNzTradePermitted();
    }

    public boolean isFcnTradePermitted() {
        return authData != null && authData.isFcnTradePermitted();
    }

    public boolean isUSCryptoNonDerivativePermitted() {
        return authData != null && authData.isUSCryptoNonDerivativePermitted();
    }

    public boolean isHKCryptoNonDerivativePermitted() {
        return authData != null && authData.isHKCryptoNonDerivativePermitted();
    }

    public boolean isTreasuryTradePermitted() {
        return authData != null && authData.isTreasuryTrade();
    }

    public boolean isNDAccountTradeLimited() {
        return authData != null && authData.getActualCurrentStatus().isNdAccountTradeLimited();
    }

    public boolean isUkLv0() {
        return authData != null && authData.isUkLv0();
    }

    public boolean isUSOTCLV1() {
        return authData != null && authData.isUSOTCLV1();
    }

    public boolean isUSOTCLV0() {
        return authData != null && authData.isUSOTCLV0();
    }

    public boolean isUSOTCLV2() {
        return authData != null && authData.isUSOTCLV2();
    }

    public boolean isUkLv1() {
        return authData != null && authData.isUkLv1();
    }

    public boolean isSiLv1Delay() {
        return authData != null && authData.isSiLv1Delay();
    }

    public boolean isSiLv1() {
        return authData != null && authData.isSiLv1();
    }

    public boolean isSiLv2() {
        return authData != null && authData.isSiLv2();
    }

    public boolean isSiLv2Limited() {
        return authData != null && authData.isSiLv2Limited();
    }

    public boolean isAuLv0() {
        return authData != null && authData.isAuLv0();
    }

    public boolean isAuLv2() {
        return authData != null && authData.isAuLv2();
    }

    public boolean isNzLv0() {
        return authData != null && authData.isNzLv0();
    }

    public boolean isNzLv2() {
        return authData != null && authData.isNzLv2();
    }

    public boolean isAuLv2Limited() {
        return authData != null && authData.isAuLv2Limited();
    }

    public boolean isAuStockTradeEnable() {
        return authData != null && authData.isAuStockTradeEnable();
    }

    public boolean isUSTotalViewLimited() {
        return authData != null && authData.isUSTotalViewLimited();
    }

    public boolean isUSArcaLimited() {
        return authData != null && authData.isUSArcaLimited();
    }

    public boolean isShareOrderOpened() {
        return authData != null && authData.isShareOrderOpened();
    }

    public int getOptionQuotePolling() {
        // Falls back to 6000 when logged out; otherwise the record supplies the value.
        return authData == null ? 6000 : authData.getOptionQuotePolling();
    }

    public boolean isNZLUser() {
        // True only when current account info exists and its showNzd flag is set.
        return authData != null
                && authData.getCurrentAccountInfo() != null
                && authData.getCurrentAccountInfo().getShowNzd();
    }

    public void setUsingIbAuthTrade(boolean usingIbAuthTrade) {
        // Does nothing until a SettingConfig exists, that is, while no record has been loaded or
        // logged in since construction.
        if (settingConfig != null) {
            settingConfig.setIbSignatureEnable(usingIbAuthTrade);
        }
    }

    public boolean hasArcaPermission() {
        return authData != null && authData.isArcaPermission();
    }

    public boolean hasUSStockTradePermitted() {
        return authData != null && authData.isUSStockTradePermitted();
    }

    public boolean hasTotalViewPermission() {
        return authData != null && authData.isTotalViewPermission();
    }

    public SettingConfig getSettingConfig() {
        // When no config has been built, a new one is returned for the record's uuid, or for an
        // empty uuid when logged out. It is not stored in the field, so each call in that state
        // builds another instance, and settings written to it are not kept here.
        return settingConfig == null
                ? new SettingConfig(authData != null ? authData.getUuid() : "")
                : settingConfig;
    }

    public boolean isSgpLicense() {
        // The three license checks compare the license stored in prefs against fixed codes,
        // ignoring case, and a null stored license gives false. getLicense below reads the
        // record's current status instead.
        return "TBSG".equalsIgnoreCase(com.quaroza.kernel.KernelPrefs.getLicense());
    }

    public boolean isNZLicense() {
        return "TBNZ".equalsIgnoreCase(com.quaroza.kernel.KernelPrefs.getLicense());
    }

    public boolean isAusLicense() {
        return "TBAU".equalsIgnoreCase(com.quaroza.kernel.KernelPrefs.getLicense());
    }

    public AuthData getAuthData() {
        return authData;
    }

    public boolean isHkOptionLv2Limited() {
        return authData != null && authData.isHkOptionLv2Limited();
    }

    public boolean isHkOptionLv1Limited() {
        return authData != null && authData.isHkOptionLv1Limited();
    }

    public boolean isProfessionalUser() {
        // Reads the static professional info, so the answer is shared across instances and does
        // not depend on the current record.
        return accountProfessional != null && accountProfessional.isProfessional();
    }

    public boolean isProfessionalQuestionnaireDone() {
        return accountProfessional != null && accountProfessional.isQuestionnaireDone();
    }

    public boolean isMarsco() {
        return authData != null && authData.isMarsco();
    }

    public String getCountry() {
        return authData != null ? authData.getCountry() : null;
    }

    public int getHkQuoteLv2LeftDays() {
        return 0;
    }

    public boolean isAnyLiveOpened() {
        return authData != null && authData.isAnyLiveOpened();
    }

    public boolean isAnyLiveDeposit() {
        return authData != null && authData.isAnyLiveDeposit();
    }

    public String getCustomerId() {
        return authData != null ? authData.getCustomerId() : "";
    }

    public Account getCurrentTradeAccount() {
        // No null guard: callers must be logged in, because the record is dereferenced directly.
        return authData.getCurrentTradeAccount();
    }

    public String getAccountNo() {
        return authData != null ? authData.getAccountNo() : "";
    }

    public String getAccountCloseStatus() {
        return authData != null ? authData.getAccountCloseStatus() : "";
    }

    public boolean isUsingVirtual() {
        return authData != null && authData.isUsingVirtual();
    }

    public String getLicense() {
        // Returns an empty string when the record, its current status or the license is null; the
        // status is fetched through the nullable accessor at each step.
        if (authData == null || authData.getActualCurrentStatusNullable() == null || authData.getActualCurrentStatusNullable().getLicense() == null) {
            return "";
        }
        return authData.getActualCurrentStatusNullable().getLicense();
    }

    public boolean isCurrentCashAccount() {
        return authData != null && authData.isCurrentCashAccount();
    }

    public void waitingForQuit(boolean ing) {
        // Sets the flag that makes onAuthVerified ignore failed verifications; it must be reset to
        // false before failures lead to a logout again.
        waitingForQuit = ing;
    }

    public boolean isContraAccount() {
        return authData != null && authData.isUsingContra();
    }

    public boolean hasPermission(AccountPermission accountPermission) {
        // Generic form of the named permission checks; false when logged out.
        return authData != null && authData.hasPermission(accountPermission);
    }
}
