/*
 * Maps each order type the app handles to its wire value, localized label, explanation text and
 * theme icon, and turns strings back into types. Several constants share one wire value (TRAIL,
 * TRAIL_PERCENT and TRAIL_DIFF send TRAIL; MKT and MARKET_ORDER send MKT; LMT and LIMIT_ORDER send
 * LMT). Lookups therefore settle ties by declaration order, and for trailing stops by a separate
 * OrderTrailType. Predicate methods and their property twins sort types into groups for
 * order-entry rules. The companion builds per-market lists of labels and, for omnibus contracts,
 * prefers the server's availableOrderTypes over a local rule based on the contract kind.
 */
package com.quaroza.kernel.data.trade

import android.content.Context
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.tigerkernel.R

/**
 * Declaration order is part of the behaviour. fromName and get return the first constant that
 * matches, so moving a constant that shares a value or label changes which one a string resolves
 * to.
 */
enum class OrderType(val value: String) {
    LMT("LMT"),
    MKT("MKT"),
    STP("STP"),
    STP_LMT("STP_LMT"),
    TRAIL("TRAIL"),
    TRAIL_PERCENT("TRAIL"),
    TRAIL_DIFF("TRAIL"),
    MARKET_ORDER("MKT"),
    LIMIT_ORDER("LMT"),
    LIMIT_GREY("LMT_GREY"),
    CONDITION("CNDT"),
    ADDITIONAL("ADTNL"),
    ODDLOT_INTERNAL("ODDLOT_INTERNAL"),
    BRACKET("BRACKET"),
    STOP_PROFIT("STOP_PROFIT"),
    AM("AM"),
    AL("AL"),
    TWAP("TWAP"),
    VWAP("VWAP"),
    MOC("MOC"),
    // Types of the quick modify sheet, each with its own wire value: limit, at-auction, trailing
    // limit, at the open, at the close, market and limit on open, market and limit if touched.
    LO("LO"),
    AO("AO"),
    TRAILLMT("TRAILLMT"),
    ATO("ATO"),
    ATC("ATC"),
    MKTO("MKTO"),
    LMTO("LMTO"),
    MIT("MIT"),
    LIT("LIT"),
    ;

