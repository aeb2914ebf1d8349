package base.stock.data

/**
 * The first and last days (as timestamps) for which an account has asset records.
 */
data class AssetDate(val sinceTimestamp: Long?, val toTimestamp: Long?)
