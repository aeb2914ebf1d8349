/*
 * Fetches profit-and-loss, asset, deposit, dividend, statement, bill and exchange-rate data over
 * HTTP and hands each result to listeners. Most public methods choose an omnibus, virtual or IB
 * branch from the trade service or TigerAccountModel. They build the URL and parameters through
 * TradeApi, call HttpTrade.getString, and parse the reply with the matching TradeResponses parser.
 * The result goes out as a broadcast Intent tagged with an Event, carrying a success flag and a
 * message string. The fund and vault methods instead return a CompletableFuture completed with a
 * parsed object or null. The class keeps no state of its own, so every call stands alone and
 * receivers match replies only by Event.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.PnlPeriod;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.OldPnlDetail;
import base.stock.tiger.trade.data.PnlBrief;
import base.stock.tiger.trade.data.PnlSummary;
import base.stock.tiger.trade.data.Transactions;
import base.stock.tiger.trade.data.omnibus.ContractPnl;
import base.stock.tiger.trade.data.omnibus.FundAccumulatedPnl;
import base.stock.tiger.trade.data.omnibus.FundDailyPnl;
import base.stock.tiger.trade.data.omnibus.FundHistoryPosition;
import base.stock.tiger.trade.data.omnibus.OmnibusTradePnl;
import base.stock.tiger.trade.data.omnibus.TigerVaultPnl;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.JsonUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quaroza.common.QuoteTime;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.quote.PositionRisk;
import com.quaroza.kernel.data.trade.AssetHistory;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.utils.MLEGHelperKt;
import com.quaroza.kernel.utils.UrlUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class PnlModel {

    /**
     * Intent extra key whose value type differs by sender: the IB paths put the PnlPeriod object,
     * the omnibus paths put period.name(), and the PnL calendar request puts the segType string,
     * so receivers must read it to match the Event.
     */
    public static final String EXTRA_PERIOD = "period";

    /**
     * Omnibus accounts fire two independent requests with different Events, so the receiver gets
     * two broadcasts in no fixed order. Virtual accounts get only the asset one, and all others
     * use the IB analyze call. The asset request here always sends an empty currencyType, a null
     * account and the old URL format.
     */
    public static void requestAccountAnalyze(PnlPeriod period, String start, String end, SegType segType,
                                             String currency) {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            requestOmnibusAssetAnalyze(Event.PNL_OMNIBUS_ASSET, period, start, end, segType, currency, "", false, null, false);
            requestOmnibusPnlAnalyze(Event.PNL_OMNIBUS_PNL, period, start, end, segType, false);
        } else if (KernelService.getTradeService().isUsingVirtual()){
            requestOmnibusAssetAnalyze(Event.PNL_OMNIBUS_ASSET, period, start, end, segType, currency, "", false, null, false);
        } else {
            requestIbAccountAnalyze(Event.PNL_ASSETS, period, start, end);
        }
    }


    /**
     * Unlike requestAccountAnalyze, this checks TigerAccountModel and sends nothing at all for
     * other account types, so no broadcast arrives in that case.
     */
    public static void requestOmniAssetAnalyzeV2(PnlPeriod period, String start, String end, SegType segType,
                                                 String currency, String currencyType, boolean isProjectedYearReturn, String account) {
        if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) {
            requestOmnibusAssetAnalyze(Event.PNL_OMNIBUS_ASSET, period, start, end, segType, currency, currencyType, isProjectedYearReturn, account, true);
        }
    }

    /**
     * No account-type check here: the new-format PnL request is always sent.
     */
    public static void requestOmniPnlAnalyzeV2(PnlPeriod period, String start, String end, SegType segType) {
        requestOmnibusPnlAnalyze(Event.PNL_OMNIBUS_PNL, period, start, end, segType, true);
    }

    /**
     * 查询pnl日历
     * @param beginDate 开始时间 示例: 20220101
     * @param endDate 结束时间 示例: 20221231
     */
    public static void requestOmniPnlCalendar(String currency, String segType, String beginDate, String endDate) {
        // Dates are passed through as given in yyyyMMdd form, for example 20220101 to 20221231.
        Map<String, String> param = TradeApi.makeOmnibusPnlCalendarParams(currency, segType, beginDate, endDate);
        String url = TradeApi.getOmnibusPnlCalendarUrl();
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            Intent intent = IntentUtil.makeIntent(Event.OMNIBUS_PNL_CANLENDAR, parse.success, parse.msg);
            // EXTRA_PERIOD holds the segType string here, not a period.
            intent.putExtra(EXTRA_PERIOD, segType);
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    /**
     * Uses the IB parser and the old analyze URL, and broadcasts the PnlPeriod object itself under
     * EXTRA_PERIOD.
     */
    private static void requestIbAccountAnalyze(Event event, PnlPeriod period, String start, String end) {
        final Map<String, String> param = TradeApi.makeAccountAnalyzeParams(start, end);
        final String url = TradeApi.getAccountAnalyzeUrl(false);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseIbTrade(success, response, msg);
            if (parse.isSuccess()) {
                // On success the broadcast message is narrowed to the "data" field of the reply.
                // If the JSON cannot be parsed, the exception is only logged and the full message
                // goes out with success still true.
                try {
                    parse.msg = JsonUtil.optString(new JSONObject(parse.msg), "data");
                } catch (JSONException e) {
                    L.exception(e);
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, parse.success, parse.msg);
            intent.putExtra(EXTRA_PERIOD, period);
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    /**
     * Shared by both asset-analyze entry points. useNewFormat only changes which URL
     * getAccountAnalyzeUrl returns; the parameters are built the same way either way.
     */
    private static void requestOmnibusAssetAnalyze(Event event, PnlPeriod period, String start, String end, SegType segType,
                                                   String currency, String currencyType, boolean isProjectedYearReturn,
                                                   String account, boolean useNewFormat) {

        Map<String, String> param = TradeApi.makeOmnibusAssetAnalyzeParams(period, start, end, segType, currency, currencyType, isProjectedYearReturn);
        final String url = TradeApi.getAccountAnalyzeUrl(useNewFormat);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            Intent intent = IntentUtil.makeIntent(event, parse.success, parse.msg);
            // period must be non-null, because name() runs inside the callback, and a null there
            // would stop the broadcast.
            intent.putExtra(EXTRA_PERIOD, period.name());
            // account may be null when called from requestAccountAnalyze; it rides along so
            // receivers can tell which account the reply belongs to.
            IntentUtil.addExtraString(intent, account);
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    /**
     * Sends only the omnibus PnL request; the period travels back by name so the receiver can
     * match the reply to the requested range.
     */
    private static void requestOmnibusPnlAnalyze(Event event, PnlPeriod period, String start, String end,
                                                 SegType segType, boolean useNewFormat) {

        Map<String, String> param = TradeApi.makeOmnibusPnlAnalyzeParams(period, start, end, segType);

        final String url = TradeApi.getOmnibusAccountAnalyzePnlUrl(useNewFormat);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            Intent intent = IntentUtil.makeIntent(event, parse.success, parse.msg);
            intent.putExtra(EXTRA_PERIOD, period.name());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Public entry for the realtime rule below; callers use it to decide between realtime and
     * historical asset data.
     */
    public static boolean useRealtimeAsset(SegType type){
        return canShowRealtime(type);
    }

    /**
     * Realtime is allowed only when all three hold: the segment is SEC, isTradeUp() is false, and
     * the account is omnibus. Any other segment, such as a commodity segment, returns false.
     */
    private static boolean canShowRealtime(SegType type) {
        return (type == SegType.SEC) && !KernelService.getAndroidService().isTradeUp() && TigerAccountModel.isUsingOmnibus();
    }


    /**
     * 获取资金账户快速板数据
     */
    public static CompletableFuture<TigerVaultPnl> requestTigerVaultPnl(String account){

        // The future is completed in the HTTP callback with null whenever parse.data is null, for
        // example on a failed request. Callers must check for null rather than wait for an
        // exceptional completion.
        CompletableFuture<TigerVaultPnl> future = new CompletableFuture<>();
        String url = TradeApi.OMNIBUS_TIGER_VAULT_PNL;
        Map<String, String> param = TradeApi.makeTigerVaultPnlParam(account);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            if(parse.data != null){
                // parse.data is turned back into a JSON string and handed to the model's formJson.
                future.complete(TigerVaultPnl.formJson(parse.data.toString()));
            } else {
                future.complete(null);
            }
        });

        return future;
    }

    /**
     * 获取基金累积收益
     */
    public static CompletableFuture<FundAccumulatedPnl> requestFundAccumulatedPnl(String account, int page){

        CompletableFuture<FundAccumulatedPnl> future = new CompletableFuture<>();
        String url = TradeApi.OMNIBUS_FUND_ACCUMULATED_PNL;
        // Page size is fixed at 20 and the category at "FUND"; the caller only steps the page
        // number.
        Map<String, String> param = TradeApi.makeAccumulatedPnlParam(account, "FUND", page, 20);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            if(parse.data != null){
                future.complete(FundAccumulatedPnl.formJson(parse.data.toString()));
            } else {
                future.complete(null);
            }
        });
        return future;
    }

    /**
     * 获取基金每日收益 - 上层需要维护page参数
     */
    public static CompletableFuture<FundDailyPnl> requestFundDailyPnl(
            String account, String beginDate, String endDate, String symbol, int pageSize, int page) {

        CompletableFuture<FundDailyPnl> future = new CompletableFuture<>();
        String url = TradeApi.OMNIBUS_FUND_DAILY_PNL;
        // Unlike the accumulated call, both page and pageSize come from the caller, which must
        // track how far it has paged.
        Map<String, String> param = TradeApi.makeDailyPnlParam("FUND", account, beginDate, endDate, symbol, pageSize, page);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            if(parse.data != null){
                future.complete(FundDailyPnl.formJson(parse.data.toString()));
            } else {
                future.complete(null);
            }
        });

        return future;
    }

    /**
     * 获取盈亏分析-盈亏详情-基金-历史交易详情-查询持仓日历信息
     */
    public static CompletableFuture<FundHistoryPosition> requestFundHistoryPosition(String account, String date) {

        CompletableFuture<FundHistoryPosition> future = new CompletableFuture<>();
        String url = TradeApi.OMNIBUS_FUND_HISTORY_POSITION;
        // Looks up the fund positions held on one date for the account.
        Map<String, String> param = TradeApi.makeHistoryPositionParam("FUND", account, date);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            if(parse.data != null){
                future.complete(FundHistoryPosition.formJson(parse.data.toString()));
            } else {
                future.complete(null);
            }
        });

        return future;

    }

    /**
     * Builds a yyyyMMdd range ending today. For example, a period whose toDays() is 30 gives start
     * = now − 30 × 86,400,000 ms, that is the date 30 days ago. Nothing is sent or broadcast when
     * the history URL is empty.
     */
    private static void createPnlRequest(Event event, PnlPeriod period) {
        final int days = period.toDays();
        long currentTimeMillis = System.currentTimeMillis();
        // The L suffix makes the day length a long, so days * oneDayMs is done in long arithmetic
        // and cannot overflow int for long periods.
        long oneDayMs = 24 * 60 * 60 * 1000L;
        final String end = TimeUtil.toString(currentTimeMillis, "yyyyMMdd");
        final String start = TimeUtil.toString(currentTimeMillis - days * oneDayMs, "yyyyMMdd");
        final Map<String, String> param = TradeApi.makePnlParams(start, end);
        final String url = TradeApi.getAssetsHistoryUrl();
        if (!TextUtils.isEmpty(url)) {
            HttpTrade.instance().getString(url, param, (success, msg, response) -> {
                final Response parse = TradeResponses.parseIbTrade(success, response, msg);
                final Intent intent = IntentUtil.makeIntent(event, parse.success, parse.msg);
                intent.putExtra(EXTRA_PERIOD, period);
                BroadcastUtil.sendBroadcast(intent);
            });
        }
    }

    /**
     * 获取综合账户资产最大日期
     */
    public static void loadOmnibusMaxDate(SegType segType) {
        final String url = TradeApi.getOmnibusMaxDate();
        boolean success = true;
        String msg = "";
        // An invalid URL sends the failure broadcast at once, on the calling thread, with an empty
        // message.
        if (!UrlUtils.isValid(url)) {
            success = false;
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OMNIBUS_MAX_DATE, success, msg));
        } else {
            final Map<String, String> param = TradeApi.makeOmnibusMaxDateParams(segType);
            // Reads the raw reply m directly instead of using a TradeResponses parser.
            HttpTrade.instance().getString(url, param, (s, m, response) -> {
                String data = "";
                boolean resultSuccess = s;
                try {
                    // When the request failed, data stays empty and the failure flag from s is
                    // passed on unchanged.
                    if (s) {
                        JSONObject json = new JSONObject(m);
                        data = json.getString("data");
                    }
                } catch (Exception e) {
                    // A missing "data" key or malformed JSON makes getString or the constructor
                    // throw; the exception text then becomes the message with success false.
                    data = e.getMessage();
                    resultSuccess = false;
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OMNIBUS_MAX_DATE, resultSuccess, data));
            });
        }
    }

    /**
     * IB accounts always ask for the whole history via PnlPeriod.ALL, and type is ignored on that
     * path.
     */
    public static void loadDepositHistory(Event event, SegType type) {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            loadOmnibusDepositHistory(event, type);
        } else {
            loadIbDepositHistory(event, PnlPeriod.ALL);
        }
    }

    /**
     * A null account falls back to the trade service's current account type. Otherwise the given
     * account's own isOmnibus() decides, even if it is not the active one.
     */
    public static void loadDepositHistory(Event event, Account account, SegType type) {
        if (account == null) {
            loadDepositHistory(event, type);
            return;
        }
        if (account.isOmnibus()) {
            loadOmnibusDepositHistory(event, type);
        } else {
            loadIbDepositHistory(event, PnlPeriod.ALL);
        }
    }

    /**
     * No broadcast is sent if the omnibus deposit URL is empty.
     */
    private static void loadOmnibusDepositHistory(Event event, SegType type) {
        final Map<String, String> param = TradeApi.makeOmnibusDepositParams(type);
        final String url = TradeApi.getDepositHistoryUrl(Account.OMNIBUS);
        if (!TextUtils.isEmpty(url)) {
            HttpTrade.instance().getString(url, param, (success, msg, response) -> {
                final Response parse = TradeResponses.parseIbTrade(success, response, msg);
                String m = parse.msg;
                boolean s = parse.success;
                // Transactions are read from the "data" field of the raw msg, not from parse.msg.
                // When that list is empty, the message stays as parse.msg while success is still
                // true.
                if (parse.success) {
                    try {
                        List<Transactions> transactions = Transactions.listFromJson(GsonHelper.getAsJsonElement(msg, "data"));
                        if (!CollectionUtil.isEmpty(transactions)) {
                            m = Transactions.listToJson(transactions);
                        }
                        s = true;
                    } catch (Exception e) {
                        s = false;
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, s, m));
            });
        }
    }

    /**
     * Same date-range arithmetic as createPnlRequest, but it requests the IB deposit history and
     * broadcasts the PnlPeriod under EXTRA_PERIOD.
     */
    private static void loadIbDepositHistory(Event event, PnlPeriod period) {
        final int days = period.toDays();
        long currentTimeMillis = System.currentTimeMillis();
        long oneDayMs = 24 * 60 * 60 * 1000L;
        final String end = TimeUtil.toString(currentTimeMillis, "yyyyMMdd");
        final String start = TimeUtil.toString(currentTimeMillis - days * oneDayMs, "yyyyMMdd");
        final Map<String, String> param = TradeApi.makePnlParams(start, end);
        final String url = TradeApi.getDepositHistoryUrl(Account.IB_FD);
        if (!TextUtils.isEmpty(url)) {
            HttpTrade.instance().getString(url, param, (success, msg, response) -> {
                final Response parse = TradeResponses.parseIbTrade(success, response, msg);
                String m = parse.msg;
                boolean s = parse.success;
                if (parse.success) {
                    try {
                        // The IB reply keeps its list under "items", whereas the omnibus reply
                        // uses "data".
                        List<Transactions> transactions = Transactions.listFromJson(GsonHelper.getAsJsonElement(msg, "items"));
                        if (!CollectionUtil.isEmpty(transactions)) {
                            m = Transactions.listToJson(transactions);
                        }
                        s = true;
                    } catch (Exception e) {
                        s = false;
                    }
                }
                final Intent intent = IntentUtil.makeIntent(event, s, m);
                intent.putExtra(EXTRA_PERIOD, period);
                BroadcastUtil.sendBroadcast(intent);
            });
        }
    }

    /**
     * 对零碎的只有交易记录的资产数值序列，按日期填写全
     *
     * @param sourceHistory assetHistory列表
     * @param start         开始时间
     * @param end           结束时间
     * @return 连续的资产列表
     */
    private static List<AssetHistory> complementPoints(List<AssetHistory> sourceHistory, long start, long end) {
        // A null input returns null; an empty list returns an empty list, because lastValidAsset
        // stays null and no day is filled.
        if (sourceHistory == null) {
            return null;
        }
        // 以date为k，存储assetHistory。1个日期只能有1条资产
        LinkedHashMap<String, AssetHistory> historyMap = new LinkedHashMap<>();
        for (AssetHistory assetHistory : sourceHistory) {
            // Entries are keyed by day, so a later entry for the same day replaces the earlier
            // value.
            historyMap.put(TimeUtil.toString(assetHistory.getDate(), "yyyyMMdd"), assetHistory);
        }

        // 存储填满日期空余的resultHistoryList
        LinkedList<AssetHistory> resultHistoryList = new LinkedList<>();
        AssetHistory lastValidAsset = null;

        // 针对用户按日期查看资产折线的需求，遍历生成所有日期序列，并添加到resultHistoryList
        String endMax = null;
        if (sourceHistory.size() > 0) {
            // The first element is treated as the earliest and the last as the latest, so the
            // input must be in ascending date order. Weekdays before the first record are filled
            // with copies of that first record.
            lastValidAsset = sourceHistory.get(0); // 开始时间资产为空时，使用最早的资产作为开始
            endMax = TimeUtil.toString(sourceHistory.get(sourceHistory.size() - 1).getDate(), "yyyyMMdd");
        }
        // Steps one fixed 86,400,000 ms day at a time from start to end inclusive. Example:
        // records on Monday and Thursday with start on that Monday give Mon (real), Tue and Wed
        // (copies of Mon), Thu (real), and the loop then stops.
        for (long date = start; date <= end; date += 24 * 60 * 60 * 1000) {
            // 跳过周末
            if(TimeUtil.isWeekEnd(date, Region.US)) continue;

            // 只填充到已有数据的最后日期
            String dateStr = TimeUtil.toString(date, "yyyyMMdd");
            AssetHistory assetHistory = historyMap.get(dateStr);
            if (assetHistory != null) {
                resultHistoryList.add(assetHistory);
                lastValidAsset = assetHistory; // 收集上一个有效资产
            } else if (lastValidAsset != null) { // 当日无记录时沿用上一条有效资产
                // The filler copies net liquidation, cash balance, deposit, withdrawal and gross
                // position value from the last real entry. It puts zeros in the other numeric
                // slots and uses the day's epoch millis as a string for the date.
                assetHistory = new AssetHistory(0, 0, lastValidAsset.getNetLiq(),
                        String.valueOf(date), lastValidAsset.getCashBalance(),
                        lastValidAsset.getDeposit(), lastValidAsset.getWithdrawal(),
                        lastValidAsset.getGrossPositionValue(), 0);
                resultHistoryList.add(assetHistory);
            }
            // Stops once the last recorded day is reached, so no filler is produced after the
            // latest real record.
            if(dateStr.equals(endMax)) break;
        }
        return resultHistoryList;
    }

    /**
     * Chooses the parser and endpoint by the active account type; both branches reply under the
     * same Event.
     */
    public static void requestHistoricalPnl(Event event, SegType type) {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            requestOmnibusHistoricalPnl(event, type);
        } else {
            requestIbHistoricalPnl(event);
        }
    }
    /**
     * Requests the IB portfolio brief with no parameters and post-processes each item before
     * re-serialising.
     */
    private static void requestIbHistoricalPnl(Event event) {
        final String url = TradeApi.getPortfolioBriefUrl();
        HttpTrade.instance().getString(url, null, (success, msg, response) -> {
            final Response parse = TradeResponses.parseIbTrade(success, response, msg);
            String m = parse.msg;
            if (parse.success) {
                // Items come from the "items" field of the raw msg.
                List<PnlBrief> pnlBriefList = PnlBrief.Companion.listFromJson(GsonHelper.getAsJsonElement(msg, "items"));
                if (pnlBriefList != null) {
                    for (int i = 0; i < pnlBriefList.size(); i++) {
                        final PnlBrief b = pnlBriefList.get(i);
                        // Total PnL is realized plus unrealized; for example, 120.5 realized and
                        // −20.5 unrealized give 100.0.
                        b.setTotalPnl(b.getRealizedPNL() + b.getUnrealizedPnl());
                        b.parseIbOptionKey();
                        // index records each item's position in the server order, 0 for the first,
                        // so receivers can restore that order.
                        b.setIndex(i);
                    }
                }
                m = PnlBrief.Companion.listToJson(pnlBriefList);
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, m));
        });
    }

    /**
     * Same brief URL as IB, but with segment parameters and the omnibus parser.
     */
    private static void requestOmnibusHistoricalPnl(Event event, SegType type) {
        final String url = TradeApi.getPortfolioBriefUrl();
        final Map<String, String> param = TradeApi.makeOmnibusHistoricalPnlParam(type);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            final Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            String m = parse.msg;
            if (parse.success) {
                // Omnibus items arrive as contract PnL and are converted here into PnlBrief; only
                // the index is set afterwards, with no total computed.
                List<PnlBrief> pnlBriefList = ContractPnl.Companion.jsonToPnlBriefList(parse.msg);
                if (pnlBriefList != null) {
                    for (int i = 0; i < pnlBriefList.size(); i++) {
                        pnlBriefList.get(i).setIndex(i);
                    }
                }
                m = PnlBrief.Companion.listToJson(pnlBriefList);
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, m));
        });
    }

    /**
     * includeOption is used only on the omnibus path; the IB request ignores it.
     */
    public static void requestHistoricalPnlDetail(Event event, IBContract contract, boolean includeOption) {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            requestOmnibusHistoricalPnlDetail(event, contract, includeOption);
        } else {
            requestIbHistoricalPnlDetail(event, contract);
        }
    }

    private static void requestIbHistoricalPnlDetail(Event event, IBContract contract) {
        // A null contract returns with no broadcast, so a screen waiting on the Event gets no
        // reply.
        if (contract == null) {
            return;
        }
        final String url = TradeApi.makePnlDetailApi(contract.getKey(), false);
        final Map<String, String> param = TradeApi.makePnlDetailParams(contract.getRegion());
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseIbTrade(success, response, msg);
            String m = parse.msg;
            // Success is reported only when the summary has at least one trade. A successful reply
            // with no trades goes out as failure with the localized no-data text.
            boolean s = false;
            if (parse.success) {
                m = ResourceUtil.getString(R.string.common_no_data_1);
                // A missing "items" field also leaves the no-data text with success false.
                final JsonElement items = GsonHelper.getAsJsonElement(msg, "items");
                if (items != null) {
                    PnlSummary summary = PnlSummary.Companion.parseIbPnlSummary(items.toString());
                    if (!CollectionUtil.isEmpty(summary.getTrades())) {
                        s = true;
                        m = PnlSummary.Companion.toJson(summary);
                    }
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, s, m));
        });
    }

    /**
     * A null contract returns with no broadcast, the same as the IB path.
     */
    private static void requestOmnibusHistoricalPnlDetail(Event event, IBContract contract, boolean includeOption) {
        if (contract == null) {
            return;
        }
        final String url = TradeApi.makePnlDetailApi(contract.getKey(), true);
        final Map<String, String> param = TradeApi.makeOmnibusTradeDetailParams(contract, includeOption);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            String m = parse.msg;
            boolean s = false;
            if (parse.success) {
                m = ResourceUtil.getString(R.string.common_no_data_1);
                PnlSummary pnlSummary = OmnibusTradePnl.Companion.toPnlSummary(parse.msg);
                // A null summary from the conversion or an empty trade list both end as failure
                // with the no-data text.
                if (pnlSummary != null) {
                    if (!CollectionUtil.isEmpty(pnlSummary.getTrades())) {
                        s = true;
                        m = PnlSummary.Companion.toJson(pnlSummary);
                    }
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, s, m));
        });
    }

    /**
     * FD/ND is checked before omnibus, and each branch broadcasts a different Event. If neither
     * applies, nothing is sent.
     */
    public static void requestDividendHistory(IBContract contract) {
        if (KernelService.getTradeService().isUsingFdOrNd()) {
            requestIbDividendHistory(Event.PNL_DIVIDEND_HISTORY, contract);
        } else if (KernelService.getTradeService().isUsingOmnibus()) {
            requestOmnibusDividendHistory(Event.PNL_DIVIDEND_HISTORY_OMNIBUS, contract);
        }
    }

    /**
     * Only stock contracts are requested; others get no broadcast. The contract must be non-null
     * because isStock() is called on it directly.
     */
    private static void requestOmnibusDividendHistory(Event event, IBContract contract) {
        if (contract.isStock()) {
            String url = TradeApi.makeDividendApi(contract.getKey(), contract.getSecTypeString());
            HttpTrade.instance().getString(url, null, (success, msg, response) -> {
                Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, parse.msg));
            });
        }
    }

    private static void requestIbDividendHistory(Event event, IBContract contract) {
        // The IB endpoint is keyed by the contract's full symbol and takes no query parameters.
        final String url = TradeApi.makeDividendApi(contract.getFullSymbol());
        HttpTrade.instance().getString(url, null, (success, msg, response) -> {
            Response parse = TradeResponses.parseIbTrade(success, response, msg);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, parse.msg));
        });
    }

    /**
     * Only omnibus accounts are served; any other account gets no broadcast.
     */
    public static void requestDividendHistoryV2(IBContract contract) {
        if (TigerAccountModel.isUsingOmnibus()) {
            requestOmnibusDividendHistoryV2(Event.PNL_DIVIDEND_HISTORY_OMNIBUS_V2, contract);
        }
    }

    private static void requestOmnibusDividendHistoryV2(Event event, IBContract contract) {
        if (contract.isStock()) {
            String url = TradeApi.getDividendHistoryUrlV2();
            if (!TextUtils.isEmpty(url)) {
                // The range runs from a fixed 20140101 up to today's date taken from the quote
                // server time, not the device clock.
                final String end = TimeUtil.toString(QuoteTime.serverTime, "yyyyMMdd");
                final String start = "20140101";
                Map<String, String> param = TradeApi.makeDividendParams(contract, start, end);
                HttpTrade.instance().getString(url, param, (success, msg, response) -> {
                    Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, parse.msg));
                });
            }
        }
    }

    /**
     * Fetches dividends for all holdings through the IB parser; nothing is sent when the URL is
     * empty.
     */
    public static void requestAllDividendHistory(Event event) {
        final String url = TradeApi.getDividendHistoryUrl();
        if (!TextUtils.isEmpty(url)) {
            HttpTrade.instance().getString(url, null, (success, msg, response) -> {
                Response parse = TradeResponses.parseIbTrade(success, response, msg);
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, parse.msg));
            });
        }
    }


    /**
     * Turns the message of a received broadcast back into a list of OldPnlDetail.
     */
    public static List<OldPnlDetail> extractDetail(Intent intent) {
        final String msg = IntentUtil.extractMsg(intent);
        return OldPnlDetail.listFromJson(msg);
    }

    public static void requestPositionRisk(Event event) {
        final String url = TradeApi.getPositionRiskUrl();
        // Only deposit accounts with a non-empty risk URL send the request; otherwise there is no
        // broadcast.
        if (KernelService.getTradeService().isDeposit() && !TextUtils.isEmpty(url)) {
            HttpTrade.instance().getString(url, null, (success, msg, response) -> {
                final Response parse = Responses.parse(success, response, msg);
                String m = parse.msg;
                boolean s = false;
                if (parse.success) {
                    try {
                        // The raw msg is mapped to PositionRisk and condensed into a display
                        // string. Any exception is logged and replaced by the generic error
                        // message with success false.
                        PositionRisk positionRisk = GsonHelper.fromJson(msg, PositionRisk.class);
                        m = PositionRisk.toRiskString(positionRisk);
                        s = true;
                    } catch (Exception e) {
                        L.exception(e);
                        m = IntentUtil.getErrorMsg();
                        s = false;
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, s, m));
            });
        }
    }


    public static void requestStatementReport(Event event, String beginDate, String endDate) {
        final String url = TradeApi.getStatementReportUrl();
        if(TextUtils.isEmpty(url))return;
        // The omnibus flag chooses the request parameters here and is read again when the reply
        // arrives to choose the parser. So the parser follows the account type at reply time.
        final Map<String, String> param = TradeApi.makeStatementReportParams(KernelService.getTradeService().isUsingOmnibus(), beginDate, endDate);

        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse;
            if(KernelService.getTradeService().isUsingOmnibus()) {
                parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            } else {
                parse = TradeResponses.parseIbTrade(success, response, msg);
            }
            String m = parse.msg;
            boolean s = parse.success;
            if (parse.isSuccess()) {
                // For FD/ND accounts only the first element of "items" is kept. An empty array
                // becomes a failure with the no-data text.
                if(KernelService.getTradeService().isUsingFdOrNd()) {
                    JsonArray items = GsonHelper.getAsJsonElement(m, "items").getAsJsonArray();
                    if (items.size() <= 0) {
                        s = false;
                        m = ResourceUtil.getString(R.string.common_no_data_1);
                    } else {
                        m = GsonHelper.toJson(items.get(0).getAsJsonObject());
                    }
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, s, m));
        });
    }


    public static void requestOmnibusBills(Event event, int page){
        String url = TradeApi.getOmnibusBillsUrl();
        if (TextUtils.isEmpty(url))return;
        // Page size is fixed at 1000; the caller supplies only the page number.
        Map<String, String> param = TradeApi.makeOmnibusBillsParams(page, 1000);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse;
            parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            String m = parse.msg;
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, parse.success, m));
        });
    }

    /**
     * Non-realtime query for one currency with beginDate 0; non-omnibus, non-virtual accounts get
     * no broadcast.
     */
    public static void requestAnalyticsExchangerate(Event event, String currency) {
        if(!TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingVirtual()){
            return;
        }
        requestOmnibusAnalyticsExchangerate(event, currency, 0, false);
    }

    /**
     * Realtime query with an empty currency and the caller's beginDate; same account restriction
     * as above.
     */
    public static void requestAnalyticsRealtimeExchangerate(Event event, long beginDate) {
        if(!TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingVirtual()){
            return;
        }
        requestOmnibusAnalyticsExchangerate(event, "", beginDate, true);
    }

    private static void requestOmnibusAnalyticsExchangerate(Event event, String currency, long beginDate, boolean isRealTime) {
        Map<String, String> param = TradeApi.makeOmnibusAnalyticsExchangerate(currency, beginDate, isRealTime);
        String url = TradeApi.getAnalyticsExchangrateUrl(isRealTime);
        HttpTrade.instance().getString(url, param, (success, msg, response) -> {
            Response parse = TradeResponses.parseOmnibusTrade(success, response, msg);
            Intent intent = IntentUtil.makeIntent(event, parse.success, parse.msg);
            // The currency is echoed in the Intent so receivers can match the reply; it is empty
            // for realtime requests.
            IntentUtil.addExtraString(intent, currency);
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    /**
     * Returns null for a null contract or when no underlying symbol can be found, for example for
     * a plain stock.
     */
    public static IBContract getUnderlyingContract(IBContract contract){
        if(contract == null) return null;
        String symbol = null;
        // Options, WI and MLEG contracts first try their declared underlying symbol.
        if (contract.isOption() || contract.isWI() || contract.isMLEG()) {
            symbol = contract.getUnderlyingSymbol();
        }

        if(TextUtils.isEmpty(symbol)) {
            // Fallbacks: a WI contract with a local symbol uses its raw symbol, and an MLEG
            // contract derives the symbol from its legs through the helper.
            if(contract.isWI() && !TextUtils.isEmpty(contract.getLocalSymbol())) {
                symbol = contract.getRawSymbol();
            } else if(contract.isMLEG()) {
                symbol = MLEGHelperKt.contractMlegUnderlyingSymbol(contract);
            }
        }

        if (!TextUtils.isEmpty(symbol)) {
            // The result is a new contract holding only the symbol and the original market; no
            // other fields are copied.
            IBContract underlyingContract = new IBContract(symbol, "");
            underlyingContract.setMarket(contract.getMarket());
            return underlyingContract;
        }

        return null;
    }
}
