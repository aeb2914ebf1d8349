/*
 * Collects user, app and chart settings as nullable fields and flattens them into a JSONObject of
 * statistics properties. Callers create an instance through build and set fields inside its block.
 * The two companion helpers produce ready-made values for the color preference and status fields.
 * toJSONProperties maps most fields to differently named keys, adds the device id and passes the
 * object to MembershipModel.addUserProfile. Outside the online version it also logs any value
 * longer than 100 characters. Nothing is shared between instances, and the JSON is rebuilt on
 * every call.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.L
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.model.MembershipModel
import com.quaroza.kernel.utils.AppStatsProperties

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * Every field starts as null, and JSONObject.put with a null value removes the key, so an unset
 * field does not appear in the output at all.
 */
class UserProfileCons : AppStatsProperties {

    /**
     * 地区
     */
    var region: String? = null

    /**
     * 版本
     */
    var edition: String? = null

    /**
     * license
     */
    var license: String? = null

    var licenseBi: String? = null

    /**
     * 股票详情
     */
    var stockDetailPage: String? = null

    /**
     * 发现tab
     */
    var discover: String? = null

    /**
     * 注册状态
     */
    var status: String? = null

    /**
     * 邀请码
     */
    var invitedCode: String? = null

    /**
     * 自选列表股票数量
     */
    var watchlistCount: Int? = null

    /**
     * K线大小，详情页
     */
    var appChartHeight: Int? = null

    /**
     * 应用主题类型
     */
    var appSkin: String? = null

    /**
     * app language
     */
    var appLanguage: String? = null

    /**
     * system language
     */
    var systemLanguage: String? = null

    /**
     * 红绿涨跌
     */
    var appColorPref: String? = null

    /**
     * 渠道
     */
    var channel: String? = null

    /**
     * 用户关注个数
     */
    var following: Long? = null

    /**
     * 粉丝个数
     */
    var follower: Long? = null

    /**
     * 用户等级
     */
    var level: Int? = null

    /**
     * 用户昵称
     */
    var nickName: String? = null

    /**
     * 标题自动翻译
     */
    var titleTranslate: String? = null

    /**
     * 内容自动翻译
     */
    var contentTranslate: String? = null

    /**
     * 消息推送
     */
    var push: String? = null

    /**
     * 系统字号
     */
    var fontScale: Float? = null

    /**
     * app名称
     */
    var appName: String? = null

    /**
     * app环境类型
     */
    var platform: String? = null

    /**
     * 是否拥有徽章
     */
    var badge: String? = null

    /**
     * 用户默认首页
     */
    var homePage: String? = null

    /**
     * 首页模块顺序
     */
    var moduleConfiguration: String? = null

    /**
     * 默认交易按键
     */
    var defaultTradeBtn: String? = null

    /**
     * 默认副图
     */
    var defaultSubChart: String? = null

    /**
     * 默认美股自定义市场
     */
    var defaultCustomizeUS: String? = null

    /**
     * 默认港股自定义市场
     */
    var defaultCustomizeHK: String? = null

    /**
     * 默认新加坡股市自定义市场
     */
    var defaultCustomizeSI: String? = null

    /**
     * 默认澳股自定义市场
     */
    var defaultCustomizeAU: String? = null

    /**
     * 默认A股自定义市场
     */
    var defaultCustomizeCN: String? = null

    /**
     * 默认英国股市自定义市场
     */
    var defaultCustomizeUK: String? = null

    /**
     * 盘前盘后
     */
    var chartWithPrepost: String? = null

    /**
     * 全天候成交量
     */
    var chartWithOvernight: String? = null

    /**
     * guestID
     */
    var guestId: String? = null

    /**
     * 主图默认指标
     */
    var mainChartIndicator: String? = null

    /**
     * 副图默认指标
     */
    var subChartIndicator: String? = null

