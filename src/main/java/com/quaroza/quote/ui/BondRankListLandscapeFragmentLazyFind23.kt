/*
 * Creates a RecyclerView through reflection when invoked, taking the context from the shared
 * holder at that moment rather than at construction.
 */
package com.quaroza.quote.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind23(val ctx: Ref.ObjectRef<Context>) : Lambda<RecyclerView>(0), Function0<RecyclerView> {
    override fun invoke(): RecyclerView {
        val element = ctx.element
        // Nothing is built unless Volatiles.isOnlineVersion() is true. For example, a (Context,
        // AttributeSet) constructor would get the context first, then getDefaultValueByClass's
        // value for AttributeSet.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameters accepting the context get it; every other parameter gets a default value
        return RecyclerView::class.java.constructors.first().newInstance(*RecyclerView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }.toTypedArray()) as RecyclerView
    }
}
