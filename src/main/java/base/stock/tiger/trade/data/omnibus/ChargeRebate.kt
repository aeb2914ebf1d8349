package base.stock.tiger.trade.data.omnibus

/**
 * 交易账单 - 返佣明细
 *
 *
 */

class ChargeRebate {
    /**
     * 返佣类型
     * RebateType
     */
    var category: String? = null
    /**
     * 返佣类型描述
     */
    var categoryDesc: String? = null
    /**
     * 返佣详情
     */
    var details: List<RebateDetail>? = null
}
