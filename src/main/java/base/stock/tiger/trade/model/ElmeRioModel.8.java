package base.stock.tiger.trade.model;
import android.content.Intent;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.AggregationAssetResponse;
import base.stock.tiger.trade.data.InstantFundingStatus;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tiger.trade.network.api.TradeOmniApi;
import base.stock.tiger.trade.network.api.TradeVirtualApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.HttpConnect;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.account.AccountProfessional;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.data.quote.BondMarketHistoryResponse;
import com.quaroza.kernel.data.quote.QuoteCorporateActions;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.AccountManager;
import com.quaroza.kernel.oauth.OauthApi;
import com.quaroza.kernel.oauth.UniversalCustomerModel;
import java.util.Date;

import java8.util.concurrent.CompletableFuture;

import org.joda.time.LocalDate;
import org.json.JSONObject;

public class ElmeRioModel extends Contexts {

    /**
     * Always broadcasts, even when the request fails. The event flag means a risk item was
     * present, and the extra boolean means that item's status is 1.
     */
    public static void loadStockRisk(final Event event, IBContract contract) {
        String url = TradeApi.makeUSStockRiskApi(contract);
        HttpConnect.getInstance().getString(url, null, (success, original, error) -> {
            Response response = Responses.parse(success, error, original);
            boolean status = false;
            boolean active = false;
            try {
                JSONObject item = response.data.optJSONObject("item");
                if (item != null) {
                    status = true;
                    // Only an explicit status of 1 counts as active. A missing status defaults to
                    // 0 and so reads as inactive.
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

    /**
     * Returns true (limited) when no virtual account matches the current id, or when the contract
     * fits none of the listed kinds. The alert callback fires only for a limited result and only
     * if alert is set.
     */
    public static boolean isVirtualAccountTradePermissionLimited(Contract contract, boolean alert) {
        VirtualAccount virtual = VirtualAccountModel.getVirtualAccountById(TigerAccountModel.getVirtualAccount());
        if (virtual != null) {
            // Branch order matters. A contract matching an earlier test, such as a US stock, is
            // judged by that flag alone and never reaches the WI or future checks.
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

    /**
     * FD/ND and tourist accounts are always tradeable here. Omnibus depends on the contract info,
     * and every other account type returns false.
     */
    public static boolean isTradeableCn(ContractInfo contractInfo) {
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            return true;
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable();
        }
        return false;
    }

    /**
     * For FD/ND and tourist accounts, stockMarket must be non-null because it is dereferenced
     * directly. Only the omnibus path tolerates a null contractInfo.
     */
    public static boolean isCurrentAccountCnBuySell(StockMarket stockMarket, ContractInfo contractInfo) {
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            StockMarket.AStockDetail aStockDetail = stockMarket.getAStockDetail();
            return aStockDetail != null && aStockDetail.isIbTradeBuySell();
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable() && !contractInfo.getCloseOnly();
        }
        return false;
    }

    /**
     * This mirrors the buy-sell check, except that omnibus requires close-only to be set instead
     * of unset.
     */
    public static boolean isCurrentAccountCnOnlyClose(StockMarket stockMarket, ContractInfo contractInfo) {
        if (isUsingFdOrNd() || AccountKernelModel.isTouristAccount()) {
            StockMarket.AStockDetail aStockDetail = stockMarket.getAStockDetail();
            return aStockDetail != null && aStockDetail.isIbTradeSell();
        } else if (isUsingOmnibus()) {
            return contractInfo != null && contractInfo.getTradeable() && contractInfo.getCloseOnly();
        }
        return false;
    }

    public interface OnloadOnTradeCountListener {
        void onLoadTradeCoun(int count);
    }

    /**
     * The account professional info is stored before the broadcast goes out. The message carries
     * the raw JSON on success and the server msg otherwise.
     */
    public static void getProfessionalState(final Event event) {
        String url = OauthApi.API_ACCOUNT_PROFESSIONAL;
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

    /**
     * Does nothing for accounts other than FD/ND, so no broadcast is sent at all in that case.
     */
    public static void getCorporateActions(String market, String symbol) {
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
                    // A split takes precedence over a dividend, so only one action is ever
                    // reported.
                    if (corporateActions.getSplit() != null) {
                        corporate_actions = ResourceUtil.getString(R.string.common_split_shares);
                        exec_date = corporateActions.getSplit().getExecuteDate();
                    } else if (corporateActions.getDividend() != null) {
                        corporate_actions = ResourceUtil.getString(R.string.common_dividends);
                        exec_date = corporateActions.getDividend().getExecuteDate();
                    }
                    // only an action executed today is broadcast; other dates send nothing
                    if (!TextUtils.isEmpty(corporate_actions) && !TextUtils.isEmpty(exec_date)) {
                        // The execution date is read as midnight in the market's time zone. It is
                        // then turned back into a date in the device's default zone and compared
                        // with the device's today, so the two zones can disagree near midnight.
                        String timeZone = TimeUtil.getTimeZoneByRegion(Region.convertRegion(market));
                        String todayStr = new LocalDate().toString("yyyy-MM-dd");
                        long times = TimeUtil.fromString(exec_date, "yyyy-MM-dd", timeZone);
                        String exec_date2 = LocalDate.fromDateFields(new Date(times)).toString("yyyy-MM-dd");
                        if (TextUtils.equals(todayStr, exec_date2)) {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PLACE_ORDER_COMPANY_ACTION, true, corporate_actions));
                        }
                        return;
                    }
                }
            }
            // A false result is sent for a failed request, missing data, or a response with
            // neither a split nor a dividend.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PLACE_ORDER_COMPANY_ACTION, false, ""));
        });
    }

