/*
 * Declares the trade module's entry points as a single interface: methods that open trade, asset,
 * account, option and structured-notes screens from a Context or Activity, checks that gate an
 * action behind verification or permission results, and factories for trade fragments and views.
 * Callers go through the companion object. It implements this same interface by Kotlin class
 * delegation, so any member can be called as ITradeNavigations.member(...). The initInterface
 * expression is evaluated once, when the companion is initialised, and that delegate serves every
 * later call. Results come back as plain Booleans, as callbacks (Runnable, OnOkCallback), or as
 * Promise and CompletableFuture values that callers must chain on rather than read at once.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tools.Promise

import com.quaroza.common.OmnibusLimitedParam
import com.quaroza.common.OnOkCallback
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.AccountVerification
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.EntrustInfo
import com.quaroza.kernel.data.ExtraInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.config.Module.IModuleHelper
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.structurednotes.FCNDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import com.quaroza.stock.interfaces.IntentExtraProcessor

import java.util.ArrayList

import java8.util.concurrent.CompletableFuture
import java8.util.function.BooleanSupplier
import java8.util.function.Predicate

interface ITradeNavigations {

    /**
     * First of three asset-detail overloads. The next one adds a nullable isScrollDown, so null is
     * a third value alongside true and false. The one after it drops SegType altogether.
     */
    fun startAssetDetailPage(context: Context, isNewTask: Boolean, segType: SegType, invisibleMore: Boolean)
    fun startAssetDetailPage(context: Context, isNewTask: Boolean, segType: SegType, invisibleMore: Boolean, isScrollDown: Boolean?)
    fun startAssetDetailPage(context: Context, isNewTask: Boolean, invisibleMore: Boolean)
    /**
     * arriveFrom defaults to "unknown" when omitted, but its type still admits an explicit null,
     * so implementations can receive either.
     */
    fun startMultiAssetPreviewPage(
        context: Context,
        arriveFrom: String? = "unknown"
    )

    fun startWithdrawDepositRecord(context: Context, isNewTask: Boolean)

    fun startAssetRiskIndexExplainPage(context: Context, expandItemString: String?, isFut: Boolean)

    fun startAssertIndexExplainPage(context: Context, expandItemString: String?, segType: SegType?)

    fun startExchangeConfirmPage(context: Context, detail: String, segType: SegType)

    fun startAutoCurrencyConversionPage(context: Context, segType: SegType, focus: String?)

    /**
     * Unlike the other warning and page calls, this needs an Activity and hands back a Promise
     * instead of returning a value, so callers continue inside the promise's handlers.
     */
    fun showCrossDayOrderWarnSimple(context: Activity, intent: Intent): Promise<Boolean, Unit>

    /**
     * Both flags default to true, so a call that passes only the FragmentManager gets editing and
     * virtual accounts enabled.
     */
    fun popAccountSwitchAndEdit(childFragmentManager: FragmentManager, editable: Boolean = true, containVirtualAccount: Boolean = true)

    fun startFundTransferPage(context: Context, srcSegType: SegType, dstToSegType: SegType)

    /**
     * Returns a Class object rather than an instance, which lets callers instantiate the fragment
     * or compare classes without depending on the implementing module; isMainTradeFragment below
     * answers the same question for an existing instance.
     */
    fun getMainTradeFragmentClass(): Class<out Fragment>

    fun setMainTradeFocusedTab(fragment: Fragment, subTab: String?)

    fun isMainTradeFragment(fragment: Fragment): Boolean

    fun getTradeModuleViewName(): String

    fun startFundTransferNotice(
        activity: Activity,
        strategyId: Long,
        amount: Double,
        transferIn: Boolean,
        currency: String,
        requestCode: Int
    )

    fun enterForeground(context: Context)
    fun enterBackground(context: Context)

    fun enterSensitivePage(activity: AppCompatActivity)

    /**
     * 指纹解锁相关处理
     */
    fun startFingerprintOpenActivity(context: Context)

    /**
     * Answers synchronously with a Boolean. recordFingerprintUnlockTime takes no arguments and
     * returns nothing, so whatever it records must live inside the implementation.
     */
    fun tryFingerprintUnlock(context: Context): Boolean

    fun recordFingerprintUnlockTime()

    fun startFingerprintLockOpenActivity(context: Context)

    /**
     * Six startPlaceOrder overloads follow: bare, by contract and orientation, with an added
     * maxSell, via an IntentExtraProcessor, and via PlaceOrderParam with or without a nullable
     * Fragment. The parameters named activity are typed as Context.
     */
    fun startPlaceOrder(activity: Context)
    fun startPlaceOrder(activity: Context, contract: IBContract, orientation: OrderOrientation)
    fun startPlaceOrder(activity: Context, contract: IBContract, orientation: OrderOrientation, maxSell: Double)
    fun startPlaceOrder(context: Context, processor: IntentExtraProcessor)

    fun startPlaceOrder(context: Context, param: PlaceOrderParam)
    fun startPlaceOrder(context: Context, fragment: Fragment?, param: PlaceOrderParam)

    fun startPlaceStockOrder(context: Context, contract: IBContract, orientation: OrderOrientation)

    fun placeOrderWithBuyAction(context: Activity, contract: IBContract)

    /**
     * Support and preference are two separate Boolean queries on the same PlaceOrderLiteParam, so
     * a caller may need to consult both.
     */
    fun isPlaceOrderLiteSupported(param: PlaceOrderLiteParam): Boolean

    fun shouldUsePlaceOrderLite(param: PlaceOrderLiteParam): Boolean

    fun startSIMReset(context: Context)
    fun startSIMResetHistory(context: Context)

    /**
     * Only context, successful and title are required. detail, tips and btnText may be null, and
     * clickType is an Int with no default.
     */
    fun startTradeConfirmPage(
            context: Context,
            successful: Boolean,
            title: String,
            detail: String?,
            tips: String?,
            btnText: String?,
            clickType: Int
    )

    fun startElmeRioAccountDetail(context: Context, isNewTask: Boolean)

    fun startAccountTransferRecord(context: Context)

    /**
     * Same page as the overload above, but with isNewTask left out.
     */
    fun startElmeRioAccountDetail(context: Context)

    /**
     * Future-based variant: the result is an AccountVerification.VerifyToken delivered through a
     * java8.util CompletableFuture. It takes a ComponentActivity, while the callback-based
     * verifyTradePassword below takes a plain Activity and a nullable callback.
     */
    fun verifyTradePassword2(activity: ComponentActivity, extraInfo: ExtraInfo?, process: String): CompletableFuture<AccountVerification.VerifyToken>

    fun verifyTradePassword(activity: Activity, extraInfo: ExtraInfo?, onOkCallback: OnOkCallback?)

    /**
     * The full form takes three behaviour flags. The short overload below accepts a nullable
     * Activity and leaves the flags to the implementation.
     */
    fun verifyTrade(activity: Activity, fixVirtual: Boolean, checkCurrentDeposit: Boolean, alwaysVerify: Boolean, onOkCallback: OnOkCallback?)

    fun verifyTrade(activity: Activity?, onOkCallback: OnOkCallback?)

    fun verifyEntrustTrade(context: Activity, onOkCallback: OnOkCallback?)

    fun startCloseActivity(activity: Activity, linkCode: String)

    fun startSecuritySetting(context: Context)

    fun startTradeAccountSwitch(context: Context)

    fun startAccountOptionsActivity(context: Context, isOmnibus: Boolean)

    fun startManagedAccountsActivity(context: Context)

    fun startOmnibusOldUserUpgrade(activity: Activity)

    fun switchOmnibusAccount(context: Context)

    fun startTradeSettingPage(context: Context, isFromPositionSetting: Boolean)

    fun startTradeSettingPage(context: Context)

    fun startOrderLimitSettingPage(context: Context)

    fun startFunctionPage(context: Context, moduleName: String?, subModule: String?)

    fun startVerifyUserInfoPage(context: Context, skip: Boolean, face: Boolean, bankCard: Boolean)

    fun startVerifyUserInfoPage(context: Context, skip: Boolean)

    fun startUploadBankBillActivity(activity: AppCompatActivity, requestCode: Int)

    fun startVerifyBankCard(activity: AppCompatActivity, requestCode: Int)

    fun startVerifyBankAccount(context: Context)

    fun startCreateTradePassword(context: Context, isFromLogin: Boolean)

    fun startCreateTradePassword(context: Context)

    /**
     * checkPi and checkAi each come in two shapes: context, toast text and a non-null Runnable, or
     * a success/failure pair. In checkPi the pair may be null; in checkAi both Runnables are
     * required.
     */
    fun checkPi(context: Context, stlToast: String?, runnable: Runnable)

    fun checkPi(onSuccess: Runnable?, onFail: Runnable?)

    fun checkAi(context: Context, stlToast: String?, runnable: Runnable)

    fun checkAi(onSuccess: Runnable, onFail: Runnable)

    fun startTradeExplainPage(context: Context)

    fun openFutureTransferRecord(context: Context)

    fun startVirtualReward(context: Context)

    fun startTwoStepSettingPage(context: Context)

    fun startDebitCardPage(context: Context)

    /**
     * Most detailed of the three startWithdrawDepositRecord overloads; here account may be null
     * while segType is required.
     */
    fun startWithdrawDepositRecord(
        context: Context,
        account: Account?,
        segType: SegType,
        isNewTask: Boolean
    )

    fun startWithdrawDepositRecord(context: Context)

    fun startWithdrawDepositRecordH5Page(context: Context)

    fun startWithdrawalDetailPage(context: Context, WithdrawalInfoJson: String)

    fun startWithdrawalRequestPage(context: Context)

    fun startDepositPage(context: Context)

    fun startDepositPage(context: Context, url: String)

    fun startDividendRecord(context: Context)

    fun startAccruedInterest(context: Context)

    fun startCreditLinePage(context: Context)

    fun startIdleCashPage(context: Context)

    fun startCurrencyExchange(context: Context)

    fun startCurrencyExchange(context: Context, type: SegType, srcCurrencyName: String?, dstCurrencyName: String?)

    fun startMoneyDetailPage(context: Context, segType: SegType, groupId: Long?, detailId: Long?)

    fun startFutureAssetPage(context: Context, invisibleMore: Boolean)

    fun startFutureConfirmPage(context: Context, detail: String)

    /**
     * Builds the Intent without a Context parameter, so the caller supplies the launching Context
     * when it starts it.
     */
    fun getAssetDetailPageIntent(): Intent

    /**
     * Despite the parameter name, any Context is accepted, and both contract and orientation may
     * be null.
     */
    fun verifyLimitedAccount(appCompatActivity: Context, contract: IBContract?, orientation: OrderOrientation?): Boolean

    /**
     * Every argument is required except customerId. The Boolean outcome arrives asynchronously
     * through the returned future.
     */
    fun checkFundTradePermissionLimited(
        activity: AppCompatActivity,
        symbol: String,
        code: String,
        productId: Long,
        currency: String,
        fundName: String,
        riskRatingValue: Int,
        customerId: String?,
        rsp: Boolean,
        isPortfolio: Boolean,
        isTsp: Boolean
    ): CompletableFuture<Boolean>

    fun sellHKOddLots(activity: Context, contract: IBContract, position: Long, positionScale: Int)

    fun startCloseOrder(context: Context, contract: IBContract, position: Long, positionScale: Int)

    /**
     * The permission-limited predicates differ in the receiver they need (AppCompatActivity,
     * Activity or Context) and in whether a contract is required; isUsingOmnibusLimited accepts a
     * null param.
     */
    fun isOmnibusWIPermissionLimited(appCompatActivity: AppCompatActivity): Boolean

    fun isOmnibusFutPermissionLimited(activity: Activity, contract: IBContract): Boolean

    fun isDigiccyTradePermissionLimited(context: Context, contract: IBContract): Boolean

    fun isNzStockTradePermissionLimited(context: Context): Boolean

    fun isGreyTradePermissionLimited(context: Context): Boolean

    fun isUsingOmnibusLimited(context: Context, param: OmnibusLimitedParam?): Boolean

    fun isAuStockTradePermissionLimited(context: Context, contract: IBContract): Boolean

    fun startAuStockTradePermissionPage(context: Context)

    /**
     * stockMarket and contractInfo may be null. The outcome is signalled through the callback
     * Runnable rather than a return value.
     */
    fun checkCashLimit(context: Context, contract: IBContract, stockMarket: StockMarket?, contractInfo: ContractInfo?, callback: Runnable)

    fun checkOptActPermission(activity: Activity, contract: IBContract): Boolean

    /**
     * Extends the two-argument check with a nullable ContractInfo and OrderOrientation.
     */
    fun checkOptActPermission(activity: Activity, contract: IBContract, contractInfo: ContractInfo?, orientation: OrderOrientation?): Boolean

    fun getFunctionHelper(context: Context): IModuleHelper

    fun getFractionalShareStep(): Int

    /**
     * Mirrors the standard Android View constructor shape (Context, AttributeSet?, defStyleAttr),
     * with defStyleAttr defaulting to 0. Callers receive the abstract view type, never the
     * concrete class.
     */
    fun createStockDetailPositionAndOrderView(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0): AbStockDetailPositionAndOrderView

    /**
     * Everything here is nullable except price. The future-order variant below instead requires a
     * non-null Activity, PriceType and orientation.
     */
    fun quickPlaceOrderAction(activity: FragmentActivity?, contract: StockMarket?, defOrderType: OrderType?, orientation: OrderOrientation?, price: Double, contractInfo: ContractInfo?)
    fun quickPlaceFutureOrderAction(activity: Activity, stockDetail: StockDetail?, type: PriceType, orientation: OrderOrientation, contractInfo: ContractInfo?, initPrice: Double)
    /**
     * These two validity checks need a non-null ContractInfo, whereas supportTradeType accepts
     * null for all three of its inputs.
     */
    fun isInvalidVirtualTrade(contract: IBContract, contractInfo: ContractInfo): Boolean
    fun supportTradeType(contract: IBContract?, contractInfo: ContractInfo?, stockDetail: StockDetail?): Boolean

    fun isInvalidOmnibusTrade(contract: IBContract, contractInfo: ContractInfo): Boolean

    /**
     * showTradeDialog and tradeAction take the same contract data plus a hosting Fragment;
     * tradeAction also fixes the OrderSide up front.
     */
    fun showTradeDialog(contract: IBContract, contractInfo: ContractInfo, stockDetail: StockDetail, fragment: Fragment)

    fun tradeAction(contract: IBContract, contractInfo: ContractInfo, stockDetail: StockDetail, action: OrderSide, fragment: Fragment)

    fun onFirstLiveTradeComplete(context: Context)

    fun checkBTCTradePermission(context: Context, action: Runnable, market: String?)

    /**
     * Combines a Runnable with a returned future. checkPermission and checkAssessmentGrade are
     * optional hooks, a BooleanSupplier and an Int predicate, so either may be passed as null.
     */
    fun checkPreconditions (context: Context, action: Runnable, preconditionsProduct:String,  preconditionsAction: String, checkPermission : BooleanSupplier?, checkAssessmentGrade: Predicate<Int>?) : CompletableFuture<Boolean>
    /**
     * Contract, orientation and nextAction may all be null; the permission result comes back as a
     * CompletableFuture<Boolean>.
     */
    fun checkTradePermissionBasedOnOrderOrientation(context: Context, contract: IBContract?, orientation: OrderOrientation?, nextAction: Runnable?) : CompletableFuture<Boolean>

    /**
     * Both callbacks are non-null here, so callers must supply an OnOkCallback and a
     * QuickModifyOrderProvider even when they do not use them.
     */
    fun showOrderAction(activity: Activity, order: Order, showStockDetail: Boolean, fromDetailOrder: Boolean, onOkCallback: OnOkCallback, quickModifyOrderProvider: QuickModifyOrderProvider)

    fun showHoldingShareDialog(context: Context, order: Order, flag: Boolean)

    fun showDlcWarning(context: Context)

    fun isOauthTradePermissionLimited(activity: Activity, contract: IBContract): Boolean
    fun isStockUsingAccountTypeLimited(context: Context, contract: IBContract, contractInfo: ContractInfo?): Boolean

    /**
     * Closes by Holding, with an optional parent holding; the overload below closes by contract
     * alone.
     */
    fun closePosition(activity: ComponentActivity, holding: Holding, mlegHoldingParent: Holding?)

    fun closePosition(activity: ComponentActivity, contract: IBContract)

    /**
     * This overload and startModifyOrderById both take (Context, String) and differ only in name,
     * so the caller picks by name whether the string is an order or an id. A third overload takes
     * an Order object.
     */
    fun startModifyOrder(requireContext: Context, order: String)

    fun startModifyOrderById(context: Context, orderId: String)

    fun startModifyOrder(requireContext: Context, order: Order)

    /**
     * Plain setters with no Context; the display state they set is held by the implementation.
     */
    fun setDisplayEarlyExercise(isDisplay: Boolean)

    fun setDisplayOptionLapse(isDisplay: Boolean)

    fun startAddOptionExerciseActivity(context: Context, type: String, contractId: Long)

    fun startOptionExerciseActivity(context: Context)

    fun startOptionExerciseListActivity(context: Context)

    fun startOptionMVPPage(context: Context, symbol: String?)

    fun startOptionRisk(activity: Context)

    fun startOptionRiskForResult(activity: Activity, requestCode: Int)

    /**
     * Adds an isOmnibus flag to the two-argument form above.
     */
    fun startOptionRiskForResult(activity: Activity, requestCode: Int, isOmnibus: Boolean)

    /**
     * The lists are typed as java.util.ArrayList rather than List, so callers must pass that
     * concrete mutable type.
     */
    fun startOptionTradeStrategyPage(
        context: Context,
        contract: IBContract,
        dateList: ArrayList<String>,
        defaultDate: String,
        optionSymbolList: ArrayList<String>
    )

    fun startETFRiskForResult(activity: Activity, requestCode: Int, contract: IBContract)

    /**
     * Context-based variant that adds a nullable Fragment and an orientation to the Activity-only
     * form above.
     */
    fun startETFRiskForResult(context: Context, fragment: Fragment?, requestCode: Int, orientation: OrderOrientation, contract: IBContract)

    /**
     * Both context and region are nullable in this signature.
     */
    fun startActiveStockListPage(context: Context?, region: Region?)

    fun startEntrustTrade(context: Context)

    fun startEntrustTransferDetail(context: Context, transferId: Long)

    fun startStrategyDetailPage(context: Context, entrustInfo: EntrustInfo)

    fun startContraAccountGuide(context: Context)

    fun startContraCDPPage(context: Context)

    fun startContraInfoActivity(context: Context)

    fun startContraOutstandingPositionsActivity(context: Context)

    fun startContraSettledPositionsActivity(context: Context)

    fun startContraTradeLimitActivity(context: Context, segType: SegType, from: String)

    fun startIncreaseContraBuyLimitPage(context: Context)

    fun startFCNLifeCycleActivity(context: Context)

    fun startFCNLifeCycleDetailActivity(context: Context, id: Long)

    /**
     * The symbol list and config string are both optional.
     */
    fun startStructuredNotesInquiryActivity(context: Context, symbols: ArrayList<String>?, config: String?)

    fun startStructuredNotesInquiryDetailActivity(context: Context, userInquiryId: Long)

    fun startStructuredNotesInquiryHistoryActivity(context: Context)

    /**
     * Only context and orderId are non-null. None of the nullable parameters has a default, so
     * every call must pass all sixteen arguments, using null where a value is absent.
     */
    fun startStructuredNotesPlaceOrderCompletePage(
        context: Context,
        orderId: Long,
        structuredNotesSymbols: String?,
        message: String?,
        amount: Double?,
        payMethod: String?,
        issuerName: String?,
        couponRate: Double?,
        strikeRate: Double?,
        koRate: Double?,
        tenor: Int?,
        currency: String?,
        secType: String?,
        orderType: String?,
        underlying: String?,
        limitPrice: Double?
    )

    fun startStructuredNotesPlaceOrderPage(activity: FragmentActivity, fcnDetail: FCNDetail)

    /**
     * Alternative to the FCNDetail overload: identifies the product by issuer id, inquiry id and
     * risk score.
     */
    fun startStructuredNotesPlaceOrderPage(activity: FragmentActivity, issuerId: String, userInquiryId: Long, productRiskScore: Int)

    fun startOmnibusAccountRiskActivity(context: Context, segType: SegType)

    /**
     * Adds a nullable expandItemString, following the same pattern as
     * startAssetRiskIndexExplainPage and startAssertIndexExplainPage.
     */
    fun startOmnibusAccountRiskActivity(context: Context, expandItemString: String?, segType: SegType)

    fun startOmnibusOddLotStocks(context: Context)

    fun startOpenHinPage(context: Context)

    fun startPortfolioLiteFunctionsPage(context: Context)

    fun startPositionCalculationExplainPage(context: Context)

    fun startPositionSettingExplainPage(context: Context)

    fun startSyepClosePage(context: Context)

    fun startSyepInfoPage(context: Context)

    fun startSyepJoinPage(context: Context)

    fun startSyepPage(context: Context)

    // Delegates every call to the implementation registered for this interface
    companion object : ITradeNavigations by initInterface(ITradeNavigations::class.java)
}
