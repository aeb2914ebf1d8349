/*
 * Process-wide store of the user's virtual trading accounts, tied to the login uuid that was
 * current when they were last set. initVirtualAccounts requests a reload when the uuid has changed
 * or the account ids differ from TigerAccountModel's virtual items, and the loading itself is
 * delegated to VirtualAccountModelKt. updateVirtualAccounts replaces the list under a write lock
 * and broadcasts VIRTUAL_ACCOUNTS_UPDATE. Lookups by id go through a one-entry cache that is reset
 * on every update or clear. The local virtual account is tracked separately, by an id and an open
 * flag.
 */
package base.stock.tiger.trade.model;

import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.account.IVirtualItem;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VirtualAccountModel {
    /**
     * Double-checked singleton: the volatile field lets getInstance skip locking once it is set,
     * and buildInstance checks again under the class lock.
     */
    private volatile static VirtualAccountModel instance = null;

    /**
     * Uuid of the login these accounts belong to; a null value or a different login makes
     * initVirtualAccounts reload.
     */
    private volatile String uuid = null;
    private List<VirtualAccount> virtualAccounts = new CopyOnWriteArrayList<>();
    public static final int INIT_ASSET = 100000;
    private boolean isVirtualLocalOpen;
    private String localVirtualAccountId;
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Last account returned by getVirtualAccountById; cleared whenever the list is replaced or
     * cleared.
     */
    private VirtualAccount virtualAccountCache;

    private VirtualAccountModel() {
    }

    public static VirtualAccountModel getInstance() {
        if (instance == null) {
            buildInstance();
        }

        return instance;
    }

    private static synchronized void buildInstance() {
        if (instance == null) {
            instance = new VirtualAccountModel();
        }
    }

    public static void initVirtualAccounts() {
        if (!TextUtils.equals(getInstance().uuid, AccountKernelModel.getUuid())) {
            loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS);
        } else {
            // For the same user, the accounts are reloaded only if their ids no longer match
            // TigerAccountModel's items.
            if (!compareIVirtualItemList(TigerAccountModel.getVirtualItems(), getInstance().virtualAccounts)) {
                loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS);
            }
        }
    }

    /**
     * The lists count as equal when their counts match and every target id appears among the
     * origin ids. Order does not matter, since each target id only has to appear somewhere in
     * origin.
     */
    private static boolean compareIVirtualItemList(List<? extends IVirtualItem> origin, List<? extends IVirtualItem> target) {
        if (CollectionUtil.getCount(origin) != CollectionUtil.getCount(target)) {
            return false;
        }

        if (CollectionUtil.isEmpty(origin)) {
            return true;
        }

        Set<String> accountIds = new HashSet<>(origin.size());

        for (IVirtualItem item : origin) {
            accountIds.add(item.getAccountId());
        }

        for (IVirtualItem item : target) {
            if (!accountIds.contains(item.getAccountId())) {
                return false;
            }
        }

        return true;
    }

    public static void loadVirtualAccounts(Event event) {
        VirtualAccountModelKt.INSTANCE.loadVirtualAccounts(event);
    }

    public static boolean isCanResetVirtualAccount(String accountId) {
        VirtualAccount account = getVirtualAccountById(accountId);
        return account != null && account.getResettable();
    }

    public static void setLocalOpenComplete() {
        // This only ever turns the flag on; clearData is what turns it off.
        if (!getInstance().isVirtualLocalOpen) {
            getInstance().isVirtualLocalOpen = true;
        }
    }

    /**
     * A null or empty list clears everything, uuid included, and sends no broadcast, so the next
     * initVirtualAccounts reloads. Otherwise the fields are replaced under the write lock, and the
     * broadcast is sent after unlocking even if the update throws.
     */
    public static void updateVirtualAccounts(boolean isVirtualLocalOpen, String localVirtualAccountId, List<VirtualAccount> accounts) {
        VirtualAccountModel model = getInstance();
        // Set before the empty check; on the empty path clearData resets it to null.
        model.uuid = AccountKernelModel.getUuid();
        if (CollectionUtil.isEmpty(accounts)) {
            model.clearData();
        } else {
            model.readWriteLock.writeLock().lock();
            try {
                model.isVirtualLocalOpen = isVirtualLocalOpen;
                model.localVirtualAccountId = localVirtualAccountId;
                model.virtualAccounts.clear();
                model.virtualAccounts.addAll(accounts);
                // Drops the lookup cache so that no entry from the old list can be returned.
                model.virtualAccountCache = null;
            } finally {
                model.readWriteLock.writeLock().unlock();
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.VIRTUAL_ACCOUNTS_UPDATE));
            }
        }
    }

    public List<VirtualAccount> getVirtualAccounts() {
        readWriteLock.readLock().lock();
        try {
            return virtualAccounts;
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Builds a new list, under the read lock, holding only accounts whose id passes isActiveId.
     */
    public ArrayList<VirtualAccount> getActiveAccounts() {
        readWriteLock.readLock().lock();
        try {
            ArrayList<VirtualAccount> accounts = new ArrayList<>();
            for (VirtualAccount account : virtualAccounts) {
                if (isActiveId(account.getAccountId())) {
                    accounts.add(account);
                }
            }
            return accounts;
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    public int getAccountsCount() {
        // Counts every account, active or not.
        return virtualAccounts.size();
    }

    public static boolean isVirtualLocalOpen() {
        return getInstance() != null && getInstance().isVirtualLocalOpen;
    }

    public static String getVirtualAccountName(String accountId) {
        VirtualAccount account = getVirtualAccountById(accountId);
        if (account != null && !TextUtils.isEmpty(account.getName())) {
            return account.getName();
        } else {
            // Falls back to the generic demo-account label when the account is missing or has no
            // name.
            return ResourceUtil.getString(R.string.common_tiger_demo_account);
        }
    }

    /**
     * True for the local account id while that account is not yet open; isLocalVirtualAccount
     * needs the opposite flag state.
     */
    public static boolean isLocalVirtualAccountNotOpen(String accountId) {
        return getInstance() != null
                && TextUtils.equals(accountId, getInstance().localVirtualAccountId)
                && !getInstance().isVirtualLocalOpen;
    }

    public static boolean isLocalVirtualAccount(String accountId) {
        return getInstance() != null
                && getInstance().isVirtualLocalOpen
                && TextUtils.equals(accountId, getInstance().localVirtualAccountId);
    }

    public void clearData() {
        uuid = null;
        isVirtualLocalOpen = false;
        localVirtualAccountId = "";
        virtualAccounts.clear();
        virtualAccountCache = null;
    }

    public static boolean hasActiveAccount() {
        // True when any account is present, whether or not its id passes isActiveId.
        return getInstance().getAccountsCount() >= 1;
    }

    public static boolean isActiveId(String accountId) {
        // Null and "0" are treated as inactive ids.
        return accountId != null && !TextUtils.equals(accountId, "0");
    }

    public static boolean isTradable(String accountId) {
        VirtualAccount account = getVirtualAccountById(accountId);
        return account != null && account.getTradable();
    }

    public static boolean isFutureTradeable(String accountId) {
        VirtualAccount account = getVirtualAccountById(accountId);
        return account != null && account.isFutureTradeable();
    }

    public static boolean isFracShareTradeable(String accountId) {
        VirtualAccount account = getVirtualAccountById(accountId);
        return account != null && account.isFracShareTradeable();
    }

    /**
     * Returns the cached entry when its id matches. Otherwise it scans the list and caches a new
     * VirtualAccount built from the first match. Returns null for an empty id or when nothing
     * matches.
     */
    public static VirtualAccount getVirtualAccountById(String accountId) {
        VirtualAccountModel model = getInstance();
        if (model != null && !TextUtils.isEmpty(accountId)) {
            if (model.virtualAccountCache != null && TextUtils.equals(model.virtualAccountCache.getAccountId(), accountId)) {
                return model.virtualAccountCache;
            }
            for (VirtualAccount account : model.getVirtualAccounts()) {
                if (TextUtils.equals(accountId, account.getAccountId())) {
                    model.virtualAccountCache = new VirtualAccount(account);
                    return model.virtualAccountCache;
                }
            }
        }
        return null;
    }

    public static VirtualAccount getLocalVirtualAccount() {
        // Requires the local account to be open and its id to be set.
        if (getInstance() != null
                && getInstance().isVirtualLocalOpen
                && !TextUtils.isEmpty(getInstance().localVirtualAccountId)) {
            return getVirtualAccountById(getInstance().localVirtualAccountId);
        }
        return null;
    }

    public static VirtualAccount getCurrentVirtualAccount() {
        VirtualAccount account = null;
        // Stays null unless TigerAccountModel reports virtual mode.
        if (TigerAccountModel.isUsingVirtual()) {
            account = getVirtualAccountById(TigerAccountModel.getVirtualAccount());
        }

        return account;
    }
}
