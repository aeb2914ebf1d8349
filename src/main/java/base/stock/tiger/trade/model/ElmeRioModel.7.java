package base.stock.tiger.trade.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.ExpireFuture;
import base.stock.tiger.trade.data.ParseOrderExtra;
import base.stock.tiger.trade.data.virtual.AccruedInterest;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.auth.model.VerificationInfoModel;
import com.quaroza.common.SDKInterceptors;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.ErrorCodes;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.user.VerificationInfo;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.UrlUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import org.json.JSONArray;
import org.json.JSONObject;

public class ElmeRioModel extends Contexts {


    /**
     * Reorders the callback arguments (ok, data, e) into the parser's order (ok, e, data).
     */
    public static Response omnibusResponseParser(boolean ok, String data, Throwable e) {
        return TradeResponses.parseOmnibusTrade(ok, e, data);
    }

    public static void cashPaymentCheck(String id, String num, SegType type, Event successEvent) {
        // Omnibus and virtual accounts share the omnibus check. Only the payment itself is split
        // into omnibus and paper below.
        if (isUsingOmnibus() || isUsingVirtual()) {
            cashPaymentOmnibusCheck(num, type, successEvent);
        } else {
            cashPaymentIbCheck(num, successEvent);
        }
    }

    public static void cashPayment(String number, SegType segType, Event successEvent) {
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
        // With no valid URL nothing is requested and no OMNIBUS_ACCOUNT_ABILITY event is sent.
        if (!UrlUtils.isValid(url)) {
            return;
        }

        HttpTrade.instance().getString(url, null, (b, data, throwable) -> {
            Response resp = omnibusResponseParser(b, data, throwable);
            // The shared AccountAbilities instance is inflated from the message whether or not the
            // response succeeded.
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
            // A "not yet arrived" code still counts as success, so the receiver can show its
            // prompt instead of an error.
            boolean isUndoneTip = ErrorCodes.repaymentNotComplete(response.retCode);//充值未到账
            // The "amount too small" code is treated as success only for FD or ND accounts. For
            // any other account it stays a plain failure.
            boolean isLimitTip = isUsingFdOrNd() && ErrorCodes.repaymentTooSmall(response.retCode);//转出金额过小
            String showMsg = response.msg;
            boolean success = response.success || isUndoneTip || isLimitTip;
            // For the too-small case the server message is kept, because the receiver shows it as
            // the limit tip. Every other success shows the response data instead.
            if (success && !isLimitTip) {
                showMsg = response.data.toString();
            }

            //request数据: 输入的值, 是否未完成, 是否未达到转账限额
            Intent intent = IntentUtil.makeIntent(successEvent, success, showMsg);
            // These extras carry, in order, the entered amount, the not-yet-arrived flag and the
            // too-small flag. Receivers read each one from its own slot, so the slots must not be
            // swapped.
            IntentUtil.addExtraStringOther(intent, number);
            IntentUtil.addExtraBoolean(intent, isUndoneTip);
            IntentUtil.addExtraBooleanOther(intent, isLimitTip);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    private static void cashPaymentOmnibus(String number, SegType segType, Event successEvent) {
        String url = TradeApi.getCashRepaymentUrl();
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
        HttpTrade.instance().postForm(url, params, (ok, data, e) -> {
            Response response = omnibusResponseParser(ok, data, e);

            String showMsg = response.msg;
            boolean success = response.success;

            if (success) {
                showMsg = response.data.toString();
            }

            Intent intent = IntentUtil.makeIntent(successEvent, success, showMsg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    private static void cashPaymentPaper(String number, SegType segType, Event successEvent) {
        String url = TradeApi.getCashRepaymentUrl();
        Map params = TradeApi.makePaperCashRepayment(number, segType);
        HttpTrade.instance().postForm(url, params, TigerAccountModel.getTradeHeader(), (b, s, e) -> {
            Response response = TradeResponses.parseOmnibusTrade(b, e, s);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvent, response.success, response.msg));
        });
    }

    public static void cancelOrders(Event successEvt, List<Order> orders) {
        JSONObject params = TradeApi.makeCancelOrdersParams(orders);
        HttpTrade.instance().postJson(TradeApi.OMNIBUS_CANCEL_ORDERS, params, TigerAccountModel.getTradeHeader(), (b, s, throwable) -> {
            Response res = TradeResponses.parseOmnibusTrade(b, throwable, s);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, res));
        });
    }


    public static int calcMaxTradeNum(double cash, double price, IBContract contract,
                                      StockMarket market, boolean isMarginOrder, ContractInfo o) {
        // Futures are checked first, so a future on any market uses the future rule. Contracts not
        // matched by any branch use the US rule.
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
        // Futures are checked first here as well. Contracts not matched by any branch use the US
        // rule.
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
        // Only omnibus users without US stock trade permission can count as unfinished. Missing
        // verification info is treated as unfinished.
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
        return TigerAccountModel.isUsingIbNd()
                && AccountKernelModel.isNDAccountTradeLimited();
    }

    /**
     * 应计利息
     */
    public static void getAccruedInterest(Event evt) {
        String url = TradeApi.getAccruedInterestUrl();
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            // The parser is picked by the account type in effect when the response arrives.
            Response result = isUsingOmnibus() ? TradeResponses.parseOmnibusTrade(ok, throwable, data)
                    : TradeResponses.parseIbTrade(ok, throwable, data);
            boolean success = result.isSuccess();
            String msg = result.msg;
            if (result.isSuccess()) {
                try {
                    // Success and the server message are already set. This block only replaces the
                    // message with the filtered list. If it throws, for example when "data" is not
                    // an array, the broadcast still reports success with the server message.
                    JSONObject infoObject = new JSONObject(data);
                    JSONArray arr = infoObject.optJSONArray("data");
                    List<AccruedInterest> list = AccruedInterest.Companion.listFromJson(arr.toString());
                    if (!CollectionUtil.isEmpty(list)) {
                        // Null entries and entries with zero interest are dropped. If the parsed
                        // list is empty, the server message is kept.
                        List<AccruedInterest> r = StreamSupport.stream(list).filter(ai -> ai != null && ai.getInterest() != 0)
                                .collect(Collectors.toCollection(ArrayList::new));
                        msg = AccruedInterest.Companion.listToJson(r);
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(evt, success, msg));
        });
    }

    /**
     * Returns true when the user was sent to account opening or deposit, so the caller should
     * stop. Returns false when it may go on.
     */
    public static boolean openAccountOrDepositGuideIfNeed(Activity a) {
        if (TigerAccountModel.hasOpenedAccount()) {
            // Users who have only opened a virtual account skip the deposit gate.
            if (TigerAccountModel.justHasOpenedVirtualAccount()) return false;
            //打开入金界面gating
            if (!TigerAccountModel.isDeposit()) {
                // The interceptor is told about the missing deposit first and then asked to open
                // the deposit page. If it does not, the app falls back to main tab 3.
                SDKInterceptors.INSTANCE.getTradeActionInterceptor().onErrorCallBack("未入金");
                boolean succeed = SDKInterceptors.INSTANCE.getTradeActionInterceptor().onOpenDepositPage();
                if (!succeed) {
                    Navigations.startMain(a, 3);
                }
                return true;
            }
        } else {
            Navigations.startMain(a, 3);
            return true;
        }
        return false;
    }

    public static boolean isCurrentAccountHasFutPermission() {
        // Only omnibus accounts, through the kernel flag, and virtual accounts, through the
        // virtual account, can have future permission. Every other account type gets false.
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
            // Success is reported only when a non-empty list was parsed. An empty or missing
            // "data" array is broadcast as a failure with the server message.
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
        HttpTrade.instance().getString(url, null, (ok, data, throwable) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, throwable, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, response));
        });
    }

