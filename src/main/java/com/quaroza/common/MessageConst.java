package com.quaroza.common;

/**
 * Link types are matched by int value, so the names are only labels. Some values are shared: 7,
 * 13, 24, 30 and 40 each appear twice, and a switch can hold one case per value.
 */
public class MessageConst {
    public static final int TWEET = 1;//观点库 广场
    public static final int NEWS = 2;//资讯
    public static final int COMMENT = 3;//评论
    public static final int IMPORTANT_NEWS = 4;//重要消息
    public static final int ADVISOR = 5;//智囊团 广场
    public static final int STOCK_DETAIL = 6;//个股
    public static final int TOPIC = 7;//跟踪
    public static final int FUT_DETAIL = 7;//期权合约行情页
    public static final int BS_VERIFY = 8;//账户  公司认证
    public static final int CALL = 9;//通用 公共文本区
    public static final int PLAIN_TEXT = 10;//通用 公共文本区
    public static final int FORCE_ORDER = 11;//学院面对面跳转
    public static final int ACADEMY_MATERIAL = 13;//学院资料
    public static final int DEPOSIT = 14;//入金对应消息中心type int类型
    public static final int FORCE_ASSET = 13;	// 跳转资产
    public static final int ORDER_BS = 15;	// 风控协同 BS订单首页
    public static final int ORDER_IB = 16;	// 风控协同 IB订单列表
    public static final int FORCED_LIQUIDATION = 17;	// 风控协同 强平详情
    public static final int MESSAGE_LINK_TYPE_STOCK_NOTICE = 18;// 消息中心跳转-个股 详情

    /**
     * Read marks are a separate code space. Their 1 and 2 coincide with TWEET and NEWS and must
     * not be mixed with link types.
     */
    public static final int MARK_N = 1;//未读
    public static final int MARK_Y = 2;//已读

    public static final int LIVE_VIDEO = 20; //直播楼
    public static final int MARSCO_ORDER_DETAIL = 21; //马斯克订单详情
    public static final int WITHDRAW_DEPOSIT_RECORD = 22; // 入金提金记录
    public static final int COMMENT_REPORT = 24; // 评论小组
    public static final int MODIFY_EMAIL = 24; // 修改邮箱消息->绑定邮箱列表
    public static final int PROMOTION_DETAIL = 25; // 月营销消息详情页
    public static final int MESSAGE_LINK_TYPE_WITHDRAW_REQUEST = 26; // 出金消息
    public static final int MESSAGE_LINK_TYPE_TRADE_TAB = 27; // 知了消息中心跳转
    public static final int OPTION_DETAIL = 28; // 期权详情页
    public static final int QUESTION = 29; // 问财下载的消息中心
    public static final int SPACE = 30; // 个人空间分享过来的观点库
    public static final int ANSWER = 30; // 知了vip回答
    public static final int FUND_RSP = 31; // 基金资料
    public static final int CASH_PLUS = 34; // 理财头寸
    public static final  int IPO_HOME = 33; // IPO打新首页
    public static final  int IPO_HISTORY = 35; // IPO打新历史
    public static final  int IPO_SUB_NEW = 36; // IPO打新
    public static final int COURSE = 38;//下载的轻课程
    public static final int MEMBER_CENTER = 37;//系统消息-会员中心
    public static final int USER_INFO_PAGE = 42;//系统消息-会员中心

    public static final int USER_INFO = 40;//用户card页
    public static final int STOCK_RI_DETAIL = 40;//实时股票详情页
    public static final int LIVE = 41;//直播楼
}
