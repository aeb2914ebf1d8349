/*
 * A FlexboxLayout limits itself to maxLines flex lines by trimming the computed line list; zero or
 * less, including the default -1, means no limit.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayout

class LineLimitFlexboxLayout(context: Context,attributeSet: AttributeSet?=null):FlexboxLayout(context,attributeSet){
    private var maxLines=-1
    fun setMaxLines(maxLine:Int){
        this.maxLines=maxLine
    }
    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val children=super.getFlexLinesInternal()
        val cutOff=children.size
        // With maxLines=2 and 5 lines, subList(2,5) is cleared and 2 lines remain; with 5 or more,
        // nothing changes.
        if (maxLines in 1 until cutOff) {
            children.subList(maxLines, cutOff).clear()
        }
        return children
    }
}