    /**
     * 提现取消
     */
    public static void postWithdrawalCancel(String id, boolean isChase, Event successEvt) {
        Map params = TradeApi.makeWithdrawalCancelParams(id, isChase);
        // Both the URL and the form depend on isChase and id.
        HttpTrade.instance().postForm(TradeApi.getWithdrawalCancelUrl(isChase, id), params,
                TigerAccountModel.getTradeHeader(), (ok, data, throwable) -> {
                    Response response = TradeResponses.parseOmnibusTrade(ok, throwable, data);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(successEvt, response));
                });
    }

    public static void loadHoldingQuoteAndBroadcast(Holding holding, Event event, String extra) {
        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        // Only this holding's key is quoted.
        JSONObject obj = QuoteApi.makeMarketBriefsParams(Collections.singletonList(holding.getKey()));
        Map map = QuoteApi.makeMarketBriefsUrlParams(false);
        HttpConnect.getInstance().postJson(url, obj, null, map, (ok, data, e) -> {
            Response res = Responses.parse(ok, e, data);
            String msg = res.msg;
            boolean success = res.success;

            if (res.success) {
                try {
                    Map<String, StockMarket> quote = StockMarket.parseQuoteFromJson(res.data.toString());
                    // Only stock holdings take the quote. Other types are serialized unchanged.
                    if (!CollectionUtil.isEmpty(quote) && holding != null && holding.isStock()) {
                        StockMarket diff = quote.get(holding.getKey());
                        if (diff != null) {
                            holding.updateByQuote(diff);
                        }
                    }
                    // The holding is serialized and success is reported even when no quote matched
                    // its key.
                    msg = Holding.toString(holding);
                    success = true;
                } catch (Exception e1) {
                    L.exception(e1);
                    msg = ResourceUtil.getString(R.string.empty);
                    success = false;
                }
            }

            // The holding key and the caller's extra go with the result so receivers can match it
            // to their request.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg, holding.getKey(), extra));
        });
    }

    public static void loadUsHoldingQuoteAndBroadcast(ArrayList<Holding> holdings, Event event, long requestId) {
        if (CollectionUtil.isEmpty(holdings)) {
            // With no holdings the result is broadcast at once as success, echoing requestId so
            // the receiver can match it.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
            return;
        }

        final List<String> needUpdateHoldingList = StreamSupport.stream(holdings).filter(h -> h.needUpdateHoldingByQuote()).map(Holding::getKey).collect(Collectors.toList());
        if (CollectionUtil.isEmpty(needUpdateHoldingList)) {
            // When no holding needs a quote update, the unchanged list is broadcast at once as
            // success.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
            return;
        }

        //注册订阅
        List<String> mPermNeedSubList = StreamSupport.stream(holdings).filter(h -> h.isUs() && (h.isStock() || h.isOption()))
                .map(Holding::getKey).collect(Collectors.toList());
        KernelService.getQuoteService().subQuoteSimple(mPermNeedSubList);

        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        // Only holdings that need an update are requested. Any stock holding whose key is in the
        // reply is updated.
        JSONObject obj = QuoteApi.makeMarketBriefsParams(needUpdateHoldingList);
        Map map = QuoteApi.makeMarketBriefsUrlParams(false);
        HttpConnect.getInstance().postJson(url, obj, null, map, (ok, data, e) -> {
            Response res = Responses.parse(ok, e, data);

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

            // Always broadcast as success. A failed request or parse sends the holdings as they
            // were.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event.name(), true, Holding.toString(holdings), 0L, null, requestId));
        });
    }

    /**
     * extra must not be null. Each key is added only when non-empty, and the portfolio id only
     * when set.
     */
    private static void sendOrderListBroadcast(Event event, boolean success, String content, ParseOrderExtra extra, long requestId) {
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
        if (CollectionUtil.isEmpty(orders)) {
            // An empty order list is broadcast at once as success.
            sendOrderListBroadcast(event, true, Order.toJson(orders), extra, requestId);
            return;
        }

        // Only US orders are quoted. If there are none, the orders are broadcast unchanged as
        // success.
        final List<String> symbolList = StreamSupport.stream(orders).filter(Order::isUs).map(Order::getKey).collect(Collectors.toList());
        if (CollectionUtil.isEmpty(orders) || CollectionUtil.isEmpty(symbolList)) {
            sendOrderListBroadcast(event, true, Order.toJson(orders), extra, requestId);
            return;
        }

        String url = QuoteApi.getAllTypeMarketBriefsUrl(false, false);
        JSONObject obj = QuoteApi.makeMarketBriefsParams(symbolList);
        Map map = QuoteApi.makeMarketBriefsUrlParams(false);
        HttpConnect.getInstance().postJson(url, obj, null, map, (ok, data, e) -> {
            Response res = Responses.parse(ok, e, data);
            String content = res.msg;
            boolean success = res.success;

            if (res.success) {
                try {
                    Map<String, StockMarket> quote = StockMarket.parseQuoteFromJson(res.data.toString());
                    if (!CollectionUtil.isEmpty(quote)) {
                        for (Order o : orders) {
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
                    // On a parse failure the content is the R.string.empty resource and success is
                    // false.
                    content = ResourceUtil.getString(R.string.empty);
                    success = false;
                }
            }

            sendOrderListBroadcast(event, success, content, extra, requestId);
        });
    }

    public static boolean isOmnibusLocalSupportTradeMarket(Contract contractInfo) {
        // When isTradeUp is set, only US contracts are supported locally, whatever the market list
        // below allows.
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
        // These markets and types can only use the local order module. The OTC check applies only
        // when stockDetail is given. With null, the contract alone decides.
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
        // When isTradeUp is set, only US contracts are supported, as in the omnibus check.
        if (KernelService.getAndroidService().isTradeUp()) {
            return contractInfo.isUs();
        }
        return contractInfo.isFuture() || contractInfo.isUs()
                || contractInfo.isHk() || contractInfo.isSi() || contractInfo.isAu();
    }
}
