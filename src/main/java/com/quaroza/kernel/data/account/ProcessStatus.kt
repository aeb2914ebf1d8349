/*
 * Describes where a user is in the account-opening flow: button text, current step, fund
 * verification state, link and step labels. dotStatus maps the flow state to a localized label.
 * defaultStatus and errorStatus build placeholder instances for the no-account and error states.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.ResourceUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.tigerkernel.R

/**
 * 开户流程状态
 */
class ProcessStatus(
    var status: Process,
    @SerializedName("btn_text")
    var btnText: String,
    @SerializedName("step_current")
    var stepCurrent: Int,
    @SerializedName("fund_verify_status")
    var fundVerifyStatus: FundVerifyStatus,
    var link: String,
    var step: List<String>,
    var description: String? = null
) {
    /**
     * Recomputed on every read from the mutable status, so it follows later changes. AUDITING and
     * APPROVED share the reviewing label, and UNACCOUNT, FUNDED, REJECTED, FACE and ERROR give an
     * empty string.
     */
    val dotStatus: String
        get() {
            val s: String
            when (status) {
                Process.CLOSED -> s = ResourceUtil.getString(R.string.common_dormant)
                Process.OPENED -> s = ResourceUtil.getString(R.string.common_opened)
                Process.INVALID -> s = ResourceUtil.getString(R.string.common_refill_information)
                Process.AUDITING, Process.APPROVED -> s = ResourceUtil.getString(R.string.common_reviewing)
                Process.ACTIVATING -> s = ResourceUtil.getString(R.string.common_activating)
                Process.CONTINUE -> s = ResourceUtil.getString(R.string.common_opening_1)
                else -> s = ""
            }
            return s
        }

    companion object {


        /**
         * Differs from errorStatus only in using UNACCOUNT: step zero, an empty step list,
         * unsubmitted fund verification and the open-account link.
         */
        @JvmStatic
        fun defaultStatus(): ProcessStatus {
            return ProcessStatus(Process.UNACCOUNT,
                    ResourceUtil.getString(R.string.common_open_account_2),
                    0,
                    FundVerifyStatus.UNSUBMIT,
                    Status2.URL_OPEN_ACCOUNT,
                    ArrayList(),
                    null)
        }

        @JvmStatic
        fun errorStatus(): ProcessStatus {
            return ProcessStatus(Process.ERROR,
                    ResourceUtil.getString(R.string.common_open_account_2),
                    0,
                    FundVerifyStatus.UNSUBMIT,
                    Status2.URL_OPEN_ACCOUNT,
                    ArrayList(),
                    null)
        }
    }
}
