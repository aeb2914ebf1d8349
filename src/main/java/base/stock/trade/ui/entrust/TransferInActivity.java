/*
 * Lets the user choose an amount to move into the strategy given by the strategy_id extra, then
 * passes that amount to the fund transfer notice screen. Loading runs as a chain. loadDataOnCreate
 * requests the strategy minimum. The STRATEGY_MINIMUMS handler stores the minimum and currency,
 * prefills the amount, and only then requests the deposit-available figure, whose handler stores
 * withdrawable. The fields minimums, withdrawable and currency are shared by those handlers, the
 * amount text watcher and the next-step click. An OK result for request 9011 closes this screen
 * with OK as well.
 */
package base.stock.trade.ui.entrust;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tiger.trade.utils.NumberWatcherFor1000Splitter;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.KeyboardUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.trade.ui.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

/**
 * Fund transfer activity for Transfer In
 */
public class TransferInActivity extends BaseStockActivity {
    /**
     * Values of the act_type extra, which here only choose the screen title; the entrust and
     * transfer-fund types use the same title.
     */
    public static final int ACT_TYPE_ENTRUST = 0;
    public static final int ACT_TYPE_ENTRUST_ADDITIONAL = 1;
    public static final int ACT_TYPE_TRANSFER_FUND = 2;
    private long strategyId;
    private TextView minAmountTV;
    private TextView currencyTV;
    private TextView transferableAmountTV;
    private AppCompatEditText amountET;
    private AppCompatTextView amountTV;
    private ImageView editTriggerIV;
    private Button nextStepBtn;

    /**
     * Tracks whether edit mode (editor plus keyboard) is on and is flipped by the edit trigger; it
     * starts false, so the first tap shows the keyboard.
     */
    private boolean isKeyboardShown = false;
    private int actType = ACT_TYPE_ENTRUST;
    /**
     * Deposit-available amount from the FUND_DEPOSIT_AVAILABLE response; it stays 0 until that
     * arrives, so before then the watcher rejects any positive amount.
     */
    private double withdrawable = 0;
    /**
     * Minimum amount taken from the "initial" field of the minimums response.
     */
    private double minimums = 0;
    /**
     * Currency name from the minimums response, forwarded to the notice screen on next step.
     */
    private String currency = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard from opening on its own when the window appears; the edit
        // trigger opens it instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; it is used both for the minimums request and
        // for the notice screen.
        strategyId = getIntent().getLongExtra("strategy_id", 0L);
        setBackEnabled(true);

        setContentView(R.layout.activity_transfer_in);

        minAmountTV = findViewById(R.id.transfer_in_min_amount);
        currencyTV = findViewById(R.id.entrust_input_currency);
        transferableAmountTV = findViewById(R.id.transfer_in_transferable);
        amountET = findViewById(R.id.transfer_in_editor);
        amountTV = findViewById(R.id.transfer_in_preview);
        editTriggerIV = findViewById(R.id.transfer_in_edit_trigger);
        nextStepBtn = findViewById(R.id.transfer_in_next_step);

        // Switches between edit mode and preview mode on each tap.
        editTriggerIV.setOnClickListener(view -> {
            isKeyboardShown = !isKeyboardShown;
            if (isKeyboardShown) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        });

        actType = getIntent().getIntExtra("act_type", ACT_TYPE_ENTRUST);
        if (actType == ACT_TYPE_ENTRUST) {
            setTitle(R.string.common_nan_84);
        } else if (actType == ACT_TYPE_ENTRUST_ADDITIONAL) {
            setTitle(R.string.common_nan_9);
        } else if (actType == ACT_TYPE_TRANSFER_FUND) {
            setTitle(R.string.common_nan_84);
        }
        nextStepBtn.setOnClickListener(view -> {
            // Removes the thousands separators that the splitter watcher inserts before parsing,
            // e.g. "12,500.00" becomes 12500.0; true here, against false in the transfer-out
            // screen, and the same 9011 that onActivityResult checks.
            String moneyStr = amountET.getText().toString().replace(",", "");// 金额
            double amount = NumberUtil.parseDouble(moneyStr);
            ITradeNavigations.Companion.startFundTransferNotice(this, strategyId, amount, true, currency, 9011);
        });

