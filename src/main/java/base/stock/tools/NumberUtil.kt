/*
 * Extension and top-level helpers that turn nullable Doubles, Strings and BigDecimals into display
 * text or default values, passing most of the formatting to NumberUtil and choosing the rounding
 * mode for it. Where the code checks for null, NaN or NumberUtil.invalid, it returns the
 * placeholder "--" without calling NumberUtil. Functions marked with @JvmName give Java callers
 * plain static functions named with an "Of" suffix. The constants at the end hold magnitudes as
 * Long values.
 */
package base.stock.tools

import base.stock.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

fun Double?.format() = NumberUtil.formatNumber(this, true)
/**
 * A null or NaN value returns "--" before NumberUtil is called. The overloads at 13, 15 and 17 do
 * the same check with NumberUtil.invalid in place of isNaN.
 */
fun Double?.format(minDecimalCount: Int, maxDecimalCount: Int, separateThousands: Boolean) = if (this == null || this.isNaN()) "--" else NumberUtil.formatNumber(this, minDecimalCount, maxDecimalCount, separateThousands)
fun Double?.formatPositive() = NumberUtil.formatPositiveNumber(this, true)
fun Double?.formatFloor() = NumberUtil.formatNumber(this, true, RoundingMode.FLOOR)
fun Double?.formatFloor(minDecimalCount: Int, maxDecimalCount: Int) = if (this == null || NumberUtil.invalid(this)) "--" else NumberUtil.formatNumber(this, minDecimalCount, maxDecimalCount, true, RoundingMode.FLOOR)
fun Double?.formatDown() = NumberUtil.formatNumber(this, true, RoundingMode.DOWN)
fun Double?.formatDown(minDecimalCount: Int, maxDecimalCount: Int) = if (this == null || NumberUtil.invalid(this)) "--" else NumberUtil.formatNumber(this, minDecimalCount, maxDecimalCount, true, RoundingMode.DOWN)
fun Double?.formatUp() = NumberUtil.formatNumber(this, true, RoundingMode.UP)
fun Double?.formatUp(minDecimalCount: Int, maxDecimalCount: Int) = if (this == null || NumberUtil.invalid(this)) "--" else NumberUtil.formatNumber(this, minDecimalCount, maxDecimalCount, true, RoundingMode.UP)
/**
 * Only a value above zero gets a "+" prefix, so 1.5 gives "+" plus the floored text, while zero
 * keeps no sign.
 */
fun Double?.formatSignedFloor(): String {
    var formatNumber: String = "--"
    if (this != null && !NumberUtil.invalid(this)) {
        formatNumber = NumberUtil.formatNumber(this, true, RoundingMode.FLOOR)
        return if (this > 0) "+$formatNumber" else formatNumber
    }
    return formatNumber
}
/**
 * toInt truncates toward zero, so 3.9 formats as 3 and -3.9 as -3. NaN becomes 0, and values
 * outside the Int range clamp to its limits.
 */
fun Double.toIntFormat() = NumberUtil.formatInteger(this.toInt().toDouble(), true)
fun Double?.format(decimal: Int) = if (this == null) "--" else NumberUtil.formatNumber(this, decimal)
/**
 * This has the same JVM signature as the Double?.format(Int) extension, a static format(Double,
 * int). The JvmName is needed so the two don't clash.
 */
@JvmName("formatOf")
fun format(value: Double?, decimal: Int) = value.format(decimal)
@JvmName("formatOf")
fun format(value: Double?) = value.format()
fun Double?.format(separateThousands: Boolean) = NumberUtil.formatNumber(this, separateThousands)
/**
 * Both null and NaN give defValue. Any other value is returned as it is.
 */
fun Double?.ignoreNullOrNaN(defValue: Double) = if (this?.isNaN() == true) defValue else this ?: defValue
fun Double?.nullToNaN() = this ?: Double.NaN
fun Int?.nullToZero() = this ?: 0
fun Long?.nullToZero() = this ?: 0L
/**
 * d is used only when the string is null. A non-null string that can't be parsed is left to
 * NumberUtil.parseDouble.
 */
fun String?.parseDouble(d: Double = 0.0) = if (this != null) NumberUtil.parseDouble(this) else d
fun String?.parseInt(i: Int = 0) = NumberUtil.parseInt(this, i)

fun Double?.formatPrice() = NumberUtil.formatPrice(this ?: 0.0)

/**
 * Null gives "0.00" and values of zero or more get a "+". Every comparison with NaN is false, so
 * NaN is the only value that reaches the last branch.
 */
fun Double?.formatPnl(): String {
    return if (this == null) "0.00"
    else if (this >= 0) "+" + this.formatFloor()
    else if (this < 0) this.formatFloor()
    else ResourceUtil.getString(R.string.common_22)
}


/**
 * Unlike formatPnl, a null value here gives the resource string, not a number.
 */
fun Double?.formatPnlPercent(): CharSequence {
    return if (this == null) ResourceUtil.getString(R.string.common_22)
    else if (this >= 0) "+" + this.formatPercent()
    else if (this < 0) this.formatPercent()
    else ResourceUtil.getString(R.string.common_22)
}


fun Double?.formatExchangeRate(useOmnibusSelfRate: Boolean): String {
    return if (this == null)  NumberUtil.formatPrice(0.0)
    else if (useOmnibusSelfRate) NumberUtil.omnibusFormatRate(this)
    else NumberUtil.formatPrice(this)
}

fun Double?.formatPercent() = NumberUtil.doubleToPercentageString(this ?: 0.0)
fun Double?.formatPercent(decimal: Int) = NumberUtil.doubleToPercentageString(this ?: 0.0, decimal)
/**
 * Null becomes NaN here, while formatPercent turns null into 0.0.
 */
fun Double?.formatSignPercent() = NumberUtil.doubleToSignPercentageString(this ?: Double.NaN)
/**
 * The value is scaled by 100 and shown with exactly two decimals, so 0.1234 is formatted from
 * 12.34.
 */
fun Double?.toIntPercentageString() = if (this.isNull()) "--" else NumberUtil.formatNumber(this!!.times(100), 2, 2)
fun Double?.formatIntPercent() = NumberUtil.doubleToIntPercentageString(this ?: Double.NaN)

fun BigDecimal?.formatWithThousandSeparator(decimalPlaces: Int = 7): String {
    if (this == null) return "--"
    // With decimalPlaces = 2 the pattern is "#,##0.##". It groups thousands and shows at most two
    // fraction digits, so 1234.5 gives "1,234.5".
    val pattern = "#,##0.${"#".repeat(decimalPlaces)}"
    val formatter = DecimalFormat(pattern)
    return formatter.format(BigDecimal(stripTrailingZeros().toPlainString()))
}

fun <T : Number> T?.ignoreNull(defValue: T) = if (this == null) defValue else this

const val TenK = 10_000L
const val Hundred = 100L
const val K = 1_000L
/**
 * Both are Long: M is 1,000,000 and B is 1,000,000,000.
 */
const val M = K * K
const val B = K * M
/**
 * Because M is a Long, 100 * M is a Long equal to 100,000,000.
 */
const val HundredM = 100 * M

@JvmName("formatPriceOf")
fun formatPrice(value: Double?) = value.formatPrice()

@JvmName("toIntPercentageStringOf")
fun toIntPercentageString(value: Double?) = value.toIntPercentageString()

@JvmName("formatIntPercentOf")
fun formatIntPercent(value: Double?) = value.formatIntPercent()
