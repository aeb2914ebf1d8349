/*
 * Holds one order record decoded from JSON with snake_case keys and turns it into the app's Order
 * model. The companion's fromJson and listFromJson decode text through GsonHelper. array2Orders
 * and the two-argument toOrder map records into Order objects, and the instance toOrder passes its
 * own updatedAt as the timestamp. During that mapping, private helpers resolve the raw status,
 * cancel-status and trigger-status strings into one OrderStatus, and the type, action and trail
 * strings into enums. Each instance is a plain bag of mutable fields with no state shared between
 * records.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecSubType
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ignoreNull
import base.stock.tools.orDefault

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.BondResp
import com.quaroza.kernel.data.Rebate
import com.quaroza.kernel.data.trade.Charge
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.FcnResp
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderMdfParams
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime

import java.lang.reflect.Type

class OmnibusOrder {
    @Expose
    @SerializedName("id")
    var id = 0L

    @Expose
    @SerializedName("variety")
    var idStr: String? = null

    @Expose
    @SerializedName("sec_type")
    var secType: String? = null

    @Expose
    @SerializedName("symbol")
    var symbol: String? = null

    @Expose
    @SerializedName("underlying_symbol")
    var underlyingSymbol: String? = null

    @Expose
    @SerializedName("expiry")
    var expiry: String? = null

    @Expose
    @SerializedName("strike")
    var strike: String? = null

    @Expose
    @SerializedName("right")
    var right: String? = null

    @Expose
    @SerializedName("currency")
    var currency: String? = null

    @Expose
    @SerializedName("market")
    var market: String? = null

    @Expose
    @SerializedName("name")
    var nameCN: String? = null

    @Expose
    @SerializedName("action")
    var action: String? = null

    @Expose
    @SerializedName("total_quantity")
    var totalQuantity = 0L

    @Expose
    @SerializedName("total_quantity_scale")
    var totalQuantityScale = 0

    @Expose
    @SerializedName("filled_quantity")
    var filledQuantity = 0L

    @Expose
    @SerializedName("filled_quantity_scale")
    var filledQuantityScale = 0

    @Expose
    @SerializedName("total_cash_amount")
    var totalCashAmount = 0.0

    @Expose
    @SerializedName("filled_cash_amount")
    var filledCashAmount = 0.0

    /**
     * Defaults to NaN instead of 0.0, so a record without this key hands NaN to
     * Order.refundCashAmount rather than a real zero; gst, reqCashAmount, upfrontFee and the open
     * PnL fields follow the same pattern.
     */
    @Expose
    @SerializedName("refund_cash_amount")
    var refundCashAmount = Double.NaN

    @Expose
    @SerializedName("order_type")
    var orderType: String? = null

    /**
     * Besides being the limit price, toOrder reads this to set wapIsLimit for TWAP and VWAP
     * orders: any value other than 0.0 counts as limited.
     */
    @Expose
    @SerializedName("limit_price")
    var price = 0.0

    @Expose
    @SerializedName("avg_fill_price")
    var avgFillPrice = 0.0

    /**
     * Inverted by isOutsideRth before it reaches Order, so true here becomes false there.
     */
    @Expose
    @SerializedName("only_rth")
    var onlyRth = false

    @Expose
    @SerializedName("trading_session_type")
    var tradingSessionType: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("status_desc")
    var statusDesc: String? = null

    @SerializedName("realized_pnl")
    var realizedPnl: Double? = null

    @SerializedName("open_realized_pnl")
    var openRealizedPnl = Double.NaN

    @SerializedName("open_unrealized_pnl")
    var openUnrealizedPnl = Double.NaN

    @SerializedName("open")
    var isOpen: Boolean? = null

    @SerializedName("realized_pnl_by_average")
    var realizedPnlByAverage: Double? = null

    @Expose
    @SerializedName("commission")
    var commission = 0.0

    @Expose
    @SerializedName("is_liquidation")
    var liquidation = false

    /**
     * Used as the order's update time only when the resolved status is neither pending nor
     * submitted; null becomes 0 in that case.
     */
    @Expose
    @SerializedName("status_updated_at")
    var statusUpdatedAt: Long? = null

    /**
     * Used as the update time for pending or submitted orders, and the instance toOrder also
     * passes it as the timestamp argument.
     */
    @Expose
    @SerializedName("updated_at")
    var updatedAt = 0L

    @Expose
    @SerializedName("created_at")
    var createdAt = 0L

    @Expose
    @SerializedName("discount")
    var discount = 0

    @SerializedName("commission_discount_amount")
    var commissionDiscountAmount = 0.0

    @SerializedName("order_discount")
    var orderDiscount = 0.0

    @SerializedName("order_discount_amount")
    var orderDiscountAmount = 0.0

    /**
     * Passed to Order only when the order type reports hasStop; otherwise the stop price is forced
     * to 0.0 even if this is set.
     */
    @Expose
    @SerializedName("stop_loss_price")
    var stopPrice: Double? = null

    @Expose
    @SerializedName("real_time_price")
    var latestPrice: Double? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("message_type")
    var messageType: String? = null

    @SerializedName("attr_desc")
    var attrDesc: String? = null

    /**
     * Defaults to true, so a record that omits the key is treated as modifiable, and can_cancel
     * works the same way.
     */
    @SerializedName("can_modify")
    var canModify = true

    @SerializedName("can_cancel")
    var canCancel = true

    /**
     * Only the exact value "RECEIVED" is checked; with status PendingNew or New it makes
     * resolvedStatus return PendingCancel.
     */
    @SerializedName("cancel_status")
    var cancelStatus: String? = null // PendingCancel(RECEIVED)

    @SerializedName("is_level0_price")
    var isLevel0Price = false

    @SerializedName("modify_parameter")
    var modifyParameter: OrderMdfParams? = null

    @SerializedName("order_params")
    var params: OrderParams? = null

    /**
     * These collection fields start as empty lists; toOrder copies them only when they are
     * non-null, so an explicit JSON null leaves Order's own value untouched.
     */
    @SerializedName("attrs")
    var attrList: MutableList<String>? = ArrayList()

    @SerializedName("marketing_attrs")
    var marketingAttrs: MutableList<String>? = ArrayList()

    @SerializedName("group_type")
    var groupType: String? = ""

    /**
     * With status "New", the value "NEW" yields PendingTrigger, unless cancelStatus is "RECEIVED",
     * which is checked first.
     */
    @SerializedName("trigger_status")
    var triggerStatus: String? = ""

    @SerializedName("conditions")
    var conditions: MutableList<Condition>? = ArrayList()

    @SerializedName("parent_id")
    var parentOrderId = 0L

    @SerializedName("oca_orders_id")
    var ocaGroupId = 0L

    /**
     * Compared against the omnibusName of AMOUNT and PERCENT; any other string, including null,
     * resolves to OrderTrailType.NULL.
     */
    @SerializedName("trail_type")
    var trailType: String? = null

    /**
     * A null here reaches Order as NaN, not 0.0.
     */
    @SerializedName("trail_value")
    var trailAmount: Double? = null

    @SerializedName("upfront_fee")
    var upfrontFee = Double.NaN

    @SerializedName("charges")
    var charges: List<Charge>? = null

    @SerializedName("rebates")
    var rebates: Map<String, Rebate>? = null

    @SerializedName("legs")
    var legs: List<OrderLeg>? = null

    @SerializedName("combo_type")
    var comboType: String? = null

    @SerializedName("combo_type_desc")
    var comboTypeDesc: String? = null

    @SerializedName("sec_major_desc")
    var contractMajorDescription: String? = null

    @SerializedName("sec_desc")
    var contractExtraDescription: String? = null

    @SerializedName("fcn_resp")
    var fcnResp: FcnResp? = null

    @SerializedName("bond_resp")
    var bondResp: BondResp? = null

    @SerializedName("sec_group_type")
    var secGroupType: String? = null

    @SerializedName("sec_subtype")
    var secSubType: String? = null

    @SerializedName("portfolio_id")
    var portfolioId: Long? = null

    @SerializedName("gst")
    var gst: Double = Double.NaN

    @SerializedName("req_cash_amount")
    var reqCashAmount: Double = Double.NaN

    @SerializedName("settlement_date")
    var settlementTime: Long = 0

    @SerializedName("order_pnl_resp")
    var orderPnlResp: Order.OrderPnlResp? = null

    /**
     * Private with a DAY default; toOrder passes it to the Order constructor in two argument
     * positions.
     */
    @Expose
    @SerializedName("time_in_force")
    private var timeInForce = OrderValidTime.DAY

    /**
     * Checks the raw status first, then cancelStatus, then triggerStatus. Example: status "New",
     * cancelStatus "RECEIVED", triggerStatus "NEW" gives PendingCancel, because the cancel check
     * returns before the trigger check. Matching is exact and case-sensitive, so "filled" or null
     * falls through to Unknown. Rejected and Expired both map to Inactive.
     */
    private fun resolvedStatus(): OrderStatus {
        if ("PendingNew" == status) {
            return if ("RECEIVED" == cancelStatus) {
                OrderStatus.PendingCancel
            } else {
                OrderStatus.InnerPending
            }
        } else if ("New" == status) {
            if ("RECEIVED" == cancelStatus) {
                return OrderStatus.PendingCancel
            }
            return if ("NEW" == triggerStatus) {
                OrderStatus.PendingTrigger
            } else {
                OrderStatus.Submitted
            }
        } else if ("Filled" == status) {
            return OrderStatus.Filled
        } else if ("Canceled" == status) {
            return OrderStatus.Cancelled
        } else if ("Rejected" == status) {
            return OrderStatus.Inactive
        } else if ("Expired" == status) {
            return OrderStatus.Inactive
        }
        return OrderStatus.Unknown
    }

    private fun isOutsideRth(): Boolean {
        return !onlyRth
    }

    private fun getType(): OrderType {
        return OrderType.fromName(orderType)
    }

    private fun getOrientation(): OrderOrientation {
        return OrderOrientation.get(action)
    }

    /**
     * Example: with a type whose hasStop is true and stopPrice null, ignoreNull supplies 0.0; with
     * a type whose hasStop is false, a stopPrice of 12.5 still yields 0.0.
     */
    private fun resolvedStopPrice(): Double {
        return if (getType().hasStop()) ignoreNull(stopPrice, 0.0).toDouble() else 0.0
    }

    fun resolvedTrailType(): OrderTrailType {
        return if (this.trailType == OrderTrailType.AMOUNT.omnibusName) {
            OrderTrailType.AMOUNT
        } else if (this.trailType == OrderTrailType.PERCENT.omnibusName) {
            OrderTrailType.PERCENT
        } else OrderTrailType.NULL
    }

    /**
     * A record whose id is missing keeps the default 0 and is reported invalid here; toOrder does
     * not call this check itself.
     */
    fun isValid(): Boolean {
        return this.id != 0L
    }

    /**
     * Uses the record's own updatedAt as the timestamp, whereas array2Orders lets the caller
     * supply one shared timestamp for the whole batch.
     */
    fun toOrder(): Order {
        return toOrder(this, updatedAt)
    }

    /**
     * All three time and rate values arrive as strings and are parsed with NumberUtil in toOrder;
     * settlementPeriod is already numeric and is copied only when present.
     */
    class OrderParams {
        @SerializedName("start_time")
        var startTime: String? = null
        @SerializedName("end_time")
        var endTime: String? = null

        @SerializedName("participation_rate")
        var participationRate: String? = null

        @SerializedName("settlement_period")
        var settlementPeriod: Int? = null
    }

    companion object {
        /**
         * Built once through a TypeToken so that Gson keeps the List element type, which a plain
         * class literal would not carry.
         */
        private val LIST_TYPE: Type = object : TypeToken<List<OmnibusOrder?>?>() {}.type
        fun fromJson(json: String?): OmnibusOrder? {
            return GsonHelper.fromJson<OmnibusOrder?>(json, OmnibusOrder::class.java)
        }

        /**
         * Elements are typed as nullable because the JSON array may hold null entries;
         * array2Orders takes a list of non-null records, so a result from here cannot be passed to
         * it unchanged.
         */
        fun listFromJson(json: String?): MutableList<OmnibusOrder?>? {
            return GsonHelper.fromJson<MutableList<OmnibusOrder?>?>(json, LIST_TYPE)
        }

        /**
         * A null list gives null, an empty list gives an empty list, and otherwise there is one
         * Order per record in the same order, all stamped with the same timestamp.
         */
        fun array2Orders(omnibusOrders: MutableList<OmnibusOrder>?, timestamp: Long): MutableList<Order?>? {
            if (omnibusOrders != null) {
                val collection: MutableCollection<Order?> = ArrayList<Order?>(omnibusOrders.size)
                for (omnibusOrder in omnibusOrders) {
                    collection.add(toOrder(omnibusOrder, timestamp))
                }
                return collection as MutableList<Order?>
            }
            return null
        }

        fun toOrder(omnibusOrder: OmnibusOrder, timestamp: Long): Order {
            // Pending and submitted orders take updatedAt, while every other status, including
            // Unknown, takes statusUpdatedAt or 0 when it is null. Example: a Filled record with
            // updatedAt 100 and statusUpdatedAt 90 ends up with 90000 after the multiplication by
            // 1000 below.
            val updatedAt = if (omnibusOrder.resolvedStatus().isPending || omnibusOrder.resolvedStatus().isSubmitted) omnibusOrder.updatedAt else (if ((omnibusOrder.statusUpdatedAt == null)) 0L else omnibusOrder.statusUpdatedAt!!)
            val latestPrice = if ((omnibusOrder.latestPrice == null)) 0.0 else omnibusOrder.latestPrice!!.toDouble()
            // Arguments are positional, so their order must match the Order constructor exactly.
            // The market string is resolved with Region.US given as the second argument, createdAt
            // and the chosen update time are multiplied by 1000, and the literal values after
            // parentOrderId are fixed here rather than read from the record.
            val order = Order(
                omnibusOrder.symbol.orEmpty(),
                omnibusOrder.nameCN.orEmpty(),
                Region.fromString(omnibusOrder.market, Region.US),
                SecType.get(omnibusOrder.secType),
                omnibusOrder.expiry,
                omnibusOrder.strike,
                OptRight.get(omnibusOrder.right),
                timestamp,
                omnibusOrder.id,
                omnibusOrder.getOrientation(),
                omnibusOrder.getType(),
                latestPrice,
                omnibusOrder.price,
                omnibusOrder.resolvedStopPrice(),
                orDefault(omnibusOrder.trailAmount, Double.NaN).toDouble(),
                omnibusOrder.resolvedTrailType(),
                omnibusOrder.totalQuantity,
                omnibusOrder.totalQuantityScale,
                omnibusOrder.filledQuantity,
                omnibusOrder.filledQuantityScale,
                omnibusOrder.totalCashAmount,
                omnibusOrder.filledCashAmount,
                omnibusOrder.avgFillPrice,
                omnibusOrder.timeInForce,
                omnibusOrder.isOutsideRth(),
                omnibusOrder.tradingSessionType,
                omnibusOrder.createdAt * 1000,
                updatedAt * 1000,
                omnibusOrder.resolvedStatus(), omnibusOrder.liquidation, omnibusOrder.message, omnibusOrder.discount,
                omnibusOrder.parentOrderId, 0L, 0.0, OrderValidTime.DAY, false, 0L, 0.0,
                OrderValidTime.DAY, null, omnibusOrder.commission, omnibusOrder.currency,
                omnibusOrder.canModify, omnibusOrder.canCancel, omnibusOrder.timeInForce
            )
            // These properties are set after construction because they are not among the
            // constructor parameters used above.
            order.refundCashAmount = omnibusOrder.refundCashAmount
            order.isLevel0Price = omnibusOrder.isLevel0Price
            order.message = omnibusOrder.message
            order.messageType = omnibusOrder.messageType
            order.specialFilledOrderDesc = omnibusOrder.attrDesc
            order.modifyParameter = omnibusOrder.modifyParameter
            order.realizedPNL = omnibusOrder.realizedPnl
            order.openRealizedPnl = omnibusOrder.openRealizedPnl
            order.openUnrealizedPnl = omnibusOrder.openUnrealizedPnl
            order.realizedPnlByAverage = omnibusOrder.realizedPnlByAverage
            order.orderPnlResp = omnibusOrder.orderPnlResp
            order.isOpen = omnibusOrder.isOpen

            // Each of these five blocks copies only a non-null value, so Order keeps its own
            // default whenever the record holds null.
            omnibusOrder.attrList?.let {
                order.attrList = it
            }
            omnibusOrder.marketingAttrs?.let {
                order.marketingAttrs = it
            }
            omnibusOrder.groupType?.let {
                order.groupType = it
            }
            omnibusOrder.conditions?.let {
                order.conditions = it
            }
            omnibusOrder.triggerStatus?.let {
                order.triggerStatus = it
            }
            order.commissionDiscountAmount = omnibusOrder.commissionDiscountAmount;
            order.orderDiscount = omnibusOrder.orderDiscount;
            order.orderDiscountAmount = omnibusOrder.orderDiscountAmount;
            // A null underlying symbol becomes an empty string here, matching how symbol and name
            // are passed to the constructor.
            order.underlyingSymbol = omnibusOrder.underlyingSymbol.orEmpty();
            order.ocaGroupId = omnibusOrder.ocaGroupId;
            order.upfrontFee = omnibusOrder.upfrontFee;
            order.charges = omnibusOrder.charges;
            order.rebates = omnibusOrder.rebates;
            order.orderLegs = omnibusOrder.legs;
            order.comboType = omnibusOrder.comboType;
            order.comboTypeDesc = omnibusOrder.comboTypeDesc;
            order.contractMajorDescription = omnibusOrder.contractMajorDescription;
            order.contractExtraDescription = omnibusOrder.contractExtraDescription;
            // Each WAP parameter is parsed only when both params and that field are present; an
            // absent value leaves Order's existing value as it is.
            omnibusOrder.params?.startTime?.let {
                order.wapStarTime = NumberUtil.parseLong(it)
            }
            omnibusOrder.params?.endTime?.let {
                order.wapEndTime = NumberUtil.parseLong(it)
            }
            omnibusOrder.params?.participationRate?.let {
                order.vwapParticipationRate = NumberUtil.parseDouble(it)
            }

            // The two branches apply the same rule to TWAP and VWAP, and any other type leaves
            // wapIsLimit unchanged. Example: a VWAP order with limit price 0.0 gets false, and one
            // with 15.2 gets true.
            if (order.getType()?.isTWAP == true) {
                order.wapIsLimit = (omnibusOrder.price != 0.0);
            } else if (order.getType()?.isVWAP == true) {
                order.wapIsLimit = (omnibusOrder.price != 0.0);
            }
            omnibusOrder.params?.settlementPeriod?.let {
                order.settlementPeriod = it
            }
            order.contractMajorDescription = omnibusOrder.contractMajorDescription;
            order.contractExtraDescription = omnibusOrder.contractExtraDescription;
            order.fcnResp = omnibusOrder.fcnResp;
            order.bondResp = omnibusOrder.bondResp;
            order.secGroupType = omnibusOrder.secGroupType
            // Resolves the sub-type by its name string, while secGroupType above is copied as the
            // raw string.
            order.secSubType = SecSubType.getItemByName(omnibusOrder.secSubType)

            order.portfolioId = omnibusOrder.portfolioId
            order.gst = omnibusOrder.gst
            order.reqCashAmount = omnibusOrder.reqCashAmount
            order.settlementTime = omnibusOrder.settlementTime
            order.statusDesc = omnibusOrder.statusDesc
            // Also stores the raw market string next to the Region already resolved in the
            // constructor, so a value that did not match any Region is still available here.
            order.market = omnibusOrder.market
            return order
        }
    }
}
