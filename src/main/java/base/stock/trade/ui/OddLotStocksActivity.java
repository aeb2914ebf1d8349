/*
 * Shows the user's odd-lot stocks. Each resume asks OddLotModel for the list, and the
 * LOAD_ODD_LOT_STOCKS event either fills the adapter or shows the empty view. A separate
 * PLACE_ODD_LOT_STOCK event, on success, parses the placed order from the event message. It then
 * opens a trade confirmation page built from that order's total quantity and name.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.OddLotModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.AdapterLinearLayout;

import com.quaroza.kernel.data.trade.OddLots;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

import java.util.List;

public class OddLotStocksActivity extends BaseStockActivity {

    OddLotStockAdapter adapter;
    AdapterLinearLayout listView;
    View emptyView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useA1Mode();
        setContentView(R.layout.activity_odd_lot_stocks);

        listView = (AdapterLinearLayout) findViewById(R.id.list_odd_lot_stocks);
        emptyView = findViewById(R.id.empty_odd_lot_stocks);

        // The adapter is attached once; later loads replace its contents in place.
        adapter = new OddLotStockAdapter(this);
        listView.setAdapter(adapter);


        setBackEnabled(true);
        setTitle(R.string.common_odd_lot_sell);
    }

    @Override
    protected void loadDataOnResume() {
        // Runs on every resume, so the list reflects changes made on other screens, such as a lot
        // submitted for sale.
        OddLotModel.loadOddLotStocks(Event.LOAD_ODD_LOT_STOCKS);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.LOAD_ODD_LOT_STOCKS, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onLoadOddLotStocksComplete(intent);
            }
        });

        registerEvent(Event.PLACE_ODD_LOT_STOCK, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // A failed event, or a message that yields no order, opens nothing.
                    OddLots.OddLotOrder order = OddLots.getOrder(IntentUtil.extractMsg(intent));
                    if (order != null) {
                        String title = ResourceUtil.getString(R.string.common_odd_lot_sell);
                        String tips = ResourceUtil.getString(R.string.common_odd_lot_order_for_s, order.getTotalQuantity(), order.getNameCN());
                        String sup = ResourceUtil.getString(R.string.common_odd_lot_orders_will_not);
                        ITradeNavigations.Companion.startTradeConfirmPage(OddLotStocksActivity.this, true, title, tips, sup, null, 0);
                    }
                }
            }
        });
    }

    private void onLoadOddLotStocksComplete(final Intent intent) {
        // The list is shown only when the request succeeded without error, the message is
        // non-empty and at least one item parses. Every other case falls through to the empty
        // state below.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            String msg = IntentUtil.extractMsg(intent);
            if (!TextUtils.isEmpty(msg)) {
                List<OddLots> oddLots = OddLots.listFromJson(msg);
                if (!CollectionUtil.isEmpty(oddLots)) {
                    adapter.addAllAfterClear(oddLots);
                    ViewUtil.setVisibleOrGone(emptyView, false);
                    ViewUtil.setVisibleOrGone(listView, true);
                    return;
                }
            }
        }
        // Clearing here keeps rows from an earlier load from staying on screen after a failed or
        // empty reload.
        adapter.clear();
        ViewUtil.setVisibleOrGone(emptyView, true);
        ViewUtil.setVisibleOrGone(listView, false);
    }
}
