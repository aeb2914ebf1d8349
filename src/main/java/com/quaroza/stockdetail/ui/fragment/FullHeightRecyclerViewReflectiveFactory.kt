/*
 * Creates a FullHeightRecyclerView reflectively, passing the context held in the Ref to matching
 * constructor parameters.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import kotlin.jvm.internal.Ref

internal class FullHeightRecyclerViewReflectiveFactory(private val ctx: Ref.ObjectRef<*>) :
    Function0<FullHeightRecyclerView> {
  override fun invoke(): FullHeightRecyclerView {
    val context = ctx.element as Context
    // Throws IllegalStateException with the given message when Volatiles.isOnlineVersion() is
    // false.
    check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
    // Uses the first constructor reflection lists; a parameter whose type can hold the context's
    // class gets the context, and every other parameter gets getDefaultValueByClass.
    return FullHeightRecyclerView::class.java.constructors.first().newInstance(*FullHeightRecyclerView::class.java.constructors.first().parameterTypes.map { element ->
      if (element.isAssignableFrom(context::class.java)) context else getDefaultValueByClass(element)
    }.toTypedArray()) as FullHeightRecyclerView
  }
}
