package com.quaroza.kernel.data.account;

import base.stock.tools.io.PrefUtil;

/**
 * How the user signed in. The last one is kept in the preferences.
 */
public enum LoginType {
    NULL(false),
    PHONE(false),
    EMAIL(false),
    QUICK(false),
    FOREIGN(false),
    ONEKEY(false),
    TOURIST(false),
    WECHAT(true),
    QQ(true),
    WEIBO(true),
    FACEBOOK(true),
    TWITTER(true),
    XIAOMI(true),
    GOOGLE(true),
    SINGPASS(true);

    private static final String PREF_KEY = PrefUtil.genKey("account__", "last_login_type");

    private final boolean thirdParty;

    LoginType(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    /** Signed in through a social platform. */
    public boolean isThirdParty() {
        return thirdParty;
    }

    /** Signed in with an email address. */
    public boolean isEmail() {
        return this == EMAIL;
    }

    /** Signed in with a phone number (code or password). */
    public boolean isPhone() {
        return this == PHONE || this == QUICK || this == ONEKEY;
    }

    public void save() {
        PrefUtil.putString(PREF_KEY, name());
    }

    /** The last saved login type, NULL when there is none. */
    public static LoginType lastLoginType() {
        String saved = PrefUtil.getString(PREF_KEY, NULL.name());
        for (LoginType type : values()) {
            if (type.name().equals(saved)) {
                return type;
            }
        }
        return NULL;
    }
}
