/*
 * Abstract base for account entries: subclasses supply the status, account id and account type,
 * and everything else is derived from them. The type string is mapped to an Account constant,
 * which drives the type checks, the unique key and the display name. Optional fields such as
 * customer id and name default to null, and the relation, contra and FA checks default to false,
 * so subclasses override them where they apply.
 */
package com.quaroza.kernel.data.account;

import android.text.TextUtils;

/**
 * Base of an account entry: account type, account id and trade account status.
 */
public abstract class IStatus {

    public abstract TradeAccountStatus getStatus();

    /**
     * Trade account id.
     */
    public abstract String getAccountId();

    public abstract String getAccountType();

    public String getCustomerId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getLicense() {
        return null;
    }

    public Account getAccount() {
        return Account.fromType(getAccountType());
    }

    /**
     * Builds a key per account kind: TMP gives its type alone, VIRTUAL adds the account id, and
     * any other kind adds the customer id, so type "X" with customer "42" gives "X_42". Returns
     * null when the type maps to no Account.
     */
    public String getUniqueId() {
        Account tmpAccount = getAccount();
        if (tmpAccount == null) {
            return null;
        }
        switch (tmpAccount) {
            case TMP:
                return tmpAccount.getType();
            case VIRTUAL:
                return tmpAccount.getType() + "_" + getAccountId();
            default:
                return tmpAccount.getType() + "_" + getCustomerId();
        }
    }

    public boolean isLinkCustomerOrClient() {
        return false;
    }

    public boolean isIb() {
        return isIbFd() || isIbNd();
    }

    public boolean isIbNd() {
        return Account.IB_ND.isThis(getAccountType());
    }

    public boolean isIbFd() {
        return Account.IB_FD.isThis(getAccountType());
    }

    public boolean isBs() {
        return Account.OMNIBUS.isThis(getAccountType());
    }

    public boolean isContra() {
        return false;
    }

    public boolean isVirtual() {
        return Account.VIRTUAL.isThis(getAccountType());
    }

    public boolean isRelationTypeClient() {
        return false;
    }

    public boolean isRelationTypeCustomer() {
        return false;
    }

    public boolean isFA() {
        return false;
    }

    /**
     * Falls back to the Account's short or full name when the entry has none. FA entries always
     * get a suffix, "(FA:id)" or "(FA)"; others get "(id)" only when appendAccountId is set and
     * the id is non-empty. Returns "" instead of null.
     */
    public String getAccountName(boolean isShort, boolean appendAccountId) {
        String name = getName();
        Account account = getAccount();
        if (TextUtils.isEmpty(name)) {
            name = account == null ? null : (isShort ? account.getShortName() : account.getName());
        }
        if (!TextUtils.isEmpty(name)) {
            String accountNameSuffixId = getAccountNameSuffixId();
            if (isFA()) {
                name = !TextUtils.isEmpty(accountNameSuffixId) ? name + "(FA:" + accountNameSuffixId + ")" : name + "(FA)";
            } else if (appendAccountId && !TextUtils.isEmpty(accountNameSuffixId)) {
                name = name + "(" + accountNameSuffixId + ")";
            }
        }
        return name == null ? "" : name;
    }

    public String getAccountNameSuffixId() {
        return getAccountId();
    }

    public boolean hasCustomerId() {
        return !TextUtils.isEmpty(getCustomerId());
    }

    public boolean hasAccountId() {
        return !TextUtils.isEmpty(getAccountId());
    }

    public boolean isUnaccount() {
        return TradeAccountStatus.UNACCOUNT == getStatus();
    }

    /**
     * Funded accounts count as opened too, while isOpenedButDeposit matches OPENED alone.
     */
    public boolean isOpened() {
        return TradeAccountStatus.OPENED == getStatus() || TradeAccountStatus.FUNDED == getStatus();
    }

    public boolean isOpenedButDeposit() {
        return TradeAccountStatus.OPENED == getStatus();
    }

    public boolean isDeposited() {
        return TradeAccountStatus.FUNDED == getStatus();
    }

    public static IStatus defaultStatus() {
        return Status2.generateStatus(Account.TMP);
    }
}
