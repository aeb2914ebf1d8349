/*
 * Fills the activity's tvUpdateDate with updateDate, read as a long timestamp and formatted by
 * StringUtils2, plus the mt_fund_update string.
 */
package com.example.f_retail.wealth.ui

import com.example.f_retail.R
import com.example.f_retail.utils.OnResultCallback
import com.example.f_retail.utils.StringUtils2

class UpdateDateCallback(
    private val activity: AssetHoldingsActivity,
    private val updateDate: String
) : OnResultCallback {

    override fun success(result: Any?) {

        // Only "en" and "en_US" put the label first with a space. Any other result, null included,
        // appends the label right after the date.
        if (result == "en" || result == "en_US") {
            activity.binding?.tvUpdateDate?.text =
                activity.resources.getString(R.string.mt_fund_update) + " " + StringUtils2.formatTimestamp(
                    updateDate.toLong()
                )
        } else {
            activity.binding?.tvUpdateDate?.text = StringUtils2.formatTimestamp(
                updateDate.toLong()
            ) + activity.resources.getString(R.string.mt_fund_update)
        }
    }
}
