package base.stock.trade.data

import com.quaroza.kernel.retrofit.ITigerResponse

/**
 * The community service's reply envelope (code 0 for success, message, payload [data]) for
 * coroutine calls, read with plain field names (no underscore annotation).
 */
open class CommunityResponse2WithoutAnnotate<T> : ITigerResponse {
    var code: Int = -1
    var message: String? = null
    var data: T? = null

    override fun isApiSuccess(): Boolean = code == 0
}
