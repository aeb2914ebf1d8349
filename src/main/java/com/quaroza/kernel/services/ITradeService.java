package com.quaroza.kernel.services;

import android.content.Context;
import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.ExchangeType;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tools.network.InterceptableApi;

import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.PnlShareData;
import com.quaroza.kernel.data.PositionCostType;
import com.quaroza.kernel.data.TradeRecord;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.data.config.CurrencyConfig;
import com.quaroza.kernel.data.config.ModuleRuleListItem;
import com.quaroza.kernel.data.config.PortfolioCostAlgo;
import com.quaroza.kernel.data.config.PortfolioDataField;
import com.quaroza.kernel.data.config.PortfolioFunctionEntry;
import com.quaroza.kernel.data.quote.BondMarketHistoryResponse;
import com.quaroza.kernel.data.quote.OptionStrategyMarginRequest;
import com.quaroza.kernel.data.quote.OptionStrategyMarginResponse;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.StrucNotesConfig;
import com.quaroza.kernel.data.trade.TradeData;

import java8.util.concurrent.CompletableFuture;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface ITradeService {

    void init();

    void aiCertification(Context context);

    void piCertification(Context context);

    void clear();

    void clearIpoAccountType();

    Account currentIpoAccountType();

    IStatus currentIpoStatus();

    List<IStatus> getIpoSwitchAccounts();

    void switchIpoAccountType(Context context, IStatus account);

    void switchIpoAccountTypeAndLoadHoldings(Context context, IStatus account);

    Account currentAccountType();

    void switchAccountType(Account account, String customerId, String accountId);

    void switchAccount(Context context, Account account, Status2 status, String virtualId);

    void updateApi();

    void putAuthOption(String userName);

    void updateAuthData(AuthData authData);

    void loadFilledOrderCount(SegType segType, String startDate, String endDate, Contract contract, boolean isBothSTKOPT, boolean isFuzzySearch, Event event);

    /**
     * No value is returned; the supplied event is the caller's handle on the outcome, as with the
     * other Event-taking loaders.
     */
    void loadOrderDetail(long orderId, Event event, boolean showCharge);

    void initMqtt();

    void updateQuoteByPush(StockMarket stockMarket);

    void loadHoldings();

    void wiCertification(Context context);

    void loadTotalAssets();

    /**
     * Accepts a null intent, and both the pair and its second element are nullable, so callers
     * must check each.
     */
    Pair<Long, String> getOrderInfo(Intent intent);

    boolean isRelationTypeCustomer();

    boolean isRelationTypeClient();

    void sortOrders(List<Order> orders, boolean keepActive);

    String getAccountId();

    String getAccountType();

    boolean isMarginAccount(boolean isFut);

    boolean isCashAccount(boolean isFut);

    InterceptableApi[] generateOrderedMonitorApi();

    void loadContractInfo(Contract referContract, Event contractInfo);

    /**
     * Elements of the vararg may be null.
     */
    void loadContractInfos(Event event, Contract... contracts);

    boolean isTradable(StockDetail stockDetail, ContractInfo contractInfo);

    boolean isUsOtcTradePermissionLimited(Context context, StockMarket stockMarket);

    boolean isSgDlcTradePermissionLimited(Context context, StockMarket stockMarket);

    boolean isCurrentAccountCnOnlyClose(StockMarket stockMarket, ContractInfo contractInfo);

    boolean isCurrentAccountCnBuySell(StockMarket stockMarket, ContractInfo contractInfo);

    PnlShareData fulfillContent(Holding holding);

    PnlShareData fulfillContent(Order order);

    PnlShareData getHoldingShareData(String symbol);

    /**
     * Passwords arrive as char[] rather than String, so the caller can overwrite them after the
     * call; a String stays in memory until it is garbage collected.
     */
    void logInTrade(Event tradeVerifyOtp, char[] charArray, String tradeSign, String timestamp, char[] newPassword);

    void loadIndividualHolding(IBContract contract);

    void loadIndividualOrders(IBContract contract);

    void fetchAccountAbility();

    boolean hasFracShareAbility();

    boolean isFracSharePermissionManual();

    IStatus getCurrentStatus();

    boolean isCurrentCashAccount();

    void logOut();

    VirtualAccount getVirtualAccount();

    boolean isVirtualAccountOpened();

    boolean isUsingIbNd();

    boolean isNDUndoneVerifyUserInfo();

    boolean isOmnibusUndoneVerifyUserInfo();

    void loadOrderHistoryBySymbol(Event event, long startDate, long endDate, String targetDate, IBContract contract);

    /**
     * lastOrderId defaults to null so callers may omit it; limit and most filters are nullable as
     * well.
     */
    void loadOrderHistoryByMonth(Event event, String startDate, String endDate, Contract contract, SegType segType, boolean isFuzzySearch, boolean isConditionalOrder, Integer limit, Long lastOrderId);
    default void loadOrderHistoryByMonth(Event event, String startDate, String endDate, Contract contract, SegType segType, boolean isFuzzySearch, boolean isConditionalOrder, Integer limit) {
        loadOrderHistoryByMonth(event, startDate, endDate, contract, segType, isFuzzySearch, isConditionalOrder, limit, null);
    }

    /**
     * Returns String, while the no-argument overload returns CharSequence, so the two are not
     * interchangeable.
     */
    String getAccountName(IStatus status, boolean isShort, boolean appendAccountId);

    CharSequence getAccountName();

    double getExchangeRate(String currency);

    double exchange(double v, String origCurrency, String destCurrency);

    void updateCurrency(boolean force);

    double getAvailableEE();

    /**
     * The future is the java8.util backport, not java.util.concurrent.CompletableFuture, so it
     * cannot be passed where the JDK type is expected.
     */
    CompletableFuture<List<TradeRecord>> loadTradeRecord(IBContract contract, ChartPeriod period, long startDate, long endDate);

    boolean isPositionCalculationOvernight();

    boolean isPositionPnlSupported();

    boolean isOpened();

    void updateTradeChannel();

    double getRateByExchangeType(ExchangeType exchangeType, boolean useOmnibusSelfRate);

    void setGreyMarketSigned(boolean signed);

    boolean isOpenContraAvailable();

    boolean isUsingContra();

    boolean showContraAccountGuideEntry();

    CompletableFuture<TradeData<StrucNotesConfig>> requestStructuredNotesConfig(String productType);

    void saveEntrustAccountStatus(boolean open);

    String getCurrentAccountType();

    boolean getTradeProMode();

    void setTradeProModeNet(String value);

    String getTradeProModeNet();

    boolean isOpenedButDeposit();

    boolean isDeposit();

    VirtualAccount getDefaultVirtualAccount();

    Status2 getStatusByCustomerId(String customerId);

    List<Status2> getBsStatuses();

    Status2 getContraStatus();

    boolean hasContraStatus();

    Status2 getOpeningRealStatus();

    List<Status2> getActualAccountList();

    Account getAccountByCustomerId(String customerId);

    String getCurrentAccountCustomerId();

    Status2 getActualCurrentStatus();

    boolean isMarsco();

    void initVirtualAccounts();

    String getCurrentTradeAccount();

    Map<String, Holding> getCurrentAccountHoldings();

    Map<String, Holding> getCurrentAccountHoldings(SegType segType);

    /**
     * Prefer this overload; the String-keyed getHolding and haveHolding are deprecated in favour
     * of the Contract versions.
     */
    Holding getHolding(Contract contract);

    @Deprecated // 使用 #getHolding(Contract)
    Holding getHolding(String symbol);

    boolean haveHolding();

    @Deprecated // 使用 #haveHolding(Contract)
    boolean haveHolding(String key);

    boolean haveHolding(Contract contract);

    boolean isUsingVirtual();

    boolean openOmnibusAccount(Context context);

    boolean isOpenOmnibusAvailable();

    boolean isUsingOmnibusFA();

    /**
     * 是否正在使用综合账户
     */
    boolean isUsingOmnibus();

    boolean isUsingFdOrNd();

    String getFractionShareLink();

    boolean isOmnibusSupportTradeOnlyLocal(IBContract contract, StockDetail stockDetail);

    String getTradeAuthHeaderString();

    boolean haveActiveOrders(String key);

    void wrapOmnibusHoldings(Collection<? extends Holding> holdings);

    String getCurrentLicense();

    void setHasTradePassword();

    boolean needSetTradePassword();

    CharSequence getTradeAccountName();

    boolean isOpenedOrDeposit();

    boolean isLinkCustomerOrClient();

    boolean isAFSL();

    boolean isTBSG();

    boolean isTBMS();

    boolean isTBAU();

    boolean isTBHK();

    boolean isTBNZ();

    boolean isTFNZ();

    boolean isTBKIWI();

    boolean isIbCash();

    boolean isOmnibusCash();

    boolean isAnyDeposit();

    boolean isAnyLiveDeposit();

    boolean isAnyLiveOpened();

    boolean isAnyBsOpened();

    double getAssetExchangeRate(SegType segType, ExchangeType exchangeType);

    boolean supportFracShare();

    boolean isFingerprintLockEnable();

    PositionCostType getCostAlgo(SegType segType);

    void setCostAlgo(SegType segType, PositionCostType costType);

    PositionCostType getPositionCostType(SegType segType);

    List<PositionCostType> getCostAlgoSupported(SegType segType);

    void setPortfolioMode(String value);

    String getPortfolioMode();

    List<PortfolioCostAlgo> getPortfolioCostAlgos();

    void setPortfolioCostAlgos(List<PortfolioCostAlgo> value);

    List<PortfolioDataField> getPortfolioDataField();

    void setModuleRuleList(List<ModuleRuleListItem> value);

    void setPortfolioDataField(List<PortfolioDataField> value);

    void setCurrencyConfig(List<CurrencyConfig> value);

    List<CurrencyConfig> getCurrencyConfig();

    String getAccountCapabilities();

    boolean isPortfolioStrategyMode(SegType segType);

    boolean isOptionsExpirePrioritizeSupported(SegType segType);

    boolean getOptionsSmartSortingP();

    boolean isOpenOrderAlertVibrate();

    boolean isOpenOrderAlertSound();

    void openOrderAlertVibrate(boolean open);

    void openOrderAlertSound(boolean open);

    boolean isPortfolioConfigPro();

    void getProfessionalState(Event event);

    CompletableFuture<OptionStrategyMarginResponse> loadOptionsStrategyMargin(OptionStrategyMarginRequest request);

    /**
     * Only the appear count may be null; the three entry lists are required, though they may be
     * empty.
     */
    void setPortfolioFunctionEntry(Integer portfolioFunctionModuleAppearCount, List<PortfolioFunctionEntry> portfolioModuleBelowAsset, List<PortfolioFunctionEntry> portfolioFunctionModule, List<PortfolioFunctionEntry> portfolioFunctionModulePro);

    boolean canCDPTrading();

    CompletableFuture<BondMarketHistoryResponse> getTradingRule();

    void setPortfolioPageEdition(String portfolioPageEdition);

    void setOptionsSmartSortingP(boolean value);

    void showTips(String tips);
}

