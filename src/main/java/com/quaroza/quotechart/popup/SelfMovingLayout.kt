/*
 * Provides a FrameLayout the user can drag: touch moves add up into dx and dy, and each move asks
 * the parent for a new layout pass. layoutSelf places the view inside the movable area according
 * to anchorGravity. When moving is enabled, it then shifts the view by the drag plus the message
 * box offsets, clamps it back inside the area and lays it out. The movable area comes from the
 * anchor view's measured size or from setMovableArea, and layoutSelf does nothing until an anchor
 * is set.
 */
package com.quaroza.quotechart.popup

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import base.stock.tools.VibrateUtils

class SelfMovingLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  /**
   * Total drag distance in pixels, summed over all gestures; nothing here resets it, so the view
   * keeps its dragged place.
   */
  var dx = 0f
  var dy = 0f
  var messageBoxOffsetX = 0f
  var messageBoxOffsetY = 0f
  var prevX = 0f
  var prevY = 0f
  var anchorGravity = Gravity.START or Gravity.TOP

  private val childTmpRect = Rect()
  private var anchorView: View? = null
  private var movableArea = Rect()
  var isMoveEnable: Boolean = true
  var isMoving: Boolean = true

  fun getAnchorView(): View? = anchorView

  /**
   * Also resets the movable area to the anchor's measured size, so call it after the anchor is
   * measured and before any setMovableArea. A null value throws.
   */
  fun setAnchorView(value: View?) {
    movableArea.set(0, 0, value!!.measuredWidth, value.measuredHeight)
    anchorView = value
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when (event?.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        prevX = event.rawX
        prevY = event.rawY

        isMoving = true

        // Stops ancestors from intercepting the rest of the gesture, so a scrolling parent cannot
        // take over the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        VibrateUtils.vibrate(context)
      }
      MotionEvent.ACTION_MOVE -> {
        // Raw screen coordinates are used because the view moves under the finger; view-relative
        // coordinates would shift with every frame.
        dx += event.rawX - prevX
        dy += event.rawY - prevY
        prevX = event.rawX
        prevY = event.rawY
        // The position changes only through layout, so a new pass is requested on each move.
        parent.requestLayout()
      }
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        parent.requestDisallowInterceptTouchEvent(false)
        isMoving = false
      }
    }
    // Every event is consumed, so MOVE and UP keep arriving after DOWN.
    return true
  }

  fun setMovableArea(left: Int, top: Int, right: Int, bottom: Int) {
    movableArea.set(left, top, right, bottom)
  }

  fun layoutSelf() {
    anchorView?.let {
      // center
      if (anchorGravity and Gravity.CENTER == Gravity.CENTER) {
        childTmpRect.let {
          it.left = (movableArea.right - measuredWidth) / 2
          it.top = (movableArea.bottom - measuredHeight) / 2
          it.right = (movableArea.right + measuredWidth) / 2
          it.bottom = (movableArea.bottom + measuredHeight) / 2
        }
      }

      // start
      if (anchorGravity and Gravity.START == Gravity.START) {
        childTmpRect.let {
          it.left = 0
          it.right = measuredWidth
        }
      }
      // end
      if (anchorGravity and Gravity.END == Gravity.END) {
        childTmpRect.let {
          it.right = movableArea.right
          it.left = it.right - measuredWidth
        }
      }

      // top
      if (anchorGravity and Gravity.TOP == Gravity.TOP) {
        childTmpRect.let {
          it.top = 0
          it.bottom = measuredHeight
        }
      }
      // bottom
      if (anchorGravity and Gravity.BOTTOM == Gravity.BOTTOM) {
        childTmpRect.let {
          it.bottom = movableArea.bottom
          it.top = movableArea.bottom - measuredHeight
        }
      }

      // Example: with area 0,0,1000,2000, a 200x100 view and END|BOTTOM, the view spans 800..1000
      // by 1900..2000. A drag of dx -50, dy 30 moves it to 750..950 by 1930..2030, and
      // limitPosition then pulls it up 30 to 1900..2000.
      if (isMoveEnable) {
        childTmpRect.offset((dx + messageBoxOffsetX).toInt(), (dy + messageBoxOffsetY).toInt())
      }
      limitPosition()
      layout(childTmpRect.left, childTmpRect.top, childTmpRect.right, childTmpRect.bottom)
    }
  }

  /**
   * Clamps right, top, bottom, then left. Left is checked last against 0 and bottom after top, so
   * those edges win when the view is larger than the area.
   */
  private fun limitPosition() {
    if (childTmpRect.right > movableArea.right) {
      childTmpRect.offset(movableArea.right - childTmpRect.right, 0)
    }
    if (childTmpRect.top < movableArea.top) {
      childTmpRect.offset(0, movableArea.top - childTmpRect.top)
    }
    if (childTmpRect.bottom > movableArea.bottom) {
      childTmpRect.offset(0, movableArea.bottom - childTmpRect.bottom)
    }
    if (childTmpRect.left < 0) {
      childTmpRect.offset(-childTmpRect.left, 0)
    }
  }
}
