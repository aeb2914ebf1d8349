/*
 * Builds a new TextView by reflection on each invoke, using whatever context the shared reference
 * holds at that moment.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class StockDetailFCNFragmentLazyTextView50(ctx: Ref.ObjectRef<Context>): Function0<TextView> {
  private val ctx: Ref.ObjectRef<Context>

  init {
    this.ctx = ctx
  }

  override fun invoke(): TextView {
    val context = this.ctx.element
    // When isOnlineVersion() returns false, error() throws IllegalStateException and no view is
    // built.
    if (!Volatiles.isOnlineVersion()) {
      error("当前状态不应该调用lazyFind")
    }
    // Build the view through its first public constructor, passing the context wherever it fits
    val constructor = TextView::class.java.constructors.first()
    val params = TextView::class.java.constructors.first().parameterTypes
    // Parameters that the context's class can fill get the context, and every other parameter gets
    // getDefaultValueByClass's value for its type.
    val args = params.map { it: Class<*> -> if (it.isAssignableFrom(context.javaClass)) context
       else getDefaultValueByClass(it)
       }
    return constructor.newInstance(*args.toTypedArray()) as TextView
  }
}
