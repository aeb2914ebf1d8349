/*
 * One screener hit: the underlying symbol, the matched strategy, its price and market, and its
 * candidate options.
 */
package base.stock.tiger.trade.data.option

class StrategyHit {
    var symbol: String? = null
    var strategy: OptionStrategy? = null
    var latestPrice: Double = 0.0
    var market: String? = null
    var options: List<StrategyOption>? = null
}
