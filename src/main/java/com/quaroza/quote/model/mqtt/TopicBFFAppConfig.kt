/*
 * Reacts to app-config pushes with a newer, positive timestamp. The message "all" reloads the
 * whole configuration; any other non-empty message fetches that module's configuration.
 */
package com.quaroza.quote.model.mqtt

import android.text.TextUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.quote.pb.AppConfigNotification

class TopicBFFAppConfig : ITopic {
  override fun willHandle(topic: String): Boolean {
    return topic.startsWith(TOPIC_APP_CONFIG)
  }

  override fun onMsgArrived(payload: ByteArray) {
    val result = AppConfigNotification.parseFrom(payload)
    val newTimestamp = result.timestamp
    val msg = result.msg
    if (newTimestamp > 0 && newTimestamp > lastUpdateTime) {
      // Compared case-insensitively, so "ALL" also triggers a full reload, whose result is not
      // used here.
      if ("all".equals(msg,true)) {
        KernelService.getAndroidService().initConfigAllFromServer().whenCompleteAsync { _, _ ->

        }
      } else if (!TextUtils.isEmpty(msg)) {
          BFFModel.getConfigByModuleType(msg).whenCompleteAsync { data, ex ->
            if (ex==null){
              KernelService.getAndroidService().processBFFAllConfig(data)
            }
          }
      }
      // Recorded right away, even for an empty message and before the async work completes.
      lastUpdateTime = newTimestamp
    }
  }

  companion object {
    const val TOPIC_APP_CONFIG = "api/unify_push/app_config"
    private var lastUpdateTime = 0L
  }
}
