/*
 * Position states. Template.get maps each one to its none, long or short item.
 */
package base.stock.tiger.trade.data.option

enum class HoldStatus {
    LONG, SHORT, NONE
}
