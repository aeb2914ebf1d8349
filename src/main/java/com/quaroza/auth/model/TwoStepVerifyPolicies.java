/*
 * Holds TwoStepVerifyPolicy implementations. TradeVerify keeps the trade credentials from its
 * constructor. On verify it passes them, along with the token, to the kernel trade service's
 * logInTrade under the TRADE_VERIFY_OTP event.
 */
package com.quaroza.auth.model;

import android.app.Activity;

import base.stock.app.BasicActivity;
import base.stock.consts.Event;

import com.quaroza.kernel.KernelService;

public class TwoStepVerifyPolicies {

    public static final class TradeVerify implements TwoStepVerifyPolicy {
        String tradePassword;
        String tradeSign;
        String userData ;

        public TradeVerify(char[] tradePassword, String tradeSign, String userData) {
            // A null password becomes an empty string, so toCharArray in verify never sees null.
            this.tradePassword = tradePassword == null ? "" : new String(tradePassword);
            this.tradeSign = tradeSign;
            this.userData = userData;
        }

        @Override
        public void verify(BasicActivity activity, String token, IVerifyFailedListener callback) {
            // The token must be non-null, because toCharArray is called on it directly.
            KernelService.getTradeService().logInTrade(Event.TRADE_VERIFY_OTP,
                    tradePassword.toCharArray(),
                    tradeSign,
                    userData,
                    token.toCharArray());
        }

        // Delegates to the interface's default implementation
        @Override
        public void startTwoStepVerify(Activity activity) {
            TwoStepVerifyPolicy.DefaultImpls.startTwoStepVerify(this, activity);
        }
    }
}
