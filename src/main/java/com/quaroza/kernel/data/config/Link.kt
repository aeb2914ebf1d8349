/*
 * Holds web link strings for account capabilities as plain properties, and builds fallback links
 * under the AMS base URL. The SYEP getters prefer a stored link and fall back to the shared
 * capability path when it is empty. The companion builds that path from a link code plus an
 * optional close suffix.
 */
package com.quaroza.kernel.data.config

import com.quaroza.kernel.api.Api

class Link {

    // 签署期权
    var opened: String = ""
    // 签署信用
    var margin: String = ""
    // 个人信息
    var permission: String = ""
    // 澳洲开户
    var au_stock: String = ""
    // 数字货币
    var digital_currency: String = ""
    // 期货
    var future: String = ""
    var digi_fut: String = ""
    var option: String = ""
    // 美股场外
    var us_otc: String = ""
    // 碎股
    var fraction_share: String = ""
    // 新加坡CLC
    var sg_dlc: String = ""
    // 新加坡缩水指数合约ai
    var sg_ai: String = ""
    // 港股储蓄（证券）
    var hk_pi: String = ""
    // 澳洲wi(digiccy 是否开通，final 0：非，1开通)
    var au_wi: String = ""
    // 美股年金
    private var syep: String = ""
    private var syep_close: String = ""

    val reset_password:String=""

    val deposit:String=""

    val withdraw:String=""

    val funding_history:String=""

    val acats:String=""

    val acats_history:String=""

    /**
     * Returns syep when it is set; an empty value switches to the generic application path for the
     * code syep.
     */
    fun getSyepLink(): String {
        if (syep.isNotEmpty()) {
            return syep
        }
        return getCommonLink("syep")
    }

    fun getSyepCloseLink(): String {
        if (syep_close.isNotEmpty()) {
            return syep_close
        }
        // Example: with syep_close empty, this returns the base URL plus
        // /accounts/capability/{customer_id}/application/syep/close, with {customer_id} left
        // unfilled.
        return getCommonLink("syep", true)
    }

    companion object {

        /**
         * 通用权限申请链接，isClose 为 true 时指向关闭页
         */
        @JvmStatic
        fun getCommonLink(linkCode: String, isClose: Boolean = false): String {
            return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/{customer_id}/application/$linkCode" + (if (isClose) "/close" else "")
        }

        /**
         * 数字货币
         */
        @JvmStatic
        fun getDigiccyLink(): String {
            return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/{customer_id}/crypto/hk-crypto"
        }
    }
}
