/*
 * Carries a list of industry entries plus nullable return code and server time.
 */
package base.stock.discovery.data

data class IndustryResponse(
        val items: MutableList<IndustryData>,
        val ret: Int?,
        val serverTime: Long?)
