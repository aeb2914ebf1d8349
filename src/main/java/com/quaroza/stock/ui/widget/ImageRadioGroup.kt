/*
 * Shows a set of image choices, at most one selected at a time, much like a radio group built from
 * ImageViews. setData builds the child views and a matching choiceItems list, and both taps and
 * setSelectedPos go through onClick, which moves the selected state and notifies
 * onChoiceChangedListener.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import base.stock.tools.hardware.DensityUtil
import kotlin.math.min

class ImageRadioGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        const val POS_NOT_SELECTED = -1
    }

    /**
     * Index into choiceItems of the selected item, or POS_NOT_SELECTED until a choice is made;
     * setData does not reset it.
     */
    private var selectedPos: Int = POS_NOT_SELECTED

    /**
     * Kept in child order, so an index here is also the position reported to the listener.
     */
    private val choiceItems = ArrayList<View>()

    private val itemPadding = DensityUtil.dp2px(7f)
    private val itemMargin = DensityUtil.dp2px(6f)

    var onChoiceChangedListener: OnChoiceChangedListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Takes one drawable resource id per item; only items after the first get a start margin, so
     * gaps appear between items only.
     */
    fun setData(data: IntArray) {
        require(data.size > 1) { "设置的item数量必须大于1" }
        removeAllItems()
        for ((i, id) in data.withIndex()) {
            val img = ImageView(context).apply {
                setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    if (i != 0) {
                        marginStart = itemMargin
                    }
                }
                setImageResource(id)
                selected(this, i == selectedPos)
                setOnClickListener(this@ImageRadioGroup)
            }
            addChoiceItem(img)
        }
    }

    private fun removeAllItems() {
        choiceItems.clear()
        removeAllViews()
    }

    private fun addChoiceItem(choiceItem: ImageView) {
        choiceItems.add(choiceItem)
        addView(choiceItem)
    }

    fun getSelectedPos() =
            selectedPos

    fun isSelectPos(pos: Int) =
            selectedPos == pos

    fun setSelectedPos(pos: Int) {
        if (choiceItems.isNotEmpty()) {
            // Clamps pos into range, e.g. with 3 items 5 becomes 2 and -3 becomes 0, then goes
            // through onClick so the listener fires as on a tap.
            choiceItems[min(choiceItems.size - 1, pos).coerceAtLeast(0)].performClick()   // 点击选中item
        }
    }

    override fun onClick(view: View) {
        val pos = choiceItems.indexOf(view)

        // Tapping the already selected item changes nothing and sends no callback.
        if (pos != selectedPos) {
            // 取消上一个选项的选中状态
            if (selectedPos != POS_NOT_SELECTED) {
                selected(choiceItems[selectedPos], false)
            }

            // 选中当前选项
            selected(view, true)
            selectedPos = pos

            // 回调选中项
            onChoiceChangedListener?.onChoiceChanged(pos)
        }
    }

    private fun selected(view: View, sel: Boolean) {
        view.apply {
            isSelected = sel
        }
    }

    interface OnChoiceChangedListener {

        fun onChoiceChanged(pos: Int)
    }

}
