/*
 * Shows the advisor-managed account's asset figures and opens the entrust trade screen when the
 * account row is tapped. loadDataOnCreate requests the asset data, and the ADVISOR_ACCOUNT_ASSET
 * event fills the currency label and both amount views from the parsed JSON.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.entrust.EntrustAsset;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.component.IntentUtil;
import base.stock.trade.ui.R;

import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class ManagedAccountActivity extends BaseStockActivity implements View.OnClickListener {
    private LinearLayout ffaLayout;
    private TextView unitTV;
    private TextView totalAssetsTV;
    private TextView ffaAssetsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_tiger_passive_management_accounts);

        setContentView(R.layout.activity_managed_account);
        unitTV = findViewById(R.id.managed_account_unit);
        totalAssetsTV = findViewById(R.id.managed_account_total_asset);
        ffaAssetsTV = findViewById(R.id.managed_account_ffa_asset);
        ffaLayout = findViewById(R.id.managed_account_ffa);

        ffaLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.ADVISOR_ACCOUNT_ASSET, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a failed request nothing changes, so the views keep the text from the layout.
                if (IntentUtil.isSuccess(intent)) {
                    EntrustAsset asset = EntrustAsset.fromJson(IntentUtil.extractMsg(intent));
                    // fromJson can yield null, for example on an unparsable message; in that case
                    // the views are left untouched.
                    if (asset != null) {
                        unitTV.setText(getString(R.string.common_currencys_2, asset.getCurrency()));
                        ffaAssetsTV.setText(asset.getAssetText());
                        // The total and the managed-account amount both show the same asset text.
                        totalAssetsTV.setText(asset.getAssetText());
                    }
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        EntrustModel.getAdvisorAccountAsset();
    }

    @Override
    public void onClick(View view) {
        // Only the account row is registered with this listener, so this is the one id to handle.
        if (view.getId() == R.id.managed_account_ffa) {
            ITradeNavigations.Companion.startEntrustTrade(this);
        }
    }
}
