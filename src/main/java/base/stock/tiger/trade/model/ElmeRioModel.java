package base.stock.tiger.trade.model;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Response;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.omnibus.OmnibusOrder;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.io.FileUtil;
import base.stock.tools.network.HttpConnect;
import base.stock.tools.nio.CompressImageTask;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.OauthApi;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.kernel.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * data model of Trade
 * 与 UI 和网络请求有交互
 */

public class ElmeRioModel extends Contexts {

    private static final double COMMISSION_PER_SHARE = 0.01;
    private static final double MINIMUM_COMMISSION = 2.99;
    private static final double SEC_FEE = 0.0000184;           //美股证券交易规费
    private static final double EXCHANGE_FEE = 0.003;        //通用交易所费用
    //=============A股费率==============
    private static final double ASTOCK_COMMISSION_RATE = 0.0008;
    private static final double ASTOCK_MIN_COMMISSION = 35;
    private static final double ASTOCK_ACCOUNT_FEE = 0.00004;
    private static final double ASTOCK_SEC_FEE = 0.0000487;
    private static final double ASTOCK_MANAGE_FEE = 0.00002;
    //==============SI费率===========
    private static final double SI_TRADE_COMMISSION = 0.0005;
    private static final double SI_MINIMUM_COMMISSION = 10;
    //==============UK费率===========
    private static final double UK_TRADE_COMMISSION = 0.0008;
    private static final double UK_MINIMUM_COMMISSION = 4.5;
    private static final double UK_STAMP_TAX = 0.005;
    private static final double UK_MANAGE_FEE = 0.0004;

    public static boolean isUsingOmnibus() {
        return TigerAccountModel.isUsingOmnibus();
    }

    public static boolean isOmnibusCash() {
        return isOmnibusCash(false);
    }

    public static boolean isOmnibusCash(boolean allMarkets) {
        IAsset asset = ElmeRioDataModel.getAssets(allMarkets);
        return isUsingOmnibus() && asset.isCashAccount();
    }

    public static boolean isUsingFdOrNd() {
        return TigerAccountModel.isUsingFdOrNd();
    }

    public static boolean isIbCash() {
        return isIbCash(false);
    }

    public static boolean isIbCash(boolean allMarkets) {
        IAsset asset = ElmeRioDataModel.getAssets(allMarkets);
        return isUsingFdOrNd() && asset.isCashAccount();
    }

    public static boolean isUsingVirtual() {
        return TigerAccountModel.isUsingVirtual();
    }

    public static String getVirtualAccount() {
        return TigerAccountModel.getVirtualAccount();
    }

