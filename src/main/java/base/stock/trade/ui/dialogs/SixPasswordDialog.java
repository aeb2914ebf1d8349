/*
 * Provides an abstract dialog that collects a six-digit password and waits for a broadcast result.
 * A tap on the positive button, or a completed input, checks the length, shows the progress view,
 * disables the button and passes the characters to onVerify, which the subclass implements. The
 * receiver for event is registered on show and unregistered on dismiss. On success it calls
 * onEventSuccess and dismisses; on failure it shows the message and re-enables the button for a
 * retry.
 */
package base.stock.trade.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.stock.ui.gridpwd.GridPasswordView;

public abstract class SixPasswordDialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public CommonDialog dialog;

    private GridPasswordView passwordView;

    protected View positiveButton;

    /**
     * The broadcast event whose result ends a verification attempt; the receiver is registered for
     * it in onShow.
     */
    protected Event event;

    protected View progressBar;

    protected View titleView;

    protected TextView content;

    /**
     * The progress view is hidden for any result before the intent is handed to onReceiveIntent.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ViewUtil.setVisibleOrGone(progressBar, false);
            onReceiveIntent(intent);
        }
    };


    public SixPasswordDialog(Context context, Event event) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        View layout = builder.inflate(R.layout.dialog_otp_code);
        passwordView = layout.findViewById(R.id.edit_dialog_trade_password);
        progressBar = layout.findViewById(R.id.progress_container_dialog_solid);
        titleView = layout.findViewById(R.id.title);
        content = layout.findViewById(R.id.content);
        // Both buttons get null listeners here, and the positive button's listener is replaced
        // below with this object's onClick.
        dialog = builder.setCustomContent(layout)
                .setPositiveButton(R.string.common_ok_4, null)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .build();
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);
        positiveButton = dialog.getButtons().getPositiveButton();
        positiveButton.setOnClickListener(this);
        this.event = event;
    }

    public void show() {
        ViewUtil.showDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled while a verification is pending, so a second submit from the
        // complete-input listener is ignored.
        if (!positiveButton.isEnabled()) {
            return;
        }
        // The characters are read before validation and are the ones passed to onVerify.
        final char[] passWord = passwordView.getPassWord();
        if (verifyNumberPasswordWithHint(passwordView,
                R.string.common_please_enter_a_digit_passwor)) {
            ViewUtil.setVisibleOrGone(progressBar, true);
            ViewUtil.setEnabled(positiveButton, false);
            onVerify(passWord);
        }
    }

    protected abstract void onVerify(char[] passWord);


    public static boolean verifyNumberPasswordWithHint(GridPasswordView passwordView, int hintResId) {
        final char[] passWord = passwordView.getPassWord();
        // Example: entering five digits sets the hint error, colors the input as invalid, shakes
        // it and returns false.
        if (passWord == null || passWord.length != 6) {
            passwordView.setError(hintResId);
            passwordView.setTextColor(ResourceUtil.getColor(R.color.input_invalid));
            ViewUtil.shake(passwordView);
            return false;
        }
        return true;
    }

    /**
     * On failure the extracted message is shown on the password view and the button is enabled
     * again; the entered digits are left as they are.
     */
    protected void onReceiveIntent(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            onEventSuccess();
            dialog.dismiss();
        } else {
            final String msg = IntentUtil.extractMsg(intent);
            passwordView.setError(msg);
            if (positiveButton != null) {
                ViewUtil.setEnabled(positiveButton, true);
            }
        }
    }

    protected void onEventSuccess() {

    }

    @Override
    public void onDismiss(DialogInterface di) {
        // The receiver is unregistered on every dismiss, including the dismiss after a success.
        BroadcastUtil.unregisterReceiver(receiver);
        onDismiss();
    }

    protected void onDismiss() {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ViewUtil.setVisibleOrGone(progressBar, false);
        ViewUtil.setEnabled(positiveButton, true);
        ViewUtil.showKeyboardWhenFocused(this.dialog);
        passwordView.performClick();
        // Completing all cells calls onClick directly, so the password is submitted without
        // tapping OK.
        passwordView.setOnCompleteInputListener(this::onClick);
        BroadcastUtil.registerReceiver(event, receiver);
    }
}
