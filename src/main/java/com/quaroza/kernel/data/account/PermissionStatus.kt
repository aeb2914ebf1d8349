/*
 * Holds the user's quote and trade permissions parsed from JSON, and compares its version with an
 * account status to tell whether it is stale.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.GsonHelper
import com.google.gson.annotations.SerializedName

class PermissionStatus {

    var version: Long = 0
    var location = "CHN"
    var tradePermission: List<String>? = emptyList()
    var perm_version: Long? = 0

    /**
     * Reads either "permission" or "quotePermission" from the JSON into the same list.
     */
    @SerializedName(value = "permission", alternate = ["quotePermission"])
    var quotePermission: List<String>? = emptyList()

    //默认为“”空值
    @SerializedName("hk_quote_type")
    var hkQuoteType: String = ""

    @SerializedName("sign_etf")
    var signEtf: Boolean = false

    /**
     * A null status never counts as expired. Otherwise the permissions are expired only when their
     * version is strictly below the status version, so equal versions count as current.
     */
    fun isExpired(registerStatus: AccountStatus?): Boolean {
        registerStatus ?: return false
        return this.version < registerStatus.version
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): PermissionStatus? {
            return GsonHelper.fromJson(json, PermissionStatus::class.java)
        }
    }
}
