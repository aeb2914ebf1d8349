/*
 * Formats wealth amounts and picks display colors by sign. dealWithTotalWithFormat adds grouping
 * to an amount and truncates it. getFundsColor strips signs to spot zero, uses processString to
 * spot negatives, and swaps colors by RetailApplication.currentLanguage. processString and
 * formatWithBankersRounding behave the same as the ones in StringUtils2.
 */
package com.example.f_retail.utils

import android.content.Context

import androidx.core.content.ContextCompat

import com.example.f_retail.R
import com.example.f_retail.RetailApplication

import java.math.RoundingMode
import java.text.DecimalFormat

class WealthUtil {
    companion object {
        /**
         * 对额度进行逗号分隔格式化
         * @param number 输入的数字
         * @param showPositiveSign 正数是否需要加+号
         */
        fun dealWithTotalWithFormat(number: String?, showPositiveSign: Boolean = true): String {
            // Null, blank or the literal text "null" give "0.00"; text that fails to parse is
            // returned unchanged by the catch below.
            if (number.isNullOrBlank() || number == "null") return "0.00"
            
            return try {
                val amount = number.toDouble()
                val df = DecimalFormat("#,##0.00").apply {
                    // DOWN truncates toward zero instead of rounding: 1234.567 becomes "1,234.56",
                    // shown as "+1,234.56" when showPositiveSign is true.
                    roundingMode = RoundingMode.DOWN
                }
                val formatted = df.format(amount)

                when {
                    amount > 0 -> {
                        if (showPositiveSign) "+$formatted" else formatted
                    }
                    amount < 0 -> formatted
                    else -> "0.00"
                }
            } catch (e: Exception) {
                number
            }
        }

        /**
         * 去除正负号百分号
         */
        fun String.removeSpecialChars() = replace(Regex("[-+%]"), "")

        /**
         * 根据数值正负返回对应颜色（中文环境下涨红跌绿，其他语言相反），零值为灰色
         */
        fun getFundsColor(context: Context, data: String?): Int {
            // Only "0" and "0.00" after stripping count as zero and get mt_FF666666. Otherwise,
            // under zh_CN any '-' selects mt_FF00B279 and other values get mt_FF4043; other
            // languages swap these two.
            if (RetailApplication.currentLanguage == "zh_CN") {
               return if (data?.removeSpecialChars() != "0.00" && data?.removeSpecialChars() != "0")
                    if (processString(data).contains("-"))
                        ContextCompat.getColor(context, R.color.mt_FF00B279)
                    else ContextCompat.getColor(context, R.color.mt_FF4043)
                else ContextCompat.getColor(context, R.color.mt_FF666666)
            } else {
                return if (data?.removeSpecialChars() != "0.00" && data?.removeSpecialChars() != "0")
                    if (processString(data).contains("-"))
                        ContextCompat.getColor(context, R.color.mt_FF4043)
                    else ContextCompat.getColor(context, R.color.mt_FF00B279)
                else ContextCompat.getColor(context, R.color.mt_FF666666)
            }

        }

        /**
         * 为数值字符串添加正负号和百分号
         * @param input 要处理的数值字符串
         * @return 为空时返回 "0%"，负数直接追加 "%"，否则前加 "+" 并追加 "%"
         */
        fun processString(input: String?): String {
            return if (input.isNullOrEmpty()) {
                "0%"
            } else if (input.contains("-")) {
                return "$input%"
            } else {
                return "+$input%"
            }
        }

        /**
         * 使用银行家舍入法格式化字符串数字
         * @param input 要处理的字符串数字
         * @param decimals 保留小数位数
         * @return 格式化后的字符串，解析失败返回"0.00"
         */
        fun formatWithBankersRounding(input: String, decimals: Int = 2): String {
            return try {
                val value = input.trim().toBigDecimal()
                    .setScale(decimals, RoundingMode.HALF_EVEN)
                "%.${decimals}f".format(value)
            } catch (e: Exception) {
                "0." + "0".repeat(decimals)
            }
        }
    }
}
