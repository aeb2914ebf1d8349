/*
 * Shows the fee terms of one strategy and collects the payer's e-signed acknowledgement before the
 * strategy is linked. The data flows through three requests, each answered by a broadcast event.
 * loadDataOnCreate asks for the fee preview, and its event fills the rows. The confirm button
 * posts the acknowledgement, and its success event posts the strategy link. A successful link
 * opens the result page under request 9006, and an OK result from that page closes this screen
 * with OK.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.entrust.StrategyFeePreviewInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.widget.InfoTextView;
import base.stock.widget.PrefItemView;

import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class LinkRatePreviewActivity extends BaseStockActivity {
    private long strategyId;
    private PrefItemView receiverPIV;
    private PrefItemView payerPIV;

    private PrefItemView manageFeeProvisionCyclePIV;
    private PrefItemView percentagesRateProvisionCyclePIV;

    private InfoTextView percentagesRateProvisionConditionITV;
    private InfoTextView manageFeeITV;
    private InfoTextView percentagesRatioITV;

    private EditText payerNameEditor;

    private CheckBox infoAccurate;
    private CheckBox protocolRead;
    private TextView serviceProtocol;

    private Button signatureConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens, even though the payer-name editor can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is absent; the value is passed unchanged to every request
        // this screen makes.
        strategyId = getIntent().getLongExtra("strategy_id", 0);
        setBackEnabled(true);
        setTitle(R.string.common_nan_106);

        setContentView(R.layout.activity_link_rate_preview);
        receiverPIV = findViewById(R.id.rate_receiver);
        payerPIV = findViewById(R.id.rate_payer);

        manageFeeProvisionCyclePIV = findViewById(R.id.rate_manage_fee_provision_cycle);
        percentagesRateProvisionCyclePIV = findViewById(R.id.rate_percentages_ratio_provision_cycle);

        percentagesRateProvisionConditionITV = findViewById(R.id.rate_provision_condition);
        manageFeeITV = findViewById(R.id.rate_manage_fee);
        percentagesRatioITV = findViewById(R.id.rate_percentages_ratio);

        payerNameEditor = findViewById(R.id.payer_name_editor);

        infoAccurate = findViewById(R.id.rate_info_accurate);
        protocolRead = findViewById(R.id.rate_protocol_read);
        serviceProtocol = findViewById(R.id.rate_protocol_service);

        signatureConfirmBtn = findViewById(R.id.rate_e_signature_confirm);

        percentagesRateProvisionConditionITV.setDescText("");

        // Passing null makes TextUtils.isEmpty true, so the button starts disabled, and the
        // short-circuit never reaches equals on null.
        enableConfirmBtnOrNot(null);

        payerNameEditor.addTextChangedListener(new TextViewUtil.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the button after every edit, so deleting one character can disable it
                // again.
                enableConfirmBtnOrNot(s.toString());
            }
        });

        // The checkbox callback does not carry the name, so both listeners read the editor's
        // current text.
        infoAccurate.setOnCheckedChangeListener((buttonView, isChecked) -> enableConfirmBtnOrNot(payerNameEditor.getText().toString()));

        protocolRead.setOnCheckedChangeListener((buttonView, isChecked) -> enableConfirmBtnOrNot(payerNameEditor.getText().toString()));

        // The outcome arrives asynchronously as the SIGN_ACKNOWLEDGEMENT event, not as a return
        // value.
        signatureConfirmBtn.setOnClickListener(view -> {
            //post sign-acknowledgement request
            EntrustModel.postSignAcknowledgement(strategyId, payerNameEditor.getText().toString());
        });
        serviceProtocol.setOnClickListener(view -> Navigations.startInnerBrowser(LinkRatePreviewActivity.this, WebApi.getFfaServiceDeclaration()));
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        EntrustModel.getStrategyFeePreview(strategyId);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.STRATEGY_FEE_PREVIEW, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLinkRateRequestComplete(intent);
            }
        });
        registerEvent(Event.SIGN_ACKNOWLEDGEMENT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a successful acknowledgement leads to the link request; a failure leaves
                // the screen as it is.
                if(IntentUtil.isSuccess(intent)){
                    EntrustModel.postAdvisorStrategyLink(strategyId);
                }
            }
        });
        registerEvent(Event.ADVISOR_STRATEGY_LINK, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdvisorStrategyLinkRequestComplete(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the result page closes this screen; back-navigation from it leaves
        // the user here.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // result of the link result page
                case 9006:
                    finishWithResultOK();
                    break;
            }
        }
    }

    private void onLinkRateRequestComplete(Intent intent) {
        // The preview payload is read from the "error_msg" extra, and it is parsed only when the
        // intent reports success.
        String errorMsg = intent.getStringExtra("error_msg");
        if (IntentUtil.isSuccess(intent)) {
            parseLinkRateResponse(errorMsg);
        }
    }
    /**
     * The typed name must equal the payer name shown in the row exactly, including case and
     * spaces. For example, if the row shows "ABC", then typing "abc" or "ABC " keeps the button
     * disabled even with both boxes checked.
     */
    private void enableConfirmBtnOrNot(String payerName){
        boolean enable = infoAccurate.isChecked() && protocolRead.isChecked()
                && !TextUtils.isEmpty(payerName)
                && payerName.equals(payerPIV.getTextRight().getText().toString());
        signatureConfirmBtn.setEnabled(enable);
    }

    private void parseLinkRateResponse(String msg){
        StrategyFeePreviewInfo data = StrategyFeePreviewInfo.parseFrom(msg);

        payerPIV.setRightText(data.getPayerName());
        // The payer name has just changed, so text typed before the response arrived may match now
        // and needs checking again.
        enableConfirmBtnOrNot(payerNameEditor.getText().toString());
        receiverPIV.setRightText(data.getReceiverName());

        manageFeeProvisionCyclePIV.setRightText(data.getNavPeriod());
        percentagesRateProvisionCyclePIV.setRightText(data.getPnlPeriod());


        // A zero fee shows a fixed string resource instead of formatted text; the carried-interest
        // and hurdle-rate rows below follow the same rule.
        if(NumberUtil.equalToZero(data.getManagementFee())){
            manageFeeITV.setExtraText(R.string.common_22);
        }else {
            manageFeeITV.setExtraText(data.getFormattedManagementFeeText());
        }

        if(NumberUtil.equalToZero(data.getCarriedInterest())){
            percentagesRatioITV.setExtraText(R.string.common_22);
        }else {
            percentagesRatioITV.setExtraText(data.getFormattedCarriedInterestPercentageText());
        }

        if(NumberUtil.equalToZero(data.getHurdleRate())){
            percentagesRateProvisionConditionITV.setExtraText(R.string.common_22);
        }else {
            percentagesRateProvisionConditionITV.setExtraText(data.getFormattedHurdleRatePercentageText());
        }
    }

    private void onAdvisorStrategyLinkRequestComplete(Intent intent){
        if(IntentUtil.isSuccess(intent)){
            Intent i = new Intent(this, EntrustActResultActivity.class);
            // The result page is started for a result under 9006, which is the code
            // onActivityResult waits for.
            i.putExtra("act_type", 3);
            startActivityForResult(i, 9006);
        }
    }
}
