/*
 * Switches the active trade account over HTTP and builds the list of accounts a user may switch
 * between. switchAccount routes a selection: active virtual accounts and accounts that carry ids
 * go through showConfirmDialogSwitch, which can ask for confirmation before calling
 * switchAccountType; accounts not yet open are sent to open-account screens instead.
 * switchAccountType posts the request, shows a toast, notifies the kernel's account status
 * listener, completes its future and broadcasts ACCOUNT_TYPE_SWITCH. getSwitchAccountList merges
 * actual accounts, one possible placeholder entry and virtual accounts filtered by display
 * settings. All methods are static; shared state is read from TigerAccountModel and
 * VirtualAccountModel.
 */
package base.stock.tiger.trade.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.Toasts;

import com.quaroza.common.OnOkCallback;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountProcess;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.data.account.VirtualItem;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.OauthApi;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.StreamSupport;

import org.json.JSONObject;

public class SwitchAccountModel {

    /**
     * Fire-and-forget overload that shows toasts and drops the returned future.
     */
    public static void switchAccountType(Account accountType, String customerId, String accountId) {
        switchAccountType(accountType, customerId, accountId, true);
    }

    /**
     * The future is completed inside the HTTP callback with response.success, and never
     * exceptionally. It is completed after the status listener runs but before the broadcast goes
     * out. The broadcast bundle carries the account type and account id, but not the customer id.
     */
    public static CompletableFuture<Boolean> switchAccountType(final Account accountType, String customerId, String accountId, boolean showToast) {
        CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        Map<String, String> params = OauthApi.makeAccountSwitchParams(accountType, customerId, accountId);
        HttpConnect.getInstance().postForm(OauthApi.API_TRADE_ACCOUNT_SWITCH, params, (statusCode, data, e) -> {
            Response response = Responses.parse(statusCode, e, data);
            // A failure with an empty message shows no toast at all; only success or a non-empty
            // error message is shown.
            if (!response.success && !TextUtils.isEmpty(response.msg)) {
                if (showToast) {
                    Toasts.showOnMainThread(response.msg);
                }
            } else if (response.success) {
                if (showToast) {
                    Toasts.showOnMainThread(ResourceUtil.getString(R.string.common_account_switch_succeeded));
                }
            }
            // The listener is notified whether or not the switch succeeded.
            KernelService.getAccountStatusListener().onSwitchTradeAccount();
            completableFuture.complete(response.success);
            Intent intent = IntentUtil.makeIntent(Event.ACCOUNT_TYPE_SWITCH, response.success, response.msg);
            Bundle bundle = new Bundle();
            bundle.putSerializable("account_type", accountType);
            bundle.putString("account_id", accountId);
            IntentUtil.addExtraBundle(intent, bundle);
            BroadcastUtil.sendBroadcast(intent);
        });
        return completableFuture;
    }

    /**
     * With isVirtual true only actual accounts are returned, and filterVirtual has no effect;
     * virtual accounts are appended and optionally filtered only when isVirtual is false.
     */
    public static List<IStatus> getSwitchAccountList(boolean isVirtual, boolean filterVirtual) {
        List<Status2> list = new ArrayList<>();
        int ibCount = 0;
        List<Status2> accountList = TigerAccountModel.getActualAccountList();
        if (accountList != null) {
            for (Status2 info : accountList) {
                Account account = info.getAccount();
                if (account == null) {
                    continue;
                }
                // Only entries with a non-null Account are kept, and IB accounts among them are
                // counted for the choice below.
                list.add(info);
                if (account.isIb()) {
                    ibCount++;
                } else if (account.isOmnibus()) {
                }
            }
        }
        // An empty list gets a TMP placeholder, so the status part of the result never comes back
        // empty.
        if (list.isEmpty()) {
            list.add(Status2.generateStatus(Account.TMP));
        } else {
            Status2 firstStatus = list.get(0);
            // Only the first entry's flags decide which extra entry is offered. Example: two
            // non-IB accounts, where the first has a customer id and opening an IB account is
            // available, gives ibCount 0, so IB_FD is appended and the list has three entries.
            if (ibCount == 0 && firstStatus.hasCustomerId() && firstStatus.isOpenIbAvailable()) {
                list.add(Status2.generateStatus(Account.IB_FD));
            } else if (firstStatus.hasCustomerId() && firstStatus.isOpenOmnibusAvailable()) {
                if (firstStatus.isOpenContraAvailable()) {
                    list.add(Status2.generateContraStatus());
                } else {
                    list.add(Status2.generateStatus(Account.OMNIBUS));
                }
            }
        }
        // Each entry's position is stamped before sorting, so the pre-sort order is recorded on
        // the status objects.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).set_index(i);
        }
        Status2.sort(list);

