package com.quaroza.stock.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.hardware.DensityUtil

/**
 * Inflater of one view in a DSL-built list row. Child inflaters share the row's [bindEvents], so
 * binding the row runs every onBind registered anywhere in its subtree.
 */
open class DslBindableInflater<T>(view: View, val bindEvents: MutableList<(T) -> Unit>) : DslBasicInflater<ViewGroup>(view) {

    /** The adapter position of the item bound last. */
    var position = RecyclerView.NO_POSITION
        private set

    fun onBind(block: (T) -> Unit) {
        bindEvents.add(block)
    }

    /** Like onBind, with the adapter position of the item as well. */
    fun onBindIndexed(block: (T, Int) -> Unit) {
        bindEvents.add { item -> block(item, position) }
    }

    /**
     * Runs the registered bind blocks in the order they were added.
     */
    fun bind(item: T, position: Int) {
        this.position = position
        bindEvents.forEach { it(item) }
    }
}

class DslViewHolder<T>(val dslInflater: DslBindableInflater<T>) : RecyclerView.ViewHolder(dslInflater.view)

val EMPTY_LAMBDA: () -> Unit = {}

/**
 * Views built by code get no onFinishInflate from a LayoutInflater; the DSL calls it itself once a
 * view and its children are in place. [parent] is the inflater of the view it was added to.
 */
fun notifyOnFinishInflate(parent: DslBasicInflater<*>?, view: View) {
    val method = View::class.java.getDeclaredMethod("onFinishInflate")
    method.isAccessible = true
    method.invoke(view)
}

@JvmName("notifyOnFinishInflateOf")
fun DslBasicInflater<*>.notifyOnFinishInflate(view: View) = notifyOnFinishInflate(this, view)

/**
 * Builds children into [view]: `dsl(layout) { TextView::class.view { text = "..." } }`.
 */
fun <V : View> dsl(view: V, init: DslDefaultInflater<V>.() -> Unit) {
    DslDefaultInflater(view).init()
}

/** This many dp, in pixels. */
val Number.dp: Int
    get() = DensityUtil.dp2px(toFloat())

@JvmName("dpOf")
fun Number.getDp(): Int = dp

const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT

val View.WRAP_CONTENT: Int
    get() = ViewGroup.LayoutParams.WRAP_CONTENT
val View.MATCH_PARENT: Int
    get() = ViewGroup.LayoutParams.MATCH_PARENT
