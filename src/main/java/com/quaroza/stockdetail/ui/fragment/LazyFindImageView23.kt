/*
 * Builds a plain ImageView by reflection from a shared context reference when
 * Volatiles.isOnlineVersion() is true, and throws IllegalStateException otherwise.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindImageView23(private val ctx: Ref.ObjectRef<*>): Lambda<ImageView>(0), kotlin.jvm.functions.Function0<ImageView> {
    override fun invoke(): ImageView {
        val context = ctx.element as Context
        if(Volatiles.isOnlineVersion()) {
            // Calls the first public constructor, passing the context where it fits and defaults elsewhere
            return ImageView::class.java.constructors
                .first().newInstance(
                    *ImageView::class.java.constructors
                        .first().parameterTypes.map {
                            when {
                                // For a first constructor ImageView(Context, AttributeSet), the
                                // arguments become [context,
                                // getDefaultValueByClass(AttributeSet::class.java)]; each
                                // parameter is checked on its own.
                                it.isAssignableFrom(context.javaClass) -> context
                                else -> getDefaultValueByClass(it)
                            }
                        }.toTypedArray()
                ) as ImageView
        } else {
            // Reached whenever isOnlineVersion() is false; no view is built.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
