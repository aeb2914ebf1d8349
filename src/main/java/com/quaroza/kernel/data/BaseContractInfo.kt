/*
 * Holds a contract's trading parameters and works out the price step near a given price from a
 * list of price sections, each with its own tick. getStepByPrice searches minTicks first. If
 * nothing matches and the price is negative, it searches a mirrored list, which is built lazily
 * and cached until minTicks is reassigned or rescaled. Otherwise it falls back to
 * Contract.Step.DEFAULT. Inside a matching section, the up or down step borrows the neighbouring
 * section's tick when a move by that tick would leave the section, and GBX prices are scaled by
 * the rate before and after the lookup.
 */
package com.quaroza.kernel.data

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.data.CollectionUtil

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.math.pow

abstract class BaseContractInfo {
    var lotSize: Int = 0

    /**
     * 碎股支持，实际 lotSize 为 lotSize / 10^lotSizeScale
     */
    var lotSizeScale: Int = 0

    var quantityUnit: Int = 0
    var rebateRate: Double = 0.0
    var shortable: Long = 0L
    var minTick: Double = 0.0
    var feeRate: Double = 0.0

    /**
     * Either JSON key is accepted, and assigning a new list clears the mirrored cache so that it
     * is rebuilt on next use.
     */
    @SerializedName(value = "minTicks", alternate = ["tickSizes"])
    var minTicks: List<SectionMinTick>? = null
        set(value) {
            field = value
            minTicksNegative = null
        }

    /**
     * Lazily filled mirror of minTicks, where null means not yet built.
     */
    @Expose(serialize = false, deserialize = false)
    private var minTicksNegative: List<SectionMinTick>? = null

    var originLotSize: Int
        get() = lotSize
        set(value) {
            lotSize = value
        }

    /**
     * Example: lotSize 5 with lotSizeScale 1 gives 0.5, which isFractionalLotSize reports as
     * fractional.
     */
    val actualLotSize: Double
        get() = if (lotSizeScale == 0) {
            lotSize.toDouble()
        } else {
            lotSize / 10.0.pow(lotSizeScale)
        }

    fun isFractionalLotSize(): Boolean {
        return actualLotSize < 1.0
    }

    /**
     * Mirrors every section through zero and reverses the order so the negated ranges ascend
     * again, e.g. [0,10] becomes [-10,0] with the same tick. If any section already has a negative
     * bound, an empty list is cached, so negative prices fall through to the default step.
     */
    private fun getMinTicksNegative(): List<SectionMinTick>? {
        val minTicks = minTicks ?: return null
        if (minTicksNegative == null) {
            val negative = mutableListOf<SectionMinTick>()

            var isTwoNegative = false
            for (tick in minTicks) {
                if (tick.begin < 0 || tick.end < 0) {
                    isTwoNegative = true
                    break
                }
            }
            if (!isTwoNegative) {
                for (tick in minTicks) {
                    negative.add(tick.toOpposite())
                }
                negative.reverse()
            }
            minTicksNegative = negative
        }
        return minTicksNegative
    }

    @Deprecated("在使用过程中发现，不应该修改单位，因为没有办法记录下来这次改动，如果一个 baseContractInfo 多次改动，将会不停重复乘以rate ，导致溢出")
    fun exchangeMinTicksRate(rate: Double) {
        // Sections are scaled in place, so the mirrored cache built from the old values is
        // dropped.
        if (rate > 0 && !CollectionUtil.isEmpty(minTicks)) {
            for (sectionMinTick in minTicks!!) {
                sectionMinTick.exchangeMinTicksRate(rate)
            }
            minTicksNegative = null
        }
    }

    fun validateMinTick(): Boolean {
        return minTick > 0
    }

    fun validateQuantityUnit(): Boolean {
        return quantityUnit > 0
    }

    /**
     * Single step from minTick, with no section lookup.
     */
    fun getStep(): Contract.Step {
        return Contract.Step(Contract.Step.fromUnit(minTick), minTick)
    }

    fun getStepByPrice(price: Double): Contract.Step {
        return getStepByPrice(price, false, 100.0)
    }

    /**
     * Example: price -5 with only positive sections misses the first lookup and then matches a
     * mirrored section, while an unmatched positive price goes straight to DEFAULT.
     */
    fun getStepByPrice(price: Double, isGBX: Boolean, rateGbpToGbx: Double): Contract.Step {
        return getStepByPriceInternal(price, isGBX, rateGbpToGbx, minTicks)
            ?: (if (price < 0) getStepByPriceInternal(price, isGBX, rateGbpToGbx, getMinTicksNegative()) else null)
            ?: Contract.Step.DEFAULT
    }

