/*
 * Supplies a plain View built by reflection from the Context held in the Ref, only while
 * Volatiles.isOnlineVersion() is true; otherwise invoke throws IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OptionDetailFragmentLazyFind38(private val ctx: Ref.ObjectRef<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
      // The element is read at each call, so the holder must already contain a non-null Context,
      // or this cast throws before the version check.
      val ctx = ctx.element as Context
      return if (Volatiles.isOnlineVersion()) {
        // Builds the view through its first public constructor: the context where a parameter accepts it, defaults elsewhere
        View::class.java.constructors.first()
          .newInstance(*View::class.java.constructors.first()
            .run {
              parameterTypes.map { paramType ->
                if (paramType.isAssignableFrom(ctx::class.java)) {
                  ctx
                } else {
                  getDefaultValueByClass(paramType)
                }
              }.toTypedArray()
            }) as View
      } else {
        throw IllegalStateException("当前状态不应该调用lazyFind")
      }
    }
}
