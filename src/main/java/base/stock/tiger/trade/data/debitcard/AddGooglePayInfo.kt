/*
 * Holds the card fields and an optional user address needed to add a debit card to Google Pay.
 */
package base.stock.tiger.trade.data.debitcard

data class AddGooglePayInfo(
    val opaquePaymentCard: String? = null,
    val cardNetwork: String = "",
    val tokenServiceProvider: String = "",
    val cardDisplayName: String = "",
    val cardLastDigits: String = "",
    val userAddress: GooglePayUserInfo? = null
)
