/*
 * Holds an order's status and its description; both may be null.
 */
package base.stock.tiger.trade.data.debitcard

class DebitCardOrderStatus {
    var orderStatus:String? = null
    var description:String? = null
}
