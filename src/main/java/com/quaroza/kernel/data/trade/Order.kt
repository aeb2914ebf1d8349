/*
 * Models one trading order on top of its contract data (IBContract) and turns its raw fields into
 * the values and localized strings that order screens show. Quantities are stored as unscaled
 * Longs with a separate decimal scale, and prices are stored raw, so most getters rescale by
 * 0.1^scale and, for futures, by the contract's display or trade multiplier. Pending edits are
 * read from modifyParameter on the omnibus path and from modifyDetail otherwise, chosen by the
 * isOmnibus flag that callers pass. The companion object handles Gson conversion, update
 * notification text, short-position warnings and the lists of types an order may be changed to.
 */
package com.quaroza.kernel.data.trade

import android.content.Context
import android.text.TextUtils
import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.format
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BondResp
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.Rebate
import com.quaroza.kernel.data.RebateStatus
import com.quaroza.kernel.data.RebateType
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.SecGroupType
import com.quaroza.kernel.data.getRebateStatusByName
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.utils.orderMlegSymbol
import com.quaroza.kernel.utils.orderMlegUnderlyingSymbol
import com.quaroza.tigerkernel.R
import java.lang.reflect.Type
import java.math.BigDecimal
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * Primary constructor. The init block below copies its parameters into the mutable properties,
 * while timestamp and latestPrice go to inherited properties. Only orientation (BUY), trailType
 * (NULL), both quantity scales (0), validTime (null) and timeInForce (DAY) have defaults.
 */
