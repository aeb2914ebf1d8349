/*
 * Gson fills a symbol entry list and date info here; either stays null if missing.
 */
package com.quaroza.kernel.data.community.message

import com.google.gson.annotations.SerializedName

class MerContent {

    @SerializedName("morningEveningReportSymbolRespList")
    val merList: List<MerSymbolResp>? = null

    @SerializedName("morningEveningReportDateResp")
    val merInfo: MerDateResp? = null
}
