/*
 * Builds a LinearLayout by reflection from the Context held in a shared Ref.ObjectRef. It throws
 * unless Volatiles.isOnlineVersion() is true; otherwise it fills the first listed constructor's
 * parameters itself.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.LinearLayout
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

public class ETFMaterialFragmentLinearLayoutFactory41(private val ctxRef: Ref.ObjectRef<*>) :
    Function0<LinearLayout> {
  public override operator fun invoke(): LinearLayout {
          // The ref is read on each call, and a null or non-Context element throws here, before
          // the version check.
          val ctx = ctxRef.element as Context
          if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
              } else {
                  // Context-typed parameters get the context, all others a default value
                  val constructor = LinearLayout::class.java.constructors.first()
                  // For example, a (Context, AttributeSet) constructor receives ctx and then
                  // getDefaultValueByClass(AttributeSet).
                  return constructor.newInstance(*LinearLayout::class.java.constructors.first().parameterTypes.map {
                      if (it.isAssignableFrom(ctx.javaClass)) {
                          ctx
                      } else {
                          getDefaultValueByClass(it)
                      }
                  }.toTypedArray()) as LinearLayout
              }
      }
}
