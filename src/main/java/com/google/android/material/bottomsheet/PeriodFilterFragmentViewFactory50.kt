/*
 * Supplies a plain android View created reflectively from a Context stored in a shared Ref, and
 * only builds it when Volatiles reports the online version.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.defaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PeriodFilterFragmentViewFactory50(private val ctx: Ref.ObjectRef<*>) : Lambda<View>(0), kotlin.jvm.functions.Function0<android.view.View> {
  // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
  override operator fun invoke(): android.view.View {
    val ctx = this.ctx.element as android.content.Context
    if (Volatiles.isOnlineVersion().not()) throw IllegalStateException("当前状态不应该调用lazyFind")
    // For example, a constructor taking (Context, AttributeSet) receives ctx first and the class
    // default for AttributeSet second, because isAssignableFrom also accepts subclasses of each
    // parameter type.
    return View::class.java.constructors.first().newInstance(
      *(View::class.java.constructors.first().parameterTypes.map { c: Class<*> -> if (c.isAssignableFrom(ctx.javaClass)) ctx else c.defaultValueByClass }.toTypedArray())
    ) as android.view.View
  }
}
