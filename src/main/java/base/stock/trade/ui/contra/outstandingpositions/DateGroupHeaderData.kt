package base.stock.trade.ui.contra.outstandingpositions

/**
 * A row of the outstanding list that heads the positions of one trade date; content is the date text.
 */
data class DateGroupHeaderData(val content: String)
