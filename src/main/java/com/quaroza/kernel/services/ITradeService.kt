package com.quaroza.kernel.services

import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tools.network.InterceptableApi

import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.TradeRecord
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.config.CurrencyConfig
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.kernel.data.config.PortfolioCostAlgo
import com.quaroza.kernel.data.config.PortfolioDataField
import com.quaroza.kernel.data.config.PortfolioFunctionEntry
import com.quaroza.kernel.data.quote.BondMarketHistoryResponse
import com.quaroza.kernel.data.quote.OptionStrategyMarginRequest
import com.quaroza.kernel.data.quote.OptionStrategyMarginResponse
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.StrucNotesConfig
import com.quaroza.kernel.data.trade.TradeData

import java8.util.concurrent.CompletableFuture

import kotlin.Pair

interface ITradeService {

    fun init()

    fun aiCertification(context: Context)

    fun piCertification(context: Context)

    fun clear()

    fun clearIpoAccountType()

    fun currentIpoAccountType(): Account?

    fun currentIpoStatus(): IStatus?

    fun getIpoSwitchAccounts(): List<IStatus>

    fun switchIpoAccountType(context: Context, account: IStatus)

    fun switchIpoAccountTypeAndLoadHoldings(context: Context, account: IStatus)

    fun currentAccountType(): Account?

    fun switchAccountType(account: Account, customerId: String?, accountId: String?)

    fun switchAccount(context: Context, account: Account, status: Status2?, virtualId: String?)

    fun updateApi()

    fun putAuthOption(userName: String)

    fun updateAuthData(authData: AuthData)

    fun loadFilledOrderCount(segType: SegType, startDate: String, endDate: String, contract: Contract?, isBothSTKOPT: Boolean, isFuzzySearch: Boolean, event: Event)

    /**
     * No value is returned; the supplied event is the caller's handle on the outcome, as with the
     * other Event-taking loaders.
     */
    fun loadOrderDetail(orderId: Long, event: Event, showCharge: Boolean)

    fun initMqtt()

    fun updateQuoteByPush(stockMarket: StockMarket)

    fun loadHoldings()

    fun wiCertification(context: Context)

    fun loadTotalAssets()

    /**
     * Accepts a null intent, and both the pair and its second element are nullable, so callers
     * must check each.
     */
    fun getOrderInfo(intent: Intent?): Pair<Long, String?>?

    fun isRelationTypeCustomer(): Boolean

    fun isRelationTypeClient(): Boolean

    fun sortOrders(orders: List<Order>, keepActive: Boolean)

    fun getAccountId(): String

    fun getAccountType(): String?

    fun isMarginAccount(isFut: Boolean): Boolean

    fun isCashAccount(isFut: Boolean): Boolean

    fun generateOrderedMonitorApi(): Array<InterceptableApi>

    fun loadContractInfo(referContract: Contract, contractInfo: Event)

    /**
     * Elements of the vararg may be null.
     */
    fun loadContractInfos(event: Event, vararg contracts: Contract?)

    fun isTradable(stockDetail: StockDetail, contractInfo: ContractInfo): Boolean

    fun isUsOtcTradePermissionLimited(context: Context, stockMarket: StockMarket): Boolean

    fun isSgDlcTradePermissionLimited(context: Context, stockMarket: StockMarket): Boolean

    fun isCurrentAccountCnOnlyClose(stockMarket: StockMarket, contractInfo: ContractInfo): Boolean

    fun isCurrentAccountCnBuySell(stockMarket: StockMarket, contractInfo: ContractInfo): Boolean

    fun fulfillContent(holding: Holding): PnlShareData

    fun fulfillContent(order: Order): PnlShareData

    fun getHoldingShareData(symbol: String): PnlShareData

    /**
     * Passwords arrive as CharArray rather than String, so the caller can overwrite them after the
     * call; a String stays in memory until it is garbage collected.
     */
    fun logInTrade(tradeVerifyOtp: Event, charArray: CharArray, tradeSign: String,
                   timestamp: String, newPassword: CharArray)

    fun loadIndividualHolding(contract: IBContract)

