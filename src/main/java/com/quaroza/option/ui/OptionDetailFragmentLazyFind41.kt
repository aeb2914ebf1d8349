/*
 * Supplies a TextView built by reflection from the Context held in the Ref, only while
 * Volatiles.isOnlineVersion() is true; otherwise invoke throws IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OptionDetailFragmentLazyFind41(private val ctx: Ref.ObjectRef<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
      val ctx = ctx.element as Context
      return if (Volatiles.isOnlineVersion()) {
        // Builds the view through its first public constructor: the context where a parameter accepts it, defaults elsewhere
        TextView::class.java.constructors.first()
          .newInstance(*TextView::class.java.constructors.first()
            .run {
              parameterTypes.map { paramType ->
                if (paramType.isAssignableFrom(ctx::class.java)) {
                  ctx
                } else {
                  // Parameters that don't match take getDefaultValueByClass's value. For (Context,
                  // AttributeSet), the arguments are ctx and that default.
                  getDefaultValueByClass(paramType)
                }
              }.toTypedArray()
            }) as TextView
      } else {
        throw IllegalStateException("当前状态不应该调用lazyFind")
      }
    }
}
