/*
 * Shows up to a fixed number of removable text items in one horizontal row, followed by an add
 * button that appears only while a slot is free. setLimitCount builds one reusable item view per
 * slot plus the add button, and must run before items are added, since adding is capped by the
 * slot count. Every change to data ends in renderUI, which maps the list onto slots by index. Add
 * and delete taps go to onOperateClickListener, which can veto a delete.
 */
package com.quaroza.analysis.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.stockdetail.R

/**
 * 横向排列可删除的条目，未满上限时显示添加按钮
 */
class ComparisonColumnView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One holder per slot, created in setLimitCount; its size is the item limit.
     */
    private val viewHolders = ArrayList<ViewHolder>()
    private val data = ArrayList<ItemData>()
    private var vAdd: View? = null

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setLimitCount(limitCount: Int) {
        viewHolders.clear();removeAllViews()

        (0 until limitCount).forEach {
            val view = ViewUtil.newInstance(this, R.layout.item_comparison_column)
            val holder = ViewHolder(view)
            viewHolders.add(holder)
            holder.vDel.setOnClickListener { clicked ->
                val t = clicked.tag
                if (t is ItemData) {
                    // A listener returning true keeps the item; otherwise the first equal item is
                    // removed and later items shift one slot left on re-render.
                    if (onOperateClickListener?.onDelClick(this@ComparisonColumnView, t) == true) return@setOnClickListener
                    data.remove(t)
                    renderUI()
                }
            }
            addView(holder.itemView)
        }

        vAdd = ViewUtil.newInstance(this, R.layout.layout_comparison_column_add)
        vAdd?.setOnClickListener {
            onOperateClickListener?.onAddClick(this)
        }
        addView(vAdd)

        // Rebuilding the slots also drops all items.
        data.clear()
        renderUI()
    }


    fun clear() {
        data.clear()
        renderUI()
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getData(): List<ItemData> {
        return data
    }

    fun addItemData(d: ItemData?) {
        if (d == null) return
        // Ignored once every slot is filled.
        if (viewHolders.size > data.size) {
            data.add(d)
            renderUI()
        }
    }

    fun addItemData(d: List<ItemData>?) {
        if (d == null) return
        // Items beyond the free slots are dropped: with limit 3, one item held and four passed in,
        // only the first two are kept.
        d.forEach { item ->
            if (viewHolders.size > data.size) {
                data.add(item)
            }
        }
        renderUI()
    }

    private fun renderUI() {
        // Slot i shows data[i]; with limit 3 and two items, slots 0 and 1 are visible and slot 2
        // is gone.
        viewHolders.forEachIndexed { index, holder ->
            val item = data.getOrNull(index)
            if (item != null) {
                holder.vText.text = item.text ?: ""
                holder.vDel.tag = item
                visible(holder.itemView)
            } else {
                holder.vText.text = ""
                holder.vDel.tag = null
                gone(holder.itemView)
            }
        }

        // The add button shows only while an empty slot remains, so in the example above it is
        // visible, and it hides once a third item is added.
        ViewUtil.setVisibleOrGone(vAdd, data.size < viewHolders.size)
    }

    private class ViewHolder(val itemView: View) {
        val vText: TextView = itemView.findViewById(R.id.text)
        val vDel: View = itemView.findViewById(R.id.del)
    }


    interface ItemData {
        val text: String?
    }

    interface OnOperateClickListener {

        fun onAddClick(view: ComparisonColumnView)
        /**
         * @return true 不执行删除
         */
        fun onDelClick(view: ComparisonColumnView, data: ItemData): Boolean
    }

    var onOperateClickListener: OnOperateClickListener? = null
}
