/*
 * Groups string, number and date helpers with one piece of shared state, the last accepted click
 * time. calculateDecimal checks both inputs against a regex and then adds or subtracts them
 * exactly with BigDecimal. It turns the result into a plain string and passes it to
 * formatWithBankersRounding, which rounds half-even to two decimals. The date helpers use the
 * device's default zone and locale.
 */
package com.example.f_retail.utils

import android.text.TextUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object StringUtils2 {
    /**
     * Shared by every caller of isFastDoubleClick; a rejected fast click leaves it unchanged.
     */
    var lastClickTime2: Long = 0

    /**
     * 返回前N个字符的子字符串，如果原字符串长度不足N则返回null
     * @param input 输入的字符串
     * @param length 要截取的字符数，默认为2
     * @return 截取的子字符串，或null
     */
    fun subString(input: String?, length: Int = 2): String? {
        // Null or too-short input gives null, not a shorter string: "a" → null, "abc" → "ab".
        return input?.takeIf { it.length >= length }?.take(length)
    }

    /**
     * 高精度数值运算工具方法
     *
     * @param num1 被减数/加数，严格的数字格式（支持正负符号和小数）
     * @param num2 减数/减数，同num1的格式要求
     * @param isAddition true为加法运算，false为减法运算
     * @return 计算结果，按银行家舍入法保留两位小数
     * @throws IllegalArgumentException 输入格式错误时抛出
     */
    fun calculateDecimal(
        num1: String,
        num2: String,
        isAddition: Boolean
    ): String {
        validateNumberString(num1)
        validateNumberString(num2)

        return try {
            val decimal1 = BigDecimal(num1)
            val decimal2 = BigDecimal(num2)
            val result = if (isAddition) decimal1 + decimal2 else decimal1 - decimal2
            // Rounding is half-even, so 1.125 - 0 gives "1.12" and 1.135 + 0 gives "1.14".
            formatWithBankersRounding(result.toFormattedString())
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("无效数字格式: 输入必须为有效数值（如 '123.45'）")
        } catch (e: ArithmeticException) {
            throw IllegalArgumentException("算术运算错误: ${e.message}")
        }
    }

    /** 转换为规范化字符串格式 */
    private fun BigDecimal.toFormattedString(
        scale: Int = -1,
        roundingMode: RoundingMode = RoundingMode.HALF_UP
    ): String {
        // The default negative scale skips rescaling, so 1.500 becomes "1.5" and 100 stays "100",
        // never exponent form.
        return (if (scale >= 0) setScale(scale, roundingMode) else this)
            .stripTrailingZeros()
            .toPlainString()
            .trimDecimalPoint()
    }

    /** 去除末尾多余小数点 */
    private fun String.trimDecimalPoint(): String =
        if (endsWith(".")) dropLast(1) else this

    /** 增强型数字格式验证（支持正负号，拒绝非法字符） */
    private fun validateNumberString(str: String) {
        require(str.isNotEmpty()) { "输入不能为空".also { Utils.log("tag", it) } }
        // Allows an optional sign, optional integer digits and point, and at least one final
        // digit: ".5" and "-3" pass, "5." and "1e3" fail.
        val regex = Regex("^[-+]?\\d*\\.?\\d+$")
        require(regex.matches(str)) { "非法数字格式: '$str'，示例格式：123.45 或 -78.9".also { Utils.log("tag", it) } }
    }

    /**
     * 为数值字符串添加正负号和百分号
     * @param input 要处理的数值字符串
     * @return 为空时返回 "0%"，负数直接追加 "%"，否则前加 "+" 并追加 "%"
     */
    fun processString(input: String?): String {
        // Any '-' in the text counts as negative, so "0" becomes "+0%".
        return if (input.isNullOrEmpty()) {
            "0%"
        } else if (input.contains("-")) {
            return "$input%"
        } else {
            return "+$input%"
        }
    }

    /** 返回四个数值中最大值的序号（从1开始），空值按0处理 */
    fun findMaxNumberIndex(
        etBudget1: String?,
        etBudget2: String?,
        etBudget3: String?,
        etBudget4: String?
    ): Int {

        // Null or empty counts as zero; other non-numeric text makes the BigDecimal constructor
        // throw NumberFormatException.
        val n1 = if (TextUtils.isEmpty(etBudget1)) "0" else etBudget1
        val n2 = if (TextUtils.isEmpty(etBudget2)) "0" else etBudget2
        val n3 = if (TextUtils.isEmpty(etBudget3))  "0" else etBudget3
        val n4 = if (TextUtils.isEmpty(etBudget4)) "0" else etBudget4

        val numbers = listOf(n1, n2, n3, n4)
            .map { BigDecimal(it) }

        // Ties return the lowest position, because max() keeps the first equal value: ("2", "",
        // "5", "5.0") gives 3.
        return numbers.indexOf(numbers.max()) + 1
    }

    /**
     * 使用银行家舍入法格式化字符串数字
     * @param input 要处理的字符串数字
     * @param decimals 保留小数位数
     * @return 格式化后的字符串，解析失败返回"0.00"
     */
    fun formatWithBankersRounding(input: String, decimals: Int = 2): String {
        return try {
            // Any parse or format failure returns zeros at the requested width, such as "0.00".
            val value = input.trim().toBigDecimal()
                .setScale(decimals, RoundingMode.HALF_EVEN)
            "%.${decimals}f".format(value)
        } catch (e: Exception) {
            "0." + "0".repeat(decimals)
        }
    }

    /**
     * 将时间戳转换为只有日期的格式化字符串
     */
    fun formatTimestamp(timestamp: Long): String {
        val instant = Instant.ofEpochMilli(timestamp)
        // The date depends on the device's default zone, so one timestamp can show different days
        // on different devices.
        val zonedDateTime = instant.atZone(ZoneId.systemDefault())
        val localDate = zonedDateTime.toLocalDate()
        val formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd")
        return localDate.format(formatter)
    }

    fun convertTimestampToDateTime(timestamp: Long): String {
        return try {
            // A new formatter is built on each call, so no instance is shared; any failure yields
            // an empty string.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            dateFormat.format(Date(timestamp))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * @description 快速点击判断
     */
    fun isFastDoubleClick(interval: Long): Boolean {
        val time = System.currentTimeMillis()
        val timesInterval = time - lastClickTime2
        // A click is fast only when the gap is strictly between 0 and interval; a zero or negative
        // gap is accepted and resets the stored time.
        if (0L < timesInterval && timesInterval < interval) {
            return true
        }
        lastClickTime2 = time
        return false
    }
}
