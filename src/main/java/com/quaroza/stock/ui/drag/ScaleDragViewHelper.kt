/*
 * Holds one Matrix that zooms and pans content drawn by the view behind ViewProvider. The view
 * passes each touch to onTouchEvent, which feeds both a GestureDetector and a
 * ScaleGestureDetector. Pinch, scroll and double tap each edit the matrix, call limitTransScale to
 * clamp it, then ask the view to redraw. When drawing, the view places content with mapRect, and
 * mapXY turns a touch point back into content coordinates. Both detectors are built during
 * construction from viewProvider.getContext(), so the provider must be usable before the helper is
 * created.
 */
package com.quaroza.stock.ui.drag

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewParent
import kotlin.math.max
import kotlin.math.min

class ScaleDragViewHelper(var viewProvider: ViewProvider) {

    /**
     * Content-to-view transform shared by every gesture handler and by mapRect and mapXY.
     */
    var matrixRectF = Matrix()
    /**
     * Last scale written by limitTransScale; onDoubleTap reads it to skip zooming once at the
     * maximum.
     */
    private var scale = 1f
    private val floatArray = FloatArray(9) { 0f }
    /**
     * Buffer returned by mapXY; each call overwrites it, so callers must copy values they keep.
     */
    private val convertTmp = FloatArray(2) {0f}

    /**
     * Gates both pinch zoom and double-tap zoom.
     */
    var isScaleDragEnable = true
    var isScrollDragEnable = true
    var isVerticalMoveEnabled = true

    // Clamps the scale to [1, 3] and keeps the content covering the view.
    private fun limitTransScale() {
        // Translation is kept in [-(scale - 1) * size, 0] on each axis. With width 1000 at scale
        // 2, x translation stays in [-1000, 0], so the 2000-wide content always spans the view.
        // Both scale entries get the X value, so any uneven scale set by scaleXY is evened out
        // here.
        matrixRectF.getValues(floatArray)
        scale = floatArray[Matrix.MSCALE_X]
        scale = max(1f, min(scale, 3f))
        val maxTranslateX = (scale - 1) * viewProvider.getMeasuredWidth()
        val maxTranslateY = (scale - 1) * viewProvider.getMeasuredHeight()
        floatArray[Matrix.MTRANS_X] = max(-maxTranslateX, min(floatArray[Matrix.MTRANS_X], 0f))
        floatArray[Matrix.MTRANS_Y] = min(0f, max(floatArray[Matrix.MTRANS_Y], -maxTranslateY))
        floatArray[Matrix.MSCALE_X] = scale
        floatArray[Matrix.MSCALE_Y] = scale
        matrixRectF.setValues(floatArray)
    }

    private val scaleDetector = ScaleGestureDetector(viewProvider.getContext(), object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!isScaleDragEnable) {
                return false
            }
            scale *= detector.scaleFactor
            // Scales about the pinch focus; the clamp below may then pull the translation back so
            // no empty edge shows.
            matrixRectF.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            limitTransScale()
            viewProvider.invalidate()
            return true

        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }
    })

    private val gestureDetector = GestureDetector(viewProvider.getContext(), object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isScrollDragEnable) {
                return false
            }
            // keep the parent from intercepting touches while dragging
            viewProvider.getParent().requestDisallowInterceptTouchEvent(true)
            // Scroll distances are the previous position minus the current one, so negating them
            // moves the content with the finger; vertical movement is zeroed when
            // isVerticalMoveEnabled is false.
            matrixRectF.postTranslate(-distanceX, if (isVerticalMoveEnabled) -distanceY else 0f)
            limitTransScale()
            viewProvider.invalidate()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!isScaleDragEnable) {
                return false
            }
            viewProvider.onDoubleTapUp(e)
            // The provider hears of every double tap before this check; at exactly scale 3, the
            // cap, nothing is animated.
            if (scale == 3f) {
                return true
            }
            // Each animation update multiplies the scale by 1.03 about the tap point and clamps,
            // so zoom grows until the animation ends or the cap of 3 is reached.
            val animator = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f)
            animator.duration = 500
            matrixRectF.getValues(floatArray)
            animator.addUpdateListener {
                matrixRectF.postScale(1.03f, 1.03f, e.x, e.y)
                limitTransScale()
                viewProvider.invalidate()
            }
            animator.start()
            return super.onDoubleTap(e)
        }

        // Fires only after the double-tap window passes without a second tap, so a single tap and
        // a double tap never both reach the provider.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return viewProvider.onSingleTapUp(e)
        }

    })

    /**
     * Scales about the view origin without clamping or invalidating; the caller must redraw, and
     * the limits apply at the next gesture's clamp.
     */
    fun scaleXY(scaleX: Float, scaleY: Float) {
        matrixRectF.postScale(scaleX, scaleY, 0f, 0f)
    }

    fun transXY(tranX: Float, tranY: Float) {
        matrixRectF.postTranslate(tranX, tranY)
    }

    /**
     * Both detectors see every event; only the scale detector's result is returned.
     */
    fun onTouchEvent(event: MotionEvent) : Boolean{
        gestureDetector.onTouchEvent(event)
        return scaleDetector.onTouchEvent(event)
    }

    fun mapRect(rectfDrawable: RectF) {
        matrixRectF.mapRect(rectfDrawable)
    }

    /**
     * Maps a view point back to content coordinates through the inverse matrix; if the matrix
     * cannot be inverted, the inverse stays identity and the point comes back unchanged.
     */
    fun mapXY(x: Float, y: Float): FloatArray {
        convertTmp[0] = x
        convertTmp[1] = y
        matrixRectF.let {
            val inversted = Matrix()
            it.invert(inversted)
            inversted.mapPoints(convertTmp)
        }
        return convertTmp
    }

    /**
     * Implemented by the drawing view; both tap callbacks default to returning false.
     */
    interface ViewProvider {
        fun getMeasuredWidth(): Int
        fun getMeasuredHeight(): Int
        fun getParent(): ViewParent
        fun getContext(): Context
        fun onDoubleTapUp(e: MotionEvent): Boolean {
            return false
        }
        fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }
        fun invalidate()
    }
}
