/*
 * Drives the order screen for buying one issuer's quote from a structured-notes inquiry. The
 * inquiry detail comes from intent extras or, failing that, from a fetch by inquiry id. Once it
 * arrives, doAfterGetInquiryDetail starts the contract-info, order-id and issuer-file requests.
 * Results come back through the onLoad… methods as Intents; the order-id result then triggers the
 * available-funds estimate. Most display getters read shared state: the inquiry's first
 * underlying, its currency and the result row whose issuerId matches issuerId. doPlaceOrder builds
 * an Order from that state, and onPlaceOrderComplete turns the outcome into a dialog action or a
 * reload of order info.
 */
package base.stock.trade.ui.structurednotes.placeorder

import android.content.Intent
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecSubType
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.data.structurednotes.IssuerFileInfo
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUtils
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.RangeBoundType
import com.quaroza.kernel.data.TradingTimeRange
import com.quaroza.kernel.data.trade.FcnResp
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api
import org.json.JSONObject
import java.util.Calendar
import java.util.TimeZone

/**
 * Several LiveData fields act as one-shot UI actions (the dialog and completion fields); the rest
 * hold loaded data that later calls read through .value.
 */
class StructuredNotesPlaceOrderViewModel : BaseViewModel() {
    /**
     * Type and subtype are fixed, and both the contract request and every created order are
     * stamped with them.
     */
    val secType: SecType = SecType.FCN
    val secSubType: SecSubType = SecSubType.FCN
    /**
     * Selects which quote row in inquiryDetail.results this screen trades; null makes symbol,
     * dates and issuer-file loading yield nothing.
     */
    var issuerId: String? = null
    /**
     * Only LMT changes createOrder: it adds a limit price and an FcnResp.
     */
    var orderType: OrderType = OrderType.MOC

    /**
     * Key into symbolPriceMap that createOrder uses for the limit price when orderType is LMT.
     */
    var underlyingSymbol: String = ""//单个标的的LMT
    /**
     * Insertion-ordered map from underlying symbol to price; a missing or null entry becomes a
     * limit price of 0.0.
     */
    val symbolPriceMap = LinkedHashMap<String, Double?>() //单个标的的LMT-订单价格

    /**
     * Set only when the extra is present; used only when no inquiry detail was passed in directly.
     */
    private var userInquiryId: Long? = null //结构性产品inquiry id
    val inquiryDetail = createLiveData<StructuredNotesInquiryDetail>()
    val tradeQuantityData = createLiveData<TradeQuantityData>()
    /**
     * Holds the order id from the last successful order-info load; createOrder returns null until
     * it exists.
     */
    private var placeOrderInfo: PlaceOrderInfo? = null
    val contractInfo = createLiveData<ContractInfo>()

    /**
     * Starts true, so trading is assumed open until setIsInTradingTime has every field it needs to
     * decide otherwise.
     */
    val isInTradingTime = createLiveData<Boolean>().apply {
        value = true
    }
    /**
     * Stays empty unless the first underlying's market parses into a Region.
     */
    var notInTradingTimeTips: String = ""

    /**
     * The order most recently sent; kept so the completion handler can report its cash amount,
     * then cleared.
     */
    private var orderForSubmit: Order? = null
    val issuerFileInfos = createLiveData<List<IssuerFileInfo>>()

    val showMessageBottomSheetDialogAction = createLiveData<String>()
    val showOmnibusOldUserUpgradeDialogAction = createLiveData<Boolean>()
    val placeOrderCompleteAction = createLiveData<PlaceOrderCompleteActionParams>()

    /**
     * Guards against sending a second order while one is in flight; only onPlaceOrderComplete
     * resets it.
     */
    private var isOrderSubmitted = false

