/*
 * Shows one inflated text item per string and keeps at most one of them selected, like a radio
 * group. setData rebuilds the items. Taps and setSelectedPos both go through onClick, which
 * deselects the old item, selects the new one and notifies onChoiceChangedListener.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class SimpleRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Kept in step with the child views by removeAllItems and addChoiceItem, so a clicked view
     * maps back to the index passed to the listener.
     */
    private val choiceItems = ArrayList<View>()
    private var selectedPos = POS_NOT_SELECTED
    var onChoiceChangedListener: OnChoiceChangedListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL

    }

    fun setData(data: List<String>) {
        // Null, empty or single-item lists throw. selectedPos is not reset, so the item at the old
        // index starts out selected.
        if (CollectionUtil.getCount(data) <= 1) {
            throw IllegalArgumentException("设置的item数量必须大于1")
        }
        removeAllItems()
        data.forEachIndexed { index, s ->
            val itemView = ViewUtil.newInstance(this, R.layout.item_simple_radio)
            (itemView as TextView).text = s
            selected(itemView, selectedPos == index)
            itemView.setOnClickListener(this)
            addChoiceItem(itemView)
        }
    }


    private fun removeAllItems() {
        choiceItems.clear()
        removeAllViews()
    }

    private fun addChoiceItem(choiceItem: View) {
        choiceItems.add(choiceItem)
        addView(choiceItem)
    }

    fun getSelectedPos() = selectedPos

    fun isSelectPos(pos: Int) = selectedPos == pos

    fun setSelectedPos(pos: Int) {
        if (choiceItems.isNotEmpty()) {
            // Positions out of range are clamped, e.g. 7 with three items picks index 2 and -5
            // picks 0. Because performClick runs onClick, the listener fires only when the
            // position actually changes.
            choiceItems[Math.max(0, Math.min(pos, choiceItems.size - 1))].performClick()
        }
    }

    override fun onClick(v: View) {
        val position = choiceItems.indexOf(v)
        if (position != selectedPos) {
            // The range check skips a selectedPos left over from an earlier, longer list.
            if (selectedPos != POS_NOT_SELECTED && selectedPos < choiceItems.size) {
                selected(choiceItems[selectedPos], false)
            }
            selected(v, true)
            selectedPos = position
            onChoiceChangedListener?.onChoiceChanged(position)
        }
    }

    private fun selected(view: View, sel: Boolean) {
        view.isSelected = sel
    }

    interface OnChoiceChangedListener {
        fun onChoiceChanged(pos: Int)
    }

    companion object {
        const val POS_NOT_SELECTED = -1
    }
}
