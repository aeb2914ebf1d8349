/*
 * Connects the quote module to the shared MQTT connection for three push feeds: domain changes,
 * app config and market material. init registers one handler under the BFF tag, fills the shared
 * topics list, then subscribes each feed; every arriving message is routed to the topics that
 * claim its topic string.
 */
package com.quaroza.quote.model

import android.text.TextUtils
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.mqtt.ITopic
import com.quaroza.quote.model.mqtt.TopicBFF
import com.quaroza.quote.model.mqtt.TopicBFFAppConfig
import com.quaroza.quote.model.mqtt.TopicBFFMaterial
import org.json.JSONException

/**
 * bff 相关数据
 */
class BFFConnectModel {

    companion object {
        private const val TAG = "BFF"

        /**
         * Shared by all callers; only init fills it, and onMessageArrived reads it for every
         * message.
         */
        val topics = ArrayList<ITopic>()

        @JvmStatic
        fun init() {
            ConnectionModel.init()
            ConnectionModel.addHandler(TAG) { bytes, topic ->
                onMessageArrived(bytes, topic)
            }

            // The emptiness check stops repeated init calls from adding duplicate topics, which
            // would handle each message twice; the subscriptions below still run on every call.
            if (topics.isEmpty()) {
                topics.add(TopicBFF())
                topics.add(TopicBFFAppConfig())
                topics.add(TopicBFFMaterial())
            }

            subDomainChange()
            subAppConfig()
            subMaterial()
        }

        /**
         * 订阅域名变化
         */
        @JvmStatic
        fun subDomainChange() {
            subscribeTopic("api/unify_push/domain${pbSuffix()}")
        }

        /**
         * 订阅app_config
         */
        @JvmStatic
        fun subAppConfig() {
            subscribeTopic("api/unify_push/app_config${pbSuffix()}")
        }

        /**
         * 订阅市场信息
         */
        @JvmStatic
        fun subMaterial() {
            subscribeTopic("api/unify_push/market_material${pbSuffix()}&uuid=${AccountKernelModel.getUuid()}")
        }

        /**
         * Example: with app language en, the domain topic becomes
         * api/unify_push/domain/?lang=en&format=pb.
         */
        private fun pbSuffix() = "/?lang=${LanguageUtil.getAppLanguage()}&format=pb"

        private fun onMessageArrived(bytes: ByteArray, topic: String) {
            try {
                topics.forEach {
                    // More than one topic may accept the same string, and each receives the same
                    // bytes.
                    if (it.willHandle(topic)) it.onMsgArrived(bytes)
                }
            } catch (e: JSONException) {
                L.exception(e)
            }
        }

        private fun subscribeTopic(commandTopic: String) {
            if (!TextUtils.isEmpty(commandTopic)) {
                ConnectionModel.subscribe(commandTopic, Api.BASE_MQTT_URL)
            }
        }
    }
}
