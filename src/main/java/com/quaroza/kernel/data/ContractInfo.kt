/*
 * Holds one contract's trading permissions, margins, short-selling data and order-type
 * capabilities, and turns them into display strings and order-type lists. fromJson builds an
 * instance from JSON through Gson, and toString turns it back. The string helpers pick omnibus or
 * non-omnibus fields by a flag and show a placeholder when a value is missing or not positive.
 * Support for advanced order types is read from advancedOrderTypeSupports by
 * AdvancedOrderTypeSupportKey name, and getPrimaryAndAdvancedOrderTypes merges those types with
 * the primary ones. Properties with private setters are never assigned in this class, so their
 * values come from the parsed JSON.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.AdvancedOrderTypeSupport
import com.quaroza.kernel.data.trade.AdvancedOrderTypeSupportKey
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.tigerkernel.R

class ContractInfo : BaseContractInfo() {
    var attrs: List<String>? = null
        private set

    var advancedOrderTypeSupports: Map<String, AdvancedOrderTypeSupport>? = null
        private set
    var shortMargin = 0.0
    var canShort = false
    var canUsOvernightTrading = false
    var canCDPTrading = false
    var errorMsg: String? = null
    var marginable = false

    /**
     * @deprecated replaced by [ContractInfo.advancedOrderTypeSupports] since prime account supported bracket order
     */
    @Deprecated(DEPRECATED_MESSAGE_CUZ_BRACKET_ORDER)
    var attachOrderSupported = false
        private set

    /**
     * @deprecated replaced by [ContractInfo.advancedOrderTypeSupports] since prime account supported bracket order
     */
    @Deprecated(DEPRECATED_MESSAGE_CUZ_BRACKET_ORDER)
    var conditionalOrderSupported = false

    /**
     * @deprecated replaced by [ContractInfo.advancedOrderTypeSupports] since prime account supported bracket order
     */
    @Deprecated(DEPRECATED_MESSAGE_CUZ_BRACKET_ORDER)
    var availableConditionalOrderTypes: List<String>? = null

    /**
     * @deprecated replaced by [ContractInfo.advancedOrderTypeSupports] since prime account supported bracket order
     */
    @Deprecated(DEPRECATED_MESSAGE_CUZ_BRACKET_ORDER)
    var availableAttachChildOrderTypes: List<String>? = null
    var monetaryOrderSupported = false
    var supportRegularSavings = false
        private set
    var oddTradeModel: String? = null
    var categories: List<String>? = null
        private set

    var bondResp: BondResp? = null
        private set
    var majorDescription: String? = null
        private set
    var extraDescription: String? = null
        private set
    /**
     * NaN marks a margin or short figure that was not supplied. Because NaN > 0 is false, the
     * non-futures short helpers show "--" for it, and hasShortFeeRate tests it with isNaN.
     */
    var longInitialMargin = Double.NaN
    var longMaintenanceMargin = Double.NaN
    var tradeable = true
    var shortableCount = Double.NaN
    var shortFeeRate = Double.NaN
    var shortInitialMargin = Double.NaN
    var shortMaintenanceMargin = Double.NaN
    var discountedDayInitialMargin = Double.NaN
    var discountedDayMaintenanceMargin = Double.NaN
    var supportFractionalShare = false
        private set
    var timestamp: Long = 0
    var availableOrderTypes: List<String>? = null
    /** The order types the order-type dialog lists apart as advanced. */
    val advancedOrderTypes: List<OrderType>
        /**
         * The JvmName is needed because this getter would otherwise compile to
         * getAdvancedOrderTypes(), the same JVM signature as the function it delegates to.
         */
        @JvmName("advancedOrderTypeList") get() = getAdvancedOrderTypes()
    var availableTimeInForce: List<String>? = null
    var contraTradeable = true
    var tradingRestriction: TradingRestriction? = null
        private set

    var canContraTrading = false

    fun isCryptoDerivative(): Boolean {
        // A null categories list gives false.
        return categories?.contains("CRYPTO_NON_DERIVATIVE") == true
    }

    fun showCryptoDerivativeTips(): Boolean {
        // Needs both the category tag and a trade service reporting isTBHK; a null market counts
        // as not "HK", so it can still return true.
        return isCryptoDerivative() && KernelService.getTradeService()
                .isTBHK && market != "HK"
    }

    fun getLongMarginInitString(contract: IBContract?): String {
        // For futures the margin is an amount followed by the future's currency name; for other
        // contracts it is a percentage, and exactly 0.0 shows "--".
        return if (contract?.isFuture == true) {
            NumberUtil.formatNumber(longInitialMargin, false) + contract.futureContract?.currencyName
        } else if (longInitialMargin == 0.0) {
            "--"
        } else {
            NumberUtil.doubleToIntPercentageString(longInitialMargin)
        }
    }

    fun getLongMarginMaintenanceString(contract: IBContract?): String {
        return if (contract?.isFuture == true) {
            NumberUtil.formatNumber(longMaintenanceMargin, false) + contract.futureContract?.currencyName
        } else if (longMaintenanceMargin == 0.0) {
            "--"
        } else {
            NumberUtil.doubleToIntPercentageString(longMaintenanceMargin)
        }
    }

    fun getShortMarginInitString(isOmnibus: Boolean, contract: IBContract?): String {
        if (contract?.isFuture == true) {
            return NumberUtil.formatNumber(shortInitialMargin, false) + contract.futureContract?.currencyName
        }
        // Outside omnibus a single shortMargin serves as both initial and maintenance margin. For
        // example, with isOmnibus false and shortMargin 0.5 the percentage of 0.5 is shown, and
        // with 0 it shows "--".
        val margin = if (isOmnibus) shortInitialMargin else shortMargin
        return if (margin > 0) {
            NumberUtil.doubleToIntPercentageString(margin)
        } else {
            "--"
        }
    }

    fun getShortMarginMaintenanceString(isOmnibus: Boolean, contract: IBContract?): String {
        if (contract?.isFuture == true) {
            return NumberUtil.formatNumber(shortMaintenanceMargin, false) + contract.futureContract?.currencyName
        }
        val margin = if (isOmnibus) shortMaintenanceMargin else shortMargin
        return if (margin > 0) {
            NumberUtil.doubleToIntPercentageString(margin)
        } else {
            "--"
        }
    }

    /**
     * Omnibus accepts any non-NaN shortFeeRate, zero included; otherwise the inherited feeRate
     * must be positive.
     */
    fun hasShortFeeRate(isOmnibus: Boolean): Boolean {
        return if (isOmnibus) {
            !shortFeeRate.isNaN()
        } else {
            feeRate > 0.0
        }
    }

    fun getFeeRateString(isOmnibus: Boolean): String {
        var feeRateStr = ResourceUtil.getString(R.string.common_no_data_1)
        val feeRate = if (isOmnibus) shortFeeRate else this.feeRate
        // Values are already in percent units, since "%" is appended without scaling. Rates above
        // 1 get two decimals, and rates in (0, 1] such as 0.0125 get four. NaN or non-positive
        // rates keep the no-data string.
        feeRateStr = if (feeRate > 1) {
            NumberUtil.formatNumber(feeRate, 2, false) + "%"
        } else if (feeRate > 0) {
            NumberUtil.formatNumber(feeRate, 4, false) + "%"
        } else {
            feeRateStr
        }
        return feeRateStr
    }

    fun getShortableString(isOmnibus: Boolean): String {
        // Outside omnibus the inherited integer shortable count is used, widened to Double so both
        // branches share the > 0 test.
        val count = if (isOmnibus) shortableCount else shortable.toDouble()
        return if (count > 0) {
            NumberUtil.formatInteger(count, true)
        } else {
            "--"
        }
    }

    fun supportTimeInForce(tif: OrderValidTime): Boolean {
        // Matches on the enum's name; a null list means no time-in-force is supported.
        return availableTimeInForce?.contains(tif.name) ?: false
    }

    fun supportTimeInForceGtc(): Boolean = supportTimeInForce(OrderValidTime.GTC)

    fun supportTimeInForceDay(): Boolean = supportTimeInForce(OrderValidTime.DAY)

    fun supportTimeInForceDayAndGtc(): Boolean {
        return supportTimeInForceDay() && supportTimeInForceGtc()
    }

    fun getOddTradeModelBean(): OddTradeModel = OddTradeModel.fromString(oddTradeModel)

    /**
     * The two account kinds use different sources: the shortable count for IB and the canShort
     * flag for omnibus.
     */
    fun isShortableInIb() = shortable > 0
    fun isShortableInOmnibus() = canShort
    fun isDiscountedTimeValid(): Boolean {
        // All three fields must be non-empty; discountedTimeZoneName is not checked.
        return !TextUtils.isEmpty(discountedTimeZoneCode)
                && !TextUtils.isEmpty(discountedStartAt)
                && !TextUtils.isEmpty(discountedEndAt)
    }

    var discountedStartAt: String? = null

    var discountedEndAt: String? = null

    var discountedTimeZoneCode: String? = null

    var discountedTimeZoneName: String? = null
    var greyMarketSupported = false
    var closeOnly = false
    var currency: String? = null
    var exchange: String? = null

    val multiplier = 1.0

    var hardToBorrow = false
    var secType: SecType? = null
    var symbol: String? = null
    var legs: List<TradeLeg>? = null

    var market: String? = null
        private set

    /**
     * Reads the CONDITIONAL entry; a null map, a missing entry or a null supported flag all give
     * false through orFalse.
     */
    fun conditionalOrderSupported(): Boolean = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.CONDITIONAL.name)?.supported.orFalse()

    fun availableConditionalOrderTypes(): List<String>? = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.CONDITIONAL.name)?.availableOrderTypes

    fun attachOrderSupported(): Boolean = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.ATTACHED.name)?.supported.orFalse()

    fun availableAttachChildOrderTypes(): List<String>? = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.ATTACHED.name)?.availableOrderTypes

    fun ocaOrderSupported(): Boolean = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.OCA.name)?.supported.orFalse()

    fun attachedOcaOrderSupported(): Boolean = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.ATTACHED_OCA.name)?.supported.orFalse()

    /**
     * Returns null when there is no OCA entry or its type list is null.
     */
    fun availableOcaOrderTypes(): List<String>? {
        val types = advancedOrderTypeSupports?.get(AdvancedOrderTypeSupportKey.OCA.name)?.availableOrderTypes
        // 过滤掉 TRAIL 和 LMT 类型
        return types?.filter { it != OrderType.TRAIL.name && it != OrderType.LMT.name }
    }

    /**
     * The order is fixed as CONDITION, ADDITIONAL, BRACKET. BRACKET depends on OCA support, not on
     * ATTACHED_OCA.
     */
    fun getAdvancedOrderTypes(): List<OrderType> {
        val temp = mutableListOf<OrderType>()
        if (conditionalOrderSupported()) temp.add(OrderType.CONDITION)
        if (attachOrderSupported()) temp.add(OrderType.ADDITIONAL)
        if (ocaOrderSupported()) temp.add(OrderType.BRACKET)
        return temp
    }

    fun getPrimaryAndAdvancedOrderTypes(advancedSupported: Boolean = true): List<OrderType> {
        val temp = mutableListOf<OrderType>()
        // map is used only for its side effect. Names that fromName turns into null are dropped,
        // so the result keeps the server order of the recognised types.
        availableOrderTypes?.map {
            OrderType.fromName(it, null)?.let { orderType -> temp.add(orderType) }
        }
        if (advancedSupported) {
            // For example, [LMT, MKT, A1, A2] with A1 and A2 at auction has index 2 and an
            // all-auction tail, so the advanced types go before A1. [A1, LMT] has index 0, and
            // [LMT, A1, MKT] has a mixed tail; both get them appended.
            val firstAuctionOrderTypeIndex = temp.indexOfFirst { it.isAtAuction }
            when {
                firstAuctionOrderTypeIndex <= 0 -> {
                    // 如果没有竞价单或者开头就是竞价单，直接添加高级单
                    temp.addAll(getAdvancedOrderTypes())
                }
                // 以竞价单结尾的，在第一个竞价单之前插入高级单
                temp.subList(firstAuctionOrderTypeIndex, temp.size).all { it.isAtAuction } -> {
                    temp.addAll(firstAuctionOrderTypeIndex, getAdvancedOrderTypes())
                }
                // 竞价单之后还有非竞价单的，直接在末尾添加高级单
                else -> temp.addAll(getAdvancedOrderTypes())
            }
            return temp
        } else {
            return temp
        }
    }

    /**
     * 交易权限（只判断是否可以平仓）
     */
    fun isTradeableClose(): Boolean {
        // Returns tradeable alone; contraTradeable and closeOnly are not consulted.
        return tradeable
    }

    val isOnlySupportPI: Boolean
        get() = attrs?.let { it.contains(ContractAttr.PI_RESTRICTED_CONTRACT.name) } ?: false

    companion object {

        private const val DEPRECATED_MESSAGE_CUZ_BRACKET_ORDER = "replaced by ContractInfo#advancedOrderTypeSupports since prime account supported bracket order"

        const val EXCHANGE_GREY = "GREY"
        const val EXCHANGE_EXPERT = "EXPERT"
        const val TRADE_ABLILITY_BOTH = "BOTH"
        const val TRADE_ABLILITY_CLOSE = "CLOSE"
        const val TRADE_ABLILITY_OPEN = "OPEN"
        const val TRADE_ABLILITY_NONE = "NONE"

        @JvmStatic
        fun fromJson(json: String?): ContractInfo {
            // When GsonHelper yields null, a default instance is returned, so callers always get a
            // non-null ContractInfo.
            return GsonHelper.fromJson(json, ContractInfo::class.java) ?: ContractInfo()
        }

        fun toString(contractInfo: ContractInfo): String {
            // Serializes all fields through GsonHelper, the counterpart of fromJson.
            return GsonHelper.toJson(contractInfo)
        }
    }
}
