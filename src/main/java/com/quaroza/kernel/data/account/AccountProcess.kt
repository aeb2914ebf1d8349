package com.quaroza.kernel.data.account

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.utils.UrlUtils

/**
 * Where a customer's account opening stands.
 */
class AccountProcess(
    @SerializedName(value = "processStatus", alternate = ["process_status"])
    var processStatus: ProcessStatus = ProcessStatus.defaultStatus(),
) {
    /** The opening continues in a web page: the status links to one. */
    fun isUsingH5OpenAccount(): Boolean = UrlUtils.isValid(processStatus.link)
}
