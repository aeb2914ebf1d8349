/*
 * Creates a FrameLayout by reflection from the context in a shared Ref and hands it back typed as
 * ViewGroup, after checking Volatiles.isOnlineVersion().
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFMaterialFragmentLazyFind29(
  private val ctxRef: Ref.ObjectRef<out Context>
) : Lambda<ViewGroup>(0), Function0<ViewGroup> {
  override operator fun invoke(): ViewGroup {
    val ctx = ctxRef.element
    // If the flag is false, IllegalStateException is thrown before construction.
    check(Volatiles.isOnlineVersion()) {
      "当前状态不应该调用lazyFind"
    }
    // Build the view through its first public constructor, passing the context wherever it fits
    return (FrameLayout::class.java.constructors.first()).newInstance(
    *_Out@run {
      val parameterTypes = FrameLayout::class.java.constructors.first().parameterTypes
      ArrayList<Any?>(parameterTypes.size).run _Out@{
        for (it in parameterTypes)
          // Arguments follow the constructor's parameter order, with ctx wherever its class fits
          // and getDefaultValueByClass elsewhere; errors raised by newInstance itself propagate
          // out of invoke.
          add(if (it.isAssignableFrom(ctx.javaClass)) ctx else it.getDefaultValueByClass())
       return@_Out this
      }
    }.toTypedArray()) as ViewGroup
  }
}
