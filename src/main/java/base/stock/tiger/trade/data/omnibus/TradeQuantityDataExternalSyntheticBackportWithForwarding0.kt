/*
 * Declares an empty class in this package with no members or behavior.
 */
package base.stock.tiger.trade.data.omnibus

class TradeQuantityDataExternalSyntheticBackportWithForwarding0
