/*
 * Shows the demo account's reset history as a list. onCreate sets up the screen and attaches a
 * ResetHistoryAdapter to the ListView. loadDataOnCreate then requests the history and fills the
 * adapter when the result arrives. The adapter renders one row per ResetHistory and picks which
 * time text to show from the trade-up flag.
 */
package base.stock.trade.ui.asset;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tiger.trade.network.api.VirtualAccountApi;
import base.stock.trade.ui.AbsTradeActivity;
import base.stock.trade.ui.R;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ResetHistory;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;

import java.util.List;

public class SIMAssetRecordActivity extends AbsTradeActivity {

    private ListView listView;

    private ResetHistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return, so a non-virtual user still runs the rest of this setup before
        // the activity closes.
        if (!ElmeRioModel.isUsingVirtual()) {
            finish();
        }
        setBackEnabled(true);
        setTitle(R.string.common_reset_history);
        setContentView(R.layout.activity_sim_asset_reset_record);
        listView = findViewById(R.id.list_view);
        adapter = new ResetHistoryAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The history request is scheduled against this activity; a null result leaves the list
        // exactly as it was, with no empty view set.
        UIResumedExecutorKt
                .scheduleUIResumed(VirtualAccountApi.Companion.getVirtualAccountResetHistory(), this)
                .whenComplete((result, e) -> {
                    if (result == null) {
                        return;
                    }
                    List<ResetHistory> histories = result.getData().getHistories();
                    // Clearing first makes a reload replace the rows instead of appending to the
                    // previous ones.
                    adapter.clear();
                    adapter.addAll(histories);
                    // The empty view is attached only when the history is null or empty; the
                    // ListView then shows text_empty in place of the list.
                    if (histories == null || histories.size() == 0) {
                        listView.setEmptyView(findViewById(R.id.text_empty));
                    }
                });
    }

    /**
     * The adapter is built with resource id 0 because getView inflates
     * list_item_virtual_reset_history itself.
     */
    static class ResetHistoryAdapter extends MyArrayAdapter<ResetHistory> {

        ResetHistoryAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled row views are reused as they are, and only their texts are rewritten below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_virtual_reset_history, parent, false);
            }
            TextView time = convertView.findViewById(R.id.time);
            TextView message = convertView.findViewById(R.id.message);
            // The row time comes from getFormattedTimeForUpt under trade-up and from the raw
            // operation time otherwise.
            if (KernelService.getAndroidService().isTradeUp()) {
                time.setText(getItem(position).getFormattedTimeForUpt());
            } else {
                time.setText(getItem(position).getOperationTime());
            }
            message.setText(getItem(position).getMessage());
            return convertView;
        }
    }
}