    @JvmOverloads
    fun text(isOmnibusAdditional: Boolean = false, isAttachedOca: Boolean = false): String {
        return when (this) {
            TRAIL_PERCENT -> ResourceUtil.getString(R.string.common_trailing_stop_order_percentage)
            TRAIL_DIFF -> ResourceUtil.getString(R.string.common_trailing_stop_order_spread)
            LMT -> {
                if (isOmnibusAdditional) ResourceUtil.getString(R.string.mobile_comm_common_take_profit_order)
                else if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_take_profit_option)
                else ResourceUtil.getString(R.string.mobile_comm_common_limit_order)
            }
            MKT -> ResourceUtil.getString(R.string.mobile_comm_common_market_order)
            STP -> {
                if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_stop_loss_option)
                else ResourceUtil.getString(R.string.mobile_comm_common_stop_loss_order)
            }
            STP_LMT -> ResourceUtil.getString(R.string.mobile_comm_common_stop_limit_order)
            TRAIL -> ResourceUtil.getString(R.string.mobile_comm_common_trailing_stop_order)
            MARKET_ORDER -> ResourceUtil.getString(R.string.mobile_comm_common_market_order)
            LIMIT_ORDER -> ResourceUtil.getString(R.string.mobile_comm_common_limit_order)
            LIMIT_GREY -> ResourceUtil.getString(R.string.mobile_comm_common_grey_limit_order)
            CONDITION -> ResourceUtil.getString(R.string.mobile_comm_common_conditional_order)
            ADDITIONAL -> ResourceUtil.getString(R.string.mobile_comm_common_attached_order)
            ODDLOT_INTERNAL -> ResourceUtil.getString(R.string.common_odd_lot_order_1)
            BRACKET -> {
                if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_bracket)
                else ResourceUtil.getString(R.string.mobile_comm_common_oca_order)
            }
            STOP_PROFIT -> ResourceUtil.getString(R.string.common_takeprofit_limit_order)
            AM -> ResourceUtil.getString(R.string.mobile_comm_common_at_auction_order)
            AL -> ResourceUtil.getString(R.string.mobile_comm_common_at_auction_limit_order)
            TWAP -> ResourceUtil.getString(R.string.mobile_comm_common_twap_order)
            VWAP -> ResourceUtil.getString(R.string.mobile_comm_common_vwap_order)
            MOC -> ResourceUtil.getString(R.string.mobile_comm_common_market_close)
            LO, LMTO -> ResourceUtil.getString(R.string.mobile_comm_common_limit_order)
            AO, ATO -> ResourceUtil.getString(R.string.mobile_comm_common_at_auction_order)
            ATC -> ResourceUtil.getString(R.string.mobile_comm_common_market_close)
            MKTO -> ResourceUtil.getString(R.string.mobile_comm_common_market_order)
            TRAILLMT -> ResourceUtil.getString(R.string.mobile_comm_common_trailing_stop_order)
            MIT, LIT -> ResourceUtil.getString(R.string.mobile_comm_common_conditional_order)
        }
    }

    /**
     * Same as text() except that both trailing variants collapse to one generic trailing label,
     * and isAttachedOca is always false. fromName also compares against this label, so that
     * generic label resolves to TRAIL_PERCENT, the first variant, unless an earlier constant has
     * the same text.
     */
    private fun shortText(isOmnibusAdditional: Boolean = false): String {
        return when (this) {
            TRAIL_PERCENT, TRAIL_DIFF -> ResourceUtil.getString(R.string.common_trailing_stop_order)
            else -> text(isOmnibusAdditional)
        }
    }

    /**
     * Types without a branch return an empty string. These include MARKET_ORDER, LIMIT_ORDER,
     * ODDLOT_INTERNAL and all quick modify types, and a new constant gets the same unless a branch
     * is added. Only LMT, STP and BRACKET change wording when isAttachedOca is true.
     */
    fun description(isAttachedOca: Boolean = false): String {
        return when (this) {
            TRAIL_PERCENT -> ResourceUtil.getString(R.string.mobile_comm_common_trailing_stop_order_explain)
            TRAIL_DIFF -> ResourceUtil.getString(R.string.mobile_comm_common_trailing_stop_order_explain)
            LMT -> {
                if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_take_profit_order_explain)
                else ResourceUtil.getString(R.string.mobile_comm_common_limit_order_explain)
            }
            MKT -> ResourceUtil.getString(R.string.mobile_comm_common_market_order_explain)
            STP -> {
                if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_oca_stop_loss_explain)
                else ResourceUtil.getString(R.string.mobile_comm_common_stop_loss_order_expalin)
            }
            STP_LMT -> ResourceUtil.getString(R.string.mobile_comm_common_stop_limit_order_explain)
            TRAIL -> ResourceUtil.getString(R.string.mobile_comm_common_trailing_stop_order_explain)
            LIMIT_GREY -> ResourceUtil.getString(R.string.mobile_comm_common_grey_limit_order_explain)
            CONDITION -> ResourceUtil.getString(R.string.mobile_comm_common_conditional_order_explain)
            ADDITIONAL -> ResourceUtil.getString(R.string.mobile_comm_common_attached_order_explain)
            BRACKET -> {
                if (isAttachedOca) ResourceUtil.getString(R.string.mobile_comm_common_both_tpsl)
                else ResourceUtil.getString(R.string.mobile_comm_common_oca_order_explain)
            }
            AM -> ResourceUtil.getString(R.string.mobile_comm_common_at_auction_order_explain)
            AL -> ResourceUtil.getString(R.string.mobile_comm_common_at_auction_limit_order_explain)
            TWAP -> ResourceUtil.getString(R.string.mobile_comm_common_twap_order_short_explain)
            VWAP -> ResourceUtil.getString(R.string.mobile_comm_common_vwap_order_short_explain)
            MOC -> ResourceUtil.getString(R.string.mobile_comm_common_fcn_close_price_order)
            else -> ""
        }
    }

    /**
     * Only STP_LMT has chart text; every other type returns an empty string.
     */
    fun chartDescription(): String {
        return when (this) {
            STP_LMT -> ResourceUtil.getString(R.string.common_your_limit_order_will_be)
            else -> ""
        }
    }

    /**
     * Resolves a theme attribute to a drawable id for the given context. Types with no branch
     * return 0, for example LIMIT_ORDER, MARKET_ORDER, ODDLOT_INTERNAL and the quick modify types.
     * Unlike text(), LMT's icon depends only on isOmnibusAdditional, and MOC reuses the market
     * order icon.
     */
    fun icon(context: Context, isOmnibusAdditional: Boolean = false): Int {
        return when (this) {
            TRAIL_PERCENT -> ResourceUtil.getDrawableResId(context, R.attr.iconTrailingStopOrder)
            TRAIL_DIFF -> ResourceUtil.getDrawableResId(context, R.attr.iconTrailingStopOrder)
            LMT -> {
                val attr = if (isOmnibusAdditional) R.attr.iconTakeProfitOrder else R.attr.iconLimitOrder
                ResourceUtil.getDrawableResId(context, attr)
            }
            MKT -> ResourceUtil.getDrawableResId(context, R.attr.iconMarketOrder)
            STP -> ResourceUtil.getDrawableResId(context, R.attr.iconStopLossOrder)
            STP_LMT -> ResourceUtil.getDrawableResId(context, R.attr.iconStopLimitOrder)
            TRAIL -> ResourceUtil.getDrawableResId(context, R.attr.iconTrailingStopOrder)
            LIMIT_GREY -> ResourceUtil.getDrawableResId(context, R.attr.iconGreyLimitOrder)
            CONDITION -> ResourceUtil.getDrawableResId(context, R.attr.iconConditionalOrder)
            ADDITIONAL -> ResourceUtil.getDrawableResId(context, R.attr.iconAttachedOrder)
            BRACKET -> ResourceUtil.getDrawableResId(context, R.attr.iconOCAOrder)
            AM -> ResourceUtil.getDrawableResId(context, R.attr.iconAtAuctionOrder)
            AL -> ResourceUtil.getDrawableResId(context, R.attr.iconAtAuctionLimitOrder)
            TWAP ->  ResourceUtil.getDrawableResId(context, R.attr.iconTWAPOrder)
            VWAP ->  ResourceUtil.getDrawableResId(context, R.attr.iconVWAPOrder)
            MOC -> ResourceUtil.getDrawableResId(context, R.attr.iconMarketOrder)
            else -> 0
        }
    }

    /**
     * Goes through shortText, which passes isAttachedOca as false, so short names never carry the
     * attached-OCA wording.
     */
    fun getShortDisplayName(): String {
        return getShortDisplayName(false)
    }

    fun getShortDisplayName(isOmnibusAdditional: Boolean): String {
        return shortText(isOmnibusAdditional)
    }

    /**
     * Display names always pass isAttachedOca as false, so the OCA variants of LMT, STP and
     * BRACKET are reachable only by calling text() directly.
     */
    fun getDisplayName(): String {
        return getDisplayName(false)
    }

    fun getDisplayName(isOmnibusAdditional: Boolean): String {
        return text(isOmnibusAdditional)
    }

    /**
     * Prints the wire value rather than the constant name. String templates and Java concatenation
     * therefore give TRAIL for both trailing variants and MKT for MARKET_ORDER; use name when the
     * constants must be told apart.
     */
    override fun toString(): String {
        return value
    }

    /**
     * Wider than isLimit, because it also accepts STP_LMT, STOP_PROFIT and AL. LO, LMTO and LIT
     * are not included.
     */
    fun hasLimit(): Boolean {
        return this == LMT || this == STP_LMT || this == LIMIT_ORDER || this == LIMIT_GREY || this == STOP_PROFIT || this == AL
    }

    /**
     * True for both stop types, while isStop below matches STP alone.
     */
    fun hasStop(): Boolean {
        return this == STP || this == STP_LMT
    }

    fun isStop(): Boolean {
        return this == STP
    }

    /**
     * Covers the generic TRAIL and both variants, but not TRAILLMT.
     */
    fun isTrail(): Boolean {
        return this == TRAIL_DIFF || this == TRAIL_PERCENT || this == TRAIL
    }

    /**
     * Excludes STP_LMT, STOP_PROFIT and AL, which hasLimit accepts.
     */
    fun isLimit(): Boolean {
        return this == LMT || this == LIMIT_ORDER || this == LIMIT_GREY
    }

    fun isMarket(): Boolean {
        return this == MKT
    }

    fun isLimitGrey(): Boolean {
        return this == LIMIT_GREY
    }

    fun isCondition(): Boolean {
        return this == CONDITION
    }

    fun isAdditional(): Boolean {
        return this == ADDITIONAL
    }

    fun isBracket(): Boolean {
        return this == BRACKET
    }

    fun isStopProfit(): Boolean {
        return this == STOP_PROFIT
    }

    /**
     * Differs from hasLimit: LIMIT_ORDER and STOP_PROFIT are left out, while STP_LMT and AL are
     * kept.
     */
    fun isOmnibusSupportLimit(): Boolean {
        return this == LMT || this == STP_LMT || this == LIMIT_GREY || this == AL
    }

    fun isOddLotInternal(): Boolean {
        return this == ODDLOT_INTERNAL
    }

    fun isAtAuction(): Boolean {
        return this == AM || this == AL
    }

    fun isTWAP(): Boolean {
        return this == TWAP
    }

    fun isVWAP(): Boolean {
        return this == VWAP
    }

    /**
     * Reverse of the trail choice made in get(). Only the two variants map to a trail kind; TRAIL
     * itself and every other type give OrderTrailType.NULL.
     */
    fun toTrailValue(): OrderTrailType {
        return when (this) {
            TRAIL_DIFF -> OrderTrailType.AMOUNT
            TRAIL_PERCENT -> OrderTrailType.PERCENT
            else -> OrderTrailType.NULL
        }
    }

    /**
     * Accepts only LMT and MKT. LIMIT_ORDER and MARKET_ORDER return false even though they share
     * those wire values.
     */
    fun isFractionalShareSupported(): Boolean = this == OrderType.LMT || this == OrderType.MKT

    fun isMonetaryOrderSupported(): Boolean = this == MKT
    /**
     * Monetary orders allow MKT only; amount orders allow MKT plus LMT.
     */
    fun isAmountOrderSupported(): Boolean = isMonetaryOrderSupported() || this == LMT


    // Property forms of the checks above, for callers that read them as properties.
    val isTWAP: Boolean
        /**
         * A Kotlin property named isTWAP gets a JVM getter called isTWAP(), which would clash with
         * the function of that name. Each getter is therefore renamed with a Property suffix,
         * while Kotlin callers still read it as isTWAP.
         */
        @JvmName("isTWAPProperty") get() = isTWAP()

    val isVWAP: Boolean
        @JvmName("isVWAPProperty") get() = isVWAP()

    val isTrail: Boolean
        @JvmName("isTrailProperty") get() = isTrail()

    val isStop: Boolean
        @JvmName("isStopProperty") get() = isStop()

    val isLimit: Boolean
        @JvmName("isLimitProperty") get() = isLimit()

    val isMarket: Boolean
        @JvmName("isMarketProperty") get() = isMarket()

    val isCondition: Boolean
        @JvmName("isConditionProperty") get() = isCondition()

    val isAdditional: Boolean
        @JvmName("isAdditionalProperty") get() = isAdditional()

    val isBracket: Boolean
        @JvmName("isBracketProperty") get() = isBracket()

    val isStopProfit: Boolean
        @JvmName("isStopProfitProperty") get() = isStopProfit()

    val isAtAuction: Boolean
        @JvmName("isAtAuctionProperty") get() = isAtAuction()

    val displayName: String
        /**
         * Always the plain label, with both flags false.
         */
        @JvmName("displayNameProperty") get() = getDisplayName()

    companion object {
        // Each market builder returns labels rather than constants, in display order. fromName can
        // turn a label back into a type. The US list shows both trailing variants, each with its
        // own label.
        fun us(): List<String> {
            val list = mutableListOf<String>()
            list.add(LMT.text())
            list.add(MKT.text())
            list.add(STP.text())
            list.add(STP_LMT.text())
            list.add(TRAIL_PERCENT.text())
            list.add(TRAIL_DIFF.text())
            return list
        }

        // The US list without the two trailing variants.
        fun hks(): List<String> {
            val list = mutableListOf<String>()
            list.add(LMT.text())
            list.add(MKT.text())
            list.add(STP.text())
            list.add(STP_LMT.text())
            return list
        }

        // LIMIT_ORDER and MARKET_ORDER share their labels with LMT and MKT. fromName on these
        // labels therefore returns LMT and MKT, which are declared first.
        fun astock(): List<String> {
            val list = mutableListOf<String>()
            list.add(LIMIT_ORDER.text())
            list.add(MARKET_ORDER.text())
            return list
        }

        fun uk(): List<String> {
            val list = mutableListOf<String>()
            list.add(LMT.text())
            list.add(MKT.text())
            return list
        }

        fun oddInternal(): List<String> {
            val list = mutableListOf<String>()
            list.add(ODDLOT_INTERNAL.text())
            return list
        }

        // Same contents as uk(), built as a separate list.
        fun oddUnitShare(): List<String> {
            val list = mutableListOf<String>()
            list.add(LMT.text())
            list.add(MKT.text())
            return list
        }

        // Uses the server list when contractInfo is present and CollectionUtil.isEmpty does not
        // report its availableOrderTypes as empty; otherwise the local rule applies.
        // isOmnibusSupportMkt makes the same choice, so the offered labels and the MKT check
        // agree.
        fun omnibus(contract: Contract, contractInfo: ContractInfo?): List<String> {
            return if (contractInfo == null || CollectionUtil.isEmpty(contractInfo.availableOrderTypes)) {
                omnibusLocal(contract)
            } else {
                omnibusServer(contractInfo)
            }
        }

        // Each server name goes through fromName, so an unrecognized name becomes LMT. The set
        // removes repeats by type and keeps first-seen order. For example, [LMT, FOO, MKT]
        // resolves to LMT, LMT, MKT and yields the LMT label and then the MKT label, once each.
        private fun omnibusServer(contractInfo: ContractInfo): List<String> {
            val set = mutableSetOf<OrderType>()
            contractInfo.availableOrderTypes?.forEach {
                set.add(fromName(it))
            }
            return set.map {
                it.text()
            }
        }

        // Limit is always offered; market is added only when the local contract check passes.
        private fun omnibusLocal(contract: Contract): List<String> {
            val list = mutableListOf<String>()
            list.add(LMT.text())
            if (isOmnibusSupportMktLocal(contract)) {
                list.add(MKT.text())
            }
            return list
        }

        fun isOmnibusSupportMkt(contract: Contract, contractInfo: ContractInfo?): Boolean {
            return if (contractInfo == null || CollectionUtil.isEmpty(contractInfo.availableOrderTypes)) {
                isOmnibusSupportMktLocal(contract)
            } else {
                isOmnibusSupportMktServer(contractInfo)
            }
        }

        // True when any server name resolves to MKT. Both the value MKT and the market order label
        // resolve to MKT, because it is the first match.
        private fun isOmnibusSupportMktServer(contractInfo: ContractInfo): Boolean {
            return contractInfo.availableOrderTypes?.any {
                fromName(it) == MKT
            }.orFalse()
        }

        // Without server data, market orders are refused for options and HKEX futures and allowed
        // for every other contract.
        fun isOmnibusSupportMktLocal(contract: Contract): Boolean {
            return !contract.isOption && !contract.isHKEXFuture
        }

        // Non-null wrapper whose default is LMT, so the !! cannot fail. Null and any name that
        // matches nothing both give LMT.
        fun fromName(name: String?, isOmnibusAdditional: Boolean = false): OrderType {
            return fromName(name, OrderType.LMT, false)!!
        }

        // Scans the constants in declaration order, comparing the label, the short label and the
        // wire value, and the first hit wins. Labels are fetched from resources for each constant
        // on every call. Because of this order, LMT gives LMT rather than LIMIT_ORDER, and TRAIL
        // gives TRAIL rather than a variant; get() is the lookup that splits trailing types.
        fun fromName(name: String?, defaultType: OrderType?, isOmnibusAdditional: Boolean = false): OrderType? {
            OrderType.values().forEach {
                if (it.text() == name || it.shortText(false) == name || it.value == name) {
                    return it
                }
            }
            return defaultType
        }

        // Compares wire values only, never labels. Null, empty and unknown strings all give LMT.
        operator fun get(value: String?, trailType: OrderTrailType): OrderType {
            value ?: return LMT
            if (value.isEmpty()) {
                return LMT
            }
            // Spaces become underscores, so "STP LMT" matches STP_LMT.
            val v = value.replace(' ', '_')
            // First match in declaration order, so MKT resolves to MKT and never to MARKET_ORDER.
            for (type in OrderType.values()) {
                if (type.value == v) {
                    // all trailing types share the "TRAIL" value, so the trail type picks the variant
                    return if (v == "TRAIL") {
                        // Any trail type other than PERCENT, including NULL, yields TRAIL_DIFF;
                        // get("TRAIL", OrderTrailType.NULL) returns TRAIL_DIFF.
                        if (trailType === OrderTrailType.PERCENT) {
                            TRAIL_PERCENT
                        } else {
                            TRAIL_DIFF
                        }
                    } else {
                        type
                    }
                }
            }
            return LMT
        }

        @JvmStatic
        fun isLiteMode(orderType: OrderType?): Boolean {
            // Null gives false. Only LMT, MKT and STP_LMT count, so LIMIT_ORDER and MARKET_ORDER
            // do not.
            return orderType?.let { OrderType.LMT == it || OrderType.MKT == it || OrderType.STP_LMT == it } ?: false
        }

        @JvmStatic
        fun isOvernightSupported(orderType: OrderType?): Boolean {
            // Only LMT qualifies; null gives false.
            return orderType?.let { OrderType.LMT == it } ?: false
        }
    }
}
