package base.stock.tiger.trade.model;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.CheckOrderResult;
import base.stock.tiger.trade.data.PlaceOrderInfo;
import base.stock.tiger.trade.data.omnibus.TradeQuantityData;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.LongLogUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.RandomUtils;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.ErrorCodes;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition;
import com.quaroza.kernel.data.fund.FundDetail;
import com.quaroza.kernel.data.fund.FundMallData;
import com.quaroza.kernel.data.fund.FundMallDataKt;
import com.quaroza.kernel.data.fund.FundPositionSection;
import com.quaroza.kernel.data.fund.PositionItem;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.UrlUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.StreamSupport;
import org.json.JSONObject;

/**
 * Static trade helpers that pick the omnibus, virtual or IB path from the account mode and report
 * every result as a broadcast instead of a return value.
 */
public class ElmeRioModel extends Contexts {

    /**
     * Checks an order on the IB path and broadcasts the outcome under the given event.
     */
    private static void checkIbOrder(Order order, Event event) {
        JSONObject params = TradeApi.makePlaceIbOrderParams(order);
        HttpTrade.instance().postJson(TradeApi.getCheckOrderUrl(), params,
                TigerAccountModel.getTradeHeader(), (result, data, throwable) -> {
                    Response response = ibResponseParser(result, data, throwable);
                    verifyTradeAccess(response);
                    boolean success = response.success;
                    // Integer.MIN_VALUE is the sentinel for "no errorLevel in the payload", so
                    // only a present, non-zero level marks a blocking error.
                    int errorLevel = Integer.MIN_VALUE;
                    JSONObject json = response.data;
                    if (json != null) {
                        errorLevel = json.optInt("errorLevel", Integer.MIN_VALUE);
                        // This is set whenever the response carries data, even a successful one.
                        response.setErrorType(Response.ErrorType.Logic);
                    }
                    boolean isErrorLevelRisky = errorLevel != Integer.MIN_VALUE
                            && errorLevel != 0;
                    CheckOrderResult orderResult = null;
                    if (response.success) {
                        orderResult = CheckOrderResult.fromJson(response.msg);
                        success = orderResult != null;
                    }
                    if (orderResult == null) {
                        orderResult = new CheckOrderResult();
                    }
                    if (response.isNetworkError()) {
                        orderResult.setSuccess(false);
                        orderResult.setNetworkError(true);
                    }
                    // This overrides the false set for a network error above, so the networkError
                    // flag is what tells a network failure apart.
                    orderResult.setSuccess(success);
                    orderResult.setBlockError(isErrorLevelRisky);
                    // Parse failures keep no message, so raw unparseable text is never shown as
                    // the error.
                    if (!success && !response.isJsonError()) {
                        orderResult.setErrorMsg(response.msg);
                    }
                    orderResult.setRegion(order.getRegion());
                    // The previous margin is read from cached assets when the callback runs, from
                    // the futures or securities side depending on the order.
                    orderResult.setPrevMargin(ElmeRioDataModel
                            .getAssets(order.isFuture()).getInitMarginReq());
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success,
                            CheckOrderResult.toJson(orderResult)));
                });
    }

    private static void checkVirtualOrder(Order order, Event event, boolean forceLimitPrice) {
        checkOmnibusOrder(order, event, forceLimitPrice);
    }

    private static void checkOmnibusOrder(Order order, Event event, boolean forceLimitPrice) {
        Map formData = TradeApi.makePlaceOmnibusCheckOrderParams(order, forceLimitPrice);
        HttpTrade.instance().postForm(TradeApi.getCheckOrderUrl(), formData, TigerAccountModel.getTradeHeader(),
                (result, data, throwable) -> {
                    Response response = omnibusResponseParser(result, data, throwable);
                    // Unlike the IB path, success starts false and becomes true only when a
                    // CheckOrderResult parses.
                    boolean success = false;
                    CheckOrderResult orderResult = null;
                    try {
                        data = response.msg;
                        if (response.success) {
                            orderResult = CheckOrderResult.fromJson(data);
                            success = orderResult != null;
                        }
                        if (orderResult == null) {
                            orderResult = new CheckOrderResult();
                        }
                        if (response.isNetworkError()) {
                            orderResult.setSuccess(false);
                            orderResult.setNetworkError(true);
                        }

                        // org.json throws a JSONException when msg is not a JSON object; the catch
                        // below swallows it and leaves the asset fields unset.
                        JSONObject json = new JSONObject(response.msg);
                        JSONObject assetJson = json.optJSONObject("assetPreview");
                        if (assetJson != null) {
                            orderResult.setInitMarginReq(assetJson.optDouble("initMarginReq", Double.NaN));
                            orderResult.setEquityWithLoan(assetJson.optDouble("equityWithLoan", Double.NaN));
                            orderResult.setExcessLiquidity(assetJson.optDouble("excessLiquidity", Double.NaN));
                            orderResult.setAvailableEE(assetJson.optDouble("availableEE", Double.NaN));
                            orderResult.setOvernightLiquidation(assetJson.optDouble("overnightLiquidation", Double.NaN));
                            orderResult.setAssetCurrency(assetJson.optString("currency"));
                        } else {
                            // NaN marks every preview value as unknown rather than zero, the same
                            // default the optDouble calls use above.
                            orderResult.setEquityWithLoan(Double.NaN);
                            orderResult.setInitMarginReq(Double.NaN);
                            orderResult.setExcessLiquidity(Double.NaN);
                            orderResult.setAvailableEE(Double.NaN);
                            orderResult.setOvernightLiquidation(Double.NaN);
                            orderResult.setAssetCurrency(null);
                        }

                        orderResult.setSuccess(success);
                        if (!success && !response.isJsonError()) {
                            orderResult.setErrorMsg(response.msg);
                        }
                        orderResult.setRegion(order.getRegion());
                        orderResult.setPrevMargin(ElmeRioDataModel
                                .getAssets(order.isFuture()).getInitMarginReq());
                    } catch (Exception e) {
                        L.e(e);
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success,
                            CheckOrderResult.toJson(orderResult)));
                });
    }

    public static void getEstimateQuantity(Order order, boolean includeFinancing, Event event) {
        // IB accounts send no request and get no broadcast for this event.
        if (isUsingOmnibus() || isUsingVirtual()) {
            getOmnibusEstimateQuantity(order, includeFinancing, event);
        }
    }

    public static void getOmnibusEstimateQuantity(Order order, boolean includeFinancing, Event event) {

        Map params = TradeApi.makeOmnibusEstimateQuantityParams(order, includeFinancing);
        String estimateQuantityUrl = TradeApi.getEstimateQuantityUrl();
        // An invalid URL returns silently, and listeners of the event never hear back.
        if (!UrlUtils.isValid(estimateQuantityUrl)) {
            return;
        }
        HttpTrade.instance().getString(estimateQuantityUrl, params, TigerAccountModel.getTradeHeader(),
                (result, data, throwable) -> {
                    Response response = omnibusResponseParser(result, data, throwable);
                    data = response.msg;
                    // Filling in amounts applies only to amount orders that are not monetary
                    // orders.
                    if (response.success
                            && order.isAmountOrder() && !order.isMonetaryOrder()) {
                        // When the server returns no cash amounts, derive them from the limit price
                        TradeQuantityData tradeQuantityData = TradeQuantityData.fromJson(data);
                        if (tradeQuantityData != null) {
                            // Both amounts must be missing; each is limit price times the scaled
                            // quantity, e.g. limit 12.5 and scaled trade quantity 4 give 50.
                            if (Double.isNaN(tradeQuantityData.getTradeCashAmount())
                                    && Double.isNaN(tradeQuantityData.getFinancingCashAmount())) {
                                tradeQuantityData.setTradeCashAmount(order.getLimitPrice() * tradeQuantityData.scaledTradeQty());
                                tradeQuantityData.setFinancingCashAmount(order.getLimitPrice() * tradeQuantityData.scaledFinancingQty());
                                // The response is re-serialized only when amounts were filled in;
                                // otherwise the server text is forwarded unchanged.
                                data = GsonHelper.toJson(tradeQuantityData);
                            }
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, data));
                });
    }

    public static void getOmnibusFundEstimateQuantity(FundDetail fundDetail, Event event){
        Map params = TradeApi.makeOmnibusFundEstimateQuantityParams(fundDetail);
        String estimateQuantityUrl = TradeApi.getEstimateQuantityUrl();
        if (!UrlUtils.isValid(estimateQuantityUrl)) {
            return;
        }
        HttpTrade.instance().getString(estimateQuantityUrl, params, TigerAccountModel.getTradeHeader(),
                (result, data, throwable) -> {
                    Response response = omnibusResponseParser(result, data, throwable);
                    data = response.msg;

                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, data));
                });

    }

    /**
     * Omnibus and virtual accounts build the order info locally and always broadcast success; only
     * IB asks the server.
     */
    public static void requestOrderId(Contract contract, ContractInfo contractInfo, Event event) {
        String symbol = contract.getSymbol();
        if (isUsingOmnibus()) {
            requestOmnibusOrderId(event, contract, contractInfo);
        } else if (isUsingVirtual()) {
            requestVirtualOrderId(event, contract);
        } else {
            requestIbOrderId(event, symbol);
        }
    }

    private static void requestVirtualOrderId(Event event, Contract contract) {
        PlaceOrderInfo info = new PlaceOrderInfo(0, RandomUtils.randomPositiveLong(), 0, false);
        if (contract.isFuture() && contract.hasFutureContract()) {
            // The future's minimum tick depends on the latest price.
            info.setMinTick(contract.getFutureMinTick(contract.getLatestPrice()));
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true,
                PlaceOrderInfo.toJson(info)));
    }

    private static void requestOmnibusOrderId(Event event, Contract contract, ContractInfo contractInfo) {
        final PlaceOrderInfo info = new PlaceOrderInfo(0, RandomUtils.randomPositiveLong(), 0, false);
        if (contract.isFuture() && contract.hasFutureContract()) {
            info.setMinTick(contract.getFutureMinTick(contract.getLatestPrice()));
        } else if (contractInfo != null && !CollectionUtil.isEmpty(contractInfo.getMinTicks())) {
            info.setOriginLotSize(contractInfo.getOriginLotSize());
            info.setLotSizeScale(contractInfo.getLotSizeScale());
            info.setMinTicks(contractInfo.getMinTicks());
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true,
                PlaceOrderInfo.toJson(info)));
    }

    private static void requestIbOrderId(Event event, String symbol) {
        String orderIdUrl = TradeApi.getOrderIdUrl();
        // An empty URL returns without any broadcast.
        if (TextUtils.isEmpty(orderIdUrl)) {
            return;
        }
        Map params = TradeApi.makeMaxOrderParams(symbol);
        HttpTrade.instance().getString(orderIdUrl, params,
                (result, string, throwable) -> {
                    Response response = ibResponseParser(result, string, throwable);
                    boolean success = false;
                    String msg = response.msg;
                    if (response.success) {
                        try {
                            // This parses the raw string, not response.msg. A null result leaves
                            // success false with the server message.
                            PlaceOrderInfo order = PlaceOrderInfo.fromJson(string);
                            if (order != null) {
                                success = true;
                                msg = PlaceOrderInfo.toJson(order);
                            }
                        } catch (Exception e) {
                            L.exception(e);
                            msg = ResourceUtil.getString(R.string.common_failed_to_initialize_order);
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event,
                            success, msg));
                });

    }

    /**
     * A revalidation code logs the user out and broadcasts the event, then the caller goes on with
     * its own handling.
     */
    private static void verifyTradeAccess(Response response) {
        if (ErrorCodes.tradeNeedRevalidation(response.retCode)) {
            TigerAccountModel.logOut();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.TRADE_NEED_REVALIDATION));
        }
    }

    public static void cancelOrder(Order order) {
        if (isUsingOmnibus()) {
            cancelOmnibusOrder(order);
        } else if (isUsingVirtual()) {
            cancelVirtualOrder(order);
        } else {
            cancelIbOrder(order);
        }
    }

    private static void cancelVirtualOrder(Order order) {
        cancelOmnibusOrder(order);
    }

    private static void cancelOmnibusOrder(Order order) {
        // The request id goes in the query string because the form body is null.
        String url = TradeApi.getCancelOrderUrl(order.getOrderId())
                + "?request_id=" + TigerAccountModel.getTigRequestId();
        HttpTrade.instance().postForm(url, null, TigerAccountModel.getTradeHeader(true),
                (result, string, throwable) -> {
                    L.d("cancel order", string);
                    Response response = omnibusResponseParser(result, string, throwable);
                    String msg = response.msg;
                    if (response.success) {
                        msg = ResourceUtil.getString(R.string.mobile_comm_common_order_cancelation_submitted);
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_ORDER_CANCEL,
                            response.success, msg));
                });
    }

    private static void cancelIbOrder(Order order) {
        String url = TradeApi.getCancelOrderUrl(order.getOrderId());
        JSONObject params = TradeApi.makeCancelOrderParams(order);
        HttpTrade.instance().postJson(url, params, TigerAccountModel.getTradeHeader(),
                (result, string, throwable) -> {
                    L.d("cancel order", string);
                    Response response = ibResponseParser(result, string, throwable);
                    verifyTradeAccess(response);
                    // Any failure shows a fixed local message instead of the server text, unlike
                    // the omnibus path.
                    String msg = ResourceUtil.getString(R.string.common_order_cancellation_failed);
                    if (response.success) {
                        msg = ResourceUtil.getString(R.string.mobile_comm_common_order_cancelation_submitted);
                        // During the HK pre- and post-call auction windows a warning line is
                        // appended to the success text.
                        if (order.isHk()) {
                            if (BaseQuoteTime.isDuringHkPreCallAction()) {
                                msg += "\n" + ResourceUtil.getString(R.string.common_order_may_delayed_or_rejected);
                            } else if (BaseQuoteTime.isDuringHkPostCallAction()) {
                                msg += "\n" + ResourceUtil.getString(R.string.common_order_may_delayed_or_rejected_1);
                            }
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_ORDER_CANCEL,
                            response.success, msg));
                });

    }

    public static void loadHoldings() {
        // Without a deposit, listeners get a failed update and no request is made.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, false));
            return;
        }
        if (isUsingOmnibus()) {
            loadOmnibusHoldings();
        } else {
            if (isUsingVirtual()) {
                loadVirtualHoldings();
            } else {
                loadIbHoldings();
            }
        }
    }

    public static void loadTotalAssets() {
        // The currency update runs before the deposit check, so it happens on every call.
        ExchangeModel.updateCurrency(false);
        // Without a deposit the failure is broadcast, but an opened account still loads. Listeners
        // may see false and then a later result.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ASSETS_UPDATE, false));
            if (!TigerAccountModel.isOpened()) {
                return;
            }
        }
        if (isUsingOmnibus()) {
            loadOmnibusTotalAssets(Event.ASSETS_ALL_OMNIBUS);
        } else {
            if (isUsingVirtual()) {
                loadVirtualTotalAssets(Event.ASSETS_ALL_VIRTUAL, TigerAccountModel.getVirtualAccount());
            } else {
                loadIbTotalAssets();
            }
        }
    }


    /*----------VIRTUAL----------*/

    public static void loadVirtualHoldings() {
        loadVirtualHolding(SegType.SEC);

        // Securities always load. Futures load only in virtual mode for an account that can trade
        // futures.
        if (isUsingVirtual() && VirtualAccountModel.isFutureTradeable(TigerAccountModel.getVirtualAccount())){
            loadVirtualHolding(SegType.FUT);
        }
    }

    public static void loadVirtualHolding(SegType segType) {
        final String url = TradeApi.getVirtualHoldingUrl();
        // The time is taken before the request so quotes are tied to when loading started.
        final long quoteTime = System.currentTimeMillis();
        Map params = TradeApi.makeHoldingParams(segType);
        HttpTrade.instance().getString(url, params, (result, string, throwable) -> {
            boolean success;
            String msg;
            Response response = omnibusResponseParser(result, string, throwable);
            success = response.success;
            msg = response.msg;
            if (response.success) {
                try {
                    final ArrayList<Holding> items = Holding.listFromJson(msg);
                    wrapOmnibusHoldings(items);
                    // Future contracts are attached only to non-empty futures lists.
                    if (segType.isFut() && !CollectionUtil.isEmpty(items)) {
                        KernelService.getQuoteService().attachFutureContract(items, true);
                    }
                    // On success the broadcast comes from this call; this callback broadcasts only
                    // failures below.
                    loadUsHoldingQuoteAndBroadcast(items,
                            segType.isFut() ? Event.LOAD_VIRTUAL_FUTURE_HOLDING : Event.POSITION_ALL_VIRTUAL,
                            quoteTime);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_failed_to_load_holding_position);
                    success = false;
                }
            }
            if (!success) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(segType.isFut() ? Event.LOAD_VIRTUAL_FUTURE_HOLDING : Event.POSITION_ALL_VIRTUAL,
                        success, msg));
            }
        });

    }


    /*----------OMNIBUS----------*/

    public static void loadOmnibusHoldings() {
        // Securities always load. Futures and digital currency load only when the account is
        // permitted.
        loadOmnibusHoldings(SegType.SEC);
        if (isCurrentAccountHasFutPermission()) {
            loadOmnibusHoldings(SegType.FUT);
        }
        if (AccountKernelModel.isDigiccyTradeEnable()) {
            loadOmnibusHoldings(SegType.DIGI);
        }
    }

    public static CompletableFuture<FundMallData<FundAssetOverviewAndPosition>> loadOmnibusFundHoldings(){
          // whenComplete also runs when the future fails, so the success check decides. The
          // returned future keeps the original result.
          return KernelService.getFundService().getFundOverview().whenComplete((data, err) -> {
             // Items stay null on failure and become a possibly empty list on success. Null or
             // empty sections are skipped.
             List<PositionItem> items=null;
             boolean success = FundMallDataKt.isSuccessWithoutError(data);
             if (success){
                 items = new ArrayList<>();
                 FundAssetOverviewAndPosition overviewAndPosition = data.getData();
                 if (overviewAndPosition !=null && !CollectionUtil.isEmpty(overviewAndPosition.getPositionsList())){
                    for (FundPositionSection fundPositionSection: overviewAndPosition.getPositionsList()){
                        if (fundPositionSection!=null && !CollectionUtil.isEmpty(fundPositionSection.getItems())){
                            items.addAll(fundPositionSection.getItems());
                        }
                    }
                 }
             }

             ElmeRioDataModel.omnibusInstance().onLoadFundTBSGHoldingsComplete(items,success);
        });

    }

    public static void loadOmnibusHoldings(SegType segType) {
        // The tracking broadcast is sent for every segment, before the branch below.
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_POSITION_ALL_OMNIBUS_FUTURE));

        final Event event = getOmnibusHoldingsEvent(segType);
        final long quoteTime = System.currentTimeMillis();
        // 基金另外的接口
        if (segType.isFund()){
            // The returned future is not awaited; fund results reach the data model, not the
            // segment's event.
            loadOmnibusFundHoldings();
            return;
        }

        // Portfolio strategy mode loads the combined holdings endpoint instead of the plain one.
        String positionUrl = PositionSettingsModel.Companion.isPortfolioStrategyMode(segType) ?
                TradeApi.getBsHoldingComboUrl() : TradeApi.getBsHoldingUrl();
        Map params = TradeApi.makeHoldingParams(segType);
        HttpTrade.instance().getString(positionUrl, params,
                (result, string, throwable) -> {
                    boolean success;
                    String msg;
                    Response response = omnibusResponseParser(result, string, throwable);
                    LongLogUtil.INSTANCE.d("raw holdings", string);
                    success = response.success;
                    msg = response.msg;
                    if (response.success) {
                        try {
                            final ArrayList<Holding> items = Holding.listFromJson(msg);
                            wrapOmnibusHoldings(items);
                            if (segType.isFut()) {
                                // Futures holdings are cached before quotes are loaded and
                                // broadcast.
                                cacheOmnibusFutureHoldings(items);
                            }
                            loadUsHoldingQuoteAndBroadcast(items, event, quoteTime);
                            success = true;
                        } catch (Exception e) {
                            L.exception(e);
                            msg = ResourceUtil.getString(R.string.common_failed_to_load_holding_position);
                            success = false;
                        }
                    }
                    if (!success) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, msg));
                    }
                });
    }

    private static Event getOmnibusHoldingsEvent(SegType segType) {
        if (segType.isDigi()) {
            return Event.POSITION_ALL_OMNIBUS_DIGICCY;
        } else if (segType.isFut()) {
            return Event.POSITION_ALL_OMNIBUS_FUTURE;
        }else if (segType.isFund()){
            return Event.POSITION_ALL_OMNIBUS_FUND_TBSG;
        }else {
            return Event.POSITION_ALL_OMNIBUS;
        }
    }

    /**
     * Null input is a no-op. Each holding and its direct leg positions are wrapped; legs of legs
     * are not.
     */
    public static void wrapOmnibusHoldings(Collection<? extends Holding> holdings) {
        if (null == holdings) {
            return;
        }
        StreamSupport.stream(holdings).forEach(h -> {
            wrapOmnibusHolding(h);
            if (h.getLegPositions() != null) {
                StreamSupport.stream(h.getLegPositions()).forEach(p -> wrapOmnibusHolding(p));
            }
        });
    }

}
