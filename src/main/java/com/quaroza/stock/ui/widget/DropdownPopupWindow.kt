/*
 * Provides a dropdown list on top of BaseDropdownPopupWindow, supplying its own adapter and row
 * holder through newAdapter. Rows read the window's settings when they are created or bound:
 * showLine, tickMode, the computed minimum text width, and centerMode and textColor from the base
 * class. These settings should therefore be set before setData. In tick mode the selected row
 * shows a check mark, and every row shares one minimum width sized to the longest label.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

/*
    显示分割线; 默认显示, 支持关闭
    checkMark 模式; 选中的 item 显示勾选图标
 */
class DropdownPopupWindow(context: Context) : BaseDropdownPopupWindow<DropdownPopupWindow.ItemData>(context) {
    data class ItemData @JvmOverloads constructor(val iconAttr: Int? = null, val textId: Int = R.string.empty, val text: String = "", val tag: Any? = null, val red: Boolean = false) {
        /**
         * Uses the literal text and falls back to the string resource textId only when text is
         * empty, resolving the resource again on every read.
         */
        val textCompat: String
            get() = if (text.isNullOrEmpty()) ResourceUtil.getString(textId) else text

        /** An item showing only the given title. */
        constructor(title: String) : this(text = title)
    }

    private inner class ViewHolder(view: View, val listener: ((ItemData, Int) -> Unit)?) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = itemView.findViewById(R.id.image)!!
        private val textView: TextView = itemView.findViewById(R.id.text)!!
        private val redView: View = itemView.findViewById<View>(R.id.red)!!
        private val lineView: View = itemView.findViewById<View>(R.id.line)!!

        init {
            // -1 is MATCH_PARENT, so the label spans the row when centerMode is on; this is
            // checked once per holder.
            if (centerMode) textView.layoutParams?.width = -1
        }

        fun onBind(data: ItemData, position: Int, isSelect: Boolean) {
            // The first row never shows the separator line, so lines appear only between rows.
            ViewUtil.setVisibleOrGone(lineView, position != 0 && showLine)
            if (data.iconAttr != null) {
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(
                        ResourceUtil.getDrawableFromTheme(itemView.context, data.iconAttr)
                )
            } else {
                imageView.visibility = View.GONE
            }
            textView.text = data.textCompat
            if (textColor > 0) textView.setTextColor(textColor)
            // Every row gets the same minimum width, which is 0 outside tick mode, so rows line up
            // whether or not they show the check mark.
            textView.minWidth = textWidthSuggestedInTickMode
            // 使用外层方式来判断是否选择, 而不是以selected状态来做处理
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    if (tickMode && isSelect) ResourceUtil.getDrawableResId(textView.context, R.attr.icCheckMark) else 0, 0
            )
            if (data.red) {
                visible(redView)
            } else {
                gone(redView)
            }
            // The click handler is set again on each bind, so it reports the position this holder
            // currently shows.
            itemView.setOnClickListener { listener?.invoke(data, position) }
        }

        fun setSelect(isSelect: Boolean) {
            itemView.isSelected = isSelect
        }
    }

    private inner class Adapter(list: List<ItemData>, listener: ((ItemData, Int) -> Unit)?, indexSelected: Int)
        : BaseDropdownAdapter<ItemData, ViewHolder>(list, listener, indexSelected) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ViewHolder(ViewUtil.newInstance(parent, R.layout.layout_portrait_more_window_item), listener)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A row counts as selected when its position equals indexSelected; this drives both
            // the check mark and the view's selected state.
            holder.onBind(list[position], position, position == indexSelected)
            holder.setSelect(position == indexSelected)
        }
    }

    override fun newAdapter(list: List<ItemData>, listener: ((ItemData, Int) -> Unit)?, indexSelected: Int): BaseDropdownAdapter<ItemData, *> =
            Adapter(list, listener, indexSelected)

    private var showLine: Boolean = true
    private var tickMode: Boolean = false

    fun setShowLine(showLine: Boolean) {
        this.showLine = showLine
    }

    fun setTickMode(tickMode: Boolean) {
        this.tickMode = tickMode
    }
    private var textWidthSuggestedInTickMode: Int = 0

    override fun setData(list: List<ItemData>, indexSelected: Int) {
        super.setData(list, indexSelected)
        // The width is computed after super.setData and only if tickMode is already on; otherwise
        // it is 0.
        textWidthSuggestedInTickMode = if (tickMode) {
            val loopList = list.iterator()
            // 取文字最长的 item
            val maxLenItem = if (!loopList.hasNext()) null else {
                // Keeps the first item with the most characters, because ties fail the strict
                // comparison. For example, "Buy", "Sell all", "Hold all" picks "Sell all" with 8
                // characters.
                var maxItem = loopList.next()
                if (loopList.hasNext()) {
                    var length = maxItem.textCompat?.length ?: 0
                    while (true) {
                        val next = loopList.next()
                        val nextLen = next.textCompat?.length ?: 0
                        if (length < nextLen) {
                            maxItem = next
                            length = nextLen
                        }
                        if (!loopList.hasNext()) {
                            break
                        }
                    }
                }
                maxItem
            }
            // The width is the longest label measured at 14sp plus 30dp, and an empty list or an
            // empty longest label gives 0. The label is chosen by character count, so it may not
            // be the widest one in pixels.
            maxLenItem?.textCompat?.takeIf { it.isNotEmpty() }?.let {
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                paint.textSize = DensityUtil.sp2px(14f).toFloat()
                paint.measureText(it).toInt() + DensityUtil.dp2px(30f)//当行最大长度
            } ?: 0
        } else {
            0
        }
    }
}
