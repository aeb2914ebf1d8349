package com.quaroza.kernel.data.account;

import android.text.TextUtils;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

/**
 * The kinds of trade account. {@link #getType()} is the value the server uses for the kind
 * (ibType/accountType of a status, account_type of requests); the weight orders account lists.
 */
public enum Account {
    OMNIBUS("bs", 0, R.string.common_prime, R.string.common_prime),
    IB_FD("fd", 1, R.string.mobile_comm_common_global_account, R.string.common_global),
    IB_ND("nd", 2, R.string.mobile_comm_common_global_account, R.string.common_global),
    VIRTUAL("virtual", 3, R.string.common_demo_account, R.string.common_demo),
    TMP("tmp", 4, R.string.common_open_now, R.string.common_open_now);

    private final String type;
    private final int weight;
    private final int nameRes;
    private final int shortNameRes;

    Account(String type, int weight, int nameRes, int shortNameRes) {
        this.type = type;
        this.weight = weight;
        this.nameRes = nameRes;
        this.shortNameRes = shortNameRes;
    }

    public String getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    /** Display name; {@code name()} stays the stable key used for settings. */
    public String getName() {
        return ResourceUtil.getString(nameRes);
    }

    public String getShortName() {
        return ResourceUtil.getString(shortNameRes);
    }

    /** The short name, as the exchange confirmation shows it before the segment name. */
    public String getAbbreName() {
        return getShortName();
    }

    /** Type comparison ignores case; a null or empty type matches no account. */
    public boolean isThis(String type) {
        return !TextUtils.isEmpty(type) && this.type.equalsIgnoreCase(type);
    }

    public boolean isOmnibus() {
        return this == OMNIBUS;
    }

    public boolean isIbFD() {
        return this == IB_FD;
    }

    public boolean isIbND() {
        return this == IB_ND;
    }

    public boolean isIb() {
        return this == IB_FD || this == IB_ND;
    }

    public boolean isVirtual() {
        return this == VIRTUAL;
    }

    /** Null when the type names no account. */
    public static Account fromType(String type) {
        for (Account account : values()) {
            if (account.isThis(type)) {
                return account;
            }
        }
        return null;
    }

    public static boolean isIb(String type) {
        return IB_FD.isThis(type) || IB_ND.isThis(type);
    }

    public static boolean isVirtual(String type) {
        return VIRTUAL.isThis(type);
    }
}