        // Virtual accounts are appended after the sort, so they always follow the sorted actual
        // accounts.
        List<IStatus> iStatuses = new ArrayList<>(list);
        if (!isVirtual) {
            List<VirtualAccount> vaList = VirtualAccountModel.getInstance().getVirtualAccounts();
            iStatuses.addAll(vaList);
            if (filterVirtual) {
                filterVirtualAccounts(iStatuses);
            }
        }
        return iStatuses;
    }

    /**
     * Mutates the given list in place and also returns it; getSwitchAccountList ignores the return
     * value and relies on the mutation.
     */
    private static List<IStatus> filterVirtualAccounts(List<IStatus> accountList) {
        List<VirtualItem> items = TigerAccountModel.getVirtualItems();
        if (items != null) {
            // After a removal, i is decremented so the element shifted into slot i is not skipped.
            for (int i = 0; i < accountList.size(); i++) {
                Object object = accountList.get(i);
                if (object instanceof VirtualAccount) {
                    for (VirtualItem item : items) {
                        if (TextUtils.equals(((VirtualAccount) object).getAccountId(), item.getAccountId())) {
                            if (!item.isDisplayable()) {
                                accountList.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }
        }

        // Second pass: drops virtual accounts that are not yet opened locally, unless the setting
        // to display unopened virtual accounts is on.
        for (int i = 0; i < accountList.size(); i++) {
            Object object = accountList.get(i);
            if (object instanceof VirtualAccount) {
                VirtualAccount virtualAccount = (VirtualAccount) object;
                boolean notOpenVA = VirtualAccountModel.isLocalVirtualAccountNotOpen(virtualAccount.getAccountId());
                boolean isDisplayNotOpenVA = TigerAccountModel.isDisplayNotOpenVirtualAccount();
                if (notOpenVA && !isDisplayNotOpenVA) {
                    accountList.remove(i);
                    i--;
                }
            }
        }
        return accountList;
    }

    /**
     * Switchable means at least two entries after filtering. For example, a user with no actual
     * accounts gets the TMP placeholder, so one visible virtual account already makes the count 2.
     */
    public static boolean isSwitchable(boolean isVirtual) {
        List<IStatus> iStatuses = getSwitchAccountList(isVirtual, true);
        return iStatuses.size() > 1;
    }

    /**
     * Default overload: accountIdUnavailable false, no confirmation dialog, toasts shown.
     */
    public static void switchAccount(Context context, final Account accountType, Status2 accountInfo, String accountId) {
        switchAccount(context, accountType, accountInfo, accountId, false);
    }

    public static CompletableFuture<Boolean> switchAccount(Context context, final Account accountType, Status2 accountInfo, String accountId, boolean accountIdUnavailable) {
        return switchAccount(context, accountType, accountInfo, accountId, accountIdUnavailable, false, true);
    }

    /**
     * Silent variant: treats the account id as unavailable and shows neither a confirmation nor
     * toasts.
     */
    public static void switchAccountMute(Context context, final Account accountType, Status2 accountInfo, String accountId) {
        switchAccount(context, accountType, accountInfo, accountId, true, false, false);
    }

    /**
     * Returns a future only when a switch request is reached; every navigation path and every
     * no-op path returns null, so callers must check for null.
     */
    public static CompletableFuture<Boolean> switchAccount(Context context, final Account accountType, Status2 accountInfo, String accountId, boolean accountIdUnavailable, boolean showConfirm, boolean showToast) {
        if (Account.VIRTUAL == accountType && !TextUtils.isEmpty(accountId)) {
            // An active virtual id that is already current falls through to return null without
            // any request.
            if (VirtualAccountModel.isActiveId(accountId) && !TigerAccountModel.isCurrentVirtualAccount(accountId)) {
                return showConfirmDialogSwitch(context, accountType, null, accountId, showConfirm, showToast);
            }
            //not open yet;
            if (VirtualAccountModel.isLocalVirtualAccountNotOpen(accountId)) {
                // An unopened virtual account leads to the virtual-account opening page and a
                // tracking event.
                KernelService.getOpenAccountService().startOpenVirtualPage(context);
                TrackUtils.onAppBehavior("开户", "体验模拟盘");
            }
        } else if (accountInfo != null) {
            // A contra account with no deposit opens the contra info screen instead of switching.
            if (accountInfo.isContra() && !accountInfo.isDeposited()) {
                Navigations.startContraInfoActivity(context);
                return null;
            } else if ((accountInfo.hasCustomerId() && accountIdUnavailable) || accountInfo.hasAccountId()) {
                //switch
                return showConfirmDialogSwitch(context, accountType, accountInfo.getCustomerId(), accountInfo.getAccountId(), showConfirm, showToast);
            } else {
                // In this branch the status has no account id, and the id is not being treated as
                // unavailable, so an open-account flow starts instead of a switch.
                boolean isSecondAccount = TigerAccountModel.isSecondAccount(accountInfo);
                AccountProcess accountProcess = KernelService.getOpenAccountService().getProcessByCustomerId(accountInfo.getCustomerId());
                // Without a process for this customer nothing can be opened, so the call silently
                // returns null.
                if (accountProcess == null) return null;
                boolean needH5OpenAccount = accountProcess.isUsingH5OpenAccount();
                // Precedence: an H5 process link wins, then the second-account flow, then the
                // general open-account guide.
                if (needH5OpenAccount) {
                    String link = accountProcess.getProcessStatus().getLink();
                    Navigations.startInnerBrowser(context, link);
                } else if (isSecondAccount) {
                    KernelService.getOpenAccountService().openSecondAccount(context, accountInfo.getCustomerId(), accountType);
                } else {
                    Navigations.startOpenAccountGuide(context, accountInfo.getCustomerId(), accountType);
                }
            }
        }
        return null;
    }

    /**
     * The returned future always completes with true once the request finishes, whatever the
     * server answered; the success flag and exception are ignored. When confirmation is shown,
     * cancelling passes no callback, so the future stays incomplete in that case.
     */
    private static CompletableFuture<Boolean> showConfirmDialogSwitch(Context context, final Account accountType, String customerId, String accountId, boolean showConfirm, boolean showToast) {
        CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        if (showConfirm) {
            MessageDialogs.showMessage(context, "",
                    ResourceUtil.getString(accountType.isVirtual() ? R.string.common_please_confirm_switching_to_the :
                            accountType.isOmnibus() ?
                                    R.string.common_switch_to_prime_account_2 : R.string.common_switch_to_the_tiger_global),
                    ResourceUtil.getString(R.string.common_ok_4),
                    ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                    (DI, i) -> {
                        // The dialog message depends on the target type: one text for virtual, one
                        // for omnibus, and a third for all other types.
                        switchAccountType(accountType, customerId, accountId, showToast).whenComplete((aBoolean, e) -> {
                            completableFuture.complete(true);
                        });
                        // The IPO account type is cleared right after the request is sent, without
                        // waiting for its response.
                        TigerAccountModel.clearIpoAccountType();
                    }, null);
            return completableFuture;
        }
        switchAccountType(accountType, customerId, accountId, showToast).whenComplete((aBoolean, e) -> {
            completableFuture.complete(true);
        });
        TigerAccountModel.clearIpoAccountType();
        return completableFuture;
    }

    /**
     * Sends the chosen account ids together with the current virtual accounts. The parsed Response
     * is broadcast as MODIFY_SWITCH_ACCOUNT whether it succeeded or not.
     */
    public static void modifySwitchAccounts(Set<String> accountIds) {
        JSONObject params = OauthApi.makeManageSwitchAccountParams(accountIds, VirtualAccountModel.getInstance().getVirtualAccounts());
        HttpConnect.getInstance().postJson(OauthApi.API_MANAGE_ACCOUNTS, params, response -> {
            Response r = Responses.parseAuth(response);
            Intent intent = IntentUtil.makeIntent(Event.MODIFY_SWITCH_ACCOUNT, r);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * With no BS statuses this does nothing. With exactly one, it switches directly; with several,
     * it lets the user pick one first.
     */
    public static void switchToOmnibus(Context context, boolean accountIdUnavailable) {
        List<Status2> bsStatuses = TigerAccountModel.getBsStatuses();
        if (bsStatuses == null || bsStatuses.isEmpty()) return;
        if (bsStatuses.size() == 1) {
            // An empty account id is passed, so routing depends only on the status's own ids and
            // accountIdUnavailable.
            switchAccount(context, Account.OMNIBUS, bsStatuses.get(0), "", accountIdUnavailable);
        } else {
            List<String> accountNames = new ArrayList<>();
            for (Status2 status : bsStatuses) {
                // Names are added in the same order as bsStatuses, so the chosen position indexes
                // the matching status.
                accountNames.add(status.getAccountName(true, true));
            }
            ChoiceDialogUtil.showItems(context, ResourceUtil.getString(R.string.common_switch_to_prime_account_1), accountNames, (DI, position) -> {
                DI.dismiss();
                switchAccount(context, Account.OMNIBUS, bsStatuses.get(position), "", accountIdUnavailable);
            });
        }

    }

    public static void switchToVirtual(Context context, String accountId, OnOkCallback onOkCallback) {
        List<VirtualAccount> accountList = VirtualAccountModel.getInstance().getVirtualAccounts();
        if (CollectionUtil.isEmpty(accountList)) return;
        // With an id, the first account with that exact id is chosen; with no id, the first
        // account with a non-empty id is chosen. No match leaves account null and nothing is
        // shown.
        final VirtualAccount account = !TextUtils.isEmpty(accountId) ?
                StreamSupport.stream(accountList)
                        .filter(value -> StringUtil.equals(value.getAccountId(), accountId))
                        .findFirst().orElse(null) :
                StreamSupport.stream(accountList)
                        .filter(value -> !TextUtils.isEmpty(value.getAccountId()))
                        .findFirst().orElse(null);
        if (account != null) {
            MessageDialogs.showMessage(context,
                    R.string.empty,
                    R.string.common_please_confirm_switching_to_the,
                    R.string.mobile_comm_common_confirm,
                    (dialog, which) -> {
                        // The id is passed as unavailable and the confirmation default is off,
                        // since this dialog has already asked. onOkCallback runs right away,
                        // before the switch request finishes.
                        switchAccount(context, Account.VIRTUAL, null, account.getAccountId(), true);
                        if (onOkCallback != null) onOkCallback.onOK();
                    });
        }
    }
}