    /**
     * Compresses the picked image on a pool thread, then uploads it. The result arrives as an
     * OPEN_UPLOAD_OMNIBUS_BANK broadcast, and upload progress as OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS
     * tagged with fileType.
     */
    public static void uploadBankCard(final Uri uri, final String fileType, boolean portraitBank) {
        final CompressImageTask task = new CompressImageTask(uri, KernelPrefs.getFileUploadConfig().getBankCompressSize(portraitBank)) {
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                final Event onDone = Event.OPEN_UPLOAD_OMNIBUS_BANK;
                // On a failed compression the task's own error text is preferred, with a generic
                // message as fallback. This failure broadcast carries no fileType extra, unlike
                // the upload result.
                if (!FileUtil.exists(file)) {
                    String msg = getErrorMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = ResourceUtil.getString(R.string.common_image_compression_failed_please_select);
                    }
                    L.e("upload bank, uri = " + uri.toString() + "compress failed");
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, false, msg));
                    return;
                }
                Map params = TradeApi.makeUploadBankFile(file);
                HttpTrade.instanceUpload().uploadFile(
                        OauthApi.getBankUploadUrl(),
                        params,
                        (packet) -> {
                            // The compressed file is removed as soon as any response arrives,
                            // whether or not the upload succeeded.
                            FileUtil.deleteFile(file);
                            Response res = Responses.parseAuth(packet);
                            boolean success = res.success;
                            String message = res.msg;
                            // On success the message becomes data.url when the body has a data
                            // object. If the body cannot be parsed, the exception is swallowed and
                            // the server msg and flag are kept.
                            if (res.success && !TextUtils.isEmpty(packet.getResult())) {
                                try {
                                    JSONObject data = new JSONObject(packet.getResult()).optJSONObject("data");
                                    if (null != data) message = data.optString("url");
                                    success = true;
                                } catch (Exception e) {
                                }
                            }

                            Intent intent = IntentUtil.makeIntent(onDone, success, message);
                            IntentUtil.addExtraString(intent, fileType);
                            BroadcastUtil.sendBroadcast(intent);
                        },
                        (progress, done) -> {
                            Intent intent = IntentUtil.makeIntent(Event.OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS);
                            IntentUtil.addExtraInt(intent, progress);
                            IntentUtil.addExtraString(intent, fileType);
                            BroadcastUtil.sendBroadcast(intent);
                        });
            }

        };
        // The thread pool lets this compression run alongside other AsyncTasks instead of queuing
        // on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getCardsReserved() {
        HttpTrade.instance().getString(OauthApi.OMNIBUS_GET_BANK_INFO, null, (packet) -> {
            Response response = Responses.parseAuth(packet);
            String message = response.msg;
            // The listener gets the data's string form on success, otherwise the server message.
            if (response.success && response.data != null) {
                message = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPEN_GET_CARD_INFO, response.success, message));
        });
    }

    public static void submitCardsReserved(String bank, String accName, String accNO, String number, String address, String link) {
        Map<String, String> params = TradeApi.makeSubmitBankInfo(bank, accName, accNO, number, address, link);
        HttpTrade.instance().postForm(OauthApi.OMNIBUS_ADD_BANK_INFO, params, (packet) -> {
            Response response = Responses.parseAuth(packet);
            String message = response.msg;
            if (response.success && response.data != null) {
                message = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPEN_SUBMIT_CARD_INFO, response.success, message));
        });
    }

    public static void verifyCreditCard(String cardNo) {
        Map<String, String> params = TradeApi.makeVerifyBankNo(cardNo);
        HttpTrade.instance().getString(OauthApi.OMNIBUS_VERIFY_BANK_CARD_NO, params, (packet) -> {
            Response response = Responses.parseAuth(packet);
            String message = response.msg;
            if (response.success && response.data != null) {
                message = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPEN_VERTIFY_CREDIT_CARD, response.success, message));
        });
    }

    /*************** Contract INFO ****************/
    public static void loadContractInfo(Contract contract, Event onDone) {
        // A null contract returns without any broadcast, so nothing is sent for onDone.
        if (contract == null) return;
        if (isUsingOmnibus()) {
            loadOmnibusContractInfo(contract, onDone);
        } else if (isUsingVirtual()) {
            loadVirtualContractInfo(contract, onDone);
        } else {
            loadIbContractInfo(contract, onDone);
        }
    }

    public static void loadContractInfos(Event onDone, Contract... contracts) {
        // Batch loading is only requested for omnibus accounts. For any other account type no
        // request or broadcast is made.
        if (null == contracts) return;
        if (isUsingOmnibus()) {
            loadOmnibusContractInfos(contracts, onDone);
        }
    }

    private static void loadIbContractInfo(final Contract contract, final Event onDone) {
        String url = TradeApi.getIbContractInfoUrl(contract.getSymbol());
        HttpTrade.instance().getString(url, null, (ok, body, e) -> {
            Response res;
            if (isUsingVirtual()) {
                res = omnibusResponseParser(ok, body, e);
            } else {
                res = ibResponseParser(ok, body, e);
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, res.success, res.msg));
        });
    }

    private static void loadOmnibusContractInfo(final Contract contract, final Event onDone) {
        // The tracking broadcast is sent before the request, so it fires even if the request
        // fails.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_OMNIBUS_OPT_CONTRACT_INFO));
        Map<String, String> params = TradeApi.makeOmnibusContractInfo(contract);
        HttpTrade.instance().getString(TradeApi.getContractInfoUrl(), params, (ok, body, e) -> {
            Response res = omnibusResponseParser(ok, body, e);
            String message = res.getMsg();
            String error_msg = "";
            boolean success = false;
            try {
                // The body is only parsed as JSON when it mentions both "status" and "msg".
                // Otherwise the parser's message is used, or a fallback if that is empty.
                if (body != null && body.contains("status") && body.contains("msg")) {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("data")) {
                        ContractInfo info = GsonHelper.fromJsonThrowE(jsonObject.get("data").toString(), ContractInfo.class);
                        if (info == null) {
                            message = "data parse error：" + jsonObject.getString("data");
                        } else {
                            // getLong throws when "timestamp" is missing. That lands in the catch
                            // below and is reported as a parse error with success false.
                            info.setTimestamp(jsonObject.getLong("timestamp"));
                            message = GsonHelper.toJson(info);
                            success = true;
                        }
                    } else {
                        // A reply without "data" is turned into a non-tradeable ContractInfo
                        // carrying the server msg. It is still broadcast as success, so listeners
                        // must check tradeable or the error_msg extra rather than the flag alone.
                        ContractInfo info = new ContractInfo();
                        info.setTradeable(false);
                        info.setErrorMsg(jsonObject.get("msg").toString());
                        info.setTimestamp(jsonObject.getLong("timestamp"));
                        message = GsonHelper.toJson(info);
                        error_msg = info.getErrorMsg();
                        success = true;
                    }
                } else if (TextUtils.isEmpty(message)) {
                    // An empty body gives the connection-failure text. A non-empty body that lacks
                    // the expected fields is passed through raw.
                    message = TextUtils.isEmpty(body) ? ResourceUtil.getString(R.string.common_were_unable_to_connect_please) : body;
                }
            } catch (Exception e1) {
                L.e(e1);
                message = "data parse error:" + e1.toString();
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, success, message, error_msg));
        });
    }

    private static void loadOmnibusContractInfos(Contract[] contracts, Event onDone) {
        JSONObject params = TradeApi.makeOmnibusContractInfos(contracts);
        HttpTrade.instance().postJson(TradeApi.getOmnibusContractInfosUrl(), params, (ok, body, e) -> {
            Response res = omnibusResponseParser(ok, body, e);
            String message = res.getMsg();
            String error_msg = "";
            boolean success = false;
            try {
                if (body != null && body.contains("status") && body.contains("msg")) {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.optJSONObject("data") != null) {
                        // A data object without "responses" throws here and is reported through
                        // the catch as a parse error.
                        List<ContractInfo> responses = GsonHelper.listFromJson(jsonObject.optJSONObject("data").get("responses").toString(), ContractInfo.class);
                        if (responses == null) {
                            message = "data parse error：" + jsonObject.getString("data");
                        } else {
                            message = GsonHelper.toJson(responses);
                            success = true;
                        }
                    } else {
                        ContractInfo info = new ContractInfo();
                        info.setTradeable(false);
                        info.setErrorMsg(jsonObject.get("msg").toString());
                        // Same contract as the single load: a missing "data" yields one
                        // non-tradeable ContractInfo flagged as success, not a list.
                        info.setTimestamp(jsonObject.getLong("timestamp"));
                        message = GsonHelper.toJson(info);
                        error_msg = info.getErrorMsg();
                        success = true;
                    }
                } else if (TextUtils.isEmpty(message)) {
                    message = TextUtils.isEmpty(body) ? ResourceUtil.getString(R.string.common_were_unable_to_connect_please) : body;
                }
            } catch (Exception e1) {
                L.e(e1);
                message = "data parse error:" + e1.toString();
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, success, message, error_msg));
        });
    }

    /**
     * Virtual accounts share the omnibus contract-info request and response handling.
     */
    private static void loadVirtualContractInfo(Contract contract, Event onDone) {
        loadOmnibusContractInfo(contract, onDone);
    }

    /*************** Place ORDER **************/
    public static void placeOrder(Order order) {
        // Omnibus and virtual share one request path. The boolean decides which local order store
        // receives the result.
        if (isUsingOmnibus()) {
            placeOmnibusOrVirtualOrder(order, false);
            // The trade event is logged right after the request is dispatched, before any
            // response, and only outside the CHN app.
            if (!KernelService.getAndroidService().isCHNApp()) {
                KernelService.getAndroidService().logAfTradeEvent(getContext(), order);
            }
        } else if (isUsingVirtual()) {
            // Passing true makes the response handler store the order in the virtual instance
            // instead of the omnibus one.
            placeOmnibusOrVirtualOrder(order, true);
        } else {
            placeIbOrder(order);
        }
    }

    /**
     * Every order returned for the advanced request is added locally, and future orders are cached
     * as well. On success the visible message is always the generic submitted text.
     */
    private static void parseOmnibusPlaceAdvancedOrderResp(Event onEvent, boolean ok, String body, Throwable e) {
        L.d("place order", body);
        L.i("bracket", body);
        Response res = omnibusResponseParser(ok, body, e);
        String content = res.msg;
        boolean success = res.success;
        List<Pair<Long, String>> orderIds = new ArrayList<>();
        String errorType = res.errorType;
        if (success) {
            List<OmnibusOrder> omnibusOrders = OmnibusOrder.Companion.listFromJson(content);
            if (!omnibusOrders.isEmpty()) {
                for (OmnibusOrder omnibusOrder : omnibusOrders) {
                    Order order = omnibusOrder.toOrder();
                    if (order.isFuture()) {
                        cacheOmnibusFutureOrder(Collections.singletonList(order));
                    }
                    ElmeRioDataModel.omnibusInstance().addNewOrder(order);

                    TrackUtils.onTrade(TigerAccountModel.currentAccountType(), order);
                    orderIds.add(new Pair<>(order.getOrderId(), order.getKey()));
                }
            }
            content = ResourceUtil.getString(R.string.common_order_submitted);
        } else {
            // A short-position error is sent with an empty message. The errorType extra still
            // carries the error kind.
            if (res.isOmnibusShortError()) {
                content = "";
            }
        }

        Intent intent = IntentUtil.makeIntent(onEvent, success, content, errorType);
        // The extra is a JSON list of (orderId, key) pairs. It is empty on failure or when no
        // orders came back.
        IntentUtil.addExtraSerialize(intent, GsonHelper.toJson(orderIds));
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void parseOmnibusPlaceOrderResp(Event onEvent, boolean placeOrder, boolean onReplace, boolean ok, String body, Throwable e) {
        L.d((placeOrder ? "place" : "modify") + " order", body);
        final Response res = omnibusResponseParser(ok, body, e);
        String content = res.msg;
        boolean success = res.success;
        final List<Pair<Long, String>> orderIds = new ArrayList<>();
        String errorType = res.errorType;
        if (success) {
            OmnibusOrder omnibusOrder = OmnibusOrder.Companion.fromJson(content);
            // An unparsable or invalid order in a success reply still reports success, but with an
            // empty order id list and nothing stored.
            if (null != omnibusOrder && omnibusOrder.isValid()) {
                Order order = omnibusOrder.toOrder();
                if (order.isFuture()) {
                    cacheOmnibusFutureOrder(Collections.singletonList(order));
                }
                if (onReplace) {
                    ElmeRioDataModel.virtualInstance().addNewOrder(order);
                } else {
                    ElmeRioDataModel.omnibusInstance().addNewOrder(order);
                }
                orderIds.add(new Pair<>(order.getOrderId(), order.getKey()));

                TrackUtils.onTrade(TigerAccountModel.currentAccountType(), order);
            }
            content = ResourceUtil.getString(placeOrder ? R.string.common_order_submitted : R.string.common_edits_are_submitted);
        } else {
            if (res.isOmnibusShortError()) {
                content = "";
            }
        }

        Intent intent = IntentUtil.makeIntent(onEvent, success, content, errorType);
        IntentUtil.addExtraSerialize(intent, GsonHelper.toJson(orderIds));
        // Only the single-order path forwards the raw data payload to listeners.
        if (null != res.data) {
            intent.putExtra("data", res.data.toString());
        }
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void placeOmnibusOrVirtualOrder(Order order, final boolean onComplete) {
        final boolean placeOrder = order.isNewOrder();
        // Only new orders with advanced or attached OCA legs use the advanced endpoint.
        // Modifications of such orders go through the plain modify request.
        if (placeOrder && (order.hasAdvancedOrder() || order.hasAttachedOcaOrder())) {
            placeOmnibusAdvancedOrder(order);
            return;
        }
        Event onEvent = placeOrder ? Event.TRADE_ORDER_PLACE : Event.TRADE_ORDER_MODIFY;

        String url = placeOrder ? TradeApi.getPlaceOrderUrl() : TradeApi.getModifyOrderUrl(order.getOrderId());
        Map<String, String> params = TradeApi.makePlaceOmnibusOrderParams(order.isNewOrder(), order);
        // request_id is added after the params are built, so it is present for both place and
        // modify.
        params.put("request_id", TigerAccountModel.getTigRequestId());
        Map<String, String> header = TigerAccountModel.getTradeHeader(true);
        HttpTrade.instance().postForm(url, params, header, (ok, body, e) -> parseOmnibusPlaceOrderResp(onEvent, placeOrder, onComplete, ok, body, e));
    }

    private static void placeOmnibusAdvancedOrder(Order order) {
        final String url = TradeApi.getPlaceAdvancedOrderUrl();
        // An invalid URL returns without a broadcast, so no TRADE_ORDER_PLACE result is sent.
        if (!UrlUtils.isValid(url)) return;
        final Event onEvent = Event.TRADE_ORDER_PLACE;
        try {
            JSONObject params = TradeApi.makePlaceOmnibusAdvancedOrdersParams(order);
            Map<String, String> header = TigerAccountModel.getTradeHeader();
            HttpTrade.instance().postJson(url, params, header, (ok, body, e) -> parseOmnibusPlaceAdvancedOrderResp(onEvent, ok, body, e));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void placeIbOrder(final Order order) {
        final boolean placeOrder = order.isNewOrder();
        final Event onEvent = placeOrder ? Event.TRADE_ORDER_PLACE : Event.TRADE_ORDER_MODIFY;
        String url;
        if (placeOrder) {
            // Option add-on orders go to the batch endpoint with a JSON array body. All other new
            // orders post a single JSON object.
            if (order.isOptionAddiOrder()) {
                url = TradeApi.getPlaceOrdersUrl();
            } else {
                url = TradeApi.getPlaceOrderUrl();
            }
        } else {
            url = TradeApi.getModifyOrderUrl(order.getOrderId());
        }

        HttpConnect.Callback callback = (ok, body, e) -> {
            L.d((placeOrder ? "place" : "modify") + " order", body);
            final Response res = ibResponseParser(ok, body, e);
            // The access check runs on every response, before success is examined.
            verifyTradeAccess(res);
            String content = res.msg;
            boolean success = res.success;
            if (success) {
                content = ResourceUtil.getString(placeOrder ? R.string.common_order_submitted : R.string.common_edits_are_submitted);

                // The locally built order object is stored, not an order parsed from the reply.
                ElmeRioDataModel.iBInstance().addNewOrder(order);
                // For HK orders placed during the pre- or post-session auction, a warning about
                // delay or rejection is appended to the success text.
                if (order.isHk()) {
                    if (BaseQuoteTime.isDuringHkPreCallAction()) {
                        content += "\n" + ResourceUtil.getString(R.string.common_order_may_delayed_or_rejected);
                    } else if (BaseQuoteTime.isDuringHkPostCallAction()) {
                        content += "\n" + ResourceUtil.getString(R.string.common_order_may_delayed_or_rejected_1);
                    }
                }

                TrackUtils.onTrade(TigerAccountModel.currentAccountType(), order);
            }
            Intent intent = IntentUtil.makeIntent(onEvent, success, content, res.errorType);
            // Unlike the omnibus path, the (orderId, key) pair is broadcast even on failure, taken
            // from the submitted order.
            IntentUtil.addExtraSerialize(intent, GsonHelper.toJson(Collections.singletonList(new Pair<>(order.getOrderId(), order.getKey()))));
            BroadcastUtil.sendBroadcast(intent);
        };

        if (order.isOptionAddiOrder()) {
            JSONArray params = TradeApi.makePlaceIbOptionAddiOrderParams(order);
            HttpTrade.instance().postJsonArray(url, params, TigerAccountModel.getTradeHeader(), callback);
        } else {
            JSONObject params = TradeApi.makePlaceIbOrderParams(order);
            HttpTrade.instance().postJson(url, params, TigerAccountModel.getTradeHeader(), callback);
        }

    }

    /*************** Check ORDER ****************/
    public static void checkOrder(Order order, Event onEvent, boolean isPlaceOrder) {
        // Routing matches placeOrder. The IB check does not receive isPlaceOrder.
        if (ElmeRioModel.isUsingOmnibus()) {
            checkOmnibusOrder(order, onEvent, isPlaceOrder);
        } else if (ElmeRioModel.isUsingVirtual()) {
            checkVirtualOrder(order, onEvent, isPlaceOrder);
        } else {
            checkIbOrder(order, onEvent);
        }
    }

}
