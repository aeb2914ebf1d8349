package base.stock.tiger.trade.utils

import base.stock.tiger.trade.data.personal.TradeConfigSync

/** True while the user's configuration turns the trade reminders off; TradePrefs then reports them off. */
fun tradeSettingInterceptor(): Boolean = TradeConfigSync.isTradeSettingIntercepted()
