/*
 * Shows how much can be withdrawn from the strategy given by the strategy_id extra, and passes
 * that figure to the fund transfer notice screen as a transfer out. loadDataOnCreate requests the
 * figure. The FUND_WITHDRAW_STRATEGY_AVAILABLE handler fills in the currency symbol, the
 * available-amount label and the amount preview, and records the currency. The next-step click
 * reads the amount back from the preview text. An OK result for request 9011 closes this screen
 * with OK.
 */
package base.stock.trade.ui.entrust;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.trade.ui.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class TransferOutActivity extends BaseStockActivity {
    private long strategyId;
    private TextView currencyTV;
    private TextView transferableAmountTV;
    private AppCompatTextView amountTV;
    private Button nextStepBtn;
    /**
     * Stays empty until a response with a currency field arrives; it is used both for the symbol
     * lookup and for the notice screen.
     */
    private String currency = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strategyId = getIntent().getLongExtra("strategy_id", 0L);
        setBackEnabled(true);

        setContentView(R.layout.activity_transfer_out);
        currencyTV = findViewById(R.id.entrust_input_currency);
        transferableAmountTV = findViewById(R.id.transfer_out_transferable);
        amountTV = findViewById(R.id.transfer_out_preview);
        nextStepBtn = findViewById(R.id.transfer_out_next_step);

        setTitle(R.string.common_transfer_1);

        nextStepBtn.setOnClickListener(view -> {
            // Parses the preview text after removing separators, e.g. "1,234.50" becomes 1234.5.
            String moneyStr = amountTV.getText().toString().trim().replace(",", "");// 金额
            double amount = NumberUtil.parseDouble(moneyStr);
            // false marks the transfer as outgoing; 9011 is the same request code that
            // onActivityResult checks.
            ITradeNavigations.Companion.startFundTransferNotice(this, strategyId, amount, false, currency, 9011);
        });
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        EntrustModel.getFundWithdrawStrategyAvailable(strategyId);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.FUND_WITHDRAW_STRATEGY_AVAILABLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = IntentUtil.extractMsg(intent);
                if (IntentUtil.isSuccess(intent)) {
                    String currencyName = "";
                    // The currency field is optional; if it is missing, the symbol lookup uses the
                    // currency kept from earlier, which starts empty.
                    JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                    if (json.has("currency")) {
                        currencyName = json.getAsJsonPrimitive("currency").getAsString();
                        currency = currencyName;
                    }
                    // A local value that defaults to 0 when the response has no withdrawable
                    // field.
                    double withdrawable = 0;
                    if (json.has("withdrawable")) {
                        withdrawable = json.get("withdrawable").getAsDouble();
                    }
                    String currencySymbol = Currency.getCurrencyByName(currency).getSymbol();
                    // Formatted once and reused for the label and the preview, so the figure shown
                    // matches the one the click parses.
                    String withdrawableText = NumberUtil.formatNumber(withdrawable, true);
                    transferableAmountTV.setText(getString(R.string.common_nan_304, currencySymbol + " " + withdrawableText));
                    currencyTV.setText(currencySymbol);
                    amountTV.setText(withdrawableText);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9011 matches the next-step request; OK from the notice screen is passed on to this
        // screen's caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 9011) {
            finishWithResultOK();
        }
    }
}