    /**
     * 交易帐号 GFV 信息
     */
    public static void getGVF(final Event event) {
        // Nothing is broadcast when the response has no data. Otherwise the success flag is passed
        // through as-is, so a failed call with data still broadcasts.
        HttpTrade.instance().getString(TradeApi.getOmnibusGfvStatusUrl(), null, (success, originalResult, message) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, message, originalResult);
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
        // An empty URL means no request and no broadcast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpTrade.instance().getString(url, null, (success, originalResult, message) -> {
            Response response = TradeResponses.parseOmnibusTrade(success, message, originalResult);
            if (response.success) {
                try {
                    // getDouble throws when any of the three amounts is missing, which skips the
                    // transfer check and the broadcast.
                    double depositAmount = response.data.getDouble("depositAmount");
                    double withdrawAmount = response.data.getDouble("withdrawAmount");
                    double instantFundingAmount = response.data.getDouble("instantFundingAmount");
                    // The broadcast needs both requests to succeed. The three amounts are captured
                    // from the first response and combined with can_submit from the second.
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

    /**
     * Returns null when the account is not a deposit account, or is neither omnibus nor virtual,
     * so callers must check for null. The cached aggregation asset goes to the instance matching
     * the account type.
     */
    public static CompletableFuture<AggregationAssetResponse> loadAggregationAsset(String accountId) {
        if (!TigerAccountModel.isDeposit()) return null;
        if (isUsingOmnibus()) {
            return TradeOmniApi.Companion.getAggregationAsset(accountId, TradeApi.getQuoteType()).whenComplete((response, throwable) -> {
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

    /**
     * Requires an omnibus account, and digital segments are always excluded. Contra accounts rely
     * on a single feature flag. Other accounts need a margin or cash main account with its own
     * flag set.
     */
    public static boolean isAutoCurrencyConversionSupported(SegType segType) {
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

    /**
     * Only a null segment or SEC passes. A null segType is still handed to getAssets in the
     * non-contra branch.
     */
    public static boolean isAutoRepaySupported(SegType segType) {
        if (!TigerAccountModel.isUsingOmnibus()) {
            return false;
        }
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

    /**
     * The entry is shown when either auto currency conversion or auto repay is supported for the
     * segment.
     */
    public static boolean showAutoCurrencyConversionEntry(SegType segType) {
        return isAutoCurrencyConversionSupported(segType) || isAutoRepaySupported(segType);
    }

    public static boolean isUninvestedCashSupported() {
        return TigerAccountModel.isUsingOmnibus() && TigerAccountModel.isTBAU();
    }

    public static CompletableFuture<BondMarketHistoryResponse> getTradingRule() {
        return TradeOmniApi.Companion.getTradingRules("US", "BOND");
    }

    /**
     * Contra accounts never show the auto repay prompt at order time, whatever the helper reports.
     */
    public static boolean showAutoRepayWhenPlaceOrder(SegType segType) {
        return AutoRepayHelper.Companion.isAutoRepayEnabled(segType) && !TigerAccountModel.isUsingContra();
    }

    public static boolean showAutoRepayUnsetWhenPlaceOrder(SegType segType) {
        return AutoRepayHelper.Companion.isAutoRepayUnset(segType) && !TigerAccountModel.isUsingContra();
    }
}
