/*
 * Keeps the logged-in account's status and permissions in step with the server.
 * getAuthStatusAfterLogin and refreshAuthStatus both fetch account status into AccountKernelModel,
 * then reload trade and quote permissions. A permission change there tears down ConnectionModel. A
 * main-looper Handler runs doUpdatePermissionStatus 30 seconds later and reschedules itself while
 * the app is in the foreground, not quit and the trade account is opened or deposited.
 * checkInvalidToken decides between broadcasting AUTH_VERIFY and refreshing the token.
 */
package com.quaroza.kernel.oauth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tools.Volatiles;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.AuthResponseKt;
import com.quaroza.kernel.data.SDKFeatureConfig;
import com.quaroza.kernel.data.UniversalAccount;
import com.quaroza.kernel.data.account.AccountStatus;
import com.quaroza.kernel.data.account.PermissionStatus;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.model.ConnectionModel;
import com.quaroza.kernel.network.Responses;

import java.util.concurrent.atomic.AtomicBoolean;

import java8.util.concurrent.CompletableFuture;

import retrofit2.Response;

public class AccountStatusModel {
  /**
   * Set only by refreshAuthStatus and cleared when its request completes, or by the timer after
   * more than 10 starts.
   */
  private static AtomicBoolean isRefreshingAuthStatus = new AtomicBoolean(false);

  public static CompletableFuture<Response<UniversalAccount.AccountStatusResponse>> getAuthStatusAfterLogin() {
    // While a refresh is running, returns an already-failed future instead of sending a second
    // request.
    if (isRefreshingAuthStatus.get()) {
      CompletableFuture<Response<UniversalAccount.AccountStatusResponse>> f = new CompletableFuture<>();
      f.completeExceptionally(new IllegalStateException("refreshing"));
      return f;
    }
    return UniversalAccountStatusModel.Companion.getAccountStatus().whenComplete((resp, err) -> {
      if (resp != null && resp.isSuccessful() && resp.body() != null) {
        AccountStatus accountStatus = resp.body().getData();
        if (accountStatus != null) {
          AccountKernelModel.getInstance().updateAccountStatus(accountStatus);
          // The permission expiry time is fetched only when trade is up.
          if(KernelService.getAndroidService().isTradeUp()) {
            AccountKernelModel.getPermissionExpireTime();
          }
          KernelService.getAccountService().subTradeTopic();
          KernelService.accountService.loadFundCheckList();
          BroadcastUtil.delayBroadcast(KernelService.getAndroidService().getAppHandler(), IntentUtil.makeIntent(Event.AUTH_STATUS_AFTER_LOGIN, true), 500);
        }
      }
      // Only an HTTP success whose body says is_succ false reaches the token check; every other
      // outcome with a response broadcasts AUTH_VERIFY.
      if (resp != null)
        checkInvalidToken(resp, !(resp.isSuccessful() && resp.body() != null && !resp.body().is_succ()));
      loadQuotePermission();
      loadTradePermission();
    });
  }

