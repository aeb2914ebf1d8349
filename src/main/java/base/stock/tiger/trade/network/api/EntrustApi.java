/*
 * Holds the entrust service endpoint URLs and builds the parameter maps sent with them. update()
 * derives every endpoint from Api.BASE_ENTRUST_URL, so the public fields stay null until it runs
 * and must be refreshed by calling it again when the base changes. Each make method starts from
 * UriConfigs.newParams() and adds its request-specific keys; pairing a builder with its endpoint
 * is left to callers.
 */
package base.stock.tiger.trade.network.api;

import base.stock.data.config.UriConfigs;

import com.quaroza.kernel.api.Api;

import java.util.Map;

public class EntrustApi {
    /**
     * Public mutable statics, written only by update(); each holds the base plus a fixed path, so
     * base B gives API_ADVISOR_ACCOUNT_ASSET = B + "/advisor/account/asset".
     */
    public static String API_ADVISOR_ACCOUNT_ASSET;
    public static String API_ADVISOR_ACCOUNT_POSITION;
    public static String API_ADVISOR_ACCOUNT_STATUS;
    public static String API_ADVISOR_STRATEGY_ASSET;
    public static String API_ADVISOR_STRATEGY_LINK;
    public static String API_ADVISOR_STRATEGY_POSITION;
    public static String API_ADVISOR_STRATEGY_STATUS;
    public static String API_ADVISOR_STRATEGY_UNLINK;
    public static String API_FUND_DEPOSIT_AVAILABLE;
    public static String API_FUND_DEPOSIT_STRATEGY;
    public static String API_FUND_TRANSFER_DETAIL;
    public static String API_FUND_TRANSFER_HISTORY;
    public static String API_FUND_TRANSFER_PREVIEW;
    public static String API_FUND_WITHDRAW_STRATEGY;
    public static String API_FUND_WITHDRAW_STRATEGY_AVAILABLE;
    public static String API_SIGN_ACKNOWLEDGEMENT;
    public static String API_SIGN_PROTOCOL;
    public static String API_STRATEGY_FEE_PREVIEW;
    public static String API_STRATEGY_INFO;
    public static String API_STRATEGY_MINIMUMS;
    public static String API_STRATEGY_SEARCH;

    /**
     * Package-private, so it is driven from within this package; the base is read once into uri,
     * so a later base change is not seen until the next call.
     */
    static void update() {
        String uri = Api.BASE_ENTRUST_URL;
        API_SIGN_PROTOCOL = uri + "/sign/protocol";
        API_STRATEGY_SEARCH = uri + "/strategy/search";
        API_STRATEGY_INFO = uri + "/strategy/info";
        API_STRATEGY_FEE_PREVIEW = uri + "/strategy/fee_preview";
        API_STRATEGY_MINIMUMS = uri + "/strategy/minimums";
        API_FUND_DEPOSIT_STRATEGY = uri + "/fund/deposit/strategy";
        API_FUND_WITHDRAW_STRATEGY = uri + "/fund/withdraw/strategy";
        API_FUND_TRANSFER_DETAIL = uri + "/fund/transfer/detail";
        API_FUND_TRANSFER_HISTORY = uri + "/fund/transfer/history";
        API_FUND_TRANSFER_PREVIEW = uri + "/fund/transfer/preview";
        API_FUND_WITHDRAW_STRATEGY_AVAILABLE = uri + "/fund/withdraw/strategy/available";
        API_FUND_DEPOSIT_AVAILABLE = uri + "/fund/deposit/available";
        API_ADVISOR_STRATEGY_UNLINK = uri + "/advisor/strategy/unlink";
        API_ADVISOR_STRATEGY_LINK = uri + "/advisor/strategy/link";
        API_ADVISOR_STRATEGY_POSITION = uri + "/advisor/strategy/position";
        API_ADVISOR_STRATEGY_ASSET = uri + "/advisor/strategy/asset";
        API_ADVISOR_ACCOUNT_POSITION = uri + "/advisor/account/position";
        API_ADVISOR_ACCOUNT_ASSET = uri + "/advisor/account/asset";
        API_ADVISOR_ACCOUNT_STATUS = uri + "/advisor/account/status";
        API_ADVISOR_STRATEGY_STATUS = uri + "/advisor/strategy/status";
        API_SIGN_ACKNOWLEDGEMENT = uri + "/sign/acknowledgement";
    }

    /**
     * The type is fixed to FaQualifiedInvestor, and the title argument is sent under the key url.
     */
    public static Map makeSignProtocol(String title) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "FaQualifiedInvestor");
        params.put("url", title);
        return params;
    }

    /**
     * Carries the id as a long under "id"; the fee preview, minimums and advisor strategy builders
     * below build the same single-key map.
     */
    public static Map makeStrategyInfo(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    public static Map makeStrategyFeePreview(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    public static Map makeStrategyMinimums(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    /**
     * Deposit and withdraw build identical maps with id, currency and amount; only the endpoint
     * they are sent to tells them apart.
     */
    public static Map makeFundDepositStrategy(long id, String currency, double allAmount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        params.put("currency", currency);
        params.put("amount", allAmount);
        return params;
    }

    public static Map makeFundWithdrawStrategy(long id, String currency, double allAmount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        params.put("currency", currency);
        params.put("amount", allAmount);
        return params;
    }

    public static Map makeAdvisorStrategyStatus(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    /**
     * Account-level requests add nothing, so the map holds only what UriConfigs.newParams() starts
     * it with.
     */
    public static Map makeAdvisorAccountStatus() {
        Map<String, Object> params = UriConfigs.newParams();
        return params;
    }

    public static Map makeAdvisorAccountAsset() {
        Map<String, Object> params = UriConfigs.newParams();
        return params;
    }

    public static Map makeAdvisorAccountPosition() {
        Map<String, Object> params = UriConfigs.newParams();
        return params;
    }

    public static Map makeAdvisorStrategyAsset(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    public static Map makeAdvisorStrategyPosition(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    public static Map makeAdvisorStrategyLink(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    public static Map makeAdvisorStrategyUnlink(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    /**
     * Like the account-level builders, this and the transfer history builder add no keys of their
     * own.
     */
    public static Map makeFundDepositAvailable() {
        Map<String, Object> params = UriConfigs.newParams();
        return params;
    }

    public static Map makeFundTransferHistory() {
        Map<String, Object> params = UriConfigs.newParams();
        return params;
    }

    /**
     * A single id key, the same shape as makeStrategyInfo.
     */
    public static Map makeFundWithdrawStrategyAvailable(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    /**
     * The only builder keyed by amount alone, with no id.
     */
    public static Map makeFundTransferPreview(double allAmount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("amount", allAmount);
        return params;
    }

    public static Map makeFundTransferDetail(long id) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        return params;
    }

    /**
     * The type is fixed to RelatedFee, beside the id and name given by the caller.
     */
    public static Map makeSignAcknowledgement(long id, String name) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id", id);
        params.put("name", name);
        params.put("type", "RelatedFee");
        return params;
    }
}
