// Stand-in for Google Pay's push provisioning client: with no wallet on this device, lists no
// tokens and fails every wallet call with TAP_AND_PAY_UNAVAILABLE; provisioning calls do nothing.
package com.google.android.gms.tapandpay;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class TapAndPayClient {
    private final Activity activity;

    TapAndPayClient(Activity activity) {
        this.activity = activity;
    }

    public Task<List<TokenInfo>> listTokens() {
        return Tasks.forResult(Collections.<TokenInfo>emptyList());
    }

    public Task<String> getStableHardwareId() {
        return Tasks.forException(unavailable());
    }

    public Task<String> getActiveWalletId() {
        return Tasks.forException(unavailable());
    }

    /**
     * This call and the two below start no screen. TapAndPay instead opens its own activity and
     * reports back through onActivityResult with the request code, so here no result ever arrives.
     */
    public void createWallet(Activity activity, int requestCode) {
    }

    public void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider,
                         String displayName, int network, int requestCode) {
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
    }

    private static ApiException unavailable() {
        return new ApiException(TapAndPayStatusCodes.TAP_AND_PAY_UNAVAILABLE, "Google Pay is not available");
    }
}
