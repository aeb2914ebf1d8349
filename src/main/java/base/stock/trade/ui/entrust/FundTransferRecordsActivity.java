/*
 * Lists the user's fund transfer history. loadDataOnCreate requests the history, and the
 * FUND_TRANSFER_HISTORY receiver sends successful responses through the parser into the list
 * adapter. Failed responses leave the list as it was. Leaving through the back key or the left
 * icon always finishes with an OK result, so a caller that started this screen for a result sees
 * OK however the user exits.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.entrust.FundTransferHistoryInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.component.IntentUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.entrust.adapter.FundTransferRecordsAdapter;

import com.quaroza.stock.ui.BaseStockActivity;

import java.util.List;

public class FundTransferRecordsActivity extends BaseStockActivity {

    private ListView listView;
    private FundTransferRecordsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_nan_93);
        setContentView(R.layout.activity_fund_transfer_records);
        listView = (ListView) findViewById(R.id.transfer_records_list_view);
        // The adapter starts empty and is filled only when the history response arrives.
        adapter = new FundTransferRecordsAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected boolean isInstallExitSlider() {
        return false;
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // No paging or filter is passed, so the model's single request covers everything this
        // screen shows.
        EntrustModel.getFundTransferHistory();
    }

    @Override
    public void onClickIconLeft() {
        finishWithResultOK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Consuming the key stops the default back handling from finishing the screen a second
            // time, with a different result.
            finishWithResultOK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.FUND_TRANSFER_HISTORY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFundTransferHistoryRequestComplete(intent);
            }
        });
    }

    private void onFundTransferHistoryRequestComplete(Intent intent) {
        String msg = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseFundTransferHistoryResponse(msg);
        }
    }

    private void parseFundTransferHistoryResponse(String data) {
        // Each successful response replaces the adapter's whole data set rather than appending to
        // it.
        final List<FundTransferHistoryInfo> list = FundTransferHistoryInfo.parseListFrom(data);
        adapter.setData(list);
    }
}
