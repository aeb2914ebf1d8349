/*
 * A response wrapper built from JSON text by the static fromJson, which hands parsing to
 * GsonHelper.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper

data class DirectorExecutive(val data: Data,
                             val msg: String,
                             val ret: Int,
                             val serverTime: Long){

    companion object {
        /**
         * JvmStatic lets Java call it without the Companion qualifier.
         */
        @kotlin.jvm.JvmStatic fun fromJson(json: String): DirectorExecutive = GsonHelper.fromJson(json, DirectorExecutive::class.java)
    }
}
