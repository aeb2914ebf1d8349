/*
 * Lets the user set an initial numeric trade password. Two entry fields share one on-screen number
 * keyboard. Submit checks that both entries are valid and identical, shows the progress bar, and
 * hands the password to TigerAccountModel.createTradePassword. The result comes back later as an
 * AUTH_CREATE_TRADE_PASSWORD event. On success the account is marked as having a trade password
 * and the screen closes; in every case the progress bar is hidden.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.RightClearEditText;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.keyboard.NumberKeyboard;

/**
 * 设置初始交易密码
 */
public class InitTradePasswordActivity extends BaseStockActivity {
    /**
     * Intent extra key. addExtras writes it and onCreate reads it, defaulting to false when
     * absent.
     */
    public static final String EXTRA_FROM_LOGIN = "from_login";

    /**
     * Callers building the launching intent should use this so the key always matches what
     * onCreate reads.
     */
    public static void addExtras(final Intent intent, final boolean isFromLogin) {
        intent.putExtra(EXTRA_FROM_LOGIN, isFromLogin);
    }

    private RightClearEditText editTradePassword;
    private RightClearEditText editTradePasswordCheck;

    private NumberKeyboard numberKeyboard;

    private boolean isFromLogin = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_initializing_trade_password);
        setContentView(R.layout.activity_set_trade_password);

        isFromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);

        // progressBar is an inherited field; it is set here, before any submit can call
        // showProgressBar.
        progressBar = findViewById(R.id.progress_container_solid);

        editTradePassword = findViewById(R.id.edit_set_trade_password);
        editTradePasswordCheck = findViewById(R.id.edit_set_trade_password_check);

        numberKeyboard = findViewById(R.id.number_keyboard);
        ViewUtil.validAttrOnTextChange(editTradePassword, android.R.attr.textColorPrimary);
        ViewUtil.validAttrOnTextChange(editTradePasswordCheck, android.R.attr.textColorPrimary);

        // Touching a field points the shared keyboard at it. Returning false leaves the touch to
        // default handling, so focus and cursor placement still happen.
        editTradePassword.setOnTouchListener((view, event) -> {
            numberKeyboard.attachTo(editTradePassword);
            return false;
        });
        editTradePasswordCheck.setOnTouchListener((view, event) -> {
            numberKeyboard.attachTo(editTradePasswordCheck);
            return false;
        });

        findViewById(R.id.btn_set_password_submit).setOnClickListener(view -> onClickSubmit());
        updateHintText(editTradePassword);
        updateHintText(editTradePasswordCheck);
    }

    private void updateHintText(final TextView textView) {
        // Wraps the whole hint in a span with 12dp text in the theme's colorB3, so the hint is
        // styled apart from typed text. The layout must give the field a hint, or
        // getHint().toString() throws.
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, DensityUtil.dp2px(12.0f), ColorStateList.valueOf(ResourceUtil.getColorFromTheme(this, R.attr.colorB3)), null);
        SpannableString spannableString = new SpannableString(textView.getHint().toString());
        spannableString.setSpan(textAppearanceSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(spannableString);
    }

    private void onClickSubmit() {
        // The check is short-circuited: when the first field fails, the second is not checked and
        // submission stops here.
        if (!(ViewUtil.verifyNumberPasswordWithHint(editTradePassword)
                && ViewUtil.verifyNumberPasswordWithHint(editTradePasswordCheck))) {
            return;
        }

        // Compares the two entries exactly. For example, "123456" against "123465" shows the
        // mismatch toast and sends nothing.
        if (!editTradePassword.getText().toString().equals(editTradePasswordCheck.getText().toString())) {
            Toasts.show(R.string.common_two_different_passwords_entered);
            return;
        }

        // The bar is hidden only in onCreatePasswordComplete, so it stays up until the completion
        // event arrives.
        showProgressBar();
        TigerAccountModel.createTradePassword(editTradePassword.getText().toString().toCharArray());
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.AUTH_CREATE_TRADE_PASSWORD, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onCreatePasswordComplete(intent);
            }
        });
    }

    private void onCreatePasswordComplete(final Intent intent) {
        // On failure the screen stays open with both entries intact for a retry. hideProgressBar
        // runs on both paths.
        if (IntentUtil.isSuccess(intent)) {
            TigerAccountModel.setHasTradePassword(true);
            onBackPressed();
        }
        hideProgressBar();
    }
}
