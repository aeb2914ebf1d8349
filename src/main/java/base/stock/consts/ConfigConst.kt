/*
 * Groups the string keys for remotely controlled switches into nested classes by app area: Stock,
 * Personal, Trade, Discovery, Communtiy, Others and Setting. Every key is a const val in a
 * companion object. Kotlin reads a key as ConfigConst.Trade.TRADE_FUND, and Java sees it as a
 * static final field of the nested class, so no instance is ever created. Const values are inlined
 * into each caller at compile time, so an edited string reaches only code that is recompiled
 * against it. The classes hold no state and no methods, and nothing here checks that two keys
 * differ.
 */
package base.stock.consts

/**
 * 远程控制的key常量
 *
 */
class ConfigConst {

    /**
     * Keys for the stock detail page. Most values here begin with an underscore, but FUTURE and
     * the POST_TAB_* keys do not, and the constant names do not show this difference, so check the
     * value before reusing a key.
     */
    class Stock {

        companion object {
            const val ANALYSIS_TAB = "_analysis_tab"
            /**
             * The _v1 suffix is part of the key string, so removing or changing it gives a
             * different key rather than another version of this one.
             */
            const val POST_TAB = "_post_tab_v1"
            const val NEWS_TAB = "_news_tab"
            const val PROFILE_TAB = "_profile_tab"
            const val FINANCE_TAB = "_finance_tab"
            const val RELATE_ETF_TAB = "_relate_etf_tab"
            const val INDICES = "_indices"
            const val CONSTITUENT_TAB = "_constituent_tab"
            const val CONTRACT_PROFILE_TAB = "_contract_profile_tab"
            /**
             * The value, _relate_quote_tab, has no future marker even though the constant name
             * does.
             */
            const val FUTURE_RELATE_QUOTE_TAB = "_relate_quote_tab"
            const val NOTICE_TAB = "_notice_tab"
            const val FUTURE = "future"
            /**
             * These five values start with us_ rather than an underscore. Their value prefixes
             * also differ from their names, as POST_TAB_TOP_LIST holds us_post_toplist.
             */
            const val POST_TAB_TOPIC = "us_post_tab_topic"
            const val POST_TAB_RECOMMEND = "us_post_tab_recommend"
            const val POST_TAB_TOP_LIST = "us_post_toplist"
            const val POST_TAB_VOTE = "us_post_tab_vote"
            const val POST_TAB_SELECTOR = "us_post_tab_selector"
        }
    }

    /**
     * Keys for the personal area. Several values do not follow their constant's ME_ prefix:
     * ME_TIGER_COIN holds cn_tigercoin, and ME_MESSAGE_STOCK_NEWS does not start with me_. When
     * tracing a switch, search by the string value rather than by the name.
     */
    class Personal {
        companion object {
            const val ME_HOME_PAGE = "me_home_page_v1"
            const val ME_MARGIN_ACCOUNT = "me_margin_account"
            const val ME_FUND_MALL_ACCOUNT = "me_fund_mall_account"
            const val ME_CASH_PLUS_ACCOUNT = "me_cash_plus_account"
            const val ME_MAINLAND_SOCIAL_ACCOUNT = "me_mainland_social_account"
            const val ME_MESSAGE_INCOME_ALERT = "me_message_income_alert"
            const val ME_MESSAGE_ADJUST_WAREHOUSE_ALERT = "me_message_adjust_warehouse_alert"
            const val ME_MESSAGE_CLERK = "me_message_clerk"
            const val ME_PUSH_SETTING = "me_push_setting"
            const val ME_MESSAGE_STOCK_NEWS = "marsco_app_message_stocknews"
            /**
             * The value keeps an upper-case B. Kotlin string equality is case-sensitive, so a
             * lower-cased copy would be a different key.
             */
            const val ME_BIOMETRIC_RULES = "me_Biometric_rules"
            const val ME_HOME_TIGER_SPACE_ENTRY = "me_home_page_tigerspace_entry"
            const val HOME_PAGE_BADGE_ENTRY = "home_page_badge_entry"
            const val HOME_PAGE_TOPIC_ENTRY = "home_page_topic_entry"
            const val ME_HOME_TIGER_SPACE_CREATE = "me_home_page_tigerspace_creat"
            const val ME_HOME_TIGER_SPACE_LIST = "me_home_page_tigerspace_list"
            /**
             * The constant name and its value spell the word differently, so search by the value
             * when tracing this switch.
             */
            const val ME_VIEW_WOLCOME_PAGE = "me_view_welcome_page"
            const val ME_COMMUNITY_TOOLBAR = "me_community_toolbar"
            const val ME_BLACKLIST = "me_blacklist" //用黑名单开关标识，投顾&Ace黑名单是否开启
            const val ME_HOME_SHOW_BADGE = "me_home_show_badge" //用勋章开关标识，勋章显示icon是否需要打开
            const val ME_TIGER_RULE = "me_tiger_rule" //用虎币开关标识，虎币规则是否显示
            const val ME_TIGER_COIN = "cn_tigercoin" //用于个人主页-查看虎币积分
            const val HOME_PAGE_BADGE_TAG = "community_badge" //用于个人主页-勋章标签开关
            const val ME_HOME_PHOTO_PENDANT = "me_home_photo_pendant"
            const val ME_BANNER = "me_banner"
            const val OPEN_ACCOUNT_IM = "openaccount_im"
            const val ME_JOIN_US = "me_join_us"
            const val ME_HOME_MARKET_DATA_PRICE = "me_home_market_data_price"
            const val ACCOUNT_DESCRIPTION = "account_description"
            /**
             * The value carries a setting_general_ prefix, yet it sits in Personal and not in the
             * Setting group.
             */
            const val PERSONALIZED_SWITCH = "setting_general_personalizedswitch"
        }
    }

