/*
 * Builds the endpoint URLs and request parameters for three trade back ends, chosen by an integer
 * channel: IB, omnibus and virtual (paper). update() must run before any getter. It fills every
 * URL field from the base URLs in Api, then calls EntrustApi.update(); before that the fields are
 * null. Each get...Url method passes either the shared currentChannel or a channel derived from an
 * Account, together with an ApiType, to getApi, which picks the field for that pair. The make...
 * methods turn Order, Contract and plain values into form maps or JSON bodies with the keys each
 * back end reads, and several of them pull shared settings from PositionSettingsModel and
 * TradePrefs.
 */
package base.stock.tiger.trade.network.api;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.Currency;
import base.stock.data.PnlPeriod;
import base.stock.data.Region;
import base.stock.data.SegType;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.SecType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradeParamsGeneratorKt;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.model.PositionSettingsModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.SDKFeatureConfig;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.fund.FundDetail;
import com.quaroza.kernel.data.trade.AdvancedOrderTypeSupportKey;
import com.quaroza.kernel.data.trade.Condition;
import com.quaroza.kernel.data.trade.FcnResp;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderLeg;
import com.quaroza.kernel.data.trade.OrderReqType;
import com.quaroza.kernel.data.trade.OrderTrailType;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.OrderValidTime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import java8.util.J8Arrays;
import java8.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the URL fields and currentChannel are process-wide state. A channel
 * change made by one caller changes the URLs that every later caller gets.
 */
public class TradeApi {

    /**
     * Form key under which newIBParams, newOmnibusParams and makeIbPnlParams put the account id,
     * and only when that id is non-empty.
     */
    public static final String KEY_ACTUAL_ACCOUNT = "account_id";
    /**
     * newVirtualParams uses this key instead of KEY_ACTUAL_ACCOUNT, so virtual requests never
     * carry account_id.
     */
    public static final String KEY_VIRTUAL_ACCOUNT = "__v_account__";
    /**
     * update() sets this to the quote base plus a path that ends in a slash. makeUSStockRiskApi
     * appends the encoded symbol straight after it, and that slash is the only separator between
     * the two.
     */
    public static String API_STOCK_US_RISK;
    /**
     * Channel ids stored in currentChannel and passed to getApi and getCurrentTradeApi. In both
     * switches the default label shares the IB case, so any other value behaves as CHANNEL_IB.
     */
    public static final int CHANNEL_IB = 1;
    public static final int CHANNEL_OMNIBUS = 2;
    public static final int CHANNEL_VIRTUAL = 3;
    /**
     * update() fills this with the omnibus agreement-signing URL. No getter in this class returns
     * it, so callers read the field directly.
     */
    public static String URL_OMNIBUS_OLD_USER_SHORT;
    /**
     * Read by every lookup that does not take an explicit channel. It starts at 0, which matches
     * no constant and therefore resolves to IB until setChannel or setCurrentChannel writes it.
     */
    private static int currentChannel;
    /**
     * Values that getQuoteType returns for the two position-calculation settings it recognises.
     * getQuoteTypePnl reuses QUOTE_TYPE_OVERNIGHT but returns its own string for the pre- and
     * post-market setting.
     */
    public static final String QUOTE_TYPE_ETH = "ETH";
    public static final String QUOTE_TYPE_OVERNIGHT = "OVERNIGHT";
    /**
     * Placeholder that fillInOrderId replaces in the order detail, modify and cancel templates.
     * The withdrawal and transfer templates contain the same text, but their getters replace it
     * with a literal of their own.
     */
    private static final String PARAM_ORDER_ID = "{id}";
    private static final String PARAM_SYMBOL = "{symbol}";

    public static int getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Has the same effect as setChannel. Because the field is static, every later URL lookup in
     * the process follows the new value.
     */
    public static void setCurrentChannel(int currentChannel) {
        TradeApi.currentChannel = currentChannel;
    }

    /**
     * These hold relative paths, not full URLs. The transfer getters prefix them with
     * getCurrentTradeApi() at call time, so they follow whichever channel is active when called.
     * FUNDS and HISTORY receive the same path.
     */
    private static String API_FUTURE_TRANSFER_AVAILABLE;
    private static String API_FUTURE_TRANSFER_FUNDS;
    private static String API_FUTURE_TRANSFER_HISTORY;
    private static String API_FUTURE_TRANSFER_CANCEL;

    /**
     * Read-side base URL for each channel, copied from Api in update(). Write endpoints for
     * omnibus and paper may use a different base, which update() picks from the app config.
     */
    private static String IB_TRADE_URL;
    private static String OMNIBUS_TRADE_URL;
    private static String PAPER_TRADE_URL;

    /**
     * IB endpoints, each built on IB_TRADE_URL in update() and served through the IB branch of
     * getApi.
     */
    private static String IB_ORDER_CHECK;
    private static String IB_ORDER_PLACE;
    private static String IB_ORDER_BATCH_PLACE;
    private static String IB_MAX_ORDER_ID;
    private static String IB_ORDER_MODIFY;
    private static String IB_ORDER_CANCEL;
    private static String IB_ORDER_LIST;
    private static String IB_ORDER_LIST_CANCELED;
    private static String IB_ORDER_DETAIL;
    private static String IB_ORDER_HISTORY;

    /**
     * Omnibus endpoints. Entries containing {id} or {order_id} are templates that the matching
     * getter fills before the URL is used.
     */
    private static String OMNIBUS_ORDER_CHECK;
    private static String OMNIBUS_ORDER_ESTIMATE_QUANTITY;
    private static String OMNIBUS_ORDER_PLACE;
    private static String OMNIBUS_ADVANCED_ORDER_PLACE;
    private static String OMNIBUS_ORDER_MODIFY;
    private static String OMNIBUS_ORDER_CANCEL;
    private static String OMNIBUS_ORDER_LIST;
    private static String OMNIBUS_ORDER_LIST_PENDDING;
    private static String OMNIBUS_ORDER_LIST_CANCELED;
    private static String OMNIBUS_ORDER_LIST_ASSOCIATED;
    private static String OMNIBUS_ORDER_HISTORY;
    private static String OMNIBUS_FILLED_ORDER_COUNT;
    private static String OMNIBUS_ORDER_ALL_TODAY;
    private static String OMNIBUS_ORDER_ALL;
    private static String OMNIBUS_ORDER_ALL_COUNT;
    private static String OMNIBUS_ORDER_DETAIL;
    /**
     * Kept as a path rather than a full URL so it can be joined both to OMNIBUS_TRADE_URL in
     * update() and to a per-trader base in getBsAssetUrl(String). The consolidated path is used
     * the same way by getBsConsolidatedAssetUrl.
     */
    private static String PATH_OMNIBUS_PORTFOLIO_ASSETS = "/portfolio/assets";
    private static String PATH_OMNIBUS_PORTFOLIO_CONSOLIDATED_ASSETS = "/portfolio/consolidated-asset";
    private static String OMNIBUS_ACCOUNT_ANALYZE;
    private static String OMNIBUS_ACCOUNT_ANALYZE_V2;
    private static String OMNIBUS_ACCOUNT_ANALYZE_PNL;
    private static String OMNIBUS_ACCOUNT_ANALYZE_PNL_V2;
    private static String OMNIBUS_ACCOUNT_ANALYZE_PNL_CALENDAR;
    private static String OMNIBUS_ACCOUNT_ANALYZE_PNL_CONFIG;
    /**
     * getApi never returns these public omnibus analytics fields, so callers read them directly
     * after update() has run.
     */
    public static String OMNIBUS_TIGER_VAULT_PNL;
    public static String OMNIBUS_FUND_ACCUMULATED_PNL;
    public static String OMNIBUS_FUND_DAILY_PNL;
    public static String OMNIBUS_FUND_HISTORY_POSITION;
    private static String OMNIBUS_MAX_DATE;
    private static String OMNIBUS_PORTFOLIO_ASSETS;
    private static String OMNIBUS_PORTFOLIO_HOLDINGS;
    private static String OMNIBUS_PORTFOLIO_HOLDINGS_SINGLE;
    private static String OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE;
    private static String OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE_CORRELATE;
    private static String OMNIBUS_PORTFOLIO_BRIEF;
    private static String OMNIBUS_DEPOSIT_HISTORY;
    private static String OMNIBUS_PORTFOLIO_DETAIL;
    private static String OMNIBUS_CONTRACT_INFO;
    private static String OMNIBUS_DIVIDEND_HISTORY;
    private static String OMNIBUS_DIVIDEND_HISTORY_V2;
    private static String OMNIBUS_ANALYTICS_EXCHANGERATE;
    private static String OMNIBUS_ANALYTICS_EXCHANGERATE_REALTIME;
    private static String OMNIBUS_GFV_STATUS;
    private static String OMNIBUS_INSTANT_FUNDING_AMOUNT;

    /**
     * Returned only by getOmnibusContractInfosUrl, which ignores the current channel.
     */
    private static String OMNIBUS_CONTRACT_INFO_BATCH;
    public static String OMNIBUS_CASH_REPAYMENT;
    public static String OMNIBUS_CASH_REPAYMENT_CHECK;

    public static String OMNIBUS_EXCHANGE_CASH;
    public static String OMNIBUS_EXCHANGE_CASH_PREVIEW;
    public static String OMNIBUS_ORDER_EXCHANGE;

    /**
     * The odd-lot fields, and VIRTUAL_PLACE_ODD_LOT further down, are returned by dedicated
     * getters rather than through getApi.
     */
    private static String OMNIBUS_LOAD_ODD_LOT_STOCKS;
    private static String OMNIBUS_PLACE_ODD_LOT;
    /**
     * String.format template with one %s. getIpoStatusUrl fills it with the symbol, and the
     * trailing slash stays after the symbol.
     */
    private static String OMNIBUS_IPO_STATUS;
    private static String OMNIBUS_GET_INTEREST;
    private static String OMNIBUS_NEAR_EXPIRATION;
    private static String OMNIBUS_WITHDRAWAL_INFO;
    private static String OMNIBUS_WITHDRAWAL_CANCEL;
    private static String OMNIBUS_WITHDRAWAL_SINGLE;
    private static String OMNIBUS_STATEMENT_REPORT;
    private static String OMNIBUS_BILLS;
    private static String OMNIBUS_PDF_BILL;
    public static String OMNIBUS_ACCOUNT_ABILITY;

    public static String OMNIBUS_UPLOAD_BANK_IMG;
    /**
     * Trade-record bases for IB and omnibus. getTradeRecordUrl appends a chart-period segment to
     * whichever one the channel selects.
     */
    private static String IB_TRADE_RECORD;
    private static String OMNIBUS_TRADE_RECORD;

    public static String OMNIBUS_EXCHANGE_RATE;
    public static String OMNIBUS_CANCEL_ORDERS;

    /**
     * IB cash, rate and portfolio endpoints. Most are reachable only through the IB branch of
     * getApi, and CloseCashBalance has no getter at all in this class.
     */
    private static String IB_CLOSE_CASH_BALANCE;
    private static String IB_EXCHANGE_CASH;
    private static String IB_ORDER_EXCHANGE;
    private static String IB_EXCHANGE_RATE;
    /**
     * Public, and also what getApi returns for PositionRisk on the IB channel. Its value is the
     * one assigned last in update().
     */
    public static String IB_POSITION_RISK;
    private static String IB_PORTFOLIO_DETAIL;
    private static String IB_DIVIDEND_HISTORY;
    private static String IB_PORTFOLIO_RISK;
    private static String IB_PORTFOLIO_BRIEF;
    private static String IB_PORTFOLIO_HOLDINGS;
    private static String IB_PORTFOLIO_DEPOSIT_HISTORY;
    private static String IB_PORTFOLIO_ASSETS;
    private static String IB_PORTFOLIO_ASSETS_HISTORY;
    private static String IB_ACCOUNT_ANALYZE;
    private static String IB_CONTRACT_INFO;
    private static String IB_CASH_REPAYMENT;
    private static String IB_STATEMENT_REPORT;
    private static String IB_GET_INTEREST;
    private static String IB_WITHDRAWAL_INFO;
    private static String IB_WITHDRAWAL_CANCEL;
    private static String IB_WITHDRAWAL_SINGLE;
    /**
     * Built on the quote base, not IB_TRADE_URL. makeCorporateActionsApi reaches it through
     * getApi, and only the IB branch maps PlaceOrderCompanyAction.
     */
    private static String IB_PLACE_ORDER_COMPANY_ACTION;

    /**
     * Paper-trading endpoints. Writes use the write base chosen in update(), and reads use
     * PAPER_TRADE_URL.
     */
    private static String VIRTUAL_CASH_REPAYMENT;
    private static String VIRTUAL_CASH_REPAYMENT_CHECK;
    private static String VIRTUAL_EXCHANGE_CASH;
    private static String VIRTUAL_EXCHANGE_CASH_PREVIEW;

    private static String VIRTUAL_PLACE_ODD_LOT;
    private static String VIRTUAL_ORDER_PLACE;
    private static String VIRTUAL_ORDER_CHECK;
    private static String VIRTUAL_ORDER_ESTIMATE_QUANTITY;
    private static String VIRTUAL_ORDER_LIST_CANCELED;
    private static String VIRTUAL_ORDER_CANCEL;
    private static String VIRTUAL_CONTRACT_INFO;
    private static String VIRTUAL_ORDER_MODIFY;
    private static String VIRTUAL_ORDER_DETAIL;
    private static String VIRTUAL_ORDER_HISTORY;
    private static String VIRTUAL_ORDER_LIST;
    private static String VIRTUAL_ORDER_ALL_TODAY;
    private static String VIRTUAL_ORDER_ALL;
    private static String VIRTUAL_ORDER_ALL_COUNT;
    private static String VIRTUAL_ORDER_EXCHANGE;
    private static String VIRTUAL_ACCOUNT_ANALYZE;
    private static String VIRTUAL_ACCOUNT_ANALYZE_V2;
    private static String VIRTUAL_MAX_DATE;
    private static String VIRTUAL_PORTFOLIO_ASSETS;
    private static String VIRTUAL_PORTFOLIO_HOLDINGS;
    private static String VIRTUAL_PORTFOLIO_HOLDINGS_SINGLE;
    private static String VIRTUAL_PORTFOLIO_BRIEF;
    private static String VIRTUAL_ANALYTICS_EXCHANGERATE;
    private static String VIRTUAL_ANALYTICS_EXCHANGERATE_REALTIME;
    private static String VIRTUAL_EXCHANGE_RATE;
    private static String VIRTUAL_NEAR_EXPIRATION;

