/*
 * Confirms a fund transfer into or out of a strategy and submits it after trade password
 * verification. onCreate reads the direction, strategy id, currency and amount from the intent,
 * and loadDataOnCreate requests a preview of that amount whose reply fills the three rows. The
 * submit button is enabled only while the confirmation box is ticked; tapping it runs
 * verification, whose callback posts a deposit or a withdrawal depending on transferIn. Each
 * successful post opens a follow-up screen, and a RESULT_OK from either closes this screen with
 * OK.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.entrust.FundTransferPreviewInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.component.IntentUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.TradeDialogs;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.LeftRightTextView;

/**
 * 策略资金转入与转出确认 活动
 */
public class TransferFundNoticeActivity extends BaseStockActivity {
    private LeftRightTextView transferAmount;
    private LeftRightTextView transferType;
    private LeftRightTextView accountAscription;
    private CheckBox isInfoCorrect;
    private Button inputTradePwd;
    /**
     * Defaults to true, so an intent without "transfer_in" is handled as a deposit.
     */
    private boolean transferIn = true;
    private String currency = "";
    private double amount = 0;
    private long strategyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            transferIn = intent.getBooleanExtra("transfer_in", true);
            strategyId = intent.getLongExtra("strategy_id", 0);
            // Null when the extra is missing, and passed as-is to the deposit or withdrawal post.
            currency = intent.getStringExtra("currency");
            amount = intent.getDoubleExtra("amount", 0D);
        }
        setBackEnabled(true);
        setTitle(R.string.common_nan_92);
        setContentView(R.layout.activity_transfer_fund_notice);
        transferAmount = findViewById(R.id.transfer_notice_amount);
        transferType = findViewById(R.id.transfer_notice_type);
        accountAscription = findViewById(R.id.transfer_notice_account_ascription);
        isInfoCorrect = findViewById(R.id.transfer_notice_check_box);
        inputTradePwd = findViewById(R.id.transfer_notice_input_pwd);
        // Runs once before the listener is attached, so the button starts disabled unless the box
        // is already checked.
        enableBtnOrNot();
        isInfoCorrect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            enableBtnOrNot();
        });
        inputTradePwd.setOnClickListener(view -> {
            showTradePwd();
        });
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // Only the amount is sent; the rows shown come from the reply, not from the intent's
        // currency or direction.
        EntrustModel.getFundTransferPreview(amount);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.FUND_TRANSFER_PREVIEW, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTransferPreviewRequestComplete(intent);
            }
        });
        registerEvent(Event.FUND_WITHDRAW_STRATEGY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFundWithdrawStrategyRequestComplete(intent);
            }
        });
        registerEvent(Event.FUND_DEPOSIT_STRATEGY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFundDepositStrategyRequestComplete(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 9006 comes from the deposit result screen and 9009 from the transfer records screen;
            // other codes and non-OK results leave this screen open.
            switch (requestCode) {
                case 9006:// 转入
                case 9009:// 转出
                    finishWithResultOK();
                    break;
            }
        }
    }

    private void onTransferPreviewRequestComplete(Intent intent) {
        String msg = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseTransferPreviewResponse(msg);
        }
    }

    /**
     * 布局信息
     */
    private void parseTransferPreviewResponse(String msg) {
        // A null parse leaves the rows as they were.
        FundTransferPreviewInfo info = FundTransferPreviewInfo.parseFrom(msg);
        if (info != null) {
            transferAmount.setTextRight(info.getFormattedAmountWithCurrency());
            accountAscription.setTextRight(info.getOwnerName());
            transferType.setTextRight(info.getType());
        }
    }

    private void enableBtnOrNot() {
        inputTradePwd.setEnabled(isInfoCorrect.isChecked());
    }

    private void showTradePwd() {
        // The deposit or withdrawal post happens inside the callback handed to verifyEntrustTrade,
        // not directly on the click.
        TradeDialogs.verifyEntrustTrade(this, () -> {
            if (transferIn) {
                EntrustModel.postFundDepositStrategy(strategyId, currency, amount);
            } else {
                EntrustModel.postFundWithdrawStrategy(strategyId, currency, amount);
            }
        });
    }

    /**
     * A successful withdrawal opens the transfer records with code 9009; a failed reply changes
     * nothing here.
     */
    private void onFundWithdrawStrategyRequestComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            // 转出
            startActivityForResult(new Intent(this, FundTransferRecordsActivity.class), 9009);
        }
    }

    private void onFundDepositStrategyRequestComplete(Intent intent) {
        // A successful deposit opens the result screen with act_type 1, carrying the amount and
        // currency, under code 9006.
        if (IntentUtil.isSuccess(intent)) {
            Intent resultIntent = new Intent(TransferFundNoticeActivity.this, EntrustActResultActivity.class);
            resultIntent.putExtra("act_type", 1);
            resultIntent.putExtra("amount", amount);
            resultIntent.putExtra("currency", currency);
            startActivityForResult(resultIntent, 9006);
        }
    }
}
