package base.stock.trade.ui.fingerprint
