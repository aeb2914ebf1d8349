/*
 * Holds one IPO radar entry: its offering dates as Long values, names, symbol, subscription id and
 * whether the entry is signed.
 */
package base.stock.discovery.data

data class IpoRadarData(

        val closingDate: Long,

        val companyName: String,

        val greyOpeningDate: Long,

        val ipoName: String,

        val listDate: Long,

        val openingDate: Long,

        val signed: Boolean,

        val subscribeStatus: String?,

        val subscriptionId: Long,

        val symbol: String
)
