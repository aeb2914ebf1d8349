/*
 * Final screen after a trade password reset. Both the toolbar back button and the back key are
 * disabled, so "login again" is the only way out. It logs out of the trade account, then quits the
 * kernel account session.
 */
package base.stock.trade.ui;

import android.os.Bundle;
import android.view.View;

import base.stock.tiger.trade.model.TigerAccountModel;

import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.stock.ui.BaseStockActivity;

public class ResetTradePasswordSuccessActivity extends BaseStockActivity implements View.OnClickListener{

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        setTitle(R.string.common_set_trading_password);
        setContentView(R.layout.activity_set_new_password_success);

        findViewById(R.id.login_again).setOnClickListener(this);
    }

    /**
     * Swallows the back key. Together with setBackEnabled(false), the user cannot leave without
     * logging in again.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.login_again) {
            onClickLoginAgain();
        }
    }

    private void onClickLoginAgain() {
        TigerAccountModel.logOut();
        AccountKernelModel.quit(getActivity(), null, true);
    }
}