    /**
     * Rebuilds every endpoint from the base URLs in Api and from the app config as they are at
     * call time. Each field keeps the string built here, so a later change to a base URL takes
     * effect only after update() runs again. It ends by calling EntrustApi.update(), so both
     * classes are rebuilt in one step.
     */
    public static void update() {
        // Transfer paths stay relative here and are joined to the current channel's base by the
        // transfer getters.
        API_FUTURE_TRANSFER_AVAILABLE = "/segment_transfers/funds/available";
        API_FUTURE_TRANSFER_FUNDS = "/segment_transfers/funds";
        API_FUTURE_TRANSFER_HISTORY = "/segment_transfers/funds";
        API_FUTURE_TRANSFER_CANCEL = "/segment_transfers/funds/{id}/cancel";

        IB_TRADE_URL = Api.BASE_IB_TRADE_URL;
        OMNIBUS_TRADE_URL = Api.BASE_OMNIBUS_TRADE_URL;
        // When isTUApp() is false, omnibus writes (place, modify, cancel, forex exchange, odd lot,
        // batch cancel) go to the broker base while reads stay on the omnibus base. When it is
        // true, reads and writes share the omnibus base. The same split applies to paper below.
        String omnibusWriteTradeUrl = SDKFeatureConfig.Companion.getConfig().isTUApp() ? Api.BASE_OMNIBUS_TRADE_URL : Api.BASE_BROKER_TRADE_URL;
        PAPER_TRADE_URL = Api.BASE_VIRTUAL_TRADE_URL;
        String paperWriteTradeUrl = SDKFeatureConfig.Companion.getConfig().isTUApp() ? Api.BASE_VIRTUAL_TRADE_URL : Api.BASE_BROKER_TRADE_URL;
        // Web base used only for the three IB withdrawal endpoints.
        String stockUrl = Api.BASE_STOCK_WEB_URL;
        // Risk endpoint on the quote base. It is public, and makeUSStockRiskApi appends the symbol
        // to it.
        API_STOCK_US_RISK = Api.BASE_QUOTE_URL + "/risk/status/";

        // From here on, IB paths are appended to IB_TRADE_URL. None of the order templates contain
        // {id}, so fillInOrderId leaves IB order URLs unchanged.
        IB_TRADE_RECORD = IB_TRADE_URL + "/trade/trading-markings";
        IB_ORDER_CHECK = IB_TRADE_URL + "/trade/check_order";
        IB_ORDER_PLACE = IB_TRADE_URL + "/trade/place_order";
        IB_ORDER_BATCH_PLACE = IB_TRADE_URL + "/trade/place_orders";
        IB_MAX_ORDER_ID = IB_TRADE_URL + "/trade/get_max_order_id";
        IB_ORDER_MODIFY = IB_TRADE_URL + "/trade/modify_order";
        IB_ORDER_CANCEL = IB_TRADE_URL + "/trade/cancel_order";
        IB_ORDER_LIST = IB_TRADE_URL + "/trade/open_order";
        IB_ORDER_LIST_CANCELED = IB_TRADE_URL + "/trade/inactive_order";
        IB_ORDER_HISTORY = IB_TRADE_URL + "/trade/fill_order";
        IB_ORDER_DETAIL = IB_TRADE_URL + "/trade/get_order";
        IB_ORDER_EXCHANGE = IB_TRADE_URL + "/trade/exchange_cash_order";
        IB_PORTFOLIO_ASSETS = IB_TRADE_URL + "/portfolio/asset";
        IB_PORTFOLIO_ASSETS_HISTORY = IB_TRADE_URL + "/portfolio/asset_history";
        IB_PORTFOLIO_DEPOSIT_HISTORY = IB_TRADE_URL + "/portfolio/deposit_history";
        IB_PORTFOLIO_HOLDINGS = IB_TRADE_URL + "/portfolio/position";
        IB_PORTFOLIO_BRIEF = IB_TRADE_URL + "/portfolio/stat_brief";
        IB_DIVIDEND_HISTORY = IB_TRADE_URL + "/portfolio/dividend_history";
        IB_PORTFOLIO_DETAIL = IB_TRADE_URL + "/portfolio/pnl";
        IB_CLOSE_CASH_BALANCE = IB_TRADE_URL + "/trade/close_cash_balance";
        IB_EXCHANGE_RATE = IB_TRADE_URL + "/stock_info/exchangeRate";
        IB_EXCHANGE_CASH = IB_TRADE_URL + "/trade/exchange_cash";
        IB_PORTFOLIO_RISK = IB_TRADE_URL + "/portfolio/risk";
        IB_POSITION_RISK = IB_TRADE_URL + "/portfolio/risk";
        IB_ACCOUNT_ANALYZE = IB_TRADE_URL + "/portfolio/account_analyze";
        IB_CONTRACT_INFO = IB_TRADE_URL + "/trade/get_contract";
        IB_CASH_REPAYMENT = IB_TRADE_URL + "/trade/debt_pay_off";
        IB_STATEMENT_REPORT = IB_TRADE_URL + "/report/statement";
        IB_GET_INTEREST = IB_TRADE_URL + "/portfolio/market_interest";
        IB_WITHDRAWAL_INFO = stockUrl + "/backend-accept/api/fund/biz/withdrawal/query";
        IB_WITHDRAWAL_CANCEL = stockUrl + "/backend-accept/api/fund/biz/withdrawal/canceled";
        // getWithdrawalUrl replaces the {id} here. The IB cancel URL above has no placeholder, so
        // getWithdrawalCancelUrl's replace leaves it as it is.
        IB_WITHDRAWAL_SINGLE = stockUrl + "/backend-accept/api/fund/biz/withdrawal/query/{id}";
        // This assignment comes after the earlier one, so getApi returns the position_risk path
        // for PositionRisk on IB.
        IB_POSITION_RISK = IB_TRADE_URL + "/portfolio/position_risk";

        // Omnibus reads use OMNIBUS_TRADE_URL. Only the entries built from omnibusWriteTradeUrl go
        // to the write base.
        OMNIBUS_TRADE_RECORD = OMNIBUS_TRADE_URL + "/trade_markings";
        OMNIBUS_ORDER_CHECK = OMNIBUS_TRADE_URL + "/orders/check";
        OMNIBUS_ORDER_ESTIMATE_QUANTITY = OMNIBUS_TRADE_URL + "/orders/estimate-quantity";
        // Placement goes to the write base, while the check and estimate-quantity calls above stay
        // on the read base.
        OMNIBUS_ORDER_PLACE = omnibusWriteTradeUrl + "/orders";
        // Multi-order placement uses the read base even when the write base differs.
        OMNIBUS_ADVANCED_ORDER_PLACE = OMNIBUS_TRADE_URL + "/orders/multi";
        OMNIBUS_ORDER_DETAIL = OMNIBUS_TRADE_URL + "/orders/{id}";
        OMNIBUS_ORDER_MODIFY = omnibusWriteTradeUrl + "/orders/{id}/modify";
        OMNIBUS_ORDER_CANCEL = omnibusWriteTradeUrl + "/orders/{id}/cancel";
        OMNIBUS_ORDER_LIST = OMNIBUS_TRADE_URL + "/orders/active";
        OMNIBUS_ORDER_LIST_PENDDING = OMNIBUS_TRADE_URL + "/orders/pending_trigger";
        OMNIBUS_ORDER_LIST_CANCELED = OMNIBUS_TRADE_URL + "/orders/inactive";
        // {order_id} is filled by getOrderListAssociatedUrl, not by fillInOrderId, because the
        // placeholder text is different.
        OMNIBUS_ORDER_LIST_ASSOCIATED = OMNIBUS_TRADE_URL + "/orders/{order_id}/associate";
        OMNIBUS_ORDER_HISTORY = OMNIBUS_TRADE_URL + "/orders/filled";
        OMNIBUS_FILLED_ORDER_COUNT = OMNIBUS_TRADE_URL + "/orders/filled/count";
        OMNIBUS_ORDER_ALL_TODAY = OMNIBUS_TRADE_URL + "/orders/today";
        OMNIBUS_ORDER_ALL = OMNIBUS_TRADE_URL + "/orders";
        OMNIBUS_ORDER_ALL_COUNT = OMNIBUS_TRADE_URL + "/orders/count";
        // Joins the shared relative path, so this URL and getBsAssetUrl(String) point at the same
        // resource path.
        OMNIBUS_PORTFOLIO_ASSETS = OMNIBUS_TRADE_URL + PATH_OMNIBUS_PORTFOLIO_ASSETS;
        OMNIBUS_PORTFOLIO_HOLDINGS = OMNIBUS_TRADE_URL + "/portfolio/positions";
        OMNIBUS_PORTFOLIO_HOLDINGS_SINGLE = OMNIBUS_TRADE_URL + "/portfolio/positions/single";
        OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE = OMNIBUS_TRADE_URL + "/portfolio/positions/combomode";
        OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE_CORRELATE = OMNIBUS_TRADE_URL + "/portfolio/positions/combomode/correlate";
        OMNIBUS_ACCOUNT_ANALYZE = OMNIBUS_TRADE_URL + "/analytics/asset";
        OMNIBUS_ACCOUNT_ANALYZE_V2 = OMNIBUS_TRADE_URL + "/analytics/asset/v2";
        OMNIBUS_ACCOUNT_ANALYZE_PNL = OMNIBUS_TRADE_URL + "/analytics/pnl";
        OMNIBUS_ACCOUNT_ANALYZE_PNL_V2 = OMNIBUS_TRADE_URL + "/analytics/pnl/v2";
        OMNIBUS_ACCOUNT_ANALYZE_PNL_CALENDAR = OMNIBUS_TRADE_URL + "/analytics/pnl_calendar";
        OMNIBUS_ACCOUNT_ANALYZE_PNL_CONFIG = OMNIBUS_TRADE_URL + "/analytics/config";
        OMNIBUS_TIGER_VAULT_PNL = OMNIBUS_TRADE_URL + "/analytics/vault";
        OMNIBUS_FUND_ACCUMULATED_PNL = OMNIBUS_TRADE_URL + "/analytics/accumulative_pnl";
        OMNIBUS_FUND_DAILY_PNL = OMNIBUS_TRADE_URL + "/analytics/daily_pnl";
        OMNIBUS_FUND_HISTORY_POSITION = OMNIBUS_TRADE_URL + "/analytics/history_positions";
        OMNIBUS_MAX_DATE = OMNIBUS_TRADE_URL + "/analytics/asset/latestDate";
        OMNIBUS_PORTFOLIO_BRIEF = OMNIBUS_TRADE_URL + "/analytics/trade/list";
        OMNIBUS_DEPOSIT_HISTORY = OMNIBUS_TRADE_URL + "/funds/deposit_withdrawal";
        OMNIBUS_PORTFOLIO_DETAIL = OMNIBUS_TRADE_URL + "/analytics/trade/detail";

        OMNIBUS_CONTRACT_INFO = OMNIBUS_TRADE_URL + "/contracts";
        OMNIBUS_CONTRACT_INFO_BATCH = OMNIBUS_TRADE_URL + "/contracts/batch-query";

        OMNIBUS_UPLOAD_BANK_IMG = OMNIBUS_TRADE_URL + "/file/upload";
        OMNIBUS_CASH_REPAYMENT = OMNIBUS_TRADE_URL + "/orders/forex/repay_loan";
        OMNIBUS_CASH_REPAYMENT_CHECK = OMNIBUS_TRADE_URL + "/orders/forex/check_repay";

        OMNIBUS_EXCHANGE_CASH = omnibusWriteTradeUrl + "/orders/forex";
        OMNIBUS_EXCHANGE_CASH_PREVIEW = OMNIBUS_TRADE_URL + "/orders/forex/preview";
        // Same string as OMNIBUS_ORDER_ALL. The two differ only in the ApiType that selects them
        // in getApi.
        OMNIBUS_ORDER_EXCHANGE = OMNIBUS_TRADE_URL + "/orders";
        OMNIBUS_LOAD_ODD_LOT_STOCKS = OMNIBUS_TRADE_URL + "/oddlots";
        OMNIBUS_PLACE_ODD_LOT = omnibusWriteTradeUrl + "/orders/odd";
        // Format template with one %s, filled by getIpoStatusUrl.
        OMNIBUS_IPO_STATUS = OMNIBUS_TRADE_URL + "/ipos/%s/";
        URL_OMNIBUS_OLD_USER_SHORT = OMNIBUS_TRADE_URL + "/agreements/sign";

        OMNIBUS_EXCHANGE_RATE = OMNIBUS_TRADE_URL + "/forex/quotes";
        OMNIBUS_GET_INTEREST = OMNIBUS_TRADE_URL + "/interest/accrued";
        OMNIBUS_NEAR_EXPIRATION = OMNIBUS_TRADE_URL + "/portfolio/positions/near_expiration";
        // Withdrawal endpoints. SINGLE and CANCEL contain {id}, which the withdrawal getters
        // replace.
        OMNIBUS_WITHDRAWAL_INFO = OMNIBUS_TRADE_URL + "/withdrawals";
        OMNIBUS_WITHDRAWAL_CANCEL = OMNIBUS_TRADE_URL + "/withdrawals/{id}/cancel";
        OMNIBUS_WITHDRAWAL_SINGLE = OMNIBUS_TRADE_URL + "/withdrawals/{id}";
        OMNIBUS_STATEMENT_REPORT = OMNIBUS_TRADE_URL + "/reports/statements/personal";
        OMNIBUS_BILLS = OMNIBUS_TRADE_URL + "/reports/statements/dateRanges";
        OMNIBUS_PDF_BILL = OMNIBUS_TRADE_URL + "/reports/statements/preview";
        OMNIBUS_CANCEL_ORDERS = omnibusWriteTradeUrl + "/orders/cancel";
        OMNIBUS_ACCOUNT_ABILITY = OMNIBUS_TRADE_URL + "/account_ability";
        OMNIBUS_DIVIDEND_HISTORY = OMNIBUS_TRADE_URL + "/analytics/dividends";
        OMNIBUS_DIVIDEND_HISTORY_V2 = OMNIBUS_TRADE_URL + "/dividends";
        OMNIBUS_ANALYTICS_EXCHANGERATE = OMNIBUS_TRADE_URL + "/analytics/exchange_rate";
        OMNIBUS_ANALYTICS_EXCHANGERATE_REALTIME = OMNIBUS_TRADE_URL + "/analytics/realtime_exchange_rate";
        OMNIBUS_GFV_STATUS = OMNIBUS_TRADE_URL + "/violations/gfv";
        OMNIBUS_INSTANT_FUNDING_AMOUNT = OMNIBUS_TRADE_URL + "/funds/intransit-amount";

        // Paper endpoints. The ones built from paperWriteTradeUrl are the writes: odd lot, place,
        // cancel, modify and forex exchange.
        VIRTUAL_ORDER_CHECK = PAPER_TRADE_URL + "/orders/check";
        VIRTUAL_ORDER_ESTIMATE_QUANTITY = PAPER_TRADE_URL + "/orders/estimate-quantity";
        VIRTUAL_PLACE_ODD_LOT = paperWriteTradeUrl + "/orders/odd";
        VIRTUAL_ORDER_PLACE = paperWriteTradeUrl + "/orders";
        // Unlike the IB cancel URL, this one has {id}, so getCancelOrderUrl puts the order id into
        // the path.
        VIRTUAL_ORDER_CANCEL = paperWriteTradeUrl + "/orders/{id}/cancel";
        VIRTUAL_ORDER_DETAIL = PAPER_TRADE_URL + "/orders/{id}";
        VIRTUAL_ORDER_MODIFY = paperWriteTradeUrl + "/orders/{id}/modify";
        VIRTUAL_ORDER_LIST = PAPER_TRADE_URL + "/orders/active";
        VIRTUAL_ORDER_LIST_CANCELED = PAPER_TRADE_URL + "/orders/inactive";
        VIRTUAL_ORDER_HISTORY = PAPER_TRADE_URL + "/orders/filled";
        VIRTUAL_ORDER_ALL_TODAY = PAPER_TRADE_URL + "/orders/today";
        VIRTUAL_ORDER_ALL = PAPER_TRADE_URL + "/orders";
        VIRTUAL_ORDER_ALL_COUNT = PAPER_TRADE_URL + "/orders/count";
        VIRTUAL_PORTFOLIO_ASSETS = PAPER_TRADE_URL + "/portfolio/assets";
        VIRTUAL_PORTFOLIO_HOLDINGS = PAPER_TRADE_URL + "/portfolio/positions";
        VIRTUAL_PORTFOLIO_HOLDINGS_SINGLE = PAPER_TRADE_URL + "/portfolio/positions/single";
        VIRTUAL_ACCOUNT_ANALYZE = PAPER_TRADE_URL + "/analytics/asset";
        VIRTUAL_ACCOUNT_ANALYZE_V2 = PAPER_TRADE_URL + "/analytics/asset/v2";
        VIRTUAL_PORTFOLIO_BRIEF = PAPER_TRADE_URL + "/analytics/stock_pnl";
        VIRTUAL_ANALYTICS_EXCHANGERATE = PAPER_TRADE_URL + "/analytics/exchange_rate";
        VIRTUAL_ANALYTICS_EXCHANGERATE_REALTIME = PAPER_TRADE_URL + "/analytics/realtime_exchange_rate";
        VIRTUAL_MAX_DATE = PAPER_TRADE_URL + "/analytics/asset/latestDate";
        VIRTUAL_CONTRACT_INFO = PAPER_TRADE_URL + "/contracts";
        VIRTUAL_CASH_REPAYMENT = PAPER_TRADE_URL + "/orders/forex/repay_loan";
        VIRTUAL_CASH_REPAYMENT_CHECK = PAPER_TRADE_URL + "/orders/forex/check_repay";

        VIRTUAL_EXCHANGE_CASH = paperWriteTradeUrl + "/orders/forex";
        VIRTUAL_EXCHANGE_CASH_PREVIEW = PAPER_TRADE_URL + "/orders/forex/preview";
        // Same string as VIRTUAL_ORDER_ALL, selected by a different ApiType.
        VIRTUAL_ORDER_EXCHANGE = PAPER_TRADE_URL + "/orders";
        VIRTUAL_EXCHANGE_RATE = PAPER_TRADE_URL + "/forex/quotes";
        VIRTUAL_NEAR_EXPIRATION = PAPER_TRADE_URL + "/portfolio/positions/near_expiration";

        // Uses the quote base because corporate actions come from the fundamental data service
        // rather than the trade base.
        IB_PLACE_ORDER_COMPANY_ACTION = Api.BASE_QUOTE_URL + "/fundamental/corporate_actions";
        // Rebuilds the dependent URLs in EntrustApi, so one update() call refreshes both classes.
        EntrustApi.update();
    }

    /**
     * Writes the same field as setCurrentChannel. Despite its name, the argument is a channel id.
     */
    public static void setChannel(int column) {
        currentChannel = column;
    }

    /**
     * Joins the active channel's base with the relative path at call time. For example, with
     * CHANNEL_OMNIBUS the result is OMNIBUS_TRADE_URL followed by
     * /segment_transfers/funds/available.
     */
    public static String getTransferAvailableUrl() {
        return getCurrentTradeApi() + API_FUTURE_TRANSFER_AVAILABLE;
    }

