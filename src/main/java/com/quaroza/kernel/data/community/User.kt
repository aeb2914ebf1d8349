/*
 * Holds a community user profile that Gson fills from JSON, where @SerializedName alternates let
 * several server keys land in one property. Counts stay numeric, and the *Display getters format
 * them through NumberUtil on every read. Equality and hashing use only id, so instances with the
 * same id count as one in sets and maps. Client-side subscription state lives in a lazily created
 * LocalExtra; it is marked @Transient, so Gson skips it by default.
 */
package com.quaroza.kernel.data.community

import android.text.TextUtils
import base.stock.community.bean.NewBadge
import base.stock.tools.NumberUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.model.MembershipModel

open class User {
    val medals: List<Medal> = ArrayList()

    /**
     * JSON keys "id", "userId", "authorId" and "uuid" all fill this Long, so whichever one is sent
     * must hold a numeric value.
     */
    @SerializedName(alternate = ["userId", "authorId", "uuid"], value = "id")
    var id: Long = 0
    var name: String? = null

    /**
     * Both "vip" and "userType" fill this field, and the companion's isVirtualInvestor compares
     * such a type against 9.
     */
    @SerializedName(alternate = ["userType"], value = "vip")
    var vip: Int = 0
    var avatar: String? = null
    var signature: String? = null
    var location: String? = null
    var introduction: String? = null
    var coverImage: String? = null
        private set

    @SerializedName(alternate = ["fansCount"], value = "fanSize")
    @JvmField
    var fanSize: Long = 0

    @JvmField
    var headSize: Long = 0

    var symbols: List<String>? = null
        private set
    var manageSymbols: Set<String>? = null
        private set

    var hatId: String? = null
    var hatName: String? = null
        private set
    var gmtCreate: Long = 0
        private set
    var gmtModify: Long = 0
        private set
    var hat: String? = null
    var badges: List<Badge>? = null
        private set
    var badgeCounts: Int = 0
        private set
    var questionSize: Int = 0
        private set
    var moderator: Boolean = false
        private set
    var superModerator: Boolean = false
        private set
    var favoriteSize: Long = 0
        private set
    var tweetSize: Long = 0
        private set

    var status: Int = 0
        private set
    var typeCode: Int = 0
        private set
    var typeInfo: String? = null
        private set

    var badgeLevel: Badge? = null

    var pinyin: String? = null
        private set

    var themeCounts: Int = 0
        private set

    var userBadgeCount: Int = 0
        private set

    var userBadges: List<NewBadge>? = null
        private set

    var crmLevel = 1 //VIP等级

    // 仅在地区与牌照校验通过时生效，否则返回0
    var crmLevelSwitch: Int = 0
        get() = if (MembershipModel.checkRegionAndLicense()) field else 0

    val fanSizeDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber(fanSize)
    val headSizeDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber(headSize)
    /**
     * Posts and questions are shown as one total; for example, tweetSize 1200 and questionSize 34
     * are formatted from 1234.
     */
    val tweetSizeDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber(tweetSize + questionSize)
    val favoriteSizeDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber(favoriteSize)

    var currentWearingBadge: NewBadge? = null

    //是否是明星投资人:false,true
    var starInvestorFlag: Boolean? = false
    var starInvestorFollowerNum = 0

    //用户是否已订阅该明星投资人:false,true
    @SerializedName(alternate = ["starInvestorSubscribeFlag"], value = "userFollowInvestorFlag")
    var userFollowInvestorFlag: Boolean? = false

    //交易明细分享数
    var starInvestorOrderShareNum = 0
    var showRor: Boolean? = null  //false,true
    var navOrReporedYield: Double? = null  //永续收益率，false时需要带%展示
    var ror: Double? = null  // 模拟收益率，showRor未true时有未None,false时需要带%展示
    var winRationPercentage: Double? = null // 胜率, 需要带%展示

    //用户被订阅数
    var subscribeStarInvestorNum = 0

    var boolIsFan: Boolean? = null  // 当前用户是否关注该用户,boolean 返回true 或false

    var boolIsHead: Boolean? = null  //是否是持股者：boolean

    var holderType: String? = null  // 用户持股类型

    // 投资理念
    var investmentPhilosophy: String? = null
    var individualDisplayBadges: List<NewBadge>? = null

    /**
     * true 说明是该股票的管理员
     */
    fun isSymbolModerator(symbol: String): Boolean {
        // An empty symbol gives false even for a super moderator.
        if (TextUtils.isEmpty(symbol)) {
            return false
        }
        // A super moderator matches every non-empty symbol, without consulting manageSymbols.
        if (superModerator) {
            return true
        }

        // A plain moderator matches only listed symbols, and a null manageSymbols gives false.
        if (moderator) {
            manageSymbols?.forEach {
                // The comparison ignores case, so "abc" matches a stored "ABC".
                if (symbol.equals(it, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * All other fields are ignored, so users parsed without any id key keep 0 and compare equal to
     * each other.
     */
    override fun equals(other: Any?): Boolean {
        return other is User && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    @Transient
    var localExtra: LocalExtra? = null
        get() {
            // Reading after assigning null builds a fresh LocalExtra, so the getter never returns
            // null.
            if (field == null) {
                field = LocalExtra()
            }
            return field
        }

    /**
     * The !! cannot throw, because the localExtra getter always supplies an instance.
     */
    val isSubscribed: Boolean
        get() = localExtra!!.isSubscribed

    val themeCountDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber((themeCounts).toLong())

    val badgeCountDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber((userBadgeCount).toLong())

    // 订阅数
    val subscribeCountDisplay: String
        get() = NumberUtil.formatBigNumberToEnNumber(subscribeStarInvestorNum.toLong())

    // 胜率String，带上百分号
    open val winRatioString: String
        get() = NumberUtil.doubleToPercentageString((winRationPercentage ?: Double.NaN) / 100)


    /**
     * As an inner class, each instance keeps a reference to the User that created it.
     */
    inner class LocalExtra {
        @Deprecated(message = "订阅状态应该是三态：已订、未订、未知；两态会在查询订阅状态时引发bug")
        var isSubscribed = false
            set(isSubscribed) {
                field = isSubscribed
                // Every write to the two-state flag also sets the nullable one, which stays null
                // only until the first assignment, so callers can tell unknown apart from not
                // subscribed.
                isRealSubscribed = isSubscribed
            }
        private var isRealSubscribedValue: Boolean? = null

        /**
         * @return 真实的订阅状态（因 isSubscribed初始值为false 会导致查询状态时无法判断用户是否真实未订阅）
         */
        var isRealSubscribed: Boolean?
            get() = isRealSubscribedValue
            set(isRealSubscribed) {
                isRealSubscribedValue = isRealSubscribed
            }
    }

    companion object {
        const val VIP_TYPE_VIRTUAL_INVESTOR = 9 // 虚拟投资组合

        @JvmStatic
        fun isVirtualInvestor(
            type: Int?,
            starInvestorFlag: Boolean?,
        ): Boolean {
            // Only type 9 combined with a flag of exactly true counts; a null type or a null or
            // false flag gives false.
            return type == VIP_TYPE_VIRTUAL_INVESTOR && starInvestorFlag == true
        }
    }
}
