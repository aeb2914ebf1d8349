/*
 * Supplies a NumberPickerNew built by reflection from a Context held in a shared Ref, and refuses
 * to build it unless Volatiles reports the online version.
 */
package com.google.android.material.bottomsheet

import base.stock.tools.Volatiles
import base.stock.tools.defaultValueByClass
import com.quaroza.stock.ui.widget.NumberPickerNew
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PeriodFilterFragmentPickerFactory8(private val ctx: Ref.ObjectRef<*>) : Lambda<NumberPickerNew>(0), kotlin.jvm.functions.Function0<com.quaroza.stock.ui.widget.NumberPickerNew> {
  // Builds the picker through its first public constructor, passing the context where it fits and defaults elsewhere
  override operator fun invoke(): com.quaroza.stock.ui.widget.NumberPickerNew {
    // The Ref is read at call time, so whatever Context was assigned before invoke is the one
    // used, and a null or non-Context element makes the cast throw.
    val ctx = this.ctx.element as android.content.Context
    // Fails fast with IllegalStateException before any reflection runs.
    if (Volatiles.isOnlineVersion().not()) throw IllegalStateException("当前状态不应该调用lazyFind")
    return NumberPickerNew::class.java.constructors.first().newInstance(
      *(NumberPickerNew::class.java.constructors.first().parameterTypes.map { c: Class<*> -> if (c.isAssignableFrom(ctx.javaClass)) ctx else c.defaultValueByClass }.toTypedArray())
    ) as com.quaroza.stock.ui.widget.NumberPickerNew
  }
}
