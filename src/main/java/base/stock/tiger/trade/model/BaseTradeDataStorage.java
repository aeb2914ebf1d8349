/*
 * Holds one account's trading data in memory: holdings, orders keyed by order id, an aggregation
 * asset, and a load status per segment for both orders and holdings. The constructor resets all
 * state through init and then subscribes to exchange-rate broadcasts, which feed ExchangeModel for
 * the unrealized P&L totals. A non-null refreshed order list is merged by compareAndNotifyOrder,
 * or per segment by compareAndNotifyOmnibusOrder, and the merge then marks that segment's order
 * status SUCCESS. Static helpers post notifications for order changes and errors. Comparing two
 * asset snapshots raises risk and day-trade warnings, and subclasses supply the assets and asset
 * managers per segment.
 */
package base.stock.tiger.trade.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.data.SegType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.AggregationAsset;
import base.stock.tiger.trade.data.AssetManager;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.OrderError;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.Notifications;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.DataStatus;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.navigations.Navigations;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import java8.util.stream.StreamSupport;

public abstract class BaseTradeDataStorage {
    private AggregationAsset aggregationAsset;
    protected Map<String, Holding> holdings;
    protected Map<Long, Order> orders;
    private boolean isReadLoadAlert = false;
    /**
     * Per-segment load statuses; the segment-keyed accessors below map a null segment to SEC and
     * report a missing entry as NONE.
     */
    private Map<SegType, DataStatus> dataStatusOrder = new HashMap<>();
    private Map<SegType, DataStatus> dataStatusHolding = new HashMap<>();

    public AggregationAsset getAggregationAsset() {
        return aggregationAsset;
    }

    public void setAggregationAsset(AggregationAsset aggregationAsset) {
        this.aggregationAsset = aggregationAsset;
    }

    /**
     * init runs first so the order and holding maps exist before any other call on this instance.
     */
    BaseTradeDataStorage() {
        init();
        registerEvents();
    }

