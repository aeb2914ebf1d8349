/*
 * Lists the user's account-transfer history. Each resume requests the records, and the result
 * arrives as an ACCOUNT_TRANSFER_RECORDS broadcast with a JSON message. That JSON is parsed into
 * AccountTransfer objects that replace the adapter's contents. An empty view is wired to the list
 * and refreshed after every result, so an empty or cleared list shows it instead.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.AccountTransfer;
import base.stock.tiger.trade.model.AccountTransferModel;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

import java.util.List;

public class AccountTransferRecordActivity extends BaseStockActivity {
    View emptyView;
    ListView listView;
    private AccountTransferAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.common_transfer_history_1);
        setBackEnabled(true);
        setContentView(R.layout.activity_account_transfer_record);

        emptyView = findViewById(R.id.empty_view_account_transfer);
        listView = findViewById(R.id.list_account_transfer_brokers);
        initViews();
    }

    private void initViews() {
        // Starts empty and is filled only by onLoadRecordsComplete.
        adapter = new AccountTransferAdapter(getContext());
        listView.setAdapter(adapter);
        ViewUtil.setEmptyView(listView, emptyView);
    }

    @Override
    protected void loadDataOnResume() {
        super.loadDataOnResume();
        AccountTransferModel.loadTransferRecords(Event.ACCOUNT_TRANSFER_RECORDS);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.ACCOUNT_TRANSFER_RECORDS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadRecordsComplete(intent);
            }
        });
    }

    private void onLoadRecordsComplete(Intent intent) {
        // A failed request leaves the previous rows in place, while a null parse result clears
        // them.
        if (IntentUtil.isSuccess(intent)) {
            String json = IntentUtil.extractMsg(intent);
            List<AccountTransfer> list = AccountTransfer.listFromJson(json);
            if (list != null) {
                adapter.set(list);
            } else {
                adapter.clear();
            }
        }
        // Runs for both success and failure, so the empty view always matches the current adapter
        // count.
        UIUtils.updateEmptyView(listView);
    }

    private class AccountTransferAdapter extends MyArrayAdapter<AccountTransfer> {
        AccountTransferAdapter(Context context) {
            // The resource is 0 because getView below inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountTransfer item = (AccountTransfer) getItem(position);
            // Rows are inflated only when no recycled view is given. The Holder is kept in the
            // tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_account_transfer, parent, false);
                convertView.setTag(new Holder(convertView));
            }

            Holder holder = (Holder) convertView.getTag();
            holder.broker.setText(item.getBrokerName());
            holder.account.setText(item.getAccountName());
            holder.date.setText(item.getDate());
            holder.time.setText(item.getTime());
            holder.status.setText(item.getStatus());

            return convertView;
        }

        class Holder {
            TextView account, time, date, broker, status;

            Holder(View view) {
                account = view.findViewById(R.id.text_account_transfer_account);
                time = view.findViewById(R.id.text_account_transfer_time);
                date = view.findViewById(R.id.text_account_transfer_date);
                broker = view.findViewById(R.id.text_account_transfer_broker);
                status = view.findViewById(R.id.text_account_transfer_status);
            }
        }
    }

}
