/*
 * Collects Chinese labels for UI components, grouped by feature area into the nested classes News,
 * Tweet, Quote, Auth, Fund and OrderDetail, each keeping its values as const vals in a companion
 * object. There is no logic here. A label is reached by its full path, such as
 * Component.Auth.BIND_BTN, and only its string value carries through.
 */
package base.stock.consts

class Component {

    /**
     * Two distinct labels, one for NEWS and one for NOTICE.
     */
    class News {
        companion object {
            const val NEWS = "资讯"
            const val NOTICE = "公告"
        }
    }

    class Tweet {
        companion object {
            const val SYMBOL_RANK_ENTRY = "标的榜单入口"
            const val GLOBAL_RANK_ENTRY = "全市场榜单入口"
            const val BULLISH_BTN = "看多按钮"
            const val BEARISH_BTN = "看空按钮"
        }
    }

    /**
     * AU_REFRESH_BTN's value starts with the mixed-case ASCII "Au" before the Chinese text, so an
     * exact match must keep that case.
     */
    class Quote {
        companion object {
            const val AU_REFRESH_BTN = "Au手动刷新按钮"
        }
    }

    /**
     * The largest group, laid out in sections separated by blank lines and a few Chinese comments:
     * binding, verification, T-key, sign-up and sign-in, email switching, and skip.
     */
    class Auth {
        companion object {
            // 绑定
            const val BIND_BTN = "绑定按钮"
            const val CAPTCHA_SLIDER = "图形验证码滑动按钮"
            const val VERIFY_CODE_BTN = "获取验证码按钮"

            const val AGREEMENT_CHECKBOX = "用户协议复选框"
            const val VERIFY_BTN = "验证按钮"
            const val BACK_BTN = "返回按钮"
            const val OTHER_QUESTION = "其他问题"

            const val REATTACH_T_KEY = "重新绑定T令牌"
            const val OPEN_T_KEY = "打开T令牌查看密码"

            const val SIGN_UP_IN_BTN = "注册/登录按钮"
            const val PWD_SIGN_IN_BTN = "密码方式登录按钮"
            const val PWD_SIGN_UP_BTN = "密码方式注册按钮"
            const val PHONE_EDIT = "输入手机号码"
            const val VERIFY_CODE_EDIT = "验证码输入框"
            const val VERIFY_CODE_AGAIN = "验证码再次发送按钮"

            const val SWITCH_PHONE_SIGN_IN_BTN = "到手机登录页按钮"
            const val SWITCH_PHONE_BIND_BTN = "手机号绑定切换按钮"
            const val SSO_SIGN_IN_BTN = "三方登录按钮"

            // 切换邮箱
            const val EMAIL_CHOICE_BTN = "邮箱tab按钮"
            const val PHONE_CHOICE_BTN = "手机号tab按钮"
            const val EMAIL_EDIT = "输入邮箱"
            const val EMAIL_SIGN_UP_BTN = "邮箱注册按钮"
            const val SWITCH_EMAIL_BIND_BTN = "邮箱绑定切换按钮"
            /**
             * Shares its value with AUTH_GO_EMAIL, so once only the string is recorded, the two
             * cannot be told apart.
             */
            const val SWITCH_EMAIL_SIGN_UP_BTN = "去邮箱注册按钮"
            const val AGREEMENT_CONFIRM_BTN = "同意协议按钮"
            const val AGREEMENT_CANCEL_BTN = "不同意协议按钮"

            // 跳过
            const val AUTH_SKIP_BTN = "跳过按钮"
            const val ONE_KEY_SIGNIN = "手机号一键登录页"
            const val AUTH_GO_PASSWORD = "去账号登录按钮"
            const val AUTH_GO_EMAIL = "去邮箱注册按钮"

            /**
             * Same value as AUTH_GO_PASSWORD, so anything keyed on the string treats these two as
             * one component.
             */
            const val SWITCH_ACCOUNT_SIGN_IN_BTN = "去账号登录按钮"
        }
    }

    /**
     * Values mix Chinese text with English words and underscores, such as "FundList_Details点击",
     * and must be matched exactly as written.
     */
    class Fund {
        companion object {
            const val HOME_VAULT_COLUMN = "Tiger Vault箭头点击"
            const val HOME_VAULT_ITEM = "Tiger Vault推荐基金点击"
            const val RANK_LIST_TYPE_SELECT = "Fund List选中"
            const val RANK_LIST_ITEM = "Fund List基金点击"
            const val FUND_DETAIL = "基金点击"
            const val DETAIL_INPUT = "基金申购页金额输入框"
            const val ORDER_DETAIL = "FundList_Details点击"
            const val ORDER_QUOTE = "FundList_Quote点击"
            const val ORDER_CANCEL = "FundList_Cancel点击"
            const val REDEEM = "Fund_Redeem点击"
            const val DETAIL_POSITION = "持仓button"
            const val PAYMENT_METHOD = "基金支付方式模块"
            const val ADD_BANK_CARD = "添加银行卡"
            const val COUPON_SELECT = "Fund_Coupon点击"
            const val RSP_TRADE_AGAIN = "再投一笔button"
            const val COUPON_CONFIRM = "Fund_Coupon_confirm点击"
        }
    }
    /**
     * Each value begins with the page name followed by a hyphen, so one label names both the page
     * and the button.
     */
    class OrderDetail {
        companion object {
            const val MODIFY_ORDER = "订单详情页-改单按钮"
            const val CANCEL_ORDER = "订单详情页-撤单按钮"
        }
    }
}
