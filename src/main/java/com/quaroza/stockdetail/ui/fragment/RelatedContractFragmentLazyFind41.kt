package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

public class `RelatedContractFragment$special$$inlined$lazyFind$41`(
  private val ctx: Ref.ObjectRef<*>
) : Function0<TextView> {
  /**
   * Builds the view through its first public constructor, passing the context
   * where it fits and default values everywhere else.
   */
  public override operator fun invoke(): TextView {
    val ctxValue = ctx.element as Context
    // Throws unless Volatiles.isOnlineVersion() is true. The cast above runs first, so an element
    // that is not a Context fails before this check.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val constructor = TextView::class.java.constructors.first()
    val args = TextView::class.java.constructors.first().parameterTypes.map {
      // Any parameter type the context's class can be assigned to receives the context. Every
      // other parameter gets getDefaultValueByClass.
      if (it.isAssignableFrom(ctxValue.javaClass)) ctxValue else getDefaultValueByClass(it)
    }.toTypedArray()
    return constructor.newInstance(*args) as TextView
  }
}
