// Stand-in for EasyFloat (com.lzf.easyfloat, not served by the registries here): shows a draggable floating
// view, inflated from a layout, on top of the current activity's content (its decor view), one per tag.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import kotlin.math.abs

class EasyFloat private constructor() {

    class Builder internal constructor(private val activity: Activity) {
        private var tag: String = DEFAULT_TAG
        /**
         * The show pattern is stored but never read. The float always goes into the activity's
         * decor view, whereas EasyFloat shows patterns other than CURRENT_ACTIVITY as system
         * windows through WindowManager.
         */
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var sidePattern: SidePattern? = null
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0

        fun setTag(tag: String?) = apply { this.tag = tag ?: DEFAULT_TAG }
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }
        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        /** Adds the float to the activity's decor view, unless one with this tag is already there. */
        fun show() {
            val decor = activity.window?.decorView as? ViewGroup ?: return
            if (decor.findViewWithTag<View>(floatTag(tag)) != null) return
            val container = FloatContainer(activity, sidePattern)
            container.tag = floatTag(tag)
            val content = LayoutInflater.from(activity).inflate(layoutId, container, false)
            container.addView(content)
            container.translationX = offsetX.toFloat()
            container.translationY = offsetY.toFloat()
            decor.addView(container, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
            invokeView?.invoke(content)
        }
    }

    /** Lets the float be dragged; a touch that does not move passes on to the views inside as a click. */
    @SuppressLint("ViewConstructor")
    private class FloatContainer(context: Context, private val sidePattern: SidePattern?) : FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var lastY = 0f

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX; downY = ev.rawY; lastX = downX; lastY = downY
                }
                MotionEvent.ACTION_MOVE ->
                    return abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop
            }
            return false
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY; lastX = downX; lastY = downY
                }
                MotionEvent.ACTION_MOVE -> {
                    translationX += event.rawX - lastX
                    translationY += event.rawY - lastY
                    lastX = event.rawX; lastY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
            }
            return true
        }

        private fun settle() {
            val parent = parent as? View ?: return
            // Only RESULT_HORIZONTAL snaps to the nearer side on release here. EasyFloat's other
            // side patterns, such as LEFT or RESULT_TOP, leave the float where it was dropped in
            // this stub.
            if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                val centerX = left + translationX + width / 2f
                val target = if (centerX < parent.width / 2f) -left.toFloat() else (parent.width - right).toFloat()
                animate().translationX(target).setDuration(200).start()
            }
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"

        private fun floatTag(tag: String?) = "EasyFloat:" + (tag ?: DEFAULT_TAG)

        private fun findFloat(activity: Activity, tag: String?): View? =
            activity.window?.decorView?.findViewWithTag(floatTag(tag))

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        /** Whether the float with this tag is shown in the activity; null without a window. */
        @JvmStatic
        fun isShow(activity: Activity, tag: String? = null): Boolean? {
            if (activity.window == null) return null
            return findFloat(activity, tag)?.visibility == View.VISIBLE
        }

        @JvmStatic
        fun dismiss(activity: Activity, tag: String? = null) {
            val view = findFloat(activity, tag) ?: return
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
}
