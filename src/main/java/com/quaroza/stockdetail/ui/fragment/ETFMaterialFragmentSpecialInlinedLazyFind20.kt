package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentSpecialInlinedLazyFind20(
    val ctxRef: Ref.ObjectRef<*>
) : () -> Any? {
  override fun invoke(): Any? {
    // The cast precedes the version check, so a non-Context element throws ClassCastException
    // first.
    val ctx = ctxRef.element as Context
    if (!Volatiles.isOnlineVersion()) {
      throw java.lang.IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Builds a TextView through its first public constructor, passing the context where it fits and defaults elsewhere
    val inst = TextView::class.java.constructors.first()
    val params = inst.parameterTypes.map {
      // Any parameter typed as the context's class or a supertype, such as Context, receives ctx.
      if (it.isAssignableFrom(ctx.javaClass)) {
        ctx
      } else {
        getDefaultValueByClass(it)
      }
    }
    return inst.newInstance(*params.toTypedArray()) as TextView
  }
}
