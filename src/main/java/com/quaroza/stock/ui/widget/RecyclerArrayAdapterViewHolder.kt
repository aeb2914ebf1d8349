/*
 * Base RecyclerView holder whose subclasses bind one item of type T to itemView.
 */
package com.quaroza.stock.ui.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerArrayAdapterViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
