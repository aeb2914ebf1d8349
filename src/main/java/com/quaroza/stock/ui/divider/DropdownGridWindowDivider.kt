/*
 * Draws one-pixel grid lines over the visible cells of a grid, using the divider drawable, layout
 * manager and vertical-line flag inherited from GridDividerItemDecoration. It walks the attached
 * children column by column and draws a bottom line under each child and a right-edge line beside
 * each child except those in the last column.
 */
package com.quaroza.stock.ui.divider

import android.content.Context
import android.graphics.Canvas

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DropdownGridWindowDivider(context: Context, layoutManager: GridLayoutManager) : GridDividerItemDecoration(context, layoutManager) {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val numPerLine = layoutManager.spanCount
        // Rounds up, so 7 children in 3 spans give 3 rows, and the two empty slots at indices 7
        // and 8 are skipped below.
        val lineCount = Math.ceil(childCount * 1.0f / numPerLine.toDouble()).toInt()

        for (col in 0 until numPerLine) {
            for (row in 0 until lineCount) {
                // This is an index among attached children, not an adapter position, so it matches
                // the grid only while the children start at span 0.
                val position = row * numPerLine + col
                if (position >= childCount) {
                    continue
                }
                val child = parent.getChildAt(position)
                // The last column gets no right line, so the grid has no line on its outer right
                // edge.
                if (col < numPerLine - 1 && isDrawVerticalDivider) {
                    divider.setBounds(child.right - 1, child.top + child.paddingTop, child.right, child.bottom - child.paddingBottom)
                    divider.draw(c)
                }
                divider.setBounds(child.left, child.bottom, child.right, child.bottom + 1)
                divider.draw(c)
            }
        }
    }
}
