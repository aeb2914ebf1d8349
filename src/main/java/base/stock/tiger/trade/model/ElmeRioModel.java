/*
 * Static trading model that turns screen requests into trade-server calls and turns the replies
 * into broadcasts. Most entry points pick a channel in a fixed order: omnibus first, then virtual,
 * and otherwise the IB path. Each channel has its own URL set, body format and reply parser
 * (omnibusResponseParser or ibResponseParser). Replies update shared state in ElmeRioDataModel,
 * the asset cache and the quote service, and the outcome goes out as a broadcast tagged with an
 * Event that the caller passed in or the method picks; a few loaders instead return a
 * CompletableFuture or call a listener. The calc* methods estimate the largest buy or short-sell
 * quantity per market locally, from the current assets, exchange rates and fixed fee rates.
 * Requests run asynchronously, so a receiver only hears results that arrive while it is
 * registered.
 */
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
import base.stock.data.SegType;
import base.stock.tiger.trade.data.CheckOrderResult;
import base.stock.tiger.trade.data.PlaceOrderInfo;
import base.stock.tiger.trade.data.omnibus.TradeQuantityData;
import base.stock.tools.LongLogUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.RandomUtils;
import com.quaroza.kernel.data.ErrorCodes;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition;
import com.quaroza.kernel.data.fund.FundDetail;
import com.quaroza.kernel.data.fund.FundMallData;
import com.quaroza.kernel.data.fund.FundMallDataKt;
import com.quaroza.kernel.data.fund.FundPositionSection;
import com.quaroza.kernel.data.fund.PositionItem;
import com.quaroza.kernel.oauth.AccountKernelModel;
import java.util.Collection;
import java8.util.concurrent.CompletableFuture;
import java8.util.stream.StreamSupport;
import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tiger.trade.data.omnibus.PortfolioAssets;
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset;
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition;
import base.stock.tools.NumberUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.IntentUtilKt;
import com.quaroza.common.QuoteTime;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.TradeData;
import base.stock.data.ChartPeriod;
import base.stock.tiger.trade.data.GlobalAsset;
import base.stock.tiger.trade.data.ParseOrderExtra;
import base.stock.tiger.trade.data.RequestOrdersParams;
import com.quaroza.kernel.data.TradeRecord;
import kotlin.Unit;
import android.content.Context;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.JsonUtil;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.data.trade.OrderStatus;
import com.quaroza.kernel.data.trade.OrderTrailType;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.OrderValidTime;
import java.util.HashMap;
import com.quaroza.kernel.data.quote.StockDetail;
import java.util.Arrays;
import android.app.Activity;
import base.stock.tiger.trade.data.ExpireFuture;
import base.stock.tiger.trade.data.virtual.AccruedInterest;
import com.quaroza.auth.model.VerificationInfoModel;
import com.quaroza.common.SDKInterceptors;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.user.VerificationInfo;
import com.quaroza.kernel.navigations.Navigations;
import java8.util.stream.Collectors;
import base.stock.tiger.trade.data.AggregationAssetResponse;
import base.stock.tiger.trade.data.InstantFundingStatus;
import base.stock.tiger.trade.network.api.TradeOmniApi;
import base.stock.tiger.trade.network.api.TradeVirtualApi;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.account.AccountProfessional;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.data.quote.BondMarketHistoryResponse;
import com.quaroza.kernel.data.quote.QuoteCorporateActions;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.oauth.AccountManager;
import com.quaroza.kernel.oauth.UniversalCustomerModel;
import java.util.Date;
import org.joda.time.LocalDate;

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

    /**
     * Whether the quotes carry level-2 data, where a contract's pre-market quote stands in for the
     * latest price (quick order sheet).
     */
    public static boolean hasLevel2Quote = false;

    /** The cached quote under that key while it is in the pre-market session, else null. */
    public static StockMarket getPreMarket(String qkey) {
        // The quote is returned only while its isPreMarket flag holds, so a null result covers
        // both a key with no cached stock detail and a quote in any other session.
        StockMarket quote = KernelService.getQuoteService().getStockDetail(qkey);
        return quote != null && quote.isPreMarket() ? quote : null;
    }

    /**
     * The channel checks below delegate to TigerAccountModel. The dispatchers in this class test
     * omnibus first, then virtual, and treat every remaining account as the IB path.
     */
    public static boolean isUsingOmnibus() {
        return TigerAccountModel.isUsingOmnibus();
    }

    public static boolean isOmnibusCash() {
        // Without an argument the check reads the single-market asset view, the same as
        // getAssets(false).
        return isOmnibusCash(false);
    }

    public static boolean isOmnibusCash(boolean allMarkets) {
        IAsset asset = ElmeRioDataModel.getAssets(allMarkets);
        // True only for the omnibus channel with an asset that reports a cash account. The asset
        // is fetched before the channel test, so getAssets runs on every channel.
        return isUsingOmnibus() && asset.isCashAccount();
    }

    public static boolean isUsingFdOrNd() {
        return TigerAccountModel.isUsingFdOrNd();
    }

    public static boolean isIbCash() {
        // Without an argument the check uses the single-market asset view, like isOmnibusCash().
        return isIbCash(false);
    }

    public static boolean isIbCash(boolean allMarkets) {
        IAsset asset = ElmeRioDataModel.getAssets(allMarkets);
        // The same test as isOmnibusCash, but gated on the FdOrNd channel instead of omnibus.
        return isUsingFdOrNd() && asset.isCashAccount();
    }

    public static boolean isUsingVirtual() {
        return TigerAccountModel.isUsingVirtual();
    }

    public static String getVirtualAccount() {
        return TigerAccountModel.getVirtualAccount();
    }

    /**
     * Compresses the picked image on a background thread, then uploads it to the bank upload URL.
     * The final result is reported through OPEN_UPLOAD_OMNIBUS_BANK and progress through
     * OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS. portraitBank only selects the compression size taken from
     * the upload config.
     */
    public static void uploadBankCard(final Uri uri, final String fileType, boolean portraitBank) {
        // onPostExecute below runs once compression has finished and receives the compressed file.
        // The file check decides whether there is anything to upload.
        final CompressImageTask task = new CompressImageTask(uri, KernelPrefs.getFileUploadConfig().getBankCompressSize(portraitBank)) {
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                final Event onDone = Event.OPEN_UPLOAD_OMNIBUS_BANK;
                // A missing file means compression produced nothing. The task's own error text is
                // used when present, and the generic compression-failed string fills in only when
                // that text is empty. This failure broadcast carries success false and, unlike the
                // upload result, no fileType extra.
                if (!FileUtil.exists(file)) {
                    String msg = getErrorMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = ResourceUtil.getString(R.string.common_image_compression_failed_please_select);
                    }
                    L.e("upload bank, uri = " + uri.toString() + "compress failed");
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, false, msg));
                    return;
                }
                // Upload parameters are built from the compressed file and sent through the upload
                // client, not the ordinary trade client, with one callback for the reply and one
                // for progress.
                Map params = TradeApi.makeUploadBankFile(file);
                HttpTrade.instanceUpload().uploadFile(
                        OauthApi.getBankUploadUrl(),
                        params,
                        (packet) -> {
                            // The compressed temporary file is deleted first on every reply,
                            // success or failure, so it does not outlive the request.
                            FileUtil.deleteFile(file);
                            Response res = Responses.parseAuth(packet);
                            boolean success = res.success;
                            String message = res.msg;
                            // On an auth-level success with a non-empty body, the message becomes
                            // data.url from the reply. A body whose JSON cannot be read is
                            // ignored, and the parser's flag and message stand.
                            if (res.success && !TextUtils.isEmpty(packet.getResult())) {
                                try {
                                    JSONObject data = new JSONObject(packet.getResult()).optJSONObject("data");
                                    if (null != data) message = data.optString("url");
                                    success = true;
                                } catch (Exception e) {
                                }
                            }

                            Intent intent = IntentUtil.makeIntent(onDone, success, message);
                            // fileType is attached to the final broadcast and to every progress
                            // broadcast, so receivers can match both to this upload.
                            IntentUtil.addExtraString(intent, fileType);
                            BroadcastUtil.sendBroadcast(intent);
                        },
                        (progress, done) -> {
                            Intent intent = IntentUtil.makeIntent(Event.OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS);
                            // Each progress tick is re-broadcast with its current progress value
                            // as an int extra.
                            IntentUtil.addExtraInt(intent, progress);
                            IntentUtil.addExtraString(intent, fileType);
                            BroadcastUtil.sendBroadcast(intent);
                        });
            }

        };
        // Runs on AsyncTask's shared thread pool executor rather than its default serial executor,
        // so several uploads can compress at the same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the reserved bank-card details. On success with a data object, the broadcast message
     * is that object's JSON text; otherwise it is the auth parser's message. No trade header is
     * sent.
     */
    public static void getCardsReserved() {
        HttpTrade.instance().getString(OauthApi.OMNIBUS_GET_BANK_INFO, null, (packet) -> {
            Response response = Responses.parseAuth(packet);
            String message = response.msg;
            if (response.success && response.data != null) {
                message = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPEN_GET_CARD_INFO, response.success, message));
        });
    }

    /**
     * Submits bank details as a form post and reports under OPEN_SUBMIT_CARD_INFO, using the same
     * message rule as getCardsReserved: data JSON on success, parser message otherwise.
     */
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

    /**
     * Asks the server to validate a card number and reports under OPEN_VERTIFY_CREDIT_CARD, with
     * the data JSON on success and the parser message on failure.
     */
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
        // A null contract is dropped silently: there is no request and no broadcast, so the onDone
        // listener never fires for it.
        if (contract == null) return;
        // Channel order matters: omnibus is tested before virtual, and every other account takes
        // the IB symbol lookup.
        if (isUsingOmnibus()) {
            loadOmnibusContractInfo(contract, onDone);
        } else if (isUsingVirtual()) {
            loadVirtualContractInfo(contract, onDone);
        } else {
            loadIbContractInfo(contract, onDone);
        }
    }

    public static void loadContractInfos(Event onDone, Contract... contracts) {
        // The batch lookup exists only on the omnibus channel. On other channels the call does
        // nothing, and no broadcast reaches onDone.
        if (null == contracts) return;
        if (isUsingOmnibus()) {
            loadOmnibusContractInfos(contracts, onDone);
        }
    }

    private static void loadIbContractInfo(final Contract contract, final Event onDone) {
        // The IB lookup is keyed by symbol alone, so expiry, strike and other contract fields do
        // not narrow it.
        String url = TradeApi.getIbContractInfoUrl(contract.getSymbol());
        HttpTrade.instance().getString(url, null, (ok, body, e) -> {
            Response res;
            if (isUsingVirtual()) {
                res = omnibusResponseParser(ok, body, e);
            } else {
                res = ibResponseParser(ok, body, e);
            }

            // The parser's success flag and message go straight to onDone with no further decoding
            // of the body.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, res.success, res.msg));
        });
    }

    private static void loadOmnibusContractInfo(final Contract contract, final Event onDone) {
        // A tracking broadcast goes out through the local broadcast manager before the request. It
        // is separate from the result broadcast sent through BroadcastUtil.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_OMNIBUS_OPT_CONTRACT_INFO));
        Map<String, String> params = TradeApi.makeOmnibusContractInfo(contract);
        HttpTrade.instance().getString(TradeApi.getContractInfoUrl(), params, (ok, body, e) -> {
            Response res = omnibusResponseParser(ok, body, e);
            String message = res.getMsg();
            // error_msg stays empty except when the server replied without data. It travels as the
            // fourth intent value, after the message.
            String error_msg = "";
            boolean success = false;
            try {
                // The body is parsed as JSON only when its text contains both "status" and "msg".
                // This is a plain substring test, so other bodies skip JSON parsing and go to the
                // fallback message below.
                if (body != null && body.contains("status") && body.contains("msg")) {
                    JSONObject jsonObject = new JSONObject(body);
                    // When a data member is present, it is decoded into a ContractInfo and stamped
                    // with the envelope timestamp. A null decode turns the message into a parse
                    // error and leaves success false.
                    if (jsonObject.has("data")) {
                        ContractInfo info = GsonHelper.fromJsonThrowE(jsonObject.get("data").toString(), ContractInfo.class);
                        if (info == null) {
                            message = "data parse error：" + jsonObject.getString("data");
                        } else {
                            info.setTimestamp(jsonObject.getLong("timestamp"));
                            message = GsonHelper.toJson(info);
                            success = true;
                        }
                    } else {
                        // Without data the server declined the lookup. A non-tradeable
                        // ContractInfo carrying the server msg is built and reported as success,
                        // so receivers always get a ContractInfo, with the refusal text both in
                        // errorMsg and in error_msg.
                        ContractInfo info = new ContractInfo();
                        info.setTradeable(false);
                        info.setErrorMsg(jsonObject.get("msg").toString());
                        info.setTimestamp(jsonObject.getLong("timestamp"));
                        message = GsonHelper.toJson(info);
                        error_msg = info.getErrorMsg();
                        success = true;
                    }
                } else if (TextUtils.isEmpty(message)) {
                    // The envelope test failed and the parser gave no message. An empty body
                    // becomes the unable-to-connect string; otherwise the raw body becomes the
                    // message.
                    message = TextUtils.isEmpty(body) ? ResourceUtil.getString(R.string.common_were_unable_to_connect_please) : body;
                }
            } catch (Exception e1) {
                // Any exception while reading the envelope, including a missing timestamp, becomes
                // a data parse error message with success false.
                L.e(e1);
                message = "data parse error:" + e1.toString();
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(onDone, success, message, error_msg));
        });
    }

    private static void loadOmnibusContractInfos(Contract[] contracts, Event onDone) {
        // The same envelope handling as the single lookup, but every contract goes into one JSON
        // post. A successful reply is data.responses, serialized back as a list.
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
                        // optJSONObject gives null when data is missing or is not an object, which
                        // sends that case to the refusal branch. A data object without responses
                        // throws and lands in the catch.
                        List<ContractInfo> responses = GsonHelper.listFromJson(jsonObject.optJSONObject("data").get("responses").toString(), ContractInfo.class);
                        if (responses == null) {
                            message = "data parse error：" + jsonObject.getString("data");
                        } else {
                            message = GsonHelper.toJson(responses);
                            success = true;
                        }
                    } else {
                        // The refusal result is a single ContractInfo, not a list, so receivers of
                        // this event must handle both shapes.
                        ContractInfo info = new ContractInfo();
                        info.setTradeable(false);
                        info.setErrorMsg(jsonObject.get("msg").toString());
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

    private static void loadVirtualContractInfo(Contract contract, Event onDone) {
        // Virtual accounts use the omnibus contract lookup unchanged, under the same onDone event.
        loadOmnibusContractInfo(contract, onDone);
    }

    /*************** Place ORDER **************/
    public static void placeOrder(Order order) {
        // Omnibus and virtual share one form-post flow. The boolean only chooses which data model
        // receives the created order.
        if (isUsingOmnibus()) {
            placeOmnibusOrVirtualOrder(order, false);
            // Outside the CHN app build, each omnibus placement or modification is also passed to
            // logAfTradeEvent. This runs as soon as the request is queued, not after the reply.
            if (!KernelService.getAndroidService().isCHNApp()) {
                KernelService.getAndroidService().logAfTradeEvent(getContext(), order);
            }
        } else if (isUsingVirtual()) {
            placeOmnibusOrVirtualOrder(order, true);
        } else {
            placeIbOrder(order);
        }
    }

    private static void parseOmnibusPlaceAdvancedOrderResp(Event onEvent, boolean ok, String body, Throwable e) {
        // Handles the reply to a bracket or OCA placement, which can create several orders in one
        // call. The body is logged under two tags.
        L.d("place order", body);
        L.i("bracket", body);
        Response res = omnibusResponseParser(ok, body, e);
        String content = res.msg;
        boolean success = res.success;
        List<Pair<Long, String>> orderIds = new ArrayList<>();
        Response.ErrorType errorType = res.errorType;
        if (success) {
            // On success the message holds a list of orders. Each one is converted, futures get
            // their contract and quote attached, and the order is added to the omnibus data model
            // and reported to TrackUtils.
            List<OmnibusOrder> omnibusOrders = OmnibusOrder.Companion.listFromJson(content);
            if (!omnibusOrders.isEmpty()) {
                for (OmnibusOrder omnibusOrder : omnibusOrders) {
                    Order order = omnibusOrder.toOrder();
                    if (order.isFuture()) {
                        cacheOmnibusFutureOrder(Collections.singletonList(order));
                    }
                    ElmeRioDataModel.omnibusInstance().addNewOrder(order);

                    TrackUtils.onTrade(TigerAccountModel.currentAccountType(), order);
                    // Every created order adds an (orderId, key) pair. The list is serialized to
                    // JSON and attached as the intent's serializable extra.
                    orderIds.add(new Pair<>(order.getOrderId(), order.getKey()));
                }
            }
            // On success the server body is replaced by the generic order-submitted text, so the
            // raw reply is never shown.
            content = ResourceUtil.getString(R.string.common_order_submitted);
        } else {
            // When res.isOmnibusShortError() holds, the content is blanked, so receivers see only
            // the success flag and errorType.
            if (res.isOmnibusShortError()) {
                content = "";
            }
        }

        Intent intent = IntentUtil.makeIntent(onEvent, success, content, errorType);
        IntentUtil.addExtraSerialize(intent, GsonHelper.toJson(orderIds));
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void parseOmnibusPlaceOrderResp(Event onEvent, boolean placeOrder, boolean onReplace, boolean ok, String body, Throwable e) {
        // Shared reply handler for single omnibus and virtual placements and modifications.
        // placeOrder picks the success text, and onReplace picks the data model that receives the
        // order.
        L.d((placeOrder ? "place" : "modify") + " order", body);
        final Response res = omnibusResponseParser(ok, body, e);
        String content = res.msg;
        boolean success = res.success;
        final List<Pair<Long, String>> orderIds = new ArrayList<>();
        Response.ErrorType errorType = res.errorType;
        if (success) {
            // An order is recorded only when the body decodes and isValid() holds. A success whose
            // body is unusable still reports success, with an empty id list.
            OmnibusOrder omnibusOrder = OmnibusOrder.Companion.fromJson(content);
            if (null != omnibusOrder && omnibusOrder.isValid()) {
                Order order = omnibusOrder.toOrder();
                if (order.isFuture()) {
                    cacheOmnibusFutureOrder(Collections.singletonList(order));
                }
                // onReplace is true on the virtual path, so the order goes to the virtual data
                // model; when false, it goes to the omnibus model.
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
        // The raw data object, when there is one, is also attached as a "data" string extra, on
        // failure as well as on success.
        if (null != res.data) {
            intent.putExtra("data", res.data.toString());
        }
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void placeOmnibusOrVirtualOrder(Order order, final boolean onComplete) {
        // A new order with an advanced part or an attached OCA order is diverted to the JSON
        // advanced endpoint. Modifications always take the form path below.
        final boolean placeOrder = order.isNewOrder();
        if (placeOrder && (order.hasAdvancedOrder() || order.hasAttachedOcaOrder())) {
            placeOmnibusAdvancedOrder(order);
            return;
        }
        Event onEvent = placeOrder ? Event.TRADE_ORDER_PLACE : Event.TRADE_ORDER_MODIFY;

        // New orders post to the place URL. Modifications post to a URL built from the existing
        // order id, and a TRADE_ORDER_MODIFY event is used instead of TRADE_ORDER_PLACE.
        String url = placeOrder ? TradeApi.getPlaceOrderUrl() : TradeApi.getModifyOrderUrl(order.getOrderId());
        Map<String, String> params = TradeApi.makePlaceOmnibusOrderParams(order.isNewOrder(), order);
        // A fresh request id from TigerAccountModel is added to every submission, modifications
        // included.
        params.put("request_id", TigerAccountModel.getTigRequestId());
        // The placement uses getTradeHeader(true), as the omnibus cancel does; most other calls in
        // this class use the no-argument header.
        Map<String, String> header = TigerAccountModel.getTradeHeader(true);
        HttpTrade.instance().postForm(url, params, header, (ok, body, e) -> parseOmnibusPlaceOrderResp(onEvent, placeOrder, onComplete, ok, body, e));
    }

    private static void placeOmnibusAdvancedOrder(Order order) {
        final String url = TradeApi.getPlaceAdvancedOrderUrl();
        // An invalid URL here, or a JSONException while building the body below, ends the call
        // with no request and no TRADE_ORDER_PLACE broadcast.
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
            // New orders with isOptionAddiOrder set use the batch place URL with a JSON array
            // body. Other new orders use the single place URL, and modifications use the order-id
            // URL.
            if (order.isOptionAddiOrder()) {
                url = TradeApi.getPlaceOrdersUrl();
            } else {
                url = TradeApi.getPlaceOrderUrl();
            }
        } else {
            url = TradeApi.getModifyOrderUrl(order.getOrderId());
        }

        // One callback serves both body shapes. On success, the submitted Order object itself is
        // added to the IB data model, not a copy decoded from the reply.
        HttpConnect.Callback callback = (ok, body, e) -> {
            L.d((placeOrder ? "place" : "modify") + " order", body);
            final Response res = ibResponseParser(ok, body, e);
            // Checked before the result is built, so a revalidation code logs the account out even
            // though the placement result is still broadcast afterwards.
            verifyTradeAccess(res);
            String content = res.msg;
            boolean success = res.success;
            if (success) {
                content = ResourceUtil.getString(placeOrder ? R.string.common_order_submitted : R.string.common_edits_are_submitted);

                ElmeRioDataModel.iBInstance().addNewOrder(order);
                // For HK orders, the success text gets an extra line during the HK pre-call or
                // post-call windows reported by BaseQuoteTime. Outside those windows the text
                // stays unchanged.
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
            // The single (orderId, key) pair comes from the submitted Order, not from the server
            // reply.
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
        // isPlaceOrder reaches the omnibus and virtual checks as their forceLimitPrice flag. The
        // IB check does not take it.
        if (ElmeRioModel.isUsingOmnibus()) {
            checkOmnibusOrder(order, onEvent, isPlaceOrder);
        } else if (ElmeRioModel.isUsingVirtual()) {
            checkVirtualOrder(order, onEvent, isPlaceOrder);
        } else {
            checkIbOrder(order, onEvent);
        }
    }


    private static void checkIbOrder(Order order, Event event) {
        // The check sends the same JSON body a real IB placement would, but posts it to the check
        // URL.
        JSONObject params = TradeApi.makePlaceIbOrderParams(order);
        HttpTrade.instance().postJson(TradeApi.getCheckOrderUrl(), params,
                TigerAccountModel.getTradeHeader(), (result, data, throwable) -> {
                    Response response = ibResponseParser(result, data, throwable);
                    verifyTradeAccess(response);
                    boolean success = response.success;
                    // Integer.MIN_VALUE marks errorLevel as absent, both before parsing and as the
                    // optInt default.
                    int errorLevel = Integer.MIN_VALUE;
                    JSONObject json = response.data;
                    if (json != null) {
                        // Any data object in the reply sets the Logic error type on the response,
                        // whether or not the order passes.
                        errorLevel = json.optInt("errorLevel", Integer.MIN_VALUE);
                        response.setErrorType(Response.ErrorType.Logic);
                    }
                    // Only a present, non-zero errorLevel blocks. For example, errorLevel 2 gives
                    // blockError true, while an absent level (MIN_VALUE) or 0 leaves it false.
                    boolean isErrorLevelRisky = errorLevel != Integer.MIN_VALUE
                            && errorLevel != 0;
                    CheckOrderResult orderResult = null;
                    if (response.success) {
                        // On a parser success the message must decode into a CheckOrderResult. If
                        // it does not, success falls to false and an empty result is used instead.
                        orderResult = CheckOrderResult.fromJson(response.msg);
                        success = orderResult != null;
                    }
                    if (orderResult == null) {
                        orderResult = new CheckOrderResult();
                    }
                    // Network failures are flagged on the result so they can be told apart from
                    // server refusals; both still report success false.
                    if (response.isNetworkError()) {
                        orderResult.setSuccess(false);
                        orderResult.setNetworkError(true);
                    }
                    orderResult.setSuccess(success);
                    orderResult.setBlockError(isErrorLevelRisky);
                    // Error text is copied only when the failure is not a JSON error, so an
                    // unreadable body is never shown as the error message.
                    if (!success && !response.isJsonError()) {
                        orderResult.setErrorMsg(response.msg);
                    }
                    orderResult.setRegion(order.getRegion());
                    // prevMargin takes the current initial margin requirement from the futures or
                    // securities asset view, chosen by the order's future flag.
                    orderResult.setPrevMargin(ElmeRioDataModel
                            .getAssets(order.isFuture()).getInitMarginReq());
                    // The whole result goes out as JSON in the message, and the intent's success
                    // flag mirrors the local success.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success,
                            CheckOrderResult.toJson(orderResult)));
                });
    }

    private static void checkVirtualOrder(Order order, Event event, boolean forceLimitPrice) {
        checkOmnibusOrder(order, event, forceLimitPrice);
    }

    private static void checkOmnibusOrder(Order order, Event event, boolean forceLimitPrice) {
        // forceLimitPrice is passed into the form parameters, and the request carries the plain
        // trade header.
        Map formData = TradeApi.makePlaceOmnibusCheckOrderParams(order, forceLimitPrice);
        HttpTrade.instance().postForm(TradeApi.getCheckOrderUrl(), formData, TigerAccountModel.getTradeHeader(),
                (result, data, throwable) -> {
                    Response response = omnibusResponseParser(result, data, throwable);
                    boolean success = false;
                    CheckOrderResult orderResult = null;
                    try {
                        // The callback's data variable is reused to hold the parsed message rather
                        // than the raw body.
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

                        // A msg that is not a JSON object gives no asset preview, so the NaN
                        // defaults below apply.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.msg);
                        } catch (Exception ignored) {
                        }
                        JSONObject assetJson = json != null ? json.optJSONObject("assetPreview") : null;
                        if (assetJson != null) {
                            // Each preview figure defaults to NaN when its key is missing, so a
                            // partial preview mixes real numbers and NaN.
                            orderResult.setInitMarginReq(assetJson.optDouble("initMarginReq", Double.NaN));
                            orderResult.setEquityWithLoan(assetJson.optDouble("equityWithLoan", Double.NaN));
                            orderResult.setExcessLiquidity(assetJson.optDouble("excessLiquidity", Double.NaN));
                            orderResult.setAvailableEE(assetJson.optDouble("availableEE", Double.NaN));
                            orderResult.setOvernightLiquidation(assetJson.optDouble("overnightLiquidation", Double.NaN));
                            orderResult.setAssetCurrency(assetJson.optString("currency"));
                        } else {
                            orderResult.setEquityWithLoan(Double.NaN);
                            orderResult.setInitMarginReq(Double.NaN);
                            orderResult.setExcessLiquidity(Double.NaN);
                            orderResult.setAvailableEE(Double.NaN);
                            orderResult.setOvernightLiquidation(Double.NaN);
                            orderResult.setAssetCurrency(null);
                        }

                        // The final flag is the local success, set after the network branch.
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
                    // The broadcast is sent even when the block above threw, with whatever result
                    // had been built by then.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success,
                            CheckOrderResult.toJson(orderResult)));
                });
    }

    public static void getEstimateQuantity(Order order, boolean includeFinancing, Event event) {
        // Only omnibus and virtual accounts estimate quantities. IB accounts get no request and no
        // broadcast.
        if (isUsingOmnibus() || isUsingVirtual()) {
            getOmnibusEstimateQuantity(order, includeFinancing, event);
        }
    }

    public static void getOmnibusEstimateQuantity(Order order, boolean includeFinancing, Event event) {

        Map params = TradeApi.makeOmnibusEstimateQuantityParams(order, includeFinancing);
        String estimateQuantityUrl = TradeApi.getEstimateQuantityUrl();
        // An invalid estimate URL ends the call silently, with no broadcast.
        if (!UrlUtils.isValid(estimateQuantityUrl)) {
            return;
        }
        HttpTrade.instance().getString(estimateQuantityUrl, params, TigerAccountModel.getTradeHeader(),
                (result, data, throwable) -> {
                    Response response = omnibusResponseParser(result, data, throwable);
                    data = response.msg;
                    // The backfill applies only to amount orders that are not monetary orders. All
                    // other replies pass the server message through unchanged.
                    if (response.success
                            && order.isAmountOrder() && !order.isMonetaryOrder()) {
                        // When the server returns no cash amounts, derive them from the limit price
                        TradeQuantityData tradeQuantityData = TradeQuantityData.fromJson(data);
                        if (tradeQuantityData != null) {
                            if (Double.isNaN(tradeQuantityData.getTradeCashAmount())
                                    && Double.isNaN(tradeQuantityData.getFinancingCashAmount())) {
                                // Both cash amounts are filled only when the server left both as
                                // NaN. For example, a limit price of 12.5 and a scaled trade
                                // quantity of 40 give a trade cash amount of 500.
                                tradeQuantityData.setTradeCashAmount(order.getLimitPrice() * tradeQuantityData.scaledTradeQty());
                                tradeQuantityData.setFinancingCashAmount(order.getLimitPrice() * tradeQuantityData.scaledFinancingQty());
                                data = GsonHelper.toJson(tradeQuantityData);
                            }
                        }
                    }
                    // The broadcast's success flag is the parser's, so a backfilled message still
                    // reports the server outcome.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, data));
                });
    }

    public static void getOmnibusFundEstimateQuantity(FundDetail fundDetail, Event event){
        // The fund variant builds its parameters from the FundDetail, shares the estimate URL, and
        // passes the server message through untouched; an invalid URL sends nothing.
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

    public static void requestOrderId(Contract contract, ContractInfo contractInfo, Event event) {
        String symbol = contract.getSymbol();
        // Only the IB path uses the symbol and asks the server. Omnibus and virtual build the
        // order info locally.
        if (isUsingOmnibus()) {
            requestOmnibusOrderId(event, contract, contractInfo);
        } else if (isUsingVirtual()) {
            requestVirtualOrderId(event, contract);
        } else {
            requestIbOrderId(event, symbol);
        }
    }

    private static void requestVirtualOrderId(Event event, Contract contract) {
        // No server round trip: a random positive long serves as the order id, and the broadcast
        // always reports success.
        PlaceOrderInfo info = new PlaceOrderInfo(0, RandomUtils.randomPositiveLong(), 0, false);
        if (contract.isFuture() && contract.hasFutureContract()) {
            // For futures with a loaded future contract, the minimum tick is derived from the
            // contract's latest price.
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
            // Otherwise, when contract info lists min ticks, the lot size, lot size scale and tick
            // table are copied in. Without either source, the constructor defaults stay.
            info.setOriginLotSize(contractInfo.getOriginLotSize());
            info.setLotSizeScale(contractInfo.getLotSizeScale());
            info.setMinTicks(contractInfo.getMinTicks());
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true,
                PlaceOrderInfo.toJson(info)));
    }

    private static void requestIbOrderId(Event event, String symbol) {
        String orderIdUrl = TradeApi.getOrderIdUrl();
        // An empty order-id URL ends the call without a broadcast, so the event never fires.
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
                            // The raw body, not response.msg, is decoded into PlaceOrderInfo. A
                            // null result keeps success false with the parser message, and an
                            // exception swaps in the failed-to-initialize text.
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

    private static void verifyTradeAccess(Response response) {
        // When ErrorCodes.tradeNeedRevalidation matches the return code, the account is logged out
        // first and TRADE_NEED_REVALIDATION is broadcast; the caller still sends its own result
        // afterwards.
        if (ErrorCodes.tradeNeedRevalidation(response.retCode)) {
            TigerAccountModel.logOut();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.TRADE_NEED_REVALIDATION));
        }
    }

    public static void cancelOrder(Order order) {
        // Omnibus and virtual share the omnibus cancel, and every other account uses the IB
        // cancel. All paths report under TRADE_ORDER_CANCEL.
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
        // The request id is appended to the cancel URL as a query string, and the form body is
        // null.
        String url = TradeApi.getCancelOrderUrl(order.getOrderId())
                + "?request_id=" + TigerAccountModel.getTigRequestId();
        HttpTrade.instance().postForm(url, null, TigerAccountModel.getTradeHeader(true),
                (result, string, throwable) -> {
                    L.d("cancel order", string);
                    Response response = omnibusResponseParser(result, string, throwable);
                    String msg = response.msg;
                    if (response.success) {
                        // On success the server text is replaced by the cancellation-submitted
                        // message; failures keep the parser message.
                        msg = ResourceUtil.getString(R.string.mobile_comm_common_order_cancelation_submitted);
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_ORDER_CANCEL,
                            response.success, msg));
                });
    }

    private static void cancelIbOrder(Order order) {
        String url = TradeApi.getCancelOrderUrl(order.getOrderId());
        // The IB cancel posts a JSON body built from the order, with the plain trade header.
        JSONObject params = TradeApi.makeCancelOrderParams(order);
        HttpTrade.instance().postJson(url, params, TigerAccountModel.getTradeHeader(),
                (result, string, throwable) -> {
                    L.d("cancel order", string);
                    Response response = ibResponseParser(result, string, throwable);
                    verifyTradeAccess(response);
                    // The message starts as the generic cancellation-failed text, so IB failures
                    // never show the server message, unlike the omnibus cancel.
                    String msg = ResourceUtil.getString(R.string.common_order_cancellation_failed);
                    if (response.success) {
                        msg = ResourceUtil.getString(R.string.mobile_comm_common_order_cancelation_submitted);
                        // HK cancellations get the same extra warning lines as HK placements,
                        // during the pre-call and post-call windows.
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
        // Accounts without a deposit get a POSITION_UPDATE failure broadcast and no request.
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
        // Currency data is refreshed before any asset request is made.
        ExchangeModel.updateCurrency(false);
        // Without a deposit an ASSETS_UPDATE failure is broadcast, but an account that is opened
        // still goes on to request its assets. Only accounts that are not opened stop here.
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
                // Virtual assets are loaded for the current virtual account, which is passed as
                // the license.
                loadVirtualTotalAssets(Event.ASSETS_ALL_VIRTUAL, TigerAccountModel.getVirtualAccount());
            } else {
                loadIbTotalAssets();
            }
        }
    }


    /*----------VIRTUAL----------*/

    public static void loadVirtualHoldings() {
        // Securities holdings are always requested. Futures holdings are requested only when the
        // current virtual account can trade futures, so one or two broadcasts follow under
        // different events.
        loadVirtualHolding(SegType.SEC);

        if (isUsingVirtual() && VirtualAccountModel.isFutureTradeable(TigerAccountModel.getVirtualAccount())){
            loadVirtualHolding(SegType.FUT);
        }
    }

    public static void loadVirtualHolding(SegType segType) {
        final String url = TradeApi.getVirtualHoldingUrl();
        // quoteTime is taken before the request and later travels as the request id of the
        // holdings broadcast.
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
                    // Holdings are wrapped (multiplier applied to their costs) before futures get
                    // their contracts attached. Broadcasting is then handed to
                    // loadUsHoldingQuoteAndBroadcast, which sends the success intent itself.
                    final ArrayList<Holding> items = Holding.listFromJson(msg);
                    wrapOmnibusHoldings(items);
                    if (segType.isFut() && !CollectionUtil.isEmpty(items)) {
                        KernelService.getQuoteService().attachFutureContract(items, true);
                    }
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
            // Only failures are broadcast here, because a success was already handed to the quote
            // loader.
            if (!success) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(segType.isFut() ? Event.LOAD_VIRTUAL_FUTURE_HOLDING : Event.POSITION_ALL_VIRTUAL,
                        success, msg));
            }
        });

    }


    /*----------OMNIBUS----------*/

    public static void loadOmnibusHoldings() {
        // Up to three requests: securities always, futures when the account has futures
        // permission, and digital currency when that trading is enabled. Each segment reports
        // under its own event.
        loadOmnibusHoldings(SegType.SEC);
        if (isCurrentAccountHasFutPermission()) {
            loadOmnibusHoldings(SegType.FUT);
        }
        if (AccountKernelModel.isDigiccyTradeEnable()) {
            loadOmnibusHoldings(SegType.DIGI);
        }
    }

    public static CompletableFuture<FundMallData<FundAssetOverviewAndPosition>> loadOmnibusFundHoldings(){
          // Fund positions come from the fund service, not the trade server. The items of every
          // position section are flattened into one list and handed to the omnibus data model with
          // the success flag.
          return KernelService.getFundService().getFundOverview().whenComplete((data, err) -> {
             // items stays null on failure and becomes a list, possibly empty, on success; both
             // outcomes reach the data model.
             List<PositionItem> items=null;
             boolean success = FundMallDataKt.isSuccessWithoutError(data);
             if (success){
                 items = new ArrayList<>();
                 FundAssetOverviewAndPosition overviewAndPosition = data.getData();
                 if (overviewAndPosition !=null && !CollectionUtil.isEmpty(overviewAndPosition.getPositionsList())){
                    for (FundPositionSection fundPositionSection: overviewAndPosition.getPositionsList()){
                        // Null sections and sections without items are skipped.
                        if (fundPositionSection!=null && !CollectionUtil.isEmpty(fundPositionSection.getItems())){
                            items.addAll(fundPositionSection.getItems());
                        }
                    }
                 }
             }

             // The returned future is the fund service's own, with this handler attached, so
             // callers can chain on the same result.
             ElmeRioDataModel.omnibusInstance().onLoadFundTBSGHoldingsComplete(items,success);
        });

    }

    public static void loadOmnibusHoldings(SegType segType) {
        // The tracking broadcast goes out for every segment, fund included, before the segment is
        // inspected.
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_POSITION_ALL_OMNIBUS_FUTURE));

        final Event event = getOmnibusHoldingsEvent(segType);
        final long quoteTime = System.currentTimeMillis();
        // 基金另外的接口
        if (segType.isFund()){
            // Fund segments leave here for the fund-service path and never reach the trade
            // holdings URL.
            loadOmnibusFundHoldings();
            return;
        }

        // In portfolio strategy mode for the segment, the combo holdings URL is used instead of
        // the plain holdings URL.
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
                            // Only futures holdings get their future contract and quote attached
                            // before the quote refresh.
                            if (segType.isFut()) {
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
        // Digital currency is tested first, then futures, then fund. Any other segment maps to the
        // plain omnibus position event.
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

    public static void wrapOmnibusHoldings(Collection<? extends Holding> holdings) {
        // A null collection is ignored. Every holding, and each of its leg positions, is wrapped
        // in place.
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


    private static Holding wrapOmnibusHolding(Holding h) {
        // A missing security type defaults to STK before the multiplier is set, and the three
        // average-cost fields are then scaled by it; for example, an average cost of 2.5 with
        // multiplier 100 becomes 250. Scaling again would multiply again, so each freshly parsed
        // holding must pass through here exactly once.
        h.setSecTypeAndMultiplier(h.getSecType() == null ? SecType.STK : h.getSecType());
        h.setAverageCost(h.getAverageCost() * h.getMultiplier());
        h.setAverageCostOfCarry(h.getAverageCostOfCarry() * h.getMultiplier());
        h.setAverageCostByAverage(h.getAverageCostByAverage() * h.getMultiplier());
        return h;
    }

    public static void loadIbHoldings() {
        final String url = TradeApi.getIbHoldingUrl();
        // The start time is taken before the request and used as the broadcast's request id.
        final long requestStartMs = System.currentTimeMillis();
        final Map<String, String> params = TradeApi.makeHoldingParams();
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = ibResponseParser(success, response, err);
            success = r.success;
            String msg = r.msg;
            final ArrayList<Holding> holdings = new ArrayList<>();
            if (r.success) {
                try {
                    // The IB reply lists holdings under data.items. Each is built by parseHolding,
                    // and one bad item aborts the whole list into the failure path.
                    JSONArray items = r.data.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        holdings.add(parseHolding(items.getJSONObject(i)));
                    }

                    // TradeConnectModel.subPosition runs before the quote refresh. The return then
                    // skips the failure broadcast below.
                    TradeConnectModel.Companion.subPosition();
                    loadUsHoldingQuoteAndBroadcast(holdings, Event.POSITION_ALL_IB, requestStartMs);
                    return;
                } catch (Exception e) {
                    L.exception(e);
                    success = false;
                    msg = ResourceUtil.getString(R.string.common_failed_to_load_holding_position);
                }
            }

            if (!success) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_ALL_IB, false, msg));
            }
        });
    }

    public static void loadIndividualHolding(IBContract contract) {
        // Without a deposit, POSITION_UPDATE reports failure and nothing is requested.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, false));
            return;
        }

        // The omnibus path always asks with isOption true. Virtual reuses the omnibus request, and
        // IB uses the key-based URL.
        if (isUsingOmnibus()) {
            loadOmnibusIndividualHolding(Event.POSITION_INDIVIDUAL_OMNIBUS, contract, true);
        } else if (isUsingVirtual()) {
            loadVirtualIndividualHolding(Event.POSITION_INDIVIDUAL_VIRTUAL, contract);
        } else {
            loadIbIndividualHolding(Event.POSITION_INDIVIDUAL_IB, contract);
        }
    }

    public static void loadComboCorrelatelHolding(IBContract contract) {
        // Only the omnibus channel loads correlated combo holdings. Other channels with a deposit
        // get neither a request nor a broadcast.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_COMBO_CORRELATE, false));
            return;
        }

        if (isUsingOmnibus()) {
            loadOmnibusComboCorrelatelHolding(Event.POSITION_COMBO_CORRELATE, contract, true);
        }

    }

    public static void updateQuoteByPush(StockMarket stockMarket){
        // A pushed quote only refreshes the matching holding here.
        updateHoldingQuote(stockMarket);
    }

    private static void updateOrderQuote(StockMarket stockMarket) {
        boolean isUpdated = false;
        for (Order o : ElmeRioDataModel.getOrders().values()) {
            if (o == null || !o.isUs() || o.isFuture()){
                continue;
            }

            if (o.getKey().equals(stockMarket.getKey())) {
                o.updateByQuote(stockMarket);
            }
            isUpdated = true;
        }

        if (!isUpdated)
            return;

        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDERS_QUOTE_UPDATE_BY_PUSH, true, ""));
    }

    private static void updateHoldingQuote(StockMarket stockMarket) {
        // Only US, non-future holdings already in the data model are updated from pushes. The
        // updated holding goes out with its key as an extra.
        Holding holding = ElmeRioDataModel.getHolding(stockMarket);
        if (holding == null || !holding.isUs() || holding.isFuture()) {
            return;
        }

        holding.updateByQuote(stockMarket);
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_QUOTE_UPDATE_BY_PUSH,
                true, Holding.toString(holding), holding.getKey(), ""));
    }


    public static void loadOmnibusIndividualHolding(final Event subscription, IBContract contract, boolean isOption) {
        // Uses the single-holding URL, passes isOption into the parameters, and decodes the reply
        // as one object (isGroup false).
        final String url = TradeApi.getHoldingsSingleUrl();
        Map<String, String> params = TradeApi.makeOmnibusIndividualHoldingParams(contract, isOption);

        HttpTrade.instance().getString(url, params,
                (success, response, err) -> parseIndividualHolding(subscription, contract, success, response, err, false));
    }

    private static void parseIndividualHolding(Event subscription, IBContract contract, boolean success, String response, Throwable error, boolean isGroup) {
        // Only parser successes are handled. A failure sends no broadcast, so the subscription
        // event never fires for it.
        final Response r = omnibusResponseParser(success, response, error);
        String msg = r.msg;
        if (r.success) {
            try {
                Holding holding;
                // Group replies are lists, and only the first holding is used. An empty or null
                // list counts as no holding.
                if (isGroup) {
                    List<Holding> holdings = Holding.listFromJson(msg);
                    holding = (holdings == null || holdings.isEmpty()) ? null : holdings.get(0);
                } else {
                    holding = Holding.fromJson(msg);
                }

                if (holding != null) {
                    wrapOmnibusHolding(holding);

                    // A fresh quote is fetched only for stocks during the regular market of their
                    // own region, US or HK. Otherwise the wrapped holding is broadcast as
                    // returned, with its key and the raw message.
                    if ((contract.isStock() && ((contract.isUs() && QuoteTime.isDuringMarket(Region.US)) || (contract.isHk() && QuoteTime.isDuringMarket(Region.HK))))) {
                        loadHoldingQuoteAndBroadcast(holding, subscription, r.msg);
                    } else {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), holding.getKey(), r.msg));
                    }
                } else {
                    // 为空时创建一个空仓位返回给持仓界面，用于界面清空仓位显示。
                    holding = Holding.createEmptyHolding(contract);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), holding.getKey(), r.msg));
                }

                // Both branches reach here, so every resulting holding, including an empty one,
                // gets future contract and quote attached, and TradeConnectModel.subPosition runs.
                cacheIndividualOmnibusFutureHolding(holding);
                TradeConnectModel.Companion.subPosition();
            } catch (Exception e) {
                // Decode errors are only logged; no broadcast follows.
                L.exception(e);
            }
        }
    }

    private static void loadVirtualIndividualHolding(final Event subscription, IBContract contract) {
        loadOmnibusIndividualHolding(subscription, contract, true);
    }

    private static void loadIbIndividualHolding(final Event subscription, IBContract contract) {
        // The contract key is built into the holdings URL, and the region goes into the
        // parameters.
        String url = TradeApi.makeIndividualHoldingUrl(TradeApi.getIbHoldingUrl(), contract.getKey());
        Map<String, String> params = TradeApi.makeIndividualHoldingParams(contract.getRegion());
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = ibResponseParser(success, response, err);
            String msg = r.msg;
            if (r.success) {
                try {
                    Holding holding;
                    JSONArray holdings = r.data.getJSONArray("items");
                    // The first item is the holding. An empty item list produces an empty holding
                    // for the contract. Unlike the omnibus path, these broadcasts carry no key
                    // extra before the raw message.
                    if (holdings.length() != 0) {
                        holding = parseHolding(holdings.getJSONObject(0));
                        if ((contract.isStock() && ((contract.isUs() && QuoteTime.isDuringMarket(Region.US)) || (contract.isHk() && QuoteTime.isDuringMarket(Region.HK))))) {
                            loadHoldingQuoteAndBroadcast(holding, subscription, r.msg);
                        } else {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), r.msg));
                        }
                    }else {
                        holding = Holding.createEmptyHolding(contract);
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), r.msg));
                    }
                } catch (Exception e) {
                    L.exception(e);
                }
            }
        });
    }

    public static void loadOmnibusComboCorrelatelHolding(final Event subscription, IBContract contract, boolean isOption) {
        // The same flow as the individual holding load, but against the combo-correlate URL, with
        // the reply decoded as a list (isGroup true).
        final String url = TradeApi.getHoldingComboCorrelateUrl();
        Map<String, String> params = TradeApi.makeOmnibusIndividualHoldingParams(contract, isOption);

        HttpTrade.instance().getString(url, params,
                (success, response, err) -> parseIndividualHolding(subscription, contract, success, response, err, true));
    }

    public static Holding parseHolding(JSONObject item) throws Exception {
        // Fields read with getString, getDouble or getLong are required and throw when absent; opt
        // fields fall back to defaults, and callers catch the exception.
        String secTypeStr = item.optString("secType");
        String localSymbol = item.getString("symbol");
        // The JSON symbol becomes localSymbol, and localSymbol (falling back to the JSON symbol)
        // becomes symbol.
        String symbol = item.optString("localSymbol", localSymbol);
        String name = item.optString("nameCN");
        String stockId = item.optString("stockId");
        // market wins when present; otherwise the region is derived from the symbol.
        String region = item.optString("market", Region.getRegionStringBySymbol(localSymbol));

        Region regionInfo = Region.getRegionByStockId(stockId);
        // A CN market is replaced by the region derived from stockId, when stockId maps to one.
        if (Region.CN.name().equals(region) && regionInfo != null) {
            region = regionInfo.name();
        }

        String expiry = item.optString("expiry");
        String strike = item.optString("strike");
        String optRight = item.optString("right");

        double latestPrice = item.getDouble("latestPrice");
        long position = item.getLong("position");
        // positionScale defaults to 0 when missing.
        int cashSrcScale = item.optInt("positionScale", 0);
        double averageCost = item.getDouble("averageCost");
        double unrealPnl = item.getDouble("unrealPnl");
        double pnlRatio = item.optDouble("positionPnl", 0);
        double marketValue = item.getDouble("marketValue");
        String currency = item.optString("currency");
        // salableQty is read as a double when present. Otherwise the integer salable field is
        // used, defaulting to Integer.MIN_VALUE.
        double salableQty = (!item.has("salableQty") ? item.optInt("salable", Integer.MIN_VALUE) : item.optDouble("salableQty", 0D));
        boolean isOdd = item.optBoolean("isOdd", false);
        SecType secType = SecType.get(secTypeStr);
        double options_multiplier = 1.0;
        // For WAR and IOPT types, the stored multiplier is the inverse of the JSON multiplier; for
        // example, 10 gives 0.1. A zero multiplier keeps 1.0 and avoids division by zero.
        if ((secType == SecType.WAR || secType == SecType.IOPT)) {
            double multiplier = item.optDouble("multiplier", 1d);
            if (multiplier != 0) {
                options_multiplier = 1.0 / multiplier;
            }
        }

        Holding holding = new Holding(symbol, localSymbol, name, Region.fromString(region), SecType.get(secTypeStr),
                expiry, strike, OptRight.get(optRight), latestPrice, position, cashSrcScale, averageCost, unrealPnl, pnlRatio, marketValue, salableQty, options_multiplier, isOdd);
        // An empty currency leaves the Holding's own default currency in place.
        if (!TextUtils.isEmpty(currency)) {
            holding.setCurrency(currency);
        }
        // When the latest price fails NumberUtil.invalidNonNegative's check, the cached option
        // detail's latest price is used if there is one.
        if (NumberUtil.invalidNonNegative(latestPrice)) {
            OptionDetail optionDetail = KernelService.getQuoteService().getOptionDetail(holding.getKey());
            if (optionDetail != null) {
                holding.setLatestPrice(optionDetail.getLatestPrice());
            }
        }
        return holding;
    }

    public static void loadVirtualTotalAssets(Event event, final String license) {
        final String url = TradeApi.getVirtualAssetUrl();
        Map<String, String> params = TradeApi.newVirtualParams(license);
        // Uses the client without account binding and sends the license as the virtual account.
        HttpTrade.instanceWithoutAccount().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            L.d("assets", response);
            String msg = r.msg;
            success = r.success;
            boolean loaded = false;
            String msgFut = "";
            if (success) {
                try {
                    /*--兼容在虚拟账户下，股指期货的账户资产,兼容bs通道无fut字段的情况--*/
                    JSONObject jsonObject = new JSONObject(r.msg);
                    // Both the sec and fut parts are optional. Each present part is decoded into
                    // an OmnibusAsset stamped with its segment and the envelope timestamp.
                    JSONObject jsonObjectSec =  jsonObject.has("sec") ? jsonObject.optJSONObject("sec") : null;
                    JSONObject jsonObjectFut = jsonObject.has("fut") ? jsonObject.optJSONObject("fut") : null;

                    if(jsonObjectSec != null) {
                        OmnibusAsset assets = OmnibusAsset.fromJson(jsonObjectSec.toString());
                        assets.setSegType(SegType.SEC);
                        assets.setTimestamp(r.timestamp);
                       // msg carries the securities asset JSON; the futures asset travels
                       // separately as msgFut.
                       msg =  OmnibusAsset.toJson(assets);
                        loaded = true;
                    }
                    if(jsonObjectFut != null) {
                        OmnibusAsset assets = OmnibusAsset.fromJson(jsonObjectFut.toString());
                        assets.setSegType(SegType.FUT);
                        assets.setTimestamp(r.timestamp);
                        msgFut =  OmnibusAsset.toJson(assets);
                        loaded = true;
                    }
                    // TradeConnectModel.subAssets runs once the body parses, even if neither part
                    // was present.
                    TradeConnectModel.Companion.subAssets();
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                }
            }
            // loaded is true when at least one part was decoded. The intent carries msg, the
            // license and msgFut in that order; if only fut was decoded, msg is still the raw
            // server message.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, loaded, msg, license, msgFut));
        });
    }

    public static void loadOmnibusTotalAssets(Event event) {
        // Uses the current license from Volatiles and no account id.
        loadOmnibusTotalAssets(Volatiles.getLicense(), event, null);
    }

    public static void loadOmnibusTotalAssets(final String license, final Event event, final String accountId) {
        LocalBroadcastManager.getInstance(Contexts.getContext()).sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_ASSETS_ALL_OMNIBUS));
        final String url = TradeApi.getBsAssetUrl(license);
        // An empty asset URL means the trade URL is not ready yet. Cached assets fill in when the
        // live net liquidation is still NaN, and a failure broadcast with the account id is sent.
        if(TextUtils.isEmpty(url)){
            L.codeWithLogcat("loadOmnibusTotalAssets skip: omnibus trade url not ready, license=" + license);
            // A NaN net liquidation stands for no assets loaded yet, so the cache never overwrites
            // assets that did load.
            if(Double.isNaN(ElmeRioDataModel.omnibusInstance().getAsset().getNetLiquidation())) {
                PortfolioAssets cachedAssets = TradeCacheModel.Companion.getAssetCache().getData();
                ElmeRioDataModel.omnibusInstance().updateAssets(cachedAssets);
            }
            Intent intent = IntentUtil.makeIntent(event, false, null);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
            return;
        }
        Map<String, String> params = TradeApi.newOmnibusParams(accountId);
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            L.d("assets", response);
            String msg = r.msg;
            success = r.success;
            boolean loaded = false;
            if (success) {
                try {
                    // Decoded assets update the omnibus data model and are saved to the asset
                    // cache that the fallbacks read.
                    PortfolioAssets assets = PortfolioAssets.fromJson(r.msg, r.timestamp);
                    if (assets != null){
                        ElmeRioDataModel.omnibusInstance().updateAssets(assets);
                        TradeCacheModel.Companion.getAssetCache().saveData(assets);
                        loaded = true;
                    }
                    TradeConnectModel.Companion.subAssets();
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                }
            }

            // Any failure (network, parse or a null decode) falls back to the cache under the same
            // NaN rule.
            if (!loaded){
                if(Double.isNaN(ElmeRioDataModel.omnibusInstance().getAsset().getNetLiquidation())) {
                    PortfolioAssets cachedAssets = TradeCacheModel.Companion.getAssetCache().getData();
                    ElmeRioDataModel.omnibusInstance().updateAssets(cachedAssets);
                }
            }
            Intent intent = IntentUtil.makeIntent(event, loaded, msg);
            // account_id is echoed in the intent so receivers can match the reply to the account
            // they requested.
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static CompletableFuture<TradeData<List<PortfolioConsolidatedAsset>>> loadPortfolioConsolidatedAssets() {
        // Only omnibus and virtual accounts load consolidated assets. Other channels get null, so
        // callers must check before chaining.
        if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) {
            final Currency currency = TradePrefs.getAssetCurrency();
            final String symbol;
            // Currency.NULL in the asset-currency preference means no currency symbol is sent.
            if (currency == Currency.NULL) {
                symbol = null;
            } else {
                symbol = currency.getName();
            }

            return TradeService.Companion.portfolioConsolidatedAssets(null, symbol,
                    PositionSettingsModel.isPositionsDisplayZero(),
                    TradeApi.getQuoteType()).whenComplete((data, error) -> {
                if (error == null && data != null && data.isSuccess()) {
                    SegType segment = SegType.CONSOLIDATED;
                    // PortfolioConsolidatedAsset.find picks the entry for 0L. Its asset details
                    // are stored under the CONSOLIDATED segment of the data model for the current
                    // channel.
                    PortfolioConsolidatedAsset consolidatedAsset = PortfolioConsolidatedAsset.Companion.find(data.getData(), 0L);
                    OmnibusAsset assets = consolidatedAsset != null ? consolidatedAsset.getAssetDetails() : null;
                    if (TigerAccountModel.isUsingOmnibus()) {
                        ElmeRioDataModel.omnibusInstance().updateAsset(segment, assets);
                    } else if (TigerAccountModel.isUsingVirtual()) {
                        ElmeRioDataModel.virtualInstance().updateAsset(segment, assets);
                    }
                    // Failures send nothing. Successes broadcast ASSETS_UPDATE tagged with the
                    // CONSOLIDATED segment.
                    Intent intent = IntentUtil.makeIntent(Event.ASSETS_UPDATE, true);
                    IntentUtilKt.putSegType(intent, segment);
                    BroadcastUtil.sendBroadcast(intent);
                }
            });
        }

        return null;
    }

    public static CompletableFuture<TradeData<List<PortfolioConsolidatedPosition>>> loadPortfolioConsolidatePositions() {
        // Mode 2 is requested when the securities segment is in portfolio strategy mode, and mode
        // 1 otherwise.
        final int mode = PositionSettingsModel.Companion.isPortfolioStrategyMode(SegType.SEC) ? 2 : 1;
        return TradeService.Companion.portfolioConsolidatePositions(null, mode, true,
                PositionSettingsModel.isPositionsDisplayZero(),
                TradeApi.getQuoteType()).whenComplete((data, error) -> {
            if (error == null && data != null && data.isSuccess()) {
                List<PortfolioConsolidatedPosition> results = data.getData();
                if (results != null) {
                    // The holdings of every returned portfolio are wrapped before the consolidated
                    // one is picked, so all of them carry multiplier-scaled costs.
                    for (int i = 0; i < results.size(); ++i) {
                        wrapOmnibusHoldings(results.get(i).getHoldings());
                    }
                }

                SegType segment = SegType.CONSOLIDATED;
                PortfolioConsolidatedPosition consolidatedPosition = PortfolioConsolidatedPosition.Companion.find(data.getData(), 0L);
                List<Holding> holdings = consolidatedPosition != null ? consolidatedPosition.getHoldings() : null;
                if (TigerAccountModel.isUsingOmnibus()) {
                    ElmeRioDataModel.omnibusInstance().onLoadConsolidatedHoldingsComplete(holdings, true);
                } else if (TigerAccountModel.isUsingVirtual()) {
                    ElmeRioDataModel.virtualInstance().onLoadConsolidatedHoldingsComplete(holdings, true);
                }
            }
        });
    }

    public static void loadConsolidatedAssets() {
        // Only omnibus accounts load consolidated assets here; other channels send nothing.
        if (isUsingOmnibus()) {
            loadOmnibusConsolidatedAssets(Event.ASSETS_CONSOLIDATED_OMNIBUS);
        }
    }

    public static void loadOmnibusConsolidatedAssets(Event event) {
        // Uses the license and account id of the actual current status.
        final Status2 status = TigerAccountModel.getActualCurrentStatus();
        loadOmnibusConsolidatedAssets(status.getLicense(), event, status.getAccountId());
    }

    private static void loadOmnibusConsolidatedAssets(final String license, final Event event, final String accountId) {
        final String url = TradeApi.getBsConsolidatedAssetUrl(license);
        // An empty URL ends the call with a failure broadcast carrying the account id.
        if(TextUtils.isEmpty(url)){
            L.codeWithLogcat("loadOmnibusConsolidatedAssets skip: omnibus trade url not ready, license=" + license);
            Intent intent = IntentUtil.makeIntent(event, false, null);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
            return;
        }
        Map<String, String> params = TradeApi.newOmnibusParams(accountId);
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            // The message is passed through undecoded. The server timestamp goes out as the "long"
            // extra next to account_id.
            Intent intent = IntentUtil.makeIntent(event, r.success, r.msg);
            intent.putExtra("account_id", accountId);
            intent.putExtra("long", r.timestamp);
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    private static void loadIbTotalAssets() {
        String url = TradeApi.getIbAssetUrl();
        HttpTrade.instance().getString(url, null, (isOk, s1, throwable1) -> {
            String data;
            Response response = ibResponseParser(isOk, s1, throwable1);
            L.d("assets", s1);
            boolean success = response.success;
            data = response.msg;
            if (success) {
                try {
                    // The first element of data.items is the global asset. Any decoding error
                    // turns into the asset-update-failed text with success false.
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
        // Throws when data, items or their first element is missing; callers catch it.
        return GlobalAsset.fromJson(response.data.getJSONArray("items").getJSONObject(0).toString());
    }

    //region Orders List
    public static void loadOrderList() {
        loadOrderList(SegType.SEC);
    }

    public static Event getOrderListEvent(SegType segType) {
        // Events differ by channel and segment. The virtual channel has no digital-currency event,
        // and IB has a single event for all segments.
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
        // A request runs only for accounts with a live deposit that are not virtual, and never for
        // futures on the FdOrNd path. In every other case the future is returned without ever
        // being completed.
        if (!(!TigerAccountModel.isAnyLiveDeposit() || TigerAccountModel.isUsingVirtual()) &&
                !(ibContract.isFuture() && isUsingFdOrNd())) {
            // On FdOrNd the symbol is appended to the URL and the IB parameters are kept.
            // Otherwise the parameters are replaced by the OB set, which includes the chart
            // period.
            String url = TradeApi.getTradeRecordUrl(chartPeriod, isUsingFdOrNd());
            Map<String, String> params = TradeApi.makeIBTradeRecordParams(ibContract, startTime, endTime);
            if (isUsingFdOrNd()) {
                url = url + "/" + ibContract.getSymbol();
            } else {
                params = TradeApi.makeOBTradeRecordParams(ibContract, chartPeriod, startTime, endTime);
            }
            HttpTrade.instance().getString(url, params, (isOk, s1, t) -> {
                Response response = Responses.parse(isOk, t, s1);
                // FdOrNd replies list records under items; others list them under data.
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
                // Failures complete the future exceptionally with the parser message as the
                // exception text.
                future.completeExceptionally(new Exception(response.msg));
            });
        }
        return future;
    }

    public static void loadOrderList(Event event, SegType segType) {
        // Requests the segment's orders with conditional orders excluded.
        loadOrderList(event, RequestOrdersParams.build(params -> {
            params.setSegType(segType);
            params.setConditionalOrder(false);
            return Unit.INSTANCE;
        }));
    }

    @Deprecated
    public static void loadOrderList(Event event, RequestOrdersParams requestOrdersParams) {
        // Without a deposit the event reports failure at once.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // The order-list URL is chosen before dispatch. The IB path ignores the request params and
        // builds its own.
        String url = TradeApi.getOrderListUrl();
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
        final String url = TradeApi.getPendingOrderListUrl();
        // Only a valid pending-order URL triggers a request, decoded by the condition-order parser
        // with empty extras. Otherwise a failure broadcast with an empty message is sent.
        if (UrlUtils.isValid(url)) {
            final Map<String, String> params = TradeApi.makeOmnibusOrderListParams(segType, isFromBG);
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
        // The portfolio id from the params goes into the parse extras, so it returns in the
        // broadcast as portfolio_id.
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
        // Exchange orders on the IB path go through the ordinary IB list parser with no key
        // extras.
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
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = omnibusResponseParser(isOk, responseText, t);
            String data = response.msg;
            // Exchange orders are broadcast as order JSON without quote enrichment. Any failure
            // sends a bare false broadcast with no message.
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
        // The IB order list uses its own fixed parameters and no key extras.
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
        // Loads the orders linked to a parent order. An invalid URL gives an immediate failure
        // broadcast.
        final String url = TradeApi.getOrderListAssociatedUrl(parentOrderId);
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        HttpTrade.instance().getString(url, null, (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, null, null));
    }

    public static void loadCanceledOrders(final Event event, SegType segType, String startDate, String endDate) {
        // Builds params for the date range and segment, with conditional orders excluded.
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
        // Omnibus and virtual share the omnibus canceled-orders request. IB uses only the start
        // and end dates from the params.
        if (isUsingOmnibus()) {
            loadCanceledOmnibusOrders(event, requestOrdersParams);
        } else if (isUsingVirtual()) {
            loadCanceledOmnibusOrders(event, requestOrdersParams);
        } else {
            loadCanceledIbOrders(event, requestOrdersParams.getStartDate(), requestOrdersParams.getEndDate());
        }
    }

    private static void loadCanceledOmnibusOrders(final Event event, RequestOrdersParams requestOrdersParams) {
        final String url = TradeApi.getOrderListCanceledUrl();
        HttpTrade.instance().getString(url, requestOrdersParams.toMap(), (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, null, null));
    }

    private static void loadCanceledIbOrders(final Event event, String startDate, String endDate) {
        // IB canceled orders are decoded by the IB list parser with no key extras.
        final Map<String, String> params = TradeApi.makeIbCanceledOrdersParams(startDate, endDate);
        final String url = TradeApi.getOrderListCanceledUrl();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, null, null));
    }

    //endregion

    //region Omnibus Cache
    public static void cacheOmnibusFutureOrder(final List<Order> orders) {
        // Attaches the future contract and quote to the given orders through the quote service;
        // null or empty lists are skipped.
        if (!CollectionUtil.isEmpty(orders)) {
            KernelService.getQuoteService().attachFutureContract(orders, true);
            KernelService.getQuoteService().attachFutureQuote(orders, true);
        }
    }

    public static void cacheIndividualOmnibusFutureHolding(final Holding holding) {
        // Unlike the list variants, this single-holding version has no null guard.
        KernelService.getQuoteService().attachFutureContract(holding, true);
        KernelService.getQuoteService().attachFutureQuote(holding, true);
    }

    public static void cacheOmnibusFutureHoldings(List<Holding> holdingList) {
        // Null or empty holding lists are skipped.
        if (!CollectionUtil.isEmpty(holdingList)) {
            KernelService.getQuoteService().attachFutureContract(holdingList, true);
            KernelService.getQuoteService().attachFutureQuote(holdingList, true);
        }
    }

    //endregion

    //region Order Parser

    private static void parseOmnibusOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                              final String key, final String otherKey) {
        // key and otherKey go into the broadcast as its string and other-string extras when
        // non-empty.
        parseOmnibusOrderList(isOk, responseText, t, event, ParseOrderExtra.build(parseOrderExtra -> {
            parseOrderExtra.setKey(key);
            parseOrderExtra.setOtherKey(otherKey);
            return Unit.INSTANCE;
        }));
    }

    private static void parseOmnibusOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                              final ParseOrderExtra parseOrderExtra) {
        Response response = omnibusResponseParser(isOk, responseText, t);
        String data = response.msg;
        if (response.success) {
            try {
                // Orders are decoded and futures enriched, then the quote loader sends the success
                // broadcast; the return skips the failure path.
                List<Order> orders = parseOmnibusOrders(response);
                cacheOmnibusFutureOrder(orders);
                loadUsOrderQuoteAndBroadcast(orders, event, parseOrderExtra, response.timestamp);
                if (!CollectionUtil.isEmpty(orders)) {
                    // TradeConnectModel.subOrderStatus runs only when the list is non-empty.
                    TradeConnectModel.Companion.subOrderStatus();
                }
                return;
            } catch (Exception ignored) {
            }
        }
        // Reached on a parser failure or any exception while decoding. The raw message goes out
        // with success false and the envelope timestamp as request id.
        sendOrderListBroadcast(event, false, data, parseOrderExtra, response.timestamp);
    }

    private static void parseOmnibusConditionOrderList(boolean isOk, String responseText, Throwable t, final Event event,
                                                       final ParseOrderExtra parseOrderExtra) {
        Response response = omnibusResponseParser(isOk, responseText, t);
        String data = response.msg;
        boolean success = response.success;
        // handled marks that the quote loader took over the broadcast, so the failure broadcast
        // below is skipped.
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
        // The IB variant takes its request id from Responses.getServerTime instead of the envelope
        // timestamp.
        final ParseOrderExtra parseOrderExtra = ParseOrderExtra.build(parseOrderExtra1 -> {
            parseOrderExtra1.setKey(key);
            parseOrderExtra1.setOtherKey(otherKey);
            return Unit.INSTANCE;
        });
        Response response = ibResponseParser(isOk, responseText, t);
        String data = response.msg;
        if (response.success) {
            try {
                ArrayList<Order> orders = parseIbOrderList(response);
                // A null list from the parser is turned into an exception, so it shares the
                // failure broadcast.
                if (orders == null) throw new IllegalStateException("order list parse failed");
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
        // Without a deposit, ORDER_UPDATE reports failure and nothing is requested.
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
            return;
        }
        // The trade symbol forms the URL, while the broadcast key is the contract's trade key.
        final String key = contract.getTradeSymbol();
        final String url = TradeApi.getIndividualOrderListUrl(key);
        final Map<String, String> params = TradeApi.makeOmnibusIndividualOrderParams(contract);
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseOmnibusOrderList(isOk, responseText, t, event, contract.getTradeKey(), null));
    }

    private static void loadIbIndividualOrders(final Event event, final Contract contract) {
        // The IB path uses the plain contract key both in the URL and as the broadcast key.
        final String key = contract.getKey();
        final String url = TradeApi.getIndividualOrderListUrl(key);
        final Map<String, String> params = TradeApi.makeIndividualOrderListParams(contract.getRegion());
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) ->
                parseIbOrderList(isOk, responseText, t, event, key, null));
    }

    private static Response wapperResponse(boolean isOk, String responseText, Throwable t) {
        // Picks the reply parser by the current channel; omnibus and virtual share one format.
        if (isUsingOmnibus() || isUsingVirtual()) {
            return omnibusResponseParser(isOk, responseText, t);
        } else {
            return ibResponseParser(isOk, responseText, t);
        }
    }

    public static void checkHasActiveOrder(String orderKey) {
        // Runs only when the pending-order reminder preference is on; otherwise nothing is
        // requested or broadcast.
        if (!TradePrefs.getPendingOrderReminder()) {
            return;
        }
        String url = TradeApi.getIndividualOrderListUrl(orderKey);
        // Omnibus and virtual send no parameters; IB sends the order-list parameters.
        Map<String, String> params = isUsingOmnibus() || isUsingVirtual() ? null : TradeApi.makeOrderListParams();
        HttpTrade.instance().getString(url, params, (isOk, responseText, t) -> {
            Response response = wapperResponse(isOk, responseText, t);
            String data = response.msg;
            boolean success = response.success;
            boolean noActiveOrder = true;
            int orderCount = 0;
            if (success) {
                // On a successful reply the message is always the already-pending text, even when
                // no order matches. The intent's success flag carries the answer.
                data = ResourceUtil.getString(R.string.common_you_already_have_a_pending);
                List<Order> orders;
                if (isUsingOmnibus() || isUsingVirtual()) {
                    orders = parseOmnibusOrders(response);
                } else {
                    orders = parseIbOrderList(response);
                }
                if (orders != null && orders.size() > 0) {
                    for (Order order : orders) {
                        // Only orders whose key equals orderKey are counted. For example, three
                        // returned orders of which two match give a count of 2 and noActiveOrder
                        // false.
                        if (order.equalsKey(orderKey)) {
                            orderCount++;
                        }
                    }
                    noActiveOrder = orderCount == 0;
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.CLOSE_ORDER_CHECK, noActiveOrder, data);
            // The matching count is attached as an int extra.
            IntentUtil.addExtraInt(intent, orderCount);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static void checkActiveOrderCount(String orderKey) {
        // The same counting as checkHasActiveOrder, without the preference gate. It reports under
        // ACTIVE_ORDER_COUNT_CHECK and keeps the raw message.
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
        // A null contract reports no active order at once, without a request.
        if (contract == null) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CLOSE_ORDER_CHECK, true));
            return;
        }
        final String url = TradeApi.getOrderListUrl();
        Map<String, String> params = null;
        // Omnibus filters by the contract's segment, FdOrNd uses the plain order-list parameters,
        // and any other channel sends none.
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
                // The orders are read with the parser matching the one wapperResponse chose.
                List<Order> orders = isUsingOmnibus() || isUsingVirtual() ? parseOmnibusOrders(response) : parseIbOrderList(response);
                if (orders != null && orders.size() > 0) {
                    int totalFilledQuantity = 0;
                    for (Order order : orders) {
                        // Multi-leg orders and multi-leg contracts never match. For the rest, the
                        // total quantities of orders with the contract's trade key are summed; for
                        // example, 100 and 50 give 150, so noActiveOrder is false.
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
        // Without a deposit a failure is broadcast, and the returned future is never completed.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            L.codeWithLogcat("loadOrderDetail -> 未入金状态，不请求");
            return new CompletableFuture<>();
        }
        if (isUsingOmnibus()) {
            // isNext is passed on as the omnibus showCharges flag; the IB path does not take it.
            return loadOmnibusOrderDetail(orderId, event, isNext);
        } else if (isUsingVirtual()) {
            return loadOmnibusOrderDetail(orderId, event, isNext);
        } else {
            return loadIbOrderDetail(orderId, event);
        }
    }

    //endregion


    public static void loadOrderDetail(long orderId, Account account, Event resultEvent, boolean showCharges) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, false));
            return;
        }

        // The channel comes from the account passed in, not from the current account.
        if (account.isOmnibus()) {
            loadOmnibusOrderDetail(orderId, account, resultEvent, showCharges);
        } else if (account.isVirtual()) {
            loadOmnibusOrderDetail(orderId, account, resultEvent, showCharges);
        } else {
            loadIbOrderDetail(orderId, account, resultEvent);
        }
    }

    private static CompletableFuture<Order> loadOmnibusOrderDetail(long orderId, Event resultEvent, boolean showCharges) {
        return loadOmnibusOrderDetail(orderId, null, resultEvent, showCharges);
    }

    private static CompletableFuture<Order> loadOmnibusOrderDetail(long orderId, Account account, Event resultEvent, boolean showCharges) {
        CompletableFuture<Order> future = new CompletableFuture<>();
        String url = TradeApi.getOrderDetailUrl(orderId, account);
        Map<String, Object> params = new HashMap<>();
        // show_charges is sent as an object-typed parameter.
        params.put("show_charges", showCharges);
        HttpTrade.instance().getString(url, params, (success, returnData, error) -> {
            Response response = omnibusResponseParser(success, returnData, error);
            String msg = response.msg;
            if (response.success) {
                boolean isOk = false;
                OmnibusOrder omnibusOrder = OmnibusOrder.Companion.fromJson(msg);
                if (omnibusOrder != null) {
                    // The converted order carries the envelope timestamp.
                    Order order = OmnibusOrder.Companion.toOrder(omnibusOrder, response.timestamp);
                    isOk = true;
                    msg = Order.toString(order);
                    future.complete(order);
                } else {
                    // A success whose body does not decode completes the future with null and
                    // broadcasts failure with the raw message.
                    future.complete(null);
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, isOk, msg));
            } else {
                // Parser failures complete the future exceptionally and broadcast failure with the
                // same message.
                future.completeExceptionally(new Exception(msg));
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(resultEvent, false, msg));
            }
        });
        return future;
    }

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
                        // The order-load-failed text stays as the message until an order is
                        // decoded. The first element of the IB list is taken as the detail.
                        msg = ResourceUtil.getString(R.string.common_failed_to_load_order_informatio);
                        boolean isOk = false;
                        ArrayList<Order> orders = parseIbOrderList(response);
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
        // Both timestamps are formatted as yyyyMMddHHmmss in the Asia/Shanghai zone, whatever the
        // contract's market.
        String beginDate = TimeUtil.toString(beginTimestamp, "yyyyMMddHHmmss", "Asia/Shanghai");
        String endDate = TimeUtil.toString(endTimestamp, "yyyyMMddHHmmss", "Asia/Shanghai");
        if (isUsingOmnibus()) {
            // Segment: futures first, then digital currency, else securities.
            SegType segType = iBContract.isFuture() ? SegType.FUT : iBContract.isDigiccy() ? SegType.DIGI : SegType.SEC;
            // The trailing arguments are fixed to false, null and an empty string, so only the
            // date range, contract and segment vary here.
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
            // Every non-omnibus channel, virtual included, takes the IB history path, with the
            // symbol appended to the URL.
            Map<String, String> params = TradeApi.makeIbOrdersHistoryParams(beginDate, endDate);
            String url = TradeApi.getOrderHistoryUrl() + "/" + iBContract.getSymbol();
            HttpTrade.instance().getString(url, params, (success, returnData, error) -> parseIbOrderList(success, returnData, error, event, key, null));
        }
    }

    public static void loadOrderHistoryByMonth(Event event, String beginDate, String endDate, Contract contract, SegType segType, boolean showSTKOPT) {
        // The short overload requests non-conditional orders with no paging limit and no last
        // order id.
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
            // showSTKOPT drives both bothSTKOPT and fuzzySearch, while limit and lastOrderId page
            // through the history.
            RequestOrdersParams params = RequestOrdersParams.build(it -> {
                it.setSegType(segType);
                it.setStartDate(beginDate);
                it.setEndDate(endDate);
                it.setContract(contract);
                it.setBothSTKOPT(showSTKOPT);
                it.setFuzzySearch(showSTKOPT);
                it.setConditionalOrder(isConditionalOrder);
                it.setLimit(limit);
                it.setLastOrderId(lastOrderId);
                return Unit.INSTANCE;
            });
            loadOmnibusOrdersHistory(event, params);
        } else {
            // IB history ignores segment, paging and the conditional flag; only the dates and
            // contract are used.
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
            // IB takes only the dates and contract from the params.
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
        // hideSTKOPT maps to bothSTKOPT, and isMarketOrder maps to fuzzySearch.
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
        // An invalid count URL gives an immediate failure broadcast.
        String url = TradeApi.getOmnibusFilledOrderCountUrl();
        if (!UrlUtils.isValid(url)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        HttpTrade.instance().getString(url, params.toMap(), (success, returnData, error) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, error, returnData);
            boolean isOk = response.success;
            String msg = response.msg;
            // On success with a data object, the message is that object's JSON.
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
        // An empty URL returns silently, and the listener is never called.
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        Map<String, String> params = TradeApi.makeOmnibusFilledOrderCountParams(beginDate, endDate, contract, segType, hideSTKOPT, isMarketOrder, stateFilterCount);

        HttpTrade.instance().getString(url, params, (success, returnData, error) -> {
            if (success) {
                try {
                    JSONObject json = new JSONObject(returnData);
                    // The count is read from the top-level data field with optInt, so a missing or
                    // non-numeric value gives 0. The listener runs only after a successful call
                    // whose body parsed.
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

    public interface OnloadOnTradeCountListener {

        void onLoadTradeCoun(int count);

    }

    private static void loadOmnibusOrdersHistory(Event event, RequestOrdersParams params) {
        String url = TradeApi.getOrderHistoryUrl();
        // The end date is reused as the broadcast key and the contract's trade key as the other
        // key, so receivers can match replies to the period and contract they asked for.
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
        // The full symbol is appended only when present; a null contract or empty symbol leaves
        // the base URL.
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

    public static void loadOrderAllToday(SegType secType) {
        // The event is chosen by channel (omnibus, virtual, else global) and then by segment
        // (digital currency, futures, else securities), with no contract filter.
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

    public static void loadOrderToday(Event event, SegType secType, Contract contract) {
        loadOrderToday(event, secType, null, contract);
    }

    public static void loadOrderToday(Event event, SegType secType, SecType assetType, Contract contract) {
        // Without a deposit the event reports failure at once.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        if (isUsingOmnibus()) {
            // Omnibus and virtual share the omnibus today request with its asset-type and contract
            // filters.
            loadOmnibusOrderToday(event, secType, assetType, contract);
        } else if (isUsingVirtual()) {
            loadOmnibusOrderToday(event, secType, assetType, contract);
        } else {
            loadIbOrderToday(event, secType);
        }
    }

    private static void loadOmnibusOrderToday(Event event, SegType secType, Contract contract) {
        loadOmnibusOrderToday(event, secType, null, contract);
    }

    private static void loadOmnibusOrderToday(Event event, SegType secType, SecType assetType, Contract contract) {
        Context context = Contexts.getContext();
        // A tracking broadcast goes out before the request.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_ORDER_LIST_ALL_TODAY_OMNIBUS));
        Map<String, String> params = TradeApi.makeOmnibusOrdersAllTodayParams(secType, assetType, contract);
        // Today's orders are decoded by the shared omnibus list parser with no key extras.
        HttpTrade.instance().getString(TradeApi.getOrderAllTodayUrl(), params, (success, returnData, error) -> parseOmnibusOrderList(success, returnData, error, event, null, null));
    }

    public static void loadOrderActiveCount(SegType type, Event event) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // An invalid count URL gives an immediate failure broadcast.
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
            // On success with a data object, the message is that object's JSON.
            if (isOk && response.data != null) {
                msg = response.data.toString();
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isOk, msg));
        });
    }

    public static void loadOrderAllCount(Event event, RequestOrdersParams params) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false));
            return;
        }
        // The same count endpoint as loadOrderActiveCount, driven by the full request params.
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
        // Only omnibus and virtual run the query; IB accounts with a deposit get no broadcast.
        if (isUsingOmnibus() || isUsingVirtual()) {
            loadOmnibusOrdersAll(event, params);
        }
    }

    private static void loadOmnibusOrdersAll(Event event, RequestOrdersParams params) {
        // As with the history load, the end date and the contract's trade key come back as the
        // broadcast keys.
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
        // Decodes the message as omnibus orders and converts them using the envelope timestamp.
        List<OmnibusOrder> omnibusOrders = OmnibusOrder.Companion.listFromJson(response.msg);
        return OmnibusOrder.Companion.array2Orders(omnibusOrders, response.timestamp);
    }

    public static ArrayList<Order> parseIbOrderList(Response response) {
        // Any failure, including one bad item, is logged and returns null rather than a partial
        // list.
        try {
            long timestamp = Responses.getServerTime(response);
            ArrayList<Order> orderList = new ArrayList<>();
            // The IB reply lists orders under data.items, each stamped with the server time.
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

    public static Order parseOrder(long timestamp, JSONObject instance) throws Exception {
        // Fields read with get* (symbol, orderId, status, action, orderType, timeInForce,
        // avgFillPrice, outsideRth, openTime, latestTime) throw when absent; the others fall back
        // to defaults.
        String secType = instance.optString("secType");
        String symbol = instance.getString("symbol");
        String localSymbol = instance.optString("localSymbol");
        String symbolNameCN = instance.optString("nameCN");
        Region stockId = Region.getRegionByStockId(instance.optString("stockId"));
        // A stockId that maps to a region overrides the market field, and the market field itself
        // falls back to the region derived from the symbol.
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
        // optDouble without a default gives NaN for missing prices and amounts.
        double limitPrice = instance.optDouble("limitPrice");
        double auxPrice = instance.optDouble("auxPrice");
        double trailingPercent = instance.optDouble("trailingPercent");
        double avgFillPrice = instance.getDouble("avgFillPrice");
        double latestPrice = instance.optDouble("latestPrice");
        // Quantities are read as ints with their scales alongside; missing values become 0.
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
        // Parent, profit-taker and stop-loss ids default to 0 when absent.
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
        double openRealizedPnl = instance.optDouble("openRealizedPnl", Double.NaN);
        double openUnrealizedPnl = instance.optDouble("openUnrealizedPnl", Double.NaN);
        String underlyingSymbol = instance.optString("underlyingSymbol");

        // Without a trailing percent, the aux price is used as the trailing amount
        OrderTrailType trailType;
        if (trailingPercent != 0d) {
            trailType = OrderTrailType.PERCENT;
        } else {
            trailType = OrderTrailType.AMOUNT;
            trailingPercent = auxPrice;
        }
        // The order type is resolved from the type string together with the trail type chosen
        // above.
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
        // modifyDetail holds an Order in JSON form and is decoded with Gson before being attached.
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

    private static int calcAMaxTradeNum(double price, double lotSize, boolean isBuyingPower, ContractInfo contract) {
        // Maximum A-share buy quantity in whole lots. On FdOrNd the funds are buying power or left
        // liquidity. On other channels, cash accounts use the CNH cash balance, and margin
        // accounts use the max tradeable value or the cash balance.
        boolean isCnh = false;
        double value = 0;
        IAsset asset = ElmeRioDataModel.getAssets(false);
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (isBuyingPower) {
                value = asset.getTradeBuyingPower();
            } else {
                value = asset.getLeftLiquidity();
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.CNH, false);
                // isCnh marks a value already in CNH, which skips the conversion below.
                isCnh = true;
            } else {
                if (isBuyingPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }
        // A non-positive price, funding value or lot size gives 0.
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        double commission;
        if (isCnh) {
            commission = calcACommission(value);
        } else {
            // The CN exchange rate against the main currency is inverted. A NaN rate gives 0.
            Double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.CN);
            if (exchangeRate.isNaN()) {
                return 0;
            }
            // commission is taken on the unconverted value, then converted
            commission = calcACommission(value) * exchangeRate;
            value *= exchangeRate;
        }
        // The factor equals 1 minus the rate in calcAFee, and the commission is subtracted once.
        // For example, a value of 100000 with a commission of 80, price 10 and lot 100 gives
        // (99989.13 − 80) / 10 / 100 = 99.9, floored to 99 lots, or 9900 shares.
        return (int) (Math.floor((value * 0.9998912999999999 - commission) / price / lotSize) * lotSize);
    }

    private static int calcAMaxShortSellingCount(double price, double lotSize, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        // The short limit is funded by the contract's max short-selling value. It is converted
        // with the inverted CN rate, and the commission is taken on the unconverted value and
        // converted the same way.
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        //默认人民币
        Double main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.CN);
        if (main.isNaN()) {
            return 0;
        }
        // The same lot arithmetic as the buy estimate, truncated to whole lots.
        return (int) (Math.floor((main * value * 0.9998912999999999 - calcACommission(value) * main) / price / lotSize) * lotSize);
    }

    public static double calcAFee(double value) {
        // A proportional part plus the A-share commission. For example, 100000 gives 10.87 plus
        // the larger of 80 and the converted minimum.
        return value * 0.00010870000000000001 + calcACommission(value);
    }

    private static double calcACommission(double value) {
        // 0.08% of the value, with a floor of 35 CNH converted into the main currency. For
        // example, 20000 gives 16, so the floor applies.
        return Math.max(value * 0.0008d, ExchangeModel.getValueAsMainCurrency(35, Currency.CNH.getName()));
    }

    public static int calcUsMaxTradeNum(double price, boolean isBuyPower, ContractInfo contract) {
        // FdOrNd cash accounts use available funds, and FdOrNd margin accounts use buying power or
        // left liquidity. Other channels use the USD cash balance for cash accounts, and the max
        // tradeable value or cash balance otherwise.
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value;
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.USD, false);
            } else {
                if (isBuyPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double main;
        // When the US currency is the main currency, no conversion is made. Otherwise the inverted
        // US rate converts the funds, and a NaN rate gives 0.
        if (ExchangeModel.isSameCurrencyWithMain(Region.US)) {
            main = 1.0d;
        } else {
            main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.US);
        }
        if (main.isNaN()) {
            return 0;
        }

        value *= main;
        // 2.x市场手续费
        double marketFeeSigma = 0.003;
        // 处理费
        double dealFee = 0.01;

        // Example: 1000 USD at price 10 gives floor(1000 × 0.9999816 − 2.99) = 996, divided by
        // 10.013 is 99.47, truncated to 99. Math.floor applies only to the funds; the int cast
        // truncates the quotient.
        return (int) (Math.floor(value * 0.9999816 - 2.99)/* 去掉佣金 */ / (price + dealFee + marketFeeSigma));

    }

    public static int calcUsMaxShortSellingNum(double price, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        // The same arithmetic as the US buy estimate, funded by the contract's max short-selling
        // value.
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double main;
        if (ExchangeModel.isSameCurrencyWithMain(Region.US)) {
            main = 1.0d;
        } else {
            main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.US);
        }
        if (main.isNaN()) {
            return 0;
        }
        value *= main;
        // 2.x市场手续费
        double marketFeeSigma = 0.003;
        // 处理费
        double dealFee = 0.01;

        return (int) (Math.floor(value * 0.9999816 - 2.99) / (price + dealFee + marketFeeSigma));

    }

    public static int calcUkMaxTradeNum(double price, StockMarket stockMarket, boolean isBuyingPower, ContractInfo information) {
        boolean isCnh = false;
        double value = 0;
        StockDetail detail;
        String tradeCurrency = null;
        // Only a StockDetail with a non-empty trade currency can be priced; any other quote
        // returns 0.
        if (stockMarket instanceof StockDetail) {
            detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        // UK prices quoted in GBX are converted to GBP, and the trade currency switches to GBP, so
        // price and funds are compared in the same unit.
        if (stockMarket.isUk() && Currency.GBX.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.GBP.getName());
            tradeCurrency = Currency.GBP.getName();
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        // 可用资金
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyingPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
                // On non-FdOrNd cash accounts the balance is read in the trade currency, and isCnh
                // set to true skips the conversion below.
                isCnh = true;
            } else {
                if (isBuyingPower) {
                    value = asset.getMaxTradeableValue(information);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }

        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double exchangeRate;
        // Other funding values are converted with the inverted rate of the trade currency; a NaN
        // rate gives 0.
        if (!isCnh) {
            exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
            if (exchangeRate.isNaN()) {
                return 0;
            }
            value *= exchangeRate;
        }
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;
        // Stamp tax is taken once from the total, while the other fees are charged as rates on
        // the price. For example, value 1000 and price 10 give 995.5 / 10.062, which truncates
        // to 98.
        return (int) ((value - stampTax) / (price * (1 + dealFee + commission + tradingPlatformFee)));
    }

    public static int calcSiMaxTradeNum(double price, StockMarket market, boolean isBuyingPower, ContractInfo information) {
        // SI offers no margin-based estimate: isBuyingPower returns 0, as does missing contract
        // info.
        if (isBuyingPower) {
            return 0;
        }
        if (information == null) {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        String tradeCurrency;
        if (market instanceof StockDetail) {
            // The trade currency comes from the StockDetail and defaults to SGD for other quotes.
            tradeCurrency = ((StockDetail) market).getTradeCurrency();
        } else {
            tradeCurrency = Currency.SGD.getName();
        }
        double cashBalance;
        if (asset.isCashAccount()) {
            cashBalance = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
        } else {
            // Margin accounts convert the whole cash balance from the asset currency into the
            // trade currency.
            cashBalance = ExchangeModel.exchange(asset.getCashBalance(), asset.getCurrency().getName(), tradeCurrency);
        }
        if (cashBalance <= 0 || price <= 0) {
            return 0;
        }

        // The fee is the larger of 10 SGD in trade currency and 0.05% of the balance.
        double mainCurrencyFee = ExchangeModel.exchange(10, Currency.SGD.getName(), tradeCurrency);
        int minLot = information.getOriginLotSize();
        double fee = Math.max(mainCurrencyFee, cashBalance * 0.0005);
        // Example: 10000 SGD at price 2 with lot 100 gives fee max(10, 5) = 10 and (10000 − 10) /
        // 2 / 100 = 49.95, so 49 lots, or 4900 shares. A negative remainder is clamped to 0.
        return Math.max((int) Math.floor((cashBalance - fee) / price / minLot) * minLot, 0);
    }

    public static int calcAuMaxTradeNum(double price, StockMarket market, boolean isBuyingPower, ContractInfo information) {
        // AU uses the SI arithmetic with AUD as the default and minimum-fee currency. Unlike SI,
        // it does not reject isBuyingPower.
        if (information == null) {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        String tradeCurrency;
        if (market instanceof StockDetail) {
            tradeCurrency = ((StockDetail) market).getTradeCurrency();
        } else {
            tradeCurrency = Currency.AUD.getName();
        }
        double cashBalance;
        if (asset.isCashAccount()) {
            cashBalance = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
        } else {
            cashBalance = ExchangeModel.exchange(asset.getCashBalance(), asset.getCurrency().getName(), tradeCurrency);
        }
        if (cashBalance <= 0 || price <= 0) {
            return 0;
        }

        double mainCurrencyFee = ExchangeModel.exchange(10, Currency.AUD.getName(), tradeCurrency);
        int minLot = information.getOriginLotSize();
        double fee = Math.max(mainCurrencyFee, cashBalance * 0.0005);
        return Math.max((int) Math.floor((cashBalance - fee) / price / minLot) * minLot, 0);
    }

    public static int calcUkMaxShortSellingCount(double price, StockMarket stockMarket, ContractInfo information) {
        // The same currency handling and fee formula as the UK buy estimate, funded by the max
        // short-selling value and always converted with the trade-currency rate.
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            StockDetail detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        if (stockMarket.isUk() && Currency.GBX.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.GBP.getName());
            tradeCurrency = Currency.GBP.getName();
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(information);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
        if (exchangeRate.isNaN()) {
            return 0;
        }
        value *= exchangeRate;
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;

        return (int) ((value - stampTax) / (price * (1 + dealFee + commission + tradingPlatformFee)));
    }

    public static int calcAuMaxShortSellingCount(double price, StockMarket stockMarket, ContractInfo information) {
        // Requires a StockDetail with a trade currency, like the UK variant, but with no GBX
        // handling.
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            StockDetail detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(information);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
        if (Double.isNaN(exchangeRate)) {
            return 0;
        }
        value *= exchangeRate;
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;

        return (int) ((value - stampTax) / (price + dealFee + commission + tradingPlatformFee));
    }

    public static int calcHkMaxTradeNum(double price, StockMarket stockMarket, double lotSize, boolean isBuyPower, ContractInfo contract) {
        // Funding follows the same channel and account split as the US estimate. Non-FdOrNd cash
        // accounts read the trade-currency balance and convert it to HKD.
        String tradeCurrency;
        IAsset asset = ElmeRioDataModel.getAssets(false);
        boolean isCnh = false;
        double value = 0;
        if (stockMarket instanceof StockDetail) {
            tradeCurrency = ((StockDetail) stockMarket).getTradeCurrency();
        } else {
            tradeCurrency = Currency.HKD.getName();
        }
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
                if (!Currency.HKD.isSameName(tradeCurrency)) {
                    value = ExchangeModel.exchange(value, tradeCurrency, Currency.HKD.getName());
                }
                isCnh = true;
            } else {
                if (isBuyPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }

        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        // A price in another trade currency is converted to HKD, so price and funds share a
        // currency.
        if (!Currency.HKD.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.HKD.getName());
        }

        Double exchangeRate;
        // Values other than the converted cash balance go through the inverted HK rate; a NaN rate
        // gives 0.
        if (!isCnh) {
            exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.HK);
            if (exchangeRate.isNaN()) {
                return 0;
            }
            value *= exchangeRate;
        }
        // 1.x印花税
        double stampTax = Math.max(45, 0.0008 * value);
        // 2.x交易费
        double settlementValue = 5e-05 * value + 0.5;
        // 3.x证监会征费
        double sfcFee = Math.min(100, Math.max(2, 0.00002 * value));
        // 4.x联交所费用
        double tradingFee = 0.000027 * value;
        // 5.交易费
        double dealFee = Math.max(1, 0.001 * value);

        // The five fees are computed on the whole value, and whole lots are bought with the
        // remainder. For example, 100000 HKD gives 80 + 5.5 + 2 + 2.7 + 100 = 190.2; at price 10
        // and lot 100 this leaves 99809.8 / 10 / 100 = 99.8, so 99 lots, or 9900 shares.
        double marketFee = stampTax + settlementValue + sfcFee + tradingFee + dealFee;

        double remainingSurplus = value - marketFee;

        // Fees larger than the funds give 0 rather than a negative count.
        if (remainingSurplus < 0) {
            return 0;
        }

        return (int) (Math.floor(remainingSurplus / price / lotSize) * lotSize);
    }

    public static int calcHkMaxShortSellingCount(double price, StockMarket stockMarket, double lotSize, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        // The same fee model as the HK buy estimate, funded by the contract's max short-selling
        // value and always converted with the HK rate.
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            tradeCurrency = ((StockDetail) stockMarket).getTradeCurrency();
        } else {
            tradeCurrency = Currency.HKD.getName();
        }
        if (!Currency.HKD.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.HKD.getName());
        }

        Double exchangeRate;

        exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.HK);
        if (exchangeRate.isNaN()) {
            return 0;
        }
        value *= exchangeRate;

        // 1.x印花税
        double stampTax = Math.max(45, 0.0008 * value);
        // 2.x交易费
        double settlementValue = 5e-05 * value + 0.5;
        // 3.x证监会征费
        double sfcFee = Math.min(100, Math.max(2, 0.00002 * value));
        // 4.x联交所费用
        double tradingFee = 0.000027 * value;
        // 5.交易费
        double dealFee = Math.max(1, 0.001 * value);

        double marketFee = stampTax + settlementValue + sfcFee + tradingFee + dealFee;

        double remainingSurplus = value - marketFee;

        if (remainingSurplus < 0) {
            return 0;
        }

        return (int) (Math.floor(remainingSurplus / price / lotSize) * lotSize);
    }

    public static String getExchangeFeeByUsd(double amount) {
        // The amount divided by 50000, with a floor of 2. For example, 250000 gives 5, and 50000
        // gives 2 rather than 1. The result is formatted by NumberUtil.
        double value = amount / 50000.0;
        if (value < 2.0) {
            value = 2.0;
        }
        return NumberUtil.formatNumber(value, true);
    }

    @Deprecated
    public static boolean isLeverageAfterFilled(IBContract contract, double totalValue) {
       // Without a currency name, the contract's region currency is used for the conversion.
       return isLeverageAfterFilled(contract, totalValue, null);
    }

    public static boolean isLeverageAfterFilled(IBContract contract, double totalValue, String currencyName) {
        // Options never count. Cash accounts and accounts already leveraged return false, so only
        // margin accounts reach the comparison.
        if (contract.isOption()) {
            return false;
        }
        IAsset asset = ElmeRioDataModel.getAssets(contract.isFuture());
        if (asset.isCashAccount() || asset.isLeverage()) {
            return false;
        }
        return isBiggerThanMargin(asset, contract, totalValue, currencyName);
    }

    public static boolean isTotalValueBiggerThanCash(IBContract contract, double totalValue, String currencyName) {
        // The opposite filter: a null contract, options, Contra users and non-cash accounts return
        // false.
        if (contract == null) {
            return false;
        }
        if (contract.isOption()) {
            return false;
        }
        if(TigerAccountModel.isUsingContra()) {
            return false;
        }
        IAsset asset = ElmeRioDataModel.getAssets(contract.isFuture());
        if (!asset.isCashAccount()) {
            return false;
        }
        return isBiggerThanMargin(asset, contract, totalValue, currencyName);
    }

    private static boolean isBiggerThanMargin(IAsset asset, IBContract contract, double totalValue, String currencyName) {
        final double margin = asset.getLeftLiquidity();
        double value = 0;
        // A valid currency name converts the total from that currency; otherwise the contract's
        // region currency is used.
        if(Currency.isValidCurrencyName(currencyName)) {
            value = ExchangeModel.getValueAsMainCurrency(totalValue, currencyName);
        } else{
            value = ExchangeModel.getValueAsMainCurrency(totalValue, contract.getRegion());
        }
        if (contract.isCn()) {
            // For A-shares the test compares the value plus calcAFee of the left liquidity against
            // that liquidity. Elsewhere it compares the value plus gross position value against
            // net liquidation; for example, 5000 + 6000 > 10000 is true.
            return Math.abs(value) + calcAFee(margin) > margin;
        } else {
            return Math.abs(value) + asset.getGrossPositionValue() > asset.getNetLiquidation();
        }
    }

    public static boolean isRegionLimitedTrade(final IBContract contract) {
        // Futures are never region-limited.
        if (contract.isFuture()) {
            return false;
        }

        IAsset asset = ElmeRioDataModel.getMainAssets();
        final boolean regionTrade = contract.getRegion().isSameRegion(asset.getCurrency().getRegion());
        // Limited only for a limited-RegT main account trading outside its currency region with no
        // positive cash in that region.
        return asset.isLimitedRegT() && !regionTrade && asset.getCashBalanceByRegion(contract.getRegion(), false) <= 0;
    }

    public static boolean isCashInsufficient(IBContract contract, String currency, ContractInfo contractInformation) {
        // Assets are taken for the contract's segment, and the holding for the contract itself.
        IAsset asset = ElmeRioDataModel.getAssets(SegType.fromContract(contract));
        Holding holding = ElmeRioDataModel.getHolding(contract);
        double availableFunds;
        // Digital currency uses available funds. Other contracts use the aggregated cash in the
        // given currency, falling back to the region's currency for an unknown name.
        if (contract.isDigiccy()) {
            availableFunds = asset.getAvailableFunds();
        } else {
            Currency dealCurrency = Currency.getCurrencyByName(currency, Currency.getCurrencyByRegion(contract.getRegion()));
            availableFunds = asset.getAggregateCashByCurrency(dealCurrency);
        }


        // Insufficient only when funds are at most zero and there is no position; any non-zero
        // position keeps the result false.
        return availableFunds <= 0 && (holding == null || holding.getPosition() == 0);
    }

    public static String getTradingRemain(){
        // The remaining-trades text from the single-market asset view is inserted into the
        // resource string.
        return ResourceUtil.getString(R.string.common_t_6, ElmeRioDataModel.getAssets(false).getTodayTradesRemainingText());
    }

    public static void updateTradeApi() {
        // Channel codes: 2 for omnibus, 3 for virtual, 1 otherwise.
        if (TigerAccountModel.isUsingOmnibus()) {
            TradeApi.setChannel(2);
        } else if (TigerAccountModel.isUsingVirtual()) {
            TradeApi.setChannel(3);
        } else {
            TradeApi.setChannel(1);
        }
    }

    public static CharSequence getAccountName() {
        // Omnibus and FdOrNd share the account name from the actual status. Virtual uses its
        // account's name, and any other account returns an empty string.
        if(isUsingOmnibus() || isUsingFdOrNd()){
            return TigerAccountModel.getAccountName(TigerAccountModel.getActualCurrentStatus(), false, true);
        }
        if(isUsingVirtual()){
            return VirtualAccountModel.getVirtualAccountName(getVirtualAccount());
        }

        return "";
    }

    public static CharSequence getAccountNameWithId() {
        // Only omnibus and FdOrNd add the id; other channels fall back to getAccountName.
        if(isUsingOmnibus() || isUsingFdOrNd()){
            return TigerAccountModel.getAccountNameWithId(TigerAccountModel.getActualCurrentStatus(), false);
        }
        return getAccountName();
    }

    public static List<Region> getSupportedRegions() {
        List<Region> list;
        // The omnibus list is a mutable ArrayList extended by permissions, adding SI, then FUT,
        // then CC. The other two lists come from Arrays.asList and are fixed size, so callers must
        // not add to them.
        if (isUsingOmnibus()) {
            list = new ArrayList<>(Arrays.asList(Region.US, Region.HK, Region.CN, Region.AU));
            if (AccountKernelModel.isSiTradeEnable()
                    || AccountKernelModel.isNewZealandLicense()
                    || TigerAccountModel.isTBNZ_AFSL()
                    ) {
                list.add(Region.SI);
            }
            if (isCurrentAccountHasFutPermission()) {
                list.add(Region.FUT);
            }
            if (AccountKernelModel.isDigiccyTradeEnable()) {
                list.add(Region.CC);
            }
        } else if(isUsingFdOrNd()){
            list = Arrays.asList(Region.US, Region.HK, Region.CN, Region.UK, Region.OTHER);
        }else{
            list = Arrays.asList(Region.US, Region.HK, Region.FUT);
        }
        return list;
    }

    public static CharSequence getTradeAccountName(){
        // Contra is checked first, so a Contra user gets that name on any channel.
        if(TigerAccountModel.isUsingContra()){
            return ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_acc);
        }

        if(isUsingOmnibus()){
            return ResourceUtil.getString(R.string.mobile_comm_common_prime_account);
        }

        if(isUsingVirtual()){
            return ResourceUtil.getString(R.string.common_demo_account);
        }
        if(isUsingFdOrNd()){
            return ResourceUtil.getString(R.string.mobile_comm_common_global_account);
        }
        return ResourceUtil.getString(R.string.common_22);
    }

    public static Response ibResponseParser(boolean response, String jsonObject, Throwable error) {
        // Adapts the argument order: TradeResponses expects (ok, error, body).
        return TradeResponses.parseIbTrade(response, error, jsonObject);
    }



    public static Response omnibusResponseParser(boolean ok, String data, Throwable e) {
        // The same reordering for the omnibus parser, which virtual accounts also use.
        return TradeResponses.parseOmnibusTrade(ok, e, data);
    }

    public static void cashPaymentCheck(String id, String num, SegType type, Event successEvent) {
        // Omnibus and virtual share the omnibus check; IB uses its own check.
        if (isUsingOmnibus() || isUsingVirtual()) {
            cashPaymentOmnibusCheck(num, type, successEvent);
        } else {
            cashPaymentIbCheck(num, successEvent);
        }
    }

    public static void cashPayment(String number, SegType segType, Event successEvent) {
        // Omnibus, virtual (paper) and IB each post to the same repayment URL with their own
        // parameters.
        if (isUsingOmnibus()) {
            cashPaymentOmnibus(number, segType, successEvent);
        } else if (isUsingVirtual()) {
            cashPaymentPaper(number, segType, successEvent);
        } else {
            cashPaymentIb(number, successEvent);
        }
    }

    private static void cashPaymentIb(String number, Event successEvent) {
        String url = TradeApi.getCashRepaymentUrl();
        // Sent as a GET with the trade header; the whole Response is put into the intent.
        Map params = TradeApi.makeIbCashRepayment(number, false);
        HttpTrade.instance().getString(url, params, TigerAccountModel.getTradeHeader(), (ok, data, e) -> {
            Response response = ibResponseParser(ok, data, e);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvent, response));
        });
    }

    /**
     * 获取账户能力
     */
    public static void fetchAccountAbility() {
        String url = TradeApi.getOmnibusAccountAbility();
        // An invalid URL returns silently.
        if (!UrlUtils.isValid(url)) {
            return;
        }

        HttpTrade.instance().getString(url, null, (b, data, throwable) -> {
            Response resp = omnibusResponseParser(b, data, throwable);
            // The AccountAbilities singleton is inflated from the message whether or not the call
            // succeeded.
            AccountAbilities result = AccountAbilities.INSTANCE;
            result.inflate(resp.msg);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OMNIBUS_ACCOUNT_ABILITY, resp.success, resp.msg));
        });
    }

    /**
     * 转账前校验
     */
    public static void cashPaymentIbCheck(String number, Event successEvent) {
        String url = TradeApi.getCashRepaymentCheckUrl();
        Map params = TradeApi.makeIbCashRepaymentCheck(number);
        HttpTrade.instance().getString(url, params, TigerAccountModel.getTradeHeader(), (ok, data, e) -> {
            Response response = ibResponseParser(ok, data, e);
            boolean isUndoneTip = ErrorCodes.repaymentNotComplete(response.retCode);//充值未到账
            boolean isLimitTip = isUsingFdOrNd() && ErrorCodes.repaymentTooSmall(response.retCode);//转出金额过小
            String showMsg = response.msg;
            // Success also covers the not-yet-arrived and too-small codes, and the too-small case
            // counts only on FdOrNd.
            boolean success = response.success || isUndoneTip || isLimitTip;
            // The data JSON replaces the message except in the too-small case, which keeps the
            // server message.
            if (success && !isLimitTip) {
                showMsg = response.data.toString();
            }

            //request数据: 输入的值, 是否未完成, 是否未达到转账限额
            Intent intent = IntentUtil.makeIntent(successEvent, success, showMsg);
            IntentUtil.addExtraStringOther(intent, number);
            IntentUtil.addExtraBoolean(intent, isUndoneTip);
            IntentUtil.addExtraBooleanOther(intent, isLimitTip);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    private static void cashPaymentOmnibus(String number, SegType segType, Event successEvent) {
        String url = TradeApi.getCashRepaymentUrl();
        // false marks this as the real payment; the check variant builds the same parameters with
        // true.
        Map params = TradeApi.makeOmnibusCashRepayment(number, segType, false);
        HttpTrade.instance().postForm(url, params, TigerAccountModel.getTradeHeader(), (ok, data, e) -> {
            Response response = omnibusResponseParser(ok, data, e);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvent, response.success, response.msg));
        });
    }

    /**
     * 转账之前校验.
     */
    public static void cashPaymentOmnibusCheck(String num, SegType segType, Event successEvent) {
        String url = TradeApi.getCashRepaymentCheckUrl();
        Map params = TradeApi.makeOmnibusCashRepayment(num, segType, true);
        // Posted without the trade header, unlike the payment itself.
        HttpTrade.instance().postForm(url, params, (ok, data, e) -> {
            Response response = omnibusResponseParser(ok, data, e);

            String showMsg = response.msg;
            boolean success = response.success;

            if (success) {
                // On success the data JSON becomes the message.
                showMsg = response.data.toString();
            }

            Intent intent = IntentUtil.makeIntent(successEvent, success, showMsg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    private static void cashPaymentPaper(String number, SegType segType, Event successEvent) {
        String url = TradeApi.getCashRepaymentUrl();
        // Paper accounts use their own parameters but the omnibus reply parser.
        Map params = TradeApi.makePaperCashRepayment(number, segType);
        HttpTrade.instance().postForm(url, params, TigerAccountModel.getTradeHeader(), (b, s, e) -> {
            Response response = TradeResponses.parseOmnibusTrade(b, e, s);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvent, response.success, response.msg));
        });
    }

    public static void cancelOrders(Event successEvt, List<Order> orders) {
        // The batch cancel posts all orders as one JSON body to a fixed omnibus URL, whatever the
        // channel.
        JSONObject params = TradeApi.makeCancelOrdersParams(orders);
        HttpTrade.instance().postJson(TradeApi.OMNIBUS_CANCEL_ORDERS, params, TigerAccountModel.getTradeHeader(), (b, s, throwable) -> {
            Response res = TradeResponses.parseOmnibusTrade(b, throwable, s);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, res));
        });
    }


    public static int calcMaxTradeNum(double cash, double price, IBContract contract,
                                      StockMarket market, boolean isMarginOrder, ContractInfo o) {
        // Dispatch order: futures first, then HK, CN, UK, SI and AU; any other contract is priced
        // as US.
        if (contract.isFuture()) {
            return calcFutureMaxTradeNum(cash, market, o);
        } else if (contract.isHk()) {
            return calcHkMaxTradeNum(cash, market, price, isMarginOrder, o);
        } else if (contract.isCn()) {
            return calcAMaxTradeNum(cash, price, isMarginOrder, o);
        } else if (contract.isUk()) {
            return calcUkMaxTradeNum(cash, market, isMarginOrder, o);
        } else if (contract.isSi()) {
            return calcSiMaxTradeNum(cash, market, isMarginOrder, o);
        } else if (contract.isAu()) {
            return calcAuMaxTradeNum(cash, market, isMarginOrder, o);
        } else {
            return calcUsMaxTradeNum(cash, isMarginOrder, o);
        }
    }


    public static int calcMaxShortSellingCount(double cash, double price, IBContract contract,
                                               StockMarket market, ContractInfo o) {
        // The same dispatch order as calcMaxTradeNum, but without an SI branch.
        if (contract.isFuture()) {
            return calcFutureMaxShortSellingCount(cash, market, o);
        } else if (contract.isHk()) {
            return calcHkMaxShortSellingCount(cash, market, price, o);
        } else if (contract.isCn()) {
            return calcAMaxShortSellingCount(cash, price, o);
        } else if (contract.isUk()) {
            return calcUkMaxShortSellingCount(cash, market, o);
        } else if (contract.isAu()) {
            return calcAuMaxShortSellingCount(cash, market, o);
        } else {
            return calcUsMaxShortSellingNum(cash, o);
        }
    }


    /**
     * 是否Omnibus用户未完成开户
     */
    public static boolean isOmnibusUndoneVerifyUserInfo() {
        // Only omnibus users without US stock permission are checked, and a missing verification
        // info also counts as undone.
        if (isUsingOmnibus()) {
            if (!AccountKernelModel.isUSStockTradePermitted()) {
                VerificationInfo info = VerificationInfoModel.getVerificationInfo();
                return info == null
                        || (info.needVerifyUserInfo() && !info.isVerifyInfoPass());
            }
        }
        return false;
    }

    /**
     * 是否是ND用户未完成开户
     */
    public static boolean isNDUndoneVerifyUserInfo() {
        // True only on the ND channel when the account is trade-limited.
        return TigerAccountModel.isUsingIbNd()
                && AccountKernelModel.isNDAccountTradeLimited();
    }

    /**
     * 应计利息
     */
    public static void getAccruedInterest(Event evt) {
        String url = TradeApi.getAccruedInterestUrl();
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            // The parser is chosen by channel when the reply arrives: the omnibus parser for
            // omnibus, the IB parser for every other channel.
            Response result = isUsingOmnibus() ? TradeResponses.parseOmnibusTrade(ok, throwable, data)
                    : TradeResponses.parseIbTrade(ok, throwable, data);
            boolean success = result.isSuccess();
            String msg = result.msg;
            if (result.isSuccess()) {
                try {
                    // The raw body is read again to get the top-level data array.
                    JSONObject infoObject = new JSONObject(data);
                    JSONArray arr = infoObject.optJSONArray("data");
                    List<AccruedInterest> list = AccruedInterest.Companion.listFromJson(arr.toString());
                    if (!CollectionUtil.isEmpty(list)) {
                        // Entries with zero interest are dropped. An empty server list leaves the
                        // message as the parser's text.
                        List<AccruedInterest> r = StreamSupport.stream(list).filter(ai -> ai != null && ai.getInterest() != 0)
                                .collect(Collectors.toCollection(ArrayList::new));
                        msg = AccruedInterest.Companion.listToJson(r);
                    }
                } catch (Exception e) {
                    // A missing data array makes arr null and throws above. The error is logged,
                    // and the unfiltered message is sent.
                    L.e(e);
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(evt, success, msg));
        });
    }

    public static boolean openAccountOrDepositGuideIfNeed(Activity a) {
        if (TigerAccountModel.hasOpenedAccount()) {
            // Returns true when it has led the user elsewhere, false when trading can go on. A
            // user whose only account is virtual is never sent to deposit.
            if (TigerAccountModel.justHasOpenedVirtualAccount()) return false;
            //打开入金界面gating
            if (!TigerAccountModel.isDeposit()) {
                // The interceptor is told first; when it cannot open a deposit page,
                // Navigations.startMain runs with 3.
                SDKInterceptors.INSTANCE.getTradeActionInterceptor().onErrorCallBack("未入金");
                boolean succeed = SDKInterceptors.INSTANCE.getTradeActionInterceptor().onOpenDepositPage();
                if (!succeed) {
                    Navigations.startMain(a, 3);
                }
                return true;
            }
        } else {
            // Without an opened account, the same startMain call runs.
            Navigations.startMain(a, 3);
            return true;
        }
        return false;
    }

    public static boolean isCurrentAccountHasFutPermission() {
        // Omnibus uses the kernel futures flag; virtual asks whether the current virtual account
        // can trade futures.
        return (isUsingOmnibus()
                && AccountKernelModel.isFutureTradeEnable())
                ||
                (isUsingVirtual()
                        && VirtualAccountModel.isFutureTradeable(TigerAccountModel.getVirtualAccount()));
    }

    /**
     * 获取临近到期的期货合约
     */
    public static void getNearExpirationFutures(Event successEvt) {
        String url = TradeApi.getFutureExpireUrl();
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            Response result = TradeResponses.parseOmnibusTrade(ok, throwable, data);

            String msg = result.msg;
            // success starts false and turns true only for a non-empty decoded list.
            boolean success = false;

            if (result.success) {
                try {
                    JSONObject infoObject = new JSONObject(data);
                    JSONArray arr = infoObject.optJSONArray("data");
                    if (arr != null && arr.length() > 0) {
                        List<ExpireFuture> results = ExpireFuture.listFromJson(arr.toString());
                        if (!CollectionUtil.isEmpty(results)) {
                            msg = GsonHelper.toJson(results);
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, success, msg));
        });
    }

    /**
     * 获取提现信息
     */
    public static void getWithdrawalInfo(Event successEvt) {
        String url = TradeApi.getWithdrawalInfoUrl();
        // The whole Response goes into the intent without further decoding.
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, throwable, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, response));
        });
    }

    /**
     * 获取单个提现记录
     */
    public static void getSingleWithdrawalInfo(String id, Event successEvt) {
        String url = TradeApi.getWithdrawalUrl(id);
        // Fetches one withdrawal record by id; the whole Response goes into the intent.
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, throwable, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, response));
        });
    }

    /**
     * 提现取消
     */
    public static void postWithdrawalCancel(String id, boolean isChase, Event successEvt) {
        // isChase selects both the URL and the parameters.
        Map params = TradeApi.makeWithdrawalCancelParams(id, isChase);
        HttpTrade.instance().postForm(TradeApi.getWithdrawalCancelUrl(isChase, id), params,
                TigerAccountModel.getTradeHeader(), (ok, data, throwable) -> {
                    Response response = TradeResponses.parseOmnibusTrade(ok, throwable, data);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, response));
                });
    }

    public static void loadHoldingQuoteAndBroadcast(Holding holding, Event event, String extra) {
        // Fetches one market brief for the holding's key and merges it into the holding before
        // broadcasting.
        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        JSONObject params = QuoteApi.makeMarketBriefsParams(Collections.singletonList(holding.getKey()));
        Map urlParams = QuoteApi.makeMarketBriefsUrlParams(false);
        HttpConnect.getInstance().postJson(url, params, null, urlParams, (ok, data, e) -> {
            Response res = Responses.parse(ok, e, data);
            String msg = res.msg;
            boolean success = res.success;

            if (res.success) {
                try {
                    Map<String, StockMarket> quote = StockMarket.parseQuoteFromJson(res.data.toString());
                    // Only stock holdings take the quote; other holdings are broadcast unchanged.
                    if (!CollectionUtil.isEmpty(quote) && holding != null && holding.isStock()) {
                        StockMarket diff = quote.get(holding.getKey());
                        if (diff != null) {
                            holding.updateByQuote(diff);
                        }
                    }
                    msg = Holding.toString(holding);
                    success = true;
                } catch (Exception e1) {
                    L.exception(e1);
                    // A decoding failure sends the empty string resource with success false.
                    msg = ResourceUtil.getString(R.string.empty);
                    success = false;
                }
            }

            // The holding's key and the extra follow the message in the intent.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg, holding.getKey(), extra));
        });
    }

    public static void loadUsHoldingQuoteAndBroadcast(ArrayList<Holding> holdings, Event event, long requestId) {
        // Empty input still broadcasts success with the serialized list, with requestId passed
        // along.
        if (CollectionUtil.isEmpty(holdings)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
            return;
        }

        // Only holdings reporting needUpdateHoldingByQuote are fetched; if none do, the list is
        // broadcast as is.
        final List<String> needUpdateHoldingList = StreamSupport.stream(holdings).filter(h -> h.needUpdateHoldingByQuote()).map(Holding::getKey).collect(Collectors.toList());
        if (CollectionUtil.isEmpty(needUpdateHoldingList)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
            return;
        }

        //注册订阅
        List<String> mPermNeedSubList = StreamSupport.stream(holdings).filter(h -> h.isUs() && (h.isStock() || h.isOption()))
                .map(Holding::getKey).collect(Collectors.toList());
        // US stocks and options in the list are passed to subQuoteSimple, whether or not they are
        // fetched below.
        KernelService.getQuoteService().subQuoteSimple(mPermNeedSubList);

        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        JSONObject params = QuoteApi.makeMarketBriefsParams(needUpdateHoldingList);
        Map urlParams = QuoteApi.makeMarketBriefsUrlParams(false);
        HttpConnect.getInstance().postJson(url, params, null, urlParams, (ok, data, e) -> {
            Response res = Responses.parse(ok, e, data);

            // Quote failures are only logged. The broadcast below always reports success, so
            // holdings may keep the server prices.
            if (res.success) {
                try {
                    Map<String, StockMarket> quote = StockMarket.parseQuoteFromJson(res.data.toString());
                    if (!CollectionUtil.isEmpty(quote)) {
                        for (Holding o : holdings) {
                            if (o != null && o.isStock()) {
                                StockMarket diff = quote.get(o.getKey());
                                if (diff != null) {
                                    o.updateByQuote(diff);
                                }
                            }

                        }
                    }
                } catch (Exception e1) {
                    L.exception(e1);
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
        });
    }

    private static void sendOrderListBroadcast(Event event, boolean success, String content, ParseOrderExtra extra, long requestId) {
        // The key, other key and portfolio id are added only when set, so receivers must treat
        // them as optional.
        Intent intent = IntentUtil.makeIntent(event, success, content, requestId);
        if (!TextUtils.isEmpty(extra.getKey())) {
            IntentUtil.addExtraString(intent, extra.getKey());
        }

        if (!TextUtils.isEmpty(extra.getOtherKey())) {
            IntentUtil.addExtraStringOther(intent, extra.getOtherKey());
        }

        if (extra.getPortfolioId() != null) {
            intent.putExtra("portfolio_id", extra.getPortfolioId());
        }
        BroadcastUtil.sendBroadcast(intent);
    }

    public static void loadUsOrderQuoteAndBroadcast(List<Order> orders, Event event, ParseOrderExtra extra, long requestId) {
        // Empty lists, and lists without US orders, are broadcast at once with success.
        if (CollectionUtil.isEmpty(orders)) {
            sendOrderListBroadcast(event, true, Order.toJson(orders), extra, requestId);
            return;
        }

        final List<String> symbolList = StreamSupport.stream(orders).filter(Order::isUs).map(Order::getKey).collect(Collectors.toList());
        if (CollectionUtil.isEmpty(orders) || CollectionUtil.isEmpty(symbolList)) {
            sendOrderListBroadcast(event, true, Order.toJson(orders), extra, requestId);
            return;
        }

        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        JSONObject params = QuoteApi.makeMarketBriefsParams(symbolList);
        Map urlParams = QuoteApi.makeMarketBriefsUrlParams(false);
        // The reply goes to a UsOrderQuoteCallback built with the same orders, event, extras and
        // request id.
        HttpConnect.getInstance().postJson(url, params, null, urlParams, new UsOrderQuoteCallback(orders, event, extra, requestId));
    }

    /** The quote reply of loadUsOrderQuoteAndBroadcast: the orders updated by their quotes, then broadcast. */
    static void onUsOrderQuoteResponse(List<Order> orders, Event event, ParseOrderExtra extra, long requestId,
                                       boolean ok, String data, Throwable e) {
        // Unlike the holdings path, a decoding failure here reports success false with the empty
        // string resource.
        Response res = Responses.parse(ok, e, data);
        String content = res.msg;
        boolean success = res.success;

        if (res.success) {
            try {
                Map<String, StockMarket> quote = StockMarket.parseQuoteFromJson(res.data.toString());
                if (!CollectionUtil.isEmpty(quote)) {
                    for (Order o : orders) {
                        // Only stock orders take the quote.
                        if (o != null && o.isStock()) {
                            StockMarket diff = quote.get(o.getKey());
                            if (diff != null) {
                                o.updateByQuote(diff);
                            }
                        }

                    }
                }
                content = Order.toJson(orders);
                success = true;
            } catch (Exception e1) {
                L.exception(e1);
                content = ResourceUtil.getString(R.string.empty);
                success = false;
            }
        }

        // A quote reply that failed keeps the parser's message and flag.
        sendOrderListBroadcast(event, success, content, extra, requestId);
    }

    public static boolean isOmnibusLocalSupportTradeMarket(Contract contractInfo) {
        // The isTradeUp build limits local trading to US contracts.
        if (KernelService.getAndroidService().isTradeUp()) {
            return contractInfo.isUs();
        }
        return contractInfo.isFuture() || contractInfo.isUs()
                || contractInfo.isHk() || contractInfo.isCn()
                || contractInfo.isSi() || contractInfo.isAu() || contractInfo.isNz()
                || contractInfo.isDigiccy() || contractInfo.isMLEG() || contractInfo.isBond();
    }

    /**
     * Omnibus专用: 只能走本地下单模块的合约
     */
    public static boolean isOmnibusSupportTradeOnlyLocal(Contract contractInfo, StockDetail stockDetail) {
        // OTC stock details are added to the fixed market list.
        boolean tab = contractInfo.isSi() || contractInfo.isAu() || contractInfo.isNz() || contractInfo.isFuture() || contractInfo.isDigiccy() || contractInfo.isHKOption() || contractInfo.isMLEG();
        if (stockDetail != null) {
            tab = tab || stockDetail.isOTC();
        }
        return tab;
    }

    /**
     * 模拟账户是否支持本地下单
     */
    public static boolean isVirtualLocalSupportTradeMarket(Contract contractInfo) {
        // Virtual local trading covers fewer markets than omnibus, and isTradeUp again limits it
        // to US.
        if (KernelService.getAndroidService().isTradeUp()) {
            return contractInfo.isUs();
        }
        return contractInfo.isFuture() || contractInfo.isUs()
                || contractInfo.isHk() || contractInfo.isSi() || contractInfo.isAu();
    }


    public static void loadStockRisk(final Event event, IBContract contract) {
        String url = TradeApi.makeUSStockRiskApi(contract);
        // Uses the plain HttpConnect client. status means a risk item was returned, and active
        // means that item's status field is 1.
        HttpConnect.getInstance().getString(url, null, (success, original, error) -> {
            Response response = Responses.parse(success, error, original);
            boolean status = false;
            boolean active = false;
            try {
                JSONObject item = response.data.optJSONObject("item");
                if (item != null) {
                    status = true;
                    if (1 == item.optInt("status", 0)) {
                        active = true;
                    }
                }
            } catch (Exception e) {
                // missing data leaves both flags false
            }
            Intent intent = IntentUtil.makeIntent(event, status);
            IntentUtil.addExtraBoolean(intent, active);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static boolean isVirtualAccountTradePermissionLimited(Contract contract, boolean alert) {
        // Without a matching virtual account, or for a contract no branch covers, trading counts
        // as limited.
        VirtualAccount virtual = VirtualAccountModel.getVirtualAccountById(TigerAccountModel.getVirtualAccount());
        if (virtual != null) {
            // Branch order decides overlaps: US stock comes before US option, and the WI check
            // comes before SI and AU stock. With alert set, each limited case also notifies the
            // account service with the matching permission.
            if (contract.isStock() && contract.isUs()) {
                boolean limited = !virtual.isUsStkTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.US_STOCK_TRADE);
                }
                return limited;
            } else if (contract.isUs() && contract.isOption()) {
                boolean limited = !virtual.isUsOptTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.US_OPTION_TRADE);
                }
                return limited;
            } else if (contract.isHk() && contract.isStock()) {
                boolean limited = !virtual.isHkStkTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.HK_STOCK_TRADE);
                }
                return limited;
            } else if (contract.isWI()) {
                boolean limited = !virtual.isWiTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.IOPT_TRADE);
                }
                return limited;
            } else if (contract.isSi() && contract.isStock()) {
                boolean limited = !virtual.isSgStkTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.SG_STOCK_TRADE);
                }
                return limited;
            } else if (contract.isAu() && contract.isStock()) {
                boolean limited = !virtual.isAuStkTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.AU_STOCK_TRADE);
                }
                return limited;
            } else if (contract.isFuture()) {
                boolean limited = !virtual.isFutureTradeable();
                if (limited && alert) {
                    KernelService.accountService.onTradePermissionLimited(AccountPermission.OMNIBUS_FUTURE_TRADE);
                }
                return limited;
            }
        }
        return true;
    }

    private static void loadIbOrderToday(final Event event, SegType segType) {

    }

    public static int calcFutureMaxTradeNum(double positionSize, StockMarket stockMarket, ContractInfo ibDetail) {
        return 0;
    }

    public static boolean canOvernightTrading(ContractInfo ibDetail, OrderType orderType) {
        return false;
    }

    public static int calcFutureMaxShortSellingCount(double productNakedQuotas, StockMarket stockMarket, ContractInfo ibDetail) {
        return 0;
    }

    public static boolean isTradeableCn(ContractInfo contractInfo) {
        // FdOrNd and tourist accounts are always tradeable. Omnibus needs contract info marked
        // tradeable, and other channels are not tradeable.
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            return true;
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable();
        }
        return false;
    }

    public static boolean isCurrentAccountCnBuySell(StockMarket stockMarket, ContractInfo contractInfo) {
        // FdOrNd and tourist accounts read the quote's A-share detail; omnibus needs contract info
        // that is tradeable and not close-only.
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            StockMarket.AStockDetail aStockDetail = stockMarket.getAStockDetail();
            return aStockDetail != null && aStockDetail.isIbTradeBuySell();
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable() && !contractInfo.getCloseOnly();
        }
        return false;
    }

    public static boolean isCurrentAccountCnOnlyClose(StockMarket stockMarket, ContractInfo contractInfo) {
        // The close-only mirror of the buy-sell check: the A-share sell flag, or omnibus contract
        // info that is tradeable and close-only.
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            StockMarket.AStockDetail aStockDetail = stockMarket.getAStockDetail();
            return aStockDetail != null && aStockDetail.isIbTradeSell();
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable() && contractInfo.getCloseOnly();
        }
        return false;
    }

    public static void getProfessionalState(final Event event) {
        String url = OauthApi.API_ACCOUNT_PROFESSIONAL;
        // Uses the single-argument callback and the auth parser. A decoded professional profile is
        // stored on AccountManager before the broadcast.
        HttpTrade.instance().getString(url, null, response -> {
            Response parsed = TradeResponses.parseTigerAuth(response);
            boolean status = false;
            String message = parsed.msg;

            if (parsed.success && parsed.data != null) {
                String json = parsed.data.toString();
                AccountProfessional professional = AccountProfessional.fromJson(json);
                if (professional != null) {
                    AccountManager.setAccountProfessional(professional);
                    status = true;
                    message = json;
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, status, message));
        });
    }

    public static void getCorporateActions(String market, String symbol) {
        // Only FdOrNd accounts query corporate actions; others get no broadcast.
        if (!isUsingFdOrNd()) {
            return;
        }
        String url = TradeApi.makeCorporateActionsApi(market, symbol);
        HttpTrade.instance().getString(url, null, (success, original, error) -> {
            Response response = Responses.parse(success, error, original);
            JSONObject data = response.optJsonObjectFromData("data");
            if (response.success && data != null) {
                String json = data.toString();
                QuoteCorporateActions corporateActions = GsonHelper.fromJson(json, QuoteCorporateActions.class);
                if (corporateActions != null) {
                    String corporate_actions = "";
                    String exec_date = "";
                    // A split takes precedence over a dividend.
                    if (corporateActions.getSplit() != null) {
                        corporate_actions = ResourceUtil.getString(R.string.common_split_shares);
                        exec_date = corporateActions.getSplit().getExecuteDate();
                    } else if (corporateActions.getDividend() != null) {
                        corporate_actions = ResourceUtil.getString(R.string.common_dividends);
                        exec_date = corporateActions.getDividend().getExecuteDate();
                    }
                    // only an action executed today is broadcast; other dates send nothing
                    if (!TextUtils.isEmpty(corporate_actions) && !TextUtils.isEmpty(exec_date)) {
                        // The execution date is parsed in the market's time zone, then compared as
                        // a date string with today's LocalDate in the default zone.
                        String timeZone = TimeUtil.getTimeZoneByRegion(Region.convertRegion(market));
                        String todayStr = new LocalDate().toString("yyyy-MM-dd");
                        long times = TimeUtil.fromString(exec_date, "yyyy-MM-dd", timeZone);
                        String exec_date2 = LocalDate.fromDateFields(new Date(times)).toString("yyyy-MM-dd");
                        if (TextUtils.equals(todayStr, exec_date2)) {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PLACE_ORDER_COMPANY_ACTION, true, corporate_actions));
                        }
                        // The return skips the failure broadcast below, even when the date is not
                        // today.
                        return;
                    }
                }
            }
            // Every path without a usable action broadcasts failure with an empty message.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PLACE_ORDER_COMPANY_ACTION, false, ""));
        });
    }

    /**
     * 交易帐号 GFV 信息
     */
    public static void getGVF(final Event event) {
        HttpTrade.instance().getString(TradeApi.getOmnibusGfvStatusUrl(), null, (success, originalResult, message) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, message, originalResult);
            // A broadcast is sent only when the reply has a data object; otherwise nothing is
            // sent.
            if (response.data != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, response.data.toString()));
            }
        });
    }

    /**
     * 获取入驻资金数据
     */
    public static void getInstantFundingStatus(final Event event) {
        String url = TradeApi.getOmnibusInstantFundingAmountUrl();
        // An empty URL returns silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpTrade.instance().getString(url, null, (success, originalResult, message) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, message, originalResult);
            if (response.success) {
                try {
                    // All three amounts must exist; a missing one throws and is logged without a
                    // broadcast.
                    double depositAmount = response.data.getDouble("depositAmount");
                    double withdrawAmount = response.data.getDouble("withdrawAmount");
                    double instantFundingAmount = response.data.getDouble("instantFundingAmount");
                    // A second call asks whether a transfer can be submitted. Only when both
                    // succeed is the combined status broadcast, so failures stay silent.
                    UniversalCustomerModel.Companion.getTransferCanSubmit().whenComplete((transferResponse, throwable) -> {
                        if (transferResponse.isSuccessful()) {
                            try {
                                JSONObject object = new JSONObject(transferResponse.body().toString());
                                boolean can_submit = object.getJSONObject("data").getBoolean("can_submit");
                                String json = GsonHelper.toJson(new InstantFundingStatus(depositAmount, withdrawAmount, instantFundingAmount, can_submit));
                                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, json));
                            } catch (Exception e) {
                                L.e(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }

    public static CompletableFuture<AggregationAssetResponse> loadAggregationAsset(String accountId) {
        // Returns null without a deposit or on the IB path.
        if (!TigerAccountModel.isDeposit()) return null;
        if (isUsingOmnibus()) {
            return TradeOmniApi.Companion.getAggregationAsset(accountId, TradeApi.getQuoteType()).whenComplete((response, throwable) -> {
                // The consolidated part of the reply is stored on the matching data model.
                if (response != null && response.getData() != null) {
                    ElmeRioDataModel.omnibusInstance().setAggregationAsset(response.getData().getConsolidatedAsset());
                }
            });
        } else if (isUsingVirtual()) {
            return TradeVirtualApi.Companion.getAggregationAsset(accountId, TradeApi.getQuoteType()).whenComplete((response, throwable) -> {
                if (response != null && response.getData() != null) {
                    ElmeRioDataModel.virtualInstance().setAggregationAsset(response.getData().getConsolidatedAsset());
                }
            });
        }
        return null;
    }

    public static boolean isAutoCurrencyConversionSupported(SegType segType) {
        // Omnibus only, and never for digital currency. Contra users follow one feature flag;
        // others need a margin or cash main account with its matching flag.
        if (!TigerAccountModel.isUsingOmnibus()) {
            return false;
        }
        if (segType != null && segType.isDigi()) {
            return false;
        }
        if (TigerAccountModel.isUsingContra()) {
            return FeaturesConfigModel.isTrue("AUTOFX-OMCONTRA");
        } else {
            return ((ElmeRioDataModel.getMainAssets().isMarginAccount() && FeaturesConfigModel.isTrue("AUTOFX-OMMARGIN"))
                    || (ElmeRioDataModel.getMainAssets().isCashAccount() && FeaturesConfigModel.isTrue("AUTOFX-OMCASH")));
        }
    }

    public static boolean isAutoRepaySupported(SegType segType) {
        if (!TigerAccountModel.isUsingOmnibus()) {
            return false;
        }
        // Only a null or SEC segment qualifies. The flags follow the same pattern, with assets
        // taken for the segment.
        if (segType != null && segType != SegType.SEC) {
            return false;
        }
        if (TigerAccountModel.isUsingContra()) {
            return FeaturesConfigModel.isTrue("AUTOREPAY-OMCONTRA");
        } else {
            return ((ElmeRioDataModel.getAssets(segType).isMarginAccount() && FeaturesConfigModel.isTrue("AUTOREPAY-OMMARGIN"))
                    || (ElmeRioDataModel.getAssets(segType).isCashAccount() && FeaturesConfigModel.isTrue("AUTOREPAY-OMCASH")));
        }
    }

    public static boolean showAutoCurrencyConversionEntry(SegType segType) {
        // The entry shows when either feature is supported for the segment.
        return isAutoCurrencyConversionSupported(segType) || isAutoRepaySupported(segType);
    }

    public static boolean isUninvestedCashSupported() {
        // Omnibus accounts that are TBAU only.
        return TigerAccountModel.isUsingOmnibus() && TigerAccountModel.isTBAU();
    }

    public static CompletableFuture<BondMarketHistoryResponse> getTradingRule() {
        // Fixed to the US market and the BOND type.
        return TradeOmniApi.Companion.getTradingRules("US", "BOND");
    }

    public static boolean showAutoRepayWhenPlaceOrder(SegType segType) {
        // Contra users never get this auto-repay prompt, whatever the segment's setting.
        return AutoRepayHelper.Companion.isAutoRepayEnabled(segType) && !TigerAccountModel.isUsingContra();
    }

    public static boolean showAutoRepayUnsetWhenPlaceOrder(SegType segType) {
        // The unset prompt follows the same Contra exclusion.
        return AutoRepayHelper.Companion.isAutoRepayUnset(segType) && !TigerAccountModel.isUsingContra();
    }
}
