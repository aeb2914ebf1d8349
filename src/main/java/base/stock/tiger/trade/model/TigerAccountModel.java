/*
 * Keeps the process-wide trade session in static fields: the account data set through update or
 * setAccountAccess, and the trade token taken from a login response. From these it answers
 * questions about the current account, such as whether it is virtual, omnibus or Fd/Nd, its
 * license, whether it is opened or deposited, and what it may trade. Most queries cope with
 * missing account data by returning a default or TMP status, false, null or an empty string. The
 * login, password, disclaimer, option, margin and risk-alert calls post over HTTP and report their
 * outcome by broadcasting an intent with the event, a success flag and a message. They do not
 * return the result. The link getters fill the current customer id into URL templates.
 */
package base.stock.tiger.trade.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.data.config.UriConfigs;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.TradeAccess;
import base.stock.tiger.trade.data.UpgradeMargin;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.Toasts;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualItem;
import com.quaroza.kernel.data.config.Link;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.OauthApi;
import com.quaroza.kernel.ui.MessageBottomSheet;
import com.quaroza.kernel.ui.MessageDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the state below is shared by all callers in the process and no
 * instance is ever created.
 */
public class TigerAccountModel {

    /**
     * Header name for the trade token. getTradeHeader() puts the token under it, and the boolean
     * variant puts it both here and under tradeAuthorization.
     */
    public static final String HEADER_TRADE = "TradeToken";

    /**
     * Account data for the logged-in user, replaced as a whole by setAccountAccess. While it is
     * null, the status getters fall back to a default or TMP status and the boolean delegates
     * answer false.
     */
    private static AuthData authData;

    /**
     * Current trade session. setTradeAccess sets it, including when called from
     * extractTradeAccess, and logOutTradeAccess clears it. isTradeLogIn and the header builders
     * read it.
     */
    private static TradeAccess tradeAccess;

    /**
     * Last result computed by currentIpoAccountType. clearIpoAccountType resets it to null.
     */
    private static Account currentIpoAccount;

    /**
     * Exposed only through its getter and setter; no other code in this class reads it.
     */
    private static String tigRequestId;

    /**
     * access must be non-null, because its token is read for the log line before the session is
     * stored.
     */
    public static void setTradeAccess(TradeAccess access) {
        // the token itself is never written to the log
        L.codeWithLogcat("setTradeAccess: token " + (TextUtils.isEmpty(access.getTradeToken()) ? "empty" : "set"));
        tradeAccess = access;
    }

    public static String getTigRequestId() {
        return tigRequestId;
    }

    public static void setTigRequestId(String tigRequestId) {
        TigerAccountModel.tigRequestId = tigRequestId;
    }

