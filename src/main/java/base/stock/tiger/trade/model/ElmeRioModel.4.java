package base.stock.tiger.trade.model;
import android.content.Intent;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.GlobalAsset;
import base.stock.tiger.trade.data.ParseOrderExtra;
import base.stock.tiger.trade.data.RequestOrdersParams;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.TradeRecord;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.utils.UrlUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import kotlin.Unit;
import org.json.JSONObject;

public class ElmeRioModel extends Contexts {

    private static void loadIbTotalAssets() {
        String url = TradeApi.getIbAssetUrl();
        // ASSETS_ALL_IB always fires. On success it carries the asset JSON, on a parse error a
        // localized failure text, and otherwise the server message. subAssets() is called only
        // after parsing succeeded.
        HttpTrade.instance().getString(url, null, (isOk, s1, throwable1) -> {
            String data;
            Response response = ibResponseParser(isOk, s1, throwable1);
            L.d("assets", s1);
            boolean success = response.success;
            data = response.msg;
            if (success) {
                try {
                    GlobalAsset globalAsset = parseIbTotalAsset(response);
                    success = true;
                    TradeConnectModel.Companion.subAssets();
                    data = GsonHelper.toJson(globalAsset);
                } catch (Exception e) {
                    L.exception(e);
                    success = false;
                    data = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_ALL_IB, success, data));
        });
    }

    public static GlobalAsset parseIbTotalAsset(Response response) throws Exception {
        // Only the first entry of "items" is read. An empty or missing array throws, and the
        // caller turns that into the asset-update-failed message.
        return GlobalAsset.fromJson(response.data.getJSONArray("items").getJSONObject(0).toString());
    }

    //region Orders List
    public static void loadOrderList() {
        loadOrderList(SegType.SEC);
    }

    /**
     * The event depends on account mode first and segment second. Omnibus splits digital, future
     * and the rest. Virtual splits only futures. IB has a single event.
     */
    public static Event getOrderListEvent(SegType segType) {
        if (isUsingOmnibus()) {
            if (segType.isDigi()) {
                return Event.ORDER_LIST_OMNIBUS_DIGICCY;
            } else if (segType.isFut()) {
                return Event.ORDER_LIST_OMNIBUS_FUTURE;
            } else {
                return Event.ORDER_LIST_OMNIBUS;
            }
        } else if (isUsingVirtual()) {
            if (segType.isFut()) {
                return Event.ORDER_LIST_PAPER_FUTURE;
            }
            return Event.ORDER_LIST_VIRTUAL;
        } else {
            return Event.ORDER_LIST_IB;
        }
    }

    public static void loadOrderList(SegType segType) {
        loadOrderList(getOrderListEvent(segType), segType);
    }

    public static CompletableFuture<List<TradeRecord>> loadTradeRecord(ChartPeriod chartPeriod, IBContract ibContract,
                                                                       long startTime, long endTime) {
        final CompletableFuture<List<TradeRecord>> future = new CompletableFuture<>();
        // The request is sent only when the account has a live deposit, is not virtual, and the
        // contract is not a future while isUsingFdOrNd() holds. In every other case the future is
        // returned without a request being made.
        if (!(!TigerAccountModel.isAnyLiveDeposit() || TigerAccountModel.isUsingVirtual()) &&
                !(ibContract.isFuture() && isUsingFdOrNd())) {
            String url = TradeApi.getTradeRecordUrl(chartPeriod, isUsingFdOrNd());
            Map<String, String> params = TradeApi.makeIBTradeRecordParams(ibContract, startTime, endTime);
            // With isUsingFdOrNd() the symbol is appended to the URL path and the IB parameters
            // are kept. Otherwise the OB parameters, which also take the chart period, replace
            // them.
            if (isUsingFdOrNd()) {
                url = url + "/" + ibContract.getSymbol();
            } else {
                params = TradeApi.makeOBTradeRecordParams(ibContract, chartPeriod, startTime, endTime);
            }
            HttpTrade.instance().getString(url, params, (isOk, s1, t) -> {
                Response response = Responses.parse(isOk, t, s1);
                // The record list sits under "items" for isUsingFdOrNd() responses and under
                // "data" otherwise. The check must follow the same flag that built the URL.
                String field = isUsingFdOrNd() ? "items" : "data";
                if (response.success) {
                    try {
                        JSONObject jo = new JSONObject(response.msg);
                        String obData = jo.optString(field);
                        if (obData != null) {
                            future.complete(TradeRecord.listFromJson(obData));
                            return;
                        }
                    } catch (Exception e) {
                        future.completeExceptionally(e);
                        return;
                    }
                }
            });
        }
        return future;
    }

