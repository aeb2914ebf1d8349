/*
 * Holds one virtual trading account mapped from JSON by Gson, with snake_case keys bound through
 * @SerializedName. The trade_permissions list feeds the per-market tradeable checks, and the
 * account_capability string feeds isCash and isMargin. The companion converts single accounts and
 * lists to and from JSON and treats a null or nameless account as empty.
 */
package com.quaroza.kernel.data.account

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import kotlin.jvm.JvmStatic

class VirtualAccount : IVirtualItem {
    /**
     * Private with an explicit getter and setter because getName overrides the IVirtualItem
     * member; the setter only takes non-null text, but JSON or the copy constructor can still
     * leave it null.
     */
    private var name: String? = null
    var description: String? = null

    @SerializedName("account_id_str")
    var accountIdStr: String? = null
    var resettable = false

    @SerializedName("myself_url")
    var myselfUrl: String? = null

    @SerializedName("rank_url")
    var rankUrl: String? = null
    var tradable = false
    var expired = false

    /**
     * Zero when the key is absent, and passed unchanged to TimeUtil.toDateCN by
     * getFormatExpiredTime.
     */
    @SerializedName("expiry_time")
    var expiryTime: Long = 0
    var notOpenAccount = false

    @SerializedName("template_id")
    var templateId: Long? = null

    /**
     * Entries are matched by exact, case-sensitive text against AccountPermission names; being a
     * public var, it can be set to null, so the permission checks below guard for null and answer
     * false then.
     */
    @SerializedName("trade_permissions")
    var tradePermission: MutableList<String>? = null

    @SerializedName("account_capability")
    var accountCapability: String? = null

    /**
     * Starts with an empty list so that permission checks see no permissions rather than null.
     */
    constructor() {
        tradePermission = ArrayList()
    }

    /**
     * Copies every field of the source; the permission list is a new ArrayList holding the same
     * strings, so changing the copy's permissions leaves the source list untouched.
     */
    constructor(account: VirtualAccount) {
        tradePermission = ArrayList()
        name = account.name
        description = account.description
        accountIdStr = account.accountIdStr
        resettable = account.resettable
        myselfUrl = account.myselfUrl
        rankUrl = account.rankUrl
        tradable = account.tradable
        expired = account.expired
        expiryTime = account.expiryTime
        notOpenAccount = account.notOpenAccount
        templateId = account.templateId
        // When CollectionUtil reports the source list empty, the copy keeps its own empty list
        // instead of sharing the source's.
        if (!CollectionUtil.isEmpty(account.tradePermission)) {
            if (tradePermission != null) {
                tradePermission!!.addAll(account.tradePermission!!)
            }
        }
        accountCapability =
            account.accountCapability
    }

    /**
     * Returns the account_id_str value, which stays null when that key is missing.
     */
    override fun getAccountId(): String? {
        return accountIdStr
    }

    fun setName(name: String) {
        this.name = name
    }

    override fun getName(): String? {
        return name
    }

    fun getFormatExpiredTime(): String {
        return TimeUtil.toDateCN(expiryTime)
    }

    /**
     * Example: with trade_permissions holding only the US_STOCK_TRADE text, isUsStkTradeable is
     * true while this returns false.
     */
    fun isUsOtcTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.US_OTC_TRADE.toString())
        } else false
    }

    fun isUsStkTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.US_STOCK_TRADE.toString())
        } else false
    }

    fun isUsOptTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.US_OPTION_TRADE.toString())
        } else false
    }

    fun isHkStkTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.HK_STOCK_TRADE.toString())
        } else false
    }

    fun isSgStkTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.SG_STOCK_TRADE.toString())
        } else false
    }

    fun isAuStkTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.AU_STOCK_TRADE.toString())
        } else false
    }

    fun isWiTradeable(): Boolean {
        return false
    }

    fun isFutureTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.OMNIBUS_FUTURE_TRADE.toString())
        } else false
    }

    fun isFracShareTradeable(): Boolean {
        return if (tradePermission != null) {
            tradePermission!!.contains(AccountPermission.OMNIBUS_FRAC_SHARE_TRADE.toString())
        } else false
    }

    /**
     * The template id to match depends on the Android service's isTradeUp() flag: 10000 when it is
     * set, 100 otherwise; a null templateId matches neither.
     */
    fun isNormalVirtualAccount(): Boolean {
        return if (KernelService.getAndroidService().isTradeUp()) {
            templateId == 10000L
        } else {
            templateId == 100L
        }
    }

    /**
     * Exact comparison with the companion constant; a null or differently cased capability makes
     * both isCash and isMargin false.
     */
    fun isCash(): Boolean {
        return accountCapability == CASH
    }

    fun isMargin(): Boolean {
        return accountCapability == MARGIN
    }

    companion object {
        const val CASH = "CASH"
        const val MARGIN = "MARGIN"
        /**
         * An account that has an id but a null or empty name still counts as empty.
         */
        fun isEmpty(account: VirtualAccount?): Boolean {
            return if (account == null || TextUtils.isEmpty(account.name)) {
                true
            } else false
        }

        @JvmStatic
        fun fromJson(json: String?): VirtualAccount? {
            return GsonHelper.fromJson(json, VirtualAccount::class.java)
        }

        @JvmStatic
        fun listFromJson(json: String?): List<VirtualAccount>? {
            // The anonymous TypeToken subclass keeps the ArrayList<VirtualAccount> element type at
            // runtime, so Gson builds VirtualAccount objects rather than generic maps.
            return GsonHelper.fromJson(json, object : TypeToken<ArrayList<VirtualAccount>>() {}.type)
        }

        @JvmStatic
        fun listToString(accounts: List<VirtualAccount>?): String? {
            return GsonHelper.toJson(accounts)
        }

        @JvmStatic
        fun toString(account: VirtualAccount?): String? {
            return GsonHelper.toJson(account)
        }
    }
}
