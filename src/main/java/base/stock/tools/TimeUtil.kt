/*
 * Reads date fields from a Calendar and, through the TimeUtil object, turns epoch milliseconds
 * into text, parses text back, and does day and week arithmetic in a chosen zone. Most calls first
 * settle on a zone id: one given by the caller, one mapped from a Region by getTimeZoneByRegion,
 * or the device zone when the id is null or empty. Each call then builds its own Calendar or
 * SimpleDateFormat, so no formatter or calendar is shared between calls or threads.
 * Trading-session checks reduce a time to its minute of day in a fixed zone and test it against a
 * half-open window. Day comparisons turn each instant into a local day number.
 */
package base.stock.tools

import java.util.Calendar
import java.util.Locale

inline val Calendar.year: Int @JvmName("yearOf") get() = get(Calendar.YEAR)

/**
 * Zero-based like Calendar.MONTH, so January is 0.
 */
inline val Calendar.month: Int @JvmName("monthOf") get() = get(Calendar.MONTH)

inline val Calendar.dayOfMonth: Int @JvmName("dayOfMonthOf") get() = get(Calendar.DAY_OF_MONTH)

fun Calendar.getYear(): Int = get(Calendar.YEAR)

/** Zero-based, as Calendar.MONTH. */
fun Calendar.getMonth(): Int = get(Calendar.MONTH)

fun Calendar.getDayOfMonth(): Int = get(Calendar.DAY_OF_MONTH)

// The same in call form, getYear(calendar), as many callers write them.
@JvmName("yearOfCalendar")
fun getYear(calendar: Calendar): Int = calendar.getYear()

@JvmName("monthOfCalendar")
fun getMonth(calendar: Calendar): Int = calendar.getMonth()

@JvmName("dayOfMonthOfCalendar")
fun getDayOfMonth(calendar: Calendar): Int = calendar.getDayOfMonth()

/**
 * eg. 20230110000000000 表示2023-01-10 00:00:00.000
 */
@JvmOverloads
fun Calendar.formatDayMonthDay(format: String = "%04d%02d%02d000000000"): String {
    // Uses the calendar's own fields in the calendar's own zone. A caller's format must take three
    // integers in the order year, month, day, and month + 1 turns the zero-based month into the
    // written one (0 becomes 01).
    return String.format(Locale.US, format, year, month + 1, dayOfMonth)
}