    /**
     * Keys for trading features. Six of the ten values use a functions_ prefix, the three
     * TRADE_PAPER_* keys keep trade_, and TRADE_PRICING_PLAN has neither.
     */
    class Trade {
        companion object {
            const val TRADE_PAPER_REWARD = "trade_paper_reward"
            const val TRADE_PAPER_ACTUAL = "trade_paper_actual"
            const val TRADE_PAPER_COLLEGE = "trade_paper_college"
            const val TRADE_FUND = "functions_fund"
            const val TRADE_TRANSFER_STOCK = "functions_transfer_stock"
            const val TRADE_PRICING_PLAN = "pricing_plan"
            /**
             * The three TRADE_ACCOUNT_CERT_* values differ in both of their last two segments, not
             * just the suffix the constant names show.
             */
            const val TRADE_ACCOUNT_CERT_AI = "functions_tbsg_ai"
            const val TRADE_ACCOUNT_CERT_PI = "functions_tbnz_pi"
            const val TRADE_ACCOUNT_CERT_WI = "functions_afsl_wi"
            const val TRADE_PLEDGE_FINANCING = "functions_pledge_financing"
        }
    }

    /**
     * Keys for the discover area. Not all of them start with discover_: DISCOVER_HOT_IPO_US holds
     * ipo_usipo, and the IPO news, rules and summary keys at the end use functions_.
     */
    class Discovery {
        companion object {
            const val DISCOVER_HOT_STOCK = "discover_hot_stock"
            const val DISCOVER_HOT_TAG = "discover_hot_tag"
            const val DISCOVER_HOT_BANNER = "discover_hot_banner"
            const val DISCOVER_HOT_THEME = "discover_hot_theme"
            const val DISCOVER_HOT_IPO_US_AGREEMENT = "discover_hot_ipo_us_agreement"
            const val DISCOVER_HOT_IPO_HK_AGREEMENT = "discover_hot_ipo_hk_agreement"
            const val DISCOVER_HOT_TIGER_FOLLOW = "discover_hot_tiger_follow"
            const val DISCOVER_HOT_TIGER_ETF = "discover_hot_tiger_etf"
            const val DISCOVER_HOT_TRENDING_POST = "discover_hot_trending_post"
            const val DISCOVER_HOT_IPO = "discover_hot_ipo"
            const val DISCOVER_HOT_IPO_US = "ipo_usipo"
            const val DISCOVER_HOT_IPO_SG = "discover_hot_ipo_sg2"
            /**
             * Holds the same string as DISCOVER_CALENDAR_IPO_CALENDAR, so both names address one
             * switch, and changing either value alone would split them.
             */
            const val DISCOVER_HOT_IPO_CALENDA = "discover_calendar_ipo_calendar"
            const val DISCOVER_CHANCE_TIGER_RESEARCH = "discover_chance_tiger_research"
            const val DISCOVER_CHANCE_SEAT_TRACKING = "discover_chance_seat_tracking"
            const val DISCOVER_CHANCE_HOT_PICKS = "discover_chance_hot_picks"
            const val DISCOVER_CHANCE_CHOICE_STOCK = "discover_chance_choice_stock"
            const val DISCOVER_CHANCE_MOST_ACTIVE = "discover_chance_most_active"
            const val DISCOVER_CHANCE_OPT_ACTIVE = "discover_chance_opt_active"
            const val DISCOVER_CHANCE_SCREENER = "discover_chance_screener"
            const val DISCOVER_CHANCE_PERIOD_WINNER = "discover_chance_period_winner"
            const val DISCOVER_CHANCE_PERIOD_LOSER = "discover_chance_period_loser"
            const val DISCOVER_CHANCE_QUANT_SCREENER = "discover_chance_quant_screener"
            const val DISCOVER_CALENDAR_MAJOR_EVENT = "discover_calendar_major_event"
            const val DISCOVER_CALENDAR_EARNINGS_CALENDAR = "discover_calendar_earnings_calendar"
            /**
             * The value is spelled as written here, so it must be copied exactly rather than
             * rebuilt from the neighbouring calendar keys.
             */
            const val DISCOVER_CALENDA_MACRO_ECONOMY = "discover_calenda_macro_economy"
            const val DISCOVER_CALENDAR_IPO_CALENDAR = "discover_calendar_ipo_calendar"
            /**
             * The value puts company_action before calendar, unlike the word order of the constant
             * name.
             */
            const val DISCOVER_CALENDAR_COMPANY_ACTION = "discover_company_action_calendar"
            const val DISCOVER_CALENDAR_MARKET_OVERVIEW = "discover_calendar_market_overview"
            const val DISCOVER_FUND_MALL_FIVE_STAR = "discover_fund_mall_five_star"
            /**
             * MARKET_NEWS through INTRODUCTION drop the DISCOVER_ name prefix, but their values
             * still start with discover_fund_mall_.
             */
            const val MARKET_NEWS = "discover_fund_mall_news"
            const val FUND_CONSULT = "discover_fund_mall_consult"
            const val COLLEGE = "discover_fund_mall_class"
            const val INTRODUCTION = "discover_fund_mall_introduce"
            const val HK_IPO_SUMMARY = "functions_hkpo_summary"
            const val US_IPO_NEWS = "functions_uspo_news"
            const val US_IPO_RULES = "functions_uspo_rules"
            const val HK_IPO_NEWS = "functions_hkpo_news"
            const val HK_IPO_RULES = "functions_hkpo_rules"
            const val SG_IPO_NEWS = "functions_sgpo_news"
            const val SG_IPO_RULES = "functions_sgpo_rules"
        }
    }

