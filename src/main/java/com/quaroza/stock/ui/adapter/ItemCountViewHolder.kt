/*
 * Pushes the holder's position into its view through onChanged. On bind this happens only if the
 * view is already attached; otherwise it happens when the view is attached to a window.
 */
package com.quaroza.stock.ui.adapter

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

class ItemCountViewHolder<V : View> constructor(val view: V) :
    RecyclerView.ViewHolder(view), View.OnAttachStateChangeListener where V : Observer<Int> {

    init {
        view.addOnAttachStateChangeListener(this)
    }

    fun onBind(position: Int) {
        if (view.isAttachedToWindow) {
            view.onChanged(position)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        view.onChanged(bindingAdapterPosition)
    }

    override fun onViewDetachedFromWindow(v: View) {

    }

}
