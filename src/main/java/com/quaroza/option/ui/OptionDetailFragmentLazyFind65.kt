/*
 * Creates a CommonBannerView by reflection, reading the context from the shared Ref.ObjectRef at
 * call time; outside the online version it throws IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.CommonBannerView
import kotlin.jvm.internal.Ref

class OptionDetailFragmentLazyFind65(private val ctx: Ref.ObjectRef<Context>) : () -> CommonBannerView {
  // Builds the view through its first public constructor: the context where it fits, defaults elsewhere
  override fun invoke() = ctx.element.let { context ->
    if (Volatiles.isOnlineVersion())
      CommonBannerView::class.java.constructors.first()
        .newInstance(
          *CommonBannerView::class.java.constructors
            .first()
            .parameterTypes
            .map {
              // Each parameter the context's runtime class fits gets the context, others a default
              // by type; a null context fails here with NullPointerException.
              if (it.isAssignableFrom(context!!::class.java)) context else getDefaultValueByClass(it)
            }
            .toTypedArray()
        ) as CommonBannerView
    else throw IllegalStateException("当前状态不应该调用lazyFind")
  }

}