        // The cursor stays hidden until showKeyboard turns it on.
        amountET.setCursorVisible(false);
        amountET.addTextChangedListener(new NumberWatcherFor1000Splitter(amountET));
        // Runs after the splitter watcher; it mirrors the text into the preview and rechecks the
        // amount on every change, including programmatic setText calls.
        amountET.addTextChangedListener(new TextViewUtil.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                amountTV.setText(editable.toString());
                String moneyStr = editable.toString().trim().replace(",", "");// 金额
                double amount = NumberUtil.parseDouble(moneyStr);// 将金额字符串转为数字
                // Example with minimums 1000 and withdrawable 5000: "800" disables the button,
                // "1,200" gives 1200 and enables it, and "6,000" disables it. If the minimum
                // exceeds withdrawable, no amount passes.
                if (amount <= withdrawable && amount >= minimums && minimums <= withdrawable) {
                    nextStepBtn.setEnabled(true);
                } else {
                    nextStepBtn.setEnabled(false);
                }
            }
        });

        // The button starts disabled and is later enabled by the watcher or the deposit response.
        nextStepBtn.setEnabled(false);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // Starts the loading chain; the answer comes back as the STRATEGY_MINIMUMS event.
        EntrustModel.getStrategyMinimums(strategyId);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.STRATEGY_MINIMUMS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMinimumsRequestComplete(intent);
            }
        });

        registerEvent(Event.FUND_DEPOSIT_AVAILABLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A failed response is ignored and leaves the label, withdrawable and button
                // unchanged.
                String data = IntentUtil.extractMsg(intent);
                if (IntentUtil.isSuccess(intent)) {
                    String currencyName = "";
                    // Both fields are optional: a missing currency leaves an empty name for the
                    // symbol lookup, and a missing withdrawable keeps the previous value.
                    JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                    if (json.has("currency")) {
                        currencyName = json.getAsJsonPrimitive("currency").getAsString();
                    }
                    if (json.has("withdrawable")) {
                        withdrawable = json.get("withdrawable").getAsDouble();
                    }
                    // The symbol comes from this response's currency, not from the currency field
                    // set by the minimums response.
                    String currencySymbol = Currency.getCurrencyByName(currencyName).getSymbol();
                    String withdrawableText = currencySymbol + NumberUtil.formatNumber(withdrawable, true);
                    transferableAmountTV.setText(getString(R.string.common_nan_305, withdrawableText));
                    // Enables the button when the available amount covers the minimum and disables
                    // it otherwise; parseMinimumsResponse has already prefilled the amount with
                    // the minimum.
                    if (withdrawable >= minimums) {
                        nextStepBtn.setEnabled(true);
                    } else {
                        nextStepBtn.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9011 is the request code used by the next-step click; OK from the notice screen is
        // passed on to this screen's caller.
        if (requestCode == 9011 && resultCode == Activity.RESULT_OK) {
            finishWithResultOK();
        }
    }

    /**
     * On failure nothing is parsed, so minimums stays 0 and the deposit request, which is sent
     * only from parseMinimumsResponse, is never made.
     */
    private void onMinimumsRequestComplete(Intent intent) {
        String json = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseMinimumsResponse(json);
        }
    }

    /**
     * Unlike the deposit handler, this reads "currency" and "initial" without checking that they
     * are present.
     */
    private void parseMinimumsResponse(String json) {
        JsonObject response = GsonHelper.getAsJsonObject(json);
        currency = response.getAsJsonPrimitive("currency").getAsString();
        String currencySymbol = Currency.getCurrencyByName(currency).getSymbol();
        minimums = NumberUtil.parseDouble(response.getAsJsonPrimitive("initial").getAsString());
        String minimumsText = currencySymbol + NumberUtil.formatNumber(minimums, true);
        minAmountTV.setText(getString(R.string.common_nan_113, minimumsText));
        currencyTV.setText(currencySymbol);
        // Setting the editor text fires both watchers, so the preview and the button state are
        // recomputed against the new minimum.
        amountET.setText(NumberUtil.formatNumber(minimums, true));
        amountTV.setText(NumberUtil.formatNumber(minimums, true));

        // Sent only after the minimum is stored, so the deposit handler compares against the real
        // minimum rather than 0.
        EntrustModel.getFundDepositAvailable();
    }

    /**
     * Edit mode: shows the editable field with a cursor in place of the read-only preview and
     * opens the keyboard on it.
     */
    private void showKeyboard() {
        amountET.setCursorVisible(true);
        amountET.setVisibility(View.VISIBLE);
        amountTV.setVisibility(View.GONE);
        KeyboardUtil.showSoftKeyboard(amountET);
    }

    /**
     * Preview mode: closes the keyboard and shows the preview, which the watcher keeps in step
     * with the editor text.
     */
    private void hideKeyboard() {
        KeyboardUtil.hideSoftKeyboard(amountET);
        amountET.setVisibility(View.GONE);
        amountET.setCursorVisible(false);
        amountTV.setVisibility(View.VISIBLE);
    }
}
