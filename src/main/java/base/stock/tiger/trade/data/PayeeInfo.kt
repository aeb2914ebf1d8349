/*
 * Holds a payee's bank and card details as nullable strings, with data-class equality and copy.
 */
package base.stock.tiger.trade.data

data class PayeeInfo(
        val bankAddr: String?,
        val bankName: String?,
        val cardNo: String?,
        val holderName: String?,
        val swiftCode: String?,
        val cardId: String?,
        val bankCountry: String?,
        val bankCity: String?,
        val branchName: String?
)
