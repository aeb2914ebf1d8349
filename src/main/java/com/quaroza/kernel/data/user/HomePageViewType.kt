/*
 * Enumerates home page sections, each bound to a string resource for its title. getNameString
 * resolves that title, and fromString turns a stored name back into a constant, falling back to
 * NONE.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.DigiccyUtils
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.utils.TigerVaultUtils
import com.quaroza.tigerkernel.R

/**
 * FRESHMAN and NONE carry 0, so they have no title resource of their own.
 */
enum class HomePageViewType constructor(val textRes: Int) {
    FRESHMAN(0), //新手入门
    NONE(0),
    RECOMMEND_STRATEGY(R.string.common_recommend),  // 推荐策略
    ACCOUNT(R.string.common_my_assets),//我的资产(股票)
    TIGER_VAULT(R.string.common_tiger_vault),  // X股
    PORTFOLIO(R.string.mobile_comm_common_my_portfolio),  // 我的基金投资

    WATCHLIST(R.string.mobile_comm_common_watchlist), // 自选组合
    BANNER(R.string.common_banner),  // Banner
    NEWS(R.string.common_latest_news_2),  // 新闻速递
    TIGER_LIVE(R.string.mobile_comm_common_live_stream),  // Stock Live Stream
    OPPORTUNITY(R.string.common_opportunity_1), // 虎牙
    COLLEGE(R.string.common_academy),  // 虎学院
    COMMUNITY(R.string.mobile_comm_common_trending_analysis),  // 热门策略 Trending Analysis
    FUNDS(R.string.common_fund_2),  // 基金
    AUTO_INVEST(R.string.mobile_comm_common_recurring_investment),  // 定投计划 Auto Invest
    TRADIND_SPARKS(R.string.mobile_comm_common_star_investor),  // 名人榜
    STOCKS(R.string.mobile_comm_common_stock),  // 股票
    OPTIONS(R.string.common_options_4),  // 期权
    /**
     * This is evaluated once when the enum class initializes, so it stays fixed for the process;
     * getNameString looks it up again on each call.
     */
    CRYPTOCURRENCY(DigiccyUtils.getDigiccyNameRes()),  // Cryptocurrency
    CAMPAIGNS(R.string.common_rewards_campaigns),  // 活动
    HOTTHEMES(R.string.common_hot_themes),  // 热点主题
    SCREENER(R.string.common_screener_1),  // 选股器
    OPTION_SCREENER(R.string.mobile_comm_common_option_screener),  // 期权选股器
    CALENDAR(R.string.mobile_comm_common_calender),  // 日历
    INVEST(R.string.mobile_comm_common_invest),  // 投资
    BASICS(R.string.mobile_comm_common_learn_basics),  //基础入门
    ORDER_REVIEW(R.string.common_order_approval),//  订单审核
    SHORTCUTS(R.string.mobile_comm_common_shortcuts),  // 快捷操作
    DEBITCARD(R.string.mobile_comm_common_card_name),  // Tiger Card
    STRUCTURE_NOTES(R.string.mobile_comm_common_structure_notes),  // 结构性票据
    STRIKE_SAVE(R.string.mobile_comm_common_strike_save),  // Strike & Save
    WATCHLIST_FOCUS(R.string.mobile_comm_common_watchlist_focus),  // 重点关注
    WATCHLIST_DAILY_CALL(R.string.mobile_comm_common_watchlist_daily_calls)  // 每日策略
    ;

    fun getNameString(): String {
        return when (this) {
            // TIGER_VAULT and CRYPTOCURRENCY read their resource at call time rather than from
            // textRes, so a changed name source takes effect.
            TIGER_VAULT -> ResourceUtil.getString(TigerVaultUtils.getTigerVaultName())
            CRYPTOCURRENCY -> ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes())
            else -> ResourceUtil.getString(textRes)
        }
    }

    companion object {
        /**
         * Matching is exact on the constant name; e.g. "NEWS" gives NEWS, while "news", an unknown
         * name or null gives NONE.
         */
        fun fromString(data: String?): HomePageViewType {
            if (data == null) return NONE
            return try {
                // valueOf throws for unknown names, and the catch below turns that into NONE.
                valueOf(data)
            } catch (e: Exception) {
                NONE
            }
        }
    }
}
