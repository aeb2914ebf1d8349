/*
 * Holds no fields or behaviour, and instances differ only by identity.
 */
package base.stock.trade.ui.contra.outstandingpositions

class TipsData
