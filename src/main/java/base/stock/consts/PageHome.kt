/*
 * Defines the tracking labels for the home page and each of its modules, from crypto and news
 * through account, community and the header actions. Most module ids are snake_case strings ending
 * in _mod. Most event labels start with that module's English name followed by a Chinese action,
 * so a new event should follow its group's prefix. Every member is a compile-time constant in the
 * companion object, so no instance or state is involved.
 */
package base.stock.consts

/**
 * Turns off the naming inspection for const properties across the whole class, including its
 * companion.
 */
@Suppress("ConstPropertyName")
class PageHome {
    companion object {
        const val COMPONENT_NAME = "首页"
        const val COMPONENT_CRYPTO_MOD = "cryptos_mod"
        const val COMPONENT_CRYPTO_MORE = "cryptos模块更多按钮"
        const val COMPONENT_ITEM_CLICK = "cryptos模块内容点击"
        /**
         * Unlike the neighbouring click labels, this is a snake_case key rather than a display
         * label, even though it sits among the crypto constants.
         */
        const val COMPONENT_MODULE_POSITION = "show_position"
        /**
         * Slide text for the cryptos module, in the same 模块横划 shape as the other modules.
         */
        const val COMPONENT_SLIDE = "cryptos模块横划"

        //latestNews模块
        const val LATEST_NEWS_MOD = "latestNews_mod"
        /**
         * The latest-news events share the latestNews模块 prefix. Top, Breaking and Watchlist each
         * have one tab-click label and one content-click label.
         */
        const val LATEST_NEWS_MORE_CLICK = "latestNews模块更多按钮"
        const val LATEST_NEWS_TOP_CLICK = "latestNews模块点击Top"
        const val LATEST_NEWS_TOP_CONTENT_CLICK = "latestNews模块Top内容点击"
        const val LATEST_NEWS_BREAKING_CLICK = "latestNews模块点击Breaking"
        const val LATEST_NEWS_BREAKING_CONTEN_CLICK = "latestNews模块Breaking内容点击"
        const val LATEST_NEWS_WATCHLIST_CLICK = "latestNews模块点击Watchlist"
        const val LATEST_NEWS_WATCHLIST_CONTEN_CLICK = "latestNews模块Watchlist内容点击"

        //定投模块
        const val RI_MOD = "定投模块"
        const val RI_MORE_CLICK = "定投模块更多按钮"
        /**
         * This label carries no module prefix, so the string alone does not tie it to the
         * recurring-investment module.
         */
        const val RI_CONTRACT_CLICK = "标的查看按钮"
        const val STRIKE_SAVE_MOD = "期权易上手"
        const val STRUCTURE_NOTES_MOD = "结构化产品"

        //opportunity模块
        const val COMPONENT_OPPORTUNITY_MOD = "opportunity_mod"
        const val COMPONENT_OPPORTUNITY_MORE = "opportunity模块更多按钮"
        const val COMPONENT_OPPORTUNITY_SLIDE = "opportunity模块横划"
        const val COMPONENT_OPPORTUNITY_ACTIVE_MORE = "activeStocks更多按钮"
        const val COMPONENT_OPPORTUNITY_ACTIVE_CONTENT_CLICK = "activeStocks内容点击"
        const val COMPONENT_OPPORTUNITY_TOP_STOCKS_MORE = "topStocks更多按钮"
        const val COMPONENT_OPPORTUNITY_TOP_STOCK_CONTENT_CLICK = "topStocks内容点击"

        //CampaignsModule
        const val CAMPAIGNS_MODE = "rewards_mod"
        const val CAMPAIGNS_INVITE_CLICK = "rewards模块Refer My Friends点击"
        const val CAMPAIGNS_REWARD_CLICK = "rewards模块RewardsCenter点击"
        const val CAMPAIGNS_CENTER_CLICK = "rewards模块CampaignCenter点击"


        const val BASICS_MODE = "basics_mod"

        //BannerModule
        const val BANNER_MOD = "Banner"
        const val BANNER_CLICK = "Banner点击"
        const val BANNER_CLOSE = "Banner关闭"

        //股票模块
        const val COMPONENT_STOCK_MOD = "stocks_mod"
        const val COMPONENT_STOCK_MORE = "stocks模块更多按钮"
        const val COMPONENT_STOCK_CHOICE_CLICK_US = "stocks模块点击US"
        const val COMPONENT_STOCK_CHOICE_CLICK_HK = "stocks模块点击HK"
        const val COMPONENT_STOCK_CHOICE_CLICK_NZ = "stocks模块点击NZ"
        const val COMPONENT_STOCK_CHOICE_CLICK_SG = "stocks模块点击SG"
        const val COMPONENT_STOCK_CHOICE_CLICK_AU = "stocks模块点击AU"

        //USETF
        const val COMPONENT_STOCK_US_INDEX_CLICK = "stocks模块US指数点击"
        const val COMPONENT_STOCK_US_CLICK_MORE = "stocks模块USETF更多点击"
        const val COMPONENT_STOCK_US_CLICK_ITEM = "stocks模块USETF内容点击"

        //HKETF
        const val COMPONENT_STOCK_HK_INDEX_CLICK = "stocks模块HK指数点击"
        const val COMPONENT_STOCK_HK_CLICK_MORE = "stocks模块HKETF更多点击"
        const val COMPONENT_STOCK_HK_CLICK_ITEM = "stocks模块HKETF内容点击"

        //SGETF
        const val COMPONENT_STOCK_SG_INDEX_CLICK = "stocks模块SG指数点击"
        const val COMPONENT_STOCK_SG_CLICK_MORE = "stocks模块SGETF更多点击"
        const val COMPONENT_STOCK_SG_CLICK_ITEM = "stocks模块SGETF内容点击"

        //AUETF
        const val COMPONENT_STOCK_AU_INDEX_CLICK = "stocks模块AU指数点击"
        const val COMPONENT_STOCK_AU_CLICK_MORE = "stocks模块AUETF更多点击"
        const val COMPONENT_STOCK_AU_CLICK_ITEM = "stocks模块AUETF内容点击"

        //NZETF
        const val COMPONENT_STOCK_NZ_INDEX_CLICK = "stocks模块NZ指数点击"


        //资产
        const val ACCOUNT_MOD = "account_mod"
        const val ACCOUNT_MOD_CLICK = "account模块点击"
        const val ACCOUNT_EXPAND_CLICK = "account模块展开按钮"
        const val ACCOUNT_UN_EXPAND_CLICK = "account模块收起按钮"
        const val ACCOUNT_CURRENCY_SWITCH_CLICK = "account模块货币切换"
        const val ACCOUNT_CURRENCY_SWITCH_SELECT_CLICK = "account模块货币切换选择"
        const val ACCOUNT_EYES_CLOSE_CLICK = "account模块眼睛_点击关闭"
        const val ACCOUNT_EYES_OPEN_CLICK = "account模块眼睛_点击开启"
        const val ACCOUNT_SWITCH_CLICK = "account模块切换账户按钮"

        //开户
        const val ACCOUNT_OPEN_MOD = "openAccount_mod"

        //存款
        const val ACCOUNT_DEPOSIT_MOD = "depositFunds_mod"

        //未登录
        const val ACCOUNT_LOGIN_MOD = "login_mod"

        /**
         * These four button labels carry no module prefix, unlike the login button below, which
         * starts with login模块.
         */
        const val ACCOUNT_OPEN_BUTTON = "OpenAccount按钮"
        const val ACCOUNT_TRANSFER_BUTTON = "SharesTransfer-in按钮"
        const val ACCOUNT_FUNDS_BUTTON = "DepositFunds按钮"
        const val ACCOUNT_VIRTUAL_BUTTON = "SimulatedTrading按钮"

        const val ACCOUNT_LOGIN_BUTTON = "login模块Login按钮"
        const val ACCOUNT_MEMBERSHIP_CLICK = "account模块会员等级入口"

        //持仓
        const val PORTFOLIO_MOD = "myPortfolio_mod"
        const val PORTFOLIO_MORE_CLICK = "myPortfolio模块更多按钮"
        const val PORTFOLIO_ITEM_CLICK = "myPortfolio模块持仓点击"

        //college模块
        const val COLLEGE_MOD = "college_mod"
        const val COLLEGE_CONTENT_CLICK = "college模块内容点击"
        const val COLLEGE_MORE_CLICK = "college模块更多按钮"
        const val COLLEGE_SLIDE = "college模块横划"

        //debit_card 模块
        const val DEBIT_CARD_MOD = "debit_card"
        const val DEBIT_CARD_MORE_CLICK = "debit_card模块更多按钮"
        const val DEBIT_CARD_NOT_OPEN_CLICK = "debit_card模块点击未开卡卡片"

        //community模块
        const val COMMUNITY_MOD = "community_mod"
        const val COMMUNITY_CONTENT_CLICK = "community模块内容点击"
        const val COMMUNITY_FOLLOW_BTN_CLICK = "community模块关注按钮"
        const val COMMUNITY_UNFOLLOW_BTN_CLICK = "community模块取消关注按钮"
        const val COMMUNITY_MORE_CLICK = "community模块更多按钮"
        const val COMMUNITY_SLIDE = "community模块横划"
        /**
         * This is a camelCase key rather than an event label, unlike the surrounding community
         * click labels.
         */
        const val COMMUNITY_FOLLOW_STATUS = "communityFollowStatus"

        //顶部的标题
        const val ACTION_CHAT = "首页-快捷帮助中心"
        const val ACTION_SEARCH = "搜索图标"
        const val ACTION_MESSAGE_CENTER = "消息中心图标"
    }
}
