/*
 * Enumerates four order kinds: main, additional, basic profit and basic loss.
 */
package base.stock.tiger.trade.data.omnibus

enum class CouponOrderType {
    MainOrder,
    AdditionalOrder,
    BasicProfit,
    BasicLoss
}
