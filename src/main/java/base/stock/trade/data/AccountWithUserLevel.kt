/*
 * Gives account items a mutable user level, red-dot flag and isSVip flag.
 */
package base.stock.trade.data

interface AccountWithUserLevel {
    var userLevel: Int
    var redDot: Boolean
    var isSVip: Boolean
}
