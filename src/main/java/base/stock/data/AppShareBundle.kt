package base.stock.data

import java.io.Serializable

/**
 * What a share is about, for the share record: the data it shows (a contract key or a page tag)
 * and the page it comes from.
 */
data class AppShareBundle(val dataTag: String?, val from: String?) : Serializable
