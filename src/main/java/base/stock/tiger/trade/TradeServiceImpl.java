/*
 * Implements the ITradeService contract by forwarding each call to the account, data, exchange,
 * settings and preference helpers, so callers reach trade accounts, holdings, orders, exchange
 * rates and portfolio settings through one interface. The class keeps no state of its own: every
 * value is read from or written to the delegated models. Most methods are single delegations. A
 * few add logic of their own: they choose between omnibus and global assets or between virtual and
 * omnibus APIs, combine several permission checks, or chain an asynchronous IPO account switch to
 * a holdings reload through a one-shot broadcast receiver. init starts the account model, the data
 * model and config sync in that order, and clear drops the cached trade data and account
 * abilities.
 */
package base.stock.tiger.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.ExchangeType;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.data.personal.TradeConfigSync;
import base.stock.tiger.trade.model.AssetCurrencyModel;
import base.stock.tiger.trade.model.ExchangeModel;
import base.stock.tiger.trade.model.PortfolioConfigModel;
import base.stock.tiger.trade.model.PositionFieldSettingModel;
import base.stock.tiger.trade.model.PositionSettingsModel;
import base.stock.tiger.trade.model.SwitchAccountModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tiger.trade.model.TradeConnectModel;
import base.stock.tiger.trade.model.VirtualAccountModel;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tiger.trade.network.api.TradeOmniApi;
import base.stock.tiger.trade.network.api.TradeVirtualApi;
import base.stock.tiger.trade.network.api.VirtualApi;
import base.stock.tiger.trade.utils.HoldingShareUtil;
import base.stock.tools.GsonHelper;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.InterceptableApi;
import base.stock.tools.network.strategy.AccumulateApi;
import base.stock.tools.view.Toasts;

import com.quaroza.kernel.data.AuthData;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.PnlShareData;
import com.quaroza.kernel.data.PositionCostType;
import com.quaroza.kernel.data.TradeRecord;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountAbilities;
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
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.services.ITradeService;
import com.quaroza.kernel.ui.MessageDialogs;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import kotlin.Pair;

/**
 * Declares no fields, so separate instances behave the same: all reads and writes go to static
 * models, companion objects or INSTANCE singletons.
 */
public class TradeServiceImpl implements ITradeService {
    @Override
    public IStatus getCurrentStatus() {
        return TigerAccountModel.getCurrentStatus();
    }

    @Override
    public Status2 getActualCurrentStatus() {
        return TigerAccountModel.getActualCurrentStatus();
    }

    @Override
    public boolean isOmnibusUndoneVerifyUserInfo() {
        return ElmeRioModel.isOmnibusUndoneVerifyUserInfo();
    }

    @Override
    public boolean isNDUndoneVerifyUserInfo() {
        return ElmeRioModel.isNDUndoneVerifyUserInfo();
    }

    @Override
    public boolean isAnyBsOpened() {
        return TigerAccountModel.isAnyBsOpened();
    }

    @Override
    public boolean isVirtualAccountOpened() {
        // An empty active-account collection gives false; one or more active virtual accounts
        // gives true, whether or not one of them is currently in use.
        return !CollectionUtil.isEmpty(VirtualAccountModel.getInstance().getActiveAccounts());
    }

    @Override
    public void loadOrderHistoryBySymbol(Event event, long startTime, long endTime, String symbol, IBContract contract) {
        ElmeRioModel.loadOrderHistoryBySymbol(event, startTime, endTime, symbol, contract);
    }

    @Override
    public void updateApi() {
        // Refreshes the live trade API first and then the virtual API, so both channels pick up
        // new settings in one call.
        TradeApi.update();
        VirtualApi.update();
    }

    @Override
    public String getCurrentTradeAccount() {
        return TigerAccountModel.getCurrentTradeAccount();
    }

    @Override
    public String getCurrentAccountType() {
        String type = TigerAccountModel.getCurrentTradeAccount();
        // Collapses every type that Account.isIb accepts into the single IB_FD type string, so
        // callers never see the individual IB variants. Any other type string passes through
        // unchanged.
        return Account.isIb(type) ? Account.IB_FD.getType() : type;
    }