    public static void loadOrderList(Event event, SegType segType) {
        // This plain list always excludes conditional orders. Pending conditional orders are
        // loaded by loadPendingOrderList.
        loadOrderList(event, RequestOrdersParams.build(params -> {
            params.setSegType(segType);
            params.setConditionalOrder(false);
            return Unit.INSTANCE;
        }));
    }

    @Deprecated
    public static void loadOrderList(Event event, RequestOrdersParams requestOrdersParams) {
        // Accounts without a deposit get an immediate failure on the same event and no request.
        // The other loaders below follow the same rule.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        String url = TradeApi.getOrderListUrl();
        // Virtual accounts share the omnibus request and parser, and only IB takes a separate
        // path.
        if (isUsingOmnibus()) {
            loadOmnibusOrderList(event, url, requestOrdersParams);
        } else if (isUsingVirtual()) {
            loadVirtualOrderList(event, url, requestOrdersParams);
        } else {
            loadIbOrderList(event, url);
        }
    }

    public static void loadPendingOrderList(final Event event, final SegType segType, boolean isFromBG) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // An invalid URL skips the request and broadcasts failure with empty data instead of null.
        final String url = TradeApi.getPendingOrderListUrl();
        if (UrlUtils.isValid(url)) {
            final Map<String, String> params = TradeApi.makeOmnibusOrderListParams(segType, isFromBG);
            // Pending orders go through HttpConnect rather than HttpTrade and are parsed as
            // conditional orders with a default extra.
            HttpConnect.getInstance().getString(url, params, (isOk, responseText, t) ->
                    parseOmnibusConditionOrderList(isOk, responseText, t, event,
                            ParseOrderExtra.build(parseOrderExtra -> Unit.INSTANCE))
            );
            return;
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, ""));
    }

    private static void loadVirtualOrderList(final Event event, final String url,
                                             RequestOrdersParams requestOrdersParams) {
        loadOmnibusOrderList(event, url, requestOrdersParams);
    }

    private static void loadOmnibusOrderList(final Event event, final String url,
                                             final RequestOrdersParams requestOrdersParams) {
        // The request's portfolio id is copied into the parse extra, so the broadcast carries it
        // alongside the orders.
        HttpTrade.instance().getString(url, requestOrdersParams.toMap(),
                (isOk, responseText, t) -> parseOmnibusOrderList(isOk, responseText, t, event,
                        ParseOrderExtra.build(parseOrderExtra -> {
                            parseOrderExtra.setPortfolioId(requestOrdersParams.getPortfolioId());
                            return Unit.INSTANCE;
                        })));
    }

    public static void loadIbExchangeOrderList(final Event event) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        final String url = TradeApi.getOrderExchangeUrl();
        final Map<String, String> params = TradeApi.makeExchangeOrderHistoryParams();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, null, null));
    }

    public static void loadOmnibusExchangeOrderList(SegType segType, final Event event) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        final String url = TradeApi.getOrderExchangeUrl();
        final Map<String, String> params = TradeApi.makeOmnibusEchangeOrderListParams(segType);
        // Exchange orders are broadcast directly as JSON, with no quote loading, caching or status
        // subscription. A parse error sends a failure without the server message.
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = omnibusResponseParser(isOk, responseText, t);
            String data = response.msg;
            if (response.success) {
                try {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, Order.toJson(
                            parseOmnibusOrders(response))));
                    return;
                } catch (Exception ignored) {
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
        });
    }

    private static void loadIbOrderList(final Event event, final String url) {
        final Map<String, String> params = TradeApi.makeOrderListParams();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, null, null));
    }

    public static void loadAssociatedOrders(long parentOrderId) {
        final Event event = Event.ORDER_LIST_ASSOCIATED;
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        final String url = TradeApi.getOrderListAssociatedUrl(parentOrderId);
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        HttpTrade.instance().getString(url, null, (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, null, null));
    }

    public static void loadCanceledOrders(final Event event, SegType segType, String startDate, String endDate) {
        loadCanceledOrders(event, RequestOrdersParams.build(params -> {
            params.setSegType(segType);
            params.setStartDate(startDate);
            params.setEndDate(endDate);
            params.setConditionalOrder(false);
            return Unit.INSTANCE;
        }));
    }

    public static void loadCanceledOrders(final Event event, RequestOrdersParams requestOrdersParams) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        if (isUsingOmnibus()) {
            loadCanceledOmnibusOrders(event, requestOrdersParams);
        } else if (isUsingVirtual()) {
            loadCanceledOmnibusOrders(event, requestOrdersParams);
        } else {
            // The IB endpoint takes only the date range, so other fields of requestOrdersParams
            // are dropped.
            loadCanceledIbOrders(event, requestOrdersParams.getStartDate(), requestOrdersParams.getEndDate());
        }
    }

    private static void loadCanceledOmnibusOrders(final Event event, RequestOrdersParams requestOrdersParams) {
        final String url = TradeApi.getOrderListCanceledUrl();
        HttpTrade.instance().getString(url, requestOrdersParams.toMap(), (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, null, null));
    }

    private static void loadCanceledIbOrders(final Event event, String startDate, String endDate) {
        final Map<String, String> params = TradeApi.makeIbCanceledOrdersParams(startDate, endDate);
        final String url = TradeApi.getOrderListCanceledUrl();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, null, null));
    }

    //endregion

    //region Omnibus Cache
    public static void cacheOmnibusFutureOrder(final List<Order> orders) {
        // Null or empty lists are skipped, so the quote service is never called with nothing to
        // attach.
        if (!CollectionUtil.isEmpty(orders)) {
            KernelService.getQuoteService().attachFutureContract(orders, true);
            KernelService.getQuoteService().attachFutureQuote(orders, true);
        }
    }

    /**
     * Unlike the list variants, this does not check for null before calling the quote service.
     */
    public static void cacheIndividualOmnibusFutureHolding(final Holding holding) {
        KernelService.getQuoteService().attachFutureContract(holding, true);
        KernelService.getQuoteService().attachFutureQuote(holding, true);
    }

    public static void cacheOmnibusFutureHoldings(List<Holding> holdingList) {
        if (!CollectionUtil.isEmpty(holdingList)) {
            KernelService.getQuoteService().attachFutureContract(holdingList, true);
            KernelService.getQuoteService().attachFutureQuote(holdingList, true);
        }
    }

    //endregion

    //region Order Parser

    private static void parseOmnibusOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                              final String key, final String otherKey) {
        parseOmnibusOrderList(isOk, responseText, t, event, ParseOrderExtra.build(parseOrderExtra -> {
            parseOrderExtra.setKey(key);
            parseOrderExtra.setOtherKey(otherKey);
            return Unit.INSTANCE;
        }));
    }

    /**
     * Future contracts and quotes are attached before the broadcast, so listeners receive enriched
     * orders. The order-status subscription is made only when at least one order came back. Any
     * exception falls through to the failure broadcast carrying the server message.
     */
    private static void parseOmnibusOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                              final ParseOrderExtra parseOrderExtra) {
        Response response = omnibusResponseParser(isOk, responseText, t);
        String data = response.msg;
        if (response.success) {
            try {
                List<Order> orders = parseOmnibusOrders(response);
                cacheOmnibusFutureOrder(orders);
                loadUsOrderQuoteAndBroadcast(orders, event, parseOrderExtra, response.timestamp);
                if (!CollectionUtil.isEmpty(orders)) {
                    TradeConnectModel.Companion.subOrderStatus();
                }
                return;
            } catch (Exception ignored) {
            }
        }
        sendOrderListBroadcast(event, false, data, parseOrderExtra, response.timestamp);
    }

    /**
     * This is the same flow as parseOmnibusOrderList, but tracked with a flag instead of an early
     * return. The failure broadcast is sent only when the success path did not finish.
     */
    private static void parseOmnibusConditionOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                                       final ParseOrderExtra parseOrderExtra) {
        Response response = omnibusResponseParser(isOk, responseText, t);
        String data = response.msg;
        boolean success = response.success;
        boolean handled = false;
        if (success) {
            try {
                List<Order> orders = parseOmnibusOrders(response);
                cacheOmnibusFutureOrder(orders);
                loadUsOrderQuoteAndBroadcast(orders, event, parseOrderExtra, response.timestamp);
                if (!CollectionUtil.isEmpty(orders)) {
                    TradeConnectModel.Companion.subOrderStatus();
                }
                data = GsonHelper.toJson(orders);
                handled = true;
            } catch (Exception ignored) {
            }
        }
        if (!handled) {
            sendOrderListBroadcast(event, false, data, parseOrderExtra, response.timestamp);
        }
    }

    private static void parseIbOrderList(boolean isOk, String responseText, Throwable t,
                                          final Event event, final String key, final String otherKey) {
        final ParseOrderExtra parseOrderExtra = ParseOrderExtra.build(parseOrderExtra1 -> {
            parseOrderExtra1.setKey(key);
            parseOrderExtra1.setOtherKey(otherKey);
            return Unit.INSTANCE;
        });
        // IB responses take their time from Responses.getServerTime rather than
        // response.timestamp. No future contracts are attached on this path.
        Response response = ibResponseParser(isOk, responseText, t);
        String data = response.msg;
        if (response.success) {
            try {
                ArrayList<Order> orders = parseIbOrderList(response);
                loadUsOrderQuoteAndBroadcast(orders, event, parseOrderExtra, Responses.getServerTime(response));
                if (!CollectionUtil.isEmpty(orders)) {
                    TradeConnectModel.Companion.subOrderStatus();
                }
                return;
            } catch (Exception ignored) {
            }
        }
        sendOrderListBroadcast(event, false, data, parseOrderExtra, Responses.getServerTime(response));
    }

    //endregion

    //region Individual Order List
    public static void loadIndividualOrders(final Contract contract) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_UPDATE, false));
            return;
        }
        if (isUsingOmnibus()) {
            loadOmnibusIndividualOrders(Event.ORDER_LIST_INDIVIDUAL_OMNIBUS, contract);
        } else if (isUsingVirtual()) {
            loadVirtualIndividualOrders(Event.ORDER_LIST_INDIVIDUAL_VIRTUAL, contract);
        } else {
            loadIbIndividualOrders(Event.ORDER_LIST_INDIVIDUAL_IB, contract);
        }
    }

    private static void loadVirtualIndividualOrders(Event event, Contract contract) {
        loadOmnibusIndividualOrders(event, contract);
    }

    private static void loadOmnibusIndividualOrders(final Event event, final Contract contract) {
        // Warrants and options are only queried once right and strike are known
        if ((contract.isWI() || contract.isOption())
                && (contract.getRight() == null || "NULL".equals(contract.getRight().toString()) ||
                contract.getStrike() == null || contract.getStrike().isEmpty())) {
            // This returns without any broadcast, so listeners waiting on this event get nothing
            // for an incomplete warrant or option.
            return;
        }
        // The URL is keyed by the trade symbol, while the parsed list is tagged with the trade
        // key. The IB path uses getKey() for both.
        final String key = contract.getTradeSymbol();
        final String url = TradeApi.getIndividualOrderListUrl(key);
        final Map<String, String> params = TradeApi.makeOmnibusIndividualOrderParams(contract);
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, contract.getTradeKey(), null));
    }

    private static void loadIbIndividualOrders(final Event event, final Contract contract) {
        // The IB variant tags the parsed list with the same key that built the URL.
        final String key = contract.getKey();
        final String url = TradeApi.getIndividualOrderListUrl(key);
        final Map<String, String> params = TradeApi.makeIndividualOrderListParams(contract.getRegion());
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, key, null));
    }

    /**
     * This picks the response parser by account mode. The caller's request parameters must have
     * been chosen by the same mode, or the parser will not fit the body.
     */
    private static Response wapperResponse(boolean isOk, String responseText, Throwable t) {
        if (isUsingOmnibus() || isUsingVirtual()) {
            return omnibusResponseParser(isOk, responseText, t);
        } else {
            return ibResponseParser(isOk, responseText, t);
        }
    }

    public static void checkHasActiveOrder(String orderKey) {
        if (!TradePrefs.getPendingOrderReminder()) {
            return;
        }
        String url = TradeApi.getIndividualOrderListUrl(orderKey);
        // The omnibus and virtual endpoints take no query parameters. The IB endpoint takes the
        // general order-list parameters.
        Map<String, String> params = isUsingOmnibus() || isUsingVirtual() ? null : TradeApi.makeOrderListParams();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = wapperResponse(isOk, responseText, t);
            String data = response.msg;
            boolean success = response.success;
            boolean noActiveOrder = true;
            int orderCount = 0;
            if (success) {
                // The reminder text replaces the server message before any order is counted. It is
                // therefore sent even when nothing matches, and listeners must read the boolean
                // and the count extra rather than the text.
                data = ResourceUtil.getString(R.string.common_you_already_have_a_pending);
                List<Order> orders;
                if (isUsingOmnibus() || isUsingVirtual()) {
                    orders = parseOmnibusOrders(response);
                } else {
                    orders = parseIbOrderList(response);
                }
                // Only orders whose key equals orderKey are counted. For example, three returned
                // orders with two matching give orderCount 2 and noActiveOrder false. A failed or
                // empty response leaves count 0 and noActiveOrder true.
                if (orders != null && orders.size() > 0) {
                    for (Order order : orders) {
                        if (order.equalsKey(orderKey)) {
                            orderCount++;
                        }
                    }
                    noActiveOrder = orderCount == 0;
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.CLOSE_ORDER_CHECK, noActiveOrder, data);
            IntentUtil.addExtraInt(intent, orderCount);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * This repeats checkHasActiveOrder, but without the pending-reminder preference gate. On
     * success it keeps the server message as the data.
     */
    public static void checkActiveOrderCount(String orderKey) {
        final String url = TradeApi.getIndividualOrderListUrl(orderKey);
        final Map<String, String> params = isUsingOmnibus() || isUsingVirtual() ? null : TradeApi.makeOrderListParams();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = wapperResponse(isOk, responseText, t);
            String data = response.msg;
            boolean success = response.success;
            boolean noActiveOrder = true;
            int orderCount = 0;
            if (success) {
                List<Order> orders;
                if (isUsingOmnibus() || isUsingVirtual()) {
                    orders = parseOmnibusOrders(response);
                } else {
                    orders = parseIbOrderList(response);
                }
                if (orders != null && orders.size() > 0) {
                    for (Order order : orders) {
                        if (order.equalsKey(orderKey)) {
                            orderCount++;
                        }
                    }
                    noActiveOrder = orderCount == 0;
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.ACTIVE_ORDER_COUNT_CHECK, noActiveOrder, data);
            IntentUtil.addExtraInt(intent, orderCount);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static void hasOmnibusActiveOrder(final Contract contract) {
        if (!TradePrefs.getPendingOrderReminder()) {
            return;
        }
        // With no contract there is nothing to match, so listeners are told there is no active
        // order and no request is made.
        if (contract == null) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CLOSE_ORDER_CHECK, true));
            return;
        }
        final String url = TradeApi.getOrderListUrl();
        Map<String, String> params = null;
        if (isUsingOmnibus()) {
            params = TradeApi.makeOmnibusOrderListParams(SegType.fromContract(contract));
        } else if (isUsingFdOrNd()) {
            params = TradeApi.makeOrderListParams();
        }
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = wapperResponse(isOk, responseText, t);
            String data = response.msg;
            boolean success = response.success;
            boolean noActiveOrder = true;
            if (success) {
                data = ResourceUtil.getString(R.string.common_you_already_have_a_pending);
                // Both the IB parameters and the omnibus parameters are passed, but the orders are
                // always read with parseOmnibusOrders, whichever parser wapperResponse chose.
                List<Order> orders = parseOmnibusOrders(response);
                if (orders != null && orders.size() > 0) {
                    int totalFilledQuantity = 0;
                    for (Order order : orders) {
                        // Despite its name, this adds up getTotalQuantity() of matching orders.
                        // For example, matching orders of 100 and 50 give 150, so noActiveOrder is
                        // false. A multi-leg contract or order never matches, so those always
                        // report no active order.
                        if (!order.isMLEG() && !contract.isMLEG() && order.equalsKey(contract.getTradeKey())) {
                            totalFilledQuantity += order.getTotalQuantity();
                        }
                    }
                    noActiveOrder = totalFilledQuantity == 0;
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CLOSE_ORDER_CHECK, noActiveOrder, data));
        });
    }

    //endregion

    //region Order Detail

    public static CompletableFuture<Order> loadOrderDetail(long orderId, Event event, boolean isNext) {
        // Without a deposit, failure is broadcast and a new future is returned that nothing here
        // completes.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            L.codeWithLogcat("loadOrderDetail -> 未入金状态，不请求");
            return new CompletableFuture<>();
        }
        if (isUsingOmnibus()) {
            // Virtual accounts use the omnibus detail request. Only IB ignores isNext.
            return loadOmnibusOrderDetail(orderId, event, isNext);
        } else if (isUsingVirtual()) {
            return loadOmnibusOrderDetail(orderId, event, isNext);
        } else {
            return loadIbOrderDetail(orderId, event);
        }
    }

    //endregion
}
