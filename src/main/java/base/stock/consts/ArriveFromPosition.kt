/*
 * Holds Chinese labels for where a user arrived from, mostly market tabs, plus getBehaviorType,
 * which narrows an incoming string to a known tab label.
 */
package base.stock.consts

/**
 * 该文件用于存放通用静态常量
 */
class ArriveFromPosition {
    companion object {

        const val PORTFOLIO = "自选tab"
        const val US = "美股tab"
        const val HK = "港股tab"
        const val CN = "沪深tab"
        const val AU = "澳洲tab"
        const val UK = "伦敦tab"
        const val FUTURE = "期货tab"
        const val GLOBAL = "全球tab"
        const val NZ = "新西兰tab"
        const val SGP = "新加坡tab"
        const val UNKNOWN = "unknown"
        const val MATERIAL = "物料-"
        const val H5_ACTIVITY = "活动-"
        const val HELP = "客服"
        const val OPEN_ACCOUNT = "开户tab-马上开户"
        const val FCN = "FCNtab"

        // 账户tab，马上开户跳转开户页
        const val TIGER_ACCOUNT_OPEN_ACCOUNT = "老虎账户-马上开户"

        // 注册后，马上立即跳转开户页
        const val SIGNUP_OPEN_ACCOUNT = "注册之后立马跳转开户"

        // 交易，点击交易，马上开户，跳转开户页
        const val STOCK_DETAIL_TRADE_OPEN_ACCOUNT = "交易-马上开户"

        @JvmStatic
        fun getBehaviorType(type: String?): String {
            when (type) {
                PORTFOLIO -> return PORTFOLIO
                US -> return US
                HK -> return HK
                CN -> return CN
                AU -> return AU
                UK -> return UK
                FUTURE -> return FUTURE
                GLOBAL -> return GLOBAL
                SGP -> return SGP
            }
            return UNKNOWN
        }
    }
}
