/*
 * Models one IPO coupon as read from JSON with Gson, accepting either of two key names for type
 * and for expiry. The type-specific detail is kept as a raw JsonElement and turned into a Detail
 * subclass only when detailBean is first read. Each Detail subclass derives its own display text.
 * The type is copied into the parsed detail so that one subclass can serve two coupon types. The
 * companion functions serialize lists of coupons and copy a list by round-tripping it through
 * JSON.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quaroza.tigerkernel.R

class IpoCoupon {
    var couponRecordId: String? = null
    var couponId: String? = null
    var name: String? = null
    /**
     * Both "type" and "couponType" map to this field. "expiredOn" and "couponExpiredOn" work the
     * same way.
     */
    @SerializedName(value = "type", alternate = ["couponType"])
    var type: String? = null
    @SerializedName(value = "expiredOn", alternate = ["couponExpiredOn"])
    var expiredOn: Long = 0
    var available: Boolean = false
    /**
     * This raw JSON is what gets serialized. The parsed form lives only in the transient cache
     * below.
     */
    var detail: JsonElement? = null

    val isFinancing: Boolean
        get() = type == TYPE_FINANCING

    @Transient
    private var _detailBean: Detail? = null

    var _index: Int = 0

    val deadlineString: String
        get() = ResourceUtil.getString(R.string.common_deadline_s_1, TimeUtil.toString(expiredOn, "yyyy/MM/dd HH:mm"))

    val detailBean: Detail?
        get() {
            // Parsing happens once per instance. If the type is unknown the result stays null, so
            // the check runs again on every read.
            if (_detailBean == null && detail != null) {
                _detailBean = when (type) {
                    // Interest and fee reductions share ReductionDetail, and both quantity types
                    // share QuantityDetail. The _type stamped below is what lets their flags tell
                    // the cases apart.
                    TYPE_INTEREST_REDUCTION -> GsonHelper.fromJson(detail, ReductionDetail::class.java)
                    TYPE_FINANCING -> GsonHelper.fromJson(detail, FinancingDetail::class.java)
                    TYPE_ADD_QUANTITY -> GsonHelper.fromJson(detail, QuantityDetail::class.java)
                    TYPE_FORCED_QUANTITY -> GsonHelper.fromJson(detail, QuantityDetail::class.java)
                    TYPE_FEE_REDUCTION -> GsonHelper.fromJson(detail, ReductionDetail::class.java)
                    else -> null
                }
                if (_detailBean != null) {
                    _detailBean!!._type = type
                }
            }
            return _detailBean
        }

    open class Detail {
        var _type: String? = null
    }

    class ReductionDetail : Detail() {

        var subscriptionMethods: List<String>? = null//认购方式

        var maxAmount: Double = Double.NaN

        /**
         * A null currency is allowed. quantityString then shows the amount without a currency
         * suffix.
         */
        var currency: String? = "HKD"

        var interestRate: Double = Double.NaN//利息减免

        val isFeeReduction: Boolean
            get() = _type == TYPE_FEE_REDUCTION

        val isInterestRateReduction: Boolean
            get() {
                // A NaN rate or a zero rate counts as no interest reduction, so quantityString
                // falls back to the amount-only form.
                return _type == TYPE_INTEREST_REDUCTION && !interestRate.isNaN() && interestRate != 0.0
            }

        val interestRateString: String
            get() = NumberUtil.formatNumber(IpoData.interestRateCompat(interestRate) * 100, 0, 3) + "%"

        val maxAmountString: String
            get() = NumberUtil.doubleBigToStringWithUnit(maxAmount, 2, 0)


        val isSubscriptionMethodCashOnly: Boolean
            get() = isSubscriptionMethodOnly("CASH")

        val isSubscriptionMethodFinancingOnly: Boolean
            get() = isSubscriptionMethodOnly("FINANCING")


        fun isSubscriptionMethodOnly(method: String): Boolean {
            // This is true only when the list has exactly one entry and that entry is the given
            // method. Null, empty or mixed lists give false.
            return subscriptionMethods != null && subscriptionMethods!!.size == 1 && subscriptionMethods!!.contains(method)
        }

        val quantityString: String
            get() {
                // The interest form reads "-<rate>%(<max> <currency>)". Fee reductions and
                // interest reductions without a usable rate give "-<max> <currency>".
                if (isInterestRateReduction) {
                    val retStr = "-$interestRateString"
                    val amountStr = if (currency != null) "$maxAmountString $currency" else maxAmountString
                    return retStr + "(" + amountStr + ")"
                } else {
                    val retStr = "-$maxAmountString"
                    return if (currency != null) {
                        "$retStr $currency"
                    } else retStr
                }
            }
    }

    class FinancingDetail : Detail() {

        var remainingPlaces: Int? = null//名额

        var marginRate: Double = Double.NaN

        var maxAmount: Double = Double.NaN

        var interestRate: Double = Double.NaN

        val leverate: Double
            get() = IpoData.marginRateToLeverate(marginRate)

        val interestRateString: String
            get() = IpoData.interestRateCompatString(interestRate)

        val maxAmountString: String
            get() = NumberUtil.doubleBigToStringWithUnit(maxAmount, 2, 0)

        val remainingPlacesString: String
            get() {
                // Null gives an empty string, a positive count gives the "left" text, and zero or
                // a negative count gives the supplementing text.
                if (remainingPlaces == null) {
                    return ""
                }
                return if (remainingPlaces!! > 0) {
                    ResourceUtil.getString(R.string.common_s_left, remainingPlaces!!.toString())
                } else {
                    ResourceUtil.getString(R.string.common_supplementing)
                }
            }
    }

    class QuantityDetail : Detail() {

        var quantity: Int = 0

        var firstSubscribeOnly: Boolean = false

        val isForceQuantity: Boolean
            get() = _type == TYPE_FORCED_QUANTITY

        fun getQuantityString(isTransparent: Boolean, isWithUnit: Boolean): String {
            // && binds before ||, so ADD_QUANTITY always shows "+quantity", while FORCED_QUANTITY
            // does so only when isTransparent is set.
            if (_type == TYPE_ADD_QUANTITY || _type == TYPE_FORCED_QUANTITY && isTransparent) {
                var quantityStr = "+" + NumberUtil.formatInteger(quantity.toDouble(), true)
                if (isWithUnit) {
                    quantityStr = ResourceUtil.getString(R.string.common_s_shares, quantityStr)
                }
                return quantityStr
            }
            // A non-transparent forced quantity shows the minimum-shares label instead of a
            // number. Every other type gives an empty string.
            return if (_type == TYPE_FORCED_QUANTITY) {
                ResourceUtil.getString(R.string.common_min_shares)//"起购"
            } else ""
        }

    }

    companion object {

        const val TYPE_ADD_QUANTITY = "ALLOCATION_ADD_QUANTITY"
        const val TYPE_FORCED_QUANTITY = "ALLOCATION_FORCED_QUANTITY"
        const val TYPE_FEE_REDUCTION = "HANDLING_FEE_REDUCTION"
        const val TYPE_INTEREST_REDUCTION = "INTEREST_REDUCTION"
        const val TYPE_FINANCING = "FINANCING"

        @JvmStatic
        fun toJson(coupons: List<IpoCoupon>?): String? {
            // A null list gives null, not "null" or "[]".
            return if (coupons != null) {
                GsonHelper.toJson(coupons)
            } else null
        }

        @JvmStatic
        fun from(json: String?): List<IpoCoupon>? {
            // Both null and an empty string give null. Any other text is parsed as a list of
            // coupons.
            return if (json != null && json.length > 0) {
                GsonHelper.fromJson<List<IpoCoupon>>(json, object : TypeToken<List<IpoCoupon>>() {
                }.type)
            } else null
        }

        @JvmStatic
        fun copy(src: List<IpoCoupon>?): List<IpoCoupon>? {
            // This is a deep copy through JSON. The cached parsed detail is not carried over, and
            // a null list stays null.
            return from(toJson(src))
        }
    }


}