    public static String getTransferFundsUrl() {
        return getCurrentTradeApi() + API_FUTURE_TRANSFER_FUNDS;
    }

    /**
     * Returns the same URL as getTransferFundsUrl, because update() gives both fields the same
     * path.
     */
    public static String getTransferHistoryUrl() {
        return getCurrentTradeApi() + API_FUTURE_TRANSFER_HISTORY;
    }

    /**
     * The result still contains the literal {id}; getFutureTransferCancelApi fills it.
     */
    public static String getTransferCancelUrl() {
        return getCurrentTradeApi() + API_FUTURE_TRANSFER_CANCEL;
    }

    /**
     * A null transferId goes through String.valueOf(Object), so the path gets the text null
     * instead of failing.
     */
    public static String getFutureTransferCancelApi(Long transferId) {
        return getTransferCancelUrl().replace("{id}", String.valueOf(transferId));
    }

    /**
     * The default label shares the IB case, so an unknown channel, including the initial 0, yields
     * IB_TRADE_URL.
     */
    public static String getCurrentTradeApi() {
        String tradeApi;
        switch (currentChannel) {
            default:
            case CHANNEL_IB:
                tradeApi = IB_TRADE_URL;
                break;
            case CHANNEL_OMNIBUS:
                tradeApi = OMNIBUS_TRADE_URL;
                break;
            case CHANNEL_VIRTUAL:
                tradeApi = PAPER_TRADE_URL;
                break;
        }
        return tradeApi;
    }