    fun loadIndividualOrders(contract: IBContract)

    fun fetchAccountAbility()

    fun hasFracShareAbility(): Boolean

    fun isFracSharePermissionManual(): Boolean

    fun getCurrentStatus(): IStatus?

    fun isCurrentCashAccount(): Boolean

    fun logOut()

    fun getVirtualAccount(): VirtualAccount?

    fun isVirtualAccountOpened(): Boolean

    fun isUsingIbNd(): Boolean

    fun isNDUndoneVerifyUserInfo(): Boolean

    fun isOmnibusUndoneVerifyUserInfo(): Boolean

    fun loadOrderHistoryBySymbol(event: Event?, startDate: Long, endDate: Long, targetDate: String?, contract: IBContract?)

    /**
     * lastOrderId defaults to null so callers may omit it; limit and most filters are nullable as
     * well.
     */
    fun loadOrderHistoryByMonth(event: Event?, startDate: String?, endDate: String?, contract: Contract?, segType: SegType?,
                                isFuzzySearch: Boolean, isConditionalOrder: Boolean, limit: Int?, lastOrderId: Long? = null)

    /**
     * Returns String, while the no-argument overload returns CharSequence, so the two are not
     * interchangeable.
     */
    fun getAccountName(status: IStatus, isShort: Boolean, appendAccountId: Boolean): String

    fun getAccountName(): CharSequence

    fun getExchangeRate(currency: String): Double

    fun exchange(v: Double, origCurrency: String, destCurrency: String): Double

    fun updateCurrency(force: Boolean)

    fun getAvailableEE(): Double

    /**
     * The future is the java8.util backport, not java.util.concurrent.CompletableFuture, so it
     * cannot be passed where the JDK type is expected.
     */
    fun loadTradeRecord(contract: IBContract, period: ChartPeriod, startDate: Long, endDate: Long): CompletableFuture<List<TradeRecord>>

    fun isPositionCalculationOvernight(): Boolean

    fun isPositionPnlSupported(): Boolean

    fun isOpened(): Boolean

    fun updateTradeChannel()

    fun getRateByExchangeType(exchangeType: ExchangeType, useOmnibusSelfRate: Boolean): Double

    fun setGreyMarketSigned(signed: Boolean)

    fun isOpenContraAvailable(): Boolean

    fun isUsingContra(): Boolean

    fun showContraAccountGuideEntry(): Boolean

    fun requestStructuredNotesConfig(productType: String?): CompletableFuture<TradeData<StrucNotesConfig>>

    fun saveEntrustAccountStatus(open: Boolean)

    fun getCurrentAccountType(): String?

    fun getTradeProMode(): Boolean

    fun setTradeProModeNet(value: String)

    fun getTradeProModeNet(): String?

    fun isOpenedButDeposit(): Boolean

    fun isDeposit(): Boolean

    fun getDefaultVirtualAccount(): VirtualAccount?

    fun getStatusByCustomerId(customerId: String): Status2?

    fun getBsStatuses(): List<Status2>

    fun getContraStatus(): Status2?

    fun hasContraStatus(): Boolean

    fun getOpeningRealStatus(): Status2?

    fun getActualAccountList(): List<Status2>

    fun getAccountByCustomerId(customerId: String): Account?

    fun getCurrentAccountCustomerId(): String?

    fun getActualCurrentStatus(): Status2?

    fun isMarsco(): Boolean

    fun initVirtualAccounts()

    fun getCurrentTradeAccount(): String?

    fun getCurrentAccountHoldings(): Map<String, Holding>

    fun getCurrentAccountHoldings(segType: SegType?): Map<String, Holding>

    /**
     * Prefer this overload; the String-keyed getHolding and haveHolding are deprecated in favour
     * of the Contract versions.
     */
    fun getHolding(contract: Contract): Holding?

    @Deprecated("使用 #getHolding(Contract)")
    fun getHolding(symbol: String): Holding?

    fun haveHolding(): Boolean

    @Deprecated("使用 #haveHolding(Contract)")
    fun haveHolding(key: String): Boolean

    fun haveHolding(contract: Contract): Boolean

