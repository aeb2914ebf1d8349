/*
 * Resolves a position to the adapter that owns it and its position inside that adapter, or null.
 */
package com.quaroza.stock.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import kotlin.Pair

interface IAdapterVisitor {
    fun findAdapterAndPosition(position: Int): Pair<RecyclerView.Adapter<*>, Int>?
}