    /**
     * Several keys differ from the field names: stockDetailPage goes out as symbolPageType,
     * invitedCode as invitedBy and follower as followers. Renaming a field therefore leaves the
     * key unchanged, while editing a put string changes what is reported.
     */
    override fun toJSONProperties(): JSONObject {
        val json = JSONObject()
        try {
            json.put("region", region)
            json.put("edition", edition)
            json.put("license", license)
            json.put("license_bi", licenseBi)
            json.put("symbolPageType", stockDetailPage)
            json.put("discoverTabType", discover)
            json.put("status", status)
            json.put("invitedBy", invitedCode)
            json.put("watchlistCount", watchlistCount)
            json.put("appChartHeight", appChartHeight)
            json.put("appSkin", appSkin)
            json.put("appLanguage", appLanguage)
            json.put("appColorPref", appColorPref)
            json.put("channel", channel)
            json.put("following", following)
            json.put("followers", follower)
            json.put("level", level)
            json.put("nickName", nickName)
            json.put("titleTranslate", titleTranslate)
            json.put("homePage", homePage)
            json.put("moduleConfiguration", moduleConfiguration)

            json.put("contentTranslate", contentTranslate)
            json.put("push", push)
            json.put("systemFontScale", fontScale)
            json.put("appName", appName)
            json.put("platform", platform)
            json.put("badge", badge)
            json.put("default_trade_button", defaultTradeBtn) // 默认交易按键
            json.put("default_sub_chart", defaultSubChart) // 默认副图
            json.put("default_customize_us", defaultCustomizeUS) // 默认美股自定义市场
            json.put("default_customize_hk", defaultCustomizeHK) // 默认港股自定义市场
            json.put("default_customize_si", defaultCustomizeSI) // 默认新加坡股市自定义市场
            json.put("default_customize_au", defaultCustomizeAU) // 默认澳股自定义市场
            json.put("default_customize_cn", defaultCustomizeCN) // 默认A股自定义市场
            json.put("default_customize_uk", defaultCustomizeUK) // 默认英国股市自定义市场
            json.put("chart_prepost", chartWithPrepost) // 盘前盘后
            json.put("chart_overnight", chartWithOvernight) // 全天候成交量
            // appLanguage is written a second time here, so the appLanguage and user_app_language
            // keys carry the same value.
            json.put("user_app_language", appLanguage)
            json.put("user_system_language", systemLanguage)
            json.put("guest_id", guestId)
            // The device id is not a field; it is read from AndroidUtil on each call.
            json.put("deviceId", AndroidUtil.getDeviceId())

            // 保存指标
            json.put("mainchart_indicator", mainChartIndicator)
            json.put("subchart_indicator", subChartIndicator)

            // 会员相关参数
            MembershipModel.addUserProfile(json)

            // This check runs after MembershipModel.addUserProfile, so any keys that call writes
            // are scanned as well. It only runs when Volatiles.isOnlineVersion() returns false,
            // and it only logs. For example, a 101-character nickName produces one L.e line but
            // stays in the JSON unchanged.
            if (!Volatiles.isOnlineVersion()) {
                // names() returns null for an empty object, and the let guard skips that case.
                val keys = json.names()
                keys?.let {
                    for (i in 0 until it.length()) {
                        val key = keys.getString(i)
                        if (json.getString(key).length > 100) {
                            L.e("UserProfileCons属性${keys.getString(i)}值超长， 会导致上报失败！！！！！！ 上限为100")
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception from a put or from the length check is logged, and the object built up
            // to that point is still returned.
            L.exception(e)
        }

        return json
    }

    companion object {

        @JvmStatic
        fun build(block: UserProfileCons.() -> Unit): UserProfileCons {
            return UserProfileCons().apply(block)
        }

        /**
         * Turns KernelPrefs.isRedDown() into the label stored in appColorPref: true gives 绿涨红跌 and
         * false gives 红涨绿跌.
         */
        fun getAppColorPref(): String {
            return if (KernelPrefs.isRedDown()) "绿涨红跌" else "红涨绿跌"
        }

        /**
         * Flags are checked in priority order and the first true one wins. Deposit true with
         * tourist true still gives 入金, all three false gives 注册, and only a tourist with neither
         * live flag gives 匿名.
         */
        fun getStatus(isAnyLiveDeposit: Boolean, isAnyLiveOpened: Boolean, isTourist: Boolean): String {
            return when {
                isAnyLiveDeposit -> "入金"
                isAnyLiveOpened -> "开户"
                !isTourist -> "注册"
                else -> "匿名"
            }
        }

    }
}
