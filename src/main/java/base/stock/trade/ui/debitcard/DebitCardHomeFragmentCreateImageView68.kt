package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class DebitCardHomeFragmentCreateImageView68(private val ctx: Ref.ObjectRef<Context>) : Function0<ImageView> {
  override fun invoke(): ImageView {
    // Read when invoked, so the context stored on the shared ref after construction is the one
    // used.
    val context = ctx.element
    // Throws unless the online version is active; no view is built then.
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    return ImageView::class.java.constructors.first().newInstance(*ImageView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as ImageView
    }
}
