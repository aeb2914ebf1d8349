/*
 * Shows the assets, status and positions of one advisor strategy, identified by the "strategy_id"
 * extra. Loading is a chain: loadDataOnCreate asks for the asset, and the asset response stores it
 * and then asks for the status. The status handler then sets both buttons and the asset figures,
 * and only an in-progress status goes on to request positions for the list. The first button's
 * action is chosen by the text the status handler wrote on it. The second button asks for
 * confirmation and posts an unlink. An OK result from any screen opened here restarts the whole
 * chain.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import base.stock.consts.Event;
import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.entrust.AdvisorStrategyAssetInfo;
import base.stock.tiger.trade.data.entrust.AdvisorStrategyPositionInfo;
import base.stock.tiger.trade.data.entrust.AdvisorStrategyStatusInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.entrust.adapter.EntrustedStrategyPositionAdapter;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.EmptyView;
import com.quaroza.stock.ui.widget.UpDownTextView;

import java.util.List;

public class EntrustedStrategyPreviewActivity extends BaseStockActivity implements View.OnClickListener {
    private UpDownTextView totalAssetsUDTV;
    private UpDownTextView totalProfitUDTV;
    private UpDownTextView entrustedAssetsUDTV;
    private EmptyView emptyView;
    private Button action1;
    private Button cancelApplicationBtn;
    private ListView listView;
    private EntrustedStrategyPositionAdapter adapter;

    /**
     * Falls back to 0 when the extra is missing. Every request and child screen in this class is
     * keyed by this id.
     */
    private long strategyId;
    /**
     * Used by parseAdvisorStrategyStatus to choose between zero-asset and funded button texts. It
     * is valid there only because the status request is sent after the asset response has set this
     * field.
     */
    private double totalAsset = 0;
    private AdvisorStrategyAssetInfo strategyAssetInfo;
    private AdvisorStrategyStatusInfo strategyStatusInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            strategyId = intent.getLongExtra("strategy_id", 0);
            setTitle(intent.getStringExtra("title"));
            setSubtitle(intent.getStringExtra("symbol"));
        }
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.entrustStrategyDetail));
        getActionBarView().setOnClickIconRightListener(v -> {
            // When this flag is set, the right icon just closes this screen instead of opening
            // another strategy detail on top of it.
            boolean from = getIntent().getBooleanExtra("from_searched_strategy", false);
            if (from) {
                finish();
            } else {
                startStrategyDetail();
            }
        });

        setContentView(R.layout.activity_entrusted_strategy_preview);
        totalAssetsUDTV = (UpDownTextView) findViewById(R.id.strategy_preview_total_assets);
        totalProfitUDTV = (UpDownTextView) findViewById(R.id.strategy_preview_total_profit);
        entrustedAssetsUDTV = (UpDownTextView) findViewById(R.id.strategy_preview_entrusted_assets);
        emptyView = (EmptyView) findViewById(R.id.strategy_preview_empty_view);
        action1 = (Button) findViewById(R.id.strategy_preview_action1);
        cancelApplicationBtn = (Button) findViewById(R.id.strategy_preview_action2);
        listView = (ListView) findViewById(R.id.strategy_preview_list_view);

        // The adapter starts empty and is filled only by the positions response.
        adapter = new EntrustedStrategyPositionAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        action1.setOnClickListener(this);
        cancelApplicationBtn.setOnClickListener(this);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // Only the asset is requested here. Status and positions are requested from the response
        // handlers, which keeps the asset ahead of the status.
        EntrustModel.getAdvisorStrategyAsset(strategyId);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Each receiver maps one model event to its handler. These are the only paths by which
        // network responses reach the screen.
        registerEvent(Event.ADVISOR_STRATEGY_STATUS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                parseAdvisorStrategyStatus(intent);
            }
        });
        registerEvent(Event.ADVISOR_STRATEGY_ASSET, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdvisorStrategyAssetRequestComplete(intent);
            }
        });
        registerEvent(Event.ADVISOR_STRATEGY_POSITION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdvisorStrategyPositionRequestComplete(intent);
            }
        });
        registerEvent(Event.ADVISOR_STRATEGY_UNLINK, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdvisorStrategyUnlinkRequestComplete(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.strategy_preview_action1) {
            // the action depends on the text set in parseAdvisorStrategyStatus
            String actionText = action1.getText().toString();
            Intent intent;
            int reqCode;
            // The comparisons go by the label text. A status with no matching label falls into the
            // last branch. For example, the in-progress zero-asset label common_transfer_1 opens a
            // first transfer with act_type 2.
            if (getString(R.string.common_nan_9).equals(actionText)) {
                // Transfer more money
                intent = new Intent(this, TransferInActivity.class);
                // act_type 1 marks an additional transfer, and the final branch uses 2 for the
                // first one. Both share request code 9006.
                intent.putExtra("act_type", 1);
                reqCode = 9006;
            } else if (getString(R.string.common_nan_10).equals(actionText)) {
                startStrategyDetail();
                return;
            } else if (getString(R.string.common_nan_95).equals(actionText)) {
                intent = new Intent(this, TransferOutActivity.class);
                reqCode = 9010;
            } else {
                // First transfer
                intent = new Intent(this, TransferInActivity.class);
                intent.putExtra("act_type", 2);
                reqCode = 9006;
            }
            intent.putExtra("strategy_id", strategyId);
            // The strategy id is attached for every transfer screen so it acts on the same
            // strategy.
            startActivityForResult(intent, reqCode);
        } else if (id == R.id.strategy_preview_action2) {
            showCancelApplicationDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. 9006 and 9010 are the transfer screens, 9007 the
        // unlink result page and 9012 the strategy detail.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9006
                    || requestCode == 9007
                    || requestCode == 9010
                    || requestCode == 9012) {
                // Calls loadDataOnCreate directly to rerun the asset, status and positions chain
                // from the start.
                loadDataOnCreate();
            }
        }
    }

    /**
     * Asset + Status
     */
    private void onAdvisorStrategyAssetRequestComplete(Intent intent) {
        // Failed responses are dropped without any UI change, so the figures keep their previous
        // values.
        String msg = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseAdvisorStrategyAssetResponse(msg);
        }
    }

    private void onAdvisorStrategyPositionRequestComplete(Intent intent) {
        String msg = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseAdvisorStrategyPositionResponse(msg);
        }
    }

    private void onAdvisorStrategyUnlinkRequestComplete(Intent intent) {
        // The result page is opened with the cancel-success type under code 9007. Its back
        // handling finishes with OK, which makes onActivityResult reload this screen.
        if (IntentUtil.isSuccess(intent)) {
            Intent successIntent = new Intent(this, EntrustActResultActivity.class);
            successIntent.putExtra("act_type", EntrustActResultActivity.ACT_TYPE_CANCEL_ENTRUST_SUCC);
            startActivityForResult(successIntent, 9007);
        }
    }

    private void parseAdvisorStrategyAssetResponse(String data) {
        // If parsing yields null, the chain stops here: no status is requested and totalAsset
        // keeps its old value.
        strategyAssetInfo = AdvisorStrategyAssetInfo.parseFrom(data);
        if (strategyAssetInfo == null) {
            return;
        }
        totalAsset = strategyAssetInfo.getAsset();
        // The status request is sent only after totalAsset is stored, which the status handler
        // depends on.
        EntrustModel.getAdvisorStrategyStatus(strategyId);
    }

    private void displayAssetInfo() {
        if (strategyAssetInfo == null) {
            return;
        }
        // totalAsset is reassigned from the same stored object, so it matches what is displayed.
        totalAsset = strategyAssetInfo.getAsset();
        totalAssetsUDTV.setDownText(strategyAssetInfo.getFormattedAsset());
        totalProfitUDTV.setDownText(strategyAssetInfo.getFormattedPnl());
        totalProfitUDTV.setDownTextColor(strategyAssetInfo.getPnlTextColor());
        entrustedAssetsUDTV.setDownText(strategyAssetInfo.getFormattedInvest());
    }

    private void parseAdvisorStrategyPositionResponse(String data) {
        List<AdvisorStrategyPositionInfo> list
                = AdvisorStrategyAssetInfo.parseListFrom(data);
        adapter.setData(list);
        // The empty view is shown exactly when the adapter has no rows after the update.
        ViewUtil.setVisibleOrGone(emptyView, adapter.isEmpty());
    }

    private void showCancelApplicationDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Cancel only dismisses the dialog. Continue posts the unlink, and the outcome comes back
        // through the ADVISOR_STRATEGY_UNLINK receiver.
        alertBuilder.setMessage(R.string.common_nan_37)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .setPositiveButton(R.string.common_continue, (dialog, which) ->
                        EntrustModel.postAdvisorStrategyUnlink(strategyId)).show();
    }
    
    private void parseAdvisorStrategyStatus(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            // The empty view is forced visible first. The rest of this method only changes its
            // text, while the positions handler decides its visibility later.
            emptyView.setVisibility(View.VISIBLE);
            String msg = IntentUtil.extractMsg(intent);
            strategyStatusInfo = AdvisorStrategyStatusInfo.parseFrom(msg);
            // An unparseable status returns early, leaving both buttons and the asset rows as they
            // were.
            if (strategyStatusInfo == null) {
                return;
            }
            // The status checks run in order: finished, applying, refused, in progress, other. For
            // a finished strategy with totalAsset 0, action1 is hidden and cleared. With 1500,
            // action1 shows common_nan_95, which onClick maps to TransferOutActivity under 9010.
            if (strategyStatusInfo.isFinished()) {
                cancelApplicationBtn.setVisibility(View.GONE);
                if (NumberUtil.equalToZero(totalAsset)) {
                    action1.setVisibility(View.GONE);
                    action1.setText("");
                } else {
                    action1.setVisibility(View.VISIBLE);
                    action1.setText(R.string.common_nan_95);
                }
            } else if (strategyStatusInfo.isApplying()) {
                action1.setVisibility(View.GONE);
                cancelApplicationBtn.setVisibility(View.VISIBLE);
                cancelApplicationBtn.setText(R.string.common_nan_21);
            } else if (strategyStatusInfo.isApplyRefused()) {
                // A refused application shows common_nan_10, which onClick turns into opening the
                // strategy detail.
                action1.setVisibility(View.VISIBLE);
                action1.setText(R.string.common_nan_10);
                cancelApplicationBtn.setVisibility(View.GONE);
            } else if (strategyStatusInfo.isInProgress()) {
                action1.setVisibility(View.VISIBLE);
                cancelApplicationBtn.setVisibility(View.VISIBLE);
                // With zero assets the label is common_transfer_1, which onClick sends to the
                // first-transfer branch (act_type 2). Otherwise common_nan_9 leads to an
                // additional transfer (act_type 1).
                if (NumberUtil.equalToZero(totalAsset)) {
                    action1.setText(R.string.common_transfer_1);
                    cancelApplicationBtn.setText(R.string.common_nan_21);
                } else {
                    action1.setText(R.string.common_nan_9);
                    cancelApplicationBtn.setText(R.string.common_nan_21);
                }
            } else {
                cancelApplicationBtn.setVisibility(View.GONE);
                action1.setVisibility(View.GONE);
            }
            // A finished strategy still shows its total asset, but profit and invested show the
            // common_22 placeholder. The profit is coloured as a zero value would be.
            if (strategyStatusInfo.isFinished()) {
                if (strategyAssetInfo != null) {
                    totalAssetsUDTV.setDownText(strategyAssetInfo.getFormattedAsset());
                }
                totalProfitUDTV.setDownText(R.string.common_22);
                entrustedAssetsUDTV.setDownText(R.string.common_22);
                totalProfitUDTV.setDownTextColor(ColorConfigs.getColor(0.0));
            } else {
                displayAssetInfo();
            }
            // Positions are fetched only while in progress. In other states the list keeps
            // whatever it last held.
            if (strategyStatusInfo.isInProgress()) {
                EntrustModel.getAdvisorStrategyPosition(strategyId);
            }
            // The server message becomes the empty-view text, shown whenever the list has no rows.
            emptyView.setText(strategyStatusInfo.getMessage());
        } else {
            // When the status request fails, the asset figures are still shown from the stored
            // asset response, and the buttons are left unchanged.
            displayAssetInfo();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void startStrategyDetail() {
        Intent intent = new Intent(this, StrategyDetailActivity.class);
        intent.putExtra("strategy_id", strategyId);
        intent.putExtra("from_entrusted_strategy", true);
        // Request code 9012 makes an OK return from the detail screen reload this screen.
        startActivityForResult(intent, 9012);
    }
}
