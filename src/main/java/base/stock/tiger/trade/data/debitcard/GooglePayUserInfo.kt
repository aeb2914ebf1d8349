/*
 * Address and contact fields passed as userAddress in AddGooglePayInfo; each one defaults to an
 * empty string.
 */
package base.stock.tiger.trade.data.debitcard

data class GooglePayUserInfo(
    val addressLine1: String = "",
    val addressLine2: String = "",
    val countryCode: String = "",
    val locality: String = "",
    val administrativeArea: String = "",
    val name: String = "",
    val phoneNumber: String = "",
    val postalCode: String = ""
)
