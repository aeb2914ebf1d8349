/*
 * Groups the payload shapes for account verification: which verification channels are offered, the
 * issued verification token, and captcha details.
 */
package com.quaroza.kernel.data

import base.stock.tools.JsonCompanion

import com.google.gson.annotations.SerializedName

class AccountVerification {
    class OptionData {
        companion object : JsonCompanion<OptionData>
        var options: Options = Options()
    }

    class Options {
        var otp: Boolean = false
        var phone: Boolean = false
        var email: Boolean = false
    }

    class VerifyToken {
        companion object : JsonCompanion<VerifyToken> {
            /**
             * A shared instance with an empty token; token is mutable, so writing to it changes it
             * for every holder.
             */
            val EMPTY = VerifyToken()
        }

        @SerializedName("verify_token")
        var token: String = ""
    }

    class Captcha {
        companion object : JsonCompanion<Captcha>
        var url: String = ""
        var captcha: Boolean = false
    }
}