@JvmOverloads
fun Calendar.formatDayMonthDayInCN(format: String = "yyyyMMddHHmmssSSS", resetHHmmSS: Boolean = false): String {
    // This changes the receiver, so the caller's calendar stays at midnight after the call. The
    // reset is midnight in the calendar's zone, but the text is written in Beijing time, so a New
    // York calendar (UTC-5 in winter) reset to 00:00 formats as 13:00 on the same date.
    if (resetHHmmSS) {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return TimeUtil.toString(timeInMillis, format, "Asia/Shanghai")
}

/**
 * Time formatting and calendar arithmetic in a market's time zone. Time zones are given by id
 * ("America/New_York"); a null or empty id means the device's zone.
 */
object TimeUtil {

    const val PATTERN_DATE = "yyyy-MM-dd"
    const val PATTERN_DATE_GAPLESS = "yyyyMMdd"
    const val PATTERN_YEAR = "yyyy"
    const val PATTERN_MONTH_DAY = "MM-dd"
    /**
     * A var and not a const, so it can be reassigned at run time, unlike the fixed patterns around
     * it.
     */
    @JvmField var CURRENT_PATTERN_DATE = "yyyy/MM/dd"
    const val TIME_ZONE_ID_BJT = "Asia/Shanghai"
    /**
     * 86,400,000 ms. The arithmetic below that uses it treats every day as exactly this long,
     * which does not hold across daylight-saving changes.
     */
    private const val DAY = 24L * 60 * 60 * 1000

    /**
     * Keyed by zone id with one fixed abbreviation each, so daylight time is not reflected (London
     * shows "GMT" all year).
     */
    @JvmField
    val TIME_ZONE_ABBREVIATIONS: Map<String, String> = mapOf(
        "America/New_York" to "ET", "Asia/Shanghai" to "BJT", "Asia/Hong_Kong" to "HKT",
        "Asia/Singapore" to "SGT", "Australia/Sydney" to "AEST", "Pacific/Auckland" to "NZT",
        "Europe/London" to "GMT"
    )

    private var appContext: android.content.Context? = null

    @JvmStatic
    fun init(context: android.content.Context) {
        // Keeps the application context, so a passed Activity is not held by this object.
        appContext = context.applicationContext
    }

    /**
     * For an id that Java does not recognise, TimeZone.getTimeZone returns GMT rather than
     * failing.
     */
    private fun zone(timeZone: String?): java.util.TimeZone =
        if (timeZone.isNullOrEmpty()) java.util.TimeZone.getDefault() else java.util.TimeZone.getTimeZone(timeZone)

    /**
     * A new Calendar on each call, so callers may change the result freely.
     */
    private fun calendar(time: Long, timeZone: String? = null): Calendar =
        Calendar.getInstance(zone(timeZone)).apply { timeInMillis = time }

    @JvmStatic
    fun getTimeZoneByRegion(region: base.stock.data.Region?): String = when (region) {
        base.stock.data.Region.HK, base.stock.data.Region.HKNTL -> "Asia/Hong_Kong"
        base.stock.data.Region.CN, base.stock.data.Region.SH, base.stock.data.Region.SZ -> "Asia/Shanghai"
        base.stock.data.Region.SI -> "Asia/Singapore"
        base.stock.data.Region.AU -> "Australia/Sydney"
        base.stock.data.Region.NZ -> "Pacific/Auckland"
        base.stock.data.Region.UK -> "Europe/London"
        else -> "America/New_York"
    }

    @JvmStatic
    fun getTimeZoneNameByRegion(region: base.stock.data.Region?): String =
        TIME_ZONE_ABBREVIATIONS[getTimeZoneByRegion(region)] ?: ""

    @JvmStatic
    fun getLocalTimeZone(): String = java.util.TimeZone.getDefault().id

    /** The device zone's offset as "GMT+08:00". */
    @JvmStatic
    fun getDefaultGmtOffsetString(): String {
        // rawOffset leaves out daylight saving. The offset is in minutes, e.g. 28,800,000 ms gives
        // 480, which is written as "GMT+08:00". For -300 the sign is taken first and the absolute
        // value gives "GMT-05:00"; 330 gives "GMT+05:30".
        val offset = java.util.TimeZone.getDefault().rawOffset / 60000
        return String.format(Locale.US, "GMT%s%02d:%02d", if (offset >= 0) "+" else "-", Math.abs(offset) / 60, Math.abs(offset) % 60)
    }

    // ------------------------------------------------------------ formatting

    @JvmStatic
    @JvmOverloads
    fun toString(time: Long, pattern: String, timeZone: String? = null): String {
        // SimpleDateFormat is not thread-safe, so one is created per call. Locale.US keeps the
        // digits ASCII and the month and day names in English.
        val format = java.text.SimpleDateFormat(pattern, Locale.US)
        format.timeZone = zone(timeZone)
        return format.format(java.util.Date(time))
    }

    /**
     * Same as the overload above, but the locale decides the weekday and month names.
     */
    @JvmStatic
    fun toString(time: Long, pattern: String, timeZone: String?, locale: Locale): String {
        val format = java.text.SimpleDateFormat(pattern, locale)
        format.timeZone = zone(timeZone)
        return format.format(java.util.Date(time))
    }

    /** Parses text by pattern; 0 when it does not parse. */
    @JvmStatic
    @JvmOverloads
    fun fromString(text: String?, pattern: String, timeZone: String? = null): Long {
        // Empty input and parse failure both give 0, so callers can't tell them apart from the
        // epoch itself. SimpleDateFormat is lenient by default and parses from the start of the
        // text, so out-of-range fields roll over and trailing text is ignored.
        if (text.isNullOrEmpty()) return 0
        return try {
            val format = java.text.SimpleDateFormat(pattern, Locale.US)
            format.timeZone = zone(timeZone)
            format.parse(text)?.time ?: 0
        } catch (e: java.text.ParseException) {
            0
        }
    }

    @JvmStatic
    @JvmOverloads
    fun toDate(time: Long, timeZone: String? = null): String = toString(time, PATTERN_DATE, timeZone)

    /**
     * Produces the same text as toDate.
     */
    @JvmStatic
    @JvmOverloads
    fun toDateWithDash(time: Long, timeZone: String? = null): String = toString(time, PATTERN_DATE, timeZone)

    @JvmStatic
    @JvmOverloads
    fun toFullTime(time: Long, timeZone: String? = null): String = toString(time, "yyyy-MM-dd HH:mm:ss", timeZone)

    @JvmStatic
    @JvmOverloads
    fun toHourMinute(time: Long, timeZone: String? = null): String = toString(time, "HH:mm", timeZone)

    /**
     * Always uses the device zone.
     */
    @JvmStatic
    fun toHourMinuteSecond(time: Long): String = toString(time, "HH:mm:ss")

    @JvmStatic
    fun toHourMinuteEst(time: Long): String = toString(time, "HH:mm", "America/New_York")

    @JvmStatic
    fun toHourMinuteHkt(time: Long): String = toString(time, "HH:mm", "Asia/Hong_Kong")

    @JvmStatic
    fun toMonthAndDayEst(time: Long): String = toString(time, PATTERN_MONTH_DAY, "America/New_York")

    @JvmStatic
    fun toMonthAndDayHkt(time: Long): String = toString(time, PATTERN_MONTH_DAY, "Asia/Hong_Kong")

    @JvmStatic
    @JvmOverloads
    fun toDateCN(time: Long, timeZone: String? = null): String = toString(time, "yyyy年MM月dd日", timeZone)

    @JvmStatic
    @JvmOverloads
    fun toDateCNShort(time: Long, timeZone: String? = null): String = toString(time, "MM月dd日", timeZone)

    @JvmStatic
    fun toDateCNShort(time: Long, region: base.stock.data.Region?): String = toDateCNShort(time, getTimeZoneByRegion(region))

    @JvmStatic
    fun toDateV2Short(time: Long): String = toString(time, "MM/dd")

    @JvmStatic
    fun toMonthCN(time: Long, timeZone: String?): String = toString(time, "yyyy年MM月", timeZone)

    /**
     * The full weekday name in the Chinese locale.
     */
    @JvmStatic
    fun toWeekCN(time: Long, timeZone: String?): String = toString(time, "EEEE", timeZone, Locale.CHINA)

    @JvmStatic
    @JvmOverloads
    fun toMonth(time: Long, timeZone: String? = null): String = toString(time, "yyyy/MM", timeZone)

    /**
     * The same output as toMonth in the device zone.
     */
    @JvmStatic
    fun toYearMonth(time: Long): String = toString(time, "yyyy/MM")

    /** The year; shortYear gives its last two digits with an apostrophe ("'23"). */
    @JvmStatic
    @JvmOverloads
    fun toYear(time: Long, timeZone: String? = null, shortYear: Boolean = false): String =
        if (shortYear) "'" + toString(time, "yy", timeZone) else toString(time, PATTERN_YEAR, timeZone)

    @JvmStatic
    fun getWeekString(time: Long, language: String?): String = getWeekString(time, language, null)

    @JvmStatic
    fun getWeekString(time: Long, language: String?, timeZone: String?): String {
        // Any language starting with "zh" (for example "zh-TW") gets Chinese names; null or
        // anything else gets the short English name, such as "Tue".
        val locale = if (language != null && language.startsWith("zh")) Locale.CHINA else Locale.US
        return toString(time, "EEE", timeZone, locale)
    }

    /** A date written as yyyyMMdd, yyyy/MM/dd or with a time after it, as yyyy-MM-dd; other text as is. */
    @JvmStatic
    fun toStandard(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        // Only the digits before the first space or 'T' count. "2023/01/10 09:30" yields
        // "20230110" and becomes "2023-01-10"; "2023-1-10" yields seven digits and comes back
        // unchanged.
        val digits = date.takeWhile { it != ' ' && it != 'T' }.filter { it.isDigit() }
        return if (digits.length == 8) digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8) else date
    }

    @JvmStatic
    fun toStandard(time: Long): String = toDate(time)

    /** The year, month and day of a yyyy-MM-dd (or yyyyMMdd) text, written into date. */
    @JvmStatic
    fun getYearMonthDateFromString(text: String?, date: IntArray): IntArray {
        // Digits from the whole text are joined, so the first eight must be the date. The month
        // stays as written (1 to 12), unlike getYearMonthDay. With fewer than eight digits, date
        // is returned untouched.
        val digits = text.orEmpty().filter { it.isDigit() }
        if (digits.length >= 8) {
            date[0] = digits.substring(0, 4).toInt()
            date[1] = digits.substring(4, 6).toInt()
            date[2] = digits.substring(6, 8).toInt()
        }
        return date
    }

    @JvmStatic
    fun getYearMonthDateFromString(text: String?): base.stock.data.Triple<Int, Int, Int> {
        // A fresh zeroed array, so text that can't be read gives (0, 0, 0).
        val date = getYearMonthDateFromString(text, IntArray(3))
        return base.stock.data.Triple(date[0], date[1], date[2])
    }

    @JvmStatic
    fun getTimeFromString(text: String?): String = text?.substringAfter(' ', text)?.take(5).orEmpty()

    @JvmStatic
    fun currDateToString(): String = toDate(System.currentTimeMillis())

    @JvmStatic
    fun currTimeToString(): String = toString(System.currentTimeMillis(), "yyyyMMddHHmmss")

    @JvmStatic
    fun currentDateCn(): String = toDateCN(System.currentTimeMillis())

    /**
     * The month is passed as given, unlike the Calendar extension of the same name, which adds 1.
     */
    @JvmStatic
    fun formatDayMonthDay(year: Int, month: Int, day: Int, format: String): String = String.format(Locale.US, format, year, month, day)

    /** Seconds as H:MM:SS, or M:SS under an hour. */
    @JvmStatic
    fun secondsToHMS(seconds: Long): String {
        // For 3725 seconds: h = 1, m = 2, s = 5, giving "1:02:05". For 65 seconds the result is
        // "1:05".
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** "just now", minutes or hours ago within a day, else the date. */
    @JvmStatic
    fun formatCommunityTime(time: Long): String {
        // Anything under a minute, including future times with a negative diff, shows "1m" rather
        // than "0m". A diff of 150,000 ms gives "2m" and 7,200,000 ms gives "2h". Older times show
        // MM-dd in the current year, otherwise the full date, in the device zone.
        val diff = System.currentTimeMillis() - time
        return when {
            diff < 60_000 -> "1m"
            diff < 3_600_000 -> "${diff / 60_000}m"
            diff < DAY -> "${diff / 3_600_000}h"
            isInSameYear(time, System.currentTimeMillis()) -> toString(time, PATTERN_MONTH_DAY)
            else -> toDate(time)
        }
    }

    /** The time since a refresh, in seconds, minutes or hours. */
    @JvmStatic
    fun elapsedToRefreshString(time: Long): String {
        // Clamped to zero so a time slightly in the future shows "0s". A diff of 90,000 ms gives
        // "1m".
        val diff = (System.currentTimeMillis() - time).coerceAtLeast(0)
        return when {
            diff < 60_000 -> "${diff / 1000}s"
            diff < 3_600_000 -> "${diff / 60_000}m"
            else -> "${diff / 3_600_000}h"
        }
    }

    // ------------------------------------------------------------ calendar fields

    @JvmStatic
    @JvmOverloads
    fun getYear(time: Long, timeZone: String? = null): Int = calendar(time, timeZone).get(Calendar.YEAR)

    /** [year, month (0-11, as date pickers take it), day of month] of [time]. */
    @JvmStatic
    fun getYearMonthDay(time: Long): IntArray =
        calendar(time).let { intArrayOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }

    /**
     * In the device zone; the overload below uses the region's zone.
     */
    @JvmStatic
    fun getDayOfYear(time: Long): Int = calendar(time).get(Calendar.DAY_OF_YEAR)

    @JvmStatic
    fun getDayOfYear(time: Long, region: base.stock.data.Region?): Int =
        calendar(time, getTimeZoneByRegion(region)).get(Calendar.DAY_OF_YEAR)

    /** Calendar.SUNDAY .. Calendar.SATURDAY in the region's zone. */
    @JvmStatic
    fun getDayOfWeek(time: Long, region: base.stock.data.Region?): Int =
        calendar(time, getTimeZoneByRegion(region)).get(Calendar.DAY_OF_WEEK)

    @JvmStatic
    fun getDateTime(time: Long, region: base.stock.data.Region?): org.joda.time.DateTime =
        org.joda.time.DateTime(time, org.joda.time.DateTimeZone.forID(getTimeZoneByRegion(region)))

    /**
     * Drops the seconds and milliseconds, e.g. 125,999 gives 120,000.
     */
    @JvmStatic
    fun getTimeMinute(time: Long): Long = time / 60_000 * 60_000

    @JvmStatic
    fun isWeekEnd(time: Long, region: base.stock.data.Region?): Boolean {
        // Saturday or Sunday by the region's local calendar, not the device's.
        val day = getDayOfWeek(time, region)
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY
    }

    @JvmStatic
    fun isSUNDAY(time: Long, region: base.stock.data.Region?): Boolean = getDayOfWeek(time, region) == Calendar.SUNDAY

    /** After 9:00 on Tuesday (or any later day of the week) in the region's zone. */
    @JvmStatic
    fun isAfterNineTuesday(time: Long, region: base.stock.data.Region?): Boolean {
        val c = calendar(time, getTimeZoneByRegion(region))
        val day = c.get(Calendar.DAY_OF_WEEK)
        // Sunday and Monday are false, so the flag turns off at midnight starting Sunday. Tuesday
        // 08:59 is false, Tuesday 09:00 and any time Saturday are true.
        return when (day) {
            Calendar.SUNDAY, Calendar.MONDAY -> false
            Calendar.TUESDAY -> c.get(Calendar.HOUR_OF_DAY) >= 9
            else -> true
        }
    }

    /** Whether time falls between the hours startHour (inclusive) and endHour in the region's zone. */
    @JvmStatic
    fun isDuringTime(time: Long, region: base.stock.data.Region?, startHour: Int, endHour: Int): Boolean {
        // Only the hour is compared, and endHour is excluded: 9 to 16 accepts 09:00 through 15:59.
        // A range that wraps past midnight (22 to 2) is empty and always false.
        val hour = calendar(time, getTimeZoneByRegion(region)).get(Calendar.HOUR_OF_DAY)
        return hour in startHour until endHour
    }

    /**
     * Hour * 60 + minute in the given zone, e.g. 09:20 gives 560. The session checks below compare
     * against half-open ranges, so the end minute itself is outside.
     */
    private fun minuteOfDay(time: Long, timeZone: String): Int {
        val c = calendar(time, timeZone)
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
    }

    /** Hong Kong pre-opening session, 9:00-9:30. */
    @JvmStatic
    fun isHKPreRth(time: Long): Boolean = minuteOfDay(time, "Asia/Hong_Kong") in 9 * 60 until 9 * 60 + 30

    /** The late part of the Hong Kong pre-opening session, 9:20-9:30, when orders can't be changed. */
    @JvmStatic
    fun isHKPreRthLate(time: Long): Boolean = minuteOfDay(time, "Asia/Hong_Kong") in 9 * 60 + 20 until 9 * 60 + 30

    /** Hong Kong closing auction, 16:00-16:10. */
    @JvmStatic
    fun isHKPostRth(time: Long): Boolean = minuteOfDay(time, "Asia/Hong_Kong") in 16 * 60 until 16 * 60 + 10

    /** Singapore pre-opening, 8:30-9:00. */
    @JvmStatic
    fun isSgpPreRth(time: Long): Boolean = minuteOfDay(time, "Asia/Singapore") in 8 * 60 + 30 until 9 * 60

    // ------------------------------------------------------------ day arithmetic

    @JvmStatic
    fun setTimeToMidnight(calendar: Calendar) {
        // Clears the time fields in the calendar's own zone; the date fields are left as they are.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun getStartTimeOfDay(time: Long, timeZone: String? = null): Long =
        calendar(time, timeZone).apply { setTimeToMidnight(this) }.timeInMillis

    /**
     * Midnight first, then day 1 of the year, which gives 1 January 00:00 in the zone.
     */
    @JvmStatic
    @JvmOverloads
    fun getStartTimeOfYear(time: Long, timeZone: String? = null): Long =
        calendar(time, timeZone).apply { setTimeToMidnight(this); set(Calendar.DAY_OF_YEAR, 1) }.timeInMillis

    @JvmStatic
    fun getMondayOfDaysWeek(time: Long): Long = calendar(time).apply {
        // Setting Monday as the first day makes set(DAY_OF_WEEK, MONDAY) resolve within a
        // Monday-to-Sunday week, so a Sunday gives the Monday six days before it, not the next
        // one. The device zone is used.
        setTimeToMidnight(this)
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }.timeInMillis

    /**
     * Adds four fixed 24-hour days, so across a daylight-saving change the result is an hour off
     * midnight.
     */
    @JvmStatic
    fun getFridayOfDaysWeek(time: Long): Long = getMondayOfDaysWeek(time) + 4 * DAY

    @JvmStatic
    fun getFirstDayOfMonthByTime(time: Long): Long =
        calendar(time).apply { setTimeToMidnight(this); set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis

    @JvmStatic
    fun getLastDayOfMonthByTime(time: Long): Long = calendar(time).apply {
        // getActualMaximum depends on the month and year, e.g. 29 in a leap-year February, 30 in
        // April.
        setTimeToMidnight(this)
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    }.timeInMillis

    /** The time of day "HH:mm:ss" on the day of time, in the region's zone. */
    @JvmStatic
    fun specificTimeMillis(time: Long, region: base.stock.data.Region?, hms: String): Long {
        // Writes the local date in the region's zone, appends hms and parses the result back in
        // the same zone. A malformed hms makes fromString return 0.
        val zoneId = getTimeZoneByRegion(region)
        return fromString(toDate(time, zoneId) + " " + hms, "yyyy-MM-dd HH:mm:ss", zoneId)
    }

    /** The market's opening ("09:30:00" unless given) on the day of time. */
    @JvmStatic
    @JvmOverloads
    fun getMarketOpenTimeMillis(time: Long, region: base.stock.data.Region?, hms: String? = null): Long {
        // A given hms wins over the per-region default. A five-character "HH:mm" such as "16:00"
        // is padded to "16:00:00" before parsing.
        val open = hms ?: when (region) {
            base.stock.data.Region.HK, base.stock.data.Region.CN, base.stock.data.Region.SH, base.stock.data.Region.SZ -> "09:30:00"
            base.stock.data.Region.SI -> "09:00:00"
            base.stock.data.Region.AU -> "10:00:00"
            else -> "09:30:00"
        }
        return specificTimeMillis(time, region, if (open.length == 5) "$open:00" else open)
    }

    @JvmStatic
    fun getTodayNineAtRegionCn(time: Long): Long = specificTimeMillis(time, base.stock.data.Region.CN, "09:00:00")

    @JvmStatic
    fun getTodaySixteenAtRegionCn(time: Long): Long = specificTimeMillis(time, base.stock.data.Region.CN, "16:00:00")

    /** A Beijing wall-clock time re-read as the same wall clock in timeZone. */
    @JvmStatic
    fun bJTimeConvertToTimeZone(time: Long, timeZone: String?): Long =
        time + zone(TIME_ZONE_ID_BJT).getOffset(time) - zone(timeZone).getOffset(time)

    /**
     * The inverse of bJTimeConvertToTimeZone. Both take the offsets at time itself. For New York
     * in winter (-5 h) against Beijing (+8 h), this subtracts 13 hours and bJTimeConvertToTimeZone
     * adds 13 hours.
     */
    @JvmStatic
    fun otherTimeZoneToBJTime(time: Long, timeZone: String?): Long =
        time + zone(timeZone).getOffset(time) - zone(TIME_ZONE_ID_BJT).getOffset(time)

    /** Whole days from b to a (a - b), counted between calendar days. */
    @JvmStatic
    fun daysBetween(a: Long, b: Long): Int = daysBetween(a, b, java.util.TimeZone.getDefault())

    @JvmStatic
    fun daysBetween(a: Long, b: Long, timeZone: java.util.TimeZone): Int {
        // Each instant is shifted by its zone offset to local wall time and divided by DAY into a
        // local day number. In UTC+8, 23:00 on one day and 01:00 on the next are two hours apart
        // but give 1.
        val dayA = (a + timeZone.getOffset(a)) / DAY
        val dayB = (b + timeZone.getOffset(b)) / DAY
        return (dayA - dayB).toInt()
    }

    /**
     * Uses the device zone.
     */
    @JvmStatic
    fun isInSameDay(a: Long, b: Long): Boolean = daysBetween(a, b) == 0

    @JvmStatic
    fun isInSameDay(a: Long, b: Long, timeZone: String?): Boolean = daysBetween(a, b, zone(timeZone)) == 0

    @JvmStatic
    fun isInSameDay(a: Long, b: Long, timeZone: java.util.TimeZone): Boolean = daysBetween(a, b, timeZone) == 0

    /** Whether time is on the same day as the calendar's date, the calendar's zone deciding. */
    @JvmStatic
    fun isInSameDay(calendar: Calendar, time: Long, date: Long): Boolean = daysBetween(time, date, calendar.timeZone) == 0

    /**
     * Another name for isInSameDay in the device zone.
     */
    @JvmStatic
    fun isSameDate(a: Long, b: Long): Boolean = isInSameDay(a, b)

    /**
     * Both years are read in the device zone.
     */
    @JvmStatic
    fun isInSameYear(a: Long, b: Long): Boolean = getYear(a) == getYear(b)

    /** The range (start of the day months before end, end). */
    @JvmStatic
    fun getTimeRangeByBeforeMonths(months: Int, end: Long): Pair<Long, Long> {
        // Calendar.add keeps the day where it can and clamps it otherwise, so the 31st minus one
        // month in a 30-day month lands on the 30th. A negative months value moves start after
        // end.
        val start = calendar(end).apply { add(Calendar.MONTH, -months); setTimeToMidnight(this) }.timeInMillis
        return Pair(start, end)
    }
}