    /**
     * Communtiy 模块的开关key
     */
    class Communtiy {
        /**
         * Despite the group name, not every value starts with community_:
         * COMMUNITY_USER_PUBLIC_TAB_QA uses me_, and IPO_TOPIC_ENTRY uses functions_.
         */
        companion object {
            const val COMMUNITY_TAB_FOLLOW = "community_tab_follow_v1"
            const val COMMUNITY_TAB_RECOMMEND = "community_tab_recommend_v1"
            const val COMMUNITY_TAB_FOLLOW_RECOMMEND = "community_tab_follow_recommend"
            const val COMMUNITY_TAB_FOLLOW_RELATION = "community_tab_follow_relation"
            const val COMMUNITY_TAB_FOLLOW_MY_TOPIC = "community_tab_follow_mytopic"
            const val COMMUNITY_SPACESTATION = "community_tab_recommend_spacestation"
            const val COMMUNITY_RECOMMEND_TOPIC = "community_tab_recommend_topic"
            const val COMMUNITY_RECOMMEND_HOT = "community_tab_recommend_hot"
            const val COMMUNITY_TAB_EXTRA = "community_extratab"
            const val COMMUNITY_TAB_COLLEGE = "community_tab_academy"
            const val COMMUNITY_TAB_LIVE = "community_livetab"
            const val COMMUNITY_HOTCONTENT = "community_hotcontent"
            const val COMMUNITY_ENTERPRISE = "community_enterprise"
            const val COMMUNITY_FUNCTION = "community_function"
            const val COMMUNITY_COLLEGE_HEADER = "community_college_header"
            const val COMMUNITY_DAILY_REFERENCE = "community_dailyreference"
            const val COMMUNITY_SHARE_CARDS = "community_sharecards"
            const val COMMUNITY_BULLISH_BEARISH = "community_bullish_bearish"
            const val COMMUNITY_FOLLOW_THEME = "community_tab_follow_theme"
            const val COMMUNITY_NEWS_RELATED_STOCK = "community_news_related_stock"
            const val COMMUNITY_NEWS_RELATED_RECOMMEND = "community_news_related_recommend"
            /**
             * COMMUNITY_NEWS_BELOW_COMMENT and COMMUNITY_NEWS_BELOW_COMMENT_SECTION hold the
             * identical string, so either name reads the same switch, and both must change
             * together.
             */
            const val COMMUNITY_NEWS_BELOW_COMMENT = "community_news_below_comment_section_v1"
            const val COMMUNITY_NEWS_BELOW_COMMENT_SECTION = "community_news_below_comment_section_v1"
            const val COMMUNITY_NEWS_SHARES_BUTTON = "community_news_shares_button"
            const val COMMUNITY_NEWS_TRANSLATE_BUTTON = "community_news_translate_button"
            const val COMMUNITY_NEWS_ASSISTANT = "community_news_assistant_v1"
            const val COMMUNITY_NEWS_PUSH = "community_news_push"
            const val COMMUNITY_NEWS_LIVE = "community_news_live"
            const val COMMUNITY_NEWS_HOT_EVENT = "community_news_hot_event_v1"
            const val COMMUNITY_QUOTE_MESSAGECENTER = "community_quotemessagecenter"
            const val COMMUNITY_NEWS_COMMENT_BOX = "community_news_comment_box_v1"
            const val COMMUNITY_PREDICTIONS_RANKING = "community_predictions_ranking"
            /**
             * The COMMUNITY_TWEET_* names map to values that say post instead of tweet.
             */
            const val COMMUNITY_TWEET_RELATE_RECOMMEND = "community_post_related_recommend"
            const val COMMUNITY_TWEET_RELATE_COURSE = "community_post_related_course"
            const val COMMUNITY_TWEET_HOT_TAG = "community_post_hot_tag"
            const val COMMUNITY_TWEET_HUBI_TAG = "community_post_hubi_tag"
            const val COMMUNITY_TWEET_HUBI_GIVE = "community_post_hubi_give"
            const val COMMUNITY_POST_TOPIC = "community_post_topic"

            /**
             * The value contains community only once, although the constant name repeats it.
             */
            const val COMMUNITY_COMMUNITY_TIGERGPT_SEARCH = "community_tigergpt_search"

            //Acemode
            const val COMMUNITY_ACE_ONLY = "community_aceonly"
            const val COMMUNITY_USER_PUBLIC_TAB_QA = "me_community_toolbar_qa"

            const val IPO_TOPIC_ENTRY = "functions_ipo_topic_entry"
        }
    }

