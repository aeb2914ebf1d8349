/*
 * Pairs each knock-out period with a localized label and converts between enum names and those
 * labels, reading each label from its string resource through ResourceUtil on every call.
 */
package com.quaroza.kernel.data.trade

import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

enum class KnockOutTypeEnum constructor(@StringRes private val nameStrId: Int) {

    PERIOD_END(R.string.mobile_comm_common_period_end),
    DAILY(R.string.mobile_comm_common_daily);

    fun getNameStrId(): Int {
        return nameStrId
    }

    /**
     * Returns the label for an enum name, or an empty string for an unknown key; the result does
     * not depend on which entry it is called on.
     */
    fun getTextByKey(key:String): String {
        return when (key){
            PERIOD_END.name -> ResourceUtil.getString(PERIOD_END.getNameStrId())
            DAILY.name -> ResourceUtil.getString(DAILY.getNameStrId())
            else -> ""
        }
    }

    /**
     * Reverse lookup that matches text against the current labels, with PERIOD_END checked first;
     * unmatched text gives an empty string.
     */
    fun getKeyByText(text:String): String {
        return when (text){
            ResourceUtil.getString(PERIOD_END.getNameStrId()) -> PERIOD_END.name
            ResourceUtil.getString(DAILY.getNameStrId()) -> DAILY.name
            else -> ""
        }
    }

}
