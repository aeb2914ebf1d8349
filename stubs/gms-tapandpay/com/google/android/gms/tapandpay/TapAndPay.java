// Stand-in for Google Pay's push provisioning (TapAndPay, not served on Maven Central): a wallet
// service of the device, not rebuilt; the client it hands out reports Google Pay as unavailable.
package com.google.android.gms.tapandpay;

import android.app.Activity;

public final class TapAndPay {
    public static final int TOKEN_PROVIDER_VISA = 4;
    public static final int CARD_NETWORK_VISA = 4;

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }
}
