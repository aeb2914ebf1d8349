/*
 * Creates a StockDetailCommunityActionAndBanner by reflection, reading the context from the shared
 * Ref.ObjectRef at call time; outside the online version it throws IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import kotlin.jvm.internal.Ref

class OptionDetailFragmentLazyFind8(private val ctx: Ref.ObjectRef<Context>) : () -> StockDetailCommunityActionAndBanner {
  // Builds the view through its first public constructor: the context where it fits, defaults elsewhere
  override fun invoke() = ctx.element.let { context ->
    if (Volatiles.isOnlineVersion())
      StockDetailCommunityActionAndBanner::class.java.constructors.first()
        .newInstance(
          *StockDetailCommunityActionAndBanner::class.java.constructors
            .first()
            .parameterTypes
            .map {
              // Parameters the context's runtime class fits get the context, others a default by
              // type; a null context throws NullPointerException, but only if some parameter
              // exists.
              if (it.isAssignableFrom(context!!::class.java)) context else getDefaultValueByClass(it)
            }
            .toTypedArray()
        ) as StockDetailCommunityActionAndBanner
    else throw IllegalStateException("当前状态不应该调用lazyFind")
  }

}
