/*
 * Base response envelope filled from JSON by Gson, with success read from ret or code and error
 * text spread over several alternate fields.
 */
package com.quaroza.kernel.retrofit

import base.stock.tools.JsonCompanion
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.quote.ServerTimeUpdatable

open class ResponseUtils : ServerTimeUpdatable, ITigerResponse {
    companion object : JsonCompanion<ResponseUtils>

    override var serverTime: Long = 0
    /**
     * Both ret and code start at -1, so a body lacking both counts as a failure.
     */
    var ret: Int = -1 //用ret是0来判断成功的情况
    var code: Int = -1 //用code是0来判断成功的情况
    @SerializedName(value = "message", alternate = ["msg"])
    var message: String = ""
    @SerializedName("msgCn")
    var messageCN: String = ""
    var error: String = ""
    @SerializedName("error_description")
    var errorDescription: String = ""

    override fun onUpdate() {
        super<ServerTimeUpdatable>.onUpdate()
    }

    override fun isApiSuccess(): Boolean {
        return ret == 0 || code == 0
    }

}
