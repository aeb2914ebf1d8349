/*
 * Pairs a main adapter with an EmptyAdapter built from emptyViewCreator and passes both, with the
 * selector, to AlternativeAdapter. @JvmOverloads lets Java callers omit the creator and selector,
 * which then default to createEmptyView and AlternativeAdapter.EMPTY_SWITCH_SELECTOR.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class EmptyWrapperAdapter @JvmOverloads constructor(adapter: RecyclerView.Adapter<*>,
                                                    emptyViewCreator: (Context, ViewGroup) -> View = ::createEmptyView,
                                                    selector: (mainAdapter: RecyclerView.Adapter<*>, alterAdapter: RecyclerView.Adapter<*>) -> Boolean = AlternativeAdapter.EMPTY_SWITCH_SELECTOR)
    : AlternativeAdapter(adapter, EmptyAdapter(emptyViewCreator), selector) {
}
