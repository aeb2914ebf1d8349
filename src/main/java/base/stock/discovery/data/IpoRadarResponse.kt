/*
 * Carries a nullable list of IPO radar entries with response status fields.
 */
package base.stock.discovery.data

data class IpoRadarResponse(

        val data: List<IpoRadarData>?,

        val msg: String,

        val status: String,

        val timestamp: Long
)
