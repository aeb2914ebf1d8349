/*
 * Shows a bare number of rows, each a view of type V that also observes Int values, and rows hold
 * nothing but their position. The count changes only through notifyItemCountChanged, which sends
 * range insert or remove events.
 */
package com.quaroza.stock.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

class ItemCountAdapter<V : View> constructor(val clazz: Class<V>) :
    RecyclerView.Adapter<ItemCountViewHolder<V>>() where V : Observer<Int> {

    companion object {
        /**
         * Lets callers write ItemCountAdapter<MyView>(), with the class taken from the reified
         * type.
         */
        inline operator fun <reified V> invoke(): ItemCountAdapter<V> where V : View, V : Observer<Int> =
            ItemCountAdapter(V::class.java)
    }

    private var count = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemCountViewHolder<V> {
        // V must have a public (Context, AttributeSet) constructor, and it gets null for the
        // attribute set.
        val constructor = clazz.getConstructor(Context::class.java, AttributeSet::class.java)
        val view = constructor.newInstance(parent.context, null)
        return ItemCountViewHolder(view)
    }

    override fun getItemCount(): Int = count

    override fun onBindViewHolder(holder: ItemCountViewHolder<V>, position: Int) {
        holder.onBind(position)
    }

    fun notifyItemCountChanged(newCount: Int): Boolean {
        // For example, going from 3 to 5 inserts 2 rows at position 3, and going from 5 to 2
        // removes 3 rows at position 2. Equal counts send no event and return false.
        return if (newCount > count) {
            val lastCount = count
            count = newCount
            notifyItemRangeInserted(lastCount, newCount - lastCount)
            true
        } else if (newCount < count) {
            val lastCount = count
            count = newCount
            notifyItemRangeRemoved(newCount, lastCount - newCount)
            true
        } else {
            false
        }
    }
}
