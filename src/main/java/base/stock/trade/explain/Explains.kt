/*
 * Declares Explains, an empty class with no members or behavior.
 */
package base.stock.trade.explain

class Explains
