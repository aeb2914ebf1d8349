// Stand-in for Google Pay's push provisioning (TapAndPay): its status codes.
package com.google.android.gms.tapandpay;

public final class TapAndPayStatusCodes {
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
    public static final int TAP_AND_PAY_UNAVAILABLE = 15009;

    private TapAndPayStatusCodes() {
    }
}
