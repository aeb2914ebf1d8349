/*
 * Sign-in state read and written as JSON through GsonHelper; hasSigned reports only todaySign.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper

class SignScore {

    var downgrade: Boolean = false

    var todaySign: Boolean = false

    var doc: String = ""

    fun hasSigned(): Boolean {
        return todaySign
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): SignScore = GsonHelper.fromJson(json, SignScore::class.java)

        /**
         * A null score serializes to null rather than to a JSON string.
         */
        @JvmStatic
        fun toJson(signScore: SignScore?): String? = if (signScore == null) null else GsonHelper.toJson(signScore)
    }


}
