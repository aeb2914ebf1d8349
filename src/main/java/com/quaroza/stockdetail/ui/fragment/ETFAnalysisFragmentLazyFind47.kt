/*
 * Lazily produces a ViewGroup by reflectively building a FrameLayout with the Context from the
 * shared Ref.ObjectRef; callers see only the ViewGroup type.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind47(
  private val ctx: Ref.ObjectRef<*>,
) : Lambda<ViewGroup>(0), Function0<ViewGroup> {
  public override fun invoke(): ViewGroup {
    // The cast runs before the version check, so an element that is not a Context fails with
    // ClassCastException even when the check would also fail.
    val element = ctx.element as Context
    // Construction happens only when Volatiles.isOnlineVersion() returns true; otherwise the call
    // throws.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return FrameLayout::class.java.constructors.first().newInstance(*FrameLayout::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else it.getDefaultValueByClass() }.toTypedArray()) as ViewGroup
  }
}