    private void registerEvents() {
        BroadcastUtil.registerReceiver(Event.EXCHANGE_RATES_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUpdateCurrencies(intent);
            }
        });
    }

    public Map<String, Holding> getHoldings() {
        return this.holdings;
    }

    public void setHoldings(Map<String, Holding> holdings) {
        this.holdings = holdings;
    }

    public Map<Long, Order> getOrders() {
        return this.orders;
    }

    public void setOrders(Map<Long, Order> orders) {
        this.orders = orders;
    }

    public Map<SegType, DataStatus> getDataStatusOrder() {
        return dataStatusOrder;
    }

    public void setDataStatusOrder(Map<SegType, DataStatus> dataStatusOrder) {
        this.dataStatusOrder = dataStatusOrder;
    }

    public Map<SegType, DataStatus> getDataStatusHolding() {
        return dataStatusHolding;
    }

    public void setDataStatusHolding(Map<SegType, DataStatus> dataStatusHolding) {
        this.dataStatusHolding = dataStatusHolding;
    }

    public void clear() {
        init();
    }

    /**
     * The old map is emptied before being replaced, so a caller still holding the map from
     * getOrders also sees it empty. Clearing the statuses makes getDataStatusOrder return NONE for
     * every segment afterwards.
     */
    public void clearOrders() {
        orders.clear();
        orders = new ConcurrentSkipListMap<>();
        dataStatusOrder.clear();
    }

    /**
     * Returning NONE instead of null lets callers call isSuccess on the result without a null
     * check.
     */
    public DataStatus getDataStatusHolding(SegType seg) {
        if (seg == null) {
            seg = SegType.SEC;
        }
        DataStatus dataStatus = dataStatusHolding.get(seg);
        if (dataStatus != null) {
            return dataStatus;
        } else {
            return DataStatus.NONE;
        }
    }

    protected void setDataStatusHolding(SegType seg, DataStatus dataStatusHolding) {
        if (seg == null) {
            seg = SegType.SEC;
        }
        this.dataStatusHolding.put(seg, dataStatusHolding);
    }

    public DataStatus getDataStatusOrder(SegType seg) {
        if (seg == null) {
            seg = SegType.SEC;
        }
        DataStatus dataStatus = dataStatusOrder.get(seg);
        if (dataStatus != null) {
            return dataStatus;
        } else {
            return DataStatus.NONE;
        }
    }

    protected void setDataStatusOrder(SegType seg, DataStatus dataStatusOrder) {
        if (seg == null) {
            seg = SegType.SEC;
        }
        this.dataStatusOrder.put(seg, dataStatusOrder);
    }

    public Holding getHolding(String key) {
        return this.getHoldings().get(key);
    }


    public abstract IAsset getAsset();

    public abstract IAsset getAsset(SegType seg);


    /**
     * The segment is ignored; the whole holdings map is returned.
     */
    public Map<String, Holding> getHoldings(SegType seg) {
        return holdings;
    }

    protected abstract AssetManager<?> getAssetManager(SegType seg);


    public Order getOrder(long key) {
        return this.getOrders().get(key);
    }

    /**
     * Orders are keyed by id, so an order whose id is already stored replaces the earlier one;
     * null is ignored.
     */
    void addNewOrder(Order order) {
        if (order != null) {
            this.getOrders().put(order.getOrderId(), order);
        }
    }

    /**
     * orders and holdings get new map instances, so maps obtained earlier from the getters no
     * longer reflect this storage; the status maps are cleared in place instead. The
     * read-load-alert flag is not reset here.
     */
    public void init() {
        aggregationAsset = null;
        orders = new ConcurrentSkipListMap<>();
        holdings = new ConcurrentSkipListMap<>();
        dataStatusOrder.clear();
        dataStatusHolding.clear();
    }

    /**
     * Merges a refreshed list with a snapshot of the current orders: incoming orders with
     * timestamp >= lastRefreshTime are stored, then old orders with timestamp strictly greater are
     * put back and overwrite same-id incoming ones. Example with lastRefreshTime 100: incoming id
     * 7 at 100 is kept, old id 7 at 150 then replaces it, old id 9 at 100 is dropped, and incoming
     * id 3 at 90 is dropped. A null list leaves orders and status untouched.
     */
    void compareAndNotifyOrder(List<Order> orders, long lastRefreshTime) {
        if (orders == null) {
            return;
        }
        Map<Long, Order> oldOrders = new LinkedHashMap<>(this.getOrders());
        this.getOrders().clear();
        StreamSupport.stream(orders).filter(o -> o.getTimestamp() >= lastRefreshTime)
                .forEach(order -> this.getOrders().put(order.getOrderId(), order));
        StreamSupport.stream(oldOrders.values()).filter(o -> o.getTimestamp() > lastRefreshTime)
                .forEach(order -> this.getOrders().put(order.getOrderId(), order));
        // Only the SEC status is updated, whatever kinds of orders the list held.
        if (!getDataStatusOrder(SegType.SEC).isSuccess()) {
            setDataStatusOrder(SegType.SEC, DataStatus.SUCCESS);
        }

    }

    void compareAndNotifyOmnibusOrder(List<Order> orders, long lastRefreshTime, SegType seg) {
        if (orders == null) {
            return;
        }

        // The snapshot keeps every old order, so the re-add step below can restore recent orders
        // of any segment, not only the refreshed one.
        Map<Long, Order> oldOrders = new LinkedHashMap<>(this.getOrders());
        // Drop the current orders belonging to the given segment before merging in the new ones
        if (!CollectionUtil.isEmpty(this.getOrders())) {
            // A futures segment drops futures orders and a digital segment drops digiccy orders.
            // Any other segment drops orders that are neither future, digiccy nor fund, so fund
            // orders are never removed here. seg is dereferenced only when orders exist, so a null
            // seg throws only in that case.
            for (Map.Entry<Long, Order> orderEntry : this.getOrders().entrySet()) {
                if (seg.isFut()) {
                    if (orderEntry.getValue().isFuture()) {
                        this.getOrders().remove(orderEntry.getKey());
                    }
                } else if (seg.isDigi()) {
                    if (orderEntry.getValue().isDigiccy()) {
                        this.getOrders().remove(orderEntry.getKey());
                    }
                } else {
                    if (!(orderEntry.getValue().isFuture()) && !(orderEntry.getValue().isDigiccy()) && !(orderEntry.getValue().isFund())) {
                        this.getOrders().remove(orderEntry.getKey());
                    }
                }
            }
        }

        StreamSupport.stream(orders).filter(o -> o.getTimestamp() >= lastRefreshTime)
                .forEach(order -> this.getOrders().put(order.getOrderId(), order));
        StreamSupport.stream(oldOrders.values()).filter(o -> o.getTimestamp() > lastRefreshTime)
                .forEach(order -> this.getOrders().put(order.getOrderId(), order));
        // Unlike compareAndNotifyOrder, the status is recorded for the segment passed in.
        if (!getDataStatusOrder(seg).isSuccess()) {
            setDataStatusOrder(seg, DataStatus.SUCCESS);
        }
    }

    /**
     * Does nothing unless Order.noImportantChange reports a change. The account for the detail
     * page comes from the trade service when trade-up is active, otherwise from the current
     * account type. The message variant depends on whether omnibus or virtual mode is in use.
     * Vibration and sound need both a deal change and the matching preference.
     */
    public static void onOrderUpdate(Order origin, Order next) {
        if (!Order.noImportantChange(origin, next)) {
            Account account;
            if (KernelService.getAndroidService().isTradeUp()) {
                account = KernelService.getTradeService().isUsingOmnibus() ? Account.OMNIBUS : Account.IB_FD;
            } else {
                account = TigerAccountModel.currentAccountType();
            }
            Intent intent = Navigations.getOrderDetailPageIntent(Order.toString(origin), account);
            String message = (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) ? Order.getUpdateString(origin, next, true, true) : Order.getUpdateString(origin, next, false);
            Notifications.notify(R.string.common_order_update, message, intent, (int) origin.getOrderId(), false, false);
            // This call runs for every important change, not only when a deal changed.
            Navigations.notifyOrderDealSuccess(origin, "订单成交通知");
            if (Order.hasDealChange(origin, next)) {
                if (TradePrefs.isOpenOrderAlertVibrate()) {
                    Notifications.vibrate();
                }
                if (TradePrefs.isOpenOrderAlertSound()) {
                    Notifications.makeSound();
                }
            }
        }
    }

    /**
     * The notification id is the error's order id; the detail page always uses the current account
     * type.
     */
    public static void onOrderError(OrderError error, Order order) {
        String message = error.getDisplayableString(order);
        Intent intent = Navigations.getOrderDetailPageIntentWithError(OrderError.toString(error), TigerAccountModel.currentAccountType());
        Notifications.notify(R.string.common_order_update, message, intent, (int) error.getOrderId(), false, false);
    }

    /**
     * Broadcasts that report failure or an error are ignored, leaving the previous rates in place.
     */
    private void onUpdateCurrencies(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            ExchangeModel.updateCurrencies(Currency.listFromGson(IntentUtil.extractMsg(intent)));
        }
    }

    /**
     * NaN signals that rates are not ready, which differs from the 0.0 returned for empty or null
     * holdings. Holdings in the "other" region are skipped. Example: an unrealized P&L of 50 with
     * a rate of 7 against the main currency adds 350.
     */
    public double getTotalUpnlInMainCurrency() {
        if (!ExchangeModel.isExchangeRatesReady()) {
            return Double.NaN;
        }
        Map<String, Holding> holdings = this.getHoldings();
        double total = 0.0;
        if (holdings != null) {
            for (Holding holding : holdings.values()) {
                if (!holding.getRegion().isOther()) {
                    total += holding.getRawUnrealPnl() * ExchangeModel.getExchangeRateVsMainCurrency(holding.getCurrency());
                }
            }
        }
        return total;
    }

    /**
     * Static counterpart for any collection; each P&L is converted into the given currency through
     * ExchangeModel.exchange instead of the main-currency rate.
     */
    public static double getTotalUnPnlInCurrency(Collection<Holding> holdings, String currency) {
        if (!ExchangeModel.isExchangeRatesReady()) {
            return Double.NaN;
        }
        double total = 0.0;
        if (holdings != null) {
            for (Holding holding : holdings) {
                if (!holding.getRegion().isOther()) {
                    total += ExchangeModel.exchange(holding.getRawUnrealPnl(),
                            holding.getCurrency(), currency);
                }
            }
        }
        return total;
    }


    public boolean haveHolding() {
        return !CollectionUtil.isEmpty(this.getHoldings());
    }


    /**
     * Each warning fires only when next has the risk and origin did not, so repeated updates while
     * a risk persists do not notify again. Both intraday warnings use notification id -2.
     */
    protected void checkRisk(IAsset origin, IAsset next) {
        Intent intent = Navigations.getAssetDetailPageIntent();
        if (next.isOvernightRisk() && !origin.isOvernightRisk()) {
            Notifications.notifyWithToast(R.string.common_overnight_risk_warning, ResourceUtil.getString(R.string.common_your_overnight_risk_control_value), intent, -3);
        }
        if (next.isDayRisk() && !origin.isDayRisk()) {
            Notifications.notifyWithToast(R.string.common_intraday_risk_warning, ResourceUtil.getString(R.string.common_your_intraday_risk_control_value), intent, -2);
        }
        if (next.isDayRiskVeryHigh() && !origin.isDayRiskVeryHigh()) {
            Notifications.notifyWithToast(R.string.common_intraday_risk_warning, ResourceUtil.getString(R.string.common_your_intraday_risk_control_value_1), intent, -2);
        }
    }

    /**
     * The drop test is delegated to origin.hasDayTradeDrop, and the warning text comes from the
     * new snapshot.
     */
    public void checkDayTradeDrop(IAsset origin, IAsset next) {
        if (origin.hasDayTradeDrop(next)) {
            String day_trade_warning = next.getDayTradesWarning();
            Intent intent = Navigations.getAssetDetailPageIntent();
            Notifications.notifyWithToast(R.string.common_t_trade_change_alerts, day_trade_warning, intent, -1);
        }
    }


    /**
     * All checks run only when compareDayTrade is false; when it is true nothing is checked. They
     * run as day-trade drop, then risk warnings, then the settings change.
     */
    protected void checkOnAssetUpdate(IAsset origin, IAsset next, boolean compareDayTrade) {
        if (!compareDayTrade) {
            checkDayTradeDrop(origin, next);
            checkRisk(origin, next);
            AssetModel.changeSettingAfterRiskChange(origin, next);
        }
    }

    /**
     * One-way flag: once set it stays true, and neither init nor clear resets it.
     */
    public void readLoadAlert() {
        if (!isReadLoadAlert) {
            isReadLoadAlert = true;
        }
    }

    public boolean isReadLoadAlert() {
        return isReadLoadAlert;
    }

}
