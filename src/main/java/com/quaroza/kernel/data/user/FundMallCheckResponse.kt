/*
 * A deserialized holder for check_list strings, which defaults to an empty list.
 */
package com.quaroza.kernel.data.user

import com.google.gson.annotations.SerializedName

class FundMallCheckResponse {

    @SerializedName("check_list")
    val checkList: List<String> = emptyList()
}
