package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.retrofit.ITigerResponse

/**
 * The envelope of the omnibus trade server's answers: {"status": "ok", "msg": ..., "data": ...,
 * "timestamp": ...}. Subclasses add the typed data.
 */
open class BaseOmnibusResponse : ITigerResponse {
    var status: String? = null
    var msg: String? = null
    var timestamp: Long = 0L

    /** Only status "ok" (any case) is a success. */
    open val isSuccess: Boolean
        get() = "ok".equals(status, ignoreCase = true)

    override fun isApiSuccess(): Boolean = isSuccess
}