    fun isUsingVirtual(): Boolean

    fun openOmnibusAccount(context: Context): Boolean

    fun isOpenOmnibusAvailable(): Boolean

    fun isUsingOmnibusFA(): Boolean

    /**
     * 是否正在使用综合账户
     */
    fun isUsingOmnibus(): Boolean

    fun isUsingFdOrNd(): Boolean

    fun getFractionShareLink(): String

    fun isOmnibusSupportTradeOnlyLocal(contract: IBContract?, stockDetail: StockDetail): Boolean

    fun getTradeAuthHeaderString(): String

    fun haveActiveOrders(key: String?): Boolean

    fun wrapOmnibusHoldings(holdings: Collection<Holding?>?)

    fun getCurrentLicense(): String?

    fun setHasTradePassword()

    fun needSetTradePassword(): Boolean

    fun getTradeAccountName(): CharSequence?

    fun isOpenedOrDeposit(): Boolean

    fun isLinkCustomerOrClient(): Boolean

    fun isAFSL(): Boolean

    fun isTBSG(): Boolean

    fun isTBMS(): Boolean

    fun isTBAU(): Boolean

    fun isTBHK(): Boolean

    fun isTBNZ(): Boolean

    fun isTFNZ(): Boolean

    fun isTBKIWI(): Boolean

    fun isIbCash(): Boolean

    fun isOmnibusCash(): Boolean

    fun isAnyDeposit(): Boolean

    fun isAnyLiveDeposit(): Boolean

    fun isAnyLiveOpened(): Boolean

    fun isAnyBsOpened(): Boolean

    fun getAssetExchangeRate(segType: SegType?, exchangeType: ExchangeType?): Double

    fun supportFracShare(): Boolean

    fun isFingerprintLockEnable(): Boolean

    fun getCostAlgo(segType: SegType): PositionCostType

    fun setCostAlgo(segType: SegType, costType: PositionCostType)

    fun getPositionCostType(segType: SegType): PositionCostType

    fun getCostAlgoSupported(segType: SegType): List<PositionCostType>

    fun setPortfolioMode(value: String)

    fun getPortfolioMode(): String

    fun getPortfolioCostAlgos(): List<PortfolioCostAlgo>

    fun setPortfolioCostAlgos(value: List<PortfolioCostAlgo>)

    fun getPortfolioDataField(): List<PortfolioDataField>

    fun setModuleRuleList(value: List<ModuleRuleListItem>)

    fun setPortfolioDataField(value: List<PortfolioDataField>)

    fun setCurrencyConfig(value: List<CurrencyConfig>)

    fun getCurrencyConfig(): List<CurrencyConfig>

    fun getAccountCapabilities(): String

    fun isPortfolioStrategyMode(segType: SegType): Boolean

    fun isOptionsExpirePrioritizeSupported(segType: SegType): Boolean

    fun getOptionsSmartSortingP(): Boolean

    fun isOpenOrderAlertVibrate(): Boolean

    fun isOpenOrderAlertSound(): Boolean

    fun openOrderAlertVibrate(open: Boolean)

    fun openOrderAlertSound(open: Boolean)

    fun isPortfolioConfigPro(): Boolean

    fun getProfessionalState(event: Event)

    fun loadOptionsStrategyMargin(request: OptionStrategyMarginRequest): CompletableFuture<OptionStrategyMarginResponse>

    /**
     * Only the appear count may be null; the three entry lists are required, though they may be
     * empty.
     */
    fun setPortfolioFunctionEntry(
        portfolioFunctionModuleAppearCount: Int?,
        portfolioModuleBelowAsset: List<PortfolioFunctionEntry>,
        portfolioFunctionModule: List<PortfolioFunctionEntry>,
        portfolioFunctionModulePro: List<PortfolioFunctionEntry>
    )

    fun canCDPTrading(): Boolean

    fun getTradingRule(): CompletableFuture<BondMarketHistoryResponse>

    fun setPortfolioPageEdition(portfolioPageEdition: String)

    fun setOptionsSmartSortingP(value: Boolean)

    fun showTips(tips: String)
}
