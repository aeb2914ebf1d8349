/*
 * Defines page, tab and list labels, plus one helper that joins a page label and an optional
 * component label into one string. The outer companion object holds the page-level labels and
 * getArriveFrom. The nested Position class holds component-level labels. Every label is a
 * compile-time string constant that Java reads as a static field, and @JvmStatic makes
 * getArriveFrom a static method for Java callers.
 */
package base.stock.consts

class StatsArriveFrom {
    companion object {
        const val USER_INFO_PAGE = "个人主页"
        const val STOCK_DETAIL = "个股"
        const val NEWS_DETAIL = "新闻"
        const val MULTI_ASSET = "账户资产页"
        const val MAIN_HOME = "首页"
        const val MAIN_PORTFOLIO = "持仓页"
        const val MAIN_PORTFOLIO_LITE = "Lite持仓页"
        const val MAIN_PORTFOLIO_PRO = "Pro持仓页"
        const val MAIN_MINE = "我的页"
        const val ACCOUNT_OPTIONS = "全部功能页"
        const val PORTFOLIO = "自选"
        const val HK_STOCK = "港股Tab"
        const val SI_STOCK = "新加坡Tab"
        const val US_STOCK = "美股Tab"
        const val A_STOCK = "沪深Tab"
        const val NZ_STOCK = "新西兰"
        const val AU_STOCK = "澳洲Tab"
        const val GLOBAL = "全球tab"
        const val WATCHLIST = "自选Tab"
        const val WATCHLIST_SETTING = "自选行情设置"
        const val QUOTE_SETTING = "行情设置"
        const val DIGICCY = "数字货币Tab"
        const val PACKAGE_SINGAPORE = "新概股Tab"
        const val PACKAGE_AUSTRALIA = "澳概股Tab"
        const val UK_STOCK = "伦敦Tab"

        const val NOTICE = "重要公告"
        /**
         * Some labels here share a value: TOP_POSTS and THEME_DETAIL, ESSEN_LIST and
         * COMMUNITY_FEATURED, and MAIN_PORTFOLIO and FUND_HOLDINGS. A stored label therefore
         * cannot show which constant produced it.
         */
        const val TOP_POSTS = "主题"
        const val FUTURES = "期货Tab"
        const val DISCOVERY_OPPORTUNITY = "机会Tab"
        const val TWEET_DETAIL = "帖子详情"
        const val SUB_NEW_STOCK = "发现次新页"
        const val SUB_NEW_STOCK_TRACE = "次新股追踪二级页"
        const val THEME_SQUARE = "主题广场"
        const val THEME_DETAIL = "主题"

        const val NEWS_PUSH = "资讯-推送"
        const val NEWS_WATCH = "资讯-自选"
        const val IMPORTANT_INFO = "资讯-要闻"
        const val FINANCE_LIVE = "资讯-快讯"
        const val PUSH = "推送"
        const val START_UP = "开屏"
        const val WARM_UP_TASK = "暖场任务"
        const val ESSEN_LIST = "社区-精选"
        const val SEARCH = "搜索"
        const val SEARCH_RESULT = "搜索结果"
        const val SEARCH_RECOMMEND = "搜索推荐"
        const val PORTFOLIO_LITE_MORE_FUNCTION_PAGE = "更多功能页"
        const val PORTFOLIO_PRO_LITE_SETTING_PAGE = "Pro/LIte持仓设置页"
        const val PORTFOLIO_LITE_SELECTE_HOLDING_ITEM_PAGE = "持仓字段自选页"
        const val COMMUNITY_LIVE = "社区直播Tab"
        const val MAIN_PORTFOLIO_SEC = "持仓页-证券"
        const val MAIN_PORTFOLIO_FUT = "持仓页-期货"
        const val MAIN_PORTFOLIO_DIGI = "持仓页-数字货币"
        const val MAIN_PORTFOLIO_FUND = "持仓页-基金"
        const val RISK_PAGE = "风控页"

        const val RANKING_OPTION = "期权榜单"
        const val RANKING_REALTIME = "实时榜单"
        const val RANKING_OTHER = "其他榜单"

        const val COMMUNITY_SYMBOL_POP_TIGERS = "本周推荐虎友页"
        const val COMMUNITY_SYMBOL_POP_TIGER_DETAIL = "用户个股相关帖子页"

        const val COMMUNITY_FEED_FOLLOW = "社区-关注"
        const val COMMUNITY_FEATURED = "社区-精选"
        const val COMMUNITY_TRENDING = "社区-热榜"
        const val COMMUNITY_WEEK_TRENDING = "社区-周榜"
        const val COMMUNITY_RECOMMEND = "社区-推荐"
        const val COMMUNITY_NEW_USER_GUIDE = "社区新用户引导"

        const val HOT_RANK = "热榜"
        const val HOT_DAY = "热榜-日榜"
        const val HOT_WEEK = "热榜-周榜"
        const val HOT_DISCUSSION = "推荐热榜"
        const val RISK_PAGE_SEC = "证券风控页"
        const val RISK_PAGE_FUT = "期货风控页"

        const val FUND = "基金超市"

        const val COMMUNITY_LIVE_SQUARE = "直播广场"
        const val COMMUNITY_LIVE_DETAIL = "直播详情页"
        const val FEED_FOLLOW = "关注"
        const val FEED_RECOMMENDED = "推荐"
        const val FEED_FOLLOW_RECOMMEND = "推荐关注"

        const val DISCOVERY_CALENDAR = "日历"
        const val DISCOVERY_HOT = "热门"
        const val DISCOVERY_STAR_INVESTOR = "发现-交易分享"
        const val FUND_DETAIL = "基金详情"
        const val COMMUNITY_COLLEGE = "社区学堂tab"
        const val COMMUNITY_COLLEGE_VIDEO = "学院视频"
        const val FUND_HOLDINGS = "持仓页"
        const val FOLLOW_MOVEMENT_MORE_PAGE = "关注动态-查看更多"

        /**
         * @param page 页面
         * @param position 组件 可空
         */
        @JvmStatic
        fun getArriveFrom(page: String?, position: String?): String? {

            // A null page returns null whatever position holds. Otherwise position decides the
            // result: page "个股" with position "正文" gives "个股-正文", and with a null position gives
            // "个股" unchanged.
            return if (page != null) {
                // The hyphen is added as is, and many page labels already contain hyphens. For
                // example, "资讯-推送" with "正文" yields "资讯-推送-正文", so splitting at the first hyphen
                // does not recover the page.
                if (position != null) "${page}-${position}"
                else page
            } else null
        }

        const val CREATE_CENTER = "创作中心"
    }

