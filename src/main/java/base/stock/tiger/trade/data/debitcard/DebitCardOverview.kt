/*
 * Immutable cashback summary, with every value kept as a nullable string.
 */
package base.stock.tiger.trade.data.debitcard

data class DebitCardOverview(
        val total_cashback: String?, //累计现金返回
        val to_be_redeemed: String?, //可兑换现金
        val period_cashback: String?, //本期已返回现金
        val threshold: String? //现金回赠阈值
)
