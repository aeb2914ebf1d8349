/*
 * Builds a plain View by reflection from the Context held in a shared Ref.ObjectRef. It throws
 * unless Volatiles.isOnlineVersion() is true; otherwise it fills the first listed constructor's
 * parameters.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

public class ETFMaterialFragmentViewFactory47(private val ctxRef: Ref.ObjectRef<*>) :
    Function0<View> {
  public override operator fun invoke(): View {
          // A null or non-Context element throws on this cast, before the version check.
          val ctx = ctxRef.element as Context
          if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
              } else {
                  // Context-typed parameters get the context, all others a default value
                  val constructor = View::class.java.constructors.first()
                  // For example, a (Context, AttributeSet) constructor receives ctx and
                  // getDefaultValueByClass(AttributeSet).
                  return constructor.newInstance(*View::class.java.constructors.first().parameterTypes.map {
                      if (it.isAssignableFrom(ctx.javaClass)) {
                          ctx
                      } else {
                          getDefaultValueByClass(it)
                      }
                  }.toTypedArray()) as View
              }
      }
}
