/*
 * Handles market-material pushes sent as JSON text. A push acts only if its uuid matches the
 * signed-in account and the ViewUtil.isFastClick(3000) call returns false. It then broadcasts a
 * watch-list dialog event carrying the first tab name, followed by a material-tips event. Any
 * parsing or broadcast error is caught and logged, so a bad payload never reaches the caller.
 */
package com.quaroza.quote.model.mqtt

import android.text.TextUtils
import base.stock.consts.Event
import base.stock.tools.L
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.JsonUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.oauth.AccountKernelModel

class TopicBFFMaterial : ITopic {
    override fun willHandle(topic: String): Boolean {
        return topic.startsWith(TOPIC_DOMAIN)
    }

    override fun onMsgArrived(payload: ByteArray) {
        try {
            val result = String(payload)
            val jsonObject = JsonUtil.parseString(result)
            val uuid = jsonObject.optString("uuid")
            L.d("TopicBFFMaterial onMsgArrived ")
            // An empty uuid is rejected first, before the throttle call and the account comparison
            // run.
            if (!TextUtils.isEmpty(uuid) && !ViewUtil.isFastClick(3000) && uuid.equals(
                    AccountKernelModel.getUuid(),
                    ignoreCase = true
                )
            ) {
                val groupType = jsonObject.optString("groupType")
                val tabNames = jsonObject.optJSONArray("tab")
                // Null when the "tab" array is absent; an empty array yields "" through the given
                // default.
                val tab = tabNames?.optString(0, "")
                L.d("TopicBFFMaterial groupType: $groupType  tab: $tab")
                val intent = IntentUtil.makeIntent(Event.WATCH_LIST_START_UP_DIALOG, true, null, tab)
                IntentUtil.addExtraBoolean(intent, false)
                BroadcastUtil.sendBroadcast(intent)
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MATERIAL_TIPS_VIEW, true))
            }
        } catch (e: Exception) {
            L.d("TopicBFFMaterial error: $e")
        }

    }

    companion object {
        const val TOPIC_DOMAIN = "api/unify_push/market_material"
    }
}
