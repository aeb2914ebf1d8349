/*
 * Asks the user to confirm option-trading risk by typing a signature, with today's date shown.
 * Confirm is enabled only while the signature field has text. Pressing it sends the trimmed
 * signature through TigerAccountModel.putAuthOption. The API_AUTH_OPTION event then reports the
 * result: success sets RESULT_OK and finishes, so a caller that started this screen for a result
 * can proceed. Cancel finishes without setting a result.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.utils.CSSStyleManager;

public class OptionRiskConfirmActivity extends BaseStockActivity implements View.OnClickListener{

    public static final String KEY_ORIENTATION = "orientation";


    TextView textContent;
    TextView textDate;
    EditText editSign;
    Button btnOptionConfirm;
    Button btnOptionCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_optionwi_trading_risk_confirmation);
        setContentView(R.layout.activity_option_risk_confirm);
        textContent = (TextView) findViewById(R.id.text_option_risk_content);
        textDate = (TextView) findViewById(R.id.text_option_risk_date);
        editSign = (EditText) findViewById(R.id.edit_option_risk_sign);
        btnOptionConfirm = (Button) findViewById(R.id.option_risk_confirm);
        btnOptionCancel = (Button) findViewById(R.id.option_risk_cancel);
        // Only afterTextChanged does work; the other two methods exist because TextWatcher
        // requires them.
        editSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is not trimmed here, so whitespace-only input enables the button.
                // onClickSubmit then trims it and sends nothing, so for example "  " enables
                // Confirm but a tap does nothing.
                ViewUtil.setEnabled(btnOptionConfirm, !TextUtils.isEmpty(s));
            }
        });
        ViewUtil.validAttrOnTextChange(editSign, android.R.attr.textColorPrimary);
        btnOptionConfirm.setOnClickListener(this);
        btnOptionCancel.setOnClickListener(this);
        // The date is taken once, when the screen is created, and is not refreshed.
        textDate.setText(ResourceUtil.getString(R.string.common_dates, TimeUtil.toDate(System.currentTimeMillis())));
        Spanned content = CSSStyleManager.getInstance().replaceTextSecondaryColor("");
        textContent.setText(content);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.option_risk_cancel) {
            // Finishing without setResult leaves the Android default result, RESULT_CANCELED.
            finish();
        } else if (id == R.id.option_risk_confirm) {
            onClickSubmit();
        }
    }

    private void onClickSubmit() {
        String sign = editSign.getText().toString().trim();
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        TigerAccountModel.putAuthOption(sign);
    }
    private void onVerifyComplete(final Intent res) {
        // On failure nothing changes here; the screen stays open for another attempt.
        if (IntentUtil.isSuccess(res)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.API_AUTH_OPTION, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onVerifyComplete(intent);
            }
        });
    }
}
