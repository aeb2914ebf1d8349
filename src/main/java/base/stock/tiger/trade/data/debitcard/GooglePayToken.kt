/*
 * One Google Pay token; fpanLastFour is matched against a card's last digits.
 */
package base.stock.tiger.trade.data.debitcard

data class GooglePayToken(
        val issuerTokenId: String = "",
        val tokenState: Int? = null,
        val fpanLastFour: String = "",
        val issuerName: String = ""
)