    /**
     * Holds component-level labels of the kind the position parameter describes, read as
     * StatsArriveFrom.Position.NAME. This is a separate scope from the outer constants, so
     * HOT_RANK and SEARCH_RESULT exist in both with different text.
     */
    class Position {
        companion object {
            const val STOCK_DETAIL_CONTENT_EXPOSURE = "个股推广位"
            const val STOCK_DETAIL_DISCUSS_CONTENT_EXPOSURE = "个股讨论推广位"
            /**
             * NEWS_MAIN and TWEET_MAIN hold the same text, as do SEARCH_RECOMMEND and
             * STOCK_DETAIL_COMMUNITY_RECOMMEND. A joined string only tells them apart through its
             * page part.
             */
            const val NEWS_MAIN = "正文"
            const val NEWS_RELATED_STOCK = "相关股票"
            const val TWEET_MAIN = "正文"
            const val OUTER_URL = "站外H5跳转"
            const val HOT_ETF = "热门ETF"
            const val HOT_RANK = "热门交易榜"
            const val TRADE_HOLDING = "持仓"
            const val MER_NAME = "早晚报"
            const val PUSH_INNER_APP = "应用内弹窗"
            const val SEARCH_RECOMMEND = "推荐"
            const val SEARCH_RESULT = "结果"
            const val CONTENT_RECOMMEND = "相关推荐"
            const val ADVISOR = "选股器"
            const val FOLLOW_MOVEMENT_TWEET = "关注动态-列表"
            const val TIGER_EXPERIMENTAL = "老虎实验室"
            const val STOCK_DETAIL_COMMUNITY_RECOMMEND = "推荐"
            const val STOCK_DETAIL_COMMUNITY_LATEST = "最新"
            const val ACTIVE_TODAY = "今日异动"
        }
    }
}
