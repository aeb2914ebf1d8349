/*
 * Builds a CommonEmptyView by reflection from the first constructor that Java reflection lists for
 * the class.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.CommonEmptyView
import kotlin.jvm.internal.Ref

internal class CommonEmptyViewReflectiveFactory(private val ctx: Ref.ObjectRef<*>) :
    Function0<CommonEmptyView> {
  override fun invoke(): CommonEmptyView {
    val context = ctx.element as Context
    // Throws IllegalStateException unless Volatiles.isOnlineVersion() returns true.
    check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
    // Each parameter type that accepts the stored context gets it; every other parameter gets
    // getDefaultValueByClass for its type.
    return CommonEmptyView::class.java.constructors.first().newInstance(*CommonEmptyView::class.java.constructors.first().parameterTypes.map { element ->
      if (element.isAssignableFrom(context::class.java)) context else getDefaultValueByClass(element)
    }.toTypedArray()) as CommonEmptyView
  }
}
