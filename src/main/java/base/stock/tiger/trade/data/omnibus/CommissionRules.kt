package base.stock.tiger.trade.data.omnibus

import java.util.ArrayList

/**
 *
 * 闪电专项利息利率页
 *
 *
 */

data class CommissionRules (val commissionGroupAttrs: ArrayList<String>?){

    /**
     * 是否是闪电永久豁免佣金
     */
    fun isLifeTimeFree(): Boolean = commissionGroupAttrs?.contains("LIFETIME_FREE")
            ?: false
}