    /**
     * Runs three steps in order. It registers the auth-failure receiver, resets the
     * hide-limit-account warning flag to false, then refreshes the trade API through ElmeRioModel.
     */
    public static void init() {
        BroadcastUtil.registerReceiver(Event.TRADE_AUTH_TOKEN_VERIFY_FAILED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tradeAuthFailed();
            }
        });
        initHideLimitAccountWaring();
        ElmeRioModel.updateTradeApi();
    }

    /**
     * Clears the trade token first, then broadcasts TRADE_AUTH_LOG_OUT, so listeners react to a
     * session that is already logged out.
     */
    private static void tradeAuthFailed() {
        logOut();
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_AUTH_LOG_OUT));
    }

    /**
     * Returns IStatus.defaultStatus() instead of null when no account data is set.
     */
    public static IStatus getCurrentStatus() {
        if (authData == null) {
            return IStatus.defaultStatus();
        } else {
            return authData.getCurrentStatus();
        }
    }

    /**
     * Falls back to a generated TMP status when there is no account data. This lets
     * getCurrentAccountId and similar methods chain getters on the result without checking
     * authData.
     */
    public static Status2 getActualCurrentStatus() {
        if (authData == null) {
            return Status2.generateStatus(Account.TMP);
        } else {
            return authData.getActualCurrentStatus();
        }
    }

    /**
     * Runs its checks in order and returns false at the first failure; a null market counts as
     * tradable. A real account must be opened and deposited. Omnibus needs local market support
     * and a tradeable contract, where a null info counts as tradeable. Virtual needs the same plus
     * no permission limit. Fd/Nd accounts are refused on isAStockUnTradable, isSi, isAu and isNz
     * markets, and on UK markets without permission. Example: an opened, deposited Fd account on a
     * futures market passes every earlier check but fails the last one.
     */
    public static boolean isTradable(StockMarket market, ContractInfo info) {
        if (market == null) {
            return true;
        }
        boolean result;
        // Virtual accounts skip this check; a real account needs both opened and deposited.
        result = !isUsingVirtual() ? isOpened() && isDeposit() : true;
        if (!result) {
            return false;
        }

        result = !isUsingOmnibus() ||
                (ElmeRioModel.isOmnibusLocalSupportTradeMarket(market) && (info == null || info.getTradeable()));
        if (!result) {
            return false;
        }
        result = !isUsingVirtual() || (ElmeRioModel.isVirtualLocalSupportTradeMarket(market)
                && (info == null || info.getTradeable())
                && !ElmeRioModel.isVirtualAccountTradePermissionLimited(market, false));
        if (!result) {
            return false;
        }

        result = !isUsingFdOrNd() || (
                !market.isAStockUnTradable() &&
                        !(market.isUk() && !AccountKernelModel.isUKStockTradePermitted()) &&
                        !market.isSi() &&
                        !market.isAu() &&
                        !market.isNz());
        if (!result) {
            return false;
        }

        // A virtual account must itself be tradable according to VirtualAccountModel, and on a
        // futures market it must also allow futures.
        result = !isUsingVirtual() || VirtualAccountModel.isTradable(getVirtualAccount());
        if (!result) {
            return false;
        }

        result = !isUsingVirtual() || !market.isFuture() || VirtualAccountModel.isFutureTradeable(getVirtualAccount());
        if (!result) {
            return false;
        }

        // OTC and futures markets pass only for omnibus or virtual accounts; every other market
        // passes this last check.
        result = !(market.isOTC() || market.isFuture()) ||
                isUsingOmnibus() ||
                isUsingVirtual();
        return result;
    }

    public static boolean isTradableCn() {
        return isUsingFdOrNd() || isUsingOmnibus();
    }

    /**
     * These one-line delegates all answer false when no account data is set.
     */
    public static boolean isUsingActualAccountByCustomerId(String customerId) {
        return authData != null && authData.isUsingActualAccountByCustomerId(customerId);
    }

    public static boolean isUsingActualAccountByAccountId(String accountId) {
        return authData != null && authData.isUsingActualAccountByAccountId(accountId);
    }

    public static boolean isUsingVirtualAccount(String accountId) {
        return authData != null && authData.isUsingVirtualAccount(accountId);
    }

    public static boolean isUsingOmnibus() {
        return authData != null && authData.isUsingOmnibus();
    }

    public static boolean isUsingOmnibusFA() {
        return authData != null && authData.isUsingOmnibusFA();
    }

    public static boolean isRelationTypeCustomer() {
        return authData != null && authData.isRelationTypeCustomer();
    }

    public static boolean isRelationTypeClient() {
        return authData != null && authData.isRelationTypeClient();
    }

    public static boolean isLinkCustomerOrClient() {
        return authData != null && authData.isLinkCustomerOrClient();
    }

    public static boolean isUsingIbFd() {
        return authData != null && authData.isUsingIbFd();
    }

    public static boolean isUsingIbNd() {
        return authData != null && authData.isUsingIbNd();
    }

    public static boolean isUsingFdOrNd() {
        return authData != null && authData.isUsingFdOrNd();
    }

    public static boolean isCurrentCashAccount() {
        return authData != null && authData.isCurrentCashAccount();
    }

    public static String getAccountCapabilities() {
        return authData != null ? authData.getAccountCapabilities() : "";
    }

    public static boolean isUsingVirtual() {
        return authData != null && authData.isUsingVirtual();
    }

    /**
     * True only when the virtual account in use is the local default one, as VirtualAccountModel
     * judges it.
     */
    public static boolean isUsingDefaultVirtual() {
        return isUsingVirtual() && VirtualAccountModel.isLocalVirtualAccount(getCurrentAccountId());
    }

    public static boolean isCurrentVirtualAccount(String accountId) {
        return isUsingVirtual() && TextUtils.equals(getVirtualAccount(), accountId);
    }


    /**
     * Null unless a virtual account is in use.
     */
    public static String getVirtualAccount() {
        if (authData != null && isUsingVirtual()) {
            return authData.getVirtualAccount();
        } else {
            return null;
        }
    }

    public static Account currentAccountType() {
        return authData == null ? null : authData.getCurrentTradeAccount();
    }

    /**
     * When the android service reports isTradeUp and the account is omnibus, returns OMNIBUS
     * whatever the stored trade account is. Otherwise it returns the same as currentAccountType.
     */
    public static Account currentAccountTypeCompat() {
        if (KernelService.getAndroidService().isTradeUp() && isUsingOmnibus()) {
            return Account.OMNIBUS;
        } else {
            return currentAccountType();
        }
    }

    public static Status2 getStatusByCustomerId(String customerId) {
        return authData == null ? null : authData.getStatusByCustomerId(customerId);
    }

    public static Account getAccountByCustomerId(String customerId) {
        return authData == null ? null : authData.getAccountByCustomerId(customerId);
    }

    /**
     * Reads the ordinary current status, since currentIpoStatus only forwards to getCurrentStatus.
     * It substitutes OMNIBUS when that status has no account, caches the result in
     * currentIpoAccount and returns it.
     */
    public static Account currentIpoAccountType() {
        IStatus currentStatus = currentIpoStatus();
        Account account = currentStatus.getAccount();
        if (account == null) {
            account = Account.OMNIBUS;
        }
        currentIpoAccount = account;
        return currentIpoAccount;
    }

    public static IStatus currentIpoStatus() {
        return getCurrentStatus();
    }

    /**
     * Returns null unless status is a non-null Status2 whose account is Ib or omnibus. In that
     * case it delegates to SwitchAccountModel with an empty string and true. Callers must handle a
     * null future.
     */
    public static CompletableFuture<Boolean> switchIpoAccountType(Context context, IStatus status) {
        CompletableFuture<Boolean> future = null;
        if (status != null) {
            Account account = status.getAccount();
            if (account != null) {
                if (account.isIb() || account.isOmnibus()) {
                    if (status instanceof Status2) {
                        future = SwitchAccountModel.switchAccount(context, account, (Status2) status, "", true);
                    }
                }
            }
        }

        return future;
    }

    public static void clearIpoAccountType() {
        currentIpoAccount = null;
    }

    public static List<IStatus> getIpoSwitchAccounts() {
        return SwitchAccountModel.getSwitchAccountList(true, true);
    }

    /**
     * For a virtual account, this method and getCurrentAccountId return the same virtual account
     * string. For a real account they read different fields of the actual status.
     */
    public static String getCurrentAccountCustomerId() {
        return isUsingVirtual() ? getVirtualAccount() : getActualCurrentStatus().getCustomerId();
    }

    public static String getCurrentAccountId() {
        return isUsingVirtual() ? getVirtualAccount() : getActualCurrentStatus().getAccountId();
    }

    /**
     * Null while a virtual account is in use. That makes every license check below false, because
     * equalsIgnoreCase(null) returns false.
     */
    public static String getCurrentLicense() {
        return isUsingVirtual() ? null : getActualCurrentStatus().getLicense();
    }

    /**
     * The license checks ignore case, so a stored "tfnz" also matches here.
     */
    public static boolean isTFNZ() {
        return "TFNZ".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBKIWI() {
        return "TBKIWI".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBAU() {
        return "TBAU".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBSG() {
        return "TBSG".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBHK() {
        return "TBHK".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBMS() {
        return "TBMS".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBNZ() {
        return "TBNZ".equalsIgnoreCase(getCurrentLicense());
    }

    public static boolean isTBNZ_AFSL() {
        return "TBNZ_AFSL".equalsIgnoreCase(getCurrentLicense());
    }

    /**
     * When not virtual, returns the actual current status. When virtual, it scans the actual
     * accounts for Ib or Bs ones and prefers Bs. Between two of the same kind, it prefers the one
     * whose status isFasterThan the current pick with a positive result. Example: for [Ib A, Bs B,
     * Bs C] where C is faster than B, the pick moves A, then B, then C. With no match or no
     * account data, it returns a generated TMP status.
     */
    public static Status2 getOpeningRealStatus() {
        if (authData != null) {
            Status2 st = null;
            if (!isUsingVirtual()) {
                st = getActualCurrentStatus();
            } else {
                final List<Status2> list = getActualAccountList();
                if (list != null) {
                    for (Status2 s : list) {
                        if (s.isIb() || s.isBs()) {
                            if (st == null || !st.isBs() && s.isBs()) {
                                // a Bs account takes precedence over a non-Bs one
                                st = s;
                            } else if (st.isIb() && s.isIb() || st.isBs() && s.isBs()) {
                                if (s.getStatus().isFasterThan(st.getStatus()) > 0) {
                                    st = s;
                                }
                            }
                        }
                    }
                }
            }

            if (st != null) {
                return st;
            }
        }
        return Status2.generateStatus(Account.TMP);
    }

    /**
     * Empty string when the account data or its account status is missing.
     */
    public static String getCurrentTradeAccount() {
        return authData != null && authData.getAccountStatus() != null ? authData.getAccountStatus().getCurrentTradeAccount() : "";
    }

    public static boolean isLogIn() {
        return AccountKernelModel.isLogIn();
    }

    public static boolean isNewAccount() {
        return authData != null && authData.isNewAccount();
    }

    /**
     * Virtual accounts count as opened here, and likewise count as opened-but-deposit and
     * deposited in the next two checks.
     */
    public static boolean isOpened() {
        return isUsingVirtual() || (authData != null && authData.getActualCurrentStatus().isOpened());
    }

    public static boolean isOpenedButDeposit() {
        return isUsingVirtual() || (authData != null && authData.getActualCurrentStatus().isOpenedButDeposit());
    }

    public static boolean isDeposit() {
        return isUsingVirtual() || (authData != null && authData.getActualCurrentStatus().isDeposited());
    }

    /**
     * Unlike isOpened, this looks at any live account rather than only the current one.
     */
    public static boolean isOpenedOrDeposit() {
        return isUsingVirtual() || isAnyLiveDeposit() || isAnyLiveOpened();
    }

    public static boolean isAnyLiveDeposit() {
        return authData != null && authData.isAnyLiveDeposit();
    }

    public static boolean isAnyLiveOpened() {
        return authData != null && authData.isAnyLiveOpened();
    }

    public static boolean isAnyBsOpened() {
        return authData != null && authData.isAnyBsOpened();
    }


    /**
     * Null when no account data is set, so callers must check before iterating.
     */
    public static List<Status2> getActualAccountList() {
        return authData != null ? authData.getActualAccountList() : null;
    }

    public static List<Status2> getBsStatuses() {
        return authData != null ? authData.getBsStatuses() : null;
    }

    public static boolean isMultiActualAccountsExisted(Account account) {
        return authData != null && authData.isMultiActualAccountsExisted(account);
    }

    /**
     * Passes true for the second flag only when checkMultiAccounts is set and more than one actual
     * account of the status's type exists. getAccountNameWithId always passes true, and
     * getAccountName2 passes the caller's flag unchanged.
     */
    public static String getAccountName(IStatus status, boolean showAccountTypeName, boolean checkMultiAccounts) {
        return status != null ? status.getAccountName(showAccountTypeName, checkMultiAccounts && isMultiActualAccountsExisted(status.getAccount())) : "";
    }

    public static String getAccountNameWithId(IStatus status, boolean showAccountTypeName) {
        return status != null ? status.getAccountName(showAccountTypeName, true) : "";
    }

    public static String getAccountName2(IStatus status, boolean showAccountTypeName, boolean showAccountId) {
        return status != null ? status.getAccountName(showAccountTypeName, showAccountId) : "";
    }

    public static boolean isOpenOmnibusAvailable() {
        return authData != null && authData.isOpenOmnibusAvailable();
    }

    /**
     * Null when the account data, its account status or its virtual status is missing.
     */
    public static List<VirtualItem> getVirtualItems() {
        if (authData != null && authData.getAccountStatus() != null && authData.getAccountStatus().getVirtualStatus() != null) {
            return authData.getAccountStatus().getVirtualStatus().getAccounts();
        } else {
            return null;
        }
    }

    public static boolean isDisplayNotOpenVirtualAccount() {
        return authData != null && authData.getAccountStatus() != null && authData.getAccountStatus().isDisplayVirtualAccount();
    }

    /**
     * False until account data is present and complete. After that it is true if there is any
     * active virtual account or any live opened account.
     */
    public static boolean hasOpenedAccount() {
        if (authData == null || !authData.isComplete()) return false;
        boolean hasVirtual = VirtualAccountModel.getInstance().getActiveAccounts().size() > 0;
        boolean hasReal = isAnyLiveOpened();
        return hasVirtual || hasReal;
    }

    /**
     * True only when there are active virtual accounts and a live opened account while
     * TradePrefs.isOpenEntrust() is false.
     */
    public static boolean justHasOpenedVirtualAccount() {
        if (authData == null || !authData.isComplete()) return false;
        boolean hasVirtual = VirtualAccountModel.getInstance().getActiveAccounts().size() > 0;
        boolean hasReal = isAnyLiveOpened();
        boolean hasViewReal = TradePrefs.isOpenEntrust();
        return hasVirtual && hasReal && !hasViewReal;
    }

    /**
     * Stores the new account data before calling ElmeRioModel.updateTradeApi.
     */
    public static void update(AuthData authData) {
        setAccountAccess(authData);
        ElmeRioModel.updateTradeApi();
    }

    /**
     * Clears only the trade token; the account data in authData stays as it is.
     */
    public static void logOut() {
        logOutTradeAccess();
    }

    public static void logOutTradeAccess() {
        tradeAccess = null;
        L.codeWithLogcat("logOutTradeAccess: tradeAccess = null");
    }

    /**
     * A session whose token is empty counts as logged out.
     */
    public static boolean isTradeLogIn() {
        return tradeAccess != null && !TextUtils.isEmpty(tradeAccess.getTradeToken());
    }


    public static void setHasTradePassword(boolean has) {
        AccountKernelModel.setTradePasswordByLocal(has);
    }

    /**
     * Applies only to real, deposited, non-tourist accounts that have no trade password yet.
     */
    public static boolean needSetTradePassword() {
        return isDeposit() && !isUsingVirtual() && !isSetTradePassword() && !AccountKernelModel.isTouristAccount();
    }

    public static boolean isSetTradePassword() {
        return AccountKernelModel.isSetTradePassword();
    }


    /**
     * Always returns a one-entry map. The value is an empty string when there is no trade session.
     */
    public static Map<String, String> getTradeHeader() {
        Map<String, String> header = new HashMap<>();
        header.put(HEADER_TRADE, getTradeAuthHeaderString());
        return header;
    }

    /**
     * Returns an empty map unless hasBaseAuth is true and broker SDK auth data is stored. Then the
     * map holds the account authorization and the trade token twice, under tradeAuthorization and
     * TradeToken.
     */
    public static Map<String, String> getTradeHeader(boolean hasBaseAuth) {
        Map<String, String> header = new HashMap<>();
        if (hasBaseAuth && KernelPrefs.getBrokerSDKAuthData() != null) {
            header.put("authorization", AccountKernelModel.getAuthHeaderValue());
            header.put("tradeAuthorization", getTradeAuthHeaderString());
            header.put(HEADER_TRADE, getTradeAuthHeaderString());
        }
        return header;
    }


    public static String getTradeAuthHeaderString() {
        return tradeAccess != null ? tradeAccess.getTradeToken() : "";
    }


    /**
     * Requires both trade_token and expires_in. getString and getInt throw JSONException when
     * either is missing, before anything is stored. For expires_in, only its presence is checked.
     * On success it stores the session, records the fingerprint unlock time and returns the
     * serialized TradeAccess, which logInTrade broadcasts as its message.
     */
    public static String extractTradeAccess(JSONObject data) throws JSONException {
        String tradeToken = data.getString("trade_token");
        data.getInt("expires_in");
        TradeAccess tradeAccess = new TradeAccess(tradeToken);
        String tradeString = TradeAccess.toString(tradeAccess);
        setTradeAccess(tradeAccess);
        FingerprintModel.recordFingerprintUnlockTime();
        return tradeString;
    }

    /**
     * The given event is broadcast with the parsed success flag and message in every case.
     * AccountKernelModel.closeIbAuth runs only on success.
     */
    public static void closeIbAuth(Event event, char[] loginPassword) {
        Map<String, String> params = OauthApi.closeIbAuth(loginPassword);
        HttpTrade.instance().postString(OauthApi.API_CLOSE_IB_AUTH, params, response -> {
            base.stock.data.Response result = Responses.parseAuth(response);
            if (result.success) {
                AccountKernelModel.closeIbAuth();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, result.success, result.msg));
        });
    }

    /**
     * Password-only login; passes null for emailCode, smsCode and smsQQCode6.
     */
    public static void logInTrade(final Event event, char[] password) {
        logInTrade(event, password, null, null, null);
    }

    /**
     * Code-only login; passes null for the password and smsQQCode6.
     */
    public static void logInTrade(final Event event, String emailCode, String smsCode) {
        logInTrade(event, null, emailCode, smsCode, null);
    }

    /**
     * Posts the signed login parameters and reports the outcome through a broadcast of event. On
     * success the message is the serialized session. On failure it is the server message, and the
     * data.extra.last_times value is taken when present. The intent always carries that value as
     * an int extra, -1 when absent, and gains a true boolean extra when the return code is 11401.
     */
    public static void logInTrade(final Event event, char[] password, String emailCode, String smsCode, char[] smsQQCode6) {
        Map<String, String> logTradeParams = OauthApi.makeLogTradeSignParams(password, emailCode, smsCode, smsQQCode6);
        HttpTrade.instance().postString(OauthApi.API_LOG_IN_TRADE, logTradeParams, response -> {
            Response httpResponse = TradeResponses.parseTigerAuth(response);
            boolean success = false;
            String msg;
            int lastTimes = -1;
            try {
                final JSONObject data = httpResponse.data;
                if (httpResponse.success) {
                    msg = extractTradeAccess(data);
                    // success is set only after extraction finishes, so a parse failure inside
                    // extractTradeAccess is reported as a failure.
                    success = true;

                } else {
                    msg = httpResponse.msg;
                    if (data != null && data.has("extra")) {
                        JSONObject extra = data.optJSONObject("extra");
                        if (extra != null) {
                            lastTimes = extra.optInt("last_times", -1);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a JSONException from a successful response with a
                // missing field, replaces the message with the generic error text.
                msg = IntentUtil.getErrorMsg();
                L.exception(e);
            }
            Intent intent = IntentUtil.makeIntent(event, success, msg);
            if (httpResponse.getRetCode() == 11401) {
                IntentUtil.addExtraBoolean(intent, true);
            }
            IntentUtil.addExtraInt(intent, lastTimes);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * The outcome is reported only through the AUTH_CREATE_TRADE_PASSWORD broadcast.
     */
    public static void createTradePassword(char[] password) {
        Map<String, String> params = OauthApi.makeCreateTradePasswordParams(password);
        HttpTrade.instance().postString(OauthApi.API_CREATE_PASSWORD, params, response -> {
            Response result = TradeResponses.parseTigerAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_CREATE_TRADE_PASSWORD, result.success, result.msg));
        });
    }

    /**
     * Sends a PUT with no parameters and reports through the ETF_DISCLAIMER broadcast.
     */
    public static void signETFDisclaimer() {
        String url = OauthApi.API_AUTH_ETF;
        HttpTrade.instance().putString(url, null, response -> {
            Response result = TradeResponses.parseTigerAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ETF_DISCLAIMER, result.success, result.msg));
        });
    }

    /**
     * Counts calls to tooManyIbAuthError for the lifetime of the process; no code in this class
     * resets it.
     */
    private static int ibAuthErrorTimes;

    /**
     * Increments before comparing, so the first two calls return false and the third and every
     * later call return true.
     */
    public static boolean tooManyIbAuthError() {
        ibAuthErrorTimes++;
        return ibAuthErrorTimes >= 3;
    }

    public static void setAccountAccess(AuthData authData) {
        TigerAccountModel.authData = authData;
    }

    /**
     * Counts actual accounts that have a customer id and needs at least two. authData must already
     * be set, since it is dereferenced directly here.
     */
    public static boolean has2OrMoreLiveAccountOpenSwitchable() {
        List<Status2> list = authData.getActualAccountList();
        int count = 0;
        if (list != null) {
            for (Status2 status2 : list) {
                if (status2.hasCustomerId()) {
                    count++;
                }
            }
        }
        return count >= 2;
    }


    public static void initHideLimitAccountWaring() {
        TradePrefs.setHideLimitAccountWarning(false);
    }

    /**
     * Reads the margin template from static config, using an empty string when the config is
     * missing. It replaces {customer_id} with the current customer id when one is known, then
     * appends Popup and Trade through UriConfigs.appendParams. Example: ".../m/{customer_id}" with
     * customer id "123" becomes ".../m/123" before the params are added. With no customer id, the
     * placeholder stays in the URL.
     */
    public static String getMarginLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getMarginLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    /**
     * The template is built from the web base URL, so the placeholder is always present and is
     * replaced whenever the current customer id is non-empty.
     */
    public static String getCnStockLink() {
        String url = Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/{customer_id}/northbound";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    /**
     * Same substitution and Popup/Trade params as getMarginLink, applied to the AU stock template.
     */
    public static String getAuStockLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getAuStockLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getUsOtcLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getUsOtcLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getSgDlcLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getSgDlcLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    /**
     * Goes through injectCustomerId, so this link gets no Popup or Trade params.
     */
    public static String getSgAiLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getSgAiLink() : "";
        return injectCustomerId(url);
    }

    public static String getHkPiLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getHkPiLink() : "";
        return injectCustomerId(url);
    }

    public static String getAuWiLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getAuWiLink() : "";
        return injectCustomerId(url);
    }

    /**
     * Unlike the inline substitutions, this accepts a null url and returns it unchanged. It never
     * appends Popup or Trade params.
     */
    private static String injectCustomerId(String url) {
        if (url != null && url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return url;
    }

    /**
     * Not passed through appendParams, so the result carries no Popup or Trade params.
     */
    public static String getHkGreyLink() {
        String url = Link.getCommonLink("hk_grey", false);
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return url;
    }

    /**
     * Same substitution and params as getMarginLink, but the template comes from Link rather than
     * static config.
     */
    public static String getDigiccyLink() {
        String url = Link.getDigiccyLink();
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getOptionLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getOptionLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getFutureLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getFutureLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getFutureDigiLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getFutureDigiLink() : "";
        return injectCustomerId(url);
    }

    public static String getFractionShareLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getFractionShareLink() : "";
        if (url.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                url = url.replace("{customer_id}", customerId);
            }
        }
        return UriConfigs.appendParams(url, "Popup", "Trade");
    }

    public static String getSyepLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getSyepLink() : "";
        return injectCustomerId(url);
    }

    public static String getSyepCloseLink() {
        String url = AccountKernelModel.getStaticConfig() != null ? AccountKernelModel.getStaticConfig().getSyepCloseLink() : "";
        return injectCustomerId(url);
    }

    /**
     * Built from the web base URL and returned without Popup or Trade params.
     */
    public static String getKiwiFundLink() {
        String link = Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/{customer_id}/fund";
        if (link.contains("{customer_id}")) {
            String customerId = getCurrentAccountCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                link = link.replace("{customer_id}", customerId);
            }
        }
        return link;
    }

    /**
     * Sends the option with a PUT and reports only through the API_AUTH_OPTION broadcast.
     */
    public static void putAuthOption(String option) {
        String url = OauthApi.API_AUTH_OPTION;
        Map<String, String> params = OauthApi.makeAuthOption(option);
        HttpTrade.instance().putString(url, params, response -> {
            Response httpResponse = TradeResponses.parseTigerAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.API_AUTH_OPTION, httpResponse.success, httpResponse.msg));
        });
    }

    /**
     * Sends nothing and broadcasts nothing when the actual current status has no customer id. On
     * success with data, the message becomes the UpgradeMargin JSON re-serialized; if parsing
     * yields null, the server message is kept. This call uses HttpConnect rather than HttpTrade.
     */
    public static void loadUpgradeMargin(Event event) {
        String customerId = getActualCurrentStatus().getCustomerId();
        if (!TextUtils.isEmpty(customerId)) {
            Map<String, String> params = OauthApi.makeUpgradeMarginParams(customerId);
            HttpConnect.getInstance().getString(OauthApi.API_UPGRADE_MARGIN, params, response -> {
                base.stock.data.Response httpResponse = Responses.parseAuth(response);
                String msg = httpResponse.msg;
                boolean success = httpResponse.success;
                if (httpResponse.success && httpResponse.data != null) {
                    UpgradeMargin upgradeMargin = UpgradeMargin.fromJson(httpResponse.data.toString());
                    if (upgradeMargin != null) {
                        msg = UpgradeMargin.toJson(upgradeMargin);
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
            });
        }
    }

    /**
     * has_alerted defaults to false when the response has no data or lacks the key. It is sent as
     * a boolean extra alongside the success flag and message.
     */
    public static void getRiskAlert(Event event, String customerId) {
        String url = OauthApi.getRiskAlertUrl(customerId);
        HttpConnect.getInstance().getString(url, null, response -> {
            base.stock.data.Response httpResponse = Responses.parseAuth(response);
            boolean hasAlerted = httpResponse.data != null && httpResponse.data.optBoolean("has_alerted", false);
            final Intent intent = IntentUtil.makeIntent(event, httpResponse.success, httpResponse.msg);
            IntentUtil.addExtraBoolean(intent, hasAlerted);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * POSTs with no params to the same URL that getRiskAlert reads, and reports through
     * AUTH_RISK_ALERT_SET_SHOWN.
     */
    public static void setRiskAlerted(String customerId) {
        String url = OauthApi.getRiskAlertUrl(customerId);
        HttpConnect.getInstance().postString(url, null, response -> {
            base.stock.data.Response httpResponse = Responses.parseAuth(response);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_RISK_ALERT_SET_SHOWN, httpResponse.success, httpResponse.msg));
        });
    }

    /**
     * The condition must stay identical to isUsOtcTradePermissionLimited(StockMarket). This variant
     * also prompts the user to open the permission.
     */
    public static boolean isUsOtcTradePermissionLimited(Context context, StockMarket stockMarket) {
        // Whenever it returns true, it also shows the sheet. The open button launches the OTC
        // permission link in the inner browser, and the other button has no listener.
        boolean result = false;
        if (FeaturesConfigModel.isFalse("OTCTradePermissionCloseCheckHide") && isUsingOmnibus()
                && stockMarket != null && stockMarket.isOTC() && !AccountKernelModel.isUsOtcEnable()) {
            result = true;
            MessageBottomSheet.showMessage(context, R.string.common_prompt_1, R.string.common_you_do_not_have_permission,
                    R.string.common_open_2, R.string.common_not_yet,
                    (dialog, which) -> Navigations.startInnerBrowser(context, getUsOtcLink())
                    , null);
        }
        return result;
    }

    public static boolean isUsOtcTradePermissionLimited(StockMarket stockMarket) {
        return FeaturesConfigModel.isFalse("OTCTradePermissionCloseCheckHide") && isUsingOmnibus()
                && stockMarket != null && stockMarket.isOTC() && !AccountKernelModel.isUsOtcEnable();
    }

    public static boolean isSgDlcTradePermissionLimited(Context context, StockMarket stockMarket) {
        return isSgDlcTradePermissionLimited(context, stockMarket, true);
    }

    /**
     * Looks up the stock detail by market key, so a market whose detail is not loaded is never
     * limited. A market is limited only for omnibus accounts under the TBSG license trading a DLC
     * without it enabled. popup decides only whether the dialog appears, not the return value.
     */
    public static boolean isSgDlcTradePermissionLimited(Context context, StockMarket stockMarket, boolean popup) {
        StockDetail stockDetail = stockMarket != null ? KernelService.getQuoteService().getStockDetail(stockMarket.getKey()) : null;
        if (isUsingOmnibus() && stockDetail != null && stockDetail.isDlc() && isTBSG() && !AccountKernelModel.isSgDlcEnable()) {
            if (popup) {
                MessageDialogs.showMessage(context, R.string.common_prompt_1,
                        R.string.common_you_havent_opened_the_daily, R.string.common_open_2, R.string.common_not_yet,
                        (dialog, which) -> Navigations.startInnerBrowser(context, getSgDlcLink()),
                        null);
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the Fd/Nd flag from ElmeRioModel rather than authData, and also needs the Ib signature
     * setting enabled.
     */
    public static boolean isUsingIbAuthTrade() {
        return ElmeRioModel.isUsingFdOrNd() && AccountKernelModel.getInstance().getSettingConfig().getInfo().getIbSignatureEnable();
    }

    /**
     * Returns false only when there is no Bs status, some live account is opened and opening
     * omnibus is unavailable; a toast is shown first. Otherwise it starts an open-account guide
     * and returns true. The guide uses the current status when already omnibus, or the single Bs
     * status directly. With several Bs statuses it waits for a chooser, though true is returned
     * before the user picks. When nothing applies, it uses no customer id and OMNIBUS.
     */
    public static boolean openOmnibusAccount(Context context) {
        if (isUsingOmnibus()) {
            final Status2 status2 = getActualCurrentStatus();
            Navigations.startOpenAccountGuide(context, status2.getCustomerId(), status2.getAccount());
        } else {
            final List<Status2> list = getBsStatuses();
            if (list != null && !list.isEmpty()) {
                if (list.size() == 1) {
                    Status2 status2 = list.get(0);
                    Navigations.startOpenAccountGuide(context, status2.getCustomerId(), status2.getAccount());
                } else {
                    List<String> items = new ArrayList<>();
                    for (Status2 status2 : list) {
                        items.add(status2.getAccountName(true, true));
                    }
                    // Chooser items are added in list order, so selectedIndex maps straight back
                    // to the matching entry of list.
                    ChoiceDialogUtil.showItems(context, ResourceUtil.getString(R.string.common_select_your_account_type), items, (dialog, selectedIndex) -> {
                        dialog.dismiss();
                        Status2 status2 = list.get(selectedIndex);
                        Navigations.startOpenAccountGuide(context, status2.getCustomerId(), status2.getAccount());
                    });
                }
            } else if (isAnyLiveOpened() && !isOpenOmnibusAvailable()) {
                Toasts.show(R.string.common_nan_122);
                return false;
            } else {
                Navigations.startOpenAccountGuide(context, null, Account.OMNIBUS);
            }
        }
        return true;
    }

    /**
     * Null when no account data is set.
     */
    public static String getUUID() {
        if (authData != null) {
            return authData.getUuid();
        }
        return null;
    }



    public static boolean canCurAccountPlaceOrderLite() {
        return TigerAccountModel.isUsingVirtual() || TigerAccountModel.isUsingOmnibus();
    }

    /**
     * Hidden when the service reports isTradeUp. Otherwise it requires an omnibus account and an
     * AU or NZ group license, or TBMS.
     */
    public static boolean showStockRIEntry(){
        return !KernelService.getAndroidService().isTradeUp() &&
                TigerAccountModel.isUsingOmnibus() &&
                (isLicenseAU() || isLicenseNZ() || TigerAccountModel.isTBMS());
    }

    /**
     * Reads the FA flag from the trade service rather than authData, and excludes users whose
     * country is "USA".
     */
    public static boolean showNotesEntry(){
        return KernelPrefs.isShowFCN() && !KernelService.getAndroidService().isTradeUp()
                && !KernelService.getTradeService().isUsingOmnibusFA()
                && TigerAccountModel.isUsingOmnibus() && TigerAccountModel.isDeposit() && !"USA".equals(AccountKernelModel.getCountry());
    }

    public static boolean isLicenseNZ() {
        return isTFNZ() || isTBKIWI();
    }

    public static boolean isLicenseAU() {
        return isTBNZ_AFSL() || isTBAU();
    }

    public static boolean isFracSharePermissionManual() {
        return isTBSG() || isTBHK();
    }

    /**
     * True when some actual account has a non-empty customer id that differs from the given
     * status's. Example: ids [A, B] with status A gives true; [A] with status A gives false; a
     * null list gives false.
     */
    public static boolean isSecondAccount(Status2 status) {
        final List<Status2> list = getActualAccountList();
        if (list != null) {
            return StreamSupport.stream(list).anyMatch(s -> !TextUtils.isEmpty(s.getCustomerId())
                    && !TextUtils.equals(status.getCustomerId(), s.getCustomerId()));
        } else {
            return false;
        }
    }

    public static boolean canHaveMultiPortfolios() {
        return isUsingOmnibusFA();
    }

    /**
     * Omnibus FA accounts never qualify, whatever the current status reports.
     */
    public static boolean isOpenContraAvailable() {
        return TigerAccountModel.getActualCurrentStatus().isOpenContraAvailable() && !isUsingOmnibusFA();
    }

    public static Status2 getContraStatus() {
        return authData != null ? authData.getContraStatus() : null;
    }

    public static boolean isUsingContra() {
        return authData != null && authData.isUsingContra();
    }

    public static boolean hasContraStatus() {
        return getContraStatus() != null;
    }

    /**
     * Hidden while a contra account is in use. Otherwise shown when one can be opened or a contra
     * status already exists.
     */
    public static boolean showContraAccountGuideEntry() {
        if (isUsingContra()) {
            return false;
        }
        return isOpenContraAvailable() || hasContraStatus();
    }


    /**
     * Requires an omnibus account under the TBAU license.
     */
    public static boolean isHinSupported() {
        return TigerAccountModel.isUsingOmnibus() && TigerAccountModel.isTBAU();
    }

    /**
     * Returns false unconditionally.
     */
    public static boolean isHinGetAccessSupported() {
        return false;
    }
}
