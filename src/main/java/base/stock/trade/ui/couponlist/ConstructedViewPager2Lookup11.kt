/*
 * Instantiates a ViewPager2 reflectively on every invoke, allowed only while
 * Volatiles.isOnlineVersion() is true; otherwise IllegalStateException is thrown. The result is
 * not attached to any layout.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import base.stock.Contexts
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.LoaderDialogFragment

class ConstructedViewPager2Lookup11(private val fragment: LoaderDialogFragment) : () -> ViewPager2 {
    override fun invoke(): ViewPager2 {
        // Context comes from the fragment when it is an Activity, otherwise the current activity,
        // otherwise the global context.
        val ctx = fragment.context as? Activity
                ?: AndroidUtil.getCurrentActivity()
                ?: Contexts.getContext()

        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds a stand-in instance through the first public constructor:
        // context-typed parameters get ctx, all others a default value.
        val constructor = ViewPager2::class.java.constructors.first()

        // Each parameter type is tested against ctx's runtime class: matches receive ctx,
        // everything else receives getDefaultValueByClass for that type.
        val constructorParams = ViewPager2::class.java.constructors.first().parameterTypes.map { c ->
            return@map if (c.isAssignableFrom(ctx.javaClass)) ctx
            else getDefaultValueByClass(c)
        }.toTypedArray()

        return constructor.newInstance(*constructorParams) as ViewPager2
    }
}
