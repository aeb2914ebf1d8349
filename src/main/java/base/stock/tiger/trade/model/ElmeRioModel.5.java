package base.stock.tiger.trade.model;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.RequestOrdersParams;
import base.stock.tiger.trade.data.omnibus.OmnibusOrder;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.JsonUtil;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.data.trade.OrderStatus;
import com.quaroza.kernel.data.trade.OrderTrailType;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.OrderValidTime;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.utils.UrlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import kotlin.Unit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static loaders that report every outcome by broadcasting the caller's Event, with a success flag
 * and a message. Omnibus and virtual accounts use the omnibus endpoints, and other accounts use
 * the IB endpoints.
 */
public class ElmeRioModel extends Contexts {

    public static void loadOrderDetail(long orderId, Account account, Event resultEvent, boolean showCharges) {
        // Without a deposit no request is made, but a failure broadcast is still sent so a
        // listener waiting on resultEvent gets a reply.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, false));
            return;
        }

        // Omnibus and virtual accounts share the omnibus detail endpoint. The returned future is
        // not used here, so only the broadcast reaches callers.
        if (account.isOmnibus()) {
            loadOmnibusOrderDetail(orderId, account, resultEvent, showCharges);
        } else if (account.isVirtual()) {
            loadOmnibusOrderDetail(orderId, account, resultEvent, showCharges);
        } else {
            loadIbOrderDetail(orderId, account, resultEvent);
        }
    }

    /**
     * Passes a null account to the URL builder.
     */
    private static CompletableFuture<Order> loadOmnibusOrderDetail(long orderId, Event resultEvent, boolean showCharges) {
        return loadOmnibusOrderDetail(orderId, null, resultEvent, showCharges);
    }

    /**
     * Reports the result twice: through the returned future and through a broadcast of
     * resultEvent. A success whose body does not parse completes the future with null and
     * broadcasts isOk false with the raw body. A request failure completes the future
     * exceptionally.
     */
    private static CompletableFuture<Order> loadOmnibusOrderDetail(long orderId, Account account, Event resultEvent, boolean showCharges) {
        CompletableFuture<Order> future = new CompletableFuture<>();
        String url = TradeApi.getOrderDetailUrl(orderId, account);
        Map<String, Object> params = new HashMap<>();
        params.put("show_charges", showCharges);
        HttpTrade.instance().getString(url, params, (success, returnData, error) -> {
            Response response = omnibusResponseParser(success, returnData, error);
            String msg = response.msg;
            if (response.success) {
                boolean isOk = false;
                OmnibusOrder omnibusOrder = OmnibusOrder.Companion.fromJson(msg);
                if (omnibusOrder != null) {
                    Order order = OmnibusOrder.Companion.toOrder(omnibusOrder, response.timestamp);
                    isOk = true;
                    // Listeners receive the serialized order, not the raw response body.
                    msg = Order.toString(order);
                    future.complete(order);
                } else {
                    future.complete(null);
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, isOk, msg));
            } else {
                future.completeExceptionally(new Exception(msg));
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, false, msg));
            }
        });
        return future;
    }

    /**
     * Passes a null account to the URL builder.
     */
    private static CompletableFuture<Order> loadIbOrderDetail(long orderId, Event resultEvent) {
        return loadIbOrderDetail(orderId, null, resultEvent);
    }

    private static CompletableFuture<Order> loadIbOrderDetail(long orderId, Account account, Event resultEvent) {
        CompletableFuture<Order> future = new CompletableFuture<>();
        Map<String, String> params = TradeApi.makeIbOrderDetailParams(orderId);
        String url = TradeApi.getOrderDetailUrl(orderId, account);
        HttpTrade.instance().getString(url, params,
                (success, returnData, error) -> {
                    Response response = ibResponseParser(success, returnData, error);
                    String msg = response.msg;
                    if (response.success) {
                        // The failure text is set before parsing, so an empty or unparsable list
                        // is broadcast as not OK with this localized message.
                        msg = ResourceUtil.getString(R.string.common_failed_to_load_order_informatio);
                        boolean isOk = false;
                        ArrayList<Order> orders = parseIbOrderList(response);
                        // Only the first item is used. A successful response with no items
                        // completes the future with null.
                        if (orders != null && orders.size() > 0) {
                            isOk = true;
                            Order order = orders.get(0);
                            msg = Order.toString(order);
                            future.complete(order);
                        } else {
                            future.complete(null);
                        }
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, isOk, msg));
                    } else {
                        future.completeExceptionally(new Exception(msg));
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, false, msg));
                    }
                });
        return future;
    }

    public static void loadOrderHistoryBySymbol(Event event, long beginTimestamp, long endTimestamp, String key, IBContract iBContract) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // Both bounds are rendered as 14-digit yyyyMMddHHmmss strings in the Asia/Shanghai zone,
        // whatever the device's zone is.
        String beginDate = TimeUtil.toString(beginTimestamp, "yyyyMMddHHmmss", "Asia/Shanghai");
        String endDate = TimeUtil.toString(endTimestamp, "yyyyMMddHHmmss", "Asia/Shanghai");
        // Only omnibus accounts take the omnibus request here. Every other account builds the IB
        // request with the symbol in the path.
        if (isUsingOmnibus()) {
            // Futures map to FUT and digital currency to DIGI. Anything else is treated as SEC.
            SegType segType = iBContract.isFuture() ? SegType.FUT : iBContract.isDigiccy() ? SegType.DIGI : SegType.SEC;
            Map<String, String> params = TradeApi.makeOmnibusOrdersHistoryParams(
                    beginDate,
                    endDate,
                    iBContract,
                    segType,
                    false,
                    false,
                    false,
                    null,
                    null,
                    ""
            );
            String url = TradeApi.getOrderHistoryUrl();
            HttpTrade.instance().getString(url, params, (success, returnData, error) -> parseOmnibusOrderList(success, returnData, error, event, key, null));
        } else {
            Map<String, String> params = TradeApi.makeIbOrdersHistoryParams(beginDate, endDate);
            // iBContract must be non-null on both branches, because its symbol becomes the last
            // path segment.
            String url = TradeApi.getOrderHistoryUrl() + "/" + iBContract.getSymbol();
            HttpTrade.instance().getString(url, params, (success, returnData, error) -> parseIbOrderList(success, returnData, error, event, key, null));
        }
    }

    public static void loadOrderHistoryByMonth(Event event, String beginDate, String endDate, Contract contract, SegType segType, boolean showSTKOPT) {
        loadOrderHistoryByMonth(event, beginDate, endDate, contract, segType, showSTKOPT, false, null, null);
    }

    public static void loadOrderHistoryByMonth(
            Event event,
            String beginDate,
            String endDate,
            Contract contract,
            SegType segType,
            boolean showSTKOPT,
            boolean isConditionalOrder,
            Integer limit,
            Long lastOrderId
    ) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        if (isUsingOmnibus() || isUsingVirtual()) {
            RequestOrdersParams params = RequestOrdersParams.build(it -> {
                it.setSegType(segType);
                it.setStartDate(beginDate);
                it.setEndDate(endDate);
                it.setContract(contract);
                it.setBothSTKOPT(showSTKOPT);
                // A single flag drives both the combined stock/option listing and fuzzy search.
                it.setFuzzySearch(showSTKOPT);
                it.setConditionalOrder(isConditionalOrder);
                it.setLimit(limit);
                it.setLastOrderId(lastOrderId);
                return Unit.INSTANCE;
            });
            loadOmnibusOrdersHistory(event, params);
        } else {
            loadIbOrdersHistory(beginDate, endDate, contract, event);
        }
    }

    public static void loadOrderHistoryByMonth(Event event, RequestOrdersParams params) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        if (isUsingOmnibus() || isUsingVirtual()) {
            loadOmnibusOrdersHistory(event, params);
        } else {
            loadIbOrdersHistory(params.getStartDate(), params.getEndDate(), params.getContract(), event);
        }
    }

    public static void loadFilledOrderCount(
            SegType segType,
            String beginDate,
            String endDate,
            Contract contract,
            boolean hideSTKOPT,
            boolean isMarketOrder,
            Event event
    ) {
        RequestOrdersParams params = RequestOrdersParams.build(it -> {
            it.setSegType(segType);
            it.setStartDate(beginDate);
            it.setEndDate(endDate);
            it.setContract(contract);
            it.setBothSTKOPT(hideSTKOPT);
            it.setFuzzySearch(isMarketOrder);
            return Unit.INSTANCE;
        });
        loadFilledOrderCount(event, params);
    }

    public static void loadFilledOrderCount(Event event, RequestOrdersParams params) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        String url = TradeApi.getOmnibusFilledOrderCountUrl();
        // An invalid URL is reported as a failure broadcast rather than skipped silently.
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        HttpTrade.instance().getString(url, params.toMap(), (success, returnData, error) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, error, returnData);
            boolean isOk = response.success;
            String msg = response.msg;
            // On success the data object's JSON text replaces the server message. Otherwise the
            // server message is passed through.
            if (isOk && response.data != null) {
                msg = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isOk, msg));
        });
    }

    public static void loadTradeCount(
            SegType segType,
            String beginDate,
            String endDate,
            Contract contract,
            boolean hideSTKOPT,
            boolean isMarketOrder,
            String stateFilterCount,
            OnloadOnTradeCountListener listener
    ) {
        String url = TradeApi.getOmnibusFilledOrderCountUrl();
        // Unlike the other loaders there is no deposit check. An empty URL, a failed request or
        // malformed JSON returns without calling the listener.
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        Map<String, String> params = TradeApi.makeOmnibusFilledOrderCountParams(beginDate, endDate, contract, segType, hideSTKOPT, isMarketOrder, stateFilterCount);

        HttpTrade.instance().getString(url, params, (success, returnData, error) -> {
            if (success) {
                try {
                    JSONObject json = new JSONObject(returnData);
                    // A missing or non-numeric "data" field yields 0.
                    int count = json.optInt("data");
                    if (listener != null) {
                        listener.onLoadTradeCoun(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback for loadTradeCount. It is invoked only after a successful, parsable response.
     */
    public interface OnloadOnTradeCountListener {

        void onLoadTradeCoun(int count);

    }

    private static void loadOmnibusOrdersHistory(Event event, RequestOrdersParams params) {
        String url = TradeApi.getOrderHistoryUrl();
        // The end date and the contract's trade key, or null without a contract, are handed to the
        // list parser with the event.
        HttpTrade.instance().getString(url, params.toMap(), (success, returnData, error) -> parseOmnibusOrderList(
                success,
                returnData,
                error,
                event,
                params.getEndDate(),
                params.getContract() == null ? null : params.getContract().getTradeKey()
        ));
    }

    private static void loadIbOrdersHistory(String beginDate, String endDate, Contract contract, final Event event) {
        Map<String, String> params = TradeApi.makeIbOrdersHistoryParams(beginDate, endDate);
        String url = TradeApi.getOrderHistoryUrl();
        // Without a contract, or with an empty symbol, the plain history URL is used and no symbol
        // filter is applied.
        String symbol = contract == null ? null : contract.getFullSymbol();
        if (!TextUtils.isEmpty(symbol)) {
            url += "/" + symbol;
        }
        HttpTrade.instance().getString(url, params, (success, returnData, error) -> parseIbOrderList(
                success,
                returnData,
                error,
                event,
                endDate,
                contract == null ? null : contract.getTradeKey()
        ));
    }

    /**
     * The event is chosen by account kind (omnibus, virtual, then other), then by segment, with
     * digital currency checked before futures.
     */
    public static void loadOrderAllToday(SegType secType) {
        loadOrderToday(isUsingOmnibus() ?
                        secType.isDigi() ? Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY
                                :
                                secType.isFut() ? Event.ORDER_LIST_ALL_TODAY_OMNIBUS_FUTURE
                                        :
                                        Event.ORDER_LIST_ALL_TODAY_OMNIBUS
                        :
                        isUsingVirtual() ?
                                secType.isDigi() ? Event.ORDER_LIST_ALL_TODAY_VIRTUAL_DIGICCY
                                        :
                                        secType.isFut() ? Event.ORDER_LIST_ALL_TODAY_VIRTUAL_FUTURE
                                                :
                                                Event.ORDER_LIST_ALL_TODAY_VIRTUAL
                                :
                                secType.isDigi() ? Event.ORDER_LIST_ALL_TODAY_GLOBAL_DIGICCY
                                        :
                                        secType.isFut() ? Event.ORDER_LIST_ALL_TODAY_GLOBAL_FUTURE
                                                :
                                                Event.ORDER_LIST_ALL_TODAY_GLOBAL
                , secType, null);
    }

    /**
     * Leaves the asset type filter unset.
     */
    public static void loadOrderToday(Event event, SegType secType, Contract contract) {
        loadOrderToday(event, secType, null, contract);
    }

    public static void loadOrderToday(Event event, SegType secType, SecType assetType, Contract contract) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        if (isUsingOmnibus()) {
            loadOmnibusOrderToday(event, secType, assetType, contract);
        } else if (isUsingVirtual()) {
            loadOmnibusOrderToday(event, secType, assetType, contract);
        } else {
            // The IB branch uses only the event and segment. assetType and contract are dropped.
            loadIbOrderToday(event, secType);
        }
    }

    private static void loadOmnibusOrderToday(Event event, SegType secType, Contract contract) {
        loadOmnibusOrderToday(event, secType, null, contract);
    }

    private static void loadOmnibusOrderToday(Event event, SegType secType, SecType assetType, Contract contract) {
        Context context = Contexts.getContext();
        // An app-local tracking broadcast goes out before every request on this path, including
        // for virtual accounts.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_ORDER_LIST_ALL_TODAY_OMNIBUS));
        Map<String, String> params = TradeApi.makeOmnibusOrdersAllTodayParams(secType, assetType, contract);
        HttpTrade.instance().getString(TradeApi.getOrderAllTodayUrl(), params, (success, returnData, error) -> parseOmnibusOrderList(success, returnData, error, event, null, null));
    }

    /**
     * Broadcasts the active-order count as JSON text on success.
     */
    public static void loadOrderActiveCount(SegType type, Event event) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        String url = TradeApi.getOrderAllCountUrl();
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        Map<String, String> params = TradeApi.makeOrderActiveCountParams(type);
        HttpTrade.instance().getString(url, params, (success, returnData, error) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, error, returnData);
            boolean isOk = response.success;
            String msg = response.msg;
            if (isOk && response.data != null) {
                msg = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isOk, msg));
        });
    }

    /**
     * Same flow as loadOrderActiveCount, but the query comes from the given params.
     */
    public static void loadOrderAllCount(Event event, RequestOrdersParams params) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        String url = TradeApi.getOrderAllCountUrl();
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        HttpTrade.instance().getString(url, params.toMap(), (success, returnData, error) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, error, returnData);
            boolean isOk = response.success;
            String msg = response.msg;
            if (isOk && response.data != null) {
                msg = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isOk, msg));
        });
    }

    public static void loadOrdersAll(Event event, RequestOrdersParams params) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // Only omnibus and virtual accounts issue a request here.
        if (isUsingOmnibus() || isUsingVirtual()) {
            loadOmnibusOrdersAll(event, params);
        }
    }

    private static void loadOmnibusOrdersAll(Event event, RequestOrdersParams params) {
        HttpTrade.instance().getString(
                TradeApi.getOrderAllUrl(),
                params.toMap(),
                (success, returnData, error) -> parseOmnibusOrderList(
                        success,
                        returnData,
                        error,
                        event,
                        params.getEndDate(),
                        params.getContract() == null ? null : params.getContract().getTradeKey()
                )
        );
    }

    private static List<Order> parseOmnibusOrders(Response response) {
        List<OmnibusOrder> omnibusOrders = OmnibusOrder.Companion.listFromJson(response.msg);
        return OmnibusOrder.Companion.array2Orders(omnibusOrders, response.timestamp);
    }

    /**
     * Returns null if anything throws, including a missing "items" array or a single malformed
     * item, so one bad entry discards the whole list. An empty "items" array gives an empty list
     * instead.
     */
    public static ArrayList<Order> parseIbOrderList(Response response) {
        try {
            // Every order in the list is stamped with the same server time taken from the
            // response.
            long timestamp = Responses.getServerTime(response);
            ArrayList<Order> orderList = new ArrayList<>();
            JSONArray items = response.data.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject instance = items.getJSONObject(i);
                Order order = parseOrder(timestamp, instance);
                orderList.add(order);
            }
            return orderList;
        } catch (Exception e) {
            L.exception(e);
        }
        return null;
    }

    /**
     * Builds one order from a JSON item. The get* fields (symbol, orderId, status, action,
     * orderType, timeInForce, avgFillPrice, outsideRth, openTime, latestTime) are required, and a
     * missing one throws to the caller. opt* fields fall back to 0, false, "" or NaN for doubles.
     */
    public static Order parseOrder(long timestamp, JSONObject instance) throws Exception {
        String secType = instance.optString("secType");
        String symbol = instance.getString("symbol");
        String localSymbol = instance.optString("localSymbol");
        String symbolNameCN = instance.optString("nameCN");
        Region stockId = Region.getRegionByStockId(instance.optString("stockId"));
        // Market is taken from stockId when that resolves to a region. Otherwise it comes from the
        // "market" field, and if that is absent it is derived from the symbol.
        String market = stockId != null ? stockId.name() : instance.optString("market", Region.getRegionStringBySymbol(symbol));
        String expiry = instance.optString("expiry");
        String strike = instance.optString("strike");
        String right = instance.optString("right");
        long id = instance.getLong("orderId");
        OrderStatus status = OrderStatus.fromInt(instance.getInt("status"));
        String action = instance.getString("action");
        String orderType = instance.getString("orderType");
        String timeInForce = instance.getString("timeInForce");
        OrderOrientation orientation = OrderOrientation.Companion.get(action);
        OrderValidTime validTime = OrderValidTime.get(timeInForce);
        double limitPrice = instance.optDouble("limitPrice");
        double auxPrice = instance.optDouble("auxPrice");
        double trailingPercent = instance.optDouble("trailingPercent");
        double avgFillPrice = instance.getDouble("avgFillPrice");
        double latestPrice = instance.optDouble("latestPrice");
        int quantity = instance.optInt("totalQuantity");
        int totalQuantityScale = instance.optInt("totalQuantityScale");
        int filledQuantity = instance.optInt("filledQuantity");
        int filledQuantityScale = instance.optInt("filledQuantityScale");
        double cashAmount = instance.optDouble("totalCashAmount");
        double filledCashAmount = instance.optDouble("filledCashAmount");
        boolean outsideRth = instance.getBoolean("outsideRth");
        long createTime = instance.getLong("openTime");
        long updateTime = instance.getLong("latestTime");
        boolean isLiquidating = instance.optBoolean("liquidation", false);
        String statusStr = JsonUtil.optString(instance, "remark");
        int discount = instance.optInt("discount");
        int parent_id = instance.optInt("parentId");
        int profit_taker_id = instance.optInt("profitTakerOrderId");
        double profit_taker_limit_price = instance.optDouble("profitTakerPrice");
        OrderValidTime profit_taker_time_in_force = OrderValidTime.get(instance.optString("profitTakerTif"));
        boolean profit_taker_outside_rth = instance.optBoolean("profitTakerRth");
        int stop_loss_id = instance.optInt("stopLossOrderId");
        double stop_loss_price = instance.optDouble("stopLossPrice");
        OrderValidTime stop_loss_time_in_force = OrderValidTime.get(instance.optString("stopLossTif"));
        String attach_type = instance.optString("attachType");
        double commission = instance.optDouble("commission");
        String currency = instance.optString("currency");
        String modifyDetail = instance.optString("modifyDetail");
        double realizedPNL = instance.optDouble("realizedPNL");
        // Missing values stay NaN, so an absent PnL can be told apart from a real 0.
        double openRealizedPnl = instance.optDouble("openRealizedPnl", Double.NaN);
        double openUnrealizedPnl = instance.optDouble("openUnrealizedPnl", Double.NaN);
        String underlyingSymbol = instance.optString("underlyingSymbol");

        // Without a trailing percent, the aux price is used as the trailing amount
        OrderTrailType trailType;
        // A zero trailing percent means the order trails by amount, and the aux price is copied
        // into the trailing field. For example, trailingPercent 0 with auxPrice 0.5 gives AMOUNT
        // with a trailing value of 0.5, while trailingPercent 2 gives PERCENT with 2.
        if (trailingPercent != 0d) {
            trailType = OrderTrailType.PERCENT;
        } else {
            trailType = OrderTrailType.AMOUNT;
            trailingPercent = auxPrice;
        }
        // The resolved order type depends on the trail type chosen above.
        OrderType type = OrderType.Companion.get(orderType, trailType);
        Order order = new Order(
                localSymbol,
                symbol,
                symbolNameCN,
                Region.fromString(market),
                SecType.get(secType),
                expiry,
                strike,
                OptRight.get(right),
                timestamp,
                id,
                orientation,
                type,
                latestPrice,
                limitPrice,
                auxPrice,
                trailingPercent,
                trailType,
                quantity,
                totalQuantityScale,
                filledQuantity,
                filledQuantityScale,
                cashAmount,
                filledCashAmount,
                avgFillPrice,
                validTime,
                outsideRth,
                null,
                createTime,
                updateTime,
                status,
                isLiquidating,
                statusStr,
                discount,
                parent_id,
                profit_taker_id,
                profit_taker_limit_price,
                profit_taker_time_in_force,
                profit_taker_outside_rth,
                stop_loss_id,
                stop_loss_price,
                stop_loss_time_in_force,
                attach_type,
                validTime
        );
        Order modifyOrder = GsonHelper.fromJson(modifyDetail, Order.class);
        order.setModifyDetail(modifyOrder);

        order.setCommission(commission);
        order.setCurrency(currency == null ? "" : currency);
        order.setRealizedPNL(realizedPNL);
        order.setOpenRealizedPnl(openRealizedPnl);
        order.setOpenUnrealizedPnl(openUnrealizedPnl);
        order.setUnderlyingSymbol(underlyingSymbol);
        return order;
    }

}
