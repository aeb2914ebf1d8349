/*
 * A checkable FrameLayout whose content comes from one of two view holders, single-check or
 * multi-check, installed by showSingleCheck or showMultiCheck. The view registers itself as its
 * own click listener. A listener set through setOnClickListener replaces the default toggle
 * instead of adding to it. setChecked adds state_checked to the drawable state, notifies the
 * OnCheckedChangeListener, then refreshes the children's drawable states so the holder's views can
 * follow the checked state.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.core.view.children

class RectangleCheckBox @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), Checkable, View.OnClickListener {
    private var checkedState: Boolean = false
    /**
     * Set while the listener runs, so that a setChecked call made from the listener changes the
     * state without a nested notification.
     */
    private var broadcasting: Boolean = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var onClickListener: OnClickListener? = null
    private var viewHolder: ICheckBoxRectangleViewHolder? = null

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }

    init {
        // The overridden setOnClickListener only stores its argument, so the super call is what
        // actually makes taps reach onClick.
        super.setOnClickListener(this)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * The single-check variant always starts unchecked, while showMultiCheck keeps the current
     * state. A holder of the same type is reused, but init runs on every call before the optional
     * block configures it.
     */
    fun showSingleCheck(block:(SingleCheckViewHolder.() -> Unit)? = null): SingleCheckViewHolder {
        setChecked(false)
        if (viewHolder !is SingleCheckViewHolder) {
            // Clears the views left by the previous holder type before the new holder is created.
            removeAllViews()
            viewHolder = SingleCheckViewHolder(this)
        }
        viewHolder!!.init()
        block?.invoke(viewHolder!! as SingleCheckViewHolder)
        return viewHolder as SingleCheckViewHolder
    }

    fun showMultiCheck(block:(MultiCheckViewHolder.()-> Unit)? = null): MultiCheckViewHolder {
        if (viewHolder !is MultiCheckViewHolder) {
            removeAllViews()
            viewHolder = MultiCheckViewHolder(this)
        }
        viewHolder!!.init()
        block?.invoke(viewHolder!! as MultiCheckViewHolder)
        return viewHolder as MultiCheckViewHolder
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so state_checked can be merged into the array without
        // overflowing it.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checkedState) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        if (checkedState != checked) {
            checkedState = checked
            refreshDrawableState()
            if (!broadcasting) {
                broadcasting = true
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener!!.onCheckedChanged(checkedState)
                }
                broadcasting = false
                // This runs only in the outermost call, after the listener has returned, so
                // children see the final state even if the listener changed it again.
                children.forEach {
                    it.refreshDrawableState()
                }
            }
        }
    }

    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun toggle() {
        setChecked(!checkedState)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }


    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }

    /**
     * The default toggle applies only when no external click listener is set.
     */
    override fun onClick(v: View?) {
        if (onClickListener != null) {
            onClickListener!!.onClick(v)
        } else {
            toggle()
        }
    }
}
