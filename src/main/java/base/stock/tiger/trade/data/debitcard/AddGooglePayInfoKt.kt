/*
 * Looks up the Google Pay token for a debit card by matching last digits, then checks whether that
 * card is already added.
 */
@file:JvmName("AddGooglePayInfoKt")

package base.stock.tiger.trade.data.debitcard

fun isAddedGooglePay(tokensInfo: List<GooglePayToken>, card: DebitCard?): Boolean {
    card ?: return false
    // Returns false when no token matches, when the token's state is null, or when the state is
    // any value other than 5.
    getLocalGPayWiseTokenInfo(tokensInfo, card)?.tokenState?.also {
        // token state 5 means the card is already added to Google Pay
        if (it == 5)
            return true
    }
    return false
}

fun getLocalGPayWiseTokenInfo(tokensInfo: List<GooglePayToken>, card: DebitCard?): GooglePayToken? {
    card ?: return null
    tokensInfo.forEach {
        if (it.fpanLastFour == card.cardLastDigits) {
            return it
        }
    }
    return null
}
