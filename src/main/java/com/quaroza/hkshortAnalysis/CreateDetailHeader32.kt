/*
 * A Function0 factory that builds an HKShortAnalysisAllDetailHeader by reflection, using the
 * Context held in a Ref.ObjectRef. When Volatiles.isOnlineVersion() is false, it throws instead.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class CreateDetailHeader32(
        private val ctx: Ref.ObjectRef<*>
) : Function0<HKShortAnalysisAllDetailHeader> {
    override fun invoke(): HKShortAnalysisAllDetailHeader {
        // The cast runs before the version check, so a null or non-Context element throws in both
        // branches.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Builds the view via its first public constructor, passing the context where it fits
            val constructor =
                    HKShortAnalysisAllDetailHeader::class.java.constructors.first()
            return constructor.newInstance(*HKShortAnalysisAllDetailHeader::class.java.constructors.first().parameterTypes
                    .map {
                        // Any parameter whose type is a supertype of the context's runtime class
                        // gets the context. For example, (Context, Int) becomes (context,
                        // getDefaultValueByClass result for Int).
                        if (it.isAssignableFrom(context.javaClass)) context
                        else it.getDefaultValueByClass() }
                    .toTypedArray())
                    as HKShortAnalysisAllDetailHeader
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
