/*
 * Times a tracked stats event. Setting an event name starts its timer, and ending it parses the
 * stored JSON properties, adds source-page data from the hosting AppCompatActivity and reports the
 * end. The event name and properties are state shared between the start and end calls, so
 * setTrackTimerData must come before onTrackTimerEnd. After cleanTrackTimerData, later start and
 * end calls do nothing until data is set again.
 */
package com.quaroza.stock.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import base.stock.tools.data.JsonUtil
import base.stock.tools.unwrapTigerContext

import com.quaroza.kernel.data.StatsPosition
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.model.StatsUtil

import org.json.JSONObject

class TrackTimerHelper(private val context: Context) {
    private var eventName: String? = null
    private var propertiesInJSON: String? = null
    fun setTrackTimerData(eventName: String?, propertiesInJSON: String?) {
        this.eventName = eventName
        this.propertiesInJSON = propertiesInJSON
        onTrackTimerStart()
    }

    /**
     * This only forgets the data; a timer that has already started is not ended here.
     */
    fun cleanTrackTimerData() {
        eventName = null
        propertiesInJSON = null
    }

    fun onTrackTimerStart() {
        val eventName = eventName
        if (TextUtils.isEmpty(eventName)) {
            return
        }
        StatsUtil.onTrackTimerStart(eventName)
    }

    fun onTrackTimerEnd() {
        val eventName = eventName
        val propertiesInJSON = propertiesInJSON
        // Both an event name and properties are needed; if either is null or empty, nothing is
        // reported.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(propertiesInJSON)) {
            return
        }
        try {
            val jsonObject = JSONObject(propertiesInJSON)
            // walk the context wrappers up to the hosting AppCompatActivity
            var source: Activity? = null
            var current: Context? = context.unwrapTigerContext()
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    source = current as AppCompatActivity
                    break
                }
                // A context that is not a ContextWrapper has no base to step into, so the search
                // stops there.
                val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                current = baseContext.unwrapTigerContext()
            }
            // If no AppCompatActivity is found, the end event is not sent; a malformed properties
            // string throws in the JSONObject constructor and is only printed.
            if (source != null) {
                jsonObject.put("arriveFrom", TrackPageUtils.getSourcePagePosition(source))
                val extra = JsonUtil.parseString(TrackPageUtils.getSourcePageExtra(source))
                StatsPosition.injectContentDetailFeedPropes(jsonObject, extra)
                StatsUtil.onTrackTimerEnd(eventName, jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
