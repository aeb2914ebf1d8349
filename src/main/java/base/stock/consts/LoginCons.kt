/*
 * Holds the event-name strings for the login, registration, privacy-consent and first-run
 * preference flows, one compile-time constant per page view or tap. Each value is the full label:
 * the page name, a dash and then the action. A value is used exactly as written rather than built
 * from parts. There is no state or behaviour here, and callers read the constants straight from
 * the object.
 */
package base.stock.consts

/**
 * Because these are const members of a Kotlin object, each value is inlined into callers at
 * compile time. Editing a string therefore only takes effect in callers that are rebuilt.
 */
object LoginCons {
    //UV
    const val ONE_KEY_UV = "一键登录页UV"

    //点击其他登录方式
    const val ONE_KEY_OTHER = "一键登录页—点击其他登录方式"
    /**
     * Despite the name, this label records a tap on the one-key login/register button, not a
     * completed login.
     */
    const val ONE_KEY_SUCCESS = "一键登录页—点击一键登录注册"

    //UV
    const val ACCOUNT_LOGIN_UV = "账号登录页UV"

    //点击登录
    const val ACCOUNT_LOGIN_FINISH = "账号登录页-点击登录"

    //点击忘记密码
    const val ACCOUNT_FORGET = "账号登录页-点击忘记密码"

    //点击手机验证码登录
    const val ACCOUNT_TO_VERIFY = "账号登录页-点击手机验证码登录"

    //点击海外手机号登录
    const val ACCOUNT_TO_FOREIGN = "账号登录页-点击海外手机号登录"

    //第三方登录点击
    const val THIRD_LOGIN = "第三方登录"

    //UV
    const val FOREIGN_LOIN_UV = "海外手机登录页UV"

    //海外手机号登录页-点击账号密码登录登录
    const val FOREIGN_LOIN_ACCOUNT = "海外手机登录页-点击账号密码登录登录"

    //海外手机号登录页-点击登录
    const val FOREIGN_LOIN_FINISH = "海外手机登录页-点击登录"

    //海外手机号登录页-忘记密码
    const val FOREIGN_LOIN_FORGET = "海外手机登录页-忘记密码"

    //海外手机号登录页-点击验证码登录
    const val FOREIGN_LOIN_PHONE_VERIFY = "海外手机登录页-点击验证码登录"

    //行情-自选tab曝光
    const val PORTOFOLIO_UV = "行情-自选tab曝光"

    //UV
    const val PHONE_VERIFY_UI = "手机验证码注册登录页UV"

    //手机验证码注册页—点击获取验证码
    const val PHONE_VERIFY_SEND = "手机验证码注册页—点击获取验证码"

    //手机验证码注册页—点击“登录/注册”
    const val PHONE_VERIFY_SUCCESS = "手机验证码注册页—点击“登录/注册”"

    //手机验证码注册页—点击邮箱注册
    const val PHONE_VERIFY_EMAIL = "手机验证码注册页—点击邮箱注册"

    //手机验证码注册页—点击账号密码登录
    const val PHONE_VERIFY_TO_ACCOUNT = "手机验证码注册页—点击账号密码登录"

    //强制隐私弹框曝光
    const val PRIVATE_DIALOG = "强制隐私弹框曝光"

    //点击不同意并退出
    const val PRIVATE_CANCEL = "强制弹框—点击不同意并退出"

    //点击同意
    const val PRIVATE_CONFIRM = "强制弹框—点击同意"

    //点击我有推荐人
    const val RECOMMEND_CLICK = "点击我有推荐人"

    //花一分钟了解您模块—个股选择页—曝光
    const val GUIDE_STOCK_UV = "花一分钟了解您-个股选择页-曝光"

    //花一分钟了解您模块—个股选择页—点击任意个股
    const val GUIDE_STOCK_SELECT = "花一分钟了解您-个股选择页-点击任意个股"

    //花一分钟了解您模块—个股选择页—点击进入体验
    const val GUIDE_STOCK_ENTER = "花一分钟了解您-个股选择页-点击进入体验"

    //花一分钟了解您模块—国家选择页—曝光
    const val GUIDE_COUNTRY_SELECT = "花一分钟了解您-国家选择-曝光"

    //花一分钟了解您模块—国家选择页—点击下一步
    const val GUIDE_COUNTRY_NEXT = "花一分钟了解您-国家选择-点击下一步"

    //花一分钟了解您模块—喜好选择页-曝光
    const val GUIDE_FIRST_UV = "花一分钟了解您-喜好选择页曝光"

    //花一分钟了解您模块—喜好选择页-点击使用浅色主题
    const val GUIDE_FIRST_LIGHT = "花一分钟了解您-喜好选择页-点击使用浅色主题"

    //花一分钟了解您模块—喜好选择页-跳过
    const val GUIDE_FIRST_SKIP = "花一分钟了解您-喜好选择页-跳过"

    //花一分钟了解您模块—喜好选择页-下一步
    const val GUIDE_FIRST_NEXT = "花一分钟了解您-喜好选择页-下一步"
}
