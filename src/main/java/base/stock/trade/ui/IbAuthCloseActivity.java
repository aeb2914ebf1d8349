/*
 * Closes IB trade authorization after asking for the trading password. The button and the
 * keyboard's Go action both submit. Success on the AUTH_IB_CLOSE event shows a toast and closes
 * the screen; a failure leaves it open for another try.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.BaseStockActivity;

public class IbAuthCloseActivity extends BaseStockActivity {
    private EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackEnabled(true);
        setTitle(R.string.common_trade_verification);

        setContentView(R.layout.activity_ib_auth_close);
        editPassword = findViewById(R.id.edit_trade_verify_log_in_password);
        findViewById(R.id.btn_ib_auth_close_submit).setOnClickListener(this::onClickSubmit);
        editPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false below leaves the keyboard's own Go handling in place after
            // submitting.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                onClickSubmit(null);
            }
            return false;
        });
        ViewUtil.validAttrOnTextChange(editPassword, android.R.attr.textColorPrimary);
    }

    private void onClickSubmit(View view) {
        // Nothing is sent when the input check fails.
        if (!ViewUtil.verifyInputWithHint(editPassword)) return;
        // The password is passed as a char array, not as a String.
        TigerAccountModel.closeIbAuth(Event.AUTH_IB_CLOSE, editPassword.getText().toString().toCharArray());
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.AUTH_IB_CLOSE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.show(R.string.common_close_ib_password_verification_succeede);
                    IbAuthCloseActivity.this.finish();
                }
            }
        });
    }
}
