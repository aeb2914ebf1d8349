/*
 * Wraps a set of advisor-strategy and fund-transfer HTTP endpoints behind static calls that return
 * nothing. Each call builds its parameters through EntrustApi, sends them through the shared
 * HttpConnect instance, either as a GET via getString or as a form POST via postForm. In the
 * callback it turns the raw reply into a Response with TradeResponses.parseOmnibusTrade and
 * broadcasts an Intent tagged with a per-call Event, carrying the success flag and message.
 * Callers get results only by listening for those events. POSTs carry the trade-token header from
 * getHeaders and GETs send no extra headers; the class keeps no state between calls.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.data.entrust.EntrustAsset;
import base.stock.tiger.trade.data.entrust.EntrustHolding;
import base.stock.tiger.trade.data.omnibus.OmnibusResponse;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.EntrustApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EntrustModel {
    /**
     * Server status that getStrategyInfo treats specially; when it appears, this same string is
     * broadcast as the message with success false, so receivers can compare the message against
     * this constant.
     */
    public static final String HTTP_STATUS_NON_FA_QUALIFIED_INVESTOR = "NonFAQualifiedInvestor";

    /**
     * Builds a new map on every call holding only the trade token from TigerAccountModel; every
     * POST in this class passes it and none of the GETs do.
     */
    private static Map<String, ?> getHeaders() {
        Map<String, String> header = new HashMap<>();
        header.put("TradeToken", TigerAccountModel.getTradeAuthHeaderString());
        return header;
    }

    /**
     * Fetches one strategy's info and broadcasts Event.STRATEGY_INFO; unlike the other calls, it
     * first checks the reply for the non-qualified-investor status.
     */
    public static void getStrategyInfo(long strategyId) {
        Map<String, Object> params = EntrustApi.makeStrategyInfo(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_STRATEGY_INFO, params, response -> {
            boolean success;
            String msg;

            // Parses the body once only to read its status; when this yields null, the else branch
            // below falls back to the normal parse, so a failed request still produces a
            // broadcast.
            OmnibusResponse r = GsonHelper.fromJson(response.getResult(), OmnibusResponse.class);
            if (r != null) {
                String status = r.getStatus();
                // Example: a body whose status is "NonFAQualifiedInvestor" broadcasts (false,
                // "NonFAQualifiedInvestor") whatever the HTTP success flag was, and
                // parseOmnibusTrade is never called.
                if (HTTP_STATUS_NON_FA_QUALIFIED_INVESTOR.equals(status)) {
                    msg = HTTP_STATUS_NON_FA_QUALIFIED_INVESTOR;
                    success = false;
                } else {
                    // Any other status takes the same path as every other call in this class,
                    // using the HTTP flag, the error and the raw result.
                    Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                            response.getE(), response.getResult());
                    success = resp.isSuccess();
                    msg = resp.getMsg();
                }
            } else {
                Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                        response.getE(), response.getResult());
                success = resp.isSuccess();
                msg = resp.getMsg();
            }
            // Both branches meet here, so exactly one STRATEGY_INFO broadcast is sent per reply.
            Intent intent = IntentUtil.makeIntent(Event.STRATEGY_INFO, success, msg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Form-POSTs the advisor token with the trade-token header and broadcasts SIGN_PROTOCOL with
     * the parsed result unchanged.
     */
    public static void postSignProtocol(String advisorToken) {
        Map<String, Object> params = EntrustApi.makeSignProtocol(advisorToken);
        HttpConnect.getInstance().postForm(EntrustApi.API_SIGN_PROTOCOL, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.SIGN_PROTOCOL, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the fee preview for one strategy and relays the parsed result unchanged as
     * STRATEGY_FEE_PREVIEW.
     */
    public static void getStrategyFeePreview(long strategyId) {
        Map<String, Object> params = EntrustApi.makeStrategyFeePreview(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_STRATEGY_FEE_PREVIEW, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.STRATEGY_FEE_PREVIEW, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs a strategy's minimums and relays the parsed result unchanged as STRATEGY_MINIMUMS.
     */
    public static void getStrategyMinimums(long strategyId) {
        Map<String, Object> params = EntrustApi.makeStrategyMinimums(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_STRATEGY_MINIMUMS, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.STRATEGY_MINIMUMS, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * POSTs a deposit of amount in the given currency into one strategy, with the trade-token
     * header; the outcome arrives as FUND_DEPOSIT_STRATEGY.
     */
    public static void postFundDepositStrategy(long strategyId, String currency, double amount) {
        Map<String, Object> params = EntrustApi.makeFundDepositStrategy(strategyId, currency, amount);
        HttpConnect.getInstance().postForm(EntrustApi.API_FUND_DEPOSIT_STRATEGY, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_DEPOSIT_STRATEGY, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Mirror of postFundDepositStrategy for withdrawals; it uses its own endpoint and broadcasts
     * FUND_WITHDRAW_STRATEGY.
     */
    public static void postFundWithdrawStrategy(long strategyId, String currency, double amount) {
        Map<String, Object> params = EntrustApi.makeFundWithdrawStrategy(strategyId, currency, amount);
        HttpConnect.getInstance().postForm(EntrustApi.API_FUND_WITHDRAW_STRATEGY, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_WITHDRAW_STRATEGY, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the advisor status of one strategy and relays it unchanged as ADVISOR_STRATEGY_STATUS.
     */
    public static void getAdvisorStrategyStatus(long strategyId) {
        Map<String, Object> params = EntrustApi.makeAdvisorStrategyStatus(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_STRATEGY_STATUS, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_STRATEGY_STATUS, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Reports two separate booleans for the advisor account: whether the status could be read at
     * all, and the status value itself.
     */
    public static void getAdvisorAccountStatus() {
        Map<String, Object> params = EntrustApi.makeAdvisorAccountStatus();
        // This callback receives successful, result and exception as separate arguments instead of
        // one response object, and passes them to parseOmnibusTrade in the order successful,
        // exception, result.
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_ACCOUNT_STATUS, params, (successful, result, exception) -> {
            boolean valueBool = false;
            Response resp = TradeResponses.parseOmnibusTrade(successful, exception, result);
            // openOmnibus becomes the intent's success flag. It turns true only after getBoolean
            // returns, so a reply that is missing "status" or is not JSON leaves it false.
            boolean openOmnibus = false;
            if (resp.isSuccess()) {
                try {
                    // Example: a message of {"status":false} gives openOmnibus true and valueBool
                    // false; a message that is not JSON throws, the exception is swallowed, and
                    // both stay false.
                    JSONObject jsonObject = new JSONObject(resp.getMsg());
                    valueBool = jsonObject.getBoolean("status");
                    openOmnibus = true;
                } catch (Exception ignored) {
                }
            }
            // This makeIntent overload carries no message, so receivers get only the two flags.
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_ACCOUNT_STATUS, openOmnibus);
            IntentUtil.addExtraBoolean(intent, valueBool);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the advisor account's assets; on success the message is replaced by the EntrustAsset
     * string form when EntrustAsset.fromJson returns a non-null object.
     */
    public static void getAdvisorAccountAsset() {
        Map<String, Object> params = EntrustApi.makeAdvisorAccountAsset();
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_ACCOUNT_ASSET, params, (successful, result, exception) -> {
            Response resp = TradeResponses.parseOmnibusTrade(successful, exception, result);
            String msg = resp.getMsg();
            boolean success = resp.isSuccess();
            if (success) {
                EntrustAsset asset = EntrustAsset.fromJson(resp.getMsg());
                if (asset != null) {
                    // If parsing returns null, the raw message is broadcast instead, and the
                    // success flag stays as parseOmnibusTrade set it.
                    msg = asset.toString();
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_ACCOUNT_ASSET, resp.isSuccess(), msg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the advisor account's positions and broadcasts them as a string built by
     * EntrustHolding.listToString.
     */
    public static void getAdvisorAccountPosition() {
        Map<String, Object> params = EntrustApi.makeAdvisorAccountPosition();
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_ACCOUNT_POSITION, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            // Success is stricter here than in the other calls: it is true only when the request
            // succeeded and the parsed holdings list is non-empty.
            boolean success = false;
            String msg = resp.getMsg();
            if (resp.isSuccess()) {
                ArrayList<EntrustHolding> holdings = EntrustHolding.listFromJson(resp.msg);
                // An empty or null list keeps success false and sends the raw message, so an
                // account with no holdings arrives as a failed ADVISOR_ACCOUNT_POSITION.
                if (!CollectionUtil.isEmpty(holdings)) {
                    msg = EntrustHolding.listToString(holdings);
                    success = true;
                }
            }
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_ACCOUNT_POSITION, success, msg);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs one strategy's assets and relays them unchanged as ADVISOR_STRATEGY_ASSET, with no
     * EntrustAsset reshaping as in getAdvisorAccountAsset.
     */
    public static void getAdvisorStrategyAsset(long strategyId) {
        Map<String, Object> params = EntrustApi.makeAdvisorStrategyAsset(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_STRATEGY_ASSET, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_STRATEGY_ASSET, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs one strategy's positions and relays them unchanged; unlike the account version, an
     * empty list is not turned into a failure.
     */
    public static void getAdvisorStrategyPosition(long strategyId) {
        Map<String, Object> params = EntrustApi.makeAdvisorStrategyPosition(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_ADVISOR_STRATEGY_POSITION, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_STRATEGY_POSITION, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * POSTs a link request for one strategy with the trade-token header and broadcasts
     * ADVISOR_STRATEGY_LINK.
     */
    public static void postAdvisorStrategyLink(long strategyId) {
        Map<String, Object> params = EntrustApi.makeAdvisorStrategyLink(strategyId);
        HttpConnect.getInstance().postForm(EntrustApi.API_ADVISOR_STRATEGY_LINK, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_STRATEGY_LINK, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Counterpart of postAdvisorStrategyLink that posts to the unlink endpoint and broadcasts
     * ADVISOR_STRATEGY_UNLINK.
     */
    public static void postAdvisorStrategyUnlink(long strategyId) {
        Map<String, Object> params = EntrustApi.makeAdvisorStrategyUnlink(strategyId);
        HttpConnect.getInstance().postForm(EntrustApi.API_ADVISOR_STRATEGY_UNLINK, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.ADVISOR_STRATEGY_UNLINK, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the amount available for deposit; it takes no strategy id, and the result goes out
     * unchanged as FUND_DEPOSIT_AVAILABLE.
     */
    public static void getFundDepositAvailable() {
        Map<String, Object> params = EntrustApi.makeFundDepositAvailable();
        HttpConnect.getInstance().getString(EntrustApi.API_FUND_DEPOSIT_AVAILABLE, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_DEPOSIT_AVAILABLE, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the amount that can be withdrawn from one strategy and broadcasts
     * FUND_WITHDRAW_STRATEGY_AVAILABLE.
     */
    public static void getFundWithdrawStrategyAvailable(long strategyId) {
        Map<String, Object> params = EntrustApi.makeFundWithdrawStrategyAvailable(strategyId);
        HttpConnect.getInstance().getString(EntrustApi.API_FUND_WITHDRAW_STRATEGY_AVAILABLE, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_WITHDRAW_STRATEGY_AVAILABLE, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs a transfer preview for the given withdrawal amount and broadcasts
     * FUND_TRANSFER_PREVIEW.
     */
    public static void getFundTransferPreview(double withdrawAmount) {
        Map<String, Object> params = EntrustApi.makeFundTransferPreview(withdrawAmount);
        HttpConnect.getInstance().getString(EntrustApi.API_FUND_TRANSFER_PREVIEW, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_TRANSFER_PREVIEW, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs the transfer history list and relays it unchanged as FUND_TRANSFER_HISTORY.
     */
    public static void getFundTransferHistory() {
        Map<String, Object> params = EntrustApi.makeFundTransferHistory();
        HttpConnect.getInstance().getString(EntrustApi.API_FUND_TRANSFER_HISTORY, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_TRANSFER_HISTORY, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * GETs one transfer's detail by its secretId and broadcasts FUND_TRANSFER_DETAIL.
     */
    public static void getFundTransferDetail(long secretId) {
        Map<String, Object> params = EntrustApi.makeFundTransferDetail(secretId);
        HttpConnect.getInstance().getString(EntrustApi.API_FUND_TRANSFER_DETAIL, params, response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.FUND_TRANSFER_DETAIL, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * POSTs an acknowledgement for an account and sign id with the trade-token header; the outcome
     * arrives as SIGN_ACKNOWLEDGEMENT.
     */
    public static void postSignAcknowledgement(long accountId, String signId) {
        Map<String, Object> params = EntrustApi.makeSignAcknowledgement(accountId, signId);
        HttpConnect.getInstance().postForm(EntrustApi.API_SIGN_ACKNOWLEDGEMENT, params, getHeaders(), response -> {
            Response resp = TradeResponses.parseOmnibusTrade(response.isSuccessful(),
                    response.getE(), response.getResult());
            Intent intent = IntentUtil.makeIntent(Event.SIGN_ACKNOWLEDGEMENT, resp.isSuccess(), resp.getMsg());
            BroadcastUtil.sendBroadcast(intent);
        });
    }
}
