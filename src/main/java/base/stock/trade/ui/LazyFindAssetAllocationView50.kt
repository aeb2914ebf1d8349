/*
 * Supplies a PortfolioLiteAssetAllocationView by constructing it through reflection instead of
 * finding it, using the context held in a shared Ref. Each invoke builds a fresh instance and
 * caches nothing, and constructors.first() throws NoSuchElementException if the class exposes no
 * public constructor.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import kotlin.jvm.internal.Ref

class LazyFindAssetAllocationView50(val ctx: Ref.ObjectRef<out Context?>): Function0<PortfolioLiteAssetAllocationView>
{
    override fun invoke(): PortfolioLiteAssetAllocationView {
        // Fails with IllegalStateException whenever Volatiles.isOnlineVersion() is false, before
        // any reflection runs.
        if ( !Volatiles.isOnlineVersion() ) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Builds an instance through the first public constructor, passing the context where a parameter accepts it
        return PortfolioLiteAssetAllocationView::class.java.constructors.first().newInstance(
            *(PortfolioLiteAssetAllocationView::class.java.constructors.first().parameterTypes
                .map { clazz->
                    run {
                        // ctx.element is read once per parameter, so a null ref throws
                        // NullPointerException; for example, a (Context, AttributeSet) constructor
                        // receives the context first and a getDefaultValueByClass() value second.
                        if(clazz.isAssignableFrom(ctx.element!!.javaClass)) ctx.element!!
                        else clazz.getDefaultValueByClass()
                    }
                }
                .toTypedArray())
        ) as PortfolioLiteAssetAllocationView;
    }
}
