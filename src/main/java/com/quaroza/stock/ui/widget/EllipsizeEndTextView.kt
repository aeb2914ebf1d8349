/*
 * Truncates the text to maxLines with a trailing "..." at draw time. When the layout needs more
 * lines than maxLines, it finds the last character on the final allowed line that still fits with
 * the ellipsis. It then replaces the text with that prefix plus "..." before the normal draw runs.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 基于AppCompatTextView的 末尾省略 文本控件
 */
class EllipsizeEndTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        if(length() > 0 && layout != null ){
            if(layout.lineCount > maxLines) {
                // Index just past the last character kept on the final allowed line, leaving room
                // for the ellipsis; later text is dropped.
                val lineStart = layout.getLineStart(maxLines - 1)
                var endIndex = layout.getLineVisibleEnd(maxLines - 1)
                val ellipsisWidth = paint.measureText("...")
                // Drops one character at a time until the kept part of the line plus the ellipsis
                // fits the layout width. For example, with a 300px segment, a 20px ellipsis and a
                // 310px width, characters go until the segment is at most 290px. The loop stops at
                // lineStart, so the final line can be left empty.
                while (endIndex > lineStart && paint.measureText(text, lineStart, endIndex) + ellipsisWidth > layout.width) {
                    endIndex--
                }
                // Replaces the text only when something was actually cut off.
                if(length() > endIndex){
                    val trimmedText = text.subSequence(0, endIndex)
                    val builder = SpannableStringBuilder()
                    builder.append(trimmedText)
                    builder.append("...")
                    setText(builder)
                }
            }
        }
        super.onDraw(canvas)
    }

}
