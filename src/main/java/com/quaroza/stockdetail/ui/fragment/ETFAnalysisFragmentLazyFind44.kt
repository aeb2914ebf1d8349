package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind44(
  private val ctx: Ref.ObjectRef<*>,
) : Lambda<View>(0), Function0<View> {
  public override fun invoke(): View {
    // The cast needs a Context in ctx.element and runs before the version check.
    val element = ctx.element as Context
    // Reflective construction is allowed only when isOnlineVersion() is true; otherwise
    // IllegalStateException is thrown.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return View::class.java.constructors.first().newInstance(*View::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else it.getDefaultValueByClass() }.toTypedArray()) as View
  }
}
