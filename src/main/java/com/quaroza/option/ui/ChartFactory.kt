/*
 * Builds a Chart by reflection when invoked, reading the context from the shared Ref.ObjectRef
 * only at that moment, and throws IllegalStateException unless Volatiles.isOnlineVersion() returns
 * true.
 */
package com.quaroza.option.ui

import android.content.Context

import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles

import com.quaroza.chart.Chart

import kotlin.jvm.internal.Ref

class ChartFactory(private val ctx: Ref.ObjectRef<Any?>) : Function0<Chart> {
    // Builds the view through its first public constructor, passing the context where the type fits
    override fun invoke(): Chart {
        val element = ctx.element as Context?
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            val constructor = Chart::class.java.constructors.first()
            val parameterTypes: Array<Class<*>> = Chart::class.java.constructors.first().parameterTypes
            val args = parameterTypes.map { c ->
                if (c.isAssignableFrom(element!!.javaClass)) {
                    element
                } else {
                    getDefaultValueByClass(c)
                }
            }.toTypedArray()
            return constructor.newInstance(*args) as Chart
        }
    }
}
