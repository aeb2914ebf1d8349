package base.stock.tiger.trade.data.omnibus

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles the push that a structured-notes inquiry changed status: the payload is JSON carrying
 * "userInquiryId", which is broadcast so an open inquiry page reloads.
 */
class PushedNote : IPushedTrade {

    override fun matches(topic: String): Boolean = topic.endsWith(IPushedTrade.TOPIC_OMNIBUS_STRUC_NOTES)

    @Throws(JSONException::class)
    override fun onMsgArrived(message: ByteArray, topic: String) {
        val inquiryId = JSONObject(String(message, Charsets.UTF_8)).getLong("userInquiryId")
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(Event.STRUC_NOTE_INQUIRY_STATUS_UPDATE, true, inquiryId.toString())
        )
    }
}
