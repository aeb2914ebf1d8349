/*
 * Defines a handler for pushed trade messages: matches tests a topic string, and onMsgArrived
 * takes the raw message bytes with their topic and may throw JSONException.
 */
package base.stock.tiger.trade.data.omnibus

import org.json.JSONException

interface IPushedTrade {

    fun matches(topic: String): Boolean

    @Throws(JSONException::class)
    fun onMsgArrived(message: ByteArray, topic: String)

    companion object {
        const val TOPIC_OMNIBUS_TRADE = "api/unify_push/portfolios"
        const val TOPIC_OMNIBUS_STRUC_NOTES = "api/structured_notes/inquiry/refresh"
    }
}
