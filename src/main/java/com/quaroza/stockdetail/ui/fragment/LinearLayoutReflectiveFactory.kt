/*
 * Instantiates a LinearLayout through reflection, handing the Ref's context to each constructor
 * parameter that can hold it.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.LinearLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LinearLayoutReflectiveFactory(private val ctx: Ref.ObjectRef<*>) :
    Function0<LinearLayout> {
  override fun invoke(): LinearLayout {
    val context = ctx.element as Context
    // Stops with IllegalStateException unless Volatiles.isOnlineVersion() is true.
    check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
    // Any constructor parameter that cannot take the context receives getDefaultValueByClass for
    // its declared type.
    return LinearLayout::class.java.constructors.first().newInstance(*LinearLayout::class.java.constructors.first().parameterTypes.map { element ->
      if (element.isAssignableFrom(context::class.java)) context else getDefaultValueByClass(element)
    }.toTypedArray()) as LinearLayout
  }
}