  /**
   * For a failed check, the auth header actually sent is read back, and the token is refreshed
   * only if it still equals the current header value.
   */
  public static void checkInvalidToken(Response resp, boolean success) {
    if(success) {
      BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_VERIFY,true,resp.message()));
    }else {
      String authToken = resp.raw().request().header(AccountKernelModel.getAuthHeaderKey());
      if(TextUtils.equals(authToken, AccountKernelModel.getAuthHeaderValue()))
        TokenRefreshModel.refreshToken(false);
    }
  }

  /**
   * Both branches return a future resolving to "Success" on a background executor; the status
   * request is started but not awaited, so callers never see its outcome.
   */
  public static CompletableFuture<String> getAccountStatus() {
    if (!AccountKernelModel.isLogIn())
      return CompletableFuture.supplyAsync(() -> "Success");
    getAuthStatusAfterLogin();
    return CompletableFuture.supplyAsync(() -> "Success");
  }

  private static Handler handler = new Handler(Looper.getMainLooper());
  private static volatile int checkRefreshTimes = 0;

  public static void refreshAuthStatus() {
    if (SDKFeatureConfig.Companion.getConfig().getEnableRefreshAuthStatus()) {
      if (!AccountKernelModel.isLogIn())
        return;
      // The timer restarts even when the refresh below is then skipped.
      startUpdateTimer();
      if (isRefreshingAuthStatus.get() || TokenRefreshModel.isRefreshing())
        return;
      isRefreshingAuthStatus.set(true);
      UniversalAccountStatusModel.Companion.getAccountStatus().whenComplete(((resp, err) -> {
        isRefreshingAuthStatus.set(false);
        updateAccountStatus(resp);
        loadTradePermission();
      }));
      // Quote permission loads at once; trade permission loads only after the status request
      // completes.
      loadQuotePermission();
    }
  }


  /**
   * requestSuccess is reset first, so a null response leaves it false; otherwise it mirrors the
   * body's is_succ.
   */
  static void updateAccountStatus(Response<UniversalAccount.AccountStatusResponse> resp) {
    requestSuccess = false;
    if (resp == null)
      return;
    if (resp.isSuccessful() && resp.body() != null) {
      AccountStatus accountStatus = resp.body().getData();
      requestSuccess = resp.body().is_succ();
      if (accountStatus != null) {
        AccountKernelModel.getInstance().updateAccountStatus(accountStatus);
        // The refresh-status broadcast is sent only when checkTokenExpire(false) returns false.
        if (!TokenRefreshModel.checkTokenExpire(false)) {
          BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPEN_ACCOUNT_REFRESH_STATUS, resp.isSuccessful(), resp.message()));
        }
      }
    }

    // Same rule as after login: only an HTTP success whose body has is_succ false takes the
    // token-check path.
    checkInvalidToken(resp, !resp.isSuccessful() || resp.body() == null || resp.body().is_succ());
  }

  private static void updatePermissionStatus(PermissionStatus status, boolean isQuote) {
    if (status == null) {
      return;
    }
    boolean result = AccountKernelModel.getInstance().updatePermissionStatus(status, isQuote);
    // When the update returns true for trade permissions under the isTUApp config, the token is
    // refreshed; any true result destroys ConnectionModel.
    if (result && !isQuote && SDKFeatureConfig.Companion.getConfig().isTUApp()) {
      TokenRefreshModel.refreshToken(true);
    }
    if (result) {
      ConnectionModel.destroy();
    }
  }

  // 返回值表示是否是成功响应
  public static boolean requestSuccess = false;

  public static void startUpdateTimer() {
    // An early return here stops the 30-second loop, since doUpdatePermissionStatus reschedules
    // only through this method.
    if(KernelService.getAndroidService().isBackground()) {
      return;
    }
    if(KernelService.getAndroidService().isQuit()) {
      return;
    }
    if(!KernelService.getTradeService().isOpenedOrDeposit()) {
      return;
    }
    // Removing all pending callbacks first keeps at most one scheduled run.
    clearOld();
    // Post-increment compares the old value: calls 1 to 11 see 0 to 10, and the 12th sees 11,
    // resets the counter and clears the refresh flag.
    if(checkRefreshTimes++ > 10) {
      checkRefreshTimes = 0;
      isRefreshingAuthStatus.set(false);
    }
    handler.postDelayed(AccountStatusModel::doUpdatePermissionStatus, 30 * 1000);
  }

  public static void clearOld() {
    handler.removeCallbacksAndMessages(null);
  }

  public static void doUpdatePermissionStatus() {
    // Rescheduling comes before the login check, so the loop keeps running while logged out.
    startUpdateTimer();
    if (!AccountKernelModel.isLogIn())
      return;
    loadTradePermission();
    loadQuotePermission();
    UniversalLocationModel.Companion.getLocation().whenComplete((res, err) -> {
      // The location is saved only when it differs from the current Volatiles value.
      if (AuthResponseKt.isSuccess(res) && res.getData() != null && !Volatiles.getLocation().equals(res.getData().getLocation()))
        KernelPrefs.setLocation(res.getData().getLocation());
    });
  }

  public static void loadTradePermission() {
    // Virtual accounts and a null account id skip the request.
    if (KernelService.getTradeService().isUsingVirtual())
      return;
    String accountId = KernelService.getTradeService().getCurrentStatus().getAccountId();
    if (accountId != null) {
      UniversalAccountModel.Companion.getIndividualAccountInfo(accountId).whenComplete((res, err) -> {
        if (AuthResponseKt.isSuccess(res) && res.getData() != null) {
          PermissionStatus status = new PermissionStatus();
          status.setTradePermission(res.getData().convert2TradePermission());
          updatePermissionStatus(status, false);
        }
      });
    }
  }

  public static void loadQuotePermission() {
    if (!AccountKernelModel.isLogIn())
      return;
    UniversalQuotePermissionModel.Companion.getQuotePermission().whenComplete((res, err) -> {
      // perm_version must be non-null; it is stored before the permission status is applied.
      if (AuthResponseKt.isSuccess(res) && res.getData() != null && res.getData().getPerm_version() != null) {
        BaseQuoteTime.setPermVersion(res.getData().getPerm_version());
        updatePermissionStatus(res.getData(), true);
      }
    });
  }

  public static void activateCurrentDevice() {
    // Posts to the promote-device API and reloads quote permission only when parseAuth reports
    // success.
    HttpConnect.getInstance().postString(OauthApi.API_PROMOTE_DEVICE, null, resp -> {
      if (Responses.parseAuth(resp).success) {
        loadQuotePermission();
      }
    });
  }
}
