/*
 * Wraps a response: result code, optional payload, status, message and server time; hasMessage
 * reports a non-empty msg.
 */
package base.stock.tiger.trade.data.fa

import android.text.TextUtils
import com.quaroza.kernel.data.quote.ServerTimeUpdatable

class FAData<T> : ServerTimeUpdatable {
    var code: Int = 0
    var data: T? = null
    var status: String = ""
    var msg: String = ""

    override var serverTime: Long = 0

    fun hasMessage(): Boolean {
        return !TextUtils.isEmpty(msg)
    }
}
