/*
 * Portrait form of the order-screen search drawer. It supplies the layout and names the tracking
 * page. Four position broadcasts are routed to `onDataSetChanged`. Taps in both lists go to one
 * `OnItemClickListener` with an analytics event.
 */
package base.stock.trade.ui.placeorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;

import base.stock.consts.AppBehaviorCons;
import base.stock.consts.Event;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.ViewUtilKt;
import base.stock.trade.ui.R;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.search.ContractSuggestionsProvider;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;

public class POStockPortraitDrawerView extends POStockDrawerView {
    private OnItemClickListener onItemClickListener;

    /**
     * The tracking page name is set only when the context resolves to an Activity.
     */
    public POStockPortraitDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = ViewUtilKt.contextToActivity(context);
        if (activity != null)
            TrackPageUtils.INSTANCE.setPageName(activity, () -> "交易下单页-今日订单");
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_place_order_search_drawer;
    }

    /**
     * Each of the four position events triggers the same refresh, which the base class skips while
     * the drawer is hidden.
     */
    @Override
    public void registerEvent() {
        viewBroadCastHelper.registerEvent(Event.POSITION_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDataSetChanged();
            }
        });
        viewBroadCastHelper.registerEvent(Event.POSITION_ALL_IB, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDataSetChanged();
            }
        });
        viewBroadCastHelper.registerEvent(Event.POSITION_ALL_OMNIBUS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDataSetChanged();
            }
        });
        viewBroadCastHelper.registerEvent(Event.POSITION_ALL_OMNIBUS_FUTURE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDataSetChanged();
            }
        });

    }

    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }


    /**
     * This overload replaces any listener set through the base class's `setOnItemClickListener` on
     * the holdings list. A holdings tap passes the adapter's item. A search tap resolves the row
     * through `getItemContract`, saves it as a recent search and logs a separate action.
     * Resolution runs twice per search tap, once for the callback and once for saving.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        stockList.setOnItemClickListener((parent, view, position, id) -> {
            onItemClickListener.onItemClick(holdingAdapter.getItem(position));
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("搜索标的", "持仓标的"), false);
        });
        searchList.setOnItemClickListener((parent, view, position, id) -> {
            onItemClickListener.onItemClick(searchAdapter.getItemContract(position));
            ContractSuggestionsProvider.saveRecentSearches(getContext(), searchAdapter.getItemContract(position));
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("搜索标的", "最近浏览"), false);
        });
    }


    public interface OnItemClickListener {
        void onItemClick(IBContract contract);
    }


}
