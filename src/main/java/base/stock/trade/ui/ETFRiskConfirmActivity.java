/*
 * Shows the leveraged ETF risk notice and returns the user's choice as the activity result. Cancel
 * finishes at once with RESULT_CANCELED. Enter sends a sign request whose outcome arrives as an
 * ETF_DISCLAIMER event: success records the disclaimer as signed and returns RESULT_OK, and
 * failure returns RESULT_CANCELED. The result carries the launching intent, so the caller gets its
 * contract extra back.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.component.IntentUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.stock.ui.BaseStockActivity;

public class ETFRiskConfirmActivity extends BaseStockActivity implements View.OnClickListener {
    private Button cancelButton;
    private Button submitButton;

    public static void addExtras(Intent intent, IBContract contract) {
        // Stores the contract as a string under the key "contract"; it is not read back in this
        // class, only passed through in the result intent.
        intent.putExtra("contract", IBContract.toString(contract));
    }


    public static Intent obtainIntent(Context context, IBContract contract) {
        Intent intent = new Intent(context, ETFRiskConfirmActivity.class);
        addExtras(intent, contract);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_transaction_risk_notification_of_leveraged);
        setContentView(R.layout.activity_etf_risk_confirm);
        cancelButton = findViewById(R.id.btn_cancel_etf);
        submitButton = findViewById(R.id.btn_enter_etf);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.ETF_DISCLAIMER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSignETFComplete(intent);
            }
        });
    }

    private void onSignETFComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            // Marked signed locally only after the server reports success.
            AccountKernelModel.setETFDisclaimerSigned();
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            cancelETFDisclaimer();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel_etf) {
            cancelETFDisclaimer();
        } else if (id == R.id.btn_enter_etf) {
            onClickEnter();
        }
    }

    private void cancelETFDisclaimer() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private void onClickEnter() {
        // Nothing finishes here; the screen waits for the ETF_DISCLAIMER event to pick the result.
        TigerAccountModel.signETFDisclaimer();
    }
}
