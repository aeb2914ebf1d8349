/*
 * Holds the fields reported with a "pageImpression" analytics event and times that event through
 * the kernel's Android service. Helper must be started before it is ended. onTrackTimerStart keeps
 * the context, the event name returned by the service and the properties. onTrackTimerEnd sends
 * all three. switchTab closes the current timing and then opens a new one.
 */
package com.quaroza.kernel.utils

import android.content.Context

import com.quaroza.kernel.KernelService

import org.json.JSONObject

class PageImpressionPropes(private val type : String?, private val sector : String?, private val symbol : String?): AppStatsProperties {
    private var param1 : String? =null

    companion object {
        const val EVENT_NAME = "pageImpression"
    }


    fun setParam1(param1: String?): PageImpressionPropes {
        this.param1 = param1
        return this
    }

    /**
     * In Android's JSONObject, putting null removes the key, so null fields are left out of the
     * result. If any put throws, the partly filled object is still returned.
     */
    override fun toJSONProperties(
    ): JSONObject {
        val properties = JSONObject()
        try {
            properties.put("type", type)
            properties.put("sector", sector)
            properties.put("symbol", symbol)
            properties.put("param1", param1)
        } catch (ignored: Exception) {}

        return properties
    }
    class Helper{
        private var context: Context?=null
        private var eventName:String?=null
        private var propes: PageImpressionPropes?=null

        fun onTrackTimerStart(context:Context?,propes:PageImpressionPropes) {
            this.context=context
          eventName=KernelService.getAndroidService().trackTimerStart("pageImpression")
          this.propes=propes
        }

        fun switchTab(context:Context?,propes: PageImpressionPropes){
            onTrackTimerEnd()
            onTrackTimerStart(context,propes)
        }

        fun onTrackTimerEnd() {
             // If this runs before any start, the literal event name is used and the properties
             // are null.
             KernelService.getAndroidService().trackTimerEnd(context, eventName?:"pageImpression", propes?.toJSONProperties())
        }


    }

}
