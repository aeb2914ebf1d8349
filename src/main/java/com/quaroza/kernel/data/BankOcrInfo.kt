/*
 * Parses a JSON recognition result into nullable fields. isNumberCorrect accepts the number only
 * when result is 1001 and StringUtil.isAllNumberOrSpace passes on a non-blank number, which
 * removeAllSpace can then compact.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper
import base.stock.tools.StringUtil

class BankOcrInfo {

    companion object {
        fun fromJson(json: String): BankOcrInfo {
            return GsonHelper.fromJson(json, BankOcrInfo::class.java)
        }
    }

    var result: Int? = null
    var number: String? = null
    var bank: String? = null
    var organization: String? = null

    fun isOk() : Boolean {
        return result != null && result == 1001
    }

    fun isNumberCorrect() : Boolean {
        if (isOk() && !number.isNullOrBlank() && StringUtil.isAllNumberOrSpace(number)) {
            return true
        }
        return false
    }

    fun removeAllSpace() {
        number?.let {
            // Null, blank or space-free numbers are left as they are, and only plain spaces are
            // removed.
            if (it.isNotBlank() && it.contains(" ")) {
                number = it.replace(" ", "")
            }
        }
    }
}