class Order(
        contract: IBContract,
        // 订单更新时间
        timestamp: Long,
        // 订单号，
        orderId: Long,
        // 订单方向
        orientation: OrderOrientation? = OrderOrientation.BUY,
        type: OrderType?,
        // 最新价
        latestPrice: Double,
        // 限价单价格
        limitPrice: Double,
        // 止损价格
        auxPrice: Double,
        // 追踪止损单
        trailValue: Double,
        // 追踪止损单类型
        trailType: OrderTrailType? = OrderTrailType.NULL,
        // 总数量
        totalQuantity: Long,
        // 总数量精度
        totalQuantityScale: Int = 0,
        // 成交数量
        filledQuantity: Long,
        // 成交数量精度
        filledQuantityScale: Int = 0,
        // 总金额
        totalCashAmount: Double,
        // 成交金额
        filledCashAmount: Double,
        // 平均成交价格，成交价格
        avgFillPrice: Double,
        validTime: OrderValidTime? = null,
        // 盘前盘后
        outsideRth: Boolean,
        tradingSessionType: String?,
        // 开单时间
        openTime: Long,
        // 更新时间
        lastModifiedTime: Long,
        // 订单状态
        status: OrderStatus?,
        liquidation: Boolean,
        // 订单的备注/拒绝原因
        remark: String?,
        // 佣金优惠
        discount: Int,
        // ATTACHED_ORDER 附属单和主单的循环应用关系
        parentId: Long,
        //  止盈单 id
        profitTakerOrderId: Long,
        // 止盈的价格
        profitTakerPrice: Double,
        profitTakerTif: OrderValidTime?,
        profitTakerRth: Boolean,
        // 止损单 id
        stopLossOrderId: Long,
        stopLossPrice: Double,
        stopLossTif: OrderValidTime?,
        attachType: String?,
        commission: Double,
        currency: String?,
        timeInForce: OrderValidTime? = OrderValidTime.DAY
) : IBContract(contract) {

    var orderId: Long = 0//订单ID
    var orientation: OrderOrientation? = null//订单方向
    var limitPrice: Double = 0.toDouble()//限价单价格
    var auxPrice: Double = 0.toDouble()//止损单价格
    var trailValue: Double = 0.toDouble()//追踪止损单 幅度（类型是 AMOUNT 有金额，类型为Percent 百分比）
    var trailType: OrderTrailType? = null //追踪止损单类型
    /**
     * Unscaled integer. The real quantity is totalQuantity × 0.1^totalQuantityScale, so 1505 with
     * scale 2 means 15.05. filledQuantity below works the same way with its own scale.
     */
    var totalQuantity: Long = 0//总数量
    var totalQuantityScale: Int = 0//总数量精度
    var filledQuantity: Long = 0//成交数量
    var filledQuantityScale: Int = 0//成交数量精度
    var totalCashAmount: Double = 0.toDouble()//总金额
    var filledCashAmount: Double = 0.toDouble()//成交金额
    var avgFillPrice: Double = 0.toDouble()//平均成交价格，成交价格
    var validTime: OrderValidTime? = null//有效期
    var outsideRth: Boolean = false//盘前盘后
    /**
     * TradingHour combines this with outsideRth, and isOvernight compares it with "OVERNIGHT".
     */
    var tradingSessionType: String? = null//盘前盘后
    var openTime: Long = 0//开单时间
    var lastModifiedTime: Long = 0//更新时间
    var status: OrderStatus? = null//订单状态
    var liquidation: Boolean = false
    var remark: String? = null//订单的备注/拒绝原因
    var discount: Int = 0//佣金优惠
    /**
     * A positive value makes the order an attached child (isAdditional), and getMajorId uses it to
     * group children under their main order.
     */
    var parentId: Long = 0// ATTACHED_ORDER 附属单和主单的循环应用关系
    var profitTakerOrderId: Long = 0//  止盈单 id
    var profitTakerPrice: Double = 0.toDouble()// 止盈的价格
    var profitTakerTif: OrderValidTime? = null
    var profitTakerRth: Boolean = false
    var stopLossOrderId: Long = 0// 止损单 id
    var stopLossPrice: Double = 0.toDouble()
    var stopLossTif: OrderValidTime? = null

    var attachType: String? = null

    var commission: Double = 0.toDouble()
    var currency: String? = null
    var timeInForce: OrderValidTime? = null

    var from: String = ""
    // 原始订单类型，读取请使用 getType()
    private var type: OrderType? = null
    //标记这个订单是否已经被修改过
    var modify: Boolean = false
    /**
     * Pending edit values for the omnibus path. The getOmnibusModify* helpers read its price,
     * stopPrice, totalQuantity, totalCashAmount and conditions, and treat zero as "not changed".
     */
    var modifyParameter: OrderMdfParams? = null
    var message: String? = null
    var messageType: String? = null
    var isOpen: Boolean? = null
    /**
     * NaN marks a value that updateOpenPnl has not supplied yet.
     */
    var openRealizedPnl: Double = Double.NaN
    var openUnrealizedPnl: Double = Double.NaN

    /**
     * isVoucherDiscount and isVoucherDiscountFinish compare this with DISCOUNT_NONE (0.0) and
     * DISCOUNT_WAIVED (2.0).
     */
    var orderDiscount: Double = 0.toDouble()            // 订单优惠信息
    var orderDiscountAmount: Double = 0.toDouble()      // 订单优惠金额
    var isLevel0Price: Boolean = false
    var commissionDiscountAmount: Double = 0.toDouble()
    var forceDayTrading: Boolean = false
    var exchange: String? = null
    var exceedOrderLimit: Boolean = false
    //是否允许修改
    var canModify: Boolean = true
        get() = if (isNOTE) {
            // NOTE orders always report false, whatever is stored. The backing field keeps the
            // stored value, and it shows again whenever isNOTE is false.
            false
        } else {
            field
        }
    //是否允许取消
    var canCancel: Boolean = true
        get() = if (isNOTE) {
            // Same rule as canModify: NOTE orders can never be cancelled through this flag.
            false
        } else {
            field
        }
    //ATTACHED_ORDER:标准附加单    OCA：双向挂单
    var attrList: List<String> = ArrayList()
    //营销属性
    var marketingAttrs: List<String> = ArrayList()
    /**
     * isAutoForex does a substring test for "AUTO_FOREX" on this value.
     */
    var groupType: String? = ""
    /**
     * A non-empty list makes isCondition true. Every condition-price getter reads only the first
     * element.
     */
    var conditions: List<Condition> = ArrayList()
    var triggerStatus: String = ""
    var secGroupType: String? = null
        get() {
            // A null or empty stored value is replaced on each read by
            // SecGroupType.getSecGroupType(this). The computed value is not written back to the
            // field.
            return if (TextUtils.isEmpty(field)) {
                return SecGroupType.getSecGroupType(this)
            } else field
        }

    /**
     * A positive value makes isOca true.
     */
    var ocaGroupId: Long = 0//oca链id

    var settlementPeriod: Int? = null

    //订单优惠数据
    var rebates: Map<String, Rebate>? = null
    //订单优惠领取请求
    var rebateReqs: Map<String, Long>? = null

    var orderLegs: List<OrderLeg>? = null
    /**
     * NaN means the fee was not supplied, and totalCommissionString counts NaN as 0.
     */
    var upfrontFee: Double = Double.NaN//手续费
    var charges: List<Charge>? = null
    /**
     * hasRefundCashAmount is false while this stays NaN or is 0.
     */
    var refundCashAmount: Double = Double.NaN

    /**
     * Exposed to Java as a plain field rather than through a getter and setter.
     */
    @JvmField
    var optionName: String? = null
    var portfolioId: Long? = null

    var comboType: String? = null
    var comboTypeDesc: String? = null

    var contractMajorDescription: String? = null
    var contractExtraDescription: String? = null

    var statusDesc: String? = null
    var non_affiliate: Boolean? = null
    var solicited: Boolean? = null

    //订单盈亏数据
    var orderPnlResp: OrderPnlResp? = null

    /**
     * Each percentage defaults to NaN. The get…Percent methods below also return NaN when no
     * OrderPnlResp is passed.
     */
    class OrderPnlResp {
        var realizedPnlPercent: Double = Double.NaN
        var realizedPnlByAveragePercent: Double = Double.NaN
        var openRealizedPnlPercent: Double = Double.NaN
        var openUnrealizedPnlPercent: Double = Double.NaN
    }

    /**
     * Nullable. getOrderPnl turns null into 0.0, and setOrderPnl writes either this or
     * realizedPnlByAverage depending on the cost type.
     */
    var realizedPNL: Double? = null

    var realizedPnlByAverage: Double? = null

    /**
     * When true, getFullAdditionalTypeText puts the bracket label in front of the additional-type
     * text.
     */
    var bracket: Boolean = false

    // 期权附加单
    var optionAddiDetail: IBContract? = null
    var optionAddiAction: OrderOrientation? = null
    var optionAddiLimitPrice: Double = 0.toDouble()
    var optionAddiTotalQuantity: Int = 0
    var optionAddiTimeInForce: OrderValidTime? = null
    var optionAddiOrderType: OrderType? = null

    /**
     * hasAttachedOrder, hasBracketOrder and hasAttachedOcaOrder only check these references for
     * presence.
     */
    var attachedOrder: Order? = null
    var bracketOrder: Order? = null
    var attachedOcaOrders: List<Order>? = null

    /**
     * wapIsLimit also feeds hasLimitPrice. A TWAP or VWAP order with wapIsLimit true is therefore
     * valued and labelled by its limit price.
     */
    var wapStarTime: Long? = null
    var wapEndTime: Long? = null
    var vwapParticipationRate: Double? = null
    var wapIsLimit: Boolean? = null

    //修改的属性对象
    var modifyDetail: Order? = null

    /**
     * Stays NaN until set. reqCashAmountString passes it to the formatter as it is.
     */
    var reqCashAmount: Double = Double.NaN
    // 结算时间
    var settlementTime: Long = 0

    var fcnResp: FcnResp? = null
    var bondResp: BondResp? = null

    /**
     * Builds the contract from the given fields and delegates with commission 0.0 and an empty
     * currency. canModify and canCancel keep the true value that init sets.
     */
    constructor(localSymbol: String, symbol: String, name: String, region: Region, secType: SecType, expiry: String?, strike: String?, right: OptRight?,
                timestamp: Long, orderId: Long, orientation: OrderOrientation?, type: OrderType,
                latestPrice: Double, limitPrice: Double, auxPrice: Double, trailValue: Double, trailType: OrderTrailType?,
                totalQuantity: Long, totalQuantityScale: Int, filledQuantity: Long, filledQuantityScale: Int,
                totalCashAmount: Double, filledCashAmount: Double, avgFillPrice: Double, validTime: OrderValidTime?,
                outsideRth: Boolean, tradingSessionType: String?, openTime: Long, lastModifiedTime: Long, status: OrderStatus?,
                liquidation: Boolean, remark: String?, discount: Int, parentId: Long,
                profitTakerOrderId: Long, profitTakerPrice: Double, profitTakerTif: OrderValidTime?, profitTakerRth: Boolean,
                stopLossOrderId: Long, stopLossPrice: Double, stopLossTif: OrderValidTime?, attachType: String?,
                timeInForce: OrderValidTime?) : this(IBContract(localSymbol, symbol, name, region, secType, expiry, strike, right),
            timestamp, orderId, orientation, type, latestPrice, limitPrice, auxPrice, trailValue, trailType, totalQuantity, totalQuantityScale,
            filledQuantity, filledQuantityScale, totalCashAmount, filledCashAmount, avgFillPrice, validTime,
            outsideRth, tradingSessionType, openTime, lastModifiedTime, status, liquidation,
            remark, discount, parentId, profitTakerOrderId, profitTakerPrice, profitTakerTif, profitTakerRth,
            stopLossOrderId, stopLossPrice, stopLossTif, attachType, 0.0, "", timeInForce)

    /**
     * Builds the contract with an empty localSymbol. canModify and canCancel are assigned in the
     * body because a secondary constructor body runs after init, which resets both to true.
     */
    constructor(symbol: String, name: String, region: Region, secType: SecType, expiry: String?, strike: String?, right: OptRight?,
                timestamp: Long, orderId: Long, orientation: OrderOrientation?, type: OrderType,
                latestPrice: Double, limitPrice: Double, auxPrice: Double, trailValue: Double, trailType: OrderTrailType?,
                totalQuantity: Long, totalQuantityScale: Int, filledQuantity: Long, filledQuantityScale: Int,
                totalCashAmount: Double, filledCashAmount: Double, avgFillPrice: Double, validTime: OrderValidTime?,
                outsideRth: Boolean, tradingSessionType: String?, openTime: Long, lastModifiedTime: Long, status: OrderStatus?,
                liquidation: Boolean, remark: String?, discount: Int, parentId: Long,
                profitTakerOrderId: Long, profitTakerPrice: Double, profitTakerTif: OrderValidTime?, profitTakerRth: Boolean,
                stopLossOrderId: Long, stopLossPrice: Double, stopLossTif: OrderValidTime?, attachType: String?,
                commission: Double, currency: String?,
                canModify: Boolean, canCancel: Boolean, timeInForce: OrderValidTime?) : this(IBContract("", symbol, name, region, secType,
            expiry, strike, right), timestamp, orderId, orientation, type, latestPrice, limitPrice, auxPrice,
            trailValue, trailType, totalQuantity, totalQuantityScale, filledQuantity, filledQuantityScale,
            totalCashAmount, filledCashAmount, avgFillPrice, validTime, outsideRth, tradingSessionType,
            openTime, lastModifiedTime, status, liquidation, remark, discount, parentId, profitTakerOrderId,
            profitTakerPrice, profitTakerTif, profitTakerRth, stopLossOrderId, stopLossPrice, stopLossTif,
            attachType, commission, currency, timeInForce) {
        this.canModify = canModify
        this.canCancel = canCancel
    }

    /**
     * Runs after the property initializers declared above it, in declaration order. It copies the
     * constructor parameters and resets collections and NaN sentinels. Properties declared further
     * down, such as gst and limitPriceFromEdit, are initialized after this block.
     */
    init {
        this.orderId = orderId
        this.orientation = orientation
        this.limitPrice = limitPrice
        this.auxPrice = auxPrice
        this.trailValue = trailValue
        this.trailType = trailType
        this.totalQuantity = totalQuantity
        this.totalQuantityScale = totalQuantityScale
        this.filledQuantity = filledQuantity
        this.filledQuantityScale = filledQuantityScale
        this.totalCashAmount = totalCashAmount
        this.filledCashAmount = filledCashAmount
        this.avgFillPrice = avgFillPrice
        this.validTime = validTime
        this.timeInForce = timeInForce
        this.outsideRth = outsideRth
        this.tradingSessionType = tradingSessionType
        this.openTime = openTime
        this.lastModifiedTime = lastModifiedTime
        this.status = status
        this.liquidation = liquidation

        this.remark = remark
        this.discount = discount
        this.parentId = parentId
        this.profitTakerOrderId = profitTakerOrderId
        this.profitTakerPrice = profitTakerPrice
        this.profitTakerTif = profitTakerTif
        this.profitTakerRth = profitTakerRth
        this.stopLossOrderId = stopLossOrderId
        this.stopLossPrice = stopLossPrice
        this.stopLossTif = stopLossTif
        this.attachType = attachType

        this.commission = commission
        this.currency = currency

        this.from = ""

        // The passed type overwrites this at the end of the block, so a null type argument leaves
        // the raw type null rather than LMT.
        this.type = OrderType.LMT//default value is OrderType.LMT
        this.openRealizedPnl = java.lang.Double.NaN
        this.openUnrealizedPnl = java.lang.Double.NaN

        this.canModify = true
        this.canCancel = true
        this.attrList = ArrayList<String>()
        this.marketingAttrs = ArrayList<String>()
        this.groupType = ""
        this.conditions = ArrayList<Condition>()
        this.triggerStatus = ""

        this.upfrontFee = Double.NaN
        this.refundCashAmount = Double.NaN
        this.reqCashAmount = Double.NaN

        // timestamp and latestPrice are inherited properties, set here rather than through the
        // superclass constructor call.
        this.timestamp = timestamp
        this.type = type
        this.latestPrice = latestPrice
    }

    fun isMonetaryOrder(): Boolean {
        return attrList?.contains(ATTR_MONETARY) == true
    }

    /**
     * Every monetary order also counts as an amount order.
     */
    fun isAmountOrder(): Boolean {
        return isMonetaryOrder() || attrList?.contains(ATTR_AMOUNT_ORDER) == true
    }

    /**
     * Merges a newer snapshot into this instance in place. A snapshot with a strictly smaller
     * timestamp is dropped, but an equal timestamp is still applied. The superclass update handles
     * the contract fields first.
     */
    fun update(newOrder: Order) {
        if (newOrder.timestamp < this.timestamp) {
            return
        }
        super.update(newOrder)
        this.timestamp = newOrder.timestamp
        this.orderId = newOrder.orderId
        this.orientation = newOrder.orientation
        this.type = newOrder.type
        this.limitPrice = newOrder.limitPrice
        this.auxPrice = newOrder.auxPrice
        this.trailValue = newOrder.trailValue
        this.trailType = newOrder.trailType
        this.totalQuantity = newOrder.totalQuantity
        this.totalQuantityScale = newOrder.totalQuantityScale
        this.filledQuantity = newOrder.filledQuantity
        this.filledQuantityScale = newOrder.filledQuantityScale
        this.avgFillPrice = newOrder.avgFillPrice

        this.validTime = newOrder.validTime
        this.timeInForce = newOrder.timeInForce

        this.outsideRth = newOrder.outsideRth
        this.tradingSessionType = newOrder.tradingSessionType
        this.openTime = newOrder.openTime
        this.lastModifiedTime = newOrder.lastModifiedTime
        this.status = newOrder.status

        this.liquidation = newOrder.liquidation
        this.remark = newOrder.remark
        this.commission = newOrder.commission
        // A null currency in the snapshot becomes an empty string, not null.
        this.currency = newOrder.currency ?: ""
        this.message = newOrder.message
        this.modifyParameter = newOrder.modifyParameter
        this.modifyDetail = newOrder.modifyDetail

        this.discount = newOrder.discount
        this.commissionDiscountAmount = newOrder.commissionDiscountAmount
        this.orderDiscount = newOrder.orderDiscount
        this.orderDiscountAmount = newOrder.orderDiscountAmount
        this.rebates = newOrder.rebates

        // The attribute, marketing and condition lists are replaced only when the snapshot carries
        // a non-empty one, so an empty list never clears what is stored. The fields assigned after
        // these, such as charges, orderLegs, descriptions and bond data, are overwritten even with
        // null.
        if (!CollectionUtil.isEmpty(newOrder.attrList)) {
            this.attrList = newOrder.attrList
        }
        if (!CollectionUtil.isEmpty(newOrder.marketingAttrs)) {
            this.marketingAttrs = newOrder.marketingAttrs
        }
        if (!CollectionUtil.isEmpty(newOrder.conditions)) {
            this.conditions = newOrder.conditions
        }
        this.ocaGroupId = newOrder.ocaGroupId
        this.totalCashAmount = newOrder.totalCashAmount
        this.filledCashAmount = newOrder.filledCashAmount
        this.refundCashAmount = newOrder.refundCashAmount
        this.groupType = newOrder.groupType
        this.upfrontFee = newOrder.upfrontFee
        this.charges = newOrder.charges
        this.orderLegs = newOrder.orderLegs
        this.comboType = newOrder.comboType
        this.comboTypeDesc = newOrder.comboTypeDesc
        this.contractMajorDescription = newOrder.contractMajorDescription
        this.contractExtraDescription = newOrder.contractExtraDescription
        this.fcnResp = newOrder.fcnResp
        this.bondResp = newOrder.bondResp
    }

    /**
     * Combo orders take the underlying from orderMlegUnderlyingSymbol, and use an empty string
     * when that returns null.
     */
    override fun getUnderlyingSymbol(): String {
        if (isMLEG) {
            return orderMlegUnderlyingSymbol() ?: ""
        }
        return super.getUnderlyingSymbol()
    }

    /**
     * The cash amount is stored even when the MONETARY attribute is already present and
     * evolvedIntoAttr returns early.
     */
    fun evolvedIntoMonetaryOrder(totalCashAmount: Double) {
        this.totalCashAmount = totalCashAmount
        evolvedIntoAttr(ATTR_MONETARY)
    }

    fun evolvedIntoAmountOrder() {
        evolvedIntoAttr(ATTR_AMOUNT_ORDER)
    }

    // 将属性加到 attrList 首位，已存在时不重复添加
    fun evolvedIntoAttr(attr: String) {
        if (attrList?.contains(attr) == true) {
            return
        }
        // Builds a new list because attrList is typed as a read-only List. For example, ["OCA"]
        // plus MONETARY becomes ["MONETARY", "OCA"].
        val list = ArrayList<String>()
        list.add(attr)
        attrList?.let { list.addAll(it) }
        attrList = list
    }

    /**
     * Converts only a positive latest price and a positive limit price, by multiplying each with
     * rate. For example, a limit of 10.0 with rate 7.8 becomes 78.0. A null or empty quoteCurrency
     * leaves everything unchanged, and calling this twice applies the rate twice.
     */
    fun updateCurrency(quoteCurrency: String?, rate: Double) {
        if (!TextUtils.isEmpty(quoteCurrency)) {
            this.currency = quoteCurrency
            if (getLatestPrice() > 0)
                setLatestPrice(getLatestPrice() * rate)
            if (limitPrice > 0)
                limitPrice *= rate
        }
    }

    fun getValidTimeString(): String {
        return validTime?.getDisplayName() ?: "--"
    }

    fun getTimeInForceString(): String {
        return timeInForce?.getDisplayName() ?: "--"
    }

    /**
     * TradingHour receives the session type together with the inverse of outsideRth, that is,
     * whether the order is limited to regular hours.
     */
    fun getTradingHourString(): String {
        return TradingHour.getText(tradingSessionType, !outsideRth)
    }

    fun getTradingHour(): TradingHour {
        return TradingHour.from(tradingSessionType, !outsideRth)
    }

    /**
     * Global path only. It returns the pending type text from modifyDetail when that detail is an
     * attached child or has a type. The omnibus path and a missing modifyDetail both give an empty
     * string.
     */
    fun getModifyOrderType(isOmnibus: Boolean): String {
        if (isOmnibus) {
            return ""
        } else {
            modifyDetail?.let { detail ->
                if (detail.isAdditional || detail.type != null) {
                    return detail.getTypeText()
                } else {
                    return ""
                }
            } ?: return ""
        }
    }

    /**
     * The branch is chosen by this order's own type, not the pending one. LMT shows the pending
     * limit price, STP the pending stop price, and any other type shows nothing. Values come from
     * modifyParameter when omnibus and from modifyDetail otherwise.
     */
    fun getModifyPriceString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            modifyParameter ?: return ""
            when(type) {
                OrderType.LMT -> return getOmnibusModifyLimitPriceString(isMLEG)
                OrderType.STP -> return getOmnibusModifyStopPriceString(isMLEG)
                else -> return ""
            }
        } else {
            modifyDetail ?: return ""
            when (type) {
                OrderType.LMT -> return getGlobalModifyLimitPriceString(isMLEG)
                OrderType.STP -> return getGlobalModifyStopPriceString(isMLEG)
                else -> return ""
            }
        }
    }

    /**
     * Unlike getModifyPriceString, this and getModifyStopPriceString ignore the order type and
     * always try the matching pending price.
     */
    fun getModifyLimitPriceString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            return getOmnibusModifyLimitPriceString(isMLEG)
        } else {
            return getGlobalModifyLimitPriceString(isMLEG)
        }
    }

    fun getModifyStopPriceString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            return getOmnibusModifyStopPriceString(isMLEG)
        } else {
            return getGlobalModifyStopPriceString(isMLEG)
        }
    }

    // region omnibus
    private fun getOmnibusModifyLimitPriceString(isMLEG: Boolean = false): String {
        // A pending price of 0.0 means the field is not being changed and yields an empty string.
        // Combo (MLEG) prices are shown as magnitudes, so -1.25 renders as the formatted 1.25 in
        // parentheses.
        modifyParameter?.let {
            if (it.price != 0.0) {
                val price = if (isMLEG) abs(it.price) else it.price
                return "(" + getPriceString(price) + ")"
            }
        }
        return ""
    }

    private fun getOmnibusModifyStopPriceString(isMLEG: Boolean = false): String {
        modifyParameter?.let {
            if (it.stopPrice != 0.0) {
                val stopPrice = if (isMLEG) abs(it.stopPrice) else it.stopPrice
                return "(" + getPriceString(stopPrice) + ")"
            }
        }
        return ""
    }

    /**
     * Monetary and NOTE orders are edited by cash amount; every other order is edited by quantity.
     */
    fun getModifyQuantityOrCashAmountString(isOmnibus: Boolean): String {
        if (isMonetaryOrder() || isNOTE) {
            return getModifyCashAmountString(isOmnibus)
        } else {
            return getModifyQuantityString(isOmnibus)
        }
    }

    fun getModifyQuantityString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            return getOmnibusModifyQuantityString()
        } else {
            return getGlobalModifyQuantityString()
        }
    }

    /**
     * Only the omnibus path carries a pending cash amount, so the global path always returns an
     * empty string.
     */
    fun getModifyCashAmountString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            return getOmnibusModifyCashAmountString()
        } else {
            return ""
        }
    }

    private fun getOmnibusModifyQuantityString(): String {
        modifyParameter?.let {
            // totalQuantity on the modify parameters is an Int, unlike the order's Long.
            if (it.totalQuantity != 0) {
                val scaledTotalQuantity = it.scaledTotalQuantity()
                // The unit suffix is non-empty only for options and futures (see volumeUnit).
                return "(" + NumberUtil.formatNumber(scaledTotalQuantity, it.totalQuantityScale, true) +
                        volumeUnit + ")"
            }
        }
        return ""
    }

    private fun getOmnibusModifyCashAmountString(): String {
        modifyParameter?.let {
            if (it.totalCashAmount != 0.0) {
                return "(" + NumberUtil.formatNumber(it.totalCashAmount, 0, 2, true) + ")"
            }
        }
        return ""
    }

    // region global
    private fun getGlobalModifyLimitPriceString(isMLEG: Boolean = false): String {
        // Reads the pending limit from modifyDetail, where zero again means "not changed".
        modifyDetail?.let {
            if (it.limitPrice != 0.0) {
                val price = if (isMLEG) abs(it.limitPrice) else it.limitPrice
                return "(" + getPriceString(price) + ")"
            }
        }
        return ""
    }

    private fun getGlobalModifyStopPriceString(isMLEG: Boolean = false): String {
        modifyDetail?.let {
            // On the global path the pending stop price lives in modifyDetail.auxPrice.
            if (it.auxPrice != 0.0) {
                val price = if (isMLEG) abs(it.auxPrice) else it.auxPrice
                return "(" + getPriceString(price) + ")"
            }
        }
        return ""
    }

    private fun getGlobalModifyQuantityString(): String {
        modifyDetail?.let {
            // Formats with modifyDetail's own scale, which may differ from this order's
            // totalQuantityScale.
            if (it.totalQuantity != 0L) {
                val scaledTotalQuantity = it.scaledTotalQuantity
                return "(" + NumberUtil.formatNumber(scaledTotalQuantity, it.totalQuantityScale, true) +
                        volumeUnit + ")"
            }
        }
        return ""
    }
    // endregion

    fun getTypeTextColor(context: Context): Int {
        // Uses the raw type. An order that is grey-limit only through attrList is coloured as a
        // plain LMT, while a raw LIMIT_GREY type falls to the neutral theme colour.
        return when (type) {
            OrderType.LMT, OrderType.LIMIT_ORDER, OrderType.AL ->
                ResourceUtil.getColor(R.color.text_color_limit_order)
            OrderType.MKT, OrderType.MARKET_ORDER, OrderType.AM ->
                ResourceUtil.getColor(R.color.text_color_market_order)
            else ->
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary)
        }
    }

    fun getFutureTypeTextColor(context: Context): Int {
        // Stop and stop-limit orders get the neutral theme colour up front; every other type
        // follows getTypeTextColor.
        if (type == OrderType.STP || type == OrderType.STP_LMT) {
            return ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary)
        }
        return getTypeTextColor(context)
    }

    /**
     * Attached children show their profit, loss or hedge label. Other orders show the display name
     * of the raw type, or an empty string when the type is null.
     */
    fun getTypeText(): String {
        if (isAdditional) {
            return getFullAdditionalTypeText()
        } else {
            return type?.getDisplayName() ?: ""
        }
    }

    /**
     * TWAP and VWAP append " - " and the localized limit or market word depending on wapIsLimit.
     * When wapIsLimit is null, only the short name is returned.
     */
    fun getTypeShortText(): String {
        if (isAdditional) {
            return getFullAdditionalTypeText()
        } else if (type?.isTWAP == true || type?.isVWAP == true) {
            wapIsLimit?.let {
                return (type?.getShortDisplayName() ?: "") + " - " +
                        if (it) ResourceUtil.getString(R.string.mobile_comm_common_limit) else ResourceUtil.getString(R.string.mobile_comm_common_market)
            } ?: return type?.getShortDisplayName() ?: ""
        } else {
            return type?.getShortDisplayName() ?: ""
        }
    }

    /**
     * Scales the per-face-value interest by how many face values the quantity covers, using
     * floating-point division. For example, 3000 units with faceValue 1000 and 5.0 per face value
     * give 15.0.
     */
    fun getBondInterest(faceValue: Int, interestPerFaceValue: Double): Double {
        return interestPerFaceValue * (scaledTotalQuantity / faceValue)
    }

    @JvmOverloads
    fun getTotalPrice(contractInfo: ContractInfo? = null): Double {
        // A complete order is valued at total shares times the display average fill price and
        // returns immediately, so bond interest is never added to it. Otherwise the base price is:
        // the display limit for limit-style orders, the stop price for STP, the computed trail
        // stop for trailing orders, and the latest price for anything else.
        var basePrice = 0.0
        val totalShares = getTotalShares(contractInfo)
        if (isComplete) {
            return totalShares * getAvgFillPriceDisplay()
        } else {
            basePrice = when {
                hasLimitPrice() -> {
                    this.limitPriceDisplay
                }
                type == OrderType.STP -> {
                    getStopPrice()
                }
                type?.isTrail == true -> {
                    // Trailing orders need a non-null orientation and trailType here, because both
                    // are force-unwrapped.
                    getTrailStopPrice(latestPrice, trailValue, orientation!!, trailType!!)
                }
                else -> latestPrice
            }
        }
        // Example: 150 units at scale 1 with multiplier 1 give 15 shares, and a limit of 10.0
        // makes the order value 150.0.
        var orderValue = totalShares * basePrice
        // Bond interest is added only when the caller passes contract info whose bond data has
        // both faceValue and interestPerFaceValue.
        if (isBond && contractInfo != null && contractInfo.bondResp != null && contractInfo.bondResp?.faceValue != null && contractInfo.bondResp?.interestPerFaceValue != null) {
            orderValue += getBondInterest(contractInfo.bondResp?.faceValue!!, contractInfo.bondResp?.interestPerFaceValue!!)
        }
        return orderValue
    }

    @JvmOverloads
    fun getTotalPriceString(contractInfo: ContractInfo? = null): String {
        val orderValue = getTotalPrice(contractInfo)
        // Interest-rate futures use the futures price notation; everything else uses the generic
        // Double format.
        if (isFuture && isInterestFuture) {
            return FutureUtils.formatInterestFuturePrice(orderValue, false)
        } else {
            return orderValue.format()
        }
    }

    @JvmOverloads
    fun getTrailText(withCurrency: Boolean = false): String {
        val trailValue = this.trailValueDisplay
        return if (trailType?.isDiff.orFalse()) {
            if (withCurrency) {
                formatPrice(trailValue) + " " + currency
            } else {
                formatPrice(trailValue)
            }
        } else {
            NumberUtil.formatNumber(trailValue, 2) + " " + trailType?.displayName
        }
    }

    @JvmOverloads
    fun getRawTrailText(withCurrency: Boolean = false): String {
        return if (trailType?.isDiff.orFalse()) {
            if (withCurrency) {
                formatPrice(trailValue) + " " + currency
            } else {
                formatPrice(trailValue)
            }
        } else {
            NumberUtil.formatNumber(trailValue, 2) + " " + trailType?.displayName
        }
    }

    @JvmOverloads
    fun getTotalShares(contractInfo: ContractInfo? = null): Double {
        val multiplier = if (isMLEG || contractInfo == null) {
            getMultiplier()
        } else {
            contractInfo.multiplier
        }
        return totalQuantity * multiplier * Math.pow(0.1, totalQuantityScale.toDouble())
    }

    /**
     * Builds the short-position hint from the current holding and the holding after this order.
     * Going by the code, position ends up as the signed order quantity plus the holding, and
     * postOrderTotal as the current holding alone.
     */
    fun getOrderHintText(holding: Holding?): String {
        val positionScale = holding?.positionScale ?: 0
        val maxPrecision = maxOf(positionScale, this.totalQuantityScale)

        var position: Double
        var postOrderTotal: Double
        // When neither side has a decimal scale, the doubles are added directly. Otherwise
        // BigDecimal.valueOf(unscaled, scale) adds them exactly: a sell of 15 at scale 1 (-1.5)
        // against a holding of 25 at scale 1 (2.5) gives 1.0.
        if (this.totalQuantityScale == 0 && holding?.positionScale ?: 0 == 0) {
            position = this.getSignedTotalQuantity() + (holding?.scaledPosition ?: 0.0)
            postOrderTotal = holding?.scaledPosition ?: 0.0
        } else {
            val orderBigDecimal = BigDecimal.valueOf((this.orientation
                    ?: OrderOrientation.BUY).sign() * this.totalQuantity,
                    this.totalQuantityScale)
            val holdingBigDecimal = holding?.let { BigDecimal.valueOf(it.position, it.positionScale) }
                    ?: BigDecimal.ZERO
            postOrderTotal = holdingBigDecimal.toDouble()
            position = orderBigDecimal.add(holdingBigDecimal).toDouble()
        }

        val postOrderText: String
        // A holding with a fractional part is formatted with up to positionScale decimals, and a
        // whole number prints as an integer. Zero prints as "0", with no unit and no long/short
        // word.
        if (postOrderTotal != 0.0) {
            val postOrderTotalToInt = postOrderTotal.toInt()
            postOrderText = if (postOrderTotal - postOrderTotalToInt != 0.0) {
                " " + NumberUtil.formatNumber(postOrderTotal, 0, positionScale) + volumeUnit + getLongShortString(postOrderTotal)
            } else {
                " " + postOrderTotalToInt.toString() + volumeUnit + getLongShortString(postOrderTotal)
            }
        } else {
            postOrderText = "0"
        }

        val orderText: String
        val longShortInfo: String
        val positionToInt = position.toInt()
        // The resulting position uses the larger of the two scales as its precision, so scales 0
        // and 2 allow up to 2 decimals.
        if (position - positionToInt != 0.0) {
            orderText = NumberUtil.formatNumber(position, 0, maxPrecision) + volumeUnit
            longShortInfo = getLongShortString(position)
        } else {
            orderText = positionToInt.toString() + volumeUnit
            longShortInfo = getLongShortString(position)
        }

        // Non-Chinese strings take the resulting position before the current holding, while
        // Chinese strings take the current holding first. Each argument order must match its
        // locale's format string.
        if (LanguageUtil.isNonChinese()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_short_warning_when_the_order,
                    getTradeTypeText(),
                    orderText,
                    longShortInfo,
                    postOrderText.ifEmpty { "0" }) + getOrderWarnString(position)
        }

        return ResourceUtil.getString(R.string.mobile_comm_common_short_warning_when_the_order,
                getTradeTypeText(),
                postOrderText,
                orderText,
                longShortInfo) + getOrderWarnString(position)
    }

    fun getTradeTypeText(): String {
        return when {
            isStock -> ResourceUtil.getString(R.string.mobile_comm_common_stock_odd)
            isOption -> ResourceUtil.getString(R.string.common_options)
            isFuture -> ResourceUtil.getString(R.string.common_futures)
            else -> ResourceUtil.getString(R.string.common_trading_category)
        }
    }

    /**
     * Returns a fixed code per type and market. US, HK, AU and SI stocks give "1", "2", "5" and
     * "6", options give "3", futures give "4", and anything else gives an empty string. Stocks are
     * checked before options and futures.
     */
    fun getAfOrderTypeString(): String {
        return when {
            isStock -> {
                when {
                    isUs -> "1"
                    isHk -> "2"
                    isAu -> "5"
                    isSi -> "6"
                    else -> ""
                }
            }
            isOption -> "3"
            isFuture -> "4"
            else -> ""
        }
    }

    /**
     * Contract descriptions are used only for instruments that are not stock, option, WI, future
     * or combo.
     */
    private fun useContractDescription(): Boolean = !(isStock || isOption || isWI || isFuture || isMLEG)

    /**
     * For digital currencies not shown with the name first, the major and extra descriptions swap
     * lines.
     */
    private fun shouldSwapContractDescription(): Boolean = !isFirstLineName && isDigiccy

    /**
     * If the chosen description is null or empty, this falls through to the combo label or the
     * standard first line. Combo orders read "<underlying> <comboTypeDesc>", using "MLEG" when
     * there is no description. Attached children in FD/ND mode show the name instead. A null
     * result becomes "--".
     */
    override fun getFirstLineInfo(): String {
        var result: String? = null
        if (useContractDescription()) {
            if (!shouldSwapContractDescription()) {
                if (!contractMajorDescription.isNullOrEmpty()) {
                    result = contractMajorDescription
                }
            } else {
                if (!contractExtraDescription.isNullOrEmpty()) {
                    result = contractExtraDescription
                }
            }
            if (result != null) return result
        }
        if (isMLEG) return "${getUnderlyingSymbol()} ${comboTypeDesc ?: "MLEG"}"
        return (if (KernelService.getTradeService().isUsingFdOrNd() && isAdditional) nameString else super.getFirstLineInfo()) ?: "--"
    }

    override fun getSecondLineInfo(): String {
        var result: String? = null
        if (useContractDescription()) {
            if (!shouldSwapContractDescription()) {
                if (!contractExtraDescription.isNullOrEmpty()) {
                    result = contractExtraDescription
                }
            } else {
                if (!contractMajorDescription.isNullOrEmpty()) {
                    result = contractMajorDescription
                }
            }
            if (result != null) {
                return result
            }
        }
        // Combo orders list their leg strikes joined by "/". Strikes are sorted as strings, so
        // "95" and "105" come out as "105/95".
        if (isMLEG) {
            var legsInfo = ""
            // Any exception while building the list is swallowed, and whatever was joined so far
            // is returned.
            try {
                orderLegs?.map { it.strike }
                        ?.filter { !it.isNullOrEmpty() }
                        ?.sortedBy { it }
                        ?.forEach {
                            if (legsInfo.isNotEmpty()) legsInfo += "/"
                            legsInfo += it
                        }
            } catch (e: Throwable) {
                // 忽略异常，返回已拼接的部分
            }
            return legsInfo
        }
        return (if (KernelService.getTradeService().isUsingFdOrNd() && isAdditional) getFullAdditionalTypeText() else super.getSecondLineInfo()) ?: "--"
    }

    /**
     * For options and futures the lots word is padded with a space on each side, separating it
     * from the number before it and any text after it. All other types get an empty string.
     */
    private val volumeUnit: String
        get() {
            return if (isOption || isFuture) {
                " " + ResourceUtil.getString(R.string.common_lots) + " "
            } else {
                ""
            }
        }

    /**
     * Unlike volumeUnit, this returns a bare word for every type except combo and bond, which get
     * an empty string. Digital currencies are checked before options and futures.
     */
    val volumeUnitString: String get() {
        return when {
            isMLEG || isBond -> {
                ""
            }
            isDigiccy -> {
                ResourceUtil.getString(R.string.common_coins)
            }
            isOption || isFuture -> {
                ResourceUtil.getString(R.string.common_lots)
            }
            else -> {
                ResourceUtil.getString(R.string.mobile_comm_common_share_plural)
            }
        }
    }

    /**
     * True for types whose hasLimit() is true, and also for WAP orders flagged as limit.
     */
    fun hasLimitPrice(): Boolean = (type?.hasLimit() ?: false) || wapIsLimit == true

    fun hasStopPrice(): Boolean = type == OrderType.STP || type == OrderType.STP_LMT

    fun isTrail(): Boolean = type?.run { isTrail } ?: false


    fun getStatusDateString(): String {
        return when {
            status?.isFilled.orFalse() -> ResourceUtil.getString(R.string.common_filled_time_1)
            status?.isCanceled.orFalse() -> ResourceUtil.getString(R.string.common_canceled_time)
            else -> ResourceUtil.getString(R.string.common_order_update)
        }
    }

    fun getRealizedPnlPercent(orderPnlResp: OrderPnlResp?): Double {
        return orderPnlResp?.realizedPnlPercent ?: Double.NaN
    }

    fun getRealizedPnlByAveragePercent(orderPnlResp: OrderPnlResp?): Double {
        return orderPnlResp?.realizedPnlByAveragePercent ?: Double.NaN
    }

    fun getOpenRealizedPnlPercent(orderPnlResp: OrderPnlResp?): Double {
        return orderPnlResp?.openRealizedPnlPercent ?: Double.NaN
    }

    fun getOpenUnrealizedPnlPercent(orderPnlResp: OrderPnlResp?): Double {
        return orderPnlResp?.openUnrealizedPnlPercent ?: Double.NaN
    }

    /**
     * Renders "total/filled", each rescaled by its own scale. When totalQuantity is not positive,
     * both halves become "--", even if something was filled.
     */
    fun getQuantityString(): String {
        return (if (totalQuantity > 0) NumberUtil.formatNumber(totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble()), totalQuantityScale, false) else "--") +
                "/" +
                (if (totalQuantity > 0) NumberUtil.formatNumber(filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()), filledQuantityScale, false) else "--")
    }


    val isNewOrder: Boolean
        get() = !modify

    /**
     * Partial settlement is checked first. In every other case status must be non-null, because it
     * is force-unwrapped.
     */
    fun getLastModifyStatusString(): String {
        return if (isPartiallySettled) ResourceUtil.getString(R.string.common_partially_filled) else if (status!!.isCanceled) ResourceUtil.getString(R.string.common_cancel_1) else status!!.statusDisplayName
    }

    val statusString: String get() {
        // Cancelled orders show who withdrew them, via getCancelString, instead of the status
        // name.
        return if (isPartiallySettled) ResourceUtil.getString(R.string.common_partially_filled) else if (status!!.isCanceled) getCancelString() else status!!.displayName
    }

    fun getCancelString(): String {
        // An empty or null remark reads as a manual withdrawal; any remark reads as a system
        // withdrawal.
        return if (TextUtils.isEmpty(remark)) ResourceUtil.getString(R.string.common_withdrawal_manually) else ResourceUtil.getString(R.string.common_system_withdrawal)
    }

    fun getStopPrice(): Double {
        return auxPrice
    }

    /**
     * status must be non-null here, because it is force-unwrapped.
     */
    val isHide: Boolean
        get() = status!!.hide()

    fun getFundNavString(): String {
        // The number of decimals comes from the value itself, via NumberUtil.decimalPrecision.
        val decimalPrecision = NumberUtil.decimalPrecision(avgFillPrice)
        return NumberUtil.priceToString(avgFillPrice, decimalPrecision)
    }

    @JvmOverloads
    fun getAvgFillPriceString(abs: Boolean = false): String {
        // NOTE orders other than LMT, and orders with nothing filled, show "--".
        if (isNOTE && type != OrderType.LMT) {
            return "--"
        }
        return if (filledQuantity == 0L) "--" else formatPrice(if (abs) Math.abs(getAvgFillPriceDisplay()) else getAvgFillPriceDisplay())
    }

    fun getAvgFillPriceDisplay(): Double {
        // Futures average prices are multiplied by the display multiplier, or by 1.0 when there is
        // no future contract.
        return if (isFuture) {
            avgFillPrice * if (futureContract != null) futureContract!!.displayMultiplier else 1.0
        } else {
            avgFillPrice
        }
    }

    /**
     * True only for filled LMT orders whose fill beats the limit: lower than the limit for buys,
     * higher for any other orientation. The formatted limit and average-fill strings must also
     * differ, so an improvement that disappears at display precision does not count.
     */
    fun isBetterPrice(): Boolean {
        if (type == OrderType.LMT && status == OrderStatus.Filled) {
            if (orientation == OrderOrientation.BUY) {
                return limitPrice > avgFillPrice && !TextUtils.equals(getLimitPriceString(), getAvgFillPriceString())
            }

            return limitPrice < avgFillPrice && !TextUtils.equals(getLimitPriceString(), getAvgFillPriceString())

        }

        return false
    }

    /**
     * Omnibus accounts read GTC from timeInForce; the global path reads it from validTime.
     */
    fun isGtc(isOmnibus: Boolean): Boolean {
        if (isOmnibus) {
            return timeInForce == OrderValidTime.GTC
        } else {
            return validTime == OrderValidTime.GTC
        }
    }

    /**
     * Returns the Gson JSON of the order, or an empty string when that is null or empty. The JSON
     * is produced twice when it is non-empty.
     */
    override fun toString(): String {
        return if (TextUtils.isEmpty(Companion.toString(this))) "" else Companion.toString(this)!!
    }

    /**
     * Only US stock orders with a limit price, including limit-style WAP orders, qualify.
     */
    fun allowOutsideRth(): Boolean {
        return isStock && isUs && hasLimitPrice()
    }

    /**
     * The SDK feature flag overrides everything else. Omnibus orders rely only on the canModify
     * property, which NOTE forces to false. Global orders must not be liquidations, InnerPending,
     * PendingCancel, grey limit, TWAP or VWAP. A null type makes type?.isTWAP == false evaluate to
     * false, so a global order without a type cannot be modified.
     */
    fun canModify(omnibus: Boolean): Boolean {
        if (!SDKFeatureConfig.getConfig().canModifyOrder) {
            return false
        }
        if (omnibus && canModify) {
            return true
        }
        return (!omnibus && !liquidation && status != OrderStatus.InnerPending && status != OrderStatus.PendingCancel
                && !isGreyLimit && type?.isTWAP == false && type?.isVWAP == false)
    }

    /**
     * Checks run in a fixed order: InnerPending first on both paths, then omnibus non-modifiable
     * or grey limit, then liquidation. Other blocked cases, such as PendingCancel or TWAP on the
     * global path, return an empty string.
     */
    fun getDisableModifyText(omnibus: Boolean): String {
        if (status == OrderStatus.InnerPending) {
            return ResourceUtil.getString(R.string.common_your_order_is_being_processed_1)
        }
        if (omnibus) {
            if (!canModify || isGreyLimit) {
                return ResourceUtil.getString(R.string.common_special_order_you_cannot_modify)
            }
        }
        return if (liquidation) {
            ResourceUtil.getString(R.string.common_in_order_to_meet_the)
        } else {
            ""
        }
    }

    /**
     * Omnibus orders use the canCancel property, which is false for NOTE. Global orders can be
     * cancelled unless they are PendingCancel or a liquidation.
     */
    fun canCancel(omnibus: Boolean): Boolean {
        return (omnibus && canCancel) || (status != OrderStatus.PendingCancel && !omnibus && !liquidation)
    }

    fun getDisableCancelText(omnibus: Boolean): String {
        if (status == OrderStatus.PendingCancel) {
            return ResourceUtil.getString(R.string.common_your_order_is_being_processed)
        }
        if (omnibus && !canCancel) {
            return ResourceUtil.getString(R.string.common_special_order_you_cannot_modify_1)
        }
        return if (liquidation) {
            ResourceUtil.getString(R.string.common_in_order_to_meet_the)
        } else {
            ""
        }
    }

    /**
     * Only attached children (parentId > 0) are classified, by a case-insensitive match of
     * attachType against PROFIT, LOSS and HEDGE in that order. Everything else, including children
     * with any other attachType, is NULL.
     */
    val addiOrderType: AdditionalOrderType get() {
        if (isAdditional) {
            if (isAdditionalProfitIB) {
                return AdditionalOrderType.PROFIT
            } else if (isAdditionalLossIB) {
                return AdditionalOrderType.LOSS
            } else if (isAdditionalHedgeIB) {
                return AdditionalOrderType.HEDGE_OPTION
            }
        }

        return AdditionalOrderType.NULL
    }

    fun getFullAdditionalTypeText(): String {
        val bracket = if (bracket) ResourceUtil.getString(R.string.common_bracket) else ""
        return bracket + getAddiOrderTypeText()
    }

    /**
     * Orders that are not PROFIT, LOSS or HEDGE children fall back to the short name of getType(),
     * passing whether omnibus mode applies to an attached child. Hedge and covered-call types show
     * the market-order label; PROFIT and LOSS show their enum text.
     */
    fun getAddiOrderTypeText(): String {
        val type = this.addiOrderType
        var typeText: String? = null
        if (AdditionalOrderType.NULL == type) {
            val type1 = getType()
            typeText = if (type1 != null) {
                type1.getShortDisplayName(KernelService.getTradeService().isUsingOmnibus() && isAdditional)
            } else {
                ""
            }
        } else if (AdditionalOrderType.HEDGE_OPTION == type || AdditionalOrderType.COVERED_CALL_OPTION == type) {
            typeText = ResourceUtil.getString(R.string.mobile_comm_common_market_order)
        } else {
            typeText = type.text()
        }

        return typeText ?: ""
    }

    /**
     * A zero price means no take-profit leg. hasLossAddiOrder applies the same rule to
     * stopLossPrice.
     */
    fun hasProfitAddiOrder(): Boolean {
        return profitTakerPrice != 0.0
    }

    fun hasLossAddiOrder(): Boolean {
        return stopLossPrice != 0.0
    }

    fun isOptionAddiOrder(): Boolean {
        return optionAddiDetail != null
    }

    /**
     * Children report their parent's id, so a main order and its attached legs share one major id.
     */
    fun getMajorId(): Long {
        return if (parentId != 0L) parentId else orderId
    }

    fun setRebateWillsByResponse(rebateReqs: Map<String, Long>?) {
        this.rebateReqs = rebateReqs
    }

    fun isLifeTimeFree(): Boolean {
        return marketingAttrs.contains("LIFETIME_FREE")
    }

    fun isAutoForex(): Boolean {
        // A substring match, so any groupType containing AUTO_FOREX counts. A null groupType gives
        // false.
        return groupType?.contains("AUTO_FOREX").orFalse()
    }

    fun isCommissionDiscount() = discount != 0

    /**
     * With no rebates map the status is DEFAULT. A map without a COMMISSION_FREE entry passes a
     * null status name to getRebateStatusByName.
     */
    fun getOmniCommissionRebateStatus(): RebateStatus {
        if (rebates == null) {
            return RebateStatus.DEFAULT
        }
        val rebateT = rebates?.get(RebateType.COMMISSION_FREE.name)
        return getRebateStatusByName(rebateT?.status)
    }

    fun getOmniCommissionDiscountAmount(): Double {
        return rebates?.get(RebateType.COMMISSION_FREE.name)?.amount ?: 0.0
    }

    fun isOmniVoucherDiscountFinish(): Boolean {
        val rebate = rebates?.get(RebateType.ORDER_REBATE.name)
        val status = getRebateStatusByName(rebate?.status)
        return status == RebateStatus.REBATED
    }

    fun getOmniVoucherDiscountAmount(): Double {
        return rebates?.get(RebateType.ORDER_REBATE.name)?.amount ?: 0.0
    }

    /**
     * discount is an Int, so it is compared with DISCOUNT_WAIVED (2.0) converted to the integer 2.
     */
    fun isCommissionWaived() = (discount == DISCOUNT_WAIVED.toInt())

    fun isVoucherDiscount(): Boolean = (orderDiscount != DISCOUNT_NONE)

    fun isVoucherDiscountFinish(): Boolean = (orderDiscount == DISCOUNT_WAIVED)
    /**
     * Priority order: funds get nothing. Outside omnibus mode, the voucher state comes next and
     * then the commission-discount state. After that comes any special filled description, then
     * the liquidation label, and otherwise null.
     */
    fun getAdditionalText(): String? {
        if (isFund) {
            return null
        }
        if (isVoucherDiscount() && !KernelService.getTradeService().isUsingOmnibus()) {
            if (isVoucherDiscountFinish()) {
                return ResourceUtil.getString(R.string.common_rebated)
            } else {
                return ResourceUtil.getString(R.string.common_rebating)
            }
        } else if (isCommissionDiscount() && !KernelService.getTradeService().isUsingOmnibus()) {
            if (isCommissionWaived()) {
                return ResourceUtil.getString(R.string.common_waived)
            } else {
                return ResourceUtil.getString(R.string.common_waiting_for_refund)
            }
        } else if (!specialFilledOrderDesc.isNullOrEmpty()) {
            return specialFilledOrderDesc
        } else if (liquidation) {
            return ResourceUtil.getString(R.string.common_system_margin_liquidation)
        }
        return null
    }

    /**
     * Expects a currency-pair symbol of exactly two dot-separated parts. A sell takes the first
     * part as source and the second as destination; a buy reverses them, so "USD.HKD" sold gives
     * src USD and dst HKD. Any other orientation leaves both empty, and the match then depends on
     * the exchange type's fields.
     */
    fun isExchangeType(exchangeType: ExchangeType): Boolean {
        var src = ""
        var dst = ""
        val splits = symbol.split("\\.".toRegex())
        if (splits.size != 2) {
            return false
        }

        if (orientation == OrderOrientation.SELL) {
            src = splits[0]
            dst = splits[1]
        } else if (orientation == OrderOrientation.BUY) {
            src = splits[1]
            dst = splits[0]
        }
        return src.equals(exchangeType.srcExchangeType, ignoreCase = true)
                && dst.equals(exchangeType.dstExchangeType, ignoreCase = true)
    }

    /**
     * Gives the amount on the source side. For a sell that is the quantity itself; for a buy it is
     * quantity times price, using avgFillPrice for the filled figure and limitPrice for the
     * target. Filled orders, and failed orders with some fill, show the filled figure; everything
     * else shows the target, so a pending buy of 100 at limit 7.8 shows 780.
     */
    fun getExchangeSrcString(): String {
        val filledQtyD = getScaledFilledQuantity()
        val totalQtyD = scaledTotalQuantity

        var src: Double = 0.0
        var target = 0.0

        if (orientation == OrderOrientation.SELL) {
            src = filledQtyD
            target = totalQtyD
        } else if (orientation == OrderOrientation.BUY) {
            src = filledQtyD * avgFillPrice
            target = totalQtyD * limitPrice
        }

        if (status == OrderStatus.Filled) {
            return NumberUtil.formatNumber(src, true)
        } else {
            if (isFailed && filledQtyD > 0) {
                return NumberUtil.formatNumber(src, true)
            }
        }

        return NumberUtil.formatNumber(target, true)
    }

    /**
     * Symbols without exactly two parts give the placeholder string. An orientation other than BUY
     * or SELL returns an empty string.
     */
    fun getExchangeSrcCurrencyString(): String {
        var src = ""
        val splits = symbol.split("\\.".toRegex())
        if (splits.size != 2) {
            return ResourceUtil.getString(R.string.common_22)
        }

        if (orientation == OrderOrientation.SELL) {
            src = splits[0]
        } else if (orientation == OrderOrientation.BUY) {
            src = splits[1]
        }
        return src
    }

    /**
     * A destination amount exists only after a fill. A sell gives filled quantity times average
     * price, and a buy gives the filled quantity. Orders that are neither filled nor failed with a
     * fill show the placeholder string.
     */
    fun getExchangeDstString(): String {
        val filledQtyD = getScaledFilledQuantity()

        var dst = 0.0

        if (orientation == OrderOrientation.SELL) {
            dst = filledQtyD * avgFillPrice
        } else if (orientation == OrderOrientation.BUY) {
            dst = filledQtyD
        }

        if (status == OrderStatus.Filled) {
            return NumberUtil.formatNumber(dst, true)
        } else {
            if (isFailed && filledQtyD > 0) {
                return NumberUtil.formatNumber(dst, true)
            }
        }
        return ResourceUtil.getString(R.string.common_22)
    }

    fun getExchangeDstCurrencyString(): String {
        var dst = ""
        val splits = symbol.split("\\.".toRegex())
        if (splits.size != 2) {
            return ResourceUtil.getString(R.string.common_22)
        }

        if (orientation == OrderOrientation.SELL) {
            dst = splits[1]
        } else if (orientation == OrderOrientation.BUY) {
            dst = splits[0]
        }
        return dst
    }

    /**
     * A null status gives the placeholder string. Cancel-like statuses count as success when
     * anything was filled, the five pending statuses read as pending, and every status not listed
     * reads as failure.
     */
    val exchangeStatus: String get() {
        val orderStatus = status ?: return ResourceUtil.getString(R.string.common_22)
        return when (orderStatus) {
            OrderStatus.Filled -> {
                ResourceUtil.getString(R.string.common_success)
            }
            OrderStatus.ApiPending,
            OrderStatus.PreSubmitted,
            OrderStatus.PendingSubmit,
            OrderStatus.InnerPending,
            OrderStatus.Submitted -> {
                ResourceUtil.getString(R.string.common_pending_2)
            }
            OrderStatus.Inactive,
            OrderStatus.Cancelled,
            OrderStatus.ApiCanceled,
            OrderStatus.PendingCancel -> {
                if (filledQuantity > 0) {
                    ResourceUtil.getString(R.string.common_success)
                } else {
                    ResourceUtil.getString(R.string.common_failure_1)
                }
            }
            else -> {
                ResourceUtil.getString(R.string.common_failure_1)
            }
        }
    }

    /**
     * The same four cancel-like statuses that exchangeStatus treats as failure unless something
     * was filled.
     */
    private val isFailed: Boolean
        get() = (status == OrderStatus.Inactive
                || status == OrderStatus.Cancelled
                || status == OrderStatus.ApiCanceled
                || status == OrderStatus.PendingCancel)

    // region condition order
    val isCondition: Boolean
        get() = !CollectionUtil.isEmpty(conditions)

    /**
     * These condition getters read only conditions[0], and those using operatorEnum require it to
     * be non-null.
     */
    val conditionPriceString: String
        get() {
            if (isCondition) {
                return ResourceUtil.getString(conditions[0].operatorEnum!!.formatter(), getPriceString(conditions[0].value))
            }
            return ""
        }

    val conditionSymbolPriceString: String
        get() {
            if (isCondition) {
                return ResourceUtil.getString(conditions[0].operatorEnum!!.symbolFormatter(), getPriceString(conditions[0].value))
            }
            return ""
        }

    val conditionPriceStringWithNoOperator: String
        get() {
            if (isCondition) {
                return getPriceString(conditions[0].value)
            }
            return ""
        }

    /**
     * Futures convert the condition value by the trade multiplier using BigDecimal built from
     * strings, which keeps the decimal digits exact: 1.5 × 100 gives 150.0. Without a future
     * contract the multiplier is 1.0.
     */
    val conditionPriceTrade: Double
        get() {
            if (isCondition) {
                return if (isFuture) BigDecimal(conditions[0].value.toString()).multiply(BigDecimal((if (futureContract != null) futureContract!!.tradeMultiplier else 1.0).toString())).toDouble() else conditions[0].value
            }
            return 0.0
        }

    val conditionPriceOriginInput: String
        get() {
            if (isCondition) {
                return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(conditions[0].value, false) else NumberUtil.formatNumberAsOrigin(conditions[0].value)
            }
            return ""
        }

    val conditionPriceOriginInputText: String
        get() {
            if (isCondition) {
                return ResourceUtil.getString(conditions[0].operatorEnum!!.formatter(), conditionPriceOriginInput)
            }
            return ""
        }


    /**
     * The inverse of conditionPriceTrade: futures divide the stored value by the trade multiplier,
     * so 150 / 100 gives 1.5.
     */
    val conditionPrice: Double
        get() {
            if (isCondition) {
                return if (isFuture) BigDecimal(conditions[0].value.toString()).divide(BigDecimal((if (futureContract != null) futureContract!!.tradeMultiplier else 1.0).toString())).toDouble() else conditions[0].value
            }
            return 0.0
        }

    /**
     * Only omnibus pending conditions are shown; the global path always returns an empty string.
     */
    fun getConditionModifyPriceString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            val opConditions = modifyParameter?.conditions
            if (opConditions != null && !opConditions.isEmpty()) {
                return "(" + ResourceUtil.getString(opConditions[0].operatorEnum!!.formatter(), getPriceString(opConditions[0].value)) + ")"
            }
        }
        return ""
    }

    fun getConditionModifySymbolPriceString(isOmnibus: Boolean): String {
        if (isOmnibus) {
            val opConditions = modifyParameter?.conditions
            if (opConditions != null && !opConditions.isEmpty()) {
                return "(" + ResourceUtil.getString(opConditions[0].operatorEnum!!.symbolFormatter(), getPriceString(opConditions[0].value)) + ")"
            }
        }
        return ""
    }
    // endregion

    // region omnibus
    val totalQuantityOrCashAmountString: String get() {
        // Monetary and NOTE orders show the cash amount with two decimals. Other orders show the
        // rescaled quantity with no unit.
        if (isMonetaryOrder() || isNOTE) {
            return totalCashAmountString
        } else {
            return NumberUtil.formatNumber(totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble()), totalQuantityScale, true)
        }
    }

    /**
     * Same choice as above, but the quantity branch appends the options/futures unit. The cash
     * branch never gets a unit.
     */
    fun getTotalQuantityOrCashAmountWithUnit(): String {
        if (isMonetaryOrder() || isNOTE) {
            return totalCashAmountString
        } else {
            return NumberUtil.formatNumber(totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble()), totalQuantityScale, true) + volumeUnit
        }
    }

    fun getFilledQuantityOrCashAmountString(): String {
        if (isMonetaryOrder() || isNOTE) {
            return getFilledCashAmountString()
        } else {
            return NumberUtil.formatNumber(filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()), filledQuantityScale, true)
        }
    }

    fun getFilledQuantityOrCashAmountWithUnit(): String {
        if (isMonetaryOrder() || isNOTE) {
            return getFilledCashAmountString()
        } else {
            return NumberUtil.formatNumber(filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()), filledQuantityScale, true) + volumeUnit
        }
    }
    // endregion

    // region global
    val totalQuantityString: String get() {
        // Fund orders with no quantity yet show "--".
        if (isFund && totalQuantity == 0L) {
            return "--"
        }
        return NumberUtil.formatNumber(totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble()), totalQuantityScale, true)
    }

    val totalQuantityWithUnit: String get() {
        return NumberUtil.formatNumber(totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble()), totalQuantityScale, true) + volumeUnit
    }

    fun getFilledQuantityValue(): Double {
        return filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble())
    }

    val filledQuantityString: String get() {
        return NumberUtil.formatNumber(filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()), filledQuantityScale, true)
    }

    fun getFilledQuantityWithUnit(): String {
        return NumberUtil.formatNumber(filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()), filledQuantityScale, true) + volumeUnit
    }
    // endregion

    @JvmOverloads
    fun getFilledCashAmountString(abs: Boolean = false): String {
        // With abs set, negative amounts are shown as their magnitude.
        return NumberUtil.priceToString(if (abs) Math.abs(filledCashAmount) else filledCashAmount, 2)
    }

    val totalCashAmountString: String get() {
        return NumberUtil.priceToString(totalCashAmount, 2)
    }

    fun getTotalCashAmountStringWithUnit(): String {
        // A null currency adds no suffix; any other value is appended after a space.
        return NumberUtil.priceToString(totalCashAmount, 2) + if (currency == null) "" else " " + currency
    }

    fun getRefundCashAmountString(): String {
        return NumberUtil.formatNumber(refundCashAmount, 2)
    }

    /**
     * NaN and 0 both count as "no refund".
     */
    fun hasRefundCashAmount(): Boolean {
        return !java.lang.Double.isNaN(refundCashAmount) && refundCashAmount != 0.0
    }

    fun updateOpenPnl(openRealizedPnl: Double, openUnrealizedPnl: Double) {
        this.openRealizedPnl = openRealizedPnl
        this.openUnrealizedPnl = openUnrealizedPnl
    }

    /**
     * Average-cost accounting reads realizedPnlByAverage; any other cost type reads realizedPNL. A
     * missing value is 0.0.
     */
    fun getOrderPnl(costType: PositionCostType): Double {
        return if (costType.isAverage) {
            realizedPnlByAverage?.toDouble() ?: 0.0
        } else {
            realizedPNL?.toDouble() ?: 0.0
        }
    }

    fun setOrderPnl(costType: PositionCostType, realizedPnl: Double) {
        if (costType.isAverage) {
            realizedPnlByAverage = realizedPnl
        } else {
            realizedPNL = realizedPnl
        }
    }

    /**
     * Price priority: the overnight price whenever the quote is in overnight trading, whatever its
     * value. Otherwise a positive pre/post-market price, then the latest price if it is not NaN.
     * If none applies, the stored price is unchanged.
     */
    fun updateByQuote(quote: StockMarket) {
        if (quote.isOvernightTrading) {
            setLatestPrice(quote.overnightTradingPrice)
        } else if (quote.hourTradingPrice > 0) {
            setLatestPrice(quote.hourTradingPrice)
        } else if (!java.lang.Double.isNaN(quote.latestPrice)) {
            setLatestPrice(quote.latestPrice)
        }
    }

    /**
     * Resolution order: NOTE orders other than LMT show "--", then attached children are labelled
     * by their profit, loss or hedge role, then the raw type decides. LMT and STP choose different
     * labels for attached or OCA legs, and MKT shows the amount label for monetary orders.
     * TWAP/VWAP include the limit price only when wapIsLimit is true, and other types fall back to
     * getTypeShortText.
     */
    val priceAndTypeString: String get() {
        if (isNOTE && type != OrderType.LMT) {
            return "--"
        }
        if (isAdditional) {
            when (this.addiOrderType) {
                AdditionalOrderType.PROFIT ->
                    return ResourceUtil.getString(R.string.common_takeprofit_price) + " " + getLimitPriceString(isMLEG)
                AdditionalOrderType.LOSS ->
                    return ResourceUtil.getString(R.string.common_stoploss_price) + " " + getStopPriceText(isMLEG)
                AdditionalOrderType.HEDGE_OPTION ->
                    return ResourceUtil.getString(R.string.common_market_price)
                else -> { // do nothing
                }
            }
        }
        when (type) {
            OrderType.LMT ->
                return ResourceUtil.getString(if (!isAttachedLMT
                    && !isOcaLMT) R.string.mobile_comm_common_lmt else R.string.mobile_comm_common_take_profit_option) + " " + getLimitPriceString(isMLEG)
            OrderType.STP ->
                return ResourceUtil.getString(if (!isAttachOrder
                    && !isOcaOrder) R.string.mobile_comm_common_stop_loss_price else R.string.mobile_comm_common_stop_loss) + " " + getStopPriceText(isMLEG)
            OrderType.MKT ->
                return ResourceUtil.getString(if (isMonetaryOrder()) R.string.common_mkt_order_amt else R.string.common_mkt_order)
            OrderType.AL ->
                return ResourceUtil.getString(R.string.common_auct) + " " + getLimitPriceString(isMLEG)
            OrderType.AM ->
                return ResourceUtil.getString(R.string.common_auct)
            OrderType.LIMIT_GREY ->
                return ResourceUtil.getString(R.string.mobile_comm_common_lmt) + " " + getLimitPriceString(isMLEG)
            OrderType.TWAP, OrderType.VWAP ->
                return if (wapIsLimit == true)
                    type?.value + " " + ResourceUtil.getString(R.string.mobile_comm_common_lmt) + " " + getLimitPriceString(isMLEG)
                else type?.value + " " + ResourceUtil.getString(R.string.mobile_comm_common_market)
            else ->
                return getTypeShortText()
        }
    }

    /**
     * An English UI for non-WAP orders returns either the enum name of the additional type or a
     * per-type label, with unknown types using the type's toString (LMT when null). Otherwise
     * profit and loss legs return their price text, hedge legs an empty string, and the rest a
     * per-type label. Unknown types give an empty string.
     */
    fun getShortOrderTypeString(): String {
        if (LanguageUtil.isEnglish() && !(type?.isTWAP ?: false) && !(type?.isVWAP ?: false)) {
            if (this.addiOrderType != AdditionalOrderType.NULL) {
                return this.addiOrderType.toString()
            }
            return when (type) {
                OrderType.LMT -> if (isAttachedLMT || isOcaLMT) ResourceUtil.getString(R.string.mobile_comm_common_take_profit_option) else ResourceUtil.getString(R.string.mobile_comm_common_lmt)
                OrderType.STP -> ResourceUtil.getString(R.string.mobile_comm_common_stop_loss)
                OrderType.AL, OrderType.AM -> ResourceUtil.getString(R.string.common_auct)
                OrderType.STP_LMT -> ResourceUtil.getString(R.string.mobile_comm_common_stop_loss)
                OrderType.TRAIL -> if (trailType?.isPercent.orFalse()) ResourceUtil.getString(R.string.mobile_comm_common_trail_ratio) else ResourceUtil.getString(R.string.mobile_comm_common_trail_spread)
                else -> type.orDefault(OrderType.LMT).toString()
            }
        }
       val addiOrderType = this.addiOrderType
        if (addiOrderType != AdditionalOrderType.NULL) {
            when (addiOrderType) {
                AdditionalOrderType.PROFIT -> return getLimitPriceString()
                AdditionalOrderType.LOSS -> return getStopPriceText()
                AdditionalOrderType.HEDGE_OPTION -> return ""
                else -> { }
            }
        }

        when(type) {
            OrderType.LMT -> return if (isAttachedLMT || isOcaLMT) ResourceUtil.getString(R.string.mobile_comm_common_take_profit_option) else ResourceUtil.getString(R.string.mobile_comm_common_lmt)
            OrderType.STP -> return ResourceUtil.getString(R.string.mobile_comm_common_stop_loss)
            OrderType.STP_LMT -> return ResourceUtil.getString(R.string.mobile_comm_common_stop_loss)
            OrderType.AL -> return ResourceUtil.getString(R.string.common_auct)
            OrderType.AM -> return ResourceUtil.getString(R.string.common_auct)
            OrderType.MKT -> return ResourceUtil.getString(R.string.common_market_price)
            OrderType.TRAIL -> return if (trailType?.isPercent.orFalse()) ResourceUtil.getString(R.string.mobile_comm_common_trail_ratio) else ResourceUtil.getString(R.string.mobile_comm_common_trail_spread)
            OrderType.TRAIL_PERCENT -> return ResourceUtil.getString(R.string.common_tracking_stop_percentage)
            OrderType.TRAIL_DIFF -> return ResourceUtil.getString(R.string.common_tracking_stop_spread)
            OrderType.LIMIT_GREY -> return ResourceUtil.getString(R.string.common_grey_lmt)
            OrderType.TWAP, OrderType.VWAP ->
                {
                     // Limit-style WAP orders return just the type value; market-style ones add
                     // the market word.
                     return if (wapIsLimit == true) type?.value ?: ""
                     else type?.value + " " + ResourceUtil.getString(R.string.mobile_comm_common_market)
                }
            else -> return ""
        }
    }

    val priceStringForStockDetail: String
        /**
         * The explicit JvmName fixes the Java getter name. Attached children show a role label
         * instead of a price.
         */
        @JvmName("getPriceStringForStockDetail")
        get() {
            if (isAdditional) {
                when (this.addiOrderType) {
                    AdditionalOrderType.PROFIT -> return ResourceUtil.getString(R.string.common_takeprofit)
                    AdditionalOrderType.LOSS -> return ResourceUtil.getString(R.string.common_stoploss)
                    AdditionalOrderType.HEDGE_OPTION -> return ResourceUtil.getString(R.string.common_market_price)
                    else -> { // do nothing
                    }
                }
            }
            return displayPriceString
        }

    /**
     * A main future that has a referenced contract shows that contract's name.
     */
    override fun getNameCN(): String? {
        if (isMainFuture && referFutureContract != null) {
            return referFutureContract!!.name
        }
        return super.getNameCN()
    }

    /**
     * Limit types show the limit price, stop types the stop price, and trailing types the trail
     * text. Everything else, including MKT, shows "--".
     */
    val displayPriceString: String
        get() {
            when (type) {
                OrderType.LMT, OrderType.AL, OrderType.LIMIT_GREY ->
                    return getLimitPriceString()
                OrderType.STP, OrderType.STP_LMT ->
                    return getStopPriceText()
                OrderType.TRAIL, OrderType.TRAIL_DIFF, OrderType.TRAIL_PERCENT ->
                    return getTrailText()
                else ->
                    return "--"
            }
        }


    // region Input Origin
    val limitPriceOriginInput: String get() {
        // Formats the stored price as it was entered: interest-rate futures use their own
        // notation, and everything else uses NumberUtil.formatNumberAsOrigin. The next two getters
        // follow the same rule.
        return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(limitPrice, false) else NumberUtil.formatNumberAsOrigin(limitPrice)
    }

    val stopPriceOriginInput: String get() {
        return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(auxPrice, false) else NumberUtil.formatNumberAsOrigin(auxPrice)
    }

    val limitPriceFromEditString: String get() {
        return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(limitPriceFromEdit, false) else NumberUtil.formatNumberAsOrigin(limitPriceFromEdit)
    }
    // endregion

    val futureLimitPriceString: String get() {
        // MKT and STP show the market-price label, LMT and STP_LMT show the limit, and every other
        // type shows "--".
        return when (type) {
            OrderType.LMT, OrderType.STP_LMT ->
                getLimitPriceString()
            OrderType.MKT, OrderType.STP ->
                ResourceUtil.getString(R.string.common_market_price)
            else ->
                "--"
        }
    }

    val futureStopPriceString: String get() {
        return when (type) {
            OrderType.STP, OrderType.STP_LMT ->
                getStopPriceText()
            else ->
                "--"
        }
    }

    @JvmOverloads
    fun getStopPriceText(abs: Boolean = false): String {
        return getPriceString(if (abs) Math.abs(auxPrice) else auxPrice)
    }

    /**
     * For example, 1505 at scale 2 gives 15.05, and at scale 0 the value is unchanged.
     */
    val scaledTotalQuantity: Double get() = totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble())

    fun getScaledFilledQuantity(): Double = filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble())

    @JvmOverloads
    fun getLimitPriceString(abs: Boolean = false): String {
        return getPriceString(if (abs) Math.abs(limitPrice) else limitPrice)
    }

    /**
     * Futures first apply the display multiplier, which is skipped without a future contract, and
     * interest-rate futures then use their own notation. Everything else is formatted with an
     * accuracy computed from the final price, passed as both accuracy arguments of formatPrice.
     */
    private fun getPriceString(price: Double): String {
        var p = price
        if (isFuture) {
            if (futureContract != null) {
                p *= futureContract!!.displayMultiplier
            }
            if (isInterestFuture) {
                return FutureUtils.formatInterestFuturePrice(p, false)
            } else {
                val priceAccuracy = getPriceAccuracy(p)
                return NumberUtil.formatPrice(p, priceAccuracy, priceAccuracy)
            }
        } else {
            val priceAccuracy = getPriceAccuracy(p)
            return NumberUtil.formatPrice(p, priceAccuracy, priceAccuracy)
        }
    }

    // region future
    fun getSignedTotalQuantity(): Double {
        // BigDecimal.valueOf(unscaled, scale) gives the exact decimal, so 150 at scale 1 is 15.0.
        // BUY keeps the sign; every other orientation, null included, negates it.
        return BigDecimal.valueOf(totalQuantity, totalQuantityScale).toDouble() * if (orientation == OrderOrientation.BUY) 1 else -1
    }

    /**
     * The *Trade values multiply by tradeMultiplier through string-built BigDecimals. The *Display
     * values multiply by displayMultiplier, and the getRaw* methods return the stored value
     * untouched.
     */
    fun getStopPriceTrade(): Double {
        return if (isFuture) BigDecimal(auxPrice.toString()).multiply(BigDecimal((if (futureContract != null) futureContract!!.tradeMultiplier else 1.0).toString())).toDouble() else auxPrice
    }

    val limitPriceDisplay: Double get() {
        return if (isFuture) limitPrice * if (futureContract == null) 1.0 else futureContract!!.displayMultiplier else limitPrice
    }

    fun getRawLimitPrice(): Double {
        return limitPrice
    }

    val stopPriceDisplay: Double get() {
        return if (isFuture) auxPrice * if (futureContract == null) 1.0 else futureContract!!.displayMultiplier else auxPrice
    }

    fun getRawAuxPrice(): Double {
        return auxPrice
    }

    /**
     * Only AMOUNT trails on futures are scaled; percentage trails are left unchanged.
     */
    val trailValueDisplay: Double get() {
        return if (isFuture && trailType == OrderTrailType.AMOUNT) trailValue * if (futureContract == null) 1.0 else futureContract!!.displayMultiplier else trailValue
    }

    fun getRawTrailValue(): Double {
        return trailValue
    }

    /**
     * Also true for cancelled orders that got some fill, not only for live ones.
     */
    val isPartiallySettled: Boolean
        get() = status != OrderStatus.Filled && filledQuantity > 0

    fun getAddiProfitTakerRthString(): String? {
        // The take-profit leg has no session type here, so only the regular-hours flag is passed.
        return TradingHour.getText(null, !profitTakerRth)
    }

    fun getLimitPriceTrade(): Double {
        return if (isFuture) BigDecimal(limitPrice.toString()).multiply(BigDecimal((if (futureContract != null) futureContract!!.tradeMultiplier else 1.0).toString())).toDouble() else limitPrice
    }

    fun getTrailValueTrade(): Double {
        return if (isFuture && trailType == OrderTrailType.AMOUNT) BigDecimal(trailValue.toString()).multiply(BigDecimal((if (futureContract != null) futureContract!!.tradeMultiplier else 1.0).toString())).toDouble() else trailValue
    }
    // endregion

    val isGreyLimit: Boolean
        get() = OrderType.LIMIT_GREY == type || (!CollectionUtil.isEmpty(attrList) && attrList.contains("GREY_MARKET"))

    /**
     * Writes the raw type. getType may still report LIMIT_GREY because of the GREY_MARKET
     * attribute.
     */
    fun setType(orderType: OrderType) {
        type = orderType
    }

    /**
     * Attribute-based grey-market detection takes priority over the raw type.
     */
    fun getType(): OrderType? {
        return if (isGreyLimit) {
            OrderType.LIMIT_GREY
        } else {
            type
        }
    }

    val isHKOddLots: Boolean
        get() = !CollectionUtil.isEmpty(attrList) && attrList.contains("ODD_LOT")

    val isFractionalShare: Boolean
        get() = !CollectionUtil.isEmpty(attrList) && attrList.contains("FRACTIONAL_SHARE")

    val isStockRI: Boolean
        get() = (secType == SecType.STK && !CollectionUtil.isEmpty(attrList) && attrList.contains("REGULAR_SAVINGS_PLAN"))

    val isBankCardPayment: Boolean
        get() = (secType == SecType.STK || secType == SecType.FUND) && !CollectionUtil.isEmpty(attrList) && attrList.contains("THIRD_PARTY_PAYMENT")

    val isFundRSP: Boolean
        get() = (secType == SecType.FUND && !CollectionUtil.isEmpty(attrList) && attrList.contains("REGULAR_SAVINGS_PLAN"))

    /**
     * Monetary, fund and NOTE orders are complete only when their status is filled. Other orders
     * compare the rescaled filled and total quantities as doubles, so quantities stored with
     * different scales can still match.
     */
    val isComplete: Boolean
        get() = if (isMonetaryOrder() || isFund || isNOTE) {
            status?.isFilled.orFalse()
        } else {
            filledQuantity * Math.pow(0.1, filledQuantityScale.toDouble()) == totalQuantity * Math.pow(0.1, totalQuantityScale.toDouble())
        }
    val isCanceled: Boolean
        get() = status?.isCanceled.orFalse()

    fun getTradeCountStep(): Double {
        return Math.pow(0.1, totalQuantityScale.toDouble())
    }

    /**
     * status must be non-null. True only for active orders that already have some fill.
     */
    val isActive: Boolean
        get() = status!!.isActive && filledQuantity != 0L

    /**
     * A positive resulting position, or any futures order, adds nothing. A zero or negative
     * position appends a "<p/>" separator and then the option-exercise text or the stock
     * short-risk text.
     */
    private fun getOrderWarnString(position: Double): String {
        if (position > 0 || isFuture) {
            return ""
        } else {
            return "<p/>" + ResourceUtil.getString(if (isOption) R.string.common_when_the_option_buyer_exercise_1 else R.string.common_bshort_risk_bwhen_the_stock)
        }
    }

    fun getProfitTakerPriceOrigin(): String {
        return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(profitTakerPrice, false) else NumberUtil.formatNumberAsOrigin(profitTakerPrice)
    }

    fun getStopLossPriceOrigin(): String {
        return if (isInterestFuture) FutureUtils.formatInterestFuturePrice(stopLossPrice, false) else NumberUtil.formatNumberAsOrigin(stopLossPrice)
    }

    fun getCurrencyName(): String {
        return Currency.getCurrencyByName(currency).getDetailName()
    }

    fun getCommissionText(): String {
        return NumberUtil.doubleToString(this.commission)
    }

    fun getUpfrontFeeText(): String {
        return NumberUtil.doubleToString(this.upfrontFee)
    }

    /**
     * Omnibus returns the stored remark as it is. The global path fills an empty remark with the
     * reason modifying, or failing that cancelling, is blocked.
     */
    fun getRemarkInfo(omnibus: Boolean): String? {
        if (omnibus) {
            return remark
        }
        var remark = remark
        if (TextUtils.isEmpty(remark)) {
            if (!canModify(false)) {
                remark = getDisableModifyText(false)
            } else if (!canCancel(false)) {
                remark = getDisableCancelText(false)
            }
        }
        return remark

    }

    /**
     * Concatenates the orientation's toString, so a null orientation appears as "null", the
     * contract name and the quantity or cash amount with unit. Combos use nameCN and all other
     * orders use fullName.
     */
    val orderDescription: String
        get() {
            val orderString = ResourceUtil.getString(R.string.common_order_1)
            val contract = if (isMLEG) this.nameCN else this.fullName
            val totalQuantityOrCashAmountWithUnit = getTotalQuantityOrCashAmountWithUnit()
            return orderString + " - " + orientation + " " + contract + " " + totalQuantityOrCashAmountWithUnit + " "
        }

    /**
     * Zero counts as short.
     */
    private fun getLongShortString(position: Double): String {
        return if (position > 0) ResourceUtil.getString(R.string.common_long_6) else ResourceUtil.getString(R.string.common_short_5)
    }

    /**
     * Priority order: combo symbol (empty when missing), then the referenced contract code for a
     * main future, then localSymbol for HK options, then the inherited symbol.
     */
    override fun getSymbol(): String {
        return when {
            isMLEG -> orderMlegSymbol() ?: ""
            isMainFuture && referFutureContract != null -> referFutureContract!!.contractCode
            isHKOption -> localSymbol
            else -> super.getSymbol()
        }
    }

    val isCDPSell: Boolean
        get() = orientation == OrderOrientation.SELL && isCDP

    /** region 高级订单  */
    fun hasAttachedOrder(): Boolean {
        return attachedOrder != null
    }

    fun hasAttachedOcaOrder(): Boolean {
        return attachedOcaOrders != null && !attachedOcaOrders!!.isEmpty()
    }

    fun hasBracketOrder(): Boolean {
        return bracketOrder != null
    }

    /**
     * Attached OCA orders are not counted here.
     */
    fun hasAdvancedOrder(): Boolean {
        return hasAttachedOrder() || hasBracketOrder()
    }

    val isConditionalOrder: Boolean
        get() = !CollectionUtil.isEmpty(attrList) && attrList.contains("CONDITIONAL_ORDER")

    val isAttachOrder: Boolean
        get() = !CollectionUtil.isEmpty(attrList) && attrList.contains("ATTACHED_ORDER")

    val isOcaOrder: Boolean
        get() = !CollectionUtil.isEmpty(attrList) && attrList.contains("OCA")

    val isAdvancedOrder: Boolean
        get() = isAttachOrder || isOcaOrder

    /**
     * Covers three sources: the ATTACHED_ORDER attribute, existing take-profit/stop-loss ids, or
     * being a child itself.
     */
    val isAttachOrderCompat: Boolean
        get() = isAttachOrder || hasAddiOrder() || isAdditional


    /**
     * An ATTACHED_ORDER that is not itself a child is a main order. Otherwise, having a
     * take-profit or stop-loss id, or an attachType of MAIN (case-insensitive), qualifies.
     */
    val isMainOrder: Boolean
        get() = if (isAttachOrder && !isAdditional) {
            true
        } else {
            hasAddiOrder() || ATTACH_TYPE_MAIN.equals(attachType, ignoreCase = true)
        }

    fun hasAddiOrder(): Boolean {
        return profitTakerOrderId != 0L || stopLossOrderId != 0L
    }

    val isAdditional: Boolean
        get() = parentId > 0

    /**
     * Uses getType(), so a grey-market order is never an attached LMT. isAdditionalProfit below
     * uses the raw type instead.
     */
    private val isAttachedLMT: Boolean
        get() = getType() == OrderType.LMT && isAttachOrder && isAdditional

    val isAdditionalProfit: Boolean
        get() = isAttachOrder && isAdditional && type == OrderType.LMT

    val isAdditionalLoss: Boolean
        get() = isAttachOrder && isAdditional && (type == OrderType.STP || type == OrderType.STP_LMT)

    /**
     * These variants rely only on attachType and not on attrList or parentId.
     */
    val isAdditionalProfitIB: Boolean
        get() = ATTACH_TYPE_PROFIT.equals(attachType, ignoreCase = true)

    val isAdditionalLossIB: Boolean
        get() = ATTACH_TYPE_LOSS.equals(attachType, ignoreCase = true)

    val isAdditionalHedgeIB: Boolean
        get() = ATTACH_TYPE_HEDGE.equals(attachType, ignoreCase = true)
    // 兼顾iB FD用户
    val isAdditionalProfitCompat: Boolean
        get() {
            // True when either the attribute-based check or the attachType-based check holds.
            return when {
                isAdditionalProfit -> true
                isAdditionalProfitIB -> true
                else -> false
            }
        }
    // 兼顾iB FD用户
    val isAdditionalLossCompat: Boolean
        get() {
            return when {
                isAdditionalLoss -> true
                isAdditionalLossIB -> true
                else -> false
            }
        }
    /** endregion 高级订单  */
    /** region oca订单  */
    //是否是oca订单
    val isOca: Boolean
        get() = ocaGroupId > 0

    /**
     * Needs a positive OCA group id, a raw LMT type and the OCA attribute, all three together.
     */
    val isOcaLMT: Boolean
        get() = isOca && type == OrderType.LMT && isOcaOrder

    /**
     * Priority order: conditional, then attached, then OCA, then the effective type from
     * getType().
     */
    fun getTopOrderType(): OrderType? {
        if (isConditionalOrder) {
            return OrderType.CONDITION
        } else if (isAttachOrder) {
            return OrderType.ADDITIONAL
        } else if (isOcaOrder) {
            return OrderType.BRACKET
        } else {
            return getType()
        }
    }

    /**
     * A null messageType never matches.
     */
    val isNonTradingHoursOrder: Boolean
        get() = MessageType.NON_TRADING_HOURS_ORDERS.equals(messageType)

    val isOptionComboSequence: Boolean
        get() = MessageType.OPTION_COMBO_SEQUENCE.equals(messageType)


    val isAuto: Boolean
        get() = attrList?.contains(ATTR_AUTO).orFalse()

    val isCoupon: Boolean
        get() = attrList?.contains(ATTR_COUPON).orFalse()

    val isAutoSweep: Boolean
        get() = attrList?.contains(ATTR_AUTO_SWEEP).orFalse()

    val isMgmtFee: Boolean
        get() = attrList?.contains(ATTR_MANAGEMENT_FEE).orFalse()

    val isPerformanceFee: Boolean
        get() = attrList?.contains(ATTR_PERFORMANCE_FEE).orFalse()

    val isCDPBuyIn: Boolean
        get() = attrList?.contains(ATTR_BUY_IN).orFalse()

    val isCDP: Boolean
        get() = attrList?.contains(ATTR_CDP).orFalse() || isCDPBuyIn

    var gst: Double = Double.NaN

    val gstString: String
        get() = NumberUtil.formatNumber(gst, 2)

    /**
     * A NaN upfrontFee counts as 0; commission and gst are added as they are, and the sum is
     * formatted with two decimals.
     */
    val totalCommissionString: String
        get() {
            return NumberUtil.formatNumber(
                    (if (java.lang.Double.isNaN(upfrontFee)) 0.0 else upfrontFee) + commission + gst,
                    2)
        }

    val fundActionString: String
        get() = when (orientation) {
            OrderOrientation.BUY -> ResourceUtil.getString(R.string.mobile_comm_common_subscribe)
            OrderOrientation.SELL -> ResourceUtil.getString(R.string.mobile_comm_common_redeem)
            else -> ResourceUtil.getString(R.string.common_22)
        }

    /**
     * BUY maps to ColorConfigs' colour for a positive value, SELL to the colour for a negative
     * one, and anything else to the colour for zero.
     */
    fun getFundActionColor(): Int =
            when (orientation) {
                OrderOrientation.BUY -> ColorConfigs.getColor(1.0)
                OrderOrientation.SELL -> ColorConfigs.getColor(-1.0)
                else -> ColorConfigs.getColor(0.0)
            }

    val reqCashAmountString: String
        get() = NumberUtil.formatNumber(reqCashAmount, 2)

    fun getSettlementDateString(): String {
        return TimeUtil.toFullTime(settlementTime)
    }

    /**
     * Stays NaN until an edit screen sets it. limitPriceFromEditString formats whatever is stored.
     */
    var limitPriceFromEdit: Double = Double.NaN
    var specialFilledOrderDesc: String? = null
    var _ParentSortData: OrderSortData = OrderSortData.NONE
    var _OcaSortData: OrderSortData = OrderSortData.NONE

    //region tradeTrigger
    fun trailTriggerPriceString(): String {
        // Uses getType(). For trailing types, orientation and trailType must be non-null;
        // non-trailing orders give an empty string.
        if (getType()?.isTrail.orFalse())
            return formatPrice(getTrailStopPrice(latestPrice, trailValue, orientation!!, trailType!!))
        else
            return ""
    }

    fun trailTriggerPriceWithCurrencyString(): String {
        // The space and currency are appended even when the price part is empty.
        return trailTriggerPriceString() + " " + (currency ?: "")
    }
    //endregion

    override fun getLatestPriceString(): String {
        // NOTE orders and cancelled orders hide the latest price.
        if (isNOTE || status?.isCanceled.orFalse()) {
            return "--"
        }
        return super.getLatestPriceString()
    }

    fun isOvernight(): Boolean = "OVERNIGHT" == tradingSessionType

    class MessageType {
        companion object {
            const val NON_TRADING_HOURS_ORDERS = "NON_TRADING_HOURS"
            const val OPTION_COMBO_SEQUENCE = "OPTION_COMBO_SEQUENCE"
        }
    }

    companion object {
        /**
         * isCommissionWaived and isVoucherDiscountFinish test for 2.0; isVoucherDiscount tests for
         * anything other than 0.0.
         */
        const val DISCOUNT_NONE = 0.0
        const val DISCOUNT_WAIVED = 2.0
        const val INVALID_ORDER_ID = 0L

        const val ATTR_CDP = "CDP"
        const val ATTR_BUY_IN = "BUY_IN"
        const val ATTR_AUTO = "AUTO"
        const val ATTR_AUTO_SWEEP = "AUTO_SWEEP"
        const val ATTR_COUPON = "COUPON"
        const val ATTR_MANAGEMENT_FEE = "ACCOUNT_MANAGEMENT_FEE"
        const val ATTR_PERFORMANCE_FEE = "PERFORMANCE_FEE"
        const val ATTR_MONETARY = "MONETARY"
        const val ATTR_AMOUNT_ORDER = "[!!]AMOUNT_ORDER"
        const val DEFAULT_LIQUIDATION = false

        private const val ATTACH_TYPE_MAIN = "MAIN"
        private const val ATTACH_TYPE_PROFIT = "PROFIT"
        private const val ATTACH_TYPE_LOSS = "LOSS"
        private const val ATTACH_TYPE_HEDGE = "HEDGE"

        /**
         * Captures the generic ArrayList<Order> type, because a plain class literal loses the
         * element type to erasure and Gson could not build Order elements from it.
         */
        val TYPE_TOKEN_LIST: Type = object : TypeToken<ArrayList<Order>>() {}.type

        @JvmStatic
        fun getTrailStopPrice(latestPrice: Double, trailValue: Double, orientation: OrderOrientation, trailType: OrderTrailType): Double {
            return when {
                trailType.isDiff ->
                    latestPrice + orientation.sign() * trailValue
                trailType.isPercent ->
                    latestPrice * (1 + orientation.sign() * trailValue / 100)
                else ->
                    latestPrice
            }

        }

        /**
         * True when an active order is either seen for the first time or has a different raw
         * filled quantity than before.
         */
        @JvmStatic
        fun hasDealChange(newOrder: Order, oldOrder: Order?): Boolean {
            return newOrder.isActive && (oldOrder == null || (newOrder.filledQuantity != oldOrder.filledQuantity))
        }

        @JvmStatic
        fun getUpdateString(newOrder: Order?, oldOrder: Order?, omnibus: Boolean): String? {
            return if (newOrder != null) {
                getUpdateString(newOrder, oldOrder, false, omnibus)
            } else null
        }

        /**
         * Always starts with the order description. After that it adds exactly one of: liquidation
         * text, fill text for an active order with a new or changed fill, or status text.
         */
        @JvmStatic
        fun getUpdateString(newOrder: Order, oldOrder: Order?, ignoreLiquidation: Boolean, omnibus: Boolean): String {
            val builder = StringBuilder()

            builder.append(newOrder.orderDescription)

            if (newOrder.liquidation && !ignoreLiquidation) {
                val remark = newOrder.getRemarkInfo(omnibus)
                if (!TextUtils.isEmpty(remark)) {
                    // Remarks beginning with these prefixes are shown as they are. Any other
                    // remark, or none, falls back to the generic cancelled-by text.
                    if (remark!!.startsWith("201") || remark.startsWith("202")) {
                        builder.append(remark)
                    } else {
                        builder.append(ResourceUtil.getString(R.string.common_order_has_been_cancelled_by))
                    }
                } else {
                    builder.append(ResourceUtil.getString(R.string.common_order_has_been_cancelled_by))
                }

            } else if (newOrder.isActive && (oldOrder == null || newOrder.filledQuantity != oldOrder.filledQuantity)) {

                if (!newOrder.isPartiallySettled) {
                    builder.append(ResourceUtil.getString(R.string.common_filled))
                } else {
                    val diffFilledVolume: Double
                    // The increment is new minus old filled when the raw difference is not
                    // negative. Otherwise the full new filled quantity is used, so old 30 and new
                    // 50 at scale 0 report 20.
                    if (oldOrder != null && newOrder.filledQuantity - oldOrder.filledQuantity >= 0) {
                        diffFilledVolume = newOrder.getFilledQuantityValue() - oldOrder.getFilledQuantityValue()
                    } else {
                        diffFilledVolume = newOrder.getFilledQuantityValue()
                    }
                    var volumePrecision = 0
                    // Whole increments print without decimals; fractional ones print with up to 5
                    // decimals.
                    if (!NumberUtil.isInteger(diffFilledVolume)) {
                        volumePrecision = 5
                    }
                    builder.append(ResourceUtil.getString(R.string.common_there_are_s_s_fille, NumberUtil.formatNumber(diffFilledVolume, volumePrecision, true), newOrder.volumeUnit))
                }

            } else {
                val status = newOrder.status

                // These four statuses print just their display name. Others get a status-update
                // prefix, and a null status there appends "null".
                if (status == OrderStatus.Submitted
                        || status == OrderStatus.Cancelled
                        || status == OrderStatus.Filled
                        || status == OrderStatus.Inactive) {
                    builder.append(status!!.displayName)
                } else {
                    builder.append(ResourceUtil.getString(R.string.common_status_update))
                    builder.append(newOrder.status?.displayName)
                }
            }
            return builder.toString()
        }

        /**
         * No old order means a change. Because && binds tighter than ||, an equal timestamp alone
         * is enough for "no important change"; otherwise the status must show no important change
         * and the raw filled quantity must be equal.
         */
        @JvmStatic
        fun noImportantChange(newOrder: Order, oldOrder: Order?): Boolean {
            return if (oldOrder != null) {
                (newOrder.timestamp == oldOrder.timestamp) || OrderStatus.noImportantChange(oldOrder.status,
                        newOrder.status) && newOrder.filledQuantity == oldOrder.filledQuantity
            } else false
        }

        @JvmStatic
        fun listFromJson(json: String): ArrayList<Order> {
            return GsonHelper.fromJson(json, TYPE_TOKEN_LIST)
        }

        @JvmStatic
        fun fromJson(json: String): Order? {
            return GsonHelper.fromJson(json, Order::class.java)
        }

        @JvmStatic
        fun toString(order: Order): String? {
            return GsonHelper.toJson(order)
        }

        @JvmStatic
        fun toJson(orders: List<Order>?): String {
            return GsonHelper.toJson(orders)
        }

        /**
         * With no holding, any sell warns. Examples: holding 100 and selling 150 warns, because
         * the signs are opposite and |100| < |150|. Selling 50 against that holding does not warn.
         * Holding 0 and selling always warns, and holding -10 then buying 5 does not.
         */
        @JvmStatic
        fun shortOrderWarning(order: Order, holding: Holding?): Boolean {
            val totalQty = order.getSignedTotalQuantity()
            if (holding == null) {
                return totalQty < 0.0
            }
            val position = holding.scaledPosition

            val positiveIsShort = (position <= 0.0 && totalQty < 0.0)
            val negativeIsShort = ((totalQty > 0.0 && position < 0.0) || (totalQty < 0.0 && position > 0.0)) && abs(position) < abs(totalQty)
            return positiveIsShort || negativeIsShort
        }

        /**
         * Lists the types an order may be changed to. Non-child orders get their current type plus
         * the allowed alternatives, while child orders get their additional-type text or
         * AdditionalOrderType.empty(). A null order gives an empty list.
         */
        fun getModifyTypeList(modifyOrder: Order?, isIb: Boolean, isAdditionOrder: Boolean): List<String> {
            val typeList = mutableListOf<String>()
            if (modifyOrder == null) {
                return typeList
            }
            if (!isAdditionOrder) {
                val modifyType = modifyOrder.getType()
                when (modifyType) {
                    OrderType.STP -> {
                        typeList.add(modifyType.displayName)
                        typeList.add(OrderType.MKT.displayName)
                    }
                    OrderType.MKT -> typeList.add(modifyType.displayName)
                    OrderType.LMT -> {
                        typeList.add(modifyType.displayName)
                        // A limit order can switch to market only when isIb is true.
                        if (isIb) typeList.add(OrderType.MKT.displayName)
                    }
                    OrderType.STP_LMT -> {
                        typeList.add(modifyType.displayName)
                        typeList.add(OrderType.LMT.displayName)
                    }
                    OrderType.TRAIL_PERCENT -> {
                        typeList.add(modifyType.displayName)
                        typeList.add(OrderType.TRAIL_DIFF.displayName)
                    }
                    OrderType.TRAIL_DIFF -> {
                        typeList.add(modifyType.displayName)
                        typeList.add(OrderType.TRAIL_PERCENT.displayName)
                    }
                    // TRAIL uses text() rather than displayName, unlike the other cases in this
                    // list.
                    OrderType.TRAIL ->
                        typeList.add(modifyType.text())
                    else -> modifyType?.let { typeList.add(it.displayName) }

                }
            } else {
                if (modifyOrder.hasAddiOrder()) {
                    typeList.add(modifyOrder.getAddiOrderTypeText())
                } else {
                    // Without existing take-profit or stop-loss ids, the choices come from
                    // AdditionalOrderType.empty().
                    typeList.addAll(AdditionalOrderType.empty())
                }
            }
            return typeList
        }

        /**
         * Uses text() labels and collapses all three trailing variants into a single TRAIL entry.
         * The omnibus-additional flag only changes the LMT label.
         */
        fun getOmnibusModifyTypeList(modifyOrder: Order?, isOmnibusAdditionalOrder: Boolean): List<String> {
            val typeList = mutableListOf<String>()
            if (modifyOrder == null) {
                return typeList
            }
            val modifyType = modifyOrder.getType()
            when (modifyType) {
                OrderType.STP -> {
                    typeList.add(modifyType.text())
                    typeList.add(OrderType.MKT.text())
                }
                OrderType.MKT -> typeList.add(modifyType.text())
                OrderType.LMT -> typeList.add(modifyType.text(isOmnibusAdditionalOrder))
                OrderType.STP_LMT -> {
                    typeList.add(modifyType.text())
                    typeList.add(OrderType.LMT.text(isOmnibusAdditionalOrder))
                }
                OrderType.TRAIL, OrderType.TRAIL_DIFF, OrderType.TRAIL_PERCENT ->
                    typeList.add(OrderType.TRAIL.text())
                else -> modifyType?.let { typeList.add(it.text()) }
            }
            return typeList
        }
    }
}
