/*
 * Holds one IPO subscription record as received and turns its raw amounts, fees and status code
 * into display strings, colours and yes/no checks for the subscription screens. Most methods
 * branch on the status string against the SubscriptionStatus constants, and unknown codes fall
 * through to empty text, colour 0 or a transparent span. Money strings join a NumberUtil-formatted
 * value, a space and the mutable currency field. Optional fees show "--" when they are absent.
 * isModifiable also reads the current IPO account type from KernelService's trade service, so that
 * service must be reachable when it is called.
 */
package com.quaroza.kernel.data.ipo

import android.text.SpannableString

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.format

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

// 认购列表
data class IpoSubscription(
        val ackAmount : Double,
        val ackQty : Int,
        val commission : Double,
        val companyName : String,
        val couponQty : Int,
        val couponType : String?,
        val couponRecordId : String?,
        val couponUsed : Boolean,
        val couponInfoList : List<IpoCoupon>?,
        val handlingFeeReduction : Double,
        val interestFeeReduction : Double,
        val createdAt : Long,

        var currency : String?,
        val filledQty : Int,
        val lotSize : Int,
        val financingId : Long,
        var financingInfo : FinancingInfo?,
        val id : String,
        val ipoName : String,
        val interestDays : Int,
        val interest : Double,

        val canModify : Boolean,
        val latestPrice : Double,
        val listPrice : Double,
        val locked : Double,
        val lockedCommission : Double,
        val market : String,
        var message : String?,
        val processFee : Double,
        /* 交易费 */
        var transactionFee : Double? = null,
        /* 交收费 */
        var settleFee : Double? = null,
        /* 冻结交收费 */
        var lockedSettleFee : Double? = null,

        val status : String,
        val statusUpdatedAt : Long,
        val symbol : String,
        val totalAmount : Double,
        val totalQty : Int,
        val totalLocked : Double,

        val totalFee : Double,
        val type : String,
        val updatedAt : Long,
        /* 渠道费用 */
        val channelFee : Double?,
        val lockedGstFee: Double?,
        val gstFee: Double?,
        /* 冻结渠道费用 */
        val lockedChannelFee : Double? = null
) {
    // String codes compared against status throughout the class. A status outside this set reaches
    // the else branch of every when below: an empty label, colour 0, a transparent span and false
    // from every is-check.
    class SubscriptionStatus {
        companion object {
            const val TERMINATED    = "TERMINATED"
            const val PRE_DEDUCT    = "PRE_DEDUCT"
            const val ACK           = "ACK"
            const val NEW           = "NEW"
            const val HIT           = "HIT"
            const val MISS          = "MISS"
            const val DOWN          = "DOWN"
            const val REJECTED      = "REJECTED"
            const val PENDING       = "PENDING"
            const val CANCELED      = "CANCELED"
            const val PART_ACK      = "PART_ACK"
        }
    }

    // Unlike the other money strings, the currency is appended straight after format(2) with no
    // space between them. Returns null, rather than a placeholder, when gstFee is null.
    fun getGstFeeString(currency:String?) : String? {
        return gstFee?.let { it.format(2) + currency }
    }

    // Same as getGstFeeString but for the frozen GST amount, so it is also null when lockedGstFee
    // is null.
    fun getLockedGstFeeString(currency:String?) : String? {
        return lockedGstFee?.let { it.format(2) + currency }
    }

    // True only when type is exactly "PLACING". Any other type, including a different letter case,
    // returns false.
    fun isIpoI18nOffer() : Boolean {
        return type == "PLACING"
    }

    fun getRegion() : Region {
        return Region.fromString(market)
    }

    fun getPureSymbol() : String {
        return Contract.getPureSymbol(symbol)
    }

    // With withUnit false the template still keeps the separating space, so totalAmount 1000 gives
    // the formatted number followed by a trailing space.
    fun getSubscribeTotalAmountString(withUnit : Boolean = true) : String {
        return "${NumberUtil.doubleToString(totalAmount)} ${if (withUnit) currency else ""}"
    }

    fun getSubscribeQuantityString() : String {
        return NumberUtil.formatVolume(totalQty.toLong())
    }

    // Gives the per-status label. HIT and MISS get their own won and missed texts here, unlike
    // getOrderStatusString.
    fun getSubscribeStatusString() : String {
        return when (status) {
            SubscriptionStatus.NEW                  -> ResourceUtil.getString(R.string.common_submitted_1)/*已提交*/
            SubscriptionStatus.PENDING              -> ResourceUtil.getString(R.string.common_submitting)/*提交中*/
            SubscriptionStatus.CANCELED             -> ResourceUtil.getString(R.string.common_canceled_2)/*已取消*/
            SubscriptionStatus.PRE_DEDUCT           -> ResourceUtil.getString(R.string.mobile_comm_common_pre_deduction_result_order_status)/*预扣结果未出*/
            SubscriptionStatus.ACK                  -> ResourceUtil.getString(R.string.common_confirmed_allotment_result_tbd)/*已确认，配股结果待定*/
            SubscriptionStatus.PART_ACK             -> ResourceUtil.getString(R.string.common_partially_confirmed)/*部分已确认*/
            SubscriptionStatus.DOWN                 -> ResourceUtil.getString(R.string.common_partial_confirmed_allotment_result_tb_2)/*部分已确认（配股结果待定）*/
            SubscriptionStatus.HIT                  -> ResourceUtil.getString(R.string.common_won)/*中签*/
            SubscriptionStatus.MISS                 -> ResourceUtil.getString(R.string.common_missed)/*未中签*/
            SubscriptionStatus.TERMINATED           -> ResourceUtil.getString(R.string.common_the_order_request_has_been)/*认购请求已被终止*/
            SubscriptionStatus.REJECTED             -> ResourceUtil.getString(R.string.common_rejected)/*已拒绝*/
            else                                    -> ""
        }
    }

    // Order-view label. It matches getSubscribeStatusString except that HIT and MISS both map to
    // the same subscription-success text, so this label cannot tell the lottery outcome apart.
    fun getOrderStatusString() : String {
        return when (status) {
            SubscriptionStatus.NEW                  -> ResourceUtil.getString(R.string.common_submitted_1)//"已提交"
            SubscriptionStatus.PENDING              -> ResourceUtil.getString(R.string.common_submitting)//"提交中"
            SubscriptionStatus.CANCELED             -> ResourceUtil.getString(R.string.common_canceled_2)//"已取消"
            SubscriptionStatus.DOWN                 -> ResourceUtil.getString(R.string.common_partial_confirmed_allotment_result_tb_2)/*部分已确认（配股结果待定）*/
            SubscriptionStatus.HIT,
            SubscriptionStatus.MISS                 -> ResourceUtil.getString(R.string.common_subscription_success)//认购成功
            SubscriptionStatus.PART_ACK             -> ResourceUtil.getString(R.string.common_partially_confirmed)
            SubscriptionStatus.PRE_DEDUCT           -> ResourceUtil.getString(R.string.mobile_comm_common_pre_deduction_result_order_status)/*预扣结果未出*/
            SubscriptionStatus.ACK                  -> ResourceUtil.getString(R.string.common_confirmed_allotment_result_tbd)/*已确认，配股结果待定*/
            SubscriptionStatus.TERMINATED           -> ResourceUtil.getString(R.string.common_the_order_request_has_been)/*认购请求已被终止*/
            SubscriptionStatus.REJECTED             -> ResourceUtil.getString(R.string.common_rejected)/*已拒绝*/
            else                                    -> ""
        }
    }

    // PRE_DEDUCT reuses the NEW colour. Returning 0 for an unknown status matters because
    // getOrderStatusColor treats 0 as having no colour.
    fun getSubscribeStatusColor() : Int {
        return when(status){
            SubscriptionStatus.NEW                  -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_new)
            SubscriptionStatus.PENDING              -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_pending)
            SubscriptionStatus.CANCELED             -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_canceled)
            SubscriptionStatus.PART_ACK             -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_part_ack)
            SubscriptionStatus.DOWN                 -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_down)
            SubscriptionStatus.ACK                  -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_ack)
            SubscriptionStatus.HIT                  -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_hit)
            SubscriptionStatus.MISS                 -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_miss)
            SubscriptionStatus.PRE_DEDUCT           -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_new)
            SubscriptionStatus.TERMINATED           -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_terminated)
            SubscriptionStatus.REJECTED             -> ResourceUtil.getColor(R.color.color_ipo_subscription_status_rejected)
            else                                    -> 0
        }
    }

    // When focus is false, any status with a real colour is greyed to the no-focus colour. An
    // unknown status keeps 0, so it stays uncoloured instead of being greyed.
    fun getOrderStatusColor(focus : Boolean = true) : Int {
        val statusColor = getSubscribeStatusColor()

        return if (!focus && statusColor != 0) ResourceUtil.getColor(R.color.color_ipo_subscription_status_no_focus)
        else statusColor
    }

    // Always returns a span, never null. HIT and MISS use their own colours. The four still-open
    // states (ACK, PRE_DEDUCT, DOWN, PART_ACK) share the to-be-announced text in the pending
    // colour. Every other status gets an empty span in transparent.
    fun getHitStatusString() : SpannableString {
        return when (status) {
            SubscriptionStatus.HIT              -> StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.common_won)/*中签*/, R.color.color_ipo_subscription_status_hit)
            SubscriptionStatus.MISS             -> StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.common_missed)/*未中签*/, R.color.color_ipo_subscription_status_miss)
            SubscriptionStatus.ACK,
            SubscriptionStatus.PRE_DEDUCT,
            SubscriptionStatus.DOWN,
            SubscriptionStatus.PART_ACK -> StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.mobile_comm_common_to_be_announced), R.color.color_ipo_subscription_status_pending)
            else                        -> StringUtil.getColorTextSpannable("", R.color.transparent)
        }
    }

    fun isRejected() : Boolean = SubscriptionStatus.REJECTED == status

    fun isHit() = SubscriptionStatus.HIT == status
    fun isMiss() = SubscriptionStatus.MISS == status
    fun isACK() = SubscriptionStatus.ACK == status
    // True for HIT, MISS and PRE_DEDUCT, the states in which a pre-deduction result applies.
    fun isShowPreDeduct() = status == SubscriptionStatus.HIT || status == SubscriptionStatus.MISS || status == SubscriptionStatus.PRE_DEDUCT

    // Builds a stock-type contract from symbol and market, with companyName in the second
    // argument.
    fun toContract() : IBContract {
        return IBContract(symbol,
                          companyName,
                          market,
                          SecType.STK.name)
    }

    // ackQty and ackAmount are treated as meaningful only in ACK, DOWN, HIT or MISS. PART_ACK and
    // PRE_DEDUCT are left out even though they are confirmation-related.
    fun isAckQtyAndAckAmountOk() : Boolean {
        return status == SubscriptionStatus.ACK
                || status == SubscriptionStatus.DOWN
                || status == SubscriptionStatus.HIT
                || status == SubscriptionStatus.MISS
    }

    // Only HIT counts. MISS and every other status make the three filled getters below return
    // "--".
    fun isWinningResultGot() : Boolean {
        return status == SubscriptionStatus.HIT
    }

    fun getTotalQtyString() : String {
        return NumberUtil.formatInteger(totalQty.toDouble(), true)
    }

    fun getTotalAmountString() : String {
        return "${NumberUtil.doubleToString(totalAmount)} ${currency}"
    }

    // ALLOCATION_ADD_QUANTITY always shows "+" and the formatted couponQty.
    // ALLOCATION_FORCED_QUANTITY shows the same only when isTransparent is true, and otherwise
    // shows the minimum-shares label. A null or other coupon type gives "". For example, ADD with
    // couponQty 500 and isWithUnit true passes "+500" into the common_s_shares template.
    fun getCouponQuantityString(isTransparent : Boolean, isWithUnit : Boolean) : String {
        return when {
            couponType == "ALLOCATION_ADD_QUANTITY" ||
                (couponType == "ALLOCATION_FORCED_QUANTITY" && isTransparent) -> {
                "+${NumberUtil.formatInteger(couponQty.toDouble(), true)}".run {
                    // this is the "+n" string built just above, either wrapped in the shares
                    // template or returned bare.
                    if (isWithUnit) ResourceUtil.getString(R.string.common_s_shares, this) else this
                }
            }
            couponType == "ALLOCATION_FORCED_QUANTITY" ->
                ResourceUtil.getString(R.string.common_min_shares)/*最小成交股数*/
            else -> ""
        }
    }

    fun getAckQtyString() : String {
        return NumberUtil.formatInteger(ackQty.toDouble(), true)
    }

    fun getAckAmountString() : String {
        return "${NumberUtil.doubleToString(ackAmount)} ${currency}"
    }

    // Shows "--" until the result is HIT, so a partly filled value is never shown for any other
    // status.
    fun getFilledQtyString() : String {
        return if (isWinningResultGot()) NumberUtil.formatInteger(filledQty.toDouble(), true)
               else "--"
    }

    fun getFilledPriceString() : String {
        return if (isWinningResultGot()) "${NumberUtil.doubleToString(listPrice)} $currency"
               else "--"
    }

    // The amount is derived rather than read from a field. For example, listPrice 10.5 and
    // filledQty 200 give 2100 formatted, followed by the currency.
    fun getFilledAmountString() : String {
        return if (isWinningResultGot()) "${NumberUtil.doubleToString(listPrice * filledQty)} $currency"
               else "--"
    }

    fun isSubscriptionMethodCash() : Boolean {
        // False when financingInfo is null, so a record without financing info is not reported as
        // a cash subscription.
        return financingInfo?.isSubscriptionMethodCash() == true
    }

    fun getTotalLockedString() : String {
        // Sums the locked amount plus every fee that is frozen with it; a null fee counts as 0.
        // Example: locked 1000, processFee 50, lockedSettleFee 2, lockedChannelFee null gives
        // "1052 HKD" (or whatever currency is set).
        var lockedTemp = locked + processFee + (lockedSettleFee ?: 0.0) + (lockedChannelFee ?: 0.0)
        return "${NumberUtil.doubleToString(lockedTemp)} $currency"
    }

    // Uses the totalLocked value from the record as-is, instead of summing the locked amount and
    // fees the way getTotalLockedString does.
    fun getTotalLockedStringI18n() : String {
        return "${NumberUtil.doubleToString(totalLocked)} $currency"
    }

    fun getLockedString() : String {
        return "${NumberUtil.doubleToString(locked)} $currency"
    }

    fun getProcessFeeString() : String {
        return "${NumberUtil.doubleToString(processFee)} $currency"
    }

    fun getSettlementFeeString() : String {
        // Only null gives "--". A settleFee of 0.0 is still formatted as a number, unlike
        // getTransactionFeeString.
        return settleFee?.let {"${NumberUtil.doubleToString(it)} $currency"} ?: "--"
    }

    fun getLockedSettlementFeeString() : String {
        return lockedSettleFee?.let {"${NumberUtil.doubleToString(it)} $currency"} ?: "--"
    }

    fun getTotalFeeString() : String {
        return "${NumberUtil.doubleToString(totalFee)} $currency"
    }

  fun getInterestDaysString() : String {
        return interestDays.toString()
    }

    fun getInterestString() : String {
        return "${NumberUtil.doubleToString(interest)} $currency"
    }

    // Treats 0.0 the same as null and shows "--". Because transactionFee is a mutable property,
    // Kotlin cannot smart-cast it after the check, which is why the value is read with !! here.
    fun getTransactionFeeString() : String {
        return if (transactionFee != null && transactionFee != 0.0) {
            "${NumberUtil.doubleToString(transactionFee!!)} $currency"
        } else {
            "--"
        }
    }

    fun getCreatedAtString() : String {
        // The date pattern is fixed. TimeUtil applies it to createdAt as stored on the record.
        val format = "yyyy/MM/dd HH:mm"
        return TimeUtil.toString(createdAt, format)
    }

    fun isModifiable() : Boolean{
      // For omnibus IPO accounts, the record's canModify flag decides. For any other account type,
      // only PENDING or NEW can be modified, and canModify is ignored.
      return  if(KernelService.getTradeService().currentIpoAccountType().isOmnibus()){
            canModify
         }else{
            status == SubscriptionStatus.PENDING || status == SubscriptionStatus.NEW
        }
    }

    fun isSharable() : Boolean {
        // Both CANCELED and REJECTED block sharing. isShowOrderData below excludes only CANCELED,
        // so a rejected order still shows its data.
        return status != SubscriptionStatus.CANCELED && status != SubscriptionStatus.REJECTED
    }

    fun isShowOrderData() : Boolean {
        return status != SubscriptionStatus.CANCELED
    }

    fun hasFeeReduction() : Boolean {
        // True if either reduction is nonzero. A negative value also counts, since the check is !=
        // 0.0.
        return handlingFeeReduction != 0.0 || interestFeeReduction != 0.0
    }

    // The handling-fee reduction wins whenever it is nonzero, and the interest reduction is shown
    // only if handling is 0.0. getFeeReductionString uses the same order, so the title and the
    // amount always describe the same reduction.
    fun getFeeReductionTitle() : String {
        return if (handlingFeeReduction != 0.0) ResourceUtil.getString(R.string.common_handing_fee)
        else {
            if (interestFeeReduction != 0.0) ResourceUtil.getString(R.string.common_financing_interest)
            else ""
        }
    }

    fun getFeeReductionString() : String {
        // The amount is negated for display. For example, handlingFeeReduction 5 with
        // interestFeeReduction 3 formats -5 with the currency, and the 3 is not shown.
        return if (handlingFeeReduction != 0.0) "${NumberUtil.doubleToString(-handlingFeeReduction)} $currency"
        else {
            if (interestFeeReduction != 0.0) "${NumberUtil.doubleToString(-interestFeeReduction)} $currency"
            else ""
        }
    }
}
