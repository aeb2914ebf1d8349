/*
 * Static helpers that turn numbers into display strings, such as prices, percentages, signed
 * changes, unit-scaled volumes, file sizes and ordinals, and that parse user or server text back
 * into numbers with fallback values. Many formatters first reject NaN or infinite input with "--",
 * and some also reject zero or negative input, before passing the value to the four- or
 * five-argument formatNumber methods. Those methods configure a per-thread US-locale NumberFormat
 * on every call. Thousands separators appear only when the caller asks for them and the stored
 * preference allows them; that flag is loaded from PrefUtil when the class loads and rewritten by
 * setSeparateThousandsFormat. Large values are scaled by a divisor and a localized suffix chosen
 * from their decimal magnitude, in steps of three digits when LanguageUtil reports a non-Chinese
 * UI and four digits otherwise.
 */
package base.stock.tools;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.stock.R;
import base.stock.data.Region;
import base.stock.tools.io.PrefUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * 数字工具类
 */
public class NumberUtil {
    /**
     * NaN result of calcRatio when either input is NaN or infinite; invalid() treats it as
     * unusable.
     */
    public static final double INVALID_DOUBLE = Double.NaN;
    /**
     * Placeholder text returned instead of a number whenever input is rejected, and recognized
     * again as input by formatNumberString.
     */
    public static final String INVALID_NUMBER = "--";
    public static final String ZERO_DOUBLE_NUMBER = "0.00";


    /**
     * Zero tolerance: changeToString prints "0.00" below it, equalToZero compares against it, and
     * the percentage-change methods reject a base below it, which also covers zero and every
     * negative base.
     */
    public static final double MINIMUM_DOUBLE_NUMBER = 1E-7;
    /**
     * A fraction below this is 0.005 percent after scaling by 100, and the percentage methods
     * print it as a zero percentage instead of formatting it.
     */
    public static final double MINIMUM_PERCENTAGE_NUMBER = 5.0E-5;
    /**
     * Thresholds for the isPriceChangeTooSmall checks; the two-decimal one also decides in
     * changeToString whether a plus or minus sign is printed.
     */
    public static final double SMALL_NUMBER_THRESHOLD_FOUR = 5.0E-5;
    public static final double SMALL_NUMBER_THRESHOLD_SIX = 5.0E-6;
    public static final double SMALL_NUMBER_THRESHOLD_TWO = 0.005;
    /**
     * Sentinel meaning "leave this fraction-digit bound as it is" in the formatNumber methods, and
     * "no value" in getValidInt.
     */
    public static final int INVALID_INT = Integer.MIN_VALUE;
    public static final double ASSET_SHARE_TAG = Double.NEGATIVE_INFINITY;
    /**
     * Sentinel for a missing long in getValidLong, so a real -1 is also replaced by the default.
     */
    public static final long INVALID_LONG = -1;

    /**
     * Prints a double with no grouping, no exponent and a US decimal point, so isDecimalValid can
     * count the digits after the point by splitting the text.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));

    static {
        // Caps that count at ten, so digits beyond the tenth decimal are rounded away before
        // isDecimalValid counts them.
        decimalFormat.setMaximumFractionDigits(10);
    }

    /**
     * One formatter per thread, because NumberFormat instances are not synchronized and
     * formatNumber changes their settings before every use.
     */
    private static final ThreadLocal<NumberFormat> numberFormatThreadLocal = new ThreadLocal<>();

    // 文件大小单位
    private static final char[] FILE_SIZE_UNIT = {'B', 'K', 'M', 'G', 'T'};
    /**
     * Divisor for each unit index in FILE_SIZE_UNIT, e.g. index 2 divides by 1048576.
     */
    private static final int[] FILE_SIZE_UNIT_SIZE = {1, 1024, 1024 * 1024, 1024 * 1024 * 1024, 0};
    /**
     * Upper bound in bytes for each unit index; formatFileSize takes the first index whose bound
     * is at least the size, and the trailing 0 never matches a positive size, so larger sizes fall
     * through to index 3.
     */
    private static final int[] FILE_SIZE_LIMIT = {100, 100 * 1024, 100 * 1024 * 1024, 0};

    public static final String ZERO_PERCENTAGE = "0.00%";

    /**
     * Whether grouped output is allowed at all; formatNumber combines it with the caller's own
     * grouping flag.
     */
    private static boolean separateThousandsEnable;
    /**
     * Matches an optional minus, optional digits and an optional point followed by digits, e.g.
     * "-12.5" and "12." match while "1e5" and "+3" do not.
     */
    public static final String PATTERN_FLOAT = "^(-?[0-9]*)(\\.[0-9]*)?$";
    private static final String PREF_KEY_PRICE_FORMAT = "pref_key_price_format";

