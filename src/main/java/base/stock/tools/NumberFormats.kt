/*
 * Each function only forwards its argument to the extension of the same name, so null handling and
 * output match that extension exactly.
 */
package base.stock.tools

/** Call forms of the Double? formatters in NumberUtil.kt, for callers that pass the value. */
fun formatFloor(value: Double?): String = value.formatFloor()

fun formatFloor(value: Double?, minDecimalCount: Int, maxDecimalCount: Int): String =
    value.formatFloor(minDecimalCount, maxDecimalCount)

fun formatPnl(value: Double?): String = value.formatPnl()

fun formatSignedFloor(value: Double?): String = value.formatSignedFloor()

fun formatSignPercent(value: Double?): String = value.formatSignPercent()

fun formatPercent(value: Double?): String = value.formatPercent()

fun formatPercent(value: Double?, decimal: Int): String = value.formatPercent(decimal)

/**
 * ignoreNull accepts only Number types, while orDefault accepts any type.
 */
fun <T : Number> ignoreNull(value: T?, defValue: T): T = value.ignoreNull(defValue)

fun <T> orDefault(value: T?, defValue: T): T = value.orDefault(defValue)
