/*
 * Collects page-name labels as compile-time string constants in one companion object. They cover
 * stock, news and notice detail pages, order placing, sign-in and verification screens,
 * phone-number change steps, fund and bond pages, FCN pages and debit card states. Java reads each
 * one as a static field of PageView.
 */
package base.stock.consts

class PageView {
    companion object {
        const val STOCK_DETAIL = "标的详情页"
        const val NEWS_DETAIL = "资讯详情页"
        const val NOTICE_DETAIL = "公告详情页"
        /**
         * This label and STOCK_DETAIL_ALL_NOTICE start with a different prefix than STOCK_DETAIL.
         * The NEWS, NOTICE and TWEET entries below start with the full STOCK_DETAIL text plus a
         * hyphen, so a prefix match on STOCK_DETAIL matches only those three and STOCK_DETAIL
         * itself.
         */
        const val STOCK_DETAIL_IMPORTANT_NOTICE = "个股-重要公告"
        const val STOCK_DETAIL_IMPORTANT_NOTICE_SUB_LIST = "重要公告二级列表"
        const val STOCK_DETAIL_ALL_NOTICE = "个股-全部公告"
        const val STOCK_DETAIL_NEWS = "标的详情页-资讯"
        const val STOCK_DETAIL_NOTICE = "标的详情页-公告"
        const val STOCK_DETAIL_TWEET = "标的详情页-新帖"
        const val STOCK_DETAIL_FCN_TAB = "个股页FCNtab"
        const val ORDER_DETAIL = "订单详情页"

        const val PLACE_ORDER_PRO = "pro版下单页"


        const val TEL_CODE_DIALOG = "区号框"
        const val ACCOUNT_SIGN_IN = "账号登录页"
        const val PHONE_SIGN_IN = "手机账号登录页"
        const val PHONE_SMS_SIGN_IN = "手机验证码登录注册页"

        const val EMAIL_SIGN_IN = "邮箱账号登录页"
        const val EMAIL_SIGN_UP = "邮箱注册页"
        const val EMAIL_SIGN_UP_VERIFY_CODE = "邮箱注册验证码页"

        const val AUTH_CAPTCHA = "图形验证码"
        const val AUTH_SMS_VERIFY = "短信验证码页面"
        const val AUTH_BIND_EMAIL = "绑定邮箱页面"
        const val AUTH_BIND_PHONE = "绑定手机号页面"
        const val AUTH_AGREEMENT_DIALOG = "隐私协议弹窗"


        const val CHANGE_PHONE_SELECT_VERIFY = "验证方式选择页"
        const val CHANGE_PHONE_CARD_VERIFY = "证件验证页"
        const val CHANGE_PHONE_KEY_VERIFY = "老虎令牌验证页"
        const val CHANGE_PHONE_EMAIL_VERIFY = "邮箱验证页"
        const val CHANGE_PHONE_SMS_VERIFY = "短信验证页"
        const val CHANGE_PHONE_INPUT_PASSWORD = "密码输入页"
        const val CHANGE_PHONE_BIND_NEW_PHONE = "绑定新手机号页"

        const val BOND_ZONE = "app财富页-国债专区页"
        const val FUND_DIVIDEND_RANK = "分红榜单列表页"
        const val FUND_RSP_TRADE = "基金定投下单页"
        const val FUND_RSP_SELECT_PAYMENT = "选择支付方式页"
        const val FUND_RSP_RESULT = "基金定投下单完成页"
        const val FUND_HOME = "财富首页"
        const val FUND_RANK_LIST = "基金列表页面"
        const val FUND_DETAIL = "基金详情页"
        const val FUND_BUY = "基金申购页"
        const val FUND_SELL = "基金赎回页"
        const val FUND_ORDER = "基金交易记录"
        const val FUND_COMPARE = "基金对比首页"
        const val FUND_COMPARE_DETAIL = "基金对比结果页"

        const val FCN_HOME = "FCN专区"
        const val FCN_DETAIL = "FCN详情页"

        const val FUND_TRADE_RANK = "交易榜单列表页"

        /**
         * The four debit card labels share the leading text and differ only after it. Three of
         * them carry their state in full-width parentheses, so only an exact string comparison
         * tells the states apart.
         */
        const val DEBIT_CARD_NONE_PAGE = "debit card未开卡主页"
        const val DEBIT_CARD_HOME_PAGE = "debit card主页（已开卡）"
        const val DEBIT_CARD_HOME_PAGE_EXPIRED = "debit card主页（过期）"
        const val DEBIT_CARD_HOME_PAGE_FROZEN = "debit card主页（锁定）"

    }
}
