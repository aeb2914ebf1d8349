/*
 * Builds a FullHeightListView by reflection from the context held in a shared Ref, but only when
 * Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.fullheight.FullHeightListView
import kotlin.jvm.internal.Ref

public class `RelatedContractFragment$special$$inlined$lazyFind$5`(
  private val ctx: Ref.ObjectRef<*>
) : Function0<FullHeightListView> {
  /**
   * Builds the view through its first public constructor, passing the context
   * where it fits and default values everywhere else.
   */
  public override operator fun invoke(): FullHeightListView {
    // The cast runs before the version check, so a non-Context element throws ClassCastException
    // even when building would be refused.
    val ctxValue = ctx.element as Context
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    val constructor = FullHeightListView::class.java.constructors.first()
    // For a (Context, AttributeSet) constructor, the Context slot takes ctxValue, and AttributeSet
    // gets whatever getDefaultValueByClass returns.
    val args = FullHeightListView::class.java.constructors.first().parameterTypes.map {
      if (it.isAssignableFrom(ctxValue.javaClass)) ctxValue else getDefaultValueByClass(it)
    }.toTypedArray()
    return constructor.newInstance(*args) as FullHeightListView
  }
}
