package base.stock.tools

import java.util.Calendar
import java.util.Locale

inline val Calendar.year: Int get() = get(Calendar.YEAR)

inline val Calendar.month: Int get() = get(Calendar.MONTH)

inline val Calendar.dayOfMonth: Int get() = get(Calendar.DAY_OF_MONTH)

/**
 * eg. 20230110000000000 表示2023-01-10 00:00:00.000
 */
@JvmOverloads
fun Calendar.formatDayMonthDay(format: String = "%04d%02d%02d000000000"): String {
    // Calendar.MONTH is zero-based, so January reads 0 and is printed as 01.
    return String.format(Locale.US, format, year, month + 1, dayOfMonth)
}

@JvmOverloads
fun Calendar.formatDayMonthDayInCN(format: String = "yyyyMMddHHmmssSSS", resetHHmmSS: Boolean = false): String {
    // This mutates the receiver itself, so the caller's Calendar stays at midnight afterwards.
    if (resetHHmmSS) {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return TimeUtil.toString(timeInMillis, format, "Asia/Shanghai")
}
