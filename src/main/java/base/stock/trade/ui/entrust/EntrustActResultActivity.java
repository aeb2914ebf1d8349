/*
 * Shows a one-screen outcome page for an entrust-related action, picked by the integer "act_type"
 * intent extra. onCreate reads the type and binds the views, then initUI fills the title, icon,
 * status line, description and button for that type. The button calls executeNextAction, which
 * branches on the same stored type. Both the back key and the left action-bar icon leave through
 * finishWithResultOK. A missing or unknown type matches no case, so the layout stays as inflated
 * and the button does nothing.
 */
package base.stock.trade.ui.entrust;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.Currency;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.trade.ui.R;

import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class EntrustActResultActivity extends BaseStockActivity {

    /**
     * These are the values callers put in the "act_type" extra. DEFAULT (-1) matches no case in
     * either switch.
     */
    public static final int ACT_TYPE_DEFAULT = -1;
    public static final int ACT_TYPE_NO_STANDARD_ACCOUNT = 0;
    public static final int ACT_TYPE_FUND_TRANSFER_SUCC = 1;
    public static final int ACT_TYPE_CANCEL_ENTRUST_SUCC = 2;
    public static final int ACT_TYPE_ENTRUST_SUCC = 3;
    public static final int ACT_TYPE_ENTRUST_APPLYING = 4;

    /**
     * Set once in onCreate and then only read, by initUI and by executeNextAction, so the screen
     * and the button action always agree.
     */
    private int actType = ACT_TYPE_DEFAULT;
    private ImageView actStateLabel;
    private TextView actState,actStateDesc;
    private Button nextAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initUI runs. A missing extra yields -1 (ACT_TYPE_DEFAULT).
        actType = getIntent().getIntExtra("act_type", ACT_TYPE_DEFAULT);
        setContentView(R.layout.activity_entrust_act_result);
        setBackEnabled(true);
        actStateLabel = (ImageView)findViewById(R.id.act_state_label);
        actState = (TextView)findViewById(R.id.act_result_status);
        actStateDesc = (TextView)findViewById(R.id.act_result_desc);
        actStateDesc = (TextView)findViewById(R.id.act_result_desc);
        nextAction = (Button)findViewById(R.id.act_result_next_action);
        // The click is routed through executeNextAction, so the button's behaviour follows actType
        // rather than its label.
        nextAction.setOnClickListener(view -> {
            executeNextAction();
        });
        // Must come after every findViewById above, because each case dereferences the bound
        // views.
        initUI();
    }

    @Override
    public void onClickIconLeft() {
        finishWithResultOK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the base class's default back handling does not
        // also run after finishWithResultOK.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finishWithResultOK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isInstallExitSlider() {
        return false;
    }

    private void initUI(){
        switch (actType){
            case ACT_TYPE_NO_STANDARD_ACCOUNT:
                setTitle(R.string.common_nan_84);
                // The icon is a theme attribute resolved to a drawable id, so it follows the
                // current theme.
                actStateLabel.setImageResource(ResourceUtil.getDrawableResId(this, R.attr.entrustNotification));
                actState.setText("");
                actState.setVisibility(View.GONE);
                // The second string is also used as the button label below, so the description
                // ends by naming the button's action.
                actStateDesc.setText(getString(R.string.common_nan_140)+"\n"+
                        getString(R.string.common_nan_89));
                nextAction.setText(R.string.common_nan_89);
                nextAction.setVisibility(View.VISIBLE);
                break;
            case ACT_TYPE_FUND_TRANSFER_SUCC:
                setTitle(R.string.common_nan_87);
                actStateLabel.setImageResource(ResourceUtil.getDrawableResId(this, R.attr.entrustSucc));
                actState.setText(R.string.common_nan_31);
                actState.setVisibility(View.VISIBLE);
                // The currency symbol comes from the "currency" extra. The amount comes from
                // "amount", which defaults to 0 when absent. The symbol and the formatted number
                // are joined and substituted into the common_nan_86 format.
                String currency = Currency.getCurrencyByName(
                        getIntent().getStringExtra("currency")).getSymbol();
                actStateDesc.setText(getString(R.string.common_nan_86,
                        (currency + NumberUtil.formatNumber(
                                getIntent().getDoubleExtra("amount", 0),true))));
                nextAction.setText(R.string.common_nan_28);
                nextAction.setVisibility(View.VISIBLE);
                break;
            case ACT_TYPE_CANCEL_ENTRUST_SUCC:
                setTitle(R.string.common_nan_20);
                actStateLabel.setImageResource(ResourceUtil.getDrawableResId(this, R.attr.entrustSucc));
                actState.setText(R.string.common_nan_11);
                actState.setVisibility(View.VISIBLE);
                actStateDesc.setText(getString(R.string.common_nan_22));
                nextAction.setText(R.string.common_nan_138);
                nextAction.setVisibility(View.VISIBLE);
                break;
            case ACT_TYPE_ENTRUST_SUCC:
                setTitle(R.string.common_nan_87);
                actStateLabel.setImageResource(ResourceUtil.getDrawableResId(this, R.attr.entrustSucc));
                actState.setText(R.string.common_nan_11);
                actState.setVisibility(View.VISIBLE);
                actStateDesc.setText(getString(R.string.common_nan_111));
                nextAction.setText(R.string.common_nan_29);
                nextAction.setVisibility(View.VISIBLE);
                break;
            // Only this case hides the button. The user leaves through back or the left icon, both
            // of which finish with OK.
            case ACT_TYPE_ENTRUST_APPLYING:
                setTitle(R.string.common_nan_111);
                actStateLabel.setImageResource(ResourceUtil.getDrawableResId(this, R.attr.entrustNotification));
                actState.setVisibility(View.GONE);
                actStateDesc.setText(R.string.common_nan_112);
                nextAction.setVisibility(View.GONE);
                break;
        }
    }

    private void executeNextAction(){
        switch (actType){
            case ACT_TYPE_NO_STANDARD_ACCOUNT:
                // The screen closes only when opening the account reports success. Otherwise it
                // stays open so the user can press the button again.
                boolean success = TigerAccountModel.openOmnibusAccount(this);
                if (success) {
                    finishWithResultOK();
                }
                break;
            case ACT_TYPE_ENTRUST_APPLYING:
                finishWithResultOK();
                break;
            // All three success types share one destination. This screen is not finished here, so
            // it stays on the back stack.
            case ACT_TYPE_FUND_TRANSFER_SUCC:
            case ACT_TYPE_CANCEL_ENTRUST_SUCC:
            case ACT_TYPE_ENTRUST_SUCC:
                Navigations.startMainMineThenManagedAccount(this);
                break;
        }
    }
}
