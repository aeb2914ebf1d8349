/*
 * Carries a geetest result to the server; the annotations map each field to its geetest_ JSON key,
 * while action keeps its own name.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

class GeeTestVerifyParam {
    @SerializedName("geetest_challenge_id")
    var challengeId: String? = ""
    @SerializedName("geetest_challenge")
    var challenge: String? = ""
    @SerializedName("geetest_validate")
    var validate: String? = ""
    @SerializedName("geetest_seccode")
    var seccode: String? = ""
    var action: String? = ""
}
