/*
 * A Function0 factory that builds a RecyclerView by reflection, using the Context held in a
 * Ref.ObjectRef. When Volatiles.isOnlineVersion() is false, it throws instead.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class CreateRecyclerView29(
        private val ctx: Ref.ObjectRef<*>
) : Function0<RecyclerView> {
    override fun invoke(): RecyclerView {
        // The cast runs before the version check, so a null or non-Context element throws in both
        // branches.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view via its first public constructor, passing the context where it fits
            val constructor =
                    RecyclerView::class.java.constructors.first()
            return constructor.newInstance(*RecyclerView::class.java.constructors.first().parameterTypes
                    .map {
                        // Any parameter whose type is a supertype of the context's runtime class
                        // gets the context. For example, (Context, Int) becomes (context,
                        // getDefaultValueByClass result for Int).
                        if (it.isAssignableFrom(context.javaClass)) context
                        else it.getDefaultValueByClass() }
                    .toTypedArray())
                    as RecyclerView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
