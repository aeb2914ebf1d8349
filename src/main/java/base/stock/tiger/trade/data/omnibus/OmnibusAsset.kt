package base.stock.tiger.trade.data.omnibus

/**
 * Top-level constants, so callers import them by name rather than through a class.
 */
const val OMNIBUS_ACCOUNT_TYPE_MARGIN = "MARGIN"
const val OMNIBUS_ACCOUNT_TYPE_CASH = "CASH"

const val RISK_LOW = "LOW"
const val RISK_MEDIUM = "MEDIUM"
const val RISK_HIGH = "HIGH"
const val RISK_VERY_HIGH = "VERY_HIGH"
const val RISK_HIGHEST = "HIGHEST"

const val PDT_STATUS_NONE = "NONE" //正常
const val PDT_STATUS_NORMAL = "NORMAL" //标记为PDT，PDT保护检查
const val PDT_STATUS_RESTRICTED = "RESTRICTED" //限制
