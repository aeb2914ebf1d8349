/*
 * Supplies a QuotePermissionTipsView built by reflection from the Ref's Context while
 * Volatiles.isOnlineVersion() is true, and throws otherwise.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import kotlin.jvm.internal.Ref

class OptionDetailFragmentLazyFind44(private val ctx: Ref.ObjectRef<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
      // Because element is read here, the Ref may be filled after this supplier is created, as
      // long as it holds a Context before invoke.
      val ctx = ctx.element as Context
      return if (Volatiles.isOnlineVersion()) {
        // Builds the view through its first public constructor: the context where a parameter accepts it, defaults elsewhere
        QuotePermissionTipsView::class.java.constructors.first()
          .newInstance(*QuotePermissionTipsView::class.java.constructors.first()
            .run {
              // Each declared parameter yields exactly one argument, which keeps the array aligned
              // with the constructor's arity.
              parameterTypes.map { paramType ->
                if (paramType.isAssignableFrom(ctx::class.java)) {
                  ctx
                } else {
                  getDefaultValueByClass(paramType)
                }
              }.toTypedArray()
            }) as QuotePermissionTipsView
      } else {
        throw IllegalStateException("当前状态不应该调用lazyFind")
      }
    }
}
