/*
 * Watches per-user push topics for auth events and turns them into app broadcasts or a quote
 * permission reload. init() starts ConnectionModel and registers one handler under the AUTH tag;
 * until it runs, every sub/unsub helper silently does nothing. Each topic is a fixed prefix plus
 * the uuid, subscribed at Api.BASE_MQTT_URL. Incoming messages reach onMessageArrived, which picks
 * the branch by topic prefix and parses that topic's protobuf payload.
 */
package com.quaroza.auth.model

import android.content.Intent
import android.text.TextUtils

import base.stock.consts.Event
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.auth.pb.DeviceSignIn
import com.quaroza.auth.pb.QuotePermissionChange
import com.quaroza.auth.pb.QuotePermissionPreemption
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.oauth.AccountStatusModel

class AuthConnectModel {

    companion object {

        private const val TAG = "AUTH"

        private const val TOPIC_QUOTE_PERMISSION_CHANGE = "api/auth/preempt_quote_permission/?format=pb&lang=zh_CN&uuid="
        private const val TOPIC_OTHER_DEVICE_SIGNIN = "api/auth/other_device_signin/?format=pb&lang=zh_CN&uuid="
        private const val TOPIC_QUOTE_PERMISSION_CHANGE_TOPIC2 = "api/quote/quote_permission_change/?format=pb&lang=zh_CN&uuid="
        /**
         * Set by init() and never reset in this class; it gates every sub/unsub call.
         */
        private var isInit = false

        /**
         * Must run before any sub/unsub helper, because those check isInit and otherwise drop the
         * request.
         */
        @JvmStatic
        fun init() {
            ConnectionModel.init()
            ConnectionModel.addHandler(TAG, { msg, topic -> onMessageArrived(msg, topic) })
            isInit = true
        }

        @JvmStatic
        fun subOtherDeviceSignIn(uuid: String?) {
            // A null uuid is concatenated as the text "null", giving a topic ending in uuid=null.
            if (isInit)
                ConnectionModel.subscribe(TOPIC_OTHER_DEVICE_SIGNIN + uuid, Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubOtherDeviceSignIn(uuid: String?) {
            if (isInit)
                ConnectionModel.unsubscribe(TOPIC_OTHER_DEVICE_SIGNIN + uuid, Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun subQuotePermissionChange(uuid: String?) {
            if (isInit)
                ConnectionModel.subscribe(TOPIC_QUOTE_PERMISSION_CHANGE + uuid, Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubQuotePermissionChange(uuid: String?) {
            if (isInit)
                ConnectionModel.unsubscribe(TOPIC_QUOTE_PERMISSION_CHANGE + uuid, Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun subQuotePermissionChangeTopic2(uuid: String?) {
            if (isInit)
                ConnectionModel.subscribe(TOPIC_QUOTE_PERMISSION_CHANGE_TOPIC2 + uuid, Api.BASE_MQTT_URL)
        }

        @JvmStatic
        fun unsubQuotePermissionChangeTopic2(uuid: String?) {
            if (isInit)
                ConnectionModel.unsubscribe(TOPIC_QUOTE_PERMISSION_CHANGE_TOPIC2 + uuid, Api.BASE_MQTT_URL)
        }

        /**
         * None of the three prefixes is a prefix of another, so at most one branch matches. Topics
         * matching none of them are ignored.
         */
        private fun onMessageArrived(msg: ByteArray, topic: String) {
            if (topic.startsWith(TOPIC_QUOTE_PERMISSION_CHANGE)) {
                val parsed = QuotePermissionPreemption.parseFrom(msg)
                // Broadcasts only when a master device id is present and differs from this device,
                // compared ignoring case, so "AB12" versus "ab12" counts as the same device.
                if (!TextUtils.isEmpty(parsed?.masterDeviceId) && !parsed?.masterDeviceId.equals(AndroidUtil.getDeviceId(), ignoreCase = true)) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_LOST_QUOTE_PERMISSION, true))
                }
            } else if (topic.startsWith(TOPIC_OTHER_DEVICE_SIGNIN)) {
                val parsed = DeviceSignIn.parseFrom(msg)
                // Sign-ins with no device id, or from this same device, raise no kicked-out event.
                if (!TextUtils.isEmpty(parsed?.signinDeviceId) && !parsed?.signinDeviceId.equals(AndroidUtil.getDeviceId(), ignoreCase = true)) {
                    val intent: Intent = IntentUtil.makeIntent(Event.AUTH_USER_KICKED_OUT, true)
                    // signinAt is multiplied by 1000 before it is attached, so 60 becomes 60000.
                    // The device name follows as a string extra.
                    IntentUtil.addExtraLong(intent, parsed.signinAt * 1000)
                    IntentUtil.addExtraString(intent, parsed.signinDevice)
                    BroadcastUtil.sendBroadcast(intent)
                }
            } else if (topic.startsWith(TOPIC_QUOTE_PERMISSION_CHANGE_TOPIC2)) {
                // The permission version is stored only when the parse is non-null, but the quote
                // permission reload below runs either way.
                val parse = QuotePermissionChange.parseFrom(msg)
                if (parse != null) {
                    BaseQuoteTime.setPermVersion(parse.permVersion)
                }
                AccountStatusModel.loadQuotePermission()
            }
        }
    }
}
