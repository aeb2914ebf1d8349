package base.stock.tiger.trade.data.option

/** The screener's configuration: strategies, their categories and moods. */
class OptionScreenerResponse : OptionsGeekResponse<OptionScreenerConfiguration?>()

/** The strategy matches for a symbol, best first. */
class OptionStrategyResponse : OptionsGeekResponse<StrategyHit?>()
