package base.stock.tiger.trade

import base.stock.tiger.trade.model.TigerAccountModel

/** The headers that authorize a trade request with the current trade token; read on every use. */
val tradeHeader: Map<String, String>
    get() = TigerAccountModel.getTradeHeader()