    fun getExtra(intent: Intent) {
        // -1 is the absent marker, so an intent without the id leaves userInquiryId null.
        intent.getLongExtra("extra_user_inquiry_id", -1).let {
            if (it != -1L) {
                userInquiryId = it
            }
        }
        issuerId = intent.getStringExtra("extra_issuer_id")
        // A JSON-serialized detail in the extras takes priority, because
        // loadStructuredNotesInquiry skips the network when inquiryDetail already has a value.
        intent.getStringExtra("extra_inquiry_detail")?.let {
            inquiryDetail.postValue(GsonHelper.fromJson(it, StructuredNotesInquiryDetail::class.java))
        }
    }
    private fun loadPlaceOrderInfo() {
        // Requests an order id with an empty Contract; the answer is expected through
        // onLoadPlaceOrderInfo.
        ElmeRioModel.requestOrderId(Contract(), null, Event.TRADE_GET_ORDER_ID)
    }
    /**
     * On success, stores the new order info and then requests the quantity estimate, which needs
     * that order id.
     */
    fun onLoadPlaceOrderInfo(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            placeOrderInfo = PlaceOrderInfo.fromJson(IntentUtil.extractMsg(intent))
            loadEstimateQuantity()
        } else {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
        }
    }

    /**
     * With neither a passed-in detail nor an inquiry id, nothing is loaded and the follow-up
     * requests never start.
     */
    fun loadStructuredNotesInquiry() {
        // The postValue in getExtra may not have been applied yet, so a detail posted just before
        // this call can still read as null here.
        if (inquiryDetail.value != null) {
            doAfterGetInquiryDetail()
            return
        }
        if (userInquiryId != null) {
            val id = userInquiryId!!
            api {
                request {
                    await(TradeOmniApi.getStructuredNotesInquiry(id))
                }
                onSuccess {
                    // Assigned with .value before the follow-ups so that they can read the detail
                    // synchronously.
                    inquiryDetail.value = it.data
                    doAfterGetInquiryDetail()
                }
                // Shows the server message, or a generic loading-failed text when that message is
                // blank.
                onFail { response ->
                    Toasts.show(response.message.ifBlank { ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) })
                }
            }
        }
    }

    /**
     * Every step reads inquiryDetail; contract and issuer loads return quietly if their inputs are
     * missing.
     */
    fun doAfterGetInquiryDetail() {
        loadContractInfo()
        loadPlaceOrderInfo()
        loadStructuredNotesIssuerInfo()
    }

    /**
     * Runs only for accounts where TigerAccountModel.isTBSG() is true, with an issuer selected and
     * a product type present.
     */
    private fun loadStructuredNotesIssuerInfo() {
        if (this.issuerId == null || !TigerAccountModel.isTBSG()) {
            return
        }
        val inquiryInfo = inquiryDetail.value ?: return
        val productType = inquiryInfo.inquiryInfo?.productType ?: return
        api {
            request {
                TradeOmniApi.getStructuredNotesIssuerInfo(issuerId!!, productType)
            }
            onSuccess {
                issuerFileInfos.postValue(it.data?.fileInfos)
            }
        }
    }
    /**
     * Builds a zero-amount order only to ask for tradable funds; it does nothing until
     * placeOrderInfo, currency and symbol are all known.
     */
    fun loadEstimateQuantity() {
        val order = createOrder(0.0) ?: return
        ElmeRioModel.getEstimateQuantity(
            order,
            false,
            Event.ORDER_ESTIMATE_QUANTITY
        )
    }
    fun onLoadEstimateQuantity(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            tradeQuantityData.value = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
        }
    }

    /**
     * Null until an estimate has succeeded.
     */
    fun getAvailableFunds(): Double? {
        return tradeQuantityData.value?.tradeCashAmount
    }

    /**
     * The contract is keyed by the issuer's quote symbol and the inquiry currency, with issuerId
     * attached as a view tag for the request.
     */
    private fun loadContractInfo() {
        val symbol = findSymbol() ?: return
        val currency = findCurrency() ?: return
        val orderContract = Contract(symbol, "")
        orderContract.setSecType(secType)
        orderContract.secSubType = secSubType
        orderContract.setStructuredNotesCurrency(currency)
        orderContract.setTag(R.id.tag_key_issuer_id, issuerId)
        ElmeRioModel.loadContractInfo(orderContract, Event.OMNIBUS_OPT_CONTRACT_INFO)
    }
    /**
     * A successful load also re-evaluates the trading window, since that window comes from the
     * contract's trading restriction.
     */
    fun onLoadContractInfo(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val data = IntentUtil.extractMsg(intent)
            contractInfo.value = ContractInfo.fromJson(data)
            setIsInTradingTime()
        }
    }

    fun getPayMethod(): String {
        return ElmeRioModel.getAccountName().toString()
    }
    /**
     * Reads the trading window for the first underlying's market. Begin and end are packed HHmmss
     * integers, turned into calendars on today's date, and compared with the current time under
     * the range's bound type. Any missing field leaves the previous flag and tip untouched.
     */
    private fun setIsInTradingTime() {
        val market = findMarket() ?: return
        if (market.isEmpty()) {
            return
        }
        val tradingTimeRangeMap = contractInfo.value?.tradingRestriction?.tradingTimeRanges ?: return
        val timeRange: TradingTimeRange = tradingTimeRangeMap[market] ?: return
        val beginTime = timeRange.beginHHmmss ?: return
        val endTime = timeRange.endHHmmss ?: return
        val timezone = timeRange.timeZone ?: return
        val boundType = timeRange.boundType ?: return

        // Splits the packed value by digits: 93000 gives ss 0, mm 30, hh 9, and 160000 gives
        // 16:00:00.
        val beginSs: Int = beginTime % 100
        val beginMm: Int = beginTime / 100 % 100
        val beginHh: Int = beginTime / 100 / 100 % 100
        val endSs: Int = endTime % 100
        val endMm: Int = endTime / 100 % 100
        val endHh: Int = endTime / 100 / 100 % 100
        val currentCalendar: Calendar = Calendar.getInstance()
        currentCalendar.setTimeZone(TimeZone.getTimeZone(timezone))
        currentCalendar.set(Calendar.HOUR_OF_DAY, beginHh)
        currentCalendar.set(Calendar.MINUTE, beginMm)
        currentCalendar.set(Calendar.SECOND, beginSs)
        currentCalendar.set(Calendar.MILLISECOND, 0)
        currentCalendar.setTimeZone(TimeZone.getDefault())

        val afterCalendar: Calendar = Calendar.getInstance()
        afterCalendar.setTimeZone(TimeZone.getTimeZone(timezone))
        afterCalendar.set(Calendar.HOUR_OF_DAY, endHh)
        afterCalendar.set(Calendar.MINUTE, endMm)
        afterCalendar.set(Calendar.SECOND, endSs)
        afterCalendar.set(Calendar.MILLISECOND, 0)
        afterCalendar.setTimeZone(TimeZone.getDefault())

        //非交易时段提示文案
        notInTradingTimeTips = findMarket()
            ?.let { Region.fromString(it) }
            ?.let {
                // Minutes are zero-padded and hours are not, so the example window reads
                // "9:30-16:00", followed by the zone in parentheses and an empty fourth argument.
                ResourceUtil.getString(R.string.mobile_comm_common_fcn_order_failed)
                    .format(
                        it.marketString,
                        "$beginHh:${if (beginMm < 10) "0" else ""}${beginMm}-${endHh}:${if (endMm < 10) "0" else ""}${endMm}",
                        "($timezone)",
                        ""
                    )
            }.orEmpty()

        // RangeBoundType.valueOf throws if boundType is not one of its constant names.
        this.isInTradingTime.value =
            TradeUtils.isInTradingTime(
                currentCalendar.timeInMillis,
                afterCalendar.timeInMillis,
                System.currentTimeMillis(),
                RangeBoundType.valueOf(boundType)
            )
    }

    /**
     * Only the first underlying decides the market, even for multi-underlying notes.
     */
    private fun findMarket(): String? {
        val underlying = inquiryDetail.value?.inquiryInfo?.underlyings
        if (!underlying.isNullOrEmpty()) {
            return underlying.first().market
        }
        return null
    }

    //最小，最大投资金额
    fun findMinInvestAmount(): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        return contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.minInvestAmount
    }
    fun getMinInvestAmountText(): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        val minInvestAmount =
            contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.minInvestAmount
        if (minInvestAmount.isNullOrEmpty()) {
            return null
        }
        return Currency.getCurrencyByName(currency).symbol + NumberUtil.formatPrice(minInvestAmount.toDouble(), 0, 2)
    }
    fun findMaxInvestAmount(): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        return contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.maxInvestAmount
    }
    fun getMaxInvestAmountText(): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        val maxInvestAmount =
            contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.maxInvestAmount
        if (maxInvestAmount.isNullOrEmpty()) {
            return null
        }
        return Currency.getCurrencyByName(currency).symbol + NumberUtil.formatPrice(maxInvestAmount.toDouble(), 0, 2)
    }
    fun findIncrementalAmount(): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        return contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.incrementalAmount
    }
    /**
     * Pass false to get only the formatted number, for example when the unit is already shown
     * elsewhere.
     */
    fun getIncrementalAmountText(includeCurrency: Boolean = true): String? {
        val currency = inquiryDetail.value?.inquiryInfo?.currency
        if (currency.isNullOrEmpty()) {
            return null
        }
        val incrementalAmount =
            contractInfo.value?.tradingRestriction?.amountInfos?.get(currency)?.incrementalAmount
        if (incrementalAmount.isNullOrEmpty()) {
            return null
        }
        val formatTxt = NumberUtil.formatPrice(incrementalAmount.toDouble(), 0, 2)
        return if (includeCurrency) {
            Currency.getCurrencyByName(currency).symbol + formatTxt
        } else formatTxt
    }
    /**
     * Gives "min ~ max" when both exist and only min when max is missing; a missing min yields
     * null even if max exists.
     */
    fun getMinMaxInvestAmountText(): String? {
        val minText = getMinInvestAmountText() ?: return null
        val maxText = getMaxInvestAmountText()
        return maxText?.let { "$minText ~ $it" } ?: minText
    }

    /**
     * The first result row whose issuerId matches is the source for the symbol, as it is for the
     * dates and the issuer name.
     */
    private fun findSymbol(): String? {
        if (this.issuerId == null) {
            return null
        }
        val issuerId = this.issuerId!!
        return inquiryDetail.value?.results?.firstOrNull {
            it.issuerId == issuerId
        }?.symbol
    }
    fun findIssueDate(): Long? {
        if (this.issuerId == null) {
            return null
        }
        val issuerId = this.issuerId!!
        return inquiryDetail.value?.results?.firstOrNull {
            it.issuerId == issuerId
        }?.issueDate
    }
    fun findMaturityDate(): Long? {
        if (this.issuerId == null) {
            return null
        }
        val issuerId = this.issuerId!!
        return inquiryDetail.value?.results?.firstOrNull {
            it.issuerId == issuerId
        }?.maturityDate
    }
    /**
     * When the inquiry solved for coupon, the value is the matched issuer's quoted result;
     * otherwise it is the coupon fixed in the inquiry.
     */
    fun findCouponPercentageOrResult(): Double? {
        val inquiryInfo = inquiryDetail.value?.inquiryInfo ?: return null
        if (inquiryInfo.solveFor == "COUPON_PERCENTAGE") {
            if (this.issuerId == null) {
                return null
            }
            val issuerId = this.issuerId!!
            return inquiryDetail.value?.results?.firstOrNull {
                it.issuerId == issuerId
            }?.result
        } else {
            return inquiryInfo.couponPercentage
        }
    }
    /**
     * Same rule as the coupon lookup, applied to the strike percentage.
     */
    fun findStrikePercentageOrResult(): Double? {
        val inquiryInfo = inquiryDetail.value?.inquiryInfo ?: return null
        if (inquiryInfo.solveFor == "STRIKE_PERCENTAGE") {
            if (this.issuerId == null) {
                return null
            }
            val issuerId = this.issuerId!!
            return inquiryDetail.value?.results?.firstOrNull {
                it.issuerId == issuerId
            }?.result
        } else {
            return inquiryInfo.strikePercentage
        }
    }
    /**
     * Unlike the sibling lookups, a null issuerId is not rejected here, so it matches the first
     * row whose issuerId is also null.
     */
    fun findIssuerName(): String? {
        val issuerId = this.issuerId
        return inquiryDetail.value?.results?.firstOrNull {
            it.issuerId == issuerId
        }?.issuerName
    }
    fun findCurrency(): String? {
        return inquiryDetail.value?.inquiryInfo?.currency
    }
    /**
     * Silently does nothing if an order cannot be built, for example before the order id has
     * loaded.
     */
    fun doPlaceOrder(amountInput: Double) {
        val order = this.createOrder(amountInput) ?: return
        placeOrderStep1(order)
    }

    private fun placeOrderStep1(order: Order) {
        // A second tap before completion is dropped, not queued.
        if (isOrderSubmitted) return
        isOrderSubmitted = true
        orderForSubmit = order
        placeOrderStep2(order)
    }
    private fun placeOrderStep2(order: Order) {
        ElmeRioModel.placeOrder(order)
    }
    /**
     * Clears the in-flight flag first, so any outcome allows another attempt.
     */
    fun onPlaceOrderComplete(intent: Intent) {
        isOrderSubmitted = false
        if (IntentUtil.isSuccessWithoutError(intent)) {
            ElmeRioModel.loadTotalAssets()
            Toasts.showLong(IntentUtil.extractMsg(intent))
            // The "data" extra is parsed as JSON twice; a missing or malformed payload gives a
            // null message and an order id of -1.
            val msg = intent.getStringExtra("data")
            val dialogMsg = if (msg != null) {
                try { JSONObject(msg).optString("message") } catch (_: Throwable) { null }
            } else {
                null
            }
            val orderId = if (msg != null) {
                try { JSONObject(msg).optLong("id", -1) } catch (_: Throwable) { -1L }
            } else {
                -1L
            }
            // Uses the inquiry name if it is not blank; otherwise joins the symbols and appends
            // the product type, so symbols X and Y with product type P give "X + Y P".
            val name =
                inquiryDetail.value?.inquiryInfo?.name?.takeIf { it.isNullOrBlank().not() } ?:
                inquiryDetail.value?.inquiryInfo?.let {
                    "${it.underlyings?.mapNotNull { it.symbol }?.joinToString(" + ") ?: ""} ${it.productType ?: ""}"
                }
            val amount = orderForSubmit?.totalCashAmount
            val payMethod = getPayMethod()
            val issuerName = findIssuerName()
            val couponRate = findCouponPercentageOrResult()
            val strikeRate = findStrikePercentageOrResult()
            val koRate = inquiryDetail.value?.inquiryInfo?.knockOutPercentage
            val tenor = inquiryDetail.value?.inquiryInfo?.tenor
            val currency = inquiryDetail.value?.inquiryInfo?.currency
            val secType = this.secType.value
            placeOrderCompleteAction.value = PlaceOrderCompleteActionParams(
                orderId = orderId,
                structuredNotesSymbols = name,
                message = dialogMsg,
                amount = amount,
                payMethod = payMethod,
                issuerName = issuerName,
                couponRate = couponRate,
                strikeRate = strikeRate,
                koRate = koRate,
                tenor = tenor,
                currency = currency,
                secType = secType
            )
        } else if (IntentUtil.isOmnibusShortError(intent)) {
            // Shortage errors also raise the upgrade dialog; other failures show the message
            // unless IntentUtil classes it as a logic error.
            loadPlaceOrderInfo() // when shortage error, reload placing order info
            showOmnibusOldUserUpgradeDialogAction.postValue(true)
        } else {
            loadPlaceOrderInfo() // when failure, reload placing order info

            if (!IntentUtil.isLogicError(intent)) {
                showMessageBottomSheetDialogAction.value = IntentUtil.extractMsg(intent)
            }
        }
        // Cleared on every outcome, after the success branch has read its cash amount.
        orderForSubmit = null
    }

    /**
     * Snapshot of the submitted order and the inquiry terms, for the completion screen; orderId is
     * -1 when the response did not carry one.
     */
    data class PlaceOrderCompleteActionParams(
        val orderId: Long,
        val structuredNotesSymbols: String?,
        val message: String?,
        val amount: Double?,
        val payMethod: String?,
        val issuerName: String?,
        val couponRate: Double?,
        val strikeRate: Double?,
        val koRate: Double?,
        val tenor: Int?,
        val currency: String?,
        val secType: String?
    )

    /**
     * Returns null unless currency, order info and issuer symbol are all available. The order is
     * always a GTC buy whose size is the cash amount, not a quantity. Under LMT the limit price
     * comes from symbolPriceMap[underlyingSymbol] (0.0 when absent), and the same values go into
     * an attached FcnResp.
     */
    private fun createOrder(amountInput: Double): Order? {
        val currency = findCurrency() ?: return null
        val orderInfo = placeOrderInfo ?: return null
        val orderId = orderInfo.orderId
        val orderSymbolForm = findSymbol() ?: return null

        val orderOrientation = OrderOrientation.BUY
        val orderType: OrderType = this.orderType
        val valid = OrderValidTime.GTC
        val orderAmount = amountInput
        /**
         * This contract only carries the sec type and subtype; the symbol is set on the order
         * itself below.
         */
        val orderContract = IBContract()
        val limitPrice: Double = if(this.orderType == OrderType.LMT) {
            symbolPriceMap[underlyingSymbol] ?: 0.0
        } else 0.0
        orderContract.setSecType(secType)
        orderContract.secSubType = secSubType

        val order = Order(
            orderContract, 0L, orderId, orderOrientation, orderType, 0.0, limitPrice, 0.0, 0.0, null, 0L, 0,
            0L, 0, 0.0, 0.0, 0.0, null, false, null, 0L, 0L, null, false, null, 0, 0L, 0L, 0.0, null, false, 0L,
            0.0, null, null, 0.0, currency, valid
        )
        order.setSecType(secType)
        order.setSymbol(orderSymbolForm)
        order.totalCashAmount = orderAmount
        if (this.orderType == OrderType.LMT) {
            val resp = FcnResp()
            resp.underlying = underlyingSymbol
            resp.limitPrice = limitPrice
            order.fcnResp = resp

        }
        return order
    }
}
