/*
 * Builds a KeyValueSpinner reflectively on each invoke from its first public constructor, handing
 * the Context held in ctx to every parameter that can take it and a per-type default to the rest.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.KeyValueSpinner
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * 当前问题:代理KeyValueSpinner 按照class 反射 获取第一个构造函数构建
 */
class BondRankListPortraitFragmentLazyFind20(private val ctx : Ref.ObjectRef<Context>): Function0<KeyValueSpinner> {
    override fun invoke(): KeyValueSpinner {
        val context = ctx.element
        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }else{
            val targetType: Class<KeyValueSpinner> = KeyValueSpinner::class.java
            //取第一个构造函数构造 Context类型参数传入ctx 其余取默认值
            val targetConstructor: Constructor<*> = targetType.constructors.first()
            val argTypes = targetConstructor.parameterTypes
            // Example: parameter types (Context, AttributeSet) become [context,
            // getDefaultValueByClass(AttributeSet)]; a parameter typed as any supertype of the
            // context's class, Object included, also gets context.
            val args : Array<*> = argTypes.map {
                 if (it.isAssignableFrom(context.javaClass)) context
                 else getDefaultValueByClass(it)
             }.toTypedArray()
            return targetConstructor.newInstance(*args) as KeyValueSpinner
        }
    }

}
