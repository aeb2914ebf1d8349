/*
 * Lazily produces a TextView by building it through reflection with the Context held in the shared
 * Ref.ObjectRef, which is read at each call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ETFAnalysisFragmentLazyFind5(
  private val ctx: Ref.ObjectRef<*>,
) : Lambda<TextView>(0), Function0<TextView> {
  public override fun invoke(): TextView {
    // A parameter matches when its type is a supertype of the element's runtime class, so an
    // Activity element fills a Context slot.
    val element = ctx.element as Context
    // With a parameter list of Context and AttributeSet, the context fills the first slot and
    // getDefaultValueByClass fills the second.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else it.getDefaultValueByClass() }.toTypedArray()) as TextView
  }
}
