package com.quaroza.stock.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass

open class DslInflater<CURRENT : View, PARENT : View>(view: CURRENT) : DslBasicInflater<PARENT>(view) {
    /**
     * Creates a [CHILD] view, either by inflating the layout [resId] or, when [resId] is -1,
     * through its (Context, AttributeSet) constructor, runs [init] on it and adds it to this view.
     *
     * @param init - A block run on the new child, receiving the child's own inflater.
     */
    inline operator fun <reified CHILD : View> invoke(resId: Int = -1, init: CHILD.(DslInflater<CHILD, CURRENT>) -> Unit) {
        if (view !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add ${CHILD::class.java.simpleName} to ${view::class.java.simpleName}, " +
                        "which is not ViewGroup"
            )
        }

        val group = view as ViewGroup

        val childView = if (resId == -1) {
            // The child class must provide a (Context, AttributeSet) constructor
            CHILD::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(group.context, null)
        } else {
            // attachToRoot is false, so the inflated view itself is returned for the cast; it is
            // added below.
            LayoutInflater.from(group.context).inflate(resId, group, false) as CHILD
        }

        val inflater = DslInflater<CHILD, CURRENT>(childView)
        // The block runs before the child is attached, so its subtree is built first.
        childView.init(inflater)
        (view as ViewGroup).addView(childView)

        inflater.setLayoutParams()
        // LayoutInflater already calls onFinishInflate on inflated views, so only constructed
        // children are notified here.
        if (resId == -1) {
            notifyOnFinishInflate(this, childView)
        }
    }

    /**
     * `TextView::class.view { ... }`: the same as invoke without a layout.
     */
    inline fun <reified CHILD : View> KClass<CHILD>.view(crossinline init: CHILD.() -> Unit) {
        invoke<CHILD> { init() }
    }
}