    /**
     * Builds a body of the form {order_ids: [...]} from each order's id, in list order.
     */
    public static JSONObject makeCancelOrdersParams(List<Order> orderList) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Order order : orderList) {
                array.put(order.getOrderId());
            }
            // Any exception, for example from a null list, is caught, and the object is returned
            // without order_ids.
            object.put("order_ids", array);
        } catch (Exception ignore) {
        }
        return object;
    }

    /**
     * Each filter is put only when non-empty. Passing null or empty strings for all three leaves
     * only what newParams supplies.
     */
    public static Map<String, ?> makeTransferAvailable(String fromSegType, String toSegType, String venue) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(fromSegType)) {
            params.put("from_segment", fromSegType);
        }
        if (!TextUtils.isEmpty(toSegType)) {
            params.put("to_segment", toSegType);
        }
        // The venue argument is sent under the currency key.
        if (!TextUtils.isEmpty(venue)) {
            params.put("currency", venue);
        }
        return params;
    }

    /**
     * Unlike makeTransferAvailable, all four values are put unconditionally, nulls included.
     */
    public static Map<String, ?> makeTransferFunds(String fromSegType, String toSegType, String venue, Double amount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("from_segment", fromSegType);
        params.put("to_segment", toSegType);
        params.put("currency", venue);
        params.put("amount", amount);
        return params;
    }

    /**
     * Dates are sent only as a pair. If either is empty, neither is put, so a one-sided range is
     * never sent.
     */
    public static Map<String, ?> makeTransferHistoryParams(String from, String to) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            params.put("since_date", from);
            params.put("to_date", to);
        }
        return params;
    }

    /**
     * Appends the URL-encoded symbol as one path segment to whichever holdings URL the caller
     * passes.
     */
    public static String makeIndividualHoldingUrl(String getHoldingsUrl, String symbol) {
        return getHoldingsUrl + "/" + UriConfigs.encode(symbol);
    }

    /**
     * Starts from the contract-identifying params shared with the order queries, then adds the
     * pnl, zero-position and quote-type keys.
     */
    public static Map makeOmnibusIndividualHoldingParams(Contract contract, boolean includePnl) {
        Map<String, Object> params = makeOmnibusIndividualHoldingAndOrderAllTodayCommonParams(contract);
        if (includePnl) {
            params.put("analysePnl", true);
        }
        // include_zero is added only when the shared position setting asks for zero positions;
        // otherwise the key is left out.
        if (PositionSettingsModel.isPositionsDisplayZero()) {
            params.put("include_zero", true);
        }
        // asset_quote_type is put even when getQuoteType returns null, that is, when the setting
        // is neither PreandPost nor Overnight.
        String quoteType = getQuoteType();
        params.put("asset_quote_type", quoteType);
        return params;
    }

    /**
     * Shared by the holding, order and today's-order queries. A null contract returns the base
     * params unchanged.
     */
    private static Map<String, Object> makeOmnibusIndividualHoldingAndOrderAllTodayCommonParams(Contract contract) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract != null) {
            // Symbol choice goes by contract kind. A main future with a reference contract sends
            // that contract's code; options and WI send the plain symbol; MLEG sends no symbol;
            // anything else sends getKey().
            if (contract.isMainFuture() && contract.getReferFutureContract() != null) {
                params.put("symbol", contract.getReferFutureContract().getContractCode());
            } else if (contract.isOption() || contract.isWI()) {
                params.put("symbol", contract.getSymbol());
            } else {
                if (!contract.isMLEG()) {
                    params.put("symbol", contract.getKey());
                }
            }
            // The type blocks below are independent ifs. If a contract matched more than one, the
            // sec_type from the last matching block is the one that stays.
            if (contract.isFuture()) {
                params.put("sec_type", "FUT");
                params.put("seg_type", "FUT");
            }
            if (contract.isDigiccy()) {
                params.put("sec_type", "CC");
                params.put("seg_type", "DIGI");
            }
            // getRight() must be non-null for option and WI contracts, because toString() is
            // called on it.
            if (contract.isOption() || contract.isWI()) {
                params.put("sec_type", contract.getSecType().getValue());
                params.put("expiry", contract.getExpiry());
                params.put("strike", contract.getStrike());
                params.put("right", contract.getRight().toString());
            }
            if (contract.isBond()) {
                params.put("sec_type", SecType.BOND.name());
            }
            // MLEG contracts send their own sec_type value and have their legs flattened into
            // indexed keys by putParamsWithMlegLegs.
            if (contract.isMLEG() && contract.getMlegLegs() != null && contract.getMlegLegs().size() >= 0) {
                params.put("sec_type", contract.getSecType().getValue());
                putParamsWithMlegLegs(params, contract.getMlegLegs());
            }
        }
        return params;
    }

    /**
     * Writes each leg under the key contracts[i].field, numbered from 0 in list order. For
     * example, the second leg's strike goes to contracts[1].strike. mlegLegs must be non-null, and
     * every leg needs a non-null right and secType, since both are dereferenced.
     */
    public static void putParamsWithMlegLegs(Map<String, Object> params, List<ContractLeg> mlegLegs) {
        for (int i = 0; i < mlegLegs.size(); i++) {
            String prefix = "contracts[" + i + "]" + ".";
            ContractLeg leg = mlegLegs.get(i);
            params.put(prefix + "symbol", leg.getSymbol());
            params.put(prefix + "expiry", leg.getExpiry());
            params.put(prefix + "strike", leg.getStrike());
            params.put(prefix + "right", leg.getRight().toString());
            params.put(prefix + "action", leg.getDirection());
            params.put(prefix + "secType", leg.getSecType().getValue());
            params.put(prefix + "ratio", leg.getSize());
        }
    }

    /**
     * Sends the same contract-identifying params as the holding query, without the pnl, zero and
     * quote-type additions.
     */
    public static Map makeOmnibusIndividualOrderParams(Contract contract) {
        return makeOmnibusIndividualHoldingAndOrderAllTodayCommonParams(contract);
    }

    /**
     * Returns a plain HashMap instead of UriConfigs.newParams(), so it carries only the type key.
     */
    public static Map<String, String> makeUpgradeOldBsUserParams() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "short");
        return param;
    }

    /**
     * Only the IB branch, which unknown channels also take, puts the encoded symbol into the path.
     * Omnibus and virtual return the plain order-list URL and ignore symbol.
     */
    public static String getIndividualOrderListUrl(String symbol) {
        String individualOrderListUrl;
        switch (currentChannel) {
            default:
            case CHANNEL_IB:
                individualOrderListUrl = getOrderListUrl() + "/" + UriConfigs.encode(symbol);
                break;
            case CHANNEL_OMNIBUS:
                individualOrderListUrl = getOrderListUrl();
                break;
            case CHANNEL_VIRTUAL:
                individualOrderListUrl = getOrderListUrl();
                break;
        }
        return individualOrderListUrl;
    }

    /**
     * With isSymbols true the symbol is ignored. Otherwise it is appended as given, without the
     * encoding that makeIndividualHoldingUrl applies.
     */
    public static String makePnlDetailApi(String symbol, boolean isSymbols) {
        if (isSymbols) {
            return getPortfolioDetailUrl();
        } else {
            return getPortfolioDetailUrl() + "/" + symbol;
        }
    }

    /**
     * Builds the query by hand, giving the dividend URL followed by /?symbol=XYZ. The symbol is
     * appended as given.
     */
    public static String makeDividendApi(String symbol) {
        return getDividendHistoryUrl() + "/?symbol=" + symbol;
    }

    /**
     * Adds sec_type to the same hand-built query, for example /?symbol=XYZ&sec_type=OPT.
     */
    public static String makeDividendApi(String symbol, String secType) {
        return getDividendHistoryUrl() + "/?symbol=" + symbol + "&sec_type=" + secType;
    }

    /**
     * The contract and the date range are each optional. Dates are sent only when both are
     * non-null, and an empty string still counts as present.
     */
    public static Map makeDividendParams(IBContract contract, String sinceDate, String toDate) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract != null) {
            String symbol = contract.getSymbol();
            params.put("symbol", symbol);
            params.put("sec_type", contract.getSecTypeString());
        }
        if (sinceDate != null && toDate != null) {
            params.put("since_date", sinceDate);
            params.put("to_date", toDate);
        }
        return params;
    }

    /**
     * Always uses the IB endpoint, whatever the current channel, with the symbol appended as
     * given.
     */
    public static String getIbContractInfoUrl(String symbol) {
        return IB_CONTRACT_INFO + "/?symbol=" + symbol;
    }

    /**
     * Resolves to the contract endpoint of the current channel. All three branches map
     * ContractInfo.
     */
    public static String getContractInfoUrl() {
        return getApi(currentChannel, ApiType.ContractInfo);
    }

    /**
     * Batch lookup exists only as an omnibus field, so this ignores currentChannel.
     */
    public static String getOmnibusContractInfosUrl() {
        return OMNIBUS_CONTRACT_INFO_BATCH;
    }

    /**
     * Any region whose isCn() is true is sent as Region.CN. Other regions are sent as they are,
     * through toString().
     */
    public static Map makePnlDetailParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        Region cloneRegion = region.isCn() ? Region.CN : region;
        params.put("market", cloneRegion.toString());
        return params;
    }

    /**
     * The body is just the symbol, added to whatever newParams supplies.
     */
    public static Map<String, Object> makeMaxOrderParams(String symbol) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        return params;
    }

    /**
     * Returns null rather than an empty object if put fails, so a null result means the body could
     * not be built.
     */
    public static JSONObject makeCancelOrderParams(Order order) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("orderId", order.getOrderId());
        } catch (JSONException e) {
            L.exception(e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Builds the check-only batch body, then marks the whole request as a new placement or a
     * replacement.
     */
    public static JSONObject makePretradeOrderParams(Order order) {
        JSONObject params;
        try {
            params = makeAdvancedOrdersParams(order, true);
            // A new order carries its client order id as external_id. An existing order carries it
            // as id, and orderReqType below follows the same test.
            if (order.isNewOrder()) {
                params.put("external_id", order.getOrderId());
            } else {
                params.put("id", order.getOrderId());
            }
            String orderReqType = (order.isNewOrder() ? OrderReqType.PLACE : OrderReqType.REPLACE).name();
            params.put("orderReqType", orderReqType);
        } catch (JSONException e) {
            // On a JSON error the partly built object is dropped and an empty object is returned,
            // so callers never receive null.
            e.printStackTrace();
            params = new JSONObject();
        }
        return params;
    }

    /**
     * Same structure as the pretrade body, but under orderCreateReqs and without the top-level id
     * or orderReqType. A JSONException reaches the caller.
     */
    public static JSONObject makePlaceOmnibusAdvancedOrdersParams(Order order) throws JSONException {
        return makeAdvancedOrdersParams(order, false);
    }

    /**
     * Picks one of four shapes, testing attached, then bracket, then attached-OCA, so an order
     * with several of these flags takes the first that matches. A plain order sends a single item
     * with no batchPlaceType.
     */
    private static JSONObject makeAdvancedOrdersParams(Order order, boolean checkOnly) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray orders = new JSONArray();
        // Attached shape: parent, then attached order, both built in master mode, so each gets
        // is_children from its own hasAttachedOrder().
        if (order.hasAttachedOrder()) {
            jsonObject.put("batchPlaceType", AdvancedOrderTypeSupportKey.ATTACHED.name());
            JSONObject masterOrder = makeAdvancedOrdersItemParams(order, true);
            // requireNonNull throws NullPointerException if the flag was set but the getter
            // returns null. That exception is not caught here.
            JSONObject attachedOrder = makeAdvancedOrdersItemParams(Objects.requireNonNull(order.getAttachedOrder()), true);
            orders.put(masterOrder);
            orders.put(attachedOrder);
        } else if (order.hasBracketOrder()) {
            jsonObject.put("batchPlaceType", AdvancedOrderTypeSupportKey.OCA.name());
            JSONObject masterOrder = makeAdvancedOrdersItemParams(order, false);
            JSONObject bracketOrder = makeAdvancedOrdersItemParams(Objects.requireNonNull(order.getBracketOrder()), false);
            orders.put(masterOrder);
            orders.put(bracketOrder);
        } else if (order.hasAttachedOcaOrder()) {
            List<Order> attachedOrders = Objects.requireNonNull(order.getAttachedOcaOrders());
            // A list of size 1 gives ATTACHED. Any other size, including 0, gives ATTACHED_OCA.
            if (attachedOrders.size() == 1) {
                jsonObject.put("batchPlaceType", AdvancedOrderTypeSupportKey.ATTACHED.name());
            } else {
                jsonObject.put("batchPlaceType", AdvancedOrderTypeSupportKey.ATTACHED_OCA.name());
            }
            // The parent is marked is_children false and each child true, and they go in list
            // order after the parent.
            JSONObject masterOrder = makeAdvancedOrdersItemParams(order, false);
            masterOrder.put("is_children", false);
            orders.put(masterOrder);
            for (Order childOrder : attachedOrders) {
                JSONObject orderItemJsonObject = makeAdvancedOrdersItemParams(childOrder, false);
                orderItemJsonObject.put("is_children", true);
                orders.put(orderItemJsonObject);
            }

        } else {
            // Plain order: one item and no batchPlaceType key.
            JSONObject masterOrder = makeAdvancedOrdersItemParams(order, false);
            orders.put(masterOrder);
        }
        // checkOnly affects only the array key: orderReqs for the check body, orderCreateReqs for
        // placement.
        jsonObject.put(checkOnly ? "orderReqs" : "orderCreateReqs", orders);
        return jsonObject;
    }

    /**
     * Serialises one order into the snake_case item placed inside the batch array.
     * isMasterOrderMode only controls whether is_children is set here.
     */
    private static JSONObject makeAdvancedOrdersItemParams(Order order, boolean isMasterOrderMode) throws JSONException {
        JSONObject orderObj = new JSONObject();
        // A monetary order sends a cash amount formatted by NumberUtil instead of quantity and
        // quantity_scale, never both.
        if (order.isMonetaryOrder()) {
            orderObj.put("cash_amount", NumberUtil.formatNumber(order.getTotalCashAmount(), 0, 2, false));
        } else {
            orderObj.put("quantity", order.getTotalQuantity());
            orderObj.put("quantity_scale", order.getTotalQuantityScale());
        }
        orderObj.put("sec_type", order.getSecType());
        orderObj.put("time_in_force", order.getTimeInForce());
        // price and stop_price depend only on the order type's flags, so a type with both flags
        // sends both. The *Trade getters supply the values.
        if (order.getType().isOmnibusSupportLimit()) {
            orderObj.put("price", order.getLimitPriceTrade());
        }
        if (order.getType().hasStop()) {
            orderObj.put("stop_price", order.getStopPriceTrade());
        }

        // MLEG orders omit symbol and always send action BUY; each leg carries its own action in
        // the contracts array below.
        if (!order.isMLEG()) {
            orderObj.put("symbol", order.getSymbol());
        }
        if (!order.isMLEG()) {
            orderObj.put("action", order.getOrientation());
        } else {
            orderObj.put("action", "BUY");
        }
        // When isHk() and isGreyLimit() both hold, order_type is forced to LMT, and is_grey_market
        // is set further down by the same test.
        if (order.isHk() && order.isGreyLimit()) {
            orderObj.put("order_type", OrderType.LMT);
        } else {
            orderObj.put("order_type", order.getType());
        }
        // The same new-versus-existing split as in makePretradeOrderParams, applied to each item.
        if (order.isNewOrder()) {
            orderObj.put("external_id", order.getOrderId());
        } else {
            orderObj.put("id", order.getOrderId());
        }
        // Futures and at-auction types send neither key. For other orders, only_rth is the
        // negation of getOutsideRth(), so outside-RTH true sends only_rth false.
        if (!order.isFuture() && !order.getType().isAtAuction()) {
            orderObj.put("only_rth", !order.getOutsideRth());
            orderObj.put("trading_session_type", order.getTradingSessionType());
        }
        // Trail types need a non-null trail type, or requireNonNull throws.
        if (order.getType().isTrail()) {
            orderObj.put("trail_type", Objects.requireNonNull(order.getTrailType()).getOmnibusName());
            orderObj.put("trail_amount", order.getTrailValueTrade());
        }
        // Option and WI orders need a non-null right, because toString() is called on it.
        if (order.isOption() || order.isWI()) {
            orderObj.put("expiry", order.getExpiry());
            orderObj.put("strike", order.getStrike());
            orderObj.put("right", order.getRight().toString());
        }
        if (order.isHk() && order.isGreyLimit()) {
            orderObj.put("is_grey_market", true);
        }
        // Only the first condition is sent, as a one-element array. Its value comes from the
        // order's condition price rather than from the Condition object.
        if (order.isCondition()) {
            Condition condition = order.getConditions().get(0);
            JSONObject item = new JSONObject();
            item.put("id", condition.getId());
            item.put("type", condition.getType());
            item.put("value", order.getConditionPriceTrade());
            item.put("operator", condition.getOperator());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(item);
            orderObj.put("conditions", jsonArray);
        }
        // In master mode the parent, which has an attached order, gets false. An attached order
        // with no attachment of its own gets true.
        if (isMasterOrderMode) {
            orderObj.put("is_children", !order.hasAttachedOrder());
        }
        // rebate_reqs is always present, as an empty array when the order has no rebate requests.
        orderObj.put("rebate_reqs", getOrderRebateWillsJson(order));
        // combo_type is sent for every MLEG order, but contracts only when the leg list is
        // non-empty.
        if (order.isMLEG()) {
            orderObj.put("combo_type", order.getComboType());
            List<OrderLeg> legs = order.getOrderLegs();
            if (legs != null && legs.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < legs.size(); i++) {
                    OrderLeg leg = legs.get(i);
                    JSONObject item = new JSONObject();
                    item.put("symbol", leg.getSymbol());
                    item.put("expiry", leg.getExpiry());
                    item.put("strike", leg.getStrike());
                    item.put("right", leg.getRight());
                    item.put("secType", leg.getSecType());
                    item.put("ratio", leg.getRatio());
                    item.put("action", leg.getAction());
                    jsonArray.put(item);
                }
                orderObj.put("contracts", jsonArray);
            }
        }
        // non_affiliate and solicited are left out when null instead of being sent as null.
        if (order.getNon_affiliate() != null) {
            orderObj.put("non_affiliate", order.getNon_affiliate());
        }
        if (order.getSolicited() != null) {
            orderObj.put("solicited", order.getSolicited());
        }

        // attrs is added only when the array is non-empty; CDP is the only entry this code adds.
        JSONArray attrs = new JSONArray();
        if (order.isCDP()) {
            attrs.put("CDP");
        }
        if (attrs.length() > 0) {
            orderObj.put("attrs", attrs);
        }

        return orderObj;
    }

    /**
     * Turns each map entry into {type: key, id: value}, in the map's iteration order. A null map
     * gives an empty array.
     */
    private static JSONArray getOrderRebateWillsJson(Order order) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (order.getRebateReqs() != null) {
            for (Map.Entry<String, Long> item : order.getRebateReqs().entrySet()) {
                JSONObject object = new JSONObject();
                object.put("type", item.getKey());
                object.put("id", item.getValue());
                jsonArray.put(object);
            }
        }
        return jsonArray;
    }

    /**
     * Flat form version of a single omnibus order, used for placement and, through
     * makePlaceOmnibusCheckOrderParams, for the check call. Nested data uses indexed keys such as
     * conditions[0].id and contracts[i].symbol instead of JSON arrays.
     */
    public static Map makePlaceOmnibusOrderParams(boolean isNewOrder, Order order) {
        Map<String, Object> params = UriConfigs.newParams();
        // NOTE orders also send a cash amount here, whereas the JSON item builder tests only
        // isMonetaryOrder.
        if (order.isMonetaryOrder() || order.isNOTE()) {
            params.put("cash_amount", NumberUtil.formatNumber(order.getTotalCashAmount(), 0, 2, false));
        } else {
            params.put("quantity", order.getTotalQuantity());
            params.put("quantity_scale", order.getTotalQuantityScale());
        }
        params.put("sec_type", order.getSecType());
        // At-auction types leave out time_in_force, although the JSON item always sends it.
        if (!order.getType().isAtAuction()) {
            params.put("time_in_force", order.getTimeInForce());
        }
        // price is also sent when getWapIsLimit() is TRUE, so a WAP order with a limit carries
        // one. A null flag counts as false.
        Boolean wapIsLimit = order.getWapIsLimit();
        if (order.getType().isOmnibusSupportLimit() || (wapIsLimit != null && wapIsLimit)) {
            params.put("price", order.getLimitPriceTrade());
        }
        if (order.getType().hasStop()) {
            params.put("stop_price", order.getStopPriceTrade());
        }
        if (!order.isMLEG()) {
            params.put("symbol", order.getSymbol());
        }
        if (!order.isMLEG()) {
            params.put("action", order.getOrientation());
        } else {
            params.put("action", "BUY");
        }

        // Same forced LMT for the grey-market case, paired with is_grey_market further down.
        if (order.isHk() && order.isGreyLimit()) {
            params.put("order_type", OrderType.LMT);
        } else {
            params.put("order_type", order.getType());
        }

        // Only new orders send external_id. There is no id branch here, so the check builder adds
        // id itself for modifications.
        if (isNewOrder) {
            params.put("external_id", order.getOrderId());
        }

        // Futures and at-auction types send neither key. For other orders, outside-RTH true
        // becomes only_rth false.
        if (!order.isFuture() && !order.getType().isAtAuction()) {
            params.put("only_rth", !order.getOutsideRth());
            params.put("trading_session_type", order.getTradingSessionType());
        }
        if (order.getType().isTrail()) {
            params.put("trail_type", Objects.requireNonNull(order.getTrailType()).getOmnibusName());
            params.put("trail_amount", order.getTrailValueTrade());
        }
        if (order.isOption() || order.isWI()) {
            params.put("expiry", order.getExpiry());
            params.put("strike", order.getStrike());
            params.put("right", order.getRight().toString());
        }
        if (order.isHk() && order.isGreyLimit()) {
            params.put("is_grey_market", true);
        }
        // Only the first condition is sent, flattened into conditions[0].* keys, with the value
        // taken from the order's condition price.
        if (order.isCondition()) {
            Condition condition = order.getConditions().get(0);
            params.put("conditions[0].id", condition.getId());
            params.put("conditions[0].type", condition.getType());
            params.put("conditions[0].value", order.getConditionPriceTrade());
            params.put("conditions[0].operator", condition.getOperator());
        }
        // start_time and end_time apply to both TWAP and VWAP and are skipped when null.
        // participation_rate is sent only for VWAP and only when set.
        if (order.getType().isTWAP() || order.getType().isVWAP()) {
            if (order.getWapStarTime() != null) {
                params.put("start_time", order.getWapStarTime());
            }
            if (order.getWapEndTime() != null) {
                params.put("end_time", order.getWapEndTime());
            }
            if (order.getType().isVWAP() && order.getVwapParticipationRate() != null) {
                params.put("participation_rate", order.getVwapParticipationRate());
            }
        }
        // TradeParamsGeneratorKt expands the rebate map into form keys, which are copied in. Any
        // same-named key already present is overwritten.
        if (order.getRebateReqs() != null) {
            for (Map.Entry<String, ?> item : TradeParamsGeneratorKt.getRebateFormParams(order.getRebateReqs()).entrySet()) {
                params.put(item.getKey(), item.getValue());
            }
        }

        // combo_type is always sent for MLEG. A null or empty leg list sends no contracts[i] keys,
        // and leg values are put as their objects, not strings.
        if (order.isMLEG()) {
            params.put("combo_type", order.getComboType());
            List<OrderLeg> legs = order.getOrderLegs();
            if (legs != null) {
                for (int i = 0; i < legs.size(); i++) {
                    OrderLeg leg = legs.get(i);
                    String prefix = "contracts[" + i + "]" + ".";
                    params.put(prefix + "symbol", leg.getSymbol());
                    params.put(prefix + "expiry", leg.getExpiry());
                    params.put(prefix + "strike", leg.getStrike());
                    params.put(prefix + "right", leg.getRight());
                    params.put(prefix + "secType", leg.getSecType());
                    params.put(prefix + "ratio", leg.getRatio());
                    params.put(prefix + "action", leg.getAction());
                }
            }
        }
        if (order.getNon_affiliate() != null) {
            params.put("non_affiliate", order.getNon_affiliate());
        }
        if (order.getSolicited() != null) {
            params.put("solicited", order.getSolicited());
        }
        // NOTE orders add currency. For an LMT NOTE with FCN data, price is replaced with the FCN
        // limit price, overwriting any value put earlier from getLimitPriceTrade().
        if (order.isNOTE()) {
            params.put("currency", order.getCurrency());
            FcnResp fcnResp = order.getFcnResp();
            if (order.getType() == OrderType.LMT && fcnResp != null) {
                params.put("underlying", fcnResp.getUnderlying());
                params.put("price", fcnResp.getLimitPrice());
            }
        }

        // attrs is a single string here, not an array as in the JSON builder.
        if (order.isCDP()) {
            params.put("attrs", "CDP");
        }

        return params;
    }

    /**
     * Builds the IB modify form from the order's identity plus the new type, quantity, prices and
     * time in force passed in. The order's own type and prices are not consulted.
     */
    public static Map<String, Object> makeIbModifyOrderParams(Order order, OrderType orderType,
                                                              int quantity, Double limit,
                                                              Double aux, OrderValidTime tif) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("source", "android");
        // Option and WI orders add right, expiry, strike and multiplier. WI also sends its symbol
        // as localSymbol, and the main symbol comes from getStockSymbol().
        if (order.isOption() || order.isWI()) {
            params.put("right", order.getRightString());
            params.put("expiry", order.getExpiry());
            params.put("strike", order.getStrike());
            params.put("multiplier", order.getMultiplier());
        }
        if (order.isWI()) {
            params.put("localSymbol", order.getSymbol());
        }
        params.put("orderId", order.getOrderId());
        params.put("symbol", order.getStockSymbol());
        params.put("action", order.getOrientation());
        params.put("market", order.getRegion());
        params.put("currency", order.getCurrency());
        params.put("orderType", orderType);
        params.put("totalQuantity", quantity);
        // outsideRth is sent only for US orders whose new type has a limit.
        if (order.isUs() && orderType.hasLimit()) {
            params.put("outsideRth", order.getOutsideRth());
        }
        if (orderType.hasLimit() && limit != null) {
            params.put("limitPrice", limit);
        }
        // aux is reused: it is the stop price for stop types, trailingPercent for percent trails
        // and auxPrice for amount trails. A null aux sends none of these.
        if (orderType.hasStop() && aux != null) {
            params.put("auxPrice", aux);
        }
        if (orderType.toTrailValue() == OrderTrailType.PERCENT && aux != null) {
            params.put("trailingPercent", aux);
        } else if (orderType.toTrailValue() == OrderTrailType.AMOUNT && aux != null) {
            params.put("auxPrice", aux);
        }
        // timeInForce is put even when tif is null.
        params.put("timeInForce", tif);
        return params;
    }

    /**
     * Reuses the placement form with isNewOrder forced to true, so external_id is always present.
     * A modification also gets id, and show_charges carries the tradeCharge flag.
     */
    public static Map<String, ?> makePlaceOmnibusCheckOrderParams(Order order, boolean tradeCharge) {
        Map<String, Object> params = makePlaceOmnibusOrderParams(true, order);
        if (order.getModify()) {
            params.put("id", order.getOrderId());
        }
        params.put("show_charges", tradeCharge);
        return params;
    }

    /**
     * Builds the estimate-quantity form. Prices come from getLimitPrice and getAuxPrice rather
     * than the *Trade getters used for placement.
     */
    public static Map<String, ?> makeOmnibusEstimateQuantityParams(Order order, boolean allowFractionalShares) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sec_type", order.getSecType());
        if (!order.isMLEG()) {
            params.put("symbol", order.getSymbol());
        }
        if (order.isHk() && order.isGreyLimit()) {
            params.put("order_type", OrderType.LMT);
        } else {
            params.put("order_type", order.getType());
        }
        if (!order.isMLEG()) {
            params.put("action", order.getOrientation());
        } else {
            params.put("action", "BUY");
        }
        // Only NOTE orders send currency in this form.
        if (order.isNOTE()) {
            params.put("currency", order.getCurrency());
        }
        // A UK order priced in GBX has its limit divided by 100, so 250 is sent as 2.5.
        double limit = order.getLimitPrice();
        if (order.isUk() && Currency.GBX.isSameName(order.getCurrency())) {
            limit = limit / 100;
        }
        double auxPrice = order.getAuxPrice();
        boolean hasLimit = false, hasStop = false, hasTrail = false;
        // LMT, LIMIT_GREY, AL and LIMIT_ORDER send limit_price; STP sends stop_price; STP_LMT
        // sends both; the two trail types send the trail pair. Every other type sends no price.
        switch (order.getType()) {
            case LMT:
            case LIMIT_GREY:
                hasLimit = true;
                break;
            case STP:
                hasStop = true;
                break;
            case STP_LMT:
                hasLimit = true;
                hasStop = true;
                break;
            case TRAIL_DIFF:
            case TRAIL_PERCENT:
                hasTrail = true;
                break;
            case AL:
                hasLimit = true;
                break;
            case LIMIT_ORDER:
                hasLimit = true;
                break;
            default:
                break;
        }
        if (hasLimit) {
            params.put("limit_price", limit);
        }
        if (hasStop) {
            params.put("stop_price", auxPrice);
        }
        if (hasTrail) {
            // The trail type must be non-null for trail orders. trail_amount uses getTrailValue()
            // as it is.
            params.put("trail_type", Objects.requireNonNull(order.getTrailType()).getOmnibusName());
            params.put("trail_amount", order.getTrailValue());
        }
        if (order.isOption() || order.isWI()) {
            params.put("expiry", order.getExpiry());
            params.put("strike", order.getStrike());
            params.put("right", order.getRight().toString());
        }
        // enable_fractional_share is always sent, whether true or false.
        params.put("enable_fractional_share", allowFractionalShares);

        // MONETARY and CDP are collected and sent as one comma-separated attrs value, and only
        // when at least one applies.
        List<String> attrs = new ArrayList<>();
        if (order.isMonetaryOrder()) {
            attrs.add("MONETARY");
        }
        if (order.isCDP()) {
            attrs.add("CDP");
        }
        if (!attrs.isEmpty()) {
            params.put("attrs", CollectionUtil.toString(attrs, ","));
        }
        // Same MLEG leg expansion as the placement form: combo_type always, and indexed leg keys
        // for each leg when the list is non-null.
        if (order.isMLEG()) {
            params.put("combo_type", order.getComboType());
            List<OrderLeg> legs = order.getOrderLegs();
            if (legs != null) {
                for (int i = 0; i < legs.size(); i++) {
                    OrderLeg leg = legs.get(i);
                    String prefix = "contracts[" + i + "]" + ".";
                    params.put(prefix + "symbol", leg.getSymbol());
                    params.put(prefix + "expiry", leg.getExpiry());
                    params.put(prefix + "strike", leg.getStrike());
                    params.put(prefix + "right", leg.getRight());
                    params.put(prefix + "secType", leg.getSecType());
                    params.put(prefix + "ratio", leg.getRatio());
                    params.put(prefix + "action", leg.getAction());
                }
            }
        }

        return params;
    }

    /**
     * A fixed market BUY of the fund identified by its code. MKT is sent as getValue(), not the
     * enum itself.
     */
    public static Map<String, ?> makeOmnibusFundEstimateQuantityParams(FundDetail detail) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", SegType.FUND.name());
        params.put("sec_type", SecType.FUND.name());
        params.put("order_type", OrderType.MKT.getValue());
        params.put("symbol", detail.getCode());
        params.put("action", "BUY");
        return params;
    }

    /**
     * Builds the camelCase IB placement body. Any exception, including a null getter result being
     * dereferenced, yields null instead of a partial object.
     */
    public static JSONObject makePlaceIbOrderParams(Order order) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("source", "android");
            // forceDayTrading is sent only when true; otherwise the key is absent.
            if (order.getForceDayTrading()) {
                jsonObject.put("forceDayTrading", true);
            }
            // Option and WI orders add right, expiry, strike and multiplier, and WI also sends its
            // own symbol as localSymbol.
            jsonObject.put("secType", order.getSecTypeString());
            if (order.isOption() || order.isWI()) {
                jsonObject.put("right", order.getRightString());
                jsonObject.put("expiry", order.getExpiry());
                jsonObject.put("strike", order.getStrike());
                jsonObject.put("multiplier", order.getMultiplier());
            }
            if (order.isWI()) {
                jsonObject.put("localSymbol", order.getSymbol());
            }
            jsonObject.put("orderId", order.getOrderId());
            jsonObject.put("symbol", order.getStockSymbol());
            jsonObject.put("action", order.getOrientation());
            jsonObject.put("orderType", order.getType());
            jsonObject.put("totalQuantity", order.getTotalQuantity());
            jsonObject.put("timeInForce", order.getValidTime());
            jsonObject.put("market", order.getRegion());
            // GBX orders are sent as GBP, with the limit, stop and trail amount scaled below by the
            // same test. Other currencies send no currency key.
            if (order.isUk() && Currency.GBX.isSameName(order.getCurrency())) {
                jsonObject.put("currency", Currency.GBP.getName());
            }
            // Unscaled values are read first, then divided below only for GBX.
            double limit = order.getLimitPrice();
            double auxPrice = order.getAuxPrice();
            double trailAmount = order.getTrailValue();
            // For example, a limit of 250, a stop of 240 and a trail amount of 5 become 2.5, 2.4
            // and 0.05.
            if (order.isUk() && Currency.GBX.isSameName(order.getCurrency())) {
                limit = limit / 100;
                auxPrice = auxPrice / 100;
                trailAmount = trailAmount / 100;
            }
            // Because the switch below uses ordinal(), inserting or reordering OrderType constants
            // changes which branch each type takes. Only three positions set hasOutsideRth.
            boolean hasLimit = false, hasStop = false, hasTrail = false, hasOutsideRth = false;
            // cases are positions in the OrderType enum
            switch (order.getType().ordinal()) {
                case 0:
                case 9:
                    hasLimit = true;
                    hasOutsideRth = true;
                    break;
                case 8:
                    hasLimit = true;
                    break;
                case 2:
                    hasStop = true;
                    break;
                case 3:
                    hasLimit = true;
                    hasStop = true;
                    hasOutsideRth = true;
                    break;
                case 5:
                case 6:
                    hasTrail = true;
                    break;
                default:
                    break;
            }
            // Each price key is put only when the switch flagged it, so types that match no case
            // send no price.
            if (hasLimit) {
                jsonObject.put("limitPrice", limit);
            }
            if (hasStop) {
                jsonObject.put("auxPrice", auxPrice);
            }
            if (hasTrail) {
                // Percent trails send the unscaled trail value under trailingPercent. Only the
                // amount form receives the GBX division.
                if (order.getTrailType() == OrderTrailType.PERCENT) {
                    jsonObject.put("trailingPercent", order.getTrailValue());
                } else {
                    jsonObject.put("auxPrice", trailAmount);
                }
            }
            // outsideRth needs both the flag from the switch and a US order.
            if (hasOutsideRth && order.isUs()) {
                jsonObject.put("outsideRth", order.getOutsideRth());
            }
            // Profit-taker and stop-loss fields are sent only for US or HK orders that have them;
            // elsewhere they are left out.
            if (order.hasProfitAddiOrder() && (order.isUs() || order.isHk())) {
                jsonObject.put("profitTakerPrice", order.getProfitTakerPrice());
                jsonObject.put("profitTakerTif", order.getProfitTakerTif());
                jsonObject.put("profitTakerRth", order.getProfitTakerRth());
            }
            if (order.hasLossAddiOrder() && (order.isUs() || order.isHk())) {
                jsonObject.put("stopLossPrice", order.getStopLossPrice());
                jsonObject.put("stopLossTif", order.getStopLossTif());
            }
        } catch (Exception e) {
            L.exception(e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Returns a two-element array: the main order from makePlaceIbOrderParams, then a linked order
     * described by getOptionAddiDetail(), whose parentId is the main order's id. Any exception
     * returns null.
     */
    public static JSONArray makePlaceIbOptionAddiOrderParams(Order order) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            JSONObject optionObject = makePlaceIbOrderParams(order);
            jsonArray.put(optionObject);
            JSONObject addiJsonObject = new JSONObject();
            // The linked order takes its contract fields from this IBContract, but its symbol and
            // localSymbol from the main order.
            IBContract contract = order.getOptionAddiDetail();
            addiJsonObject.put("parentId", order.getOrderId());
            addiJsonObject.put("symbol", order.getSymbol());
            addiJsonObject.put("localSymbol", order.getSymbol());
            addiJsonObject.put("secType", contract.getSecTypeString());
            addiJsonObject.put("market", contract.getRegion().toString());
            addiJsonObject.put("expiry", contract.getExpiry());
            addiJsonObject.put("strike", contract.getStrike());
            addiJsonObject.put("right", contract.getRightString());
            addiJsonObject.put("multiplier", contract.getMultiplier());
            if (order.getOptionAddiAction() != null) {
                addiJsonObject.put("action", order.getOptionAddiAction().toString());
            }
            addiJsonObject.put("orderType", order.getOptionAddiOrderType().toString());
            // limitPrice is left out only for MKT. Every other linked-order type sends it.
            if (OrderType.MKT != order.getOptionAddiOrderType()) {
                addiJsonObject.put("limitPrice", order.getOptionAddiLimitPrice());
            }
            addiJsonObject.put("totalQuantity", order.getOptionAddiTotalQuantity());
            if (order.getOptionAddiTimeInForce() != null) {
                addiJsonObject.put("timeInForce", order.getOptionAddiTimeInForce().toString());
            }
            // outsideRth, hedgeType, hedgeRatio and source are the same fixed values for every
            // linked order.
            addiJsonObject.put("outsideRth", false);
            addiJsonObject.put("hedgeType", 3);
            addiJsonObject.put("hedgeRatio", 0.01);
            addiJsonObject.put("source", "android");
            jsonArray.put(addiJsonObject);
        } catch (Exception e) {
            L.exception(e);
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Without an end date only startDate is sent. With one, the request also sets cash to true.
     */
    public static Map makePnlParams(String from, String to) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("startDate", from);
        if (!TextUtils.isEmpty(to)) {
            params.put("endDate", to);
            params.put("cash", true);
        }
        return params;
    }

    /**
     * Checks DIGI first, then FUT; any segment that is neither is sent as SEC.
     */
    public static Map makeOmnibusDepositParams(SegType type) {
        Map<String, Object> params = UriConfigs.newParams();
        if (type.isDigi()) {
            params.put("seg_type", "DIGI");
        } else if (type.isFut()) {
            params.put("seg_type", "FUT");
        } else {
            params.put("seg_type", "SEC");
        }
        return params;
    }

    /**
     * Same segment mapping as the deposit params, plus need_first_date set to true.
     */
    public static Map makeOmnibusMaxDateParams(SegType type) {
        Map<String, Object> params = UriConfigs.newParams();
        if (type.isDigi()) {
            params.put("seg_type", "DIGI");
        } else if (type.isFut()) {
            params.put("seg_type", "FUT");
        } else {
            params.put("seg_type", "SEC");
        }
        params.put("need_first_date", true);
        return params;
    }

    /**
     * Both dates are put unconditionally, nulls included.
     */
    public static Map makeAccountAnalyzeParams(String from, String to) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("startDate", from);
        params.put("endDate", to);
        return params;
    }

    /**
     * Dates are sent only as a pair, and the period is sent by enum name.
     */
    public static Map makeOmnibusAssetAnalyzeParams(PnlPeriod period, String start, String finish, SegType segType,
                                                               String segment, String trader, boolean includeAssetValue) {
        Map<String, Object> params = UriConfigs.newParams();
        if (start != null && finish != null) {
            params.put("since_date", start);
            params.put("to_date", finish);
        }
        params.put("period", period.name());
        if (segType.isDigi()) {
            params.put("seg_type", "DIGI");
        } else if (segType.isFut()) {
            params.put("seg_type", "FUT");
        } else {
            params.put("seg_type", "SEC");
        }
        // trader must be non-null, because isEmpty() is called on it; an empty trader leaves out
        // source.
        if (!trader.isEmpty()) {
            params.put("source", trader);
        }
        // segment is sent as base_currency, and include_fund carries includeAssetValue.
        params.put("base_currency", segment);
        params.put("include_fund", includeAssetValue);
        return params;
    }

    /**
     * Same date and segment rules as the asset analysis, plus an optional quote_type.
     */
    public static Map makeOmnibusPnlAnalyzeParams(PnlPeriod period, String start, String finish, SegType segType) {
        Map<String, Object> params = UriConfigs.newParams();
        if (start != null && finish != null) {
            params.put("since_date", start);
            params.put("to_date", finish);
        }
        params.put("period", period.name());
        if (segType.isDigi()) {
            params.put("seg_type", "DIGI");
        } else if (segType.isFut()) {
            params.put("seg_type", "FUT");
        } else {
            params.put("seg_type", "SEC");
        }
        // quote_type is left out when getQuoteTypePnl returns null. The PreandPost setting sends
        // HOURING.
        String quoteType = getQuoteTypePnl();
        if (!TextUtils.isEmpty(quoteType)) {
            params.put("quote_type", quoteType);
        }
        return params;
    }

    /**
     * All four values are sent as given, with no mapping of the segment string.
     */
    public static Map makeOmnibusPnlCalendarParams(String type, String date, String segType, String currency) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("date_type", type);
        params.put("date", date);
        params.put("seg_type", segType);
        params.put("base_currency", currency);
        return params;
    }

    /**
     * Only base_currency is added.
     */
    public static Map makeTigerVaultPnlParam(String currency) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("base_currency", currency);
        return params;
    }

    /**
     * start is 1-based: with size 20, page 0 gives start 1 and page 2 gives start 41. The secType
     * argument is sent as seg_type.
     */
    public static Map makeAccumulatedPnlParam(String currency, String secType, int page, int size) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("currency", currency);
        params.put("seg_type", secType);
        params.put("start", page * size + 1);
        params.put("limit", size);
        return params;
    }

    /**
     * Same 1-based paging as the accumulated pnl. symbol, since and to are left out when empty.
     */
    public static Map makeDailyPnlParam(String secType, String symbol, String currency, String start,
                                                   String end, int page, int size) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", secType);
        if (!TextUtils.isEmpty(symbol)) {
            params.put("symbol", symbol);
        }
        params.put("currency", currency);
        if (!TextUtils.isEmpty(start)) {
            params.put("since", start);
        }
        if (!TextUtils.isEmpty(end)) {
            params.put("to", end);
        }
        params.put("start", page * size + 1);
        params.put("limit", size);
        return params;
    }

    /**
     * since and to are each left out when empty, and the secType argument is sent as seg_type.
     */
    public static Map makeHistoryPositionParam(String secType, String start, String end) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", secType);
        if (!TextUtils.isEmpty(start)) {
            params.put("since", start);
        }
        if (!TextUtils.isEmpty(end)) {
            params.put("to", end);
        }
        return params;
    }

    /**
     * Sends either time (real-time) or date, never both; the unused argument is ignored.
     */
    public static Map makeOmnibusAnalyticsExchangerate(String date, long time, boolean realTime) {
        Map<String, Object> params = UriConfigs.newParams();
        if (realTime) {
            params.put("time", time);
        } else {
            params.put("date", date);
        }
        return params;
    }

    /**
     * The order id goes in the form, not the path.
     */
    public static Map makeIbOrderDetailParams(long orderId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("orderId", orderId);
        return params;
    }

    /**
     * analyse_pnl is the string 1, not a boolean, as in makeHoldingParams.
     */
    public static Map makeIbPnlParams(String account) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(account)) {
            params.put(KEY_ACTUAL_ACCOUNT, account);
        }
        params.put("secType", "ALL");
        params.put("analyse_pnl", "1");
        return params;
    }

    /**
     * Same as makeHoldingParams(false): every security type, with no segment filter.
     */
    public static Map makeHoldingParams() {
        return makeHoldingParams(false);
    }

    /**
     * secType ALL and analyse_pnl are always sent; onlyFuture adds seg_type FUT.
     */
    public static Map makeHoldingParams(boolean onlyFuture) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("secType", "ALL");
        if (onlyFuture) {
            params.put("seg_type", "FUT");
        }
        params.put("analyse_pnl", "1");
        return params;
    }

    /**
     * Unlike the boolean overload, this also adds include_zero and asset_quote_type from shared
     * settings. A segment that is neither future nor digital sends no seg_type.
     */
    public static Map makeHoldingParams(SegType segType) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("secType", "ALL");
        if (segType.isFut()) {
            params.put("seg_type", "FUT");
        } else if (segType.isDigi()) {
            params.put("seg_type", "DIGI");
        }
        params.put("analyse_pnl", "1");
        if (PositionSettingsModel.isPositionsDisplayZero()) {
            params.put("include_zero", true);
        }
        String quoteType = getQuoteType();
        params.put("asset_quote_type", quoteType);
        return params;
    }

    /**
     * Same CN collapse as makePnlDetailParams, with secType ALL.
     */
    public static Map makeIndividualHoldingParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        Region cloneRegion = region.isCn() ? Region.CN : region;
        params.put("secType", "ALL");
        params.put("market", cloneRegion.toString());
        return params;
    }

    /**
     * Identical to makeIndividualHoldingParams, so the holding and order queries send the same
     * region rule.
     */
    public static Map makeIndividualOrderListParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        Region cloneRegion = region.isCn() ? Region.CN : region;
        params.put("secType", "ALL");
        params.put("market", cloneRegion.toString());
        return params;
    }

    /**
     * Only secType ALL is added.
     */
    public static Map makeOrderListParams() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("secType", "ALL");
        return params;
    }

    /**
     * Both dates are put unconditionally under camelCase keys.
     */
    public static Map makeIbCanceledOrdersParams(String startTime, String endTime) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("secType", "ALL");
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        return params;
    }

    /**
     * justFilled false asks for orders whatever their fill state.
     */
    public static Map makeExchangeOrderHistoryParams() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("secType", "ALL");
        params.put("justFilled", false);
        return params;
    }

    /**
     * Delegates with no condition filter.
     */
    public static Map makeOmnibusOrderListParams(SegType segType) {
        return makeOmnibusOrderListParams(segType, false);
    }

    /**
     * Delegates with no dates, limit or cursor id.
     */
    public static Map makeOmnibusOrderListParams(SegType segType, boolean isConditionOrder) {
        return makeOmnibusOrderListParams(segType, null, null, isConditionOrder, null, null);
    }

    /**
     * Securities send neither sec_type nor seg_type; futures send FUT for both, and digital sends
     * CC and DIGI.
     */
    public static Map makeOmnibusOrderListParams(SegType segType, String start, String finish, boolean isConditionOrder,
                                                            Integer pieces, Long lastId) {
        Map<String, Object> params = UriConfigs.newParams();
        if (segType.isFut()) {
            params.put("sec_type", "FUT");
            params.put("seg_type", "FUT");
        } else if (segType.isDigi()) {
            params.put("sec_type", "CC");
            params.put("seg_type", "DIGI");
        }
        if (!TextUtils.isEmpty(start)) {
            params.put("since_date", start);
        }
        if (!TextUtils.isEmpty(finish)) {
            params.put("to_date", finish);
        }
        // is_conditional_order is sent only when true, and limit and last_order_id only when
        // non-null.
        if (isConditionOrder) {
            params.put("is_conditional_order", isConditionOrder);
        }
        if (pieces != null) {
            params.put("limit", pieces);
        }
        if (lastId != null) {
            params.put("last_order_id", lastId);
        }
        return params;
    }

    /**
     * Option fields are sent for every contract type, not only options.
     */
    public static Map makeIBTradeRecordParams(IBContract contract,
                                                         long begin, long end) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sec_type", contract.getSecType());
        params.put("expiry", contract.getExpiry());
        params.put("strike", contract.getStrike());
        params.put("right", contract.getRight());

        // Any contract whose isCn() holds is sent as market CN; others send their region.
        if (contract.isCn()) {
            params.put("market", "CN");
        } else {
            params.put("market", contract.getRegion());
        }
        params.put("startDate", begin);
        params.put("endDate", end);
        return params;
    }

    /**
     * strike, expiry, market and right are sent only for options, warrants and IOPT; the time
     * range goes under since and to.
     */
    public static Map makeOBTradeRecordParams(IBContract contract, ChartPeriod chartPeriod, long begin, long end) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract.isOption() || contract.isWAR() || contract.isIOPT()) {
            params.put("strike", contract.getStrike());
            params.put("expiry", contract.getExpiry());
            params.put("market", contract.getRegion());
            params.put("right", contract.getRight());
        }
        params.put("sec_type", contract.getSecType());
        params.put("symbol", contract.getSymbol());
        params.put("since", begin);
        params.put("to", end);
        return params;
    }

    /**
     * sec_type is fixed to FOREX, and the segment is sent by enum name.
     */
    public static Map makeOmnibusEchangeOrderListParams(SegType segType) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sec_type", "FOREX");
        params.put("seg_type", segType.name());
        return params;
    }

    /**
     * Reuses the history params with no condition filter, limit or cursor.
     */
    public static Map makeOmnibusFilledOrderCountParams(String sinceDate, String toDate, Contract contract, SegType segType, boolean isMLEG, boolean isStrictSymbol, String timeZone) {
        return makeOmnibusOrdersHistoryParams(sinceDate, toDate, contract, segType, isMLEG, isStrictSymbol,false, null, null, timeZone);
    }

    /**
     * Builds the shared filter set for the filled, all-orders and count queries. Empty dates and
     * time zone are left out, and the segment maps to FUT, DIGI or SEC.
     */
    public static Map makeOmnibusOrdersHistoryParams(String sinceDate, String toDate,
                                                                Contract contract, SegType segType, boolean isMLEG, boolean isStrictSymbol, boolean isConditionOrder,
                                                                Integer pieces, Long lastId, String timeZone) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(sinceDate)) {
            params.put("since_date", sinceDate);
        }
        if (!TextUtils.isEmpty(timeZone)) {
            params.put("time_zone", timeZone);
        }
        if (!TextUtils.isEmpty(toDate)) {
            params.put("to_date", toDate);
        }
        if (segType.isFut()) {
            params.put("seg_type", "FUT");
        } else if (segType.isDigi()) {
            params.put("seg_type", "DIGI");
        } else {
            params.put("seg_type", "SEC");
        }
        if (contract != null) {
            // isStrictSymbol true sends the plain symbol as symbol_prefix; false sends the trade
            // symbol as symbol.
            if (isStrictSymbol) {
                params.put("symbol_prefix", contract.getSymbol());
            } else {
                params.put("symbol", contract.getTradeSymbol());
            }
            // When the isMLEG argument is false, the contract's own sec_type and option fields are
            // added.
            if (!isMLEG) {
                params.put("sec_type", contract.getSecTypeString());
                if (contract.isOption() || contract.isWI()) {
                    params.put("expiry", contract.getExpiry());
                    params.put("strike", contract.getStrike());
                    params.put("right", contract.getRight().toString());
                }
            }
            // This tests the contract, not the isMLEG argument: an MLEG contract sets sec_type
            // again and adds its legs.
            if (contract.isMLEG() && contract.getMlegLegs() != null && contract.getMlegLegs().size() >= 0) {
                params.put("sec_type", contract.getSecType().getValue());
                putParamsWithMlegLegs(params, contract.getMlegLegs());
            }
        }
        if (isConditionOrder) {
            params.put("is_conditional_order", isConditionOrder);
        }
        if (pieces != null) {
            params.put("limit", pieces);
        }
        if (lastId != null) {
            params.put("last_order_id", lastId);
        }
        return params;
    }

    /**
     * seg_type and sec_type are each optional. Results are ordered by latest created, in the
     * device's GMT offset.
     */
    public static Map makeOmnibusOrdersAllTodayParams(SegType segType, SecType secType, Contract contract) {
        Map<String, Object> params = UriConfigs.newParams();
        if (segType != null) {
            if (segType.isFut()) {
                params.put("seg_type", "FUT");
            } else if (segType.isDigi()) {
                params.put("seg_type", "DIGI");
            } else {
                params.put("seg_type", "SEC");
            }
        }
        if (secType != null) {
            params.put("sec_type", secType.getValue());
        }
        params.put("order_by", "LATEST_CREATED");
        params.put("time_zone", TimeUtil.getDefaultGmtOffsetString());
        // The contract params are merged last with putAll, so a contract-derived sec_type or
        // seg_type replaces the value set from the arguments.
        if (contract != null) {
            Map<String, Object> orderAllTodayCommonParams = makeOmnibusIndividualHoldingAndOrderAllTodayCommonParams(contract);
            params.putAll(orderAllTodayCommonParams);
        }
        return params;
    }

    /**
     * Counts ACTIVE orders for the segment, which is sent by enum name.
     */
    public static Map makeOrderActiveCountParams(SegType type) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", type.name());
        params.put("order_status_type", "ACTIVE");
        return params;
    }

    /**
     * Same filters as makeOmnibusOrdersAllParams, with no limit or cursor.
     */
    public static Map<String, ?> makeOmnibusOrdersAllCountParams(String sinceDate, String toDate, Contract contract, SegType segType, boolean isMLEG, boolean isStrictSymbol, boolean isConditionOrder, String timeZone) {
        return makeOmnibusOrdersAllParams(sinceDate, toDate, contract, segType, isMLEG, isStrictSymbol, isConditionOrder, null, null, timeZone);
    }

    /**
     * Copies the history filters into a new map and adds order_by, so the all-orders and
     * filled-orders queries share the same filters.
     */
    public static Map<String, ?> makeOmnibusOrdersAllParams(String sinceDate, String toDate, Contract contract, SegType segType, boolean isMLEG, boolean isStrictSymbol, boolean isConditionOrder, Integer pieces, Long lastId, String timeZone) {
        Map<String, Object> params = UriConfigs.newParams();
        params.putAll(makeOmnibusOrdersHistoryParams(sinceDate, toDate, contract, segType, isMLEG, isStrictSymbol, isConditionOrder, pieces, lastId, timeZone));
        params.put("order_by", "LATEST_CREATED");
        return params;
    }

    /**
     * Common base for virtual calls. The account goes under KEY_VIRTUAL_ACCOUNT; base_currency is
     * added unless the saved asset currency is Currency.NULL; include_zero follows the setting;
     * asset_quote_type is always put, possibly null.
     */
    public static Map newVirtualParams(String account) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(account)) {
            params.put(KEY_VIRTUAL_ACCOUNT, account);
        }
        // The currency comes from saved preferences, so changing it affects every later virtual
        // and omnibus request.
        Currency currency = TradePrefs.getAssetCurrency();
        if (!Currency.NULL.isSameName(currency)) {
            params.put("base_currency", currency.getName());
        }
        if (PositionSettingsModel.isPositionsDisplayZero()) {
            params.put("include_zero", true);
        }
        String quoteType = getQuoteType();
        params.put("asset_quote_type", quoteType);
        return params;
    }

    /**
     * IB requests carry only the account key, with none of the currency or quote settings.
     */
    public static Map newIBParams(String account) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(account)) {
            params.put(KEY_ACTUAL_ACCOUNT, account);
        }
        return params;
    }

    /**
     * Same as newVirtualParams, except the account goes under KEY_ACTUAL_ACCOUNT.
     */
    public static Map newOmnibusParams(String account) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(account)) {
            params.put(KEY_ACTUAL_ACCOUNT, account);
        }
        Currency currency = TradePrefs.getAssetCurrency();
        if (!Currency.NULL.isSameName(currency)) {
            params.put("base_currency", currency.getName());
        }
        if (PositionSettingsModel.isPositionsDisplayZero()) {
            params.put("include_zero", true);
        }
        String quoteType = getQuoteType();
        params.put("asset_quote_type", quoteType);
        return params;
    }

    /**
     * limit is the fixed string 100 and secType is ALL.
     */
    public static Map makeIbOrdersHistoryParams(String startTime, String endTime) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        params.put("limit", "100");
        params.put("secType", "ALL");
        return params;
    }

    /**
     * All five values are always sent under camelCase keys.
     */
    public static Map makeExchangeCashParams(String mainCurrency, String srcCurrency,
                                                        String exchCurrency, double exchValue, boolean isSource) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("mainCurrency", mainCurrency);
        params.put("srcCurrency", srcCurrency);
        params.put("exchCurrency", exchCurrency);
        params.put("exchValue", exchValue);
        params.put("isSource", isSource);
        return params;
    }

    /**
     * Builds the omnibus forex exchange form.
     */
    public static Map makeExchangeCashOmnibusParams(SegType segType, String sourceCurrency,
                                                               String targetCurrency, double sourceAmount,
                                                               double targetAmount, int settlementPeriod,
                                                               boolean sourceFirst) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", segType.name());
        params.put("source_currency", sourceCurrency);
        params.put("target_currency", targetCurrency);
        // Only one amount is sent: source_amount when sourceFirst is true, otherwise
        // target_amount.
        if (sourceFirst) {
            params.put("source_amount", sourceAmount);
        } else {
            params.put("target_amount", targetAmount);
        }
        // external_id is the current time in milliseconds as a string, so two calls in the same
        // millisecond share it.
        params.put("external_id", String.valueOf(System.currentTimeMillis()));
        params.put("settlement_period", settlementPeriod);
        // request_id comes from the shared account model.
        params.put("request_id", TigerAccountModel.getTigRequestId());
        return params;
    }

    /**
     * 换汇预览 - omnibus
     *
     * @param segType        分段类型
     * @param sourceCurrency 转出币种
     * @param targetCurrency 转入币种
     * @param sourceAmount   转出金额
     * @param targetAmount   转入金额
     * @param sourceFirst    true:以 source_amount 为基准 false:以 target_amount 为基准
     * @return Map<String, ?>
     */
    public static Map makeExchangeCashPreviewOmnibusParams(SegType segType, String sourceCurrency,
                                                                      String targetCurrency, double sourceAmount,
                                                                      double targetAmount, boolean sourceFirst) {
        // Same fields as makeExchangeCashOmnibusParams, minus external_id, settlement_period and
        // request_id.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("seg_type", segType.name());
        params.put("source_currency", sourceCurrency);
        params.put("target_currency", targetCurrency);
        if (sourceFirst) {
            params.put("source_amount", sourceAmount);
        } else {
            params.put("target_amount", targetAmount);
        }
        return params;
    }

    /**
     * The File object itself is the value, not its path or bytes.
     */
    public static Map<String, ?> makeUploadBankFile(File file) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("file", file);
        return params;
    }

    /**
     * The bank number is sent under card_no.
     */
    public static Map makeVerifyBankNo(String bankNo) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("card_no", bankNo);
        return params;
    }

    /**
     * product is fixed, and only the customer id varies.
     */
    public static Map<String, ?> makeSignGreyMarketAgreement(String customerId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("customer_id", customerId);
        params.put("product", "gray_market");
        return params;
    }

    /**
     * curr is sent under type. OCR fields are left out when empty and images only when null, so an
     * empty-string image is still sent.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static Map makeSubmitBankInfo(String curr, String bankNo,
                                                    String ocrBank, String ocrOrgan,
                                                    String img0, String img1) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", curr);
        params.put("card_no", bankNo);
        if (!TextUtils.isEmpty(ocrBank)) {
            params.put("ocr_bank", ocrBank);
        }
        if (!TextUtils.isEmpty(ocrOrgan)) {
            params.put("ocr_organization", ocrOrgan);
        }
        if (img0 != null) {
            params.put("card_pic0", img0);
        }
        if (img1 != null) {
            params.put("card_pic1", img1);
        }
        return params;
    }

    /**
     * check is sent as a boolean in both the repayment and the check calls.
     */
    public static Map<String, ?> makeIbCashRepayment(String curr, boolean check) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("currency", curr);
        params.put("check", check);
        return params;
    }

    /**
     * The check variant of the same form, going to the same IB URL.
     */
    public static Map<String, ?> makeIbCashRepaymentCheck(String curr) {
        return makeIbCashRepayment(curr, true);
    }

    /**
     * Builds the omnibus repayment form.
     */
    public static Map<String, ?> makeOmnibusCashRepayment(String curr, SegType segType, boolean noExternalId) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("repay_loan_currency", curr);
        // A null or FUND segment is sent as SEC.
        params.put("seg_type", (segType == null || segType == SegType.FUND) ? SegType.SEC.name() : segType.name());
        // noExternalId true leaves out the millisecond external_id.
        if (!noExternalId) {
            params.put("external_id", String.valueOf(System.currentTimeMillis()));
        }
        return params;
    }

    /**
     * segType must be non-null here, there is no FUND mapping, and external_id is always sent.
     */
    public static Map<String, ?> makePaperCashRepayment(String curr, SegType segType) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("repay_loan_currency", curr);
        params.put("seg_type", segType.name());
        params.put("external_id", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * status is 1 to reset and 0 otherwise; template_id is fixed.
     */
    public static Map<String, ?> makeResetVirtualAccount(boolean reset) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("template_id", "100");
        params.put("status", reset ? 1 : 0);
        return params;
    }

    /**
     * relative true uses snake_case since_date and to_date; false uses camelCase startDate and
     * endDate.
     */
    public static Map makeStatementReportParams(boolean relative, String from, String end) {
        Map<String, Object> params = UriConfigs.newParams();
        if (relative) {
            params.put("since_date", from);
            params.put("to_date", end);
        } else {
            params.put("startDate", from);
            params.put("endDate", end);
        }
        return params;
    }

    /**
     * year goes under to_year, alongside the limit.
     */
    public static Map makeOmnibusBillsParams(int year, int limit) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("to_year", year);
        params.put("limit", limit);
        return params;
    }

    /**
     * IB_FD and IB_ND both map to IB. A null or unlisted account falls back to defaultChannel,
     * which the callers pass as currentChannel.
     */
    private static int getChannelByAccount(Account account, int defaultChannel) {
        if (account != null) {
            switch (account) {
                case IB_FD:
                case IB_ND:
                    return CHANNEL_IB;
                case OMNIBUS:
                    return CHANNEL_OMNIBUS;
                case VIRTUAL:
                    return CHANNEL_VIRTUAL;
                default:
                    break;
            }
        }
        return defaultChannel;
    }

    /**
     * Appends the app's short version name as appVer; the symbol is appended as given.
     */
    public static String getStockLogoUrl(String symbol) {
        return Api.BASE_COMMUNITY_SERVICE_URL + "/v1/symbol/logo?symbol=" + symbol + "&appVer=" + AndroidUtil.getVersionNameShort();
    }

    /**
     * Only the IB branch maps MaxOrderId, so omnibus and virtual get an empty string.
     */
    public static String getOrderIdUrl() {
        return getApi(currentChannel, ApiType.MaxOrderId);
    }

    /**
     * All three branches map CheckOrder.
     */
    public static String getCheckOrderUrl() {
        return getApi(currentChannel, ApiType.CheckOrder);
    }

    /**
     * EstimateQuantity is mapped for omnibus and virtual; IB returns an empty string.
     */
    public static String getEstimateQuantityUrl() {
        return getApi(currentChannel, ApiType.EstimateQuantity);
    }

    /**
     * On omnibus and virtual the id fills {id}. The IB cancel URL has no placeholder, so the id is
     * not in its path.
     */
    public static String getCancelOrderUrl(long orderId) {
        return fillInOrderId(getApi(currentChannel, ApiType.CancelOrder), orderId);
    }

    /**
     * A null account falls back to the current channel.
     */
    public static String getOrderDetailUrl(long orderId) {
        return getOrderDetailUrl(orderId, null);
    }

    /**
     * Fetches an order on the given account's channel without changing currentChannel.
     */
    public static String getOrderDetailUrl(long orderId, Account account) {
        return fillInOrderId(getApi(getChannelByAccount(account, currentChannel), ApiType.OrderDetail), orderId);
    }

    public static String getModifyOrderUrl(long orderId) {
        return fillInOrderId(getApi(currentChannel, ApiType.ModifyOrder), orderId);
    }

    /**
     * Replaces every {id} occurrence; a template without it is returned unchanged.
     */
    private static String fillInOrderId(String orderUrl, long orderId) {
        return orderUrl.replace(PARAM_ORDER_ID, String.valueOf(orderId));
    }

    /**
     * All three branches map OrderList.
     */
    public static String getOrderListUrl() {
        return getApi(currentChannel, ApiType.OrderList);
    }

    /**
     * Only omnibus maps OrderListPending.
     */
    public static String getPendingOrderListUrl() {
        return getApi(currentChannel, ApiType.OrderListPending);
    }

    /**
     * Appends one period segment. fullUrl true uses the ChartPeriod constant's string form; false
     * uses a fixed word. For example, weekK with fullUrl false gives the base plus /weekly.
     */
    public static String getTradeRecordUrl(ChartPeriod period, boolean fullUrl) {
        String tradeRecordUrl = getApi(currentChannel, ApiType.TradeRecord);
        // Real-time periods map to hourMinute or minutely, fiveDays to five_day_minutely, and the
        // day and FUT day periods to daily.
        if (period.isRealTime()) {
            if (fullUrl) {
                tradeRecordUrl += "/" + ChartPeriod.hourMinute;
            } else {
                tradeRecordUrl += "/minutely";
            }
        } else if (period == ChartPeriod.fiveDays) {
            if (fullUrl) {
                tradeRecordUrl += "/" + ChartPeriod.fiveDays;
            } else {
                tradeRecordUrl += "/five_day_minutely";
            }
        } else if (period == ChartPeriod.dayK || period == ChartPeriod.FUTDay) {
            if (fullUrl) {
                tradeRecordUrl += "/" + ChartPeriod.dayK;
            } else {
                tradeRecordUrl += "/daily";
            }
        } else if (period == ChartPeriod.weekK || period == ChartPeriod.FUTWeek) {
            if (fullUrl) {
                tradeRecordUrl += "/" + ChartPeriod.weekK;
            } else {
                tradeRecordUrl += "/weekly";
            }
        } else {
            if (fullUrl) {
                tradeRecordUrl += "/" + ChartPeriod.monthK;
            } else {
                tradeRecordUrl += "/monthly";
            }
        }
        return tradeRecordUrl;
    }

    /**
     * Only omnibus maps IpoStatus. Elsewhere the template is empty and String.format returns an
     * empty string.
     */
    public static String getIpoStatusUrl(String symbol) {
        return String.format(getApi(currentChannel, ApiType.IpoStatus), symbol);
    }

    /**
     * Only the symbol is added.
     */
    public static Map<String, ?> getIpoSubscribeParam(String symbol) {
        Map<String, Object> map = UriConfigs.newParams();
        map.put("symbol", symbol);
        return map;
    }

    /**
     * Form version of the contract lookup. sec_type is put as the object, and symbol only for
     * non-MLEG contracts.
     */
    public static Map makeOmnibusContractInfo(Contract contract){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sec_type",contract.getSecType());
        if(!contract.isMLEG()){
            params.put("symbol", contract.getTradeSymbol());
        }
        if (contract.isOption()||contract.isWI()){
            params.put("expiry",contract.getExpiry());
            params.put("strike",contract.getStrike());
            params.put("right",contract.getRight().toString());
        }
        if (contract.isMLEG()) {
            // combo_type comes from getMlegKey(). Legs use the string forms of right and secType,
            // while the JSON variant puts the objects.
            params.put("combo_type",contract.getMlegKey());
            List<ContractLeg> legs = contract.getMlegLegs();
            if (legs != null) {
                for (int i = 0; i < legs.size(); i++) {
                    ContractLeg leg = legs.get(i);
                    String prefix = "contracts[" + i + "]" + ".";
                    params.put(prefix + "symbol", leg.getSymbol());
                    params.put(prefix + "expiry", leg.getExpiry());
                    params.put(prefix + "strike", leg.getStrike());
                    params.put(prefix + "right", leg.getRightString());
                    params.put(prefix + "secType", leg.getSecTypeString());
                    params.put(prefix + "action", leg.getDirection());
                    params.put(prefix + "ratio", leg.getSize());
                }
            }
        }
        // NOTE contracts put the trade symbol again, add currency, and add the issuer id stored on
        // the contract under R.id.tag_key_issuer_id when present.
        if (contract.isNOTE()) {
            params.put("symbol",contract.getTradeSymbol());
            params.put("currency", contract.getStructuredNotesCurrency());
            if (contract.getTag(R.id.tag_key_issuer_id) != null) {
                params.put("issuer_id", contract.getTag(R.id.tag_key_issuer_id));
            }
        }
        return params;
    }

    /**
     * Any exception is caught, and whatever was put so far is returned. Legs are added only when
     * non-empty, and NOTE fields are not sent in this variant.
     */
    public static JSONObject makeOmnibusContractInfoJson(Contract contract) {
        JSONObject params = new JSONObject();
        try {
            params.put("sec_type", contract.getSecType());
            if (!contract.isMLEG()) {
                params.put("symbol", contract.getTradeSymbol());
            }
            if (contract.isOption() || contract.isWI()) {
                params.put("expiry", contract.getExpiry());
                params.put("strike", contract.getStrike());
                params.put("right", contract.getRight().toString());
            }
            if (contract.isMLEG()) {
                params.put("combo_type", contract.getMlegKey());
                List<ContractLeg> legs = contract.getMlegLegs();
                if (legs != null && legs.size() > 0) {
                    JSONArray jsonLegsArray = new JSONArray();
                    for (int i = 0; i < legs.size(); i++) {
                        ContractLeg leg = legs.get(i);
                        JSONObject legObj = new JSONObject();
                        legObj.put("symbol", leg.getSymbol());
                        legObj.put("expiry", leg.getExpiry());
                        legObj.put("strike", leg.getStrike());
                        legObj.put("right", leg.getRight());
                        legObj.put("secType", leg.getSecType());
                        legObj.put("ratio", leg.getSize());
                        legObj.put("action", leg.getDirection());
                        jsonLegsArray.put(legObj);
                    }
                    params.put("contracts", jsonLegsArray);
                }
            }
        } catch (Exception ignore) {
        }

        return params;
    }

    /**
     * Builds {contracts: [...]} with one lookup object per contract, in array order.
     */
    public static JSONObject makeOmnibusContractInfos(Contract[] contracts) {
        JSONObject object = new JSONObject();
        try {
            JSONArray contractsJsonArray = new JSONArray();
            // The array is attached before it is filled; the object holds that same array, so the
            // entries put later appear in the result.
            object.put("contracts", contractsJsonArray);
            J8Arrays.stream(contracts).forEach(new Consumer<Contract>() {
                @Override
                public void accept(Contract contract) {
                    contractsJsonArray.put(makeOmnibusContractInfoJson(contract));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Segment mapping plus the cost algorithm for that segment and an optional quote_type.
     */
    public static Map makeOmnibusHistoricalPnlParam(SegType segType) {
        Map<String, Object> params = UriConfigs.newParams();
        if (segType.isDigi()) {
            params.put("seg_type", "DIGI");
        } else if (segType.isFut()) {
            params.put("seg_type", "FUT");
        } else {
            params.put("seg_type", "SEC");
        }
        // The cost type comes from the shared position settings for this segment, sent by enum
        // name.
        params.put("position_cost_type", PositionSettingsModel.Companion.getCostAlgo(segType).name());
        String quoteType = getQuoteTypePnl();
        if (!TextUtils.isEmpty(quoteType)) {
            params.put("quote_type", quoteType);
        }
        return params;
    }

    /**
     * Only the amount is added.
     */
    public static Map<String, ?> makeOmnibusInstantFundingPredictParam(double amount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("amount", amount);
        return params;
    }

    /**
     * Only omnibus maps OrderListAssociated. The id fills {order_id}, so elsewhere the result is
     * empty.
     */
    public static String getOrderListAssociatedUrl(long orderId) {
        return getApi(currentChannel, ApiType.OrderListAssociated).replace("{order_id}", String.valueOf(orderId));
    }

    /**
     * All three branches map OrderListCanceled.
     */
    public static String getOrderListCanceledUrl() {
        return getApi(currentChannel, ApiType.OrderListCanceled);
    }

    /**
     * All three branches map OrderHistory.
     */
    public static String getOrderHistoryUrl() {
        return getApi(currentChannel, ApiType.OrderHistory);
    }

    /**
     * Only omnibus maps FilledOrderCount.
     */
    public static String getOmnibusFilledOrderCountUrl() {
        return getApi(currentChannel, ApiType.FilledOrderCount);
    }

    /**
     * Mapped for omnibus and virtual; IB returns an empty string.
     */
    public static String getOrderAllTodayUrl() {
        return getApi(currentChannel, ApiType.OrderAllToday);
    }

    public static String getOrderAllUrl() {
        return getApi(currentChannel, ApiType.OrderAll);
    }

    /**
     * Mapped for omnibus and virtual, like OrderAll.
     */
    public static String getOrderAllCountUrl() {
        return getApi(currentChannel, ApiType.OrderAllCount);
    }

    /**
     * On omnibus and virtual this is the same string as the all-orders URL.
     */
    public static String getOrderExchangeUrl() {
        return getApi(currentChannel, ApiType.OrderExchange);
    }

    /**
     * The getters that name a channel (Ib, Bs, Virtual) ignore currentChannel; the rest follow it.
     */
    public static String getAssetsUrl() {
        return getApi(currentChannel, ApiType.Assets);
    }

    /**
     * Always IB, whatever the current channel.
     */
    public static String getIbAssetUrl() {
        return getApi(CHANNEL_IB, ApiType.Assets);
    }

    public static String getBsAssetUrl() {
        return getApi(CHANNEL_OMNIBUS, ApiType.Assets);
    }

    /**
     * Uses a per-trader base from Api and returns null, not an empty string, when that base is
     * empty.
     */
    public static String getBsAssetUrl(String trader) {
        String tradeUrl = Api.getOmnibusTradeUrl(trader);
        return TextUtils.isEmpty(tradeUrl) ? null : tradeUrl + PATH_OMNIBUS_PORTFOLIO_ASSETS;
    }

    /**
     * Same null rule as getBsAssetUrl(String), with the consolidated-asset path.
     */
    public static String getBsConsolidatedAssetUrl(String trader) {
        String tradeUrl = Api.getOmnibusTradeUrl(trader);
        return TextUtils.isEmpty(tradeUrl) ? null : tradeUrl + PATH_OMNIBUS_PORTFOLIO_CONSOLIDATED_ASSETS;
    }

    /**
     * Always virtual, whatever the current channel.
     */
    public static String getVirtualAssetUrl() {
        return getApi(CHANNEL_VIRTUAL, ApiType.Assets);
    }

    public static String getAssetsHistoryUrl() {
        return getApi(currentChannel, ApiType.AssetsHistory);
    }

    /**
     * Mapped for omnibus and virtual; IB returns an empty string.
     */
    public static String getOmnibusMaxDate() {
        return getApi(currentChannel, ApiType.OmnibusMaxDate);
    }

    public static String getDepositHistoryUrl() {
        return getApi(currentChannel, ApiType.DepositHistory);
    }

    /**
     * Mapped for IB and omnibus; a virtual account gets an empty string.
     */
    public static String getDepositHistoryUrl(Account account) {
        return getApi(getChannelByAccount(account, currentChannel), ApiType.DepositHistory);
    }

    /**
     * Holdings is mapped on all three channels.
     */
    public static String getIbHoldingUrl() {
        return getApi(CHANNEL_IB, ApiType.Holdings);
    }

    public static String getBsHoldingUrl() {
        return getApi(CHANNEL_OMNIBUS, ApiType.Holdings);
    }

    public static String getVirtualHoldingUrl() {
        return getApi(CHANNEL_VIRTUAL, ApiType.Holdings);
    }

    /**
     * HoldingsSingle is mapped for omnibus and virtual only.
     */
    public static String getHoldingsSingleUrl() {
        return getApi(currentChannel, ApiType.HoldingsSingle);
    }

    public static String getBsHoldingSingleUrl() {
        return getApi(CHANNEL_OMNIBUS, ApiType.HoldingsSingle);
    }

    public static String getVirtualHoldingSingleUrl() {
        return getApi(CHANNEL_VIRTUAL, ApiType.HoldingsSingle);
    }

    /**
     * Combo holdings exist only on omnibus.
     */
    public static String getBsHoldingComboUrl() {
        return getApi(CHANNEL_OMNIBUS, ApiType.HoldingsCombo);
    }

    /**
     * Only omnibus maps this type, so other channels get an empty string.
     */
    public static String getHoldingComboCorrelateUrl() {
        return getApi(currentChannel, ApiType.HoldingsComboCorrelate);
    }

    public static String getBsHoldingComboCorrelateUrl() {
        return getApi(CHANNEL_OMNIBUS, ApiType.HoldingsComboCorrelate);
    }

    public static String getPortfolioBriefUrl() {
        return getApi(currentChannel, ApiType.PortfolioBrief);
    }

    /**
     * Mapped for IB and omnibus, and makeDividendApi builds on it.
     */
    public static String getDividendHistoryUrl() {
        return getApi(currentChannel, ApiType.DividendHistory);
    }

    /**
     * Only omnibus maps DividendHistoryV2.
     */
    public static String getDividendHistoryUrlV2() {
        return getApi(currentChannel, ApiType.DividendHistoryV2);
    }

    public static String getPortfolioDetailUrl() {
        return getApi(currentChannel, ApiType.PortfolioDetail);
    }

    /**
     * Always IB, whatever the current channel.
     */
    public static String getExchangeRateUrl() {
        return getApi(CHANNEL_IB, ApiType.ExchangeRate);
    }

    /**
     * Mapped for omnibus and virtual.
     */
    public static String getFutureExpireUrl() {
        return getApi(currentChannel, ApiType.futureExpire);
    }

    /**
     * Mapped for omnibus and virtual.
     */
    public static String getOmnibusCurrencyExchangeRateUrl() {
        return getApi(currentChannel, ApiType.OmnibusRate);
    }

    public static String getExchangeCashUrl() {
        return getApi(currentChannel, ApiType.ExchangeCash);
    }

    public static String getExchangeCashPreviewUrl() {
        return getApi(currentChannel, ApiType.ExchangeCashPreview);
    }

    /**
     * Only IB maps PositionRisk.
     */
    public static String getPositionRiskUrl() {
        return getApi(currentChannel, ApiType.PositionRisk);
    }

    /**
     * The V2 type is mapped for omnibus and virtual; IB has only the plain one.
     */
    public static String getAccountAnalyzeUrl(boolean useVV2) {
        return getApi(currentChannel, useVV2 ? ApiType.AccountAnalyzeV2 : ApiType.AccountAnalyze);
    }

    /**
     * Omnibus only, in both versions.
     */
    public static String getOmnibusAccountAnalyzePnlUrl(boolean useVV2) {
        return getApi(currentChannel, useVV2 ? ApiType.OmnibusAnalyzePnlV2 : ApiType.OmnibusAnalyzePnl);
    }

    public static String getOmnibusPnlCalendarUrl() {
        return getApi(currentChannel, ApiType.OmnibusPnlCalendar);
    }

    public static String getOmnibusPnlConfig() {
        return getApi(currentChannel, ApiType.OmnibusPnlConfig);
    }

    /**
     * Mapped for omnibus and virtual.
     */
    public static String getAnalyticsExchangrateUrl(boolean realTime) {
        return getApi(currentChannel, realTime ? ApiType.AnalyticsExchangerateRealtime : ApiType.AnalyticsExchangerate);
    }

    /**
     * All three branches map PlaceOrder.
     */
    public static String getPlaceOrderUrl() {
        return getApi(currentChannel, ApiType.PlaceOrder);
    }

    /**
     * Only omnibus maps PlaceAdvancedOrder.
     */
    public static String getPlaceAdvancedOrderUrl() {
        return getApi(currentChannel, ApiType.PlaceAdvancedOrder);
    }

    /**
     * Only IB maps PlaceOrders.
     */
    public static String getPlaceOrdersUrl() {
        return getApi(currentChannel, ApiType.PlaceOrders);
    }

    public static String getCashRepaymentUrl() {
        return getApi(currentChannel, ApiType.CashRepayment);
    }

    /**
     * Only omnibus maps AccountAbility.
     */
    public static String getOmnibusAccountAbility() {
        return getApi(currentChannel, ApiType.AccountAbility);
    }

    public static String getCashRepaymentCheckUrl() {
        return getApi(currentChannel, ApiType.CashRepaymentCheck);
    }

    /**
     * Mapped for IB and omnibus.
     */
    public static String getStatementReportUrl() {
        return getApi(currentChannel, ApiType.statementReport);
    }

    public static String getOmnibusBillsUrl() {
        return getApi(currentChannel, ApiType.OmnibusBills);
    }

    public static String getOmnibusPdfBillUrl() {
        return getApi(currentChannel, ApiType.OmnibusPdfBill);
    }

    /**
     * These odd-lot getters return their fields directly, without the channel switch.
     */
    public static String getOmnibusOddLotStocksUrl() {
        return OMNIBUS_LOAD_ODD_LOT_STOCKS;
    }

    public static String getOmnibusPlaceOddLotUrl() {
        return OMNIBUS_PLACE_ODD_LOT;
    }

    public static String getVirtualPlaceOddLotUrl() {
        return VIRTUAL_PLACE_ODD_LOT;
    }

    public static String getAccruedInterestUrl() {
        return getApi(currentChannel, ApiType.AccruedInterest);
    }

    /**
     * Mapped for IB and omnibus.
     */
    public static String getWithdrawalInfoUrl() {
        return getApi(currentChannel, ApiType.withdrawalInfo);
    }

    /**
     * id must be non-null, because String.replace rejects null; virtual has no mapping, so its
     * result is empty.
     */
    public static String getWithdrawalUrl(String id) {
        return getApi(currentChannel, ApiType.withdrawal).replace("{id}", id);
    }

    /**
     * singleId false returns the template unfilled. On IB the template has no placeholder either
     * way.
     */
    public static String getWithdrawalCancelUrl(boolean singleId, String id) {
        String url = getApi(currentChannel, ApiType.withdrawalCancel);
        if (singleId) {
            return url.replace("{id}", id);
        }
        return url;
    }

    /**
     * Only omnibus maps GFVStatus.
     */
    public static String getOmnibusGfvStatusUrl() {
        return getApi(currentChannel, ApiType.GFVStatus);
    }

    public static String getOmnibusInstantFundingAmountUrl() {
        return getApi(currentChannel, ApiType.InstantFundingAmount);
    }

    /**
     * When the id is placed in the URL (useUrl true), the body carries no noticeId.
     */
    public static Map<String, ?> makeWithdrawalCancelParams(String id, boolean useUrl) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!useUrl) {
            params.put("noticeId", id);
        }
        return params;
    }

    /**
     * sec_type, symbol and the include flag are always sent; option fields only for options and
     * WI.
     */
    public static Map makeOmnibusTradeDetailParams(Contract contract, boolean includeDerivative) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("sec_type", contract.getSecType().getValue());
        params.put("symbol", contract.getSymbol());
        if (contract.isOption() || contract.isWI()) {
            params.put("expiry", contract.getExpiry());
            params.put("strike", contract.getStrike());
            params.put("right", contract.getRight().toString());
        }
        params.put("include_derivatives", includeDerivative);
        // The cost type is chosen for the segment derived from this contract.
        params.put("position_cost_type", PositionSettingsModel.Companion.getCostAlgo(SegType.fromContract(contract)).name());
        return params;
    }

    /**
     * Two-level switch, first on the channel, then on the API type. The outer default shares the
     * IB case, so an unknown channel resolves to IB endpoints. A pair missing from the inner
     * switch breaks out and returns an empty string; before update() runs, a mapped pair returns
     * null.
     */
    private static String getApi(int column, ApiType apiType) {
        switch (column) {
            default:
            case CHANNEL_IB:
                switch (apiType) {
                    case MaxOrderId:
                        return IB_MAX_ORDER_ID;
                    case CheckOrder:
                        return IB_ORDER_CHECK;
                    case PlaceOrder:
                        return IB_ORDER_PLACE;
                    case PlaceOrders:
                        return IB_ORDER_BATCH_PLACE;
                    case ModifyOrder:
                        return IB_ORDER_MODIFY;
                    case CancelOrder:
                        return IB_ORDER_CANCEL;
                    case OrderList:
                        return IB_ORDER_LIST;
                    case OrderListCanceled:
                        return IB_ORDER_LIST_CANCELED;
                    case OrderHistory:
                        return IB_ORDER_HISTORY;
                    case OrderDetail:
                        return IB_ORDER_DETAIL;
                    case OrderExchange:
                        return IB_ORDER_EXCHANGE;
                    case Assets:
                        return IB_PORTFOLIO_ASSETS;
                    case AssetsHistory:
                        return IB_PORTFOLIO_ASSETS_HISTORY;
                    case DepositHistory:
                        return IB_PORTFOLIO_DEPOSIT_HISTORY;
                    case Holdings:
                        return IB_PORTFOLIO_HOLDINGS;
                    case PortfolioBrief:
                        return IB_PORTFOLIO_BRIEF;
                    case PortfolioDetail:
                        return IB_PORTFOLIO_DETAIL;
                    case CloseCashBalance:
                        return IB_CLOSE_CASH_BALANCE;
                    case ExchangeRate:
                        return IB_EXCHANGE_RATE;
                    case ExchangeCash:
                        return IB_EXCHANGE_CASH;
                    case TradeRecord:
                        return IB_TRADE_RECORD;
                    case PositionRisk:
                        return IB_POSITION_RISK;
                    case AccountAnalyze:
                        return IB_ACCOUNT_ANALYZE;
                    case ContractInfo:
                        return IB_CONTRACT_INFO;
                    case CashRepayment:
                        return IB_CASH_REPAYMENT;
                    case statementReport:
                        return IB_STATEMENT_REPORT;
                    case AccruedInterest:
                        return IB_GET_INTEREST;
                    case withdrawalInfo:
                        return IB_WITHDRAWAL_INFO;
                    case withdrawal:
                        return IB_WITHDRAWAL_SINGLE;
                    case withdrawalCancel:
                        return IB_WITHDRAWAL_CANCEL;
                    case CashRepaymentCheck:
                        // CashRepaymentCheck shares the IB repayment URL, and the check flag in
                        // makeIbCashRepayment is what separates the two calls.
                        return IB_CASH_REPAYMENT;
                    case DividendHistory:
                        return IB_DIVIDEND_HISTORY;
                    case PlaceOrderCompanyAction:
                        return IB_PLACE_ORDER_COMPANY_ACTION;
                }
                break;
            case CHANNEL_OMNIBUS:
                // Types not listed here, such as MaxOrderId or PositionRisk, fall through to the
                // empty-string return.
                switch (apiType) {
                    case AccountAbility:
                        return OMNIBUS_ACCOUNT_ABILITY;
                    case TradeRecord:
                        return OMNIBUS_TRADE_RECORD;
                    case CheckOrder:
                        return OMNIBUS_ORDER_CHECK;
                    case EstimateQuantity:
                        return OMNIBUS_ORDER_ESTIMATE_QUANTITY;
                    case PlaceOrder:
                        return OMNIBUS_ORDER_PLACE;
                    case PlaceAdvancedOrder:
                        return OMNIBUS_ADVANCED_ORDER_PLACE;
                    case ModifyOrder:
                        return OMNIBUS_ORDER_MODIFY;
                    case CancelOrder:
                        return OMNIBUS_ORDER_CANCEL;
                    case OrderDetail:
                        return OMNIBUS_ORDER_DETAIL;
                    case OrderList:
                        return OMNIBUS_ORDER_LIST;
                    case OrderListPending:
                        return OMNIBUS_ORDER_LIST_PENDDING;
                    case OrderListCanceled:
                        return OMNIBUS_ORDER_LIST_CANCELED;
                    case OrderListAssociated:
                        return OMNIBUS_ORDER_LIST_ASSOCIATED;
                    case OrderHistory:
                        return OMNIBUS_ORDER_HISTORY;
                    case FilledOrderCount:
                        return OMNIBUS_FILLED_ORDER_COUNT;
                    case OrderAllToday:
                        return OMNIBUS_ORDER_ALL_TODAY;
                    case OrderAll:
                        return OMNIBUS_ORDER_ALL;
                    case OrderAllCount:
                        return OMNIBUS_ORDER_ALL_COUNT;
                    case OrderExchange:
                        return OMNIBUS_ORDER_EXCHANGE;
                    case Assets:
                        return OMNIBUS_PORTFOLIO_ASSETS;
                    case DepositHistory:
                        return OMNIBUS_DEPOSIT_HISTORY;
                    case Holdings:
                        return OMNIBUS_PORTFOLIO_HOLDINGS;
                    case HoldingsSingle:
                        return OMNIBUS_PORTFOLIO_HOLDINGS_SINGLE;
                    case HoldingsCombo:
                        return OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE;
                    case HoldingsComboCorrelate:
                        return OMNIBUS_PORTFOLIO_HOLDINGS_COMBOMODE_CORRELATE;
                    case AccountAnalyze:
                        return OMNIBUS_ACCOUNT_ANALYZE;
                    case AccountAnalyzeV2:
                        return OMNIBUS_ACCOUNT_ANALYZE_V2;
                    case OmnibusMaxDate:
                        return OMNIBUS_MAX_DATE;
                    case PortfolioBrief:
                        return OMNIBUS_PORTFOLIO_BRIEF;
                    case ContractInfo:
                        return OMNIBUS_CONTRACT_INFO;
                    case CashRepayment:
                        return OMNIBUS_CASH_REPAYMENT;
                    case ExchangeCash:
                        return OMNIBUS_EXCHANGE_CASH;
                    case ExchangeCashPreview:
                        return OMNIBUS_EXCHANGE_CASH_PREVIEW;
                    case IpoStatus:
                        return OMNIBUS_IPO_STATUS;
                    case CashRepaymentCheck:
                        return OMNIBUS_CASH_REPAYMENT_CHECK;
                    case OmnibusRate:
                        return OMNIBUS_EXCHANGE_RATE;
                    case AccruedInterest:
                        return OMNIBUS_GET_INTEREST;
                    case futureExpire:
                        return OMNIBUS_NEAR_EXPIRATION;
                    case withdrawalInfo:
                        return OMNIBUS_WITHDRAWAL_INFO;
                    case withdrawalCancel:
                        return OMNIBUS_WITHDRAWAL_CANCEL;
                    case withdrawal:
                        return OMNIBUS_WITHDRAWAL_SINGLE;
                    case statementReport:
                        return OMNIBUS_STATEMENT_REPORT;
                    case OmnibusBills:
                        return OMNIBUS_BILLS;
                    case OmnibusPdfBill:
                        return OMNIBUS_PDF_BILL;
                    case OmnibusAnalyzePnl:
                        return OMNIBUS_ACCOUNT_ANALYZE_PNL;
                    case OmnibusAnalyzePnlV2:
                        return OMNIBUS_ACCOUNT_ANALYZE_PNL_V2;
                    case OmnibusPnlCalendar:
                        return OMNIBUS_ACCOUNT_ANALYZE_PNL_CALENDAR;
                    case OmnibusPnlConfig:
                        return OMNIBUS_ACCOUNT_ANALYZE_PNL_CONFIG;
                    case PortfolioDetail:
                        return OMNIBUS_PORTFOLIO_DETAIL;
                    case DividendHistory:
                        return OMNIBUS_DIVIDEND_HISTORY;
                    case DividendHistoryV2:
                        return OMNIBUS_DIVIDEND_HISTORY_V2;
                    case AnalyticsExchangerate:
                        return OMNIBUS_ANALYTICS_EXCHANGERATE;
                    case AnalyticsExchangerateRealtime:
                        return OMNIBUS_ANALYTICS_EXCHANGERATE_REALTIME;
                    case GFVStatus:
                        return OMNIBUS_GFV_STATUS;
                    case InstantFundingAmount:
                        return OMNIBUS_INSTANT_FUNDING_AMOUNT;
                }
                break;
            case CHANNEL_VIRTUAL:
                // The virtual branch maps no withdrawal, dividend, deposit or trade-record types.
                switch (apiType) {
                    case CheckOrder:
                        return VIRTUAL_ORDER_CHECK;
                    case EstimateQuantity:
                        return VIRTUAL_ORDER_ESTIMATE_QUANTITY;
                    case PlaceOrder:
                        return VIRTUAL_ORDER_PLACE;
                    case ModifyOrder:
                        return VIRTUAL_ORDER_MODIFY;
                    case CancelOrder:
                        return VIRTUAL_ORDER_CANCEL;
                    case OrderListCanceled:
                        return VIRTUAL_ORDER_LIST_CANCELED;
                    case OrderDetail:
                        return VIRTUAL_ORDER_DETAIL;
                    case OrderHistory:
                        return VIRTUAL_ORDER_HISTORY;
                    case OrderList:
                        return VIRTUAL_ORDER_LIST;
                    case Assets:
                        return VIRTUAL_PORTFOLIO_ASSETS;
                    case Holdings:
                        return VIRTUAL_PORTFOLIO_HOLDINGS;
                    case HoldingsSingle:
                        return VIRTUAL_PORTFOLIO_HOLDINGS_SINGLE;
                    case AccountAnalyze:
                        return VIRTUAL_ACCOUNT_ANALYZE;
                    case AccountAnalyzeV2:
                        return VIRTUAL_ACCOUNT_ANALYZE_V2;
                    case OmnibusMaxDate:
                        return VIRTUAL_MAX_DATE;
                    case PortfolioBrief:
                        return VIRTUAL_PORTFOLIO_BRIEF;
                    case ContractInfo:
                        return VIRTUAL_CONTRACT_INFO;
                    case CashRepayment:
                        return VIRTUAL_CASH_REPAYMENT;
                    case ExchangeCash:
                        return VIRTUAL_EXCHANGE_CASH;
                    case ExchangeCashPreview:
                        return VIRTUAL_EXCHANGE_CASH_PREVIEW;
                    case CashRepaymentCheck:
                        return VIRTUAL_CASH_REPAYMENT_CHECK;
                    case OrderAll:
                        return VIRTUAL_ORDER_ALL;
                    case OrderAllCount:
                        return VIRTUAL_ORDER_ALL_COUNT;
                    case OrderAllToday:
                        return VIRTUAL_ORDER_ALL_TODAY;
                    case OrderExchange:
                        return VIRTUAL_ORDER_EXCHANGE;
                    case OmnibusRate:
                        return VIRTUAL_EXCHANGE_RATE;
                    case futureExpire:
                        return VIRTUAL_NEAR_EXPIRATION;
                    case AnalyticsExchangerate:
                        return VIRTUAL_ANALYTICS_EXCHANGERATE;
                    case AnalyticsExchangerateRealtime:
                        return VIRTUAL_ANALYTICS_EXCHANGERATE_REALTIME;
                }
                break;
        }
        // Returned for any channel and type pair that no inner case maps.
        return "";
    }

    /**
     * The symbol is URL-encoded and appended after the trailing slash of the risk base.
     */
    public static String makeUSStockRiskApi(IBContract contract) {
        return API_STOCK_US_RISK + UriConfigs.encode(contract.getSymbol());
    }

    /**
     * Only the IB branch maps PlaceOrderCompanyAction, so on other channels the result starts with
     * a slash and holds only the symbol and market.
     */
    public static String makeCorporateActionsApi(String symbol, String market) {
        return getApi(currentChannel, ApiType.PlaceOrderCompanyAction) + "/" + symbol + "/" + market;
    }

    /**
     * Passes a null segment to the overload.
     */
    public static String getQuoteType() {
        return getQuoteType(null);
    }

    /**
     * PreandPost gives ETH, Overnight gives OVERNIGHT, and any other setting gives null; segType
     * may be null, as the overload passes.
     */
    public static String getQuoteType(SegType segType) {
        String type = PositionSettingsModel.getPositionCalculation(segType);
        if (TextUtils.equals("PreandPost", type)) {
            return QUOTE_TYPE_ETH;
        } else if (TextUtils.equals("Overnight", type)) {
            return QUOTE_TYPE_OVERNIGHT;
        }
        return null;
    }

    public static String getQuoteTypePnl() {
        return getQuoteTypePnl(null);
    }

    /**
     * Same mapping as getQuoteType, except PreandPost gives HOURING. Callers leave out quote_type
     * when the result is null.
     */
    public static String getQuoteTypePnl(SegType segType) {
        String type = PositionSettingsModel.getPositionCalculation(segType);
        if (TextUtils.equals("PreandPost", type)) {
            return "HOURING";
        } else if (TextUtils.equals("Overnight", type)) {
            return QUOTE_TYPE_OVERNIGHT;
        }
        return null;
    }

    /**
     * Keys for getApi. Each channel branch resolves only the constants it lists. A new constant
     * needs a case in each branch that should serve it; otherwise that branch returns an empty
     * string.
     */
    public enum ApiType {
        MaxOrderId,
        CheckOrder,
        EstimateQuantity,
        TradeRecord,
        PlaceOrder,
        PlaceAdvancedOrder,
        PlaceOrders,
        ModifyOrder,
        CancelOrder,
        OrderDetail,
        OrderList,
        OrderListPending,
        OrderListCanceled,
        OrderListAssociated,
        OrderHistory,
        FilledOrderCount,
        OrderAllToday,
        OrderAll,
        OrderAllCount,
        OrderExchange,
        Assets,
        AssetsHistory,
        DepositHistory,
        Holdings,
        HoldingsSingle,
        HoldingsCombo,
        HoldingsComboCorrelate,
        PortfolioBrief,
        DividendHistory,
        DividendHistoryV2,
        AnalyticsExchangerate,
        AnalyticsExchangerateRealtime,
        GFVStatus,
        InstantFundingAmount,
        PortfolioDetail,
        CloseCashBalance,
        ExchangeRate,
        ExchangeCash,
        ExchangeCashPreview,
        PositionRisk,
        AccountAnalyze,
        AccountAnalyzeV2,
        OmnibusMaxDate,
        OmnibusAnalyzePnl,
        OmnibusAnalyzePnlV2,
        OmnibusPnlCalendar,
        OmnibusPnlConfig,
        ContractInfo,
        CashRepayment,
        CashRepaymentCheck,
        statementReport,
        OmnibusBills,
        OmnibusPdfBill,
        IpoStatus,
        OmnibusRate,
        AccruedInterest,
        futureExpire,
        withdrawalInfo,
        withdrawal,
        withdrawalCancel,
        PlaceOrderCompanyAction,
        AccountAbility,
    }
}