    static {
        // Read once when the class loads; when no preference has been stored, the default true
        // enables separators.
        separateThousandsEnable = PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PRICE_FORMAT), true);
    }

    /**
     * Updates the in-memory flag so later formatting changes at once, then persists it under the
     * same key the static block reads.
     */
    public static void setSeparateThousandsFormat(boolean separate) {
        separateThousandsEnable = separate;
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PRICE_FORMAT), separate);
    }

    /**
     * Lazily creates and caches a US-locale instance per thread; settings left by an earlier call
     * on the same thread remain on it, which is why formatNumber resets grouping and rounding each
     * time.
     */
    public static NumberFormat getNumberFormat() {
        NumberFormat format = numberFormatThreadLocal.get();
        if (format == null) {
            format = NumberFormat.getNumberInstance(Locale.US);
            numberFormatThreadLocal.set(format);
        }
        return format;
    }

    public static boolean isSeparateThousandsEnable() {
        return separateThousandsEnable;
    }

    /**
     * 服务端返回的浮点数形式，将int转换为double
     *
     * @param value      整形值
     * @param multiplier 扩大倍数
     * @return 浮点数
     */
    public static double floatingIntToDouble(int value, int multiplier) {
        // Scales down by a power of ten, e.g. value 12345 with multiplier 2 gives 123.45; a
        // negative multiplier scales up instead.
        return value * Math.pow(10, -multiplier);
    }

    /**
     * 将double的值转换为整数形式的百分比  0.01 -> 1%
     *
     * @param number 值
     * @return 字符串
     */
    public static String doubleToIntPercentageString(double number) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        // Fractions below the threshold print as "0%" rather than going through the formatter.
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            return "0%";
        }
        // Both fraction bounds are 0, so 0.0123 becomes 1.23 and prints as "1%"; grouping is off,
        // so 12.5 prints as "1250%".
        return formatNumber(number * 100, 0, 0, false) + "%";
    }

    /**
     * 将double的值转换为两位小数的百分比
     *
     * @param number 值
     * @return 百分比字符串
     */
    public static String doubleToPercentageString(double number) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            return ZERO_PERCENTAGE;
        }
        // Fixed two decimals without grouping, e.g. 0.1234 gives "12.34%".
        return formatNumber(number * 100, false) + "%";
    }

    /**
     * 将double 的值转换为指定位的小数百分比
     *
     * @param number        值
     * @param decimalDigits 位数
     * @return 百分比值
     */
    public static String doubleToPercentageString(double number, int decimalDigits) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            if (decimalDigits > 0) {
                // Builds the zero text to the requested width, e.g. 3 digits gives "0.000%"; 0 or
                // negative digits fall back to "0.00%" rather than "0%".
                return "0." + String.join("", Collections.nCopies(decimalDigits, "0")) + "%";
            }
            return ZERO_PERCENTAGE;
        }
        // Minimum and maximum are both decimalDigits, so 0.5 with 1 digit prints "50.0%".
        return formatNumber(number * 100, decimalDigits, decimalDigits, false) + "%";
    }

    /**
     * 将double 的值转换为指定位的小数百分比
     *
     * @param number       值
     * @param minimumDigit 最小位数
     * @param maximumDigit 最大位数
     * @return 百分比值
     */
    public static String doubleToPercentageString(double number, int minimumDigit, int maximumDigit) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            // Only a minimum of 3 gets a three-digit zero; any other minimum, including 0 or 4,
            // prints "0.00%".
            return minimumDigit == 3 ? "0.000%" : ZERO_PERCENTAGE;
        }
        return formatNumber(number * 100, minimumDigit, maximumDigit, false) + "%";
    }

    public static String doubleToPercentageString(double value, double compareValue) {
        // A base below the zero tolerance yields "--", so the division below never runs on a zero
        // or negative base.
        if (invalid(value) || invalid(compareValue) || compareValue < MINIMUM_DOUBLE_NUMBER) {
            return INVALID_NUMBER;
        }
        if (value == compareValue) {
            return ZERO_PERCENTAGE;
        }
        // Relative change in percent, e.g. value 90 against 100 gives -10 and prints "-10.00%"
        // with the formatter's own minus sign.
        double pctDouble = ((value - compareValue) / compareValue) * 100;
        return formatNumber(pctDouble, false) + "%";
    }

    public static String doubleToSignPercentageString(double value, double compareValue) {
        if (invalid(value) || invalid(compareValue) || compareValue < MINIMUM_DOUBLE_NUMBER) {
            return INVALID_NUMBER;
        }
        if (value == compareValue) {
            return ZERO_PERCENTAGE;
        }
        double pctDouble = ((value - compareValue) / compareValue) * 100;
        // The sign comes from the raw difference and the digits from the absolute percentage, so a
        // tiny rise such as 100.001 over 100 prints "+0.00%".
        return getSign(value - compareValue) + formatNumber(Math.abs(pctDouble), false) + "%";
    }

    public static String doubleToSignPercentageString(double number) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            return ZERO_PERCENTAGE;
        }
        // Formats the magnitude and adds the sign separately, e.g. -0.05 gives "-5.00%" and 0.05
        // gives "+5.00%".
        return getSign(number) + formatNumber(Math.abs(number) * 100, false) + "%";
    }

    public static String doubleToSignPercentageString(double value, int fractionDigits) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(value) < MINIMUM_PERCENTAGE_NUMBER) {
            return ZERO_PERCENTAGE;
        }
        // Uses exactly fractionDigits decimals, e.g. 0.012345 with 1 gives "+1.2%".
        return getSign(value) + formatNumber(Math.abs(value) * 100, fractionDigits) + "%";
    }

    /**
     * 计算一个涨跌百分比，并且加上百分号
     *
     * @param value        当前值
     * @param compareValue 比较值
     * @return 百分比字符串
     */
    public static String doubleToPositivePercentageString(double value, double compareValue) {
        if (invalid(value) || invalid(compareValue) || compareValue < MINIMUM_DOUBLE_NUMBER) {
            return INVALID_NUMBER;
        }
        if (value == compareValue) {
            return ZERO_PERCENTAGE;
        }
        // The absolute difference drops the direction, so 90 and 110 against 100 both print
        // "10.00%".
        double pctDouble = (Math.abs(value - compareValue) / compareValue) * 100;
        return formatNumber(pctDouble, false) + "%";
    }

    /**
     * 将doulbe保留两位小数显示出来
     *
     * @param value double值
     * @return 字符串
     */
    public static String doubleToString(double value) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        // Two decimals with grouping when the preference allows it, e.g. 1234.5 gives "1,234.50".
        return formatNumber(value, true);
    }

    /**
     * 将doulbe保留两位小数显示出来
     *
     * @param value double值
     * @return 字符串
     */
    public static String doubleToString(double value, RoundingMode roundingMode) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        // Same two decimals, but with the caller's rounding, e.g. RoundingMode.DOWN turns 1.239
        // into "1.23".
        return formatNumber(value, true, roundingMode);
    }

    /**
     * 将价格保留两位小数显示出来，并保证尽量短（为了后面百分比文案能显示出来）
     *
     * @param value 值
     * @return 字符串
     */
    public static String priceToStringLimitLength(double value) {
        // Above 10000 the decimals are dropped: formatPrice gets minimum 2 and maximum 0, the
        // formatter lowers the minimum to match, and 12345.67 prints as "12,346" with grouping on.
        if (value > 10000) {
            return priceToString(value, 0);
        }
        return priceToString(value);
    }

    /**
     * 将价格保留两位小数显示出来
     *
     * @param value 值
     * @return 字符串
     */
    public static String priceToString(double value) {
        // Zero, negative, NaN and positive infinity all print "--"; negative infinity is caught by
        // the non-positive test.
        if (invalidPositive(value)) {
            return INVALID_NUMBER;
        }
        return formatPrice(value);
    }

    /**
     * 将价格按指定小数位显示出来
     *
     * @param value         基础值
     * @param fractionDigit 保留位数
     * @return 字符串
     */
    public static String priceToString(double value, int fractionDigit) {
        if (invalidPositive(value)) {
            return INVALID_NUMBER;
        }
        // Passes a minimum of 2, so a fractionDigit below 2 pulls the minimum down with it inside
        // the formatter.
        return formatPrice(value, fractionDigit);
    }

    public static String nonNegativeToString(double value, int fractionDigit) {
        if (invalidNonNegative(value)) {
            return INVALID_NUMBER;
        }
        // Unlike priceToString, zero is accepted here and prints as "0.00" when fractionDigit is
        // at least 2.
        return formatNonNegativePrice(value, fractionDigit);
    }

    public static String nonNegativeToString(double value, int minimumDigit, int maximumDigit) {
        if (invalidNonNegative(value)) {
            return INVALID_NUMBER;
        }
        return formatNonNegativePrice(value, minimumDigit, maximumDigit);
    }

    public static String changeToString(double value, double minimumValue, int fractionDigit) {
        // The zero test runs first, so values within 1e-7 of zero print "0.00" whatever
        // fractionDigit is; NaN fails that comparison and reaches the invalid check below.
        if (Math.abs(value) < MINIMUM_DOUBLE_NUMBER) {
            return ZERO_DOUBLE_NUMBER;
        }
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        // The sign is dropped below 0.005 in magnitude, so -0.003 with 2 digits prints "0.00"
        // rather than "-0.00".
        return getSign(value, SMALL_NUMBER_THRESHOLD_TWO) + formatNumber(Math.abs(value), fractionDigit);
    }

    public static String changeToString(double value, double minimumValue) {
        return changeToString(value, minimumValue, 2);
    }

    public static String formatPriceWithSign(double value) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        // formatPrice keeps 2 digits at or above 1 and 2 to 4 below, so -0.1234 prints "-0.1234"
        // and -12.3 prints "-12.30".
        return getSign(value) + formatPrice(Math.abs(value));
    }

    /**
     * 格式化价格带符号
     *
     * @param value         值
     * @param fractionDigit 小数点精度
     * @return 具备符号的变化值
     */
    public static String formatPriceWithSign(double value, int fractionDigit) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        // Fixed digits on the magnitude with grouping allowed; zero gets no sign.
        return getSign(value) + formatNumber(Math.abs(value), fractionDigit, fractionDigit, true);
    }

    public static String formatPriceWithSign(double value, int minimumDigit, int maximumDigit) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        return getSign(value) + formatNumber(Math.abs(value), minimumDigit, maximumDigit, true);
    }

    /**
     * Zero, negative zero and NaN all return an empty string, since none of them compares greater
     * or less than 0.
     */
    public static String getSign(double value) {
        if (value > 0) {
            return "+";
        } else if (value < 0) {
            return "-";
        } else {
            return "";
        }
    }

    public static boolean isPriceChangeTooSmall(double value) {
        return Math.abs(value) < SMALL_NUMBER_THRESHOLD_FOUR;
    }

    public static boolean isPriceChangeTooSmallWithThresholdTwo(double value) {
        return Math.abs(value) < SMALL_NUMBER_THRESHOLD_TWO;
    }

    public static boolean isPriceChangeTooSmallWithThresholdSix(double value) {
        return Math.abs(value) < SMALL_NUMBER_THRESHOLD_SIX;
    }

    /**
     * Values inside the dead band return no sign; NaN also returns "" because every comparison
     * with it is false.
     */
    public static String getSign(double number, double minimumSign) {
        if (Math.abs(number) < minimumSign) {
            return "";
        } else if (number > 0) {
            return "+";
        } else if (number < 0) {
            return "-";
        } else {
            return "";
        }
    }

    public static String positiveDoubleToPercentageString(double number) {
        // Restricts the general percentage formatter to positive inputs; zero prints "--" rather
        // than "0.00%".
        if (invalidPositive(number)) {
            return INVALID_NUMBER;
        }
        return doubleToPercentageString(number);
    }

    /**
     * 转换为百分比字符串-带正负号
     *
     * @param number 数字
     */
    @NonNull
    public static String doubleToSignedPercentageString(double number) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        if (Math.abs(number) < MINIMUM_PERCENTAGE_NUMBER) {
            return ZERO_PERCENTAGE;
        }
        String percentage = doubleToPercentageString(number);
        // Only non-negative values need the plus added, since the formatter already writes a minus
        // for negatives.
        return number >= 0 ? ("+" + percentage) : percentage;
    }

    /**
     * 格式化各个市场的成交量值
     *
     * @param volume 成交量
     * @return 值
     */
    public static String formatVolume(long volume) {
        boolean nonChinese = LanguageUtil.isNonChinese();
        // Small volumes print as raw digits, with the cut at 10000 for Chinese UI and 1000
        // otherwise; negatives also go this way.
        if ((!nonChinese && volume < 10000) || (nonChinese && volume < 1000)) {
            return volume + "";
        }
        return doubleBigToStringWithUnit(volume, true);
    }

    public static String formatVolume(double value) {
        return doubleBigToStringWithUnit(value, false);
    }

    public static String formatVolumeInt(double value) {
        return doubleBigToStringWithUnit(value, true);
    }

    public static String formatVolume(long volume, Region region) {
        if (invalid(volume)) {
            return INVALID_NUMBER;
        }

        String unit = "股";
        if (region != null && region.isCn()) {
            unit = "手";
            // Integer division truncates, e.g. 250 becomes 2 before scaling.
            volume = volume / 100;
        }
        return doubleBigToStringWithUnit(volume, true) + unit;
    }

    @NonNull
    public static String positiveDoubleToStringWithUnit(double value) {
        if (invalidPositive(value)) {
            return INVALID_NUMBER;
        }
        return doubleBigToStringWithUnit(value, false);
    }

    @NonNull
    public static String sizeToStringWithUnit(double value) {
        if (invalidPositive(value)) {
            return INVALID_NUMBER;
        }
        // Prefixes the multiplication sign; values that get no unit print as whole numbers because
        // forcePlainNumber is true.
        return "×" + doubleBigToStringWithUnit(value, true);
    }

    @NonNull
    public static String integerToStringWithUnit(long value) {
        // Widening the long to double lets it share the double checks and scaler; longs beyond
        // 2^53 can lose low digits in this step.
        final double number = value;
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        return doubleBigToStringWithUnit(number, true);
    }

    @NonNull
    public static String nonNegativeToStringWithUnit(long value) {
        final double number = value;
        if (invalidNonNegative(number)) {
            return INVALID_NUMBER;
        }
        return doubleBigToStringWithUnit(number, true);
    }

    @NonNull
    public static String nonNegativeToStringWithUnit(double value) {
        if (invalidNonNegative(value)) {
            return INVALID_NUMBER;
        }
        return doubleBigToStringWithUnit(value, false);
    }

    /**
     * 转化文字和单位
     */
    @NonNull
    public static Pair<String, String> toStringWithUnitByPivot(Double value) {
        if (value == null) {
            return new Pair<>(INVALID_NUMBER, "");
        }
        // Values up to the pivot are forced to whole numbers when they get no unit, e.g. 500
        // prints "500" rather than "500.0"; the text and the unit come back separately.
        int pivot = LanguageUtil.isNonChinese() ? 1000 : 10000;
        return doubleBigToStringWithUnit(value, value <= pivot, false);
    }

    /**
     * 直接转换为字符
     */
    public static String doubleBigToStringWithUnit(double value, boolean forcePlainNumber) {
        return doubleBigToStringWithUnit(value, forcePlainNumber, false).first;
    }

    public static String doubleToSignedStringWithUnit(double value, boolean forcePlainNumber) {
        return doubleBigToStringWithUnit(value, forcePlainNumber, true).first;
    }

    @NonNull
    public static Pair<String, String> doubleBigToStringWithUnit(double value, boolean forcePlainNumber, boolean withSign) {
        // Null means the value is NaN or infinite.
        Pair<Double, String> magnitude = getDoubleBigToStringMagnitude(value, LanguageUtil.isNonChinese());
        if (magnitude == null) {
            return new Pair<>(INVALID_NUMBER, "");
        }
        double key = magnitude.first;
        String unit = magnitude.second;
        // Fewer decimals are kept as the scaled part grows: 123456 in non-Chinese UI scales to
        // 123.456, log10 truncates to 2, so 1 decimal and "123.5" plus the unit.
        int decimalDigit = 3 - (int) Math.log10(Math.abs(value) / key);
        // Capped at 2, and set to 0 when no unit applies and the caller forces plain numbers;
        // otherwise 500 would get 1 decimal and print "500.0".
        decimalDigit = (key == 1 && forcePlainNumber) ? 0 : Math.min(decimalDigit, 2);
        if (withSign) {
            // The sign is computed from the raw value and the digits from its magnitude, so
            // positive values gain "+" and zero gets none.
            return new Pair<>(getSign(value) + formatNumber(Math.abs(value) / key, decimalDigit, decimalDigit, false) + unit, unit);
        } else {
            // Without a sign request the formatter keeps its own minus for negatives.
            return new Pair<>(formatNumber(value / key, decimalDigit, decimalDigit, false) + unit, unit);
        }
    }

    public static String doubleBigToStringWithUnit(double value, int decimalDigit, boolean withSign) {
        Pair<Double, String> magnitude = getDoubleBigToStringMagnitude(value, LanguageUtil.isNonChinese());
        if (magnitude == null) {
            return INVALID_NUMBER;
        }
        double key = magnitude.first;
        String unit = magnitude.second;
        if (withSign) {
            return getSign(value) + formatNumber(Math.abs(value) / key, decimalDigit, decimalDigit, false) + unit;
        } else {
            return formatNumber(value / key, decimalDigit, decimalDigit, false) + unit;
        }
    }

    /**
     * The unit index is the truncated decimal exponent divided by 3 or 4; values below the first
     * step, including fractions whose index truncates to 0 or below, keep divisor 1 and an empty
     * unit.
     */
    public static Pair<Double, String> getDoubleBigToStringMagnitude(double value, boolean nonChinese) {
        if (invalid(value)) {
            return null;
        }
        double key = 1;
        String unit = "";
        if (nonChinese) {
            // E.g. 2500000 gives log10 about 6.4, index 2, so divisor 1000000 with its suffix;
            // indexes past 4 match no branch and keep divisor 1.
            int unitIndex = (int) (Math.log10(Math.abs(value)) / 3);
            if (unitIndex == 1) {
                key = 1000;
                unit = ResourceUtil.getString(R.string.common_k_2);
            } else if (unitIndex == 2) {
                key = 1000000;
                unit = ResourceUtil.getString(R.string.common_m_19);
            } else if (unitIndex == 3) {
                key = 1000000000;
                unit = ResourceUtil.getString(R.string.common_b_2);
            } else if (unitIndex == 4) {
                key = 999999995904L;
                unit = ResourceUtil.getString(R.string.common_nan_274);
            }
        } else {
            // The same 2500000 gives index 1 here, divisor 10000; indexes past 3 match no branch
            // and fall back to divisor 1 with no unit.
            int unitIndex = (int) (Math.log10(Math.abs(value)) / 4);
            if (unitIndex == 1) {
                key = 10000;
                unit = ResourceUtil.getString(R.string.common_thousand_1);
            } else if (unitIndex == 2) {
                key = 100000000;
                unit = ResourceUtil.getString(R.string.common_m);
            } else if (unitIndex == 3) {
                key = 999999995904L;
                unit = ResourceUtil.getString(R.string.common_trillion);
            }
        }
        return new Pair<>(key, unit);
    }

    public static String floatToStringWithUnit(float number, int minMaxDigit, int positiveDigit) {
        if (Float.isNaN(number) && Math.abs(number) < 1) {
            return doubleBigToStringWithUnit(number * 100, minMaxDigit, positiveDigit) + "%";
        } else {
            return doubleBigToStringWithUnit(number, minMaxDigit, positiveDigit);
        }
    }

    /**
     * Picks the divisor and unit the same way as getDoubleBigToStringMagnitude, inline.
     */
    public static String doubleBigToStringWithUnit(double value, int minMaxDigit, int positiveDigit) {
        if (invalid(value)) {
            return INVALID_NUMBER;
        }
        boolean nonChinese = LanguageUtil.isNonChinese();
        double key = 1;
        String unit = "";
        if (nonChinese) {
            int unitIndex = (int) (Math.log10(Math.abs(value)) / 3);
            if (unitIndex == 1) {
                key = 1000;
                unit = ResourceUtil.getString(R.string.common_k_2);
            } else if (unitIndex == 2) {
                key = 1000000;
                unit = ResourceUtil.getString(R.string.common_m_19);
            } else if (unitIndex == 3) {
                key = 1000000000;
                unit = ResourceUtil.getString(R.string.common_b_2);
            } else if (unitIndex == 4) {
                key = 999999995904L;
                unit = ResourceUtil.getString(R.string.common_nan_274);
            }
        } else {
            int unitIndex = (int) (Math.log10(Math.abs(value)) / 4);
            if (unitIndex == 1) {
                key = 10000;
                unit = ResourceUtil.getString(R.string.common_thousand_1);
            } else if (unitIndex == 2) {
                key = 100000000;
                unit = ResourceUtil.getString(R.string.common_m);
            } else if (unitIndex == 3) {
                key = 999999995904L;
                unit = ResourceUtil.getString(R.string.common_trillion);
            }
        }

        // positiveDigit becomes the minimum and minMaxDigit the maximum fraction-digit count.
        return formatNumber(value / key, positiveDigit, minMaxDigit, false) + unit;
    }

    @NonNull
    public static String formatBigNumberToEnNumber(long value) {
        // The cast happens before the division, so 1500 gives log10 3.17, cast to 3, then index 1.
        int index = (int) Math.log10(Math.abs(value)) / 3;
        String suffix = "";
        switch (index) {
            case 1:
                suffix = "k";
                break;
            case 2:
                suffix = "m";
                break;
            case 3:
                suffix = "b";
                break;
            case 4:
                suffix = "t";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(suffix)) {
            // One decimal in US style, e.g. 1500 gives "1.5k"; below 1000, at index 5 and beyond,
            // or at zero, no suffix matches and the raw digits print.
            return String.format(Locale.US, "%.1f", value / Math.pow(10, 3 * index)) + suffix;
        } else {
            return value + suffix;
        }
    }

    /**
     * The change from oldValue to newValue as a fraction of |oldValue|, or NaN when either is
     * invalid; the same rule calcRatioString prints.
     */
    public static double calcRatio(double newValue, double oldValue) {
        if (invalid(newValue) || invalid(oldValue)) {
            return INVALID_DOUBLE;
        }
        // Dividing by the absolute base keeps the direction of the move, e.g. -5 from -10 gives
        // 0.5; with a zero base the double division yields an infinity, or NaN when both are zero.
        return (newValue - oldValue) / Math.abs(oldValue);
    }

    public static String calcRatioString(Double newValue, Double oldValue) {
        // The Double arguments are unboxed for invalid(), so both must be non-null.
        if (invalid(newValue) || invalid(oldValue)) {
            return "--";
        }
        // A zero base makes the ratio infinite or NaN, which doubleToSignedPercentageString turns
        // into "--".
        return doubleToSignedPercentageString((newValue - oldValue) / Math.abs(oldValue));
    }

    /**
     * 将字符数字转换为数字，当字符包含","时候，会自动过滤掉
     *
     * @param numberString 数字字符串
     * @return double
     */
    public static double parseDouble(String numberString) {
        return parseDouble(numberString, 0);
    }

    /**
     * @param numberString 数字字符串
     * @param defaultValue 默认值
     */
    public static double parseDouble(String numberString, double defaultValue) {
        try {
            // Commas are removed first, so "1,234.5" parses as 1234.5.
            if (!TextUtils.isEmpty(numberString) && numberString.contains(",")) {
                numberString = numberString.replaceAll(",", "");
            }
            // Null, empty or malformed text throws here and returns defaultValue; "NaN" and
            // "Infinity" parse and are returned as such.
            double value = Double.parseDouble(numberString);
            // Negative zero compares equal to zero, so "-0" comes back as positive zero; positive
            // zero is reassigned to itself.
            if (value == -0.d) {
                value = 0.d;
            }
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    //示例: 0.0000000125 转换后为 1.25E-8, 无法计算, 转换为 0.0000000125
    public static String toPlainString(double d) {
        try {
            // Going through Double.toString gives the shortest decimal form, so 0.1 stays 0.1
            // instead of its full binary expansion.
            BigDecimal decimal = new BigDecimal(Double.toString(d));
            return decimal.toPlainString();
        } catch (Exception e) {
        }
        // NaN and infinities cannot become a BigDecimal and fall back to their Double.toString
        // text.
        return Double.toString(d);
    }

    /**
     * 解决double相减的精度问题
     */
    public static double bigDecimalMinus(double num1, double num2) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(num1));
            BigDecimal bigDecimal2 = new BigDecimal(Double.toString(num2));
            int decimalSize1, decimalSize2;

            int pointIndex = Double.toString(num1).indexOf(".");
            if (pointIndex == -1) {
                decimalSize1 = 0;
            } else {
                decimalSize1 = bigDecimal1.scale();
            }

            pointIndex = Double.toString(num2).indexOf(".");
            if (pointIndex == -1) {
                decimalSize2 = 0;
            } else {
                decimalSize2 = bigDecimal2.scale();
            }

            // The result rounds half up to the larger of the two input scales, so 0.3 minus 0.1
            // gives 0.2 rather than 0.19999999999999998; NaN or infinite input returns 0.
            return bigDecimal1.subtract(bigDecimal2).setScale(Math.max(decimalSize1, decimalSize2), BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }

        return 0.00d;
    }


    public static double bigDecimalDivide(double d, double v, int scale) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d));
            BigDecimal bigDecimal2 = new BigDecimal(Double.toString(v));
            // Quotient rounded half up to scale places, e.g. 1 divided by 3 at scale 4 gives
            // 0.3333; a zero divisor throws ArithmeticException inside and returns 0.
            return bigDecimal1.divide(bigDecimal2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }
        return 0.00;
    }

    /**
     * 解决double相加的精度问题
     */
    public static double bigDecimalAdd(double num1, double num2) {
        try {
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(num1));
            BigDecimal bigDecimal2 = new BigDecimal(Double.toString(num2));
            int decimalSize1, decimalSize2;

            int pointIndex = Double.toString(num1).indexOf(".");
            if (pointIndex == -1) {
                decimalSize1 = 0;
            } else {
                decimalSize1 = bigDecimal1.scale();
            }

            pointIndex = Double.toString(num2).indexOf(".");
            if (pointIndex == -1) {
                decimalSize2 = 0;
            } else {
                decimalSize2 = bigDecimal2.scale();
            }

            // Same scale rule as subtraction, e.g. 0.1 plus 0.2 gives 0.3.
            return bigDecimal1.add(bigDecimal2).setScale(Math.max(decimalSize1, decimalSize2), BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }
        return 0.00d;
    }

    /**
     * 判断是否包含double值
     */
    public static boolean isDoubleValid(String value) {
        try {
            // Any text Double.parseDouble accepts passes, including "NaN", "Infinity" and
            // surrounding spaces; null fails.
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断数值是否是有效的整数
     *
     * @param value 数值
     * @return 如果是, 返回true, 否则false
     */
    public static boolean isIntValid(String value) {
        try {
            // Spaces, decimals and values outside the int range fail.
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static float parseFloat(String numberString) {
        try {
            return Float.parseFloat(numberString);
        } catch (Exception e) {
        }
        // Any failure, including null, returns 0, so callers cannot tell bad input from zero.
        return 0.00f;
    }

    public static float parseFloatNaN(String numberString) {
        try {
            return Float.parseFloat(numberString);
        } catch (Exception e) {
            // Here failure returns NaN, which keeps a parse error distinct from a real zero.
            return Float.NaN;
        }
    }

    public static double parsePercent2Double(String numberString) {
        try {
            // Text without a trailing percent sign, or empty text, returns 0.
            if (TextUtils.isEmpty(numberString) || !numberString.endsWith("%")) {
                return 0;
            }
            if (numberString.contains(",")) {
                numberString = numberString.replaceAll(",", "");
            }
            // "12.5%" gives 12.5 and then 0.125; commas are already removed, so "1,250%" gives
            // 12.5.
            double value = Double.parseDouble(numberString.substring(0, numberString.length() - 1));
            return value / 100;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String numberString) {
        return parseInt(numberString, 0);
    }

    public static int parseInt(String numberString, int defaultValue) {
        try {
            // Blank or whitespace-only text returns the default.
            if (numberString == null || TextUtils.isEmpty(numberString.trim())) {
                return defaultValue;
            }
            // The text is not trimmed before parsing, so " 12" throws and also returns the
            // default.
            return Integer.parseInt(numberString);
        } catch (Exception e) {
        }
        return defaultValue;
    }


    public static int parseIntFromString(String src, int start, int end) {
        int rst = 0;
        try {
            // Accumulates decimal digits of src from start up to but not including end, e.g.
            // "abc123" from 3 to 6 gives 123; an index outside the string returns 0.
            for (int i = start; i < end; i++) {
                rst = rst * 10 + src.charAt(i) - '0';
            }
        } catch (Exception e) {
            return 0;
        }
        return rst;
    }

    public static long parseLong(String s) {
        long number = 0;
        try {
            // Failure, including null, leaves 0.
            number = Long.parseLong(s);
        } catch (Exception e) {
        }
        return number;
    }

    public static double getValidPositive(boolean ignore, double value, double defaultValue) {
        if (ignore) {
            return value;
        }
        return getValidPositive(value, defaultValue);
    }

    public static double getValidPositive(double value, double defaultValue) {
        // NaN, zero and negatives take the default; positive infinity passes through.
        if (Double.isNaN(value) || value <= 0) {
            return defaultValue;
        }
        return value;
    }

    public static double getValidDouble(boolean ignore, double value, double defaultValue) {
        if (ignore) {
            return value;
        } else {
            // ignore returns value untouched, even NaN.
            return Double.isNaN(value) ? defaultValue : value;
        }
    }

    public static int getValidInt(boolean ignore, Integer value, Integer defaultValue) {
        if (ignore) {
            return value;
        } else {
            // Both Integer arguments are unboxed, so they must be non-null; INVALID_INT marks the
            // missing value.
            return value == Integer.MIN_VALUE ? defaultValue : value;
        }
    }

    public static double getMax(double value, double value1, double value2) {
        // If any argument is NaN the result is NaN, as Math.max and Math.min propagate it.
        return Math.max(Math.max(value, value1), value2);
    }

    public static double getMin(double value, double value1, double value2) {
        return Math.min(Math.min(value, value1), value2);
    }

    public static String formatPrice(double priceValue) {
        if (invalid(priceValue)) {
            return NumberUtil.INVALID_NUMBER;
        }
        final double absValue = Math.abs(priceValue);
        // Magnitudes of 1 or more keep exactly 2 decimals; smaller ones keep 2 to 4, e.g. 0.1
        // prints "0.10" and 0.123 prints "0.123".
        if (absValue >= 1) {
            return formatNumber(priceValue, 2, 2, true);
        } else {
            return formatNumber(priceValue, 2, 4, true);
        }
    }

    /**
     * 保留三位小数格式化价格
     *
     * @param priceValue 值
     */
    public static String formatPriceThreeDecimal(double priceValue) {
        return formatPrice(priceValue, 3, 3);
    }

    public static String formatPrice(double priceValue, Region region) {
        // Three decimals for these regions, five for digiccy; a null region uses priceToString.
        if (region != null && (region.isHk() || region.isAu() || region.isNZ())) {
            return formatPriceThreeDecimal(priceValue);
        } else if (region != null && region.isDigiccy()) {
            return formatPrice(priceValue, 5, 5);
        }
        // Unlike the branches above, this path prints "--" for zero and negative prices.
        return priceToString(priceValue);
    }

    public static String omnibusFormatRate(double rate) {
        // Four fixed decimals with grouping when allowed.
        return formatPrice(rate, 4, 4);
    }

    /**
     * 将价格保留两位小数显示, 同时在 >= 1 的时候都形式参加一个千分位(逗号)
     *
     * @param price 价格
     * @param fractionDigit 小数点保留位数
     * @return 字符串 String eg. 1,123.00
     */
    public static String formatPrice(double price, int fractionDigit) {
        // Minimum 2, so 1.5 with 4 prints "1.50" and 1.23456 prints "1.2346".
        return formatPrice(price, 2, fractionDigit);
    }

    /**
     * 将价格保留两位小数显示, 同时在 >= 1 的时候都形式参加一个千分位(逗号)
     *
     * @param price 价格
     * @param minimumFractionDigits 小数点保留最小位数
     * @param maximumFractionDigits 小数点保留最大位数
     * @return 字符串 String eg. 1,123.00
     */
    public static String formatPrice(double price, int minimumFractionDigits, int maximumFractionDigits){
        if (invalid(price)) {
            return NumberUtil.INVALID_NUMBER;
        }
        return formatNumber(price, minimumFractionDigits, maximumFractionDigits, true);
    }

    public static String formatNumber(double number, int minimumFractionDigits, int maximumFractionDigits) {
        if (invalid(number)) {
            return NumberUtil.INVALID_NUMBER;
        }
        return formatNumber(number, minimumFractionDigits, maximumFractionDigits,  false);
    }

    public static String formatNonNegativePrice(double price, int fractionDigits) {
        return formatNonNegativePrice(price, 2, fractionDigits);
    }

    /**
     * Zero passes; negatives, NaN and positive infinity print "--". Grouping is never used here.
     */
    public static String formatNonNegativePrice(double price, int minimumFractionDigits, int maximumFractionDigits){
        if (invalidNonNegative(price)) {
            return NumberUtil.INVALID_NUMBER;
        }
        return formatNumber(price, minimumFractionDigits, maximumFractionDigits,  false);
    }

    public static String formatNumberAsOrigin(double number) {
        if (invalid(number)) {
            return INVALID_NUMBER;
        }
        // Up to six decimals with trailing zeros dropped, e.g. 1.5 prints "1.5" and 2.0 prints
        // "2".
        return formatNumber(number, 0, 6,  false);
    }

    public static String formatNumber(double number, boolean addGroupingSeparator) {
        if (invalid(number)) {
            return "--";
        }
        return formatNumber(number, 2, 2,  addGroupingSeparator);
    }

    public static String formatNumber(double number, boolean addGroupingSeparator, RoundingMode roundingMode) {
        if (invalid(number)) {
            return "--";
        }
        return formatNumber(number, 2, 2, addGroupingSeparator, roundingMode);
    }

    public static String formatNumber(@Nullable Double target, boolean addGroupingSeparator, RoundingMode roundingMode) {
        if (target == null || invalid(target)) {
            return "--";
        }
        return formatNumber(target, 2, 2, addGroupingSeparator, roundingMode);
    }

    public static String formatNumber(Double target, boolean addGroupingSeparator) {
        if (target == null || invalid(target)) {
            return "--";
        }
        return formatNumber(target, 2, 2, addGroupingSeparator);
    }

    public static String formatPositiveNumber(Double target, boolean addGroupingSeparator) {
        if (target == null || invalidPositive(target)) {
            return "--";
        }
        return formatNumber(target, 2, 2, addGroupingSeparator);
    }

    public static String formatPositiveInteger(double target, boolean addGroupingSeparator) {
        if (invalidPositive(target)) {
            return "--";
        }
        return formatInteger(target, addGroupingSeparator);
    }

    public static String formatInteger(double target, boolean addGroupingSeparator) {
        if (invalid(target)) {
            return "--";
        }
        // Maximum 0 with the minimum left unset; lowering the maximum pulls the minimum down, so
        // the value rounds half to even: 2.5 prints "2" and 3.5 prints "4".
        return formatNumber(target, 0, addGroupingSeparator);
    }

    public static String formatInteger(double target, boolean addGroupingSeparator, RoundingMode roundingMode) {
        if (invalid(target)) {
            return "--";
        }

        // Same whole-number output, but the caller picks the rounding, e.g. UP turns 2.1 into "3".
        return formatNumber(target, INVALID_INT, 0, addGroupingSeparator, roundingMode);
    }

    public static String formatFactor(double factor) {
        // Same output as formatNumberAsOrigin, with the invalid check left to formatNumber.
        return formatNumber(factor, 0, 6,  false);
    }

    public static String formatNumber(double number, int maximumFractionDigit, boolean addGroupingSeparator) {
        // The minimum stays as the previous call on this thread set it, unless the new maximum is
        // lower; after a 2-digit call, 1.5 with maximum 4 prints "1.50".
        return formatNumber(number, NumberUtil.INVALID_INT, maximumFractionDigit, addGroupingSeparator);
    }

    public static String formatNumber(Double number, int fractionDigit) {
        if (number == null) {
            return "--";
        }
        if (invalid(number)) {
            return NumberUtil.INVALID_NUMBER;
        }
        // Null returns "--" like invalid numbers.
        return formatNumber(number, fractionDigit, fractionDigit, false);
    }

    public static String formatNumber(double number, int fractionDigit) {
        if (invalid(number)) {
            return NumberUtil.INVALID_NUMBER;
        }
        return formatNumber(number, fractionDigit, fractionDigit, false);
    }

    public static String formatNumber(double number, int minimumFractionDigits, int maximumFractionDigits, boolean addGroupingSeparator) {
        if (invalid(number)) {
            return "--";
        }
        try {
            NumberFormat format = getNumberFormat();
            // INVALID_INT skips a bound, keeping its value from the last use on this thread; a
            // minimum above the current maximum raises the maximum, and a maximum below the
            // minimum lowers the minimum, so the maximum set last wins when they conflict.
            if (minimumFractionDigits != NumberUtil.INVALID_INT) {
                format.setMinimumFractionDigits(minimumFractionDigits);
            }
            if (maximumFractionDigits != NumberUtil.INVALID_INT) {
                format.setMaximumFractionDigits(maximumFractionDigits);
            }
            // Set every time because the formatter is reused across calls on a thread.
            format.setGroupingUsed(addGroupingSeparator && isSeparateThousandsEnable());
            // Ties round to the even digit, e.g. 0.125 with 2 digits prints "0.12".
            format.setRoundingMode(RoundingMode.HALF_EVEN);
            return format.format(number);
        } catch (Exception e) {
        }
        // An exception inside the formatter yields an empty string rather than "--".
        return "";
    }

    public static String formatNumber(double number, int minimumFractionDigits, int maximumFractionDigits, boolean addGroupingSeparator, RoundingMode roundingMode) {
        if (invalid(number)) {
            return "--";
        }
        try {
            NumberFormat format = getNumberFormat();
            if (minimumFractionDigits != NumberUtil.INVALID_INT) {
                format.setMinimumFractionDigits(minimumFractionDigits);
            }
            if (maximumFractionDigits != NumberUtil.INVALID_INT) {
                format.setMaximumFractionDigits(maximumFractionDigits);
            }
            format.setGroupingUsed(addGroupingSeparator && isSeparateThousandsEnable());
            // With RoundingMode.UNNECESSARY a value that needs rounding makes format throw
            // ArithmeticException, and the catch returns "".
            format.setRoundingMode(roundingMode);
            return format.format(number);
        } catch (Exception e) {
        }
        return "";
    }

    public static double limitDigit(double number, int digit) {
        double pow = Math.pow(10, digit);
        // Math.round rounds half toward positive infinity, so 2.5 with 0 digits gives 3.0 and -2.5
        // gives -2.0; 1.2345 with 2 becomes 123.45, then 123, then 1.23.
        return (Math.round(number * pow)) / pow;
    }

    public static boolean invalidPositive(double number) {
        // Negative infinity is covered by the non-positive test.
        return Double.isNaN(number) || number == Double.POSITIVE_INFINITY || number <= 0;
    }

    public static boolean invalidNonNegative(double number) {
        // Zero passes; negative infinity fails through the negative test.
        return Double.isNaN(number) || number == Double.POSITIVE_INFINITY || number < 0;
    }

    public static boolean invalid(double number) {
        // Only NaN and the two infinities fail; every finite value passes.
        return Double.isNaN(number) || number == Double.POSITIVE_INFINITY || number == Double.NEGATIVE_INFINITY;
    }

    public static int getValidInt(int value, int defaultValue) {
        // Only the INVALID_INT sentinel is replaced.
        if (value == Integer.MIN_VALUE) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static int getValidPositiveInt(int value, int defaultValue) {
        // Zero and negatives take the default.
        if (value > 0) {
            return value;
        } else {
            return defaultValue;
        }
    }

    public static int getValidInt(boolean ignore, int value, int defaultValue) {
        if (ignore) {
            return value;
        } else {
            return value == Integer.MIN_VALUE ? defaultValue : value;
        }
    }

    public static long getValidLong(long value, long defaultValue) {
        // Only the INVALID_LONG sentinel is replaced; other negatives are kept.
        if (value == INVALID_LONG) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static long getValidPositiveLong(long value, long defaultValue) {
        if (value > 0) {
            return value;
        } else {
            return defaultValue;
        }
    }

    public static long getValidLong(boolean ignore, long value, long defaultValue) {
        if (ignore) {
            return value;
        } else {
            return value == INVALID_LONG ? defaultValue : value;
        }
    }

    public static String intToPureString(int num) {
        // No grouping or locale formatting.
        return String.valueOf(num);
    }

    public static String longToPureString(long num) {
        return String.valueOf(num);
    }

    public static double parseNumberWithMagnitude(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return Double.NaN;
        }
        long amountMagnitude = 1;
        int index = numberStr.length() - 1;
        // 从末尾依次剥离数量级单位
        unitLoop:
        while (index >= 0) {
            // Walks back from the end while the last character is one of the mapped unit
            // characters, multiplying the magnitude, so stacked units multiply, e.g. "2万亿" gives 2
            // times 10000 times 100000000.
            String unit = numberStr.substring(index, index + 1);
            switch (unit) {
                case "万":
                case "萬":
                    amountMagnitude *= 10000;
                    index--;
                    break;

                case "亿":
                case "億":
                    amountMagnitude *= 100000000;
                    index--;
                    break;
                default:
                    break unitLoop;
            }
        }
        // A string made only of unit characters returns 0, while empty input returned NaN above.
        if (index < 0) {
            return 0;
        }
        String valid = numberStr.substring(0, index + 1);
        double number = 0;
        try {
            number = Double.valueOf(valid);
        } catch (NumberFormatException e) {
        }
        // Unparsable digits leave number at 0, so "abc万" gives 0; "1.5万" gives 15000.
        return number * amountMagnitude;
    }

    /**
     * 校验最小变动单位是否准确
     */
    public static boolean checkUsStockPriceMinVariation(double targetStr) {
        return isValidUsStockPrice(targetStr);
    }

    /**
     * 校验最小变动单位是否准确,百分比变动最小单位一定都是 %0.01  直接定义0.01
     */
    public static boolean checkPercentMinVariation(double targetStr) {
        return isDecimalValid(targetStr, 2);
    }

    public static boolean isValidUsStockPrice(double number) {
        // Two decimals are allowed at or above 1 and four below, e.g. 1.234 fails and 0.1234
        // passes.
        int maxDigit = getPriceMaxFractionDigit(number);
        return isDecimalValid(number, maxDigit);
    }

    public static boolean isDecimalValid(double number, int maxDigit) {
        // Formatting with the shared pattern avoids exponent notation, so 1e-5 yields five decimal
        // digits rather than exponent text.
        String target = decimalFormat.format(number);
        return isDecimalValid(target, maxDigit);
    }

    public static boolean isDecimalValid(String numberStr, int maxDigit) {
        // Only the text after the last point is counted; text without a point, or with nothing
        // after it, passes.
        String[] decimalParts = numberStr.split("\\.");
        if (decimalParts.length > 1) {
            String decimalDigit = decimalParts[decimalParts.length - 1];
            return decimalDigit.length() <= maxDigit;
        } else {
            return true;
        }
    }

    public static boolean isNumber(String str) {
        try {
            // NaN text is rejected but "Infinity" passes; only NumberFormatException is caught.
            return !Double.valueOf(Double.parseDouble(str)).isNaN();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 只支持. + - 0~9 构成的字符
     */
    public static boolean isNumberFormat(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (char s : str.toCharArray()) {
            // Only the character set is checked, not the order, so "1+2" and "." pass.
            if (s != '.' && s != '+' && s != '-' && (s < '0' || s > '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用大数除法实现取余
     */
    public static boolean isIntegerMultiple(double number, double orderAmount) {
        BigDecimal correctAmount = new BigDecimal(String.valueOf(number));
        BigDecimal amount = new BigDecimal(String.valueOf(orderAmount));
        // String.valueOf keeps the short decimal form, so 0.3 over 0.1 leaves remainder 0 and
        // returns true; orderAmount must be nonzero, since BigDecimal.remainder throws on a zero
        // divisor.
        return correctAmount.remainder(amount).compareTo(BigDecimal.ZERO) == 0;
    }

    public static int parseCountryCode(TextView mCountryCode) {
        try {
            String countryCode = mCountryCode.getText().toString();
            if (!TextUtils.isEmpty(countryCode)) {
                // "+44" becomes 44; any failure, including a null view or non-digit text, falls
                // back to 86, as does empty text.
                String preProcessCode = countryCode.replace("+", "");
                return Integer.parseInt(preProcessCode);
            }
        } catch (Exception e) {
        }
        return 86;
    }

    public static int getPriceMaxFractionDigit(double d) {
        if (d >= 1) {
            return 2;
        } else {
            return 4;
        }
    }

    //简化版有效小数位 例如0.12 → 10^1扩大0.12 *10倍 = 1.2.确定.12的有效位,然后0.12的小数位为1+1 =2执行回归该步
    //如果最后一位为0(比如2.30), 则 2.30 →10^2扩大2.3*100=230.确定2.30的有效位,
    //然后2.3的小数位为1 +递归过后1 = 2
    public static int decimalPrecision(double numD) {
        // Zero and negatives report 0.
        if (numD <= 0) {
            return 0;
        }
        double d = numD * 10;
        double d1 = d - numD;
        long aLong = Math.round(d1);
        if (Math.abs(d1 - aLong) < 0.00000001) {
            return 0;
        }
        // Trace for 0.25: d is 2.5 and d1 2.25, not whole, so recurse on 2.5; then d1 is 22.5, not
        // whole, recurse on 25; then d1 is 225, whole, so the total is 2. Whole means within 1e-8.
        return 1 + decimalPrecision(d);
    }

    /**
     * 获取小数点的后的数字长度
     */
    public static int getDecimalSize(String str) {
        String[] strings;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // Counts every digit after a single point, trailing zeros included, so "1.250" gives 3;
        // text with two points gives 0.
        strings = str.split("\\.");
        if (strings.length == 2) {
            return strings[1].length();
        }
        return 0;
    }

    public static boolean equalToZero(double d) {
        // Uses the same 1e-7 tolerance as changeToString.
        return Math.abs(d) < MINIMUM_DOUBLE_NUMBER;
    }

    @NonNull
    public static String formatNumberString(String number) {
        if (TextUtils.isEmpty(number) || INVALID_NUMBER.equals(number)) {
            return INVALID_NUMBER;
        }
        boolean endWithPercent = number.endsWith("%");
        if (endWithPercent) {
            number = number.substring(0, number.length() - 1);
        }
        double numberDouble;
        try {
            // "NaN" parses here; formatNumber turns it into "--", which the next check catches.
            numberDouble = Double.valueOf(number);
        } catch (Exception e) {
            return INVALID_NUMBER;
        }
        // Two fixed decimals without grouping, e.g. "3.1%" becomes "3.10%".
        number = NumberUtil.formatNumber(numberDouble, 2, 2);
        if (INVALID_NUMBER.equals(number)) {
            return INVALID_NUMBER;
        }
        if (endWithPercent) {
            number += "%";
        }
        return number;
    }

    public static String formatFileSize(long size) {
        // 超出所有上限时使用最后一个有效单位
        int unit = FILE_SIZE_LIMIT.length - 1;
        // Takes the first unit whose limit is at least the size, e.g. 500 bytes exceeds 100 so
        // index 1 is chosen and prints "0.49K"; zero and negative sizes stay in bytes.
        for (int i = 0; i < FILE_SIZE_LIMIT.length; i++) {
            if (FILE_SIZE_LIMIT[i] >= size) {
                unit = i;
                break;
            }
        }

        // Two fixed decimals and no grouping; sizes above the megabyte limit print in gigabytes,
        // e.g. 150 megabytes as "0.15G".
        return String.format("%s%s", NumberUtil.formatNumber(size / (double) FILE_SIZE_UNIT_SIZE[unit], 2, 2), FILE_SIZE_UNIT[unit]);
    }

    public static String getOrdinal(long order) {
        // A non-English UI gets plain digits.
        if (!LanguageUtil.isEnglish()){
            return String.valueOf(order);
        }
        // Only 1, 2 and 3 get their own suffix; every other value gets "th", e.g. 4 gives "4th".
        if (order == 1) {
            return "1st";
        } else if (order == 2) {
            return "2nd";
        } else if (order == 3) {
            return "3rd";
        }
        return order + "th";
    }

    public static boolean isInteger(double number){
        // Only values at or just above a whole number pass: 3.00000000001 is true while
        // 2.99999999999 is false.
        return number - Math.floor(number) < 1e-10;
    }

    // 判断字符串是否为小数，且小数不全为0
    public static boolean isDecimal(String str) {
        if (str != null && !str.isEmpty()) {
            str = str.trim();
            int pointIndex = str.indexOf(".");

            // A point at index 0, as in ".5", or no point returns false; "1.50" is true and "1.00"
            // false.
            if (pointIndex > 0) {
                for (int i = pointIndex + 1; i < str.length(); i++) {
                    if (str.charAt(i) != '0') {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        // Exponent of 1000 from natural logs, e.g. 2500000 gives 2, printed with up to one decimal
        // as "2.5M"; below 1000 the count prints as is.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%s%c",
                new DecimalFormat("0.#").format(count / Math.pow(1000, exp)),
                "KMBTPE".charAt(exp-1));
    }

    public static String toSimpleString(double number){
        String text = String.valueOf(number);
        int pointIndex = text.indexOf(".");
        // Trims trailing zeros after the point, and the point itself when nothing remains, e.g.
        // 3.0 gives "3" and 2.5 stays "2.5".
        if (pointIndex>0){
            int end = pointIndex-1;
            for (int i = text.length()-1; i > pointIndex; i--) {
                if(text.charAt(i) != '0'){
                    end = i;
                    break;
                }
            }
            return text.substring(0, end+1);
        }
        return text;
    }
}
