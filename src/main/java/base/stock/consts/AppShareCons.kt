/*
 * Holds two sets of string constants as companion-object const vals inside the holder class
 * AppShareCons: Channel gives share destinations as short lowercase ASCII keys, and Type gives
 * kinds of shared content as Chinese labels. No code here reads or combines them. Being const val,
 * each value is a compile-time constant, so it can appear in when branches and annotations and is
 * inlined where it is used.
 */
package base.stock.consts

/**
 * 该文件用于存放通用静态常量
 */
class AppShareCons {

    /**
     * All 19 values are distinct, so each value maps back to one constant. A value can differ from
     * its constant's name, for example COPY_LINK is "copy" and OPEN_IN_BROWSER is "browser". Names
     * follow no single case style (telegram, messenger, Line).
     */
    class Channel {
        companion object {
            const val WECHAT = "wechat"
            const val WECHAT_TIMELINE = "wechat_moments"
            const val WEIBO = "weibo"
            const val FACEBOOK = "facebook"
            const val TWITTER = "twitter"
            const val WHATSAPP = "whatsapp"
            const val telegram = "telegram"
            const val QQ = "qq"
            const val QZONE = "qzone"
            const val messenger = "messenger"
            const val SAVE_IMAGE = "save_image"
            const val Line = "line"
            const val MORE_SHARE = "more_share"
            const val COPY_LINK = "copy"
            const val MINI_PROGRAM = "miniprogram"
            const val TIGER = "tiger_community"
            const val OPEN_IN_BROWSER = "browser"
            const val INSTAGRAM = "instagram"
            const val GENERATE_CARD = "generate_card"
        }
    }
    /**
     * Values are Chinese labels rather than ASCII keys, so any match on them depends on the exact
     * characters. All 35 are distinct.
     */
    class Type {
        companion object {
            const val POSITION = "持仓"
            const val PNL_ANALYSIS = "盈亏分析"
            const val ORDER_LIST = "订单成交列表"
            const val PNL_TRADE_DETAIL = "交易明细"
            const val TWEET = "帖子"
            const val H5_SHARE = "H5"
            const val SCREEN_SHOT_SHARE = "截图"
            const val INVITE_LINK = "邀请链接"
            const val INVITE_POSTER = "邀请海报"
            const val BADGE = "徽章"
            const val ACADEMY_LIVE = "学院直播"
            const val ACADEMY_VIDEO = "学院视频"
            const val NEWS = "新闻"
            const val MARKET = "行情"
            const val IPO_SUBSCRIPTION = "新股申购"
            const val IPO_HIT = "新股申购中签"
            const val IPO_FIND_NEW = "发现次新"
            const val WIKI_COMPANY = "公司百科"
            const val WIKI_TERM = "知识百科"
            const val DETAIL_ANALYSIS = "估值分析"
            const val DETAIL_BASE = "基本面分析"
            const val DETAIL_FINANCE = "财务分析"
            const val DETAIL_MAIN = "主营构成"
            const val DETAIL_RETURN = "行情回顾"
            const val DETAIL_TECHNOLOGY = "技术面分析"
            const val DETAIL_INCOME = "利润表"
            const val DETAIL_BALANCE = "资产负债表"
            const val DETAIL_CASH = "现金流量表"
            const val DETAIL_SHORT = "做空数据"
            const val COMMENT = "评论"
            const val HELP = "帮助中心"
            const val JOIN_US = "加入我们"
            const val FINANCE_LIVE = "快讯"
            const val BADGE_ONE_LEVEL = "徽章一级列表"
            const val BADGE_TWO_LEVEL = "徽章二级列表"
        }
    }
}
