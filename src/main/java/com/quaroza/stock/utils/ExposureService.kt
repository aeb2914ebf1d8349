/*
 * Registration calls queue a weak view reference in pageListAddCache and map it to a softly held
 * TrackMetadata supplier. onCollect debounces scan requests on the worker thread, which hands each
 * scan to the main thread. A scan merges queued views, prunes collected ones, and compares each
 * view's current full visibility with its last recorded state: becoming fully visible schedules a
 * message keyed by the view's hashCode, and leaving cancels it. A message that outlives its delay
 * runs the supplier on the worker thread and sends the result to TrackUtils.onCommonEvent.
 */
package com.quaroza.stock.utils

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Tracks registered views and logs each one's event once the view has stayed fully visible for
 * 2000 ms. Timing runs on a dedicated looper thread, and visibility scans run on the main thread.
 */
class ExposureService {
    companion object {
        /**
         * 记录需要曝光检测的View
         */
        private val pageList = arrayListOf<WeakReference<View>>()

        /**
         * 待加入pageList的View缓存
         */
        private val pageListAddCache = CopyOnWriteArrayList<WeakReference<View>>()

        /**
         * 记录图表埋点的默认数据的map
         */
        private val eventData = hashMapOf<WeakReference<View>, SoftReference<() -> TrackMetadata>>()

        /**
         * 记录View上次是否完全可见的map
         */
        private val exposureHistory = hashMapOf<Int, Boolean>()

        /**
         * handler用来延迟操作，Collect
         */
        private var handler: Handler? = null

        /**
         * Scratch rect that every isShowFully call reuses; only scans on the main thread touch it.
         */
        private val rect = Rect()

        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * The handler stays null until this thread reaches its looper, and onCollect returns early
         * before then. pageList and exposureHistory are touched only by scans, which run on the main
         * thread. Callers write pageListAddCache, which is copy-on-write, and eventData under its lock.
         */
        init {
            Thread {
                Looper.prepare()
                handler = Handler(Looper.myLooper()!!) {
                    if (it.what == LOG_VISIBLE_MSG_ID) {
                        mainHandler.post { triggerExposure() }
                    } else {
                        // obj is null when no metadata was found at scheduling time. A cleared
                        // soft reference or a failed cast leaves block null, and logExposure then
                        // ignores it.
                        val cache = it.obj ?: return@Handler true
                        val block = (cache as? SoftReference<*>)?.get() as? () -> TrackMetadata
                        val result = block?.invoke()
                        logExposure(result)
                    }
                    return@Handler true
                }
                Looper.loop()
            }.also {
                it.name = "ExposureService_Thread"
            }.start()
        }

        /**
         * True only when the visible part matches the measured size. For example, a 100×50 view
         * with 30 px scrolled off gives a 100×20 rect and fails.
         */
        private fun isShowFully(view: View): Boolean {
            if (view.getGlobalVisibleRect(rect)) {
                return view.isShown && rect.width() == view.measuredWidth &&
                        rect.height() == view.measuredHeight
            }
            return false
        }

        /**
         * 开始监测可见性变化
         */
        private fun triggerExposure() {
            pageList.addAll(pageListAddCache)
            pageListAddCache.clear()
            // eventData is locked here because registrations write it from the callers' threads.
            // History is kept only for views that are still tracked.
            pageList.removeAll(pageList.filter { it.get() == null }.toSet())
            synchronized(eventData) { eventData.keys.removeAll { it.get() == null } }
            exposureHistory.keys.retainAll(pageList.mapNotNull { it.get()?.hashCode() }.toSet())
            pageList.forEach {
                val view = it.get()
                if (view != null) {
                    val showFully = isShowFully(view)
                    val viewIdentity = view.hashCode()
                    // Not-full to full schedules the 2000 ms message, full to not-full cancels it,
                    // and an unchanged state does nothing. After a log the state stays true, so
                    // the view is logged again only after it leaves full visibility and returns.
                    if (!exposureHistory.getOrPut(viewIdentity) { false } && showFully) {
                        val msg = Message.obtain(handler, viewIdentity, synchronized(eventData) { eventData[it] })
                        handler?.sendMessageDelayed(msg, 2000L)
                    } else if ((exposureHistory[viewIdentity] ?: true) && !showFully) {
                        handler?.removeMessages(viewIdentity)
                    }
                    exposureHistory[viewIdentity] = showFully
                }
            }
        }

        /**
         * Calls at 0, 100 and 150 ms leave a single scan at about 350 ms. Calls made before the
         * worker handler exists are dropped.
         */
        @JvmStatic
        fun onCollect() {
            val handler = handler ?: return
            //如果有延迟事件，移除掉，重新定时
            handler.removeMessages(LOG_VISIBLE_MSG_ID)
            //自己给自己发消息，200ms的延迟
            handler.sendEmptyMessageDelayed(LOG_VISIBLE_MSG_ID, 200L)
        }

        /**
         *
         * 默认因子作为默认的埋点数据
         */
        @JvmStatic
        fun addExposureTarget(view: View?, model: String, type: String, sector: String) {
            addExposureTarget(view, model, type, sector, null)
        }

        /**
         *
         * 按page、component组装埋点数据
         */
        @JvmStatic
        fun addExposureTarget(
            view: View?,
            page: String,
            component: String,
            params: Map<String, Any?>?
        ) {
            if (view == null) {
                return
            }
            // Params go in last, so they can overwrite page, component or actionType.
            val properties = hashMapOf<String, Any?>()
            properties["page"] = page
            properties["component"] = component
            properties["actionType"] = "exposure"
            if (params != null) {
                properties.putAll(params)
            }
            addExposureTarget(view, "impression", properties)
        }

        /**
         *
         * 默认因子作为默认的埋点数据
         */
        @JvmStatic
        fun addExposureTarget(
            view: View?,
            model: String,
            type: String,
            sector: String,
            params: Map<String, Any?>? = null
        ) {
            if (view == null) {
                return
            }
            addExposureTarget(view, "quoteImpression", params, model, type, sector)
        }

        /**
         * 统一的图表加载信息曝光日志，方法会在增加一个2s的延迟事件
         */
        @JvmStatic
        fun addExposureTarget(
            view: View?,
            eventName: String,
            params: Map<String, Any?>? = null,
            model: String? = null,
            type: String? = null,
            sector: String? = null
        ) {
            if (view == null) {
                return
            }
            // Null param values are skipped, and params can overwrite model, type or sector
            // because they are put afterwards.
            val properties = JSONObject()
            model?.apply { properties.put("model", model) }
            type?.apply { properties.put("type", type) }
            sector?.apply { properties.put("sector", sector) }
            if (!params.isNullOrEmpty()) {
                for (s in params) {
                    if (s.value != null) {
                        properties.put(s.key, s.value)
                    }
                }
            }
            addExposureTarget(view, TrackMetadata(eventName, properties))
        }

        /**
         * 统一的图表加载信息曝光日志，方法会在增加一个2s的延迟事件
         */
        @JvmStatic
        fun addExposureTarget(view: View?, trackMetadata: TrackMetadata) {
            if (view == null) {
                return
            }
            val element = WeakReference(view)
            pageListAddCache.add(element)
            synchronized(eventData) { eventData[element] = SoftReference({ trackMetadata }) }
        }

        @JvmStatic
        fun addExposureTarget(view: View?, trackMetadata: () -> TrackMetadata) {
            if (view == null) {
                return
            }
            val element = WeakReference(view)
            pageListAddCache.add(element)
            // The supplier runs only once the delay ends, and it runs on the worker thread.
            synchronized(eventData) { eventData[element] = SoftReference(trackMetadata) }
        }

        private fun logExposure(trackMetadata: TrackMetadata?) {
            if (trackMetadata == null) {
                return
            }
            TrackUtils.onCommonEvent(trackMetadata.eventName, trackMetadata.properties)
        }


        /**
         * The what code of scan requests. Every other message's what is a view's hashCode.
         */
        const val LOG_VISIBLE_MSG_ID = 111
    }
}
