package base.stock.trade.ui.currecyexchange

import base.stock.tools.NumberUtil

// 不可用数字
val invalidNumber by NumberUtil::INVALID_NUMBER
