/*
 * Creates a ConstraintLayout by reflection, using the context currently stored in a shared Ref,
 * but only when Volatiles.isOnlineVersion() returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentLazyFind32(
  private val ctxRef: Ref.ObjectRef<out Context>
) : Lambda<ConstraintLayout>(0), Function0<ConstraintLayout> {
  override operator fun invoke(): ConstraintLayout {
    val ctx = ctxRef.element
    // A false flag makes check throw IllegalStateException, so no layout is created.
    check(Volatiles.isOnlineVersion()) {
      "当前状态不应该调用lazyFind"
    }
    // Build the view through its first public constructor, passing the context wherever it fits
    return (ConstraintLayout::class.java.constructors.first()).newInstance(
    *_Out@run {
      val parameterTypes = ConstraintLayout::class.java.constructors.first().parameterTypes
      ArrayList<Any?>(parameterTypes.size).run _Out@{
        for (it in parameterTypes)
          // Any parameter whose type is ctx's class or one of its supertypes receives ctx; for
          // example (Context, AttributeSet) yields ctx and the AttributeSet default, and failures
          // inside newInstance propagate.
          add(if (it.isAssignableFrom(ctx.javaClass)) ctx else it.getDefaultValueByClass())
       return@_Out this
      }
    }.toTypedArray()) as ConstraintLayout
  }
}
