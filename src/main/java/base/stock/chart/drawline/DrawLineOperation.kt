/*
 * Keeps one undo/redo history for line drawing, shared by every chart through the companion
 * object's two stacks. Recording calls (newPoint, stylePoint, movePoint) push onto the back stack
 * and normally empty the forward stack. back and forward pop one step, apply it through
 * executeOperation, and push the inverse it returns onto the opposite stack. The listener is told
 * after each change whether either direction is still available.
 */
package base.stock.chart.drawline

import base.stock.chart.data.LinePoint

import com.github.mikephil.charting.mod.utils.PointD

import java.util.Stack

open class DrawLineOperation {

    /**
     * Undo entry for a freshly placed point; replaying it removes the point.
     */
    data class NewPoint constructor(var touchPoint: TouchPoint) : DrawLineOperation()

    /**
     * Holds the point and linePoint removed by undoing a NewPoint, so redo can restore them.
     */
    data class NewPointBack constructor(var touchPoint: TouchPoint, var point: PointD?, var linePoint: LinePoint?) : DrawLineOperation()

    /**
     * x and y are the coordinates the touch point is moved to when this step is replayed.
     */
    data class MovePoint constructor(var touchPoint: TouchPoint, var x: Double, var y: Double) : DrawLineOperation()

    data class LineStyleModify constructor(var line: ChartLines, var color: Int, var style: Int, var width: Int) : DrawLineOperation()

    interface OnDrawLineListener {
        fun onDrawLine(canBack: Boolean, canForward: Boolean)
    }

    companion object {
        private val backStack: Stack<DrawLineOperation> = Stack()
        private val forwardStack: Stack<DrawLineOperation> = Stack()
        // Set while back or forward replays a step, whose move must not clear the forward stack.
        private var replaying = false

        var onDrawLineListener: OnDrawLineListener? = null

        private fun toggleListener() {
            onDrawLineListener?.onDrawLine(!backStack.isEmpty(), !forwardStack.isEmpty())
        }

        /**
         * Records a new point as undoable and clears the forward stack.
         */
        fun newPoint(touchPoint: TouchPoint): Boolean {
            forwardStack.clear()
            backStack.push(NewPoint(touchPoint))
            toggleListener()
            return backStack.isEmpty()
        }

        /**
         * Stores the style the line changes to; the arguments go to the constructor in color,
         * style, width order.
         */
        fun stylePoint(line: ChartLines, color: Int, width: Int, style: Int): Boolean {
            forwardStack.clear()
            backStack.push(LineStyleModify(line, color, style, width))
            toggleListener()
            return backStack.isEmpty()
        }

        fun movePoint(touchPoint: TouchPoint, x: Double, y: Double): Boolean {
            if (!replaying) forwardStack.clear()
            backStack.push(MovePoint(touchPoint, x, y))
            toggleListener()
            return backStack.isEmpty()
        }

        /**
         * Precondition: the back stack must not be empty, as Stack.pop throws EmptyStackException.
         * The inverse step goes onto the forward stack, so forward can replay it.
         */
        fun back(chartLines: ChartLines): Boolean {
            val operation = backStack.pop()
            replaying = true
            forwardStack.push(executeOperation(operation, chartLines))
            replaying = false
            toggleListener()
            chartLines.onDataUpdate()
            return backStack.isEmpty()
        }

        /**
         * Mirror of back. The forward stack must not be empty, and the applied step's inverse
         * returns to the back stack.
         */
        fun forward(chartLines: ChartLines): Boolean {
            val operation = forwardStack.pop()
            replaying = true
            backStack.push(executeOperation(operation, chartLines))
            replaying = false
            toggleListener()
            chartLines.onDataUpdate()
            return forwardStack.isEmpty()
        }

        /**
         * Applies a step and returns its inverse. For example, if a point sits at (12, 7) and a
         * MovePoint holds (10, 5), the point moves to (10, 5) and MovePoint(12, 7) is returned. A
         * NewPoint becomes a NewPointBack and back again, so a point survives repeated undo/redo.
         * Unknown types yield null.
         */
        private fun executeOperation(pop: DrawLineOperation?, chartLines: ChartLines): DrawLineOperation? {
            when (pop) {
                is NewPoint -> {
                    val result = NewPointBack(pop.touchPoint, pop.touchPoint.point, pop.touchPoint.linePoint)
                    pop.touchPoint.point = null
                    pop.touchPoint.linePoint?.delete()
                    chartLines.dataProvider.invalidate()
                    return result
                }
                is MovePoint -> {
                    // The current position is captured before the move and becomes the inverse.
                    // This needs a non-null point, since !! throws otherwise.
                    val result = MovePoint(pop.touchPoint, pop.touchPoint.point?.x!!, pop.touchPoint.point?.y!!)
                    pop.touchPoint.move(pop.x, pop.y)
                    chartLines.dataProvider.invalidate()
                    return result
                }
                is NewPointBack -> {
                    pop.touchPoint.point = pop.point
                    pop.touchPoint.linePoint = pop.linePoint
                    pop.touchPoint.linePoint?.save()
                    chartLines.dataProvider.invalidate()
                    return NewPoint(pop.touchPoint)
                }
                is LineStyleModify -> {
                    // The inverse keeps the line's style from before this step is applied.
                    val operation = LineStyleModify(pop.line, pop.line.lineColor, pop.line.lineStyle, pop.line.lineWidth)
                    pop.line.setLineAttr(pop.color, pop.style, pop.width)
                    chartLines.dataProvider.invalidate()
                    return operation
                }
                else -> return null
            }
        }


        /**
         * Also detaches the listener, so a later chart must set it again.
         */
        fun clearOperation() {
            backStack.clear()
            forwardStack.clear()
            onDrawLineListener = null
        }
    }
}
