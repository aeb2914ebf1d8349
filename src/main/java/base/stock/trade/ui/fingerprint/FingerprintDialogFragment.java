/*
 * Shows a fingerprint dialog that signs the current server time with a keystore key and sends the
 * signature for trade-password verification, reporting the outcome through OnCompleteListener.
 * onCreateDialog builds the views and the first FingerprintAuthentication; onResume starts
 * scanning and registers the two broadcast receivers, and onPause stops both. A fingerprint match
 * arrives in onSuccess, which signs data into signedData and starts the login call, and its result
 * comes back as a TRADE_VERIFY_PASSWORD broadcast handled by receiver. remainRetry, the status
 * text and handler are shared across these callbacks, and setError ends the flow by scheduling
 * run().
 */
package base.stock.trade.ui.fingerprint;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import base.stock.consts.Event;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;

import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.security.Signature;

public class FingerprintDialogFragment extends AppCompatDialogFragment implements FingerprintUtils.OnAuthenticationListener<Signature>, Runnable {

    TextView messageView;
    TextView statusView;
    View progressBar;
    AlertDialog dialog;
    Button positiveButton;
    FingerprintUtils.FingerprintAuthentication authentication;
    /**
     * Failed attempts still allowed; retry() takes one per failure, so from 3 its calls return
     * true, true, true and then false. Zero or less means the flow has ended: onStart then shows
     * the positive button and onResume does nothing.
     */
    int remainRetry = 3;
    BroadcastReceiver receiver;
    BroadcastReceiver closeFingerprintReceiver;
    Handler handler;
    /**
     * Server-time string that is signed and sent together with signedData; createAuthentication
     * sets a new one each time it runs.
     */
    String data;
    /**
     * Base64 signature of data; it is non-null after a fingerprint match, which lets onResume
     * resend it instead of scanning again.
     */
    String signedData;

    OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(boolean success);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = FontScaleUtil.createContextWithMaxScale(getActivity(), FontScaleType.Normal);
        View content = LayoutInflater.from(context).inflate(R.layout.layout_fingerprint_dialog, null);

        messageView = (TextView) content.findViewById(R.id.message);
        statusView = (TextView) content.findViewById(R.id.status);
        progressBar = content.findViewById(R.id.progress_container_dialog_solid);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancel has no listener, so it only closes the dialog and the completion listener is not
        // called.
        builder.setNegativeButton(R.string.mobile_comm_common_cancel, null);
        // Reports false to the listener; retry() and setError make this button visible, and
        // retry() relabels it.
        builder.setPositiveButton(R.string.common_ok_4, (dialog1, which) -> {
            notifyComplete(false);
        });

        dialog = builder.setView(content).create();
        dialog.setOwnerActivity(getActivity());

