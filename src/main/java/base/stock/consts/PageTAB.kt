/*
 * Holds fixed text labels for a stocks tab page, a New Zealand home page and the parts of that
 * page, such as the S&P/NZX index entries, ranking columns, heat map and industry tabs. Every
 * member is a const val in one companion object. Each value is therefore a compile-time string
 * placed directly where it is read, and Java reaches it as a static field of PageTAB.
 */
package base.stock.consts

class PageTAB {
    companion object {
        // 页面名称
        const val TAB_PAGE_NAME = "StocksTab_page"
        const val NZ_PAGE = "NZ首页"

        // 组件名称
        const val COMPONENT_TAB = "二级导航栏点击"
        const val NZ_COMPONENT_S_P_NZX_20 = "S&P/NZX 20"
        const val NZ_COMPONENT_S_P_NZX_10 = "S&P/NZX 10"
        const val NZ_COMPONENT_S_P_NZX_50 = "S&P/NZX 50"

        const val NZ_COMPONENT_STAR_STOCK = "明星股"
        const val NZ_COMPONENT_TURNOVER = "成交额"
        const val NZ_COMPONENT_QUOTE_CHANGE = "涨跌幅"
        const val NZ_COMPONENT_VOLUME = "成交量"
        const val NZ_COMPONENT_TURNOVER_RATE = "换手率"
        const val NZ_COMPONENT_AMPLITUDE = "振幅"

        const val NZ_COMPONENT_UP_COUNT = "涨家数"
        const val NZ_COMPONENT_DOWN_COUNT = "跌家数"
        const val NZ_COMPONENT_52_WEEK_NEW_HIGHS = "52周新高"
        const val NZ_COMPONENT_52_WEEK_NEW_LOW = "52周新低"
        const val NZ_COMPONENT_5_MINUTES_UP_AND_DOWN = "5分钟涨跌幅"
        const val NZ_COMPONENT_HEAT_MAP = "热力图Tab"
        const val NZ_COMPONENT_POPULAR_INDUSTRIES = "热门行业Tab"
        const val NZ_COMPONENT_POPULAR_INDUSTRIES_NEXT_LEVEL = "热门行业二级页btn"
        const val NZ_COMPONENT_HEAT_MAP_NEXT_LEVEL = "热力图二级页btn"
        const val NZ_COMPONENT_ACTIVE_STOCKS = "市场_活跃榜单"
        const val NZ_COMPONENT_ETF = "ETF"

        /**
         * These four labels share one leading prefix joined by an underscore, unlike the tab and
         * button labels above, which end in Tab or btn.
         */
        const val NZ_COMPONET_MARKET_HEAT_MAP = "市场_热力图"
        const val NZ_COMPONET_MARKET_POPULAR_INDUSTRIES = "市场_热门行业"
        const val NZ_COMPONET_MARKET_ETF_LIST = "市场_ETF榜单"
        const val NZ_COMPONET_MARKET_COMMON_LIST = "市场_常用榜单"
    }
}
