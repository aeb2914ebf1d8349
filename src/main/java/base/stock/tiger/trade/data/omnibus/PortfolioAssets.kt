package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper

/**
 * The assets of every segment of an omnibus account, as /portfolio/assets answers: securities,
 * futures, digital currencies and funds. A segment the account lacks is null.
 */
data class PortfolioAssets(
    val sec: OmnibusAsset? = null,
    val fut: OmnibusAsset? = null,
    val digi: OmnibusAsset? = null,
    val fund: OmnibusAsset? = null,
) {
    companion object {
        /** Parses the body and stamps every segment's asset with the response's [timestamp]. */
        @JvmStatic
        fun fromJson(json: String?, timestamp: Long): PortfolioAssets? =
            GsonHelper.fromJson(json, PortfolioAssets::class.java)?.apply {
                listOfNotNull(sec, fut, digi, fund).forEach { it.timestamp = timestamp }
            }
    }
}