        // Main-looper handler that setError uses to post this fragment's run() after a delay.
        handler = new Handler(Looper.getMainLooper());
        // If no signature is available this already calls setError, which needs dialog, statusView
        // and handler to be set above.
        createAuthentication();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ViewUtil.setVisibleOrGone(progressBar, false);
                // Any verification reply caps the remaining attempts at one: with 3 left it
                // becomes 1, so one rejected password allows one more scan, and the next failure
                // finds 0 and ends in setError.
                remainRetry = Math.min(remainRetry, 1);
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    dismiss();
                    notifyComplete(true);

                } else if (IntentUtil.getExtraBoolean(intent)) {
                    dismiss();
                    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(data)) {
                        notifyComplete(false);
                    } else {
                        Navigations.startTwoStepVerify(getActivity(), () -> notifyComplete(true), signedData, data);
                    }
                } else {
                    if (retry()) {
                        // Scans again with a fresh server-time string and a cleared signedData; if
                        // no signature is available createAuthentication has already called
                        // setError and resume is skipped.
                        if (createAuthentication() && authentication != null) {
                            authentication.resume();
                        }
                    } else {
                        // No attempts left: the message is cleared, the status shows the fallback
                        // text and the close is scheduled.
                        setError(null);
                    }
                }
            }
        };

        closeFingerprintReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    //指纹登录关闭成功后, 同步关闭本地指纹开关
                    TradePrefs.setFingerprintEnable(false);
                }
            }
        };
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AlertDialog's buttons exist only once it is shown, so the field is set here; retry()
        // relies on it having been set.
        positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        ViewUtil.setVisibleOrGone(positiveButton, remainRetry <= 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After setError the flow is over, so neither scanning nor the receivers are restarted.
        if (remainRetry <= 0) {
            return;
        }
        // Without a signature, scanning continues; with one, the fingerprint step has already
        // succeeded and only the verification request is repeated, for example when the dialog was
        // paused while it was pending.
        if (TextUtils.isEmpty(signedData)) {
            if (authentication != null) {
                authentication.resume();
            }
        } else {
            verifyTradePassword(signedData);
        }
        BroadcastUtil.registerReceiver(Event.TRADE_VERIFY_PASSWORD, receiver);
        BroadcastUtil.registerReceiver(Event.AUTH_FINGERPRINT_OFF, closeFingerprintReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the running scan so a finger read while paused is not delivered; resume() later
        // starts a new one.
        if (authentication != null) {
            authentication.pause();
        }
        BroadcastUtil.unregisterReceiver(receiver);
        BroadcastUtil.unregisterReceiver(closeFingerprintReceiver);
        ViewUtil.setVisibleOrGone(progressBar, false);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops a pending delayed run() so a dialog already closed is not dismissed again or
        // reported as failed.
        handler.removeCallbacks(this);
    }

    public void notifyComplete(boolean success) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(success);
        }
    }

    @Override
    public void onSuccess(Signature signature) {
        if (signature == null) {
            setError(getString(R.string.common_fingerprint_verification_failed));
            return;
        }
        signedData = FingerprintUtils.sign(data, signature);
        if (signedData == null) {
            AccountKernelModel.closeFingerprint();
            setError(getString(R.string.common_fingerprint_verification_has_expired_please));
            return;
        }
        verifyTradePassword(signedData);
    }

    @Override
    public void onError() {
        setError(getString(R.string.common_too_many_fingerprint_verification_failure));
    }

    @Override
    public void onRetry() {
        // A plain mismatch spends one attempt and the scan keeps running; from a fresh count of 3,
        // the fourth mismatch cancels the scan and ends the flow.
        if (!retry()) {
            if (authentication != null) {
                authentication.pause();
            }
            setError(getString(R.string.common_too_many_fingerprint_verification_failure));
        }
    }

    private boolean createAuthentication() {
        signedData = null;
        // Each attempt signs the current server time, and signedData is reset so onResume does not
        // resend an old pair.
        data = String.valueOf(BaseQuoteTime.getServerTime());
        Signature signature = FingerprintUtils.getSignature();
        if (signature == null) {
            setError(getString(R.string.common_fingerprint_verification_has_expired_please));
            return false;
        }
        authentication = new FingerprintUtils.FingerprintAuthentication(getActivity(), signature, this);
        return true;
    }

    private void verifyTradePassword(String signedData) {
        if (TextUtils.isEmpty(signedData)) {
            return;
        }
        // Progress stays visible until receiver or onPause hides it; the result comes back as a
        // TRADE_VERIFY_PASSWORD broadcast, which receiver handles only while the fragment is
        // resumed.
        ViewUtil.setVisibleOrGone(progressBar, true);
        TigerAccountModel.logInTrade(Event.TRADE_VERIFY_PASSWORD, signedData, data);
    }

    /**
     * Acts only once. The fallback text in statusView marks the error state, so repeated errors
     * do not post another close. After 5000 ms run() dismisses and reports false.
     */
    private void setError(String message) {
        if (!statusView.getText().equals(ResourceUtil.getString(
                R.string.common_fingerprint_verification_failed_please_use))) {
            ViewUtil.setVisibleOrGone(dialog.getButton(AlertDialog.BUTTON_POSITIVE), true);
            messageView.setText(message);
            statusView.setText(R.string.common_fingerprint_verification_failed_please_use);
            handler.postDelayed(this, 5000);
            // Zero attempts makes onResume skip restarting and onStart show the positive button.
            remainRetry = 0;
        }
    }

    private boolean retry() {
        if (remainRetry > 0) {
            remainRetry--;
            // Shows the positive button with the password-entry label; positiveButton must already
            // have been set by onStart.
            ViewUtil.setVisibleOrGone(dialog.getButton(AlertDialog.BUTTON_POSITIVE), true);
            positiveButton.setText(R.string.common_enter_password);
            messageView.setText(R.string.common_fingerprint_login_failed_please_try);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // Runs from the delayed post, possibly after the host has saved its state, so the
        // state-loss variant of dismiss is used.
        dismissAllowingStateLoss();
        notifyComplete(false);
    }
}
