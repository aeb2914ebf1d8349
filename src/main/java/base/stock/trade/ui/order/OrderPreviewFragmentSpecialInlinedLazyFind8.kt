/*
 * Returns a TextView built by reflection from the context in a shared Ref, once
 * Volatiles.isOnlineVersion() allows it.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class OrderPreviewFragmentSpecialInlinedLazyFind8(private val ctx: Ref.ObjectRef<Context>): Lambda<TextView>(0), Function0<TextView> {
    override fun invoke(): TextView {
				val element = ctx.element
				val localResult : TextView
				// This check runs before any reflection, so when the flag is false the call throws
				// and builds no view.
				if(!Volatiles.isOnlineVersion()){
					throw IllegalStateException("当前状态不应该调用lazyFind")
				}
				// Instantiate through the first public constructor, passing the context wherever it fits
				val constructor = TextView::class.java.constructors.first()
				val args = constructor.parameterTypes.map {
					if(it.isAssignableFrom(element::class.java)){
						element
					}else{
						getDefaultValueByClass(it)
					}
				}.toTypedArray()
				// newInstance wraps any exception the constructor throws in an
				// InvocationTargetException, and the cast always matches the TextView constructor.
				localResult = constructor.newInstance(*args) as TextView
				
				return localResult
			}
}