    @Override
    public boolean isIbCash() {
        return ElmeRioModel.isIbCash();
    }

    @Override
    public boolean isOmnibusCash() {
        return ElmeRioModel.isOmnibusCash();
    }

    @Override
    public void switchAccount(Context context, Account account, Status2 accountStatus, String linkage) {
        SwitchAccountModel.switchAccount(context, account, accountStatus, linkage);
    }

    @Override
    public List<IStatus> getIpoSwitchAccounts() {
        return TigerAccountModel.getIpoSwitchAccounts();
    }

    @Override
    public void switchIpoAccountType(Context context, IStatus status) {
        TigerAccountModel.switchIpoAccountType(context, status);
    }

    @Override
    public void switchIpoAccountTypeAndLoadHoldings(Context context, IStatus status) {
        // The account model may return null instead of a future; in that case nothing is
        // registered and holdings are not reloaded.
        CompletableFuture<Boolean> future = TigerAccountModel.switchIpoAccountType(context, status);
        if (future != null) {
            // whenComplete runs on success and on failure, and both arguments are ignored, so the
            // receiver is registered even when the switch fails.
            future.whenComplete((aBoolean, throwable) -> {
                // Holdings are reloaded only when the next AUTH_ACCOUNT_INFO broadcast arrives,
                // not when the future completes. This lets the load use account info from after
                // the switch.
                BroadcastUtil.registerReceiver(Event.AUTH_ACCOUNT_INFO, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Loads holdings before unregistering. Each call to this method registers
                        // a new receiver, so two calls made before the broadcast arrives give two
                        // loads.
                        loadHoldings();
                        // Unregistering inside onReceive makes each receiver fire at most once.
                        BroadcastUtil.unregisterReceiver(this);
                    }
                });
            });
        }
    }

    @Override
    public Account currentIpoAccountType() {
        return TigerAccountModel.currentIpoAccountType();
    }

    @Override
    public IStatus currentIpoStatus() {
        return TigerAccountModel.currentIpoStatus();
    }

    @Override
    public boolean isTBAU() {
        return TigerAccountModel.isTBAU();
    }

    @Override
    public boolean isTBHK() {
        return TigerAccountModel.isTBHK();
    }

    @Override
    public boolean isTBMS() {
        return TigerAccountModel.isTBMS();
    }

    @Override
    public boolean isTBNZ() {
        return TigerAccountModel.isTBNZ();
    }

    @Override
    public boolean isAFSL() {
        // The AFSL check maps to the account model's TBNZ_AFSL variant, not to a separate AFSL
        // flag.
        return TigerAccountModel.isTBNZ_AFSL();
    }

    @Override
    public boolean isTBSG() {
        return TigerAccountModel.isTBSG();
    }

    @Override
    public List<Status2> getActualAccountList() {
        return TigerAccountModel.getActualAccountList();
    }

    @Override
    public List<Status2> getBsStatuses() {
        return TigerAccountModel.getBsStatuses();
    }

    @Override
    public boolean isUsOtcTradePermissionLimited(Context context, StockMarket market) {
        return TigerAccountModel.isUsOtcTradePermissionLimited(context, market);
    }

    @Override
    public boolean isCurrentAccountCnOnlyClose(StockMarket market, ContractInfo contractInfo) {
        return ElmeRioModel.isCurrentAccountCnOnlyClose(market, contractInfo);
    }

    @Override
    public boolean isCurrentAccountCnBuySell(StockMarket market, ContractInfo contractInfo) {
        return ElmeRioModel.isCurrentAccountCnBuySell(market, contractInfo);
    }

    @Override
    public double getRateByExchangeType(ExchangeType exchange, boolean isShowSell) {
        return ExchangeModel.getRateByExchangeType(exchange, isShowSell);
    }

    @Override
    public void openOrderAlertVibrate(boolean flag) {
        TradePrefs.openOrderAlertVibrate(flag);
    }

    @Override
    public void openOrderAlertSound(boolean flag) {
        TradePrefs.openOrderAlertSound(flag);
    }

    @Override
    public boolean isOpenOrderAlertSound() {
        return TradePrefs.isOpenOrderAlertSound();
    }

    @Override
    public boolean isOpenOrderAlertVibrate() {
        return TradePrefs.isOpenOrderAlertVibrate();
    }

    @Override
    public void setGreyMarketSigned(boolean signed) {
        TradePrefs.setGreyMarketSigned(signed);
    }

    @Override
    public PnlShareData getHoldingShareData(String symbol) {
        // Looks up the holding by symbol and then builds share data from it, which matches calling
        // fulfillContent(getHolding(symbol)).
        return HoldingShareUtil.INSTANCE.fulfillContent(ElmeRioDataModel.getHolding(symbol));
    }

    @Override
    public double exchange(double origin, String from, String toCurrency) {
        return ExchangeModel.exchange(origin, from, toCurrency);
    }

    @Override
    public double getExchangeRate(String toCurrency) {
        return ExchangeModel.getExchangeRate(toCurrency);
    }

    @Override
    public Pair<Long, String> getOrderInfo(Intent intent) {
        // The intent must carry an Order as its serialized extra. The returned pair holds the
        // order id first and the order key second.
        Order order = (Order) IntentUtil.getExtraSerialize(intent);
        return new Pair<>(order.getOrderId(), order.getKey());
    }

    @Override
    public boolean isAnyLiveOpened() {
        return TigerAccountModel.isAnyLiveOpened();
    }

    @Override
    public Holding getHolding(String symbol) {
        return ElmeRioDataModel.getHolding(symbol);
    }

    @Override
    public Holding getHolding(Contract contract) {
        return ElmeRioDataModel.getHolding(contract);
    }

    @Override
    public boolean haveHolding(String symbol) {
        return ElmeRioDataModel.haveHolding(symbol);
    }

    @Override
    public boolean haveHolding(Contract contract) {
        return ElmeRioDataModel.haveHolding(contract);
    }

    @Override
    public boolean haveHolding() {
        return ElmeRioDataModel.haveHolding();
    }

    @Override
    public boolean isOmnibusSupportTradeOnlyLocal(IBContract iBContract, StockDetail stockDetail) {
        return ElmeRioModel.isOmnibusSupportTradeOnlyLocal(iBContract, stockDetail);
    }

    @Override
    public boolean isCashAccount(boolean isBuy) {
        // isBuy selects which side's asset snapshot is read, so the cash check can differ between
        // the buy and sell side of the same account.
        return ElmeRioDataModel.getAssets(isBuy).isCashAccount();
    }

    @Override
    public boolean isMarginAccount(boolean isBuy) {
        // Uses the same buy or sell asset selection as isCashAccount, but asks whether that
        // snapshot is a margin account.
        return ElmeRioDataModel.getAssets(isBuy).isMarginAccount();
    }

    @Override
    public boolean isOpenOmnibusAvailable() {
        return TigerAccountModel.isOpenOmnibusAvailable();
    }

    @Override
    public boolean openOmnibusAccount(Context context) {
        return TigerAccountModel.openOmnibusAccount(context);
    }

    @Override
    public boolean isAnyLiveDeposit() {
        return TigerAccountModel.isAnyLiveDeposit();
    }

    @Override
    public boolean isUsingFdOrNd() {
        return TigerAccountModel.isUsingFdOrNd();
    }

    @Override
    public boolean isUsingOmnibusFA() {
        return TigerAccountModel.isUsingOmnibusFA();
    }

    @Override
    public boolean isRelationTypeCustomer() {
        return TigerAccountModel.isRelationTypeCustomer();
    }

    @Override
    public boolean isLinkCustomerOrClient() {
        return TigerAccountModel.isLinkCustomerOrClient();
    }

    @Override
    public boolean isRelationTypeClient() {
        return TigerAccountModel.isRelationTypeClient();
    }

    @Override
    public boolean isUsingIbNd() {
        return TigerAccountModel.isUsingIbNd();
    }

    @Override
    public boolean isUsingOmnibus() {
        return TigerAccountModel.isUsingOmnibus();
    }

    @Override
    public boolean isUsingVirtual() {
        return TigerAccountModel.isUsingVirtual();
    }

    @Override
    public boolean isUsingContra() {
        return TigerAccountModel.isUsingContra();
    }

    @Override
    public boolean hasContraStatus() {
        return TigerAccountModel.hasContraStatus();
    }

    @Override
    public Status2 getContraStatus() {
        return TigerAccountModel.getContraStatus();
    }

    @Override
    public boolean needSetTradePassword() {
        return TigerAccountModel.needSetTradePassword();
    }

    @Override
    public boolean haveActiveOrders(String code) {
        // True when the data model holds at least one active order for the code, and false when
        // the collection is empty.
        return !CollectionUtil.isEmpty(ElmeRioDataModel.getActiveOrders(code));
    }

    @Override
    public void fetchAccountAbility() {
        ElmeRioModel.fetchAccountAbility();
    }

    @Override
    public boolean hasFracShareAbility() {
        return AccountAbilities.INSTANCE.hasFracShareAbility();
    }

    @Override
    public void loadHoldings() {
        ElmeRioModel.loadHoldings();
    }

    @Override
    public void wrapOmnibusHoldings(Collection<? extends Holding> source) {
        ElmeRioModel.wrapOmnibusHoldings(source);
    }

    @Override
    public Map<String, Holding> getCurrentAccountHoldings(SegType segType) {
        return ElmeRioDataModel.getHoldings(segType);
    }

    @Override
    public boolean isOpened() {
        return TigerAccountModel.isOpened();
    }

    @Override
    public boolean isOpenedButDeposit() {
        return TigerAccountModel.isOpenedButDeposit();
    }

    @Override
    public String getCurrentAccountCustomerId() {
        return TigerAccountModel.getCurrentAccountCustomerId();
    }

    @Override
    public void logInTrade(Event succEvent, char[] password, String pwdId, String accountType, char[] faAccount) {
        // Password and FA account are passed on as char arrays, unchanged.
        TigerAccountModel.logInTrade(succEvent, password, pwdId, accountType, faAccount);
    }

    @Override
    public boolean isOpenedOrDeposit() {
        return TigerAccountModel.isOpenedOrDeposit();
    }

    @Override
    public String getTradeAuthHeaderString() {
        return TigerAccountModel.getTradeAuthHeaderString();
    }

    @Override
    public VirtualAccount getVirtualAccount() {
        // Resolves in two steps: the account model supplies the id of the virtual account in use,
        // and the virtual account model maps that id to its record.
        String virtualId = TigerAccountModel.getVirtualAccount();
        return VirtualAccountModel.getVirtualAccountById(virtualId);
    }

    @Override
    public VirtualAccount getDefaultVirtualAccount() {
        // Unlike getVirtualAccount, this ignores the account in use and returns the locally stored
        // default virtual account.
        return VirtualAccountModel.getLocalVirtualAccount();
    }

    @Override
    public void setHasTradePassword() {
        // Always stores true; this interface has no way to clear the flag.
        TigerAccountModel.setHasTradePassword(true);
    }

    @Override
    public void logOut() {
        TigerAccountModel.logOut();
    }

    @Override
    public Status2 getOpeningRealStatus() {
        return TigerAccountModel.getOpeningRealStatus();
    }

    @Override
    public boolean isAnyDeposit() {
        // Calls the same check as isAnyLiveDeposit, so the two methods always agree.
        return TigerAccountModel.isAnyLiveDeposit();
    }

    @Override
    public Map<String, Holding> getCurrentAccountHoldings() {
        return ElmeRioDataModel.getCurrentAccountHoldings();
    }

    @Override
    public Account currentAccountType() {
        return TigerAccountModel.currentAccountType();
    }

    @Override
    public Status2 getStatusByCustomerId(String accountId) {
        return TigerAccountModel.getStatusByCustomerId(accountId);
    }

    @Override
    public Account getAccountByCustomerId(String accountId) {
        return TigerAccountModel.getAccountByCustomerId(accountId);
    }

    @Override
    public boolean isDeposit() {
        return TigerAccountModel.isDeposit();
    }

    @Override
    public boolean isFingerprintLockEnable() {
        return TradePrefs.isFingerprintLockEnable();
    }

    @Override
    public void putAuthOption(String option) {
        TigerAccountModel.putAuthOption(option);
    }

    @Override
    public CompletableFuture<List<TradeRecord>> loadTradeRecord(IBContract contract, ChartPeriod period, long beginTime, long endTime) {
        // The model takes the chart period before the contract, so the argument order differs from
        // this method's signature.
        return ElmeRioModel.loadTradeRecord(period, contract, beginTime, endTime);
    }

    @Override
    public void updateQuoteByPush(StockMarket market) {
        // Sends the market as a JSON string inside a TRADE_UPDATE_QUOTE_BY_PUSH broadcast, so
        // receivers must parse it back into a StockMarket.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_UPDATE_QUOTE_BY_PUSH, true, GsonHelper.toJson(market)));
    }

    @Override
    public void updateCurrency(boolean direct) {
        ExchangeModel.updateCurrency(direct);
    }

    @Override
    public CharSequence getTradeAccountName() {
        return ElmeRioModel.getTradeAccountName();
    }

    @Override
    public boolean isSgDlcTradePermissionLimited(Context context, StockMarket market) {
        return TigerAccountModel.isSgDlcTradePermissionLimited(context, market);
    }

    @Override
    public CharSequence getAccountName() {
        return ElmeRioModel.getAccountName();
    }

    @Override
    public String getAccountName(IStatus status, boolean isPro, boolean isHk) {
        return TigerAccountModel.getAccountName(status, isPro, isHk);
    }

    @Override
    public void loadContractInfo(Contract contract, Event event) {
        ElmeRioModel.loadContractInfo(contract, event);
    }

    @Override
    public void loadContractInfos(Event event, Contract... contracts) {
        ElmeRioModel.loadContractInfos(event, contracts);
    }

    @Override
    public boolean isTradable(StockDetail detail, ContractInfo contractInfo) {
        return TigerAccountModel.isTradable(detail, contractInfo);
    }

    @Override
    public void saveEntrustAccountStatus(boolean isAccountStatusOn) {
        TradePrefs.saveEntrustAccountStatus(isAccountStatusOn);
    }

    @Override
    public void loadTotalAssets() {
        ElmeRioModel.loadTotalAssets();
    }

    @Override
    public void init() {
        // Order of start-up: account model first, then the cached trade data, then trade config
        // sync.
        TigerAccountModel.init();
        ElmeRioDataModel.init();
        TradeConfigSync.init();
    }

    @Override
    public void initMqtt() {
        // The push connection starts here, separately from init, so callers choose when to open
        // it.
        TradeConnectModel.init();
    }

    @Override
    public void loadIndividualHolding(IBContract contract) {
        ElmeRioModel.loadIndividualHolding(contract);
    }

    @Override
    public void loadIndividualOrders(IBContract contract) {
        ElmeRioModel.loadIndividualOrders(contract);
    }

    @Override
    public String getAccountCapabilities() {
        return TigerAccountModel.getAccountCapabilities();
    }

    @Override
    public String getCurrentLicense() {
        return TigerAccountModel.getCurrentLicense();
    }

    @Override
    public void getProfessionalState(Event event) {
        ElmeRioModel.getProfessionalState(event);
    }

    @Override
    public void clear() {
        // Resets cached trade data and account abilities only. Login state in the account model
        // and stored preferences are kept.
        ElmeRioDataModel.clear();
        AccountAbilities.clear();
    }

    @Override
    public void updateAuthData(AuthData data) {
        TigerAccountModel.update(data);
    }

    @Override
    public void updateTradeChannel() {
        // Forwards to the model's updateTradeApi, which switches the trade channel.
        ElmeRioModel.updateTradeApi();
    }

    @Override
    public InterceptableApi[] generateOrderedMonitorApi() {
        // Builds five monitors, one each for the cancel, order-id, check, place and modify URLs,
        // all with the same second argument of 2. The cancel and modify URL getters take an order
        // id and are given 0 here.
        return new InterceptableApi[]{
                new AccumulateApi(TradeApi.getCancelOrderUrl(0), 2),
                new AccumulateApi(TradeApi.getOrderIdUrl(), 2),
                new AccumulateApi(TradeApi.getCheckOrderUrl(), 2),
                new AccumulateApi(TradeApi.getPlaceOrderUrl(), 2),
                new AccumulateApi(TradeApi.getModifyOrderUrl(0), 2)
        };
    }

    @Override
    public PnlShareData fulfillContent(Holding share) {
        // Builds share data straight from a holding the caller already has, with no lookup by
        // symbol.
        return HoldingShareUtil.INSTANCE.fulfillContent(share);
    }

    @Override
    public PnlShareData fulfillContent(Order order) {
        // Same share-data builder, fed from an order instead of a holding.
        return HoldingShareUtil.INSTANCE.fulfillContent(order);
    }

    @Override
    public boolean isCurrentCashAccount() {
        return TigerAccountModel.isCurrentCashAccount();
    }

    @Override
    public void clearIpoAccountType() {
        TigerAccountModel.clearIpoAccountType();
    }

    @Override
    public boolean isMarsco() {
        return AccountKernelModel.isMarsco();
    }

    @Override
    public String getAccountType() {
        // Omnibus accounts read the account-type text from the omnibus securities asset; all
        // others read it from the global securities asset.
        if (isUsingOmnibus()) {
            // The asset returns a CharSequence, so toString turns it into the String this
            // interface requires.
            return ElmeRioDataModel.getOmnibusSecAsset().getAccountTypeText().toString();
        } else {
            return ElmeRioDataModel.getGlobalSecAsset().getAccountTypeText().toString();
        }
    }

    @Override
    public String getAccountId() {
        return TigerAccountModel.getCurrentAccountId();
    }

    /*pi自行证明*/
    @Override
    public void piCertification(Context context) {
        // Only individual accounts get the link. Other account statuses instead see a message
        // dialog built from two string resources.
        if (TigerAccountModel.getActualCurrentStatus().isIndividual()) {
            String hkPiLink = TigerAccountModel.getHkPiLink();
            // A null or empty link does nothing: no browser opens and no message is shown.
            if (!TextUtils.isEmpty(hkPiLink)) {
                Navigations.startInnerBrowser(context, hkPiLink);
            }
        } else {
            MessageDialogs.showMessage(context, R.string.empty, R.string.mobile_comm_common_online_certificaion_under_construction);
        }
    }

    /*ai自行证明*/
    @Override
    public void aiCertification(Context context) {
        // Unlike piCertification, there is no check on the account status; only a non-empty link
        // opens the inner browser.
        String sgAiLink = TigerAccountModel.getSgAiLink();
        if (!TextUtils.isEmpty(sgAiLink)) {
            Navigations.startInnerBrowser(context, sgAiLink);
        }
    }

    /*wi自行证明*/
    @Override
    public void wiCertification(Context context) {
        // Same pattern as aiCertification: the link from the account model opens only when it is
        // non-empty.
        String auWiLink = TigerAccountModel.getAuWiLink();
        if (!TextUtils.isEmpty(auWiLink)) {
            Navigations.startInnerBrowser(context, auWiLink);
        }
    }

    @Override
    public void switchAccountType(Account account, String stockRight, String slaveCustomerId) {
        SwitchAccountModel.switchAccountType(account, stockRight, slaveCustomerId);
    }

    @Override
    public double getAvailableEE() {
        // Always reads from the omnibus securities asset, whichever account type is in use.
        return ElmeRioDataModel.getOmnibusSecAsset().getAvailableEE();
    }

    @Override
    public double getAssetExchangeRate(SegType currency, ExchangeType exchangeType) {
        return ExchangeModel.getAssetExchangeRate(currency, exchangeType);
    }

    @Override
    public boolean isTFNZ() {
        return TigerAccountModel.isTFNZ();
    }

    @Override
    public boolean isTBKIWI() {
        return TigerAccountModel.isTBKIWI();
    }

    @Override
    public CompletableFuture<OptionStrategyMarginResponse> loadOptionsStrategyMargin(OptionStrategyMarginRequest request) {
        // Virtual accounts get the margin from the virtual trade API and all other accounts from
        // the omnibus API. Both return a future, so callers handle either result the same way.
        return ElmeRioModel.isUsingVirtual() ?
                TradeVirtualApi.Companion.getOptionsStrategyMargin(request) :
                TradeOmniApi.Companion.getOptionsStrategyMargin(request);
    }

    @Override
    public String getTradeProModeNet() {
        // The pro-mode network value is kept as a string in trade preferences.
        return TradePrefs.getTradeProModeNet();
    }

    @Override
    public void setTradeProModeNet(String trade_net) {
        TradePrefs.setTradeProModeNet(trade_net);
    }

    @Override
    public boolean getTradeProMode() {
        return TradePrefs.getTradeProMode();
    }

    @Override
    public void setPortfolioMode(String mode) {
        // Portfolio mode, cost algorithms and data fields all live in the position settings
        // companion, so reads see earlier writes made through these setters.
        PositionSettingsModel.Companion.setPortfolioMode(mode);
    }

    @Override
    public String getPortfolioMode() {
        return PositionSettingsModel.Companion.getPortfolioMode();
    }

    @Override
    public List<PortfolioCostAlgo> getPortfolioCostAlgos() {
        return PositionSettingsModel.Companion.getPortfolioCostAlgos();
    }

    @Override
    public void setPortfolioCostAlgos(List<PortfolioCostAlgo> costAlgo) {
        PositionSettingsModel.Companion.setPortfolioCostAlgos(costAlgo);
    }

    @Override
    public List<PortfolioDataField> getPortfolioDataField() {
        return PositionSettingsModel.Companion.getPortfolioDataField();
    }

    @Override
    public void setPortfolioDataField(List<PortfolioDataField> portfolioDataField) {
        PositionSettingsModel.Companion.setPortfolioDataField(portfolioDataField);
    }

    @Override
    public void setModuleRuleList(List<ModuleRuleListItem> portfolioDataField) {
        // Unlike setPortfolioDataField, this writes to the position field setting model and passes
        // true as an extra flag.
        PositionFieldSettingModel.Companion.setPortfolioDataField(portfolioDataField, true);
    }

    @Override
    public List<CurrencyConfig> getCurrencyConfig() {
        return AssetCurrencyModel.Companion.getCurrencyConfig();
    }

    @Override
    public void setCurrencyConfig(List<CurrencyConfig> currencyConfig) {
        AssetCurrencyModel.Companion.setCurrencyConfig(currencyConfig);
    }

    @Override
    public PositionCostType getPositionCostType(SegType segType) {
        // Reads the same cost algorithm as getCostAlgo, so the two methods return the same value
        // for the same segment.
        return PositionSettingsModel.Companion.getCostAlgo(segType);
    }

    @Override
    public String getFractionShareLink() {
        return TigerAccountModel.getFractionShareLink();
    }

    @Override
    public void setPortfolioPageEdition(String pageEdition) {
        PortfolioConfigModel.Companion.setPageEdition(pageEdition);
    }

    @Override
    public void setPortfolioFunctionEntry(Integer timestamp, List<PortfolioFunctionEntry> use, List<PortfolioFunctionEntry> all, List<PortfolioFunctionEntry> recommend) {
        // Passes the timestamp and the in-use, full and recommended entry lists on to the
        // portfolio config companion together.
        PortfolioConfigModel.Companion.setFunctionEntry(timestamp, use, all, recommend);
    }

    @Override
    public boolean isPortfolioConfigPro() {
        // Pro is defined as not lite, so this is true whenever the config model does not report
        // the lite edition.
        return !PortfolioConfigModel.Companion.isPortfolioConfigLite();
    }

    @Override
    public boolean supportFracShare() {
        // All three checks must pass: omnibus account in use, fractional-share ability and the
        // kernel trade switch. For example, a virtual account gives false without consulting the
        // ability or the switch, because && stops at the first false.
        return isUsingOmnibus() && AccountAbilities.INSTANCE.hasFracShareAbility() && AccountKernelModel.isFracShareTradeEnable();
    }

    @Override
    public boolean isFracSharePermissionManual() {
        // Reports whether fractional-share permission is granted by hand; it does not affect
        // supportFracShare.
        return TigerAccountModel.isFracSharePermissionManual();
    }

    @Override
    public boolean isPortfolioStrategyMode(SegType segType) {
        return PositionSettingsModel.Companion.isPortfolioStrategyMode(segType);
    }

    @Override
    public void loadFilledOrderCount(SegType segType, String secType, String symbol, Contract condition, boolean needTotal, boolean isQueryFilled, Event event) {
        ElmeRioModel.loadFilledOrderCount(segType, secType, symbol, condition, needTotal, isQueryFilled, event);
    }

    @Override
    public void loadOrderHistoryByMonth(Event event, String startTime, String endTime, Contract condition, SegType accountType, boolean needTotal, boolean isQueryFilled, Integer secType, Long lastOrderId) {
        ElmeRioModel.loadOrderHistoryByMonth(event, startTime, endTime, condition, accountType, needTotal, isQueryFilled, secType, lastOrderId);
    }

    @Override
    public void sortOrders(List<Order> orders, boolean isDesc) {
        // A null or empty list is skipped, so the model only sees lists with at least one order.
        // Nothing is returned, so callers read the order from the list they passed in.
        if(orders != null && !orders.isEmpty()){
            ElmeRioDataModel.sortOrders(orders, isDesc);
        }
    }

    @Override
    public boolean getOptionsSmartSortingP() {
        // The options smart-sorting flag is stored in trade preferences and paired with
        // setOptionsSmartSortingP.
        return TradePrefs.getOptionsSmartSortingP();
    }

    @Override
    public void setOptionsSmartSortingP(boolean isEnable) {
        TradePrefs.setOptionsSmartSortingP(isEnable);
    }

    @Override
    public boolean isPositionPnlSupported() {
        return PositionSettingsModel.Companion.isPositionPnlSupported();
    }

    @Override
    public void loadOrderDetail(long orderId, Event event, boolean isStructNotes) {
        // The struct-notes flag is passed through, so one method loads details for regular and
        // structured-note orders.
        ElmeRioModel.loadOrderDetail(orderId,event,isStructNotes);
    }

    @Override
    public boolean isOptionsExpirePrioritizeSupported(SegType sub1) {
        // Uses the same check as isPortfolioStrategyMode, so expiry prioritising counts as
        // supported exactly when the segment is in strategy mode.
        return PositionSettingsModel.Companion.isPortfolioStrategyMode(sub1);
    }

    @Override
    public PositionCostType getCostAlgo(SegType sub1) {
        return PositionSettingsModel.Companion.getCostAlgo(sub1);
    }

    @Override
    public void setCostAlgo(SegType sub1, PositionCostType costAlgo) {
        // Stores the chosen cost algorithm per segment; callers may check getCostAlgoSupported
        // first for the choices that segment allows.
        PositionSettingsModel.Companion.setCostAlgo(sub1, costAlgo);
    }

    @Override
    public List<PositionCostType> getCostAlgoSupported(SegType sub1) {
        return PositionSettingsModel.Companion.costAlgoSupported(sub1);
    }

    @Override
    public CompletableFuture<BondMarketHistoryResponse> getTradingRule() {
        // Returns the model's future directly, so callers must handle both completion and failure.
        return ElmeRioModel.getTradingRule();
    }

    @Override
    public void showTips(String message) {
        // Shows the message as a toast with no extra formatting.
        Toasts.show(message);
    }

    @Override
    public boolean isOpenContraAvailable() {
        return TigerAccountModel.isOpenContraAvailable();
    }

    @Override
    public CompletableFuture<TradeData<StrucNotesConfig>> requestStructuredNotesConfig(String symbol) {
        // Always queries the omnibus API for structured-note config, even when a virtual account
        // is in use.
        return TradeOmniApi.Companion.getStrucNotesConfig(symbol);
    }

    @Override
    public boolean showContraAccountGuideEntry() {
        return TigerAccountModel.showContraAccountGuideEntry();
    }

    @Override
    public void initVirtualAccounts() {
        // Loads virtual accounts, which isVirtualAccountOpened and getVirtualAccount read
        // afterwards.
        VirtualAccountModel.initVirtualAccounts();
    }

    @Override
    public boolean isPositionCalculationOvernight() {
        // Passes null as the argument and compares with the constant first, so a null result gives
        // false instead of throwing. Only the exact string Overnight gives true.
        return "Overnight".equals(PositionSettingsModel.getPositionCalculation(null));
    }

    @Override
    public boolean canCDPTrading() {
        // Reads CDP trading permission from the trade config helper, not from the account model.
        return TradeConfigs.canCDPTrading();
    }
}
