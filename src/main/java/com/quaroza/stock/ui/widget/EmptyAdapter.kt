/*
 * Adapter that always reports exactly one item and builds that item's view from viewCreator, using
 * the parent's context. Binding does nothing, so the view appears exactly as created.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class EmptyAdapter(val viewCreator: (Context, ViewGroup) -> View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(viewCreator.invoke(parent.context, parent)) {}
    }

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
