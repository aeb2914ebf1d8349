/*
 * Builds tracking keys by putting the literal prefix TRACK___ before the name of each listed Event
 * constant. The values are computed from Event.X.name when the object initialises, so they are
 * plain vals rather than const. @JvmField exposes each one as a static field, which Java reads
 * directly without a getter. Each key follows whatever the matching Event name returns.
 */
package base.stock.consts

/**
 * 由LocalBroadcast到达的事件名加上 "TRACK___" 前缀得到的埋点key
 */
object LocalBroadcastMonitorTrackEvent {
    @JvmField
    val TRACK_STOCK_CHART_DATA_NEW = "TRACK___" + Event.STOCK_CHART_DATA_NEW.name
    @JvmField
    val TRACK_ORDER_LIST_ALL_TODAY_OMNIBUS = "TRACK___" + Event.ORDER_LIST_ALL_TODAY_OMNIBUS.name
    @JvmField
    val TRACK_ASSETS_ALL_OMNIBUS = "TRACK___" + Event.ASSETS_ALL_OMNIBUS.name
    @JvmField
    val TRACK_OMNIBUS_OPT_CONTRACT_INFO = "TRACK___" + Event.OMNIBUS_OPT_CONTRACT_INFO.name
    @JvmField
    val TRACK_POSITION_ALL_OMNIBUS_FUTURE = "TRACK___" + Event.POSITION_ALL_OMNIBUS_FUTURE.name
    @JvmField
    val TRACK_LOAD_FUTURE_QUOTES = "TRACK___" + Event.LOAD_FUTURE_QUOTES.name
    /**
     * If Event.MARKET_TODAY.name returns MARKET_TODAY, this key holds TRACK___MARKET_TODAY, with
     * three underscores taken from the prefix.
     */
    @JvmField
    val TRACK_MARKET_TODAY = "TRACK___" + Event.MARKET_TODAY.name
    @JvmField
    val TRACK_WI_DETAIL_DATA = "TRACK___" + Event.WI_DETAIL_DATA.name
    @JvmField
    val TRACK_STOCK_DETAIL_MARKET_DISTRIBUTION = "TRACK___" + Event.STOCK_DETAIL_MARKET_DISTRIBUTION.name
    @JvmField
    val TRACK_STOCK_DETAIL_TRADE_TICK = "TRACK___" + Event.STOCK_DETAIL_TRADE_TICK.name
    @JvmField
    val TRACK_STOCK_DETAIL_MARKET_TEN = "TRACK___" + Event.STOCK_DETAIL_MARKET_TEN.name
    @JvmField
    val TRACK_PORTFOLIO_LIST_DATA = "TRACK___" + Event.PORTFOLIO_LIST_DATA.name
    @JvmField
    val TRACK_USER_UNREAD_MSG_COUNT = "TRACK___" + Event.USER_UNREAD_MSG_COUNT.name
}
