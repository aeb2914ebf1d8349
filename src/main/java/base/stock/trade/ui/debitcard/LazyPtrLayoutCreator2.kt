/*
 * Returns a factory that builds a PtrClassicFrameLayout only when invoked, reading the context
 * from the shared ref at that moment, so the ref may be filled after the factory is made.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import kotlin.jvm.internal.Ref

// Builds the view reflectively: context-typed parameters get the context, the rest get default values.
fun lazyPtrLayout2(ctxRef: Ref.ObjectRef<Context>): () -> PtrClassicFrameLayout {
	return {
		val ctx = ctxRef.element
		if (Volatiles.isOnlineVersion()) {
			val constructor = PtrClassicFrameLayout::class.java.constructors.first()
			constructor.newInstance(
				*constructor.parameterTypes.map {
					// isAssignableFrom lets a Context-typed parameter accept an Activity or any
					// other Context subclass.
					if (it.isAssignableFrom(ctx.javaClass)) {
						ctx
					} else {
						it.getDefaultValueByClass()
					}
				}.toTypedArray()
			) as PtrClassicFrameLayout
		} else {
			// When isOnlineVersion() is false, invoking throws IllegalStateException.
			error("当前状态不应该调用lazyFind")
		}
	}
}