    private fun getStepByPriceInternal(price: Double, isGBX: Boolean, rateGbpToGbx: Double, minTicks: List<SectionMinTick>?): Contract.Step? {
        /**
         * 英镑转便士在反向计算时
         */
        var p = price
        // Brings the price into the sections' unit, e.g. 250 with rate 100 becomes 2.5.
        if (isGBX) {
            p /= rateGbpToGbx
        }
        minTicks.let {
            if (null != it && !it.isEmpty()) {
                val size = it.size
                for (index in 0 until size) {
                    val js = it[index]
                    // The first containing section wins, so on a shared closed boundary the
                    // earlier section is used.
                    if (js != null && js.contains(p)) {
                        var top = js.minTick
                        var bottom = js.minTick

                        // Example: closed sections [0,1] with tick 0.01 and [1,10] with tick 0.05,
                        // at price 1.0. Here 1.01 passes end and 1.05 lies outside [0,1], so top
                        // becomes 0.05 while bottom stays 0.01.
                        if (js.increaseOverStep(p) && index + 1 < it.size && it[index + 1] != null
                            && !js.contains(p + it[index + 1]!!.minTick)) {
                            top = it[index + 1]!!.minTick
                        }

                        // The downward step mirrors this, using the previous section's tick.
                        if (js.reduceOverStep(p) && index - 1 >= 0 && it[index - 1] != null
                            && !js.contains(p - it[index - 1]!!.minTick)) {
                            bottom = it[index - 1]!!.minTick
                        }

                        /**
                         * 英镑转便士在反向计算时
                         */
                        if (isGBX) {
                            // Ticks go back to the caller's price unit.
                            top *= rateGbpToGbx
                            bottom *= rateGbpToGbx
                        }

                        return Contract.Step(Contract.Step.fromUnit(top), top, Contract.Step.fromUnit(bottom), bottom)
                    }
                }
            }
        }
        // Null lets getStepByPrice try the mirrored list and then the default.
        return null
    }

    /**
     * Ignores neighbours and the mirrored list, and returns DEFAULT for any price that no section
     * contains.
     */
    fun getSectionMinTickByPrice(price: Double): SectionMinTick {
        if (!CollectionUtil.isEmpty(minTicks)) {
            for (sectionMinTick in minTicks!!) {
                if (sectionMinTick != null && sectionMinTick.contains(price)) {
                    return sectionMinTick
                }
            }
        }
        return SectionMinTick.DEFAULT
    }

    /**
     * One price range with its tick, whose bound inclusivity comes from type and is CLOSED unless
     * set.
     */
    class SectionMinTick(var begin: Double, var end: Double, @SerializedName(value = "minTick", alternate = ["tickSize"]) var minTick: Double) {

        var type = TickType.CLOSED

        fun contains(price: Double): Boolean {
            // Gson may leave the type unset
            if (type == null) {
                type = TickType.CLOSED
            }
            return when (type) {
                TickType.OPEN -> price > begin && price < end
                TickType.OPEN_CLOSED -> price > begin && price <= end
                TickType.CLOSED_OPEN -> price >= begin && price < end
                else -> price in begin..end
            }
        }

        /**
         * True when one tick up reaches an open end or passes a closed one, with the sum computed
         * by NumberUtil.bigDecimalAdd.
         */
        fun increaseOverStep(price: Double): Boolean {
            return if (TickType.OPEN == type || TickType.CLOSED_OPEN == type)
                NumberUtil.bigDecimalAdd(price, minTick) >= end
            else NumberUtil.bigDecimalAdd(price, minTick) > end
        }

        /**
         * Same test at begin: one tick down reaching an open lower bound or passing a closed one.
         */
        fun reduceOverStep(price: Double): Boolean {
            return if (TickType.OPEN == type || TickType.OPEN_CLOSED == type)
                NumberUtil.bigDecimalMinus(price, minTick) <= begin
            else NumberUtil.bigDecimalMinus(price, minTick) < begin
        }

        fun exchangeMinTicksRate(rate: Double) {
            this.begin *= rate
            this.end *= rate
            this.minTick *= rate
        }

        /**
         * Example: CLOSED_OPEN [1,10) becomes OPEN_CLOSED (-10,-1]. Zero bounds are reset so the
         * result holds 0.0 rather than -0.0.
         */
        fun toOpposite(): SectionMinTick {
            var newEnd = -end
            var newBegin = -begin

            if (end == 0.0) newEnd = 0.0
            if (begin == 0.0) newBegin = 0.0

            val n = SectionMinTick(newEnd, newBegin, minTick)
            n.type = when (type) {
                TickType.CLOSED_OPEN -> TickType.OPEN_CLOSED
                TickType.OPEN_CLOSED -> TickType.CLOSED_OPEN
                else -> type
            }
            return n
        }

        companion object {
            /**
             * Shared fallback instance returned by getSectionMinTickByPrice: closed range 0 to
             * Double.MAX_VALUE with tick 0.01.
             */
            var DEFAULT = SectionMinTick(0.0, Double.MAX_VALUE, 0.01)
        }
    }

    /**
     * OPEN excludes both bounds and CLOSED includes both, while CLOSED_OPEN and OPEN_CLOSED
     * include only the side named CLOSED.
     */
    enum class TickType {
        OPEN, CLOSED_OPEN, OPEN_CLOSED, CLOSED
    }
}
