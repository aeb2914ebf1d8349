/*
 * Shows the full dividend payment history. On load it requests every dividend record; when the
 * PNL_DIVIDEND_HISTORY event succeeds, the "items" array is parsed, sorted with the activity's
 * comparator and handed to the adapter. The header comes from the layout, not from the adapter.
 * Tapping its date label flips this comparator, updates the label and re-sorts the adapter's list
 * in place. A tip line links to customer service, and an empty-text view shows when no records
 * exist.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.Dividend;
import base.stock.tiger.trade.model.PnlModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;

import java.util.Collections;
import java.util.List;

public class DividendRecordActivity extends BaseTradeActivity {
    LinearLayout listHeader;
    ListView listView;
    TextView textView;

    DividendAdapter adapter;
    DividendAdapter.DividendComparator comparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividend_record);
        setTitle(getString(R.string.common_total_records_of_dividend_payment));
        setBackEnabled(true);

        listView = findViewById(R.id.list_dividend_record);
        textView = findViewById(R.id.text_empty);
        listHeader = findViewById(R.id.layout_list_item_header);

        listView.setDivider(ResourceUtil.getDrawableFromTheme(getContext(), android.R.attr.listDivider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        adapter = new DividendAdapter(getContext(), 0);
        listView.setAdapter(adapter);
        listView.setEmptyView(textView);
        // This comparator, not the adapter's own, decides the order of freshly loaded data and of
        // re-sorts from the layout header.
        comparator = new DividendAdapter.DividendComparator();

        TextView tips = findViewById(R.id.text_tips);
        ViewUtil.addLink(tips, R.string.mobile_comm_common_adding_dividend_funds_to_an,
                R.string.mobile_comm_common_customer_service, true, R.color.text_link2, (v, text) -> KernelService.userService.showCustomerService(getActivity()));
        initHeader();
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        PnlModel.requestAllDividendHistory(Event.PNL_DIVIDEND_HISTORY);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.PNL_DIVIDEND_HISTORY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A failed response is ignored, so whatever the list already shows stays.
                if (IntentUtil.isSuccess(intent)) {
                    List<Dividend> dividendList = Dividend.listFromJson(
                            GsonHelper.getAsJsonElement(IntentUtil.extractMsg(intent), "items"));
                    // Sorting before set means the new rows appear in the direction currently
                    // chosen in the header.
                    Collections.sort(dividendList, comparator);
                    adapter.set(dividendList);
                }
            }
        });
    }

    private void initHeader() {
        View headView = listHeader;
        final TextView dateTextLabel = headView.findViewById(R.id.text_date_label);
        dateTextLabel.setOnClickListener(v -> {
            // Flips direction and refreshes the label before sorting, so both show the same order.
            comparator.turnStrategyAndUpdate(dateTextLabel);
            Collections.sort(adapter.getList(), comparator);
            adapter.notifyDataSetChanged();
        });
    }
}