    /**
     * Keys that sit in no area group, mostly for posting, sharing and news actions. Their value
     * prefixes vary, for example me_ and integral_.
     */
    class Others {
        companion object {
            const val NEWS_POST = "news_post_v1"
            const val NEWS_POST_ADD_TOPIC = "news_post_addtopic"
            const val NEWS_POST_VOTE = "news_post_vote"
            const val NEWS_POST_MORE = "news_post_more"
            const val NEWS_POST_ADD_VIDEO_LINK = "news_post_videolink"
            const val ME_TRADE_LEVEL = "me_acetrader"
            const val NEWS_FAVORITE = "news_favorite"
            const val SHARE_MINIPROGRAM = "share_miniprogram"
            const val SHARES_TO_TIGER = "shares_to_tiger_v1"
            const val NEWS_INTEGRAL_TASK = "integral_task"
            const val SEARCH_CONTENT = "search_content"

            /**
             * Marked deprecated at the default level, so any remaining use still compiles but with
             * a warning, and the key string stays available.
             */
            @Deprecated("since 6.8.7")
            const val TRADE_SHARES_HOLD = "trade_shares_hold"
        }
    }

    /**
     * The companion object is empty, so it defines no keys here. It does give Setting.Companion as
     * a target for extension members called as Setting.x.
     */
    class Setting {
        companion object
    }
}
